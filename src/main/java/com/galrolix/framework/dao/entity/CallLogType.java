/*
 * Direction of a logged call, stored in CallLogEntity's type column.
 */
package com.galrolix.framework.dao.entity;

public enum CallLogType {
    IN,
    OUT
}
