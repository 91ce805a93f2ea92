/*
 * Screen that shows whether QQ and WeChat are linked to the account and lets the user link or
 * unlink each one. Bind status is fetched from the server on every resume and stored in qqBound
 * and weChatBound. Those flags decide whether a tap starts a third-party login to link or a
 * confirmation dialog to unlink. A successful unlink updates the row's text, color and flag
 * locally without refetching. Linking is left to ThirdPartyLogin, and the refetch in onResumeSafe
 * picks up its result when the user comes back.
 */
package com.obveren.taiheapp.module.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.AlertHelper;
import com.obveren.account.login.ThirdPartyLogin;
import com.obveren.base.dialog.LoadingDialog2;
import com.obveren.base.utils.ViewUtils;
import com.obveren.base.utils.LoadingHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.SafeRunnable;
import com.obveren.core.util.ToastUtils2;
import com.obveren.taiheapp.R;
import com.obveren.taiheapp.base.TitleBarFragment;
import com.obveren.taiheapp.model.AccountBindPlatformListModel;
import com.obveren.taiheapp.module.account.api.AccountApi2;
import com.obveren.taiheapp.utils.http.HttpResultCallback;

/**
 * 绑定第三方账号的界面
 */

public class BindAccountFragment extends TitleBarFragment {

    private TextView qqBindText;
    private TextView weChatBindText;

    /**
     * bindColor marks rows that offer linking and unbindColor marks rows that offer unlinking, as
     * applied in loadBindStatus and after an unlink.
     */
    private final int bindColor = Color.parseColor("#ff5555");
    private final int unbindColor = Color.parseColor("#808080");

    private LoadingDialog2 loadingDialog;
    private LoadingHelper loadingHelper;


    private boolean qqBound = false;
    private boolean weChatBound = false;

    /**
     * unbinding keeps a repeated tap from opening a second confirmation dialog, and both dialog
     * buttons reset it. When keepLoading is set, onResumeSafe does not dismiss the shared loading
     * dialog.
     */
    private boolean unbinding = false;
    public boolean keepLoading = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContent(LayoutInflater.from(getActivity()).inflate(R.layout.frg_bind_unbind, null));
        setTitle("账号绑定");
        ViewUtils.bindBackButton(backButton);

        findView(R.id.viewBindQQ).setOnClickListener(this);
        qqBindText = (TextView) findView(R.id.bindQQ);

        findView(R.id.viewBindWeChat).setOnClickListener(this);
        weChatBindText = (TextView) findView(R.id.bindWeChat);


        loadingDialog = new LoadingDialog2(getActivity());
        // This runnable is the loading view's retry action; it refetches bind status.
        loadingHelper = LoadingHelper.create(findView(R.id.loadingView), new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                loadBindStatus();
            }
        });
    }

    private void loadBindStatus() {
        AccountApi2.getThirdPlatformList(new HttpResultCallback<AccountBindPlatformListModel>() {
            @Override
            public void onSuccess(AccountBindPlatformListModel data) {
                // A successful call with no body is shown as a no-data error instead of leaving
                // the rows unchanged.
                if (data == null) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                } else {
                    loadingHelper.hide();


                    // The flags must be set here because onClickSafe reads them to choose between
                    // linking and unlinking.
                    qqBound = data.qq;
                    if (qqBound) {
                        qqBindText.setText("解除绑定");
                        qqBindText.setTextColor(unbindColor);
                    } else {
                        qqBindText.setText("立即绑定");
                        qqBindText.setTextColor(bindColor);
                    }

                    weChatBound = data.weixin;
                    if (weChatBound) {
                        weChatBindText.setText("解除绑定");
                        weChatBindText.setTextColor(unbindColor);
                    } else {
                        weChatBindText.setText("立即绑定");
                        weChatBindText.setTextColor(bindColor);
                    }
                }

            }

            @Override
            public void onFailure(ServerResultCode code, String errMsg) {
                loadingHelper.showError(code, errMsg);
                ToastUtils2.show(errMsg);
            }
        });
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Unless keepLoading is set, a loading dialog left open by a third-party login is
        // dismissed when the user returns here.
        if (loadingDialog != null && !keepLoading) {
            loadingDialog.dismiss();
        }
        // Status is refetched on each resume, so an account linked through the third-party login
        // shows up.
        loadingHelper.showLoading();
        loadBindStatus();
    }

    @Override
    public void onClickSafe(View v) {
        switch (v.getId()) {
            case R.id.viewBindQQ:
                if (qqBound) {
                    confirmUnbind("qq");
                } else {
                    // ThirdPartyLogin receives the shared loadingDialog and this fragment; the
                    // third argument is null here.
                    ThirdPartyLogin.loginWithQq(loadingDialog, BindAccountFragment.this, null);
                }
                break;
            case R.id.viewBindWeChat:
                if (weChatBound) {
                    confirmUnbind("weixin");
                } else {
                    ThirdPartyLogin.loginWithWechat(loadingDialog, BindAccountFragment.this, null);
                }
                break;
        }
    }

    private void confirmUnbind(final String platform) {
        // If a confirmation is already pending, the tap is ignored.
        if (unbinding) {
            return;
        } else {
            unbinding = true;
        }
        AlertHelper.show(getActivity(), "确定要解除绑定吗?", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbinding = false;
                AlertHelper.dialog.dismiss();
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbinding = false;

                // This local dialog shadows the field, so unlink progress is independent of
                // keepLoading and onResumeSafe.
                final LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity());
                loadingDialog.show();
                AccountApi2.unbindThirdPlatform(platform, new HttpResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        loadingDialog.dismiss();

                        // Any platform other than "qq" is handled as WeChat; onClickSafe passes
                        // only "qq" or "weixin".
                        if ("qq".equals(platform)) {
                            ToastUtils2.show("QQ账号解绑成功");

                            qqBindText.setText("立即绑定");
                            qqBindText.setTextColor(bindColor);
                            qqBound = false;
                        } else {
                            ToastUtils2.show("微信账号解绑成功");

                            weChatBindText.setText("立即绑定");
                            weChatBindText.setTextColor(bindColor);
                            weChatBound = false;
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String errMsg) {
                        loadingDialog.dismiss();
                        ToastUtils2.show(errMsg);
                    }
                });
                // The confirmation closes as soon as the request is queued; the result arrives
                // later through the callback.
                AlertHelper.dialog.dismiss();
            }
        });
    }
}
