/*
 * Turns a DOM element into a CsvPathData holding one result path: parse scans the node's direct
 * children and copies the first child value of each child named result_path, compared after
 * lower-casing.
 */
package jp.co.telvara.entity;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * CSVパスクラス
 *
 */
public class CsvPathData implements Serializable {

	/** CSVパス */
	private String resultPath;
	public String getResultPath() {
		return resultPath;
	}

	/**
	 * XMLからCSVパスを取得.
	 * @param node 親ノード
	 * @return CSVパス
	 */
	public static CsvPathData parse(Node node) {
		CsvPathData entity = new CsvPathData();
		NodeList attrs = node.getChildNodes();
		for(int i = 0; i < attrs.getLength(); ++i) {
			Node attr = attrs.item(i);
			// Children with no child nodes are skipped. When several match, the last one wins, and
			// with none resultPath stays null.
			if ("result_path".equals(attr.getNodeName().toLowerCase()) && attr.getChildNodes().getLength() > 0) {
				entity.resultPath = attr.getChildNodes().item(0).getNodeValue();
			}
		}
		return entity;
	}
}
