/*
 * Fetches the goods list for a live room's shop cart and passes it to the view. loadShopCartGoods
 * calls LiveApi.getRoomProds2 on the IO scheduler and handles the result on the Android main
 * thread, where a non-null model goes to mView.showShopCartGoods. On a server error, a long toast
 * shows the error's display message and the view's loading indicator is hidden. unsubscribe calls
 * the base presenter's ClearObserver, and subscribe does nothing.
 */
package com.synono.bizlive.video;

import android.support.annotation.NonNull;

import com.cactus.ctbaselibrary.base.ComPresenter;
import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.cactus.ctbaselibrary.http.observer.ServerApiObserve;
import com.cactus.ctbaselibrary.utils.ToastUtils;
import com.synono.bizlive.api.LiveApi;
import com.synono.bizlive.model.ShopCartGoodsInfoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShopCartPresenter extends ComPresenter<ShopCartContract.View2> implements ShopCartContract.Presenter {

    public ShopCartPresenter(@NonNull ShopCartContract.View2 view) {
        super(view);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        ClearObserver();
    }

    @Override
    public void loadShopCartGoods(@NonNull String roomId, int screenType) {
        LiveApi.getRoomProds2(roomId, screenType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerApiObserve(compositeApiObserver) {
                    @Override
                    public void onNext1(@NonNull Object obj) {
                        // The observer receives a plain Object, so this cast assumes getRoomProds2
                        // emits a ShopCartGoodsInfoModel; any other type throws ClassCastException
                        // here.
                        ShopCartGoodsInfoModel model = (ShopCartGoodsInfoModel)obj;
                        handleModel(model);
                    }

                    @Override
                    public void onError1(@NonNull ServerApiException e) {
                        ToastUtils.showLong(e.getDisplayMessage());
                        mView.hideLoading();
                    }

                    @Override
                    public void onComplete1() {

                    }
                });
    }

    private void handleModel(@NonNull ShopCartGoodsInfoModel model) {
        if(model != null){
            mView.showShopCartGoods(model);
        }
    }
}
