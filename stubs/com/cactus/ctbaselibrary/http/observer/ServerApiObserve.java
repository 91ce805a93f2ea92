package com.cactus.ctbaselibrary.http.observer;

import com.cactus.ctbaselibrary.http.exception.ServerApiException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Stand-in for com.cactus.ctbaselibrary.http.observer.ServerApiObserve (live base library, not served):
 * an Observer of a live API call that joins the owner's subscriptions and turns every failure into a
 * ServerApiException with a message to show.
 */
public abstract class ServerApiObserve<T> implements Observer<T> {

    private final CompositeDisposable compositeApiObserver;

    public ServerApiObserve(CompositeDisposable compositeApiObserver) {
        this.compositeApiObserver = compositeApiObserver;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (compositeApiObserver != null) {
            compositeApiObserver.add(d);
        }
    }

    @Override
    public void onNext(T t) {
        onNext1(t);
    }

    @Override
    public void onError(Throwable e) {
        onError1(toApiException(e));
    }

    @Override
    public void onComplete() {
        onComplete1();
    }

    public abstract void onNext1(T t);

    public abstract void onError1(ServerApiException e);

    public abstract void onComplete1();

    private static ServerApiException toApiException(Throwable e) {
        if (e instanceof ServerApiException) {
            return (ServerApiException) e;
        }
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            String message = "服务器异常(" + http.code() + ")";
            try {
                JsonObject body = new JsonParser().parse(http.response().errorBody().string()).getAsJsonObject();
                if (body.has("message")) {
                    message = body.get("message").getAsString();
                }
            } catch (Exception ignored) {
                // 非 JSON 的错误内容
            }
            return new ServerApiException(http.code(), message, e);
        }
        if (e instanceof IOException) {
            return new ServerApiException(-1, "网络异常，请检查网络", e);
        }
        if (e instanceof JsonParseException) {
            return new ServerApiException(-2, "数据解析错误", e);
        }
        return new ServerApiException(-3, "未知错误", e);
    }
}
