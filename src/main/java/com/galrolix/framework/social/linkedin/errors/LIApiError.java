package com.galrolix.framework.social.linkedin.errors;

/**
 * The error of a failed LinkedIn API call (see ApiListener).
 */
public class LIApiError extends Exception {
}
