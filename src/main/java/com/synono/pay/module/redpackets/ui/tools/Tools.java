/*
 * Asks the server whether the user has a payment password and caches the answer in one shared
 * static flag. AccountApi.getPwdStatus runs the query asynchronously. On success the callback
 * either sets the flag to true or shows a dialog asking the user to set a password. Both dialog
 * buttons and the failure path set the flag to false.
 */
package com.synono.pay.module.redpackets.ui.tools;

import android.content.Context;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.dialog.BindEcardDialog;
import com.synono.pay.module.cardbag.fragment.SetPayPwdFragment;
import com.synono.pay.module.cardbag.model.PwdStatusModel;
import com.synono.pay.util.http.Callback;
import com.obveren.core.util.ToastUtils2;

public class Tools {

    /**
     * Written only from the callbacks inside setPaymentPassword. Because it is public and static,
     * every caller reads and shares the same value, which starts as false.
     */
    public static boolean hasSetPaymentPassword = false;

    /**
     * 查询支付密码状态，未设置时弹窗询问用户是否设置支付密码
     */
    public static boolean setPaymentPassword(final Context context) {
        AccountApi.getPwdStatus(new Callback<PwdStatusModel>() {
            @Override
            public void onSuccess(PwdStatusModel pwdStatusModel) {
                if (pwdStatusModel.setPayPassword) {//已经设置
                    hasSetPaymentPassword = true;
                } else {//若状态为 未设置，则弹框提示
                    // The dialog is built with the caller's context, so that context must still be
                    // able to show a dialog when the asynchronous reply arrives.
                    new BindEcardDialog(2, context, "您还没有设置支付密码，请先设置", "",
                        new BindEcardDialog.Listener() {
                            @Override
                            public void onCancelButtonClick() {
                                hasSetPaymentPassword = false;
                            }

                            @Override
                            public void onSureButtonClick() {
                                // Confirming opens the set-password screen, but the flag stays
                                // false until a later query reports the password as set.
                                hasSetPaymentPassword = false;
                                FragmentHostActivity.openFragment(context, SetPayPwdFragment.newInstance());
                            }
                        }).show();
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Any failed query shows the server's message and leaves the flag false.
                ToastUtils2.show(message);
                hasSetPaymentPassword = false;
            }
        });
        // 查询是异步的，这里返回的是上一次记录的状态
        return hasSetPaymentPassword;
    }
}
