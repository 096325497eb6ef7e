package com.galrolix.framework.utils;

/**
 * Interface to get a filter method to remove some elements in a list
 *
 * @param <T>
 *            the generic type of the list elements
 */
public interface Predicate<T> {
	/**
	 * Returns true when the element should be removed from the list.
	 */
	public boolean remove(T t);
}
