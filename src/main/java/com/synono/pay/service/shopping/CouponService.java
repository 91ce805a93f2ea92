package com.synono.pay.service.shopping;

import android.content.Context;

import com.obveren.base.router.dispatch.Callback2;
import com.obveren.base.router.dispatch.ActionRouter;
import com.obveren.base.router.dispatch.ServiceRequest;

import java.util.Map;

/**
 * 优惠券接口
 */
public class CouponService {
    /**
     * 获取优惠券信息
     */
    public static void getCouponInfo(final Callback2 serviceActionCallback) {
        ActionRouter.dispatch(new ServiceRequest() {
            @Override
            public String getAction() {
                return "api_get_coupon";
            }

            @Override
            public String getTypeAndKey() {
                return null;
            }

            @Override
            public Map<String, ?> getParams() {
                return null;
            }

            @Override
            public Callback2 getCallback() {
                return serviceActionCallback;
            }

            @Override
            public Context getContext() {
                return null;
            }
        });
    }
}
