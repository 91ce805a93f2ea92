/*
 * Shows one GoodsItem2 as a large product card: an image in a fixed-ratio frame, title, origin
 * line, prices, country icon, label, sold-out overlay and favourite state. Clicks on the favourite
 * button, the share button and the item frame all reach onClick, which dispatches by view id to
 * toggleFavor, share or openFrame. All three act on the bean from the last bind and on the
 * Activity given to the constructor. toggleFavor sends a collect request through HttpManager and
 * changes the bean and the button only on success.
 */
package com.obveren.shopping.component.channel.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.common.prefs.UserPrefs;
import com.obveren.base.router.service.login.LoginNavigator;
import com.obveren.base.router.service.common.ShareHelper;
import com.obveren.base.router.UrlRouter;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.HttpManager;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ToastUtils2;
import com.obveren.core.util.image.ImageLoader2;
import com.obveren.core.widget.img.ImgView;
import com.obveren.core.widget.ratiosupport.FixRatioFrameLayout;
import com.obveren.shopping.R;
import com.obveren.shopping.model.bean.GoodsItem2;
import com.obveren.shopping.model.request.HomeApi;

public class ProductInfoHolder extends ChannelHolder {
    private ImgView fixRatioImageView, labelView;
    private TextView titleView, descView, priceView, originPriceView;
    private ImageView favorView, iconView, soldOutView;
    private View subInfosView;
    private FixRatioFrameLayout frameLayout;
    private Activity activity;
    private GoodsItem2 bean;

    public ProductInfoHolder(Activity activity, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_type_one, parent, false));
        fixRatioImageView = findView(R.id.fixRatioImageView);
        labelView = findView(R.id.iv_label);
        frameLayout = findView(R.id.fixRatioFrameLayout);
        titleView = findView(R.id.tv_title);
        iconView = findView(R.id.iv_icon);
        descView = findView(R.id.tv_des);
        priceView = findView(R.id.tv_price);
        favorView = findView(R.id.btn_favor);
        originPriceView = findView(R.id.tv_origin_price);
        soldOutView = findView(R.id.iv_sold_out);
        subInfosView = findView(R.id.sub_infos);
        // Registers this holder for the three ids that onClick dispatches on.
        setClickListener(this, R.id.btn_favor, R.id.btn_share, R.id.item_frame);
        originPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.activity = activity;
    }


    @Override
    public void bind(GoodsItem2 bean) {
        if (bean.equals(this.bean)) {
            return;
        }

        // Computed before bean is replaced, since it compares the old ratio with the new one; it
        // is true on the first bind.
        boolean ratioChanged = this.bean == null || this.bean.ratio != bean.ratio;

        this.bean = bean;
        titleView.setText(this.bean.title);
        // The origin row is hidden only when country and repository are both null.
        if (bean.repository == null && bean.country == null) {
            subInfosView.setVisibility(View.GONE);
        } else {
            subInfosView.setVisibility(View.VISIBLE);
            String country = bean.country == null ? "" : bean.country;
            // Examples: country "X" with repository null gives "X "; country null with repository
            // "Y" gives " Y"; both present give "X Y".
            String origin = country + (bean.repository == null ? " " : (" " + bean.repository));
            descView.setText(origin);
        }
        priceView.setText(this.bean.price);
        originPriceView.setText(this.bean.originPrice);
        // Shown as selected only for a logged-in user whose item is collected.
        favorView.setSelected(UserPrefs.isUserLoggedIn() && this.bean.collected);
        iconView.setVisibility(TextUtils.isEmpty(this.bean.countryLogo) ? View.GONE : View.VISIBLE);

        // Loads even when countryLogo is empty; the visibility set just above hides the icon in
        // that case.
        ImageLoader2.load(this.bean.countryLogo, iconView);

        if (this.bean.h5Pic == null || this.bean.h5Pic.isEmpty()) {
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.loadImageIfChanged(this.bean.h5Pic, true);
        }

        // Forces a reload when the ratio changed or the image view has no size yet.
        fixRatioImageView.loadImageIfChanged(this.bean.imageSrc, ratioChanged || fixRatioImageView.getWidth() * fixRatioImageView.getHeight() == 0);

        // The frame ratio is the inverse of the item ratio; for example ratio 2 gives 0.5.
        frameLayout.setRatio(true, 1f / this.bean.ratio);
        soldOutView.setVisibility(this.bean.soldOut ? View.VISIBLE : View.INVISIBLE);
    }

    private void toggleFavor() {
        // A logged-out user is sent to login and no request is made.
        if (!UserPrefs.isUserLoggedIn()) {
            LoginNavigator.toLogin((Context) activity);
            return;
        }

        // Requests the opposite of the current button state; a selected button sends false.
        HttpManager.request(HomeApi.collect(bean.itemId, !favorView.isSelected()), new HttpCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse data) {
                // The new state comes from the button's selection when the response arrives, not
                // from the value that was sent.
                bean.collected = !favorView.isSelected();
                favorView.setSelected(bean.collected);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // On failure only the server message is shown; the bean and the button stay
                // unchanged.
                ToastUtils2.show(msg);
            }
        });
    }

    private void share() {
        ShareHelper.share(activity, bean.shareUrl);
    }

    private void openFrame() {
        UrlRouter.open(activity, bean.link);
    }


    @Override
    public void onClick(View view) {
        // Ids other than the three registered ones do nothing.
        int id = view.getId();
        if (id == R.id.btn_favor) {
            toggleFavor();
        } else if (id == R.id.btn_share) {
            share();
        } else if (id == R.id.item_frame) {
            openFrame();
        }
    }



}
