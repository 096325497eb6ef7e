/*
 * Four subscription states, stored on ProfileEntity by constant name.
 */
package com.galrolix.framework.dao.entity;

public enum SubscriptionStatus {
    UNDEFINED, YES,NO,MAYBE
}
