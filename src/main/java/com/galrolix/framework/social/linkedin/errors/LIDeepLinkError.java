package com.galrolix.framework.social.linkedin.errors;

/**
 * The error of a failed LinkedIn deep link (see DeepLinkListener).
 */
public class LIDeepLinkError {
}
