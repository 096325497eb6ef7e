/*
 * Checked exception whose message is always the shared service-error text from
 * Resources.StringResources.
 */
package com.galrolix.framework.service.galrolix;

import com.galrolix.framework.utils.Resources;

public class GalrolixClientDefaultException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public GalrolixClientDefaultException()
	{
		super(Resources.StringResources.SERVICE_ERROR);
	}
}
