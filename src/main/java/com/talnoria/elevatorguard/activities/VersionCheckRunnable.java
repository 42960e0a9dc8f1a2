/*
 * Handles the encrypted version-check reply on the UI thread. It closes the waiting dialog for
 * manual checks from AboutActivity, then decrypts and parses the JSON. With code 100 and has_new
 * equal to 1, it offers the update in a CommonDialog whose buttons lead to UpdateConfirmListener
 * or MarketOpenListener. Several other outcomes show a toast only when the check came from
 * AboutActivity, so checks started elsewhere stay quiet.
 */
package com.talnoria.elevatorguard.activities;

import android.widget.Toast;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckRunnable implements Runnable {
    final VersionCheckCallback callback;
    final String jsons;

    VersionCheckRunnable(VersionCheckCallback callback, String jsons) {
        this.callback = callback;
        this.jsons = jsons;
    }

    @Override
    public void run() {
        // This runs before anything else, so the spinner closes even when the reply is empty or
        // cannot be parsed.
        if (callback.hostActivity instanceof AboutActivity) {
            callback.shadeDialog.dismiss();
        }

        // A null or empty reply ends the handling with no message.
        if (jsons != null && !"".equals(jsons)) {
            try {
                String js = CommonUtil.decrypt(jsons);
                JSONObject json = new JSONObject(js);

                // Only code 100 continues. A code of -200 shows the server's msg, and any other
                // code does nothing.
                if (json.getInt("code") == 100) {
                    if (json.getInt("has_new") == 1) {
                        String version_name = json.getString("version_name");
                        // version_code arrives as text and is parsed here. A non-numeric value
                        // throws NumberFormatException, which the general Exception branch
                        // catches.
                        int version_code = Integer.parseInt(json.getString("version_code"));
                        String link = json.isNull("link") ? null : json.getString("link");
                        // A null or absent link gives a server-error toast, even for checks not
                        // started from AboutActivity, and no dialog is shown.
                        if(link == null) {
                            UiUtils.showToastOnUiThreadWithDuration(callback.activity.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT);
                            return;
                        }

                        CommonDialog dialog = new CommonDialog(callback.activity);
                        dialog.setTitle(callback.activity.getString(R.string.is_update));
                        dialog.setContentText(json.getString("remark"));
                        dialog.setConfirmOption(callback.activity.getResources().getString(R.string.is), new UpdateConfirmListener(this, version_code, version_name, link));
                        dialog.setCancelOption(callback.activity.getResources().getString(R.string.go_market), new MarketOpenListener(this));
                        dialog.show();

                    } else if (callback.hostActivity instanceof AboutActivity) {
                        UiUtils.showToastOnUiThreadWithDuration(callback.activity.getResources().getString(R.string.current_latest_version), Toast.LENGTH_SHORT);
                    }

                } else if (json.getInt("code") == -200) {
                    UiUtils.showToastOnUiThreadWithDuration(json.getString("msg"), Toast.LENGTH_SHORT);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
                if (callback.hostActivity instanceof AboutActivity) {
                    UiUtils.showToastOnUiThreadWithDuration(callback.activity.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT);
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (callback.hostActivity instanceof AboutActivity) {
                    UiUtils.showToastOnUiThreadWithDuration(callback.activity.getResources().getString(R.string.serverError), Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
