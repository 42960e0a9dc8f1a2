/*
 * Renders two list adapters in a Robolectric RecyclerView and checks what their bound rows show or
 * report. func builds grid items through Gson so that only functionId, name and the unread count
 * are set. show lays a RecyclerView out at a fixed 480 by 1600 size so rows get bound. bind then
 * fetches the holder of one position, so it must run after show.
 */
package com.talnoria.elevatorguard.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talnoria.elevatorguard.adapter.service.LifeFuntionAdapter;
import com.talnoria.elevatorguard.adapter.service.VehicleChangeRecordCarAdapter;
import com.talnoria.elevatorguard.bean.AreaBean;
import com.talnoria.elevatorguard.bean.UserVehicleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The adapters ported from BRVAH 2.x to 3.0.14: the unread badge of the function grid and the
 * child click of the car-order rows.
 */
@RunWith(RobolectricTestRunner.class)
public class BrvahPortTest {

    /**
     * Gson fills only the fields named in the JSON and leaves the rest at their defaults; the id
     * is also used as the display name.
     */
    private static AreaBean.AppDisplayConfigListBean func(String id, int unread) {
        AreaBean.AppDisplayConfigListBean b = new com.google.gson.Gson().fromJson(
                "{\"functionId\":\"" + id + "\",\"name\":\"" + id + "\"}", AreaBean.AppDisplayConfigListBean.class);
        b.setMsgNumber(unread);
        return b;
    }

    /**
     * Lays the adapter out in a real RecyclerView, so child clicks know their position.
     */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        rv.setAdapter(adapter);
        // A LinearLayoutManager creates and binds no view holders until an exact measure and
        // layout pass has run, so without these two calls bind would find nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    private static BaseViewHolder bind(RecyclerView rv, int position) {
        // Returns null for a position that was not laid out, so the caller would then fail with a
        // NullPointerException rather than an assertion.
        return (BaseViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void groupChatBadgeCapsAt99() {
        // Counts of 150 and 99 sit on either side of the cap: 150 must read 99+ while 99 reads as
        // itself. The third row, under another id and with a non-zero count, must keep its badge
        // invisible.
        List<AreaBean.AppDisplayConfigListBean> data = new ArrayList<>(Arrays.asList(
                func("func_im_group_chat", 150), func("func_im_group_chat", 99), func("func_repair", 5)));
        RecyclerView rv = show(new LifeFuntionAdapter(com.talnoria.elevatorguard.R.layout.recycle_service_item, data));

        TextView badge = bind(rv, 0).getView(com.talnoria.elevatorguard.R.id.tv_msg_count);
        assertEquals("99+", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        badge = bind(rv, 1).getView(com.talnoria.elevatorguard.R.id.tv_msg_count);
        assertEquals("99", badge.getText().toString());

        badge = bind(rv, 2).getView(com.talnoria.elevatorguard.R.id.tv_msg_count);
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void changeButtonReachesTheChildClickListener() {
        UserVehicleBean.BuildingVisitorCarOrder order = new UserVehicleBean.BuildingVisitorCarOrder();
        VehicleChangeRecordCarAdapter adapter = new VehicleChangeRecordCarAdapter(
                com.talnoria.elevatorguard.R.layout.recycle_car_change_info, new ArrayList<>(Arrays.asList(order)));
        // A one-element array lets the lambda record the clicked view id; it stays -1 if the
        // listener is never called.
        final int[] clicked = {-1};
        adapter.setOnItemChildClickListener((a, view, position) -> clicked[0] = view.getId());

        BaseViewHolder holder = bind(show(adapter), 0);
        // The assertion holds only if the adapter registered tv_change as a clickable child when
        // it bound the row.
        holder.getView(com.talnoria.elevatorguard.R.id.tv_change).performClick();
        assertEquals(com.talnoria.elevatorguard.R.id.tv_change, clicked[0]);
    }
}
