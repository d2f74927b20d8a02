package jp.co.telvara.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class StringUtils {

	private StringUtils() {
	}

	public static final String UTF_8 = "UTF-8";

	/**
	 * 文字列empty判定
	 * @param text
	 * @return
	 */
	public static boolean isEmpty(String text) {
		return ((text == null) || (text.length() == 0));
	}

	/**
	 * 指定した文字列のいづれかがemptyかを判定します
	 * @param strs
	 * @return
	 */
	public static boolean isEmptyOr(String... strs) {
		// An empty argument list returns false. A null array throws NullPointerException.
		for (String str: strs) {
			if (isEmpty(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 文字列同一判定（nullセーフ）
	 * @param text1
	 * @param text2
	 * @return
	 */
	public static boolean equals(String text1, String text2) {
		return ((text1 == null) ? (text2 == null) : (text1.equals(text2)));
	}

	/**
	 * 文字列同一判定（nullセーフ、大文字小文字区別せず）
	 * @param text1
	 * @param text2
	 * @return
	 */
	public static boolean equalsIgnoreCase(String text1, String text2) {
		return ((text1 == null) ? (text2 == null) : (text1.equalsIgnoreCase(text2)));
	}

	/**
	 * 指定した文字列のいづれかと一致するかを判定します
	 * @param target
	 * @param strs
	 * @return
	 */
	public static boolean equalsOr(String target, String... strs) {
		// A null target matches a null candidate. An empty or null candidate list is always false.
		if ((null == strs) || (0 == strs.length)) {
			return false;
		}
		for (String str: strs) {
			if (equals(target, str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 区切り文字にて文字列を配列化
	 * @param delim
	 * @param text
	 * @return
	 */
	public static Collection<String> implode(String delim, String text) {
		Collection<String> list;

		if (text == null) {
			// The returned empty list is immutable.
			return Collections.<String>emptyList();
		}
		list = new ArrayList<String>();
		// delim is a regular expression, so "." or "|" must be escaped. Trailing empty strings are
		// dropped: "a,b,," gives [a, b].
		for (String str: text.split(delim)) {
			list.add(str);
		}
		return list;
	}

	/**
	 * 配列化されたデータを区切った文字にて文字列化
	 * @param delim
	 * @param strs
	 * @return
	 */
	public static String explode(String delim, String[] strs) {
		// A null array throws NullPointerException here, while a null collection returns null.
		return explode(delim, Arrays.asList(strs));
	}

	/**
	 * 配列化されたデータを区切った文字にて文字列化
	 * @param delim
	 * @param collection
	 * @return
	 */
	public static String explode(String delim, Collection<String> collection) {
		StringBuilder builder;
		int count;

		if (collection == null) {
			return null;
		}

		builder = new StringBuilder();
		count = 0;
		// The delimiter goes only between elements: ["a","b","c"] with "," gives "a,b,c". An empty
		// collection gives "", and a null element appends "null".
		for (String value: collection) {
			builder.append(value);

			count++;
			if (count < collection.size()) {
				builder.append(delim);
			}
		}

		return builder.toString();
	}

	/**
	 * 先頭N文字のみを利用し末尾に連結
	 * @param source
	 * @param index
	 * @param tail
	 * @return
	 */
	public static String substringStart(String source, int index, String tail) {
		if (source == null) {
			return null;
		} else {
			// The tail is added even when the length equals index: ("abcdef",3,"...") gives
			// "abc...", and ("abc",3,"...") gives "abc...". A shorter source is returned without
			// the tail.
			if (source.length() >= index) {
				return source.substring(0, index).concat(tail);
			} else {
				return source;
			}
		}
	}

	/**
	 * 文字列内の指定した文字列の手前までを取得する
	 * @param text
	 * @param last
	 * @return
	 */
	public static String substringLast(String text, String last) {
		if (text == null) {
			return null;
		} else {
			if (isEmpty(text) == false) {
				// Cuts at the first occurrence: ("a.b.c", ".") gives "a". If last is not found,
				// the whole text is returned.
				int pos = text.indexOf(last);
				if (pos >= 0) {
					return text.substring(0, pos);
				} else {
					return text;
				}
			} else {
				return text;
			}
		}
	}

	/**
	 * 指定した文字列をトリミングする
	 * @param source
	 * @param trimText
	 * @return
	 */
	public static String trimEnd(String source, String trimText) {
		if (isEmpty(source) == false) {
			String result;
			result = source;
			// Removes the suffix repeatedly: ("ab//", "/") gives "ab".
			while ((trimText.length() > 0) && result.endsWith(trimText)) {
				result = result.substring(0, result.length() - trimText.length());
			}
			return result;
		} else {
			return source;
		}
	}

	/**
	 * 文字列置換
	 * @param pattern
	 * @param replace
	 * @param text
	 * @return
	 */
	public static String replace(String pattern, String replace, String text) {
		if ((pattern == null) || (text == null)) {
			return text;
		}
		// Literal match, not a regular expression, and every occurrence is replaced.
		return text.replace(pattern, replace);
	}

}
