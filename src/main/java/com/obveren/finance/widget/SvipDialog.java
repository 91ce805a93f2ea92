/*
 * Dialog showing a title and a message with a sure button and, only for type 1, a cancel button.
 * Both buttons route to onClick. onClick always dismisses first and then, for the sure button
 * only, calls the listener given to the constructor.
 */
package com.obveren.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obveren.finance.R;

/**
 * SVIP 专属客服提示
 */
public class SvipDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null; the sure button then only dismisses.
     */
    private final OnSureListener sureListener;

    /**
     * @param type 样式，1 为双按钮
     */
    public SvipDialog(int type, Context context, String title, String content, String cancelText, String sureText,
                      OnSureListener listener) {
        super(context, R.style.FinanceDialogTransletTheme);
        this.sureListener = listener;
        setContentView(LayoutInflater.from(context).inflate(R.layout.finance_dialog_svip, null));
        ((TextView) findViewById(R.id.financeSvipTitle)).setText(title);
        ((TextView) findViewById(R.id.financeSvipContent)).setText(content);
        TextView cancel = (TextView) findViewById(R.id.financeSvipCancel);
        cancel.setText(cancelText);
        // Any type other than 1 hides cancel and leaves a single button.
        cancel.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(this);
        TextView sure = (TextView) findViewById(R.id.financeSvipSure);
        sure.setText(sureText);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so the dialog is already closed when the listener runs.
        dismiss();
        if (v.getId() == R.id.financeSvipSure && sureListener != null) {
            sureListener.onSure();
        }
    }

    public interface OnSureListener {
        void onSure();
    }
}
