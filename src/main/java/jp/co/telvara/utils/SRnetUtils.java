/*
 * Builds per-drive folders and files under a Documents tree on external storage, and turns a
 * finished drive folder into an uploadable zip. Each write method renders entity lists or values
 * into an XML, CSV or text string and passes its bytes to IOUtils.writeFile. writeDayIndexData
 * creates a folder shaped SRnet_<officeKey>_<driverKey>/<yearMonth>/<yyyyMMdd_HHmmss>/, and
 * createDriveDataZip reads the office key, driver key and drive time back out of that path shape.
 * createDriveDataZip then reads the folder's annotation and location XML, derives summary CSVs and
 * zips them, and uploadDriveData posts the zip as multipart form data. getDistance supplies the
 * metre distances for those summaries, and getDangerNameIdByType maps event codes to string
 * resources.
 */
package jp.co.telvara.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.co.telvara.entity.AnnotationData;
import jp.co.telvara.entity.DayIndexData;
import jp.co.telvara.entity.DriverData;
import jp.co.telvara.entity.LocationData;
import jp.co.telvara.entity.PointData;
import jp.co.telvara.entity.SpeedChartData;
import jp.co.telvara.entity.SpeedChartHead;
import jp.co.telvara.srnetwork.Common;
import jp.co.telvara.srnetwork.R;

/**
 * All members are static and the class keeps no fields, so its methods share data only through the
 * files one writes and another reads.
 */
public class SRnetUtils {

	/**
	 * Serialises drivers as one <rec> element per entry, in list order, inside a single <datas>
	 * root, and writes the result to filePath; an empty list yields just <datas></datas>.
	 */
	public static void writeDriverDataXml(List<DriverData> driverDataList, String filePath) throws IOException{
		StringBuffer xml = new StringBuffer();
		
		xml.append("<datas>") ;
		// Each record carries five child elements taken from the DriverData getters, so a reader
		// of this file expects exactly driver_key, user_id, user_name, user_furigana and
		// office_key in that order.
		for(int i=0;i<driverDataList.size();i++){
			DriverData driverData = driverDataList.get(i);
			
			xml.append("<rec>") ;
			xml.append("<driver_key>").append(driverData.getDriverKey()).append("</driver_key>") ;
			xml.append("<user_id>").append(driverData.getUserId()).append("</user_id>") ;
			xml.append("<user_name>").append(driverData.getUserName()).append("</user_name>") ;
			xml.append("<user_furigana>").append(driverData.getUserFurigana()).append("</user_furigana>") ;
			xml.append("<office_key>").append(driverData.getOfficeKey()).append("</office_key>") ;
			xml.append("</rec>") ;
		}
		xml.append("</datas>") ;

		// String.getBytes() with no argument encodes with the platform default charset, and this
		// file has no XML declaration naming an encoding.
		IOUtils.writeFile(new ByteArrayInputStream(xml.toString().getBytes()), filePath) ;
	}
	
	/**
	 * Creates the folder for one drive and seeds it with placeholder content: a start-only
	 * annotation, a default point CSV, a default image and a detail line. The office key comes
	 * from the first driver in driverDataList whose key matches the drive's driver key; if none
	 * matches, officeKey stays empty and the folder becomes SRnet__<driverKey>.
	 */
	public static void writeDayIndexData(Context context, DayIndexData dayIndexData, List<DriverData> driverDataList, String currentYearMonth)throws IOException{

		// 事業所キーを取得する
		String officeKey = "" ;
		// Linear search; break keeps the first match when the list holds the same driver key more
		// than once.
		for (int j = 0; j < driverDataList.size(); j++) {
			DriverData driverData = driverDataList.get(j);
			if(dayIndexData.getDriverKey().equals(driverData.getDriverKey())){
				officeKey = driverData.getOfficeKey();
				break;
			}
		}
		
		//ユーザID
		String userID = "SRnet_" 
				+ officeKey + "_"
				+ dayIndexData.getDriverKey();
		
		//走行キー
		String driveDate = DateUtils.toString(dayIndexData.getOutTime(), "yyyyMMdd_HHmmss");

		// ファイルを書きだす
		String dirPath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" 
				+ userID + "/"
				+ currentYearMonth + "/"
				+ driveDate + "/";
	
        // フォルダを作る
		IOUtils.mkdirs(new File(dirPath));
		// The hidden .Images/default folder must exist before default.jpg is copied into it
		// further down.
		IOUtils.mkdirs(new File(dirPath + "/.Images/default/"));
		
		// Same start-only XML as writeAnnotationDataStartOnly, but stamped with the drive's out
		// time rather than a caller-supplied date.
		StringBuffer data = new StringBuffer();
		data.append("<Data>");
		data.append("<ImageID>").append("default").append("</ImageID>");
		data.append("<EventID>").append("default").append("</EventID>");
		// The pattern quotes Z, so it is a literal suffix; this method does no time-zone
		// conversion of its own.
		data.append("<TimeStamp>").append(DateUtils.toString(dayIndexData.getOutTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'"))
				.append("</TimeStamp>");
		data.append("</Data>");
	
		// デフォルトアノテーションデータ（Start only）を出力する
		IOUtils.writeFile(new ByteArrayInputStream(data.toString().getBytes()), dirPath + "AnnotationData_StartOnly.xml");
	
        // デフォルト危点種類CSVファイルを出力する
		int point = Integer.parseInt(dayIndexData.getDiagPoint());

		// Default point file: Brake gets diagPoint minus 4 and the other four categories get 1
		// each, so the five values add back up to diagPoint. Example: diagPoint "9" gives Brake 5
		// plus 4 × 1 = 9. Integer.parseInt above throws NumberFormatException if diagPoint is not
		// a plain integer.
		data = new StringBuffer();
		data.append("10Brake,").append(point - 4).append(",12\n");
    	data.append("20Stop," + 1 + ",22\n");
    	data.append("30Handle,"+  1 + ",32\n");
    	data.append("40Cross,"+  1 + ",42\n");
    	data.append("50Smooth,"+ 1 + ",52\n");
    	// The trailing Ver,3 line matches the one writePointData emits, so both writers produce
    	// the same format.
    	data.append("Ver,3\n");
    	IOUtils.writeFile(new ByteArrayInputStream(data.toString().getBytes()), dirPath + "point_safetyrec.csv");
	
		// デフォルトイメージデータを出力する
		IOUtils.writeFile(context.getResources().openRawResource(R.drawable.srnet_photo), dirPath + "/.Images/default/default.jpg");
        
		// デフォルトディテールデータを生成する
        data = new StringBuffer();
        // detail.txt holds one comma-separated line: driver key, drive date as yyyy-MM-dd
        // HH:mm:ss, and sub number, with no newline at the end.
        data.append(dayIndexData.getDriverKey());
        data.append(",");
        data.append(DateUtils.toString(dayIndexData.getDriveDate(), "yyyy-MM-dd HH:mm:ss"));
        data.append(",");
        data.append(dayIndexData.getSubNum());

        // ディテールデータを出力する
        IOUtils.writeFile(new ByteArrayInputStream(data.toString().getBytes()), dirPath + "detail.txt");
	}
	
	/**
	 * Writes the start-only annotation XML for date into dirPath and copies the placeholder photo
	 * to .Images/default/default.jpg. The path is joined with an explicit "/", so dirPath may be
	 * given without a trailing slash.
	 */
	public static void writeAnnotationDataStartOnly(Resources res, Date date, String dirPath)throws IOException{


		// One <Data> element with ImageID and EventID both set to "default", which points at the
		// default image folder created below.
		StringBuffer data = new StringBuffer();
		data.append("<Data>");
		data.append("<ImageID>").append("default").append("</ImageID>");
		data.append("<EventID>").append("default").append("</EventID>");
		data.append("<TimeStamp>").append(DateUtils.toString(date,"yyyy-MM-dd'T'HH:mm:ss'Z'"))
				.append("</TimeStamp>");
		data.append("</Data>");
		

		// The XML goes straight into dirPath, so that folder must already exist when this line
		// runs; the mkdirs calls after it only create the nested image folders.
		IOUtils.writeFile(new ByteArrayInputStream(data.toString().getBytes()), dirPath + "/AnnotationData_StartOnly.xml");
		IOUtils.mkdirs(new File(dirPath));
		IOUtils.mkdirs(new File(dirPath + "/.Images/default/"));

		// デフォルトイメージデータを出力する
		IOUtils.writeFile(res.openRawResource(R.drawable.srnet_photo), dirPath + "/.Images/default/default.jpg");
	}
	
	/**
	 * Writes all points in list order as LocationData elements under a <Data> root in
	 * dirPath/LocationData.xml. createDriveDataZip later parses this file with
	 * LocationData.parseLocalFile. An empty list gives a root with no children.
	 */
	public static void writeLocationData(List<LocationData> locationDataList, String dirPath) throws IOException {
		StringBuffer data = new StringBuffer();
		// The declaration names UTF-8, while getBytes() below uses the platform default; for ASCII
		// coordinates and timestamps these give the same bytes.
		data.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		data.append("<Data>");
		for (int i = 0; i < locationDataList.size(); i++) {
			LocationData locationData = locationDataList.get(i);

			data.append("<LocationData>");
			data.append("<Latitude>").append(locationData.getOccurLatitude()).append("</Latitude>");
			data.append("<Longitude>").append(locationData.getOccurLongitude()).append("</Longitude>");
			data.append("<TimeStamp>").append(DateUtils.toString(locationData.getOccurDateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'")).append("</TimeStamp>");
			data.append("</LocationData>");
		}
		data.append("</Data>");

		IOUtils.writeFile(new ByteArrayInputStream(data.toString().getBytes()), dirPath + "/LocationData.xml");
	}
	
	/**
	 *  アノテーションデータを出力する
	 * @param context コンテキスト
	 * @param annotationDataList ダウンしてきたアノテーション
	 * @param dirPath アノテーションが生成するファイルパス
	 */
	public static void writeAnnotationData(Context context, List<AnnotationData> annotationDataList, String dirPath) throws IOException {
		// Sorts the caller's list in place by occurrence time, then emits one AnnotationData
		// element per entry. Each entry also gets its own image folder holding a copy of the
		// bundled placeholder photo.
		StringBuffer data = new StringBuffer();
		data.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		data.append("<Data>");
		
		//アノテーションは時間で並べ直す
		class AnnotationArrayCompartaion implements Comparator<AnnotationData> {
			@Override
			public int compare(AnnotationData object1, AnnotationData object2) {
				Date a_time = object1.getOccurTime();
				Date b_time = object2.getOccurTime();
				return a_time.compareTo(b_time);
			}
		}
		// Collections.sort reorders annotationDataList itself, so the caller sees the time-sorted
		// order after this returns.
		Collections.sort(annotationDataList, new AnnotationArrayCompartaion());
		
		for (int i = 0; i < annotationDataList.size(); i++) {
			AnnotationData annotationData = annotationDataList.get(i);

			// The image ID has one-second resolution. Two annotations in the same second share the
			// same folder and the same jpg path, and the later copy replaces the earlier one.
			String imageID = DateUtils.toString(annotationData.getOccurTime(), "yyyyMMdd_HHmmss");
			
			data.append("<AnnotationData>");
			data.append("<DateTime>").append(DateUtils.toString(annotationData.getOccurTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'")).append("</DateTime>");
			data.append("<ImageID>").append(imageID).append("</ImageID>");
			// EventID is the image ID with "000" appended, which is also the jpg base name written
			// below, e.g. image ID yyyyMMdd_HHmmss gives yyyyMMdd_HHmmss000.jpg.
			data.append("<EventID>").append(imageID).append("000").append("</EventID>");
			data.append("<LocationData>");
			data.append("<Latitude>").append(annotationData.getOccurLatitude()).append("</Latitude>");
			data.append("<Longitude>").append(annotationData.getOccurLongitude()).append("</Longitude>");
			data.append("<TimeStamp>").append(DateUtils.toString(annotationData.getOccurTime(),"yyyy-MM-dd'T'HH:mm:ss'Z'")).append("</TimeStamp>");
			data.append("</LocationData>");
			// Type carries the danger number as-is; createDriveDataZip later treats "1" and "2" as
			// departure and arrival, and 11 to 14 as driving events.
			data.append("<Type>").append(annotationData.getDangerNo()).append("</Type>");		
			data.append("</AnnotationData>");

			Resources res = context.getResources();
			// The per-image folder is created before the copy, because writeFile targets a file
			// inside it.
			IOUtils.mkdirs(new File(dirPath + "/.Images/" + imageID));
			IOUtils.writeFile(res.openRawResource(R.drawable.srnet_photo),dirPath + "/.Images/" + imageID + "/" + imageID + "000.jpg");
		
		}

		data.append("</Data>");

		IOUtils.writeFile(new ByteArrayInputStream(data.toString().getBytes()), dirPath + "/AnnotationData.xml");
	}
		
	
	/**
	 * Writes a single header record (out time and distance) wrapped in a LocationData element to
	 * SpeedChartHead.xml; nothing in this method checks for a null head.
	 */
	public static void writeSpeedChartHead(SpeedChartHead speedChartHead, String dirPath) throws IOException {
		StringBuffer data = new StringBuffer();
		data.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		data.append("<Data>");
		
		SpeedChartHead speedChart = speedChartHead;

		data.append("<LocationData>");
		data.append("<out_time>").append(DateUtils.toString(speedChart.getOut_Time(), "yyyy-MM-dd'T'HH:mm:ss'Z'")).append("</out_time>");
		data.append("<Distance>").append(speedChart.getDist()).append("</Distance>");
		data.append("</LocationData>");

		data.append("</Data>");

		IOUtils.writeFile(new ByteArrayInputStream(data.toString().getBytes()), dirPath + "/SpeedChartHead.xml");
	}
	
	/**
	 * Writes one LocationData element per speed sample, with timestamp and speed, to
	 * SpeedChartData.xml in list order.
	 */
	public static void writeSpeedChartData(List<SpeedChartData> speedChartDataList, String dirPath) throws IOException {
		StringBuffer data = new StringBuffer();
		data.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		data.append("<Data>");
		for (int i = 0; i < speedChartDataList.size(); i++) {
			SpeedChartData speedChartData = speedChartDataList.get(i);

			data.append("<LocationData>");
			data.append("<TimeStamp>").append(DateUtils.toString(speedChartData.getTime(),"yyyy-MM-dd'T'HH:mm:ss'Z'")).append("</TimeStamp>");
			data.append("<Speed>").append(speedChartData.getSpd()).append("</Speed>");
			data.append("</LocationData>");
		}
		data.append("</Data>");

		IOUtils.writeFile(new ByteArrayInputStream(data.toString().getBytes()), dirPath + "/SpeedChartData.xml");
	}
	
	/**
	 * Rewrites point_safetyrec.csv from the five PointData scores, in the same line layout as the
	 * default file from writeDayIndexData.
	 */
	public static void writePointData(PointData pointData, String dirPath) throws IOException {
		StringBuffer data = new StringBuffer();
		// Each cast to int drops the fraction toward zero, e.g. 3.9 becomes 3 and -0.5 becomes 0.
		data.append("10Brake,").append((int) pointData.getBrake()).append(",12\n");
		data.append("20Stop,").append((int) pointData.getStop()).append(",22\n");
		data.append("30Handle,").append((int) pointData.getHandle()).append(",32\n");
		data.append("40Cross,").append((int) pointData.getCross()).append(",42\n");
		data.append("50Smooth,").append((int) pointData.getSmooth()).append(",52\n");
		data.append("Ver,3\n");

		// The old file is deleted first, so the new content fully replaces it rather than being
		// merged.
		IOUtils.deleteFile(dirPath + "/" + "point_safetyrec.csv");
		IOUtils.writeFile(new ByteArrayInputStream(data.toString().getBytes()), dirPath + "/" + "point_safetyrec.csv");
	}
	
	/**
	 * Replaces flag.txt with an empty file; only its existence carries meaning.
	 */
	public static void writeFlag(String dirPath) throws IOException {
		IOUtils.deleteFile(dirPath + "/flag.txt");
		IOUtils.writeFile(new ByteArrayInputStream("".getBytes()), dirPath + "/flag.txt");
	}
	
	/**
	 * Maps an event type code to the resource ID of its display name. Covered codes are 11 to 14,
	 * 10001 to 10023, 10031 to 10034, 10101 to 10118 and 11001 to 11003; any other value,
	 * including the departure and arrival codes 1 and 2, falls through to the default name.
	 */
	public static int getDangerNameIdByType(int type){
		switch(type){
		case 11:
			return R.string.SR_DriveMap_DangerName_11;
		case 12:
			return R.string.SR_DriveMap_DangerName_12;
		case 13:
			return R.string.SR_DriveMap_DangerName_13;
		case 14:
			return R.string.SR_DriveMap_DangerName_14;
		case 10001:
			return R.string.SR_DriveMap_DangerName_10001;
		case 10002:
			return R.string.SR_DriveMap_DangerName_10002;
		case 10003:
			return R.string.SR_DriveMap_DangerName_10003;
		case 10004:
			return R.string.SR_DriveMap_DangerName_10004;
		case 10005:
			return R.string.SR_DriveMap_DangerName_10005;
		case 10006:
			return R.string.SR_DriveMap_DangerName_10006;
		case 10007:
			return R.string.SR_DriveMap_DangerName_10007;
		case 10008:
			return R.string.SR_DriveMap_DangerName_10008;
		case 10009:
			return R.string.SR_DriveMap_DangerName_10009;
		case 10010:
			return R.string.SR_DriveMap_DangerName_10010;
		case 10011:
			return R.string.SR_DriveMap_DangerName_10011;
		case 10012:
			return R.string.SR_DriveMap_DangerName_10012;
		case 10013:
			return R.string.SR_DriveMap_DangerName_10013;
		case 10014:
			return R.string.SR_DriveMap_DangerName_10014;
		case 10015:
			return R.string.SR_DriveMap_DangerName_10015;
		case 10016:
			return R.string.SR_DriveMap_DangerName_10016;
		case 10017:
			return R.string.SR_DriveMap_DangerName_10017;
		case 10018:
			return R.string.SR_DriveMap_DangerName_10018;
		case 10019:
			return R.string.SR_DriveMap_DangerName_10019;
		case 10020:
			return R.string.SR_DriveMap_DangerName_10020;
		case 10021:
			return R.string.SR_DriveMap_DangerName_10021;
		case 10022:
			return R.string.SR_DriveMap_DangerName_10022;
		case 10023:
			return R.string.SR_DriveMap_DangerName_10023;
		case 10031:
			return R.string.SR_DriveMap_DangerName_10031;
		case 10032:
			return R.string.SR_DriveMap_DangerName_10032;
		case 10033:
			return R.string.SR_DriveMap_DangerName_10033;
		case 10034:
			return R.string.SR_DriveMap_DangerName_10034;
		case 10101:
			return R.string.SR_DriveMap_DangerName_10101;
		case 10102:
			return R.string.SR_DriveMap_DangerName_10102;
		case 10103:
			return R.string.SR_DriveMap_DangerName_10103;
		case 10104:
			return R.string.SR_DriveMap_DangerName_10104;
		case 10105:
			return R.string.SR_DriveMap_DangerName_10105;
		case 10106:
			return R.string.SR_DriveMap_DangerName_10106;
		case 10107:
			return R.string.SR_DriveMap_DangerName_10107;
		case 10108:
			return R.string.SR_DriveMap_DangerName_10108;
		case 10109:
			return R.string.SR_DriveMap_DangerName_10109;
		case 10110:
			return R.string.SR_DriveMap_DangerName_10110;
		case 10111:
			return R.string.SR_DriveMap_DangerName_10111;
		case 10112:
			return R.string.SR_DriveMap_DangerName_10112;
		case 10113:
			return R.string.SR_DriveMap_DangerName_10113;
		case 10114:
			return R.string.SR_DriveMap_DangerName_10114;
		case 10115:
			return R.string.SR_DriveMap_DangerName_10115;
		case 10116:
			return R.string.SR_DriveMap_DangerName_10116;
		case 10117:
			return R.string.SR_DriveMap_DangerName_10117;
		case 10118:
			return R.string.SR_DriveMap_DangerName_10118;
		case 11001:
			return R.string.SR_DriveMap_DangerName_11001;
		case 11002:
			return R.string.SR_DriveMap_DangerName_11002;
		case 11003:
			return R.string.SR_DriveMap_DangerName_11003;
		default:
			return R.string.SR_DriveMap_DangerName_default;
		}
	}

	/**
	 * 走行データのCSVファイルを作成し、zipにまとめる
	 * @return zipファイル名
	 */
    public static String createDriveDataZip(Context context, String dirPath) throws Exception {

    	// The path must end in .../<userID>/<yearMonth>/<driveId>, the shape writeDayIndexData
    	// builds. String.split drops trailing empty strings, so a trailing "/" still leaves
    	// driveId as the last element.
    	String fs[] = dirPath.split("/");
    	
    	// userID has the form SRnet_<officeKey>_<driverKey>, so ps[1] is the office key and ps[2]
    	// the driver key; an underscore inside either key would shift these indexes.
    	String ps[] = fs[fs.length-3].split("_");
    	String driveId = fs[fs.length-1];
    	// driveId is the folder name in yyyyMMdd_HHmmss form, the out time writeDayIndexData used;
    	// only its yyyyMMdd part names the CSV files below.
    	Date driveDate = DateUtils.parse(driveId, "yyyyMMdd'_'HHmmss");
    	String driveDateString = DateUtils.toString(driveDate, "yyyyMMdd");
    	
    	// company_key is read from the shared "pref" store. When it is absent, companyKey is null
    	// and the upload path below will contain the text "null".
    	SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    	String companyKey = pref.getString("company_key", null);

        // Prints the parsed path pieces to standard output.
        System.out.println("test:driver_id:" + fs[fs.length-3]);
        System.out.println("test:drive_id:" + fs[fs.length-1]);
        System.out.println("test:office_key:" + ps[1]);
        System.out.println("test:driver_key:" + ps[2]);
        System.out.println("test:drive_id:" + driveId);
        
        
        // CSVヘッダ部を作る
        StringBuffer fileHeader = new StringBuffer();
        // These three lines start every CSV below; each output buffer is seeded from this header.
        fileHeader.append("Date,").append(DateUtils.toString(driveDate, "yyyy-MM-dd")).append("\n");
        fileHeader.append("Office,").append(ps[1]).append("\n");
        fileHeader.append("Name,").append(ps[2]).append("\n");

	    // 「AnnotationData_tmp.xml」 が存在するなら「AnnotationData.xml」に書き出す
        File annotationData_tmpFile = new File(dirPath + "/AnnotationData_tmp.xml");
        // A pending AnnotationData_tmp.xml takes precedence: its text replaces AnnotationData.xml,
        // and the temporary file is removed so a later run does not apply it again.
        if (annotationData_tmpFile.exists()) {
        	String tmp = Common.readFile(dirPath + "/AnnotationData_tmp.xml", "UTF-8");
        	Common.writeFile2(dirPath + "/AnnotationData.xml", tmp, "UTF-8");
        	annotationData_tmpFile.delete();
        }

        
		// 「LocationData.xml」 がなければ「LocationData_tmp.xml」からコピーする
        File locationDataFile = new File(dirPath + "/LocationData.xml");
        // An existing LocationData.xml is kept untouched. Otherwise it is copied byte for byte
        // from LocationData_tmp.xml, and FileInputStream throws FileNotFoundException if that file
        // is missing too.
        if (!locationDataFile.exists()) {
            FileInputStream fis = new FileInputStream(dirPath + "/LocationData_tmp.xml");
            FileOutputStream fos = new FileOutputStream(dirPath + "/LocationData.xml");
            final int DEFAULT_BUFFER_SIZE = 1024 * 4;  // 4K
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            // Copy loop: read returns up to 4 KB per call and -1 only at end of stream; only the n
            // bytes actually read are written.
            while (true) {
                int n = fis.read(buffer);
                if (-1 == n) {
                    break;
                }
                fos.write(buffer, 0, n);
            }
            fos.close();
            fis.close();
        }
        
		
        // 走行日のCSVファイルを出力する
        // 始点・終点を読み込む 
        List<AnnotationData> annotationDataList = AnnotationData.parseLocalFile(XmlUtils.getXmlRootByFile(dirPath + "/AnnotationData.xml"));
        // 位置情報を読み込む
        List<LocationData> locationDataList = LocationData.parseLocalFile(XmlUtils.getXmlRootByFile(dirPath + "/LocationData.xml"));

        // 始点・終点アノテーションを検索する
        AnnotationData outData= new AnnotationData();
        // Departure is the annotation with danger number "1" and arrival the one with "2". When
        // several match, the last in file order wins; when none does, the new AnnotationData built
        // here is used instead.
        AnnotationData inData = new AnnotationData();
        for (int i = 0; i < annotationDataList.size(); i++) {
        	AnnotationData annotationData = annotationDataList.get(i);
        	if ("1".equals(annotationData.getDangerNo())) {
        		outData = annotationData;
        	} else if ("2".equals(annotationData.getDangerNo())) {
        		inData = annotationData;
        	}
        }
        
       

        // Total trip distance starts from the departure point and adds the leg to every raw
        // location point, before any per-minute thinning.
        double sum_distance_sec = 0.0; 		// 発着地点間の距離(m)
        String from_latitude_sec = outData.getOccurLatitude();
        String from_longitude_sec = outData.getOccurLongitude();

        // 位置情報を1分ごとに1件へまとめる（速度はその分の最大速度）
        List<LocationData> newLocationDataList = new ArrayList<LocationData>();
        List<LocationData> tempList = new ArrayList<LocationData>();
        // At least one location entry is required; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        Date prevDate = locationDataList.get(0).getOccurDateTime();
        String prevDateString =  DateUtils.toString(prevDate,"yyyyMMddHHmm");
        // Groups points by calendar minute (yyyyMMddHHmm). When the minute changes, the buffered
        // group for the previous minute is reduced to one point carrying that group's maximum
        // speed. The current point is then added to start the next group.
        for (int i = 0; i < locationDataList.size(); i++) {
        	LocationData locationData = locationDataList.get(i);
        	String currDateString =  DateUtils.toString(locationData.getOccurDateTime(),"yyyyMMddHHmm");
        	
       		// Distance is accumulated for every point, including the first. The first leg runs
       		// from the departure annotation to the first recorded position.
       		sum_distance_sec += getDistance(	from_latitude_sec, from_longitude_sec, locationData.getOccurLatitude(), locationData.getOccurLongitude());
            from_latitude_sec = locationData.getOccurLatitude();
            from_longitude_sec = locationData.getOccurLongitude();
        	
        	if(!prevDateString.equals(currDateString)){
        
        		// The group's maximum speed starts at 0, so a group whose speeds are all negative
        		// yields 0.
        		float max_speed = 0;
        		for (int j = 0; j < tempList.size(); j++) {
                	LocationData tempData = tempList.get(j);
        			if(tempData.getSpeed() > max_speed){
        				max_speed = tempData.getSpeed();
        			}
                }

        		// For every group after the first, the kept point is the one whose time is closest
        		// to prevDate, searching only within 60000 ms. Each closer candidate is given the
        		// group's maximum speed. If no point lies within 60000 ms, the group's first point
        		// is kept with its own speed.
        		if(newLocationDataList.size() != 0){

        			long min_since = 60000;
                	LocationData minData = tempList.get(0);
                	for (int j = 0; j < tempList.size(); j++) {
                    	LocationData tempData = tempList.get(j);
                    	long since = Math.abs(prevDate.getTime() - tempData.getOccurDateTime().getTime());
                    	if(min_since > since){
                    		min_since = since;
                    		tempData.setSpeed(max_speed);
                    		minData = tempData;
                    	}
                    }
                	newLocationDataList.add(minData);
        		} else {
                	LocationData tempData = tempList.get(0);
                	tempData.setSpeed(max_speed);
                	newLocationDataList.add(tempData);
        		}
            	tempList = new ArrayList<LocationData>();
            	prevDateString = currDateString;
    			// The next target time is the new minute plus the seconds of the point just kept.
    			// Example: a kept point at 10:05:17 followed by minute 10:06 gives a target of
    			// 10:06:17, so spacing stays near one minute.
    			prevDate = DateUtils.parse(currDateString + DateUtils.toString(newLocationDataList.get(newLocationDataList.size()-1).getOccurDateTime(), "ss"), "yyyyMMddHHmmss");
        	}
        	
        	tempList.add(locationData);
        }
        
        {
        	float max_speed = 0;
    		for (int j = 0; j < tempList.size(); j++) {
            	LocationData tempData = tempList.get(j);
    			if(tempData.getSpeed() > max_speed){
    				max_speed = tempData.getSpeed();
    			}
            }

    		if(newLocationDataList.size() != 0){

    			long min_since = 60000;
            	LocationData minData = tempList.get(0);
            	for (int j = 0; j < tempList.size(); j++) {
                	LocationData tempData = tempList.get(j);
                	long since = Math.abs(prevDate.getTime() - tempData.getOccurDateTime().getTime());
                	if(min_since > since){
                		min_since = since;
                		tempData.setSpeed(max_speed);
                		minData = tempData;
                	}
                }
            	newLocationDataList.add(minData);
    		} else {
            	LocationData tempData = tempList.get(0);
            	tempData.setSpeed(max_speed);
            	newLocationDataList.add(tempData);
    		}
        }
        
        locationDataList = newLocationDataList;

        
        
        /*------------- output:Binlist.csv（空ファイル） -------------*/
        IOUtils.deleteFile(dirPath + "/Binlist.csv");
        // Binlist.csv is always replaced with an empty file so the zip list below can include it.
        IOUtils.writeFile(new ByteArrayInputStream("".getBytes()), dirPath + "/Binlist.csv");
        
        /*------------- output:a.csv -------------*/        
        StringBuffer output = new StringBuffer(fileHeader);
        // The a.csv summary shows departure and arrival times and positions, followed by totals
        // and one row per kept minute.
        output.append("OutTime,").append(DateUtils.toString(outData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append("\n");
        output.append("OutLatitude,").append(outData.getOccurLatitude()).append("\n");
        output.append("OutLongitude,").append(outData.getOccurLongitude()).append("\n");
        output.append("InTime,").append(DateUtils.toString(inData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append("\n");
        output.append("InLatitude,").append(inData.getOccurLatitude()).append("\n");
        output.append("InLongitude,").append(inData.getOccurLongitude()).append("\n");
        StringBuffer driveDataString = new StringBuffer();
        float max_speed = 0;
        float sum_speed = 0;
        double sum_distance_min = 0.0; 		// メモリ地点間の距離(m)
        String from_latitude_min = outData.getOccurLatitude();
        String from_longitude_min = outData.getOccurLongitude();
        for (int i = 0; i < locationDataList.size(); i++) {
        	LocationData locationData = locationDataList.get(i);

        	float speed = locationData.getSpeed();
        	// Negative speeds are clamped to 0 before they feed the maximum, the average and the
        	// per-row output.
        	if(speed < 0){
        		speed = 0;
        	}
        	
        	// 最大速度を求める
        	if(max_speed < speed){
        		max_speed = speed;
        	}
        	
        	// 平均速度を求める
    		sum_speed += speed;
    		
    		// 走行データ行を作成する
        	driveDataString.append(DateUtils.toString(locationData.getOccurDateTime(),"yyyy-MM-dd HH:mm:ss")).append(",");
        	driveDataString.append(String.format("%.1f", speed)).append(",");
        	// Status is always 2 and the six acceleration and yaw columns are always 0, matching
        	// the header written further down.
        	driveDataString.append("2,0,0,0,0,0,0,");
        	driveDataString.append(locationData.getOccurLatitude()).append(",");
        	driveDataString.append(locationData.getOccurLongitude()).append("\n");

        	
			// メモリ地点間の距離を求める
        	sum_distance_min += getDistance(	from_latitude_min, from_longitude_min, locationData.getOccurLatitude(), locationData.getOccurLongitude());
            from_latitude_min = locationData.getOccurLatitude();
            from_longitude_min = locationData.getOccurLongitude();    		
        }
		
        // 走行時間を求める
        int driveTime = (int)(inData.getOccurTime().getTime() - outData.getOccurTime().getTime());
        driveTime = driveTime / 1000;
        // Example: 3725 s gives s = 5, m = (3720 % 3600) / 60 = 2 and h = (3725 - 120 - 5) / 3600
        // = 1, so the time is 01:02:05.
        int s = driveTime % 60;
        int m = ((driveTime - s) % 3600 ) / 60;
        int h = (driveTime - (m * 60) - s) / 3600;
        String formatedDriveTime = String.format("%02d:%02d:%02d", h, m, s);
        
        // Distance is shown in kilometres with three decimals, e.g. 12345.6 m becomes 12.346.
        output.append("Distance,").append(String.format("%.3f", sum_distance_sec/1000)).append("\n");
        output.append("DriveTime,").append(formatedDriveTime).append("\n");
        output.append("OperationTime,").append(formatedDriveTime).append("\n");
        output.append("LongestDriveTime,").append(formatedDriveTime).append("\n");
        // The average divides the sum of clamped speeds by the number of kept minute points; that
        // count is at least 1 because of the get(0) requirement above.
        output.append("AverageSpeed,").append(String.format("%.1f", sum_speed/locationDataList.size())).append("\n");
        output.append("MaximumSpeed,").append(String.format("%.1f", max_speed)).append("\n");
        output.append("AverageSpeed_H,0").append("\n");
        output.append("MaximumSpeed_H,0").append("\n");
        
        output.append("\n");
        output.append("\n");
        // The two empty lines separate the summary block from the row table that follows.
        output.append("DateTime,Speed,Status,GxP,GxN,GyP,GyN,YrP,YrN,Latitude,Longitude\n");

        output.append(driveDataString);
        
        IOUtils.deleteFile(dirPath + "/" + driveDateString + "-a.csv");
        IOUtils.writeFile(new ByteArrayInputStream(output.toString().getBytes()), dirPath + "/" + driveDateString + "-a.csv");
        
        /*------------- output:b.csv -------------*/
        output = new StringBuffer(fileHeader);
        output.append("\n");
        output.append("DepartureTime,DepartureLatitude,DepartureLongitude,ArrivalTime,ArrivalLatitude,ArrivalLongitude,Distance\n");
        output.append(DateUtils.toString(outData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append(",");
        output.append(outData.getOccurLatitude()).append(",");
        output.append(outData.getOccurLongitude()).append(",");
        output.append(DateUtils.toString(inData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append(",");
        output.append(inData.getOccurLatitude()).append(",");
        output.append(inData.getOccurLongitude()).append(",");
        output.append((int)sum_distance_sec);
        
        IOUtils.deleteFile(dirPath + "/" + driveDateString + "-b.csv");
        IOUtils.writeFile(new ByteArrayInputStream(output.toString().getBytes()), dirPath + "/" + driveDateString + "-b.csv");
        
        /*------------- output:d.csv -------------*/
        int accCnt   = 0;
        int brakeCnt = 0;
        int turnCnt  = 0;
        output = new StringBuffer(fileHeader);
        output.append("\n");
        output.append("DangerNo,OccurTime,OccurLatitude,OccurLongitude,DangerSpd\n");
        for (int i = 0; i < annotationDataList.size(); i++) {
        	AnnotationData annotationData = annotationDataList.get(i);
        	// Integer.parseInt throws on a danger number that is not an integer, and this aborts
        	// the whole zip build.
        	int type = Integer.parseInt(annotationData.getDangerNo());
        	
        	// 11～14のtypeのみ出力する
        	if(type == 11 || type == 12 || type == 13 || type ==14){
        		//急加速
        		if(type == 11){
        			accCnt++;
        		}
        		
        		//急ブレーキ
        		if(type == 12){
        			brakeCnt++;
        		}
        		
        		//急旋回
        		if(type == 13 || type ==14){
        			turnCnt++;
        		}
	            // Each listed type is shifted by 20, so 11, 12, 13 and 14 become 31, 32, 33 and
	            // 34.
	            type += 20;	// 11 → 31
    		    output.append(type).append(",");
            	output.append(DateUtils.toString(annotationData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append(",");
            	output.append(annotationData.getOccurLatitude()).append(",");
            	output.append(annotationData.getOccurLongitude()).append(",");
        		float speed = annotationData.getSpeed();
        		if(speed < 0){
        			speed = 0;
        		}
            	// Event speed is clamped at 0 and truncated to a whole number.
            	output.append((int)speed).append("\n");      	
        	}
        }
        
        IOUtils.deleteFile(dirPath + "/" + driveDateString + "-d.csv");
        IOUtils.writeFile(new ByteArrayInputStream(output.toString().getBytes()), dirPath + "/" + driveDateString + "-d.csv");
        
        
        
        /*------------- output:m.csv -------------*/
        output = new StringBuffer(fileHeader);
        output.append("OutTime,").append(DateUtils.toString(outData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append("\n");
        output.append("OutLatitude,").append(outData.getOccurLatitude()).append("\n");
        output.append("OutLongitude,").append(outData.getOccurLongitude()).append("\n");
        output.append("InTime,").append(DateUtils.toString(inData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append("\n");
        output.append("InLatitude,").append(inData.getOccurLatitude()).append("\n");
        output.append("InLongitude,").append(inData.getOccurLongitude()).append("\n");
        
        output.append("Distance,").append(String.format("%.3f", sum_distance_sec/1000)).append("\n");
        output.append("DriveTime,").append(formatedDriveTime).append("\n");
        
        output.append("\n");
        
        output.append("OccurDateTime,OccurLatitude,OccurLongitude,KindNo\n");
        for (int i = 0; i < locationDataList.size(); i++) {
        	LocationData locationData = locationDataList.get(i);
            
        	output.append(DateUtils.toString(locationData.getOccurDateTime(), "yyyy-MM-dd HH:mm:ss")).append(",");
        	output.append(locationData.getOccurLatitude()).append(",");
        	output.append(locationData.getOccurLongitude()).append(",");
        	
    		if (i == 0) {
    			output.append("1\n");
    		} else if (i == locationDataList.size() - 1) {
    			output.append("2\n");
    		} else {
    			output.append("0\n");
    		}
        }
        
        // After the route points, each event of type 11 to 14 is appended with KindNo 3, in
        // annotation file order.
        for (int i = 0; i < annotationDataList.size(); i++) {
        	AnnotationData annotationData = annotationDataList.get(i);
        	int type = Integer.parseInt(annotationData.getDangerNo());
        	
        	// 11～14のtypeのみ出力する
        	if(type == 11 || type == 12 || type == 13 || type ==14){
            	output.append(DateUtils.toString(annotationData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append(",");
            	output.append(annotationData.getOccurLatitude()).append(",");
            	output.append(annotationData.getOccurLongitude()).append(",");
            	output.append("3\n");
        	}
        }
        
        IOUtils.deleteFile(dirPath + "/" + driveDateString + "-m.csv");
        IOUtils.writeFile(new ByteArrayInputStream(output.toString().getBytes()), dirPath + "/" + driveDateString + "-m.csv");
        
        
        
        /*------------- output:s.csv -------------*/
        output = new StringBuffer(fileHeader);
        output.append("OutTime,").append(DateUtils.toString(outData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append("\n");
        output.append("InTime,").append(DateUtils.toString(inData.getOccurTime(), "yyyy-MM-dd HH:mm:ss")).append("\n");
        output.append("Distance,").append(String.format("%.3f", sum_distance_sec/1000)).append("\n");
        output.append("DriveTime,").append(formatedDriveTime).append("\n");

        output.append("OperationTime,").append(formatedDriveTime).append("\n");
        output.append("LongestDriveTime,").append(formatedDriveTime).append("\n");
        output.append("AverageSpeed,").append(String.format("%.1f", sum_speed/locationDataList.size())).append("\n");
        output.append("MaximumSpeed,").append(String.format("%.1f", max_speed)).append("\n");
        output.append("IdlingTime,00:00:00\n");
        output.append("UrgentAccCnt,").append(accCnt).append("\n");
        output.append("UrgentAccRate,0").append("\n");
        output.append("UrgentBreakCnt,").append(brakeCnt).append("\n");
        output.append("UrgentBreakRate,0").append("\n");
        output.append("UrgentTurnCnt,").append(turnCnt).append("\n");
        output.append("UrgentTurnRate,0").append("\n");
        output.append("StopCnt,0").append("\n");
        output.append("Syasen,0").append("\n");
        output.append("Curve,0").append("\n");
        output.append("CrossTurn,0").append("\n");
        output.append("Brake,0").append("\n");
        output.append("Back,0").append("\n");
        output.append("UpFuel,0").append("\n");
        output.append("Syasen_Y,0").append("\n");
        output.append("Curve_Y,0").append("\n");
        output.append("CrossTurn_Y,0").append("\n");
        output.append("Brake_Y,0").append("\n");
        output.append("Back_Y,0").append("\n");
        
        IOUtils.deleteFile(dirPath + "/" + driveDateString + "-s.csv");
        IOUtils.writeFile(new ByteArrayInputStream(output.toString().getBytes()), dirPath + "/" + driveDateString + "-s.csv");
        
        /*-------------------------------------------------------*/
        
        
        
        
        
        /*---------走行IDを作成する--------------*/
        SharedPreferences prefDateKey = context.getSharedPreferences(driveDateString, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefDateKey.edit();
		
		prefDateKey.getAll().size();
		
		String subNum = prefDateKey.getString(driveId, null);
		if(subNum == null){
			// A new sub number is "_" plus the drive's HHmmss, and commit writes it synchronously
			// before the CSV and zip names use it.
			subNum =  "_" + DateUtils.toString(driveDate, "HHmmss");
			 e.putString(driveId, subNum);
			 e.commit();
		}

        /*------------- output:dayrep_index.csv -------------*/
		
		
		
		/*  左から	1.ドライバーキー
		 * 			2.走行日
		 * 			3.サーバ上へのアップロード先
		 */	       	
        StringBuffer output4 = new StringBuffer();
        
        // dayrep_index.csv is one line: driver key, the date in single quotes, and the upload
        // folder SRData/<company>/<office>/<driver>/CSV/<yyyyMMdd><subNum>/.
        output4.append(ps[2]).append(",");
        output4.append("'").append(DateUtils.toString(driveDate, "yyyy-MM-dd")).append("'").append(",");
        output4.append("SRData/");
        output4.append(companyKey).append("/");
        output4.append(ps[1]).append("/");
        output4.append(ps[2]).append("/");
        output4.append("CSV/");
        
        output4.append(driveDateString).append(subNum).append("/");
        
        IOUtils.deleteFile(dirPath + "/" + "dayrep_index.csv");
        IOUtils.writeFile(new ByteArrayInputStream(output4.toString().getBytes()), dirPath + "/" + "dayrep_index.csv");
        
        
        /*---------------- zip -------------------*/
        //zip時のファイル名は 
        //@ドライバーキー_走行日+サブ番号.zip にする
        String zipFileName =  "@" + ps[2] + "_" + driveDateString + subNum + ".zip";
		// The zip takes the five dated CSVs just written, point.csv and the five per-category CSVs
		// from the same folder, the index file and Binlist.csv; ZipUtils.zip receives the full
		// paths.
		String zipFiles[] = new String[13];
		zipFiles[0] = dirPath + "/" + driveDateString + "-a.csv";
		zipFiles[1] = dirPath + "/" + driveDateString + "-b.csv";
		zipFiles[2] = dirPath + "/" + driveDateString + "-d.csv";
		zipFiles[3] = dirPath + "/" + driveDateString + "-m.csv";
		zipFiles[4] = dirPath + "/" + driveDateString + "-s.csv";
		zipFiles[5] = dirPath + "/" + "point.csv";
		zipFiles[6] = dirPath + "/" + "brake.csv";
		zipFiles[7] = dirPath + "/" + "stop.csv";
		zipFiles[8] = dirPath + "/" + "handle.csv";
		zipFiles[9] = dirPath + "/" + "cross.csv";
		zipFiles[10] = dirPath + "/" + "smooth.csv";
		zipFiles[11] = dirPath + "/" + "dayrep_index.csv";
		zipFiles[12] = dirPath + "/" + "Binlist.csv";
		
        // Any test.zip left in the drive folder is deleted before the real archive is created.
        IOUtils.deleteFile(dirPath + "/" + "test.zip");
        ZipUtils.zip(dirPath + "/" + zipFileName, zipFiles);
        
        // Only the file name is returned; the zip itself sits in dirPath, which is where
        // uploadDriveData looks for it.
        return zipFileName;
    }

    /**
     * 緯度・経度から距離を求める
     * 
     * @param from_latitude
     *            出発地点の緯度
     * @param from_longitude
     *            出発地点の経度
     * @param to_latitude
     *            到着地点の緯度
     * @param to_longitude
     *            到着地点の経度
     * 
     * @return 距離（m）
     */
    public static double getDistance(String from_latitude, String from_longitude,
            String to_latitude, String to_longitude) {

        // 長半径(赤道半径)(ｍ)
        final double EQUATOR_RADIUS = 6378140.0;

        // 短半径(極半径)(ｍ)
        final double POLE_RADIUS = 6356755.0;

        // 緯度経度をラジアンに変換
        double radLat1 = Double.parseDouble(from_latitude) * Math.PI / 180;
        // Degrees are parsed from the strings and converted to radians; a non-numeric string
        // throws NumberFormatException, and a null one throws NullPointerException.
        double radLon1 = Double.parseDouble(from_longitude) * Math.PI / 180;
        double radLat2 = Double.parseDouble(to_latitude) * Math.PI / 180;
        double radLon2 = Double.parseDouble(to_longitude) * Math.PI / 180;

        // 扁平率の計算
        double e = (EQUATOR_RADIUS - POLE_RADIUS) / EQUATOR_RADIUS;

        // 測地線長の計算
        double M = 0;
        // Converts each geodetic latitude to a reduced latitude, atan((b / a) * tan(lat)), before
        // the spherical step.
        double pi1 = Math.atan(POLE_RADIUS / EQUATOR_RADIUS * Math.tan(radLat1));
        double pi2 = Math.atan(POLE_RADIUS / EQUATOR_RADIUS * Math.tan(radLat2));

        double cosx = Math.sin(pi1) * Math.sin(pi2) + Math.cos(pi1) * Math.cos(pi2)
                * Math.cos(radLon1 - radLon2);
        // x is the central angle between the two reduced-latitude points; for one degree of
        // longitude along the equator it is about 0.017453 rad.
        double x = Math.acos(cosx);
        // Flattening correction added to the spherical angle (the Lambert–Andoyer form). On the
        // equator both sine sums are 0, so M is 0.
        M = e / 8 * ((Math.sin(x) - x) * Math.pow((Math.sin(pi1) + Math.sin(pi2)), 2)
                / Math.pow(Math.cos(x / 2), 2) - (Math.sin(x) - x)
                * Math.pow((Math.sin(pi1) - Math.sin(pi2)), 2) / Math.pow(Math.sin(x), 2));

        // Rounding can push cosx slightly above 1, which makes acos return NaN; treating that as 0
        // makes identical points measure 0 m.
        if (Double.isNaN(x)) {
            x = 0;
        }

        // For identical points, x is 0 and the second term divides 0 by 0, giving NaN; M then
        // falls back to 0.
        if (Double.isNaN(M)) {
            M = 0;
        }

        // Converts the angle to metres along the equatorial radius. Example: one degree of
        // longitude on the equator gives 6378140 × 0.017453, about 111319 m.
        double L = EQUATOR_RADIUS * (x + M);

        return L;
    }

    /**
     * Posts the zip from dirPath to the upload URL in the string resources as multipart form data,
     * together with the file name and the stored company key. Returns true only for HTTP 200;
     * connection and I/O failures propagate as exceptions.
     */
    public static boolean uploadDriveData(Context context, String dirPath, String zipFileName) throws Exception {

        // The fixed boundary text separates the parts; each part starts with "--boundary" and the
        // body ends with "--boundary--".
        String boundary = "boundary";
        
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String companyKey = pref.getString("company_key", null);

        URL u = new URL(context.getString(R.string.SRNET_FILE_UPLOAD_URL));
        HttpURLConnection con = (HttpURLConnection) u.openConnection();
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);

        // タイムアウト
        con.setConnectTimeout(30000);

        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        // Keep Aliveを無効にする
        System.setProperty("http.keepAlive", "false");

        con.connect();

        try {
        // writeBytes sends only the low eight bits of each char, so the file name and company key
        // go out as single-byte text.
        DataOutputStream os = new DataOutputStream(con.getOutputStream());
        try {
        
        // Filename
        os.writeBytes("--" + boundary + "\r\n");
        os.writeBytes("Content-Disposition: form-data; name=\"Filename\"" + "\r\n\r\n");
        os.writeBytes(zipFileName + "\r\n");

        // company_key
        os.writeBytes("--" + boundary + "\r\n");
        os.writeBytes("Content-Disposition: form-data; name=\"company_key\"" + "\r\n\r\n");
        os.writeBytes(companyKey + "\r\n");

        // Content-Disposition: form-data; name="upfile"; filename="?????.zip"
        // Content-Type: application/octet-stream
        //
        // バイナリデータ
        os.writeBytes("--" + boundary + "\r\n");
        os.writeBytes("Content-Disposition: form-data; name=\"upfile\"; filename=\"" + zipFileName + "\"" + "\r\n");
        os.writeBytes("Content-Type: application/octet-stream" + "\r\n\r\n");
        // The whole zip is read into memory before it is written, so memory use grows with the
        // archive size.
        os.write(StreamUtils.toByteArray(new FileInputStream(dirPath + "/" + zipFileName)));
        os.writeBytes("\r\n");

        // Content-Disposition:
        // form-data; name="Upload"
        //
        // 送信ボタン
        os.writeBytes("--" + boundary + "\r\n");
        os.writeBytes("Content-Disposition: form-data; name=\"Upload\"" + "\r\n\r\n");
        // The Upload field mimics a form's submit button, giving the server the same field set a
        // browser form would send.
        os.writeBytes("Submit Query" + "\r\n");

        os.writeBytes("--" + boundary + "--");
        } finally {
        // Closing the output stream finishes the request body before the response code is read
        // below.
        os.close();
        }

        // getResponseCode waits for the server reply; any status other than 200, including other
        // 2xx codes, is reported as failure.
        if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
        	return false;
        }

        return true;
        } finally {
            // The connection is released on every path, whether the method returns normally or
            // throws.
            con.disconnect();
        }
    }
}
