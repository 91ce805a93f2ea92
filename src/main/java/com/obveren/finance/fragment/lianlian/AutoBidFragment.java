/*
 * Shows whether automatic bidding is on and lets the user change it. initViews builds the dialogs
 * and the switch, then loadStatus asks the server for the current state and sets the switch from
 * it. Later flips of the switch open a trade-password dialog, and submitting it calls setAutoBid
 * with the switch's new position. setAutoBid encrypts the password and calls openAdvisor or
 * closeAdvisor; the requesting flag keeps a second submit from starting another call until the
 * first one answers. The enabled field is shared between the switch listener and the dialog
 * callbacks and holds the position last reported by the switch.
 */
package com.obveren.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brateria.android.common.widget.SlipButton;
import com.obveren.base.utils.CryptoUtils;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.base.utils.EventRegistry;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;
import com.obveren.finance.api.FinanceApi;
import com.obveren.finance.api.model.RebidStatusModel;
import com.obveren.finance.base.AutoRefreshFragment;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.finance.widget.TradePasswordDialog;
import com.obveren.base.router.web.page.PageRouter;

/**
 * 自动投标
 */
public class AutoBidFragment extends AutoRefreshFragment {

    private SlipButton switchButton;
    /**
     * Spinner shown while an open or close request is in flight.
     */
    private LoadingDialog2 progressDialog;
    /**
     * Password prompt reused for every flip of the switch; its listener is replaced on each
     * change.
     */
    private TradePasswordDialog confirmDialog;
    private View loadingView;
    private LoadingHelper loadingHelper;
    /**
     * Last state reported by the switch; read when the password is submitted and when the flip is
     * cancelled.
     */
    private boolean enabled;

    /**
     * Set while an open or close request is pending and cleared in both its success and failure
     * callbacks, so the next submit can go through.
     */
    private boolean requesting = false;
    // 开关的第一次状态变化不弹出密码框
    private boolean initialized = true;

    /**
     * Retry action handed to the loading view; it queries the status again.
     */
    private Runnable retryTask = new SafeRunnable() {

        @Override
        public void runWithExceptionCaught() {
            loadStatus();
        }
    };

    public AutoBidFragment() {
    }

    public static AutoBidFragment newInstance() {
        AutoBidFragment fragment = new AutoBidFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) throws Throwable {
        // The view is inflated once and kept, so initViews runs only on the first inflation and
        // later view creations reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_rebid, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        EventRegistry.register("小泰智投", this);
        progressDialog = new LoadingDialog2(getActivity());
        confirmDialog = new TradePasswordDialog(getActivity(), true, true);
        switchButton = (SlipButton) findView(R.id.rebid_slipbtn);
        switchButton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                enabled = checkState;
                if (initialized) {
                    initialized = false;
                    return;
                }
                // Submit sends the current enabled value to setAutoBid; cancel undoes the flip.
                confirmDialog.setListener(new TradePasswordDialog.PasswordListener() {
                    @Override
                    public void onSubmit(String password) {
                        setAutoBid(enabled, password);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel puts the switch back to the position before the flip (for
                        // example, the user turned it on, so enabled is true and the switch is set
                        // to false) and wipes the typed password.
                        switchButton.setHistoryChosen(!enabled);
                        confirmDialog.clearPassword();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }

        });
        loadingView = findView(R.id.rebid_chind_loadingView);
        setClickListener(this, new int[]{R.id.rebid_rule});
        // The loading view covers the content until loadStatus answers; its retry runs retryTask.
        loadingHelper = LoadingHelper.create(loadingView, retryTask);
        loadingHelper.showLoading();

        loadStatus();
    }

    @Override
    public void onClickSafe(View v) {
        int id = v.getId();
        if (R.id.rebid_rule == id) {
            PageRouter.open(getActivity(), "示例理财自动投标协议", "https://finance.example/thapp/about/borrower_product_auto_bid");
        }
    }

    private void loadStatus() {
        run(FinanceApi.getBaseRebidStatus(), new HttpCallback<RebidStatusModel>() {
            @Override
            public void onSuccess(RebidStatusModel data) {
                loadingHelper.hide();
                if (data != null) {
                    // A status of "0" sets the switch off, and any other value sets it on.
                    if (data.baseRebidStatus.equals("0")) {
                        switchButton.setHistoryChosen(false);
                    } else {
                        switchButton.setHistoryChosen(true);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                // On failure the loading view shows the error together with its retry.
                loadingHelper.showError(errorCode, errorMessage);
            }
        });
    }

    private void setAutoBid(boolean enabled, String password) {
        // Submits that arrive while a request is pending are ignored.
        if (!requesting) {
            requesting = true;
            try {
                // The password is encrypted with CryptoUtils before it is sent.
                password = CryptoUtils.encrypt(password);
            } catch (Exception ex) {
                Logger.error(ex);
            }
            // The spinner cannot be cancelled by the user and closes only from the request
            // callbacks.
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (enabled) {
                run(FinanceApi.openAdvisor(password), new HttpCallback<com.obveren.core.http.EmptyResponse>() {
                    @Override
                    public void onSuccess(com.obveren.core.http.EmptyResponse data) {
                        requesting = false;
                        progressDialog.dismiss();
                        confirmDialog.clearPassword();
                        // On success the typed password is cleared and the dialog is closed.
                        confirmDialog.dismiss();
                        ToastUtils2.show("您已成功开通自动投标服务！");
                    }

                    @Override
                    public void onFailure(ServerResultCode errorCode, String errorMessage) {
                        // This failure path closes only the spinner and shows the server message;
                        // it neither clears nor dismisses the password dialog.
                        requesting = false;
                        progressDialog.dismiss();
                        ToastUtils2.show(errorMessage);
                    }
                });
            } else {
                run(FinanceApi.closeAdvisor(password), new HttpCallback<com.obveren.core.http.EmptyResponse>() {
                    @Override
                    public void onSuccess(com.obveren.core.http.EmptyResponse data) {
                        requesting = false;
                        progressDialog.dismiss();
                        confirmDialog.clearPassword();
                        confirmDialog.dismiss();
                        ToastUtils2.show("您的自动投标服务已关闭！");
                    }

                    @Override
                    public void onFailure(ServerResultCode errorCode, String errorMessage) {
                        requesting = false;
                        progressDialog.dismiss();
                        ToastUtils2.show(errorMessage);
                    }
                });
            }
        }
    }
}
