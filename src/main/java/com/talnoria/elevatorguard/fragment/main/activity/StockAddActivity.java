/*
 * Collects a stock choice, plus an avatar and a nickname when preferences hold none yet, and
 * submits them through ApiClient. The stock comes back from StockSelectActivity, the avatar from
 * the image picker followed by ImageCropActivity, and a text watcher mirrors the nickname field
 * into a field. onActivityResult fills selectedStock and headLocalPath, and onSubmitClick checks
 * them before calling the server. On a successful submit the screen returns result code 1 and
 * finishes. When a new avatar and nickname were sent, they are also written to preferences, and
 * later visits then hide those inputs.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.GlideImageLoader;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ImageCropActivity;
import com.talnoria.elevatorguard.bean.stock.DAppStock;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StockAddActivity extends AppCompatActivity
{
	/**
	 * Request codes tell the three child screens apart in onActivityResult: picking, cropping and
	 * choosing a stock.
	 */
	private static final int REQUEST_HEAD_PICK = 1;
	private static final int REQUEST_HEAD_CROP = 2;
	private static final int REQUEST_STOCK_SELECT =3;
	private TextView stockCodeView;
	private TextView stockNameView;
	/**
	 * Filled only from the stock-select result; a null value blocks submission.
	 */
	DAppStock selectedStock;
	/**
	 * Stored avatar URL read from preferences in initHeadView; when it is non-null the avatar
	 * picker stays hidden and this value alone passes the avatar check.
	 */
	String headUrl;
	/**
	 * Stored nickname from preferences; a non-null value hides the nickname input and passes the
	 * nickname check.
	 */
	String savedNickname;
	/**
	 * Kept in step with the nickname field by the TextWatcher, so it stays null until the user
	 * types.
	 */
	private String nickname;
	private EditText nicknameInput;
	/**
	 * Path of the cropped avatar file, set in onActivityResult after ImageCropActivity returns.
	 */
	private String headLocalPath;
	private ImageView headImage;

	private void onSubmitClick(View view)
	{
		// The checks run in the order avatar, nickname, stock, and the first failure shows a toast
		// and stops the submit.
		if (headUrl == null && TextUtils.isEmpty(headLocalPath))
		{
			UiUtils.showToastOnUiThreadWithDuration("请选择一个头像", Toast.LENGTH_SHORT);
			return;
		}
		if (savedNickname == null && TextUtils.isEmpty(nickname))
		{
			UiUtils.showToastOnUiThreadWithDuration("请输入昵称", Toast.LENGTH_SHORT);
			return;
		}
		if (selectedStock==null)
		{
			UiUtils.showToastOnUiThreadWithDuration("请选择一支股票", Toast.LENGTH_SHORT);
			return;
		}
		// The cropped image is uploaded first only when both stored values are absent, and its URL
		// then flows into submitWithHead. In every other case the stock is sent with a null
		// nickname and avatar.
		if(savedNickname==null&&headUrl==null)
		{
			List<String>paths=new ArrayList<>();
			paths.add(headLocalPath);
			ApiClient.uploadFiles(this, paths, 1
					, this::submitWithHead);
		}else {
			ApiClient.uploadStock(this, selectedStock.stockId
					, null, null, this::onSubmitSuccess);
		}
	}
	private void onSubmitSuccess(String result)
	{
		// An empty or null result counts as failure and leaves the screen open.
		if (!TextUtils.isEmpty(result)){
			setResult(1);
			finish();
		}
	}

	private void submitWithHead(String url)
	{
		// An empty URL means the image upload gave nothing back, so the stock submit is skipped.
		if (TextUtils.isEmpty(url))
			return;
		ApiClient.uploadStock(this, selectedStock.stockId
				, nickname, url, result->saveProfile(url,result));
	}
	private void saveProfile(String url,String result)
	{
		// Preferences are written only after the server accepts the stock, so a failed submit
		// leaves the inputs visible next time.
		if (!TextUtils.isEmpty(result))
		{
			YaoShiBao.getPrefs().edit().putString("nickname", nickname).apply();
			YaoShiBao.getPrefs().edit().putString("headUrl", url).apply();
			setResult(1);
			finish();
		}
	}
	private void onBackClick(View view)
	{
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// On a finger lift the soft keyboard is hidden when CommonUtil reports that the touch fell
		// outside the focused EditText, and the event is then dispatched normally.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			View v = getCurrentFocus();//获得当前的焦点view
			boolean touchOutsideEditText = CommonUtil.isTouchOutsideEditText(event,v);
			if (touchOutsideEditText)
			{
				InputMethodManager imeManager =
						(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imeManager != null)
				{
					imeManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		}
		// Other actions go straight to the window and fall back to onTouchEvent when nothing
		// consumed them.
		if (getWindow().superDispatchTouchEvent(event))
		{
			return true;
		}
		return onTouchEvent(event);
	}

	private void openImagePicker()
	{
		// A single-image picker without video and with a camera button; the result comes back
		// under REQUEST_HEAD_PICK with the paths in the "selectItems" extra.
		ImagePicker.getInstance().setTitle("选择头像")
				.showCamera(true)                              // 是否显示拍照按钮
				.showImage(true)                               // 是否展示图片
				.showVideo(false)                              // 是否展示视频
				.setMaxCount(1)                              // 最大选择图片数量
				.setSingleType(true)                           // 图片视频不能同时选择
				.setImagePaths(null)             // 保存上一次选择图片的状态，如果不需要可以忽略
				.setImageLoader(new GlideImageLoader())         // 设置自定义图片加载器
				.start(this, REQUEST_HEAD_PICK);
	}

	ArrayList<String> pickedPaths;

	private void cropHead(String path) {
		ImageCropActivity.startCrop(this, path, REQUEST_HEAD_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		if (requestCode == REQUEST_HEAD_PICK)
		{
			// Only the first picked path is used, since the picker is capped at one image, and it
			// goes straight to cropping.
			pickedPaths=data.getStringArrayListExtra("selectItems");
			if (pickedPaths!=null&&pickedPaths.size()>0){
				cropHead(pickedPaths.get(0));
			}
		}else if (requestCode == REQUEST_HEAD_CROP) {
			String localPath = data.getStringExtra("localPath");
			if (localPath != null) {
				headLocalPath=localPath;
				UiUtils.loadImageFile(new File(localPath), headImage);
			}
		}else if (requestCode==REQUEST_STOCK_SELECT){
			// Only result code 1 is accepted; any other code leaves the previous selection in
			// place.
			if (resultCode==1) {
				selectedStock = data.getParcelableExtra("DAppStock");
				stockNameView.setText(selectedStock.stockName);
				stockCodeView.setText(selectedStock.stockCode);
			}
		}
	}

	private void initNickname()
	{
		savedNickname = YaoShiBao.getPrefs().getString("nickname", null);
		nicknameInput = findViewById(R.id.et_nickname);
		if (savedNickname != null) {
			nicknameInput.setVisibility(View.GONE);
			findViewById(R.id.tv_titleNickname).setVisibility(View.GONE);
		} else {
			nicknameInput.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_titleNickname).setVisibility(View.VISIBLE);
			// The text is set before the watcher is attached, so this call does not fire
			// onTextChanged.
			nicknameInput.setText(nickname);
			nicknameInput.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					nickname = s.toString();
				}

				@Override
				public void afterTextChanged(Editable s)
				{

				}
			});
		}
	}
	private void onStockClick(View view){
		startActivityForResult(new Intent(this, StockSelectActivity.class)
		,REQUEST_STOCK_SELECT);
	}
	private void initStockViews(){
		stockNameView=findViewById(R.id.tv_StockName);
		stockCodeView=findViewById(R.id.tv_StockCode);
		stockCodeView.setOnClickListener(this::onStockClick);
		stockNameView.setOnClickListener(this::onStockClick);
		findViewById(R.id.tv_addStock).setOnClickListener(this::onSubmitClick);
	}
	private void initTitleBar()
	{
		((TextView) findViewById(R.id.tv_title)).setText("添加股票");
		findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
	}

	private void initHeadView()
	{
		headImage = findViewById(R.id.iv_userHead);
		headUrl = YaoShiBao.getPrefs().getString("headUrl", null);
		if (headUrl != null) {
			headImage.setVisibility(View.GONE);
			findViewById(R.id.tv_titleUserHead).setVisibility(View.GONE);
		} else {
			headImage.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_titleUserHead).setVisibility(View.VISIBLE);
			headImage.setImageResource(R.mipmap.ic_select_head);
			headImage.setOnClickListener(this::onHeadClick);
		}
	}

	private void onHeadClick(View view)
	{
		openImagePicker();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UiUtils.setStatusBarStyle(getWindow(), false, true);
		UiUtils.adaptScreenWidth(this, 375);
		setContentView(R.layout.activity_stock_add);
		initTitleBar();
		initHeadView();
		initNickname();
		initStockViews();
	}
}
