/*
 * Models the server's response envelope, made of a code, a message and an OUTPUT payload, and
 * supplies a Retrofit converter factory that unwraps it. For a service method's declared response
 * type T, the converter reads the body as ApiResponse<T> with Gson. It throws a LogicException
 * when the code is not "000000"; otherwise it hands back only the payload. Request bodies and
 * string parameters go to Retrofit's plain Gson converter. ServiceFactory.createService installs
 * this factory, so service interfaces declare payload types rather than the envelope.
 */
package com.obveren.account.http.retrofit;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obveren.core.http.EmptyResponse;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.ServerResultCode;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiResponse<T> {
    @SerializedName("RESPONSECODE")
    public String responseCode;

    @SerializedName("RESPONSECONTENT")
    public String responseContent;

    /**
     * Filled as T only because the converter gives Gson the parameterized type ApiResponse<type>;
     * with the raw class, Gson would read this field as generic maps and lists.
     */
    @SerializedName("OUTPUT")
    public T output;

    public static final Object LOCK = new Object();

    /**
     * Returns a new anonymous factory on each call; the factory keeps no state of its own.
     */
    @NonNull
    public static Converter.Factory factory() {
        return new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(
                    final Type type, Annotation[] annotations, Retrofit retrofit) {

                // type is the method's declared response type, captured so convertBody can build
                // the envelope type around it.
                return new Converter<ResponseBody, Object>() {

                    @Override
                    public Object convert(ResponseBody value) throws IOException {
                        return convertBody(value);
                    }

                    public Object convertBody(ResponseBody value) throws IOException {
                        Object converted = null;
                        try {
                            // Hand-built ParameterizedType standing for ApiResponse<type>. For
                            // example, a method returning an Observable of UserProfileModel gives
                            // ApiResponse<UserProfileModel>, so output is read as that model.
                            ParameterizedType p = new ParameterizedType() {
                                @Override
                                public Type[] getActualTypeArguments() {
                                    return new Type[]{type};
                                }

                                @Override
                                public Type getRawType() {
                                    return ApiResponse.class;
                                }

                                @Override
                                public Type getOwnerType() {
                                    return ApiResponse.class;
                                }
                            };
                            // EmptyResponse is matched by identity and returned as its shared
                            // instance without reading the body.
                            if (type == EmptyResponse.class) {
                                converted = EmptyResponse.INSTANCE;
                            } else {
                                // A fresh Gson is made for each response, and its adapter reads
                                // straight from the body's character stream.
                                Gson gson = new Gson();
                                TypeAdapter adapter =
                                        gson.getAdapter(TypeToken.get(p));

                                ApiResponse response = (ApiResponse) adapter.read(
                                        gson.newJsonReader(value.charStream())
                                );
                                // Any code other than "000000" becomes a LogicException carrying
                                // the mapped ServerResultCode and the server's message; a missing
                                // code (null) counts as a failure too.
                                if (!"000000".equals(response.responseCode)) {
                                    throw new ErrorConvertor.LogicException(
                                            ServerResultCode.fromCode(response.responseCode),
                                            response.responseContent);
                                }
                                // A success with no OUTPUT yields a new instance of the declared
                                // type through its no-arg constructor. This path casts type to
                                // Class, so a parameterized type such as List<X> fails here. That
                                // ClassCastException, or an InstantiationException, ends up
                                // wrapped as an IOException below.
                                if (response.output != null) {
                                    converted = response.output;
                                } else {
                                    converted = ((Class) type).newInstance();
                                }
                            }
                        } catch (Exception e) {
                            // LogicException and IOException are rethrown unchanged. Any other
                            // failure is wrapped in an IOException, such as a Gson
                            // JsonSyntaxException from malformed JSON or a reflection error from
                            // newInstance.
                            if (e instanceof ErrorConvertor.LogicException) {
                                throw (ErrorConvertor.LogicException) e;
                            }
                            if (e instanceof IOException) {
                                throw (IOException) e;
                            }
                            throw new IOException(e);
                        }
                        return converted;
                    }
                };
            }

            @Override
            public Converter<?, RequestBody> requestBodyConverter(
                    Type type, Annotation[] parameterAnnotations,
                    Annotation[] methodAnnotations, Retrofit retrofit) {
                // Request bodies get stock Gson serialization with no envelope; a new
                // GsonConverterFactory is created on each lookup, as in stringConverter below.
                return GsonConverterFactory.create().requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            }

            @Override
            public Converter<?, String> stringConverter(
                    Type type, Annotation[] annotations, Retrofit retrofit) {
                return GsonConverterFactory.create().stringConverter(type, annotations, retrofit);
            }
        };
    }
}
