package com.galrolix.framework.social.linkedin;

/**
 * The access token of a LinkedIn session (see LISession).
 */
public class AccessToken {
}
