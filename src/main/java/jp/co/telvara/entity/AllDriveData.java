/*
 * Builds one drive record from an XML element by matching each child's lower-cased name and
 * passing that child's children to the matching entity parser. After the loop, the departure time
 * is taken from the departure/arrival pair. The departure and arrival entries are then placed at
 * the front and end of the annotation list, so that list runs from departure through events to
 * arrival.
 */
package jp.co.telvara.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AllDriveData implements Serializable{

	/*result*/
	private String result;

	/*m_data*/
	private List<LocationData> locationDataList;


	/**
	 * Not read from XML; setOutDate derives it from the departure entry.
	 */
	private Date outDate;
	/*b_data*/
	private List<AnnotationData> outInDataList;

	/*d_data*/
	private List<AnnotationData> annotationDataList;

	/*spd_chart*/
	private SpeedChartHead	speedCartHead;
	private List<SpeedChartData>  speedChartDataList;

	/*diag_point_data*/
	private PointData pointData;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<LocationData> getLocationDataList() {
		return locationDataList;
	}

	public void setLocationDataList(List<LocationData> locationDataList) {
		this.locationDataList = locationDataList;
	}

	public List<AnnotationData> getAnnotationDataList() {
		return annotationDataList;
	}

	public void setAnnotationDataList(List<AnnotationData> annotationDataList) {
		this.annotationDataList = annotationDataList;
	}

	public List<AnnotationData> getOutInDataList() {
		return outInDataList;
	}

	public void setOutInDataList(List<AnnotationData> outInDataList) {
		this.outInDataList = outInDataList;
	}

	public SpeedChartHead getSpeedChartHead() {
		return speedCartHead;
	}

	public void setSpeedChartHead(SpeedChartHead speedCartHead) {
		this.speedCartHead = speedCartHead;
	}

	public List<SpeedChartData> getSpeedChartDataList() {
		return speedChartDataList;
	}

	public void setSpeedChartDataList(List<SpeedChartData> speedChartDataList) {
		this.speedChartDataList = speedChartDataList;
	}

	public PointData getPointData() {
		return pointData;
	}

	public void setPointData(PointData pointData) {
		this.pointData = pointData;
	}

	public Date getOutDate() {
		return outDate;
	}

	/**
	 * Takes the first entry's time, which is the departure entry after parseOutInData. An empty
	 * list leaves outDate unchanged.
	 */
	public void setOutDate(List<AnnotationData> outInDataList) {
		if(outInDataList.size() > 0) {
			AnnotationData outData = outInDataList.get(0);
			this.outDate = outData.getOccurTime();
		}
	}

	/**
	 * Children with any other name, including whitespace text nodes, are skipped. A repeated
	 * element overwrites the value set by an earlier one.
	 */
	public static AllDriveData parse(Node node) {
		AllDriveData entity = new AllDriveData();
		NodeList attrs = node.getChildNodes();
		for(int i = 0; i < attrs.getLength(); ++i) {
			Node attr = attrs.item(i);
			// Lower-casing makes the match case-insensitive, so "RESULT" and "result" both count.
			String name = attr.getNodeName().toLowerCase();
			NodeList datas = attr.getChildNodes();
			if("result".equals(name)) {
				String value = "";
				// An empty element stores "" rather than null.
				if (attr.getChildNodes().getLength() > 0) {
					value =  attr.getChildNodes().item(0).getNodeValue();
				}
				entity.setResult(value);
			}
			else if ("m_data".equals(name)) {
				entity.setLocationDataList(LocationData.parse(datas));
			}
			else if ("b_data".equals(name)) {
				entity.setOutInDataList(AnnotationData.parseOutInData(datas));
			}
			else if ("d_data".equals(name)) {
				entity.setAnnotationDataList(AnnotationData.parse(datas));
			}
			else if("spd_chart".equals(name)) {
				// Both parsers receive the same child nodes; each one picks out what it needs.
				entity.setSpeedChartHead(SpeedChartHead.parse(datas));
				entity.setSpeedChartDataList(SpeedChartData.parse(datas));
			}
			else if("diag_point_data".equals(name)) {
				entity.setPointData(PointData.parse(datas));
			}
		}
		// The departure time needs b_data and the merge needs both b_data and d_data. A step whose
		// list is missing (null) is skipped.
		if (entity.getOutInDataList() != null) {
			entity.setOutDate(entity.getOutInDataList());
			if (entity.getAnnotationDataList() != null) {
				entity.setAnnotationDataList(margeAnnotationData(entity.getAnnotationDataList(), entity.getOutInDataList()));
			}
		}
		return entity;
	}

	/**
	 * Changes the given list in place and also returns it, and needs outin to hold at least two
	 * entries. For example, [A, B] becomes [departure, A, B, arrival].
	 */
	private static List<AnnotationData> margeAnnotationData(List<AnnotationData> annotation, List<AnnotationData> outin) {
		annotation.add(0, outin.get(0));
		annotation.add(outin.get(1));
		return annotation;
	}
}
