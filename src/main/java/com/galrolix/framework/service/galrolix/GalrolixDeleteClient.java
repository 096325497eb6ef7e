/*
 * GalrolixClient variant sending an HTTP DELETE; setUrl builds the request from the environment's
 * web-service host plus the given path, and getRequest returns null until setUrl has run.
 */
package com.galrolix.framework.service.galrolix;

import com.galrolix.framework.main.GalrolixApp;

import java.lang.reflect.Type;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

public class GalrolixDeleteClient<T> extends GalrolixClient<T>
{
	private HttpDelete request;
	
	public GalrolixDeleteClient(Type type)
	{
		super(type);
	}

	@Override
	public void setUrl(String _url)
	{
		request = new HttpDelete(GalrolixApp.getInstance().getEnvironment().getWsHost() + _url);
	}
	
	@Override
	protected HttpUriRequest getRequest()
	{
		return request;
	}
}
