/*
 * Serves as the common base for the app's activities. onCreate restores the photo path, optionally
 * tints the status bar, runs xUtils view injection, lets the content root fit system windows, and
 * pushes the activity onto ActivityStack. openCamera and openGallery start a camera capture
 * (request 17) or a PictureSelector pick (request 188). onActivityResult turns each result into a
 * LocalMedia list and passes it to onMediaResult and then onMediaSelected for subclasses to
 * override. Pause and resume report to the analytics agent, and resume also updates a throttle
 * timestamp shared by all activities.
 */
package com.yf.ot.ui.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.yf.ot.R;
import com.yf.ot.global.ActivityStack;
import com.yf.ot.utils.StatusBarUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.x;

/**
 * Subclasses can override hasTitleBar, shouldThrottle, onMediaResult and onMediaSelected to change
 * the default behaviour.
 */
public abstract class BaseActivity extends FragmentActivity {

    //需要节流的Activity
    protected static long nextResumeTime = 0;

    /**
     * 用户是否拒绝权限
     */
    private int cameraPermissionState = 0;
    /**
     * 拍照文件地址
     */
    private static String capturePath;
    /**
     * 拍照URI
     */
    private Uri cameraUri;

    /**
     * Only FLAG_TRANSLUCENT_STATUS is set or cleared; every other window flag is kept as it was.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 请求权限
     */
    private void requestCameraPermission() {
        //权限没有开启请求。
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Only the camera grant is checked, although all three permissions are requested together
        // under code 68. The request is asynchronous, so on a first request cameraPermissionState
        // is still 0 when this method returns.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the user has denied the permission before. In that case a
            // toast is shown and no new request is made, so openCamera does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                //权限没有通过
                Toast.makeText(this, "您曾拒绝打开相机权限", Toast.LENGTH_SHORT).show();
            } else {
                //进行权限请求
                ActivityCompat.requestPermissions(this, permissions, 68);
            }
        } else {
            //权限通过
            cameraPermissionState = 1;
        }
    }

    /**
     * 创建拍照保存图片的文件
     */
    private File createImageFile() throws IOException {
        // File.createTempFile adds random characters after this timestamp prefix, so two photos
        // taken in the same second still get distinct names.
        String imageFileName = "HomePic_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The path is kept in the static field because the camera's result intent carries no path;
        // the case-17 branch of onActivityResult reads it.
        capturePath = image.getAbsolutePath();
        return image;
    }

    protected SystemBarTintManager createTintManager(int tintColorResId) {
        SystemBarTintManager systemBarTintManager = null;
        // Below API 19 nothing is tinted and null is returned, so callers must handle null.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(tintColorResId);//设置值ResourceId
        }

        return systemBarTintManager;
    }

    protected void onMediaSelected(List<LocalMedia> medias) {
    }

    protected void onMediaResult(List<LocalMedia> medias, boolean isCamera) {
        onMediaSelected(medias);
    }

    protected boolean hasTitleBar() {
        return true;
    }

    protected void initTitleBar() {
        createTintManager(R.drawable.bg_title_white);
        StatusBarUtils.setStatusBarMode(this);
    }

    protected void openCamera() {
        requestCameraPermission();
        // On the first call with permission not yet granted this test fails.
        // onRequestPermissionsResult then calls openCamera again, and the repeated check sets the
        // state to 1.
        if (cameraPermissionState == 1) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Continue only if the File was successfully created
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "无法创建照片文件", Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT < 24) {
                    cameraUri = Uri.fromFile(photoFile);
                } else {
                    cameraUri = FileProvider.getUriForFile(this, "com.yf.ot.provider", photoFile);
                }
                // The grant flags let the camera app write the photo to the URI.
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(cameraIntent, 17);
            }
        }
    }

    protected void openGallery() {
        // Opens the picker for one image (maxSelectNum 1, single selection mode) in a 4-column
        // grid, with a camera entry, preview and compression. The result arrives in
        // onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .compressMode(2)
                .forResult(188);
    }

    protected boolean shouldThrottle() {
        return true;
    }

    /**
     * Moves the shared deadline 1000 ms ahead only when it has passed. For example, with the
     * deadline at 0, a resume at 5000 sets it to 6000, a resume at 5500 leaves it at 6000, and a
     * resume at 6200 sets it to 7200.
     */
    protected void throttleResume() {
        long now = System.currentTimeMillis();
        if (nextResumeTime <= now)
            nextResumeTime = now + 1000;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so subclasses are only called when media
        // exists.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> medias;
            switch (requestCode) {
                case 188:
                    medias = PictureSelector.obtainMultipleResult(data);
                    onMediaResult(medias, false);
                    break;
                // Request 909 is read the same way as 188 but reported as a camera result.
                case 909:
                    medias = PictureSelector.obtainMultipleResult(data);
                    onMediaResult(medias, true);
                    break;
                case 17:
                    medias = new ArrayList<>();
                    LocalMedia media = new LocalMedia();
                    // Only the path is filled in. It comes from capturePath, which onCreate
                    // restores if the process was recreated.
                    media.setPath(capturePath);
                    medias.add(media);
                    onMediaResult(medias, true);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo path outlives a process the system killed while the camera was open.
        if (savedInstanceState != null) {
            // The current value is used as the default when the bundle has no entry.
            capturePath = savedInstanceState.getString("capture_path", capturePath);
        }
        if (hasTitleBar()) {
            initTitleBar();
        }
        // Injection applies the @ContentView layout, so the lookup of the content root's first
        // child below must come after it.
        x.view().inject(this);

        //获取根布局
        ViewGroup view = (ViewGroup) findViewById(android.R.id.content);
        //获取你的页面内容
        View mView = view.getChildAt(0);
        //让内容的布局根据StatusBar的高度进行偏移
        if (mView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mView.setFitsSystemWindows(true);
        }

        ActivityStack.getInstance().push(this);
        MobclickAgent.enableEncrypt(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the push in onCreate, so ActivityStack stops tracking the destroyed activity.
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path lets a camera result that arrives after the activity is recreated still
        // find its photo.
        outState.putString("capture_path", capturePath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override//权限回调
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 68: {
                // Only grantResults[0] is read, which is the camera permission because it is
                // listed first in the request.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "已授权打开相机权限", Toast.LENGTH_SHORT).show();
                    // With state 0, openCamera's new permission check passes, sets the state to 1
                    // and launches the camera. Without this re-entry the camera would not open
                    // after a first grant.
                    if (cameraPermissionState == 0) {
                        openCamera();
                        cameraPermissionState = 1;//成功
                    }
                } else {
                    Toast.makeText(this, "未打开相机权限", Toast.LENGTH_SHORT).show();
                    // Marks the permission as refused so that the state is no longer 0.
                    cameraPermissionState = 2;//被拒绝
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Throttling is on by default; a subclass turns it off by overriding shouldThrottle to
        // return false.
        if (shouldThrottle())
            throttleResume();
    }
}
