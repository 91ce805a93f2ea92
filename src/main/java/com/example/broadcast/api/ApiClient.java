/*
 * Exposes the live service's list endpoints as Observables. A Retrofit interface declares the GET
 * calls, and each public method obtains that interface from LiveApi.create and passes the call to
 * LiveApi.unwrap, whose Observable carries the payload type instead of the Result wrapper.
 */
package com.example.broadcast.api;

import com.example.broadcast.model.BannerItem;
import com.example.broadcast.model.LiveRoomPage;
import com.example.broadcast.model.ReplayRoomPage;
import com.synono.bizlive.api.LiveApi;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 直播列表接口（直播服务）
 */
public class ApiClient {

    /**
     * The paths are relative, so the host they resolve against comes from how LiveApi.create
     * builds the service.
     */
    interface ListService {

        @GET("live/banner/list")
        Observable<LiveApi.Result<List<BannerItem>>> fetchBannerList();

        /**
         * pageIndex and pageSize go out as query parameters; for example, fetchLiveList(1, 20)
         * requests live/room/liveList?pageIndex=1&pageSize=20.
         */
        @GET("live/room/liveList")
        Observable<LiveApi.Result<LiveRoomPage>> fetchLiveList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

        @GET("live/room/videoList")
        Observable<LiveApi.Result<ReplayRoomPage>> fetchVideoList(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);
    }

    public static Observable<List<BannerItem>> fetchBannerList() {
        return LiveApi.unwrap(LiveApi.create(ListService.class).fetchBannerList());
    }

    /**
     * 直播中的房间（带讲解商品）
     */
    public static Observable<LiveRoomPage> fetchLiveAndShopList(int pageIndex, int pageSize) {
        return LiveApi.unwrap(LiveApi.create(ListService.class).fetchLiveList(pageIndex, pageSize));
    }

    /**
     * 视频（回放）房间（带商品）
     */
    public static Observable<ReplayRoomPage> fetchVideoAndShopList(int pageIndex, int pageSize) {
        return LiveApi.unwrap(LiveApi.create(ListService.class).fetchVideoList(pageIndex, pageSize));
    }
}
