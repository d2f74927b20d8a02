/*
 * Reads office rows from the children of a DOM element into OfficeData objects carrying key, ID,
 * name and furigana. parse creates one entity per child and fills its fields by lower-cased tag
 * name. The checked flag is not touched there and starts false.
 */
package jp.co.telvara.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *事業所リスト情報クラス
 *
 */
public class OfficeData implements Serializable {

	/** チェック状態 */
	private boolean checked;
	
	/** 事業所キー */
	private String officeKey;
	/** 事業所ID */
	private String officeID;
	/** 事業所名 */
	private String officeName;
	/** 事業所フリガナ */
	private String officeFurigana;
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public String getOfficeKey() {
		return officeKey;
	}
	public void setOfficeKey(String officeKey) {
		this.officeKey = officeKey;
	}
	public String getOfficeID() {
		return officeID;
	}
	public void setOfficeID(String officeID) {
		this.officeID = officeID;
	}
	public String getOfficeName() {
		return officeName;
	}
	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}
	public String getOfficeFurigana() {
		return officeFurigana;
	}
	public void setOfficeFurigana(String officeFurigana) {
		this.officeFurigana = officeFurigana;
	}
	
	/**
	 * XMLから事業所情報を取得.
	 * @param node 親ノード
	 * @return 事業所情報List
	 */
	public static List<OfficeData> parse(Node node){
		List<OfficeData> entityList = new ArrayList<OfficeData>();
		NodeList attrs = node.getChildNodes();
		// One entity per child node, so whitespace text between rows adds an entity with every
		// field null.
		for(int i = 0; i < attrs.getLength(); i++) {
			OfficeData entity = new OfficeData();
			Node attr = attrs.item(i);
			NodeList datas = attr.getChildNodes();
			for(int j = 0; j < datas.getLength(); j++) {
				Node data = datas.item(j);
				// Lower-cased names match office_id as well as OFFICE_ID; unknown tags are
				// ignored.
				String name = data.getNodeName().toLowerCase();
				String value = "";
				// An empty element yields an empty string; a missing tag leaves the field null,
				// and a repeated tag keeps its last value.
				if(data.getChildNodes().getLength() > 0) {
					value = data.getChildNodes().item(0).getNodeValue();
				}
				if ("office_key".equals(name)) {//事業所キー
					entity.setOfficeKey(value);
				} else if ("office_id".equals(name)) {//事業所ID
					entity.setOfficeID(value);
				} else if ("office_name".equals(name)) {//事業所名
					entity.setOfficeName(value);
				} else if ("office_furigana".equals(name)) {//事業所フリガナ
					entity.setOfficeFurigana(value);
				}
			}
			entityList.add(entity);
		}
		return entityList;
	}
	
}
