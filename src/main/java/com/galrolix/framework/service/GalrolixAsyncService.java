/*
 * Sends asynchronous GET, POST and PUT requests to paths on the environment's media host through
 * one shared android-async-http client. Each public method builds the absolute URL, logs it, adds
 * the Authorization header when a token is given and passes the call to the client. The handler
 * passed in receives the response through the library's callbacks. The client is created on first
 * use, so every request shares its 60-second timeout.
 */
package com.galrolix.framework.service;

import android.util.Log;

import com.galrolix.framework.main.GalrolixApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * Asynchronous requests to the media host (multipart uploads of photos and videos, image status
 * and commit) through android-async-http. The url is relative to the environment's media host,
 * the access token is sent as the Authorization header, and the results reach the handler.
 */
public class GalrolixAsyncService {

    private static final String TAG = "GalrolixAsyncService";

    /**
     * Milliseconds: 60 * 1000 = 60000, passed to setTimeout when the client is first created.
     */
    private static final int TIMEOUT = 60 * 1000;

    private static AsyncHttpClient client;

    /**
     * Synchronized so that two threads making their first request at the same moment cannot each
     * create a client; every later call returns the same instance.
     */
    private static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(TIMEOUT);
        }
        return client;
    }

    /**
     * Plain concatenation with no slash handling, so the relative url has to fit the form of the
     * host string it is appended to.
     */
    private static String getAbsoluteUrl(String url) {
        return GalrolixApp.getInstance().getEnvironment().getWsMediaHost() + url;
    }

    /**
     * A null token yields an empty array, so the request is sent with no Authorization header
     * rather than a null one; a token is used as the whole header value, with no scheme added.
     */
    private static Header[] getHeaders(String accessToken) {
        if (accessToken == null) {
            return new Header[0];
        }
        return new Header[]{new BasicHeader("Authorization", accessToken)};
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, String accessToken) {
        String absoluteUrl = getAbsoluteUrl(url);
        Log.i(TAG, "GET " + absoluteUrl);
        getClient().get(GalrolixApp.getInstance(), absoluteUrl, getHeaders(accessToken), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, String accessToken) {
        String absoluteUrl = getAbsoluteUrl(url);
        Log.i(TAG, "POST " + absoluteUrl);
        getClient().post(GalrolixApp.getInstance(), absoluteUrl, getHeaders(accessToken), params, null, responseHandler);
    }

    /**
     * The params become the request body (multipart when they hold files); upload progress reaches
     * the handler's onProgress.
     */
    public static void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, String accessToken) throws IOException {
        String absoluteUrl = getAbsoluteUrl(url);
        Log.i(TAG, "PUT " + absoluteUrl);
        // Null params give a null entity, which is a PUT with no body; passing the handler to
        // getEntity is what lets it receive upload progress.
        HttpEntity entity = (params != null) ? params.getEntity(responseHandler) : null;
        getClient().put(GalrolixApp.getInstance(), absoluteUrl, getHeaders(accessToken), entity, null, responseHandler);
    }
}
