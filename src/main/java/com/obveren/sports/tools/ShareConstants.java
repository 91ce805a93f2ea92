package com.obveren.sports.tools;

/**
 * 分享用到的数据
 */
public class ShareConstants {

  /**
   * 本周累计健康豆（首页数据返回时更新）
   */
  public static int totalBeans;
}
