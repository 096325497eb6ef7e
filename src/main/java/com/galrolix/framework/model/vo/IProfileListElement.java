/*
 * Declares an empty interface with no methods, which implementers share as a common type.
 */
package com.galrolix.framework.model.vo;

public interface IProfileListElement {
}
