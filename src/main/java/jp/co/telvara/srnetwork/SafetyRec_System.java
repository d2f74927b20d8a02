/*
 * Keeps the app's settings and state in the private SharedPreferences file "pref", and also loads
 * the user list and copies first-run files from assets. Each Set method writes its keys and
 * commits. Each Get method reads keys back into this object's package fields, which the caller
 * then reads directly, so a Get must be called before those fields are used. Failures inside these
 * methods are shown with Common.ShowMessage instead of being thrown. getUserInfo builds a sorted
 * list of users from the UserInfo.xml files found under external storage. initSystemfileSet uses
 * copyAssetsFile to place the reference databases and SR.INI under external storage.
 */
package jp.co.telvara.srnetwork;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvara.utils.IOUtils;

import org.xmlpull.v1.XmlPullParser;

public class SafetyRec_System {

	//システム状態
	int intSystemStatus = 0;
	
	//SRnetworkの利用可否
	private boolean isSysSRnetworkFlg = true;

	//SRnetwork暦用モード制御フラグ
	private boolean isSysSCalendarReFlg;
	/**
	 * Loaded together with isSysSCalendarReFlg by SysCalendarReFlgGet. It is 0 when never stored.
	 */
	int intSysSCalendar_gintShoriMode;	//暦モード呼び出しフラグ

	//システム情報設定の取得用
	String strSysCurrentUserId, strSysCurrentName, strSysCurrentCarNumber;
	/**
	 * The first two fields are filled by SystemFlgGet and the two Before fields by
	 * SystemFlgGetBefore. Each reads 0 when its key is absent.
	 */
	int intSysNowActivityName, intSysClassEvnt, intSysNowActivityNameBefore, intSysClassEvntBefore;
	int intSysEndDipsPtn, intSysEndWaitTime;
	String strSysEndDispAct;
	int intSysCalenarSort;
	int intSysDriveMapReturnName;

	String strSysDirPath, strSysTemperatureOver, strSysBatteryOverFlg, strSysDriveTimeOver;

	/** イベントflg */
	String strCameraErorrFlg;
	int intSRnetworkSendflg;

	/* ユーザ選択ＴＭＰ */
	public class ListUserInfo {
		public String strName;
		public String strName_Ryaku;
		public String strNumber;
		public String strUserId;
		/**
		 * Holds either the user's photo, downsampled in getUserInfo, or the bundled silhouette
		 * when the user has no photo file.
		 */
		public Bitmap bitImage;
	}

	//スタート画面の表示設定
	boolean blnSysTitleDisp;
	
	/**
	 * Returns the in-memory field only. Nothing is read from preferences, and the context argument
	 * is not used.
	 */
	public boolean SysSRnetworkFlgGet(Context context) {
		return isSysSRnetworkFlg;
	}



	// Calendar再描画Flgの取得
	public boolean SysCalendarReFlgGet(Context context) {
            	SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            	// The default is true, so the flag reads as set until some caller stores false.
            	isSysSCalendarReFlg =  pref.getBoolean("CalendarReDispFlg", true);
            	intSysSCalendar_gintShoriMode =  pref.getInt("CalendarRe_gintShoriMode", 0);
            	return isSysSCalendarReFlg;
	}
	// Calendar再描画Flgの設定
	public void SysCalendarReFlgSet(Context context, boolean flg, int gintShoriMode) {
            	SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            	SharedPreferences.Editor e = pref.edit();
            	// The flag and the mode go into one editor and one commit, so a later
            	// SysCalendarReFlgGet reads both values from the same write.
            	e.putBoolean("CalendarReDispFlg", flg);
            	e.putInt("CalendarRe_gintShoriMode", gintShoriMode);
            	e.commit();
	}

	
	//選択中のUserID
	public void SysDriverSet(Context context, String strCurrentUserId, String strCurrentName, String strCurrentCarNumber, boolean flg) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			// The three driver keys are written in a single commit. The flg parameter plays no
			// part in what gets stored.
			e.putString("UserID", strCurrentUserId);
			e.putString("UserName", strCurrentName);
			e.putString("CarNum", strCurrentCarNumber);
			e.commit(); // 忘れずに呼ぶ
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}

	public void SysDriverGet(Context context) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			// A missing key gives "" rather than null, so the fields can be compared as strings
			// without a null check.
			strSysCurrentUserId = pref.getString("UserID", "");
			strSysCurrentName = pref.getString("UserName", "");
			strSysCurrentCarNumber = pref.getString("CarNum", "");
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverGet:" + e.toString());
		}
	}
	
	
	public void SystemFlgSet(Context context, int isNowActivityName, int isClassEvnt, int isSystemStatus) {
		SharedPreferences pref;
		// The order here matters. SystemFlgGet loads the stored activity and event, then
		// SystemFlgSetBefore saves them under the Before keys, and only after that are the new
		// values written. Writing first would store the new values as the previous ones.
		// SystemFlgGet also refreshes intSystemStatus as a side effect.
		try {

			// 現在（1つ前のActivityNameを取得）
			SystemFlgGet(context);
			//1つ前の活動を保存
			SystemFlgSetBefore(context, intSysNowActivityName,intSysClassEvnt);

			pref = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();

			//最新の情報を保存
			e.putInt("NowActivityName", isNowActivityName);
			e.putInt("ActivityEvnt", isClassEvnt);
			//99の場合はシステム状態の保存をスキップする
			if (isSystemStatus != 99) {
				// For example, SystemFlgSet(ctx, 3, 1, 99) updates NowActivityName and
				// ActivityEvnt but leaves the stored SystemStatus as it was.
				e.putInt("SystemStatus", isSystemStatus);
			}
			e.commit(); // 忘れずに呼ぶ
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SystemFlgSet:" + e.toString());
		}
	}

	public void SystemFlgGet(Context context) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
			// Each field falls back to 0 when its key has never been stored.
			intSysNowActivityName = pref.getInt("NowActivityName", 0);
			intSysClassEvnt = pref.getInt("ActivityEvnt", 0);
			intSystemStatus = pref.getInt("SystemStatus", 0);
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SystemFlgGet:" + e.toString());
		}
	}
	
	public void SystemFlgSetBefore(Context context, int intNowActivityNameBefore, int intClassEvntBefore) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			// This uses its own commit, separate from the one in SystemFlgSet, so the previous
			// values are already saved before the new ones are written.
			e.putInt("NowActivityNameBefore", intNowActivityNameBefore);
			e.putInt("ActivityEvntBefore", intClassEvntBefore);
			e.commit(); // 忘れずに呼ぶ
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SystemFlgGet:" + e.toString());
		}
	}

	public void SystemFlgGetBefore(Context context) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
			intSysNowActivityNameBefore = pref.getInt("NowActivityNameBefore", 0);
			intSysClassEvntBefore = pref.getInt("ActivityEvntBefore", 0);
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}
	
	
	public void SysSettingSet(Context context, int intEndDipsPtn, String strEndDispAct, int intEndWaitTime) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			// Read back by SysSettingGet. There, absent keys give 0, "" and 0.
			e.putInt("EndDipsPtn", intEndDipsPtn);
			e.putString("EndDispActivityName", strEndDispAct);
			e.putInt("EndWaitTime", intEndWaitTime);
			e.commit(); // 忘れずに呼ぶ
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}

	public void SysSettingGet(Context context) {
		SharedPreferences pref;
		try {
			 pref = context.getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			 intSysEndDipsPtn = pref.getInt("EndDipsPtn", 0);
			 strSysEndDispAct = pref.getString("EndDispActivityName", "");
			 intSysEndWaitTime = pref.getInt("EndWaitTime", 0);
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}
	
	//リストのソート設定ファイル
	public void SystemCalendarSettingSet(Context context, int intSortflg) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			// Read back by SystemCalendarSettingGet into intSysCalenarSort, which defaults to 0.
			e.putInt("CalendarSort", intSortflg);
			e.commit(); // 忘れずに呼ぶ
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}
	public void SystemCalendarSettingGet(Context context) {
		SharedPreferences pref;
		try {
			 pref = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
			 intSysCalenarSort = pref.getInt("CalendarSort", 0);
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}

	//DriveMapのリターン設定ファイル
	public void SystemDriveMapSettingSet(Context context, int intActivityName) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			// Read back by SystemDriveMapSettingGet into intSysDriveMapReturnName, which defaults
			// to 0.
			e.putInt("DriveMap_Return", intActivityName);
			e.commit(); // 忘れずに呼ぶ
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}
	public void SystemDriveMapSettingGet(Context context) {
		SharedPreferences pref;
		try {
			 pref = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
			 intSysDriveMapReturnName = pref.getInt("DriveMap_Return", 0);
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}
	
	
	//Service側に渡す項目の設定
	public void SysDriveDataSet(Context context, String strDirPath, String strBatteryOverFlg, String strDriveTimeOver, String strTemperatureOver, String strCameraErorrFlg, int SRNflg) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putString("strKirokuFolderPath", strDirPath);
			e.putString("TemperatureOver", strTemperatureOver);
			e.putString("BatteryOverFlg", strBatteryOverFlg);
			e.putString("DriveTimeOver", strDriveTimeOver);
			/* イベントflg */
			e.putString("CameraErorrFlg", strCameraErorrFlg);
			e.putInt("SRnetworkSendflg", SRNflg);
			e.commit(); // 忘れずに呼ぶ
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}

	public void SysDriveDataGet(Context context) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			// Every string defaults to "" and the send flag defaults to 0 when nothing has been
			// stored.
			strSysDirPath = pref.getString("strKirokuFolderPath", "");
			strSysTemperatureOver = pref.getString("TemperatureOver", "");
			strSysBatteryOverFlg = pref.getString("BatteryOverFlg", "");
			strSysDriveTimeOver = pref.getString("DriveTimeOver", "");

			/** イベントflg */
			strCameraErorrFlg = pref.getString("CameraErorrFlg", "");
			intSRnetworkSendflg = pref.getInt("SRnetworkSendflg", 0);
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}
	
	//Titleの表示について
	public void SysTitleDispSet(Context context, boolean blnSysTitleDisp) {
		SharedPreferences pref;
		try {
			pref = context.getSharedPreferences("pref",Context.MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putBoolean("title_disp",blnSysTitleDisp);
			e.commit(); // 忘れずに呼ぶ
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SysTitleDispSet:" + e.toString());
		}
	}
	public void SysTitleDispGet(Context context) {
		SharedPreferences pref;
		try {
			 pref = context.getSharedPreferences("pref",
					Context.MODE_PRIVATE);
			 // The default is false, so the start-screen title counts as off until SysTitleDispSet
			 // stores true.
			 blnSysTitleDisp = pref.getBoolean("title_disp", false);
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}

	
	/* ブロードキャストの処理 送受用 */
	final int DEF_PHONEGROUP_ITUMONAVI = 1;
	final int DEF_PHONEGROUP_DOCODESUCAR = 2;
	public void setBroadcastIntent(Context context, int intSend, int intArg, int evnt) {
		try {
			// インテント作成
			Intent intent = new Intent();
			// The action is the package name plus ".VIEW". A receiver must register for exactly
			// that string to get this broadcast.
			intent.setAction(context.getPackageName() + ".VIEW");
			// データセット
			intent.putExtra("SendType", intSend);
			intent.putExtra("Argument1", intArg);
			intent.putExtra("Argument2", evnt);
			// SendType, Argument1 and Argument2 carry the three int arguments. App_Name is always
			// the fixed text "SRnetwork".
			intent.putExtra("App_Name", "SRnetwork");
			// ブロードキャスト送信
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Common.ShowMessage(context, "エラー", "SafetyRec_System_SysDriverSet:" + e.toString());
		}
	}
	/* ブロードキャストの処理 送受用　ここまで */

	//ユーザ選択ＴＭＰ
	public List<ListUserInfo> getUserInfo(Context context) {
		// One ListUserInfo is filled per user directory. A fresh instance replaces it after each
		// add or failed parse, so no two list entries share an object.
		List<ListUserInfo> reclist = new ArrayList<ListUserInfo>();
		ListUserInfo listUserItem = new ListUserInfo();

		XmlPullParser parser = Xml.newPullParser();

		// User検索
		File filedir = new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/");
		// File.list returns null when the folder is missing or is not a directory. In that case
		// the scan and sort are skipped and an empty list is returned.
		String strAllUserId[] = filedir.list();

		if (strAllUserId != null) {
			for (int i = 0; i < strAllUserId.length; i++) {
				FileInputStream fis = null;
				try {
					// Only entries whose name contains "ID_" are read. Other entries are skipped
					// before any field is set.
					if (strAllUserId[i].matches(".*ID_.*")) {

						// データ読み込み
						fis = new FileInputStream(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strAllUserId[i] + "/UserInfo.xml");
						// The same parser is reused for every file. setInput starts it over on the
						// new stream.
						parser.setInput(fis, "UTF-8");
						int eventType = parser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								if ("Name".equals(parser.getName())) {
									// nextText returns the element's text. The shortened display
									// name is made from it with a limit of 35.
									listUserItem.strName = parser.nextText();
									listUserItem.strName_Ryaku = Common.getNameDisplay(listUserItem.strName, 35);
								}
								if ("CarNo".equals(parser.getName())) {
									listUserItem.strNumber = parser.nextText();
								}
								if ("UserID".equals(parser.getName())) {
									listUserItem.strUserId = parser.nextText();
								}
								break;
							}
							eventType = parser.next();

						}
					} else {
						continue;
					}
				} catch (Exception e) {
					// A user whose file cannot be opened or parsed is left out, and the scan goes on.
					listUserItem = new ListUserInfo();
					continue;
				} finally {
					IOUtils.close(fis);
				}

				/** 画像読み込み */
				String strFilePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + listUserItem.strUserId + "/.Images/UserImage.jpg";
				// The image path uses the UserID parsed from the XML, not the directory name. So
				// it points at the right folder only when the two match.
				File file = new File(strFilePath);

				if (file.isFile()) {

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;

					// サイズのみ取得
					BitmapFactory.decodeFile(strFilePath, options);

					// 読み込むべきサイズを計算
					int widthScale = options.outWidth / 320 + 1;
					// Adding 1 keeps the scale at least 1. For example, a 640x960 photo gives
					// 640/320+1 = 3 and 960/480+1 = 3, so it is decoded at sample size 3. A
					// 300x400 photo gives 1 and is decoded at full size.
					int heightScale = options.outHeight / 480 + 1;

					int scale = Math.max(widthScale, heightScale);

					options.inJustDecodeBounds = false;
					options.inSampleSize = scale;

					Bitmap bitUserImage = BitmapFactory.decodeFile(strFilePath, options);

					listUserItem.bitImage = bitUserImage;
				} else {
					// Users without a UserImage.jpg file get the bundled anonymous silhouette.
					Bitmap bitUserImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.anonymous_silhouette);
					listUserItem.bitImage = bitUserImage;
				}
				reclist.add(listUserItem);
				listUserItem = new ListUserInfo();
				/** 画像読み込み */

			} // End Loop

			ListUserInfo Data = new ListUserInfo();

			String strTemp1, strTemp2;
			int intDataLength = reclist.size();

			boolean blnFlg;
			// This is a bubble sort into ascending order by strUserId, using String.compareTo.
			// Passes repeat until one makes no swap. A null ID is compared as "", so it sorts
			// first.
			do {
				blnFlg = false;
				// バブルソート
				for (int intCount = 0; intCount < intDataLength - 1; intCount++) {
					strTemp1 = reclist.get(intCount).strUserId;
					strTemp2 = reclist.get(intCount + 1).strUserId;

					if (strTemp1 == null) {
						strTemp1 = "";
					}
					if (strTemp2 == null) {
						strTemp2 = "";
					}

					if (strTemp1.compareTo(strTemp2) > 0) {
						Data = reclist.get(intCount);
						reclist.set(intCount, reclist.get(intCount + 1));
						reclist.set(intCount + 1, Data);

						blnFlg = true;
					}
				}
			} while (blnFlg);
		} // End if

		return reclist;
	}

	//初回起動を可能にするファイルの複写
	public boolean initSystemfileSet(Context context) {

		//Assetsの呼び出し先
		String filepath = null;
		String savepath = null;
		boolean blnResult = true;

		// The same eight database file names are expected under both the DANGER and the SAFETY
		// asset folders.
		String strReference_DANGER[] = { "brake.dbd", "cence.dbd", "config.dbd", "cross.dbd","handle.dbd","smooth.dbd","stop.dbd","total.dbd" };
		String strReference_SAFETY[] = { "brake.dbd", "cence.dbd", "config.dbd", "cross.dbd","handle.dbd","smooth.dbd","stop.dbd","total.dbd" };
		String strSr_ini = "SR.INI";

		for (int intLoop = 0; intLoop < strReference_DANGER.length; intLoop++) {
			//データベース
			filepath = "Reference_DANGER/" + strReference_DANGER[intLoop];
			savepath = Common.ExternalStorage.getExternalStorageDirectory() + "/Reference_DANGER/" + strReference_DANGER[intLoop];
			// The &= operator does not short-circuit. Every file is still attempted after a
			// failure, and the method returns false if any copy failed.
			blnResult &= copyAssetsFile(context, filepath, savepath);
		}

		for (int intLoop = 0; intLoop < strReference_SAFETY.length; intLoop++) {
			//データベース
			filepath = "Reference_SAFETY/" + strReference_DANGER[intLoop];
			savepath = Common.ExternalStorage.getExternalStorageDirectory() + "/Reference_SAFETY/" + strReference_SAFETY[intLoop];
			blnResult &= copyAssetsFile(context, filepath, savepath);
		}

		//iniデータ
		filepath = "SR_INI/" + strSr_ini;
		// SR.INI goes to the root of external storage, not into a subfolder.
		savepath = Common.ExternalStorage.getExternalStorageDirectory() + "/" + strSr_ini;
		blnResult &= copyAssetsFile(context, filepath, savepath);

		return blnResult;
	}

	//Assetsに保存してあるAssetsファイルを複写する
	public boolean copyAssetsFile(Context context, String assetsName, String savepath) {
		// Returns false if the output file cannot be opened or if the asset cannot be read. After
		// a read failure, a partly written file can remain at savepath.
		boolean fl = false;
		InputStream inp = null;
		FileOutputStream fo = null;
		int sz = 0;
		int BUFFSIZE = 16384;
		byte[] buf = new byte[BUFFSIZE];

		File dstFile = new File(savepath);
		File dir = dstFile.getParentFile();
		if (!dir.exists()) {
			// Missing parent folders are created first so that FileOutputStream can create the
			// file.
			dir.mkdirs();
		}

		try {
			File f = new File(savepath);
			File parent = f.getParentFile();
			if (parent != null && parent.canWrite()) {
				// 存在しなければフォルダを作成する
				parent.mkdirs();
			}
			fo = new FileOutputStream(f);
		} catch (IOException e) {
			return false;
		}

		AssetManager am = context.getResources().getAssets();
		try {

			inp = am.open(assetsName);
			// read returns -1 at the end of the asset. The loop copies up to 16384 bytes per pass
			// until then.
			while ((sz = inp.read(buf, 0, BUFFSIZE)) > 0) {
				fo.write(buf, 0, sz);
			}
			// Closing here lets a failed flush count as an IOException, so fl stays false.
			fo.close();
			fl = true;
		} catch (IOException e) {
			fl = false;
		} finally {
			IOUtils.close(inp);
			IOUtils.close(fo);
		}
		return fl;
	}


	/* 優先起動アプリの選択 */
	public final int DEF_LINKAPP_NON = 0;
	public final int DEF_LINKAPP_ITUMONAVI = 1;
	public final int DEF_LINKAPP_DOCODESUCAR = 2;
	/**
	 * The device model, from Build.MODEL, picks a phone group. Within a group, the linked app is
	 * returned only when that group's availability flag is true; otherwise DEF_LINKAPP_NON is
	 * returned. A model outside both lists also yields DEF_LINKAPP_NON.
	 */
	public int SysLinkAppSelect(Context context) {

		boolean scanAvailable1 = false;
		boolean scanAvailable2 = false;

		/* 初期化 */
		int intPhoneType = 0;

		/* 機種判断 */
		if(Build.MODEL.equals("SC-02C")||Build.MODEL.equals("SC-03D")||Build.MODEL.equals("SC-02D")) {
				intPhoneType = DEF_PHONEGROUP_DOCODESUCAR;
		} else if(Build.MODEL.equals("ISW11SC")||Build.MODEL.equals("ISW11K")||Build.MODEL.equals("ISW12HT")) {
				intPhoneType = DEF_PHONEGROUP_ITUMONAVI;
		}

		/* ドコスカ利用 */
		if (intPhoneType == DEF_PHONEGROUP_DOCODESUCAR) {
			if (scanAvailable2) {
				return DEF_LINKAPP_DOCODESUCAR;
			} else {
				return DEF_LINKAPP_NON;
			}
		}

		/* いつも利用 */
		if (intPhoneType == DEF_PHONEGROUP_ITUMONAVI) {
			if (scanAvailable1) {
				return DEF_LINKAPP_ITUMONAVI;
			} else {
				return DEF_LINKAPP_NON;
			}
		}

		return DEF_LINKAPP_NON;

	}
	/* 優先起動アプリの選択 ここまで */

}
