/*
 * Shows the order's money breakdown from cartResponse.total in a bottom sheet and ties the commit
 * button to an agreement checkbox. The commit button starts enabled only when isAgree is true, and
 * each checkbox tap re-syncs it and reports the new state. Commit calls the confirm listener and
 * then closes the dialog. Both listeners must be set before their controls are tapped, since
 * handleClick calls them directly.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.base.router.UrlRouter;
import com.obveren.base.utils.MoneyUtils;
import com.obveren.core.util.Logger;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.CartResponse;

public class OrderConfirmDetailsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView commitButton;
    private CheckBox agreementCheckBox;
    private OnConfirmListener confirmListener;
    private OnAgreementChangeListener agreementListener;

    public interface OnAgreementChangeListener {
        void onAgreementChanged(boolean isAgree);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnAgreementChangeListener(OnAgreementChangeListener listener) {
        this.agreementListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }


    /**
     * cartResponse and its total must be non-null, because every amount is read from
     * cartResponse.total while the dialog is built.
     */
    public OrderConfirmDetailsDialog(@NonNull Context context, boolean isAgree, CartResponse cartResponse) {
        super(context, R.style.ShoppingDialogBottomTheme);
        setupViews(context, isAgree, cartResponse);
    }

    private void setupViews(Context context, boolean isAgree, CartResponse cartResponse) {
        this.context = context;
        setContentView(R.layout.shopping_dialog_order_confirm_details);
        TextView productMoneyText = (TextView) findViewById(R.id.order_confirm_details_of_product_money);
        TextView activityMoneyText = (TextView) findViewById(R.id.order_confirm_details_of_activity_money);
        TextView transportMoneyText = (TextView) findViewById(R.id.order_confirm_details_of_transport_money);
        TextView taxMoneyText = (TextView) findViewById(R.id.order_confirm_details_of_tax_money);
        TextView allMoneyText = (TextView) findViewById(R.id.order_confirm_details_of_all_money);
        agreementCheckBox = (CheckBox) findViewById(R.id.order_confirm_details_of_checkbox);
        commitButton = (TextView) findViewById(R.id.order_confirm_details_of_commit);
        productMoneyText.setText("￥" + MoneyUtils.format(cartResponse.total.productMoney));
        // Adds four discount fields parsed from strings. For example, "5", "0", "10" and "0" give
        // 15, shown after "-￥". Each field must be numeric text, because Double.parseDouble throws
        // on null or non-numeric input while the dialog is being built.
        activityMoneyText.setText("-￥" + MoneyUtils.format(Double.parseDouble(cartResponse.total.couponMoney) +
                Double.parseDouble(cartResponse.total.redPacketMoney) +
                Double.parseDouble(cartResponse.total.activityMoney) +
                Double.parseDouble(cartResponse.total.shippingDiscount)));
        transportMoneyText.setText("￥" + MoneyUtils.format(cartResponse.total.transportMoney));
        taxMoneyText.setText("￥" + MoneyUtils.format(cartResponse.total.taxMoney));
        allMoneyText.setText("￥" + MoneyUtils.format(cartResponse.total.totalMoney));

        // The rule link and the checkbox are also wired here, so every control in the dialog goes
        // through onClick.
        findViewById(R.id.order_confirm_details_of_close).setOnClickListener(this);
        findViewById(R.id.order_confirm_details_of_commit).setOnClickListener(this);
        findViewById(R.id.order_confirm_details_of_rule).setOnClickListener(this);
        findViewById(R.id.order_confirm_details_of_checkbox).setOnClickListener(this);

        // This must follow setOnClickListener above, because setting a click listener makes the
        // view clickable again. Running afterwards, setClickable(false) keeps taps on the button
        // from reaching onClick.
        agreementCheckBox.setChecked(isAgree);
        if (isAgree) {
            commitButton.setBackgroundResource(R.drawable.shopping_bg_bill_confirm_next);
            commitButton.setClickable(true);
        } else {
            commitButton.setBackgroundResource(R.drawable.shopping_bg_confirm_of_failure);
            commitButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // In test mode an exception from handleClick propagates; otherwise it is logged and the
        // click is dropped.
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
        if (id == R.id.order_confirm_details_of_close) {
            dismiss();
        } else if (id == R.id.order_confirm_details_of_rule) {
            // Opens the service contract page through the app's router.
            UrlRouter.open(context, "https://m.shop.example/serviceContract");
        } else if (id == R.id.order_confirm_details_of_commit) {
            // The listener runs before dismiss, while the dialog is still showing.
            confirmListener.onConfirm();
            dismiss();
        } else if (id == R.id.order_confirm_details_of_checkbox) {
            // The CheckBox has already toggled itself when onClick runs, so isChecked is the new
            // state. Each branch sets the button's background and clickability to match, then
            // reports that state.
            if (!agreementCheckBox.isChecked()) {
                agreementCheckBox.setChecked(false);
                commitButton.setBackgroundResource(R.drawable.shopping_bg_confirm_of_failure);
                commitButton.setClickable(false);
                agreementListener.onAgreementChanged(false);
            } else {
                agreementCheckBox.setChecked(true);
                commitButton.setBackgroundResource(R.drawable.shopping_bg_bill_confirm_next);
                commitButton.setClickable(true);
                agreementListener.onAgreementChanged(true);
            }
        }
    }
}
