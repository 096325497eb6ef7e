/*
 * Checked exception for authentication failures, carrying only the given message.
 */
package com.galrolix.framework.service.galrolix;

public class GalrolixClientAuthException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public GalrolixClientAuthException(String _msg)
	{
		super(_msg);
	}
}
