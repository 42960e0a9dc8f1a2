/*
 * Shows the signed-in user's banks in a three-column grid with pull-to-refresh, and opens the
 * right screen when one is tapped. At creation the grid gets an empty adapter, then a bank-list
 * request runs through ApiClient. Its reply is parsed into a UserBank, kept in a field and used to
 * rebuild the adapter. Before each load, and when the server answers "-520", the default community
 * is re-requested if none is set. An item tap opens the bank's link in an external viewer or
 * WebActivity, or, with no link, picks a screen by the bank's abbreviation.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.adapter.BankAdapter;
import com.talnoria.elevatorguard.bean.userbank.DefaultBank;
import com.talnoria.elevatorguard.bean.userbank.UserBank;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.fragment.main.activity.CcbActivity;
import com.talnoria.elevatorguard.help.AdDisplayChecker;

/**
 * 银行列表
 */
public class BankListFragment extends Fragment {

    private View rootView;
    private GridView bankGrid;
    private Activity activity;
    private BankAdapter bankAdapter;
    /**
     * Last parsed bank list, replaced on every successful load; the item click handler ignores
     * taps while it is still null.
     */
    private UserBank userBank;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Replaces the grid's adapter with a new one built from the given data; it is called with null
     * at view creation so the grid has an adapter before any reply arrives.
     */
    private void showBanks(UserBank userBank) {
        String partyBranch = getString(R.string.residents_PartyBranch);//支部
        String residentsCommittees = getString(R.string.residents_ResidentsCommittees);//居委会
        String ownersCommittee = getString(R.string.residents_OwnersCommittee);//业委会
        String projectPhone = getString(R.string.find_project_phone);//物业电话
        String msgLink = getString(R.string.find_msg_board);//留言板链接

        bankAdapter = new BankAdapter(userBank);
        bankGrid.setAdapter(bankAdapter);
    }

    /**
     * 设置刷新控件
     */
    private void setupRefresh(View rootView) {
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout_wallet);

        // The spinner scales in and rests between 60 and 120 pixels from the top of the layout.
        mRefreshLayout.setProgressViewOffset(true, 60, 120); // 设置向下拉多少开始刷新有效
        mRefreshLayout.setColorSchemeResources(R.color.unit_key, R.color.visitor_key, R.color.owner_key, R.color.project_key);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull checks the default community first, then reloads the bank list.
                refreshIfNeeded();
                loadBankList();
                // The spinner is always hidden after 4 seconds, in case no reply comes back.
                YaoShiBao.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 4000);
            }
        });
    }


    /**
     * Reacts only to the exact string "change": ad show flags are reset and the default community
     * is checked again, which requests it once more if it is still unset.
     */
    private void handleChangeEvent(String event) {
        if (event == null) {
            return;
        }
        if (event.equals("change")) {
            AdDisplayChecker.resetShowFlags();
            refreshIfNeeded();
        }
    }

    /**
     * Requests the default community only while YaoShiBao holds none; the reply goes to
     * handleChangeEvent.
     */
    private void refreshIfNeeded() {
        if (YaoShiBao.getDefaultCommunity() == null) {
            ApiClient.requestDefaultCommunity(activity, data -> handleChangeEvent(data));
        }
    }

    private void loadBankList() {
        ApiClient.requestUserBank(activity, new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String data) {
                // The spinner is hidden on every reply, including null and "-520", before any
                // other check.
                mRefreshLayout.setRefreshing(false);
                if (data != null) {
                    // This reply is not parsed; it only triggers the default-community check, and
                    // the grid keeps its current data.
                    if(data.equals("-520")){
                        refreshIfNeeded();
                        return;
                    }
                    Logger.debug(BankListFragment.class.getSimpleName(), "data:" + data);

                    // Stored in the field before showBanks so later item clicks index into the
                    // same list the adapter shows.
                    userBank = GsonUtils.fromJson(data, UserBank.class);
                    showBanks(userBank);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept before the first request because every ApiClient call and the back handler use this
        // reference.
        activity = getActivity();

        refreshIfNeeded();
        loadBankList();
        UiUtils.initTitleBar(rootView.findViewById(R.id.title), getString(R.string.wallet), true, false, null, new outerClick(), null);
    }

    /**
     * Title bar back handler; it finishes the whole host activity, not just this fragment.
     */
    private class outerClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_residentscommittee, null);
        bankGrid = (GridView) rootView.findViewById(R.id.gv_residentsCommittees);
        // 设置竖直方向的间距
        bankGrid.setVerticalSpacing(UiUtils.dpToPixels(5f));
        bankGrid.setHorizontalSpacing(UiUtils.dpToPixels(0.8f));
        // 设置条目的列数
        bankGrid.setNumColumns(3);
        setupRefresh(rootView);
        // An empty adapter at first; loadBankList replaces it once data arrives.
        showBanks(null);

        bankGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before the first successful load do nothing.
                if(userBank!=null) {
                    // The position is used directly as an index into the default bank list, so the
                    // adapter must list banks in that same order.
                    DefaultBank db = (DefaultBank) userBank.getDefault_bank().get(position);

                    if(db.getLink()!=null && !db.getLink().equals("")) {
                        String url = db.getLink();
                        Uri uri = Uri.parse(url);
                        // Links on this one host open through ACTION_VIEW in an outside app; every
                        // other non-empty link opens in WebActivity with the URL passed as the
                        // "url" extra.
                        if (url.startsWith("http://weidian.com") || url.startsWith("https://weidian.com")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            intent.putExtra("url", uri.toString());
                            startActivity(intent);
                        }
                    } else {
                        // With no link, only the abbreviation "CCB" has a screen; any other value
                        // shows a long toast asking the user to update.
                        switch (db.getAbbreviation()) {
                            case "CCB":
                                activity.startActivity(new Intent(activity,CcbActivity.class));
                                break;
                            default:
                                UiUtils.showToastOnUiThreadWithDuration("本版本暂不支持，请更新新版", Toast.LENGTH_LONG);
                                break;
                        }
                    }

                }
            }
        });
        return rootView;
    }
}
