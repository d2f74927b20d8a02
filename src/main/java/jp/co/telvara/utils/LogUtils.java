package jp.co.telvara.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * ログ系ユーティリティ
 */
public class LogUtils {

	private LogUtils() {
	}

	/**
	 * The context is kept statically. Until configure runs, isDebuggable stays false and every
	 * method here logs nothing.
	 */
	private static Context context;
	private static ApplicationInfo applicationInfo;
	private static boolean isDebuggable = false;
	/**
	 * Reads the debug flag once from the application's manifest flags. It must run before any
	 * logging, and a null context throws NullPointerException at getApplicationInfo.
	 */
	static void configure(Context _context) {
		context = _context;
		applicationInfo = context.getApplicationInfo();
		// Only the FLAG_DEBUGGABLE bit is tested; other flag bits do not affect the result.
		if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
			isDebuggable = true;
		} else {
			isDebuggable = false;
		}
	}
	
	/**
	 * SQLログ
	 * @param TAG
	 * @param sql
	 * @param params
	 */
	public static void logSQL(String TAG, String sql, String[] params) {
		if (LogUtils.isDebuggable()) {
			Log.i(TAG, "--sql log-----------------------------------");
			Log.i(TAG, sql);
			if ((params != null) && (params.length > 0)) {
				Log.i(TAG, " ");
				for (int i = 0; i < params.length; i++) {
					// Index right-aligned to two places, then tab and value. For example, 0 and
					// "abc" print as " 0\t:abc", and a null parameter prints "null".
					Log.i(TAG, String.format("%2d\t:%s", i, params[i]));
				}
			}
			Log.i(TAG, "--------------------------------------------");
		}
	}
	/**
	 * SQLログ
	 * @param TAG
	 * @param table
	 * @param columns
	 * @param where
	 * @param whereArgs
	 * @param groupby
	 * @param having
	 * @param orderBy
	 * @param limit
	 */
	public static void logSQL(String TAG, String table, String[] columns, String where, String[] whereArgs, String groupby, String having, String orderBy, String limit) {
		// Clauses print in SQL order and are skipped when null. The bound arguments follow the
		// limit, numbered from 0.
		if (LogUtils.isDebuggable()) {
			Log.i(TAG, "--sql log-----------------------------------");
			Log.i(TAG, "select");
			if ((columns != null) && (columns.length > 0)) {
				// Joining with "\n " puts each column on its own indented line. For example,
				// {"a","b"} prints " a\n b". Null or empty columns print " *".
				Log.i(TAG, " " + StringUtils.explode("\n ", columns));
			} else {
				Log.i(TAG, " *");
			}
			Log.i(TAG, "from");
			Log.i(TAG, " " + table);
			if (where != null) {
				Log.i(TAG, "where");
				Log.i(TAG, " " + where);
			}
			if (groupby != null) {
				Log.i(TAG, "group by");
				Log.i(TAG, " " + groupby);
			}
			if (having != null) {
				Log.i(TAG, "having");
				Log.i(TAG, " " + having);
			}
			if (orderBy != null) {
				Log.i(TAG, "order by");
				Log.i(TAG, " " + orderBy);
			}
			if (limit != null) {
				Log.i(TAG, "limit");
				Log.i(TAG, " " + limit);
			}
			if ((whereArgs != null) && (whereArgs.length > 0)) {
				Log.i(TAG, " ");
				for (int i = 0; i < whereArgs.length; i++) {
					Log.i(TAG, String.format("%2d\t:%s", i, whereArgs[i]));
				}
			}
			Log.i(TAG, "--------------------------------------------");
		}
	}

	/**
	 * Returns false until configure has been called.
	 */
	public static boolean isDebuggable() {
		return isDebuggable;
	}
	
	/**
	 * debugログ
	 * @param TAG
	 * @param text
	 * @param t
	 * @param params
	 */
	public static void debug(String TAG, String text, Throwable t, Object... params) {
		// Without params, text is logged as is, so a literal % is safe. With params, text is a
		// format string, and a specifier mismatch throws IllegalFormatException. An explicit null
		// params array throws NullPointerException. Every level method below follows this same
		// rule.
		if (isDebuggable) {
			if (params.length > 0) {
				Log.d(TAG, String.format(text, params), t);
			}
			else {
				Log.d(TAG, text, t);
			}
		}
	}

	/**
	 * debugログ
	 * @param TAG
	 * @param text
	 * @param params
	 */
	public static void debug(String TAG, String text, Object... params) {
		if (isDebuggable) {
			if (params.length > 0) {
				Log.d(TAG, String.format(text, params));
			}
			else {
				Log.d(TAG, text);
			}
		}
	}

	/**
	 * warningログ
	 * @param TAG
	 * @param text
	 * @param t
	 * @param params
	 */
	public static void warn(String TAG, String text, Throwable t, Object... params) {
		if (isDebuggable) {
			if (params.length > 0) {
				Log.w(TAG, String.format(text, params), t);
			}
			else {
				Log.w(TAG, text, t);
			}
		}
	}

	/**
	 * warningログ
	 * @param TAG
	 * @param text
	 * @param params
	 */
	public static void warn(String TAG, String text, Object... params) {
		if (isDebuggable) {
			if (params.length > 0) {
				Log.w(TAG, String.format(text, params));
			}
			else {
				Log.w(TAG, text);
			}
		}
	}

	/**
	 * infoログ
	 * @param TAG
	 * @param text
	 * @param t
	 * @param params
	 */
	public static void info(String TAG, String text, Throwable t, Object... params) {
		if (isDebuggable) {
			if (params.length > 0) {
				Log.i(TAG, String.format(text, params), t);
			}
			else {
				Log.i(TAG, text, t);
			}
		}
	}

	/**
	 * infoログ
	 * @param TAG
	 * @param text
	 * @param params
	 */
	public static void info(String TAG, String text, Object... params) {
		if (isDebuggable) {
			if (params.length > 0) {
				Log.i(TAG, String.format(text, params));
			}
			else {
				Log.i(TAG, text);
			}
		}
	}

	/**
	 * errorログ
	 * @param TAG
	 * @param text
	 * @param t
	 * @param params
	 */
	public static void error(String TAG, String text, Throwable t, Object... params) {
		if (isDebuggable) {
			if (params.length > 0) {
				Log.e(TAG, String.format(text, params), t);
			}
			else {
				Log.e(TAG, text, t);
			}
		}
	}

	/**
	 * errorログ
	 * @param TAG
	 * @param text
	 * @param params
	 */
	public static void error(String TAG, String text, Object... params) {
		if (isDebuggable) {
			if (params.length > 0) {
				Log.e(TAG, String.format(text, params));
			}
			else {
				Log.e(TAG, text);
			}
		}
	}

}
