package com.galrolix.myrse;

import com.galrolix.framework.service.GCMIntentServiceBase;

/**
 * Intent service for push notification
 */
public class GCMIntentService extends GCMIntentServiceBase {
}
