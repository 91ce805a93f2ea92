/*
 * Exposes the area list request through one Gson-based service built against the shopping server,
 * forwarding the eTag argument unchanged.
 */
package com.obveren.account.http.retrofit;

import com.obveren.account.config.ServerUrls;
import com.obveren.account.http.model.AreaListModel;

import io.reactivex.Observable;

public class AreaApi {
    public static final AreaService areaService = ServiceFactory.createGsonService(AreaService.class,
            ServerUrls.SHOPPING_SERVER);

    public static Observable<AreaListModel> getProvinceList(String eTag) {
        return areaService.getProvinceList(eTag);
    }
}
