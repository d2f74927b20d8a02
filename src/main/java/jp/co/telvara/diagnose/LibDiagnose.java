/*
 * Drives a native driving-diagnosis library that is loaded when the class initialises. A drive
 * runs in order: exitDrivingStartChk starts it, exitDrivingChk is called once per sample, and
 * exitDrivingEndChk finishes it. The constructor's folder path, and the two reference folders
 * built from it, are handed to the start and end calls as char arrays. DataRevision_Set caches the
 * raw values that the periodic native checks receive. Each sample is fed to DataRevision twice,
 * first as the midpoint from the previous sample and then as itself, and each nonzero result
 * triggers the periodic event check and analysis.
 */
package jp.co.telvara.diagnose;

public class LibDiagnose {
	/**
	 * Assigned only inside ReAnalysisDrivingEndChk, where it replaces the constructor's folder as
	 * the output folder.
	 */
	private String SRTEST_FOLDER_PATH;
	private String SRINI_FOLDER_PATH;
	private String REFERNCE_DANGER_PATH;
	private String REFERNCE_SAFETY_PATH;

	/**
	 * Previous sample, kept so exitDrivingChk can build a midpoint; these start at zero, so the
	 * first midpoint is half the first sample (0.4 gives 0.2).
	 */
	private double fAccx_dly, fAccy_dly, fAccz_dly, fRateR_dly;
	private short sAccx_dly, sAccy_dly, sAccz_dly, sRateR_dly;
	
	/**
	 * Set only by DataRevision_Set and passed unchanged to every periodic native call; these stay
	 * zero until that method is called.
	 */
	private short sAccx, sAccy, sAccz, sRateR, sSpeed;
	private long lLatitude, lLongitude;

	static {
		// If the native library cannot be found, class initialisation fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("Diagnose");
	}

	public LibDiagnose(String strFilePath) {
		SRINI_FOLDER_PATH = strFilePath;
		REFERNCE_DANGER_PATH = strFilePath + "/Reference_DANGER";
		REFERNCE_SAFETY_PATH = strFilePath + "/Reference_SAFETY";
	}

	/**
	 * Only caches the values for later periodic calls, and always returns 0.
	 */
	public short DataRevision_Set(short sAccx_s, short sAccy_s, short sAccz_s,
			short sRateR_s, short sSpeed_s){
		short ans = 0;
		
		sAccx = sAccx_s;
		sAccy = sAccy_s;
		sAccz = sAccz_s;
		sRateR = sRateR_s;
		sSpeed = sSpeed_s;
		return ans;
	}
	public short exitDrivingStartChk(int nRValid, int nDirctionValid, int itype) {

		char[] f_path = SRINI_FOLDER_PATH.toCharArray();
		char[] i_path = SRINI_FOLDER_PATH.toCharArray();
		short retValue;

		retValue = StartEventChk(f_path, i_path);
		
		// A -1 from StartEventChk skips both the start analysis and the initialisation, and that
		// -1 is returned.
		if (retValue != -1)
		{
			// Each native call receives its own freshly built arrays rather than reusing the
			// earlier ones.
			f_path = SRINI_FOLDER_PATH.toCharArray();
			i_path = SRINI_FOLDER_PATH.toCharArray();
			retValue =  StartDiagnoseAna(f_path, i_path);
			
			// Runs whatever StartDiagnoseAna returned; the caller receives that analysis result.
			DataRevisionInitial(nRValid, nDirctionValid, itype);
        }
		return retValue;
		
	}
	
	public short exitDrivingChk(LibDiagnose_DataRevisionData data_revision, String strId) {
		short ans_e = 0;
		double fAccx_dly_wk = 0;
		double fAccy_dly_wk = 0;
		double fAccz_dly_wk = 0;
		short sAccx_dly_wk = 0;
		short sAccy_dly_wk = 0;
		short sAccz_dly_wk = 0;
		short sRateR_dly_wk = 0;

		// Midpoint between the previous sample and the current one
		fAccx_dly_wk = (data_revision.getDblpAccX() - fAccx_dly) / 2 + fAccx_dly;
		fAccy_dly_wk = (data_revision.getDblpAccY() - fAccy_dly) / 2 + fAccy_dly;
		fAccz_dly_wk = (data_revision.getDblpAccZ() - fAccz_dly) / 2 + fAccz_dly;

		// The arithmetic is done in int, and the division truncates toward zero. From 10 to 15
		// this gives (5/2)+10 = 12, and from 15 to 10 it gives (-5/2)+15 = 13. The result always
		// lies between the two shorts, so the cast cannot overflow.
		sAccx_dly_wk = (short) ((data_revision.getS_x2() - sAccx_dly) / 2 + sAccx_dly);
		sAccy_dly_wk = (short) ((data_revision.getS_y2() - sAccy_dly) / 2 + sAccy_dly);
		sAccz_dly_wk = (short) ((data_revision.getS_z2() - sAccz_dly) / 2 + sAccz_dly);
		sRateR_dly_wk = (short) ((data_revision.getS_r2() - sRateR_dly) / 2 + sRateR_dly);

		// Must follow the midpoint step; updating first would make the midpoint equal the current
		// sample.
		fAccx_dly = data_revision.getDblpAccX();
		fAccy_dly = data_revision.getDblpAccY();
		fAccz_dly = data_revision.getDblpAccZ();

		sAccx_dly = data_revision.getS_x2();
		sAccy_dly = data_revision.getS_y2();
		sAccz_dly = data_revision.getS_z2();
		sRateR_dly = data_revision.getS_r2();

		// First pass: GPS and integer position come from the current sample, while the
		// acceleration and rate values are the interpolated midpoints.
		if (DataRevision(data_revision.getDblpLatitude(),
				data_revision.getDblpLongitude(),
				data_revision.getDblpAltitude(),
				data_revision.getDblpGpsPrecisionP(),
				data_revision.getDblpGpsPrecisionV(),
				data_revision.getDblpGpsDistance(),
				data_revision.getDblpGpsSpeed(),
				data_revision.getDblpGpsDirection(), fAccx_dly_wk,
				fAccy_dly_wk, fAccz_dly_wk,
				data_revision.getDblpCompasseDirection(), sAccx_dly_wk,
				sAccy_dly_wk, sAccz_dly_wk, sRateR_dly_wk,
				data_revision.getL_lati2(), data_revision.getL_longi2(),
				data_revision.getS_spd2(), data_revision.getCount()) != 0) {
			lLatitude = data_revision.getL_lati2();
			lLongitude = data_revision.getL_longi2();
			// If both passes trigger, the second result overwrites this one; if neither triggers,
			// 0 is returned.
			ans_e = PeriodicalEventChk(sAccx, sAccy, sAccz, sRateR, lLatitude, lLongitude, sSpeed);
			PeriodicalDiagnoseAna(sAccx, sAccy, sAccz, sRateR, lLatitude, lLongitude, sSpeed);
		}

		// Second pass with the sample's own values.
		if (DataRevision(data_revision.getDblpLatitude(),
				data_revision.getDblpLongitude(),
				data_revision.getDblpAltitude(),
				data_revision.getDblpGpsPrecisionP(),
				data_revision.getDblpGpsPrecisionV(),
				data_revision.getDblpGpsDistance(),
				data_revision.getDblpGpsSpeed(),
				data_revision.getDblpGpsDirection(), data_revision.getDblpAccX(),
				data_revision.getDblpAccY(), data_revision.getDblpAccZ(),
				data_revision.getDblpCompasseDirection(), data_revision.getS_x2(),
				data_revision.getS_y2(), data_revision.getS_z2(), data_revision.getS_r2(),
				data_revision.getL_lati2(), data_revision.getL_longi2(),
				data_revision.getS_spd2(), data_revision.getCount()) != 0) {
			lLatitude = data_revision.getL_lati2();
			lLongitude = data_revision.getL_longi2();
			ans_e = PeriodicalEventChk(sAccx, sAccy, sAccz, sRateR, lLatitude, lLongitude, sSpeed);
			PeriodicalDiagnoseAna(sAccx, sAccy, sAccz, sRateR, lLatitude, lLongitude, sSpeed);
		}
		return ans_e;
	}

	public short exitDrivingEndChk() {
		short ans_ana = 0;
		// If EndDiagnoseAna returns -1 the output step is skipped, and 0xfffe is cast to short,
		// which returns -2.
		char ans_Out = 0xfffe;

		// The end event result is not used.
		EndEventChk();

		ans_ana = EndDiagnoseAna();
		
		if (ans_ana != -1) {
			char[] f_path = SRINI_FOLDER_PATH.toCharArray();
			char[] DANGER_path = REFERNCE_DANGER_PATH.toCharArray();
			char[] SAFETY_path = REFERNCE_SAFETY_PATH.toCharArray();

			// Safety comes before danger here, which matches the native parameter order.
			ans_Out = idiagnoseOut(f_path, SAFETY_path, DANGER_path);
		}

		return (short) ans_Out;
	}
	
	/**
	 * Runs only the output step, writing to a fixed re-analysis folder with the same reference
	 * folders; no end checks are called beforehand.
	 */
	public short ReAnalysisDrivingEndChk() {
		short ans_ana = 0;
		char ans_Out = 0xfffe;
		SRTEST_FOLDER_PATH = "/sdcard/jp.co.telvara.safetyrec_DC/ReFolder";

		if (ans_ana != -1) {
			char[] f_path = SRTEST_FOLDER_PATH.toCharArray();
			char[] DANGER_path = REFERNCE_DANGER_PATH.toCharArray();
			char[] SAFETY_path = REFERNCE_SAFETY_PATH.toCharArray();

			ans_Out = idiagnoseOut(f_path, SAFETY_path, DANGER_path);
		}
		return (short) ans_Out;
	}
	
    /**
     * exitDrivingChk treats any nonzero return as the signal to run the periodic check and
     * analysis.
     */
    public native int DataRevision(double latitude, 
    		double longitude, 
    		double altitude, 
    		double gpsPrecisionP,
    		double gpsPrecisionV,
    		double gpsDistance,
    		double gpsSpeed,
    		double gpsDirection,
    		double accX,
    		double accY,
    		double accZ, 
    		double compassDirection,
    		short sAccx,
    		short sAccy,
    		short sAccz,
    		short sRateR,
    		long lLatitude,
    		long lLongitude,
    		short sSpeed,
    		int count
    		);


    public native void DataRevisionInitial(int nRValid, int nDirctionValid, int itype);

    public native short StartEventChk(char[] folderPath, char[] iniPath);

    public native short StartDiagnoseAna(char[] folderPath, char[] iniPath);

    public native short PeriodicalEventChk(short sAccx, short sAccy, short sAccz, 
    		short sRateR,
    		long lLatitude,
    		long lLongitude,
    		short sSpeed);

    public native short PeriodicalDiagnoseAna(short sAccx, short sAccy, short sAccz, 
    		short sRateR,
    		long lLatitude,
    		long lLongitude,
    		short sSpeed);
    
    /**
     * Returns an unsigned 16-bit char; callers cast it to short, so values above 0x7fff become
     * negative.
     */
    public native char idiagnoseOut(char[] folderPath, char[] safetyPath, char[] dangerPath);

    public native int misc_info_power();
    
    public native short EndEventChk();

    public native short EndDiagnoseAna();

}
