package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.activities.RepairWebActivity;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.adapter.service.BaseFuntionAdapter;
import com.talnoria.elevatorguard.adapter.service.LifeFuntionAdapter;
import com.talnoria.elevatorguard.bean.AreaBean;
import com.talnoria.elevatorguard.bean.EventMessage;
import com.talnoria.elevatorguard.bean.RepairBean;
import com.talnoria.elevatorguard.bean.service.FunctionBean;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ElevatorApi;
import com.talnoria.elevatorguard.constant.ImManager;
import com.talnoria.elevatorguard.wxapi.WxShareHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.ProgressErrorCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import viewmodel.MessageCountViewModel;

/**
 * 更多功能模块
 */
public class MoreFunctionActivity extends AppCompatActivity {


    private ImageView backButton;
    private TextView titleView;
    private RecyclerView baseList;
    private RecyclerView lifeList;
    private LinearLayout lifeLayout;
    private SmartRefreshLayout refreshLayout;

    private BaseFuntionAdapter baseAdapter;
    private LifeFuntionAdapter lifeAdapter;
    private CommonUtil fileStore;
    private MessageCountViewModel unreadViewModel;

    // ── helpers ──────────────────────────────────────────────────────────────

    /**
     * Writes the raw area JSON to the internal file cache and then renders life items.
     * If the response is null, renders from the cached file.
     */
    private void applyArea(String s) {
        if (s != null) {
            // A "-520" response is neither cached nor rendered, so the life list keeps whatever it
            // last showed.
            if ("-520".equals(s)) {
                return;
            }
            fileStore.writeFile(YaoShiBao.getRootPath() + "area/", "area.txt", s, false);
            renderLifeItems(s);
        } else {
            renderLifeItems(fileStore.readFile(YaoShiBao.getRootPath() + "area/", "area.txt"));
        }
    }

    /**
     * Handles the repair URL response: navigates to {@link RepairWebActivity} on success,
     * or shows a toast on failure.
     */
    private void onRepairResult(String result) {
        // A response that does not parse, or that has no URL, falls through to the toast.
        RepairBean bean = GsonUtils.fromJson(result, RepairBean.class);
        if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
            RepairWebActivity.launch(MoreFunctionActivity.this, bean.getUrl());
        } else {
            UiUtils.showToastOnUiThread(getString(R.string.function_not_available));
        }
    }

    /**
     * loadAreaConfig hits the network only when the cached file is empty, so a pull-to-refresh
     * with a cache present re-renders the cached config without fetching it again.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadAreaConfig();
        this.refreshLayout.finishRefresh(500);
    }

    /**
     * The position indexes the adapter's current data. Base functions never carry a link.
     */
    private void onBaseItemClick(BaseQuickAdapter adapter, View view, int position) {
        FunctionBean functionBean = baseAdapter.getData().get(position);
        String funcName = functionBean.getFunID();
        handleFunction(funcName, "");
    }

    private void onLifeItemClick(BaseQuickAdapter adapter, View view, int position) {
        AreaBean.AppDisplayConfigListBean b = (AreaBean.AppDisplayConfigListBean) lifeAdapter.getData().get(position);
        // Type 1 items go through handleFunction with their link. Every other type opens its link
        // as a web page.
        if (b.getType() == 1) {
            handleFunction(b.getFunctionId(), b.getLink());
        } else {
            WebActivity.start(this, b.getLink());
        }
    }

    /**
     * Rebuilt on every onResume, so the visitor and device-type gates follow the current
     * preferences.
     */
    private void buildFunctionList() {
        List<FunctionBean> strList = new ArrayList<>();
        strList.add(new FunctionBean("func_my_key", "我的钥匙",
                R.mipmap.icon_func_keys));
        if (AppPrefs.isVisitAuth()) {
            // 显示访客功能
            strList.add(new FunctionBean("func_visitor", "访客通行",
                    R.mipmap.icon_func_visitor));
        }
        // 设备类型为1时显示声码设置
        if (AppPrefs.getDeviceType() == 1) {
            strList.add(new FunctionBean("func_voice", "声码设置",
                    R.mipmap.icon_func_voice));
        }
        strList.add(new FunctionBean("func_help", "使用指南",
                R.mipmap.icon_func_help));
        baseAdapter.setNewData(strList);
    }

    private void renderLifeItems(String localArea) {
        //读取区域配置
        Gson gson = new Gson();
        // Gson returns null for null or empty input, which hides the life section.
        AreaBean areaBean = gson.fromJson(localArea, AreaBean.class);
        if (areaBean == null || areaBean.getAppDisplayConfigList() == null ||
                areaBean.getAppDisplayConfigList().size() <= 0) {
            lifeLayout.setVisibility(View.GONE);
        } else {
            List<AreaBean.AppDisplayConfigListBean> list = areaBean.getAppDisplayConfigList();
            // A copy-on-write list lets items be removed inside the for-each loops without a
            // ConcurrentModificationException, because each loop iterates over a snapshot.
            CopyOnWriteArrayList<AreaBean.AppDisplayConfigListBean> temp = new CopyOnWriteArrayList<>(list);
            //除去已配置的功能
            for (int i = 0; i < baseAdapter.getData().size(); i++) {
                for (AreaBean.AppDisplayConfigListBean c : temp) {
                    if (baseAdapter.getData().get(i).getFunID().equals(c.getFunctionId())) {
                        //如果是base型功能，则移除
                        if (c.getType() == 1) {
                            temp.remove(c);
                        }
                    }
                }
            }
            for (AreaBean.AppDisplayConfigListBean c : temp) {
                //如果是base型功能本地无法识别，则删除
                if (c.getType() == 1 && !FunctionBean.getLocalFunction(c.getFunctionId())) {
                    temp.remove(c);
                    continue;
                }
                switch (c.getFunctionId()) {
                    case "func_more":
                        temp.remove(c);
                        break;
                    case "func_visitor":
                        if (!AppPrefs.isVisitAuth()) {
                            //如果没有访客权限移除
                            temp.remove(c);
                        }
                        break;
                    case "func_voice":
                        if (AppPrefs.getDeviceType() != 1) {
                            temp.remove(c);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Shows the section only if at least one item survives the filtering.
            if (temp.size() > 0) {
                //有数据时才加载
                lifeLayout.setVisibility(View.VISIBLE);
                lifeAdapter.setNewData(temp);
            } else {
                lifeLayout.setVisibility(View.GONE);
            }
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MoreFunctionActivity.class);
        activity.startActivity(intent);
    }

    // ── navigation dispatch ──────────────────────────────────────────────────

    /**
     * Dispatches to the correct Activity for the given function ID.
     *
     * @param funcName function ID string
     * @param link     link used by the mini-program function
     */
    private void handleFunction(String funcName, String link) {
        // Unknown IDs do nothing. link is used only by "func_youzan_two".
        switch (funcName) {
            case "func_my_key":
                MoreKeysActivity.start(this);
                break;
            case "func_visitor":
                VisitorKeyActivity.start(this);
                break;
            case "func_phone":
                //进入 拨打电话
                CallActivity.start(this, 10000);
                break;
            case "func_voice":
                //声码设置
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case "func_repair_phone":
                //请求服务后台获取网址并且跳转页面
                requestRepair();
                break;
            case "func_help":
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("url", "https://mp.weixin.qq.com/s/f96qU1gKr0r0j5l18TbScA"));
                break;
            case "func_youzan_two":
                //外链小程序
                WxShareHelper.getInstance().launchMiniProgram(link);
                break;
            case "func_visitor_vehicle":
                //访客车预约
                MyVehicleActivity.start(this);
                break;
            case "func_im_group_chat":
                //群聊
                ImManager.openGroupChat(this);
                break;
            case "func_youzan_group_chat":
                //邀请微信群
                MyQrCodeActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the unread count (capped at 99) in the ViewModel and updates
     * the group chat badge.
     */
    private void updateUnreadCount(int newCount) {
        // Caps the count at 99, so 150 is shown as 99. Only the first group-chat item is updated
        // and redrawn.
        unreadViewModel.setMessageCount(Math.min(newCount, 99));
        if (lifeAdapter != null) {
            List<AreaBean.AppDisplayConfigListBean> list = lifeAdapter.getData();
            for (int i = 0; i < list.size(); i++) {
                AreaBean.AppDisplayConfigListBean adapterBean = list.get(i);
                if (adapterBean.getFunctionId().equals("func_im_group_chat")) {
                    adapterBean.setMsgNumber(unreadViewModel.getMessageCount());
                    lifeAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    // ── init steps ───────────────────────────────────────────────────────────

    private void initData() {
        titleView.setText("服务");
        refreshLayout.setEnableLoadMore(false);
        //设置adapter
        setupAdapters();
    }

    private void initListener() {
        backButton.setOnClickListener(view -> finish());
        refreshLayout.setOnRefreshListener(this::onRefresh);
        baseAdapter.setOnItemClickListener((adapter, view, pos) -> onBaseItemClick(adapter, view, pos));
        lifeAdapter.setOnItemClickListener((adapter, view, pos) -> onLifeItemClick(adapter, view, pos));
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        baseList = (RecyclerView) findViewById(R.id.rv_base);
        lifeList = (RecyclerView) findViewById(R.id.rv_life);
        lifeLayout = (LinearLayout) findViewById(R.id.layout_life);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
    }

    // ── data / network ───────────────────────────────────────────────────────

    private void loadAreaConfig() {
        String localArea = fileStore
                .readFile(YaoShiBao.getRootPath() + "area/", "area.txt");
        if (TextUtils.isEmpty(localArea)) {
            ElevatorApi.queryServiceDisplayConfig(this, (s) -> applyArea(s));
        } else {
            renderLifeItems(localArea);
        }
    }

    // ── unread badge ─────────────────────────────────────────────────────────

    private void fetchUnreadCount() {
        // The progress callback carries the unread count. Errors are ignored, and the badge keeps
        // its last value.
        ImManager.fetchGroupUnreadCount(new ProgressErrorCallback() {
            @Override
            public void onProgress(int progress) {
                updateUnreadCount(progress);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    // ── repair URL ───────────────────────────────────────────────────────────

    private void requestRepair() {
        ElevatorApi.getApplianceRepairUrl(this, (result) -> onRepairResult(result));
    }

    private void setupAdapters() {
        GridLayoutManager manager;
        //基础功能
        manager = new GridLayoutManager(MoreFunctionActivity.this,
                4, RecyclerView.VERTICAL, false);
        baseAdapter = new BaseFuntionAdapter(R.layout.recycle_service_item,
                new ArrayList<>());
        baseList.setLayoutManager(manager);
        baseList.setAdapter(baseAdapter);
        //生活功能
        manager = new GridLayoutManager(MoreFunctionActivity.this,
                4, RecyclerView.VERTICAL, false);
        lifeAdapter = new LifeFuntionAdapter(
                R.layout.recycle_service_item,
                new ArrayList<>());
        lifeList.setLayoutManager(manager);
        lifeList.setAdapter(lifeAdapter);

    }

    // ── lifecycle ────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_more_function);
        fileStore = YaoShiBao.getCommonUtil();
        // Registered from onCreate until onDestroy, so unread events also arrive while the page is
        // paused.
        EventBus.getDefault().register(this);
        unreadViewModel = new ViewModelProvider(this).get(MessageCountViewModel.class);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {
        // For code 10001, the message must be a non-null Integer, because the cast and the
        // unboxing require it.
        if (eventMessage.getEventCode() == 10001) {
            int num = (Integer) eventMessage.getMessage();
            updateUnreadCount(num);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // buildFunctionList must run before loadAreaConfig, because renderLifeItems removes life
        // items that match the base list as it is at that moment.
        buildFunctionList();
        loadAreaConfig();
        fetchUnreadCount();
    }
}
