/*
 * Shows the signed-in user's keys in one list, split into common and non-common entries, and lets
 * the user filter them by building and unit or search them by name. The order of common keys is
 * kept as a list of saved ids in the data store. On the first start, onStart posts reloadKeys,
 * which runs initData: it reads owner, gate and visitor keys, sorts owner and gate keys into
 * common and non-common lists by the saved ids, builds the adapters and sets up the title bar. The
 * filter screen returns a building and unit through onActivityResult, and performSearch then
 * matches names against either the full or the filtered lists; addCommonKey, removeCommonKey and
 * moveKeyToTop change keyIds and the lists together and save keyIds.
 */
package com.talnoria.elevatorguard.activities.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.base.BleBaseActivity;
import com.talnoria.elevatorguard.adapter.KeyAdapter;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.bean.MyGatekey;
import com.talnoria.elevatorguard.bean.MyOwner_key;
import com.talnoria.elevatorguard.bean.MyVisitor_key;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.ListUtils;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.widget.ClickableConstraintLayout;
import com.talnoria.elevatorguard.widget.dialog.ShadeDialog;
import com.talnoria.elevatorguard.widget.recyclerview.ColorDividerDecoration;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BleBaseActivity and gives it the root layout through createKeyConfig. The list fields
 * below are filled by initData and then edited in place by the common-key methods and the filter
 * result.
 */
public class KeysActivity extends BleBaseActivity {

    /**
     * This screen listens for this broadcast action from onCreate until onDestroy. On receipt the
     * adapters are only redrawn; the key lists are not read again.
     */
    public static final String ACTION_VISITOR_KEY_SENT = "action_visitor_key_sent";

    private RecyclerView keyRecyclerView;
    private ProgressBar progressBar;
    private TextView titleText;
    private ImageView backIcon;

    /**
     * Entries here get isCommon set to 1 and are kept in the order given by keyIds.
     */
    private ArrayList<KeyBean> commonKeys; // 常用钥匙
    private ArrayList<KeyBean> noCommonKeys; // 非常用钥匙
    /**
     * loadFilteredKeys fills these lists with the same KeyBean objects that the main lists hold,
     * so a flag set on a key shows through both.
     */
    private List<KeyBean> filteredNoCommonKeys; // 经过区域筛选的非常用钥匙
    private List<KeyBean> filteredCommonKeys; // 经过区域筛选的常用钥匙
    /**
     * After initData these lists are refilled only when the search text is non-empty. With an
     * empty text they keep the results of the last search.
     */
    private List<KeyBean> searchedNoCommonKeys; // 通过搜索条件搜索非常用钥匙
    private List<KeyBean> searchedCommonKeys; // 通过搜索条件搜索常用钥匙
    /**
     * Holds the saved common-key ids: a Double for a normal key's id and the String form of ids
     * for a group key (type 5). indexOf and remove match by equals, so a normal id must be boxed
     * as a Double; an Integer with the same value would not match.
     */
    private List<Object> keyIds; // 钥匙ID列表
    private KeyAdapter filteredAdapter; // 经过区域筛选的钥匙适配器
    private KeyAdapter searchResultCommonAdapter; // 搜索钥匙的适配器
    private KeyAdapter noCommonAdapter; // 适配器
    /**
     * buildNum and unitNum are both null when no filter is active. The search filters and
     * removeCommonKey test them for null to choose between the full and the filtered lists.
     */
    private String buildNum; //楼栋号
    private String unitNum; // 单元号
    /**
     * Title prefix while a filter is active: the building, followed by the unit unless the unit is
     * 全部. Null means the plain key-count title is used.
     */
    private String filterName; // 过滤项名称
    private ImageView searchIcon;
    private EditText searchInput;
    private String searchText;
    private ShadeDialog progressDialog;

    /**
     * Holds only visitor keys of the current project. initData and removeCommonKey append them to
     * noCommonKeys after the id-based sorting, so those two methods never place them by keyIds.
     */
    ArrayList<MyVisitor_key> visitorKeys;
    private ArrayList<MyOwner_key> ownerKeys;
    private ArrayList<MyGatekey> gateKeys;

    int pendingRefreshCount = 0;

    private ClickableConstraintLayout rootLayout; // 全局根布局


    /**
     * Created in onCreate with the no-argument constructor, so it runs work on the main thread.
     * reloadKeys, addCommonKey, removeCommonKey and refreshAdapters all post through it.
     */
    Handler handler;
    /**
     * Set to false after the first onStart, so later restarts of the activity do not read the keys
     * again.
     */
    boolean firstStart = true;

    /**
     * Empties both the input box and searchText, so the next performSearch or search-filter call
     * treats the search as inactive.
     */
    private void clearSearchText() {
        searchInput.setText("");
        searchText = "";
    }

    /**
     * Appends to the filtered lists rather than replacing them, so callers clear those lists
     * first; buildNum and unitNum must be non-null. A key passes when its build_num equals
     * buildNum and unitNum is either 全部 or its unit_num. For example, buildNum "B1" with unitNum
     * 全部 keeps every key in building B1.
     */
    private void loadFilteredKeys() {
        for (KeyBean noKeyBean : noCommonKeys
        ) {
            if (buildNum.equals(noKeyBean.build_num) && (unitNum.equals("全部") || unitNum.equals(noKeyBean.unit_num))) {
                filteredNoCommonKeys.add(noKeyBean);
            }
        }
        for (KeyBean suBean : commonKeys
        ) {
            if (buildNum.equals(suBean.build_num) && (unitNum.equals("全部") || unitNum.equals(suBean.unit_num))) {
                filteredCommonKeys.add(suBean);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so any change a caller makes is part of what the next
     * saveCommon writes.
     */
    public List<Object> getKeyIds() {
        return keyIds;
    }

    /**
     * The dialog is created once and reused. It cannot be closed by back or by an outside touch,
     * so it stays up until refreshAdapters dismisses it.
     */
    private ShadeDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ShadeDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    /**
     * Runs once per initData. With no keys, the filter button and the search bar stay hidden;
     * otherwise both are shown and the filter button opens KeyFilterActivity. A search runs either
     * from the search icon or from the Enter key.
     */
    private void setupTitleBar(final int keyCount) {
        View titleView = findViewById(R.id.title);
        backIcon = titleView.findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = titleView.findViewById(R.id.tv_title);
        titleText.setText(String.format(getString(R.string.find_keys), keyCount));
        TextView filterText = titleView.findViewById(R.id.tv_right);
        filterText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.mipmap.ic_filter), null, null);
        filterText.setTextSize(12);
        ConstraintLayout searchLayout = findViewById(R.id.search_key);
        searchLayout.setVisibility(View.GONE);
        searchText = "";
        if (keyCount < 1) {
            filterText.setVisibility(View.GONE);
        } else {
            filterText.setVisibility(View.VISIBLE);
            filterText.setText(getString(R.string.filter));
            searchLayout.setVisibility(View.VISIBLE);
            filterText.setOnClickListener(this::openFilter);
        }

        searchInput = searchLayout.findViewById(R.id.et_search);
        searchIcon = searchLayout.findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP keeps one Enter press from running the search twice,
                // once for key down and once for key up. Returning true stops the key from being
                // handled further.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Only non-empty lists are passed as parcelable extras. Request code 1 is the code
     * onActivityResult checks for when the filter result comes back.
     */
    private void openFilter(View v) {
        Intent intent = new Intent(this, KeyFilterActivity.class);
        if (noCommonKeys != null && noCommonKeys.size() > 0) {
            intent.putParcelableArrayListExtra("noCommonKeys", noCommonKeys);
        }
        if (commonKeys != null && commonKeys.size() > 0) {
            intent.putParcelableArrayListExtra("commonKeys", commonKeys);
        }

        startActivityForResult(intent, 1);
    }


    /**
     * 加载本地的钥匙数据
     */
    private void reloadKeys() {
        // 读取所有的钥匙
        initData();
        // 设置钥匙适配器
        setKeys(ownerKeys, visitorKeys);
        // 隐藏进度条
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Waits 200 ms on the main handler, then redraws the main adapter. The search and filter
     * adapters are redrawn only when their lists hold something. Last, it closes the progress
     * dialog shown by addCommonKey or removeCommonKey.
     */
    private void refreshAdapters() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeysActivity.this.noCommonAdapter.notifyDataSetChanged();
                if (searchedCommonKeys.size() > 0 || searchedNoCommonKeys.size() > 0) {
                    searchResultCommonAdapter.notifyDataSetChanged();
                }
                if (filteredCommonKeys.size() > 0 || filteredNoCommonKeys.size() > 0) {
                    filteredAdapter.notifyDataSetChanged();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, 200L);
    }


    /**
     * 过滤常用钥匙
     */
    private void filterCommonKeys() {

        // Does nothing when searchText is empty, so searchedCommonKeys keeps its earlier contents.
        // Matching is a case-sensitive substring test on getKeyName; for example, "12" matches
        // "Gate 12". With no building/unit filter all common keys are searched; with one, only
        // filteredCommonKeys.
        if (!searchText.equals("")) {
            searchedCommonKeys.clear();
            if (buildNum == null || unitNum == null) {
                for (KeyBean keyBean : commonKeys
                ) {
                    if (keyBean.getKeyName(this).contains(searchText)) {
                        searchedCommonKeys.add(keyBean);
                    }
                }
            } else {
                if (filteredCommonKeys.size() > 0) {
                    for (KeyBean suKeyBean : filteredCommonKeys
                    ) {
                        if (suKeyBean.getKeyName(this).contains(searchText)) {
                            searchedCommonKeys.add(suKeyBean);
                        }
                    }
                }
            }
        }
    }


    /**
     * 过滤非常用钥匙
     */
    private void filterNoCommonKeys() {
        // Same rules as filterCommonKeys, applied to the non-common lists: an empty text leaves
        // the old results, and the filter fields decide whether the full or the filtered keys are
        // searched.
        if (!searchText.equals("")) {
            searchedNoCommonKeys.clear();
            if (buildNum == null || unitNum == null) {
                for (KeyBean keyBean : noCommonKeys
                ) {
                    if (keyBean.getKeyName(this).contains(searchText)) {
                        searchedNoCommonKeys.add(keyBean);
                    }
                }
            } else {
                if (filteredNoCommonKeys.size() > 0) {
                    for (KeyBean suKeyBean : filteredNoCommonKeys
                    ) {
                        if (suKeyBean.getKeyName(this).contains(searchText)) {
                            searchedNoCommonKeys.add(suKeyBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Allocates fresh list objects on each call and only then creates the adapters over them, so
     * the adapters built here wrap exactly these lists.
     */
    private void initData() {
        // Reads the stored user info for the current account. A null owner_keys or gate_keys entry
        // becomes an empty list.
        JSONObject userInfo = YaoShiBao.getDataStore().readUserInfo(YaoShiBao.getUserAccount());
        try {
            noCommonKeys = new ArrayList<>();
            keyIds = new ArrayList<>();
            commonKeys = new ArrayList<>();
            searchedCommonKeys = new ArrayList<>();
            searchedNoCommonKeys = new ArrayList<>();
            filteredCommonKeys = new ArrayList<>();
            filteredNoCommonKeys = new ArrayList<>();
            // 读取业主钥匙
            JSONArray ownerKeysJSONArray = (userInfo.isNull("owner_keys")) ? new JSONArray() : userInfo.getJSONArray("owner_keys");
            ownerKeys = GsonUtils.fromJson2(ownerKeysJSONArray.toString(), new TypeToken<ArrayList<MyOwner_key>>() {
            });
            if (!userInfo.isNull("gate_keys")) {
                gateKeys = GsonUtils.fromJson2(userInfo.getJSONArray("gate_keys").toString(), new TypeToken<ArrayList<MyGatekey>>() {
                });
            }else{
                gateKeys = new ArrayList<>();
            }
            // Owner keys and then gate keys all start in the non-common list, and the saved common
            // ids then move the matching ones into commonKeys.
            if (ownerKeys != null) {
                noCommonKeys.addAll(ownerKeys);
            }
            noCommonKeys.addAll(gateKeys);
            // Sorting into common keys happens only when there is at least one owner or gate key
            // and the saved id list is non-empty. Otherwise keyIds stays the fresh empty list and
            // every key stays non-common.
            if (noCommonKeys.size() > 0) {
                // 该数据需要经过筛选后分类，暂时放到非常用钥匙列表
                // 读取本地的常用钥匙
                JSONArray common_keys = YaoShiBao.getDataStore().readCommonLog(YaoShiBao.getUserAccount());
                if (common_keys != null && common_keys.length() > 0) {

                    int commonIdsCount;

                    // 把JSONArray转回LIST
                    keyIds = GsonUtils.fromJson2(common_keys.toString(), new TypeToken<ArrayList<Object>>() {
                    });
                    // The count is taken before deduplication. If removeDuplicates shrinks the
                    // list, for example from [3.0, 3.0, 7.0] to two entries, the shorter list is
                    // written back at once.
                    commonIdsCount = keyIds.size();
                    ListUtils.removeDuplicates(keyIds);
                    if (commonIdsCount > keyIds.size()) {
                        YaoShiBao.getDataStore().saveCommon(keyIds.toString(), YaoShiBao.getUserAccount());
                    }
                    // 同时去掉已经失效的常用钥匙ID
                    List<Object> idsTemp = new ArrayList<>();
                    //取出哪些钥匙是常用的
                    for (int i = 0; i < noCommonKeys.size(); i++) {
                        // 组钥匙
                        if (noCommonKeys.get(i).type == 5) {
                            // Group keys are matched by the String form of ids. Other keys are
                            // matched by their numeric id boxed as a Double, the same form that
                            // addCommonKey and moveKeyToTop store.
                            String suKeyIds = noCommonKeys.get(i).ids.toString();
                            int idIndex = keyIds.indexOf(suKeyIds);
                            if (idIndex >= 0) {
                                idsTemp.add(suKeyIds);
                            }
                        } else {
                            double keyId = noCommonKeys.get(i).id;
                            int idIndex = keyIds.indexOf(keyId);
                            if (idIndex >= 0) {
                                idsTemp.add(keyId);
                            }
                        }
                    }
                    // Ids that match no current owner or gate key are dropped and the store is
                    // rewritten. The kept ids then follow the order of those keys, not their
                    // earlier saved order.
                    if (idsTemp.size() < keyIds.size()) {
                        keyIds.clear();
                        keyIds.addAll(idsTemp);
                        YaoShiBao.getDataStore().saveCommon(keyIds.toString(), YaoShiBao.getUserAccount());
                    }
                    // 建立分类列表
                    KeyBean[] tempCommonKeys = new KeyBean[Math.min(noCommonKeys.size(), keyIds.size())];
                    // Puts each matching key at its id's position in keyIds and takes it out of
                    // noCommonKeys. For example, keyIds [7.0, 3.0] with keys A(id 3), B(id 5),
                    // C(id 7) fills the slots as [C, A], so commonKeys becomes [C, A] and
                    // noCommonKeys becomes [B].
                    for (int i = 0; i < noCommonKeys.size(); i++) {
                        int idIndex;
                        if (noCommonKeys.get(i).type == 5) {
                            String suKeyIds = noCommonKeys.get(i).ids.toString();
                            idIndex = keyIds.indexOf(suKeyIds);
                            if (idIndex < 0) {
                                continue;
                            }
                            try {
                                tempCommonKeys[idIndex] = noCommonKeys.get(i);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            // Stepping i back after the remove makes the loop look at index i
                            // again, which now holds the next key; without it, that key would be
                            // skipped.
                            noCommonKeys.remove(i);
                            i--;
                        } else {
                            idIndex = keyIds.indexOf((double) noCommonKeys.get(i).id);
                            if (idIndex < 0) {
                                continue;
                            }
                            try {
                                tempCommonKeys[idIndex] = noCommonKeys.get(i);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            noCommonKeys.remove(i);
                            i--;
                        }
                    }
                    // 把整理后的数据拼起来
                    if (tempCommonKeys.length > 0 && tempCommonKeys[0] != null){
                        Collections.addAll(commonKeys, tempCommonKeys);
                    }
                }
            }
            //直接添加到非常用钥匙列表
            JSONArray visitorkeysjsonarray = YaoShiBao.getDataStore().readVisitorKeys(YaoShiBao.getUserAccount());
            // Passes the raw visitor array to the inherited keyManager before the license filter
            // below runs.
            keyManager.setVisitorKeys(visitorkeysjsonarray);
            if(visitorkeysjsonarray != null && visitorkeysjsonarray.length()>0){
                visitorKeys = GsonUtils.fromJson2(visitorkeysjsonarray.toString(), new TypeToken<ArrayList<MyVisitor_key>>() {});
                // Drops visitor keys whose project_license differs, ignoring case, from
                // AppPrefs.getBuildLicense(); the i-- keeps the loop from skipping the key that
                // shifts into the removed slot. If the stored array is null or empty, visitorKeys
                // keeps its earlier value.
                for(int i = 0;i < visitorKeys.size(); i++){
                    if(!visitorKeys.get(i).project_license.equalsIgnoreCase(AppPrefs.getBuildLicense())){                                 //判断是不是当前小区的
                        visitorKeys.remove(i);
                        i--;
                    }
                }
                noCommonKeys.addAll(visitorKeys);
            }

            // The total includes the filtered visitor keys. setupTitleBar uses it both for the
            // title and to decide whether filter and search are offered.
            int totalKeyCount = commonKeys.size() + noCommonKeys.size();

            // Marks the common entries. removeCommonKey sets the flag back to 0 on the key it
            // moves out, and keys moved in get 1 again.
            for (KeyBean temp : commonKeys) {
                temp.isCommon = 1;
            }

            // Both adapters wrap the live lists, so later edits need only notifyDataSetChanged.
            // The main adapter is shown first, and performSearch swaps in the search adapter.
            searchResultCommonAdapter = new KeyAdapter(KeysActivity.this, searchedCommonKeys, this.searchedNoCommonKeys);
            noCommonAdapter = new KeyAdapter(KeysActivity.this, commonKeys, noCommonKeys);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(keyRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            keyRecyclerView.setLayoutManager(layoutManager);
            // 使用公共的分隔器
            keyRecyclerView.addItemDecoration(new ColorDividerDecoration(ContextCompat.getColor(this, R.color.trans), UiUtils.dpToPixel(8.0F), 0));
            keyRecyclerView.setAdapter(noCommonAdapter);
            keyRecyclerView.setNestedScrollingEnabled(true);

            setupTitleBar(totalKeyCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the input box, fills the searched lists and shows them, with a title that counts the
     * matches. For example, 2 common and 3 non-common matches under filter "B1" give the title
     * "B1(5)". With no match a toast is shown, yet the empty search list is still displayed. An
     * empty box instead brings back the filtered or full list and its count, and the keyboard is
     * hidden in every case.
     */
    private void performSearch() {
        searchText = searchInput.getText().toString();
        if (!searchText.equals("")) {
            filterCommonKeys();
            filterNoCommonKeys();

            if (searchedCommonKeys.size() <= 0 && searchedNoCommonKeys.size() <= 0) {
                UiUtils.showToastOnUiThreadWithDuration(getString(R.string.search_keys_not_found), Toast.LENGTH_SHORT);
            } else {
                if (filterName != null) {
                    titleText.setText(filterName + "(" + (searchedNoCommonKeys.size() + searchedCommonKeys.size()) + ")");
                } else {
                    titleText.setText(String.format(getString(R.string.find_keys), searchedNoCommonKeys.size() + searchedCommonKeys.size()));
                }
            }
            keyRecyclerView.setAdapter(searchResultCommonAdapter);
            searchResultCommonAdapter.notifyDataSetChanged();

        } else {
            if (filterName != null) {
                keyRecyclerView.setAdapter(filteredAdapter);
                titleText.setText(filterName + "(" + (filteredNoCommonKeys.size() + filteredCommonKeys.size()) + ")");
            } else {
                keyRecyclerView.setAdapter(noCommonAdapter);
                titleText.setText(String.format(getString(R.string.find_keys), noCommonKeys.size() + commonKeys.size()));
            }
        }
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * On ACTION_UP, a touch outside the focused EditText hides the keyboard, and normal dispatch
     * then runs. Other actions go straight to the window and then to onTouchEvent, so
     * Activity.onUserInteraction, which the default dispatch calls on ACTION_DOWN, is not called
     * from here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 注意获取Activity的焦点，而非当前已获得焦点的EditText
            View v = getCurrentFocus();
            if (CommonUtil.isTouchOutsideEditText(ev, v)) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 把一把钥匙从常用钥匙列表移出到非常用钥匙列表
     *
     * @param keyBeanToRemove 钥匙
     */
    public void removeCommonKey(final KeyBean keyBeanToRemove) {
        // The flag is cleared before the posted rebuild starts. The progress dialog stays up until
        // refreshAdapters closes it.
        keyBeanToRemove.isCommon = 0;
        getProgressDialog().show();
        // This runs on the main-thread handler. The adapters are refreshed only through
        // refreshAdapters, which posts to the same handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removes by equals, so a normal id is boxed as a Double to match the stored
                // entries.
                if (keyBeanToRemove.type == 5) {
                    keyIds.remove(keyBeanToRemove.ids.toString());
                } else {
                    keyIds.remove(Double.valueOf(keyBeanToRemove.id));
                }
                // 条件判断，只要常用钥匙id列表中不是空的，就依次判断非常用钥匙，如果可以填充到常用钥匙集合中就填充
                if (keyIds.size() != 0) {
                    // 如果现存的常用钥匙列表有钥匙，那么先把全部数据清除。
                    commonKeys.clear();
                    // Rebuilds both lists from ownerKeys and gateKeys, using the same slot
                    // placement as initData and the id order in keyIds. For example, after 7.0 is
                    // removed from [7.0, 3.0], only A(id 3) fills slot 0 and C goes back to the
                    // non-common list.
                    noCommonKeys.clear();
                    // 1 加载常规钥匙和组钥匙
                    noCommonKeys.addAll(ownerKeys);
                    noCommonKeys.addAll(gateKeys);
                    // 建立分类列表
                    KeyBean[] tempCommonKeys = new KeyBean[keyIds.size()];
                    for (int i = 0; i < noCommonKeys.size(); i++) {
                        int idIndex;
                        if (noCommonKeys.get(i).type == 5) { //组钥匙
                            idIndex = keyIds.indexOf(noCommonKeys.get(i).ids.toString());
                        } else {
                            idIndex = keyIds.indexOf((double) noCommonKeys.get(i).id);
                        }
                        if (idIndex < 0) {
                            continue;
                        }
                        KeyBean keyBean = noCommonKeys.get(i);
                        keyBean.isCommon = 1;
                        tempCommonKeys[idIndex] = keyBean;
                        noCommonKeys.remove(i);
                        i--;
                    }
                    // 填充到常用钥匙列表中
                    Collections.addAll(commonKeys, tempCommonKeys);
                }else{
                    // 这种情况下，commonKeys必须为空
                    commonKeys.clear();
                    noCommonKeys.clear();
                    // 1 加载常规钥匙和组钥匙
                    noCommonKeys.addAll(ownerKeys);
                    noCommonKeys.addAll(gateKeys);
                }
                // Visitor keys are appended after the placement, so the rebuild leaves them all
                // non-common.
                if(visitorKeys != null){ //访客钥匙的加载
                    noCommonKeys.addAll(visitorKeys);
                }
                // The filtered lists are rebuilt from the new main lists only while a
                // building/unit filter is active.
                if (buildNum != null && unitNum != null) { // 筛选钥匙数据需要重新加载
                    filteredNoCommonKeys.clear();
                    filteredCommonKeys.clear();
                    loadFilteredKeys();
                }
                // These calls redo the search only when searchText is non-empty.
                filterCommonKeys();
                filterNoCommonKeys();
                refreshAdapters();
                // Writes keyIds to the store in its toString form, the same way every other change
                // in this class saves it.
                YaoShiBao.getDataStore().saveCommon(keyIds.toString(), YaoShiBao.getUserAccount());
            }
        });
    }

    /**
     * Appends the key's id to the end of keyIds and moves the first noCommonKeys entry with the
     * same id (or, for a group key, the same ids text) to the end of commonKeys, so both lists
     * keep the same order. When the filtered lists hold keys, the same move is made there; the
     * search is then redone, the adapters are refreshed after the delay and keyIds is saved.
     */
    public void addCommonKey(final KeyBean keyToCommon) {
        getProgressDialog().show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (keyToCommon.type != 5) {
                    keyIds.add(Double.valueOf(keyToCommon.id));
                } else {
                    keyIds.add(keyToCommon.ids.toString());
                }
                // 剪切到常用列表
                for (int i = 0; i < noCommonKeys.size(); i++) {
                    if (keyToCommon.type == 5) {
                        if (noCommonKeys.get(i).ids.toString().equals(keyToCommon.ids.toString())) {
                            KeyBean keyBean = noCommonKeys.get(i);
                            keyBean.isCommon = 1;
                            commonKeys.add(keyBean);
                            noCommonKeys.remove(i);
                            // Breaking right after the remove stops the loop before it walks the
                            // shifted list any further.
                            break;
                        }
                    } else {
                        if (noCommonKeys.get(i).id == keyToCommon.id) {
                            KeyBean keyBean = noCommonKeys.get(i);
                            keyBean.isCommon = 1;
                            commonKeys.add(keyBean);
                            noCommonKeys.remove(i);
                            break;
                        }
                    }
                }
                // filteredCommonKeys receives the same KeyBean object, which was already marked
                // common above.
                if (filteredNoCommonKeys.size() > 0) {
                    for (KeyBean suKeyBean : filteredNoCommonKeys
                    ) {
                        if (keyToCommon.type == 5) {
                            if (suKeyBean.ids.toString().equals(keyToCommon.ids.toString())) {
                                filteredCommonKeys.add(suKeyBean);
                                filteredNoCommonKeys.remove(suKeyBean);
                                // The remove inside the for-each is followed at once by break, so
                                // the iterator does not advance over the changed list.
                                break;
                            }
                        } else {
                            if (suKeyBean.id == keyToCommon.id) {
                                filteredCommonKeys.add(suKeyBean);
                                filteredNoCommonKeys.remove(suKeyBean);
                                break;
                            }
                        }
                    }
                }
                filterCommonKeys();
                filterNoCommonKeys();
                refreshAdapters();
                YaoShiBao.getDataStore().saveCommon(keyIds.toString(), YaoShiBao.getUserAccount());
            }
        });
    }

    /**
     * Moves the key's id and the key itself to index 0 of keyIds and commonKeys, then saves the
     * ids, all at once on the caller's thread. No adapter is notified here, and the filtered and
     * searched lists keep their order.
     */
    public void moveKeyToTop(KeyBean suKeyBean) {
        if (suKeyBean.type == 5) {
            // 删除位置
            keyIds.remove(suKeyBean.ids.toString());
            // 添加到顶部
            keyIds.add(0, suKeyBean.ids.toString());
        } else {
            keyIds.remove(Double.valueOf(suKeyBean.id));
            keyIds.add(0, Double.valueOf(suKeyBean.id));
        }
        commonKeys.remove(suKeyBean);
        commonKeys.add(0, suKeyBean);
        YaoShiBao.getDataStore().saveCommon(keyIds.toString(), YaoShiBao.getUserAccount());
    }

    /**
     * Handles the filter screen's reply to request code 1, and acts only on RESULT_FILTER, so
     * other result codes keep the current view. A null Intent, or a building of 全部, clears the
     * filter. Otherwise filterName is the building plus the unit (unless the unit is 全部); for
     * example, "B1" and "U2" with four matching keys give the title "B1U2(4)", and a new filtered
     * adapter is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == KeyFilterActivity.RESULT_FILTER) { //筛选钥匙界面有选择结果，而不是返回
                if (data == null) {
                    filterName = null;
                    titleText.setText(String.format(getString(R.string.find_keys), noCommonKeys.size() + commonKeys.size()));
                    buildNum = null;
                    unitNum = null;
                    keyRecyclerView.setAdapter(noCommonAdapter);
                    return;
                }
                // Any active search is reset, so the new filter is shown without a search applied.
                clearSearchText();
                buildNum = data.getStringExtra("buildSelected");
                unitNum = data.getStringExtra("unitSelected");
                filteredNoCommonKeys.clear();
                filteredCommonKeys.clear();
                if (!buildNum.equals("全部")) {
                    filterName = buildNum;
                    if (!unitNum.equals("全部")) {
                        filterName += unitNum;
                    }
                    loadFilteredKeys();
                    titleText.setText(filterName + "(" + (filteredNoCommonKeys.size() + filteredCommonKeys.size()) + ")");
                    filteredAdapter = new KeyAdapter(this, filteredCommonKeys, filteredNoCommonKeys);
                    keyRecyclerView.setAdapter(filteredAdapter);
                } else {
                    filterName = null;
                    titleText.setText(String.format(getString(R.string.find_keys), noCommonKeys.size() + commonKeys.size()));
                    buildNum = null;
                    unitNum = null;
                    keyRecyclerView.setAdapter(noCommonAdapter);
                }
            }
        }
    }

    /**
     * Sets the layout before calling super.onCreate. It shows the spinner and a title with no
     * count until reloadKeys runs, and registers the receiver that onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        UiUtils.setStatusBarStyle(this.getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);
        setContentView(R.layout.activity_mykey);
        super.onCreate(savedInstanceState);

        keyRecyclerView = (RecyclerView) findViewById(R.id.rv_Keys);
        progressBar = (ProgressBar) findViewById(R.id.pb_mykey);
        progressBar.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title).findViewById(R.id.tv_title)).setText(getString(R.string.find_keys_noCount));
        handler = new Handler();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_VISITOR_KEY_SENT);
        registerReceiver(visitorKeySentReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(visitorKeySentReceiver);
    }

    /**
     * Page-end here and page-start in onResume are recorded under the same page name, so they pair
     * up across each pause and resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataTracker.getInstance().onPageEnd(this, getString(R.string.talkingData_pageName_keys));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataTracker.getInstance().onPageStart(this, getString(R.string.talkingData_pageName_keys));
    }

    /**
     * The first start posts reloadKeys 200 ms later on the handler. firstStart keeps later starts
     * from loading the keys again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (firstStart) { // 首次启动时延迟加载钥匙数据
            handler.postDelayed(KeysActivity.this::reloadKeys, 200L);
            firstStart = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 返回根布局
     *
     * @return 根布局
     */
    @Override
    public callback.ChildClickableControl createKeyConfig() {
        // The layout is looked up once and cached. The ClickableConstraintLayout is returned to
        // the base class as its ChildClickableControl.
        if (rootLayout == null) {
            rootLayout = (ClickableConstraintLayout) findViewById(R.id.col_keys_root);
        }
        return rootLayout;
    }


    /**
     * Each adapter is checked for null because the broadcast can arrive before initData or a
     * filter result has created it.
     */
    final BroadcastReceiver visitorKeySentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ACTION_VISITOR_KEY_SENT)){
                if(noCommonAdapter != null){
                    noCommonAdapter.notifyDataSetChanged();
                }
                if(filteredAdapter != null){
                    filteredAdapter.notifyDataSetChanged();
                }
                if(searchResultCommonAdapter != null){
                    searchResultCommonAdapter.notifyDataSetChanged();
                }
            }
        }

    };

}
