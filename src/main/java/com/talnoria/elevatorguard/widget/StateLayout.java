/*
 * FrameLayout that shows at most one of its children at a time: a loading, fail, empty or content
 * view. create inflates the state_layout resource; during inflation onFinishInflate finds the
 * three state views by id and shows loading, and create then adds the content view hidden. Each
 * show method calls showChild, which makes the chosen child visible and hides every other child.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;

public class StateLayout extends FrameLayout {

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The root of state_layout must be a StateLayout, or the cast fails.
     */
    public static StateLayout create(Context context, Object viewOrLayoutId) {
        StateLayout stateLayout = (StateLayout) View.inflate(context, R.layout.state_layout, null);
        stateLayout.setContentView(viewOrLayoutId);
        return stateLayout;
    }

    private View loadingView;
    private View failView;
    private View emptyView;
    private View contentView;

    /**
     * 隐藏其它child，显示需要展示的View
     */
    private void showChild(View childView) {
        // Compares by reference, so passing null, as showContent does before a content view is
        // set, hides every child.
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            itemView.setVisibility(itemView == childView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示正文
     */
    public void showContent() {
        showChild(contentView);
    }

    /**
     * 显示空视图
     */
    public void showEmpty() {
        showChild(emptyView);
    }

    /**
     * 显示失败视图
     */
    public void showFail() {
        showChild(failView);
    }

    /**
     * 显示加载中视图
     */
    public void showLoading() {
        showChild(loadingView);
    }

    /**
     * 获取contentView
     */
    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the layout lacks one of these ids, the field stays null and its show method hides
        // every child.
        loadingView = findViewById(R.id.loadingView);
        failView = findViewById(R.id.failView);
        emptyView = findViewById(R.id.emptyView);

        // The initial state is loading; the content view is added after this, already hidden.
        showLoading();
    }

    /**
     * 设置内容视图，可以是View，也可以是布局id
     */
    public void setContentView(Object viewOrLayoutId) {
        if (viewOrLayoutId == null) {
            throw new IllegalArgumentException("viewOrLayoutId参数不能为空，必须设置，可以是一个View，也可以是一个布局id");
        }
        // An Integer is inflated as a layout id; any other non-null object is cast to View and
        // throws ClassCastException if it is not one.
        if (viewOrLayoutId instanceof Integer) {
            int layoutId = (Integer) viewOrLayoutId;
            contentView = View.inflate(getContext(), layoutId, null);
        } else {
            contentView = (View) viewOrLayoutId;
        }
        // Added hidden so that the current state view stays the only visible child.
        contentView.setVisibility(View.GONE);
        // Each call adds another child; earlier content views stay in the layout, but showContent
        // shows only the latest.
        addView(contentView);
    }

    /**
     * 设置空视图的文本内容
     */
    public void setEmptyViewText(String tips) {
        ((TextView) emptyView.findViewById(R.id.tv_emptyText)).setText(tips);
    }

    /**
     * 设置失败视图的文本内容
     */
    public void setFailViewText(String tips) {
        ((TextView) failView.findViewById(R.id.tv_failText)).setText(tips);
    }

    /**
     * 设置失败视图点击事件
     */
    public void setOnFailViewClickListener(OnClickListener listener) {
        // Needs failView to have been found by onFinishInflate.
        failView.setOnClickListener(listener);
    }

}
