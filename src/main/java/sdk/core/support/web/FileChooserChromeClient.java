/*
 * Feeds the web view's load progress and page title into the activity's progress bar and title
 * text. It answers the page's file inputs by launching the system image picker. The picker's
 * callback is parked in a field on the activity, which has to hand the picked URIs back to the
 * page when request code 0 returns.
 */
package sdk.core.support.web;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.privetro.jy_nllmsdk.mainclass.JYWebViewActiviy;

/**
 * 进度条、标题和网页选图：选图请求码为 0，结果由 JYWebViewActiviy.onActivityResult 交回网页
 */
public class FileChooserChromeClient extends WebChromeClient {

    private final JYWebViewActiviy activity;

    public FileChooserChromeClient(JYWebViewActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // An empty title leaves the previous one in place.
        if (!TextUtils.isEmpty(title)) {
            activity.titleText.setText(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        activity.filePathsCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Only the chooser mode is honoured; accept types are ignored, and the picker is always
        // limited to images.
        if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, 0);
        // Returning true tells the web view the app owns the callback, so the callback has to be
        // invoked, with null on cancel, before another chooser can open.
        return true;
    }

    /**
     * 旧版 WebView（Android 5.0 以下）的选图入口
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The single-URI callback goes into its own field, separate from filePathsCallback, so the
        // result handler has two fields to choose from.
        activity.fileCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 0);
    }
}
