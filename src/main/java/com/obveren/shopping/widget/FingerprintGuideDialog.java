/*
 * Offers to turn on fingerprint payment. Tapping Open starts a fingerprint check; on success it
 * asks for the payment password, which the server then verifies. When the JSON "result" is true,
 * the password is saved to user prefs and both dialogs close. The notice image toggles the flag
 * that showIfNeeded reads. showIfNeeded is the entry point, and it shows the dialog only when all
 * three of its conditions hold.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.pay.common.FragmentHostActivity;
import com.synono.pay.module.cardbag.api.AccountApi;
import com.synono.pay.module.cardbag.dialog.EnterPayPwdDialog;
import com.synono.pay.module.cardbag.fragment.TrpayForgotPwdFragment;
import com.synono.pay.util.http.Callback;
import com.obveren.base.R;
import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.dialog.FingerprintDialog;
import com.obveren.base.utils.FingerprintUtils;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintGuideDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView noticeImage;
    private EnterPayPwdDialog payPwdDialog;

    public FingerprintGuideDialog(@NonNull Context context) {
        super(context, R.style.CommonLoadingDialogStyle);
        // A ColorDrawable with value 0 is fully transparent, so only the layout's own shapes are
        // visible around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        setContentView(R.layout.dialog_for_fingerprint_guide);
        noticeImage = (ImageView) findViewById(R.id.fingerprintGuideNotice);

        findViewById(R.id.fingerprintGuideClose).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideNotice).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideNoticeContent).setOnClickListener(this);
        findViewById(R.id.fingerprintGuideOpen).setOnClickListener(this);

        ((TextView) findViewById(R.id.fingerprintGuideTitle)).setText("开启e卡指纹支付，轻松一键下单");
    }


    @Override public void onClick(View v) {
        int id = v.getId();
        if (R.id.fingerprintGuideClose == id) {
            dismiss();
        } else if (R.id.fingerprintGuideNotice == id || R.id.fingerprintGuideNoticeContent == id) {
            // Selecting the notice sets the guide flag to false, so showIfNeeded stops offering
            // the dialog; deselecting sets it back to true.
            if (noticeImage.isSelected()) {
                noticeImage.setSelected(false);
                UserPrefs.setFingerprintPayGuide(true);
            } else {
                noticeImage.setSelected(true);
                UserPrefs.setFingerprintPayGuide(false);

            }
        } else if (R.id.fingerprintGuideOpen == id) {
            FingerprintDialog dialog = new FingerprintDialog(context, 7,
                    new FingerprintDialog.Callback2() {
                        @Override public void success() {
                            showPayPwdDialog();
                        }

                        @Override public void fail(int retryCount) {
                            // A toast appears only when the callback reports a retry count of
                            // exactly 1; other counts are silent.
                            if (1 == retryCount) {
                                ToastUtils2.show("第三方指纹支付开启失败");
                            }
                        }
                    });
            dialog.show();
        }
    }

    /**
     * The password dialog is kept in a field so that the asynchronous success callback can dismiss
     * it.
     */
    private void showPayPwdDialog() {
        payPwdDialog = new EnterPayPwdDialog(getContext(), new EnterPayPwdDialog.PwdCallback() {
            @Override public void onPwdConfirm(final String pwd) {
                AccountApi.checkPaymentPassword(pwd, new Callback() {
                    @Override public void onSuccess(Object response) {
                        try {
                            // The response is parsed as a JSON string. A true "result" stores the
                            // entered password and closes both dialogs, while false leaves them
                            // open for another attempt.
                            JSONObject jsonObject = new JSONObject((String) response);
                            if (jsonObject.getBoolean("result")) {
                                UserPrefs.setFingerprintPayEcard(pwd);
                                ToastUtils2.show("e卡指纹支付开启成功");
                                payPwdDialog.dismiss();
                                dismiss();
                            } else {
                                // optString returns an empty string when remainTimes is absent, so
                                // the toast appears only when the server sent that text.
                                if (!TextUtils.isEmpty(jsonObject.optString("remainTimes"))) {
                                    ToastUtils2.show(jsonObject.getString("remainTimes"));
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is treated as a failure: the user sees a toast and
                            // the exception is reported.
                            ToastUtils2.show("e卡指纹支付开启失败");
                            ErrorReporter.report(e);
                        }
                    }

                    @Override public void onFail(int errorCode, String errorMsg) {
                        ToastUtils2.show("e卡指纹支付开启失败");
                    }
                });
            }

            @Override public void forgetPassword() {
                // Opens the forgotten-password screen while the password dialog stays in place.
                FragmentHostActivity.openFragment(getContext(), TrpayForgotPwdFragment.newInstance());
            }
        });
        payPwdDialog.show();
    }

    /**
     * All three must hold: the device supports fingerprints, no e-card value is stored yet, and
     * the guide flag is still true.
     */
    public static void showIfNeeded(Context context) {
        if (FingerprintUtils.isFingerprintAvailable(context)
                && TextUtils.isEmpty(UserPrefs.getFingerprintPayEcard())
                && UserPrefs.isFingerprintPayGuide()) {
            FingerprintGuideDialog dialog = new FingerprintGuideDialog(context);
            dialog.show();
        }
    }
}
