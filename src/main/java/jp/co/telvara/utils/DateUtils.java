package jp.co.telvara.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

	private DateUtils() {
	}

	/** Format of the dates that the app keeps as text (pref LastUploadTime). */
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 現在日時
	 * @return
	 */
	public static Date now() {
		return new Date();
	}

	/**
	 * 文字列を日付に変換します。null、空文字、不正な文字列はnullを返します
	 * @param text
	 * @param pattern
	 * @return
	 */
	public static Date parse(String text, String pattern) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date parse(String text) {
		return parse(text, DEFAULT_PATTERN);
	}

	/**
	 * 日付を文字列に変換します。nullはnullを返します
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String toString(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

}
