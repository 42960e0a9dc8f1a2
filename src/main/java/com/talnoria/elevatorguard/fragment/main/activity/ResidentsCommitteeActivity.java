/*
 * Shows a three-column grid of three committee entries and opens the matching web page in
 * WebActivity when one is tapped. onCreate styles the window and sets up the title bar with a back
 * action. It then sizes the grid and fills it through initData. Last, it attaches the click
 * handler, which maps a grid position to a page address.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.activities.base.ClickLogActivity;
import com.talnoria.elevatorguard.adapter.FindItemAdapter;
import com.talnoria.elevatorguard.bean.userbank.UserBank;
import com.talnoria.elevatorguard.common.utils.UiUtils;

/**
 * 居民委员会。
 */
public class ResidentsCommitteeActivity extends ClickLogActivity {

    private GridView gridView;

    private FindItemAdapter adapter;
    private UserBank userBank;

    /**
     * 初始化数据
     */
    private void initData() {
        // names and icons are parallel arrays. Index i of each feeds the same grid cell, and that
        // index is the position the click handler switches on, so reordering one array means
        // reordering the other and the switch cases.
        String[] names = new String[] {
                getString(R.string.residents_PartyBranch),
                getString(R.string.residents_ResidentsCommittees),
                getString(R.string.residents_OwnersCommittee) };
        int[] icons = new int[] {
                R.mipmap.icon_partybranch,
                R.mipmap.icon_residentscommittees,
                R.mipmap.icon_ownerscommittee };

        adapter = new FindItemAdapter(names, icons);
        gridView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_residentscommittee);

        /*初始化顶部title*/
        UiUtils.initTitleBar(findViewById(R.id.title),
                getString(R.string.residentsCommittees), true, false, null,
                v -> {
                    // The title bar's back handler only closes this screen.
                    finish();
                }, null);
        gridView = findViewById(R.id.gv_residentsCommittees);
        // Spacing is given in dp and converted to pixels, for example a 5 dp gap between rows.
        gridView.setVerticalSpacing(UiUtils.dpToPixels(5.0f));
        gridView.setHorizontalSpacing(UiUtils.dpToPixels(0.8f));
        // Three columns for three items puts every entry in a single row.
        gridView.setNumColumns(3);
        initData();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // A position outside 0 to 2 leaves intent null, so nothing is started.
                switch (position) {
                    case 0:
                        intent = new Intent(ResidentsCommitteeActivity.this, WebActivity.class);
                        // WebActivity receives the page address in the "url" extra.
                        intent.putExtra("url", "http://api.service.example:8667/webimage/dangzhibu");
                        break;
                    case 1:
                        intent = new Intent(ResidentsCommitteeActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://api.service.example:8667/webimage/jiedaoban");
                        break;
                    case 2:
                        intent = new Intent(ResidentsCommitteeActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://api.service.example:8667/webimage/yeweihui");
                        break;
                }
                if (intent != null)
                    startActivity(intent);
            }
        });
    }
}
