// Stand-in for the outside SDK "Android-PullToRefresh" (com.handmark.pulltorefresh.library), which no
// Maven repository serves. Only the members the app calls; behaviour worked out from those callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The row at one end that shows the pull, release and refreshing texts. */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final TextView labelView;
    private CharSequence pullLabel = "Pull to refresh";
    private CharSequence releaseLabel = "Release to refresh";
    private CharSequence refreshingLabel = "Loading...";

    public LoadingLayout(Context context) {
        super(context);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(Color.GRAY);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        labelView.setPadding(0, pad, 0, pad);
        labelView.setVisibility(View.GONE);
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public CharSequence getText() {
        return labelView.getVisibility() == View.VISIBLE ? labelView.getText() : null;
    }

    void hide() {
        labelView.setVisibility(View.GONE);
    }

    void showPull() {
        show(pullLabel);
    }

    void showRelease() {
        show(releaseLabel);
    }

    void showRefreshing() {
        show(refreshingLabel);
    }

    private void show(CharSequence text) {
        labelView.setText(text);
        labelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // This stand-in shows no second line.
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
