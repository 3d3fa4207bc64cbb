/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as upper-case hex.
 */
package com.belnotec.rgs.client.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * MD5 of the UTF-8 bytes, 32 upper-case hex digits
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the digest positive, and %032X pads with leading zeros, so a digest
			// starting with zero bytes still gives exactly 32 digits.
			return String.format("%032X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
