/*
 * Kinds of function, matching FunctionEntity's lowercase type constants.
 */
package com.galrolix.framework.dao.entity;

public enum FunctionType{
    UNDEFINED,
    DEFAULT,
    MAP,
    PROFILE,
    REST,
    WEB
}
