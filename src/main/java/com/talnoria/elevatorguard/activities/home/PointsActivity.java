/*
 * Shows the user's available points and the points expiring this month, and links to a rules page.
 * onCreate builds the title bar and finds the two text views. onResume then asks ApiClient for the
 * points each time the screen returns, and showPoints parses the JSON reply into a PointsBean. A
 * parsed bean is displayed, and its remaining points are also saved through AppPrefs. A null bean
 * or any parse error shows 0 for both values.
 */
package com.talnoria.elevatorguard.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.bean.PointsBean;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;

/**
 *
 *
 * 我的积分
 *
 */

public class PointsActivity extends AppCompatActivity {

  private TextView remainPointView;
  private TextView expiringPointView;


  private void initView(){
    UiUtils.initTitleBar(findViewById(R.id.title), "我的积分", true, false, "积分规则", (View v) -> {
      onViewClick(v);
    }, null);

    ImageView iv_back=findViewById(R.id.iv_back);
    remainPointView=findViewById(R.id.tv_remain_point);
    expiringPointView=findViewById(R.id.tv_expiring_point);

    // setOnClickListener replaces any listener set on the back icon earlier, so its clicks go to
    // onBackClick.
    iv_back.setOnClickListener(v -> onBackClick(v));

  }


  private void onViewClick(View v){

    if(v.getId()==R.id.iv_back){
      finish();
    }else if(v.getId()==R.id.tv_right){
      WebActivity.start(this,"http://oss.app.example/img/ad/pointRule.html");
    }
  }

  private void onBackClick(View v){
    finish();
  }

  private void showPoints(String points){
    try{

      PointsBean pointsBean= GsonUtils.fromJson(points,PointsBean.class);

      if(pointsBean!=null){
        AppPrefs.setUserPoints(pointsBean.getRemainPoint());
        remainPointView.setText("当前可用积分："+pointsBean.getRemainPoint());
        expiringPointView.setText("本月即将过期积分："+pointsBean.getExpiringPoint());
      }else{
        remainPointView.setText("当前可用积分：0");
        expiringPointView.setText("本月即将过期积分：0");
      }

    }catch (Exception e){
      remainPointView.setText("当前可用积分：0");
      expiringPointView.setText("本月即将过期积分：0");
      e.printStackTrace();
    }
  }

  public static void start(Activity context) {
    Intent starter = new Intent(context, PointsActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(@NonNull Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    UiUtils.setStatusBarStyle(getWindow(), false, true);

    setContentView(R.layout.activity_points);

    initView();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Querying in onResume refreshes the numbers whenever the screen comes back to the front, e.g.
    // after the rules page closes; the reply goes to showPoints.
    ApiClient.queryRemainPoints(this,points-> showPoints(points));
  }
}
