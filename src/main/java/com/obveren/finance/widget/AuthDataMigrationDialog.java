/*
 * Shows a consent dialog, which the user cannot cancel, for moving a user's fund authorization
 * data, and decides through a chain of server checks whether that dialog is needed at all. The
 * static checkDataMigration runs up to five requests in sequence, each started from the previous
 * one's success. It ends in one of three outcomes: opening login, showing this dialog, or posting
 * the caller's callback. The dialog shows the server text with a trailing clickable details link,
 * lets the user toggle an agreement check, and submits consent only while that check is selected.
 */
package com.obveren.finance.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.constants.SessionConfig;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.HomeApi;
import com.obveren.finance.api.RealNameApi;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.result.ApiResult;
import com.obveren.finance.api.model.AuthorizationInfo;
import com.obveren.finance.api.model.FeatureSwitchInfo;
import com.obveren.finance.api.model.FinancialBjcgUserAuthenInfoModel;
import com.obveren.finance.api.model.FundMigrateAuth;
import com.obveren.finance.api.model.QrCodeInfo;

public class AuthDataMigrationDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Server-supplied texts, links and flags; may be null, in which case the layout's default
     * content is kept and the rules link does nothing.
     */
    private FeatureSwitchInfo authData;
    private Context context;

    public AuthDataMigrationDialog(Context self, boolean allowPaste, FeatureSwitchInfo authData) {
        super(self, R.style.FinanceDialogTransletTheme);
        // Not cancelable, so the back key and outside touches do nothing; within this class the
        // dialog closes only through the return button or a successful submit.
        setCancelable(false);
        this.context = self;
        this.authData = authData;
        setContentView(R.layout.finance_dialog_auth_data_migration);
        findViewById(R.id.financeDialogAuthDataReturn).setVisibility(View.VISIBLE);
        findViewById(R.id.financeDialogAuthDataReturn).setOnClickListener(this);
        findViewById(R.id.financeDialogAuthDataCheck).setOnClickListener(this);
        findViewById(R.id.financeDialogAuthDataRules).setOnClickListener(this);
        findViewById(R.id.financeDialogAuthDataSubmit).setOnClickListener(this);

        if (authData != null) {
            // The agreement check starts selected only when authData.check is exactly "1"; any
            // other value, including null, leaves it unselected.
            findViewById(R.id.financeDialogAuthDataCheck).setSelected("1".equals(authData.check));
            if (!TextUtils.isEmpty(authData.info)) {
                ((TextView) findViewById(R.id.financeDialogAuthDataContent)).setText(authData.info);
            }
            if (!TextUtils.isEmpty(authData.info)) {
                TextView content = (TextView) findViewById(R.id.financeDialogAuthDataContent);
                // The appended suffix is five characters long, and the span start info.length() -
                // 5 relies on that; e.g. a 3-character info gives an 8-character string and a span
                // over indices 3 to 8, so changing the suffix text means changing that offset too.
                String info = authData.info + "查看详情>";
                SpannableStringBuilder spanText = new SpannableStringBuilder(info);
                // Tapping the suffix opens authData.detailUrl through UrlRouter; because
                // updateDrawState below does not call super, the link is drawn only in the fixed
                // blue, with no underline.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (authData != null) {
                            UrlRouter.open(context, authData.detailUrl);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#27a1e5"));
                    }
                };
                // Only the trailing "查看详情>" part is clickable
                spanText.setSpan(clickableSpan, info.length() - 5, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the
                // suffix would only be coloured.
                content.setMovementMethod(LinkMovementMethod.getInstance());
                content.setText(spanText);
            }
        }
    }

    @Override
    public void show() {
        // Exceptions raised while showing are logged, not passed to the caller.
        try {
            // While SessionConfig.paused is set the call is dropped, not deferred, so a later
            // show() call is needed.
            if (SessionConfig.paused) {
                return;
            }
            // Only the VIP dialogs give way to this one; any other visible dialog keeps it hidden
            if (currentDialog != null && currentDialog.isShowing()) {
                if (currentDialog instanceof AuthDataMigrationDialog) {
                    return;
                } else if (!(currentDialog instanceof VipGiftDialog) &&
                        !(currentDialog instanceof VipGuideDialog)) {
                    if (currentDialog instanceof AuthenGuideDialog) {
                        return;
                    }
                    return;
                } else {
                    // Only a VipGiftDialog or VipGuideDialog reaches this branch; it is closed
                    // before this dialog is shown.
                    currentDialog.dismiss();
                }
            }
            super.show();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Clicks are funnelled through onViewClicked so that any exception there is logged
            // instead of escaping the click dispatch.
            onViewClicked(view);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        int id = view.getId();
        if (R.id.financeDialogAuthDataCheck == id) {
            // Tapping the check only flips its selected state; that state is the only record of
            // agreement, and the submit branch reads it.
            findViewById(R.id.financeDialogAuthDataCheck).setSelected(!findViewById(R.id.financeDialogAuthDataCheck).isSelected());
        } else if (R.id.financeDialogAuthDataRules == id) {
            if (authData != null) {
                UrlRouter.open(context, authData.protocolUrl);
            }
        } else if (R.id.financeDialogAuthDataSubmit == id) {
            if (!findViewById(R.id.financeDialogAuthDataCheck).isSelected()) {
                ToastUtils2.show("请先阅读并同意债权转让及复投公告");
            } else {
                submitAuthorization();
            }
        } else if (R.id.financeDialogAuthDataReturn == id) {
            // Return routes to the home page and then dismisses, without submitting anything.
            UrlRouter.open(context, "trc://main?page=home");
            dismiss();
        }
    }

    /**
     * Shows a new loading dialog and posts the consent, closing the loading dialog on either
     * outcome. Only success dismisses this dialog; a failure shows the server message and leaves
     * the dialog open.
     */
    private void submitAuthorization() {
        final LoadingDialog2 loading = new LoadingDialog2(context);
        loading.show();

        HttpManager.request(WalletApi.queryAuthDataSubmit(), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(final EmptyResponse response) {
                loading.dismiss();
                ToastUtils2.show("同意授权成功");
                dismiss();
            }

            @Override
            public void onFailure(final ServerResultCode resultCode, final String errorMessage) {
                loading.dismiss();
                ToastUtils2.show(errorMessage);
            }
        });
    }

    /**
     * Logged out: opens login when toAuthen is true, otherwise posts callback. Logged in: the
     * chain posts callback when migration is not flagged "1", authorizedDate is already set, or
     * turnOn is not "1". It shows the dialog for real-name code "2" or a bindType other than "0".
     * A failed request dismisses loading and shows a toast only when toAuthen is true, and
     * callback is not posted, except that a failed real-name query falls through to the bind
     * check. loading must be non-null.
     */
    public static void checkDataMigration(final Context context, final LoadingDialog2 loading,
                                          final boolean toAuthen, final boolean paste, final Runnable callback) {
        if (!UserPrefs.isUserLoggedIn()) {
            if (toAuthen) {
                LoginNavigator.open(context);
            } else {
                if (callback != null) {
                    // The callback is posted to a Handler on the current thread's looper instead
                    // of running inline, so it runs after this call returns.
                    new Handler().post(callback);
                }
            }
            if (loading.isShowing()) {
                loading.dismiss();
            }
            // When the caller is a BridgeActivity, it is finished on this logged-out path.
            if (context instanceof BridgeActivity) {
                ((Activity) context).finish();
            }
            return;
        }
        HttpManager.request(HomeApi.getDataMigrationStatus(), new HttpCallback<FundMigrateAuth>() {
            @Override
            public void onSuccess(FundMigrateAuth fundMigrateAuth) {
                // A null body is routed to onFailure with a generic busy message, so it ends like
                // a failed request; each nested response below repeats this pattern.
                if (fundMigrateAuth == null) {
                    this.onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                } else if ("1".equals(fundMigrateAuth.fundMigrateAuthorize)) {
                    HttpManager.request(WalletApi.queryAuthDataStatus(), new HttpCallback<AuthorizationInfo>() {
                        @Override
                        public void onSuccess(AuthorizationInfo authorizationInfo) {
                            if (authorizationInfo == null) {
                                this.onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                            } else if (!TextUtils.isEmpty(authorizationInfo.authorizedDate)) {
                                loading.dismiss();
                                if (callback != null) {
                                    new Handler().post(callback);
                                }
                            } else {
                                // The dialog's content is fetched before deciding, and the same
                                // FeatureSwitchInfo is later passed to the dialog constructor.
                                HttpManager.request(WalletApi.queryAuthData(), new HttpCallback<FeatureSwitchInfo>() {
                                    @Override
                                    public void onSuccess(final FeatureSwitchInfo authData) {
                                        if (authData == null) {
                                            this.onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                        } else if ("1".equals(authData.turnOn)) {
                                            HttpManager.request(RealNameApi.getRealNameStatus(), new HttpCallback<QrCodeInfo>() {
                                                @Override
                                                public void onSuccess(QrCodeInfo realNameStatus) {
                                                    if (realNameStatus == null) {
                                                        this.onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                                    } else if ("2".equals(realNameStatus.code)) {
                                                        loading.dismiss();
                                                        new AuthDataMigrationDialog(context, paste, authData).show();
                                                    } else {
                                                        checkBindAndShow();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(ServerResultCode resultCode, String errorMessage) {
                                                    checkBindAndShow();
                                                }

                                                // Last check: the dialog is shown when the result
                                                // has data whose bindType is not "0"; a missing
                                                // result or data, or bindType "0", posts callback
                                                // instead. Loading is dismissed here on every
                                                // outcome of this request.
                                                private void checkBindAndShow() {
                                                    HttpManager.request(WalletApi.getUserAuthenInfo(), new HttpCallback<ApiResult<FinancialBjcgUserAuthenInfoModel>>() {
                                                        @Override
                                                        public void onSuccess(ApiResult<FinancialBjcgUserAuthenInfoModel> userAuthen) {
                                                            loading.dismiss();
                                                            if (userAuthen != null && userAuthen.data != null && !"0".equals(userAuthen.data.bindType)) {
                                                                new AuthDataMigrationDialog(context, paste, authData).show();
                                                            } else {
                                                                if (callback != null) {
                                                                    new Handler().post(callback);
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(ServerResultCode resultCode, String errorMessage) {
                                                            loading.dismiss();
                                                            if (toAuthen) {
                                                                ToastUtils2.show(errorMessage);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            loading.dismiss();
                                            new Handler().post(callback);
                                        }
                                    }

                                    @Override
                                    public void onFailure(ServerResultCode resultCode, String errorMessage) {
                                        loading.dismiss();
                                        if (toAuthen) {
                                            ToastUtils2.show(errorMessage);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(final ServerResultCode resultCode, final String errorMessage) {
                            loading.dismiss();
                            if (toAuthen) {
                                ToastUtils2.show(errorMessage);
                            }
                        }
                    });
                } else {
                    loading.dismiss();
                    new Handler().post(callback);
                }
            }

            @Override
            public void onFailure(final ServerResultCode resultCode, final String errorMessage) {
                loading.dismiss();
                if (toAuthen) {
                    ToastUtils2.show(errorMessage);
                }
            }
        });
    }
}
