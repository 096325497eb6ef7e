/*
 * Callback pair for an API call: success brings an ApiResponse, failure an LIApiError.
 */
package com.galrolix.framework.social.linkedin.listeners;

import com.galrolix.framework.social.linkedin.errors.LIApiError;

public interface ApiListener {

    void onApiSuccess(ApiResponse s);
    void onApiError(LIApiError liApiError);

}
