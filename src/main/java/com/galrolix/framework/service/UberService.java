/*
 * Fetches ride pickup-time and price estimates from the Uber v1 API for given coordinates and maps
 * the JSON answers onto result objects with gson. Both public methods format their query and hand
 * it to get. get prefixes the endpoint, sends the server token as "Token <token>" and returns the
 * body only for a 200 answer. The calls block on the network, so they must run off the main
 * thread.
 */
package com.galrolix.framework.service;

import android.util.Log;

import com.galrolix.framework.service.ro.uber.UberEstimatePricesResult;
import com.galrolix.framework.service.ro.uber.UberTimesResult;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Uber public API (v1 estimates), authenticated with the application's server token. Both calls
 * block, so they run from tasks.
 */
public class UberService {

    private static final String TAG = "UberService";

    private static final String UBER_API_ENDPOINT = "https://api.uber.com/v1/";
    private static final String ESTIMATES_TIME = "estimates/time?start_latitude=%s&start_longitude=%s";
    private static final String ESTIMATES_PRICE = "estimates/price?start_latitude=%s&start_longitude=%s&end_latitude=%s&end_longitude=%s";

    /**
     * Pickup time estimates (in seconds) of the products available at the place.
     */
    public static UberTimesResult getUberTimesFromLatitudeAndLongitude(Double latitude, Double longitude, String serverToken) throws Exception {
        // %s prints each Double through its toString; for example, 48.85 and 2.35 give
        // start_latitude=48.85&start_longitude=2.35.
        String url = String.format(Locale.US, ESTIMATES_TIME, latitude, longitude);
        // Gson ignores answer fields that UberTimesResult does not declare and leaves declared
        // fields that are missing unset.
        return new Gson().fromJson(get(url, serverToken), UberTimesResult.class);
    }

    /**
     * Price estimates of each product for the ride from start to end.
     */
    public static UberEstimatePricesResult getUberEstimatePrices(Double startLatitude, Double startLongitude, Double endLatitude, Double endLongitude, String serverToken) throws Exception {
        String url = String.format(Locale.US, ESTIMATES_PRICE, startLatitude, startLongitude, endLatitude, endLongitude);
        return new Gson().fromJson(get(url, serverToken), UberEstimatePricesResult.class);
    }

    /**
     * Returns the whole body as UTF-8 text. Any status other than 200 throws an IOException naming
     * the status and URL, and the connection is disconnected on every path.
     */
    private static String get(String url, String serverToken) throws IOException {
        // the setting galrolix.uber.host points the calls at another host (runs and tests on this machine)
        url = System.getProperty("galrolix.uber.host", UBER_API_ENDPOINT) + url;
        Log.d(TAG, url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestProperty("Authorization", "Token " + serverToken);
            // 30-second connect and read timeouts, so an unreachable or silent host ends in an
            // IOException instead of blocking without limit.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);

            int statusCode = connection.getResponseCode();
            // Checked before reading, since getInputStream throws for error statuses and the
            // message here keeps the status code.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Uber API answered " + statusCode + " for " + url);
            }

            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
