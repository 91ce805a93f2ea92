/*
 * Edits or deletes one stored ID card: it fetches the card by the item id from its arguments,
 * fills the name and number fields and downloads both photos, then lets the user swap in photos
 * picked from the gallery and save or delete the card. Picked images are compressed on a worker
 * thread, and downloaded images are fetched on one. Each hands its result to the main thread,
 * which writes a reoriented JPEG into the external cache and records a path in frontPath or
 * backPath. The requesting flag stops detail loads from overlapping and blocks the save button
 * meanwhile. A successful save or delete, and the back key, each replace this fragment with a card
 * list chosen by the page form argument.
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

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.ImageUtils;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.CertificationInfo;
import com.obveren.shopping.model.request.IdCardApi;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AddIdCardFragment2 extends BaseFragment2 {

    /**
     * Argument key for the page form; the value "manage" sends the user back to
     * ManageIdCardFragment, and any other value to ManageIdCardFragment2.
     */
    public static final String PAGE_FORM = "page_form";
    /**
     * Equals the literal that submit, deleteIdCard and onBackpressed compare pageForm against.
     */
    public static final String MODE_MANAGE = "manage";
    /**
     * Passed by ManageIdCardFragment when a certification fails; since it is not "manage", exits
     * from that editor go to ManageIdCardFragment2.
     */
    public static final String MODE_SELECT = "select";
    /**
     * Size of the list the caller showed; a value of 1 hides the delete row, so the only card
     * cannot be removed here.
     */
    public static final String ARG_LIST_SIZE = "list_size";
    private static final String ARG_ITEM_ID = "item_id";

    private ClearEditText nameInput;
    private ClearEditText numberInput;

    /**
     * Last size parsed from ImageUtils.getFileSize during compression; it keeps its value between
     * picks and is read only by the compression loop.
     */
    private double pictureSize = 0;
    /**
     * Set by checkInput with all spaces stripped and read by submit, so checkInput must run before
     * submit.
     */
    private String realName;
    private String idNumber;

    private ImageView frontImage;
    private ImageView backImage;

    private ImageView deleteFrontButton;
    private ImageView deleteBackButton;

    /**
     * Shared by the picker callback, the compression thread and the main-thread post that decodes
     * it.
     */
    private File pictureFile;

    /**
     * Shown over the two fields once the card is certified; tapping one only shows a toast that
     * the field cannot be edited.
     */
    private View nameCover;
    private View numberCover;

    /**
     * Local file paths of the photos to upload; an empty string means no photo, which the delete
     * buttons restore and checkInput treats as absent.
     */
    private String frontPath = "";
    private String backPath = "";
    /**
     * Cache files holding the reoriented copies that the image views display.
     */
    private Uri frontUri;
    private Uri backUri;

    private TextView infoText;
    private FrameLayout deleteLayout;
    private View loadingView;
    private LoadingDialog2 progressDialog;
    private String itemId;
    private String pageForm;
    private int listSize;
    private LoadingHelper loadingHelper;
    /**
     * True while a detail load is in flight; it blocks a second load and the save button.
     */
    private boolean requesting = false;
    /**
     * Stops a second delete confirmation from stacking; both dialog buttons clear it.
     */
    private boolean deleteShowing = false;

    /**
     * The page value is stored under ManageIdCardFragment.PAGE so it can be forwarded unchanged
     * when returning to that list.
     */
    public static AddIdCardFragment2 newInstance(String page, String pageForm, String itemId, int listSize) {
        AddIdCardFragment2 fragment = new AddIdCardFragment2();
        Bundle args = new Bundle();
        args.putString(ManageIdCardFragment.PAGE, page);
        args.putString(PAGE_FORM, pageForm);
        args.putString(ARG_ITEM_ID, itemId);
        args.putInt(ARG_LIST_SIZE, listSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.shopping_trc_frg_add_idcard;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        setText(R.id.titleTxt, "编辑身份证信息");
        // bindViews must come first, because loadIdCard reads itemId and reports through
        // loadingHelper, and both are set there.
        bindViews(rootView);
        loadIdCard();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
    }

    private void bindViews(View rootView) {
        ViewUtils.bindBackButton(findView(R.id.title_back));

        // 姓名
        nameInput = findView(R.id.add_idcard_name);

        // 证号
        numberInput = findView(R.id.add_idcard_number);

        nameCover = findView(R.id.add_idcard_name_cover);
        numberCover = findView(R.id.add_idcard_number_cover);

        // 上传图片
        frontImage = findView(R.id.add_idcard_front);
        backImage = findView(R.id.add_idcard_back);

        deleteFrontButton = findView(R.id.add_idcard_delete_front);
        deleteBackButton = findView(R.id.add_idcard_delete_back);

        deleteLayout = findView(R.id.add_idcard_delete);
        infoText = findView(R.id.add_idcard_info);
        // Drawable alpha runs from 0 to 255, so 30 leaves the background about 12 percent opaque.
        infoText.getBackground().setAlpha(30);

        progressDialog = new LoadingDialog2(getActivity());
        loadingView = findView(R.id.edit_idcard_loading_view);
        itemId = getArguments().getString(ARG_ITEM_ID);
        pageForm = getArguments().getString(PAGE_FORM);
        listSize = getArguments().getInt(ARG_LIST_SIZE);
        // A missing argument reads as 0, which like any value other than 1 shows the delete row.
        if (listSize == 1) {
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }
        setClickListener(this, R.id.rightBtn);
        setClickListener(this, frontImage, backImage, deleteFrontButton, deleteBackButton, deleteLayout, nameCover, numberCover);

        // The error view's retry action reruns the same detail load.
        loadingHelper = LoadingHelper.create(loadingView, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                loadIdCard();
            }
        });
        loadingHelper.showLoading();
    }

    @Override
    public void onClickSafe(View v) throws Throwable {
        super.onClickSafe(v);
        int id = v.getId();
        if (id == R.id.rightBtn) {
            // Saving is ignored while the detail load runs; a failing checkInput shows its own
            // toast and keeps the progress dialog hidden.
            if (!requesting) {
                if (checkInput()) {
                    progressDialog.show();
                    submit();
                }
            }
        } else if (id == R.id.add_idcard_front) {
            // 1 picks the front photo and 2 the back; selectPicture treats any value other than 1
            // as the back.
            selectPicture(1);
        } else if (id == R.id.add_idcard_back) {
            selectPicture(2);
        } else if (id == R.id.add_idcard_delete_front) {
            // Clearing the path is what drops the photo from the upload; checkInput then passes
            // only if the other side is cleared too, and otherwise asks for this side.
            frontPath = "";
            frontImage.setImageResource(R.drawable.shopping_trccard);
            deleteFrontButton.setVisibility(View.GONE);
        } else if (id == R.id.add_idcard_delete_back) {
            backPath = "";
            backImage.setImageResource(R.drawable.shopping_trccard);
            deleteBackButton.setVisibility(View.GONE);
        } else if (id == R.id.add_idcard_delete) {
            if (!deleteShowing) {
                deleteShowing = true;
                // Cancel and confirm both dismiss through the static AlertHelper.dialog and then
                // null it.
                AlertHelper.show(getActivity(),
                        "您确定要删除吗？", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteShowing = false;
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                            }
                        }, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteShowing = false;
                                // The progress dialog stays up until a deleteIdCard callback
                                // dismisses it, on success or failure.
                                progressDialog.show();
                                deleteIdCard();
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                            }
                        }
                );
            }
        } else if (id == R.id.add_idcard_name_cover) {
            ToastUtils2.show("姓名不可编辑");
        } else if (id == R.id.add_idcard_number_cover) {
            ToastUtils2.show("身份证号码不可编辑");
        }
    }

    /**
     * 加载身份证
     */
    public void loadIdCard() {
        if (!requesting) {
            requesting = true;
            run(IdCardApi.getIdCardDetail(itemId), new HttpCallback<CertificationInfo>() {
                @Override
                public void onSuccess(final CertificationInfo value) {
                    requesting = false;
                    if (value == null) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "身份证信息不存在");
                        return;
                    } else {
                        loadingHelper.hide();
                    }
                    // A certified card ("1") makes both fields non-focusable so they cannot be
                    // typed into, and shows the covers over them.
                    if (value.certified.equals("1")) {
                        nameInput.setClickable(true);
                        nameInput.setFocusable(false);
                        numberInput.setClickable(true);
                        numberInput.setFocusable(false);
                        numberCover.setVisibility(View.VISIBLE);
                        nameCover.setVisibility(View.VISIBLE);
                    }
                    nameInput.setText(value.name);
                    numberInput.setText(value.idNumber);
                    // Each photo downloads on its own thread, so its preview and path arrive after
                    // this callback has returned.
                    loadPictureFromUrl(1, value.idCardFront);
                    loadPictureFromUrl(2, value.idCardBack);
                    // The delete buttons appear only when both URLs are non-empty; if either is
                    // missing, neither button shows.
                    if (!TextUtils.isEmpty(value.idCardFront) && !TextUtils.isEmpty(value.idCardBack)) {
                        deleteFrontButton.setVisibility(View.VISIBLE);
                        deleteBackButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(ServerResultCode errorCode, String errorMessage) {
                    requesting = false;
                    loadingHelper.showError(errorCode, errorMessage);
                }
            });
        }
    }

    private void submit() {
        if (frontPath == null || backPath == null) {
            progressDialog.dismiss();
            return;
        }
        // Sends the values stored by checkInput with each photo path passed through
        // ImageUtils.encode; when checkInput accepted no photos, both empty paths go to encode as
        // they are.
        run(IdCardApi.updateIdCard(itemId, realName, idNumber, ImageUtils.encode(frontPath), ImageUtils.encode(backPath)), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse resp) {
                // The progress dialog is dismissed in both callbacks; on success the user returns
                // to the list, on failure they stay here and see the server message.
                progressDialog.dismiss();
                // Same routing as deleteIdCard and onBackpressed: "manage" rebuilds
                // ManageIdCardFragment with the forwarded page, and anything else opens
                // ManageIdCardFragment2.
                if (pageForm.equals("manage")) {
                    replaceFragment(ManageIdCardFragment.newInstance(getArguments().getString(ManageIdCardFragment.PAGE)));
                } else {
                    replaceFragment(new ManageIdCardFragment2());
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                progressDialog.dismiss();
                ToastUtils2.show(errorMessage);
            }
        });
    }

    /**
     * Removes the card by itemId; the caller has already shown the progress dialog, and each
     * callback dismisses it.
     */
    private void deleteIdCard() {
        run(IdCardApi.deleteIdCard(itemId), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse resp) {
                progressDialog.dismiss();
                if (pageForm.equals("manage")) {
                    replaceFragment(ManageIdCardFragment.newInstance(getArguments().getString(ManageIdCardFragment.PAGE)));
                } else {
                    replaceFragment(new ManageIdCardFragment2());
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                progressDialog.dismiss();
                ToastUtils2.show(errorMessage);
            }
        });
    }

    /**
     * Picks an image, compresses it off the main thread, then posts back to fill the side given by
     * type.
     */
    private void selectPicture(final int type) {
        PicturesActivity.pickImage(getActivity(), false, new PicturesActivity.ImagePickCallback() {
            @Override
            public void onPicked(File data) {
                pictureFile = data;
                new Thread(new SafeRunnable() {
                    @Override
                    public void runWithExceptionCaught() {
                        // Starting bound for compression; each pass whose size parses shrinks it
                        // by 0.64, e.g. 1,000,000 then 640,000 then 409,600.
                        int size = 1000 * 1000;
                        // Compress repeatedly until the reported file size is at most 2000
                        do {
                            pictureFile = ImageUtils.compress(pictureFile, 50, size);
                            try {
                                String filesizestr = ImageUtils.getFileSize(pictureFile);
                                pictureSize = Double.parseDouble(filesizestr);
                                size = (int) (size * 0.64f);
                            } catch (NumberFormatException e) {
                                ErrorReporter.report(e);
                            }
                        } while (2000 < pictureSize);

                        // File and view work returns to the main thread through its Looper.
                        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                            @Override
                            public void runWithExceptionCaught() {
                                // Decodes the compressed file and fixes its orientation, then
                                // saves it as a new JPEG in the external cache, named by the
                                // current millisecond time.
                                Bitmap mIcon = ImageUtils.fixOrientation(BitmapFactory.decodeFile(pictureFile.getPath()), getActivity());
                                if (type == 1) {
                                    frontUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".jpeg"));
                                    // Recording the path marks the front photo as present for
                                    // checkInput and submit.
                                    frontPath = frontUri.getPath();
                                    ImageUtils.saveBitmap(mIcon, frontUri);
                                    ImageLoader2.load(new File(frontUri.getPath())).placeholder(R.drawable.shopping_trccard)
                                            .error(R.drawable.shopping_trccard)
                                            .into(frontImage);
                                    deleteFrontButton.setVisibility(View.VISIBLE);
                                } else {
                                    backUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".jpeg"));
                                    backPath = backUri.getPath();
                                    ImageUtils.saveBitmap(mIcon, backUri);
                                    ImageLoader2.load(new File(backUri.getPath())).placeholder(R.drawable.shopping_trccard)
                                            .error(R.drawable.shopping_trccard)
                                            .into(backImage);
                                    deleteBackButton.setVisibility(View.VISIBLE);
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
     * Checks the fields in order and stops at the first failure with a toast. After all spaces are
     * removed, the name must be 2 to 15 characters and the ID number at least 15, e.g. "A B"
     * becomes "AB" and passes. For photos, both or neither pass, and exactly one fails naming the
     * missing side.
     */
    private boolean checkInput() {
        boolean result = false;
        realName = nameInput.getText().toString().replace(" ", "");
        idNumber = numberInput.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(realName)) {
            ToastUtils2.show("请填写您的真实姓名");
        } else if (realName.length() < 2 || realName.length() > 15) {
            ToastUtils2.show("姓名长度为2-15个字");
        } else if (TextUtils.isEmpty(idNumber) || idNumber.length() < 15) {
            ToastUtils2.show("请填写您真实有效的身份证号");
        } else if (TextUtils.isEmpty(frontPath) && TextUtils.isEmpty(backPath)) {
            // With neither photo chosen the input still passes, so the card can be saved with text
            // only.
            return true;
        } else if (!TextUtils.isEmpty(frontPath) && !TextUtils.isEmpty(backPath)) {
            result = true;
        } else if (TextUtils.isEmpty(frontPath) && !TextUtils.isEmpty(backPath)) {
            ToastUtils2.show("请上传您的身份证正面照");
        } else if (!TextUtils.isEmpty(frontPath) && TextUtils.isEmpty(backPath)) {
            ToastUtils2.show("请上传您的身份证反面照");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Downloads a stored photo on a new thread with a 5 second connect timeout and writes the
     * bytes to a timestamped JPEG in the external cache.
     */
    private void loadPictureFromUrl(final int type, final String url) {
        Thread thread = new Thread() {
            public void run() {
                super.run();
                try {
                    // A null or empty url makes new URL throw MalformedURLException, which the
                    // catch reports, leaving the placeholder image and an empty path.
                    URL serverUrl = new URL(url);
                    HttpURLConnection urlConn = (HttpURLConnection) serverUrl.openConnection();
                    urlConn.setRequestMethod("GET");
                    urlConn.setConnectTimeout(5000);

                    InputStream inputStream = urlConn.getInputStream();
                    byte[] bytes = ImageUtils.readBytes(inputStream);
                    final String filename = System.currentTimeMillis() + ".jpeg";
                    final Uri uri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), filename));
                    ImageUtils.saveBytes(bytes, getActivity().getExternalCacheDir().getPath(), filename);
                    // On the main thread the downloaded file is decoded, reoriented and saved
                    // again as the copy that is displayed.
                    new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                        @Override
                        public void runWithExceptionCaught() throws Exception {
                            Bitmap bitmap = ImageUtils.fixOrientation(BitmapFactory.decodeFile(uri.getPath()), getActivity());
                            if (type == 1) {
                                frontUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".jpeg"));
                                ImageUtils.saveBitmap(bitmap, frontUri);
                                ImageLoader2.load(new File(frontUri.getPath())).placeholder(R.drawable.shopping_trccard)
                                        .error(R.drawable.shopping_trccard)
                                        .into(frontImage);
                                // The upload path is the downloaded file itself, not the
                                // reoriented copy shown in the view, so saving without a new pick
                                // sends the downloaded bytes.
                                frontPath = uri.getPath();
                            } else {
                                backUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), System.currentTimeMillis() + ".jpeg"));
                                ImageUtils.saveBitmap(bitmap, backUri);
                                ImageLoader2.load(new File(backUri.getPath())).placeholder(R.drawable.shopping_trccard)
                                        .error(R.drawable.shopping_trccard)
                                        .into(backImage);
                                backPath = uri.getPath();
                            }
                        }
                    });
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        };
        thread.start();
    }

    @Override
    public boolean onBackpressed() {
        // Consumes the back key and returns to the same list that a save or delete would.
        if (pageForm.equals("manage")) {
            replaceFragment(ManageIdCardFragment.newInstance(getArguments().getString(ManageIdCardFragment.PAGE)));
        } else {
            replaceFragment(new ManageIdCardFragment2());
        }
        return true;
    }

}
