/*
 * Small stream and file helpers: closes that accept null and log instead of throwing, byte
 * copying, writing a stream to a file, and deleting or creating paths. writeFile copies through
 * write into a buffered file stream and closes the output whenever it was opened. It leaves
 * closing the input to the caller, as HttpUtils.getAsFile does.
 */
package jp.co.telvara.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.telvara.srnetwork.Common;

/**
 * input/output ユーティリティ
 */
public class IOUtils {

	private static final String TAG = IOUtils.class.getSimpleName();

	private IOUtils() {
	}

	public static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				LogUtils.error(TAG, "InputStream close error.", e);
			}
		}
	}

	public static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				LogUtils.error(TAG, "OutputStream close error.", e);
			}
		}
	}

	public static void write(InputStream in, OutputStream out) throws IOException {
		int b;
		// Copies one byte at a time until read returns -1; writeFile wraps out in a
		// BufferedOutputStream so these single-byte writes are batched.
		while ((b = in.read()) >= 0) {
			out.write(b);
		}
	}

	/**
	 * Performs a single read, not a full copy: it returns the number of bytes copied, or -1 at end
	 * of stream, so callers loop until -1. A buffersize of 0 reads nothing and returns 0.
	 */
	public static int write(InputStream in, OutputStream out, int buffersize) throws IOException {
		byte[] buffer = new byte[buffersize];
		int result = in.read(buffer);

		if (0 <= result) {
			out.write(buffer, 0, result);
		}
		return result;
	}

	/**
	 * InputStream の内容を指定ファイルへ出力
	 *
	 * @param in
	 * @param filePath
	 * @throws IOException
	 */
	public static void writeFile(InputStream in, String filePath) throws IOException {
		writeFile(in, new File(filePath));
	}

	/**
	 * InputStream の内容を指定ファイルへ出力
	 *
	 * @param in
	 * @param file
	 * @throws IOException
	 */
	public static void writeFile(InputStream in, File file) throws IOException {
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			write(in, out);
			out.flush();
		} catch (Exception e) {
			Common.Log.e("SRN", String.format("IOUtils#writeFile(stream, file):%s", e));
			// The only checked exceptions the try body can throw are IOExceptions, so anything
			// else caught is unchecked and the cast rethrows it unchanged.
			if (e instanceof IOException) {
				throw (IOException) e;
			}
			throw (RuntimeException) e;
		} finally {
			close(out);
		}
	}

	/**
	 * ファイルを削除
	 *
	 * @param filePath 削除対象のファイルパス
	 * @throws IOException 例外
	 */
	public static void deleteFile(String filePath) throws IOException {
		File file = new File(filePath);
		// A missing path, a directory or a read-only file is skipped without error, and the result
		// of delete is ignored, so callers get no signal either way.
		if (file.exists() && file.isFile() && file.canWrite()) {
			file.delete();
		}
	}

	/**
	 * ディレクトリを生成
	 *
	 * @param file 生成ディレクトリ
	 * @return 指定されたディレクトリ
	 */
	public static File mkdirs(File file) {
		// ディレクトリ作成
		if (!file.exists()) {
			try {
				// The file is returned whether or not creation worked; the false result of mkdirs
				// is ignored and only a thrown exception is logged.
				file.mkdirs();
			} catch (Exception e) {
				LogUtils.warn(TAG, "directory create failed:" + file, e);
			}
		}
		return file;
	}
}
