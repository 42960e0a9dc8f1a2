/*
 * Hosts the shop page inside a YouzanWebFragment instead of handling the browser directly. start
 * packs the url and user id into the intent. onCreate copies the intent's extras unchanged into
 * the fragment's arguments and places the fragment in youzan_container. Back presses go to the
 * fragment first and reach the default handling only when it does not take them.
 */
package com.talnoria.elevatorguard.activities.youzan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class YouZanActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "youzan_url";
    public static final String EXTRA_OPEN_USER_ID = "youzan_openUserId";
    /**
     * Null before onCreate; onBackPressed then falls straight through to the default handling.
     */
    private YouzanWebFragment webHandler;
    private QMUILoadingView loadingView;

    public static void start(Activity context, String url, String openUserId) {
        Intent intent = new Intent(context, YouZanActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_OPEN_USER_ID, openUserId);
        context.startActivity(intent);
    }

    /**
     * Created once and cached, so every caller gets the same loading view.
     */
    public View getLoadingView() {
        if (loadingView == null) {
            loadingView = new QMUILoadingView(this);
            loadingView.setColor(ContextCompat.getColor(this, R.color.black));
            loadingView.setSize(120);
        }
        return loadingView;
    }

    @Override
    public void onBackPressed() {
        // 页面未拦截返回键时才交给系统处理
        if (null == webHandler || !webHandler.interceptsBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QMUIStatusBarHelper.translucent(this);
        UiUtils.adaptToDefaultWidth(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_zan);
        // The page is shown by YouzanWebFragment, which reads the url and user id from its arguments.
        webHandler = new YouzanWebFragment();
        // The extras are passed on as-is, so the fragment reads EXTRA_URL and EXTRA_OPEN_USER_ID
        // under the same keys used by start.
        webHandler.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.youzan_container, webHandler).commit();
        QMUIStatusBarHelper.MIUISetStatusBarLightMode(getWindow(), true);
    }
}
