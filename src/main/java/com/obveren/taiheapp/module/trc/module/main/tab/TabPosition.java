/*
 * Source-only annotation whose constants name the five bottom tab positions, 0 through 4.
 */
package com.obveren.taiheapp.module.trc.module.main.tab;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 底部 tab 位置
 **/
@Retention(RetentionPolicy.SOURCE)
public @interface TabPosition {
    int TAB_INDEX_0 = 0;
    int TAB_INDEX_1 = 1;
    int TAB_INDEX_2 = 2;
    int TAB_INDEX_3 = 3;
    int TAB_INDEX_4 = 4;
}
