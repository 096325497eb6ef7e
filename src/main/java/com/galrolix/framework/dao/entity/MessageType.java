/*
 * Kinds of message content: text, GPS position, file or vCard.
 */
package com.galrolix.framework.dao.entity;

public enum MessageType {
    STRING,
    GPS,
    FILE,
    VCARD
}
