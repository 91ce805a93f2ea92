/*
 * Shows the payment-account settings menu and opens each row's page. Each resume fetches the
 * password status; the reply labels the first row as set or modify, and shows the forgot-password
 * and security-question rows only when a payment password exists. The first row's click reads the
 * last stored status to choose between the set and modify pages.
 */
package com.synono.pay.module.cardbag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synono.pay.common.base.SdkBaseFragment;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.model.PwdStatusModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

import pay.tairan.com.sdk.R;

/**
 * 支付账户设置：设置/修改支付密码、忘记支付密码、修改密保问题
 */
public class ModifyPasswordFragment extends SdkBaseFragment {
    /**
     * Null until the first successful status fetch; a failed fetch keeps the previous value.
     */
    private PwdStatusModel pwdStatus;

    /**
     * Attaches an empty arguments bundle so the fragment always has one, because
     * FragmentHostActivity forwards getArguments.
     */
    public static ModifyPasswordFragment newInstance() {
        Bundle bundle = new Bundle();
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateViewSafe(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws Throwable {
        // rootView is kept across view recreation, so the layout is inflated and the listeners are
        // attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.trpay_fragment_modify_password, container, false);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a known status without a payment password leads to the set page; a null
                    // status, before the first reply, leads to the modify page.
                    if (pwdStatus != null && !pwdStatus.setPayPassword) {
                        replaceFragmentNeedToBack(SetPayPwdFragment.newInstance());
                    } else {
                        replaceFragmentNeedToBack(ModifyPaymentPasswordFragment.newInstance());
                    }
                }
            }, R.id.modifyPayPwdLayout);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceFragmentNeedToBack(TrpayForgotPwdFragment.newInstance());
                }
            }, R.id.forgetPayPwdLayout);
            setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceFragmentNeedToBack(TrpayVerifyIdentityPayFragment.newInstance());
                }
            }, R.id.modifyPwdProtectionLayout);
        }
        return rootView;
    }

    @Override
    public void onResumeSafe() throws Throwable {
        super.onResumeSafe();
        // Fetched on every resume, so coming back from the set page refreshes the labels and rows.
        AccountApi.getPwdStatus(new Callback<PwdStatusModel>() {
            @Override
            public void onSuccess(PwdStatusModel model) {
                pwdStatus = model;
                setText(R.id.modifyPayPwdTextView, model.setPayPassword ? "修改支付密码" : "设置支付密码");
                if (model.setPayPassword) {
                    setVisiable(R.id.forgetPayPwdLayout, R.id.modifyPwdProtectionLayout);
                } else {
                    setGone(R.id.forgetPayPwdLayout, R.id.modifyPwdProtectionLayout);
                }
            }

            @Override
            public void onFail(int code, String desc) {
                ToastUtils2.show(desc);
            }
        });
    }
}
