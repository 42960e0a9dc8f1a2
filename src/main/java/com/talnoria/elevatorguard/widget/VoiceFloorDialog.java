/*
 * Shows a centered dialog that lists each of the user's authorized lifts with its address and
 * floor. Tapping a row plays that floor as an encoded sound and closes the dialog. Rows come from
 * "authinfos" in the saved "user1" profile and are built in array order with nothing filtered out.
 * Because of that, a click position indexes straight back into the JSON array.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

public class VoiceFloorDialog extends Dialog {
    private Context context;
    private View contentView;
    /**
     * One player per dialog, created in the constructor and used by every row click.
     */
    private VoicePlayer voicePlayer;

    public VoiceFloorDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        voicePlayer = new VoicePlayer();

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater
                .inflate(R.layout.select_dialog_layout, null);
        WindowManager manager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) (width * 0.8);

        ListView listView = (ListView) contentView.findViewById(R.id.lv_floors);
        SharedPreferences preferences = context.getSharedPreferences("user1", Context.MODE_PRIVATE);
        String user_info_json = preferences.getString("user_info_json", "");
        // An empty saved profile leaves the list without an adapter.
        if (!user_info_json.equals("")) {
            JSONObject user_info = null;
            try {
                user_info = new JSONObject(user_info_json);
                final JSONArray authinfos = user_info.getJSONArray("authinfos");
                List<Map<String, String>> items = new ArrayList<>();
                for (int i = 0; i < authinfos.length(); i++) {
                    JSONObject obj = authinfos.getJSONObject(i);
                    // Each entry must have all five keys; one missing key throws JSONException,
                    // which is caught outside the loop, so the whole list stays empty instead of
                    // skipping that entry.
                    String address = obj.getString("estatename")
                            + obj.getString("buildnum") + "座" + obj.getString("unitnum") + "单元" + obj.getString("liftnum") + "梯";
                    Map<String, String> map = new HashMap<>();
                    map.put("address", address);
                    map.put("floor", obj.getString("floornum"));
                    items.add(map);
                }
                // SimpleAdapter binds the "address" and "floor" map values to the two TextViews of
                // each row.
                SimpleAdapter adapter = new SimpleAdapter(context, items, R.layout.select_item_layout, new String[]{"address", "floor"}, new int[]{R.id.tv_address, R.id.tv_floor});
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Valid because every entry became a row, so the row position and the
                            // array index are the same.
                            JSONObject authinfo = authinfos.getJSONObject(position);
                            //发送声音
                            String floor = authinfo.getString("floornum");
                            // The floor must be a decimal integer; other text throws
                            // NumberFormatException, which this catch does not handle. Example:
                            // "12" gives "c", padded to "0c"; "26" gives "1a", which needs no
                            // padding.
                            String hexString = Integer.toHexString(Integer.parseInt(floor));
                            if(hexString.length() < 2){
                                hexString = "0" + hexString;
                            }
                            // The two-digit hex floor gets "00" appended before encoding, e.g.
                            // "0c00" for floor 12.
                            voicePlayer.play(DataEncoder
                                    .encodeString(hexString + "00"));
                            UiUtils.showToastOnUiThreadWithDuration("选定" + authinfo.getString("floornum") + "层", Toast.LENGTH_SHORT);
                            // The dialog closes only after play has been called and the toast
                            // queued; on JSONException it stays open.
                            VoiceFloorDialog.this.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
