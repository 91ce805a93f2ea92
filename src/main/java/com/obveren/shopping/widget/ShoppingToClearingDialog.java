/*
 * Bottom dialog offering to settle the normal and cross-border parts of the bag separately. It
 * shows each part's item count and its price through PriceFormatter, e.g. 12.5 shows as "¥12.50".
 * A tap on either settle button opens that part's confirmation URL through UrlRouter. Every click,
 * including close, dismisses the dialog.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.router.UrlRouter;
import com.obveren.shopping.R;
import com.obveren.shopping.util.PriceFormatter;

/**
 * 购物袋中同时选了普通商品和跨境商品时，需分开结算：选择先结算哪一部分
 */
public class ShoppingToClearingDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for use after a click, because UrlRouter opens the chosen URL with this context.
     */
    private final Context context;
    private final String normalUrl;
    private final String crossUrl;

    /**
     * @param normalUrl 结算普通商品的订单确认页
     * @param crossUrl  结算跨境商品的订单确认页
     */
    public ShoppingToClearingDialog(@NonNull Context context, int crossCount, int normalCount,
                                    double crossPrice, double normalPrice, String normalUrl, String crossUrl) {
        super(context, R.style.ShoppingDialogBottomTheme);
        this.context = context;
        this.normalUrl = normalUrl;
        this.crossUrl = crossUrl;
        setContentView(R.layout.shopping_dialog_to_clearing);

        ((TextView) findViewById(R.id.to_clearing_normal_count)).setText("共" + normalCount + "件");
        ((TextView) findViewById(R.id.to_clearing_normal_price)).setText("¥" + PriceFormatter.format(normalPrice));
        ((TextView) findViewById(R.id.to_clearing_cross_count)).setText("共" + crossCount + "件");
        ((TextView) findViewById(R.id.to_clearing_cross_price)).setText("¥" + PriceFormatter.format(crossPrice));

        findViewById(R.id.to_clearing_normal_btn).setOnClickListener(this);
        findViewById(R.id.to_clearing_cross_btn).setOnClickListener(this);
        findViewById(R.id.to_clearing_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.to_clearing_normal_btn) {
            UrlRouter.open(context, normalUrl);
        } else if (id == R.id.to_clearing_cross_btn) {
            UrlRouter.open(context, crossUrl);
        }
        // Dismissal runs after routing for both settle buttons, and on its own for the close view.
        dismiss();
    }
}
