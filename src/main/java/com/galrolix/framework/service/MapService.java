package com.galrolix.framework.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MapService {
	
    
    /**
     * Each URL ends in a query parameter, and the caller's value is appended to it.
     */
    private static String GOOGLE_MAP_SERVICE_ENDPOINT = "maps/api/geocode/json?sensor=true&address=";
    private static String GOOGLE_MAP_REVERSE_SERVICE_ENDPOINT = "maps/api/geocode/json?sensor=true&latlng=";
	private static String GOOGLE_MAP_SERVICE_ENDPOINT_CITY = "maps/api/geocode/json?sensor=true&components=locality:";
    private static String GOOGLE_MAPS_HOST = "http://maps.googleapis.com/";

    /** The setting galrolix.maps.host points the calls at another host (runs and tests on this machine). */
    public static String host() {
        return System.getProperty("galrolix.maps.host", GOOGLE_MAPS_HOST);
    }


    /**
     * This method is used to query the Google Map web service to get info for a search string.
     *
     * @param searchString A search string i.e. The name of the place you want the geo info
     * @return String
     */
    public static String searchGoogleMap (String searchString) {
        // Returns the response body as one string, with line breaks removed. On a non-200 status
        // it returns an empty string; on a network error it also returns "" after logging. It
        // blocks, so call it off the main thread.
        StringBuilder stringBuilder = new StringBuilder();
        // URLEncoder.encode without a charset uses the platform default encoding.
        String url = host() + GOOGLE_MAP_SERVICE_ENDPOINT + URLEncoder.encode(searchString);
        HttpClient client = new DefaultHttpClient();
        HttpGet req = new HttpGet(url);
        try {
            Log.d(MapService.class.toString(), url);
            HttpResponse response = client.execute(req);
            StatusLine searchStatus = response.getStatusLine();

            if (searchStatus.getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
            } else {
                Log.e(MapService.class.toString(), "Failed to call GMap service.");
            }
            return stringBuilder.toString();
        } catch (ClientProtocolException e) {
            Log.e(MapService.class.toString(), "Failed to call GMap service: " + e.getMessage());
        } catch (IOException e) {
            Log.e(MapService.class.toString(), "Failed to call GMap service: " + e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }

        return "";
    }

	
	/**
	 * This method is used to query the Google Map web service to get info for a city name.
	 *
	 * @param searchString The name of the city you want the geo info
	 * @return String
	 */
	public static String searchGoogleMapCity (String searchString) {
		StringBuilder stringBuilder = new StringBuilder();
		// The components filter limits results to a locality with this name.
		String url = host() + GOOGLE_MAP_SERVICE_ENDPOINT_CITY + URLEncoder.encode(searchString);
		HttpClient client = new DefaultHttpClient();
		HttpGet req = new HttpGet(url);
		try {
			Log.d(MapService.class.toString(), url);
			HttpResponse response = client.execute(req);
			StatusLine searchStatus = response.getStatusLine();

			if (searchStatus.getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);
				}
				reader.close();
			} else {
				Log.e(MapService.class.toString(), "Failed to call GMap service.");
			}
			return stringBuilder.toString();
		} catch (ClientProtocolException e) {
			Log.e(MapService.class.toString(), "Failed to call GMap service: " + e.getMessage());
		} catch (IOException e) {
			Log.e(MapService.class.toString(), "Failed to call GMap service: " + e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}

		return "";
	}

    /**
     * This method is used to query the Google Map web service to get info for a coordinate pair.
     *
     * @param lat A latitude point
     * @param lon A longitude point
     * @return String
     */
    public static String searchGoogleMapReverse (Double lat, Double lon) {
        StringBuilder stringBuilder = new StringBuilder();
        // Double.toString gives forms like "48.85,2.35"; a null lat or lon throws
        // NullPointerException before any request is made.
        String url = host() + GOOGLE_MAP_REVERSE_SERVICE_ENDPOINT + lat.toString() + "," + lon.toString();
        HttpClient client = new DefaultHttpClient();
        HttpGet req = new HttpGet(url);
        try {
            HttpResponse response = client.execute(req);
            StatusLine searchStatus = response.getStatusLine();

            if (searchStatus.getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
            } else {
                Log.e(MapService.class.toString(), "Failed to call GMap service.");
            }
            return stringBuilder.toString();
        } catch (ClientProtocolException e) {
            Log.e(MapService.class.toString(), "Failed to call GMap service: " + e.getMessage());
        } catch (IOException e) {
            Log.e(MapService.class.toString(), "Failed to call GMap service: " + e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }

        return "";
    }
}
