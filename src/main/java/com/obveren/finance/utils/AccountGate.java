/*
 * Gates account actions behind a chain of server checks: login, then real-name status, then either
 * the bank card or the payment password, ending by posting the caller's next runnable or by
 * routing the user to a setup page. Each network step reports through an HttpCallback whose
 * failure path dismisses the shared LoadingDialog2 and shows the error as a toast. When no
 * fragment is passed, the activity is finished without a transition after the check ends. After
 * routing to a setup page, a delayed EventBus event is posted. Also holds a countdown timer that
 * drives a button label and a helper that fills a LinearLayout with text rows.
 */
package com.obveren.finance.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.tmp.ActivityNavigator;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.RealNameApi;
import com.obveren.finance.api.UserInfoApi2;
import com.obveren.finance.api.model.AddressInfo;
import com.obveren.finance.api.model.QrCodeInfo;
import com.obveren.finance.api.model.SubscribeLinkModel;
import com.obveren.finance.api.model.UserProfile;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;

import java.util.List;

/**
 * 账号相关功能检查
 */
public class AccountGate {

    /**
     * 繁忙提醒
     */
    public static String busyMessage = "当前投标人数过多，请稍后再试";

    /**
     * @param checkPayPassword 是否需要检查支付密码
     * @param checkBankCard    是否需要检查银行卡
     */
    public static void ensureAuthenticated(final SafeRunnable next, final boolean checkPayPassword, final boolean checkBankCard, final boolean checkRealName, final LoadingDialog2 dialog, final Activity activity, final Fragment fragment) {
        // When not logged in, the login screen opens and, without a fragment, the activity closes;
        // no request is sent and the dialog is never shown.
        if (!UserPrefs.isUserLoggedIn()) {
            LoginNavigator.openLogin(activity);
            if (fragment == null) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
            return;
        }
        // From here on dialog must be non-null, because show() is called on it directly, while the
        // later callbacks go through the null-tolerant dismissDialog.
        dialog.show();
        HttpManager.request(RealNameApi.getRealNameStatus(), new HttpCallback<QrCodeInfo>() {
            @Override
            public void onSuccess(QrCodeInfo r) {
                // A null body is routed into onFailure, so the busy message, the dismissal and the
                // finish all happen in one place.
                if (r == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                // Status codes: "0" and "3" lead to the real-name page, "1" means review in
                // progress, and "2" moves on to the next check; any other code returns with
                // nothing further done and the dialog still shown.
                switch (r.code) {
                    case "0":
                    case "3":
                        ensureRealNameVerified(dialog, activity, fragment);
                        return;
                    case "1":
                        dismissDialog(dialog);
                        ToastUtils2.show("连连支付认证信息审核中，请稍后再试");
                        finishActivityIfStandalone(activity, fragment);
                        return;
                    case "2":
                        // The bank card takes precedence: with both flags set, only the bank card
                        // step runs, and next is not posted from this path.
                        if (checkBankCard) {
                            ensureBankCard(dialog, activity, fragment);
                        } else if (checkPayPassword) {
                            ensurePayPassword(checkRealName, next, dialog, activity, fragment);
                        } else {
                            // When next is posted, the dialog is left showing; with no next, the
                            // check ends here and the activity is closed if no fragment was given.
                            if (next != null) {
                                new Handler().post(next);
                            } else {
                                dismissDialog(dialog);
                                finishActivityIfStandalone(activity, fragment);
                            }
                        }
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errorMessage) {
                dismissDialog(dialog);
                ToastUtils2.show(errorMessage);
                finishActivityIfStandalone(activity, fragment);
            }
        });
    }

    /**
     * Fetches the address set and opens its realnameAddress; an empty address counts as a failure.
     * On success the user sees a prompt, the page opens, the refresh event is scheduled and the
     * activity closes when no fragment was given, so the caller's action never runs on this path.
     */
    public static void ensureRealNameVerified(final LoadingDialog2 dialog, final Activity activity, final Fragment fragment) {
        HttpManager.request(FinanceApi.getNewWithdrawAddress(), new HttpCallback<AddressInfo>() {
            @Override
            public void onSuccess(AddressInfo r) {
                if (r == null || TextUtils.isEmpty(r.realnameAddress)) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                dismissDialog(dialog);
                ToastUtils2.show("为保障安全，请先绑卡和实名认证");
                UrlRouter.open(activity, r.realnameAddress);
                postRefreshEvent();
                finishActivityIfStandalone(activity, fragment);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errorMessage) {
                dismissDialog(dialog);
                ToastUtils2.show(errorMessage);
                finishActivityIfStandalone(activity, fragment);
            }
        });
    }

    /**
     * Checks the risk questionnaire status: a frequency of 0 prompts the user to take the survey
     * at r.url, and any other value posts next. A missing url fails even when frequency is
     * nonzero, because that check comes first.
     */
    private static void ensureRiskAssessment(final Runnable next, final LoadingDialog2 dialog, final Activity activity, final Fragment fragment) {
        HttpManager.request(FinanceApi.getQuestionSurveyFrequency(), new HttpCallback<SubscribeLinkModel>() {

            @Override
            public void onFailure(ServerResultCode resultCode, String errorMessage) {
                dismissDialog(dialog);
                ToastUtils2.show(errorMessage);
                finishActivityIfStandalone(activity, fragment);
            }

            @Override
            public void onSuccess(final SubscribeLinkModel r) {
                if (r == null || TextUtils.isEmpty(r.url)) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                if (r.frequency == 0) {
                    dismissDialog(dialog);
                    // Both buttons dismiss the static AlertHelper.dialog and set it to null,
                    // relying on it being the dialog this call opened.
                    AlertHelper.show(activity, "根据国家法规，为了保证投资安全，请先完成风险评估问卷", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivityIfStandalone(activity, fragment);
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                        }
                    }, "前往", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlRouter.open(activity, r.url);
                            AlertHelper.dialog.dismiss();
                            AlertHelper.dialog = null;
                            finishActivityIfStandalone(activity, fragment);
                        }
                    });
                } else {
                    // A nonzero frequency skips the prompt; next is posted while the dialog is
                    // still showing.
                    new Handler().post(next);
                }
            }
        });
    }

    /**
     * Reads the user profile. An empty authenticPayPwd sends the user to set a payment password
     * and stops the flow; otherwise next is posted, or without next the check simply ends.
     */
    private static void ensurePayPassword(final boolean checkRealName, final SafeRunnable next, final LoadingDialog2 dialog, final Activity activity, final Fragment fragment) {
        HttpManager.request(UserInfoApi2.getUserInfo(), new HttpCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile userProfile) {
                if (userProfile == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                if (TextUtils.isEmpty(userProfile.authenticPayPwd)) {
                    dismissDialog(dialog);
                    ToastUtils2.show("为保障账户安全，请先设置支付密码");
                    // Opens the pay-password setup screen, schedules the refresh event and closes
                    // the activity when no fragment was given; next is not run.
                    ActivityNavigator.openSetPaypwd(activity);
                    postRefreshEvent();
                    finishActivityIfStandalone(activity, fragment);
                } else {
                    if (next != null) {
                        new Handler().post(next);
                    } else {
                        dismissDialog(dialog);
                        finishActivityIfStandalone(activity, fragment);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errorMessage) {
                dismissDialog(dialog);
                ToastUtils2.show(errorMessage);
                finishActivityIfStandalone(activity, fragment);
            }
        });
    }

    /**
     * The address request sits inside the SafeRunnable handed to checkDataMigration, so it runs
     * only when that call invokes the runnable. On success it opens rechargeAddress.
     */
    public static void ensureBankCard(final LoadingDialog2 dialog, final Activity activity, final Fragment fragment) {
        AuthDataMigrationDialog.checkDataMigration(activity, dialog, true, true, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                HttpManager.request(FinanceApi.getNewWithdrawAddress(), new HttpCallback<AddressInfo>() {
                    @Override
                    public void onSuccess(AddressInfo r) {
                        if (r == null || TextUtils.isEmpty(r.rechargeAddress)) {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                            return;
                        }
                        dismissDialog(dialog);
                        UrlRouter.open(activity, r.rechargeAddress);
                        postRefreshEvent();
                        finishActivityIfStandalone(activity, fragment);
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String errorMessage) {
                        dismissDialog(dialog);
                        ToastUtils2.show(errorMessage);
                        finishActivityIfStandalone(activity, fragment);
                    }
                });
            }
        });
    }

    /**
     * Has the same shape as ensureBankCard but opens withdrawAddress; a null fragment still means
     * the activity is finished.
     */
    public static void ensureAgreementSigned(final LoadingDialog2 dialog, final Activity activity, final AutoRefreshFragment fragment) {
        AuthDataMigrationDialog.checkDataMigration(activity, dialog, true, true, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                HttpManager.request(FinanceApi.getNewWithdrawAddress(), new HttpCallback<AddressInfo>() {
                    @Override
                    public void onSuccess(AddressInfo r) {
                        if (r == null || TextUtils.isEmpty(r.withdrawAddress)) {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                            return;
                        }
                        dismissDialog(dialog);
                        UrlRouter.open(activity, r.withdrawAddress);
                        postRefreshEvent();
                        finishActivityIfStandalone(activity, fragment);
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String errorMessage) {
                        dismissDialog(dialog);
                        ToastUtils2.show(errorMessage);
                        finishActivityIfStandalone(activity, fragment);
                    }
                });
            }
        });
    }

    /**
     * Posts event 1013 on the EventBus 300 ms after the navigation call is issued. Handler() binds
     * to the calling thread's looper, so this must run on a looper thread such as the main thread.
     */
    private static void postRefreshEvent() {
        new Handler().postDelayed(new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                EventBus.getInstance().post(1013);
            }
        }, 300);
    }

    private static void dismissDialog(LoadingDialog2 dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Finishes only when fragment is null, so an activity hosting a fragment caller stays open.
     * overridePendingTransition(0, 0) right after finish removes the closing animation.
     */
    private static void finishActivityIfStandalone(Activity activity, Fragment fragment) {
        if (fragment == null) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }


    /**
     * Shows the remaining time on a button as hh:mm:ss, then re-enables the button and restores
     * defaultText when the time runs out; it never disables the button itself.
     */
    public static class ButtonCountDownTimer extends CountDownTimer {
        private Button button;
        private String defaultText;

        public ButtonCountDownTimer(String defaultText, Button button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.button = button;
            this.defaultText = defaultText;
        }

        @Override
        public void onFinish() {
            button.setEnabled(true);
            button.setText(defaultText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining are truncated: 59500 ms shows 00:00:59.
            button.setText(TextFormatter.formatDuration((millisUntilFinished / 1000)));
        }
    }

    /**
     * 展开或缩放列表
     */
    public static void populateExpandableList(Context context, int type, List<String> dataList, LinearLayout pop, boolean isExpanded, ImageView imageView) {
        // A null or empty list returns without touching the icon or the layout.
        if (dataList == null || dataList.isEmpty() || dataList.size() == 0) {
            return;
        }

        int textColor = Color.parseColor("#868686");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Expanded shows every item with the collapse icon; collapsed shows at most the first two
        // with the expand icon. Rows are appended and nothing is removed from pop first, so pop
        // must be cleared before re-populating or rows repeat.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.finance_invest_detail_hide_content);
            for (int i = 0; i < dataList.size(); i++) {
                TextView view = new TextView(context);
                view.setText(dataList.get(i));
                view.setTextColor(textColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Padding and drawable padding are raw pixels, while the text size is in dip.
                view.setPadding(0, 10, 0, 0);
                view.setCompoundDrawablePadding(10);
                // Type 1 adds a leading icon to each row; other types show plain text.
                if (type == 1) {
                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_invest_detail_audit, 0, 0, 0);
                }
                pop.addView(view, params);
            }
        } else {
            imageView.setImageResource(R.drawable.finance_invest_detail_show_all);
            // For five items the loop stops at i equal to 2, so only rows 0 and 1 are added.
            for (int i = 0; i < dataList.size() && i < 2; i++) {
                TextView view = new TextView(context);
                view.setText(dataList.get(i));
                view.setTextColor(textColor);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                view.setPadding(0, 10, 0, 0);
                view.setCompoundDrawablePadding(10);
                if (type == 1) {
                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_invest_detail_audit, 0, 0, 0);
                }
                pop.addView(view, params);
            }
        }
    }
}
