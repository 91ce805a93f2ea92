/*
 * Adapts Retrofit's Callback onto the app's HttpCallback so that one object can be handed to a
 * Retrofit call. A 2xx body goes to onSuccess, while non-2xx responses and throwables are turned
 * into a code and message by ErrorConvertor. Both paths post through HttpClient, so results arrive
 * on the main thread.
 */
package com.obveren.taiheapp.utils.http;

import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;

public abstract class HttpResultCallback<T> implements HttpCallback<T>, Callback<T> {

    @Override
    public abstract void onSuccess(T data);

    @Override
    public abstract void onFailure(ServerResultCode code, String desc);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if(response.isSuccessful()){
            HttpClient.notifySuccess(this, response.body());
        } else {
            ErrorConvertor.ErrorResult result = ErrorConvertor.convert(new HttpException(response));
            HttpClient.notifyFailure(this, result.code, result.message);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if(!call.isCanceled()) {
            ErrorConvertor.ErrorResult result = ErrorConvertor.convert(t);
            HttpClient.notifyFailure(this, result.code, result.message);
        } else {
            // A cancelled call still reports, as CANCELED_BY_USER with a null message.
            HttpClient.notifyFailure(this, ServerResultCode.CANCELED_BY_USER, null);
        }
    }
}
