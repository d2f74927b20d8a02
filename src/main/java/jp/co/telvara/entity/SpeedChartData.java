/*
 * Turns speed chart records from XML into a list of time and speed pairs. parse scans a NodeList,
 * picks out spd_chrt_rec elements and reads their time and spd children. Speed stays a string as
 * read.
 */
package jp.co.telvara.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvara.utils.DateUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *走行解析リストクラス
 *
 */
public class SpeedChartData implements Serializable {
	/**時間軸 */
	private Date time;
	/**速度 */
	private String spd;
	
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public String getSpd() {
		return spd;
	}
	public void setSpd(String spd) {
		this.spd = spd;
	}
	
	/**
	 * XMLから走行解析リストを取得.
	 * @param nodeList 対象NodeList
	 * @return 走行解析List
	 */
	public static List<SpeedChartData> parse(NodeList nodeList){
		List<SpeedChartData> entityList = new ArrayList<SpeedChartData>();
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node attr = nodeList.item(i);
			String name = attr.getNodeName();
			// Only spd_chrt_rec nodes add an entry, so other siblings and whitespace text in the
			// list are skipped.
			if("spd_chrt_rec".equals(name)){///速度信号	
				SpeedChartData entity = new SpeedChartData();
				NodeList spdNodeList = attr.getChildNodes();
				for(int j = 0; j < spdNodeList.getLength(); j++) {
					Node spdNode = spdNodeList.item(j);
					String spdName = spdNode.getNodeName();
					String spdValue = "";
					// An empty time or spd element yields an empty string; a missing one leaves
					// the field null.
					if(spdNode.getChildNodes().getLength() > 0) {
						spdValue = spdNode.getChildNodes().item(0).getNodeValue();
					}
					if ("time".equals(spdName)) {//時間
						entity.setTime(DateUtils.parse(spdValue, "yyyy-MM-dd HH:mm:ss"));
					} else if ("spd".equals(spdName)) {//速度
						entity.setSpd(spdValue);
					}
			
				}
				entityList.add(entity);
				
			}
		
		}
		return entityList;
	}
	
	
	
}
