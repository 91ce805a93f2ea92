/*
 * Shows a prompt that offers to turn on fingerprint payment and runs the setup chain when the user
 * accepts. The open button first runs a fingerprint check in FingerprintDialog. Only a successful
 * check leads to openFingerprintPayment, which asks for the trade password, verifies it with the
 * server through WalletApi.verifyPayPwd, and on success stores it in UserPrefs and closes the
 * prompt. The notice toggle writes the guide flag to UserPrefs. showIfNeeded reads that flag,
 * fingerprint availability and the stored password value to decide whether to show the prompt at
 * all.
 */
package com.obveren.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.api.WalletApi;
import com.obveren.finance.api.model.VerifyPwdModel;

public class FingerprintGuideDialog extends Dialog implements View.OnClickListener {

    private ImageView noticeView;
    private Context context;

    public FingerprintGuideDialog(@NonNull Context context) {
        super(context, R.style.CommonLoadingDialogStyle);

        // ColorDrawable(0) is fully transparent, so only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Kept so that onClick and openFingerprintPayment can build the follow-up dialogs on the
        // same context.
        this.context = context;
        setContentView(R.layout.dialog_for_fingerprint_guide);
        noticeView = (ImageView) findViewById(R.id.fingerprintGuideNotice);
        findViewById(R.id.fingerprintGuideClose).setOnClickListener(this);
        // The notice icon and its text share one handler, so tapping either one toggles the same
        // state.
        findViewById(R.id.fingerprintGuideNotice).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideNoticeContent).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideOpen).setOnClickListener(this);

        TextView descText = (TextView) findViewById(R.id.fingerprintGuideTitle);
        descText.setText("开启存管指纹支付，轻松一键下单");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.fingerprintGuideClose == id) {
            dismiss();
        } else if (R.id.fingerprintGuideNotice == id || R.id.fingerprintGuideNoticeContent == id) {
            // A selected icon means the user does not want to see the prompt again. Selecting it
            // stores false for the guide flag, and showIfNeeded requires true, so the prompt stops
            // appearing. Deselecting it stores true again. The preference is written at once, even
            // if the dialog is then closed without opening the feature.
            if (noticeView.isSelected()) {
                noticeView.setSelected(false);
                UserPrefs.setFingerprintPayGuide(true);
            } else {
                noticeView.setSelected(true);
                UserPrefs.setFingerprintPayGuide(false);
            }
        } else if (R.id.fingerprintGuideOpen == id) {
            // The success callback is the only path into the password step, so the password is
            // never asked for without a passed fingerprint check.
            FingerprintDialog dialog = new FingerprintDialog(context, 5, new FingerprintDialog.Callback2() {
                @Override
                public void success() {
                    openFingerprintPayment();
                }

                @Override
                public void fail(int code) {
                    // Only code 1 shows a toast; any other failure code closes silently, as far as
                    // this callback is concerned.
                    if (1 == code) {
                        ToastUtils2.show("第三方指纹支付开启失败");
                    }
                }
            });
            dialog.show();
        }
    }

    private void openFingerprintPayment() {
        final TradePasswordDialog dialog = new TradePasswordDialog(context, false, false, true);
        dialog.setListener(new TradePasswordDialog.PasswordListener() {
            @Override
            public void onSubmit(final String pwd) {
                // The password dialog is closed before the request so that only the loading dialog
                // is visible while waiting.
                dialog.dismiss();
                final LoadingDialog2 loadingDialog = new LoadingDialog2(context);
                loadingDialog.show();
                HttpManager.execute(WalletApi.verifyPayPwd(pwd), new HttpCallback<VerifyPwdModel>() {
                    @Override
                    public void onSuccess(VerifyPwdModel response) {
                        // A null body is routed through onFailure so that dismissing the loader
                        // and showing a toast happen in one place.
                        if (null == response) {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                        } else {
                            loadingDialog.dismiss();
                            if (response.success) {
                                // Storing the password makes getFingerprintPayBjcg non-empty, so
                                // showIfNeeded will not show this prompt again.
                                UserPrefs.setFingerprintPayBjcg(pwd);
                                ToastUtils2.show("存管指纹支付开启成功");
                                // Qualified so that it closes the outer guide dialog from inside
                                // the anonymous callback, not the password dialog, which is
                                // already closed.
                                FingerprintGuideDialog.this.dismiss();
                            } else {
                                // On a server rejection the guide stays open, so the user can tap
                                // open and try again.
                                ToastUtils2.show(response.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String des) {
                        loadingDialog.dismiss();
                        ToastUtils2.show(des);
                    }
                });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                ToastUtils2.show("");
            }
        });
        dialog.showWithMessage("");
    }

    public static void showIfNeeded(Context context) {
        // All three conditions must hold: a usable fingerprint sensor, no password stored yet, and
        // the guide flag still true (the notice has not been ticked).
        if (FingerprintUtils.isFingerprintAvailable(context) && TextUtils.isEmpty(UserPrefs.getFingerprintPayBjcg())
                && UserPrefs.isFingerprintPayGuide()) {
            FingerprintGuideDialog dialog = new FingerprintGuideDialog(context);
            dialog.show();
        }
    }
}
