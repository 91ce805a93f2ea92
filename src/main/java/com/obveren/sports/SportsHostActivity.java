/*
 * Shows a given fragment full screen by launching this activity with an intent built by the base
 * host class.
 */
package com.obveren.sports;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obveren.base.common.base.FragmentHostActivity;

/**
 * 计步模块的页面宿主：显示传入的 Fragment（首页、规则、七日记录、历史记录）
 */
public class SportsHostActivity extends FragmentHostActivity {

  public static void start(Context context, Fragment fragment) {
    Intent intent = createIntent(context, fragment);
    // Points the intent from createIntent at this host class.
    intent.setClass(context, SportsHostActivity.class);
    context.startActivity(intent);
  }
}
