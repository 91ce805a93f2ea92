/*
 * Dialog that shows a title, a name and an ID number. The constructor inflates the layout and
 * makes the cancel button dismiss the dialog. setContent fills the three texts, and
 * setSubmitListener hands submit clicks to the caller.
 */
package com.obveren.finance.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obveren.finance.R;

/**
 * 开户前确认实名信息
 */
public class ConfirmInfoDialog extends Dialog {

    public ConfirmInfoDialog(Activity activity) {
        super(activity, R.style.FinanceDialogTransletTheme);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.finance_dialog_confirm_info, null));
        findViewById(R.id.financeConfirmInfoCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The views exist from the constructor on, so this works before or after show().
     */
    public void setContent(String title, String name, String idNo) {
        ((TextView) findViewById(R.id.financeConfirmInfoTitle)).setText(title);
        ((TextView) findViewById(R.id.financeConfirmInfoName)).setText(name);
        ((TextView) findViewById(R.id.financeConfirmInfoIdNo)).setText(idNo);
    }

    /**
     * The submit click does not dismiss the dialog; the given listener decides that.
     */
    public void setSubmitListener(View.OnClickListener listener) {
        findViewById(R.id.financeConfirmInfoSubmit).setOnClickListener(listener);
    }
}
