/*
 * Static wrappers over the account server's Retrofit service. One AccountService is built when the
 * class loads and is shared by most calls; each wrapper enqueues an asynchronous request and hands
 * the result to the caller's callback. Every profile edit goes through updateUserProfile with a
 * map that holds just the field being changed. uploadAvatar chains three requests: it fetches an
 * upload token, uploads the file to Qiniu storage, then saves the resulting URL as the avatar.
 */
package com.obveren.taiheapp.module.account.api;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.obveren.account.config.ServerUrls;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.shopping.model.bean.LoginResult;
import com.obveren.shopping.model.bean.UploadToken;
import com.obveren.shopping.model.bean.UserInfo2;
import com.obveren.taiheapp.model.AccountBindPlatformListModel;
import com.obveren.taiheapp.model.InviteCodeModel;
import com.obveren.taiheapp.module.account.api.service.AccountService;
import com.obveren.taiheapp.utils.http.HttpClient;
import com.obveren.taiheapp.utils.http.HttpResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountApi2 {
    /**
     * Created in the static block against ACCOUNT_BASE_URL, so it exists before any method runs.
     */
    public static final AccountService api;

    static {
        api = HttpClient.createService(ServerUrls.ACCOUNT_BASE_URL, AccountService.class);
    }

    public static void tryLogin(String code, final HttpResultCallback<LoginResult> callback) {
        api.tryLogin(code, true).enqueue(callback);
    }

    public static void logout() {
        // The outcome of logout is only printed; no callback reaches the caller.
        api.logout("logout").enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                System.out.println(">>>");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                System.out.println("<<<");
            }
        });
    }

    public static void updateNickName(String nickName, final HttpResultCallback<Void> callback) {
        // Only the given key is sent, so each call changes one field; keys go out exactly as
        // written, such as motte for the motto.
        Map<String,String> param = new HashMap<>(4);
        param.put("nickName",nickName);
        api.updateUserProfile(param).enqueue(callback);
    }

    public static void updateSex(String sex, final HttpResultCallback<Void> callback) {
        Map<String,String> param = new HashMap<>(4);
        param.put("sex",sex);
        api.updateUserProfile(param).enqueue(callback);
    }

    public static void updateBirthday(String birthday, final HttpResultCallback<Void> callback) {
        Map<String,String> param = new HashMap<>(4);
        param.put("birthDay",birthday);
        api.updateUserProfile(param).enqueue(callback);
    }

    public static void updateMotto(String motto, final HttpResultCallback<Void> callback) {
        Map<String,String> param = new HashMap<>(4);
        param.put("motte",motto);
        api.updateUserProfile(param).enqueue(callback);
    }

    public static void uploadAvatar(final File file, final HttpResultCallback<Void> callback) {
        QiniuTokenApi.getQiniuToken(new HttpResultCallback<UploadToken>() {
            @Override
            public void onSuccess(final UploadToken data) {
                UploadManager uploadManager = new UploadManager();
                // The upload passes a null key, and the stored key is then read from the response
                // JSON.
                uploadManager.put(file, null, data.uptoken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            String avatarUrl = null;
                            try {
                                Map<String,String> param = new HashMap<>(4);
                                // The avatar URL is the token's prefix, a slash and the stored
                                // key: prefix "p" with key "k" gives "p/k".
                                avatarUrl = data.prefix + "/" +res.getString("key");
                                param.put("avatar",avatarUrl);
                                api.updateUserProfile(param).enqueue(callback);
                            } catch (JSONException e) {
                                ErrorReporter.report(e);
                                // A response without a key string is reported and passed on as an
                                // unknown error, so the caller still gets a result.
                                callback.onFailure(ServerResultCode.UNKNOWN_ERROR, "七牛服务器返回参数出错");
                            }
                        } else {
                            // Upload failures carry Qiniu's error text.
                            callback.onFailure(ServerResultCode.UNKNOWN_ERROR, info.error);
                        }
                    }
                }, null);
            }

            @Override
            public void onFailure(ServerResultCode code, String errMsg) {
                // Token failures pass through unchanged, and no upload is attempted.
                callback.onFailure(code,errMsg);
            }
        });

    }

    public static void getUserProfile(final HttpResultCallback<UserInfo2> callback) {
        api.getUserProfile().enqueue(callback);
    }

    public static void getThirdPlatformList(final HttpResultCallback<AccountBindPlatformListModel> callback) {
        api.getThirdPlatformList().enqueue(callback);
    }

    public static void unbindThirdPlatform(String platform, final HttpResultCallback<Void> callback) {
        api.unBindThirdPlatform(platform).enqueue(callback);
    }

    public static void getInviteCode2(String userId, final HttpResultCallback<InviteCodeModel> callback) {
        // Unlike the shared service, this builds a fresh service against ACCOUNT_SERVER on each
        // call.
        HttpClient.createService(ServerUrls.ACCOUNT_SERVER, AccountService.class)
                .getInviteCode(userId).enqueue(callback);
    }


    /**
     * The scan-code calls take a plain Retrofit Callback with a raw Map body instead of
     * HttpResultCallback.
     */
    public static void checkScanCode(String scanCode, final Callback<Map> callback){
        api.checkScanCodeInfo(scanCode).enqueue(callback);
    }

    public static void submitScanCode(String scanCode, final Callback<Map> callback){
        api.submitScanCodeInfo(scanCode).enqueue(callback);
    }
    public static void cancelScanCode(String scanCode, final Callback<Map> callback){
        api.cancelScanCodeInfo(scanCode).enqueue(callback);
    }
}
