/*
 * Collects a real name, an ID number and optional front and back card photos, then posts them
 * through IdCardApi.addIdCard. Tapping a card slot opens the picture picker. The chosen file is
 * shrunk on a worker thread, then decoded, orientation-corrected and re-saved to the external
 * cache on the main thread, and that saved path becomes frontPath or backPath. The submit button
 * runs validateInput, which fills idName and idNumber, before submit reads them. Success and back
 * press both replace this screen with ManageIdCardFragment, built from the "page" argument given
 * to newInstance.
 */
package com.obveren.shopping.component.idcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.utils.ImageUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.request.IdCardApi;

import java.io.File;

public class AddIdCardFragment extends BaseFragment2 {
    private ClearEditText nameEdit;

    private ClearEditText idNumberEdit;

    private TextView infoText;

    private ImageView frontImage;

    private ImageView backImage;

    private ImageView frontDeleteImage;

    private ImageView backDeleteImage;

    private FrameLayout deleteLayout;

    // file size
    private double fileSizeKb = 0;

    /**
     * Holds the latest picked or compressed file; the worker thread writes it and the main-thread
     * post that follows reads it.
     */
    private File imageFile;

    /**
     * Cache file that receives the rotated bitmap of the latest pick; its path becomes frontPath
     * or backPath.
     */
    private Uri imageUri;

    /**
     * An empty value means no front photo, and submit then sends null for that side.
     */
    private String frontPath = "";

    /**
     * Follows the same empty-means-absent rule as frontPath, for the back photo.
     */
    private String backPath = "";

    private LoadingDialog2 loadingDialog;

    /**
     * Set by validateInput with spaces stripped and read by submit, so validation must run before
     * each submit.
     */
    private String idName;

    private String idNumber;

    /**
     * The page value stays in the arguments and is passed on to ManageIdCardFragment after a
     * successful submit or a back press.
     */
    public static AddIdCardFragment newInstance(String page) {
        AddIdCardFragment fragment = new AddIdCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_frg_add_idcard;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        ViewUtils.bindBackButton(f(R.id.title_back));
        setText(R.id.titleTxt, "添加身份证信息");

        bindViews(rootView);
    }

    private void bindViews(View view) {
        nameEdit = f(R.id.add_idcard_name);
        idNumberEdit = f(R.id.add_idcard_number);

        infoText = f(R.id.add_idcard_info);
        // Drawable alpha runs from 0 to 255, so 30 leaves only the background at about 12 percent
        // opacity while the text stays fully drawn.
        infoText.getBackground().setAlpha(30);

        frontImage = f(R.id.add_idcard_front);
        backImage = f(R.id.add_idcard_back);
        frontDeleteImage = f(R.id.add_idcard_delete_front);
        backDeleteImage = f(R.id.add_idcard_delete_back);
        deleteLayout = f(R.id.add_idcard_delete);

        deleteLayout.setVisibility(View.GONE);

        loadingDialog = new LoadingDialog2(getActivity());

        setClickListener(this, R.id.rightBtn);
        // rightBtn is bound by id and the four image views by reference, and all of them are
        // handled in onClickSafe.
        setClickListener(this, frontImage, backImage, frontDeleteImage, backDeleteImage);
    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.add_idcard_front) {
            // The value 1 selects the front slot; pickImage treats any other value, here 2, as the
            // back.
            pickImage(1);
        } else if (id == R.id.add_idcard_back) {
            pickImage(2);
        } else if (id == R.id.add_idcard_delete_front) {
            // Clearing the path is what drops this side from the request; the placeholder and the
            // hidden delete icon only reflect it in the UI.
            frontPath = "";
            frontImage.setImageResource(R.drawable.shopping_trccard);
            frontDeleteImage.setVisibility(View.GONE);
        } else if (id == R.id.add_idcard_delete_back) {
            backPath = "";
            backImage.setImageResource(R.drawable.shopping_trccard);
            backDeleteImage.setVisibility(View.GONE);
        } else if (id == R.id.rightBtn) {
            // The loading dialog opens only after validation passes, and both submit callbacks
            // dismiss it.
            if (validateInput()) {
                loadingDialog.show();
                submit();
            }
        }
    }

    private void submit() {
        // The first argument is an empty string in every call here. Each photo is encoded with
        // ImageUtils.encode only when its path is set; otherwise null is sent for it.
        run(IdCardApi.addIdCard("",
                idName,
                idNumber,
                TextUtils.isEmpty(frontPath) ? null : ImageUtils.encode(frontPath),
                TextUtils.isEmpty(backPath) ? null : ImageUtils.encode(backPath)), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse model) {
                loadingDialog.dismiss();
                replaceFragment(ManageIdCardFragment.newInstance(getArguments().getString("page")));
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingDialog.dismiss();
                // The server message is shown as given, and the entered fields stay on screen for
                // another try.
                ToastUtils2.show(msg);
            }
        });
    }

    private void pickImage(final int isFront) {
        PicturesActivity.pickImage(getActivity(), false, new PicturesActivity.ImagePickCallback() {
            @Override
            public void onPicked(File file) {
                imageFile = file;
                // Compression runs on a new thread so the repeated file work does not block the
                // UI.
                new Thread(new SafeRunnable() {
                    @Override
                    public void runWithExceptionCaught() {
                        // This is the starting limit passed to compress. Each pass that reads a
                        // size cuts it to 64 percent: 1000000, 640000, 409600, 262144.
                        int mid = 1000000;
                        // recompress with a smaller limit until the reported size is at most 2000
                        do {
                            // Each pass compresses the previous pass's output, not the originally
                            // picked file.
                            imageFile = ImageUtils.compress(imageFile, 50, mid);
                            try {
                                String temp = ImageUtils.getFileSize(imageFile);
                                fileSizeKb = Double.parseDouble(temp);
                                mid = (int) (mid * 0.64f);
                            } catch (NumberFormatException e) {
                                // If the size text cannot be parsed, fileSizeKb keeps its previous
                                // value and mid is not reduced for the next pass.
                                ErrorReporter.report(e);
                            }
                        } while (2000 < fileSizeKb);

                        // Decoding, saving and view updates are posted to the main looper because
                        // the image views may only be changed on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                            @Override
                            public void runWithExceptionCaught() {
                                Bitmap bmp = BitmapFactory.decodeFile(imageFile.getPath());
                                bmp = ImageUtils.fixOrientation(bmp, getActivity());
                                // A millisecond timestamp names the file, so each pick writes a
                                // new cache file instead of overwriting the previous one.
                                String fileName = System.currentTimeMillis() + ".jpeg";
                                imageUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), fileName));
                                ImageUtils.saveBitmap(bmp, imageUri);
                                // When isFront equals 1 the front slot is filled; any other value
                                // fills the back slot.
                                if (isFront == 1) {
                                    frontPath = imageUri.getPath();
                                    ImageLoader2.load(new File(imageUri.getPath())).placeholder(R.drawable.shopping_trccard).error(R.drawable.shopping_trccard).into(frontImage);
                                    frontDeleteImage.setVisibility(View.VISIBLE);
                                } else {
                                    backPath = imageUri.getPath();
                                    ImageLoader2.load(new File(imageUri.getPath())).placeholder(R.drawable.shopping_trccard).error(R.drawable.shopping_trccard).into(backImage);
                                    backDeleteImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Returns true only when every check passes. Checks stop at the first failure, which shows one
     * toast.
     */
    private boolean validateInput() {
        boolean isCanSubmit = false;

        // Spaces are removed first, so "张 三" becomes "张三" with length 2 and passes the 2-to-15
        // length rule.
        idName = nameEdit.getText().toString().replace(" ", "");
        idNumber = idNumberEdit.getText().toString().replace(" ", "");

        if (TextUtils.isEmpty(idName)) {
            ToastUtils2.show("请填写您的真实姓名");
        } else if (idName.length() < 2 || idName.length() > 15) {
            ToastUtils2.show("请填写您的真实姓名");
        } else if (TextUtils.isEmpty(idNumber) || idNumber.length() < 15) {
            ToastUtils2.show("请填写您真实有效的身份证号");
        } else {
            isCanSubmit = true;
        }

        return isCanSubmit;
    }

    @Override
    public boolean onBackpressed() {
        // Back always returns to the management screen with the same page argument and reports
        // true.
        replaceFragment(ManageIdCardFragment.newInstance(getArguments().getString("page")));
        return true;
    }
}
