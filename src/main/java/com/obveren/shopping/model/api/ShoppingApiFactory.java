/*
 * Builds Retrofit implementations of ShoppingService and keeps one cached instance tied to the
 * server URL it was built for. service() compares the current configured URL with the cached one
 * and rebuilds when they differ, so a changed server address takes effect on the next call.
 * create() wires the shared HTTP client, the RxJava 2 call adapter and ResponseConverterFactory,
 * which skips the body for EmptyResponse and hands every other response type to Gson. The two
 * static fields are shared state and are read and written only inside the synchronized service().
 */
package com.obveren.shopping.model.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.core.http.EmptyResponse;
import com.obveren.shopping.config.AppUrls;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建商城服务器的 Retrofit Service，地址取自配置(SHOPPING_SERVER)
 */
public class ShoppingApiFactory {
    /**
     * URL the cached service was built with; compared on each service() call to detect a
     * configuration change.
     */
    private static String serviceUrl;
    private static ShoppingService service;

    /**
     * Synchronized so two threads cannot both see a stale or null service and build two instances,
     * or read serviceUrl and service half updated.
     */
    public static synchronized ShoppingService service() {
        String url = AppUrls.serverUrl();
        // Rebuilds on the first call and whenever the configured URL differs, e.g. switching from
        // one server to another makes the next call build a fresh service, while the previous
        // instance stays usable by anyone still holding it.
        if (service == null || !url.equals(serviceUrl)) {
            serviceUrl = url;
            service = create(ShoppingService.class, url);
        }
        return service;
    }

    /**
     * Generic so other service interfaces can be built against any base URL with the same client,
     * call adapter and converter; a new Retrofit instance is created on every call, so callers
     * that want reuse must cache the result as service() does.
     */
    public static <T> T create(Class<T> clazz, String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientFactory.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new ResponseConverterFactory())
                .build()
                .create(clazz);
    }

    /**
     * EmptyResponse 不解析返回体，其余按 Gson 解析
     */
    static class ResponseConverterFactory extends Converter.Factory {
        /**
         * Used only for stringConverter; response bodies are parsed with a separate Gson in
         * convert.
         */
        private final GsonConverterFactory gsonFactory = GsonConverterFactory.create();

        /**
         * Returns a converter for every type, so this factory handles all response bodies and
         * Gson's own response converter is never consulted.
         */
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        // Identity check on the declared type: a method declared
                        // Observable<EmptyResponse> yields EmptyResponse.class here and gets the
                        // shared instance without reading the body, whereas a parameterized type
                        // such as List<GoodsItem2> falls through to Gson.
                        if (type == EmptyResponse.class) {
                            return EmptyResponse.INSTANCE;
                        }
                        Gson gson = new Gson();
                        // TypeToken.get keeps generic information, so
                        // Observable<List<AddressListModel>> is read as a list of AddressListModel
                        // rather than a raw list of maps.
                        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
                        return adapter.read(gson.newJsonReader(value.charStream()));
                    } finally {
                        // Runs on both paths, including the EmptyResponse early return and a parse
                        // exception, so the body is always closed.
                        value.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Supplies the converter Retrofit uses to turn @Query, @Path and @Field values into
            // text; when this returns null Retrofit falls back to its built-in toString
            // conversion.
            return gsonFactory.stringConverter(type, annotations, retrofit);
        }
    }
}
