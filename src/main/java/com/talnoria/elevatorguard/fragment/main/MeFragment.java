/*
 * Builds the "me" tab. onCreateView inflates the layout and ButterKnife fills the view fields,
 * then onActivityCreated wires the back button, pull-to-refresh, user info and menu rows before
 * running loadData on the app executor. loadData asks the server for the profile only while the
 * nickname or avatar URL is missing, and it always asks for the default community. The replies
 * land in parseProfileJson and handleDefaultCommunity. The nickname and headUrl fields are shared
 * by bindUserInfo, parseProfileJson and loadData, and null means not yet known. Menu rows and
 * avatar taps open other screens, and a result from the nickname screen re-reads the cached info.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.AboutActivity;
import com.talnoria.elevatorguard.activities.FeedbackActivity;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.PersonalInfoActivity;
import com.talnoria.elevatorguard.activities.SettingActivity;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.activities.home.PointsActivity;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.Default_Community;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.GetDefaultCommunity;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.fragment.main.activity.SetHeadInfoActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the six menu rows, and onClick tells them apart by view id.
 */
public class MeFragment extends Fragment implements View.OnClickListener{

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_head_img)
    ImageView iv_head_img;
    @BindView(R.id.tv_me_nickname)  TextView tv_me_nickname;
    @BindView(R.id.tv_me_mobile)    TextView tv_me_mobile;
    /**
     * 个人信息区域
     */
    @BindView(R.id.col_me_menu_personal_info)   ConstraintLayout col_me_menu_personal_info;
    @BindView(R.id.tv_me_menu_personal_info)    TextView tv_me_menu_personal_info;
    @BindView(R.id.tv_me_menu_qr_code)    TextView tv_me_menu_qr_code;

    /**
     * 订单区域View
     */
    @BindView(R.id.tv_me_order_title)   TextView tv_me_order_title;
    @BindView(R.id.tv_me_order_unpaid)  TextView tv_me_order_unpaid;
    @BindView(R.id.tv_me_order_paid)    TextView tv_me_order_paid;
    @BindView(R.id.tv_me_order_all)     TextView tv_me_order_all;

    @BindView(R.id.include_menu_point)              public View include_menu_point;
    @BindView(R.id.include_menu_setting)            public View include_menu_setting;
    @BindView(R.id.include_menu_feedback)           public View include_menu_feedback;
    @BindView(R.id.include_menu_about)              public View include_menu_about;
    @BindView(R.id.include_menu_user_agree)         public View include_menu_user_agree;
    @BindView(R.id.include_menu_privacy)            public View include_menu_privacy;

    @BindView(R.id.swipeRefreshLayout_me)
    public SwipeRefreshLayout swipeRefreshLayout;

    private Activity activity;
    private SharedPreferences projectPrefs;

    /**
     * Filled from preferences by bindUserInfo or from the server by parseProfileJson; while either
     * field is null, loadData requests the profile again.
     */
    private String nickname;  //昵称
    private String headUrl;   //默认null

    private SheetState expandState = SheetState.EXPANDED;
    private View rootView;

    /**
     * The reply goes to handleDefaultCommunity, which also stops the refresh spinner.
     */
    private void fetchDefaultCommunity() {
        ApiClient.requestDefaultCommunity(activity,
                this::handleDefaultCommunity);
    }

    private void fetchUserProfile() {
        ApiClient.requestUserBank(activity,
                this::handleProfileResponse);
    }

    /**
     * 初始化所有菜单
     */
    private void initMenuItems(){

        ((TextView) include_menu_feedback.findViewById(R.id.tv_me_menu_title)).setText(getString(R.string.feedback));  //意见反馈
        ((TextView) include_menu_user_agree.findViewById(R.id.tv_me_menu_title)).setText(getString(R.string.userAgreement));  //用户协议
        ((TextView) include_menu_privacy.findViewById(R.id.tv_me_menu_title)).setText(getString(R.string.privacyPolicy));  //隐私政策
        ((TextView) include_menu_about.findViewById(R.id.tv_me_menu_title)).setText(getString(R.string.about)); //关于
        ((TextView) include_menu_setting.findViewById(R.id.tv_me_menu_title)).setText(getString(R.string.setting));

        ((TextView) include_menu_point.findViewById(R.id.tv_points)).setText(AppPrefs.getUserPoints()+"");

        // Hides the divider line inside the settings row only; the other rows keep theirs.
        include_menu_setting.findViewById(R.id.line).setVisibility(View.GONE);

        // All six rows send clicks to onClick, which dispatches on the row's view id.
        include_menu_setting.setOnClickListener(this);
        include_menu_feedback.setOnClickListener(this);
        include_menu_about.setOnClickListener(this);
        include_menu_user_agree.setOnClickListener(this);
        include_menu_privacy.setOnClickListener(this);
        include_menu_point.setOnClickListener(this);
    }

    /** 绑定用户基础信息 */
    private void bindUserInfo(){
        // Reads the values stored by parseProfileJson; null means the key was never stored, and
        // loadData then requests the profile.
        nickname = YaoShiBao.getPrefs().getString("nickname",null);  //昵称
        headUrl = YaoShiBao.getPrefs().getString("headUrl",null);   //头像url

        // With no cached nickname, the view keeps its current visibility and shows a prompt to tap
        // the avatar instead.
        if(nickname != null){
            tv_me_nickname.setVisibility(View.VISIBLE);
            tv_me_nickname.setText("昵称："+nickname);
        }else {
            tv_me_nickname.setText("点击头像设置昵称");
        }

        // Without a URL the avatar image is left as the layout sets it.
        if(headUrl != null){
            UiUtils.loadActivityImageUrl(activity, R.mipmap.simple_me_default_avatar, headUrl,iv_head_img, null);
        }

        // The nickname text and the avatar both open the nickname screen, and its result comes
        // back through onActivityResult.
        tv_me_nickname.setOnClickListener(this::onAvatarClick);
        iv_head_img.setOnClickListener(this::onAvatarClick);

        //隐藏手机号中间四位
        tv_me_mobile.setText(AppPrefs.getUserPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1^_^$2" ));
    }

    //初始化个人信息区域
    private void setupPersonalInfoMenu(){

        // The personal info area and the QR code entry are hidden, but the click listener is still
        // attached, so making the area visible is enough for it to work.
        col_me_menu_personal_info.setVisibility(View.GONE);
        tv_me_menu_personal_info.setOnClickListener(this::onPersonalInfoClick);

        tv_me_menu_qr_code.setVisibility(View.GONE);
    }

    /**
     * 初始化下拉刷新控件
     */
    private void setupSwipeRefresh(){
        // The spinner scales in and moves from 20 to 100 pixels from the top.
        swipeRefreshLayout.setProgressViewOffset(true, 20, 100);
        swipeRefreshLayout.setColorSchemeResources(R.color.unit_key, R.color.visitor_key, R.color.owner_key, R.color.project_key);
        // A pull calls loadData and schedules stopRefreshing 4 seconds later.
        swipeRefreshLayout.setOnRefreshListener(this::onRefreshTriggered);
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * 获取默认的小区信息
     * @param data  数据
     */
    private void handleDefaultCommunity(String data) {
        // Any reply stops the spinner, including null, and the check skips the call when the
        // spinner is already stopped.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (data != null) {
            //小区已切换，重新加载
            if ("change".equals(data)) {
                // Reloading requests the default community again, so the next reply comes back
                // through this handler.
                this.loadData();
                return;
            }
            // Session over: the login was cleared and the login page shown; there is nothing to parse.
            if ("-520".equals(data)) {
                return;
            }

            // Any other non-null text is parsed as the community JSON, and both the whole result
            // and its default community are stored on the app singleton.
            GetDefaultCommunity getDefaultCommunity = new Gson().fromJson(data, GetDefaultCommunity.class);
            Default_Community defaultCommunity = getDefaultCommunity.getDefault_community();

            YaoShiBao.getInstance().setCommunityData(getDefaultCommunity);
            YaoShiBao.getInstance().setDefaultCommunity(defaultCommunity);
        }
    }

    private void handleProfileResponse(String data) {
        // Stops the spinner without first checking whether it is running.
        swipeRefreshLayout.setRefreshing(false);
        if (data != null) {
            //返回-520时重新请求
            if ("-520".equals(data)) {
                // Each "-520" reply sends the same request again right away; any other reply is
                // only logged.
                fetchUserProfile();
                return;
            }
            Logger.debug(BankListFragment.class.getSimpleName(), "data:" + data);
        }
    }

    /**
     * 设置昵称
     * @param view  view
     */
    private void onAvatarClick(View view) {
        // onActivityResult checks for request code 1 before it refreshes the shown nickname and
        // avatar.
        startActivityForResult(
                new Intent(activity, SetHeadInfoActivity.class), 1);
    }

    /**
     * 查看个人信息
     * @param view  view
     */
    private void onPersonalInfoClick(View view) {
        Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //设置昵称返回的标识
        if (requestCode == 1 && resultCode == 1) {
            // Runs only when the request code is 1, from onAvatarClick, and the result code is
            // also 1; any other result leaves the shown info unchanged.
            bindUserInfo();
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // Called by the delayed task from onRefreshTriggered; if a reply has already stopped the
        // spinner, nothing happens.
        if (!swipeRefreshLayout.isRefreshing()) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 刷新
     */
    private void onRefreshTriggered() {
        loadData();

        // Ends the spinner after 4000 ms in case no reply has stopped it by then.
        YaoShiBao.getHandler().postDelayed(this::stopRefreshing, 4000 );
    }

    private void loadDataAsync(){
        // Runs on the executor thread started in onActivityCreated.
        loadData();
    }

    /**
     * 解析用户信息
     * @param data 数据
     */
    private void parseProfileJson(String data) {
        // A null reply leaves the cached values and the display untouched.
        if (data == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            // getString throws JSONException when the key is missing, so the rest is skipped,
            // bindUserInfo included.
            String nickname =  obj.getString("nickName");
            // Empty values are ignored, so a blank server field never overwrites a cached one.
            if(!TextUtils.isEmpty(nickname)){
                this.nickname = nickname;
                YaoShiBao.getPrefs().edit().putString("nickname",nickname).apply();
            }

            String headUrl = obj.getString("headUrl");  //头像
            if(!TextUtils.isEmpty(headUrl)){
                this.headUrl = headUrl;
                YaoShiBao.getPrefs().edit().putString("headUrl",headUrl).apply();
            }

            // Rebinding re-reads preferences, and apply has already put the new values in memory,
            // so they show at once.
            bindUserInfo();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载数据
    private void loadData(){
        //获取用户信息
        if(nickname == null || headUrl == null)
            ApiClient.requestUserHeadInfo(activity, this::parseProfileJson);

        //默认小区
        fetchDefaultCommunity();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is stored here and every request and the image loader use it, so the setup and
        // loading below must come after this line.
        activity = getActivity();
        projectPrefs = activity.getSharedPreferences("project_id", Context.MODE_PRIVATE);

        // Inside the main menu screen the back arrow is hidden; under any other host it is shown
        // on top and finishes that host activity.
        if(activity instanceof MainMenuActivity){
            iv_back.setVisibility(View.GONE);
        }else {
            iv_back.setVisibility(View.VISIBLE);
            iv_back.bringToFront();//将控件提到最前面
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }

        // Views are set up and the cached user info is bound before loading, so loadData sees the
        // nickname and headUrl from preferences and skips the profile request when both are
        // present.
        setupSwipeRefresh();
        bindUserInfo();
        setupPersonalInfoMenu();
        initMenuItems();

        //在线程池中加载数据
        YaoShiBao.getInstance().getExecutor().execute(this::loadDataAsync);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getActivity().getWindowManager().getDefaultDisplay();
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife fills every @BindView field from this view, and the fields are null until
        // then, so other methods can use them only after this call.
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each case matches a row registered in initMenuItems; the agreement and privacy rows open
        // the same web screen with a different url extra.
        switch (v.getId()){
            case R.id.include_menu_point:  //积分
                PointsActivity.start(getActivity());
                break;
            case R.id.include_menu_setting:

                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.include_menu_feedback:  //意见反馈
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.include_menu_about:  //关于
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.include_menu_user_agree:
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url","http://static.vendor.example/img/ad/Agreement.html"));
                break;
            case R.id.include_menu_privacy:
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("url","http://static.vendor.example/img/ad/privacy.html"));
                break;
        }
    }
}
