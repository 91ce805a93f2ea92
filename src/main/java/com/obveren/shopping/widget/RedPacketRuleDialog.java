/*
 * Bottom dialog that shows the given red-packet rule as plain String text, so any markup in it
 * appears literally, and closes when its close view is tapped.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.obveren.shopping.R;

/**
 * 红包使用规则
 */
public class RedPacketRuleDialog extends Dialog {

    public RedPacketRuleDialog(@NonNull Context context, String rule) {
        super(context, R.style.ShoppingDialogBottomTheme);
        setContentView(R.layout.shopping_dialog_red_packet_rule);
        ((TextView) findViewById(R.id.red_packet_rule_text)).setText(rule);
        findViewById(R.id.red_packet_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
