/*
 * GalrolixClient variant for HTTP POST with a JSON body. setUrl must come first: it creates a new
 * request with the web-service host prefix and a JSON content type, and setEntity and
 * setAuthorization both write onto that request, so calling setUrl again discards them.
 */
package com.galrolix.framework.service.galrolix;

import android.util.Log;

import com.galrolix.framework.main.GalrolixApp;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class GalrolixPostClient<T> extends GalrolixClient<T> {
    private HttpPost request;

    public GalrolixPostClient(Type type) {
        super(type);
    }

    /**
     * A String is sent unchanged as the body; any other object is serialized to JSON with the
     * inherited gson. The body is encoded as UTF-8 either way.
     */
    public void setEntity(Object object) throws UnsupportedEncodingException {
        String json;
        if (object instanceof String) {
            json = (String) object;
        } else {
            json = gson.toJson(object);
        }

        Log.d("Galrolix", "Send post : " + json);

        StringEntity entity = new StringEntity(json, "UTF-8");
        entity.setContentEncoding("UTF-8");

        request.setEntity(entity);
    }

    @Override
    public void setUrl(String _url) {
        request = new HttpPost(GalrolixApp.getInstance().getEnvironment().getWsHost() + _url);
        request.setHeader("Content-type", "application/json; charset=UTF-8");

        Log.i("Galrolix", "GalrolixPostClient : " + request.getURI().toString());
    }

    /**
     * Sets the token as the Authorization header exactly as given, with no scheme prefix added.
     */
    @Override
    public void setAuthorization(String _token) {
        getRequest().setHeader("Authorization", _token);
    }

    @Override
    protected HttpUriRequest getRequest() {
        return request;
    }
}
