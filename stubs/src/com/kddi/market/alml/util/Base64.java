/*
 * Stand-in for the au Market licence library's Base64 (com.kddi.market.alml.util): standard Base64,
 * handed on to the JDK's decoder. Only the member AppPuchaseCore calls.
 */
package com.kddi.market.alml.util;

public class Base64 {
	public static byte[] decode(String text, int flags) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
