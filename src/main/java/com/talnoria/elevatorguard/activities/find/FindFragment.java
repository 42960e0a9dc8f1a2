/*
 * Shows the discovery tab as a three-column grid of entries and opens a screen for the entry the
 * user taps. onCreateView inflates the layout and sets the grid's spacing and column count. It
 * then builds the adapter from two parallel arrays of labels and icons and attaches a click
 * listener that maps each grid position to an activity. The order of the arrays must match the
 * cases in that listener, because the position is the only link between a cell and its target.
 */
package com.talnoria.elevatorguard.activities.find;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.find.MessageBoardActivity2;
import com.talnoria.elevatorguard.adapter.BankAdapter;
import com.talnoria.elevatorguard.common.utils.UiUtils;

/**
 * 自定义发现界面
 */
public class FindFragment extends Fragment {
    private BankAdapter gridAdapter;

    private GridView gridView;

    private void initGrid() {
        // Index i of this array pairs with index i of gridImages, so both must keep the same
        // length and order. Each index is also the position handled by the click switch in
        // onCreateView.
        String[] gridText = new String[]{
                getString(R.string.find_project_phone),
                getString(R.string.find_keys),
                getString(R.string.find_msg_board),
                getString(R.string.find_ccb),

        };
        int[] gridImages = new int[]{
                R.mipmap.icon_project_prone,
                R.mipmap.icon_mykeys,
                R.mipmap.icon_msgboard,
                R.mipmap.icon_msgboard,
        };

        gridAdapter = new BankAdapter(gridText, gridImages);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_findnew,
                null);

        gridView = (GridView) view.findViewById(R.id.gv_find);
        gridView.setVerticalSpacing(UiUtils.dpToPixels(5.0f));
        gridView.setHorizontalSpacing(UiUtils.dpToPixels(0.8f));
        gridView.setNumColumns(3);

        // initGrid calls setAdapter on gridView, so gridView must be assigned before this call.
        initGrid();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                Intent intent = null;
                // Position 0 opens the property phone list, 1 the keys screen and 2 the message
                // board. Any other position leaves intent null, so nothing is started.
                switch (position) {
                    case 0: // 物业电话
                        intent = new Intent(getActivity(),
                                ProjectPhoneActivity.class);
                        break;
                    case 1: // 我的钥匙
                        intent = new Intent(getActivity(), KeysActivity
                                .class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(),
                                MessageBoardActivity2.class);
                        break;
                    case 3:
                        break;
                }
                if (null != intent) {
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * gridAdapter is created in onCreateView, so this refresh relies on the view having been
     * created before the fragment's hidden state changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // 显示状态变化时刷新列表
        gridAdapter.notifyDataSetChanged();
        super.onHiddenChanged(hidden);
    }
}
