/*
 * Parses XML into a DOM root element from an asset, a file path, a string, or an HTTP GET or POST
 * response; each source ends in a DocumentBuilder with the external entity features switched off.
 * Parse failures surface as NetworkIOException, and the asset and file loaders rewrap any failure
 * as IllegalArgumentException. appendElement builds XML text by hand rather than through DOM.
 */
package jp.co.telvara.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.telvara.exception.NetworkIOException;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public final class XmlUtils {

	private XmlUtils() {
	}

	public static class XPathException extends RuntimeException {

		public XPathException() {
			super();
		}

		public XPathException(String detailMessage) {
			super(detailMessage);
		}

		public XPathException(Throwable throwable) {
			super(throwable);
		}

		public XPathException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

	}

	/**
	 * Any error, whether a missing asset or a failed parse, becomes IllegalArgumentException; the
	 * stream is closed in finally once parsing has ended.
	 */
	public static Element getXmlRootByAsset(Context context, String path) {
		Element root;
		AssetManager am;
		InputStream stream = null;

		try {
			am = context.getAssets();
			stream = am.open(path);
			root = getXmlRootByStream(stream);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		} finally {
			IOUtils.close(stream);
		}

		return root;
	}

	public static Element getXmlRootByFile(String path) {
		Element root;
		FileInputStream stream = null;

		try {
			stream = new FileInputStream(path);
			root = getXmlRootByStream(stream);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		} finally {
			IOUtils.close(stream);
		}

		return root;
	}
	
	/**
	 * Leaves the stream open, so callers such as the asset, file and URL loaders close it
	 * themselves.
	 */
	public static Element getXmlRootByStream(InputStream in) throws NetworkIOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 外部エンティティを無効化（未対応のパーサではそのまま続行）
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(in);
			return dom.getDocumentElement();
		} catch (Exception e) {
			throw new NetworkIOException(e);
		}
	}

	public static Element getXmlRootByXml(String xml) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 外部エンティティを無効化（未対応のパーサではそのまま続行）
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Wrapping the string in a StringReader means the text is parsed as characters, with
			// no byte decoding step.
			Document doc = db.parse(new InputSource(new StringReader(xml)));
			return doc.getDocumentElement();
		} catch (Exception e) {
			throw new NetworkIOException(e);
		}
	}

	/**
	 * The stream is obtained before the try, so if getAsStream throws there is nothing to close;
	 * once it is obtained, it is closed even when parsing fails.
	 */
	public static Element getXmlRootByUrl(String url) throws IOException {
		InputStream stream;

		stream = HttpUtils.getAsStream(url);
		try {
			return getXmlRootByStream(stream);
		} finally {
			IOUtils.close(stream);
		}
	}

	public static Element getXmlRootByUrl(String url, List<NameValuePair> pairs) throws IOException {
		InputStream stream;

		stream = HttpUtils.postAsStream(url, pairs);
		try {
			return getXmlRootByStream(stream);
		} finally {
			IOUtils.close(stream);
		}
	}

	/**
	 * Writes key and value verbatim, e.g. key "id" and value "7" give <id>7</id>; a null value is
	 * appended as the text null.
	 */
	public static void appendElement(StringBuilder builder, String key, String value) {
		builder.append("<").append(key).append(">");
		builder.append(value);
		builder.append("</").append(key).append(">");
	}

}
