/*
 * Requests coupon information through the service router: getCouponInfo wraps the caller's
 * callback in a one-off request whose action is "api_get_coupon" and sends it, so the result
 * reaches the caller only through that callback.
 */
package com.synono.pay.service.shopping;

import android.content.Context;

import com.obveren.base.router.service.ServiceCallback;
import com.obveren.base.router.service.ServiceRouter;
import com.obveren.base.router.service.ServiceRequest;

import java.util.Map;

/**
 * 优惠券接口
 */
public class CouponService {
    /**
     * 获取优惠券信息
     */
    public static void getCouponInfo(final ServiceCallback serviceActionCallback) {
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "api_get_coupon";
            }

            @Override
            public String getTypeAndKey() {
                // No type key, parameters or context are supplied, so the request is identified by
                // its action alone.
                return null;
            }

            @Override
            public Map<String, ?> getParams() {
                return null;
            }

            @Override
            public ServiceCallback getCallback() {
                return serviceActionCallback;
            }

            @Override
            public Context getContext() {
                return null;
            }
        });
    }
}
