/*
 * Routes a user into custody-account pages such as recharge, withdraw, card and identity binding,
 * pay password, fund flow, investments, earnings, coupons and account, after a chain of server
 * checks. proceedWithAuth is the gated entry. It requires login, then fetches button permissions
 * and trade status together and passes both to routeByBindStatus. That method checks the card and
 * identity binding, then opens a binding page or the recharge page, runs the pay-password step in
 * checkRechargeAndRoute, or calls dispatchByType, which posts the caller's onToNext when the
 * action is permitted and trading is enabled. handleAction is a separate entry keyed by an action
 * code; it shows its own loading dialog and opens pages directly. Completion and failure paths
 * dismiss the passed LoadingDialog2 and, when no fragment is given, finish the host activity with
 * no exit animation.
 */
package com.obveren.finance.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseFragment2;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.DualResultCallback;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.TripleResultCallback;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.ValueUtils;
import com.obveren.finance.api.ButtonApi;
import com.obveren.finance.api.BankApi;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.result.ApiResult;
import com.obveren.finance.api.model.BalanceModel;
import com.obveren.finance.api.model.ButtonControlModel;
import com.obveren.finance.api.model.FinanceBjcgRechargeLimitModel;
import com.obveren.finance.api.model.FinancialBjcgUserAuthenInfoModel;
import com.obveren.finance.api.model.FinancialThirdPlatformInfoModel;
import com.obveren.finance.api.model.RechargeRouterModel;
import com.obveren.finance.api.model.SubscribeLinkModel;
import com.obveren.finance.api.model.TradeStatusModel;
import com.obveren.finance.fragment.cunguan.beijing.authen.AuthenFormFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.AuthenInfoFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.ModifyPayPwdFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.PayPwdFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.RechargeFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.WithdrawFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.EarningsFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.FundFlowFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.InvestRecordsFragment;
import com.obveren.finance.fragment.cunguan.beijing.invest.MyCouponFragment;
import com.obveren.finance.fragment.lianlian.AccountActivity;
import com.obveren.finance.widget.AuthDataMigrationDialog;
import com.obveren.finance.widget.LoadingDialog2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Holds only static helpers and keeps no fields of its own. The dialog, fragment, activity and
 * callback are passed through method parameters and captured by the anonymous HTTP callbacks, so
 * each flow carries its own context.
 */
public class CustodyFlowUtils {


    /**
     * 执行某项操作之前,先判断是否做过风险评估 0（未评估），1（已评估）
     * 返回风险评估页面，去评估，并检查风险按钮控制
     **/
    private static void checkRiskAssessment(final ButtonControlModel controlModel,
                                            final TradeStatusModel tradeStatusModel,
                                            final LoadingDialog2 dialog,
                                            final SafeRunnable onToNext,
                                            final BaseFragment2 fragment,
                                            final Activity activity) {

        // Fetches the questionnaire link together with a frequency value. Per the Javadoc's rule,
        // frequency 0 means not yet assessed and leads to a prompt dialog. Any other value goes on
        // to the permission and trade-status checks before onToNext is run.
        HttpManager.execute(FinanceApi.getQuestionSurveyFrequency(), new HttpCallback<SubscribeLinkModel>() {
            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dismissDialog(dialog);
                ToastUtils2.show(msg);
                finishIfNoCallback(activity, fragment);
            }

            @Override
            public void onSuccess(final SubscribeLinkModel subscribeLinkModel) {
                // An empty url fails the whole step even when frequency is nonzero. A response of
                // {frequency 1, url ""} therefore ends here and never reaches the permission
                // checks.
                if (subscribeLinkModel == null || TextUtils.isEmpty(subscribeLinkModel.url)) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                } else {
                    if (subscribeLinkModel.frequency == 0) {
                        // The loading dialog is dismissed before the alert opens, so the spinner
                        // does not stay under the prompt.
                        dismissDialog(dialog);
                        AlertHelper.show(activity, "根据国家法规，为了保证投资安全，请先完成风险评估问卷",
                                "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel finishes the host when no fragment was passed. It
                                        // then dismisses the alert through the static
                                        // AlertHelper.dialog field and sets that field to null.
                                        finishIfNoCallback(activity, fragment);
                                        AlertHelper.dialog.dismiss();
                                        AlertHelper.dialog = null;
                                    }
                                }, "前往", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Go opens the questionnaire url through the router,
                                        // clears the static alert, then finishes the host when no
                                        // fragment was passed. onToNext is not run on this path,
                                        // so the original action does not continue after the user
                                        // leaves for the questionnaire.
                                        UrlRouter.open(activity, subscribeLinkModel.url);
                                        AlertHelper.dialog.dismiss();
                                        AlertHelper.dialog = null;
                                        finishIfNoCallback(activity, fragment);
                                    }
                                });
                    } else {//该用户已经风险评估
                        // The permission test compares against the string "1" with equalsSafe. A
                        // null riskAssessStatus, or any value other than "1", is treated as denied
                        // and shows the server message.
                        if (!ValueUtils.equalsSafe("1", controlModel.riskAssessStatus)) {//没有权限
                            ToastUtils2.show(controlModel.message);
                            dismissDialog(dialog);
                            finishIfNoCallback(activity, fragment);
                        } else {
                            // Even with permission, tradeEnabled false blocks the action and shows
                            // the message carried in the trade-status model.
                            if (!tradeStatusModel.tradeEnabled) {//打制暂停所有业务
                                ToastUtils2.show(tradeStatusModel.message);
                                dismissDialog(dialog);
                                finishIfNoCallback(activity, fragment);
                            } else {
                                // onToNext is posted to a new Handler instead of being called
                                // inline. It therefore runs after this callback returns, on the
                                // looper of the thread that built the Handler. The loading dialog
                                // is left showing for onToNext to handle.
                                new Handler().post(onToNext);
                            }
                        }
                    }
                }
            }
        });


    }


    /**
     * Accepts a null dialog, so callers of the public methods can pass null when they have no
     * loading indicator to close.
     */
    private static void dismissDialog(LoadingDialog2 dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 跳转到充值页面
     *
     * @param activity Activity
     */
    public static void openRechargeLimitPage(final LoadingDialog2 dialog, final BaseFragment2 fragment, final Activity activity) {
        // The data-migration check runs first, with the flag pair true, true. The three wallet
        // requests start only from inside the runnable it is given.
        AuthDataMigrationDialog.checkDataMigration(activity, dialog, true, true, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                // Three requests run under one TripleResultCallback: user auth info (bank card
                // details), balance, and the recharge router list. Their results arrive together
                // in onSuccess.
                HttpManager.execute(WalletApi.getUserAuthenInfo(), WalletApi.getUserBalanceInfo(),
                        WalletApi.getRechargeRouter(),
                        new TripleResultCallback<ApiResult<FinancialBjcgUserAuthenInfoModel>, BalanceModel, ArrayList<RechargeRouterModel>>() {
                            @Override
                            public void onSuccess(final ApiResult<FinancialBjcgUserAuthenInfoModel> result1,
                                                  final BalanceModel infoModel,
                                                  final ArrayList<RechargeRouterModel> rechargeRouterModels) {
                                // The first router and its first channel are required, because
                                // their platformCode and channelCode key the limit request below.
                                // For example, routers [{platformCode P, channels []}] fail here
                                // with the generic message.
                                if (result1.data == null || infoModel == null || rechargeRouterModels == null // 校验请求成功
                                        || rechargeRouterModels == null || rechargeRouterModels.size() == 0 || rechargeRouterModels.get(0) == null
                                        || rechargeRouterModels.get(0).channels == null || rechargeRouterModels.get(0).channels.size() == 0 || rechargeRouterModels.get(0).channels.get(0) == null) {
                                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                } else {
                                    // A second request that depends on the first results. It asks
                                    // for the limits of the first router's platform, the bound
                                    // card's bankCode and the first channel's code.
                                    HttpManager.execute(BankApi.getRechargeLimit(rechargeRouterModels.get(0).platformCode, result1.data.bankCode, rechargeRouterModels.get(0).channels.get(0).channelCode)
                                            , new HttpCallback<ArrayList<FinanceBjcgRechargeLimitModel>>() {
                                                @Override
                                                public void onSuccess(ArrayList<FinanceBjcgRechargeLimitModel> result) {
                                                    // Only the first limit model is used. An empty list,
                                                    // or a null first element, fails with the generic
                                                    // message.
                                                    if (result == null || result.size() == 0 || result.get(0) == null) {
                                                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                                    } else {
                                                        // RechargeFragment receives the balance amount, the
                                                        // first limit model, and the card's logo, bank name
                                                        // and card number from the auth info.
                                                        FragmentHostActivity.startFragment(activity, RechargeFragment.newInstance(infoModel.amount, result.get(0),
                                                                result1.data.bankLogoApp,
                                                                result1.data.bankName,
                                                                result1.data.cardNo));
                                                        // Order after the page starts: dismiss the spinner,
                                                        // schedule the delayed refresh event, then finish
                                                        // the host when there is no fragment.
                                                        dismissDialog(dialog);
                                                        postRefreshEvent();
                                                        finishIfNoCallback(activity, fragment);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(ServerResultCode code, String msg) {
                                                    dismissDialog(dialog);
                                                    ToastUtils2.show(msg);
                                                    finishIfNoCallback(activity, fragment);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String msg) {
                                // Failure of any of the three first-stage requests: dismiss, toast
                                // the message, and finish the host when no fragment was passed.
                                dismissDialog(dialog);
                                ToastUtils2.show(msg);
                                finishIfNoCallback(activity, fragment);
                            }
                        });
            }
        });

    }

    /**
     * Broadcasts integer event 1013 on the app EventBus 300 ms later, through a Handler on the
     * calling thread's looper. Because it is posted after startFragment, listeners receive it once
     * the new page start has been queued.
     */
    private static void postRefreshEvent() {
        new Handler().postDelayed(new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                EventBus.getInstance().post(1013);
            }
        }, 300);

    }

    /**
     * 跳转到提现页面
     *
     * @param activity Activity
     */
    public static void openAccountSummaryPage(final LoadingDialog2 dialog, final BaseFragment2 fragment, final Activity activity) {
        // Same migration gate as the recharge flow, followed by three requests: auth info,
        // balance, and available balance.
        AuthDataMigrationDialog.checkDataMigration(activity, dialog, true, true, new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() throws Exception {
                HttpManager.execute(WalletApi.getUserAuthenInfo(), WalletApi.getUserBalanceInfo(),
                        WalletApi.getAvailableBalance(),
                        new TripleResultCallback<ApiResult<FinancialBjcgUserAuthenInfoModel>,
                                BalanceModel, BalanceModel>() {
                            @Override
                            public void onSuccess(final ApiResult<FinancialBjcgUserAuthenInfoModel> result,
                                                  final BalanceModel balance, final BalanceModel available) {
                                // All three results must be present. The two BalanceModel values
                                // are kept apart: balance.amount comes from getUserBalanceInfo and
                                // available.amount from getAvailableBalance, and both are passed
                                // side by side to WithdrawFragment.
                                if (result.data == null || balance == null || available == null) {
                                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                } else {
                                    FragmentHostActivity
                                            .startFragment(activity, WithdrawFragment.newInstance(
                                                    balance.amount,
                                                    available.amount,
                                                    result.data.bankName,
                                                    result.data.cardNo));

                                    // Same close-out order as the recharge flow: dismiss, delayed
                                    // refresh event, then finish the host when no fragment was
                                    // passed.
                                    dismissDialog(dialog);
                                    postRefreshEvent();
                                    finishIfNoCallback(activity, fragment);
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String msg) {
                                // Any first-stage failure closes the dialog, toasts the message,
                                // and finishes the host when no fragment was passed.
                                dismissDialog(dialog);
                                ToastUtils2.show(msg);
                                finishIfNoCallback(activity, fragment);
                            }
                        });
            }
        });

    }

    /**
     * Custody process processing
     *
     * @param actionType 1: investments, 2: risk assessment, 5: payment password, 6: earnings, 7: fund flow, 9: coupons, 10: account
     * @param finishAfter 是否处理完后finishAfter
     * @param activity Activity
     */
    public static void handleAction(final String actionType, final Activity activity,
                                    final boolean finishAfter) {
        // handleAction creates and shows its own LoadingDialog2 on the given activity. It uses no
        // caller dialog, so the branches below dismiss this one themselves.
        final LoadingDialog2 dialog = new LoadingDialog2(activity);
        dialog.show();
        // Only button permissions are fetched here. Unlike proceedWithAuth there is no
        // trade-status or binding check, and login is tested only after types 2 and 10 have been
        // handled.
        HttpManager.execute(ButtonApi.getBtnControlInfo(), new HttpCallback<ButtonControlModel>() {
            @Override
            public void onSuccess(final ButtonControlModel response) {
                // A null response reuses onFailure. That dismisses the dialog, toasts the generic
                // message, and finishes the activity only when finishAfter is true.
                if (response == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }

                // Type 2 needs riskAssessStatus "1". It then opens a fixed in-app route and
                // finishes the activity unconditionally, whatever finishAfter says.
                if ("2".equals(actionType)) {//风险评估
                    if (!ValueUtils.equalsSafe("1", response.riskAssessStatus)) {//没有权限
                        onFailure(ServerResultCode.UNKNOWN_ERROR, response.message);
                    } else {
                        UrlRouter.open(activity, "taihe://to_finance_channel?type=6");
                        dialog.dismiss();
                        activity.finish();
                    }
                } else if ("10".equals(actionType)) {
                    // Type 10 is served without the login check. The account page gets a boolean
                    // that is true only when accountStatus equals "1". The migration flags here
                    // are true, false, unlike the true, true pair used by the other gates.
                    AuthDataMigrationDialog.checkDataMigration(activity, dialog, true, false, new SafeRunnable() {
                        @Override
                        public void runWithExceptionCaught() throws Exception {
                            AccountActivity.start(activity, ValueUtils.equalsSafe("1", response.accountStatus));
                            dialog.dismiss();
                            if (finishAfter) {
                                activity.finish();
                            }
                        }
                    });
                } else if (!UserPrefs.isUserLoggedIn()) {
                    dialog.dismiss();
                    LoginNavigator.navigate(activity);
                    if (finishAfter) {
                        activity.finish();
                    }
                } else {
                    // Type 5 needs payPwdStatus "1". It then asks the server whether a pay
                    // password exists before choosing a page.
                    if ("5".equals(actionType)) {//设置密码
                        if (!ValueUtils.equalsSafe("1", response.payPwdStatus)) {//没有权限
                            onFailure(ServerResultCode.UNKNOWN_ERROR, response.message);
                        } else {
                            HttpManager.execute(WalletApi.checkPayPwd(), new HttpCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean response) {
                                    dialog.dismiss();
                                    // A true result opens the modify page. A false result opens
                                    // the set page with argument false.
                                    if (response) {
                                        FragmentHostActivity.startFragment(activity,
                                                ModifyPayPwdFragment.newInstance());
                                    } else {
                                        FragmentHostActivity
                                                .startFragment(activity, PayPwdFragment.newInstance(false));
                                    }
                                    if (finishAfter) {
                                        activity.finish();
                                    }
                                }

                                // Failure of the pay-password query closes the spinner and toasts
                                // the message, then follows finishAfter.
                                @Override
                                public void onFailure(ServerResultCode code, String msg) {
                                    dialog.dismiss();
                                    ToastUtils2.show(msg);
                                    if (finishAfter) {
                                        activity.finish();
                                    }
                                }
                            });
                        }
                    } else if ("7".equals(actionType)) {//资金流水
                        // Types 7, 1 and 6 share one shape: migration gate, dismiss, a check on
                        // their own status field, an analytics event, page start, then an optional
                        // finish. A denied user still reaches the finish step, after the toast.
                        AuthDataMigrationDialog.checkDataMigration(activity, dialog, true, true, new SafeRunnable() {
                            @Override
                            public void runWithExceptionCaught() throws Exception {
                                dialog.dismiss();
                                if (!ValueUtils.equalsSafe("1", response.fundFlowStatus)) {//没有权限
                                    ToastUtils2.show(response.message);
                                } else {
                                    // The analytics event fires only when permitted, just before
                                    // FundFlowFragment opens.
                                    MobclickAgent.onEvent(activity, "User_CrashFlowing");
                                    FragmentHostActivity.startFragment(activity, FundFlowFragment.newInstance());
                                }
                                if (finishAfter) {
                                    activity.finish();
                                }
                            }
                        });
                    } else if ("1".equals(actionType)) {
                        AuthDataMigrationDialog.checkDataMigration(activity, dialog, true, true, new SafeRunnable() {
                            @Override
                            public void runWithExceptionCaught() throws Exception {
                                dialog.dismiss();
                                // The investments check reads investStatus. A denial shows
                                // response.message instead of opening InvestRecordsFragment.
                                if (!ValueUtils.equalsSafe("1", response.investStatus)) {//没有权限
                                    ToastUtils2.show(response.message);
                                } else {
                                    MobclickAgent.onEvent(activity, "User_myInvest");
                                    FragmentHostActivity
                                            .startFragment(activity, InvestRecordsFragment.newInstance());
                                }
                                if (finishAfter) {
                                    activity.finish();
                                }
                            }
                        });

                    } else if ("6".equals(actionType)) {//查看收益

                        // Earnings uses the same gate with earningsStatus and the "User_earns"
                        // event.
                        AuthDataMigrationDialog.checkDataMigration(activity, dialog, true, true, new SafeRunnable() {
                            @Override
                            public void runWithExceptionCaught() throws Exception {
                                dialog.dismiss();
                                if (!ValueUtils.equalsSafe("1", response.earningsStatus)) {//没有权限
                                    ToastUtils2.show(response.message);
                                } else {
                                    MobclickAgent.onEvent(activity, "User_earns");
                                    FragmentHostActivity.startFragment(activity, EarningsFragment.newInstance());
                                }
                                if (finishAfter) {
                                    activity.finish();
                                }
                            }
                        });
                    } else if ("9".equals(actionType)) {//优惠券明细

                        // Type 9 skips the migration gate. It dismisses at once and checks
                        // couponStatus directly.
                        dialog.dismiss();
                        if (!ValueUtils.equalsSafe("1", response.couponStatus)) {//没有权限
                            ToastUtils2.show(response.message);
                        } else {
                            FragmentHostActivity.startFragment(activity, MyCouponFragment.newInstance());
                        }
                        if (finishAfter) {
                            activity.finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // Failure of the button-permission request. This includes the null response
                // rerouted from onSuccess, and type 2 or 5 denials that pass response.message as
                // msg.
                dialog.dismiss();
                ToastUtils2.show(msg);
                if (finishAfter) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 银行三要素绑定
     *
     * @param controlModel     按钮状态
     * @param tradeStatusModel 打制状态
     * @param onToNext         切换到下一个任务
     * @param fragment         Fragment
     * @param activity         Activity
     */
    private static void routeByBindStatus(final String actionType,
                                          final ButtonControlModel controlModel,
                                          final TradeStatusModel tradeStatusModel,
                                          final boolean checkBind,
                                          final boolean isCheckRecharge,
                                          final LoadingDialog2 dialog,
                                          final SafeRunnable onToNext,
                                          final BaseFragment2 fragment,
                                          final Activity activity) {

        // With a null result.data, the user is treated as having no bound info. The binding page
        // opens only when bindCardStatus is "1" and trading is enabled. Otherwise the matching
        // server message fails out through onFailure.
        HttpManager.execute(WalletApi.getUserAuthenInfo(),
                new HttpCallback<ApiResult<FinancialBjcgUserAuthenInfoModel>>() {
                    @Override
                    public void onSuccess(final ApiResult<FinancialBjcgUserAuthenInfoModel> result) {
                        if (result.data == null) {//没有绑定
                            if (ValueUtils.equalsSafe("1", controlModel.bindCardStatus)) {
                                if (!tradeStatusModel.tradeEnabled) {
                                    onFailure(ServerResultCode.UNKNOWN_ERROR, tradeStatusModel.message);//打制暂停所有业务
                                } else {
                                    openBindInfoPage(dialog, fragment, activity);
                                }
                            } else {//没有权限
                                onFailure(ServerResultCode.UNKNOWN_ERROR, controlModel.message);
                            }
                        } else {
                            if (result.data != null) {
                                // According to the inline note, bindType "0" means identity was
                                // verified without a card. The user is sent to the info page,
                                // prefilled with the current auth data.
                                if ("0".equals(result.data.bindType)) {//只实名过，没有绑过卡
                                    dismissDialog(dialog);
                                    ToastUtils2.show("为保障账户安全，请先绑卡和实名认证");
                                    FragmentHostActivity
                                            .startFragment(activity, AuthenInfoFragment.newInstance(result.data));
                                    postRefreshEvent();
                                    finishIfNoCallback(activity, fragment);
                                } else {//三要素都绑定了
                                    // Flag priority: checkBind wins over isCheckRecharge. With
                                    // checkBind set, the flow goes to the recharge page after the
                                    // rechargeStatus and trade checks, and actionType and onToNext
                                    // are ignored. For example, proceedWithAuth("4", true, true,
                                    // runnable, ...) ends at openRechargeLimitPage, not at the
                                    // withdraw check.
                                    if (checkBind) {
                                        if (!ValueUtils.equalsSafe("1", controlModel.rechargeStatus)) {//没有权限
                                            ToastUtils2.show(controlModel.message);
                                            dismissDialog(dialog);
                                            finishIfNoCallback(activity, fragment);
                                        } else {//有权限
                                            if (!tradeStatusModel.tradeEnabled) {//打制暂停所有业务
                                                ToastUtils2.show(tradeStatusModel.message);
                                                dismissDialog(dialog);
                                                finishIfNoCallback(activity, fragment);
                                            } else {
                                                openRechargeLimitPage(dialog, fragment, activity);
                                            }
                                        }
                                    } else if (isCheckRecharge) {
                                        // isCheckRecharge, which receives proceedWithAuth's
                                        // checkRecharge, inserts the pay-password step before the
                                        // per-action dispatch.
                                        checkRechargeAndRoute(actionType, controlModel, tradeStatusModel, dialog, onToNext, fragment, activity);
                                    } else {
                                        // With neither flag set, a null onToNext just closes out.
                                        // Otherwise dispatchByType applies the per-action
                                        // permission checks.
                                        if (onToNext == null) {
                                            dismissDialog(dialog);
                                            finishIfNoCallback(activity, fragment);
                                        } else {
                                            dispatchByType(actionType, controlModel, tradeStatusModel,
                                                    dialog, onToNext, fragment, activity);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        dismissDialog(dialog);
                        ToastUtils2.show(msg);
                        finishIfNoCallback(activity, fragment);
                    }
                });
    }

    private static void openBindInfoPage(final LoadingDialog2 dialog,
                                         final BaseFragment2 fragment,
                                         final Activity activity) {
        // Fetches any third-platform info on file and uses it to prefill the authentication form.
        // When there is no data, the form gets eight empty strings in the same argument order:
        // name, id, phone, card, bank code, bank name, logo, card type.
        HttpManager.execute(BankApi.getThirdPlatformInfo(),
                new HttpCallback<ApiResult<FinancialThirdPlatformInfoModel>>() {
                    @Override
                    public void onSuccess(ApiResult<FinancialThirdPlatformInfoModel> result) {
                        // The dismiss and the binding reminder toast come before the branch, so
                        // both the empty form and the prefilled form show them.
                        dismissDialog(dialog);
                        ToastUtils2.show("为保障账户安全，请先绑卡和实名认证");
                        if (result.data == null) {
                            FragmentHostActivity
                                    .startFragment(activity, AuthenFormFragment
                                            .newInstance("", "", "", "",
                                                    "", "", "", ""));
                        } else {
                            FragmentHostActivity
                                    .startFragment(activity, AuthenFormFragment
                                            .newInstance(result.data.name,
                                                    result.data.idCardNo,
                                                    result.data.phoneNo,
                                                    result.data.bankCardNo,
                                                    result.data.bankCode,
                                                    result.data.bankName,
                                                    result.data.bankLogoApp,
                                                    result.data.cardType));
                        }
                        // Refresh event and optional finish follow either form start, matching the
                        // other page-opening paths.
                        postRefreshEvent();
                        finishIfNoCallback(activity, fragment);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        dismissDialog(dialog);
                        ToastUtils2.show(msg);
                        finishIfNoCallback(activity, fragment);
                    }
                });
    }


    /**
     * 设置交易密码
     *
     * @param controlModel     按钮状态
     * @param tradeStatusModel 打制状态
     * @param onToNext         切换到下一个任务
     * @param fragment         Fragment
     * @param activity         Activity
     */
    private static void checkRechargeAndRoute(final String actionType,
                                              final ButtonControlModel controlModel,
                                              final TradeStatusModel tradeStatusModel,
                                              final LoadingDialog2 dialog,
                                              final SafeRunnable onToNext,
                                              final BaseFragment2 fragment,
                                              final Activity activity) {

        // Checks whether a pay password exists. True proceeds to dispatchByType, or closes out
        // when onToNext is null. False sends the user to set one, provided payPwdStatus allows it.
        HttpManager.execute(WalletApi.checkPayPwd(), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (response) {
                    if (onToNext != null) {
                        dispatchByType(actionType, controlModel, tradeStatusModel, dialog, onToNext, fragment, activity);
                    } else {
                        dismissDialog(dialog);
                        finishIfNoCallback(activity, fragment);
                    }
                } else {
                    if (ValueUtils.equalsSafe("1", controlModel.payPwdStatus)) {//有权限
                        dismissDialog(dialog);
                        // onToNext is not run after the set-password page opens. This flow ends
                        // with the refresh event and the optional finish.
                        FragmentHostActivity.startFragment(activity, PayPwdFragment.newInstance(false));
                        postRefreshEvent();
                        finishIfNoCallback(activity, fragment);
                    } else {//无权限
                        // Without permission to set a password, the server message is shown
                        // through onFailure's cleanup.
                        onFailure(ServerResultCode.UNKNOWN_ERROR, controlModel.message);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dismissDialog(dialog);
                ToastUtils2.show(msg);
                finishIfNoCallback(activity, fragment);
            }
        });
    }

    /**
     * When fragment is null, the activity is finished and overridePendingTransition(0, 0) removes
     * the exit animation. When a fragment is passed, nothing is finished and the screen stays with
     * the caller. Most exit paths in this class end with this call.
     */
    private static void finishIfNoCallback(Activity activity, BaseFragment2 fragment) {
        if (fragment == null) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 执行某项操作之前,先判断所有状态(绑卡、交易密码、打制)
     **/
    public static void proceedWithAuth(final String actionType,           //操作
                                       final boolean checkBind,
                                       final boolean checkRecharge,         //检查交易密码
                                       final SafeRunnable onToNext,
                                       final LoadingDialog2 dialog,
                                       final BaseFragment2 fragment,
                                       final Activity activity) {
        // The login gate comes first. No request is made until the user is logged in; otherwise
        // login opens and the host may finish.
        if (!UserPrefs.isUserLoggedIn()) {
            LoginNavigator.navigate(activity);
            finishIfNoCallback(activity, fragment);
        } else {
            // Button permissions and trade status are requested together. Both models are handed
            // to routeByBindStatus and then on to dispatchByType.
            HttpManager.execute(ButtonApi.getBtnControlInfo(), WalletApi.getTradeStatus(),
                    new DualResultCallback<ButtonControlModel, TradeStatusModel>() {
                        @Override
                        public void onSuccess(final ButtonControlModel controlModel,
                                              final TradeStatusModel tradeStatusModel) {
                            // Either model missing reroutes to onFailure with the generic message,
                            // because later branches read fields of both without null checks.
                            if (controlModel == null || tradeStatusModel == null) {
                                onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                return;
                            }
                            routeByBindStatus(actionType, controlModel, tradeStatusModel, checkBind, checkRecharge, dialog, onToNext, fragment, activity);
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String msg) {
                            // Failure of the paired request: dismiss, toast the message, and
                            // finish the host when no fragment was passed.
                            dismissDialog(dialog);
                            ToastUtils2.show(msg);
                            finishIfNoCallback(activity, fragment);
                        }
                    });
        }
    }

    private static void dispatchByType(String actionType, final ButtonControlModel controlModel,
                                       final TradeStatusModel tradeStatusModel,
                                       final LoadingDialog2 dialog,
                                       final SafeRunnable onToNext,
                                       final BaseFragment2 fragment,
                                       final Activity activity) {

        // Actions 2, 3 and 4 each check their own status field (riskAssessStatus, rechargeStatus,
        // withdrawStatus) and then require tradeEnabled before posting onToNext. For example,
        // actionType "3" with rechargeStatus "1" and tradeEnabled false toasts the trade message
        // and closes out.
        if ("2".equals(actionType)) {//风险评估
            if (!ValueUtils.equalsSafe("1", controlModel.riskAssessStatus)) {//没有权限
                ToastUtils2.show(controlModel.message);
                dismissDialog(dialog);
                finishIfNoCallback(activity, fragment);
            } else {
                if (!tradeStatusModel.tradeEnabled) {//打制暂停所有业务
                    ToastUtils2.show(tradeStatusModel.message);
                    dismissDialog(dialog);
                    finishIfNoCallback(activity, fragment);
                } else {
                    new Handler().post(onToNext);
                }
            }
        } else if ("3".equals(actionType)) {//充值
            if (!ValueUtils.equalsSafe("1", controlModel.rechargeStatus)) {//没有权限
                ToastUtils2.show(controlModel.message);
                dismissDialog(dialog);
                finishIfNoCallback(activity, fragment);
            } else {
                if (!tradeStatusModel.tradeEnabled) {//打制暂停所有业务
                    ToastUtils2.show(tradeStatusModel.message);
                    dismissDialog(dialog);
                    finishIfNoCallback(activity, fragment);
                } else {
                    new Handler().post(onToNext);
                }
            }
        } else if ("4".equals(actionType)) {//提现
            if (!ValueUtils.equalsSafe("1", controlModel.withdrawStatus)) {//没有权限
                ToastUtils2.show(controlModel.message);
                dismissDialog(dialog);
                finishIfNoCallback(activity, fragment);
            } else {
                if (!tradeStatusModel.tradeEnabled) {//打制暂停所有业务
                    ToastUtils2.show(tradeStatusModel.message);
                    dismissDialog(dialog);
                    finishIfNoCallback(activity, fragment);
                } else {
                    new Handler().post(onToNext);
                }
            }
        } else {
            // Any other action type, "1" for example, posts onToNext with no permission or
            // trade-status check.
            new Handler().post(onToNext);
        }
    }
}
