/*
 * Shows the signed-in user's profile as a list. onCreate binds the views and asks ApiClient for
 * the profile, and the reply comes back to onProfileLoaded. That callback parses the reply, then
 * either fills the list through PersonalInfoAdapter or shows the empty text.
 */
package com.talnoria.elevatorguard.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.adapter.PersonalInfoAdapter;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.widget.dialog.SpinnerPopup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息: the user's profile attributes ("arrtibute_label" rows with the values in "user_ext")
 * from the user profile reply, one row each; tapping a row offers its choices in a bottom list.
 */
public class PersonalInfoActivity extends AppCompatActivity {

    private ListView infoList;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_personal_info);
        ((TextView) findViewById(R.id.tv_title)).setText("个人信息");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        infoList = findViewById(R.id.lv_personal_info);
        emptyText = findViewById(R.id.tv_personal_info_empty);
        ApiClient.requestUserHeadInfo(this, this::onProfileLoaded);
    }

    private void onProfileLoaded(String result) {
        // The callback may arrive off the main thread, so all parsing and view changes are posted
        // to the UI thread.
        runOnUiThread(() -> {
            JSONObject profile = null;
            // An empty reply or the text "-520" is not parsed, so profile stays null and the empty
            // view shows. Malformed JSON is logged and handled the same way.
            if (!TextUtils.isEmpty(result) && !"-520".equals(result)) {
                try {
                    profile = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // isNull is true both when "arrtibute_label" is missing and when it holds a JSON null,
            // and either case also shows the empty view.
            if (profile == null || profile.isNull("arrtibute_label")) {
                infoList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                return;
            }
            emptyText.setVisibility(View.GONE);
            infoList.setVisibility(View.VISIBLE);
            // A new adapter is built from the whole reply object each time a reply arrives.
            infoList.setAdapter(new PersonalInfoAdapter(this, profile));
        });
    }

    /** Shows the choices of one attribute; the chosen text goes to the listener. */
    public void showListDialog(String title, String[] items, SpinnerPopup.OnItemSelectListener listener) {
        new SpinnerPopup(this, title, items, listener).show();
    }
}
