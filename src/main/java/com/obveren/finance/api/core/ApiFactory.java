/*
 * Builds Retrofit services whose responses all pass through one converter in one of three modes.
 * RAW parses the whole body as the declared type, and DATA unwraps a top-level data field. OUTPUT
 * checks RESPONSECODE, throws LogicException when it fails, and otherwise unwraps OUTPUT. Each
 * create call builds a fresh Retrofit on the HttpClientFactory client with the RxJava 2 call
 * adapter. Params collects JSON request fields, and emptyOf replaces null results with an empty
 * instance.
 */
package com.obveren.finance.api.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.ServerResultCode;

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
 * 创建理财模块的 Retrofit Service
 * <ul>
 * <li>create / createRestService：REST 接口，返回 {code, message, data}，取出 data</li>
 * <li>createRaw / createService：REST 接口，按声明的类型解析整个返回（如 ApiResult）</li>
 * <li>createMethodApi / createMethodService：方法调用接口（参数 method），返回 {RESPONSECODE, RESPONSECONTENT, OUTPUT}，
 * RESPONSECODE 非 000000 时以 LogicException 报错，否则取出 OUTPUT</li>
 * </ul>
 */
public class ApiFactory {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Only this exact RESPONSECODE counts as success in OUTPUT mode; a missing code fails as well.
     */
    private static final String METHOD_OK = "000000";

    public static <T> T create(Class<T> clazz, String baseUrl) {
        return build(clazz, baseUrl, new BodyConverterFactory(BodyConverterFactory.DATA));
    }

    public static <T> T createRaw(Class<T> clazz, String baseUrl) {
        return build(clazz, baseUrl, new BodyConverterFactory(BodyConverterFactory.RAW));
    }

    public static <T> T createMethodApi(Class<T> clazz, String baseUrl) {
        return build(clazz, baseUrl, new BodyConverterFactory(BodyConverterFactory.OUTPUT));
    }

    public static <T> T createRestService(Class<T> clazz, String baseUrl) {
        return create(clazz, baseUrl);
    }

    public static <T> T createService(Class<T> clazz, String baseUrl) {
        return createRaw(clazz, baseUrl);
    }

    public static <T> T createMethodService(Class<T> clazz, String baseUrl) {
        return createMethodApi(clazz, baseUrl);
    }

    public static Params param(Object key, Object value) {
        return new Params().param(key, value);
    }

    public static Params requestParams(Object key, Object value) {
        return new Params().add(key, value);
    }

    /**
     * This factory returns a converter for every response type, so it handles all responses of the
     * built service.
     */
    private static <T> T build(Class<T> clazz, String baseUrl, Converter.Factory factory) {
        return new Retrofit.Builder()
                .client(HttpClientFactory.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(factory)
                .build()
                .create(clazz);
    }

    /**
     * JSON 请求参数
     */
    public static class Params {
        private final HashMap<String, Object> params = new HashMap<>();

        public Params param(Object key, Object value) {
            return add(key, value);
        }

        /**
         * Null values are dropped and keys pass through String.valueOf, so a null key becomes
         * "null". A repeated key keeps the last value.
         */
        public Params add(Object key, Object value) {
            if (value != null) {
                params.put(String.valueOf(key), value);
            }
            return this;
        }

        public RequestBody build() {
            // Fields are serialized from a HashMap, so their order in the JSON is not fixed.
            return RequestBody.create(JSON_MEDIA_TYPE, new Gson().toJson(params));
        }
    }

    static class BodyConverterFactory extends Converter.Factory {
        static final int RAW = 0;
        static final int DATA = 1;
        static final int OUTPUT = 2;

        private final int mode;
        private final GsonConverterFactory gsonFactory = GsonConverterFactory.create();

        BodyConverterFactory(int mode) {
            this.mode = mode;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return convertBody(type, value.string());
                    } finally {
                        value.close();
                    }
                }
            };
        }

        Object convertBody(Type type, String body) {
            // For RAW and DATA, EmptyResponse is returned without parsing the body. OUTPUT still
            // checks the code first and returns EmptyResponse only after success.
            if (type == EmptyResponse.class && mode != OUTPUT) {
                return EmptyResponse.INSTANCE;
            }
            Gson gson = new Gson();
            // A null or blank body becomes a null element, which leads to emptyOf in RAW and DATA.
            JsonElement element = body == null || body.trim().isEmpty() ? null : new JsonParser().parse(body);
            if (mode == OUTPUT) {
                JsonObject object = element.getAsJsonObject();
                String code = object.has("RESPONSECODE") ? object.get("RESPONSECODE").getAsString() : null;
                // {"RESPONSECODE":"000000","OUTPUT":{...}} goes on to unwrap OUTPUT. Any other
                // code, or none, throws with RESPONSECONTENT as the message, which is null when
                // absent or JSON null. LogicException is unchecked, so it passes straight out of
                // convert.
                if (!METHOD_OK.equals(code)) {
                    String message = object.has("RESPONSECONTENT") && !object.get("RESPONSECONTENT").isJsonNull()
                            ? object.get("RESPONSECONTENT").getAsString() : null;
                    throw new ErrorConvertor.LogicException(ServerResultCode.fromResponseCode(code), message);
                }
                if (type == EmptyResponse.class) {
                    return EmptyResponse.INSTANCE;
                }
                element = object.get("OUTPUT");
            } else if (mode == DATA && element != null && element.isJsonObject()
                    && element.getAsJsonObject().has("data")) {
                // {"code":0,"data":{"id":1}} converts {"id":1}; a body with no data key is
                // converted whole.
                element = element.getAsJsonObject().get("data");
            }
            // A String target with an object or array element receives the raw JSON text; a
            // primitive element is converted to its value.
            Object converted = element == null || element.isJsonNull() ? null
                    : type == String.class && !element.isJsonPrimitive() ? element.toString()
                    : gson.fromJson(element, TypeToken.get(type).getType());
            if (converted == null) {
                // RxJava 2 forbids null emissions, so a missing or null result is swapped for an
                // empty instance.
                converted = emptyOf(type);
            }
            return converted;
        }

        /**
         * 无数据时返回空对象（RxJava 不允许发送 null）
         */
        private static Object emptyOf(Type type) {
            try {
                // Uses the raw type's no-arg constructor: String gives "", and a bean class gives
                // an object with default fields. An interface such as List can't be instantiated,
                // so a null List<T> result ends in LogicException with NO_DATA.
                Class<?> raw = TypeToken.get(type).getRawType();
                if (raw == Object.class) {
                    return new Object();
                }
                return raw.newInstance();
            } catch (Exception e) {
                throw new ErrorConvertor.LogicException(ServerResultCode.NO_DATA, null);
            }
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Request bodies use Gson's converter unchanged.
            return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
