/*
 * Sends ServiceRouter requests, one static method per destination, each naming a fixed action
 * string. Every request is an anonymous ServiceRequest that returns the action, a type-and-key
 * descriptor or null, a parameter map or null, no callback, and the caller's context. The
 * descriptor lists each parameter key as "s:" plus the key, joined by "_", in the same order the
 * keys are put into the map. Methods without parameters return null for both the descriptor and
 * the map.
 */
package com.obveren.base.tmp;

import android.content.Context;

import com.obveren.base.router.service.ServiceCallback;
import com.obveren.base.router.service.ServiceRequest;
import com.obveren.base.router.service.ServiceRouter;
import com.obveren.base.tmp.model.CouponUsableListModel;
import com.obveren.base.tmp.model.TenderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityNavigator {

    /**
     * Sends "toAccountDetail" with no parameters.
     */
    public static void openAccountDetail(final Context context) {
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toAccountDetail";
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
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * Sends "toInvestDetail" with three string values under the keys listed in the descriptor.
     * Null arguments are kept as null values, since HashMap accepts them.
     */
    public static void openInvestDetail(final Context context, String itemId, String itemType, String loanInfoTypeOrEarningId) {
        // Final so the anonymous request can capture it; getParams() returns this same map
        // instance. The capacity hint of 1 only affects resizing, and all entries are kept.
        final HashMap<String, Object> params = new HashMap<>(1);
        params.put("itemId", itemId);
        params.put("itemType", itemType);
        params.put("loanInfoTypeOrEarningId", loanInfoTypeOrEarningId);
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toInvestDetail";
            }

            @Override
            public String getTypeAndKey() {
                // Lists the same three keys as the puts above, in the same order; adding a
                // parameter means changing both places.
                return "s:itemId_s:itemType_s:loanInfoTypeOrEarningId";
            }

            @Override
            public Map<String, ?> getParams() {
                return params;
            }

            @Override
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * Sends "toNewNotice" with no parameters.
     */
    public static void openNewNotice(final Context context) {
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toNewNotice";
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
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * 打开投标支付确认页。
     */
    public static void openPayConfirm(final Context context,
                                      TenderModel tenderModel,
                                      ArrayList<CouponUsableListModel> listModel,
                                      boolean isConponLoadingFailed) {
        // Puts the TenderModel, the coupon list and the boolean flag, which is autoboxed to
        // Boolean; the key is spelled exactly as the parameter name.
        final HashMap<String, Object> params = new HashMap<>(1);
        params.put("model", tenderModel);
        params.put("listModel", listModel);
        params.put("isConponLoadingFailed", isConponLoadingFailed);
        // Uses the same "toPayConfirm" action as the six-argument overload; the two requests
        // differ only in the itemType and loanInfoType entries.
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toPayConfirm";
            }

            @Override
            public String getTypeAndKey() {
                return "s:model_s:listModel_s:isConponLoadingFailed";
            }

            @Override
            public Map<String, ?> getParams() {
                return params;
            }

            @Override
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * Five keys go into the map and the descriptor in this order: model, itemType, loanInfoType,
     * listModel, isConponLoadingFailed.
     */
    public static void openPayConfirm(final Context context,
                                      TenderModel tenderModel,
                                      String itemType,
                                      String loanInfoType,
                                      ArrayList<CouponUsableListModel> listModel,
                                      boolean isConponLoadingFailed) {
        final HashMap<String, Object> params = new HashMap<>(1);
        params.put("model", tenderModel);
        params.put("itemType", itemType);
        params.put("loanInfoType", loanInfoType);
        params.put("listModel", listModel);
        params.put("isConponLoadingFailed", isConponLoadingFailed);
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toPayConfirm";
            }

            @Override
            public String getTypeAndKey() {
                return "s:model_s:itemType_s:loanInfoType_s:listModel_s:isConponLoadingFailed";
            }

            @Override
            public Map<String, ?> getParams() {
                return params;
            }

            @Override
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * Sends "toSetPaypwd" with no parameters.
     */
    public static void openSetPaypwd(final Context context) {
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toSetPaypwd";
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
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * 打开手势密码页.
     */
    public static void openGesturePwd(final Context context, int type) {
        // The int type is autoboxed to Integer under the key "type", matching the single
        // descriptor entry "s:type".
        final HashMap<String, Object> params = new HashMap<>(1);
        params.put("type", type);
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toGesturePwd";
            }

            @Override
            public String getTypeAndKey() {
                return "s:type";
            }

            @Override
            public Map<String, ?> getParams() {
                return params;
            }

            @Override
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * 打开指纹密码页.
     */
    public static void openFingerPrintPage(final Context context) {
        // Sends "toFingerPrintPage" with no parameters.
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toFingerPrintPage";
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
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * Sends "toMyCode" with no parameters.
     */
    public static void openMyCode(final Context context) {
        ServiceRouter.send(new ServiceRequest() {
            @Override
            public String getAction() {
                return "toMyCode";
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
            public ServiceCallback getCallback() {
                return null;
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }
}
