/*
 * Holds one sensor and GPS sample, which exitDrivingChk reads through the getters and forwards to
 * the native DataRevision call. The fields are public, so callers can fill them directly or
 * through the setters, which do nothing beyond assignment. The double fields go into
 * DataRevision's double parameters, and the integer fields go into its fixed-point parameters in
 * the units noted beside them.
 */
package jp.co.telvara.diagnose;

public class LibDiagnose_DataRevisionData {

	/**
	 * These doubles reach DataRevision in the same order as its first twelve parameters.
	 * exitDrivingChk also uses AccX/Y/Z to build midpoints.
	 */
	public double dblpLatitude;
	public double dblpLongitude;
	public double dblpAltitude;
	public double dblpGpsPrecisionP;
	public double dblpGpsPrecisionV;
	public double dblpGpsDistance;
	public double dblpGpsSpeed;
	public double dblpGpsDirection;
	public double dblpAccX;
	public double dblpAccY;
	public double dblpAccZ;
	public double dblpCompasseDirection;
	/**
	 * A short at 0.01 G per digit covers about ±327.67 G.
	 */
	public short   s_x2;		//0.01 G / digit
	public short   s_y2; 	//0.01 G / digit
	public short   s_z2;    // 0.01 g / digit
	/**
	 * At 0.01 deg/s per digit the short covers about ±327.67 deg/s; this field is also
	 * interpolated in exitDrivingChk.
	 */
	public short   s_r2;   // 0.01 deg / sec / digit
	/**
	 * Whole millionths of a degree, so 12.5 degrees is stored as 12500000. exitDrivingChk also
	 * copies it into the periodic calls' latitude.
	 */
	public long    l_lati2;   // degree format 0.000001 deg (6 keta seisuu)
	public long    l_longi2;  // degree format 0.000001 deg (6 keta seisuu)
	/**
	 * At 0.001 m/s per digit, the largest short, 32767, stands for 32.767 m/s.
	 */
	public short   s_spd2;     // 0.001 m/sec / digit
	/**
	 * Passed unchanged to DataRevision as its last argument and used nowhere else in the Java
	 * code.
	 */
	public int count;

	public void setDblpLatitude(double dblpLatitude){
		this.dblpLatitude = dblpLatitude;
	}
	public void setDblpLongitude(double dblpLongitude){
		this.dblpLongitude = dblpLongitude;
	}
	public void setDblpAltitude(double dblpAltitude){
		this.dblpAltitude = dblpAltitude;
	}
	public void setDblpGpsPrecisionP(double dblpGpsPrecisionP){
		this.dblpGpsPrecisionP = dblpGpsPrecisionP;
	}
	public void setDblpGpsPrecisionV(double dblpGpsPrecisionV){
		this.dblpGpsPrecisionV = dblpGpsPrecisionV;
	}
	public void setDblpGpsDistance(double dblpGpsDistance){
		this.dblpGpsDistance = dblpGpsDistance;
	}
	public void setDblpGpsSpeed(double dblpGpsSpeed){
		this.dblpGpsSpeed = dblpGpsSpeed;
	}
	public void setDblpGpsDirection(double dblpGpsDirection){
		this.dblpGpsDirection = dblpGpsDirection;
	}
	public void setDblpAccX(double dblpAccX){
		this.dblpAccX = dblpAccX;
	}
	public void setDblpAccY(double dblpAccY){
		this.dblpAccY = dblpAccY;
	}
	public void setDblpAccZ(double dblpAccZ){
		this.dblpAccZ = dblpAccZ;
	}
	public void setDblpCompasseDirection(double dblpCompasseDirection){
		this.dblpCompasseDirection = dblpCompasseDirection;
	}

	/**
	 * The integer fields have setters too, though the public fields can be written directly as
	 * well.
	 */
	public void setS_x2(short s_x2){
		this.s_x2 = s_x2;
	}
	public void setS_y2(short s_y2){
		this.s_y2 = s_y2;
	}
	public void setS_z2(short s_z2){
		this.s_z2 = s_z2;
	}
	public void setS_r2(short s_r2){
		this.s_r2 = s_r2;
	}
	public void setL_lati2(long l_lati2){
		this.l_lati2=l_lati2;
	}
	public void setL_longi2(long l_longi2){
		this.l_longi2=l_longi2;
	}
	public void setS_spd2(short s_spd2){
		this.s_spd2=s_spd2;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * exitDrivingChk reads each value through these getters, and reads some of them twice per
	 * sample.
	 */
	public double getDblpLatitude(){
		return dblpLatitude;
	}
	public double getDblpLongitude(){
		return dblpLongitude;
	}
	public double getDblpAltitude(){
		return dblpAltitude;
	}
	public double getDblpGpsPrecisionP(){
		return dblpGpsPrecisionP;
	}
	public double getDblpGpsPrecisionV(){
		return dblpGpsPrecisionV;
	}
	public double getDblpGpsDistance(){
		return dblpGpsDistance;
	}
	public double getDblpGpsSpeed(){
		return dblpGpsSpeed;
	}
	public double getDblpGpsDirection(){
		return dblpGpsDirection;
	}
	public double getDblpAccX(){
		return dblpAccX;
	}
	public double getDblpAccY(){
		return dblpAccY;
	}
	public double getDblpAccZ(){
		return dblpAccZ;
	}
	public double getDblpCompasseDirection(){
		return dblpCompasseDirection;
	}
	/**
	 * Fixed-point getters; their values also become the next sample's previous values in
	 * exitDrivingChk.
	 */
	public short getS_x2(){
		return s_x2;
	}
	public short getS_y2(){
		return s_y2;
	}
	public short getS_z2(){
		return s_z2;
	}
	public short getS_r2(){
		return s_r2;
	}
	public long getL_lati2(){
		return l_lati2;
	}
	public long getL_longi2(){
		return l_longi2;
	}
	public short getS_spd2(){
		return s_spd2;
	}

	public int getCount(){
		return count;
	}
}
