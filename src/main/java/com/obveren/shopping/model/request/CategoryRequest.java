/*
 * Single static wrapper that fetches the brand list from the shared shopping service and returns
 * its Observable unchanged.
 */
package com.obveren.shopping.model.request;

import com.obveren.shopping.model.api.ShoppingApiFactory;
import com.obveren.shopping.model.bean.BrandResponse;

import io.reactivex.Observable;

public class CategoryRequest {

    public static Observable<BrandResponse> loadBrands() {
        return ShoppingApiFactory.service().loadBrands();
    }
}
