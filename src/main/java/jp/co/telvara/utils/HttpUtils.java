/*
 * Wraps Apache HttpClient for GET and POST calls that either yield a 200 response or throw
 * HttpException. A static initializer builds shared defaults once: http on port 80, https on 443,
 * 60 s connect and read timeouts, and one thread-safe connection manager. get, getAsStream,
 * getAsBytes, postAsStream and getAsFile all reach execute. execute stamps the user agent and the
 * extra headers set by configureHttpClient onto the request, then passes the response through
 * retrieveResponse. newClient and newAllTrustClient give callers their own client with copied
 * params, for use with get(client, url).
 */
package jp.co.telvara.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class HttpUtils {

	private HttpUtils() {
	}

	private static final String TAG = HttpUtils.class.getSimpleName();

	private static HttpParams defaultHttpParams;
	private static SchemeRegistry trustedSchemeRegistry;
	private static SchemeRegistry defaultSchemeRegistry;
	/**
	 * Replaced by configureHttpClient and set on every request in execute.
	 */
	private static String UserAgent = "CommonClient/1.0";
	private static ClientConnectionManager defaultConnManager;
	/**
	 * Extra headers sent with every request; configureHttpClient adds to it and never clears it,
	 * so headers accumulate across calls and a repeated name keeps the last value.
	 */
	private static Map<String, String> Headers = new HashMap<String, String>();

	static {
		// http リクエスト設定
		defaultHttpParams = new BasicHttpParams();
		defaultSchemeRegistry = new SchemeRegistry();
		defaultSchemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		defaultSchemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
				443));
		// The same registry object, so clients from newAllTrustClient resolve http and https
		// exactly as those from newClient do.
		trustedSchemeRegistry = defaultSchemeRegistry;
		// ISO-8859-1 is only the default content charset; postAsStream encodes its form entity in
		// UTF-8 itself.
		HttpProtocolParams.setContentCharset(defaultHttpParams, "ISO-8859-1");
		HttpConnectionParams.setConnectionTimeout(defaultHttpParams, 60000);
		HttpConnectionParams.setSoTimeout(defaultHttpParams, 60000);
		HttpConnectionParams.setSocketBufferSize(defaultHttpParams, 8192);
		// This 30000 ms bounds the wait for a pooled connection, separate from the 60000 ms
		// connect and read limits above.
		ConnManagerParams.setTimeout(defaultHttpParams, 30000);
		// This single manager serves every call through execute(request), so those calls draw from
		// one connection pool.
		defaultConnManager = new ThreadSafeClientConnManager(defaultHttpParams,
				defaultSchemeRegistry);
	}

	/**
	 * Both values are static, so the change applies to every later request from any thread,
	 * including those from clients made by newClient.
	 */
	public static void configureHttpClient(String userAgent, NameValuePair... headers) {
		UserAgent = userAgent;
		for (NameValuePair header : headers) {
			Headers.put(header.getName(), header.getValue());
		}
	}

	public static String urlEncode(String s) throws UnsupportedEncodingException{
		// null passes through as null; otherwise UTF-8 form encoding applies, so a space becomes +
		// and é becomes %C3%A9.
		return (s == null) ? null : URLEncoder.encode(s, "UTF-8");
	}

	public static String urlDecode(String s) throws UnsupportedEncodingException{
		return null == s ? null : URLDecoder.decode(s, "UTF-8");
	}

	/**
	 * httpクライアントの作成(http/https両用）
	 */
	public static HttpClient newClient() {
		// 接続マネージャの生成
		HttpParams params = ((BasicHttpParams) defaultHttpParams).copy();
		// The params are copied so changes made through the returned client do not reach
		// defaultHttpParams, and each client gets its own connection manager, separate from the
		// shared one.
		ClientConnectionManager connManager = new ThreadSafeClientConnManager(
				params, defaultSchemeRegistry);

		// HttpClientの作成
		HttpClient client = new DefaultHttpClient(connManager, params);
		return client;
	}

	/**
	 * httpクライアントの作成(http/httpsの双方を許可)
	 */
	public static HttpClient newAllTrustClient(){
		// 接続マネージャの生成
		HttpParams params = ((BasicHttpParams) defaultHttpParams).copy();
		ClientConnectionManager connManager = new ThreadSafeClientConnManager(
				params, trustedSchemeRegistry);
		// HttpClientの作成
		HttpClient client = new DefaultHttpClient(connManager, params);
		return client;
	}


	/**
	 * Uses one shared connection manager across calls, with the shared default params.
	 */
	private static HttpResponse execute(HttpUriRequest request) throws IOException,HttpException {
		HttpClient client = new DefaultHttpClient(defaultConnManager, defaultHttpParams);
		return execute(client, request);
	}

	private static HttpResponse execute(HttpClient client, HttpUriRequest request)
			throws IOException,HttpException {
		// Written into the request's own params, so it applies whichever client executes it.
		HttpProtocolParams.setUserAgent(request.getParams(), UserAgent);
		// addHeader appends, so if the request already carries a header with a name that is also
		// in Headers, both values are sent.
		for (Map.Entry<String, String> header : Headers.entrySet()) {
			request.addHeader(header.getKey(), header.getValue());
		}
		HttpResponse response = client.execute(request);
		// Non-200 responses become HttpException here, so callers of execute only receive 200
		// responses.
		return retrieveResponse(request, response);
	}

	public static HttpResponse retrieveResponse(HttpUriRequest request, HttpResponse response) throws IOException {
		StatusLine status = response.getStatusLine();
		// Any status other than 200 fails, including other 2xx codes such as 204 and redirects the
		// client did not follow. Example: a GET answered 404 Not Found logs HTTP Error (GET:<uri>
		// => 404:Not Found) and throws with httpCode 404.
		if (status.getStatusCode() != HttpStatus.SC_OK) {
			String message = String.format("HTTP Error (%s:%s => %d:%s)",
					request.getMethod(),
					request.getURI().toString(),
					status.getStatusCode(),
					status.getReasonPhrase());
			LogUtils.warn(TAG, message);
			if (response.getEntity() != null) {
				// The body is consumed before throwing so the connection returns to the manager
				// instead of staying leased.
				response.getEntity().consumeContent();
			}
			throw new HttpException(status.getStatusCode(), status.getReasonPhrase(), message);
		}
		return response;
	}

	/**
	 * GETで取得
	 * @param url
	 * @throws IOException
	 */
	public static byte[] getAsBytes(String url) throws IOException,HttpException {
		return StreamUtils.toByteArray(getAsStream(url));
	}

	/**
	 * GETで取得
	 * @param url
	 * @throws IOException
	 */
	public static InputStream getAsStream(String url) throws IOException,HttpException {
		HttpResponse response = get(url);
		// The caller owns the returned stream and must close it to release the connection.
		return response.getEntity().getContent();
	}

	/**
	 * paramsを「&」「=」で連結してGETで取得
	 * @param url
	 * @param params
	 * @throws IOException
	 */
	public static InputStream getAsStream(String url, List<NameValuePair> params) throws IOException,HttpException {
		StringBuilder strParam = new StringBuilder();
		for (NameValuePair param : params) {
			strParam.append(urlEncode(param.getName()))
				.append("=").append(urlEncode(param.getValue()))
				.append("&");
		}
		// Each pair becomes name=value followed by &, and the final & is cut off. Example: a="1 2"
		// and b="x" give url?a=1+2&b=x. An empty list gives url?, and a null name or value is
		// appended as the text null.
		String strUrl = strParam.length() == 0 ? url + "?"
				: url + "?" + strParam.substring(0, strParam.length() - 1);

		return getAsStream(strUrl);
	}

	public static HttpResponse get(String url) throws IOException,HttpException {
		LogUtils.debug(TAG, "RequestURL GET:%s", url);
		HttpGet request = new HttpGet(url);
		HttpResponse response = execute(request);
		return response;
	}

	public static HttpResponse get(HttpClient client, String url) throws IOException,HttpException {
		LogUtils.debug(TAG, "RequestURL GET:%s", url);
		HttpGet request = new HttpGet(url);

		// Uses the caller's client, such as one from newClient, instead of the shared connection
		// manager.
		return execute(client,request);
	}

	public static InputStream postAsStream(String url,
			List<NameValuePair> params) throws IOException {
		LogUtils.debug(TAG, "RequestURL POST:" + url);
		HttpPost request = new HttpPost(url);
		// The params are sent as a form-encoded UTF-8 request body.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		request.setEntity(entity);

		HttpResponse response = execute(request);
		return response.getEntity().getContent();
	}

	/**
	 * get request（ファイルとして保存)
	 *
	 * @param url
	 * @param filePath
	 * @throws IOException
	 */
	public static void getAsFile(String url, String filePath)
			throws IOException {
		// The stream is closed in finally whether or not writing succeeds, since writeFile leaves
		// its input open.
		InputStream in = getAsStream(url);
		try {
			IOUtils.writeFile(in, filePath);
		} finally {
			IOUtils.close(in);
		}
	}

	/**
	 * Extends IOException, so methods declaring only IOException, such as postAsStream, can still
	 * throw it.
	 */
	public static class HttpException extends IOException {
		private int httpCode;
		private String reasonMessage;

		public HttpException(int httpCode, String reasonMessage) {
			// No detail message is passed, so getMessage returns null and the status lives only in
			// httpCode and reasonMessage.
			init(httpCode, reasonMessage);
		}

		public HttpException(int httpCode, String reasonMessage, String detailMessage) {
			super(detailMessage);
			init(httpCode, reasonMessage);
		}

		public HttpException(int httpCode, String reasonMessage, Throwable throwable) {
			// initCause is needed because the implicit no-argument super constructor sets no
			// cause; it may be called only once, which holds here.
			initCause(throwable);
			init(httpCode, reasonMessage);
		}

		public HttpException(int httpCode, String reasonMessage, String detailMessage,
				Throwable throwable) {
			super(detailMessage);
			initCause(throwable);
			init(httpCode, reasonMessage);
		}

		private void init(int httpCode, String reasonMessage) {
			this.httpCode = httpCode;
			this.reasonMessage = reasonMessage;
		}

		public int getHttpCode() {
			return httpCode;
		}

		public String getReasonMessage() {
			return reasonMessage;
		}
	}

}
