/*
 * Builds a centered dialog where a visitor's phone number is entered and one of the user's active
 * authorizations is chosen from a spinner. The constructor fills the spinner from a user-info JSON
 * string kept in the shared preferences file user1. It keeps a parallel list of authorization keys
 * so that the chosen spinner position maps to its key. A caller sets a submit listener before
 * show(). Submit reports BUTTON_POSITIVE and then dismisses, so the listener runs while getTel and
 * getSelectedKey still reflect the entered values.
 */
package com.talnoria.elevatorguard.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.talnoria.elevatorguard.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.SpUtils;

public class VisitorAuthDialog extends Dialog {

    private View dialogView;
    private Context context;
    private Button submitButton;
    private Spinner selector;
    private EditText telEdit;
    private DialogInterface.OnClickListener submitListener;
    private List<String> authKeys;
    private boolean hasNoRecord = false;
    private String selectedKey = "";

    public VisitorAuthDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.auth_visitor_dialog_layout, null);

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window width is 90% of the default display width, for example 972 pixels on a 1080-pixel
        // display.
        lp.width = (int) (screenWidth * 0.9);

        Button dismiss = dialogView.findViewById(R.id.auth_dlg_dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton = dialogView.findViewById(R.id.auth_dlg_submit);
        selector = dialogView.findViewById(R.id.auth_dlg_seletor);
        telEdit = dialogView.findViewById(R.id.auth_dlg_tel);
        SharedPreferences preferences = this.context.getSharedPreferences("user1", Context.MODE_PRIVATE);
        // An empty string here, whether stored or the default for a missing key, selects the
        // no-record branch below.
        String json = SpUtils.getString(preferences, "user_info_json", "");
        authKeys = new ArrayList<>();
        if (!json.equals("")) {
            List<String> data = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("authinfos");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    // Only entries whose authstate is the string "1" are offered. Each one adds a
                    // label built from estate name, building, unit, lift and floor with their
                    // Chinese unit words, and adds its authkey at the same index.
                    if (obj.getString("authstate").equals("1")) {
                        data.add(obj.getString("estatename")
                                + obj.getString("buildnum") + "座"
                                + obj.getString("unitnum") + "单元"
                                + obj.getString("liftnum") + "梯"
                                + obj.getString("floornum") + "层"
                        );
                        authKeys.add(obj.getString("authkey"));
                    }
                }
            } catch (JSONException e) {
                // A parse error ends the loop; entries gathered before it stay in the spinner.
                e.printStackTrace();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, data);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selector.setAdapter(adapter);
        } else {
            List<String> data = new ArrayList<>();
            // A single placeholder item fills the spinner, while authKeys stays empty and
            // hasNoRecord becomes true.
            data.add("无授权记录可选");
            hasNoRecord = true;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, data);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selector.setAdapter(adapter);
        }
    }

    /**
     * Finds a field named mShowing in the direct superclass of the passed dialog's class and sets
     * it; failures are only printed.
     */
    public void setShowing( DialogInterface dialog, boolean showing) {

        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 通过反射修改mShowing字段
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSelectedKey() {
        // Maps the spinner position to authKeys. With no records authKeys is empty, and with an
        // empty spinner the position is -1, so either case throws IndexOutOfBoundsException;
        // hasNoRecord lets callers check for the first case.
        return authKeys.get(selector.getSelectedItemPosition());
    }

    public Spinner getSelectorView() {
        return selector;
    }

    public String getTel() {
        return telEdit.getText().toString();
    }

    public boolean hasNoRecord() {
        return hasNoRecord;
    }

    public void setSubmitListener(DialogInterface.OnClickListener listener) {
        this.submitListener = listener;
    }

    @Override
    public void show() {

        // The submit button gets its listener only if one was set before show(); the listener runs
        // before dismiss.
        if (submitListener != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitListener.onClick(VisitorAuthDialog.this, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }

        super.show();
    }
}
