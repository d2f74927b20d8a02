/*
 * Reads an input stream to its end and returns the bytes or a UTF-8 string; toString goes through
 * toByteArray, which closes the given stream.
 */
package jp.co.telvara.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ストリーム系ユーティリティ
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	/**
	 * InputStreamを読み込みbyte配列にして返す
	 * @param in
	 * @return
	 * @throws IOException 
	 */
	public static byte[] toByteArray(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				IOUtils.write(in, out);
				return out.toByteArray();
			} finally {
				IOUtils.close(out);
			}
		} finally {
			// The caller's stream is closed here even when copying throws, so it cannot be read
			// again afterwards.
			IOUtils.close(in);
		}
	}

	/**
	 * InputStreamを読み込みUTF-8の文字列にして返す
	 * @param in
	 * @return
	 * @throws IOException 
	 */
	public static String toString(InputStream in) throws IOException {
		byte[] bytes;

		bytes = toByteArray(in);
		return new String(bytes, "UTF-8");
	}

}
