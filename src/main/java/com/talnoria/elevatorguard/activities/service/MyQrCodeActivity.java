/*
 * Shows the building group's QR code image and name, and shares the code to WeChat friends on a
 * long press. When a code URL is stored, Glide displays it while a task on the app executor
 * separately fetches it as a Bitmap. The Handler receives that bitmap and keeps it in qrBitmap for
 * sharing. Without a URL the no-code text is shown instead, and a long press does nothing.
 */
package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.ShareWXBean;
import com.talnoria.elevatorguard.common.imageutils.BitmapCompressor;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.talnoria.elevatorguard.common.utils.Logger;

public class MyQrCodeActivity extends Activity {
    private ConstraintLayout titleLayout;
    private ImageView qrImage;
    private NestedScrollView imageLayout;
    private TextView noCodeText;
    private Bitmap qrBitmap;
    private TextView codeNameText;
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;

    /**
     * Bound to the looper of the thread that builds the activity, so the bitmap is stored and the
     * views are changed there rather than on the executor thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    showQrImage(true);
                    qrBitmap = (Bitmap) msg.obj;
                    break;
                case MSG_FAILURE:
                    showQrImage(false);
                    Logger.debug(MyQrCodeActivity.class, "yyj----图片未下载成功");
                    break;
            }
        }
    };

    private void loadQrCode() {
        YaoShiBao.getInstance()
                .getExecutor()
                .execute(() -> downloadQrCode());
    }

    /**
     * Shows exactly one of the image area or the no-code text.
     */
    private void showQrImage(boolean b) {
        if (b) {
            imageLayout.setVisibility(View.VISIBLE);
            noCodeText.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.GONE);
            noCodeText.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        UiUtils.initTitleBar(titleLayout, getString(R.string.my_qr_code), true, false, null, this::onBackClick, null);
        codeNameText.setText(AppPrefs.getBuildGroupName());
        String qrCode = AppPrefs.getBuildGroupCode();
        // The same URL feeds Glide for display, with a placeholder and an error image, and
        // loadQrCode for the shareable bitmap.
        if (!TextUtils.isEmpty(qrCode)) {
            loadQrCode();
            RequestBuilder<Drawable> builder =
                    Glide.with(this)
                            .load(qrCode)
                            .error(R.mipmap.icon_image_error)
                            .placeholder(R.mipmap.placeholder_5_8);
            builder.into(qrImage);
        } else {
            showQrImage(false);
        }
    }

    private void initListener() {
        qrImage.setOnLongClickListener(view -> onQrLongClick(view));
    }

    private void initView() {
        titleLayout = findViewById(R.id.title);
        qrImage = findViewById(R.id.iv_my_qr_code);
        noCodeText = findViewById(R.id.tv_no_code);
        imageLayout = findViewById(R.id.layout_image);
        codeNameText = findViewById(R.id.tv_code_name);
    }

    private void downloadQrCode() {
        // Runs on the executor thread, and the result is posted to the handler as MSG_SUCCESS even
        // when it is null.
        Bitmap bitmap = BitmapCompressor.getBitmap(AppPrefs.getBuildGroupCode());
        Message message = new Message();
        message.what = MSG_SUCCESS;
        message.obj = bitmap;
        handler.sendMessage(message);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The screen closes after a share attempt whether or not it succeeded.
     */
    private void onShareResult(boolean b) {
        finish();
    }

    private boolean onQrLongClick(View view) {
        // Returns false until the background download has stored a bitmap, so the long press is
        // not consumed.
        if (qrBitmap == null) {
            return false;
        }
        // Crops a square from the top-left, using the shorter side for both sides. For example, a
        // 400x500 bitmap becomes 400x400.
        int side = Math.min(qrBitmap.getWidth(), qrBitmap.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(qrBitmap, 0, 0, side, side);
        if (bitmap != null) {
            ShareWXBean shareWXBean = new ShareWXBean("长按识别二维码，进入群聊", bitmap);
            UiUtils.shareBeanToWeChatFriends(shareWXBean, success -> onShareResult(success));
            return true;
        } else {
            return false;
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyQrCodeActivity.class));
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), true, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        initView();
        initData();
        initListener();
    }
}
