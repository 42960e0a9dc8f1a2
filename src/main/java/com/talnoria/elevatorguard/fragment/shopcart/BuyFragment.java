/*
 * Lets the user pick an elevator through five tabbed selector pages (city, project, building,
 * unit, then a floor grid) and buy a key for it. Each page is a StateLayout wrapping a list or
 * grid fed by populateList, which requestList calls after it decrypts a server response and routes
 * it by endpoint name. Elevators can also be jumped to directly: by a typed or scanned lift code,
 * or by a key_id passed in the launching Intent. Those paths go through handleLiftCode, which
 * fills every page and then simulates item clicks to select the lift's position. loadAllOrders
 * separately fetches and caches shop key data, storing a refreshed token and a version number in
 * prefs.
 */
package com.talnoria.elevatorguard.fragment.shopcart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ShopActivity;
import com.talnoria.elevatorguard.adapter.SelectorPagerAdapter;
import com.talnoria.elevatorguard.adapter.ZoneListAdapter;
import com.talnoria.elevatorguard.bean.ShopKey;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.CryptoUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.google.zxing.activity.CaptureActivity;
import com.talnoria.elevatorguard.widget.CommonDialog;
import com.talnoria.elevatorguard.widget.NoScrollViewPager;
import com.talnoria.elevatorguard.widget.PagerSlidingTabStrip;
import com.talnoria.elevatorguard.widget.ShopBuyDialog;
import com.talnoria.elevatorguard.widget.StateLayout;
import com.talnoria.elevatorguard.widget.UpClickListView;
import com.talnoria.elevatorguard.widget.dialog.ShadeDialog;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyFragment extends ShopBaseFragment implements
        SelectorPagerAdapter.SelectorCallback, permission.PermissionRequestCallback {
    public static final String CITY_LIFT = "city_lift";
    public static final String PROJECT_LIFT = "project_lift";
    public static final String BUILD_LIFT = "build_lift";
    public static final String UNIT_LIFT = "unit_lift";
    public static final String LIFT_LIFT = "lift_lift";

    /**
     * Holds the five selector pages in tab order; indexes 0 to 3 hold list views and index 4 holds
     * the floor grid, and every other method addresses pages by these indexes.
     */
    private ArrayList<StateLayout> pageLayouts = new ArrayList<>();
    private SelectorPagerAdapter adapter;
    private EditText liftSearchEdit;

    /**
     * The loading overlay shown only while a lift_code search is pending; it is dismissed and
     * nulled in the response callback or on the no-network path.
     */
    private ShadeDialog loadingDialog;

    private NoScrollViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private TextView searchText;
    private ImageView scanButton;
    /**
     * Created lazily on the first scan tap without camera access, then reused, so
     * onRequestPermissionsResult can forward results to the same instance.
     */
    private permission.PermissionRequester cameraPermissionHelper;


    @Override
    public int getRequestCode() {
        return 23782971;
    }

    /**
     * Opens the QR scanner; the scanned text comes back through onActivityResult.
     */
    private void startScan() {
        Intent i = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(i, 1);
    }

    @Override
    public CharSequence getTitle() {
        return YaoShiBao.getInstance().getString(R.string.buy_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_buy;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds all five pages before any data arrives, each with an empty ZoneListAdapter that
     * populateList later fills by page index.
     */
    @Override
    public void initData() {
        for (int i = 0; i < 5; i++) {
            StateLayout stateLayout = (StateLayout) View.inflate(getActivity(), R.layout.state_layout, null);
            // Pages 0 to 3 are scrolling lists; page 4, the floors, is a four-column grid.
            if (i != 4) {
                UpClickListView listView = (UpClickListView) View.inflate(getActivity(),
                        R.layout.item_fragment_buy_viewpager, null);
                listView.setAdapter(new ZoneListAdapter(null, R.layout.item_fragment_buy_viewpager_listview));
                listView.setClickable(true);
                stateLayout.setContentView(listView);
                pageLayouts.add(stateLayout);
            } else {
                GridView gridView = (GridView) View.inflate(getContext(), R.layout.gridview, null);
                gridView.setVerticalSpacing(UiUtils.dpToPixels(5f));
                gridView.setHorizontalSpacing(UiUtils.dpToPixels(0.8f));
                gridView.setClickable(true);
                gridView.setNumColumns(4);
                gridView.setBackgroundColor(Color.TRANSPARENT);
                gridView.setAdapter(new ZoneListAdapter(null, R.layout.item_fragment_buy_viewpager_gridview));
                stateLayout.setContentView(gridView);
                pageLayouts.add(stateLayout);
            }
        }
        // Falls back to the app's current token when the inherited token field is not yet set.
        if (token == null) token = YaoShiBao.getCurrentToken();
        adapter = new SelectorPagerAdapter(this, pageLayouts, tabStrip);
        viewPager.setAdapter(adapter);
        // A limit of size minus one (4) keeps every page alive, so content views stay attached
        // when populateList or the simulated clicks touch a page that is not on screen.
        viewPager.setOffscreenPageLimit(pageLayouts.size() - 1);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColors(0xFFDD4B39, Color.BLACK);
        tabStrip.setTabBackgroundColors(0x66DD4B39, Color.TRANSPARENT);
        tabStrip.setIndicatorColorResource(R.color.common_btn_red);
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setDividerColorResource(android.R.color.transparent);
        // With a non-empty key_id extra the fragment asks key_lift to locate that key's elevator;
        // otherwise it starts from the top-level city list.
        String key_id = getActivity().getIntent().getStringExtra("key_id");
        if (key_id != null && !key_id.equals("")) {
            Map<String, String> params = new HashMap<>();
            params.put("key_id", key_id);
            requestList("key_lift", params);
        } else requestList("city_list", null);
    }

    @Override
    public void afterViewCreated() {
        // The cursor is visible only while the box has focus, matching initView and onStart, which
        // hide it.
        liftSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((EditText) v).setCursorVisible(hasFocus);
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the camera is usable the scanner opens at once; otherwise the permission
                // flow runs and ends in onPermissionGranted or onPermissionDenied.
                if (CommonUtil.isCameraAvailable()) {
                    startScan();
                } else {
                    if (cameraPermissionHelper == null) {
                        cameraPermissionHelper =
                                new permission.PermissionRequester(activity, BuyFragment.this);
                    }
                    cameraPermissionHelper.requestPermissions();
                }
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search runs only after checkLiftCode accepts the input and has shown no error
                // toast.
                if (checkLiftCode()) {
                    // Any earlier overlay is closed first, so loadingDialog only ever refers to
                    // the one on screen and handleLiftCode can dismiss it.
                    dismissLoadingDialog();
                    loadingDialog = new ShadeDialog(getActivity());
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put("lift_code", liftSearchEdit.getText().toString());
                    requestList("lift_code", params);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.pager);
        // Swiping is turned off, so pages change only when the tab strip or the adapter switches
        // them.
        viewPager.setScrollable(false);
        searchText = (TextView) view.findViewById(R.id.tv_buy_search);
        searchText.setClickable(true);
        liftSearchEdit = (EditText) view.findViewById(R.id.et_lift_search);
        liftSearchEdit.setCursorVisible(false);
        scanButton = (ImageView) view.findViewById(R.id.iv_scan_one_scan);
        scanButton.setClickable(true);
    }

    /**
     * Accepts only digit strings whose value lies strictly between 10010000 and 1000000000, so 8-
     * or 9-digit codes from 10010001 to 999999999 pass.
     */
    private boolean checkLiftCode() {
        String code = liftSearchEdit.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            if (TextUtils.isDigitsOnly(code)) {
                long codeInt;
                try {
                    // A digit string too long for a long throws here and becomes -1, which the
                    // range check then rejects.
                    codeInt = Long.parseLong(code);
                } catch (NumberFormatException e) {
                    codeInt = -1;
                }
                // For example "12345678" passes, "10010000" fails the lower bound, and
                // "1234567890" fails the upper bound.
                if (codeInt > 1_0010_000 && codeInt < 10_0000_0000) {
                    return true;
                } else {
                    UiUtils.showToastOnUiThreadWithDuration("电梯编号错误", Toast.LENGTH_SHORT);
                }
            } else {
                UiUtils.showToastOnUiThreadWithDuration("请输入正确电梯编号，为8~9位纯数字", Toast.LENGTH_SHORT);
            }
        } else {
            UiUtils.showToastOnUiThreadWithDuration("请输入电梯编号", Toast.LENGTH_SHORT);
        }
        return false;
    }


    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Selects the elevator as a lift_code search would, then also clicks the floor named in
     * floor_name.
     */
    private void handleKeyLift(JSONObject json) {
        handleLiftCode(json);
        // Reads the floors handleLiftCode just stored on the adapter, in server order.
        JSONArray data = adapter.floors;
        try {
            String ret = json.getString("floor_name");
            int position = -1;
            for (int i = 0; i < data.length(); i++) {
                if (ret.equals(data.getString(i))) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                GridView gridView = (GridView) pageLayouts.get(4).getContentView();
                // The grid lists floors in reverse, so server index p sits at grid position
                // length-1-p; with floors ["1","2","3"] and floor_name "2", p is 1 and the click
                // lands on position 1, while floor "1" (p 0) lands on position 2.
                gridView.performItemClick(gridView.getChildAt(data.length() - 1 - position),
                        data.length() - 1 - position, -1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleLiftCode(JSONObject obj) {
        // Closes the search overlay before parsing, so it goes away whether or not the lift is
        // found.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // These are the lift's own city, project, building and unit values, which are looked up in
        // the full lists sent in the same response.
        String[] data = new String[4];
        try {
            data[0] = obj.getString("city");
            data[1] = obj.getString("project_name");
            data[2] = obj.getString("build_num");
            data[3] = obj.getString("unit_num");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        int[] selectedIndex = new int[4];
        // Finds each level's index in turn and stops at the first level whose value is absent,
        // showing a not-found toast; lists are filled only when all four match.
        try {
            JSONArray cities = obj.getJSONArray("citys");
            int position = -1;
            for (int i = 0; i < cities.length(); i++) {
                if (cities.getString(i).equals(data[0])) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                selectedIndex[0] = position;
                JSONArray projects = obj.getJSONArray("projects");
                position = -1;
                for (int i = 0; i < projects.length(); i++) {
                    if (projects.getString(i).equals(data[1])) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    selectedIndex[1] = position;
                    JSONArray builds = obj.getJSONArray("builds");
                    position = -1;
                    for (int i = 0; i < builds.length(); i++) {
                        if (builds.getString(i).equals(data[2])) {
                            position = i;
                            break;
                        }
                    }
                    if (position != -1) {
                        selectedIndex[2] = position;
                        JSONArray units = obj.getJSONArray("units");
                        position = -1;
                        for (int i = 0; i < units.length(); i++) {
                            if (units.getString(i).equals(data[3])) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            selectedIndex[3] = position;
                            // All five lists are filled before any click, so each simulated click
                            // below finds its items present.
                            populateList(0, cities);
                            populateList(1, projects);
                            populateList(2, builds);
                            populateList(3, units);
                            // Price, floors and lift id are kept on the adapter, where the
                            // floor_list branch of requestList also stores them.
                            adapter.prices = obj.getJSONArray("price");
                            adapter.floors = obj.getJSONArray("floor_num");
                            adapter.liftId = obj.getInt("id");
                            populateList(4, adapter.floors);
                            // Simulates a tap on the matched item in each of the first four pages,
                            // in level order, as if the user had chosen city, project, building
                            // and unit by hand.
                            for (int i = 0; i < 4; i++) {
                                AbsListView lv = (AbsListView) pageLayouts.get(i).getContentView();
                                lv.performItemClick(lv.getChildAt(selectedIndex[i]), selectedIndex[i], -1);
                            }
                        } else {
                            UiUtils.showToastOnUiThreadWithDuration("未找到电梯", Toast.LENGTH_SHORT);
                        }
                    } else {
                        UiUtils.showToastOnUiThreadWithDuration("未找到电梯", Toast.LENGTH_SHORT);
                    }
                } else {
                    UiUtils.showToastOnUiThreadWithDuration("未找到电梯", Toast.LENGTH_SHORT);
                }
            } else {
                UiUtils.showToastOnUiThreadWithDuration("未找到电梯", Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            UiUtils.showToastOnUiThreadWithDuration("商城数据错误", Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    /**
     * Copies the JSON strings into an array on the calling thread, then hands them to the page's
     * adapter on the UI thread and switches that page from its loading or fail state to content.
     */
    private void populateList(int index, JSONArray items) {
        final String[] names = new String[items.length()];
        for (int i = 0; i < items.length(); i++) {
            try {
                if (index != 4) {
                    // An element that cannot be read as a string is logged and leaves a null in
                    // its slot.
                    names[i] = items.getString(i);
                } else {
                    // floors are shown in reverse order
                    names[items.length() - 1 - i] = items.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local so the Runnable can use it.
        final int tab = index;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZoneListAdapter adapter = (ZoneListAdapter) ((AbsListView)
                        pageLayouts.get(tab).getContentView()).getAdapter();
                adapter.setZones(names);
                pageLayouts.get(tab).showContent();
            }
        });
    }

    /**
     * Creates a fresh adapter over the same five page layouts and rebinds the pager and tab strip;
     * prices, floors and liftId stored on the old adapter are no longer reached through the
     * adapter field.
     */
    public void setupViewPager(JSONObject obj) {
        adapter = new SelectorPagerAdapter(this, pageLayouts,tabStrip);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(pageLayouts.size() - 1);
        tabStrip.setViewPager(viewPager);
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setDividerColorResource(android.R.color.transparent);
    }

    @Override
    public <T> void requestList(final String mURL, Map<String, T> params) {
        if (!ApiClient.isNetworkAvailable(activity)) {
            UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.checkNetworkConnection),
                    Toast.LENGTH_SHORT);
            // Without this the search overlay would stay open, because no callback will run.
            if ("lift_code".equals(mURL)) dismissLoadingDialog();
            return;
        }

        // Null params send an empty JSON object; otherwise the params are wrapped by CommonUtil's
        // encryption before being turned into JSON.
        Map data = params == null ? new HashMap() : CommonUtil.wrapEncryptedData(params);
        JSONObject obj = new JSONObject(data);
        ApiClient.executeRequestWithDialog(activity, ApiConstants.MAIN_HOST + mURL, obj.toString(), null,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onResult(String result) {
                        int errorIndex = -1;
                        // The search overlay is closed first, whatever the response turns out to
                        // be.
                        if ("lift_code".equals(mURL)) dismissLoadingDialog();
                        // With a null result, only the city page is marked failed, whichever
                        // endpoint was called.
                        if (result == null) {
                            UiUtils.showToastOnUiThreadWithDuration(getString(R.string.serverError), Toast.LENGTH_SHORT);
                            ((StateLayout) pageLayouts.get(0)).showFail();
                            return;
                        }
                        // An empty result is dropped silently: no toast and no page change.
                        if ("".equals(result)) {
                            return;
                        }
                        String jsonStr = CommonUtil.decrypt(result);
                        try {
                            JSONObject obj = new JSONObject(jsonStr);
                            Logger.debug(BuyFragment.class.toString(), obj.toString());
                            // Code 100 is success; each list endpoint fills its own page, and
                            // floor_list also stores price, floors and lift id for the purchase
                            // flow.
                            if (obj.getInt("code") == 100) {
                                if ("city_list".equals(mURL)) {
                                    JSONArray list = obj.getJSONArray("citys");
                                    populateList(0, list);
                                } else if ("project_list".equals(mURL)) {
                                    JSONArray list = obj.getJSONArray("projects");
                                    populateList(1, list);
                                } else if ("build_list".equals(mURL)) {
                                    JSONArray list = obj.getJSONArray("builds");
                                    populateList(2, list);
                                } else if ("unit_list".equals(mURL)) {
                                    JSONArray list = obj.getJSONArray("units");
                                    populateList(3, list);
                                } else if ("floor_list".equals(mURL)) {
                                    adapter.prices = obj.getJSONArray("price");
                                    adapter.floors = obj.getJSONArray("floor_num");
                                    adapter.liftId = obj.getInt("id");
                                    populateList(4, adapter.floors);
                                } else if ("lift_code".equals(mURL)) {
                                    handleLiftCode(obj);
                                } else if ("key_lift".equals(mURL)) {
                                    handleKeyLift(obj);
                                }
                            } else if (obj.getInt("code") == 200) {
                                UiUtils.showToastOnUiThreadWithDuration(obj.getString("msg"), Toast.LENGTH_SHORT);
                                if ("city_list".equals(mURL)) {
                                    errorIndex = 0;
                                } else if ("project_list".equals(mURL)) {
                                    errorIndex = 1;
                                } else if ("build_list".equals(mURL)) {
                                    errorIndex = 2;
                                } else if ("unit_list".equals(mURL)) {
                                    errorIndex = 3;
                                } else if ("floor_list".equals(mURL)) {
                                    errorIndex = 4;
                                } else errorIndex = -1;

                                if (errorIndex != -1) {
                                    ((StateLayout) pageLayouts.get(errorIndex)).showFail();
                                }
                            } else {
                                UiUtils.showToastOnUiThreadWithDuration(obj.getString("msg"), Toast.LENGTH_SHORT);
                                if ("city_list".equals(mURL)) {
                                    errorIndex = 0;
                                } else if ("project_list".equals(mURL)) {
                                    errorIndex = 1;
                                } else if ("build_list".equals(mURL)) {
                                    errorIndex = 2;
                                } else if ("unit_list".equals(mURL)) {
                                    errorIndex = 3;
                                } else if ("floor_list".equals(mURL)) {
                                    errorIndex = 4;
                                } else errorIndex = -1;

                                if (errorIndex != -1) {
                                    ((StateLayout) pageLayouts.get(errorIndex)).showFail();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onPermissionGranted() {
        startScan();
    }

    @Override
    public void submitKey(ShopKey key, View btn) {
        Dialog buyKeyDialog = new ShopBuyDialog((ShopActivity) this.getActivity(), key);
        buyKeyDialog.setCancelable(true);
        buyKeyDialog.setCanceledOnTouchOutside(true);
        buyKeyDialog.show();
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public void onPermissionDenied() {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(R.string.ImportantPrompt);
        dialog.setContentText("由于您禁止钥匙宝使用相机，现在无法扫码，是否去开启相机权限?");
        dialog.setCancelable(false);
        dialog.setDismissVisible(true);
        dialog.setConfirmOption("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                permission.PermissionUtils.openPermissionSettings(activity);
            }
        });
        dialog.setCancelOption("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's own result code and RESULT_OK are both accepted; the scanned text goes
        // into the search box and a toast but is not submitted, so the user still taps search.
        if (resultCode == CaptureActivity.RESULT_SCAN || resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString(CaptureActivity.EXTRA_SCAN_RESULT);
            liftSearchEdit.setText(result);
            UiUtils.showToastOnUiThreadWithDuration(result, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results go to the permission helper first, which then calls onPermissionGranted or
        // onPermissionDenied.
        cameraPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        // Focus and cursor are cleared before super, so returning to the fragment does not leave
        // the search box looking active.
        liftSearchEdit.clearFocus();
        liftSearchEdit.setCursorVisible(false);
        super.onStart();
    }

    @Override
    public void loadAllOrders(final ShopActivity activity) {
        if (!ApiClient.isNetworkAvailable(this.activity)) {
            UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.checkNetworkConnection),
                    Toast.LENGTH_SHORT);
            return;
        }
        String url = ApiConstants.MAIN_HOST + "autogestionkey";
        Map<String, String> params = new HashMap<>();
        String mobile = AppPrefs.getUserPhone();
        params.put("mobile", mobile);
        // The request token is made from the stored phone number by the token manager.
        params.put("token", YaoShiBao.getTokenManager().generateToken(mobile));
        Map data = CommonUtil.wrapEncryptedData(params);
        JSONObject obj = new JSONObject(data);

        ApiClient.executeRequestWithDialog(activity, url, obj.toString(), null,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onResult(String result) {
                        if (result == null) {
                            UiUtils.showToastOnUiThreadWithDuration(getString(R.string.serverError), Toast.LENGTH_SHORT);
                            return;
                        }
                        if ("".equals(result)) {
                            return;
                        }
                        try {
                            CryptoUtils crypto = new CryptoUtils();
                            // This response is decrypted with CryptoUtils and a fixed key and IV,
                            // not with CommonUtil.decrypt as in requestList.
                            String decodedStr = crypto.decrypt(result, "YOUR_AES_KEY", "YOUR_AES_IV");
                            final JSONObject obj = new JSONObject(decodedStr);
                            // the token is left out of the log
                            JSONObject logged = new JSONObject(decodedStr);
                            logged.remove("token");
                            Logger.debug(BuyFragment.class.toString(), logged.toString());
                            String tokenNew = obj.getString("token");
                            // The refreshed token is stored whatever the response code, before the
                            // code is examined.
                            YaoShiBao.getDataStore().saveToken(tokenNew, token);
                            if (obj.getInt("code") == 100) {
                                // Cached data is replaced when the server version is newer than
                                // the stored one or when the stored shop key reads back empty; the
                                // default of -1 makes the first response with version 0 or above
                                // count as newer.
                                if (Integer.parseInt(obj.getString("version")) > prefs.getInt("shopkey_version", -1) ||
                                        YaoShiBao.getDataStore().readShopKey(token).equals("")) {
                                    YaoShiBao.getDataStore().saveShopKey(obj.toString(), token);
                                    // commit writes synchronously, so the version is saved before
                                    // the pager is rebuilt.
                                    prefs.edit()
                                            .putInt("shopkey_version",
                                                    Integer.parseInt(obj.getString("version")))
                                            .commit();
                                    // The pager rebuild touches views, so it is posted to the UI
                                    // thread from this callback.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setupViewPager(obj);
                                        }
                                    });
                                }
                            } else {
                                // For any code other than 100 nothing further happens beyond the
                                // token already being stored.
                                obj.getInt("code");
                            }
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (NoSuchPaddingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
