/*
 * Builds Retrofit service proxies that share the app's OkHttp client and the RxJava2 call adapter,
 * and builds JSON request bodies from key-value pairs. createService decodes responses through
 * ApiResponse's envelope converter, which unwraps the payload and turns error codes into
 * exceptions. createGsonService parses the whole body straight into the declared type.
 * ParamsBuilder collects pairs into a map that is serialized as one flat JSON object.
 */
package com.obveren.account.http.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.obveren.core.http.EmptyResponse;
import com.obveren.base.utils.http.HttpClientFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建Retrofit Service
 */
public class ServiceFactory {
    /**
     * Starts a builder with a first pair. For example, params("page", 1).add("name", null).build()
     * gives the body {"page":"1"}.
     */
    public static ParamsBuilder params(Object key, Object value) {
        return new ParamsBuilder(key, value);
    }

    public static class ParamsBuilder {
        /**
         * Raw map from String keys to String values. Because it is a HashMap, entry order in the
         * JSON is not fixed, and a repeated key keeps its last value.
         */
        HashMap params = new HashMap();

        public ParamsBuilder(Object key, Object value) {
            add(key, value);
        }

        public ParamsBuilder add(Object key, Object value) {
            // Null values and values whose string form is empty are dropped. Everything kept,
            // numbers and booleans included, is stored as its String.valueOf text, so the JSON
            // holds "true" rather than true.
            if (value != null && !String.valueOf(value).equals(""))
                params.put(String.valueOf(key), String.valueOf(value));
            return this;
        }

        public RequestBody build() {
            // Serializes the map as it stands now, so the same builder can keep adding pairs and
            // build again.
            return RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(params));
        }
    }

    /**
     * Content type used for every body built by ParamsBuilder.
     */
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Creates a new Retrofit instance on every call. Responses go through ApiResponse.factory, so
     * methods declare payload types and non-success codes arrive as exceptions.
     */
    public static <T> T createService(
            Class<T> clazz, String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientFactory.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ApiResponse.factory())
                .build()
                .create(clazz);
    }

    /**
     * Same setup as createService but without the envelope: GsonResponseConverterFactory parses
     * the whole body as the declared type.
     */
    public static <T> T createGsonService(
            Class<T> clazz, String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientFactory.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new GsonResponseConverterFactory())
                .build()
                .create(clazz);
    }

    /**
     * Response bodies are read by a fresh Gson adapter for the declared type. Request bodies and
     * strings go to the one GsonConverterFactory held in gsonFactory.
     */
    public static class GsonResponseConverterFactory extends Converter.Factory {
        GsonConverterFactory gsonFactory = GsonConverterFactory.create();

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {

                @Override
                public Object convert(ResponseBody value) throws IOException {
                    return convertBody(value);
                }

                public Object convertBody(ResponseBody value) throws IOException {
                    Object converted;
                    // EmptyResponse is returned as its shared instance without reading the body.
                    if (type == EmptyResponse.class) {
                        return EmptyResponse.INSTANCE;
                    } else {
                        Gson gson = new Gson();
                        // Unlike ApiResponse's converter, this path wraps no exceptions: Gson
                        // errors from malformed JSON propagate as they are.
                        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
                        converted = adapter.read(gson.newJsonReader(value.charStream()));
                    }
                    return converted;
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return gsonFactory.stringConverter(type, annotations, retrofit);
        }
    }
}
