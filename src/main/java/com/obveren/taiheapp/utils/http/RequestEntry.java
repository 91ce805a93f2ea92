/*
 * One request in an HttpClient.requestAll batch; call and result are package-private and are
 * filled in by requestAll.
 */
package com.obveren.taiheapp.utils.http;

import com.obveren.core.http.HttpCallback;

import okhttp3.Call;
import okhttp3.RequestBody;

public class RequestEntry<T> {
    public String url;
    public RequestBody body;
    public RequestType type;
    public HttpCallback<T> callback;
    Call call;
    T result;
}
