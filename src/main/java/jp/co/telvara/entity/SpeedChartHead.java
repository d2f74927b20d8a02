/*
 * Reads the header of a speed chart from a flat NodeList into a single SpeedChartHead. The
 * departure time is nested as a time child inside out_time, and the distance is a Distance
 * element's text. A value missing from the list leaves its field null.
 */
package jp.co.telvara.entity;

import java.io.Serializable;
import java.util.Date;

import jp.co.telvara.utils.DateUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *走行解析リストヘッドクラス
 *
 */
public class SpeedChartHead implements Serializable {
	/**出庫日付 */
	private Date out_time;
	/**出庫時距離 */
	private String Distance;
	
	public Date getOut_Time() {
		return out_time;
	}
	public void setOut_Time(Date out_time) {
		this.out_time = out_time;
	}
	public String getDist() {
		return Distance;
	}
	public void setDist(String Distance) {
		this.Distance = Distance;
	}
	
	/**
	 * XMLから走行解析リストヘッドを取得する
	 * @param nodeList 対象NodeList
	 * @return 走行解析のヘッド
	 */
	public static SpeedChartHead parse(NodeList nodeList){
		
		SpeedChartHead entity = new SpeedChartHead();
		
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node attr = nodeList.item(i);
			String name = attr.getNodeName();		
			// out_time is a wrapper, so its time child is searched rather than its own text.
			if("out_time".equals(name)){
				NodeList spdNodeList = attr.getChildNodes();
				for(int j = 0; j < spdNodeList.getLength(); j++) {
					Node spdNode = spdNodeList.item(j);
					String headName = spdNode.getNodeName();
					String headValue = "";
					if(spdNode.getChildNodes().getLength() > 0) {
						headValue = spdNode.getChildNodes().item(0).getNodeValue();
					}
					if ("time".equals(headName)) {//出庫時間
						entity.setOut_Time(DateUtils.parse(headValue, "yyyy-MM-dd HH:mm:ss"));
					}
				}
			}
			// Distance is read directly from this node's first child; if it appears more than once
			// the last value is kept.
			if ("Distance".equals(name)) {//出庫時距離
				String Value = "";
				if(attr.getChildNodes().getLength() > 0) {
					Value = attr.getChildNodes().item(0).getNodeValue();
				}
				entity.setDist(Value);
			}	
			
		}
		return entity;
	}
	
}
