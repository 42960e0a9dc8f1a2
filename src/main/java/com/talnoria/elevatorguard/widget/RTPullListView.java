/*
 * ListView whose hidden header row can be dragged down to request a refresh. The header is
 * inflated and measured once, hidden by a negative top padding equal to its height, and added as
 * the first, unselectable row. onTouchEvent runs a state machine (done, pull, release, refreshing)
 * from the vertical drag distance while the header row is visible, and moves the header by a third
 * of that distance; onScroll supplies the first visible position that gates it. Touch handling
 * stays off until setonRefreshListener is called. Releasing past the threshold calls onRefresh,
 * and the caller must later call refreshComplete to hide the header again.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;

import java.util.Date;

/**
 * 描述：可以刷新的\上下拉的ListView
 **/
public class RTPullListView extends ListView implements OnScrollListener {
    private final static String TAG="RTPullListView";

    private final static int STATE_RELEASE = 0;//松开刷新
    private final static int STATE_PULL = 1;//下拉刷新
    private final static int STATE_REFRESHING = 2;//正在刷新
    private final static int STATE_DONE = 3;//刷新完成
    /**
     * Checked together with REFRESHING in the touch handler: in this state drags neither move the
     * header nor change state.
     */
    private final static int STATE_OTHER=4;
    /**
     * Each gesture starts from DONE, with the header collapsed and the arrow at rest.
     */
    private final static int DEFAULT_STATE=STATE_DONE;
    private int state;
    private OnRefreshListener refreshListener;
    private LayoutInflater inflater;
    private LinearLayout headView;
    private TextView tipsTextView;
    private TextView lastUpdatedTextView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    /**
     * 0 means the header row itself is on screen, and a drag can only start then.
     */
    private int firstVisibleItem;//第一个可见的item
    private int visibleItemCount;
    /**
     * first + count - 1, e.g. rows 3 to 7 when first is 3 and count is 5; used by
     * scrollToLastItem.
     */
    private int lastVisibleItem;
    /**
     * Header height in pixels, also the pull threshold that a third of the drag distance is
     * compared against.
     */
    private int headHeight;
    /**
     * Y where the current drag began; set once per gesture while touchRecorded is false.
     */
    private int startY;
    /**
     * True after the arrow flipped up on entering RELEASE, so a return to PULL plays the flip-down
     * animation; cleared at gesture end.
     */
    private boolean flipBack;
    private boolean touchRecorded;
    private boolean refreshEnabled;//是否可以刷新
    /**
     * Set false when a pull is pushed back above its start; onScroll then snaps a list resting on
     * row 1 back to row 0. Reset to true on the next down at the top.
     */
    private boolean autoScrollBack;//手指松开之后是否要返回

    /**
     * 描述：刷新监听
     **/
    public interface OnRefreshListener {
        /**
         * 刷新
         */
        void onRefresh();
    }

    public RTPullListView(Context context) {
        super(context);
        initView(context);
    }

    public RTPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * 初始化数据
     */
    private void initView(Context context) {
        inflater=LayoutInflater.from(context);
        headView= (LinearLayout) inflater.inflate(R.layout.pulllist_head,null);
        arrowImageView= (ImageView) headView.findViewById(R.id.head_arrowImageView);
        progressBar= (ProgressBar) headView.findViewById(R.id.head_progressBar);
        tipsTextView= (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView= (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

        //测量headView的时候不会测宽度和高度，会赋予wrap_content属性
        measureView(headView);
        // The header is not attached yet, so only this explicit measure gives a usable height.
        headHeight=headView.getMeasuredHeight();
        //然后设置它的向上偏移
        headView.setPadding(0,-1*headHeight,0,0);
        headView.invalidate();

        //往listview中添加头布局
        addHeaderView(headView,null,false);
        //设置监听器
        setOnScrollListener(this);

        //实现箭头向上动画效果
        flipUpAnimation=new RotateAnimation(0,-180, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());//以常量匀速改变
        flipUpAnimation.setDuration(250);
        // Fill-after keeps the arrow at its end angle instead of springing back when the animation
        // ends.
        flipUpAnimation.setFillAfter(true);

        //实现箭头向下动画效果
        flipDownAnimation=new RotateAnimation(-180,0,Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);

        state=DEFAULT_STATE;
        // Gestures are ignored until setonRefreshListener turns this on.
        refreshEnabled=false;
        autoScrollBack=true;

    }


    /**
     * 测量view
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width spec is built from a zero parent spec, and initView reads only the measured
        // height afterwards.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A fixed positive height is used exactly; MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so those measure without a limit and the header reports its content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 松开刷新触发
     */
    private void notifyRefresh() {
        if(refreshListener!=null){
            refreshListener.onRefresh();
        }
    }

    /**
     * 设置为正在刷新状态
     */
    public void setRefreshing(){
        // Shows the spinning header without calling onRefresh; refreshComplete must follow to
        // collapse it.
        state=STATE_REFRESHING;
        updateHeaderView();
    }

    /**
     * 刷新完成
     */
    public void refreshComplete() {
        state = STATE_DONE;
        lastUpdatedTextView.setText("最近更新：" + new Date().toLocaleString());//本地时间
        updateHeaderView();
        invalidateViews();
        // Returns the list to position 0, the header row that updateHeaderView has just collapsed.
        setSelection(0);
    }

    /**
     * 滚动到最后一个可见的item
     */
    public void scrollToLastItem() {
        // Uses the position from the last onScroll callback, so a later data change is not
        // reflected until the next scroll callback.
        setSelection(lastVisibleItem);
    }

    /**
     * 根据当前的状态来改变对应的UI以及是否可以刷新
     */
    private void updateHeaderView() {
        // Each case sets visibility, text and arrow animation for the new state; only REFRESHING
        // and DONE set the header padding, since during a drag onTouchEvent sets it.
        switch (state) {
            case STATE_PULL://下拉刷新
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                // Clearing first stops any filled rotation before the arrow is shown again.
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                if (flipBack) {// 是否上一次为反转过
                    flipBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(flipDownAnimation);
                    tipsTextView.setText("获取更多");
                } else {
                    tipsTextView.setText("获取更多");
                }

                Log.v(TAG, "当前状态，下拉刷新");
                break;

            case STATE_RELEASE://松开刷新
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipUpAnimation);
                tipsTextView.setText("松开获取");
                Log.v(TAG, "当前状态，松开刷新");
                break;

            case STATE_REFRESHING://刷新中
                headView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText("正在获取...");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                Log.v(TAG, "当前状态,正在刷新...");
                break;

            case STATE_DONE://done
                // Hides the header above the list top with the same negative padding used at init.
                headView.setPadding(0, -1 * headHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                // Resets the arrow drawable after clearAnimation has dropped any filled rotation.
                arrowImageView.setImageResource(R.mipmap.pulltorefresh);
                tipsTextView.setText("正在获取...");
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                Log.v(TAG, "当前状态，done");
                break;
        }

    }

    /**
     * 数据填充适配器，首表加载时刷新时间
     */
    public void setAdapter(BaseAdapter adapter) {
        // This overload takes BaseAdapter, so it runs only when the argument's static type is
        // BaseAdapter; it stamps the time before the first load.
        lastUpdatedTextView.setText("最近更新：" + new Date().toLocaleString());
        super.setAdapter(adapter);
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem=firstVisibleItem;
        this.lastVisibleItem=firstVisibleItem+visibleItemCount-1;
        this.visibleItemCount=visibleItemCount;
        // Snaps back to the header row when a pull was pushed above its start and the list came to
        // rest on the first data row.
        if(firstVisibleItem==1&&autoScrollBack==false){
            setSelection(0);
        }
    }


    /**
     * 判断用户的手势操作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, every event goes straight to the ListView.
        if(refreshEnabled==true){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN://手指触及屏幕，位置记录
                    // A down arms a drag only while the header row is visible; otherwise arming
                    // waits for a move that reaches the top.
                    if (firstVisibleItem == 0 && !touchRecorded) {
                        touchRecorded = true;
                        autoScrollBack=true;
                        startY= (int) event.getY();
                        Log.v(TAG, "在down时候记录当前位置‘");
                    }
                    break;
                case MotionEvent.ACTION_MOVE://手指在屏幕上滑动
                    int tempY = (int) event.getY();// 当前
                    if (!touchRecorded && firstVisibleItem == 0) {// 在move时候记录下位置
                        Log.v(TAG, "在move时候记录下位置");
                        touchRecorded = true;
                        startY = tempY;
                    }
                    if (state != STATE_REFRESHING&&touchRecorded&&state!=STATE_OTHER) {// 不在刷新中
                        // The state blocks below run in sequence within one move, so a state set
                        // by an earlier block is checked again by the later ones in the same
                        // event.
                        if (state == STATE_RELEASE) {
                            // Keeps the list pinned at the header row while dragging, so normal
                            // scrolling does not fight the header padding.
                            setSelection(0);
                            if (((tempY - startY) / 3 < headHeight) && (tempY - startY) > 0) {// 回退到下拉刷新
                                state = STATE_PULL;
                                updateHeaderView();
                                Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
                            } else if (tempY - startY <= 0) {// 一下子推到顶了
                                state = STATE_DONE;
                                updateHeaderView();
                                Log.v(TAG, "由松开刷新状态转变到done状态");
                            }
                        }
                        if (state == STATE_PULL) {
                            setSelection(0);
                            // The drag is cut to a third with integer division: with headHeight
                            // 60, a 180 px drag gives 60 and enters RELEASE, while 179 px gives 59
                            // and stays in PULL.
                            if ((tempY - startY) / 3 >= headHeight) {
                                state = STATE_RELEASE;
                                flipBack=true;
                                updateHeaderView();
                                Log.v(TAG,"由done或者下拉刷新状态转变到松开刷新");
                            } else if (tempY - startY <= 0) {// 上推到顶了
                                state = STATE_DONE;
                                updateHeaderView();
                                autoScrollBack=false;
                                Log.v(TAG,"由DOne或者下拉刷新状态转变到done状态");
                            }
                        }
                        // From DONE any downward drag starts a pull, and the PULL padding below is
                        // applied in the same event.
                        if (state == STATE_DONE) {
                            if (tempY - startY > 0) {
                                state = STATE_PULL;
                                updateHeaderView();
                            }
                        }
                        if (state == STATE_PULL) {
                            // With headHeight 60, a 90 px drag gives padding -60 + 30 = -30, so
                            // half the header shows.
                            headView.setPadding(0, -1 * headHeight + (tempY - startY)
                                    / 3, 0, 0);
                        }

                        if (state == STATE_RELEASE) {
                            // Same formula as PULL; past the threshold the padding turns positive,
                            // e.g. a 240 px drag gives 80 - 60 = 20 px of space above the header.
                            headView.setPadding(0, (tempY - startY) / 3 - headHeight, 0,
                                    0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP://手指离开屏幕
                    // Releasing in PULL snaps the header back; releasing in RELEASE keeps it open
                    // with the spinner and calls the listener once.
                    if (state != STATE_REFRESHING && state != STATE_OTHER) {
                        if (state == STATE_PULL) {
                            state = STATE_DONE;
                            updateHeaderView();
                            Log.v(TAG,"由下拉刷新状态，到done状态");
                        }
                        if (state == STATE_RELEASE) {
                            state = STATE_REFRESHING;
                            updateHeaderView();
                            notifyRefresh();
                            Log.v(TAG,"由松开刷新状态，到done状态");
                        }
                    }
                    // Reset so the next gesture records a fresh start point.
                    touchRecorded = false;
                    flipBack = false;
                    break;
                case MotionEvent.ACTION_CANCEL://手势被父容器拦截
                    // A cancelled drag collapses without refreshing, and a refresh already running
                    // keeps its header.
                    if (state == STATE_PULL || state == STATE_RELEASE) {
                        state = STATE_DONE;
                        updateHeaderView();
                    }
                    touchRecorded = false;
                    flipBack = false;
                    break;
            }
        }
        // Every event also reaches the ListView, so its scrolling and clicks keep working, and the
        // result is the ListView's own.
        return super.onTouchEvent(event);
    }

    /**
     * 设置刷新监听器
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener=refreshListener;
        // Setting any listener turns pull handling on; with null it is still on, and notifyRefresh
        // then skips the call.
        refreshEnabled=true;
    }
}
