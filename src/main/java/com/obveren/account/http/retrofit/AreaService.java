package com.obveren.account.http.retrofit;

import com.obveren.account.http.model.AreaListModel;

import io.reactivex.w;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AreaService {
    @GET("/user/addr/area")
    w<AreaListModel> getProvinceList(@Query("etag") String eTag);
}
