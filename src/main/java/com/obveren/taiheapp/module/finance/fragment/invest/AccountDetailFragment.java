/*
 * Account management screen that reports the state of two account sections, the hx views tied to a
 * custody bank binding and the ll views tied to real-name status, bound bank card, pay password
 * and auto-buy, and routes taps to the matching setup or edit screens. Each resume starts one
 * chain of requests: button-control info, then bank authentication and the pay-password check when
 * the account is open, then real-name status, and for a verified user the user profile followed by
 * independent bank card and auto-buy queries. The requesting flag keeps two chains from
 * overlapping, and models saved along the way are read later by the click handlers.
 */
package com.obveren.taiheapp.module.finance.fragment.invest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.account.fragment.AccountFindOrModifyPwdActivity;
import com.obveren.account.fragment.SetPayPwdFragment2;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.utils.EventRegistry;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.Logger;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.api.ButtonApi;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.model.ButtonControlModel;
import com.obveren.finance.api.model.FinancialBjcgUserAuthenInfoModel;
import com.obveren.finance.api.result.ApiResult;
import com.obveren.finance.fragment.cunguan.beijing.authen.BankCardBackFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.ModifyPayPwdFragment;
import com.obveren.finance.fragment.cunguan.beijing.authen.PayPwdFragment;
import com.obveren.finance.utils.AccountGate;
import com.obveren.finance.utils.CustodyFlowUtils;
import com.obveren.finance.widget.LoadingDialog2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.BankCardsQueryModel;
import com.obveren.taiheapp.model.InvestEqAutoBuyInfoModel;
import com.obveren.taiheapp.model.RealNameStatusModel;
import com.obveren.taiheapp.model.UserInfoModel;
import com.obveren.taiheapp.module.account.api.UserInfoApi2;
import com.obveren.taiheapp.module.finance.activity.GestureSettingFragment;
import com.obveren.taiheapp.module.finance.activity.fingerprint.FingerprintLockFragment;
import com.obveren.taiheapp.module.finance.api.InvestEqApi;
import com.obveren.taiheapp.module.finance.fragment.BankCardFragment;
import com.obveren.taiheapp.api.request.BankCardApi;
import com.obveren.taiheapp.api.request.RealNameApi;

/**
 * Relies on LockFragment for checkLock, run and addCall, so request callbacks are tied to this
 * fragment.
 */
public class AccountDetailFragment extends LockFragment {

    /**
     * Wraps the page's loading view; its retry action starts the whole chain again through
     * loadAuthInfo.
     */
    private LoadingHelper loadingController;
    /**
     * Stays true until the first full render, so the loading overlay covers the page only on the
     * first visit and later resumes refresh quietly.
     */
    private boolean refreshNeeded = true;

    /**
     * Set when a chain starts and cleared when it reaches a failure handler or its final view
     * update; while true, loadAuthInfo ignores new calls.
     */
    private boolean requesting = false;

    private View openGestureView;
    private View hxNoAuthView;
    private View hxOpenAccountView;
    private View hxAuthedView;
    private TextView hxNameText;
    private TextView hxAuthNumText;
    private View hxAccountView;
    private TextView hxAccountText;
    private View hxAccountPwdView;
    private TextView hxAccountPwdText;

    /**
     * Holds the checkPayPwd result, which decides between the modify and the first-time pay
     * password screens.
     */
    private boolean hxPwdSet = false;

    private View llNoAuthView;
    private View llOpenAccountView;
    private View llAuthedView;
    private TextView llNameText;
    private TextView llAuthNumText;
    private View llBankCardView;
    private TextView llBankCardText;
    private View llPayPwdView;
    private TextView llPayPwdText;
    private View llAutoBuyView;
    private TextView llAutoBuyText;


    /**
     * Button-control model from the first request; its accountStatus later decides the hx section
     * and its payPwdStatus and message gate the pay password tap.
     */
    private ButtonControlModel authInfo;

    /**
     * Saved only when the binding type is not "0"; it supplies the masked name, masked identity
     * code and bank name.
     */
    private FinancialBjcgUserAuthenInfoModel bankAuthInfo;

    /**
     * Saved only after the profile loads, so the ll pay password tap does nothing before then.
     */
    private UserInfoModel userInfo;

    /**
     * Saved only when the server marks auto-buy visible; the auto-buy screen is opened with this
     * cached model.
     */
    private InvestEqAutoBuyInfoModel autoBuyInfo;
    /**
     * Status of the first bound card ("0", "1" or "2"); while null or empty the bank card tap does
     * nothing.
     */
    private String bankCardStatus;

    public static AccountDetailFragment newInstance() {
        return new AccountDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // The inflated view is cached, so initViews and the event registration run only once even
        // when the view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_account_detail, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        EventRegistry.register("账户管理", this);

        openGestureView = findView(R.id.viewOpenGesture);

        hxNoAuthView = findView(R.id.viewHxNoAuth);
        hxOpenAccountView = findView(R.id.viewHxOpenAccount);
        hxAuthedView = findView(R.id.viewHxAuthed);
        hxNameText = findView(R.id.hxName);
        hxAuthNumText = findView(R.id.hxAuthNum);
        hxAccountView = findView(R.id.viewHxAccount);
        hxAccountText = findView(R.id.hxAccount);
        hxAccountPwdView = findView(R.id.viewHxAccountPwd);
        hxAccountPwdText = findView(R.id.hxAccountPwd);

        llNoAuthView = findView(R.id.viewLLNoAuth);
        llOpenAccountView = findView(R.id.viewLLOpenAccount);
        llAuthedView = findView(R.id.viewLLAuthed);
        llNameText = findView(R.id.lianlianName);
        llAuthNumText = findView(R.id.lianlianAuthNum);
        llBankCardView = findView(R.id.viewLLBankCard);
        llBankCardText = findView(R.id.lianlianBankCard);
        llPayPwdView = findView(R.id.viewLLPayPwd);
        llPayPwdText = findView(R.id.lianlianPayPwd);
        llAutoBuyView = findView(R.id.viewLLAutoBuy);
        llAutoBuyText = findView(R.id.lianlianAutoBuy);
        // The fingerprint row is made visible and clickable only on devices that support
        // fingerprints.
        if (FingerprintUtils.isSupported(getActivity())) {
            setVisiable(R.id.viewFingerprint);
            setClickListener(this, R.id.viewFingerprint);
        }
        setClickListener(this, openGestureView, hxOpenAccountView, hxAccountView, hxAccountPwdView,
                llOpenAccountView, llBankCardView, llPayPwdView, llAutoBuyView);

        // Retry from the error state reruns the request chain instead of just hiding the error.
        loadingController = LoadingHelper.create(findView(R.id.accountDetailLoadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadAuthInfo();
            }
        });
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Only before the first complete render is the loading overlay shown; afterwards data is
        // refreshed in place.
        if (refreshNeeded) {
            loadingController.showLoading();
        }
        // Called on every resume; if a chain is still running the requesting guard turns this into
        // a no-op.
        loadAuthInfo();
        checkLock();
    }

    @Override
    public void onClickSafe(View v) {
        switch (v.getId()) {
            case R.id.viewLLOpenAccount:
                // Opening the ll account goes through the real-name check with a fresh loading
                // dialog.
                AccountGate.ensureRealNameVerified(new LoadingDialog2(getActivity()), getActivity(), this);
                break;
            case R.id.viewLLBankCard:
                // Status "0" starts binding, "1" shows an under-review toast, "2" opens the bank
                // card page; any other value is ignored.
                if (!TextUtils.isEmpty(bankCardStatus)) {
                    switch (bankCardStatus) {
                        case "0":
                            AccountGate.ensureBankCard(new LoadingDialog2(getActivity()), getActivity(), this);
                            break;
                        case "1":
                            ToastUtils2.show("银行卡信息审核中,请稍后再试");
                            break;
                        case "2":
                            startActivity(FragmentHostActivity.createIntent(getContext(), BankCardFragment.newInstance()));
                            break;
                    }
                }
                break;
            case R.id.viewLLPayPwd:
                // An empty authentic pay password means none is set yet, so the set screen is
                // pushed; otherwise the find-or-modify flow opens.
                if (userInfo != null) {
                    if (TextUtils.isEmpty(userInfo.getAuthenticPaypwd())) {
                        replaceFragmentNeedToStack(new SetPayPwdFragment2());
                    } else {
                        startActivity(AccountFindOrModifyPwdActivity.createIntent(getActivity(), false, false, false));
                    }
                }
                break;
            case R.id.viewLLAutoBuy:
                if (autoBuyInfo != null) {
                    // The auto-buy screen is shown only after authentication succeeds, and only
                    // when auto-buy info was loaded earlier.
                    AccountGate.ensureAuthenticated(new SafeRunnable() {
                        @Override
                        public void runWithExceptionCaught() {
                            replaceFragmentNeedToStack(AutoBuyFragment.newInstance(autoBuyInfo));
                        }
                    }, false, false, false, new LoadingDialog2(getActivity()), getActivity(), this);
                }
                break;
            case R.id.viewHxOpenAccount:
                // The dialog is shown here and handed to the custody flow, which takes over its
                // lifetime.
                LoadingDialog2 dialog = new LoadingDialog2(getActivity());
                dialog.show();
                CustodyFlowUtils.proceedWithAuth("8", false, false, null, dialog, this, getActivity());
                break;
            case R.id.viewHxAccount:
                FragmentHostActivity.startFragment(getActivity(), BankCardBackFragment.newInstance(bankAuthInfo));
                break;
            case R.id.viewHxAccountPwd:
                // A payPwdStatus of "0" blocks the tap and shows the server's own message instead
                // of opening a screen.
                if ("0".equals(authInfo.payPwdStatus)) {
                    ToastUtils2.show(authInfo.message);
                    return;
                }
                if (hxPwdSet) {
                    FragmentHostActivity.startFragment(getActivity(), ModifyPayPwdFragment.newInstance());
                } else {
                    FragmentHostActivity.startFragment(getActivity(), PayPwdFragment.newInstance(false));
                }
                break;
            case R.id.viewOpenGesture:
                replaceFragmentNeedToStack(GestureSettingFragment.newInstance());
                break;
            case R.id.viewFingerprint:
                replaceFragmentNeedToStack(FingerprintLockFragment.newInstance());
                break;
        }
    }

    /**
     * First step of the chain; the guard is set here and every later step relies on it being
     * released downstream.
     */
    private void loadAuthInfo() {
        if (!requesting) {
            requesting = true;
            run(ButtonApi.getBtnControlInfo(), new HttpCallback<ButtonControlModel>() {
                @Override
                public void onSuccess(ButtonControlModel buttonControlModel) {
                    // A null body is routed to onFailure so that the flag is cleared and the error
                    // view is shown by one path.
                    if (buttonControlModel == null) {
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                        return;
                    }
                    authInfo = buttonControlModel;
                    // Only an accountStatus of "1" goes on to bank authentication; any other value
                    // skips straight to real-name status with nothing bound and no password.
                    if ("1".equals(buttonControlModel.accountStatus)) {
                        loadBankAuth();
                    } else {
                        updateRealNameView(false, false);
                    }
                }

                @Override
                public void onFailure(ServerResultCode resultCode, String msg) {
                    requesting = false;
                    // The server result code is replaced with NO_DATA and a fixed busy message.
                    loadingController.showError(ServerResultCode.NO_DATA, "服务器有点忙，请稍后再试");
                }
            });
        }
    }

    /**
     * Second step: decides whether the custody bank binding exists before checking its pay
     * password.
     */
    private void loadBankAuth() {
        run(WalletApi.getUserAuthenInfo(),
                new HttpCallback<ApiResult<FinancialBjcgUserAuthenInfoModel>>() {
                    @Override
                    public void onSuccess(ApiResult<FinancialBjcgUserAuthenInfoModel> result) {
                        // Missing data and a binding type of "0" are both treated as not bound, so
                        // bankAuthInfo stays unchanged.
                        if (result.data == null) {
                            updateRealNameView(false, false);
                            return;
                        }
                        if ("0".equals(result.data.bindType)) {
                            updateRealNameView(false, false);
                        } else {
                            bankAuthInfo = result.data;
                            loadCustodyStatus();
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {
                        requesting = false;
                        loadingController.showError(ServerResultCode.NO_DATA, "服务器有点忙，请稍后再试");
                    }
                });
    }

    /**
     * Third step, reached only with a binding; true from the server means a pay password is
     * already set.
     */
    private void loadCustodyStatus() {
        run(WalletApi.checkPayPwd(), new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                hxPwdSet = isSuccess;
                updateRealNameView(true, isSuccess);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                requesting = false;
                loadingController.showError(resultCode, msg);
            }
        });
    }

    /**
     * Fourth step; the two flags gathered so far are carried through so the hx section can be
     * drawn together with the real-name result.
     */
    private void updateRealNameView(final boolean bankAuthed, final boolean pwdSet) {
        addCall(RealNameApi.getAuthenticStatus(new HttpCallback<RealNameStatusModel>() {

            @Override
            public void onSuccess(RealNameStatusModel realNameStatusModel) {
                if (realNameStatusModel == null) {
                    onFailure(ServerResultCode.NO_DATA, "服务器有点忙，请稍后再试");
                    return;
                }

                // Codes "0", "1" and "3" end the chain here with the unverified real-name section
                // shown; code "2" needs the user profile, so drawing is deferred to loadUserInfo.
                switch (realNameStatusModel.getCode()) {
                    case "0":
                    case "1":
                    case "3":
                        requesting = false;
                        refreshNeeded = false;
                        loadingController.hide();
                        setVisiable(llNoAuthView);
                        // An accountStatus of "0" hides both hx panels; otherwise bankAuthed picks
                        // between the unbound panel and the filled bound panel.
                        if ("0".equals(authInfo.accountStatus)) {
                            setGone(hxNoAuthView, hxAuthedView);
                        } else {
                            if (!bankAuthed) {
                                setGone(hxAuthedView);
                                setVisiable(hxNoAuthView);
                            } else {
                                setGone(hxNoAuthView);
                                setVisiable(hxAuthedView);
                                setText(hxNameText, maskName());
                                setText(hxAuthNumText, maskIdentityCode());
                                setText(hxAccountText, bankAuthInfo.bankName);
                                // Example: pwdSet true labels the row as modify, false as set,
                                // matching hxPwdSet used by the click handler.
                                setText(hxAccountPwdText, pwdSet ? "修改" : "设置");
                                setVisiable(llNoAuthView, hxAuthedView);
                            }
                        }
                        break;
                    case "2":
                        loadUserInfo(bankAuthed, pwdSet);
                        break;

                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                requesting = false;
                loadingController.showError(resultCode, msg);
            }
        }));
    }

    /**
     * Final step for verified users; it redraws the hx section with the same rules as
     * updateRealNameView and then fills the ll section from the profile.
     */
    private void loadUserInfo(final boolean bankAuthed, final boolean pwdSet) {
        addCall(UserInfoApi2.getUserInfo(new HttpCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel user) {
                // Cleared before the null check, so a null profile still releases the guard while
                // showing the error.
                requesting = false;
                if (user == null) {
                    loadingController.showError(ServerResultCode.NO_DATA, "服务器有点忙");
                    return;
                }
                // 恒信绑卡信息的更新
                if ("0".equals(authInfo.accountStatus)) {
                    setGone(hxNoAuthView, hxAuthedView);
                } else {
                    if (!bankAuthed) {
                        setVisiable(hxNoAuthView);
                        setGone(hxAuthedView);
                    } else {
                        setText(hxNameText, maskName());
                        setText(hxAuthNumText, maskIdentityCode());
                        setText(hxAccountText, bankAuthInfo.bankName);
                        setText(hxAccountPwdText, pwdSet ? "修改" : "设置");
                        setVisiable(hxAuthedView);
                        setGone(hxNoAuthView);
                    }
                }

                // 实名的更新
                setGone(llNoAuthView);
                // The verified panel replaces the unverified one; name and authentic name come
                // straight from the profile.
                setVisiable(llAuthedView);
                llNameText.setText(user.getName());
                llAuthNumText.setText(user.getAuthenticName());
                // Uses the same empty test as the pay password tap, so the label and the screen it
                // opens agree.
                llPayPwdText.setText(TextUtils.isEmpty(user.getAuthenticPaypwd())
                        ? "设置" : "修改");

                // Saved only after the views are filled, which is what enables the pay password
                // tap.
                userInfo = user;
                refreshNeeded = false;
                // Loading is hidden before the bank card and auto-buy requests, which update their
                // own rows later and only log failures.
                loadingController.hide();

                //绑定银行卡
                loadBankCard();
                //自动转入
                loadAutoBuy();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                loadingController.showError(resultCode, msg);
                requesting = false;
            }
        }));
    }

    /**
     * 实名信息加载成功后取绑定的银行卡信息
     */
    private void loadBankCard() {
        // A null result hides the bank card row; otherwise the first card's status picks the row
        // text.
        addCall(BankCardApi.getBindBankCards(new HttpCallback<BankCardsQueryModel>() {
            @Override
            public void onSuccess(BankCardsQueryModel bankCardsQueryModel) {
                if (bankCardsQueryModel == null) {
                    llBankCardView.setVisibility(View.GONE);
                } else {
                    llBankCardView.setVisibility(View.VISIBLE);
                    // Only the first card in the list is considered, and its status is kept for
                    // the click handler.
                    bankCardStatus = bankCardsQueryModel.getBankCards().get(0).getBankCardStatus();
                    // A status other than "0", "1" or "2" leaves the previous row text in place.
                    switch (bankCardStatus) {
                        case "0":
                            llBankCardText.setText("前往绑卡");
                            break;
                        case "1":
                            llBankCardText.setText("信息审核中");
                            break;
                        case "2":
                            llBankCardText.setText(bankCardsQueryModel.getBankCards().get(0).getBankName());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                // Failure is only logged; the row keeps whatever state it had before.
                Logger.error("账户详情--银行卡信息: " + msg);
            }
        }));
    }

    /**
     * 实名信息加载成功后, 取e取自动转入
     */
    private void loadAutoBuy() {
        // The "2" argument is passed through to the auto-buy query unchanged.
        addCall(InvestEqApi.autoPurchase("2", new HttpCallback<InvestEqAutoBuyInfoModel>() {
            @Override
            public void onSuccess(InvestEqAutoBuyInfoModel investEqAutoBuyInfoModel) {
                // The row shows only when the model exists and isVisible is "1"; otherwise it is
                // hidden and any earlier autoBuyInfo is kept.
                if (investEqAutoBuyInfoModel != null && "1".equals(investEqAutoBuyInfoModel.getIsVisible())) {
                    autoBuyInfo = investEqAutoBuyInfoModel;
                    llAutoBuyView.setVisibility(View.VISIBLE);
                    // unlocks "0" with an empty label shows the not-enabled text and keeps the row
                    // tappable; "0" with a label shows that label and disables the row; "1" shows
                    // the enabled text.
                    if ("0".equals(investEqAutoBuyInfoModel.getUnlocks())) {
                        if (TextUtils.isEmpty(investEqAutoBuyInfoModel.getLabel())) {
                            llAutoBuyText.setText("未开启");
                            llAutoBuyView.setEnabled(true);
                        } else {
                            llAutoBuyText.setText(investEqAutoBuyInfoModel.getLabel());
                            llAutoBuyView.setEnabled(false);
                        }
                    } else if ("1".equals(investEqAutoBuyInfoModel.getUnlocks())) {
                        llAutoBuyText.setText("已开启");
                        llAutoBuyView.setEnabled(true);
                    }
                } else {
                    llAutoBuyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                // Failure is only logged, so the row keeps its earlier visibility.
                Logger.error("账户详情--e取自动转入" + msg);
            }
        }));
    }

    /**
     * Keeps the first four and last four characters with stars between; the loop adds length minus
     * 7 stars, so an 18-character code gives 4 + 11 + 4 characters.
     */
    private String maskIdentityCode() {
        String maskStr = "";
        try {
            maskStr = bankAuthInfo.identityCode.substring(0, 4);
            for (int i = 0; i <= bankAuthInfo.identityCode.length() - 8; i++) {
                maskStr += "*";
            }
            maskStr += bankAuthInfo.identityCode.substring(
                    bankAuthInfo.identityCode.length() - 4, bankAuthInfo.identityCode.length());
        } catch (Exception e) {
            Logger.error(e);
            if (bankAuthInfo != null) {
                maskStr = bankAuthInfo.identityCode;
            }
        }
        return maskStr;
    }

    /**
     * Keeps the first character and stars the rest, so a 3-character name becomes one character
     * and 2 stars; an empty name throws and falls back to the name itself, and a null bankAuthInfo
     * gives an empty string.
     */
    private String maskName() {
        String maskStr = "";
        try {
            maskStr = bankAuthInfo.name.substring(0, 1);
            for (int i = 0; i < bankAuthInfo.name.length() - 1; i++) {
                maskStr += "*";
            }
        } catch (Exception e) {
            Logger.error(e);
            if (bankAuthInfo == null) {
                maskStr = "";
            } else {
                maskStr = bankAuthInfo.name;
            }
        }
        return maskStr;
    }
}
