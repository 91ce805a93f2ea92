/*
 * Builds a Retrofit service on the passport base URL and returns an Observable for the game entry
 * info from operation/game/start.
 */
package com.obveren.taiheapp.repository;

import com.obveren.taiheapp.config.api.ApiConfig;
import com.obveren.taiheapp.model.GameStartModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * 游戏入口信息
 */
public class GameRepository {

    interface GameService {
        @GET("operation/game/start")
        Observable<GameStartModel> getGameStart();
    }

    public static Observable<GameStartModel> fetchGameInfo() {
        // A new service object is created on every call; nothing is cached here.
        return HttpClient.createRxService(ApiConfig.PASSPORT_URL, GameService.class).getGameStart();
    }
}
