/*
 * Builds DriverData entries from a DOM element whose children are driver rows, reading driver key,
 * office key, name, furigana and ID from each row's child tags. parse walks the rows, then each
 * row's fields, and ends with one entity per row in document order. The checked flag is never set
 * by parse and starts false, so callers must toggle it themselves.
 */
package jp.co.telvara.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * ドライバーリスト情報クラス
 *
 */
public class DriverData implements Serializable {

	/** チェック状態 */
	private boolean checked;
	/** ドライバーキー */
	private String driverKey;
	/** 事業所キー */
	private String officeKey;
	/** ユーザー名 */
	private String userName;
	/** ユーザーフリガナ */
	private String userFurigana;
	/** ID */
	private String userId;
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getDriverKey() {
		return driverKey;
	}
	public void setDriverKey(String driverKey) {
		this.driverKey = driverKey;
	}
	public String getOfficeKey() {
		return officeKey;
	}
	public void setOfficeKey(String officeKey) {
		this.officeKey = officeKey;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserFurigana() {
		return userFurigana;
	}
	public void setUserFurigana(String userFurigana) {
		this.userFurigana = userFurigana;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Each child of node produces an entity even when none of its tags match; a repeated tag
	 * inside one row overwrites the earlier value, so the last one wins.
	 */
	public static List<DriverData> parse(Node node) {
		List<DriverData> entityList = new ArrayList<DriverData>();
		NodeList attrs = node.getChildNodes();
		for(int i = 0; i < attrs.getLength(); i++) {
			DriverData entity = new DriverData();
			Node attr = attrs.item(i);
			NodeList datas = attr.getChildNodes();
			for(int j = 0; j < datas.getLength(); j++) {
				Node data = datas.item(j);
				// Names are lower-cased before matching, so tag case makes no difference.
				String name = data.getNodeName().toLowerCase();
				String value = "";
				// Empty elements store an empty string, not null; fields whose tag is absent stay
				// null.
				if(data.getChildNodes().getLength() > 0) {
					value = data.getChildNodes().item(0).getNodeValue();
				}
				if ("driver_key".equals(name)) {//ドライバーキー
					entity.setDriverKey(value);
				} else if ("office_key".equals(name)) {//事業所キー
					entity.setOfficeKey(value);
				} else if ("user_name".equals(name)) {//ユーザー名
					entity.setUserName(value);
				} else if ("user_furigana".equals(name)) {//ユーザーフリガナ
					entity.setUserFurigana(value);
				} else if ("user_id".equals(name)) {//ID
					entity.setUserId(value);
				}
			}
			entityList.add(entity);
		}
		return entityList;
	}
}
