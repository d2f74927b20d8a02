/*
 * Holds one point of a vehicle track and offers two ways to read a list of points from XML. parse
 * reads NodeList items with Occur-prefixed tags, and parseLocalFile reads the LocationData
 * children of a node with TimeStamp, Latitude, Longitude and Speed tags. Latitude and longitude
 * are kept as strings; only time and speed are converted. parse never sets speed, so those entries
 * keep 0, and parseLocalFile never sets kindNo, leaving it null.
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
 *
 * 走行軌跡クラス
 *
 */
public class LocationData implements Serializable {

	/** タイムスタンプ */
	private Date occurDateTime;
	/** 緯度(世界測地系) */
	private String occurLatitude;
	/** 経度(世界測地系) */
	private String occurLongitude;
	
	/** 種別コード */
	private String kindNo;

	/** 速度 */
	private float speed;
	
	public Date getOccurDateTime() {
		return occurDateTime;
	}
	public void setOccurDateTime(Date occurDateTime) {
		this.occurDateTime = occurDateTime;
	}
	public String getOccurLatitude() {
		return occurLatitude;
	}
	public void setOccurLatitude(String occurLatitude) {
		this.occurLatitude = occurLatitude;
	}
	public String getOccurLongitude() {
		return occurLongitude;
	}
	public void setOccurLongitude(String occurLongitude) {
		this.occurLongitude = occurLongitude;
	}
	public String getKindNo() {
		return kindNo;
	}
	public void setKindNo(String kindNo) {
		this.kindNo = kindNo;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	/**
	 * XMLから走行軌跡を取得.
	 * @param nodeList 対象NodeList
	 * @return 走行軌跡List
	 */
	public static List<LocationData> parse(NodeList nodeList){
		List<LocationData> entityList = new ArrayList<LocationData>();
		// Each item of the given list becomes one entity with no filter on its name, unlike
		// parseLocalFile.
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node attr = nodeList.item(i);
			NodeList datas = attr.getChildNodes();
			LocationData entity = new LocationData();
			for(int j = 0; j < datas.getLength(); j++) {
				Node data = datas.item(j);
				// Tag names are compared exactly, so case must match, unlike the lower-cased
				// matching in the other entity parsers.
				String name = data.getNodeName();
				String value = "";
				if(data.getChildNodes().getLength() > 0) {
					value = data.getChildNodes().item(0).getNodeValue();
				}
				if ("OccurDateTime".equals(name)) {///走行軌跡収集時タイムスタンプ
					entity.setOccurDateTime(DateUtils.parse(value, "yyyy-MM-dd HH:mm:ss"));
				} else if ("OccurLatitude".equals(name)) {///緯度(世界測地系)
					entity.setOccurLatitude(value);
				} else if ("OccurLongitude".equals(name)) {///経度(世界測地系)
					entity.setOccurLongitude(value);
				} else if ("KindNo".equals(name)) {///種別コード
					entity.setKindNo(value);
				} 
			}
			entityList.add(entity);
		}
		return entityList;
	}
	
	/**
	 * ローカル保存されるXMLファイルから走行軌跡を取得する
	 * @param node 対象Node
	 * @return 走行軌跡List
	 */
	public static List<LocationData> parseLocalFile(Node node){
		List<LocationData> entityList = new ArrayList<LocationData>();
		NodeList nodeList = node.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node attr = nodeList.item(i);
			NodeList datas = attr.getChildNodes();
			// Only children named LocationData are read; whitespace text and other siblings are
			// skipped without adding an entry.
			if("LocationData".equals(attr.getNodeName())){
				LocationData entity = new LocationData();
				for(int j = 0; j < datas.getLength(); j++) {
					Node data = datas.item(j);
					String name = data.getNodeName();
					String value = "";
					if(data.getChildNodes().getLength() > 0) {
						value = data.getChildNodes().item(0).getNodeValue();
					}
					if ("TimeStamp".equals(name)) {///走行軌跡収集時タイムスタンプ（yyyy-mm-ddThh:mm:ssZ）
						// Local files carry a stamp with a literal T between date and time and a
						// trailing Z, so the pattern quotes both instead of using the
						// space-separated form in parse.
						entity.setOccurDateTime(DateUtils.parse(value, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
					} else if ("Latitude".equals(name)) {///緯度(世界測地系)
						entity.setOccurLatitude(value);
					} else if ("Longitude".equals(name)) {///経度(世界測地系)
						entity.setOccurLongitude(value);
					} else if ("Speed".equals(name)) {///速度
						// Float.parseFloat throws NumberFormatException on an empty or non-numeric
						// value, which ends the whole call, so an empty Speed tag stops the list
						// from being returned.
						entity.setSpeed(Float.parseFloat(value));
					} 
				}
				entityList.add(entity);
			}
		}
		return entityList;
	}
	
}
