package com.obveren.taiheapp.callback;

/**
 * 选择开户支行的结果
 */
public interface ResultCallback {

    /**
     * @param name 支行名称
     * @param code 省份代码
     * @param area 城市代码
     */
    void onResult(String name, String code, String area);
}
