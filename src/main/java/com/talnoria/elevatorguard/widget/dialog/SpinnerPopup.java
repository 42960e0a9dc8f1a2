/*
 * Bottom popup listing strings, with an optional title header and a cancel button, that passes the
 * chosen string to a callback. The constructor inflates the layout and calls initList, which binds
 * the adapter and the tap, cancel and dismiss handlers. show places the popup at the bottom of the
 * activity's content view and fades the activity window to alpha 0.2. The dismiss handler fades it
 * back to 1 through the same animateAlpha helper.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;

/**
 * 底部抽屉列表
 */
public class SpinnerPopup extends PopupWindow {
    public interface OnItemSelectListener {
        void onItemSelected(String item);
    }

    private final Activity activity;
    private final String title;
    private final View contentView;
    private String[] items;
    private final OnItemSelectListener callback;

    public SpinnerPopup(Activity activity, String title, String[] items, OnItemSelectListener callback) {
        super(activity.findViewById(android.R.id.content), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.title = title;
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_spinner, null, false);
        setContentView(contentView);
        // Being focusable and outside-touchable lets a back press or an outside tap dismiss the
        // popup, which also runs the alpha restore.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.dialog_anim);
        this.items = items;
        this.callback = callback;
        initList();
    }

    private void initList() {
        ListView lv = contentView.findViewById(R.id.lv_spinner);
        // With a title, the header takes list position 0 and shifts every item down by one; the
        // click handler undoes this shift.
        if (title != null) {
            //  添加头部
            TextView tv = (TextView) View.inflate(lv.getContext(), R.layout.item_spinnerdialog, null);
            tv.setText(title);
            lv.addHeaderView(tv);
        }
        // More than six items caps the list at the height of six 58 dp rows, so it scrolls. Six or
        // fewer items keep the layout's own height.
        if (items.length > 6) {
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            params.height = UiUtils.dpToPixel(58.0F) * 6;
            lv.setLayoutParams(params);
        }
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_spinnerdialog, null);
                }
                // The cast requires the item layout's root view to be a TextView. The header is
                // built from the same layout.
                TextView tv = (TextView) convertView;
                tv.setText(items[position]);
                return convertView;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example with a title: tapping position 3 reports items[2], and tapping the
                // header at position 0 returns without reporting or dismissing.
                if (title != null) {
                    if (position == 0) return;
                    callback.onItemSelected(items[position - 1]);
                } else {
                    callback.onItemSelected(items[position]);
                }
                dismiss();
            }
        });
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setText(contentView.getContext().getString(R.string.cancel));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // PopupWindow holds only one dismiss listener. A caller setting another would replace this
        // one, and the window would then stay dimmed after dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                animateAlpha(0.2f, 1f);
            }
        });
    }

    private void animateAlpha(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        // The duration comes from the anim_duration integer resource. Each frame writes the
        // animated value into the activity window's alpha.
        animator.setDuration(activity.getResources().getInteger(R.integer.anim_duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (float) valueAnimator.getAnimatedValue();
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = alpha;
                activity.getWindow().setAttributes(layoutParams);
            }
        });
        animator.start();
    }

    public void show() {
        showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The fade starts right after the popup is shown. The reverse fade is started by the
        // dismiss listener set in initList.
        animateAlpha(1f, 0.2f);
    }
}
