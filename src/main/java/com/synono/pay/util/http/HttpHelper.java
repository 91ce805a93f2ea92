/*
 * Sends OkHttp requests through one shared client and delivers each outcome to a Callback on the
 * Android main thread. A static initializer builds the client once with 15-second timeouts, a
 * host-keyed in-memory cookie jar that also injects the user token and the loan token, and logging
 * and header interceptors. execute enqueues a request and decodes a successful body into the
 * callback's type argument with Gson, or passes it raw for String. It maps transport errors,
 * cancellations and error bodies to onFail codes. The loan token is shared through the static
 * PayInfo.loanToken field, written from response cookies or the WebView cookie store and read on
 * every request.
 */
package com.synono.pay.util.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.synono.pay.common.PayInfo;
import com.synono.pay.common.config.Actions;
import com.synono.pay.common.config.TrpayServerConfig;
import com.synono.pay.common.config.UserConfig;
import com.synono.pay.module.cardbag.model.LoginResponseModel;
import com.synono.pay.module.installment.api.UserInfoApi;
import com.obveren.base.common.prefs.AppPrefs;
import com.obveren.core.base.AppContext;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.ToastUtils2;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpHelper {


    /**
     * Set when the main-thread Handler cannot be created; then no logging interceptor is added and
     * execute returns calls without enqueuing them, so no callback ever fires.
     */
    private static boolean mockApiTest = false;
    private static OkHttpClient sOkHttpClient;
    /**
     * Main-looper Handler that both post helpers use to run callback methods on the UI thread.
     */
    private static Handler handler;

    static {
        // A RuntimeException here switches to mock mode instead of failing class initialization.
        try {
            handler = new Handler(Looper.getMainLooper());
        } catch (RuntimeException e) {
            mockApiTest = true;
        }
        // 初始化OkHttpClient
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each time out after 15 seconds; a timeout reaches execute as an
        // IOException in onFailure.
        builder
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {

                    // Cookies per host name, held only in memory; each response replaces the whole
                    // list for its host rather than merging with it.
                    Map<String, List<Cookie>> cookieMap = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Any loanToken cookie in a response overwrites the shared
                        // PayInfo.loanToken, which loadForRequest then sends to every host.
                        for (Cookie c : cookies) {
                            if ("loanToken".equals(c.name())) {
                                PayInfo.loanToken = c.value();
                            }
                        }
                        cookieMap.put(url.host(), cookies);
                    }

                    // Seeds PayInfo.loanToken from the WebView cookie store for the
                    // installment-purchase host, only while it is still null; any failure is
                    // reported and leaves it null.
                    private void initPayInfoLoadToken() {
                        try {
                            if (PayInfo.loanToken == null) {
                                CookieManager instance = CookieManager.getInstance();
                                String cookie = instance.getCookie(Uri.parse(TrpayServerConfig.INSTALLMENT_PURCHASE).getHost());
                                if (cookie != null) {
                                    HashMap<String, String> cookies = parseCookie(cookie);
                                    String token = cookies.get("loanToken");
                                    if (token != null) {
                                        PayInfo.loanToken = token;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }

                    // Splits a Cookie header string into trimmed name/value pairs, for example
                    // "a=1; loanToken=xyz" gives a to 1 and loanToken to xyz; the split limit of 2
                    // keeps later '=' signs in the value, so "k=a=b" gives k to "a=b".
                    private HashMap<String, String> parseCookie(String cookie) {
                        String[] split = cookie.split(";");
                        HashMap<String, String> map = new HashMap<>(split.length);
                        for (String c : split) {
                            String[] kv = c.split("=", 2);
                            map.put(kv[0].trim(), kv[1].trim());
                        }
                        return map;
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Runs before each request so a loan token set in the WebView is picked up
                        // before the cookie list is built.
                        initPayInfoLoadToken();
                        List<Cookie> cookies = cookieMap.get(url.host());
                        // Copies the stored cookies into a fresh list so the token edits below
                        // never alter cookieMap.
                        List<Cookie> result = new ArrayList<>(1);
                        if (cookies != null) {
                            result.addAll(cookies);
                        }

                        // The current user token replaces any stored cookie named token whose
                        // value differs; if none exists, remove(null) finds nothing and the new
                        // cookie is simply added.
                        String token = UserConfig.getToken();
                        if (!TextUtils.isEmpty(token)) {
                            Cookie tokenCookie = null;
                            for (Cookie c : result) {
                                if ("token".equals(c.name())) {
                                    tokenCookie = c;
                                    break;
                                }
                            }
                            if (tokenCookie == null || !token.equals(tokenCookie.value())) {
                                result.remove(tokenCookie);
                                result.add(new Cookie.Builder().domain(url.host()).name("token").value(token).build());
                            }
                        }
                        // Once known, the loan token is appended on every request to any host.
                        if (PayInfo.loanToken != null) {
                            result.add(new Cookie.Builder().domain(url.host()).name("loanToken").value(PayInfo.loanToken).build());
                        }
                        return result;
                    }
                });
        // LogInterceptor is only added outside mock mode; HeaderConfigInterceptor is added in both
        // cases, after it.
        if (!mockApiTest) {
            builder.addInterceptor(new LogInterceptor());
        }
        builder.addInterceptor(new HeaderConfigInterceptor());
        sOkHttpClient = builder.build();
    }

    /**
     * Runs onSuccess on the main thread; an exception thrown by the callback is reported rather
     * than crashing the looper.
     */
    private static void postSuccessToMainThread(final Callback callback, final Object result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(result);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }

    /**
     * Main-thread counterpart for onFail, with the same reporting of exceptions thrown by the
     * callback.
     */
    private static void postFailToMainThread(final Callback callback, final int code, final String desc) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onFail(code, desc);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }

    /**
     * Enqueues the request and returns the Call at once so the caller can cancel it; a cancelled
     * call reaches onFail with ERROR_CODE_CANCEL and an empty description. The callback's first
     * directly implemented interface must be Callback with a concrete type argument, such as an
     * anonymous new Callback<Model>() {...}, because the response type is read from it by
     * reflection.
     */
    public static <T> Call execute(final Request request, final Callback<T> callback) {
        Call call = sOkHttpClient.newCall(request);
        if (!mockApiTest) {
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call okCall, IOException e) {
                    // if error print the getStackTraceString to a file
                    if (AppPrefs.isTestMode()) {
                        String log = "error" + Log.getStackTraceString(e) + " request:" + request.url().toString();
                        Logger.writeToFile(log, "HttpError.txt", AppContext.get());
                        ToastUtils2.show("code:error" + " request:" + request.url().toString());
                    }
                    // Cancellation is told apart from a connection error by checking the call
                    // itself, since both arrive as an IOException.
                    if (okCall.isCanceled()) {
                        postFailToMainThread(callback, HttpConst.ERROR_CODE_CANCEL, "");
                    } else {
                        postFailToMainThread(callback, HttpConst.ERROR_CODE_CONNECTION, "网络异常");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any status other than 200 is logged in test mode, including other 2xx codes
                    // that still count as success below.
                    if (AppPrefs.isTestMode() && response.code() != 200) {
                        ToastUtils2.show("code:" + response.code() + " request:" + request.url().toString());
                        String log = "code:" + response.code() + " request:" + request.url().toString();
                        Logger.writeToFile(log, "HttpError.txt", AppContext.get());
                    }
                    try {
                        // 2xx statuses are decoded; every other status is treated as an error
                        // whose body must carry an error object.
                        if (response.isSuccessful()) {
                            String s = "";
                            try {
                                s = response.body().string();
                            } catch (IOException e) {
                                // A body that fails while being read counts as a connection
                                // failure, not a server error.
                                postFailToMainThread(callback, HttpConst.ERROR_CODE_CONNECTION, "网络异常");
                                return;
                            }
                            // Reads T from the callback's generic interface, for example Model
                            // from new Callback<Model>() {...}; a class implementing raw Callback
                            // makes this cast fail, which lands in the catch below as
                            // ERROR_CODE_UNKNOWN.
                            Type argument = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                            Object result = null;
                            // A String type argument receives the raw body text; any other type is
                            // parsed as JSON, so a malformed body also ends in the catch below.
                            if (argument == String.class) {
                                result = s;
                            } else {
                                result = new Gson().fromJson(s, argument);
                            }
                            postSuccessToMainThread(callback, result);
                        } else {
                            // A 401 posts Actions.EXIT on the EventBus and still goes on to parse
                            // the error body and call onFail.
                            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                Logger.error("令牌失效");
                                EventBus.getInstance().post(Actions.EXIT);
                            }
                            // Error bodies are expected as
                            // {"error":{"code":int,"description":string}}; a missing field or
                            // non-JSON body throws and is reported as ERROR_CODE_UNKNOWN.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            jsonObject = jsonObject.getJSONObject("error");
                            int code = jsonObject.getInt("code");
                            String description = jsonObject.getString("description");
                            // A 403 with ERROR_CODE_TOKEN_EXCHANGE_TIME_OUT starts a background
                            // re-login and replaces the server's description with the busy
                            // message; the failed request itself is not repeated.
                            if (response.code() == HttpURLConnection.HTTP_FORBIDDEN
                                    && code == HttpConst.ERROR_CODE_TOKEN_EXCHANGE_TIME_OUT) {
                                //令牌兑换超时，自动重新登录一次
                                exchangeToken();
                                description = "服务器忙，请稍后重试";
                            }
                            // The server's own code, not the HTTP status, is what onFail receives.
                            postFailToMainThread(callback, ErrorCodeConverter.convert(code), description);
                        }
                    } catch (Exception e) {
                        // Parsing, reflection and JSON failures all collapse into
                        // ERROR_CODE_UNKNOWN with the busy message.
                        Logger.error(e);
                        postFailToMainThread(callback, HttpConst.ERROR_CODE_UNKNOWN, "服务器忙，请稍后重试");
                    } catch (Error e) {
                        // Errors are caught too, so that even these still reach the callback
                        // instead of leaving it waiting.
                        Logger.error(e);
                        postFailToMainThread(callback, HttpConst.ERROR_CODE_UNKNOWN, "服务器忙，请稍后重试");
                    }
                }
            });
        }
        // In mock mode the Call is returned without ever being enqueued.
        return call;
    }

    /**
     * Logs in again with the phone number and source stored in PayInfo; both callbacks are empty,
     * so the outcome is neither waited on nor reported.
     */
    private static void exchangeToken() {
        UserInfoApi.login(PayInfo.phoneNo, PayInfo.from, null, new Callback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel model) {

            }

            @Override
            public void onFail(int code, String desc) {

            }
        });
    }

    /**
     * Exposes the shared client, so other callers get the same cookie jar, interceptors and
     * timeouts.
     */
    public static OkHttpClient getHttpClient() {
        return sOkHttpClient;
    }
}
