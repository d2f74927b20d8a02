/*
 * Turns a DOM element into a LoginData: parse walks the direct children once, reads each child's
 * first child value, and stores it as the result or the company key by the child's lower-cased
 * name. Other children are ignored.
 */
package jp.co.telvara.entity;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ログイン結果クラス
 *
 */
public class LoginData implements Serializable {

	/** 結果 (1:成功) */
	private String result;
	public String getResult() {
		return result;
	}

	/** 企業キー */
	private String companyKey;
	public String getCompanyKey() {
		return companyKey;
	}

	/**
	 * XMLからログイン結果を取得.
	 * @param node 親ノード
	 * @return ログイン結果
	 */
	public static LoginData parse(Node node) {
		LoginData entity = new LoginData();
		NodeList attrs = node.getChildNodes();
		for(int i = 0; i < attrs.getLength(); ++i) {
			Node attr = attrs.item(i);
			String name = attr.getNodeName().toLowerCase();
			// A tag with no child nodes yields an empty string, so a present but empty tag gives
			// "" while an absent tag leaves the field null. A repeated tag keeps its last value.
			String value = "";
			if (attr.getChildNodes().getLength() > 0) {
				value = attr.getChildNodes().item(0).getNodeValue();
			}
			if ("result".equals(name)) {
				entity.result = value;
			} else if ("company_key".equals(name)) {
				entity.companyKey = value;
			}
		}
		return entity;
	}
}
