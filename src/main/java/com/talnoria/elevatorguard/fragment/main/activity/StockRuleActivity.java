/*
 * Shows a static screen with a title, a back arrow and a hard-coded block of rules text placed
 * into tv_stockRule. Nothing is loaded or computed; the activity only sets up the window style and
 * the layout, then fills in these fixed strings.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;

public class StockRuleActivity extends AppCompatActivity
{
	/**
	 * The back arrow finishes without calling setResult, so a caller waiting for a result receives
	 * the default canceled code.
	 */
	private void onBackClick(View view)
	{
		finish();
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UiUtils.adaptScreenWidth(this, 375);
		UiUtils.setStatusBarStyle(getWindow(),false,true);
		setContentView(R.layout.activity_stock_rule);
		((TextView)findViewById(R.id.tv_title)).setText("股票规则");
		findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
		((TextView)findViewById(R.id.tv_stockRule)).setText(
				"股票竞猜活动规则及内容说明\n" +
						" 1、竞猜参与用户：所有钥匙宝APP用户\n" +
						" 2、股票竞猜范围：以社区为维度进行股票涨幅竞猜\n" +
						" 3、股票竞猜周期：每周（周一到周五），周一开市开始、周五闭市结束。用户可在每周周一开市前添加股票信息，超过开市时间则默认参加下一期（下周）竞猜。\n" +
						" 4、股票竞猜内容：单只股票周涨幅百分比。\n" +
						" 5、股票竞猜结果：按照用户竞猜的单只股票的周百分比进行降序排列\n" +
						"备注：不同用户猜中同一只股票按照并列名次处理\n" +
						" 6、用户参与方式：钥匙宝用户登录钥匙宝APP，在所在社区的股票竞猜中，按照要求添加一只参加竞猜的股票信息。如：股票名称、股票代码等。"
		);
	}
}
