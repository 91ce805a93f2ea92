/*
 * Retrofit interface for the area list, with the etag sent as a query parameter.
 */
package com.obveren.account.http.retrofit;

import com.obveren.account.http.model.AreaListModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AreaService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL.
     */
    @GET("/user/addr/area")
    Observable<AreaListModel> getProvinceList(@Query("etag") String eTag);
}
