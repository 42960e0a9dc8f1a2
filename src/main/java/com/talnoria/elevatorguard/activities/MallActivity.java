/*
 * Shows a pull-to-refresh list of promotional image tiles loaded for the stored user's phone.
 * loadPages posts the encrypted phone to the secondaryPages endpoint, decrypts the reply into
 * MallBean with Gson and, on code 100, replaces the shared pages list. The adapter is attached on
 * the first success and only notified after later ones. PagesAdapter reads that same field for
 * every row; tapping a tile opens its link and reports the click to the clickthrough endpoint. A
 * fixed footer opens another page in WebActivity.
 */
package com.talnoria.elevatorguard.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.MallBean;
import com.talnoria.elevatorguard.bean.Pages;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MallActivity extends Activity{

    private ListView listView;
    private PagesAdapter adapter;
    /**
     * Null until the first successful load; the adapter is attached only after this is set, so
     * getCount is never called while it is null.
     */
    private List<Pages> pages;
    private SwipeRefreshLayout refreshLayout;
    private ImageView ivBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);

        setContentView(R.layout.activity_mall);

        initTitleBar();
        listView=(ListView)findViewById(R.id.lv_mall);
        View footView=View.inflate(this,R.layout.footview_mall,null);
        // Added before any adapter is set, which older platform versions require for ListView
        // footers.
        listView.addFooterView(footView);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MallActivity.this,WebActivity.class);
                intent.putExtra("url", "https://s.wcd.im/v/30moeZ35/");
                startActivity(intent);
            }
        });
        adapter=new PagesAdapter();
        refreshLayout = findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(
                R.color.unit_key,
                R.color.visitor_key,
                R.color.owner_key,
                R.color.project_key);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPages(AppPrefs.getUserPhone());
            }
        });
        // setRefreshing does not fire onRefresh, so the spinner is shown by hand and the first
        // load is started directly below.
        refreshLayout.setRefreshing(true);

        loadPages(AppPrefs.getUserPhone());

    }

    private void initTitleBar() {
        findViewById(R.id.title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MallActivity.this.finish();
            }
        });

        Intent intent = getIntent();

        // Title comes from the "mall_title" extra and falls back to a fixed default when the extra
        // is missing.
        String title_str = intent.getStringExtra("mall_title");
        if(title_str==null){
            title_str = "商城特惠";
        }
        ((TextView)findViewById(R.id.tv_title)).setText(title_str);
    }

    class PagesAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object getItem(int i) {
            return pages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, final ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no view is recycled and keeps the ImageView in a holder
            // stored as the tag, so reused rows skip findViewById.
            if(v==null){
                v=View.inflate(parent.getContext(), R.layout.item_mall,null);
                holder=new ViewHolder();
                holder.ivItem=(ImageView)v.findViewById(R.id.iv_mall_item);
                v.setTag(holder);
            }
            else{
                holder=(ViewHolder)v.getTag();
            }
            // The image is loaded on every bind, recycled rows included, with mall_loading as the
            // placeholder.
            UiUtils.loadContextImage(parent.getContext(), R.mipmap.mall_loading, pages.get(i).getImage(),
                    holder.ivItem, null);
            // Link and id are captured per bind and a new listener is set each time, so a recycled
            // view always acts for its current row.
            final String link=pages.get(i).getLink();
            final String adId = String.valueOf(pages.get(i).getId());
            holder.ivItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(link != null) {
                        // Links on a fixed shop domain, over http or https, open externally
                        // through ACTION_VIEW; every other link opens inside WebActivity.
                        if(link.startsWith("http://weidian.com") || link.startsWith("https://weidian.com")){
                            Uri uri = Uri.parse(link);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MallActivity.this, WebActivity.class);
                            intent.putExtra("url", link);
                            startActivity(intent);
                        }

                        // The click report is sent after navigation starts, and its result is only
                        // logged, never checked.
                        final String requestUrl = ApiConstants.MAIN_HOST + "clickthrough";
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", AppPrefs.getUserPhone());
                        params.put("ad_id", adId);

                        // Click time in the device's local time zone, formatted as year-month-day
                        // hour:minute:second.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        String str = formatter.format(curDate);
                        params.put("click_time", str);

                        params = CommonUtil.wrapEncryptedData(params);

                        ApiClient.postClickThrough(MallActivity.this, requestUrl, new JSONObject(params).toString(), new ApiClient.ResponseCallback() {
                            @Override
                            public void onResult(String result) {
                                Logger.debug("上传广告:", adId);
                            }
                        });
                    } else {
                        // A tile without a link only shows this toast; nothing is opened or
                        // reported.
                        UiUtils.showToastOnUiThreadWithDuration("商店链接异常", Toast.LENGTH_SHORT);
                    }
                }
            });
            return v;
        }


        class ViewHolder{
            ImageView ivItem;
        }
    }

    /**
     * 加载商城页面数据
     */
    private void loadPages(final String mobile) {
        // When offline, shows a toast and stops any spinner without sending a request, so the
        // current list stays unchanged.
        if(!ApiClient.isNetworkAvailable(this)) {
            UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.checkNetworkConnection), Toast.LENGTH_SHORT);
            if(refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            return;
        }
        final String requestUrl = ApiConstants.MAIN_HOST + "secondaryPages";

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);

        params = CommonUtil.wrapEncryptedData(params);

        ApiClient.executeRequestWithDialog(this, requestUrl, new JSONObject(params).toString(), null, new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String result) {
                // The spinner stops before the result is checked; an empty result is dropped
                // silently.
                refreshLayout.setRefreshing(false);
                if(!"".equals(result)) {
                    String temp = CommonUtil.decrypt(result);
                    MallBean mallBean= new Gson().fromJson(temp, MallBean.class);
                    // A non-100 code shows the server msg and keeps the previous pages.
                    if(mallBean.getCode()!=100){
                        UiUtils.showToastOnUiThreadWithDuration(mallBean.getMsg(), Toast.LENGTH_SHORT);
                    }
                    else{
                        pages=mallBean.getPages();
                        // The first success attaches the adapter; later refreshes only notify it,
                        // since the adapter reads the replaced field directly.
                        if(listView.getAdapter()==null){
                            listView.setAdapter(adapter);
                        }
                        else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

}
