/*
 * Drives the settings screen: a list of clickable rows, a switch backed by UserPrefs, a version
 * line handled by an UpdateManager, and a label showing cache size. initViews binds the views and
 * creates the update checker, and onResumeSafe re-reads login state and fingerprint support to
 * show or hide rows each time the screen comes back. Some clicks act directly (back, about,
 * version check, feedback page, cache clear, logout), while the remaining rows first send a
 * logged-out user to the login screen. The fingerprint row runs server calls in two stages before
 * it opens its setup page, and the dialogShowing flag keeps the cache and logout confirmations
 * from stacking.
 */
package com.obveren.taiheapp.module.trc.module.account.settings;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.AlertHelper;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.model.PwdStatusModel;
import com.synono.pay.util.http.Callback;
import com.obveren.account.LoginActivity;
import com.obveren.base.common.base.BaseFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.session.LoginState;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.base.webview.WebViewActivity;
import com.obveren.core.http.DualResultCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.FileUtils;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.api.UserInfoApi2;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.model.UserProfile;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.component.about.AboutFragment;
import com.obveren.taiheapp.component.update.UpdateManager;
import com.obveren.taiheapp.module.account.api.AccountApi2;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintPayFragment;
import com.obveren.taiheapp.module.finance.fragment.UserInfoFragment;
import com.obveren.taiheapp.module.finance.fragment.invest.AccountDetailFragment;
import com.obveren.taiheapp.utils.AppDataCleaner;
import com.obveren.shopping.component.idcard.GoodsInfoFragment;

public class SettingsFragment extends BaseFragment2 {
    private TextView versionNumView;
    private TextView cacheSizeView;
    private SlipButton historySwitch;
    private UpdateManager updateChecker;
    /**
     * Set when the clear-cache or logout confirmation opens and cleared by either of its buttons,
     * so a second tap while a dialog is up does nothing.
     */
    private boolean dialogShowing = false;

    public static SettingsFragment newInstance(){
        return new SettingsFragment();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.frg_new_set;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The placeholder text stays in place until onResumeSafe hands this view to
        // updateChecker.checkAndShow.
        versionNumView = f(R.id.versionNum);
        versionNumView.setText("正在检查最新版本...");
        cacheSizeView = f(R.id.clearCancle);
        historySwitch = f(R.id.set_slipbtn);
        // Starts the switch from the stored preference so it matches the last saved choice.
        historySwitch.setHistoryChosen(UserPrefs.isBarrageSet());
        // Turning the switch on is saved at once; turning it off asks for confirmation first, and
        // the preference changes only if the user confirms.
        historySwitch.setOnChangedListener((checked) -> {
            if (checked) {
                UserPrefs.setBarrageSet(true);
            } else {
                AlertHelper.show(getActivity(), "确定关闭弹幕吗？", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                        // Cancel sets the switch back on because it is already showing off when
                        // the dialog opens; the stored value was never changed.
                        historySwitch.setHistoryChosen(true);
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm stores the off state, and the switch stays off as the user left
                        // it.
                        UserPrefs.setBarrageSet(false);
                        AlertHelper.dialog.dismiss();
                        AlertHelper.dialog = null;
                    }

                });
            }
        });
        // Each of these ids is sent to this fragment's onClick, where any id without its own
        // branch falls into the login-gated branch at the end.
        setClickListener(this, new int[]{
                R.id.toolbar_back_btn,
                R.id.viewUserInfo,
                R.id.viewAddress,
                R.id.trcSettingFingerprint,
                R.id.viewAccountManage,
                R.id.viewAboutTrc,
                R.id.versionNum,
                R.id.viewReback,
                R.id.viewClearCancel,
                R.id.viewLoginOut,
        });
        // Created here so onResumeSafe, which runs after initViews, can use it for the version
        // line.
        updateChecker = new UpdateManager();
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Called with the version view and false on every resume, while a tap on the version row
        // calls it with null and true.
        updateChecker.checkAndShow(versionNumView, false);
        // Recomputed on each resume so the label reflects files written or deleted while the
        // screen was away.
        updateCacheSize();

        // The logout row needs a login, and the fingerprint row also needs device support; when
        // the user is logged out, both rows are hidden.
        if (UserPrefs.isUserLoggedIn()) {
            setVisiable(R.id.trcSettingLogout);
            if (FingerprintUtils.isSupported(getActivity())) {
                setVisiable(R.id.trcSettingFingerprint);
            } else {
                setGone(R.id.trcSettingFingerprint);
            }
        } else {
            setGone(R.id.trcSettingLogout, R.id.trcSettingFingerprint);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Explicit ids are checked first and work whether or not the user is logged in; any other
        // registered id reaches the final else, which requires a login.
        int id = v.getId();
        if (R.id.toolbar_back_btn == id) {
            getActivity().finish();
        } else if (R.id.viewAboutTrc == id) {
            startActivity(FragmentHostActivity.createIntent(getActivity(), AboutFragment.newInstance()));
        } else if (R.id.versionNum == id) {
            updateChecker.checkAndShow(null, true);
        } else if (R.id.viewReback == id) {
            startActivity(WebViewActivity.createIntent(getContext(), "意见反馈",
                    "https://community.example/forum.php?mod=forumdisplay&fid=48"));
        } else if (R.id.viewClearCancel == id) {
            // The flag stops a repeated tap from opening a second confirmation dialog.
            if (!dialogShowing) {
                dialogShowing = true;
                AlertHelper.show(getActivity(), "您确定要清除缓存吗？", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing = false;
                        AlertHelper.dialog.dismiss();
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing = false;
                        // clearCacheSize updates the label itself, so the dialog only has to be
                        // dismissed afterwards.
                        clearCacheSize();
                        AlertHelper.dialog.dismiss();
                    }
                });
            }
        } else if (R.id.viewLoginOut == id) {//退出登录
            if (!dialogShowing) {
                dialogShowing = true;
                AlertHelper.show(getActivity(), "确定退出登录?", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialogShowing = false;
                            AlertHelper.dialog.dismiss();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each logout button body is wrapped so any exception is logged rather
                        // than thrown out of the click handler.
                        try {
                            dialogShowing = false;
                            // Local data is wiped and the session flag cleared before the server
                            // logout call; after that the dialog closes and the host activity
                            // finishes.
                            AppDataCleaner.clearAll();
                            LoginState.setLoggedIn(false);
                            AccountApi2.logout();
                            AlertHelper.dialog.dismiss();
                            getActivity().finish();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            }
        } else {
            // Rows in this branch need a session, so a logged-out user gets the login screen
            // instead of the requested page.
            if (UserPrefs.isUserLoggedIn()==false) {
                startActivity(LoginActivity.createIntent(getActivity()));
            } else {
                if (R.id.viewUserInfo == id) {
                    startActivity(FragmentHostActivity.createIntent(getActivity(),UserInfoFragment.newInstance()));
                } else if (R.id.viewAddress == id) {
                    startActivity(FragmentHostActivity.createIntent(getActivity(),GoodsInfoFragment.newInstance()));
                } else if (R.id.viewAccountManage == id) {
                    // The account detail page is started inside the SafeRunnable handed to
                    // checkDataMigration, so whether and when it opens depends on that check.
                    AuthDataMigrationDialog.checkDataMigration(getActivity(), new LoadingDialog2(
                            getActivity()), true, true, new SafeRunnable() {
                        @Override
                        public void runWithExceptionCaught() throws Exception {
                            startActivity(FragmentHostActivity.createIntent(getActivity(),
                                    AccountDetailFragment.newInstance()));
                        }
                    });
                } else if (R.id.trcSettingFingerprint == id) {//指纹密码设置
                    checkFingerprintSetup();
                }
            }
        }
    }

    /**
     * Shows a loading dialog and requests the user profile and the pay-password flag together,
     * then the password status. It opens FingerprintPayFragment with three booleans taken from
     * those results. Every ending path dismisses the dialog first, and a failure in either stage
     * shows the error message as a toast.
     */
    private void checkFingerprintSetup() {
        final LoadingDialog2 loadingDialog2 = new LoadingDialog2(getActivity());
        loadingDialog2.show();
        // Both requests share one DualResultCallback, and only its onSuccess starts the
        // second-stage request.
        run(UserInfoApi2.getUserInfo(), WalletApi.checkPayPwd(), new DualResultCallback<UserProfile, Boolean>() {
            @Override
            public void onSuccess(final UserProfile profile, final Boolean hasPayPassword) {
                AccountApi.getPwdStatus(new Callback<PwdStatusModel>() {
                    @Override
                    public void onSuccess(PwdStatusModel result) {
                        handleStatus(result);
                    }

                    public void handleStatus(PwdStatusModel model) {
                        loadingDialog2.dismiss();
                        // Any null result counts as a server problem, so the page never opens with
                        // partial data.
                        if (profile == null || hasPayPassword == null || model == null) {
                            ToastUtils2.show("服务器有点忙");
                        } else {
                            // The first flag is true only when profile.authenticPayPwd is
                            // non-empty; a null or empty string gives false.
                            FragmentHostActivity.startFragment(getActivity(),
                                    FingerprintPayFragment.newInstance(
                                        !TextUtils.isEmpty(profile.authenticPayPwd),
                                        hasPayPassword,
                                        model.setPayPassword)
                            );
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        loadingDialog2.dismiss();
                        ToastUtils2.show(error);
                    }
                });

            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String errorMessage) {
                loadingDialog2.dismiss();
                ToastUtils2.show(errorMessage);
            }
        });
    }


    /**
     * Adds the size of the external cache directory to the size of the app's external files
     * directory, then shows the total in a readable unit through Formatter.formatFileSize.
     */
    private void updateCacheSize() {
        long cacheSize = FileUtils.sizeOf(getActivity().getExternalCacheDir());
        cacheSize += FileUtils.sizeOf(getActivity().getExternalFilesDir(null));
        cacheSizeView.setText(Formatter.formatFileSize(getActivity(), cacheSize));
    }

    /**
     * The label is reset only when both deletions report success; if either fails, the old size
     * stays until the next resume recomputes it.
     */
    private void clearCacheSize() {
        boolean result1 = FileUtils.deleteRecursively(getActivity().getExternalCacheDir());
        boolean result2 = FileUtils.deleteRecursively(getActivity().getExternalFilesDir(null));
        if (result1 && result2) {
            cacheSizeView.setText("0M");
        }
    }

}
