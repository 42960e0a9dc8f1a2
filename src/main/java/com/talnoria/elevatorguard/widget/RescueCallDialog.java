/*
 * Shows a centered dialog that lists rescue phone lines from the saved user profile and places a
 * call when a row is tapped. The constructor reads "user_info_json" from the "user1" preferences,
 * builds one label per distinct estate name and help number in its "authinfos" array, and binds
 * them to a plain list. If the profile is empty or not valid JSON, the list gets no adapter and
 * stays empty.
 */
package com.talnoria.elevatorguard.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnoria.elevatorguard.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RescueCallDialog extends Dialog {
    private Context context;
    private View contentView;

    public RescueCallDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater
                .inflate(R.layout.rescue_call_list_dialog_layout, null);
        WindowManager manager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 80% of the default display width.
        params.width = (int) (width * 0.8);

        ListView listView = (ListView) contentView.findViewById(R.id.lv_calls);
        SharedPreferences preferences = context.getSharedPreferences("user1", Context.MODE_PRIVATE);
        String user_info_json = preferences.getString("user_info_json", "");
        // The empty default means no profile was saved, so no rows are built.
        if (!user_info_json.equals("")) {
            JSONObject user_info = null;
            try {
                user_info = new JSONObject(user_info_json);
                JSONArray authinfos = user_info.getJSONArray("authinfos");
                final List<String> items = new ArrayList<>();
                for (int i = 0; i < authinfos.length(); i++) {
                    JSONObject obj = authinfos.getJSONObject(i);
                    // Entries missing either key are skipped rather than failing the whole list.
                    if (!obj.has("estatename") || !obj.has("helpcall")) continue;
                    String call = "呼出" + obj.getString("estatename") +":"+ obj.getString("helpcall");
                    // Labels repeated across entries are shown once; contains makes this a linear
                    // search for each entry.
                    if (!items.contains(call)) {
                        items.add(call);
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, items);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @SuppressLint("MissingPermission")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The number is taken after the last colon in the label, e.g. "…A:12345"
                        // dials "tel:12345"; ACTION_CALL starts the call directly, which needs the
                        // CALL_PHONE permission, and the annotation only silences lint.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + items.get(position).substring(items.get(position).lastIndexOf(":") + 1)));
                        context.startActivity(intent);

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Uses reflection to write the "mShowing" field declared in the dialog's superclass; failures
     * are only printed.
     */
    public void setShowing(DialogInterface dialog, boolean isShowing) {
        try {
            Field fid = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            fid.setAccessible(true);
            fid.set(dialog, isShowing);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void show() {
        super.show();

    }
}
