/*
 * Shows and edits the logged-in user's profile: avatar, phone, nickname, sex, birthday, signature,
 * login-password state, company membership, and the "qq" and "weixin" account bindings. Each
 * onResumeSafe reloads the profile, binding list, password status and company status from the
 * server, or finishes the activity when no user is logged in, so edits made in SetNicknameFragment
 * and SetSignatureFragment appear when the user returns. Sex, birthday and avatar are changed in
 * place here, while nickname and signature open their own screens seeded from the loaded profile.
 * qqBound and wxBound decide whether a tap binds or asks to unbind; they are kept current by
 * loadBindStatus, the EVENT_ACCOUNT_BOUND event and unbind results. The fragment registers with
 * EventBus in onCreateSafe and unregisters in onDestroySafe.
 */
package com.obveren.taiheapp.module.finance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.account.codes.EventCodes;
import com.obveren.account.fragment.AccountCompanyFragment;
import com.obveren.account.fragment.AccountFindOrModifyPwdActivity;
import com.obveren.account.fragment.SetLoginPwdFragment;
import com.obveren.account.http.model.AccountCompanyModel;
import com.obveren.account.http.model.CompanyUserModel;
import com.obveren.account.http.model.PasswordStatusModel;
import com.obveren.account.http.retrofit.CompanyApi;
import com.obveren.account.login.ThirdPartyLogin;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.ViewUtils;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.shopping.model.bean.UserInfo2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.LockFragment;
import com.obveren.taiheapp.model.AccountBindPlatformListModel;
import com.obveren.taiheapp.module.account.api.AccountApi2;
import com.obveren.taiheapp.utils.annotation.BindView;
import com.obveren.taiheapp.utils.annotation.ContentLayout;
import com.obveren.taiheapp.utils.annotation.OnClick;
import com.obveren.taiheapp.utils.http.HttpResultCallback;
import com.obveren.taiheapp.widget.BirthPickerDialog;
import com.obveren.taiheapp.widget.SexPickerDialog;

import java.io.File;

@ContentLayout(R.layout.frg_trc_user_info)
public class UserInfoFragment extends LockFragment implements View.OnClickListener{

    public static UserInfoFragment newInstance(){
        return new UserInfoFragment();
    }

    /**
     * Profile from the last successful load. It stays null until then, and while null the nickname
     * and signature taps do nothing.
     */
    UserInfo2 userInfo; // 用户信息
    /**
     * Cached password status. It is cleared on every resume so that checkLoginPwd asks the server
     * again.
     */
    PasswordStatusModel securityModel;

    @BindView(R.id.iv_icon)
    private ImageView avatarView;
    @BindView(R.id.tv_phone)
    private TextView phoneView;
    @BindView(R.id.tv_nickname)
    private TextView nicknameView;
    @BindView(R.id.tv_sex)
    private TextView sexView;
    @BindView(R.id.tv_birth)
    private TextView birthView;
    @BindView(R.id.tv_signature)
    private TextView signatureView;
    @BindView(R.id.tv_bindQQ)
    private TextView qqBindView;
    @BindView(R.id.tv_bindWx)
    private TextView wxBindView;

    /**
     * Shared dialog created in initViews. It is handed to the third-party login calls, shown by
     * checkCompanyVip when navigating, and closed on resume unless uploadDone is true.
     */
    private LoadingDialog2 loadingDialog;

    private final int redColor = Color.parseColor("#ff5555");
    private final int grayColor = Color.parseColor("#808080");
    /**
     * These two flags mirror what the bind labels show, and the bind click handlers read them to
     * choose between binding and confirming an unbind.
     */
    private boolean qqBound = false;
    private boolean wxBound = false;
    /**
     * Stops a second confirm dialog from opening while one is showing; either dialog button resets
     * it.
     */
    private boolean unbinding = false;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ViewUtils.bindBackButton(findView(R.id.btn_return));
        loadingDialog = new LoadingDialog2(getActivity());
    }

    @Override
    public void onCreateSafe(@Nullable Bundle savedInstanceState) throws Throwable {
        super.onCreateSafe(savedInstanceState);
        // Needed for the @Action methods below to receive events; the matching unregister is in
        // onDestroySafe.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroySafe() throws Throwable {
        super.onDestroySafe();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Set from the EVENT_QQ_LOGIN event. While it is true, onResumeSafe leaves loadingDialog
     * showing instead of dismissing it.
     */
    public boolean uploadDone = false;
    @Action(EventCodes.EVENT_QQ_LOGIN)
    public void onUploadStateChanged(boolean done) {
        uploadDone = done;
    }

    /**
     * Receives a completed bind: true means the qq entry and false the weixin entry. The matching
     * flag and label switch to the bound state without waiting for a reload.
     */
    @Action(EventCodes.EVENT_ACCOUNT_BOUND)
    public void onBindStateChanged(boolean isQQ) {
        if (isQQ) {
            qqBound = true;
            qqBindView.setText("解除绑定");
            qqBindView.setTextColor(grayColor);
        } else {
            wxBound = true;
            wxBindView.setText("解除绑定");
            wxBindView.setTextColor(grayColor);
        }
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Unless uploadDone is set, the shared loading dialog is closed whenever this screen comes
        // back to the front.
        if (loadingDialog != null && !uploadDone) {
            loadingDialog.dismiss();
        }
        if (UserPrefs.isUserLoggedIn()) {
            loadUserInfo();
            loadBindStatus();
            // Dropping the cache makes checkLoginPwd(false) query the server, so the password
            // label reflects changes made on other screens.
            securityModel = null;
            checkLoginPwd(false);
            // Passing false makes this a label-only refresh: no dialog, no navigation, and
            // failures stay silent.
            checkCompanyVip(false);
        } else {
            // With no logged-in user there is nothing to show, so the hosting activity is closed.
            getActivity().finish();
        }
    }


    /**
     * Fetches the profile, keeps it in userInfo, fills the views and parses the birthday for the
     * picker. It is also called after an avatar upload so the image refreshes.
     */
    private void loadUserInfo() {
        showLoadingDialog();

        AccountApi2.getUserProfile(new HttpResultCallback<UserInfo2>() {
            @Override
            public void onSuccess(UserInfo2 userInfo) {
                dismissLoadingDialog();
                UserInfoFragment.this.userInfo = userInfo;
                ImageLoader2.load(userInfo.avatar, avatarView);
                phoneView.setText(userInfo.phone);
                nicknameView.setText(userInfo.nickName);
                sexView.setText(userInfo.sex);
                birthView.setText(userInfo.birthDay);
                // Only null is guarded here; parseBirth reports any other malformed value itself.
                if (userInfo.birthDay != null) {
                    parseBirth(userInfo.birthDay);
                }
                signatureView.setText(userInfo.motte);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                dismissLoadingDialog();
                ToastUtils2.show(message);
            }
        });
    }

    /**
     * Reads fixed positions of a yyyy-MM-dd string: "1990-05-17" gives 1990, 5 and 17. A short
     * string or non-digit text is reported and stops at the failing field. Fields parsed before
     * the failure keep their new values, and later ones keep their previous values.
     */
    private void parseBirth(String birthDay) {
        try {
            birthYear = Integer.parseInt(birthDay.substring(0, 4));
            birthMonth = Integer.parseInt(birthDay.substring(5, 7));
            birthDay2 = Integer.parseInt(birthDay.substring(8, 10));
        } catch (NumberFormatException e) {
            ErrorReporter.report(e);
        } catch (StringIndexOutOfBoundsException e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * With navigate false, only the company label is updated and errors are ignored. With navigate
     * true, the shared dialog is shown and the user is taken to the company screen: empty for a
     * non-member, or filled in after a second request for details for a member.
     */
    private void checkCompanyVip(final boolean navigate) {
        if (navigate) {
            loadingDialog.show();
        }
        run(CompanyApi.queryCompany()
                , new HttpCallback<CompanyUserModel>() {
                    @Override
                    public void onSuccess(CompanyUserModel companyUserModel) {
                        // A null body is routed into onFailure with a generic message, which is
                        // only shown when navigating.
                        if (companyUserModel==null){
                            onFailure(ServerResultCode.UNKNOWN_ERROR,"服务器有点忙");
                        }else{
                            if(companyUserModel.isCompanyUser){
                               setText(R.id.setCompanyVipTv,"编辑");
                            }else{
                                setText(R.id.setCompanyVipTv,"立即升级为企业会员");
                            }
                            if (navigate){
                                if(!companyUserModel.isCompanyUser) {
                                    FragmentHostActivity.startFragment(getActivity(),
                                            AccountCompanyFragment.newInstance(null));
                                }else{
                                    // A member's existing company details are fetched before
                                    // opening the screen; this nested request is the one that
                                    // dismisses the dialog on both outcomes.
                                    run(CompanyApi.queryCompanyDetail(),
                                            new HttpCallback<AccountCompanyModel>() {
                                                @Override
                                                public void onSuccess(AccountCompanyModel model) {
                                                    loadingDialog.dismiss();
                                                    if (model==null){
                                                        ToastUtils2.show("服务器有点忙");
                                                    }else{
                                                        FragmentHostActivity.startFragment(getActivity(),
                                                                AccountCompanyFragment.newInstance(model));
                                                    }
                                                }

                                                @Override
                                                public void onFailure(ServerResultCode serverResultCode, String s) {
                                                    loadingDialog.dismiss();
                                                    ToastUtils2.show(s);
                                                }
                                            });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode serverResultCode, String s) {
                        // Background refreshes from onResumeSafe fail silently, so returning to
                        // the screen never toasts errors.
                        if (navigate){
                            loadingDialog.dismiss();
                            ToastUtils2.show(s);
                        }
                    }
                });

    }

    /**
     * Uses the cached securityModel when present. Otherwise it asks the server whether the login
     * account has a password, sets the label to modify or set, and, if navigate is true, opens the
     * modify-password activity or the set-password screen. A null response or a failure leaves the
     * cache empty and does nothing else, so the next call queries again.
     */
    private void checkLoginPwd(final boolean navigate) {
        if (securityModel!=null){
            if (navigate) {
                if (securityModel.isSetPassword) {
                    startActivity(AccountFindOrModifyPwdActivity.createIntent(getActivity(), false, false, true));
                } else {
                    // On the cached path the set-password screen replaces this fragment on the
                    // back stack, while the fresh-query path below opens it in a new host
                    // activity.
                    replaceFragmentNeedToStack(SetLoginPwdFragment.newInstance(true));
                }
            }
        }else{
            // Written fully qualified because the simple name AccountApi2 already refers to the
            // imported taiheapp API class.
            run(com.obveren.account.http.retrofit.AccountApi2.hasSettingPwd(UserPrefs.getLoginAcctName()),
                    new HttpCallback<PasswordStatusModel>() {
                        @Override
                        public void onSuccess(PasswordStatusModel passwordStatusModel) {
                            if (passwordStatusModel != null) {
                                securityModel = passwordStatusModel;
                                if (securityModel.isSetPassword) {
                                    setText(R.id.set_loginPwdTxt, "修改");
                                } else {
                                    setText(R.id.set_loginPwdTxt, "设置");
                                }
                                if (navigate) {
                                    if (securityModel.isSetPassword) {
                                        startActivity(AccountFindOrModifyPwdActivity.createIntent(getActivity(), false, false, true));
                                    } else {
                                        FragmentHostActivity.startFragment(getActivity(),
                                                SetLoginPwdFragment.newInstance(true));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode serverResultCode, String s) {

                        }
                    });
        }
    }

    @OnClick(R.id.select_icon)
    private void onClickSelectIcon() {
        // A picked file is uploaded, and on success the whole profile is reloaded so the avatar
        // view shows the new image. Cancelling does nothing.
        PicturesActivity.pickImage(getActivity(), true, new PicturesActivity.ImagePickCallback() {
            @Override
            public void onPicked(File compressed) {
                AccountApi2.uploadAvatar(compressed, new HttpResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        loadUserInfo();
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        ToastUtils2.show(message);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @OnClick(R.id.set_nickname)
    private void onClickSetNickname() {
        if (userInfo != null) {
            FragmentHostActivity.startFragment(getActivity(),
                    SetNicknameFragment.newInstance(userInfo.nickName));
        }
    }

    @OnClick(R.id.set_sex)
    private void onClickSetSex() {
        SexPickerDialog dialog = SexPickerDialog.newInstance();
        dialog.setOnSexSelectedListener(new SexPickerDialog.OnSexSelectedListener() {
            @Override
            public void onSexSelected(final String sex) {
                // The label changes before the server answers. A failure only shows the message
                // and leaves the chosen value displayed.
                sexView.setText(sex);
                AccountApi2.updateSex(sex, new HttpResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        ToastUtils2.show("性别修改成功");
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        ToastUtils2.show(message);
                    }
                });
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * These fields hold the last known birthday parts, with 0 meaning unknown. parseBirth or a
     * picker selection fills them, and they are used to preset the picker.
     */
    public int birthYear=0;
    public int birthMonth=0;
    public int birthDay2=0;
    @OnClick(R.id.set_birth)
    private void onClickSetBirth() {
        BirthPickerDialog dialog = BirthPickerDialog.newInstance();
        // The picker is preset only when all three parts are non-zero, for example after loading
        // "1990-05-17".
        if (birthYear!=0&&birthMonth!=0&&birthDay2!=0) {
            dialog.setDate(birthYear,birthMonth,birthDay2);
        }
        dialog.setOnBirthSelectedListener(new BirthPickerDialog.OnBirthSelectedListener() {
            @Override
            public void onBirthSelected(String year, String month, String day) {
                // The picker's values carry year, month and day suffix characters, which are
                // stripped: "1990年", "05月", "17日" become "1990-05-17" and fields 1990, 5, 17. If
                // any part is null, an empty string is shown and sent. A parse failure is
                // reported, but the joined string is still sent.
                String birthday = "";
                if (year != null && month != null && day != null) {
                    try {
                        birthday = year.replace("年", "") + "-"
                                + month.replace("月", "") + "-"
                                + day.replace("日", "");
                        birthYear = Integer.parseInt(year.replace("年",""));
                        birthMonth = Integer.parseInt(month.replace("月",""));
                        birthDay2 = Integer.parseInt(day.replace("日",""));
                    } catch (NumberFormatException e) {
                        ErrorReporter.report(e);
                    }
                }
                // As with sex, the label is set before the request and is not changed back on
                // failure.
                birthView.setText(birthday);
                AccountApi2.updateBirthday(birthday, new HttpResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        ToastUtils2.show("生日修改成功");
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        ToastUtils2.show(message);
                    }
                });
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @OnClick(R.id.set_signature)
    private void onClickSetSignature() {
        if (userInfo != null) {
            FragmentHostActivity.startFragment(getActivity(),
                    SetSignatureFragment.newInstance(userInfo.motte));
        }
    }
    @OnClick(R.id.set_loginPwd)
    private void onClickSetLoginPwd(){
        checkLoginPwd(true);
    }

    @OnClick(R.id.set_bindQQ)
    private void onClickSetBindQQ() {
        // A bound account leads to the unbind confirmation. Otherwise the qq login flow starts
        // with the shared dialog, and this screen learns of a new bind only through
        // onBindStateChanged or a later loadBindStatus.
        if (qqBound) {
            confirmUnbind("qq");
        } else {
            ThirdPartyLogin.loginWithQq(loadingDialog, this, null);
        }
    }

    @OnClick(R.id.set_bindWx)
    private void onClickSetBindWx() {
        // Same choice as the qq handler, using wxBound and the weixin platform.
        if (wxBound) {
            confirmUnbind("weixin");
        } else {
            ThirdPartyLogin.loginWithWechat(loadingDialog, this, null);
        }
    }
    @OnClick(R.id.set_companyVip)
    private void onClickSetCompanyVip(){
        // Passing true shows the dialog and navigates after the membership query.
        checkCompanyVip(true);
    }

    @OnClick(R.id.set_companyInvite)
    private void onClickSetCompanyInvite(){
        UrlRouter.open(getActivity(),"https://m.portal.example/invitation");
    }

    /**
     * Sets both flags and labels from the server's list. Bound shows the unbind text in gray, and
     * unbound shows the bind text in red. A null model or a failure leaves the previous state in
     * place.
     */
    private void loadBindStatus() {
        AccountApi2.getThirdPlatformList(
                new HttpResultCallback<AccountBindPlatformListModel>() {
                    @Override
                    public void onSuccess(AccountBindPlatformListModel m) {
                        if (m != null) {
                            qqBound = m.qq;
                            if (qqBound) {
                                qqBindView.setText("解除绑定");
                                qqBindView.setTextColor(grayColor);
                            } else {
                                qqBindView.setText("立即绑定");
                                qqBindView.setTextColor(redColor);
                            }
                            wxBound = m.weixin;
                            if (wxBound) {
                                wxBindView.setText("解除绑定");
                                wxBindView.setTextColor(grayColor);
                            } else {
                                wxBindView.setText("立即绑定");
                                wxBindView.setTextColor(redColor);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String message) {
                        ToastUtils2.show(message);
                    }
                });
    }

    /**
     * onSuccess treats any platform other than "qq" as weixin, so callers pass exactly "qq" or
     * "weixin". Both buttons reset unbinding before closing the dialog through AlertHelper.dialog.
     * The request uses its own LoadingDialog2, so the shared loadingDialog is not touched.
     */
    private void confirmUnbind(final String platform) {
        if (unbinding == false) {
            unbinding = true;
            AlertHelper.showConfirmDialog(getActivity(), "确定要解除绑定吗?", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unbinding = false;
                            AlertHelper.dialog.dismiss();
                        }
                    },
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unbinding = false;

                            final LoadingDialog2 dialog = new LoadingDialog2(getActivity());
                            dialog.show();

                            AccountApi2.unbindThirdPlatform(platform,
                                    new HttpResultCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            dialog.dismiss();
                                            if ("qq".equals(platform)) {
                                                ToastUtils2.show("QQ账号解绑成功");
                                                qqBindView.setText("立即绑定");
                                                qqBindView.setTextColor(redColor);
                                                qqBound = false;
                                            } else {
                                                ToastUtils2.show("微信账号解绑成功");
                                                wxBindView.setText("立即绑定");
                                                wxBindView.setTextColor(redColor);
                                                wxBound = false;
                                            }
                                        }

                                        @Override
                                        public void onFailure(ServerResultCode code, String message) {
                                            dialog.dismiss();
                                            ToastUtils2.show(message);
                                        }
                                    });

                            // The confirm dialog closes as soon as the request starts, without
                            // waiting for the response.
                            AlertHelper.dialog.dismiss();
                        }
                    });
        }
    }
}
