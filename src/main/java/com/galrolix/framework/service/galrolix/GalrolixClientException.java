/*
 * Carries the HTTP status of a failed request, or another code for an answer that could not be
 * read, and takes the cause's message as its own.
 */
package com.galrolix.framework.service.galrolix;

/**
 * A request answered with an error status; the status code tells the callers what went wrong.
 */
public class GalrolixClientException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int statusCode;

	/**
	 * The message is the cause's message.
	 */
	public GalrolixClientException(Throwable cause, int statusCode)
	{
		// A null cause leaves both the message and the cause null.
		super(cause != null ? cause.getMessage() : null, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}
}
