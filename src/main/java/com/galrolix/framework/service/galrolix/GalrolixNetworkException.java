/*
 * Checked exception using the shared network-error text, plus a static displayError flag that
 * starts true.
 */
package com.galrolix.framework.service.galrolix;

import com.galrolix.framework.utils.Resources;

public class GalrolixNetworkException extends Exception
{

	private static final long serialVersionUID = 1L;
	
	public static boolean displayError = true;
	
	public GalrolixNetworkException()
	{
		super(Resources.StringResources.NETWORK_ERROR);
	}

}
