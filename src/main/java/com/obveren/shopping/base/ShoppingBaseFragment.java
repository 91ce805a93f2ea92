package com.obveren.shopping.base;

import com.obveren.base.common.base.BaseFragment2;

/**
 * 商城页面的基类
 */
public abstract class ShoppingBaseFragment extends BaseFragment2 {
}
