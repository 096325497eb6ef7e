package com.galrolix.framework.social.linkedin.listeners;

/**
 * The response of a successful LinkedIn API call (see ApiListener).
 */
public class ApiResponse {
}
