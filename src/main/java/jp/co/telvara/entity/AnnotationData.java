/*
 * One annotation point on a drive: a time, a position held as text, a type code in dangerNo, and a
 * speed. parse reads event entries from server XML and offsets their codes. parseOutInData
 * collapses departure and arrival fields into exactly two entries coded "1" and "2".
 * parseLocalFile reads AnnotationData elements from a local XML file with an ISO-style timestamp
 * and nested location.
 */
package jp.co.telvara.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.telvara.utils.DateUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AnnotationData implements Serializable {
	
	private Date occurTime;
	private String occurLatitude;
	private String occurLongitude;
	private String dangerNo;
	private float speed;

	@Override
	public String toString() {
		return String.format("Date => %s, Lati => %s, Longi => %s, DangerNo => %s, Speed => %f",
									occurTime.toString(),
									occurLatitude,
									occurLongitude,
									dangerNo,
									speed);
	}
	
	public Date getOccurTime() {
		return occurTime;
	}
	public void setOccurTime(Date occurTime) {
		this.occurTime = occurTime;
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
	public String getDangerNo() {
		return dangerNo;
	}
	public void setDangerNo(String dangerNo) {
		this.dangerNo = dangerNo;
	}
	
	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Creates one entry for each child node, whatever that node's name, and fills the fields whose
	 * element names match.
	 */
	public static List<AnnotationData> parse(NodeList nodeList) {
		List<AnnotationData> entityList = new ArrayList<AnnotationData>();
		for(int i = 0; i < nodeList.getLength(); ++i) {
			Node attr = nodeList.item(i);
			NodeList datas = attr.getChildNodes();
			AnnotationData entity = new AnnotationData();
			for (int j = 0; j < datas.getLength(); ++j) {
				Node data = datas.item(j);
				String name = data.getNodeName();
				String value = "";
				if (data.getChildNodes().getLength() > 0) {
					value =  data.getChildNodes().item(0).getNodeValue();
				}
				if("OccurTime".equals(name)) {
					entity.setOccurTime(DateUtils.parse(value, "yyyy-MM-dd HH:mm:ss"));
				}
				else if ("OccurLatitude".equals(name)) {
					entity.setOccurLatitude(value);
				}
				else if ("OccurLongitude".equals(name)) {
					entity.setOccurLongitude(value);
				}
				else if ("DangerNo".equals(name)) {
					// Adds 10000, so "7" becomes "10007" and any non-negative code stays clear of
					// the "1" and "2" used for departure and arrival. An empty or non-numeric
					// value throws NumberFormatException.
					entity.setDangerNo(Integer.toString(Integer.parseInt(value) + 10000));
				}
			}
			entityList.add(entity);
		}
		return entityList;
	}
	/**
	 * Always returns exactly two entries, [departure, arrival], even if no matching elements
	 * appear.
	 */
	public static List<AnnotationData> parseOutInData(NodeList nodeList) {
		AnnotationData outData = new AnnotationData();
		AnnotationData inData = new AnnotationData();
		// These flags let the first departure value win when several records carry one.
		Boolean isSetDeptutreTime = false;
		Boolean isSetDepatureLati = false;
		Boolean issetDepatuteLongi = false;

		for(int i = 0; i < nodeList.getLength(); ++i) {
			Node attr = nodeList.item(i);
			NodeList datas = attr.getChildNodes();
			for (int j = 0; j < datas.getLength(); ++j) {
				Node data = datas.item(j);
				String name = data.getNodeName();
				String value = "";
				if(data.getChildNodes().getLength() > 0) {
					value =  data.getChildNodes().item(0).getNodeValue();
				}
				if("DepartureTime".equals(name)) {
					if (!isSetDeptutreTime) {
						outData.setOccurTime(DateUtils.parse(value, "yyyy-MM-dd HH:mm:ss"));
						isSetDeptutreTime = true;
					}
				}
				else if ("DepartureLatitude".equals(name)) {
					if(!isSetDepatureLati) {
						outData.setOccurLatitude(value);
						isSetDepatureLati = true;
					}

				}
				else if ("DepartureLongitude".equals(name)) {
					if(!issetDepatuteLongi) {
						outData.setOccurLongitude(value);
						issetDepatuteLongi = true;
					}
				}
				else if ("ArrivalTime".equals(name)) {
					// Arrival fields have no flag, so the last value seen wins.
					inData.setOccurTime(DateUtils.parse(value, "yyyy-MM-dd HH:mm:ss"));
				}
				else if ("ArrivalLatitude".equals(name)) {
					inData.setOccurLatitude(value);
				}
				else if ("ArrivalLongitude".equals(name)) {
					inData.setOccurLongitude(value);
				}
			}
		}
		outData.setDangerNo("1");
		inData.setDangerNo("2");
		List<AnnotationData> outInData = new ArrayList<AnnotationData>();
		outInData.add(outData);
		outInData.add(inData);
		return outInData;
	}
	/**
	 * Only children named AnnotationData are read; the Type value is kept as-is with no offset.
	 */
	public static List<AnnotationData> parseLocalFile(Node node) {
		List<AnnotationData> entityList = new ArrayList<AnnotationData>();
		NodeList nodeList = node.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); ++i) {
			Node attr = nodeList.item(i);
			NodeList datas = attr.getChildNodes();

			if ("AnnotationData".equals(attr.getNodeName())) {
				AnnotationData entity = new AnnotationData();
				for (int j = 0; j < datas.getLength(); ++j) {
					Node data = datas.item(j);
					String name = data.getNodeName();
					String value = "";
					if (data.getChildNodes().getLength() > 0) {
						value = data.getChildNodes().item(0).getNodeValue();
					}
					if ("DateTime".equals(name)) {
						// T and Z are quoted in the pattern, so they must appear literally in the
						// text.
						entity.setOccurTime(DateUtils.parse(value, "yyyy-MM-dd'T'HH:mm:ss'Z'"));
					}
					else if ("Type".equals(name)) {
						entity.setDangerNo(value);
					}
					else if ("LocationData".equals(name)) {
						NodeList locationDataList = data.getChildNodes();
						for(int k = 0; k < locationDataList.getLength(); ++k) {
							Node locationData = locationDataList.item(k);
							String locationName = locationData.getNodeName();
							String locationValue = "";
							if (locationData.getChildNodes().getLength() > 0) {
								locationValue = locationData.getChildNodes().item(0).getNodeValue();
							}
							if ("Latitude".equals(locationName)) {
								entity.setOccurLatitude(locationValue);
							}
							else if("Longitude".equals(locationName)) {
								entity.setOccurLongitude(locationValue);
							}
							else if("Speed".equals(locationName)) {
								// An empty Speed element throws NumberFormatException.
								entity.setSpeed(Float.parseFloat(locationValue));
							}
						}
					}
				}
				entityList.add(entity);
			}
		}
		return entityList;

	}

}
