/*
 * Routes the text of a decoded barcode, delivered by the capture base class, to a matching app
 * action. Links on the site's own host open in the app, with a registration path for new-user
 * campaign links. Other web links need confirmation, and app scheme links open directly. Login QR
 * codes start a login the server checks, and 20- or 22-character codes are treated as e-card
 * numbers. scannedText and loginToken keep the current scan across the login screen round trip to
 * onActivityResult, and rejected or failed scans restart scanning instead of closing.
 */
package com.obveren.taiheapp.module.trc.module.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.account.StandLoginActivity;
import com.obveren.account.fragment.PhoneRegistFragment;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.support.zxing.decoding.DecodeCallback;
import com.obveren.taiheapp.model.InviteCodeModel;
import com.obveren.taiheapp.module.account.api.AccountApi2;
import com.obveren.taiheapp.module.trc.module.main.home.TrcScanCodeLoginActivity;
import com.obveren.taiheapp.utils.http.HttpResultCallback;

import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

/**
 * CaptureActivity 的实现类
 */
public class TrcScanCodeActivity extends com.obveren.support.zxing.CaptureActivity
        implements SurfaceHolder.Callback, DecodeCallback {

    private String scannedText;
    private String loginToken;

    public static Intent createIntent(Context context) {
        return new Intent(context, TrcScanCodeActivity.class);
    }

    /**
     * Compares the host after lowercasing it with Locale.ROOT, so the result does not depend on
     * the device language. A string with no parseable host returns false.
     */
    private static boolean isOwnSiteUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // The host must equal the name exactly or end with a dot plus the name, so
        // "myshop.example" fails both tests.
        return host.equals("shop.example") || host.endsWith(".shop.example");
    }

    /**
     * 处理扫描结果
     *
     * @param result 解析结果
     */
    @Override
    protected void handleResult(Result result) {
        // Kept in a field because bindEcard and onActivityResult read it after the login screen
        // returns.
        scannedText = result.getText();
        //http 开头的连接
        if (scannedText.startsWith("http")) {
            if (isOwnSiteUrl(scannedText)) { //如果是本站域名跳转app
                // Logged-in users go to a fixed marketing page. Others have the "r" query
                // parameter exchanged for an invite code and land on phone registration with it.
                if (scannedText.contains("newUser")) { //新户营销活动
                    if (UserPrefs.isUserLoggedIn()) {//已登录
                        UrlRouter.open(this, "https://jr.shop.example/thapp/marketing/inventment_app");
                        finish();
                    } else {
                        String inviteCode;
                        inviteCode = Uri.parse(scannedText).getQueryParameter("r");
                        AccountApi2.getInviteCode2(inviteCode, new HttpResultCallback<InviteCodeModel>() {
                            @Override
                            public void onSuccess(InviteCodeModel inviteCodeModel) {
                                FragmentHostActivity.startFragment(TrcScanCodeActivity.this, PhoneRegistFragment.newInstanceWithInviteCode(inviteCodeModel.inviteCode));
                                finish();
                            }

                            @Override
                            public void onFailure(ServerResultCode serverResultCode, String s) {
                                ToastUtils2.show(s);
                                // The screen stays open and scanning resumes so the user can try
                                // again.
                                startScan();
                            }
                        });
                    }
                } else {
                    UrlRouter.open(this, scannedText);
                    finish();
                }
            } else {//提示是否是本站链接
                // Cancel resumes scanning. Confirm opens the link but does not call finish, so the
                // scanner stays underneath.
                AlertHelper.showConfirm(this, "提示", "跳转的链接不是示例App链接，\n可能存在安全隐患，确认跳转吗？", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startScan();
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                }, "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            UrlRouter.open(TrcScanCodeActivity.this, scannedText);
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            }
        } else if (scannedText.startsWith("trc://") || scannedText.startsWith("taihe://")) {//scheme 跳转
            UrlRouter.open(this, scannedText);
            finish();
        } else if (scannedText.startsWith("xtuniform://") || scannedText.startsWith("xt://")) {
            //扫码登录
            Uri uri = Uri.parse(scannedText);
            // The two login QR formats carry the token differently: host "to_qrlogin" uses lgToken
            // and host "ql" uses t. Any other host sets nothing here.
            if ("to_qrlogin".equals(uri.getHost())) {
                loginToken = uri.getQueryParameter("lgToken");
            } else if ("ql".equals(uri.getHost())) {
                loginToken = uri.getQueryParameter("t");
            }
            // A missing or empty token shows a toast and restarts the scanner by calling stopScan
            // and then startScan.
            if (TextUtils.isEmpty(loginToken)) {
                ToastUtils2.show("扫码解析出现错误，请重新扫描");
                stopScan();
                startScan();
            } else if (!UserPrefs.isUserLoggedIn()) {//未登录
                // Request code 100 makes onActivityResult call scanLogin once the user has logged
                // in.
                StandLoginActivity.startForResult(this, 100);
            } else {
                scanLogin();
            }

        } else {//电子卡绑卡二维码
            // Only lengths 20 and 22 count as e-card codes. Non-QR codes of other lengths get no
            // message at all.
            if (scannedText.length() == 20 || scannedText.length() == 22) {
                //电子卡
                if (!UserPrefs.isUserLoggedIn()) {//未登录
                    AlertHelper.showConfirm(this, "提示", "该功能暂仅支持扫描添加E卡，\n需登录后才可添加，请您先登录", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopScan();
                            startScan();
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                        }
                    }, "登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Request code 101 leads back to bindEcard in onActivityResult
                                // after a successful login.
                                StandLoginActivity.startForResult(TrcScanCodeActivity.this, 101);
                                AlertHelper.dialog.dismiss();
                                AlertHelper.dialog = null;
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    });
                } else {
                    bindEcard();
                }
            } else if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
                AlertHelper.showAlert(this, "提示", "对不起，示例App无法打开扫出的内容", "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopScan();
                        startScan();
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }
                });
            }
        }
    }

    /**
     * 绑定电子卡
     */
    public void bindEcard() {
        // Each char above 128 is shifted down by 128 and the rest stay as they are. For example,
        // value 177 becomes 49, the digit '1', before the number goes into the bind_ecard route.
        char[] chars = scannedText.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] -= (chars[i] > 128 ? 128 : 0);
        }
        UrlRouter.open(TrcScanCodeActivity.this, "trc://bind_ecard?ecardNo=" + new String(chars));
        finish();
    }

    /**
     * 扫码登录
     */
    private void scanLogin() {
        // Asks the server to check loginToken behind a cancelable loading dialog. On success the
        // confirm screen receives the token and the scanner closes.
        final LoadingDialog2 dialog = new LoadingDialog2(TrcScanCodeActivity.this);
        dialog.setCancelable(true);
        dialog.show();
        AccountApi2.checkScanCode(loginToken, new Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, Response<Map> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    startActivity(TrcScanCodeLoginActivity.createIntent(TrcScanCodeActivity.this, loginToken));
                    finish();
                } else {
                    // A non-2xx response is wrapped in HttpException and passed to onFailure, so
                    // both failure kinds share one error display.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {
                try {
                    dialog.dismiss();
                    // Network errors are not HttpException, so the cast throws for them. A body
                    // that is not the expected JSON also throws. Both exceptions are only logged,
                    // with no toast.
                    HttpException err = (HttpException) t;
                    com.obveren.core.http.ErrorDetail res = new Gson().fromJson(err.response().errorBody().string(), com.obveren.core.http.ErrorResponse.class).getError();
                    if (!TextUtils.isEmpty(res.getDescription()))
                        ToastUtils2.show(res.getDescription());
                    else {
                        ToastUtils2.show("扫码登录发生错误，请重试");
                    }
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    // The finally block restarts scanning on every failure path, including parse
                    // failures.
                    stopScan();
                    startScan();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user returns without logging in, nothing runs and the scanner stays open.
        if (UserPrefs.isUserLoggedIn())
            switch (requestCode) {
                case 100:
                    scanLogin();
                    finish();
                    break;
                case 101:
                    bindEcard();
                    finish();
                    break;
                default:
            }

    }
}
