/*
 * Builds one lazily created Retrofit client against ApiConfig.PASSPORT_URL and exposes a single
 * GET call that returns the React Native bundle list as an RxJava Observable. The response model,
 * a router alias map plus a list of bundle entries, is parsed by Gson and compared by value.
 * RnBundleManager uses that comparison to tell whether a fetched list differs from the one it
 * already holds.
 */
package com.obveren.taiheapp.component.rn;

import com.google.gson.annotations.SerializedName;
import com.obveren.base.utils.http.HttpClientFactory;
import com.obveren.taiheapp.config.api.ApiConfig;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 简易的创建ApiClient方式
 */
public class RetrofitClient2 {

    /**
     * Null until getRetrofit first runs.
     */
    private static Retrofit retrofit;

    /**
     * Builds the client once, with the shared HTTP client, the RxJava2 call adapter and the Gson
     * converter; later calls return the same instance.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(HttpClientFactory.getClient())
                    .baseUrl(ApiConfig.PASSPORT_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public interface BundleApi {
        /**
         * Resolved relative to PASSPORT_URL, with appVersion and status sent as query parameters;
         * RnBundleManager passes status 2 in test mode and 1 otherwise.
         */
        @GET(value = "operation/apk/rn")
        Observable<BundleListResponse> getBundleList(@Query("appVersion") String appVersion,
                                                       @Query("status") int status);
    }


    /**
     * Creates a new BundleApi proxy on each call; the request runs only when the returned
     * Observable is subscribed.
     */
    public static Observable<BundleListResponse> getBundleList2(String appVersion, int status) {
        return getRetrofit().create(BundleApi.class).getBundleList(appVersion, status);
    }

    static class BundleListResponse {

        /**
         * Two responses are equal when both router maps and both bundle lists are equal, a null
         * field matching only null; list equality relies on BundleEntry.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BundleListResponse that = (BundleListResponse) o;

            if (router != null ? !router.equals(that.router) : that.router != null) return false;
            return bundles != null ? bundles.equals(that.bundles) : that.bundles == null;

        }

        @Override
        public int hashCode() {
            // Combines the same fields as equals with the multiplier 31, so equal responses hash
            // equally; a null field adds 0.
            int result = router != null ? router.hashCode() : 0;
            result = 31 * result + (bundles != null ? bundles.hashCode() : 0);
            return result;
        }

        /**
         * Alias map that RnBundleManager hands to UrlRouter.setAliasMap.
         */
        @SerializedName("router")
        public HashMap<String, String> router;

        @SerializedName("bundles")
        public List<BundleEntry> bundles;

        static class BundleEntry {
            @SerializedName("name")
            public String name;
            @SerializedName("url")
            public String url;
            @SerializedName("version")
            public String version;
            /**
             * The JSON key "switch" is a Java keyword, so the field takes another name;
             * RnBundleManager treats only the exact value "on" as enabled.
             */
            @SerializedName("switch")
            public String switchState;

            /**
             * Entries match only when all four strings match, so a changed version or url makes
             * the whole response unequal and causes the cache to be rewritten.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                BundleEntry that = (BundleEntry) o;

                if (name != null ? !name.equals(that.name) : that.name != null) return false;
                if (url != null ? !url.equals(that.url) : that.url != null) return false;
                if (version != null ? !version.equals(that.version) : that.version != null)
                    return false;
                return switchState != null ? switchState.equals(that.switchState) : that.switchState == null;

            }

            @Override
            public int hashCode() {
                // Example: with only name set, the result is name.hashCode() times 29791, that is
                // 31 three times over.
                int result = name != null ? name.hashCode() : 0;
                result = 31 * result + (url != null ? url.hashCode() : 0);
                result = 31 * result + (version != null ? version.hashCode() : 0);
                result = 31 * result + (switchState != null ? switchState.hashCode() : 0);
                return result;
            }
        }
    }

}
