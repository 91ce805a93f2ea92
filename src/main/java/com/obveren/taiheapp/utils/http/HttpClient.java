/*
 * Wraps OkHttp for the app's JSON APIs. get, post, put and delete check connectivity, build an
 * OkHttp call and enqueue it. The response body is parsed from one of two envelope formats into a
 * code, a message and typed data. Every outcome is posted to the main thread through one shared
 * Handler, and failures go through CallbackRunnables, so NEED_LOGIN also clears login state.
 * requestAll runs several calls in sequence on a worker thread. Two lazily created singletons
 * differ only in timeouts.
 */
package com.obveren.taiheapp.utils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.core.base.AppContext;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.util.ErrorReporter;
import com.obveren.core.util.Logger;
import com.obveren.core.util.NetworkUtils2;
import com.obveren.core.util.SafeHandler;
import com.obveren.core.util.SafeRunnable;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    /**
     * Shared by both singletons: it holds the client built by whichever instance was created last,
     * so getClient depends on which getter ran most recently, and it is null before either has
     * run.
     */
    private static OkHttpClient client;
    private OkHttpClient callClient;
    private static HttpClient instance = null;
    private static HttpClient longTimeoutInstance = null;

    /**
     * Runs every callback on the main looper; an Exception or Error thrown by a posted task is
     * caught here and logged under SafeHandler's name instead of reaching the looper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Logger.error(SafeHandler.class.getName(), Log.getStackTraceString(e));
            } catch (Error error) {
                Logger.error(SafeHandler.class.getName(), Log.getStackTraceString(error));
            }
        }
    };


    /**
     * 普通超时时间的httpclient
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
            // Uses the factory client unchanged and also overwrites the shared static client.
            client = HttpClientFactory.getClient();
            instance.callClient = client;
        }
        return instance;
    }

    /**
     * 长超时时间的httpclient
     */
    public static HttpClient getLongTimeoutInstance() {
        if (longTimeoutInstance == null) {
            longTimeoutInstance = new HttpClient();
            // Derived from the factory client; the later readTimeout replaces the earlier one, so
            // this ends with a 20-second read timeout and a 10-second write timeout, with all
            // other settings inherited.
            client = HttpClientFactory.getClient().newBuilder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS).build();
            longTimeoutInstance.callClient = client;
        }
        return longTimeoutInstance;
    }

    /**
     * Returns the shared static field, not the client of a given instance.
     */
    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Executes all entries in iteration order on a new thread, blocking on each call and storing
     * each entry's data; callbacks run on the main thread only after every request returned code
     * OK, so a single failure means no per-entry callback runs.
     */
    public <T> void requestAll(final Collection<RequestEntry<T>> requests, final HttpCallback<Boolean> callback) {
        new Thread(
                new SafeRunnable() {
                    @Override
                    public void runWithExceptionCaught() {
                        try {
                            // build all calls in order
                            for (RequestEntry<T> request : requests) {
                                // All calls are built before any is executed, so a builder error
                                // such as a malformed url aborts the batch before any network
                                // traffic.
                                request.call = buildCall(request.url, request.body, request.type);
                            }

                            // wait for request result
                            for (RequestEntry<T> request : requests) {
                                Response response = request.call.execute();
                                // The entry's callback also supplies the target type to
                                // parseResponse, so a null callback makes parsing return null and
                                // fails the batch; only the envelope code is checked, not the HTTP
                                // status.
                                ParsedResponse<T> resp = parseResponse(response.body().string(), request.callback);
                                if (resp != null && resp.code == ServerResultCode.OK) {
                                    request.result = resp.data;
                                } else {
                                    // request result not ok
                                    throw new Exception();
                                }
                            }

                            // Reached only when every entry succeeded; results are delivered in
                            // the same iteration order, and then the batch callback receives true.
                            mainHandler.post(new SafeRunnable() {
                                @Override
                                public void runWithExceptionCaught() {
                                    try {
                                        // do all callback
                                        for (RequestEntry<T> request : requests) {
                                            if (request.callback != null) {
                                                request.callback.onSuccess(request.result);
                                            }
                                        }

                                        // notify success
                                        callback.onSuccess(true);
                                    } catch (Exception e) {
                                        // A throwing per-entry callback skips the remaining ones
                                        // and turns the batch result into DATA_PARSE_ERROR, even
                                        // though earlier callbacks have already run.
                                        Logger.error(e);
                                        callback.onError(ServerResultCode.DATA_PARSE_ERROR, "服务器有点忙，请稍后再试!");
                                    }
                                }
                            });


                        } catch (Exception e) {
                            // Any exception on the worker thread, including a non-OK envelope, a
                            // parse failure or an IOException, is reported as TIME_OUT.
                            notifyFailure(callback, ServerResultCode.TIME_OUT, "网络异常，请稍后再试!!");
                            Logger.error(e);
                        }


                    }
                }
        ).start();
    }

    public <T> Call get(String url, HttpCallback<T> callback) {
        return getWithQuery(url, null, callback);
    }

    /**
     * Appends each non-null entry as key=value& after a '?'. For example, "/a" with {x=1, y=null}
     * becomes "/a?x=1&". The map's iteration order decides parameter order, and a null or empty
     * map leaves the url untouched.
     */
    public <T> Call getWithQuery(String url, Map<String, Object> queryKv, HttpCallback<T> callBack) {
        if (queryKv != null && !queryKv.isEmpty()) {
            url += "?";
            for (Map.Entry<String, Object> entry : queryKv.entrySet()) {
                if (entry.getValue() != null) {
                    url = url + entry.getKey() + "=" + entry.getValue() + "&";
                }
            }
        }

        return execute(url, null, RequestType.GET, callBack);
    }

    public <T> Call post(String url, RequestBody body, HttpCallback<T> callback) {
        return execute(url, body, RequestType.POST, callback);
    }

    public <T> Call put(String url, RequestBody body, HttpCallback<T> callback) {
        return execute(url, body, RequestType.PUT, callback);
    }

    public <T> Call delete(String url, HttpCallback<T> callback) {
        return execute(url, null, RequestType.DELETE, callback);
    }

    /**
     * body is used only for POST and PUT; GET and DELETE ignore it.
     */
    private Call buildCall(String url, RequestBody body, RequestType type) {
        Request.Builder builder = new Request.Builder().url(url);

        switch (type) {
            case GET:
                builder.get();
                break;
            case POST:
                builder.post(body);
                break;
            case PUT:
                builder.put(body);
                break;
            case DELETE:
                builder.delete();
                break;
            default:
                break;
        }

        return callClient.newCall(builder.build());
    }

    /**
     * Returns the enqueued call so callers can cancel it. It returns null when the network is
     * unavailable or building the call threw; in both cases the callback still gets an error on
     * the main thread.
     */
    private <T> Call execute(String url, RequestBody body, RequestType type, final HttpCallback<T> callback) {
        Call call = null;
        try {
            if (!NetworkUtils2.isNetworkAvailable(AppContext.getContext())) {
                notifyFailure(callback, ServerResultCode.NETWORK_ERROR, "请检查网络连接");
            } else {
                call = buildCall(url, body, type);
                final Call activeCall = call;

                // Both callbacks drop the outcome if the call was cancelled, so a cancelled
                // request never reaches the HttpCallback.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (activeCall.isCanceled()) {
                            return;
                        }
                        // Timeouts and refused connections map to TIME_OUT; every other
                        // IOException maps to SERVER_DOWN.
                        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                            notifyFailure(callback, ServerResultCode.TIME_OUT, "连接超时");
                        } else {
                            notifyFailure(callback, ServerResultCode.SERVER_DOWN, "服务器有点忙，请稍后再试");
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (activeCall.isCanceled()) {
                            return;
                        }

                        // For a 2xx status the envelope code, not the HTTP status, decides between
                        // onSuccess and an error.
                        if (response.isSuccessful()) {
                            String responseStr = response.body().string();
                            ParsedResponse<T> resp = parseResponse(responseStr, callback);

                            if (resp == null) {
                                notifyFailure(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试!");
                            } else {
                                dispatchResult(resp, callback);
                            }
                        } else {
                            // A 401 becomes NEED_LOGIN, which logs the user out in
                            // CallbackRunnables. A 400 body is parsed like a success so the
                            // server's own code and message reach the caller. Any other status
                            // gets UNKNOWN_ERROR.
                            if (response.code() == 401) {
                                notifyFailure(callback, ServerResultCode.NEED_LOGIN, "登录状态失效,请重新登录");
                            } else if (response.code() == 400) {
                                String responseStr = response.body().string();
                                ParsedResponse<T> resp = parseResponse(responseStr, callback);
                                if (resp != null) {
                                    dispatchResult(resp, callback);
                                } else {
                                    notifyFailure(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试!");
                                }
                            } else {
                                notifyFailure(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试!");
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            notifyFailure(callback, ServerResultCode.UNKNOWN_ERROR, "服务器有点忙，请稍后再试");
        }
        return call;
    }

    /**
     * Only OK goes to onSuccess, with data that may be null if the data field was missing or could
     * not be parsed; any other code goes to the error path with the server message.
     */
    private <T> void dispatchResult(ParsedResponse<T> response, HttpCallback<T> callback) {
        switch (response.code) {
            case OK:
                notifySuccess(callback, response.data);
                break;
            default:
                notifyFailure(callback, response.code, response.message);
                break;
        }
    }

    /**
     * Static so HttpResultCallback can reuse it; the error is posted to the main thread rather
     * than delivered synchronously.
     */
    public static void notifyFailure(final HttpCallback callback,
                                     final ServerResultCode code, final String message) {
        mainHandler.post(CallbackRunnables.createCallbackRunnable(code, message, callback));
    }

    /**
     * Returns null only when the body is not a JSON object or the type lookup throws; the
     * exception is then reported, and callers treat null as a failure.
     */
    private <T> ParsedResponse<T> parseResponse(String responseStr, HttpCallback<T> callback) {
        try {
            // format response
            JSONObject responseObj = new JSONObject(responseStr);
            ParsedResponse<T> response = new ParsedResponse<>();
            // The data type is the first type argument of the first generic interface declared by
            // the callback's own class, e.g. Boolean for new HttpCallback<Boolean>(){...}; if that
            // class declares no parameterized interface itself, this throws and the method returns
            // null.
            Type type = ((ParameterizedType) callback.getClass().
                    getGenericInterfaces()[0]).getActualTypeArguments()[0];

            // Probes which envelope is present, RESPONSECODE/OUTPUT/RESPONSECONTENT or
            // code/data/message; if both keys exist, the RESPONSECODE form wins.
            boolean compatibleCode = false;
            boolean normalCode = false;
            try {
                responseObj.get("RESPONSECODE");
                normalCode = true;
            } catch (JSONException e) {

            }

            try {
                responseObj.get("code");
                compatibleCode = true;
            } catch (JSONException e) {

            }

            // With neither key present, the result is UNKNOWN_ERROR rather than null, so
            // dispatchResult reports it as an error.
            if (!normalCode && !compatibleCode) {
                response.code = ServerResultCode.UNKNOWN_ERROR;
                response.message = "服务器有点忙，请稍后再试!";
                return response;
            }

            if (normalCode) {
                response.code = ServerResultCode.fromResponseCode(responseObj.getString("RESPONSECODE"));

                try {
                    String dataStr = responseObj.getString("OUTPUT");
                    Object data;
                    // A String target gets the raw OUTPUT text and any other type is deserialized
                    // by Gson; a failure here leaves data null without changing the code.
                    if (type == String.class) {
                        data = dataStr;
                    } else {
                        data = new Gson().fromJson(dataStr, type);
                    }
                    response.data = (T) data;
                } catch (Exception e) {
                }
                // A missing message stays null, so an error callback may receive a null
                // description.
                try {
                    response.message = responseObj.getString("RESPONSECONTENT");
                } catch (Exception e) {

                }

            } else {
                // Same extraction for the alternate envelope, with the code mapped by fromCode
                // instead of fromResponseCode.
                response.code = ServerResultCode.fromCode(responseObj.getString("code"));

                try {
                    String dataStr = responseObj.getString("data");
                    Object data;
                    if (type == String.class) {
                        data = dataStr;
                    } else {
                        data = new Gson().fromJson(dataStr, type);
                    }
                    response.data = (T) data;
                } catch (Exception e) {
                }
                try {
                    response.message = responseObj.getString("message");
                } catch (JSONException e) {
                }
            }


            return response;

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * Package-visible so HttpResultCallback can deliver Retrofit results through the same
     * main-thread handler.
     */
    static <T> void notifySuccess(final HttpCallback<T> callback, final T data) {
        mainHandler.post(new SafeRunnable() {
            @Override
            public void runWithExceptionCaught() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Builds a Retrofit service on the factory client with Gson conversion; neither singleton's
     * timeouts apply.
     */
    public static <T> T createService(String baseUrl, Class<T> service) {

        return new Retrofit.Builder()
                .client(HttpClientFactory.getClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(service);
    }

    public static <T> T createRxService(String baseUrl, Class<T> service) {

        return new Retrofit.Builder()
                .client(HttpClientFactory.getClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(service);
    }

    /**
     * Result of parseResponse: the mapped code, the server message and the typed data, each
     * possibly null.
     */
    private class ParsedResponse<T> {
        T data;
        ServerResultCode code;
        String message;
    }
}
