/*
 * Checks a drawn gesture pattern in one of two modes chosen by the VERIFY_KEY argument. Verify
 * mode checks the old pattern before a change and, on a match, swaps in GestureSetFragment. Unlock
 * mode shows the avatar, motto and date, stamps the gesture time on a match and finishes the
 * activity. Drawn patterns arrive through the LockPatternView.OnPatternListener callbacks and are
 * encoded and compared with the content stored in UserPrefs. The "forgot" link asks the server
 * whether a login password exists, then either checks that password through TradePasswordDialog or
 * sends a code through FindGesturePwdDialog. SessionConfig.paused is set to true in unlock mode
 * and set back to false by exitVerify and by the double-back exit.
 */
package com.obveren.taiheapp.module.finance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateria.android.common.widget.CircleImageView;
import com.brateria.android.common.widget.LockPatternView;
import com.obveren.account.http.model.PasswordStatusModel;
import com.obveren.base.session.LoginState;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.constants.SessionConfig;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.DisplayUtils;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.shopping.model.bean.LoginResult;
import com.obveren.shopping.model.bean.UserInfo2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.module.account.api.AccountApi2;
import com.obveren.taiheapp.module.core.FinishActivity;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintActivity;
import com.obveren.account.login.LoginHelper;
import com.obveren.taiheapp.utils.http.HttpResultCallback;
import com.obveren.taiheapp.widget.FindGesturePwdDialog;
import com.obveren.finance.widget.TradePasswordDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

/**
 * 手势验证
 */
public class GestureVerifyFragment extends Fragment implements View.OnClickListener, LockPatternView.OnPatternListener {
    /**
     * Argument key read in onActivityCreated to set isVerifyMode.
     */
    public static String VERIFY_KEY = "VerifyKey";
    private LockPatternView lockPatternView;
    private TextView gestureTipText;
    private CircleImageView userImage;
    private View viewTitle; // 标题栏
    private TextView verifyUserLoginText; // 其他手势
    private View titleBarBackBtn; // 返回按钮区域
    private ImageView titleBarBackImg; // 返回按钮
    private TextView titleBarTitleText; // 标题
    private View verifyDesView; // 手势的描述
    private TextView verifyDayText; // 手势显示time
    private TextView verifyMonthText; // 手势显示month
    private TextView verifySignText; // 签名
    private LoadingDialog2 progressDialog;

    private TranslateAnimation shakeAnimation;
    // 手势验证失败次数
    private int errorCount = 0;
    // 是否需要验证原有的手势密码
    private boolean isVerifyMode = false;
    // 正在登录拿不到手机号时不能点击忘记密码按钮
    private boolean isLoggingIn = false;

    private FindGesturePwdDialog resetGestureHelper; // 忘记登录密码
    private TradePasswordDialog gestureDialog; // 忘记登录密码dialog

    /**
     * @param isVerify 是否需要验证
     */
    public static GestureVerifyFragment newInstance(boolean isVerify) {
        // The flag goes into the arguments, so it is read again after the fragment is recreated.
        GestureVerifyFragment fragment = new GestureVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(VERIFY_KEY, isVerify);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No arguments are set, so isVerifyMode stays false and the fragment runs in unlock mode.
     */
    public static GestureVerifyFragment createInstance() {
        return new GestureVerifyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_gesture_verify, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取焦点
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        // 设置点击返回按钮监听器
        getView().setOnKeyListener(backKeyListener);

        if (getArguments() != null) {
            isVerifyMode = getArguments().getBoolean(VERIFY_KEY);
        }
        // 验证手势密码模块
        lockPatternView = ((LockPatternView) getView().findViewById(R.id.lock_pattern_view));
        // 提示文字
        gestureTipText = ((TextView) getView().findViewById(R.id.gesture_tip_txt));
        gestureTipText.setTextColor(getResources().getColor(R.color.half_transparent));
        // 用户头像
        userImage = ((CircleImageView) getView().findViewById(R.id.user_img));
        // 标题栏
        viewTitle = getView().findViewById(R.id.viewTitle);
        // VERIFY_LOGIN_PWD按钮
        verifyUserLoginText = (TextView) getView().findViewById(R.id.verify_user_login_txt);
        verifyUserLoginText.setVisibility(View.VISIBLE);
        // titlebar返回区域层
        titleBarBackBtn = getView().findViewById(R.id.title_bar_back_btn);
        // titlebar返回按钮
        titleBarBackImg = (ImageView) getView().findViewById(R.id.title_bar_back_img);
        // titlebar标题
        titleBarTitleText = (TextView) getView().findViewById(R.id.title_bar_title_txt);
        // verifyDes
        verifyDesView = getActivity().findViewById(R.id.verifyDes);
        verifyDayText = (TextView) getView().findViewById(R.id.verifyDay);
        verifyMonthText = (TextView) getView().findViewById(R.id.verifyMonth);
        verifySignText = (TextView) getView().findViewById(R.id.vrifySign);

        // 初始化显示界面
        if (isVerifyMode) {
            // Verify mode hides the date and motto block and the avatar, shows the title, and
            // points the link at login-password checking. Because the avatar is gone, the tip gets
            // a 50dp top margin.
            verifyDesView.setVisibility(View.GONE);
            titleBarTitleText.setVisibility(View.VISIBLE);
            viewTitle.setVisibility(View.VISIBLE);
            verifyUserLoginText.setText("验证登录密码");
            titleBarBackImg.setImageResource(R.drawable.nav_return_w);
            gestureTipText.setText("请输入原手势密码");
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gestureTipText
                    .getLayoutParams();
            layoutParams.setMargins(0, (int) DisplayUtils.dpToPx(50), 0, 0);
            gestureTipText.setLayoutParams(layoutParams);
            userImage.setVisibility(View.GONE);
        } else {
            verifyDesView.setVisibility(View.VISIBLE);
            titleBarTitleText.setVisibility(View.GONE);
            viewTitle.setVisibility(View.VISIBLE);
            verifyUserLoginText.setVisibility(View.VISIBLE);
            titleBarBackImg.setImageResource(R.drawable.trclose1);
            gestureTipText.setText("");
            verifyUserLoginText.setText("忘记手势密码?");
            // 支持指纹且开启了指纹解锁时显示指纹验证入口
            if (FingerprintUtils.isSupported(getActivity()) && UserPrefs.isFingerprintUnlock()) {
                getView().findViewById(R.id.verifyUseCutline).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.verifyUseFingerprint).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.verifyUseFingerprint).setOnClickListener(this);
            }
            loadUserAvatar();
            loadSlogan();
            updateDate();
            // Stays true until exitVerify or the double-back exit sets it back to false.
            SessionConfig.paused = true;
        }
        // 设置后退按钮
        setupBackButton();
        // 将当前fragment作为手势密码的监听者
        lockPatternView.setOnPatternListener(this);

        verifyUserLoginText.setOnClickListener(this);

        progressDialog = new LoadingDialog2(getActivity());
        progressDialog.setCancelable(false);

        // 初始化抖动动画
        initShakeAnimation();
    }

    /**
     * 访问用户签名
     */
    private void loadSlogan() {
        // 请求用户数据，设置控件数据
        AccountApi2.getUserProfile(new HttpResultCallback<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 result) {
                // The default motto is used for a null result, a null or empty motte, and a failed
                // request.
                if (result == null) {
                    verifySignText.setText("重新发现,生活之美");
                    return;
                }
                if (result.motte == null || result.motte.isEmpty()) {
                    verifySignText.setText("重新发现,生活之美");
                } else {
                    verifySignText.setText(result.motte);
                }

            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                verifySignText.setText("重新发现,生活之美");
            }
        });
    }

    /**
     * 日期更新
     */
    private void updateDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so March gives 2, which becomes 3 and then "Mar.".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        verifyMonthText.setText(getMonthAbbr(month));
        verifyDayText.setText(day + "");
    }

    /**
     * 获取月份缩写
     *
     * @param month 月份
     * @return 英文月份缩写
     */
    private String getMonthAbbr(int month) {
        // Maps 1 to 12 onto English abbreviations with a trailing dot; any other value gives an
        // empty string.
        return 1 == month ? "Jan." :
                2 == month ? "Feb." :
                        3 == month ? "Mar." :
                                4 == month ? "Apr." :
                                        5 == month ? "May." :
                                                6 == month ? "Jun." :
                                                        7 == month ? "Jul." :
                                                                8 == month ? "Aug." :
                                                                        9 == month ? "Sep." :
                                                                                10 == month ? "Oct." :
                                                                                        11 == month ? "Nov." :
                                                                                                12 == month ? "Dec." : "";
    }

    /**
     * 初始化抖动动画
     */
    private void initShakeAnimation() {
        // Moves 50px right over 100ms and reverses with two repeats, so it plays out, back and out
        // again. Because fillAfter is false, the text then snaps back to where it started.
        shakeAnimation = new TranslateAnimation(0, 50, 0, 0);
        shakeAnimation.setDuration(100);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(2);
        shakeAnimation.setFillAfter(false);
    }

    /**
     * 用户头像
     */
    private void loadUserAvatar() {
        if (!TextUtils.isEmpty(UserPrefs.getUserAvatar())) {
            ImageLoader2.load(UserPrefs.getUserAvatar())
                    .placeholder(R.drawable.trphoto)
                    .error(R.drawable.trphoto)
                    .into(userImage);
        }
    }

    /**
     * 设置后退按钮的事件
     */
    private void setupBackButton() {
        titleBarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In verify mode the back arrow only closes the activity. In unlock mode it routes
                // to the home page and then leaves through exitVerify.
                if (isVerifyMode) {
                    getActivity().finish();
                } else {    // 初始化验证直接回到首页
                    // 返回首页
                    UrlRouter.open(getActivity(), "trc://main?page=home");
                    //退出手势验证
                    exitVerify();
                }
            }
        });
    }

    /**
     * 开始、重绘时触发
     */
    @Override
    public void onPatternStart() {
        // Cancels a delayed clear left over from a wrong attempt, so it cannot wipe the pattern
        // now being drawn.
        lockPatternView.removeCallbacks(clearPatternRunnable);

    }

    /**
     * 全部重绘完成会调用此方法
     */
    @Override
    public void onPatternCleared() {
        lockPatternView.removeCallbacks(clearPatternRunnable);

    }

    /**
     * 绘制过程触发的方法
     */
    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    /**
     * 整个绘制任务完成触发的方法：检查手势密码
     */
    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (pattern == null)
            return;
        // 将坐标数据转换成密码串
        String patternContent = com.brateria.android.toolkit.security.PatternEncoder.encode(LockPatternView.patternToString(pattern));
        // 与本地手势密码比较
        if (UserPrefs.getGesturePasswordContent().equals(patternContent)) {
            // 验证成功
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            if (isVerifyMode) { // 修改手势密码
                // In verify mode a match replaces this fragment in R.id.gestureContent, letting
                // the user draw a new gesture.
                replaceContent(new GestureSetFragment());
            } else {
                // 设置更新手势密码的时间
                if (UserPrefs.isUserLoggedIn() && !TextUtils.isEmpty(UserPrefs.getGesturePasswordContent())
                        && UserPrefs.isGestureSet()) {
                    UserPrefs.setGestureTime(System.currentTimeMillis());
                }
                exitVerify(); // 推出手势验证
            }

        } else {
            // 验证失败
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            gestureTipText.setAnimation(shakeAnimation);

            // Both branches use the same color. Only verify mode with four or more cells says the
            // original gesture is wrong; every other failure shows the generic retry text.
            if (pattern.size() >= 4) {
                if (isVerifyMode) {
                    gestureTipText.setText("原手势密码错误");
                } else {
                    gestureTipText.setText("密码错误，请再试一次");
                }
                gestureTipText.setTextColor(getResources().getColor(R.color.default_lock_patten_view_fill_wrong_color));
            } else {
                gestureTipText.setText("密码错误，请再试一次");
                gestureTipText.setTextColor(getResources().getColor(R.color.default_lock_patten_view_fill_wrong_color));
            }
            if (errorCount >= 5) {   // 失败次数达到5次时立即清除手势
                lockPatternView.clearPattern();
                errorCount = 0;
            } else {
                // 验证失败延迟1s后重置；
                lockPatternView.postDelayed(clearPatternRunnable, 1000);
            }
        }
    }

    /**
     * 推出手势
     */
    private void exitVerify() {
        // Shared exit path: it sets the paused flag back to false and closes the host activity.
        SessionConfig.paused = false;
        getActivity().finish();
    }

    /**
     * 延迟清除手势图案
     */
    private Runnable clearPatternRunnable = new SafeRunnable() {
        @Override
        public void runWithExceptionCaught() {
            lockPatternView.clearPattern();
        }
    };

    /**
     * 处理回退键：退出手势密码验证
     */
    private View.OnKeyListener backKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Handles only the release of the back key and consumes it; every other key event is
            // passed on.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                // 约束必须在两秒内按两次
                if (isVerifyMode) { // 验证原手势密码时直接关闭界面
                    getActivity().finish();
                } else {    // 第二次按下回退键推出
                    // A second press within 2000ms exits the app. With the first press at t=0 and
                    // the second at t=1500, 1500 is not above 2000, so it exits. A second press at
                    // t=2500 shows the toast again and restarts the window. Because
                    // lastBackPressTime starts at 0, the first press always shows the toast.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastBackPressTime > 2000) {
                        ToastUtils2.show("再按一次退出程序");
                        lastBackPressTime = currentTime;
                    } else {
                        // Before the app exits, the gesture is marked as set and the paused flag
                        // is cleared.
                        UserPrefs.setGestureSet(true);
                        SessionConfig.paused = false;
                        FinishActivity.start(getActivity());
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 上一次回退键按下的时间
     */
    private long lastBackPressTime;

    /**
     * 点击事件：忘记手势密码、指纹验证
     *
     * @param v 触发的view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 忘记手势密码
            case R.id.verify_user_login_txt:
                onLoginClick();
                break;
            case R.id.verifyUseFingerprint:
                // Opens the fingerprint screen and closes this one through exitVerify, which also
                // clears the paused flag.
                FingerprintActivity.start(getActivity(), 2);
                exitVerify();
                break;
            default:
                break;
        }
    }

    /**
     * 验证登录密码
     */
    private void onLoginClick() {
        // isLoggingIn stops a second tap from starting another request while one is in progress;
        // both callbacks reset it.
        if (isLoggingIn) {
            return;
        }
        isLoggingIn = true;
        progressDialog.show();
        // Asks the server whether the account under the stored login name has a login password.
        HttpManager.execute(com.obveren.account.http.retrofit.AccountApi2.hasSettingPwd(UserPrefs.getLoginAcctName()), new HttpCallback<PasswordStatusModel>() {
            @Override
            public void onSuccess(PasswordStatusModel data) {
                isLoggingIn = false;
                if (data == null) {
                    progressDialog.dismiss();
                    ToastUtils2.show("服务器有点忙");
                } else if (data.isSetPassword) {
                    progressDialog.dismiss();
                    // The password dialog is created once and reused. Submitting it runs
                    // verifyLoginPassword, and cancelling only dismisses it.
                    if (gestureDialog == null) {
                        gestureDialog = new TradePasswordDialog(getActivity(), true);
                        gestureDialog.setListener(new TradePasswordDialog.PasswordListener() {
                            @Override
                            public void onSubmit(String pwd) {
                                verifyLoginPassword(pwd);
                            }

                            @Override
                            public void onCancel() {
                                gestureDialog.dismiss();
                            }
                        });
                    }
                    gestureDialog.show();
                } else {
                    // When no login password is set, a code is sent instead. The helper is created
                    // on first use and shares this fragment's progress dialog.
                    if (resetGestureHelper == null)
                        resetGestureHelper = new FindGesturePwdDialog(GestureVerifyFragment.this, progressDialog);
                    resetGestureHelper.sendCode();
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                isLoggingIn = false;
                progressDialog.dismiss();
                ToastUtils2.show(msg);
            }
        });
    }
    /**
     * Logs in with the entered password. On success it closes the dialog, stamps the gesture time,
     * marks the session as logged in, records a Login_count analytics event, runs
     * LoginHelper.onLoggedIn and swaps in GestureSetFragment so a new gesture can be drawn. On
     * failure the dialog stays open and the server message is shown.
     */
    private void verifyLoginPassword(final String password) {
        progressDialog.show();
        AccountApi2.tryLogin(password, new HttpResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                gestureDialog.dismiss();
                isLoggingIn = false;
                progressDialog.dismiss();
                // 保存手势密码修改成功的时间
                UserPrefs.setGestureTime(System.currentTimeMillis());
                LoginState.setLoggedIn(true);
                MobclickAgent.onEvent(getActivity(), "Login_count");
                LoginHelper.onLoggedIn();
                replaceContent(new GestureSetFragment());
                ToastUtils2.show("登录密码验证成功");
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                isLoggingIn = false;
                ToastUtils2.show(msg);
                progressDialog.dismiss();
            }
        });
    }
    /**
     * 添加显示
     */
    public void replaceContent(Fragment fragment) {
        // Does nothing once the fragment is detached from its activity. The new fragment is tagged
        // with its class name, and commitAllowingStateLoss lets the swap happen even after the
        // activity has saved its state, where a plain commit would throw.
        FragmentManager fragmentManager = null;
        if (getActivity() != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.gestureContent, fragment, fragment.getClass().getName());
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }
}
