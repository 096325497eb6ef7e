/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.galrolix.framework.service.ro;

public class PostTypeRO {

}
