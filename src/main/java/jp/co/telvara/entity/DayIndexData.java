/*
 * Turns a DOM element whose children are driving-record rows into a list of DayIndexData, one per
 * child. Each row's grandchild tag names are matched against fixed lower-case names. The getters
 * and setters expose the six fields, and parse is the only place they are filled from XML. Dates
 * go through DateUtils.parse with one fixed pattern, and strings are stored as read.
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
 *走行実績リスト情報クラス
 *
 */
public class DayIndexData implements Serializable {

	/** 日付キー */
	private String dayKey;
	
	/** 運行日付 */
	private Date driveDate;
	/** 車載器番号 */
	private String subNum;
	/** 出庫時間 */
	private Date outTime;
	/** ドライバーキー */
	private String driverKey;
	/** 判定点 */
	private String diagPoint;
	
	public String getDayKey() {
		return dayKey;
	}
	public void setDayKey(String dayKey) {
		this.dayKey = dayKey;
	}
	public Date getDriveDate() {
		return driveDate;
	}
	public void setDriveDate(Date driveDate) {
		this.driveDate = driveDate;
	}
	public String getSubNum() {
		return subNum;
	}
	public void setSubNum(String subNum) {
		this.subNum = subNum;
	}
	public Date getOutTime() {
		return outTime;
	}
	public void setOutTime(Date outTime) {
		this.outTime = outTime;
	}
	public String getDriverKey() {
		return driverKey;
	}
	public void setDriverKey(String driverKey) {
		this.driverKey = driverKey;
	}
	public String getDiagPoint() {
		return diagPoint;
	}
	public void setDiagPoint(String diagPoint) {
		this.diagPoint = diagPoint;
	}
	
	/**
	 * XMLから走行実績及び車載器番号を取得.
	 * @param node 親ノード
	 * @return 走行実績List
	 */
	public static List<DayIndexData> parse(Node node){
		List<DayIndexData> entityList = new ArrayList<DayIndexData>();
		// Every child node becomes one entity, whatever its type, so a whitespace text node
		// between rows yields an entity whose fields all stay null.
		NodeList attrs = node.getChildNodes();
		for(int i = 0; i < attrs.getLength(); i++) {
			DayIndexData entity = new DayIndexData();
			Node attr = attrs.item(i);
			NodeList datas = attr.getChildNodes();
			for(int j = 0; j < datas.getLength(); j++) {
				Node data = datas.item(j);
				// Lower-casing lets DAY_KEY and day_key match alike; tags not listed below are
				// skipped.
				String name = data.getNodeName().toLowerCase();
				String value = "";
				// An element with no children gives an empty string; otherwise the first child's
				// node value, usually its text, is taken.
				if(data.getChildNodes().getLength() > 0) {
					value = data.getChildNodes().item(0).getNodeValue();
				}
				if ("day_key".equals(name)) {//日付キー
					entity.setDayKey(value);
				} else if ("drive_date".equals(name)) {//運行日付
					entity.setDriveDate(DateUtils.parse(value, "yyyy-MM-dd HH:mm:ss"));
				} else if ("sub_num".equals(name)) {//車載器番号
					entity.setSubNum(value);
				} else if ("out_time".equals(name)) {//出庫時間
					entity.setOutTime(DateUtils.parse(value, "yyyy-MM-dd HH:mm:ss"));
				} else if ("driver_key".equals(name)) {//ドライバーキー
					entity.setDriverKey(value);
				} else if ("diag_point".equals(name)) {//判定点
					entity.setDiagPoint(value);
				} 
			}
			entityList.add(entity);
		}
		return entityList;
	}
	
}
