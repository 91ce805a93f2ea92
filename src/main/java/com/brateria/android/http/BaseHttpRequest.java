/*
 * Sends form-encoded POST requests and returns the response body as a string, while subclasses
 * supply the URLs, the shared parameters and any request changes. Each public postTo... method
 * picks a target URL and routes to doPostHttp, which uses a plain client from createHttpClient, or
 * to doPostHttps, which uses a PinnedHttpClient that trusts only the certificate asset named by
 * getCertFileName. Both paths run the same order: addCommonParams on the caller's map, a UTF-8
 * form entity, prepareRequest, client creation and prepareClient, execute, releaseClient, then
 * reading the body. The result is the body, null on a 404 or an I/O failure, or TIMEOUT_ERROR when
 * the connection attempt times out.
 */
package com.brateria.android.http;

import android.content.Context;

import com.brateria.android.toolkit.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class BaseHttpRequest {

    /**
     * Returned in place of a body when connecting times out, so callers must compare a result
     * against it before parsing it as server data.
     */
    public static final String TIMEOUT_ERROR = "timeoutException";
    /**
     * Port registered for the https scheme in the pinned client; it applies when a secure URL
     * names no port.
     */
    protected int defaultPort = 443;
    /**
     * Default for both the connect and the read timeout, in milliseconds (30 seconds).
     */
    private int timeoutMillis = 30000;
    @Deprecated
    protected Context context;


    public BaseHttpRequest() {

    }

    @Deprecated
    public BaseHttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Subclasses override this to change both timeouts at once; HttpClient treats 0 as no timeout
     * at all.
     */
    protected int getTimeout() {
        return timeoutMillis;
    }

    /**
     * Name of the asset that PinnedHttpClient opens to find the trusted certificate; subclasses
     * that use the secure posts override it with a real asset name.
     */
    protected String getCertFileName() {
        return "";
    }

    /**
     * Builds a fresh client for each request, so no connections or cookies carry over between
     * calls; callers cast the result back to DefaultHttpClient for the prepare and release hooks.
     */
    private HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();

        HttpClient httpclient = new DefaultHttpClient(params);
        // 连接超时和读取超时是两个不同的参数，connectionTimeout是连接超时，socketTimeout是读取超时
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, getTimeout());    // 超时设置
        httpclient.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, getTimeout());// 读取超时
        return httpclient;
    }

    /**
     * Like createDefaultPinnedClient, but passes the context through to the deprecated
     * PinnedHttpClient constructor.
     */
    @Deprecated
    private DefaultHttpClient createPinnedClient(Context context) {
        PinnedHttpClient ret = null;
        ret = new PinnedHttpClient(context, getCertFileName(), defaultPort);
        ret.getParams().setIntParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, getTimeout());    // 超时设置
        ret.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, getTimeout());// 读取超时
        return ret;
    }

    /**
     * Pins to the getCertFileName() asset and registers https on defaultPort; the timeouts go on
     * the client's own params because the pinned constructors take none.
     */
    private DefaultHttpClient createDefaultPinnedClient() {
        PinnedHttpClient ret;
        ret = new PinnedHttpClient(getCertFileName(), defaultPort);
        ret.getParams().setIntParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, getTimeout());    // 超时设置
        ret.getParams().setIntParameter(
                CoreConnectionPNames.SO_TIMEOUT, getTimeout());// 读取超时
        return ret;
    }

    /**
     * Same steps and results as the two-argument overload below.
     */
    @Deprecated
    private String doPostHttp(String guid_url, HashMap<String, String> params, Context context) {
        Logger.logInfo("http is : " + guid_url);
        HttpPost httpPost = new HttpPost(guid_url);

        addCommonParams(params);

        String entityResp = null;
        try {

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            for (String key : params.keySet()) {
                Logger.logInfo("param is : " + key + " = " + params.get(key));
                param.add(new BasicNameValuePair(key, params.get(key)));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
            DefaultHttpClient httpClient = (DefaultHttpClient) createHttpClient();

            Logger.logInfo("post:" + httpPost.getRequestLine().toString());

            prepareRequest(httpPost);
            prepareClient(httpClient);

            HttpResponse resp = httpClient.execute(httpPost);
            releaseClient(httpClient);
            Logger.logInfo("response_code:" + resp.getStatusLine().getStatusCode());
            if (resp.getStatusLine().getStatusCode() == 404) {
                Logger.logInfo("" + resp.getStatusLine().getStatusCode());
            } else {
                entityResp = EntityUtils.toString(resp.getEntity(), "utf-8");
            }
        } catch (ConnectTimeoutException e) {
            Logger.logError("ConnectTimeoutException catched");
            return TIMEOUT_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logError("CallServer | " + e.getMessage());
            return null;
        } finally {
            httpPost.abort();
        }
        Logger.logInfo("请求服务器返回数据 : " + entityResp);
        return entityResp;
    }

    /**
     * Posts params to guid_url over the plain client and returns the body. The caller's map is
     * passed to addCommonParams first, so the shared parameters are added into it and stay there
     * after the call.
     */
    private String doPostHttp(String guid_url, HashMap<String, String> params) {
        Logger.logInfo("http is : " + guid_url);
        HttpPost httpPost = new HttpPost(guid_url);

        addCommonParams(params);

        String entityResp = null;
        try {

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            // Each map entry becomes one form field; HashMap iteration gives no fixed field order.
            for (String key : params.keySet()) {
                Logger.logInfo("param is : " + key + " = " + params.get(key));
                param.add(new BasicNameValuePair(key, params.get(key)));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));
            DefaultHttpClient httpClient = (DefaultHttpClient) createHttpClient();

            Logger.logInfo("post:" + httpPost.getRequestLine().toString());

            // prepareRequest runs after the entity is set, so it can add headers or replace the
            // body; prepareClient sees the client before anything is sent.
            prepareRequest(httpPost);
            prepareClient(httpClient);

            HttpResponse resp = httpClient.execute(httpPost);
            // releaseClient runs as soon as execute returns, before the body is read, and is
            // skipped when execute throws.
            releaseClient(httpClient);
            Logger.logInfo("response_code:" + resp.getStatusLine().getStatusCode());
            // A 404 leaves entityResp null, the same result as an I/O failure; every other status,
            // including other error codes, returns its body.
            if (resp.getStatusLine().getStatusCode() == 404) {
                Logger.logInfo("" + resp.getStatusLine().getStatusCode());
            } else {
                entityResp = EntityUtils.toString(resp.getEntity(), "utf-8");
            }
        } catch (ConnectTimeoutException e) {
            // Reached only for a connect timeout; ConnectTimeoutException extends IOException, so
            // this catch must stay before the next one, and a read timeout lands in the next catch
            // and returns null.
            Logger.logError("ConnectTimeoutException catched");
            return TIMEOUT_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logError("CallServer | " + e.getMessage());
            return null;
        } finally {
            // abort runs on every exit, including the early returns, and frees the connection when
            // a 404 body was never read.
            httpPost.abort();
        }
        Logger.logInfo("请求服务器返回数据 : " + entityResp);
        return entityResp;
    }

    /**
     * Secure variant on the deprecated context path; unlike the overload below, it leaves the
     * caller's map filled and returns null on an I/O failure without logging the message.
     */
    @Deprecated
    private String doPostHttps(String guid_url, HashMap<String, String> params, Context context) {
        Logger.logInfo("https url is : " + guid_url);
        HttpPost httpPost = new HttpPost(guid_url);

        addCommonParams(params);

        String entityResp = null;
        try {

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            for (String key : params.keySet()) {
                Logger.logInfo("param is : " + key + " = " + params.get(key));
                param.add(new BasicNameValuePair(key, params.get(key)));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));

            prepareRequest(httpPost);

            DefaultHttpClient httpClient = createPinnedClient(context);
            prepareClient(httpClient);

            HttpResponse resp = httpClient.execute(httpPost);
            releaseClient(httpClient);

            if (resp.getStatusLine().getStatusCode() == 404) {
                Logger.logInfo("" + resp.getStatusLine().getStatusCode());
            } else {
                entityResp = EntityUtils.toString(resp.getEntity(), "utf-8");
            }
        } catch (ConnectTimeoutException e) {
            Logger.logError("ConnectTimeoutException catched");
            return TIMEOUT_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            httpPost.abort();
        }

        Logger.logInfo("https请求服务器返回数据 : " + entityResp);
        return entityResp;
    }

    /**
     * Secure post through a pinned client: the server's certificate chain must contain the pinned
     * certificate, or the handshake fails and this returns null. Here the client is built after
     * prepareRequest, the reverse of the plain path.
     */
    private String doPostHttps(String guid_url, HashMap<String, String> params) {
        Logger.logInfo("https url is : " + guid_url);
        HttpPost httpPost = new HttpPost(guid_url);

        addCommonParams(params);

        String entityResp = null;
        try {

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            for (String key : params.keySet()) {
                Logger.logInfo("param is : " + key + " = " + params.get(key));
                param.add(new BasicNameValuePair(key, params.get(key)));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));

            prepareRequest(httpPost);

            DefaultHttpClient httpClient = createDefaultPinnedClient();
            prepareClient(httpClient);

            HttpResponse resp = httpClient.execute(httpPost);
            releaseClient(httpClient);

            if (resp.getStatusLine().getStatusCode() == 404) {
                Logger.logInfo("" + resp.getStatusLine().getStatusCode());
            } else {
                entityResp = EntityUtils.toString(resp.getEntity(), "utf-8");
            }
        } catch (ConnectTimeoutException e) {
            Logger.logError("ConnectTimeoutException catched");
            return TIMEOUT_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            // Falls through instead of returning, so the null result is logged below.
            entityResp = null;
        } finally {
            // Empties the caller's map on every exit, including the common parameters just added,
            // so the same map can't be sent again without refilling it.
            params.clear();
            httpPost.abort();
        }

        Logger.logInfo("https请求服务器返回数据 : " + entityResp);
        return entityResp;
    }

    @Deprecated
    public String postToDefaultUrl(HashMap<String, String> params, Context context) {
        return doPostHttp(getHttpUrl(), params, context);
    }

    /**
     * Posts to the subclass's getHttpUrl(); postToDefaultUrlSecure, postTo and postToSecure differ
     * only in where the URL comes from and which client is used, with results as in doPostHttp.
     */
    public String postToDefaultUrl(HashMap<String, String> params) {
        return doPostHttp(getHttpUrl(), params);
    }

    @Deprecated
    public String postToDefaultUrlSecure(HashMap<String, String> params, Context context) {
        return doPostHttps(getHttpsUrl(), params, context);
    }

    public String postToDefaultUrlSecure(HashMap<String, String> params) {
        return doPostHttps(getHttpsUrl(), params);
    }

    @Deprecated
    public String postTo(String url, HashMap<String, String> params, Context context) {
        return doPostHttp(url, params, context);
    }

    public String postTo(String url, HashMap<String, String> params) {
        return doPostHttp(url, params);
    }

    @Deprecated
    public String postToSecure(String url, HashMap<String, String> params, Context context) {
        return doPostHttps(url, params, context);
    }

    public String postToSecure(String url, HashMap<String, String> params) {
        return doPostHttps(url, params);
    }


    /**
     * No-op hook called with the new client before execute, for settings that apply to a single
     * request.
     */
    protected void prepareClient(DefaultHttpClient client) {

    }

    /**
     * No-op hook called right after execute returns; it is not reached if execute throws.
     */
    protected void releaseClient(DefaultHttpClient client) {

    }

    protected abstract void prepareRequest(HttpPost httpPost);

    protected abstract String getHttpUrl();

    /**
     * Receives the caller's map itself and should add shared fields to it; the form entity is
     * built from the map afterwards.
     */
    protected abstract void addCommonParams(HashMap<String, String> params);

    protected abstract String getHttpsUrl();
}
