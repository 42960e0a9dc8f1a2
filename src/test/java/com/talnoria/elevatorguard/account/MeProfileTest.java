/*
 * Exercises the Me tab and its profile editor against the stub server. No activity is really
 * launched: each test reads the intent a screen started from its Robolectric shadow, builds the
 * target activity from that intent, and feeds answers back with receiveResult. The avatar flow
 * goes from the editor to the choice pop-up found through topWindow, then to the picker or camera,
 * then to crop and upload. The editor finishes with result code 1, which is passed back to the
 * menu. Afterwards the server profile is read again to check that both changes were kept. Other
 * tests cover the attribute list, an expired session sending Me to login, and the editor's
 * refusals.
 */
package com.talnoria.elevatorguard.account;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.account.AccountSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ImageCropActivity;
import com.talnoria.elevatorguard.activities.LoginActivity;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.PersonalInfoActivity;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.fragment.main.MeFragment;
import com.talnoria.elevatorguard.fragment.main.activity.SetHeadInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The Me tab: profile from the server, a new avatar (album, crop, upload) and nickname shown back on Me, the
 * profile attributes (个人信息), and the session ending while on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeProfileTest extends AccountSession {
    @Test
    public void newAvatarAndNicknameShowOnMe() throws Exception {
        // This user starts on the server with the nickname that the following wait looks for on
        // the Me tab.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, login(server, "13800000002")).setup().get();
        menu.findViewById(R.id.rl_tab_bottom_my).performClick();
        waitFor(() -> texts(menu.getWindow().getDecorView()).contains("昵称：李娜"));
        MeFragment me = null;
        // The fragment is found by type; the last MeFragment in the manager is used.
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) if (f instanceof MeFragment) me = (MeFragment) f;

        me.getView().findViewById(R.id.iv_head_img).performClick();
        // Me opens the editor for a result, so the intent is taken from the for-result queue. The
        // same intent is later used to deliver the editor's result back.
        Intent toEdit = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(SetHeadInfoActivity.class.getName(), toEdit.getComponent().getClassName());
        SetHeadInfoActivity edit = Robolectric.buildActivity(SetHeadInfoActivity.class, toEdit).setup().get();
        assertEquals("李娜", ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());

        // album from the pop-up, then the picker's answer
        edit.findViewById(R.id.iv_userHead).performClick();
        // The avatar click shows a pop-up window rather than a dialog, so the photo option is
        // found under the newest window root.
        topWindow().findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo(800, 600).getPath());
        // The picker's answer carries the chosen file paths under selectItems; here that is one
        // 800 by 600 PNG.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", chosen));

        // crop: a square out of the wide photo, handed back under result code 1
        ShadowActivity.IntentForResult toCrop = shadowOf(edit).getNextStartedActivityForResult();
        // After the pick, the editor starts the crop screen and passes the same path as imagePath.
        assertEquals(chosen.get(0), toCrop.intent.getStringExtra("imagePath"));
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, toCrop.intent).setup().get();
        crop.findViewById(R.id.tv_crop).performClick();
        // Crop answers with result code 1 rather than RESULT_OK, and the editor is fed that same
        // code.
        assertEquals(1, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        Bitmap square = BitmapFactory.decodeFile(cropped.getStringExtra("localPath"));
        // An 800 by 600 photo comes back with equal sides, so a square was cut out of it.
        assertEquals(square.getWidth(), square.getHeight());
        shadowOf(edit).receiveResult(toCrop.intent, 1, cropped);

        ((EditText) edit.findViewById(R.id.et_nickname)).setText("小李");
        edit.findViewById(R.id.tv_upload).performClick();
        // The upload goes over the network, so the test waits for the editor to finish.
        waitFor(edit::isFinishing);
        assertEquals(1, shadowOf(edit).getResultCode());
        String headUrl = YaoShiBao.getPrefs().getString("headUrl", null);
        // The saved head URL points at this test's server on its own port, under the img/200x200
        // path.
        assertTrue(headUrl, headUrl.startsWith("http://127.0.0.1:" + server.port() + "/img/200x200/"));

        // Delivering code 1 for the editor's intent makes Me show the new nickname.
        shadowOf(menu).receiveResult(toEdit, 1, null);
        assertTrue(texts(me.getView()).contains("昵称：小李"));
        String[] reply = new String[1];
        // The profile is fetched again from the server, to prove that both the nickname and the
        // avatar URL were stored there and not only on the device.
        ApiClient.requestUserHeadInfo(menu, r -> reply[0] = r);
        waitFor(() -> reply[0] != null);
        org.json.JSONObject profile = new org.json.JSONObject(reply[0]);
        assertEquals("小李", profile.getString("nickName"));
        assertEquals(headUrl, profile.getString("headUrl"));
    }

    @Test
    public void personalInfoFromMeShowsTheProfileAttributes() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, login(server, PHONE)).setup().get();
        menu.findViewById(R.id.rl_tab_bottom_my).performClick();
        waitFor(() -> true);
        menu.findViewById(R.id.tv_me_menu_personal_info).performClick();
        Intent toInfo = shadowOf(menu).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, toInfo).setup().get();
        ListView rows = info.findViewById(R.id.lv_personal_info);
        // The attributes load asynchronously; for this user the stub server returns three of them,
        // with gender first.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // The row view is taken from the adapter directly, so the list never needs a layout pass.
        View gender = rows.getAdapter().getView(0, null, rows);
        assertEquals("性别", ((TextView) gender.findViewById(R.id.tv_info)).getText().toString());
        assertEquals("男", ((TextView) gender.findViewById(R.id.tv_option)).getText().toString());
    }

    @Test
    public void meTabAfterTheSessionEndedGoesBackToLogin() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, login(server, PHONE)).setup().get();
        waitFor(() -> texts(menu.getWindow().getDecorView()).contains("东门门禁"));
        // The session is ended only after the home page has loaded, so it is the Me tab's request
        // that meets the expired session.
        server.expireSession(PHONE);
        menu.findViewById(R.id.rl_tab_bottom_my).performClick();
        // Clearing the stored phone marks the sign-out. Started activities are then drained until
        // a LoginActivity intent turns up, because other intents may come before it.
        waitFor(() -> AppPrefs.getUserPhone().isEmpty());
        Intent next = shadowOf(menu).getNextStartedActivity();
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(menu).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void saveRulesAndFailedUpload() throws Exception {
        login(server, "13800000003");
        SetHeadInfoActivity edit = Robolectric.buildActivity(SetHeadInfoActivity.class).setup().get();
        // With neither a picture nor a nickname, the upload is refused at once, so the toast is
        // checked without waiting.
        edit.findViewById(R.id.tv_upload).performClick();
        assertTrue(toast("请上传头像或者昵称"));
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("李");
        edit.findViewById(R.id.tv_upload).performClick();
        // A one-character nickname breaks the length rule and is also refused synchronously.
        assertTrue(toast("昵称长度为2-8位"));

        // a cropped picture whose upload the server refuses (the session ended): nothing is saved
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo(200, 200).getPath());
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("小周");
        edit.findViewById(R.id.iv_userHead).performClick();
        topWindow().findViewById(R.id.tv_photo).performClick();
        // The picker and crop answers are fed in directly. The crop answer is the original 200 by
        // 200 file, which is already square.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", chosen));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("localPath", chosen.get(0)));
        // Ending the session before the upload makes the server refuse it. The editor stays open
        // and headUrl is never written.
        server.expireSession("13800000003");
        edit.findViewById(R.id.tv_upload).performClick();
        waitFor(() -> toast("上传失败，请重试"));
        assertFalse(edit.isFinishing());
        assertNull(YaoShiBao.getPrefs().getString("headUrl", null));
    }

    @Test
    public void cameraAsksForThePermissionThenItsPhotoGoesToCrop() throws Exception {
        login(server, "13800000002");
        SetHeadInfoActivity edit = Robolectric.buildActivity(SetHeadInfoActivity.class).setup().get();
        edit.findViewById(R.id.iv_userHead).performClick();
        topWindow().findViewById(R.id.tv_camera).performClick();
        // Choosing the camera first shows an explanation dialog, and pressing its negative button
        // leads on to the permission request.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("相机权限"));
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(edit).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(edit).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, request.requestedPermissions[0]);

        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The permission result is delivered by calling onRequestPermissionsResult with the
        // request's own code and permissions.
        edit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture intent's output is a content URI under the app's FileProvider authority. The
        // crop screen later gets a file path ending in the same last segment.
        android.net.Uri out = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.talnoria.elevatorguard.fileprovider", out.getAuthority());
        // An empty result intent is enough, because the editor takes the photo from the output it
        // named in the request.
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        Intent toCrop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), toCrop.getComponent().getClassName());
        assertTrue(toCrop.getStringExtra("imagePath").endsWith(out.getLastPathSegment()));
    }

    /**
     * Writes a solid-colour PNG of the given size to a temporary file, giving the picker a real
     * image on disk.
     */
    private static File photo(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(0x4a, 0x90, 0xd9));
        File f = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
