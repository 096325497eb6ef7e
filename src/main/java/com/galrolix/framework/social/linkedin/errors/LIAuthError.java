package com.galrolix.framework.social.linkedin.errors;

/**
 * The error of a failed LinkedIn login (see AuthListener).
 */
public class LIAuthError {
}
