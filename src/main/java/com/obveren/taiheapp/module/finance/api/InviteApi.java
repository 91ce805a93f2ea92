/*
 * Fetches invite-friend data from the finance service: the invite page itself, the activity
 * description and the rewards the user has earned. Each request body is a JSON object holding only
 * a "method" entry, so the three requests differ by that name alone. The reply is delivered to a
 * callback typed with the matching model.
 */
package com.obveren.taiheapp.module.finance.api;

import com.google.gson.Gson;
import com.obveren.core.http.HttpCallback;
import com.obveren.finance.config.FinanceServiceIds;
import com.obveren.taiheapp.model.InviteModel;
import com.obveren.taiheapp.model.InviteRewardModel;
import com.obveren.taiheapp.model.InviteUserRewardsModel;
import com.obveren.taiheapp.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class InviteApi {

    /**
     * 邀请好友
     */
    public static Call getInviteFriends(HttpCallback<InviteModel> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "inviteFriends");
        // With a single entry the serialized body is just {"method":"inviteFriends"}, and no user
        // identifier is in the body.
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, callback);
    }


    /**
     * 活动说明
     */
    public static Call getRewardsInfo(HttpCallback<InviteRewardModel> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "rewardsInfo");
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, callback);
    }


    /**
     * 我获得的奖励
     */
    public static Call getUserRewards(HttpCallback<InviteUserRewardsModel> callback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Map<String, Object> map = new HashMap<>();
        map.put("method", "userRewards");
        final RequestBody body = RequestBody.create(JSON, new Gson().toJson(map));
        return HttpClient.getInstance().post(FinanceServiceIds.SERVICE_ID, body, callback);
    }
}
