/*
 * Builds a share link on the sports server with steps and beans as query parameters, and hands it
 * with a title and body to the app-wide share helper.
 */
package com.obveren.sports.tools;

import android.app.Activity;

import com.obveren.core.base.AppContext;
import com.obveren.sports.api.SportsApi;

/**
 * 分享今日步数和累计健康豆（经 app 的分享页）
 */
public class ShareHelper {

  public static void share(int steps, int totalBeans) {
    Activity activity = AppContext.getCurrentActivity();
    // With no current activity, the share is dropped silently.
    if (activity == null) {
      return;
    }
    com.obveren.base.router.service.common.ShareHelper.share(activity,
        SportsApi.BASE_URL + "pedometer/share?steps=" + steps + "&beans=" + totalBeans,
        "我今天走了" + steps + "步",
        "累计获得健康豆" + totalBeans + "个，和我一起走路赚健康豆吧");
  }
}
