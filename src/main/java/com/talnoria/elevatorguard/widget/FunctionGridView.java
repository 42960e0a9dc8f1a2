/*
 * Lays out a list of function entries as a grid of five equal-weight columns, each cell showing an
 * entry's name and icon, and reports clicks to a FunctionClickListener. setList clears the
 * vertical container and rebuilds every row. A list of six or more becomes full rows of five
 * followed by one partly blank row for any remainder, while a list of five or fewer is placed in a
 * single row. Each filled cell carries its list index as its view tag, and a click passes that
 * index, then the entry's function id and type, to the listener. The listener may be set before or
 * after setList, because clicks read it at click time.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.AreaBean;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import callback.FunctionClickListener;

import java.util.List;

public class FunctionGridView extends LinearLayout {
    private LinearLayout lastRowLayout;
    private LinearLayout rowLayout;
    private Context context;
    private View rootView;
    private LinearLayout containerLayout;
    private LayoutInflater inflater;
    private LinearLayout spareItemLayout;
    private LinearLayout itemLayout;
    private FunctionClickListener clickListener;
    /**
     * Overwritten with each entry as its cell is built, so after setList it holds the last entry
     * placed.
     */
    private AreaBean.AppDisplayConfigListBean selectedConfig;
    /**
     * Kept from the last setList call so handleItemClick can map a tag back to an entry.
     */
    private List<AreaBean.AppDisplayConfigListBean> configList;

    /**
     * Both constructors set context and inflater and inflate the container; setList uses all
     * three.
     */
    public FunctionGridView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.forecast_item, this);
        containerLayout = rootView.findViewById(R.id.lin_id);
        containerLayout.setOrientation(VERTICAL);
        containerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Used by the full rows only. The view's tag is the index into configList set when the cell
     * was built, onIndex is called before onDataReady, and clicks are ignored while no listener is
     * set.
     */
    private void handleItemClick(View view) {
        if (clickListener != null) {
            clickListener.onIndex((Integer) view.getTag());
            AreaBean.AppDisplayConfigListBean clicked = configList.get((Integer) view.getTag());
            clickListener.onDataReady(clicked.getFunctionId(), clicked.getType());
        }
    }

    public void setClickListener(FunctionClickListener buttonOnClick) {
        this.clickListener = buttonOnClick;
    }

    public void setList(List<AreaBean.AppDisplayConfigListBean> list) {
        configList = list;

        // Clearing first makes each call replace the grid instead of appending to it.
        containerLayout.removeAllViews();
        // Only lists of six or more are split into rows; a list of exactly five still goes to the
        // single-row branch below.
        if (list.size() > 5) {

            // Number of complete rows and number of leftover entries: for 12 entries, i = 2 and i1
            // = 2.
            int i = list.size() / 5;

            int i1 = list.size() % 5;

            //行数
            for (int i2 = 1; i2 <= i; i2++) {

                // A new row for each full group of five. LinearLayout's default orientation is
                // horizontal, so the cells sit side by side.
                rowLayout = new LinearLayout(context);

                //每行5个数据
                for (int i3 = 0; i3 < 5; i3++) {

                    // Inflated with a null parent, so the weighted LayoutParams set below decide
                    // the cell size; weight 1 in each of five cells splits the row width evenly.
                    itemLayout = (LinearLayout) inflater.inflate(R.layout.linearlayout_item, null);

                    TextView textView = itemLayout.findViewById(R.id.tv_id);

                    ImageView imageView = itemLayout.findViewById(R.id.iv_id);

                    // Every branch places list index (i2 - 1) * 5 + i3. The first row uses i3
                    // directly, and later rows spell out the offset, so row 2, column 3 gives 2 *
                    // 5 - 2 = 8.
                    if (i2 == 1) {
                        selectedConfig = list.get(i3);
                        textView.setText(list.get(i3).getName());
                        UiUtils.loadContextImage(context, R.mipmap.placeholder_uc_1, list.get(i3).getIcon(), imageView, null);
                        itemLayout.setTag(i3);
                    } else if (i3 == 0) {
                        int itemIndex = i2 * 5 - 5;
                        selectedConfig = list.get(itemIndex);
                        textView.setText(list.get(itemIndex).getName());
                        UiUtils.loadContextImage(context, R.mipmap.placeholder_uc_1, list.get(itemIndex).getIcon(), imageView, null);
                        itemLayout.setTag(itemIndex);
                    } else if (i3 == 1) {
                        int itemIndex = i2 * 5 - 4;
                        selectedConfig = list.get(itemIndex);
                        textView.setText(list.get(itemIndex).getName());
                        UiUtils.loadContextImage(context, R.mipmap.placeholder_uc_1, list.get(itemIndex).getIcon(), imageView, null);
                        itemLayout.setTag(itemIndex);
                    } else if (i3 == 2) {
                        int itemIndex = i2 * 5 - 3;
                        selectedConfig = list.get(itemIndex);
                        textView.setText(list.get(itemIndex).getName());
                        UiUtils.loadContextImage(context, R.mipmap.placeholder_uc_1, list.get(itemIndex).getIcon(), imageView, null);
                        itemLayout.setTag(itemIndex);
                    } else if (i3 == 3) {
                        int itemIndex = i2 * 5 - 2;
                        selectedConfig = list.get(itemIndex);
                        textView.setText(list.get(itemIndex).getName());
                        UiUtils.loadContextImage(context, R.mipmap.placeholder_uc_1, list.get(itemIndex).getIcon(), imageView, null);
                        itemLayout.setTag(itemIndex);
                    } else if (i3 == 4) {
                        int itemIndex = i2 * 5 - 1;
                        selectedConfig = list.get(itemIndex);
                        textView.setText(list.get(itemIndex).getName());
                        UiUtils.loadContextImage(context, R.mipmap.placeholder_uc_1, list.get(itemIndex).getIcon(), imageView, null);
                        itemLayout.setTag(itemIndex);
                    }

                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                    // Cells in full rows get 9 dp above and 100 dp below; remainder and single-row
                    // cells use 18 dp and 17 dp.
                    layoutParams.setMargins(0, UiUtils.dpToPixel(9), 0, UiUtils.dpToPixel(100));
                    itemLayout.setLayoutParams(layoutParams);
                    // The lambda sends clicks to handleItemClick, which looks up the entry in
                    // configList.
                    itemLayout.setOnClickListener(v -> handleItemClick(v));
                    rowLayout.addView(itemLayout);
                }
                // The row is added only after all five cells, so each full row holds five.
                containerLayout.addView(rowLayout);
            }

            //剩余个数
            if (i1 > 0) {

                //剩余个数
                lastRowLayout = new LinearLayout(context);
                // column runs from 1 to 5 in step with i3, so column - 1 equals i3.
                int column = 0;

                //每行5个数据
                for (int i3 = 0; i3 < 5; i3++) {
                    column++;
                    // True exactly when i3 < i1, which fills the first i1 columns. With 12
                    // entries, columns 0 and 1 take indexes 10 and 11, and columns 2 to 4 get
                    // blank cells.
                    if (i1 != i3 && i3 <= i1) {
                        int itemIndex = i * 5 + column - 1;
                        selectedConfig = list.get(itemIndex);
                        spareItemLayout = (LinearLayout) inflater.inflate(R.layout.linearlayout_item, null);
                        int finalI = itemIndex;
                        spareItemLayout.setTag(finalI);
                        TextView textView = spareItemLayout.findViewById(R.id.tv_id);
                        ImageView imageView = spareItemLayout.findViewById(R.id.iv_id);
                        textView.setText(list.get(finalI).getName());
                        UiUtils.loadContextImage(context, R.mipmap.placeholder_uc_1, list.get(finalI).getIcon(), imageView, null);
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                        layoutParams.setMargins(0, UiUtils.dpToPixel(18), 0, UiUtils.dpToPixel(17));
                        spareItemLayout.setLayoutParams(layoutParams);
                        // Reads the entry from the list passed to this call, not from configList,
                        // using the tag set above.
                        spareItemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onIndex((Integer) v.getTag());
                                    clickListener.onDataReady(list.get((Integer) v.getTag()).getFunctionId(), list.get((Integer) v.getTag()).getType());
                                }
                            }
                        });
                    } else {
                        // Blank cells keep the same weight and margins as filled ones so the
                        // filled cells line up with the rows above; they get no tag and no click
                        // listener.
                        spareItemLayout = (LinearLayout) inflater.inflate(R.layout.linearlayout_item, null);
                        TextView textView = spareItemLayout.findViewById(R.id.tv_id);
                        ImageView imageView = spareItemLayout.findViewById(R.id.iv_id);
                        textView.setVisibility(GONE);
                        imageView.setVisibility(GONE);
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                        layoutParams.setMargins(0, UiUtils.dpToPixel(18), 0, UiUtils.dpToPixel(17));
                        spareItemLayout.setLayoutParams(layoutParams);
                    }
                    lastRowLayout.addView(spareItemLayout);
                }
                // The remainder row always has five cells, filled or blank, so its columns match
                // the full rows.
                containerLayout.addView(lastRowLayout);
            }
        } else {
            rowLayout = new LinearLayout(context);
            for (int i3 = 0; i3 < 5; i3++) {
                // True exactly when i3 < list.size(): an empty list yields five blank cells, and a
                // list of five fills the whole row.
                if (list.size() != i3 && i3 <= list.size()) {
                    selectedConfig = list.get(i3);
                    itemLayout = (LinearLayout) inflater.inflate(R.layout.linearlayout_item, null);
                    itemLayout.setTag(i3);
                    TextView textView = itemLayout.findViewById(R.id.tv_id);
                    ImageView imageView = itemLayout.findViewById(R.id.iv_id);
                    textView.setText(list.get(i3).getName());
                    UiUtils.loadContextImage(context, R.mipmap.placeholder_uc_1, list.get(i3).getIcon(), imageView, null);

                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                    layoutParams.setMargins(0, UiUtils.dpToPixel(18), 0, UiUtils.dpToPixel(17));
                    itemLayout.setLayoutParams(layoutParams);
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onIndex((Integer) v.getTag());
                                clickListener.onDataReady(list.get((Integer) v.getTag()).getFunctionId(), list.get((Integer) v.getTag()).getType());
                            }
                        }
                    });
                } else {
                    itemLayout = (LinearLayout) inflater.inflate(R.layout.linearlayout_item, null);
                    TextView textView = itemLayout.findViewById(R.id.tv_id);
                    ImageView imageView = itemLayout.findViewById(R.id.iv_id);
                    textView.setVisibility(GONE);
                    imageView.setVisibility(GONE);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                    layoutParams.setMargins(0, UiUtils.dpToPixel(18), 0, UiUtils.dpToPixel(17));
                    itemLayout.setLayoutParams(layoutParams);
                }
                // Every iteration adds a cell, filled or blank, so the single row always has five.
                rowLayout.addView(itemLayout);
            }
            containerLayout.addView(rowLayout);
        }
    }

    /**
     * Entry point for inflation from a layout file; attrs are handed only to the LinearLayout
     * constructor.
     */
    public FunctionGridView(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.forecast_item, this);
        containerLayout = rootView.findViewById(R.id.lin_id);
        containerLayout.setOrientation(VERTICAL);
        containerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
