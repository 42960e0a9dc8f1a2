/*
 * Lets the user change their avatar and nickname. Tapping the avatar opens a popup offering either
 * the camera, which needs a runtime permission, or the image picker, and both routes end in
 * ImageCropActivity, whose result becomes localHeadPath and the preview. On save, a new local
 * avatar is uploaded first and the returned remote path becomes headUrl. updateUserHeadInfo then
 * sends the nickname with headUrl, and a non-empty reply stores both in preferences, sets result 1
 * and closes the screen. cameraPhotoPath is kept in the saved instance state, so it survives
 * recreation while the camera app is open.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.GlideImageLoader;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ImageCropActivity;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.widget.dialog.ImagePickerPopup;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.provider.ImagePickerProvider;
import com.lcw.library.imagepicker.utils.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import callback.AvatarSourceListener;

/**
 * 头像昵称设置。
 */
public class SetHeadInfoActivity extends AppCompatActivity {
    /**
     * Each request code marks one flow in onActivityResult or onRequestPermissionsResult. A
     * REQUEST_CROP reply is matched on result code 1, not RESULT_OK.
     */
    private static final int REQUEST_PICK_IMAGE = 1; //选取图片
    private static final int REQUEST_CAMERA = 1098;
    private static final int REQUEST_CAMERA_PERMISSION = 1099; //调用相机的请求标识
    private static final int REQUEST_CROP = 2;

    private ImageView headImage; // 头像图片显示容器

    /**
     * Absolute path the camera is told to write to. It is set in openCamera and read back when
     * REQUEST_CAMERA returns.
     */
    private String cameraPhotoPath;
    /**
     * Stays null until a crop succeeds. While it is null, saving skips the file upload.
     */
    private String localHeadPath; // 本地头像路径
    /**
     * Starts from the stored preference and is replaced by a successful upload reply. It is the
     * value uploadProfile sends.
     */
    private String headUrl;

    private EditText nicknameInput;
    /**
     * The TextWatcher keeps this in step with the input, so onSaveClicked reads it without
     * touching the view. It stays null when nothing was stored and nothing was typed.
     */
    private String nickname;

    /**
     * 初始化头像显示并注册点击事件。
     */
    private void initHeadImage() {
        headImage =  findViewById(R.id.iv_userHead);
        // A stored headUrl is loaded with the default avatar as placeholder. Without one, the
        // select-head icon is shown instead.
        headUrl = YaoShiBao.getPreferences().getString("headUrl", null);
        if (headUrl != null) {
            UiUtils.loadActivityImageUrl(this, R.mipmap.simple_me_default_avatar,
                    headUrl, headImage, null);
        } else {
            headImage.setImageResource(R.mipmap.ic_select_head);
        }
        headImage.setOnClickListener(this::showAvatarPicker);
        findViewById(R.id.tv_upload).setOnClickListener(this::onSaveClicked);
    }

    /**
     * 初始化昵称输入框。
     */
    private void initNicknameInput() {
        nickname = YaoShiBao.getPreferences().getString("nickname", null);
        nicknameInput = findViewById(R.id.et_nickname);
        if (nickname != null) {
            // Filled before the watcher is attached, so this setText does not fire onTextChanged;
            // nickname already holds the same value.
            nicknameInput.setText(nickname);
        }
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit overwrites nickname, and clearing the field leaves an empty string.
                nickname = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 显示头像选择器。需要动态获取相机权限。
     */
    private void showAvatarPicker(View view) {
        ImagePickerPopup popup = new ImagePickerPopup(this);
        popup.setListener(new AvatarSourceListener() {
            @Override
            public void onCameraClick() {
                // Without camera permission, a non-cancelable explanatory dialog comes first. Only
                // its acknowledge button issues the system request, whose answer arrives in
                // onRequestPermissionsResult; the cancel button just closes the dialog.
                if (!PermissionUtil.checkCameraPermission(SetHeadInfoActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SetHeadInfoActivity.this);
                    builder.setMessage("相机权限：用于拍照或者录制视频等场景");
                    builder.setNeutralButton("取消", (dialog12, which) -> dialog12.dismiss());
                    builder.setNegativeButton("知道了",((dialog1, which) -> {
                        dialog1.dismiss();
                        ActivityCompat.requestPermissions(
                                SetHeadInfoActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION);
                    }));
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    openCamera();
                }
            }

            @Override
            public void onAlbumClick() {
                openImagePicker();
            }
        });
        // The popup is anchored to the bottom of the window that holds the tapped view.
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 根据本地头像路径上传文件返回头像的存储路径。
     * @param finalNickname 修改后的昵称
     * @param path 远程存储路径
     */
    private void onHeadUploaded(String finalNickname, String path) {
        // An empty upload reply counts as failure. The user is asked to retry, no profile request
        // is sent and headUrl keeps its old value.
        if (TextUtils.isEmpty(path)) {
            UiUtils.showToastOnUiThreadWithDuration("上传失败，请重试", Toast.LENGTH_LONG);
            return;
        }

        // headUrl must be set before uploadProfile runs, because uploadProfile sends this field
        // rather than its path argument.
        headUrl = path;
        uploadProfile(finalNickname, path);
    }

    /**
     * 执行头像昵称的修改。
     */
    private void onSaveClicked(View view) {
        // There is nothing to save without a remote avatar, a local crop or a nickname. A
        // non-empty nickname must be 2 to 8 characters: a 2-character name passes and a
        // 9-character one is rejected. With an avatar present, an empty nickname is allowed and
        // sent as it is.
        if (headUrl == null && TextUtils.isEmpty(localHeadPath)) {
            if (TextUtils.isEmpty(nickname)) {
                UiUtils.showToastOnUiThreadWithDuration("请上传头像或者昵称", Toast.LENGTH_SHORT);
                return;
            }
        }
        if (!TextUtils.isEmpty(nickname)) {
            if (nickname.length() < 2 || nickname.length() > 8) {
                UiUtils.showToastOnUiThreadWithDuration("昵称长度为2-8位", Toast.LENGTH_SHORT);
                return;
            }
        }

        // Captured so the asynchronous callbacks send the nickname as it was when save was tapped,
        // even if typing continues.
        final String finalNickname = nickname;
        List<String> paths = new ArrayList<>();
        paths.add(localHeadPath);
        // With no new crop, the profile is sent with the current headUrl. Passing null as path
        // leaves the stored headUrl preference untouched.
        if (localHeadPath == null) {
            uploadProfile(finalNickname, null);
        } else {
            // Uploads the single cropped file; the reply is the remote path handed to
            // onHeadUploaded.
            ApiClient.uploadFiles(this, paths, 1,
                    r -> onHeadUploaded(finalNickname, r));
        }
    }

    /**
     * 返回按钮执行返回，
     */
    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When a finger lifts outside the focused EditText, the soft keyboard is hidden and the
        // event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (CommonUtil.isTouchOutsideEditText(ev, v)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Other actions go straight to the window and then to onTouchEvent. This repeats the
            // default Activity dispatch but leaves out its onUserInteraction call on ACTION_DOWN.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    /**
     * Any non-empty reply counts as success; an empty or null reply leaves the screen open with no
     * message. The nickname is always written back, but headUrl is stored only when a new avatar
     * was uploaded, that is when path is non-empty.
     */
    private void onProfileSaved(String finalNickname, String path, String r) {
        if (!TextUtils.isEmpty(r)) {
            YaoShiBao.getPreferences().edit().putString("nickname", finalNickname).apply();
            if (!TextUtils.isEmpty(path)) {
                YaoShiBao.getPreferences().edit().putString("headUrl", path).apply();
            }
            UiUtils.showToastOnUiThreadWithDuration("上传成功", Toast.LENGTH_LONG);
            // Result code 1 tells the calling screen that the profile changed.
            setResult(1);
            finish();
        }
    }

    /**
     * Sends the headUrl field, not path. path only decides, in onProfileSaved, whether a new
     * avatar address is stored.
     */
    private void uploadProfile(String finalNickname, String path) {
        ApiClient.updateUserHeadInfo(this, finalNickname, headUrl,
                r -> onProfileSaved(finalNickname, path, r));
    }

    /**
     * 打开头像选取器。
     */
    private void openImagePicker() {
        // Single-image picker without a camera tile. The selection comes back to onActivityResult
        // under REQUEST_PICK_IMAGE as the "selectItems" list.
        ImagePicker.getInstance()
                .setTitle("选择头像")//设置标题
                .showCamera(false)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setMaxCount(1)//设置最大选择图片数目
                .setSingleType(true)//设置图片视频不能同时选择
                .setImagePaths(null)//不恢复上一次选择的图片
                .setImageLoader(new GlideImageLoader())//设置自定义图片加载器
                .start(this, REQUEST_PICK_IMAGE);
    }

    /**
     * 打开相机。
     */
    private void openCamera() {
        // The photo goes to a Pictures folder on external storage and is named IMG_ followed by
        // the current millisecond time and .jpg. mkdir creates only that last folder level.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        if (!dir.exists()) {
            dir.mkdir();
        }
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        cameraPhotoPath = dir.getAbsolutePath() + "/" + fileName;

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        // From Android N on, file URIs may not be passed to other apps, so a FileProvider content
        // URI is used; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, ImagePickerProvider.getFileProviderName(this), new File(cameraPhotoPath));
        } else {
            imageUri = Uri.fromFile(new File(cameraPhotoPath));
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(captureIntent, REQUEST_CAMERA);
    }

    private void cropImage(String localPath) {
        // The crop screen answers with result code 1 and puts the cropped file path under
        // "localPath".
        ImageCropActivity.startCrop(this, localPath, REQUEST_CROP);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may run while this activity is destroyed. onCreate restores this value,
        // so a REQUEST_CAMERA reply still finds the file.
        outState.putString("cameraPhotoPath", cameraPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // Only the first selected image is cropped; a missing or empty list does nothing.
                ArrayList<String> images = data.getStringArrayListExtra("selectItems");
                if (images != null && images.size() > 0) {
                    String path = images.get(0);
                    cropImage(path);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // The media scanner is told about the new photo, then the main thread pauses 50 ms
                // before the same file is cropped.
                Uri uri = Uri.parse("file://" + cameraPhotoPath);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                try {
                    Thread.currentThread().sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cropImage(cameraPhotoPath);
            }
        } else if (resultCode == 1 && requestCode == REQUEST_CROP) {
            // Crop results are matched on result code 1. A missing localPath keeps the current
            // avatar and preview.
            String path = data.getStringExtra("localPath");
            if (path != null) {
                localHeadPath = path;
                UiUtils.loadImageFile(new File(path), headImage);
            }
        }
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any flow can use it; on a first launch there is no saved state and it
        // stays null.
        if (savedInstanceState != null) {
            cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
        }
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);
        setContentView(R.layout.activity_head_info_set);
        UiUtils.KeyboardResizeHelper.install(this);
        UiUtils.initTitleBar(findViewById(R.id.title),"头像昵称",
                true, false, null,
                this::onBackClicked, null);
        initNicknameInput();
        initHeadImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //点击允许或者不允许，都会回调该方法
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only one permission was requested, so a complete reply has exactly one entry. An
            // empty array, which is returned when the request is interrupted, is ignored.
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 成功授权
                    openCamera();
                } else {
                    //用户不允许授权
                    Toast.makeText(this, "未开启相机权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
