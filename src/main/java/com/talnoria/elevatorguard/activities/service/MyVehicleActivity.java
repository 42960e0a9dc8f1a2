/*
 * Shows the car number from the user's building visitor car order and lets the user change it. The
 * data is fetched again on every onResume, so the screen reflects the server state each time it
 * returns to the front. The change button first asks for a vehicle type in VehicleTypeDialog and
 * passes that type on to ChangeVehicleInfoActivity. The title bar's right action opens
 * VehicleRecordActivity.
 */
package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.UserVehicleBean;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ElevatorApi;
import com.talnoria.elevatorguard.widget.dialog.VehicleTypeDialog;

import callback.OnTypeSelectListener;


public class MyVehicleActivity extends androidx.appcompat.app.AppCompatActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView changeButton;
    private TextView carNumberText;
    private TextView emptyText;

    private void initData() {
        View titleLayout = findViewById(R.id.visitor_title);
        // onRightClick tells the back click and the right-text click apart by view id.
        UiUtils.initTitleBar(titleLayout, "我的车辆", true, false, "修改记录", this::onRightClick, null);
    }

    private void initListener() {
        backButton.setOnClickListener(view -> finish());
        changeButton.setOnClickListener(view -> onChangeClick(view));
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        changeButton = findViewById(R.id.tv_change);
        carNumberText = findViewById(R.id.tv_car_number);
        emptyText = findViewById(R.id.tv_empty_str);
        // initData and initListener run here, after the lookups, because initListener needs the
        // fields set above.
        initData();
        initListener();
    }


    private void onRightClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_right) {
            VehicleRecordActivity.start(this);
        }
    }

    private void onChangeClick(View view) {
        // The chosen type is passed straight to ChangeVehicleInfoActivity.
        new VehicleTypeDialog(this, new OnTypeSelectListener() {
            @Override
            public void onTypeSelect(String type) {
                ChangeVehicleInfoActivity.start(MyVehicleActivity.this, type);
            }
        }).show();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyVehicleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_my_vehicle);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshVehicle();
    }

    private void refreshVehicle() {
        // Without a user card, the number is cleared, the empty text is shown and the change
        // button is disabled and greyed; with a card, the server query decides.
        if (AppPrefs.hasUserCard()) {
            ElevatorApi.getBuildingVisitorCar(this, json -> showVehicle(json));
        } else {
            carNumberText.setText("");
            emptyText.setVisibility(View.VISIBLE);
            changeButton.setClickable(false);
            changeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_gray_radius_23));
        }
    }

    private void showVehicle(String json) {
        UserVehicleBean bean = GsonUtils.fromJson(json, UserVehicleBean.class);
        // The view changes only when a non-empty car number comes back; a null bean, a missing
        // order or an empty number leaves the screen as it was.
        if (bean != null && bean.getBuildingVisitorCarOrder() != null) {
            String carNumber = bean.getBuildingVisitorCarOrder().getCarNumber();
            if (!TextUtils.isEmpty(carNumber)) {
                carNumberText.setText(carNumber);
                emptyText.setVisibility(View.GONE);
                changeButton.setClickable(true);
                changeButton.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_green_radius_23));
            }
        }
    }
}
