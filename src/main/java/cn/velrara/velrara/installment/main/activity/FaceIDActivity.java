/*
 * Runs a four-step identity flow as pages of a ViewPager: upload ID-card photos, show the
 * recognized card info, liveness check and liveness result, with a row of dots and connecting
 * lines above it marking progress. The layout is only built once the requested permissions are
 * granted; then the pages are created and a license is fetched on a background thread, and the
 * handler either reveals the pager or offers a retry. Capture screens report back through
 * onActivityResult, which keeps the front, back and portrait image bytes in fields and passes them
 * to the page fragments. submitIdCardInfo later sends both card sides to the server and moves to
 * the info page, while setCurrentPage and setFourthStepState let other code move the pager or
 * recolor the last step.
 */
package cn.velrara.velrara.installment.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velrara.velrara.installment.main.fragment.FaceResultFragment;
import cn.velrara.velrara.installment.main.fragment.IdCardInfoFragment;
import cn.velrara.velrara.installment.main.fragment.IdCardScanFragment;
import cn.velrara.velrara.installment.main.fragment.LivenessLicenseFragment;
import cn.velrara.velrara.installment.main.view.NoScrollViewPager;
import cn.velrara.velrara.installment.ocr.IdCardInfo;

import com.megvii.idcardlib.util.Util;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.megvii.licensemanager.Manager;
import com.synono.pay.common.base.SdkBaseActivity;
import com.synono.pay.module.installment.api.FaceIDApi;
import com.obveren.base.activity.PermissionActivity;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pay.tairan.com.sdk.R;

public class FaceIDActivity extends SdkBaseActivity {

    /**
     * 拍摄身份证并显示照片的requestCode
     */
    public static final int REQUEST_CAPTURE_ID = 100;
    /**
     * 拍摄身份证人像面并识别的requestCode
     */
    public static final int REQUEST_CAPTURE_FRONT = 55;
    /**
     * 拍摄身份证国徽面并识别的requestCode
     */
    public static final int REQUEST_CAPTURE_BACK = 66;
    /**
     * 拍摄返回的身份证正面照数组
     */
    byte[] idCardFrontBytes;
    /**
     * 拍摄返回的身份证反面照数组
     */
    byte[] idCardBackBytes;
    /**
     * 拍摄返回的身份证头像照数组
     */
    byte[] portraitBytes;
    /**
     * 上传照片界面
     */
    private IdCardScanFragment uploadFragment;
    /**
     * 身份证信息界面
     */
    private IdCardInfoFragment idInfoFragment;
    /**
     * 活体检测界面
     */
    private LivenessLicenseFragment livenessFragment;
    /**
     * 活体检测结果界面
     */
    private FaceResultFragment resultFragment;
    /**
     * 对应不同界面的标题数组
     */
    private String[] pageTitles = {"上传资料", "身份证信息", "活体检测", "活体检测结果"};
    /**
     * 连网授权strip
     */
    private LinearLayout loadingLayout;
    /**
     * 重新授权按钮
     */
    private Button retryButton;
    private ImageView unusedImageView;
    /**
     * 顶部步骤指示条
     */
    private LinearLayout topIndicator;
    /**
     * 内容ViewPager
     */
    private NoScrollViewPager contentPager;

    /**
     * UUID-based key from Util.getUUIDString, regenerated before every license request and read by
     * the background thread that sends it.
     */
    private String licenseKey;
    /**
     * Side reported by the last capture result: a "side" extra of 0 means front, and any other
     * value means back.
     */
    private IDCardAttr.IDCardSide idCardSide;
    /**
     * 适配器数组
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * 加载授权ProgressBar
     */
    private ProgressBar loadingProgressBar;
    /**
     * 加载授权文字
     */
    private TextView loadingText;
    private ImageView backButton;
    /**
     * 已完成步骤drawable
     */
    private Drawable activePointDrawable;
    /**
     * 当前步骤drawable
     */
    private Drawable deepPointDrawable;
    /**
     * 未完成步骤drawable
     */
    private Drawable grayPointDrawable;

    /**
     * Plain explicit intent with no extras; everything the flow needs arrives later through
     * capture results.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, FaceIDActivity.class);
    }

    @Override
    public void onCreateSafe(Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // Nothing is inflated here: setContentView, initViews and the license request all wait for
        // onGranted, and denial simply finishes the activity, so no view field is set until
        // permissions exist.
        PermissionActivity.requestPermission(FaceIDActivity.this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_SMS",
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, "人脸识别功能需要使用确保手机安全、获得相机及存储权限后才能使用", new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                // Order matters: initViews looks up views in this layout, and startLicenseAuth
                // uses the loading views that initViews assigns.
                setContentView(R.layout.trpay_activity_faceid_layout);
                initViews();
                startLicenseAuth();
            }

            @Override
            public void onDenied(List<String> list) {
                finish();
            }
        });
    }

    /**
     * Shows the loading strip with its spinner and hides retry, then does the license work on a
     * new thread and reports back only through handler, so views are touched only on the main
     * thread.
     */
    private void startLicenseAuth() {
        licenseKey = Util.getUUIDString(FaceIDActivity.this);
        loadingLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        loadingText.setText("正在联网授权...");
        loadingProgressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager licenseAuthorizer = new Manager(
                        FaceIDActivity.this);
                IDCardQualityLicenseManager idCardQualityLicenseManager = new IDCardQualityLicenseManager(FaceIDActivity.this);
                licenseAuthorizer.registerLicenseManager(idCardQualityLicenseManager);
                // Success is not taken from this call; the cached-license check below decides it,
                // with a positive value posting message 1 and anything else, zero included,
                // posting message 2.
                licenseAuthorizer.takeLicenseFromNetwork(licenseKey);
                if (idCardQualityLicenseManager.checkCachedLicense() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    @Override
    protected void initViews() {

        contentPager = (NoScrollViewPager) findView(R.id.face_content);
        topIndicator = (LinearLayout) findView(R.id.top_indicator);
        loadingLayout = (LinearLayout) findView(R.id.loading_layout_barLinear);
        retryButton = (Button) findView(R.id.loading_layout_againWarrantyBtn);
        loadingProgressBar = (ProgressBar) findView(R.id.loading_layout_WarrantyBar);
        loadingText = (TextView) findView(R.id.loading_layout_WarrantyText);
        backButton = (ImageView) findView(R.id.iv_nav_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.trpay_pop_btn_close);

        activePointDrawable = getResources().getDrawable(R.drawable.trpay_index_point_bg);
        deepPointDrawable = getResources().getDrawable(R.drawable.trpay_index_point_deep_bg);
        grayPointDrawable = getResources().getDrawable(R.drawable.trpay_index_point_gray_bg);


        // Insertion order fixes the page indices 0 to 3 that pageTitles, the indicator branches in
        // onPageSelected and the jumps to pages 1 and 3 rely on, so reordering these lines breaks
        // all of them.
        fragments.add(uploadFragment = IdCardScanFragment.newInstance());
        fragments.add(idInfoFragment = IdCardInfoFragment.newInstance());
        fragments.add(livenessFragment = LivenessLicenseFragment.newInstance());
        fragments.add(resultFragment = FaceResultFragment.newInstance());


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        /**
         * 重试。
         * 再次获取licenseKey
         */
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as startLicenseAuth, run again after a failure; both copies post
                // the same message codes to handler.
                licenseKey = Util.getUUIDString(getBaseContext());
                loadingLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                loadingText.setText("正在联网授权...");
                loadingProgressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Manager licenseAuthorizer = new Manager(
                                FaceIDActivity.this);
                        IDCardQualityLicenseManager idCardQualityLicenseManager = new IDCardQualityLicenseManager(FaceIDActivity.this);
                        licenseAuthorizer.registerLicenseManager(idCardQualityLicenseManager);
                        licenseAuthorizer.takeLicenseFromNetwork(licenseKey);
                        if (idCardQualityLicenseManager.checkCachedLicense() > 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }).start();
            }
        });

        // Only the title for page 0 is set directly; the titles of later pages come from
        // onPageSelected.
        setText(R.id.tv_title, pageTitles[0]);

        // setNoScroll(true) is called on the custom pager, so page changes come from
        // setCurrentItem calls in this class and in setCurrentPage.
        contentPager.setNoScroll(true);
        /** 设置适配器 */
        contentPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Count of pages that should still report POSITION_NONE after a data refresh; with 4
            // fragments, notifyDataSetChanged sets it to 4, so the next four getItemPosition calls
            // return POSITION_NONE and the pager rebuilds each page, after which the default
            // answer applies again.
            private int num = 0;

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public void notifyDataSetChanged() {
                num = getCount();
                super.notifyDataSetChanged();
            }

            // 刷新数据后让每个页面都重新创建一次
            @Override
            public int getItemPosition(Object object) {
                if (num > 0) {
                    num--;
                    return POSITION_NONE;
                } else {
                    return super.getItemPosition(object);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // pageTitles and fragments both hold four entries; a fragment added without a
                // matching title makes this index, and the one in onPageSelected, throw
                // ArrayIndexOutOfBoundsException.
                return pageTitles[position];
            }

            @Override
            public int getCount() {

                return fragments.size();
            }
        });
        // A limit of 3 with four pages keeps every page attached whatever page is shown, which is
        // what lets onActivityResult and submitIdCardInfo reach fragments that are not on screen.
        contentPager.setOffscreenPageLimit(3);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dots before the current step get the active drawable, the current one the deep
                // drawable and later ones gray; lines before the current step use the parsed
                // orange color and the rest R.color.font_gray, held in colorPrimaryGreenInt.
                // Example: position 2 gives dots active, active, deep, gray and lines orange,
                // orange, gray. Any position from 3 up takes the last branch.
                setText(R.id.tv_title, pageTitles[position]);

                int colorPrimaryDarkInt = Color.parseColor("#F5A371");
                int colorPrimaryGreenInt = getResources().getColor(R.color.font_gray);
                if (position == 0) {
                    setViewBackground(R.id.tv_first, deepPointDrawable);
                    setViewBackground(R.id.tv_second, grayPointDrawable);
                    setViewBackground(R.id.tv_third, grayPointDrawable);
                    setViewBackground(R.id.tv_fourth, grayPointDrawable);
                    setViewBackgroundColor(R.id.line_first, colorPrimaryGreenInt);
                    setViewBackgroundColor(R.id.line_second, colorPrimaryGreenInt);
                    setViewBackgroundColor(R.id.line_third, colorPrimaryGreenInt);

                } else if (position == 1) {
                    setViewBackground(R.id.tv_first, activePointDrawable);
                    setViewBackground(R.id.tv_second, deepPointDrawable);
                    setViewBackground(R.id.tv_third, grayPointDrawable);
                    setViewBackground(R.id.tv_fourth, grayPointDrawable);
                    setViewBackgroundColor(R.id.line_first, colorPrimaryDarkInt);
                    setViewBackgroundColor(R.id.line_second, colorPrimaryGreenInt);
                    setViewBackgroundColor(R.id.line_third, colorPrimaryGreenInt);
                } else if (position == 2) {
                    setViewBackground(R.id.tv_first, activePointDrawable);
                    setViewBackground(R.id.tv_second, activePointDrawable);
                    setViewBackground(R.id.tv_third, deepPointDrawable);
                    setViewBackground(R.id.tv_fourth, grayPointDrawable);
                    setViewBackgroundColor(R.id.line_first, colorPrimaryDarkInt);
                    setViewBackgroundColor(R.id.line_second, colorPrimaryDarkInt);
                    setViewBackgroundColor(R.id.line_third, colorPrimaryGreenInt);
                } else if (position >= 3) {
                    setViewBackground(R.id.tv_first, activePointDrawable);
                    setViewBackground(R.id.tv_second, activePointDrawable);
                    setViewBackground(R.id.tv_third, activePointDrawable);
                    setViewBackground(R.id.tv_fourth, deepPointDrawable);
                    setViewBackgroundColor(R.id.line_first, colorPrimaryDarkInt);
                    setViewBackgroundColor(R.id.line_second, colorPrimaryDarkInt);
                    setViewBackgroundColor(R.id.line_third, colorPrimaryDarkInt);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        contentPager.setCurrentItem(0, false);
    }

    /**
     * With true the fourth dot gets the active drawable, the same change onActivityResult makes
     * after a successful liveness result.
     */
    public void setFourthStepState(boolean isActive) {
        if (isActive) {
            setViewBackground(R.id.tv_fourth, activePointDrawable);
        } else {
            setViewBackground(R.id.line_third, grayPointDrawable);
        }
    }

    /**
     * 为了适应低版本，设置背景drawable时按系统版本分开兼容
     *
     * @param viewId   view的id
     * @param drawable 对应的背景资源
     */
    private void setViewBackground(int viewId, Drawable drawable) {
        // setBackground exists only from API 16 (JELLY_BEAN); older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            findView(viewId).setBackground(drawable);
        } else {
            findView(viewId).setBackgroundDrawable(drawable);
        }
    }

    private void setViewBackgroundColor(int viewId, int colorPrimaryDarkInt) {
        findView(viewId).setBackgroundColor(colorPrimaryDarkInt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled capture leaves the stored image bytes
        // as they were.
        if (resultCode == RESULT_OK) {
            // The three capture codes share one parser. The side extra chooses which bytes are
            // stored, and the request code then chooses between recognizing the image and only
            // displaying it. For example, a REQUEST_CAPTURE_BACK result that reports side 0 is
            // stored as the front and shown on the upload page, not recognized.
            if (requestCode == REQUEST_CAPTURE_ID || requestCode == REQUEST_CAPTURE_FRONT || requestCode == REQUEST_CAPTURE_BACK) {
                int side = data.getIntExtra("side", 0);
                idCardSide = side == 0 ? IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT : IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;
                if (idCardSide.equals(IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT)) {
                    idCardFrontBytes = data.getByteArrayExtra("idcardImg");
                    // The portrait comes only with a front capture; submitIdCardInfo never sends
                    // it.
                    portraitBytes = data.getByteArrayExtra("portraitImg");
                    if (requestCode == REQUEST_CAPTURE_FRONT) {
                        //识别拍摄的身份证照片
                        if (uploadFragment != null && uploadFragment.isAdded()) {
                            idInfoFragment.recognizeFrontImage(idCardFrontBytes);
                        }
                    } else {
                        //显示图片
                        if (uploadFragment != null && uploadFragment.isAdded()) {
                            uploadFragment.setFrontBitmap(decodeBitmap(idCardFrontBytes));
                        }
                    }
                }
                if (idCardSide.equals(IDCardAttr.IDCardSide.IDCARD_SIDE_BACK)) {
                    idCardBackBytes = data.getByteArrayExtra("idcardImg");
                    if (requestCode == REQUEST_CAPTURE_BACK) {
                        //识别拍摄的身份证照片
                        if (uploadFragment != null && uploadFragment.isAdded()) {
                            idInfoFragment.recognizeBackImage(idCardBackBytes);
                        }
                    } else {
                        //显示图片
                        if (uploadFragment != null && uploadFragment.isAdded()) {
                            uploadFragment.setBackBitmap(decodeBitmap(idCardBackBytes));
                        }
                    }
                }
            }

            // This result carries a JSON string extra "result" plus image extras and a "delta"
            // string from the check.
            if (requestCode == 200 && resultCode == RESULT_OK) {
                try {
                    // The pager moves to the result page before anything is parsed, so a
                    // JSONException still leaves the user on page 3, with the error reported and
                    // no fragment updated.
                    contentPager.setCurrentItem(3);
                    JSONObject resultObject = new JSONObject(data.getStringExtra("result"));
                    if (resultFragment != null && resultFragment.isAdded()) {
                        // Success means the JSON "result" field equals the verify_success string
                        // resource; only then are the five image extras and delta passed to
                        // detectLiveness, while any other text grays the fourth dot and passes the
                        // whole JSON to handleResult.
                        if (resultObject.getString("result").equals(getResources().getString(R.string.verify_success))) {
                            setViewBackground(R.id.tv_fourth, activePointDrawable);
                            HashMap<String, byte[]> bytes = new HashMap<>();
                            bytes.put("imageAction1", data.getByteArrayExtra("imageAction1"));
                            bytes.put("imageAction2", data.getByteArrayExtra("imageAction2"));
                            bytes.put("imageAction3", data.getByteArrayExtra("imageAction3"));
                            bytes.put("imageBest", data.getByteArrayExtra("imageBest"));
                            bytes.put("imageEnv", data.getByteArrayExtra("imageEnv"));
                            String delta = data.getStringExtra("delta");
                            resultFragment.detectLiveness(bytes, delta);
                        } else {
                            setViewBackground(R.id.tv_fourth, grayPointDrawable);
                            resultFragment.handleResult(resultObject);
                        }
                    }

                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }
        }

    }

    /**
     * @param byteArray 相片编码数组
     * @return 解析好的相片Bitmap
     * <p>
     * 根据相片编码数组decode出身份证相片
     */
    public Bitmap decodeBitmap(byte[] byteArray) {
        // The array must be non-null. An empty array returns null without decoding, and
        // BitmapFactory also returns null when the bytes cannot be decoded, so callers can receive
        // null either way.
        if (byteArray.length != 0) {
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        } else {
            return null;
        }
    }

    /**
     * 提交身份证信息
     */
    public void submitIdCardInfo() {
        // Both card sides must have been captured in this activity instance; the portrait bytes
        // are not required or sent.
        if (null == idCardFrontBytes || null == idCardBackBytes) {
            ToastUtils2.show("请先拍摄身份证照片");
        } else {
            Map<String, byte[]> params = new HashMap<>();
            params.put("front", idCardFrontBytes);
            params.put("back", idCardBackBytes);
            // The loading dialog shown here is dismissed in both the success and the failure
            // callback.
            showLoadingDialog();
            FaceIDApi.getIDCardInfo(params, new com.synono.pay.util.http.Callback() {
                @Override
                public void onSuccess(Object info) {
                    // The callback's result is cast to IdCardInfo, so the API is expected to
                    // deliver that type on success.
                    handleIdCardInfo((IdCardInfo) info);
                }

                public void handleIdCardInfo(IdCardInfo info) {
                    dismissLoadingDialog();
                    if (uploadFragment != null && uploadFragment.isAdded()) {
                        idInfoFragment.setInfo(info);
                    }
                    // Jumps to the card-info page (index 1) without animation, once the recognized
                    // info has been handed to idInfoFragment.
                    contentPager.setCurrentItem(1, false);
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    dismissLoadingDialog();
                    ToastUtils2.show(errorMsg);
                }
            });
        }
    }

    public void setCurrentPage(int current) {
        // Uses setCurrentItem's default smooth scroll, unlike the internal jumps that pass false;
        // ViewPager clamps an out-of-range index to the 0 to 3 pages.
        contentPager.setCurrentItem(current);
    }

    /**
     * 联网授权结果
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 1 means the license check passed: the indicator and pager are shown and the
            // loading strip with its retry button is hidden. What 2 keeps the strip visible but
            // swaps the spinner for the retry button and a failure message. Other codes are
            // ignored.
            if (msg.what == 1) {
                topIndicator.setVisibility(View.VISIBLE);
                contentPager.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                retryButton.setVisibility(View.VISIBLE);
                loadingText.setText("联网授权失败，请点击按钮重新授权");
                loadingProgressBar.setVisibility(View.GONE);
            }
        }
    };


}
