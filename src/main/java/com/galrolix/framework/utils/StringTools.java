package com.galrolix.framework.utils;

import java.util.Locale;

/**
 * This class is a repository of string functions
 */
public class StringTools {

	/**
	 * Check to see if a string is empty or null
	 *
	 * @param source
	 *            the source to check
	 * @return true when the string is null or "" when trimmed
	 */
	public static boolean stringIsEmpty(String source) {
		// Whitespace-only strings count as empty.
		return source == null || source.trim().equals("");
	}

	/**
	 * To lower case with the default locale
	 *
	 * @param source
	 *            the string to convert
	 * @return the source to lower case or empty if null
	 */
	public static String toLowerCase(String source) {
		// Lower-cases with the device locale, so the result can vary by language setting.
		return StringTools.toLowerCase(source, Locale.getDefault());
	}

	/**
	 * To lower case with the a specific locale
	 *
	 * @param source
	 *            the string to convert
	 * @param locale
	 *            the locale to use
	 * @return the source to lower case with the locale param or empty if null
	 */
	public static String toLowerCase(String source, Locale locale) {
		// Null becomes an empty string rather than null, so the result can be used without a
		// null-check.
		return (source == null) ? "" : source.toLowerCase(locale);
	}
}
