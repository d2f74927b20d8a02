/*
 * Static helpers shared by the app: encoded text file I/O, directory moves and deletion,
 * display-width truncation, YUV camera frame to JPEG conversion, and loading of per-recording data
 * into static fields. GetPoint fills the score fields from a CSV file. ReadAddtionXml fills the
 * title, date and time strings from an XML file. GetLocationDataXml, with GetSpeedChartHeadXml,
 * works out recording time and driving distance. These static fields hold the results after the
 * calls return, and strRecTime_ is written by both XML readers, so the later call wins. Yuv2Jpg
 * chains decodeYUV420SP, chgBmpToBit and saveBitToBmp, and many methods catch errors and return
 * partial or default results instead of throwing.
 */
package jp.co.telvara.srnetwork;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvara.utils.SRnetUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * 共通クラス
 */
public class Common {
	/**
	 * Per-category score (intTen_) and kind (intKind_) values that GetPoint reads from
	 * point_safetyrec.csv, one pair per row in the order brake, stop, handle, cross, smooth. A
	 * parsed score of zero is replaced with intZeroConvPoint (20), so after a successful load no
	 * intTen_ field is zero.
	 */
	protected static int intTen_Brake_ = 0, intKind_Brake_ = 0;
	protected static int intTen_Stop_ = 0, intKind_Stop_ = 0;
	protected static int intTen_Handle_ = 0, intKind_Handle_ = 0;
	protected static int intTen_Cross_ = 0, intKind_Cross_ = 0;
	protected static int intTen_Smooth_ = 0, intKind_Smooth_ = 0;
	//ゼロのときに代入するポイント
	private static int intZeroConvPoint = 20;
	private int intZeroConvTotal = 100;

	
	/**
	 * Filled from Addtion.xml by ReadAddtionXml; each stays null until a matching element is read.
	 */
	protected static String strTitle_ = null, strDay_ = null, strWeek_ = null, strTime_ = null;
	/**
	 * Both default to "0". strRecTime_ is set by ReadAddtionXml and also by GetLocationDataXml in
	 * SRnet mode, so whichever runs last decides its value; strDriveDistance_ is set only by
	 * GetLocationDataXml.
	 */
	protected static String strRecTime_ = "0", strDriveDistance_ = "0";


	/**
	 * File names resolved against a recording directory by GetLocationDataXml and
	 * GetSpeedChartHeadXml; a temp variant is copied to the main name when the main file is
	 * absent.
	 */
	protected static final String locationFileName_ = "LocationData.xml";
	protected static final String locationTempFileName_ = "LocationData_tmp.xml";
	protected static final String speedFile_ = "SpeedChartData.xml";
	protected static final String speedFileTemp_ = "SpeedChartDataTemp.xml";
	protected static final String speedHeadFile_ = "SpeedChartHead.xml";

	/**
	 * Wrapper around android.util.Log that forwards a call only when isAllComment is set, or when
	 * isOpenComment is set and the tag is exactly "SafetyRecOpen"; with both constants false as
	 * shown, no message reaches the system log.
	 */
	public static class Log{
		//基本切り替え
		protected static final Boolean isAllComment = false;
		protected static final Boolean isOpenComment = false;
		
		public static void i(String tag, String message){
			if(isAllComment){
				android.util.Log.i(tag, message);
			} else {
				if(isOpenComment && tag.equals("SafetyRecOpen")){
					android.util.Log.i(tag, message);
				}
			}
		}
		public static void e(String tag, String message){
			if(isAllComment){
				android.util.Log.e(tag, message);
			} else {
				if(isOpenComment && tag.equals("SafetyRecOpen")){
					android.util.Log.e(tag, message);
				}
			}
		}
		public static void d(String tag, String message){
			if(isAllComment){
				android.util.Log.d(tag, message);
			} else {
				if(isOpenComment && tag.equals("SafetyRecOpen")){
					android.util.Log.d(tag, message);
				}
			}
		}
	}
	
	/**
	* 共通クラス 
	*/
	public Common(){

	}

	/**
	* SDカードのパス情報 
	*/
	public static class ExternalStorage{

		/**
		 * 外部ストレージが存在するかどうかをチェック
		 * @return true=存在する。
		 */
		public static boolean isMountExternalStorage(){
			// Only the MEDIA_MOUNTED state counts, so a card mounted read-only gives false.
			boolean isSetStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			return isSetStorage;
		}

		/**
		 * 外部ストレージの指定されたパスを取得します
		 * @return String パス
		 */
		public static String getExternalStorageDirectory() {
					// If getSDMountPath returns "" the result becomes
					// "/Android/data/jp.co.telvara.srnetwork", a path from the filesystem root.
					String externalPath = Common.ExternalStorage.getSDMountPath();
					return  externalPath + "/Android/data/jp.co.telvara.srnetwork";
		}
		
		/**
		 * SDカードのパスを取得します
		 * @return String SDカードパスのパス
		 */
		protected static String getSDMountPath(){
			File exMountedPath = Environment.getExternalStorageDirectory();
			return exMountedPath == null ? "" : exMountedPath.getPath();
		}
		
		/**
		 * Galaxyの2つのSDカードマウントを判定
		 * @return boolean 内部と外部で容量が異なればtrue
		 */
		protected static boolean isMountExSD_GalaxyS(){
			// The second card is looked for as "external_sd" inside the primary mount; if that
			// directory does not exist, StatFs throws IllegalArgumentException, which is not
			// caught here.
			String pathExternal = getSDMountPath() + "/external_sd";
			
			long exAviSize = getAvailableSize(pathExternal);
			long exAllSize = getSize(pathExternal);
			
			String pathInner = getSDMountPath();
			long inAviSize = getAvailableSize(pathInner);
			long inAllSize = getSize(pathInner);
			
			
			// Both the free and the total sizes must differ; a folder on the same filesystem as
			// the primary mount reports equal pairs and gives false.
			return (exAviSize != inAviSize && exAllSize != inAllSize);
		}
		
		/**
		 * 利用可能容量取得
		 */
		protected static long getAvailableSize(String path) {
			StatFs fs = new StatFs(path);
			// Casting to long before multiplying keeps the product from overflowing int: 4096-byte
			// blocks times 1,000,000 blocks is 4,096,000,000, above Integer.MAX_VALUE.
			return fs.getBlockSize() * (long) fs.getAvailableBlocks();
		}

		/**
		 * 合計容量取得
		 */
		protected static long getSize(String path) {
			StatFs fs = new StatFs(path);
			return fs.getBlockSize() * (long) fs.getBlockCount();
		}

	}

	/**
	 * Fileへデータを書き出し
	 * @param sFilepath 出力先パス
	 * @param sOutdata 出力データ
	 * @param sEnctype エンコードタイプ(Windows-31J : "MS932")
	 */
	public static void  writeFile(String sFilepath, String sOutdata, String sEnctype) {

	    // sFilepath must contain a parent directory, because getParentFile returns null for a bare
	    // file name and dir is used outside the try. Missing directories are created first.
	    File dstFile = new File(sFilepath);
	    File dir = dstFile.getParentFile();
	    if (!dir.exists()) {
	        dir.mkdirs();
	    }
		
		BufferedWriter bufferedWriterObj = null;

		try {
			// The false flag truncates an existing file. Any exception while opening or writing
			// returns silently; finally still closes the writer, which flushes the buffer.
			bufferedWriterObj = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sFilepath, false),sEnctype));
			bufferedWriterObj.write(sOutdata);
		}catch (Exception e) {
			return;
		}finally{
			if( bufferedWriterObj != null ){
				try {
					bufferedWriterObj.close();
				} catch (IOException e) {}
			}
		}
 		return;
	}

	/**
	 * Fileへデータを書き出し追記
	 * @param sFilepath 出力先パス
	 * @param sOutdata 出力データ
	 * @param sEnctype エンコードタイプ(Windows-31J : "MS932")
	 */
	public static void writeFile2(String sFilepath, String sOutdata, String sEnctype) {

	    File dstFile = new File(sFilepath);
	    File dir = dstFile.getParentFile();
	    if (!dir.exists()) {
	        dir.mkdirs();
	    }
		
		BufferedWriter bufferedWriterObj = null;

		try {
			// The true flag appends, so repeated calls accumulate data in call order.
			bufferedWriterObj = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sFilepath, true),sEnctype));
			bufferedWriterObj.write(sOutdata);
		}catch (Exception e) {
			return;
		}finally{
			if( bufferedWriterObj != null ){
				try {
					bufferedWriterObj.close();
				} catch (IOException e) {}
			}
		}
		return;
	}

	/**
	 * Fileへデータを書き出し追記
	 * @param sFilepath 出力先パス
	 * @param sOutdata 出力データ
	 * @param sEnctype エンコードタイプ(Windows-31J : "MS932")
	 */
	public static void writeFile3(final String sFilepath,final String sOutdata,final String sEnctype){
		// The write runs on a new thread, so this method returns before the data is on disk and
		// errors are never reported; two calls in quick succession may append in either order.
		new Thread(new Runnable(){
		    public void run() {
		    	
				File dstFile = new File(sFilepath);
				File dir = dstFile.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
		    	
				BufferedWriter bufferedWriterObj = null;

				try {
					bufferedWriterObj = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sFilepath, true),sEnctype));
					bufferedWriterObj.write(sOutdata);
				}catch (Exception e) {
					return;
				}finally{
					if( bufferedWriterObj != null ){
						try {
							bufferedWriterObj.close();
							boolean blnAns = dstFile.exists();
						} catch (IOException e) {}
					}
				}
				return;
		    	
		    	
		    }
		}).start();
	}
	
	/**
	 * ファイルからデータを取得
	 * @param sFilepath 入力元パス
	 * @param sEnctype エンコードタイプ(Windows-31J : "MS932")
	 *
	 * @return ファイル内容
	 */
	public static String readFile(String sFilepath, String sEnctype) {
		BufferedReader bufferedReaderObj = null;
		String sData = "";
		String sBuffData;
		try {
			// Lines are joined without separators, so a file holding "a\nb" comes back as "ab". On
			// any exception, a missing file included, whatever was read so far is returned, "" at
			// minimum.
			bufferedReaderObj = new BufferedReader(new InputStreamReader(new FileInputStream(sFilepath),sEnctype));
	        while ((sBuffData = bufferedReaderObj.readLine()) != null) {
	        	sData = sData + sBuffData;
	        }
		}catch (Exception e) {
			return sData;
		}finally{
			if( bufferedReaderObj != null ){
				try {
					bufferedReaderObj.close();
				} catch (IOException e) {}
			}
		}
		return sData;
	}

	/**
	 * ファイルからデータを取得
	 * @param sFilepath 入力元パス
	 * @param sEnctype エンコードタイプ(Windows-31J : "MS932")
	 *
	 * @return ファイル内容
	 */
	public static String readFile2(String sFilepath, String sEnctype) {
		BufferedReader bufferedReaderObj = null;
		String sData = "";
		String sBuffData;
		try {
			bufferedReaderObj = new BufferedReader(new InputStreamReader(new FileInputStream(sFilepath),sEnctype));
	        while ((sBuffData = bufferedReaderObj.readLine()) != null) {
	        	// Each line is followed by "\n", so a last line without a terminator still gets
	        	// one: "a\nb" returns "a\nb\n".
	        	sData += sBuffData + "\n";
	        }
		}catch (Exception e) {
			return sData;
		}finally{
			if( bufferedReaderObj != null ){
				try {
					bufferedReaderObj.close();
				} catch (IOException e) {}
			}
		}
		return sData;
	}
	
	/**
	 * Returns the bare name of the first non-directory entry of Directory whose path ends with
	 * suffix, or null when none matches or the directory can't be listed. File.list gives no fixed
	 * order, so with several matches the name returned may vary.
	 */
	public static String chekfile(String Directory, String suffix) {
			String filename = null;
			File filedir = new File(Directory);
			String[] str_AllFile = filedir.list();
			if(str_AllFile != null){
				int intLoopCnt = str_AllFile.length;
				for (int i=0;i<intLoopCnt;i++){
					String Path = Directory + "/" + str_AllFile[i];
					File file_folder = new File(Path);				
					try {
						if(!file_folder.isDirectory()){
							if(file_folder.getPath().endsWith(suffix))
							{
								filename = file_folder.getName();
								break;
							}
						}
					}catch(Exception e){
						// An exception stops the scan; filename is still null here because a match
						// breaks out of the loop at once.
						break;
					}
				}
			}
			return filename;
	}			
	
	/**
	 * Moves the contents of OldDirectory into NewDirectory, creating matching subdirectories and
	 * recursing into them. Files go through moveFile, which renames, so both trees must be on one
	 * filesystem. Returns false when OldDirectory can't be listed or a file directly inside it
	 * fails to move; the recursive call's result is not used, and the old directories are left in
	 * place.
	 */
	public static boolean copyAndDeleFile(String OldDirectory, String NewDirectory)
	{
		boolean ans = true;
		File Old_filedir = new File(OldDirectory);
		String[] strOld_AllFile = Old_filedir.list();
		if(strOld_AllFile != null){
			int intLoopCnt = strOld_AllFile.length;
			for (int i=0;i<intLoopCnt;i++){
				String oldPath = OldDirectory + "/" + strOld_AllFile[i];
				File Oldfile_folder = new File(oldPath);
				try {
					if(Oldfile_folder.isDirectory()) {
						String newPath = NewDirectory + "/" + strOld_AllFile[i];
						File Newfile_folder = new File(newPath);
						if(!Newfile_folder.exists()) {
							Newfile_folder.mkdirs(); //なければフォルダ作成
						}
						//再帰的に処理する
						copyAndDeleFile(oldPath, newPath);
					}
					if(Oldfile_folder.isFile()) {
						String old_path = Oldfile_folder.getPath();
						// The trailing slash does no harm: moveFile builds the target as new
						// File(dir, name).
						String new_file = NewDirectory + "/";
						boolean ans_file = moveFile(old_path,new_file); //移動
						if(ans_file) {
							Oldfile_folder.delete(); //削除
						}else {
							ans = false;
						}
					}
				}catch(Exception e){
					ans = false;
				}
			}
		}else {
			ans = false;
		}
		return ans;
	}

	/**
	 * Moves one file into destDir under its own name. renameTo does not copy between filesystems
	 * and returns false when it cannot rename; an exception also gives false.
	 */
	public static boolean moveFile(String orgFilePath, String destDir){
	    File file = new File(orgFilePath);
	    File dir = new File(destDir);

	    boolean ans = false;
	    try {
	      ans = file.renameTo( new File(dir, file.getName()));        
	      
	    }catch(Exception e) {;}
	    return ans;        

	}
	
	/**
	 * Does nothing if fFile doesn't exist. A regular file is removed with File.delete. A directory
	 * is removed by running "rm -R" on its absolute path in a separate process, and that process's
	 * output is passed line by line to Log, which is silent with the current flags.
	 */
	public static void deleteDir(File fFile) {
		if(fFile.exists()) {
		    if( fFile.isFile() ) {
		    	fFile.delete();
		    }

		    if( fFile.isDirectory() ) {
		    	try {
		    		ArrayList<String> commandLine = new ArrayList<String>();
		    		commandLine.add("rm");
		    		commandLine.add("-R");
		    		commandLine.add(fFile.getAbsolutePath());
		    		Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));

		    		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
		    		// Reading until end of stream waits for the process to close its output.
		    		for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine())
		    		{
		    			Log.i("LogMonitor", line);
		    		}

		    	} catch (IOException e) {
		    	}
		    }            
		}
	}
	
	public static String checkStringNull(String strCheck) {
		if(strCheck == null){
			strCheck = ""; 
		}
		return strCheck;
	}
 
	/**
	 * Shortens strName for display once its width exceeds intPoint. ASCII, '¥', '‾' and half-width
	 * katakana count 1 and every other char counts 2; null is treated as "".
	 */
	public static String getNameDisplay(String strName, int intPoint) {
		boolean blnCheckFlg = false;
		int intCnt = 0;
		if(strName == null) {
			strName = ""; 
		}
		int i;
		for(i=0;strName.length()>i;i++){
			char c = strName.charAt(i);
			if(c <= '\u007e' ||  //ASCII(半角換算)
				c == '\u00a5' || //'¥'
				c == '\u203e' || //'‾'
				(c >= '\uff61' && c <= '\uff9f')) {//半角カナ
					intCnt++;
			} else {
				intCnt += 2;
			}
			// Example with intPoint 4 and "abcあ": a, b and c bring the count to 3, あ makes it 5 >
			// 4 at i=3, so the result is "abc..."; the character that crosses the limit is dropped
			// and the "..." adds no width to the count.
			if(intCnt > intPoint) {
 				blnCheckFlg = true;
				break;
			}
		}
		if(blnCheckFlg == true){
			strName = strName.substring(0, i) + "...";
		}
		return strName;
	}
	
	
	/**
	 * Converts a 320×240 semi-planar YUV frame file to a JPEG whose name replaces ".yuv" with
	 * ".jpg", then deletes the source. Returns false if the file is missing or unreadable, the
	 * bitmap step throws, or saving fails; the source is deleted only after the JPEG is written.
	 */
	public static boolean Yuv2Jpg(String strPath){
		byte[] data = null;
		Bitmap mBitmap = null;
		int[] rgb = new int[320*240];
		boolean ans = true;
		
		File yuvfile = new File(strPath);
        try{
        	if(yuvfile != null && yuvfile.exists()){
				BufferedInputStream buf = new BufferedInputStream(new FileInputStream(strPath));
				// available() is taken as the whole file size. A full frame needs 115,200 bytes
				// (320×240×3/2); with fewer, decodeYUV420SP logs and stops, leaving the remaining
				// pixels as 0.
				data = new byte[buf.available()];
				buf.read(data);
				buf.close();
        	}
		}catch(Exception e) {
			ShowMessage(null,"Exception", "Yuv2Jpg1:"+e.toString());
		}
        if(data == null) {
        	return false;
        }
		// YUV イメージデータを RGB イメージデータに変換する 
		try{
			mBitmap = Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888);
			decodeYUV420SP(rgb, data, 320, 240);
			mBitmap.setPixels(rgb, 0/*offset*/, 320 /* stride */, 0, 0, 320, 240);
		}catch(Exception e) {
        	ShowMessage(null,"Exception", "Yuv2Jpg2:"+e.toString());		
        	return false;
        }
		try {
			byte[] imgData = chgBmpToBit(mBitmap, Bitmap.CompressFormat.JPEG, 100);
			// The bitmap can be recycled before saving because imgData already holds the
			// compressed bytes.
			mBitmap.recycle();
			// If chgBmpToBit returned null, the write in saveBitToBmp throws, the catch below
			// returns false, and the .yuv file is kept.
			saveBitToBmp(imgData, strPath.replace(".yuv",".jpg"));
			yuvfile.delete();
		} catch (Exception e) {
			ShowMessage(null,"Exception", "Yuv2Jpg3:"+e.toString());		
			ans = false;
		}
		return ans;
	}

	/**
	 * Input layout: width×height luma bytes, then one V,U byte pair per 2×2 pixel block, in
	 * height/2 rows of width bytes. Output is opaque ARGB written to rgb[0] through
	 * rgb[frameSize−1].
	 */
	public static final void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width, int height) {
		final int frameSize = width * height;
		int y = 0, uvp = 0,u = 0,v = 0,y1192 = 0,r = 0,g = 0,b = 0;

		for (int j = 0, yp = 0; j < height; j++) {
			// Chroma row j>>1 is shared by two luma rows: rows 4 and 5 both start reading at
			// frameSize + 2×width.
			uvp = frameSize + (j >> 1) * width;
			u = 0;
			v = 0;
			for (int i = 0; i < width; i++, yp++) {
				try{
					y = (0xff & 	yuv420sp[yp]) - 16;
					  if (y < 0) y = 0;
					  // A new V,U pair is read at each even column, so columns 2k and 2k+1 share
					  // one pair.
					  if ((i & 1) == 0) {
					    v = (0xff & yuv420sp[uvp++]) - 128;
					    u = (0xff & yuv420sp[uvp++]) - 128;
					  }

					  // The integer coefficients carry 10 fractional bits (scaled by 1024);
					  // clamping to 262143, which is 2^18−1, keeps each channel within 18 bits.
					  y1192 = 1192 * y;
					  r = (y1192 + 1634 * v);
					  g = (y1192 - 833 * v - 400 * u);
					  b = (y1192 + 2066 * u);

					  r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
					  g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
					  b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);
					  // The shifts move bits 10–17 of each channel into the red, green and blue
					  // bytes, which divides by 1024. Example: luma byte 16 with chroma bytes
					  // 128,128 gives y=0, u=v=0 and the pixel 0xff000000, opaque black.
					  rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
				}catch(Exception e) {
					// An index past the end of either array is logged and ends the decode; pixels
					// not yet reached keep their prior values.
					ShowMessage(null,"Exception", "decodeYUV420SP:"+e.toString());		
					return;
				}
			}
		}
	}


	/**
	 * Compresses the bitmap in memory with the given format and quality, 0 to 100; returns null if
	 * compression throws.
	 */
	public static byte[] chgBmpToBit(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
		byte[] bs = null;
		try {
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			bitmap.compress(compressFormat, quality, outputstream);
			bs = outputstream.toByteArray();
		}
		catch (Exception e) {
			ShowMessage(null,"Exception", "chgBmpToBit:"+e.toString());
		}
		return bs;
	}

	/**
	 * Overwrites fileName with bitData. Any failure is logged and rethrown, and the stream is
	 * closed in either case; an exception from close also leaves this method.
	 */
	public static void saveBitToBmp(byte[] bitData, String fileName) throws Exception {
		FileOutputStream fileOutputStream = null;
		
		try {
			fileOutputStream = new FileOutputStream(fileName);
			fileOutputStream.write(bitData);
		}
		catch (Exception e) {
			ShowMessage(null,"Exception", "saveBitToBmp:"+e.toString());
			throw e;
		}
		finally {
			if (fileOutputStream != null) { fileOutputStream.close(); }
		}
	}





	/**
	 * Only Log.e is called, with the title as tag, so context is never read and callers here pass
	 * null.
	 */
	public static void ShowMessage(Context context,String stitle, String smessage) {
		Log.e(stitle, smessage);
	}

	/**
	 * Loads scoring values from point_safetyrec.csv in strDirPath: rows 0 to 4 each give a score
	 * in column 1 and a kind in column 2, while column 0 and a sixth line are never parsed.
	 */
	public static void GetPoint(String strDirPath) {

		int intBefIdx = 0;
		String strTable[] = new String[6];
		try {
			//ポイント設定CSV読み込み
			File fileCsv = new File(strDirPath + "/point_safetyrec.csv");
			BufferedReader br = new BufferedReader(new FileReader(fileCsv));

			// 1行ずつCSVファイルを読み込む
			try {
				// Lines go into a fixed six-slot array, so a seventh line throws
				// ArrayIndexOutOfBoundsException, which reaches the RuntimeException handler
				// below.
				while (br.ready()) {
					String line = br.readLine();
					strTable[intBefIdx] = line;
					intBefIdx = intBefIdx + 1;
				}
			} catch (IOException e) {
			} finally {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			
			String[] csvData ;
			// 行数分繰り返す
			for (int i = 0; i < strTable.length - 1; i++) {
				// 文字 , で分割する
				csvData = strTable[i].split(",", 0);
				switch (i) {
				case 0://急ブレーキ
					intTen_Brake_ = Integer.parseInt(csvData[1]);
					intKind_Brake_ = Integer.parseInt(csvData[2]);
					if(intTen_Brake_ == 0){
						intTen_Brake_ = intZeroConvPoint;
					}
					break;
				case 1://一時停止
					intTen_Stop_ = Integer.parseInt(csvData[1]);
					intKind_Stop_ = Integer.parseInt(csvData[2]);
					if(intTen_Stop_ == 0){
						intTen_Stop_ = intZeroConvPoint;
					}
					break;
				case 2://急ハンドル
					intTen_Handle_ = Integer.parseInt(csvData[1]);
					intKind_Handle_ = Integer.parseInt(csvData[2]);
					if(intTen_Handle_ == 0){
						intTen_Handle_ = intZeroConvPoint;
					}
					break;
				case 3://信号無視
					intTen_Cross_ = Integer.parseInt(csvData[1]);
					intKind_Cross_ = Integer.parseInt(csvData[2]);
					if(intTen_Cross_ == 0){
						intTen_Cross_ = intZeroConvPoint;
					}
					break;
				case 4://スムーズ運転
					intTen_Smooth_ = Integer.parseInt(csvData[1]);
					intKind_Smooth_ = Integer.parseInt(csvData[2]);
					if(intTen_Smooth_ == 0){
						intTen_Smooth_ = intZeroConvPoint;
					}
					break;
				}
			}
		} catch (FileNotFoundException | RuntimeException e) {
			// On a missing file or any parse failure every score falls back to 20, while the
			// intKind_ fields keep what they already held, including values parsed before the
			// failure.
			intTen_Brake_ = intZeroConvPoint;
			intTen_Stop_ = intZeroConvPoint;
			intTen_Handle_ = intZeroConvPoint;
			intTen_Cross_ = intZeroConvPoint;
			intTen_Smooth_ = intZeroConvPoint;
		}
	}
		
	/**
	 * Reads Addtion.xml from dirPath into the title, date, week, time and record-time statics by
	 * element name, and a repeated element overwrites the earlier value. A missing file leaves all
	 * five untouched; a parse error stops the scan and keeps what was read.
	 */
	public static void ReadAddtionXml(String dirPath) {
		FileInputStream fileInputStreamAddition = null;
		try {
			fileInputStreamAddition = new FileInputStream(dirPath + "/Addtion.xml");
		} catch (FileNotFoundException e) {
			return;
		}
		
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(fileInputStreamAddition, "UTF-8"); // FileInputStream
 
			int eventType = xmlPullParser.getEventType();
			while (true) {
				if( eventType == XmlPullParser.END_DOCUMENT ){
					break;
				}
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// START_TAG
					if ("Title".equals(xmlPullParser.getName())) {
						// nextText consumes the text and leaves the parser on the end tag, so the
						// later name checks in this case see the same name and cannot match a
						// different element.
						strTitle_ = xmlPullParser.nextText();
					}
					if ("Date".equals(xmlPullParser.getName())) {
						strDay_ = xmlPullParser.nextText();
					}
					if ("Week".equals(xmlPullParser.getName())) {
						strWeek_ = xmlPullParser.nextText();
					}
					if ("Time".equals(xmlPullParser.getName())) {
						strTime_ = xmlPullParser.nextText();
					}
					if ("RecTime".equals(xmlPullParser.getName())) {
						strRecTime_ = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// END_TAG
					break;
				case XmlPullParser.TEXT:
					// TEXT
					break;
				}
				// 次へ
				eventType = xmlPullParser.next();
			}
		} catch( Exception e ){
			;
		}
	}

	/**
	 * Stores recording time and driving distance for a recording directory in strRecTime_ and
	 * strDriveDistance_. In SRnet mode it reads SpeedChartData.xml for the span between the first
	 * and last TimeStamp and takes distance from SpeedChartHead.xml; otherwise it reads
	 * LocationData.xml and sums distances between consecutive Latitude/Longitude points.
	 */
	public static void GetLocationDataXml(String strDirPath)
	{
		XmlPullParser parser = Xml.newPullParser();
		String dataFullFileName;
		String tmpFullfileName;
		FileInputStream fis;
		// The 'Z' is a quoted literal, so timestamps are parsed in the device's default time zone;
		// only differences between them are used.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		double distance_spd = 0.0;
		double distance_gps = 0.0;
		double speed = 0.0;
		long stackTime = 0;
		long beginTime = 0;
		long endTime = 0;
		String strTemp_Latitude = "";
		String strTemp_Longitude = "";
		String strTemp_Latitude_from = "";
		String strTemp_Longitude_from = "";
		
		Boolean blnSRnetMode = false;
		boolean gps_setflg_lat = false;
		boolean gps_setflg_longi = false;
		
		// In the regex "\\S" is \S, any non-whitespace character, so the test holds for any path
		// with a non-space character followed by "Rnet_", which covers paths containing "SRnet_".
		blnSRnetMode = strDirPath.matches(".*\\SRnet_.*");
		
	    dataFullFileName = new File(strDirPath,locationFileName_).getPath();
	    tmpFullfileName = new File(strDirPath,locationTempFileName_).getPath();
	    
	    if(blnSRnetMode){
	    	dataFullFileName = new File(strDirPath,speedFile_).getPath();
		    tmpFullfileName = new File(strDirPath,speedFileTemp_).getPath();
	    }

		try {
			// When the main data file is absent, the temp file is copied to its name in 4 KB
			// chunks, so later calls read the copy. If the temp file is missing too, the
			// FileNotFoundException returns early and both statics keep their previous values.
			if(!new File(dataFullFileName).exists()){
				FileInputStream fis1 = new FileInputStream(tmpFullfileName);
				FileOutputStream fos = new FileOutputStream(dataFullFileName);

				final int DEFAULT_BUFFER_SIZE = 1024 * 4;
				byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
				
				while (true) {
					int n = fis1.read(buffer);
					if (-1 == n) {
						break;
					}
					fos.write(buffer, 0, n);
				}

				fos.close();
				fis1.close();
			}
			fis = new FileInputStream(dataFullFileName);
		} catch (FileNotFoundException e1) {
			return;
		} catch (IOException e){
			return;
		}
		
		try {
			parser.setInput(fis, "UTF-8"); //FileInputStream
			int eventType = parser.getEventType();
			while (true) {
				if( eventType == XmlPullParser.END_DOCUMENT ){
					break;
				}
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					{
						if ("Speed".equals(parser.getName())) {
							String strSpeed = parser.nextText();
							// Example: 36 km/h becomes 10.0 m/s.
							speed = Double.parseDouble(strSpeed) * 1000 / 3600;//ここは単位計算 km/h→m/s
						}
						if ("Latitude".equals(parser.getName())) {
							strTemp_Latitude = parser.nextText();
							gps_setflg_lat = true;
						} else if ("Longitude".equals(parser.getName())) {
							strTemp_Longitude = parser.nextText();
							gps_setflg_longi = true;
						}
						// A point is complete once both coordinates have been read since the last
						// one. The first complete point only seeds the "from" pair, and each later
						// one adds its SRnetUtils.getDistance from the previous point.
						if ((gps_setflg_lat == true) && (gps_setflg_longi == true)){
							gps_setflg_lat = false;
							gps_setflg_longi = false;
							
							if(strTemp_Latitude_from.equals("")){
								strTemp_Latitude_from = strTemp_Latitude;
								strTemp_Longitude_from = strTemp_Longitude;
							} else {
								distance_gps += SRnetUtils.getDistance(strTemp_Latitude_from, strTemp_Longitude_from, strTemp_Latitude, strTemp_Longitude);
								strTemp_Latitude_from = strTemp_Latitude;
								strTemp_Longitude_from = strTemp_Longitude;
							}
						}
						if ("TimeStamp".equals(parser.getName())) {
							// A timestamp that fails to parse throws ParseException, which ends
							// the whole parse through the outer catch; the values gathered so far
							// are still used below.
							long nowTime = sdf.parse(parser.nextText()).getTime();
							if(beginTime == 0){
								beginTime = nowTime;
							}
							endTime = nowTime;
							if (stackTime == 0){
								stackTime = nowTime;
							}
							if (nowTime != stackTime){
								long timeDiff = nowTime - stackTime;//経過した時間
								
								// Milliseconds times m/s divided by 1000 gives metres: 2,000 ms at
								// 10 m/s adds 20.0. speed is the last Speed value read before this
								// timestamp.
								distance_spd += timeDiff * speed / 1000;
								stackTime = nowTime;
							}
						}
					}
					break;
					// START_TAG
				case XmlPullParser.END_TAG:
					String name1 = parser.getName();
					// END_TAG
					break;
				case XmlPullParser.TEXT:
					// TEXT
					break;
				}
				// 次へ
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 		if(blnSRnetMode){
			// Minutes between the first and last timestamps, truncated: 150,000 ms gives "2". With
			// no timestamps both are 0 and the result is "0".
			strRecTime_ = String.format("%d",(int)((double)(endTime - beginTime)/60000));
		}
 		
		if(blnSRnetMode){
			// The SRnet distance is the head file's Distance text as it stands, or "" when that
			// file is missing.
			strDriveDistance_ = GetSpeedChartHeadXml(strDirPath);
		} else {
			//BigDecimal型の変数biの値を小数第2位で四捨五入
			BigDecimal bi = new BigDecimal(String.valueOf(distance_gps / 1000));
			distance_gps = bi.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			
 			strDriveDistance_ = String.valueOf(distance_gps);
		}
		
		return;
	}
	
	/**
	 * Returns the text of the last Distance element in SpeedChartHead.xml under strDirPath.
	 * Returns "" outside SRnet mode (same path test as GetLocationDataXml) or when the file is
	 * absent. out_time values are parsed and the result discarded; a parse failure stops the scan
	 * and the Distance read so far is returned.
	 */
	public static String GetSpeedChartHeadXml(String strDirPath)
	{
		XmlPullParser parser = Xml.newPullParser();
		String dataFullFileName;
		FileInputStream fis = null;

		Boolean blnSRnetMode = false;
		String distance = "";
		
		blnSRnetMode = strDirPath.matches(".*\\SRnet_.*");
	    if(blnSRnetMode){
		    dataFullFileName = new File(strDirPath,speedHeadFile_).getPath();
		    
		    try {
		    	File file = new File(dataFullFileName);
		    
		    	if(!file.exists()){
					return "";
		    	}
				fis = new FileInputStream(dataFullFileName);
			} catch (FileNotFoundException e1) {
				return distance;
			} catch (IOException e){
				return distance;
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			
			try {
				parser.setInput(fis, "UTF-8"); //FileInputStream
				int eventType = parser.getEventType();
				while (true) {
					if( eventType == XmlPullParser.END_DOCUMENT ){
						break;
					}
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						{
							if ("Distance".equals(parser.getName())) {
								distance = parser.nextText();
							}
							if ("out_time".equals(parser.getName())) {
								sdf.parse(parser.nextText()).getTime();
							}
						}
						break;
						// START_TAG
					case XmlPullParser.END_TAG:
						String name1 = parser.getName();
						// END_TAG
						break;
					case XmlPullParser.TEXT:
						// TEXT
						break;
					}
					// 次へ
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

	    }
		return distance;
	}
	
	//ツイッターアカウント登録チェック
	public static boolean isExistTwitterAccount(Context context,String userID) {
		// Reads the per-user preferences file named "Twitter:" plus userID, and both keys default
		// to "" when absent.
		SharedPreferences pref = new ContextWrapper(context).getSharedPreferences("Twitter:" + userID, Context.MODE_PRIVATE);
		boolean bAns = false;
		try {
			String token = pref.getString("TokenKey", "");
			String secret = pref.getString("TokenSecretKey", "");
			
			if(token != "" && secret != ""){
				bAns = true;
			}
		} catch (Exception e) {
			bAns = false;
		}
		
		return bAns;
	}
	
	//サービスが起動しているかをチェック
	public static boolean isServiceRunning(Context c, Class<?> cls){

	    // Walks the services that ActivityManager reports, logging each one, and stops at the
	    // first whose class name equals cls.getName().
	    boolean ret = false;

	    ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

	    List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
	    for (ActivityManager.RunningServiceInfo i : list) {
	        Log.i("Activity", "Driving_Preview: " + i.service.getClassName() + " : " + i.started );
	        if (cls.getName().equals(i.service.getClassName())){
	            Log.i("Activity", "running");
	            ret = true;
	            break;
	        }
	    }
	    return ret;
	}
	
	public static boolean isIntentAvailable(Context context,String action) {
		 // Returns true when at least one activity handles ACTION_VIEW for the URI parsed from
		 // action; MATCH_DEFAULT_ONLY keeps only activities in the default category.
		 final PackageManager packageManager = context.getPackageManager();
		 final Uri uri = Uri.parse(action);
		 final Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		 final List<ResolveInfo> list =
		  packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		 return list.size()>0;
	}
	
	public static boolean isIntentAvailable2(Context context,String packagename,String classneame) {
		 // Same check with an explicit component: packagename serves as both the intent's data URI
		 // and the component's package, and classneame as its class, so the result tells whether
		 // that one activity exists and accepts the intent.
		 final PackageManager packageManager = context.getPackageManager();
		 final Uri uri = Uri.parse(packagename);
		 final Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		 intent.setClassName(packagename, classneame);
		 final List<ResolveInfo> list =
				 packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		 return list.size()>0;
	}
}
