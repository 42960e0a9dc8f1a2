/*
 * Feeds ranking rows from a list of StepTopBean to an AdapterView, and reuses row views through a
 * holder kept in each view's tag. Rows flagged isMe hide the rank number and show a divider, while
 * all other rows show their rank and remove the divider.
 */
package com.talnoria.elevatorguard.activities.step;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.StepTopBean;

import java.util.List;

public class StepTopAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, so it must not change without the AdapterView being
     * told.
     */
    private final List<StepTopBean> beans;

    public StepTopAdapter(List<StepTopBean> stepTopBeans) {
        this.beans = stepTopBeans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StepTopViewHolder stepTopViewHolder;
        // A row is inflated and its child views looked up only when no recycled view is offered;
        // otherwise the holder comes back from the tag.
        if (view == null) {
            Context context = parent.getContext();
            // With a null parent, the root layout params in item_step_top are not applied.
            view = View.inflate(context, R.layout.item_step_top, null);
            stepTopViewHolder = new StepTopViewHolder();
            stepTopViewHolder.rankingView = view.findViewById(R.id.tv_ranking);
            stepTopViewHolder.iconView = view.findViewById(R.id.iv_icon);
            stepTopViewHolder.nicknameView = view.findViewById(R.id.tv_nickname);
            stepTopViewHolder.stepCountView = view.findViewById(R.id.tv_stepCount);
            stepTopViewHolder.dividerView = view.findViewById(R.id.v_divider);
            view.setTag(stepTopViewHolder);
        } else {
            stepTopViewHolder = (StepTopViewHolder) view.getTag();
        }

        StepTopBean stepTopBean = beans.get(position);

        // Both branches set every visibility, because a recycled row may come from the other kind
        // of row.
        if (stepTopBean.isMe) {
            // INVISIBLE keeps the rank's space in the layout, whereas GONE, used for the divider
            // below, removes it.
            stepTopViewHolder.rankingView.setVisibility(View.INVISIBLE);
            stepTopViewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            stepTopViewHolder.rankingView.setVisibility(View.VISIBLE);
            stepTopViewHolder.rankingView.setText(stepTopBean.ranking);
            stepTopViewHolder.dividerView.setVisibility(View.GONE);
        }
        stepTopViewHolder.nicknameView.setText(stepTopBean.nickname);
        stepTopViewHolder.stepCountView.setText(stepTopBean.stepCount);
        return view;
    }

    static class StepTopViewHolder {
        TextView rankingView;
        ImageView iconView;
        TextView nicknameView;
        TextView stepCountView;
        View dividerView;
    }
}
