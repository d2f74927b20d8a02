/*
 * Holds one camera frame with its date string, as read by DrivingImageCopy.
 */
package jp.co.telvara.srnetwork;

public class DrivingImageData {
	//日時
	public String strDate;
	//画像
	public byte[] byteImageData;

	//Setter
	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}
	public void setByteImageData(byte[] byteImageData) {
		this.byteImageData = byteImageData;
	}

	//Getter
	public String getStrDate() {
		return strDate;
	}
	public byte[] getByteImageData() {
		return byteImageData;
	}

	/**
	 * Sets the date to empty rather than null, so DrivingImageCopy's date checks treat the frame
	 * as undated.
	 */
	public void clear(){
		strDate = "";
		byteImageData = null;
	}
}
