package com.obveren.base.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obveren.base.common.prefs.UserPrefs;

public class CashierUrlBuilder {

    public static String buildCashierUrl(@NonNull String payId, @Nullable String loanPeriods) {

        String res = "trc://pay_by_cashier_desk?appKey=YOUR_APP_KEY&"
                + "appId=YOUR_APP_ID&wechatAppId=YOUR_WECHAT_APP_ID&appPlatformCode=trc"
                + "&payId=" + payId + "&token=" + UserPrefs.getUserToken()
                + "&phone=" + UserPrefs.getLoginAcctName();


        // A null or empty loanPeriods leaves the parameter out of the link entirely.
        if (!TextUtils.isEmpty(loanPeriods)) {
            res += "&loanPeriods=" + loanPeriods;
        }

        return res;
    }
}
