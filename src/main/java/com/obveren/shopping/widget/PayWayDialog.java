/*
 * Lets the user choose between online and offline payment, reports the choice through
 * PayWayListener as one of two fixed label strings, then closes. The constructor pre-checks the
 * box that matches the current label. It wires each checkbox and its surrounding row view to the
 * same handler, so tapping either one picks the same option. setListener must be called before any
 * option is tapped, because handleClick calls the listener directly. The close view only dismisses
 * and reports nothing.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.core.util.Logger;
import com.obveren.shopping.R;

public class PayWayDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private CheckBox onlineCheckBox, offlineCheckBox;
    private PayWayListener listener;

    public void setListener(PayWayListener listener) {
        this.listener = listener;
    }

    public PayWayDialog(@NonNull Context context, String payWay) {
        super(context, R.style.ShoppingDialogBottomTheme);
        init(context, payWay);
    }

    private void init(Context context, String payWay) {
        this.context = context;
        setContentView(R.layout.shopping_dialog_order_confirm_of_pay_way);

        onlineCheckBox = (CheckBox) findViewById(R.id.order_confirm_of_pay_way_online);
        offlineCheckBox = (CheckBox) findViewById(R.id.order_confirm_of_pay_way_offline);

        // Only the exact online label checks the online box; any other value, including the
        // offline label, checks the offline box. A null payWay throws here.
        if (payWay.equals("线上支付")) {
            onlineCheckBox.setChecked(true);
            offlineCheckBox.setChecked(false);
        } else {
            onlineCheckBox.setChecked(false);
            offlineCheckBox.setChecked(true);
        }

        findViewById(R.id.order_confirm_of_pay_way_online_view).setOnClickListener(this);
        findViewById(R.id.order_confirm_of_pay_way_offline_view).setOnClickListener(this);
        findViewById(R.id.order_confirm_of_pay_way_online).setOnClickListener(this);
        findViewById(R.id.order_confirm_of_pay_way_offline).setOnClickListener(this);

        findViewById(R.id.order_confirm_of_pay_way_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // In test mode an exception from handleClick propagates; otherwise it is logged and the
        // dialog stays as it was.
        if (AppPrefs.isTestMode()) {
            handleClick(v.getId());
        } else {
            try {
                handleClick(v.getId());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private void handleClick(int id) {
        // The choice is reported before dismiss, so the listener runs while the dialog is still
        // showing.
        if (id == R.id.order_confirm_of_pay_way_online || id == R.id.order_confirm_of_pay_way_online_view) {
            listener.onPayWaySelected("线上支付");
            this.dismiss();
        }

        if (id == R.id.order_confirm_of_pay_way_offline || id == R.id.order_confirm_of_pay_way_offline_view) {
            // The click ids are distinct, so at most one of these branches runs per click.
            listener.onPayWaySelected("线下支付");
            this.dismiss();
        }

        if (id == R.id.order_confirm_of_pay_way_close) {
            this.dismiss();
        }
    }

    public interface PayWayListener {
        void onPayWaySelected(String payWay);
    }
}
