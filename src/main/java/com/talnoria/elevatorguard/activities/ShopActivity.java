/*
 * Hosts the shop as three fragments (buy, cart and purchase records) in a pager that cannot be
 * swiped, switched only by the bottom radio tabs, which also set the title. The cart is the shared
 * list from YaoShiBao.getShopList(). On each resume it is loaded from the database if empty, and
 * it is saved back on stop or after checked items are removed, both on background threads and
 * keyed by the current device code. WeChat payment requests raised through PayDialog are sent
 * through an IWXAPI instance registered in onCreate.
 */
package com.talnoria.elevatorguard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.adapter.ShopCartPagerAdapter;
import com.talnoria.elevatorguard.bean.ShopKey;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.fragment.shopcart.BuyFragment;
import com.talnoria.elevatorguard.fragment.shopcart.CartFragment;
import com.talnoria.elevatorguard.fragment.shopcart.ShopBaseFragment;
import com.talnoria.elevatorguard.fragment.shopcart.ShopRecordFragment;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.widget.NoScrollViewPager;
import com.talnoria.elevatorguard.widget.PayDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShopActivity extends AppCompatActivity implements PayDialog.PayResultCallback {

    private RadioGroup tabGroup;
    private RadioButton buyRadio;
    private NoScrollViewPager viewPager;
    private ShopCartPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Fixed order: index 0 buy, 1 cart, 2 records. selectTab and onActivityResult depend on these
     * positions.
     */
    private ArrayList<ShopBaseFragment> fragments;

    private SharedPreferences prefs;
    private String userId;
    private String deviceCode;
    private ImageView backButton;
    private TextView titleView;

    private ArrayList<Integer> tabIds;

    private long createTime;
    /**
     * Used as the log tag for the start-up timing in onStart.
     */
    String className = getClass().getSimpleName();

    private androidx.viewpager.widget.ViewPager.OnPageChangeListener pageListener;
    private IWXAPI wxApi;

    public ShopActivity() {
    }

    /**
     * Must run before setTabAndPager, which builds the adapter and page limit from this list.
     */
    private void initFragments() {
        fragments = new ArrayList<ShopBaseFragment>();
        fragments.add(new BuyFragment());
        fragments.add(new CartFragment());
        fragments.add(new ShopRecordFragment());
    }

    private void initTitleBar() {
        View titleView1 = findViewById(R.id.shop_title);
        backButton = (ImageView) titleView1.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) titleView1.findViewById(R.id.tv_title);
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置tab及界面切换，预读页面
     */
    private void setTabAndPager() {
        // Swiping is disabled, so pages change only through selectTab.
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        viewPager.setScrollable(false);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new ShopCartPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three fragments the limit is 2, so every page stays created while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        tabIds = new ArrayList<Integer>();

        // 设置tab的切换
        tabGroup.setOnCheckedChangeListener(
                (radioGroup, viewId) -> {
                    selectTab(radioGroup, viewId);
                }
        );
        // Checking the buy tab after the listener is installed fires selectTab, which shows page 0
        // and sets its title. This needs titleView from initTitleBar to exist already.
        buyRadio.setChecked(true);

    }

    /**
     * Maps a radio button id to its page index and copies that fragment's title into the title
     * bar; unknown ids change nothing.
     */
    private void selectTab(RadioGroup radioGroup, int viewId) {
        switch (viewId) {
            case R.id.rb_buy:
                viewPager.setCurrentItem(0);
                titleView.setText(fragments.get(0).getTitle());
                break;
            case R.id.rb_shopcart:
                viewPager.setCurrentItem(1);
                titleView.setText(fragments.get(1).getTitle());
                break;
            case R.id.rb_record:
                viewPager.setCurrentItem(2);
                titleView.setText(fragments.get(2).getTitle());
                break;
            default:
                break;
        }
    }

    // 购物车为空时从本地读取购物数据
    private void syncShopList() {
        // Runs off the main thread and adds entries directly into the shared cart list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ShopKey> shopList = YaoShiBao.getShopList();
                // Only an empty in-memory cart is filled from the database, so items already in
                // memory are never overwritten or duplicated.
                if (shopList.size() <= 0) {
                    String datas = YaoShiBao.getDbHelper()
                            .readShopCartDatas(deviceCode);
                    // Stored values "" and "[]" both mean an empty cart, so parsing is skipped. On
                    // a JSONException, entries parsed before the bad one stay in the list.
                    if (!datas.equals("") && !datas.equals("[]")) {
                        try {
                            JSONArray json1 = new JSONArray(datas);
                            for (int i = 0; i < json1.length(); i++) {
                                ShopKey key = new ShopKey(
                                        json1.getJSONObject(i));
                                shopList.add(key);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On finger-up, a touch outside the focused text field hides the keyboard, and the event
        // is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (CommonUtil.isTouchOutsideEditText(ev, v)) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to the activity's own onTouchEvent
        // when nothing consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    // 发起微信支付请求
    @Override
    public void sendPayRequest(PayReq req) {
        // sendReq returns whether the request was handed to WeChat, not whether payment succeeded;
        // the result is only logged.
        boolean isSend = wxApi.sendReq(req);
        Logger.debug(ShopActivity.class.toString(), "sendReq = " + isSend);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        // Results are forwarded only to the buy fragment at index 0.
        fragments.get(0).onActivityResult(i, j, intent);

    }

    @Override
    protected void onCreate(Bundle arg0) {
        // Clearing the window background before setContentView leaves drawing to the layout.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(arg0);
        createTime = System.currentTimeMillis();
        setContentView(R.layout.activity_shop);
        // Created here, not in the constructor: the SDK needs the attached context.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Read once here; the cart load and save use deviceCode, captured at creation.
        prefs = getSharedPreferences("user1", Context.MODE_PRIVATE);
        userId = AppPrefs.getUserPhone();
        deviceCode = YaoShiBao.getCurrentDeviceCode();
        // Order matters: the title bar, fragments, tab group and buy radio must all exist before
        // setTabAndPager uses them.
        initTitleBar();
        initFragments();
        tabGroup = (RadioGroup) findViewById(R.id.include_bottom);
        buyRadio = (RadioButton) tabGroup.findViewById(R.id.rb_buy);
        setTabAndPager();

    }

    @Override
    protected void onResume() {
        Intent intent = getIntent();
        boolean isJump = intent.getBooleanExtra("isJump", false);
        // With isJump set, the tab id in "jump" is checked, defaulting to the buy tab. Because the
        // launch intent is kept, every later resume re-selects that same tab.
        int jump = intent.getIntExtra("jump", R.id.rb_buy);
        if (isJump) {
            tabGroup.check(jump);
        }
        // Starts the cart load on each resume; it does nothing when the list already has items.
        syncShopList();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the milliseconds from onCreate to onStart.
        long endTime = System.currentTimeMillis();
        Logger.debug(className, className + ":" + (endTime - createTime));
    }

    @Override
    protected void onStop() {
        // Saving before the activity stops persists cart changes made while it was visible.
        saveShopList();
        super.onStop();
    }

    /**
     * Removes every cart item marked isDeleteChecked, then persists the shortened list.
     */
    public void removeCheckedItems() {
        List<ShopKey> shopList = YaoShiBao.getShopList();
        Iterator<ShopKey> it = shopList.iterator();
        // Removal goes through the iterator, so the list can shrink during the walk without a
        // ConcurrentModificationException.
        while (it.hasNext()) {
            ShopKey key = it.next();
            if (key.isDeleteChecked) {
                it.remove();
            }
        }
        saveShopList();
    }

    /**
     * 保存购物车数据
     */
    public void saveShopList() {

        // The write runs on a new thread, so several saves can overlap; each stores the list as it
        // is when its thread runs.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<ShopKey> shopList = YaoShiBao.getShopList();
                if (shopList.size() != -1) {
                    try {
                        // The list's string form is parsed as a JSON array and stored for
                        // deviceCode. If the parse fails, the error is only logged and nothing is
                        // saved.
                        JSONArray json1 = new JSONArray(
                                shopList.toString());
                        Logger.debug(ShopActivity.class.toString(),
                                json1.toString());
                        YaoShiBao.getDbHelper().saveShopCartDatas(
                                json1.toString(), deviceCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
