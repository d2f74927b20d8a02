/*
 * Collects onboard unit numbers from the sub_num tags found in each child row of a DOM element.
 * parse returns plain strings rather than SubNumData objects.
 */
package jp.co.telvara.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 車載機リストクラス
 *
 */
public class SubNumData implements Serializable {

	/** 車載機番号 */
	private String subNum;
	public String getSubNum() {
		return subNum;
	}
	public void setSubNum(String subNum) {
		this.subNum = subNum;
	}
	
	/**
	 * XMLから車載機情報を取得.
	 * @param node 親ノード
	 * @return 車載機情報List
	 */
	public static List<String> parse(Node node){
		List<String> subNumList = new ArrayList<String>();
		NodeList attrs = node.getChildNodes();
		for(int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			NodeList recs = attr.getChildNodes();
			// Every sub_num under a row is added, so a row with two yields two entries, duplicates
			// are kept, and order follows the document.
			for(int j = 0; j < recs.getLength(); j++) {
				Node data = recs.item(j);
				String name = data.getNodeName().toLowerCase();
				String value = "";
				if(data.getChildNodes().getLength() > 0) {
					value = data.getChildNodes().item(0).getNodeValue();
				}
				if ("sub_num".equals(name)) {//車載機番号
					subNumList.add(value);
				} 
			}
			
		}
		return subNumList;
	}
	
}
