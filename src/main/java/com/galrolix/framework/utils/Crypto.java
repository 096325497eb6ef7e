/*
 * Static helper that hashes text with the JDK MessageDigest. A null input fails with a
 * NullPointerException at getBytes.
 */
package com.galrolix.framework.utils;

import java.security.MessageDigest;

/**
 * One-way encoding of secrets (e.g. the session id that names the local database).
 */
public class Crypto {

	/**
	 * SHA-256 of the UTF-8 text, written in lower-case hexadecimal.
	 */
	public static String encodePassword(String password) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(password.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking with 0xff turns a negative byte such as -1 into 255, so %02x prints ff. The
			// 32 digest bytes give 64 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
