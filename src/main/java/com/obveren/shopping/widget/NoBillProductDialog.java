/*
 * Shows a dialog listing cart items; each row has an image, a spec line and a title. The title may
 * carry a leading shop-type icon and a colored promotion prefix. The constructor stores the
 * caller's list and builds the views at once, and rows read that list by position when they bind,
 * so a later change by the caller appears only after a rebind. ProductAdapter picks the icon and
 * prefix for each item and passes them to bindTitle, which lays out the spans. The close button is
 * the only view wired for clicks, and it just dismisses.
 */
package com.obveren.shopping.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.core.base.BaseAdapter2;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ValueUtils;
import com.obveren.core.widget.LoadingImageView;
import com.obveren.shopping.R;
import com.obveren.shopping.span.CenteredImageSpan;
import com.obveren.shopping.model.bean.CheckoutInfo;

import java.util.ArrayList;
import java.util.List;

public class NoBillProductDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Holds the caller's list object itself; the initial empty list is replaced in the
     * constructor, so a null argument would fail later in getItemCount.
     */
    private List<CheckoutInfo.CartItem> products = new ArrayList<>();

    public NoBillProductDialog(@NonNull Context context, List<CheckoutInfo.CartItem> products) {
        super(context, R.style.ShoppingDialogCenterTheme);
        this.context = context;
        this.products = products;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.shopping_dialog_order_confirm_of_no_bill_pro);
        findViewById(R.id.order_confirm_of_no_bill_pro_close).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ProductAdapter());
    }

    @Override
    public void onClick(View v) {
        // In test mode an exception from handleClick propagates; otherwise it is only logged, so a
        // failing click leaves the dialog open.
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
        if (id == R.id.order_confirm_of_no_bill_pro_close) {
            this.dismiss();
        }
    }

    /**
     * Builds the title from an optional icon, a prefix (must be non-null, may be empty) and the
     * title. With an icon the text starts with two spaces: the image span covers index 0, index 1
     * stays as a gap, and the prefix sits at 2 to 5. Without an icon the prefix sits at 0 to 3.
     * Both ranges fit the adapter's prefixes, which are two characters plus a space. Example: a
     * 3-char prefix and title "Milk" with an icon give 9 chars, image over [0,1) and color over
     * [2,5).
     */
    private void bindTitle(TextView titleView, int imageId, String prefix, String title) {

        if (imageId != 0) {
            Drawable drawable = context.getResources().getDrawable(imageId);
            // An image span draws inside the drawable's bounds, so they are set to its intrinsic
            // size; with unset bounds the icon would take no space.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            SpannableString span;
            if (!prefix.isEmpty()) {
                span = new SpannableString("  " + prefix + title);
                span.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8888")), 2, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                // An empty prefix adds nothing, so the text is the two spaces plus the title, with
                // only the icon span applied.
                span = new SpannableString("  " + prefix + title);
                span.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            titleView.setText(span);
        } else {
            if (!prefix.isEmpty()) {
                SpannableString span = new SpannableString(prefix + title);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8888")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                titleView.setText(span);
            } else {
                // With no icon and no prefix, plain text is enough and no span is built.
                titleView.setText(title);
            }
        }
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not search the view
     * hierarchy again.
     */
    class ProductViewHolder extends BaseViewHolder {

        private LoadingImageView imageView;
        private TextView titleView, descView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            imageView = (LoadingImageView) findView(R.id.order_confirm_of_no_bill_pro_item_of_img);
            titleView = (TextView) findView(R.id.order_confirm_of_no_bill_pro_item_of_title);
            descView = (TextView) findView(R.id.order_confirm_of_no_bill_pro_item_of_des);
        }
    }

    class ProductAdapter extends BaseAdapter2 {

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.shopping_dialog_order_confirm_of_no_bill_pro_item, parent, false));
        }

        /**
         * Maps the item's type to an icon and its promotion type to a prefix, then sets the title,
         * the spec text and the image.
         */
        @Override
        protected void onBindViewHolderSafe(BaseViewHolder holder, int position) throws Throwable {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            CheckoutInfo.CartItem product = products.get(position);

            int imageId = 0;
            String prefix = "";

            // Types other than the two listed leave imageId at 0, so bindTitle falls back to a
            // text-only title.
            if (ValueUtils.isNotEmpty(product.type)) {
                switch (product.type) {
                    case "Direct":
                        imageId = R.drawable.shopping_trc_shop_direct;
                        break;
                    case "Bonded":
                        imageId = R.drawable.shopping_trc_shop_bonded;
                        break;
                }

                // Promotion types other than the two listed leave the prefix empty, and bindTitle
                // then shows only the icon, if any, and the title.
                if (product.promotion != null && ValueUtils.isNotEmpty(product.promotion.type)) {
                    if (product.promotion.type.equals("flashsale")) {
                        prefix = "特卖 ";
                    } else if (product.promotion.type.equals("directreduction")) {
                        prefix = "直降 ";
                    }
                } else {
                    prefix = "";
                }

                bindTitle(productViewHolder.titleView, imageId, prefix, product.title);
            } else {
                if (product.promotion != null && ValueUtils.isNotEmpty(product.promotion.type)) {
                    if (product.promotion.type.equals("flashsale")) {
                        prefix = "特卖 ";
                    } else if (product.promotion.type.equals("directreduction")) {
                        prefix = "直降 ";
                    }
                    bindTitle(productViewHolder.titleView, 0, prefix, product.title);
                } else {
                    productViewHolder.titleView.setText(product.title);
                }
            }

            productViewHolder.descView.setText(product.specInfo);
            productViewHolder.imageView.load(product.imageDefaultId, true);
        }

        @Override
        public int getItemCount() {
            // One row per cart item, read from the stored list at call time.
            return products.size();
        }
    }
}
