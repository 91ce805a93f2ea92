/*
 * Password dialog in one of four modes chosen at construction, each with its own title: custody
 * (digits only, at most 6), login, third-party or plain trade password. Cancel and submit both
 * route to onClick. Submit never dismisses the dialog; it hands the text to the PasswordListener,
 * which can close the dialog, clear it with clearPassword, or re-show it with a new title through
 * showWithMessage. Without a listener, cancel only dismisses and a valid submit does nothing.
 */
package com.obveren.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obveren.core.util.ToastUtils2;
import com.obveren.finance.R;

/**
 * 密码输入框：交易密码、存管支付密码（6 位数字）或登录密码
 */
public class TradePasswordDialog extends Dialog implements View.OnClickListener {
    private final TextView titleText;
    private final EditText passwordInput;
    /**
     * Kept for onClick, which checks the exact 6-digit length only in custody mode.
     */
    private final boolean custody;
    private PasswordListener listener;

    public TradePasswordDialog(Context context) {
        this(context, false, false, false);
    }

    /**
     * @param loginPassword 输入登录密码
     */
    public TradePasswordDialog(Context context, boolean loginPassword) {
        this(context, loginPassword, false, false);
    }

    public TradePasswordDialog(Context context, boolean loginPassword, boolean thirdParty) {
        this(context, loginPassword, thirdParty, false);
    }

    /**
     * @param loginPassword 输入登录密码
     * @param thirdParty    第三方（连连）交易密码
     * @param custody       存管支付密码，6 位数字
     */
    public TradePasswordDialog(Context context, boolean loginPassword, boolean thirdParty, boolean custody) {
        super(context, R.style.FinanceDialogTransletTheme);
        this.custody = custody;
        setContentView(LayoutInflater.from(context).inflate(R.layout.finance_dialog_trade_password, null));
        titleText = (TextView) findViewById(R.id.financeTradePwdTitle);
        passwordInput = (EditText) findViewById(R.id.financeTradePwdInput);
        // Custody wins when several flags are true, and only custody limits input to digits and a
        // length of 6.
        if (custody) {
            passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            titleText.setText("请输入存管支付密码");
        } else if (loginPassword) {
            titleText.setText("请输入登录密码");
        } else if (thirdParty) {
            titleText.setText("请输入第三方交易密码");
        } else {
            titleText.setText("请输入交易密码");
        }
        findViewById(R.id.financeTradePwdCancel).setOnClickListener(this);
        findViewById(R.id.financeTradePwdSubmit).setOnClickListener(this);
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty message keeps the current title, such as the mode title set in the
     * constructor.
     */
    public void showWithMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            titleText.setText(message);
        }
        show();
    }

    public void clearPassword() {
        passwordInput.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.financeTradePwdCancel) {
            // With a listener, cancelling, including the dismissal, is left to it.
            if (listener != null) {
                listener.onCancel();
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.financeTradePwdSubmit) {
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils2.show("请输入密码");
            } else if (custody && password.length() != 6) {
                ToastUtils2.show("请输入6位数字支付密码");
            } else if (listener != null) {
                listener.onSubmit(password);
            }
        }
    }

    public interface PasswordListener {
        void onSubmit(String password);

        void onCancel();
    }
}
