/*
 * Picks one image through a transparent activity and returns it as a File. pickImage stores the
 * callback in a static field and starts the activity. onCreateSafe attaches a headless
 * PhotoFragment and, on first creation only, asks it to take a photo or to pick from the gallery.
 * onActivityResultSafe turns the result into a file, and deliver finishes the activity and calls
 * onPicked or onCancel once.
 */
package com.obveren.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.brateria.android.photo.PhotoFragment;
import com.obveren.base.common.base.BaseActivity2;
import com.obveren.core.util.ErrorReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选取一张图片（拍照或从相册选择）的透明页面，结果以文件形式回调。
 * 拍照/选图由 toolkit 的 PhotoFragment 发起，结果回到本页面
 */
public class PicturesActivity extends BaseActivity2 {

    private static final String EXTRA_CAMERA = "camera";
    private static final String PHOTO_FRAGMENT_TAG = "photo";
    static final int REQUEST_CAMERA = 0x2001;
    static final int REQUEST_PICK = 0x2002;

    /**
     * Holds one slot: a new pickImage call replaces any callback still waiting.
     */
    private static ImagePickCallback pendingCallback;

    /**
     * @param camera true 拍照，false 从相册选择
     */
    public static void pickImage(Activity activity, boolean camera, ImagePickCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, PicturesActivity.class);
        intent.putExtra(EXTRA_CAMERA, camera);
        activity.startActivity(intent);
    }

    private PhotoFragment photoFragment;

    @Override
    protected void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // Looks the fragment up by tag first, so a recreated activity reuses the restored instance
        // instead of adding a second one.
        photoFragment = (PhotoFragment) fm.findFragmentByTag(PHOTO_FRAGMENT_TAG);
        if (photoFragment == null) {
            photoFragment = new PhotoFragment();
            // commitNow attaches the fragment synchronously, so takePhoto and pickImage below run
            // on a fragment that is already added.
            fm.beginTransaction().add(photoFragment, PHOTO_FRAGMENT_TAG).commitNow();
        }
        // Skipped on recreation so the camera or gallery is not opened a second time.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                photoFragment.takePhoto(REQUEST_CAMERA);
            } else {
                photoFragment.pickImage(REQUEST_PICK);
            }
        }
    }

    @Override
    protected void onActivityResultSafe(int requestCode, int resultCode, Intent data) throws Throwable {
        // A result other than RESULT_OK, an unknown request code, or a pick without a data Uri
        // leaves picked null, which ends in onCancel.
        File picked = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                picked = photoFragment.getPhotoFile();
            } else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
                picked = copyToCache(data.getData());
            }
        }
        // isFile also turns a path that does not exist as a regular file into a cancel.
        deliver(picked != null && picked.isFile() ? picked : null);
    }

    /**
     * 把选中的图片复制到缓存目录，内容 Uri 与文件 Uri 都可处理
     */
    private File copyToCache(Uri uri) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // A millisecond timestamp in the name keeps successive picks apart. The .jpg suffix is
        // fixed regardless of the source format.
        File file = new File(dir, "PICK_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A content provider can return a null stream; no output file is opened in that case.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        } finally {
            // Both streams are closed on every path, and closeQuietly swallows close errors so a
            // failure on one does not skip closing the other.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void deliver(File file) {
        ImagePickCallback callback = pendingCallback;
        pendingCallback = null;
        finish();
        if (callback == null) {
            return;
        }
        if (file != null) {
            callback.onPicked(file);
        } else {
            callback.onCancel();
        }
    }

    @Override
    public void onBackPressed() {
        deliver(null);
    }

    public interface ImagePickCallback {
        void onPicked(File file);

        void onCancel();
    }
}
