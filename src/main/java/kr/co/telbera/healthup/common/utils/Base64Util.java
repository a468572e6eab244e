/*
 * Encodes bytes as standard Base64 text through java.util.Base64, with no line breaks.
 */
package kr.co.telbera.healthup.common.utils;

import java.util.Base64;

public final class Base64Util {

	private Base64Util() {
	}

	/**
	 * byte[] -> 표준 Base64 문자열
	 */
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
