/*
 * GalrolixClient variant for HTTP GET: setUrl prefixes the path with the environment's web-service
 * host, builds a new request and logs its full URI; getRequest returns null until setUrl has run.
 */
package com.galrolix.framework.service.galrolix;

import android.util.Log;

import com.galrolix.framework.main.GalrolixApp;

import java.lang.reflect.Type;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class GalrolixGetClient<T> extends GalrolixClient<T>
{
	private HttpGet request;
	
	public GalrolixGetClient(Type type)
	{
		super(type);
	}

	@Override
	public void setUrl(String _url)
	{
		request = new HttpGet(GalrolixApp.getInstance().getEnvironment().getWsHost() + _url);
		Log.i("Galrolix", "GalrolixGetClient : " + request.getURI().toString());
	}

	@Override
	protected HttpUriRequest getRequest()
	{
		return request;
	}
}
