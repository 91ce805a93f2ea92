/*
 * Unlock screen for a returning user. On first view creation it fills in the avatar, the date and
 * a slogan from the profile, then opens a fingerprint dialog right away. A match records the
 * unlock time and closes the activity. Error code 4 from the dialog falls back to a server check
 * of whether a login password exists: if so, a password dialog logs in through tryLogin; if not, a
 * verification-code dialog is used. SessionConfig.paused stays raised while the view lives, one
 * flag keeps a single status request in flight, and two back presses within two seconds exit.
 */
package com.obveren.taiheapp.module.finance.activity.fingerprint;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obveren.account.http.model.PasswordStatusModel;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.constants.SessionConfig;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.session.LoginState;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.shopping.model.bean.LoginResult;
import com.obveren.shopping.model.bean.UserInfo2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.account.api.AccountApi2;
import com.obveren.taiheapp.module.core.FinishActivity;
import com.obveren.taiheapp.module.finance.activity.GesturePwdActivity;
import com.obveren.account.login.LoginHelper;
import com.obveren.taiheapp.utils.http.HttpResultCallback;
import com.obveren.taiheapp.widget.FindGesturePwdDialog;
import com.obveren.finance.widget.TradePasswordDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 指纹解锁界面
 */

public class FingerprintUnlockFragment extends BaseFragment2 {
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint rather than exiting.
     */
    private long lastBackPressTime;
    /**
     * Progress dialog for both server calls, also handed to FindGesturePwdDialog. initViews
     * creates it after opening the fingerprint dialog, so the failure path relies on the callback
     * arriving later.
     */
    private LoadingDialog2 loadingDialog;
    /**
     * Login-password dialog, created on the first status reply that reports a password set and
     * reused after that.
     */
    private TradePasswordDialog gestureDialog;
    /**
     * Verification-code dialog for accounts without a login password, created once and reused.
     */
    private FindGesturePwdDialog unlockDialog;
    /**
     * True while a password-status request is pending. Both of its callbacks clear it, and so do
     * both callbacks of verifyGesturePassword.
     */
    private boolean isRequesting = false;

    public static FingerprintUnlockFragment newInstance() {
        return new FingerprintUnlockFragment();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated view is cached, so initViews, and with it the automatic fingerprint prompt,
        // runs only on the first creation of this fragment's view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_fingerprint_unlock, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        // Paired with onDestroySafe, which sets this back to false.
        SessionConfig.paused = true;
        // The gesture-unlock entry is shown and made clickable only when a stored gesture exists
        // and the gesture-set flag is also true.
        if (!TextUtils.isEmpty(UserPrefs.getGesturePasswordContent()) && UserPrefs.isGestureSet()) {//手势密码不为空,屏幕解锁时，默认显示指纹解锁，然后显示手势密码解锁
            setVisiable(new int[]{R.id.fingerprintUnlockGesture});
            setClickListener(this, new int[]{R.id.fingerprintUnlockGesture});
        }
        setClickListener(this, new int[]{R.id.fingerprintUnlockClose, R.id.fingerprintUnlockBtn,});
        if (!TextUtils.isEmpty(UserPrefs.getUserAvatar())) {
            ImageLoader2.load(UserPrefs.getUserAvatar()).placeholder(R.drawable.trphoto).error(R.drawable.trphoto).into((ImageView) findView(R.id.fingerprintUnlockAvatar));
        }
        // The month uses an English locale, so March gives "Mar.". The day uses the default locale
        // and is zero-padded, e.g. "05".
        setText(R.id.fingerprintUnlockMonth, new SimpleDateFormat("MMM.", Locale.ENGLISH).format(System.currentTimeMillis()));
        setText(R.id.fingerprintUnlockDay, (new SimpleDateFormat("dd")).format(System.currentTimeMillis()));
        loadSlogan();
        // The prompt opens as soon as the view is built; the fingerprint button only reopens it.
        startFingerprintVerify();
        currentMonthText();
        loadingDialog = new LoadingDialog2(getActivity());
    }

    /**
     * Shows the profile motto. It falls back to the same fixed slogan when the profile is null,
     * when the motto is null or empty, or when the request fails.
     */
    private void loadSlogan() {
        AccountApi2.getUserProfile(new HttpResultCallback<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 t) {
                if (t == null)
                    setText(R.id.fingerprintUnlock, "重新发现,生活之美");
                else if (t.motte == null || t.motte.isEmpty())
                    setText(R.id.fingerprintUnlock, "重新发现,生活之美");
                else
                    setText(R.id.fingerprintUnlock, t.motte);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                setText(R.id.fingerprintUnlock, "重新发现,生活之美");
            }
        });
    }

    private String currentMonthText() {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM.");
        return formatter.format(System.currentTimeMillis());
    }

    @Override
    protected void onClickSafe(View v) throws Throwable {
        // Close routes to the home page and finishes the activity without unlocking. Gesture opens
        // GesturePwdActivity and also finishes this activity.
        int vId = v.getId();
        if (vId == R.id.fingerprintUnlockClose) {//关闭
            UrlRouter.open(getActivity(), "trc://main?page=home");
            getActivity().finish();
        } else if (vId == R.id.fingerprintUnlockBtn) {
            startFingerprintVerify();
        } else if (vId == R.id.fingerprintUnlockGesture) {//手势解锁
            startActivity(GesturePwdActivity.createIntent(getActivity(), GESTURE_REQUEST_CODE));
            getActivity().finish();
        }
    }

    private static final int GESTURE_REQUEST_CODE = 0x1001;

    /**
     * Below Android 6.0 (API 23) nothing happens, so neither the automatic start nor the button
     * shows a prompt there.
     */
    private void startFingerprintVerify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new FingerprintDialog(getActivity(), 2, new FingerprintDialog.Callback2() {
                @Override
                public void success() {
                    ToastUtils2.show("解锁成功");
                    // Stores the unlock time; the login-password path stores it the same way on
                    // success.
                    UserPrefs.setGestureTime(System.currentTimeMillis());
                    getActivity().finish();
                }

                @Override
                public void fail(int errorNum) {
                    // Only error codes 1 and 4 are handled. Code 1 shows a mismatch hint, code 4
                    // switches to the login-password path, and any other code is ignored here.
                    if (1 == errorNum) {
                        ToastUtils2.show("指纹不匹配");
                    } else if (4 == errorNum) {
                        verifyLoginStatus();
                    }
                }
            }).show();
        }
    }

    /**
     * 验证是否需要验证登录密码
     */
    private void verifyLoginStatus() {
        // Calls made while a request is pending are dropped, so repeated failures cannot stack
        // requests or dialogs.
        if (!isRequesting) {
            isRequesting = true;
            loadingDialog.show();
            HttpManager.enqueue(com.obveren.account.http.retrofit.AccountApi2.hasSettingPwd(UserPrefs.getLoginAcctName()),
                    new HttpCallback<PasswordStatusModel>() {
                        @Override
                        public void onSuccess(PasswordStatusModel passwordStatusModel) {
                            isRequesting = false;
                            // A successful reply with a null model is treated as a busy server,
                            // and the user stays on the unlock screen.
                            if (passwordStatusModel == null) {
                                loadingDialog.dismiss();
                                ToastUtils2.show("服务器有点忙");
                            } else if (passwordStatusModel.isSetPassword) {//有设置登录密码
                                loadingDialog.dismiss();
                                if (null == gestureDialog) {
                                    gestureDialog = new TradePasswordDialog(getActivity(), true);
                                    gestureDialog.setListener(new TradePasswordDialog.PasswordListener() {
                                        @Override
                                        public void onSubmit(String pwd) {
                                            verifyGesturePassword(pwd);
                                        }

                                        @Override
                                        public void onCancel() {
                                            gestureDialog.dismiss();
                                        }
                                    });
                                }
                                gestureDialog.show();
                            } else {//没有设置登录密码
                                // The loading dialog is not dismissed on this branch; it is passed
                                // into the verification-code dialog, which is asked to send a code
                                // on every call.
                                if (null == unlockDialog)
                                    unlockDialog = new FindGesturePwdDialog(getActivity(), loadingDialog);
                                unlockDialog.sendCode();
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode serverResultCode, String s) {
                            isRequesting = false;
                            loadingDialog.dismiss();
                            ToastUtils2.show(s);
                        }
                    });
        }
    }

    /**
     * Submits the text typed into the login-password dialog to tryLogin. Success completes a full
     * login: session state, analytics event and LoginHelper notification, then the activity
     * finishes.
     */
    private void verifyGesturePassword(String gesturePwd) {
        loadingDialog.show();
        AccountApi2.tryLogin(gesturePwd, new HttpResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                gestureDialog.dismiss();
                isRequesting = false;
                loadingDialog.dismiss();
                UserPrefs.setGestureTime(System.currentTimeMillis());
                LoginState.setLoggedIn(true);
                MobclickAgent.onEvent(getActivity(), "Login_count");
                LoginHelper.onLoggedIn();
                ToastUtils2.show("登录密码验证成功");
                getActivity().finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // On failure gestureDialog stays showing, so the user can submit another password.
                isRequesting = false;
                ToastUtils2.show(message);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroySafe() throws Throwable {
        // Clears the flag raised in initViews.
        SessionConfig.paused = false;
    }

    @Override
    public boolean onBackpressed() {
        // Exiting needs two presses within 2000 ms. Presses at 10000 and 11500 differ by 1500, so
        // the second one exits. Presses at 10000 and 12500 differ by 2500, so the hint shows again
        // and the window restarts.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils2.show("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Before exiting, the gesture-set flag is forced to true and FinishActivity is
            // started.
            UserPrefs.setGestureSet(true);
            FinishActivity.start(getActivity());
        }
        // Always returns true, so the back press is consumed and never reaches default handling.
        return true;
    }


}
