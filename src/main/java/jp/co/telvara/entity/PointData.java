/*
 * Condenses a set of score tags into five values for braking, stop line approach, steering,
 * intersections and starts. Each category has two source tags, and parse keeps the smaller of the
 * two and doubles it. One PointData therefore describes the whole NodeList rather than one node.
 */
package jp.co.telvara.entity;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *走行軌跡タグクラス
 *
 */
public class PointData implements Serializable {

	/**ブレーキ */
	private float brake;
	/**停止線*/
	private float stop;
	/**ハンドル */
	private float handle;
	/**交差点 */
	private float cross;
	/**急発進*/
	private float smooth;
	
	public float getBrake() {
		return brake;
	}
	public void setBrake(float brake) {
		this.brake = brake;
	}
	public float getStop() {
		return stop;
	}
	public void setStop(float stop) {
		this.stop = stop;
	}
	public float getHandle() {
		return handle;
	}
	public void setHandle(float handle) {
		this.handle = handle;
	}
	public float getCross() {
		return cross;
	}
	public void setCross(float cross) {
		this.cross = cross;
	}
	public float getSmooth() {
		return smooth;
	}
	public void setSmooth(float smooth) {
		this.smooth = smooth;
	}
	
	/**
	 * XMLから走行軌跡タグを取得.
	 * 各項目は2つの値のうち小さい方を2倍した値とする.
	 * @param nodeList 対象NodeList
	 * @return 走行軌跡タグ
	 */
	public static PointData parse(NodeList nodeList){
		
		PointData entity = new PointData();
		float brake_1 = 0;
		float brake_2 = 0;
		float stop_1 = 0;
		float stop_2 = 0;
		float handle_1 = 0;
		float handle_2 = 0;
		float cross_1 = 0;
		float cross_2 = 0;
		float smooth_1 = 0;
		float smooth_2 = 0;
		
		// Items are read flatly from the given list, not their children; a repeated tag overwrites
		// the earlier one.
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node attr = nodeList.item(i);
			String name = attr.getNodeName();
			float value = 0;
			if(attr.getChildNodes().getLength() > 0) {
				// Float.parseFloat throws NumberFormatException on non-numeric text; an element
				// with no children counts as 0.
				value = Float.parseFloat(attr.getChildNodes().item(0).getNodeValue());
			}
			if ("BrakePower".equals(name)) {//ブレーキ
				brake_1 = value;
			} else if ("BrakeRate".equals(name)) {
				brake_2 = value;
			} else if ("StopPower".equals(name)) {//停止線接近
				stop_1 = value;
			} else if ("StopTiming".equals(name)) {
				stop_2 = value;
			} else if ("HandleSize".equals(name)) {//ハンドル
				handle_1 = value;
			} else if ("HandleRate".equals(name)) {
				handle_2 = value;
			} else if ("CrossPower".equals(name)) {//交差点
				cross_1 = value;
			} else if ("CrossSpeed".equals(name)) {
				cross_2 = value;
			} else if ("SmoothGx".equals(name)) {//急発進
				smooth_1 = value;
			} else if ("SmoothRr".equals(name)) {
				smooth_2 = value;
			} 
		}
		// Each pair keeps its minimum, and a missing partner stays 0. With only BrakePower 40
		// present, the result is 0, and a negative value would win over either.
		if(brake_1 > brake_2){
			brake_1 = brake_2;
		}
		if(stop_1 > stop_2){
			stop_1 = stop_2;
		}
		if(handle_1 > handle_2){
			handle_1 = handle_2;
		}
		if(cross_1 > cross_2){
			cross_1 = cross_2;
		}
		if(smooth_1 > smooth_2){
			smooth_1 = smooth_2;
		}
		
		// Doubling the minimum: BrakePower 30 and BrakeRate 45 give min 30, stored as 60.
		entity.setBrake(brake_1*2);
		entity.setStop(stop_1*2);
		entity.setHandle(handle_1*2);
		entity.setCross(cross_1*2);
		entity.setSmooth(smooth_1*2);
		
		return entity;
	}
	
}
