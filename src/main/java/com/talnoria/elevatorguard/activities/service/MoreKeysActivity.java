/*
 * Shows the current user's owner keys and in-building visitor keys in one list and acts on taps on
 * each row's child views. loadKeys rebuilds allKeys, the master list, from stored user data after
 * a session renewal. showKeys, search and filterByBuild then choose which subset the adapter
 * displays, and the build and unit filters returned by KeyFilterActivity are kept in fields so
 * later searches still apply them. Row taps open a lift through keyManager, edit a remark via
 * ModifyRemarkActivity, toggle the common flag on the server and reload, or open the lift settings
 * screen. initData must run before initListener, because the listener setup uses the adapter that
 * initData creates.
 */
package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.base.BleBaseActivity;
import com.talnoria.elevatorguard.activities.ElevatorPwdSettingActivity;
import com.talnoria.elevatorguard.activities.find.KeyFilterActivity;
import com.talnoria.elevatorguard.adapter.service.KeysAdapter;
import com.talnoria.elevatorguard.bean.EventMessage;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.bean.MyOwner_key;
import com.talnoria.elevatorguard.bean.MyVisitor_key;
import com.talnoria.elevatorguard.common.utils.AuthCallback;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.widget.ClickableConstraintLayout;
import com.talnoria.elevatorguard.widget.EmptyViews;
import com.talnoria.elevatorguard.widget.VerticalSpaceDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import callback.ChildClickableControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreKeysActivity extends BleBaseActivity {
    /**
     * Field of the stored user JSON that holds the owner key array; a missing or null field is
     * read as an empty array.
     */
    private static final String ownerKeysKey = "owner_keys";
    /**
     * Request code that onActivityResult matches, together with KeyFilterActivity.RESULT_FILTER,
     * to recognise a filter result.
     */
    private static final int filterRequestCode = 1000;
    /**
     * Broadcast action whose receipt redraws the current rows without reloading them.
     */
    public static final String ACTION_VISITOR_KEY_SENT = "action_visitor_key_sent";
    private ImageView backButton;
    private TextView titleView;
    private TextView filterView;
    private EditText searchEdit;
    private ImageView searchButton;
    private RecyclerView keysRecycler;
    private KeysAdapter keysAdapter;
    private CommonUtil yaoShiBao;
    /**
     * The value 全部 in either filter means no restriction; search and onActivityResult also treat
     * an empty build filter that way.
     */
    private String buildFilter = "全部";
    private String unitFilter = "全部";
    /**
     * Master list of every loaded key, while the adapter holds whichever subset is on screen. It
     * is replaced by a new empty list at the start of each load, so it stays empty until that load
     * succeeds.
     */
    private ArrayList<KeyBean> allKeys;
    private ClickableConstraintLayout rootLayout;
    private int remarkPosition;
    private String remarkKeyId;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MoreKeysActivity.class));
    }

    private void initData() {
        titleView.setText("更多钥匙");
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_filter);
        filterView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        filterView.setTextSize(12);
        filterView.setText(getString(R.string.filter));
        filterView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        keysRecycler.setLayoutManager(layoutManager);
        keysRecycler.addItemDecoration(new VerticalSpaceDecoration(UiUtils.dpToPixel(10)));
        // The adapter starts with an empty list and is filled by showKeys once loadKeys finishes.
        keysAdapter = new KeysAdapter(this, R.layout.recycle_keys_item, new ArrayList<KeyBean>(), yaoShiBao);
        keysRecycler.setAdapter(keysAdapter);
        loadKeys();
    }

    private void initListener() {
        backButton.setOnClickListener(view -> finish());
        filterView.setOnClickListener(view -> {
            Intent intent = new Intent(this, KeyFilterActivity.class);
            // The filter screen receives the full key list, not the currently filtered subset.
            intent.putParcelableArrayListExtra("commonKeys", allKeys);
            startActivityForResult(intent, filterRequestCode);
        });
        keysAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        searchButton.setOnClickListener(view -> onSearchClick(view));
        searchEdit.setOnKeyListener((view, i, keyEvent) -> onSearchKey(view, i, keyEvent));
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        filterView = findViewById(R.id.tv_right);
        searchEdit = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.iv_search);
        keysRecycler = findViewById(R.id.rv_keys);
    }

    /**
     * Only the Enter key-up event is consumed and triggers a search; key-down and every other key
     * return false, so the text field still receives them.
     */
    private boolean onSearchKey(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            search();
            return true;
        }
        return false;
    }

    private void onSearchClick(View view) {
        search();
    }

    /**
     * Combines the name search with the current build and unit filter. An empty query only
     * reapplies the filter, or shows all keys. Otherwise each key's display name gets a
     * case-sensitive substring test: the query 3 matches Block 3 and Block 13, and keys with no
     * name never match.
     */
    private void search() {
        String search = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            if (TextUtils.isEmpty(buildFilter) || "全部".equals(buildFilter)) {
                showKeys(allKeys);
            } else {
                filterByBuild();
            }
        } else {
            List<KeyBean> keys = new ArrayList<>();
            if (TextUtils.isEmpty(buildFilter) || "全部".equals(buildFilter)) {
                for (KeyBean keyBean : allKeys) {
                    String name = keyBean.getKeyName(this);
                    if (!TextUtils.isEmpty(name) && name.contains(search)) {
                        keys.add(keyBean);
                    }
                }
            } else {
                // filterByBuild first loads the build and unit matches into the adapter, and the
                // name test then runs over the adapter's data instead of allKeys.
                filterByBuild();
                for (KeyBean keyBean : keysAdapter.getData()) {
                    String name = keyBean.getKeyName(this);
                    if (!TextUtils.isEmpty(name) && name.contains(search)) {
                        keys.add(keyBean);
                    }
                }
            }
            showKeys(keys);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        KeyBean keyBean = (KeyBean) keysAdapter.getData().get(position);
        if (keyBean == null) return;
        Object tag = view.getTag();
        if (tag != null) {
            switch (tag.toString()) {
                case KeysAdapter.TAG_LOCK:
                    // end_time is in seconds, so the clock is converted from milliseconds before
                    // comparing; a key whose end time has passed is refused with a toast.
                    if (keyBean.end_time < System.currentTimeMillis() / 1000) {
                        UiUtils.showToastOnUiThreadWithDuration(getString(R.string.not_authority_time), Toast.LENGTH_LONG);
                    } else {//有效期内
                        // Type 1 keys are also limited by a use count and are refused once
                        // remain_times reaches zero; every other type only needs to be within its
                        // validity time.
                        if (keyBean.type == 1) {
                            if (keyBean.remain_times > 0) {
                                keyManager.onKeySelected(keyBean,view);
                            } else {
                                UiUtils.showToastOnUiThreadWithDuration("访客钥匙已无可用次数", Toast.LENGTH_LONG);
                            }
                        } else {
                            keyManager.onKeySelected(keyBean, view);
                        }
                    }
                    break;
                case KeysAdapter.TAG_REMARK:
                    // The key id and row are kept for the REQUEST_CODE branch of onActivityResult; a
                    // second remark tap before a result overwrites both.
                    remarkKeyId = keyBean.type == 5 ? keyBean.ids.toString() : String.valueOf(keyBean.id);
                    remarkPosition = position;
                    ModifyRemarkActivity.start(this, yaoShiBao.getRemarkName(String.valueOf(remarkKeyId)));
                    break;
                case KeysAdapter.TAG_SWITCH_VIEW:
                    // Sends the key's current isCommon value, then reloads all keys whatever the
                    // result, so the list is re-sorted with the new flag.
                    ApiClient.setCommonKey(this, keyBean.id, keyBean.isCommon, result -> {
                        onSettingResult(result);
                        loadKeys();
                    });
                    break;
                case KeysAdapter.TAG_DEVICE_DEBUG:
                    // Only types 100 and 101 open the settings screen, and only while within their
                    // validity time; taps on other types do nothing.
                    if (keyBean.type == 100 || keyBean.type == 101) {
                        if (keyBean.end_time < System.currentTimeMillis() / 1000) {
                            UiUtils.showToastOnUiThreadWithDuration(getString(R.string.not_authority_time), Toast.LENGTH_LONG);
                        } else {
                            openKeySetting(keyBean);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds allKeys with the owner keys from the stored user JSON first, sorted by isCommon,
     * and the visitor keys appended after them. Nothing is shown if the stored user info is null
     * or a JSONException occurs.
     */
    private void loadKeys() {
        allKeys = new ArrayList<>();
        ApiClient.renewSession(this, new AuthCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONObject user = YaoShiBao.getCommonUtil().readUserInfo(YaoShiBao.getCurrentUser());
                    if (user != null) {
                        JSONArray keysArray = user.isNull(ownerKeysKey) ? new JSONArray() : user.getJSONArray(ownerKeysKey);
                        List<MyOwner_key> keys = GsonUtils.fromJson2(keysArray.toString(), new TypeToken<ArrayList<MyOwner_key>>() {
                        });
                        if (keys == null) {
                            keys = new ArrayList<>();
                        }
                        allKeys.clear();
                        allKeys.addAll(keys);
                        // Sorts descending by isCommon, so values 0,1,0 become 1,0,0.
                        // Collections.sort is stable, so keys with equal flags keep their stored
                        // order.
                        Collections.sort(allKeys, (o1, o2) -> o2.isCommon - o1.isCommon);
                        JSONArray keysVisitor = YaoShiBao.getCommonUtil().readVisitorKeys(YaoShiBao.getCurrentUser());
                        // keyManager receives the raw visitor array, even when it is null or
                        // empty, before this list filters it by license.
                        keyManager.setVisitorKeys(keysVisitor);
                        if (keysVisitor != null && keysVisitor.length() > 0) {
                            List<MyVisitor_key> visitorKeys = GsonUtils.fromJson2(keysVisitor.toString(), new TypeToken<ArrayList<MyVisitor_key>>() {
                            });
                            if (visitorKeys == null) {
                                visitorKeys = new ArrayList<>();
                            }

                            // Keeps only visitor keys whose project_license matches the current
                            // building license, ignoring case. After a removal, i is stepped back
                            // so the element that slid into slot i is checked too: in [A, B, C]
                            // with B removed at i=1, C moves to index 1 and is tested next.
                            for (int i = 0; i < visitorKeys.size(); i++) {
                                MyVisitor_key visitorKey = visitorKeys.get(i);
                                if (!visitorKey.project_license.equalsIgnoreCase(AppPrefs.getBuildLicense())) {
                                    visitorKeys.remove(i);
                                    i--;
                                }
                            }
                            allKeys.addAll(visitorKeys);
                        }
                        // Posts the adapter update to the UI thread, so it runs there whichever
                        // thread delivered the callback.
                        runOnUiThread(() -> refreshList());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGrantRequest(String op, String key_id, String end_time, String tophone) {

            }

            private void refreshList() {
                showKeys(allKeys);
            }
        });

    }

    /**
     * 打开钥匙设置页
     */
    private void openKeySetting(KeyBean keyBean) {
        Intent intent = new Intent(this, ElevatorPwdSettingActivity.class);
        // Keeps only the low eight bits of type, so 100 and 101 pass unchanged while a value such
        // as 200 would become -56.
        byte type = (byte) (keyBean.type & 0xff);
        intent.putExtra("keyId", keyBean.id);
        intent.putExtra("key_type", type);
        intent.putExtra("lifts", keyBean.lifts.toString());
        intent.putExtra("license", keyBean.license);
        intent.putExtra("section_setting", keyBean.section_setting);
        startActivity(intent);
    }

    private static void onSettingResult(String result) {
        // Only the exact result text 设置成功 counts as success and posts EventMessage(100); any other
        // or empty result shows a failure toast.
        if (!TextUtils.isEmpty(result) && "设置成功".equals(result)) {
            EventBus.getDefault().post(new EventMessage(100));
        } else {
            UiUtils.showToastOnUiThreadWithDuration("设置失败", Toast.LENGTH_SHORT);
        }
    }

    private void showKeys(List<KeyBean> keyBeans) {
        // A null or empty list installs the empty view and leaves the adapter's current data
        // untouched.
        if (keyBeans != null && keyBeans.size() > 0) {
            keysAdapter.setNewData(keyBeans);
        } else {
            EmptyViews.setClickableActivityEmptyView(this, keysAdapter, () -> emptyAction());
        }
    }

    // Clicking the empty view does nothing.
    private static void emptyAction() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a filter result the search text is cleared first, so the new filter is shown on its
        // own. A missing build extra is read as empty and shows every key.
        if (requestCode == filterRequestCode && resultCode == KeyFilterActivity.RESULT_FILTER) {
            if (data != null) {
                clearSearch();
                buildFilter = data.getStringExtra("buildSelected");
                unitFilter = data.getStringExtra("unitSelected");
                if (TextUtils.isEmpty(buildFilter) || "全部".equals(buildFilter)) {
                    showKeys(allKeys);
                } else {
                    filterByBuild();
                }
            }
        } else if (requestCode == ModifyRemarkActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            String remark = null;
            if (data != null) {
                remark = data.getStringExtra("key_remark");
            }
            // An empty or missing remark removes the stored one instead of saving an empty name;
            // afterwards only that row is redrawn.
            String keyId = String.valueOf(remarkKeyId);
            if (!TextUtils.isEmpty(remark)) {
                yaoShiBao.saveRename(keyId, remark);
            } else {
                yaoShiBao.removeRemark(keyId);
            }
            keysAdapter.notifyItemChanged(remarkPosition);
        }
    }

    private void clearSearch() {
        searchEdit.setText("");
    }

    private void filterByBuild() {
        List<KeyBean> keysFilter = new ArrayList<>();
        for (KeyBean keyBean : allKeys) {
            if (buildFilter.equals(keyBean.build_num)) {
                // The build must match exactly, while unit 全部 accepts any unit of that build.
                if ("全部".equals(unitFilter) || unitFilter.equals(keyBean.unit_num)) {
                    keysFilter.add(keyBean);
                }
            }
        }
        showKeys(keysFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate here, so the layout is already in place when
        // BleBaseActivity.onCreate runs.
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);
        setContentView(R.layout.activity_more_keys);
        super.onCreate(savedInstanceState);
        yaoShiBao = YaoShiBao.getCommonUtil();
        initView();
        initData();
        initListener();
        // The receiver registered here is unregistered in onDestroy, one registration per
        // onCreate.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_VISITOR_KEY_SENT);
        registerReceiver(visitorKeySentReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(visitorKeySentReceiver);
    }

    final BroadcastReceiver visitorKeySentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ACTION_VISITOR_KEY_SENT) && keysAdapter!=null) {
                keysAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public ChildClickableControl createKeyConfig() {
        // The root layout is looked up once, cached, and returned as the ChildClickableControl the
        // base class asks for.
        if (rootLayout == null) {
            rootLayout = findViewById(R.id.layout_root);
        }
        return rootLayout;
    }
}
