/*
 * GalrolixClient variant for HTTP PUT with a JSON body; setUrl creates a new request with the
 * web-service host prefix and a JSON content type, and must run before setEntity, which attaches
 * the body to that request.
 */
package com.galrolix.framework.service.galrolix;

import android.util.Log;

import com.galrolix.framework.main.GalrolixApp;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class GalrolixPutClient<T> extends GalrolixClient<T>
{
	private HttpPut request;
	
	public GalrolixPutClient(Type type)
	{
		super(type);
	}
	
	/**
	 * Strings are sent unchanged; other objects are turned into JSON by the inherited gson, then
	 * encoded as UTF-8.
	 */
	public void setEntity(Object object) throws UnsupportedEncodingException
	{
		String json;
		if (object instanceof String)
			json = (String)object;
		else
			json = gson.toJson(object);

		Log.d("Galrolix", "Send post : " + json);
		
		StringEntity entity = new StringEntity(json, "UTF-8");
		entity.setContentEncoding("UTF-8");
		
		request.setEntity(entity);
	}
	
	@Override
	public void setUrl(String _url)
	{
		request = new HttpPut(GalrolixApp.getInstance().getEnvironment().getWsHost() + _url);
		request.setHeader("Content-type", "application/json; charset=UTF-8");
	}
	
	@Override
	protected HttpUriRequest getRequest()
	{
		return request;
	}
}
