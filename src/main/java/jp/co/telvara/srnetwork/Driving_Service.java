/*
 * Runs a foreground driving-recording session: it waits for a usable GPS fix, then records
 * location, sensor and camera data into a per-drive folder, feeds samples to LibDiagnose for event
 * detection and scoring, and uploads the result when the drive ends. Location fixes and timer
 * ticks go through WriteThread to one writer thread, where writeXml updates the shared crtGpsInfo
 * and builds LocationData.xml, AnnotationData.xml and Addtion.xml from buffered fragments. Three
 * timers post to handlers: every 200 ms a sample goes to the library, every second events and end
 * conditions are handled, and every minute an idle checkpoint is written. blnProcFlg marks an open
 * image window around an event and holds back new events until it closes, while blnSenserEndFlg
 * marks the end, after which endProcessing or endProcessing_Purge runs once and stops the service.
 * Activities reach it through the binder, the static ServiceReq_ requests and the broadcasts from
 * setBroadcastIntent.
 */
package jp.co.telvara.srnetwork;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Xml;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.telvara.diagnose.LibDiagnose;
import jp.co.telvara.diagnose.LibDiagnose_DataRevisionData;
import jp.co.telvara.safetyrec_utils.network.SRNetConnect;

import org.xmlpull.v1.XmlSerializer;

/**
 * Implements the location, sensor and surface callback interfaces so the service itself receives
 * fixes and sensor events; the surface callbacks only log. The fields below are shared between the
 * main-thread callbacks and handlers and the single writer executor.
 */
public class Driving_Service extends Service implements LocationListener ,SurfaceHolder.Callback, SensorEventListener{
    
	//アノテーション種別
    private static final int ANNOTATION_TYPE_0 = 0;
    /**
     * Record kinds passed to writeXml and stored as the Type element: 0 is a plain GPS fix, 1 the
     * start of recording, 2 the end, 3 a tap, 4 the one-minute checkpoint, and 11 to 14 the events
     * the library reports as results 1 to 4. Only 1, 2 and 4 write buffered XML to disk; the other
     * kinds only add to the buffers.
     */
    private static final int ANNOTATION_TYPE_1 = 1;
    private static final int ANNOTATION_TYPE_2 = 2;
    private static final int ANNOTATION_TYPE_3 = 3;
    private static final int ANNOTATION_TYPE_4 = 4;
    private static final int ANNOTATION_TYPE_5 = 5;
    private static final int ANNOTATION_TYPE_6 = 6;
    private static final int ANNOTATION_TYPE_11 = 11;
    private static final int ANNOTATION_TYPE_12 = 12;
    private static final int ANNOTATION_TYPE_13 = 13;
    private static final int ANNOTATION_TYPE_14 = 14;
    
    //センサー種別
    private static final int DEF_SENSER_TYPE_A = 1;
    /**
     * Chooses how the accelerometer axes are mapped into the library's S_x2, S_y2 and S_z2 fields
     * in the 200 ms tick; onStartCommand picks B for one device model and A for every other.
     */
    private static final int DEF_SENSER_TYPE_B = 2;
    
    //終了要求種別
    private static final int RECEND_NUUMTYPE_TIMEOVER = 2;
    /**
     * Values placed in intEndReqnum and sent as the EndReqNum broadcast extra to say why recording
     * ended.
     */
    private static final int RECEND_NUUMTYPE_BATTERY = 3;
    private static final int RECEND_NUUMTYPE_TENPOVER = 4;
    private static final int RECEND_NUUMTYPE_ERRSD = 7;
    
	//フォアグランド処理用
    private static final Class<?>[] mSetForegroundSignature = new Class[] {boolean.class};
    /**
     * Parameter lists for finding startForeground(int, Notification) and stopForeground(boolean)
     * by reflection, and setForeground(boolean) for the fallback path.
     */
    private static final Class<?>[] mStartForegroundSignature = new Class[] {int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[] {boolean.class};

    private NotificationManager mNM;
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    /**
     * Argument arrays reused on every reflective call; the compat methods overwrite their slots
     * before each invoke.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];

    /**
     * blnStartFlg turns true only after startRecoding has run from the GPS wait thread; until then
     * sensor events, location writes and the bodies of the 200 ms and 1 s ticks do nothing.
     */
    private boolean blnStartFlg;
    /**
     * waitInitFlg is set in onStartCommand and cleared by writeXml once the start record is
     * written; initErrorFlg is raised by any failed XML or file step.
     */
    private boolean waitInitFlg;
    private boolean initErrorFlg;
    private int errorCount;
    /**
     * Every notification in this class uses this one id, so each notify or startForeground
     * replaces the previous status bar entry instead of adding another.
     */
    private static final int HELLO_ID = 1;
    
    //バインド用
    private final IBinder mBinder = new DrivingService_LocalBinder();
    
    //外部情報
    private String strCurrentUserId;
    private String strCurrentName;
    private String strCurrentCarNumber;
    
    /**
     * Driver label and score sent with every broadcast: the name is the car number when one is
     * set, otherwise the user name, and the point string is filled in only after the drive is
     * scored.
     */
    private String strCurrentSendDriverName = "";
    private String strCurrentSendDriverPoint = "";
    /**
     * Numeric score that Notification_set3 uses to pick the end message; stays 0 when scoring
     * failed.
     */
    private int intCurrentSendDriverPoint = 0;
    
    //画像関連
    private int intBeforeMovieTime;
    /**
     * Seconds of image kept before and after an event, read from preferences in onStartCommand
     * with 2 as the default for both.
     */
    private int intAfterMovieTime;
    private int intAutoOffLevel;
    /**
     * The current image window: event id (a getSystemDate string), its record type, and three
     * bounds held as 17-digit numbers made by dropping the underscore from yyyyMMdd_HHmmssSSS
     * strings, so they compare in time order. setProcessJude(false) resets all five.
     */
    private String srtImage_EventId;
    private int    intImage_Annotype;
    private long   lngEventBeforeTime;
    private long   lngEventAfterTime;
    private long   lngEventAfterTime2;
    
    /**
     * Handlers bound to the looper of the thread that creates the service; timer tasks post
     * through them so tick work runs on that thread rather than on the Timer threads.
     */
    private Handler mHandler = new Handler();
    private Handler sHandler = new Handler();
    private Handler msHandler = new Handler();
    /**
     * Single writer thread used by WriteThread, so XML records are written one at a time in the
     * order they were queued; onDestroy shuts it down.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Guards crtGpsInfo and oldGpsInfo, which writeXml updates on the writer thread while the 200
     * ms tick reads them on the handler thread.
     */
    private final Object gpsInfoLock = new Object();
    /**
     * Timers for the 200 ms sample, 1 minute checkpoint and 1 second control ticks; startRecoding
     * creates each only while it is null, and both end paths cancel them and set them back to
     * null.
     */
    private Timer msTimer = null;
	private Timer mTimer = null;
	private Timer sTimer = null;
	
	//ロケーション関連
    private  LocationManager locationManager;
    private  Geocoder geocoder;
    
    /**
     * Demo mode accepts network fixes and skips GPS filtering, camera mode is handed to
     * CameraPreview_Service, and SechiMode selects diagnose type 2 instead of 1 when recording
     * starts.
     */
    private boolean blnDemoSelectMode=false;
    private boolean blnCameraUseMode=true;
    private boolean blnSechiMode=true;
    
    //GPS計測回数
    private int intPassageTime = 0;
    private int intGpsTime     = 0;
    private int intGpsTimeOver = 5;
    
    private SharedPreferences  pref;
    
    //dbdデータ
    private int intTen_Brake;
    private int intTen_Stop;
    private int intTen_Handle;
    private int intTen_Cross;
    private int intTen_Smooth;
    private int intTen_All;
    /**
     * Score text substituted when a category in point_safetyrec.csv is 0, and the DriverPoint
     * string sent when the total is 0.
     */
    private String strZeroConvPoint = "20";
    private String strZeroConvTotal = "100";
    
    //GPS:選択アルゴリズム
    private int gpsMultipathFlg_ = 0;
    
    //GPS:カウントアルゴリズム
    private int gpsCountDown_ = 0;
    /**
     * Number of fixes dropped before recording starts when multipath filtering is on; read from a
     * resource in onStartCommand.
     */
    private int GPS_COUNTLIMIT = 0;
    
    //GPS:距離と連続アルゴリズム用
    private double nowDistance = 0;
    /**
     * nowlocation is the fix written on each location update; lastlocation is the last fix
     * gpsEnabled accepted or kept after a refresh.
     */
    private Location nowlocation;
    private Location lastlocation;
    /**
     * Position of the previous fix seen by gpsEnabled, accepted or not; starts at 0,0.
     */
    private double stackLatitude_ = 0;
    private double stackLongitude_ = 0;
    /**
     * Limits set by setGpsLimit: the largest jump in metres between consecutive fixes and the
     * largest horizontal accuracy in metres that gpsEnabled accepts.
     */
    private double gpsDiffLimit_;
    private double gpsHorLimit_ = 50;
    private double gpsVrtLimit_ = 50;

    /**
     * Set when the fix at the discard limit is taken, so gpsEnabled stores that fix as
     * lastlocation even if its filter rejects it.
     */
    private boolean gpsRefleshed_ = false;
    
    //GPS測位済みフラグ
    private volatile boolean gpsUseChk_ = false;

    //共通:イベントフラグチェック
    private boolean blnEvntCheckflg = false;
    
    
    //イベント画像の前後調整
    private int intBeforeAdj = 500;
    /**
     * 500 ms margins added on both sides of event and tap image windows.
     */
    private int intAfterAdj = 500;
    
    
    //センサー用
    private SensorManager sensorManager;
    /**
     * First accelerometer and orientation sensor the manager lists; null when the device has none,
     * in which case no listener is registered for it.
     */
    private Sensor		  accelerometer;
    private Sensor		  orientation;
    /**
     * sensorvalue holds the latest readings and oldsensorvalue the readings from before the last
     * sensor event; the 200 ms tick reads both.
     */
    private SensorValue   sensorvalue;
    private SensorValue   oldsensorvalue;
    /**
     * Raised by whichever end path runs first and reset only in onStartCommand; while set, the
     * other end path, sensor handling, the ticks and the GPS wait thread all stop.
     */
    private boolean		  blnSenserEndFlg = false;
    private int           intSenserType;
	
    //キーコード用固定変数
    static boolean bltKeyCodeChk = false;
    
    //インテント用
    private boolean blnInterruptionFlg=false;
    
    //Activity用
    private boolean inDestroyFlag = false;

    //画像用
    private CameraPreview_Service mCameraPreview;
    
    
	//rexio_lib用
    private LibDiagnose libDiagnose;
    /**
     * Delay in milliseconds subtracted from the report time of a library event to place its record
     * and image window; also lengthens the camera's kept history. Overwritten from a resource in
     * onStartCommand.
     */
    private int intLibDelayTime = 3800;
    /**
     * Folder for this drive, created in startRecoding; empty or null until then, which writeXml
     * checks before writing any file.
     */
    private String strRecordDirPath;
    private String strDrivingStartTime;
    private int intAnnotationType;
    /**
     * Location XML fragments not yet written; filled on each fix and written out at checkpoints
     * and at the end.
     */
    private String strLocationBuf = "";
    /**
     * Annotation fragments for taps and events waiting for the next checkpoint or the end record.
     */
    private String strAnnotationBuf="";
    /**
     * True while an image window is open; new events, taps, checkpoints and end-condition checks
     * wait until the 1 s tick clears it after lngEventAfterTime2.
     */
    private boolean blnProcFlg = false;
    /**
     * Frames per second given to the camera, chosen in onStartCommand from the window length and
     * written as FramePerSec in the annotation file.
     */
    private int intfps = 4;
    /**
     * First non-zero result from LibDiagnose.exitDrivingChk since the last window; the 200 ms tick
     * latches it and the 1 s tick turns it into an event.
     */
    private short sRet = 0;
    /**
     * Sample counter passed to the library; runs 0 to 65535 and then starts again at 0.
     */
    private int intDataRevisionData_Count = 0;

    //持続時間用
    private int intOverTime = 300;//5時間
    /**
     * Volatile because the end-record write clears it on the writer thread while the end thread
     * spins on it.
     */
    private volatile boolean waitFlag = false;
    
    //オートオフ用
    private int intLevel;
    /**
     * intLevel is the battery level extra and intBatTemp the battery temperature in tenths of a
     * degree Celsius, both taken from ACTION_BATTERY_CHANGED by myReceiver.
     */
    private int intBatTemp;
    /**
     * Static so activities can request a stop through ServiceReq_Stop without a service reference;
     * the 1 s tick consumes it, and the GPS wait thread purges on it.
     */
    private static boolean blnStopReqFlg = false;
    private static int intEndReqnum = 99;
    
    //タップ通知用
    private static boolean blnTap_ReqFlg = false;
    
    //温度上昇用
    private int intTemperatureOver = 470;
    
    //終了理由
    private String strBatteryOverFlg = "0";
    private String strDriveTimeOver = "0";
    private String strTemperatureOver = "0";
    private String strCameraErorrFlg = "0";
    
    //状態保持用　発進用
    float    fltGPSSpeedData;
	/**
	 * Last fix speed in m/s and accuracy in metres, sent in every broadcast; accuracy starts at
	 * 200 until a fix arrives.
	 */
	float    fltGPSAccuracyData;
    
    //Filter用
    private IntentFilter filter = new IntentFilter();
    
	//SharedPreferences用
	private SharedPreferences SafetyRec_pref;
    
    //テスト用
    private int CameraCountDBG = 0;
    
    //*******************************************************************
    //フォアグランド制御
    //*******************************************************************
	@SuppressWarnings("deprecation")
    void invokeMethod(Method method, Object[] args) {
        // Invokes a reflectively found method on this service; a null method is skipped and
        // failures are only logged, so callers carry on.
        if (method == null) {
            return;
        }
        try {
	        method.invoke(Driving_Service.this, args);
		} catch (InvocationTargetException e) {
			Common.Log.e("Method", "Unable to invoke method " + e);
		} catch (IllegalAccessException e) {
			Common.Log.e("Method", "Unable to invoke method " + e);
		}
    }

    /**
     * Uses startForeground when onStartCommand found it; otherwise calls setForeground(true) and
     * posts the notification directly.
     */
    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            invokeMethod(mStartForeground, mStartForegroundArgs);
            return;
        }

        // Fall back on the old API.
        mSetForegroundArgs[0] = Boolean.TRUE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
        mNM.notify(id, notification);
    }

    /**
     * Mirrors startForegroundCompat: stopForeground(true) when available, else cancels the
     * notification and calls setForeground(false). Failures are logged and the method returns
     * normally.
     */
    void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            try {
                mStopForeground.invoke(Driving_Service.this, mStopForegroundArgs);
                Common.Log.e("Method", "Service:mStopForeground.invoke");
            } catch (InvocationTargetException e) {
    			Common.Log.e("Method", "Unable to invoke stopForeground1 " + e);
            } catch (IllegalAccessException e) {
            	Common.Log.e("Method", "Unable to invoke stopForeground2 " + e);
            }
            Common.Log.e("Method", "Service:stopForegroundCompat:1");
            return;
        }

        // Fall back on the old API.
        mNM.cancel(id);
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
        Common.Log.e("Method", "Service:stopForegroundCompat:2");
    }
    
    
    //*******************************************************************
    //ライフサイクル
    //*******************************************************************
    @Override 
    public void onCreate() { 
    	super.onCreate();
        Common.Log.e("Activity", "Driving_Service:onCreate");
        
        // Creating the library here makes libDiagnose non-null before onStartCommand, which
        // creates a fresh instance again for the run.
        libDiagnose = new LibDiagnose(Common.ExternalStorage.getExternalStorageDirectory());
    }

    /**
     * Returns blnProcFlg, true while an image window or the end sequence is in progress.
     */
    public boolean getProcessJude(){
    	return blnProcFlg;
    }


    /**
     * Opening a window only sets the flag, so callers fill the window fields first; closing resets
     * those fields to empty and zero.
     */
    public void setProcessJude(boolean flnFlg){
    	
    	try{
			blnProcFlg=flnFlg;
			if(!flnFlg){
				srtImage_EventId="";
				intImage_Annotype=0;
				lngEventBeforeTime=0;
				lngEventAfterTime=0;
				lngEventAfterTime2=0;
			}
    	}
    	catch(Exception e){
			Common.ShowMessage(Driving_Service.this, "エラー", "setProcessJude:"+e.toString());
		}
    }
    
    
    /**
     * Notification shown once recording starts, replacing the preparing notification under the
     * same id.
     */
    private void Notification_set1(){
	    int icon = R.drawable.icon;
	    CharSequence tickerText = getString(R.string.app_nameFull)+" 計測開始！";
	    long when = System.currentTimeMillis();

	    Notification notification = new Notification(icon, tickerText, when);
	
	    Context context = getApplicationContext();
	    CharSequence contentTitle = getString(R.string.app_nameFull)+ "通知";
	    CharSequence contentText = getString(R.string.app_nameFull)+"計開始しました。";
	    Intent notificationIntent = new Intent(Driving_Service.this, Driving_Service.class);
	    PendingIntent contentIntent = PendingIntent.getActivity(Driving_Service.this, 0, notificationIntent, 0);
	    
	    // the next two lines initialize the Notification, using the configurations above
	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    mNM.notify(HELLO_ID, notification);
    }

    /**
     * Running notification; the 1 s tick calls this every second while recording, each call
     * replacing the previous one.
     */
    private void Notification_set2(){
    	int icon = R.drawable.icon;
        CharSequence tickerText = "";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);
    
        Context context = getApplicationContext();
        CharSequence contentTitle = getString(R.string.app_nameFull)+ "通知";
        CharSequence contentText = getString(R.string.app_nameFull)+"計測中です。";
        Intent notificationIntent = new Intent(Driving_Service.this, Driving_Service.class);
        PendingIntent contentIntent = PendingIntent.getActivity(Driving_Service.this, 0, notificationIntent, 0);
        
        // the next two lines initialize the Notification, using the configurations above
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        mNM.notify(HELLO_ID, notification);
    }


    /**
     * Picks the icon and text from the record type; a type without a case keeps the default icon
     * and the generic danger text.
     */
    private void Notification_setEvent(int evnt){
    	int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        
    	CharSequence tickerText = getString(R.string.app_nameFull)+"危険挙動発生：";
    	switch(evnt){
    		case ANNOTATION_TYPE_3:	    	icon = R.drawable.icon_any;
    										tickerText = "タップイベント！";
    										break;
			case ANNOTATION_TYPE_11:		icon = R.drawable.icon_danger_acceleration;
											tickerText = "危険挙動発生：急アクセル！";
											break;
			case ANNOTATION_TYPE_12:		icon = R.drawable.icon_danger_brake;
											tickerText = "危険挙動発生：急ブレーキ！";
											break;
			case ANNOTATION_TYPE_13:		icon = R.drawable.icon_danger_turn;
											tickerText = "危険挙動発生：急旋回！";
											break;
			case ANNOTATION_TYPE_14:		icon = R.drawable.icon_danger_roll;
											tickerText = "危険挙動発生：左右Ｇ！";
											break;
    	}
	    
	    Notification notification = new Notification(icon, tickerText, when);
	    
	    Context context = getApplicationContext();
	    CharSequence contentTitle = getString(R.string.app_nameFull)+ "通知";
	    CharSequence contentText = tickerText;
	    
	    Intent notificationIntent = new Intent(Driving_Service.this, Driving_Service.class);
	    PendingIntent contentIntent = PendingIntent.getActivity(Driving_Service.this, 0, notificationIntent, 0);
	    
	    // the next two lines initialize the Notification, using the configurations above
	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    mNM.notify(HELLO_ID, notification);
	}
	
    /**
     * Final notification: the end reason is chosen with battery first, then temperature, drive
     * time and camera error, and a score band is appended. The assembled ticker text also serves
     * as the content text.
     */
    private void Notification_set3(){
    	int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
    	
        Context context = getApplicationContext();
        CharSequence contentTitle = getString(R.string.app_nameFull)+ "通知";
        CharSequence contentText = getString(R.string.app_nameFull)+"計測終了です。";
        CharSequence tickerText = "";
        
        // One device model gets shorter texts with line breaks; the score bands are the same in
        // both branches.
        if (Build.MODEL.equals("SC-02D")){
	    	contentText = getString(R.string.app_nameFull)+"計測終了です。\n";
	    	if(strBatteryOverFlg.equals("1")){
	    		contentText = getString(R.string.app_nameFull)+" バッテリー低下による終了\n";
	    	}else if (strTemperatureOver.equals("1")){
	    		contentText = getString(R.string.app_nameFull)+" 温度上昇検知による終了\n";
	    	}else if (strDriveTimeOver.equals("1")){
	    		contentText = getString(R.string.app_nameFull)+" 走行時間超過による終了\n";
	    	}else if (strCameraErorrFlg.equals("1")){
	    		contentText = getString(R.string.app_nameFull)+" カメラ異常による終了\n";
	    	}
	    	
	        // Score bands: 0 means too short to score, below 40 shows only the score, 40 to 79 and
	        // 80 to 100 add different closing words, and above 100 replaces the whole text with a
	        // cannot-diagnose message. A score of 85, for example, lands in the 80 to 100 band.
	        if(intCurrentSendDriverPoint == 0){
	        	tickerText = contentText+"診断:走行が短く診断不可でした。";
	        }else if(intCurrentSendDriverPoint < 40){
	        	tickerText = contentText+"診断:" + intCurrentSendDriverPoint +"点 ";
	        }else if(intCurrentSendDriverPoint < 80){
	        	tickerText = contentText+"診断:" + intCurrentSendDriverPoint +"点 お疲れ様でした。";
	        }else if(intCurrentSendDriverPoint <= 100){
	        	tickerText = contentText+"診断:" + intCurrentSendDriverPoint +"点 安全運転お疲れ様でした。";
	        }else{
	        	tickerText = getString(R.string.app_nameFull)+"計測終了です。"+"診断結果：--点診断できませんでした。";
	        }

        } else {
        
        if(strBatteryOverFlg.equals("1")){
        	 contentText = getString(R.string.app_nameFull)+" バッテリー低下による計測終了です。";
        }else if (strTemperatureOver.equals("1")){
        	contentText = getString(R.string.app_nameFull)+" 温度上昇検知による計測終了です。";
        }else if (strDriveTimeOver.equals("1")){
        	contentText = getString(R.string.app_nameFull)+" 走行時間超過による計測終了です。";
        }else if (strCameraErorrFlg.equals("1")){
        	contentText = getString(R.string.app_nameFull)+" カメラ異常による計測終了です。";
        }
        
        if(intCurrentSendDriverPoint == 0){
        	tickerText = contentText+"診断結果：走行が短く診断不可でした。";
        }else if(intCurrentSendDriverPoint < 40){
        	tickerText = contentText+"診断結果：" + intCurrentSendDriverPoint +"点です。";
        }else if(intCurrentSendDriverPoint < 80){
        	tickerText = contentText+"診断結果：" + intCurrentSendDriverPoint +"点です。お疲れ様でした。";
        }else if(intCurrentSendDriverPoint <= 100){
        	tickerText = contentText+"診断結果：" + intCurrentSendDriverPoint +"点です。安全運転お疲れ様でした。";
        }else{
        	tickerText = getString(R.string.app_nameFull)+"計測終了です。"+"診断結果：--点診断できませんでした。";
        }
        
        }
        
        Notification notification = new Notification(icon, tickerText, when);
        Intent notificationIntent = new Intent(Driving_Service.this, Driving_Service.class);
        PendingIntent contentIntent = PendingIntent.getActivity(Driving_Service.this, 0, notificationIntent, 0);
        
        // the next two lines initialize the Notification, using the configurations above
        notification.setLatestEventInfo(context, contentTitle, tickerText, contentIntent);
        mNM.notify(HELLO_ID, notification);
    }
    
    /**
     * Shown when the run is purged instead of ending normally.
     */
    private void Notification_set4(){
	    int icon = R.drawable.icon;
	    CharSequence tickerText = getString(R.string.app_nameFull)+"計測キャンセル！";
	    long when = System.currentTimeMillis();

	    Notification notification = new Notification(icon, tickerText, when);
	
	    Context context = getApplicationContext();
	    CharSequence contentTitle =  getString(R.string.app_nameFull)+"通知";
	    CharSequence contentText = getString(R.string.app_nameFull)+"計測をキャンセルし終了しました。";
	    Intent notificationIntent = new Intent(Driving_Service.this, Driving_Service.class);
	    PendingIntent contentIntent = PendingIntent.getActivity(Driving_Service.this, 0, notificationIntent, 0);
	    
	    // the next two lines initialize the Notification, using the configurations above
	    notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    mNM.notify(HELLO_ID, notification);
    }

    /**
     * Upload result message: only 1 shows the finished text; every other value, including -2, -1
     * and 0 from SRNUploadSet, shows the error text.
     */
    private void Notification_set5(int SRNans){
    	int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
    	
        Context context = getApplicationContext();
        CharSequence contentTitle = getString(R.string.app_nameFull)+ "通知";
        CharSequence contentText = null;
        CharSequence tickerText = null;
        
        switch (SRNans){
        
        
        case -2:
        case -1:
        case 0:
        	contentText = getString(R.string.SR_Uploading_ErrorT2);
        	break;
        	
        case 1:
        	contentText = getString(R.string.SR_Uploading_Finish);
        	break;
        	
        default:
        	contentText = getString(R.string.SR_Uploading_ErrorT2);
        	break;
        }
        
		tickerText = contentText;
        
        Notification notification = new Notification(icon, tickerText, when);
        Intent notificationIntent = new Intent(Driving_Service.this, Driving_Service.class);
        PendingIntent contentIntent = PendingIntent.getActivity(Driving_Service.this, 0, notificationIntent, 0);
        
        // the next two lines initialize the Notification, using the configurations above
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        mNM.notify(HELLO_ID, notification);
    }
    
     
	// サービス開始時に呼び出す（引数・戻り値は決まり）
	// サービス開始時に実行したい処理
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Startup order: foreground notification first, then storage and camera checks that can
		// stop the service early, then configuration, sensors and a thread that waits for GPS
		// before startRecoding runs.
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		try {
			// getMethod finds the public startForeground and stopForeground; when they are missing
			// both stay null and the fallback paths are used.
			mStartForeground = Driving_Service.class.getMethod("startForeground",mStartForegroundSignature);
			mStopForeground = Driving_Service.class.getMethod("stopForeground",mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			mStartForeground = mStopForeground = null;
		}
		
		// Display a notification about us starting.  We put an icon in the status bar.
		CharSequence tickerText = getString(R.string.app_nameFull)+" 計測準備中！";
		Notification notification = new Notification(R.drawable.icon,
			tickerText, 
			System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, Driving_Preview.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		
		CharSequence contentTitle =  getString(R.string.app_nameFull)+"通知";
		CharSequence contentText = getString(R.string.app_nameFull)+" GPS測位待機中！";
	
		
		notification.setLatestEventInfo(this, contentTitle,	contentText, contentIntent);
		
		// Enters the foreground with the preparing notification before any check, so later
		// notifies under HELLO_ID replace it.
		startForegroundCompat(HELLO_ID, notification);
		
        try {
        	Common.Log.e("Activity", "Driving_Service:onStartCommand");
        	
        	//SD書込みエラー対策
            int state=0;
        	// state is 0 when external storage is mounted and 1 otherwise.
        	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        		state=0;
        	}
        	else{
        		state=1;
        	}
        	
            //SD書込みエラー対策
            if(state==1){
            	// Without mounted storage nothing can be recorded: broadcast 99 with reason 1,
            	// record the SD error reason, set up the managers and stop before any timer or
            	// listener is created.
            	setBroadcastIntent(99, 1);
        		this.intEndReqnum = RECEND_NUUMTYPE_ERRSD;
                dbgWriteStatus("SD書込みエラー");
                libDiagnose = new LibDiagnose(Common.ExternalStorage.getExternalStorageDirectory());
                locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

            	SafetyRec_System SysUserdata = new SafetyRec_System();
        		SysUserdata.SystemFlgSet(getApplicationContext(),7,1,2);

        		
            	stopSelf();
            	return 0;
            }

            locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            blnGpsInfoGetFlg = false;
            
        	SafetyRec_System SysUserdata = new SafetyRec_System();
        	SysUserdata.SystemFlgSet(getApplicationContext(),8,1,5);
        	
        	// Timing limits come from string resources: the library delay in ms and the maximum
        	// drive length in minutes, compared against intPassageTime.
        	intLibDelayTime = Integer.parseInt(getString(R.string.Diagnose_Time));
        	intOverTime = Integer.parseInt(getString(R.string.Driving_Alert_Time));

            // The temperature limit is a per-model resource in degrees multiplied by 10 to match
            // the battery temperature extra in tenths of a degree; a value of 47 becomes 470.
            if (Build.MODEL.equals("IS03")){
        		intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_IS03)) * 10;
            } else if(Build.MODEL.equals("IS04")){
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_IS04)) * 10;
            } else if (Build.MODEL.equals("SO-01C") ||
            		   Build.MODEL.equals("SO-02C") ||
            		   Build.MODEL.equals("SO-03C")){
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_SO01C)) * 10;
            } else if(Build.MODEL.equals("T-01C")){
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_T01C)) * 10;
            } else if(Build.MODEL.equals("SH-12C")){
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_SH12C)) * 10;
            } else if(Build.MODEL.equals("SC-02B")){
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_SC02B)) * 10;
            } else if(Build.MODEL.equals("ISW11K")){
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_ISW11K)) * 10;
            } else if(Build.MODEL.equals("ISW12HT")){
                intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_ISW12HT)) * 10;
            } else if (Build.MODEL.equals("ISW11SC")) {
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_ISW11SC)) * 10;
            } else if(Build.MODEL.equals("SC-02C")){
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_SC02C)) * 10;
            } else if(Build.MODEL.equals("SC-03D")){
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_SC03D)) * 10;
            } else if(Build.MODEL.equals("SC-02D")){
            		intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_SC02D)) * 10;
            } else if(Build.MODEL.equals("SC-05D")){
        		intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_SC05D)) * 10;
            } else if(Build.MODEL.equals("F-05D")){
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_F05D)) * 10;
            } else{
            	intTemperatureOver = Integer.parseInt(getString(R.string.Driving_Alert_Temperature_etc)) * 10;
            }

            if(Build.MODEL.equals("SC-02D"))
            	this.intSenserType = DEF_SENSER_TYPE_B;
            else
            	this.intSenserType = DEF_SENSER_TYPE_A;
            
            intGpsTime = 0;
            intGpsTimeOver = Integer.parseInt(getString(R.string.Driving_GPS_Error_Time));
            //GPSの選択アルゴリズムパラメータ
            GPS_COUNTLIMIT = Integer.parseInt(getString(R.string.Driving_GPS_Multipath_Count));
            libDiagnose = new LibDiagnose(Common.ExternalStorage.getExternalStorageDirectory());
            
        	dbgWriteStatus("onStartCommand");
            // Resets run state for this start command, including the static stop and tap flags.
            this.blnStartFlg = false;
            this.waitInitFlg = true;
            this.initErrorFlg = false;
            this.errorCount = 0;
            this.inDestroyFlag = false;
            this.blnSenserEndFlg = false;
            this.blnStopReqFlg = false;
            this.blnTap_ReqFlg = false;
			this.fltGPSSpeedData = 0;
			this.fltGPSAccuracyData = 200;
			
			
            //インスタンス取得とパラメータ取得
            pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
            // Preference defaults: 2 s before and after, auto-off level 3 (ends at battery level
            // 30 or below), demo off, camera on, SechiMode on.
            intBeforeMovieTime= pref.getInt("BeforeMovieTime", 2);
            intAfterMovieTime= pref.getInt("AfterMovieTime", 2);
            intAutoOffLevel = pref.getInt("AutoOffLevel", 3);
            blnDemoSelectMode = pref.getBoolean("DemoSelectMode", false);
            blnCameraUseMode = pref.getBoolean("CameraUseMode", true);
            blnSechiMode = pref.getBoolean("SechiMode", true);
                
            SysUserdata.SysDriverGet(getApplicationContext());
            strCurrentUserId = SysUserdata.strSysCurrentUserId;
            strCurrentName = SysUserdata.strSysCurrentName;
            strCurrentCarNumber = SysUserdata.strSysCurrentCarNumber;
            
            if (TextUtils.isEmpty(strCurrentCarNumber)){
            	strCurrentSendDriverName = strCurrentName;
            }else{
            	strCurrentSendDriverName = strCurrentCarNumber;
            }
            
            
            //キーコード用固定変数
            bltKeyCodeChk = true;
			// Device shutdown triggers endProcessing through m_POWERButtonReceive, so the drive is
			// closed out normally.
			IntentFilter iFilter=new IntentFilter();
            iFilter.addAction(Intent.ACTION_SHUTDOWN);
			registerReceiver(m_POWERButtonReceive, iFilter);
            
            //位置調整パラメータ        			
            gpsMultipathFlg_ = Integer.parseInt(getString(R.string.Driving_GPS_Multipath_FLG));
            // Only with the multipath flag set to 1 are filter limits loaded and fixes filtered in
            // onLocationChanged.
            if(gpsMultipathFlg_ == 1){
            	setGpsLimit();
            }
            
            //Sensor
			sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		    List<Sensor> sensors;
		    
		    sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		    if(0<sensors.size()){
		        accelerometer = sensors.get(0);
		    }
		    
		    sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		    if(0<sensors.size()){
		         orientation = sensors.get(0);
		    }
			
			//Geocoder 国、地域、街
			geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
			
            //previewクラス作成。	            	
            this.mCameraPreview=new CameraPreview_Service(Driving_Service.this,blnCameraUseMode);
       		// A camera that fails to open ends the run here: camera error reason, final
       		// notification, broadcast 99 with reason 7, camera released and service stopped.
       		if(mCameraPreview.getBoolCameraErrFlg()){
       			
       			strCameraErorrFlg = "1";
       			SysUserdata.SystemFlgSet(getApplicationContext(),7,1,2);
       			
       			Notification_set3();
       			setBroadcastIntent(99, 7);
       			this.intEndReqnum = ANNOTATION_TYPE_6;
                dbgWriteStatus("カメラ異常");
       			mCameraPreview.onPuse();
       			stopSelf();
       			return 0;
       		}
       		
            // Camera history before an event covers the chosen seconds plus the library delay and
            // 2 extra seconds, in whole seconds. With 2 s and a 3800 ms delay: 2 + (3800 + 2000) /
            // 1000 = 2 + 5 = 7.
            this.mCameraPreview.setIntBeforeMovieTime(intBeforeMovieTime+(intLibDelayTime+2000)/1000);
            // After-event seconds are reduced by the whole seconds of delay, never below 0: 3800 /
            // 1000 = 3 exceeds 2, so 0 is set; with 5 s it would be 5 - 3 = 2.
            if(intLibDelayTime/1000 > this.intAfterMovieTime){
            	this.mCameraPreview.setIntAfterMovieTime(0);
            }else{
            	this.mCameraPreview.setIntAfterMovieTime(this.intAfterMovieTime-intLibDelayTime/1000);
            }
            
            // x<7位置時，コマ数は8を設定;7=<x<13位置時，コマ数は6を設定；x=>13位置時，コマ数は4を設定
            if(intBeforeMovieTime+intAfterMovieTime < 7){
            	intfps = 8;
            }else if(intBeforeMovieTime+intAfterMovieTime < 13){
            	intfps = 6;
            }else{
            	intfps = 4;
            }
            // With the default 2 + 2 = 4 seconds of window the sum is below 7, so 8 frames per
            // second are used.
            mCameraPreview.setIntFrameperSec(intfps);

            
            // Sensor holders are created once and kept across repeated start commands.
            if(this.sensorvalue == null){
            	this.sensorvalue = new SensorValue();
            }
            if(this.oldsensorvalue == null){
            	this.oldsensorvalue = new SensorValue();
            }
			
			//GPS測位完了を待って計測を開始する
			new Thread( new Runnable(){
				// After a one-second pause, checks repeatedly: the first usable fix posts
				// startRecoding to the main handler, a stop request purges the run, and an ended
				// run lets the thread finish.
				public void run(){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
		            while(true){ 
			            if(gpsUseChk_ == true){
			            	// startRecoding runs on the handler's thread and only if the run
			            	// hasn't ended meanwhile; the library is told the start, with the
			            	// chosen diagnose type, before it.
			            	mHandler.post( new Runnable(){
			            		public void run(){
			            			if(blnSenserEndFlg==false){
				            			Common.Log.e("Method", "Service:startRecoding呼び出し１");
	        										int DiagnoseType;
	        										if(blnSechiMode == true){
	        											DiagnoseType = 2;
	        										}else{
	        											DiagnoseType = 1;
	        										}
	        									    libDiagnose.exitDrivingStartChk(1, 1, DiagnoseType);
					            				startRecoding();
					            				blnStartFlg = true;
			            			}
			            		}
			            	});
			    			break;
			    		}else if(blnStopReqFlg==true){
							Common.Log.e("Method", "Service:ServiceReq_Purge呼び出し１");
			    			ServiceReq_Purge();
			    			break;		
			    		}else if(blnSenserEndFlg==true){
			    			break;		    			
			    		}
			            
			            }// while
				}// function
			}
			).start();

		} catch (Exception e) {
			Common.ShowMessage(Driving_Service.this, "エラー", "onCreate:"+e.toString());
		}
        try {
			// Any earlier registration for this listener is removed first; GPS updates come at
			// most every 1000 ms with no distance threshold.
			locationManager.removeUpdates(this);
            locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 1000, 0, this );
            // Network fixes are requested only in demo mode; onLocationChanged ignores them
            // otherwise.
            if(blnDemoSelectMode){
            	locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, this );
            }
            
            //バッテリー状態受信
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // The battery receiver supplies intLevel and intBatTemp for the auto-off and
            // temperature checks.
            registerReceiver(myReceiver, filter);
            
            if(accelerometer != null){
            	sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
            
            if(orientation != null){
            	sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
            }
            
		} catch (Exception e) {
			Common.ShowMessage(Driving_Service.this, "エラー", "onStart:"+e.toString());
		}
			
		
		// bltKeyCodeChk is set to true partway through the setup block; if it is still false here,
		// broadcast 99 with reason 8 and purge.
		if(bltKeyCodeChk==false){
			setBroadcastIntent(99, 8);
			ServiceReq_Purge();
		}
				
 		return super.onStartCommand(intent, flags, startId);
    }// onStartCommand
    
    @Override 
    public void onDestroy(){
 
    	// Teardown: listeners are removed, endProcessing runs if no end path ran yet (its guard
    	// makes a second call do nothing), the foreground state is left and the writer executor
    	// stops taking work.
    	super.onDestroy();
    	try {
        	dbgWriteStatus("onDestroy");
           	Common.Log.e("Activity", "Driving_Service:onDestroy");
    		Common.Log.d("SafetyRecOpen", "Activity:onDestroy");
            this.inDestroyFlag = true;
            if(locationManager !=null){ 
              locationManager.removeUpdates(this);
            }
            if(sensorManager != null){
                sensorManager.unregisterListener(this);
            }
            endProcessing();
          
        } catch (Exception e) {
			Common.ShowMessage(Driving_Service.this, "エラー", "onDestroy:"+e.toString());
		}
        if(mStartForeground != null)
        {
            stopForegroundCompat(HELLO_ID);
        }
        // Queued writes still run; an execute call after this throws RejectedExecutionException.
        writeExecutor.shutdown();
    }
  
    @Override 
    public void onLowMemory(){
    	super.onLowMemory();

    	dbgWriteStatus("onLowMemory");
        Common.Log.e("Activity", "Driving_Service:onLowMemory");
    }

    @Override 
    public IBinder onBind(Intent intent) {
    	
    	dbgWriteStatus("onBind");
    	Common.Log.e("Activity", "Driving_Service:onBind");
    	Common.Log.e("Method", "Driving_Service:onBind");
		Common.Log.d("SafetyRecOpen", "Activity:onBind");
		// Binding hands out the local binder, whose getService returns this instance for direct
		// calls.
		return mBinder;
    }
    
    @Override 
    public boolean onUnbind(Intent intent) {

    	dbgWriteStatus("onUnbind");
    	Common.Log.e("Activity", "Driving_Service:onUnbind="+intent);
    	Common.Log.e("Method", "Driving_Service:onUnbind="+intent);
		Common.Log.d("SafetyRecOpen", "Activity:onUnbind");
	      // Returning true makes the system call onRebind for later binds instead of onBind.
	      return true;
    }
    
    @Override 
    public void onRebind(Intent intent) {
    	
    	dbgWriteStatus("onRebind");
    	Common.Log.e("Activity", "Driving_Service:onRebind");
    	Common.Log.e("Method", "Driving_Service:onRebind");
		Common.Log.d("SafetyRecOpen", "Activity:onRebind");
        super.onRebind(intent);
    }

    //*******************************************************************
    //メイン制御
    //*******************************************************************
    private void startRecoding() {
    	
     	// Called from the GPS wait thread's post. The first call creates the drive folders and
     	// start record; each timer is created only if absent, so a repeat call adds no second set.
     	try {
           	Common.Log.e("Method", "Service:startRecoding");

            String strSystemDate =  getSystemDate();
           	// strDrivingStartTime is set only here, so the folders and start record are made once
           	// per service instance.
           	if(strDrivingStartTime=="" || strDrivingStartTime==null){
           		 intAnnotationType=  ANNOTATION_TYPE_1;
           		strDrivingStartTime = strSystemDate;
           		// Folder layout is Documents/<user id>/<yyyyMM>/<yyyyMMdd_HHmmss>, from the first
           		// 6 and 15 characters of the start time, plus a hidden .Images subfolder.
           		String strYearsDir = strDrivingStartTime.substring(0,6);
           		strRecordDirPath=Common.ExternalStorage.getExternalStorageDirectory()+"/Documents/"+strCurrentUserId+"/"+strYearsDir+"/"+strDrivingStartTime.substring(0,15);
           		File fileRecordFolder = new File(strRecordDirPath); 
           		if(!fileRecordFolder.exists()){
           			fileRecordFolder.mkdirs();
           		}
               	Common.Log.e("Method", "Service:startRecoding strRecordDirPath = "+strRecordDirPath);
           	
           		String strImageDirPath=Common.ExternalStorage.getExternalStorageDirectory()+"/Documents/"+strCurrentUserId+"/"+strYearsDir+"/"+strDrivingStartTime.substring(0,15)+"/.Images/";
           		File fileImageFolder = new File(strImageDirPath); 
           		if(!fileImageFolder.exists()){
           			fileImageFolder.mkdirs();
           		}
               	Common.Log.e("Method", "Service:startRecoding strImageDirPath = "+strImageDirPath);

           		// The start record is queued before the window opens; on the writer thread it
           		// creates the first location and annotation files and Addtion.xml.
           		WriteThread(null,strSystemDate,ANNOTATION_TYPE_1);
				
        		srtImage_EventId = strSystemDate;
        		intImage_Annotype=  intAnnotationType;
        		// Start window: from intBeforeMovieTime seconds before now to 1 s after, closing 2
        		// s after. With 2 s that is -2000, +1000 and +2000 ms.
        		lngEventBeforeTime = Long.valueOf(getAfterTime(strSystemDate,(intBeforeMovieTime*1000)*-1).replace("_", ""));
        		lngEventAfterTime = Long.valueOf(getAfterTime(strSystemDate,1*1000).replace("_", ""));
        		lngEventAfterTime2 = Long.valueOf(getAfterTime(strSystemDate,2*1000).replace("_", ""));
        		setProcessJude(true);
        		
           		Notification_set1();
            	SafetyRec_System SysUserdata = new SafetyRec_System();
        		SysUserdata.SystemFlgSet(getApplicationContext(),8,1,3);

        		// Broadcast type 2 tells receivers recording has started.
        		setBroadcastIntent(2 ,0);
        		dbgWriteStatus("計測開始");
           	}
        		  		
    		// 200msec
    		if(msTimer == null){
    			// 200 ms sample tick at a fixed rate on a daemon Timer; the body runs on
    			// msHandler's thread.
    			msTimer = new Timer(true);
    			msTimer.scheduleAtFixedRate( new TimerTask(){
    				public void run(){
    					msHandler.post( new Runnable(){
    						public void run(){
    							try {
    								// Samples only while recording and once a first record has
    								// filled crtGpsInfo; the lock keeps writeXml from swapping the
    								// values in the middle of a sample.
    								if(blnSenserEndFlg==false && blnStartFlg == true && crtGpsInfo != null){
    								synchronized(gpsInfoLock){

	    									LibDiagnose_DataRevisionData dataRevision = new LibDiagnose_DataRevisionData();
	    									dataRevision.setDblpLatitude(Double.parseDouble(crtGpsInfo.getStrLatitude()));
	    									dataRevision.setDblpLongitude(Double.parseDouble(crtGpsInfo.getStrLongitude()));
	    									dataRevision.setDblpAltitude(Double.parseDouble(crtGpsInfo.getStrAltitude()));
	    									// The Heading field holds the fix accuracy (see
	    									// writeXml), so both precision inputs get the same
	    									// accuracy in metres.
	    									dataRevision.setDblpGpsPrecisionP(Double.parseDouble(crtGpsInfo.getStrHeading()));
	    									dataRevision.setDblpGpsPrecisionV(Double.parseDouble(crtGpsInfo.getStrHeading()));
	    		    						double dblDistance= 0;
	    									
		    								float[] results = {0,0,0};
		    								// Distance in metres between the previous and current
		    								// stored fixes; 0 until a second fix has been stored.
		    								if(oldGpsInfo != null){
		    									Location.distanceBetween(Double.parseDouble(oldGpsInfo.getStrLatitude()), Double.parseDouble(oldGpsInfo.getStrLongitude()), Double.parseDouble(crtGpsInfo.getStrLatitude()), Double.parseDouble(crtGpsInfo.getStrLongitude()), results);
		    									dblDistance = results[0];
		    								}
									    	dataRevision.setDblpGpsDistance(dblDistance);
		    		    					// Speed goes from m/s to km/h: 10 m/s becomes 36.0.
		    		    					double dblGpsSpeed_wk = Double.parseDouble(crtGpsInfo.getStrSpeed()) * 3600.0 / 1000.0;
		    		    					dataRevision.setDblpGpsSpeed(dblGpsSpeed_wk);
		    		    			    	// The Distance field holds the bearing in degrees, so
		    		    			    	// this passes the direction of travel.
		    		    			    	dataRevision.setDblpGpsDirection(Double.parseDouble(crtGpsInfo.getStrDistance()));

		    									dataRevision.setDblpAccX(sensorvalue.getFltAc_x());
		    									dataRevision.setDblpAccY(sensorvalue.getFltAc_y());
		    									dataRevision.setDblpAccZ(sensorvalue.getFltAc_z());
		    									dataRevision.setDblpCompasseDirection(sensorvalue.getFltOri_tran());

									    	//追加分
		    		    					if(intSenserType == DEF_SENSER_TYPE_A){
		    		    						// Type A mapping: x2 = -z, y2 = -y, z2 = x, each in
		    		    						// G times 10000 cast to short; 0.5 G becomes 5000,
		    		    						// and only about ±3.27 G fits a short.
		    		    						dataRevision.setS_x2((short)(-sensorvalue.getFltAc_z() * 10000));
		    		    						dataRevision.setS_y2((short)(-sensorvalue.getFltAc_y() * 10000));
		    		    						dataRevision.setS_z2((short)(sensorvalue.getFltAc_x() * 10000));
									    	}
									    	
		    		    					// Type B mapping: x2 = -z, y2 = x, z2 = y, with the
		    		    					// same scaling.
		    		    					if(intSenserType == DEF_SENSER_TYPE_B){
		    		    						dataRevision.setS_x2((short)(-sensorvalue.getFltAc_z() * 10000));
		    		    						dataRevision.setS_y2((short)(sensorvalue.getFltAc_x() * 10000));
		    		    						dataRevision.setS_z2((short)(sensorvalue.getFltAc_y() * 10000));
		    		    					}
		    		    					
		    		    					// Heading change since the previous sensor event in
		    		    					// degrees, pulled back by 360 only when it passes
		    		    					// ±360.
		    		    					float fltOri_tran_wk = 0;
	        								if(oldsensorvalue != null){
										    	fltOri_tran_wk = sensorvalue.getFltOri_tran() - oldsensorvalue.getFltOri_tran();
									    	}
									    	if(fltOri_tran_wk > 360.0){
									    		fltOri_tran_wk = (float)(fltOri_tran_wk - 360.0);
									    	}
									    	if(fltOri_tran_wk < -360.0){
									    		fltOri_tran_wk = (float)(fltOri_tran_wk + 360.0);
									    	}
									    	
									    	long lngOri_Time_wk = 0;
									    	if(oldsensorvalue != null){
									    		lngOri_Time_wk = sensorvalue.getLngOri_Time() - oldsensorvalue.getLngOri_Time();
									    	}else{
									    		lngOri_Time_wk = sensorvalue.getLngOri_Time() - 0;
									    	}
									    	// Milliseconds become fractional seconds. With no
									    	// elapsed time the rate below is stored as 0.
									    	float fltOri_Sec_wk = lngOri_Time_wk / 1000f;
									    	
									    	// Turn rate in hundredths of a degree per second: 10
									    	// degrees over 500 ms gives 10 / 0.5 * 100 = 2000.
									    	short shortS_r2_wk = 0;
									    	if(fltOri_Sec_wk > 0){
									    		shortS_r2_wk =(short)(fltOri_tran_wk / fltOri_Sec_wk * 100);
									    	}
									    	dataRevision.setS_r2(shortS_r2_wk);
									    	
									    	// Latitude and longitude scaled so 360 degrees spans
									    	// 2^32: 35.0 degrees gives 35 / 360 * 4294967296 ≈
									    	// 417566264 after truncation.
									    	long lngL_lati2_wk = (long)(Double.parseDouble(crtGpsInfo.getStrLatitude())/360.0*Math.pow(2,32));
		    		    					dataRevision.setL_lati2(lngL_lati2_wk);

									    	long lngL_longi2_wk = (long)(Double.parseDouble(crtGpsInfo.getStrLongitude())/360.0*Math.pow(2,32));
		    		    					dataRevision.setL_longi2(lngL_longi2_wk);
		    		    					
									    	// Speed in tenths of km/h: 36.0 km/h is sent as 360.
									    	dataRevision.setS_spd2((short)(dblGpsSpeed_wk*10));
									    	dataRevision.setCount(intDataRevisionData_Count); 
									    	
									    	// The sample carries the current count; the counter
									    	// then steps, and after 65535 has been sent it
									    	// restarts at 0.
									    	if(intDataRevisionData_Count >= 65535){
									    		intDataRevisionData_Count = 0;
									    	}
									    	else{
									    		intDataRevisionData_Count++;
									    	}
									    	short retValue = libDiagnose.exitDrivingChk(dataRevision,strDrivingStartTime);
									    	
								    		// While a window is open or interruption is set the
								    		// result is dropped and sRet held at 0; otherwise only
								    		// the first non-zero result is kept until the 1 s tick
								    		// handles it.
								    		if(getProcessJude() == true || blnInterruptionFlg == true){
								    			sRet = 0;
								    		}
								    		else if(sRet == 0){
								    			sRet = retValue;
								    		}
								    	}
    							}
    								
    							}catch(Exception e){
									Common.ShowMessage(Driving_Service.this, "エラー", "200msecタイマー:"+e.toString());
    							}

    						}
    					});
    					
    				}
    				
    			}, 200, 200);
    		}

    		// 　1分
    		if(mTimer==null){
    			// Minute tick with a fixed delay of 60 s; intPassageTime counts it for the drive
    			// time limit and for RecTime in Addtion.xml.
    			mTimer = new Timer(true);
    			mTimer.schedule( new TimerTask(){
    				public void run(){
    					mHandler.post( new Runnable(){
    						public void run(){

	    							try {
	    								intPassageTime++;
	    								String strSystemDate =  getSystemDate();
	    	    						// A checkpoint record is written only with no window open;
	    	    						// it writes out buffered XML and opens a short image
	    	    						// window like the start record. The minute count rises
	    	    						// even when it is skipped.
	    	    						if(getProcessJude() == false && blnInterruptionFlg==false){
	    	    					   		intAnnotationType=  ANNOTATION_TYPE_4;
	
	    	    					   		WriteThread(null, strSystemDate, intAnnotationType);
	    	    					   		srtImage_EventId = strSystemDate;
	    	    				    		intImage_Annotype=  intAnnotationType;
	    	    				    		lngEventBeforeTime = Long.valueOf(getAfterTime(strSystemDate,(intBeforeMovieTime*1000)*-1).replace("_", ""));
	    	    				    		lngEventAfterTime = Long.valueOf(getAfterTime(strSystemDate,1*1000).replace("_", ""));
	    	    				    		lngEventAfterTime2 = Long.valueOf(getAfterTime(strSystemDate,2*1000).replace("_", ""));
	    	    				    		setProcessJude(true);
	    									dbgWriteStatus("1分映像");
	    	    						}
	    					
	    							}
    							catch(Exception e){
									Common.ShowMessage(Driving_Service.this, "エラー", "1分タイマー:"+e.toString());
								}

    						}// Thread Run （内部）
    					});
    					
    				}// Thread Run(外部)
    				
    			}, 60000, 60000 );
    		}// 　1分（条件式）

    		// 　1秒
    		if(sTimer==null){
    			sTimer = new Timer(true);
    			sTimer.schedule( new TimerTask(){
    				public void run(){
    					sHandler.post( new Runnable(){
    						public void run(){
    	    				try {
				            	  	if(blnSenserEndFlg==false && blnStartFlg == true){

	       	    					   	Notification_set2();
	
	    	    						if(getProcessJude() == true){
	       	    			               	// Current time as the same 17-digit number as the
	       	    			               	// window bounds.
	       	    			               	long lngCheckDate = Long.valueOf(getSystemDate().replace("_", ""));
	       	    	           				// Images are copied once per window, on the first tick
	       	    	           				// past lngEventAfterTime; blnEvntCheckflg stops a
	       	    	           				// second copy.
	       	    	           				if(blnEvntCheckflg == false && lngCheckDate > lngEventAfterTime){
	       	    	            					blnEvntCheckflg = true;

		    	    	            				DrivingImageCopy taskDrivingImageCopy = new DrivingImageCopy(mCameraPreview,strRecordDirPath,srtImage_EventId,intImage_Annotype,lngEventBeforeTime,lngEventAfterTime);
		    	    	            				taskDrivingImageCopy.execute();       	    	            				
	       	    	           				}
	
	       	    	           				// Past lngEventAfterTime2 the window closes and any
	       	    	           				// result latched during it is cleared.
	       	    	           				if(lngCheckDate > lngEventAfterTime2){
		       	    	            				sRet = 0;
														setProcessJude(false);
			       	    						blnEvntCheckflg = false;
	       	    	           				}
	
	    	    						}else{
			       			    			// Battery temperature normally comes from the
			       			    			// broadcast; one device model reads it from the
			       			    			// library instead.
			       			    			int temp = 0;
			       			    			if (Build.MODEL.equals("IS03")){
			       			    				temp = libDiagnose.misc_info_power();
			    					        } else {
			    					        	temp = intBatTemp;
			    					        }
			       	    			
		       		    					// Checks run in this order: external stop request,
		       		    					// battery, drive time, temperature, camera. Each ends
		       		    					// the run through endProcessing and returns; only the
		       		    					// last four set a reason and send broadcasts 99 and 8.
		       		    					if(blnStopReqFlg == true){
		       		    						dbgWriteStatus("外部終了要求");
		       		    	    					blnStopReqFlg = false;
		    	    	            				endProcessing();
		    	    	            				return;
		       		    					}
	
		       		    					// With auto-off level 3 the run ends once the level is
		       		    					// 30 or below.
		       		    					if(intAutoOffLevel*10 >= intLevel){
	       	    	    						strBatteryOverFlg = "1";
	       	    	                			intEndReqnum  = RECEND_NUUMTYPE_BATTERY;
	               		    					dbgWriteStatus("バッテリー低下");
	                		    	    				endProcessing();
	                		    	    			setBroadcastIntent(99, ANNOTATION_TYPE_3);
	                		    	    				setBroadcastIntent(8 ,0);
	                		    	    				return;
	
		       		    					}else if(intPassageTime >= intOverTime){
       	    	    							// intPassageTime counts minutes, so a limit of 300
       	    	    							// ends a drive after 300 minutes.
       	    	    							strDriveTimeOver = "1";
       	    	                			intEndReqnum = RECEND_NUUMTYPE_TIMEOVER;
               		    					dbgWriteStatus("時間超過");
	    	    	            				endProcessing();
	    		    	    				setBroadcastIntent(99, ANNOTATION_TYPE_5);
	    		    	    					setBroadcastIntent(8 ,0);
		    	    	            				return;
	    	    	            				
		       		    					}else if(temp >= intTemperatureOver){
       	    	    							// temp and intTemperatureOver are both in tenths of
       	    	    							// a degree.
       	    	    							strTemperatureOver = "1";
       	    	                			intEndReqnum = RECEND_NUUMTYPE_TENPOVER;
    				                		    dbgWriteStatus("温度異常");
    		    	    	            				endProcessing();
    		    	    	            			setBroadcastIntent(99, ANNOTATION_TYPE_4);
    				                		    setBroadcastIntent(8 ,0);
    	    	    	            				return;
	    	    	            			
	    	    	            			}else if(mCameraPreview.getBoolCameraErrFlg()){
       	    	    							strCameraErorrFlg = "1";
               		    						dbgWriteStatus("カメラ異常");
		    	    	            				endProcessing();
		    	    	            			setBroadcastIntent(99, 7);
               		    	    					setBroadcastIntent(8 ,0);
	    	    	    	            			return;
	
	    	    	            			}
	    	    						}

	    	    						// Events are taken only with no window open; a library
	    	    						// result wins over a pending tap in the same tick.
	    	    						if( getProcessJude() == false && blnStartFlg == true){
	
		    	    					   	String strSystemDate;
		    	    					   	if(sRet != 0 ){
		    	    					   		// Library results 1 to 4 become record types 11 to
		    	    					   		// 14; any other value leaves intAnnotationType as it
		    	    					   		// was.
		    	    					   		switch(sRet){
			    	    					   		case 1:
					    	    					   	intAnnotationType = ANNOTATION_TYPE_11;
					    	    					   	break;
				    	    					   		case 2:
					    	    					   	intAnnotationType = ANNOTATION_TYPE_12;
					    	    					   	break;
				    	    					   		case 3:
					    	    					   	intAnnotationType = ANNOTATION_TYPE_13;
					    	    					   	break;
				    	    					   		case 4:
					    	    					   	intAnnotationType = ANNOTATION_TYPE_14;
					    	    					   	break;
		    	    					   		}
		    	    					   		
			    	    					   	setBroadcastIntent(6,intAnnotationType);
				    	    					Notification_setEvent(intAnnotationType);
			
		    	    	            			strSystemDate =  getSystemDate();
		    	    					   		intImage_Annotype=  intAnnotationType;
					    	    				// Event window shifted back by the library delay.
					    	    				// With 2 s before and after and a 3800 ms delay:
					    	    				// start -(2000 + 500 + 3800) = -6300 ms, copy point
					    	    				// -1300 ms (already past, so the next tick copies),
					    	    				// close +2000 ms, and the record time -3800 ms.
					    	    				lngEventBeforeTime = Long.valueOf(getAfterTime(strSystemDate,(intBeforeMovieTime*1000+intBeforeAdj+intLibDelayTime)*-1).replace("_", ""));
					    	    				lngEventAfterTime = Long.valueOf(getAfterTime(strSystemDate,intAfterMovieTime*1000+intAfterAdj-intLibDelayTime).replace("_", ""));
					    	    				lngEventAfterTime2 = Long.valueOf(getAfterTime(strSystemDate,intAfterMovieTime*1000).replace("_", ""));
					    	    				strSystemDate = getAfterTime(strSystemDate,intLibDelayTime*-1);
	
					    	    				srtImage_EventId = strSystemDate;
					    	    				setProcessJude(true);
					    	    				// The record is queued after the window fields are
					    	    				// set, with the shifted time as both event id and
					    	    				// record time.
					    	    				WriteThread(null, strSystemDate, intImage_Annotype);
		    	    					   		
		    	    					   	}else if(blnTap_ReqFlg == true){
		    	    					   		// The static tap flag is cleared before handling, so
		    	    					   		// one tap makes one record.
		    	    					   		blnTap_ReqFlg = false;
		    	    					   		ServiceReq_Tap_Proc();
		    	    					   	}
	
	    	    						}
	    							}
	    						}
	    	    					catch(Exception e){
	    								Common.ShowMessage(Driving_Service.this, "エラー", "1秒タイマー:"+e.toString());
	    							}

    						}// Thread Run （内部）
    					});
    					
    				}// Thread Run(外部)
    				
    			}, 1000, 1000 );
    		}// sTimer（条件式）
     		
    	}
         catch (Exception e) {
         	Common.ShowMessage(Driving_Service.this, "エラー", "startRecoding:"+e.toString());
         }
    		
     }
    
    /**
     * Normal end, run once: stop inputs and ticks, queue the end record, copy the last images,
     * move the library's result files into the drive folder, then on a new thread wait for the end
     * record, score, notify, store, upload and stop the service.
     */
    private void endProcessing(){
    	
    	try {
           	Common.Log.e("Method", "Service:endProcessing_Start");
           	// Set first so a tick already posted skips new events and checkpoints while the end
           	// runs.
           	setProcessJude(true);
           	if(blnSenserEndFlg==false){
           		blnSenserEndFlg = true;
           		
                if(this.sensorManager != null){
                    this.sensorManager.unregisterListener(Driving_Service.this);
                }

      			Common.Log.e("Method", "Service:endProcessing_Start2");

                if(msTimer!=null){
                	msTimer.cancel();
                	msTimer = null;
    			}
    			
    			if(sTimer!=null){
    				sTimer.cancel();
    				sTimer=null;
    			}
    			
    			if(mTimer!=null){
    				mTimer.cancel();
    				mTimer=null;
    			}
    			
	        	
	        	// Both receivers are unregistered here, inside the once-only block.
	        	unregisterReceiver(myReceiver);

	        	unregisterReceiver(m_POWERButtonReceive);
	        	
	        	intAnnotationType = ANNOTATION_TYPE_2;
	        	String strSystemDate =  getSystemDate();
	        	// waitFlag is cleared by writeXml's end-record branch, or by WriteThread once the
	        	// end-record write has finished or could not be made. The thread below waits
	        	// for it, so the camera is released and the points are read only after the end
	        	// record is handled.
	        	waitFlag = true;
				WriteThread(null,strSystemDate,ANNOTATION_TYPE_2);

				srtImage_EventId = strSystemDate;
				intImage_Annotype=  ANNOTATION_TYPE_2;
				
				// Copies images with the window bounds currently stored, which are 0 if the last
				// window already closed; the end record opens no window of its own.
				DrivingImageCopy taskDrivingImageCopy = new DrivingImageCopy(mCameraPreview,strRecordDirPath,srtImage_EventId,intImage_Annotype,lngEventBeforeTime,lngEventAfterTime);
				taskDrivingImageCopy.execute();

				// Result files are moved from the storage root into the record folder only when
				// the end check does not return -1. A missing file is logged and skipped, and the
				// remaining files in the list are still moved.
				if(libDiagnose.exitDrivingEndChk() != -1){
					String SRINI_FOLDER_PATH = Common.ExternalStorage.getExternalStorageDirectory();
					// Result files the library leaves in the storage root; each is copied into the
					// drive folder and the source deleted.
					String[] strDriveResult ={"brake.dbd","cence.dbd","handle.dbd","smooth.dbd","stop.dbd","cross.dbd","point.csv","point_safetyrec.csv","brake.csv","handle.csv","smooth.csv","stop.csv","cross.csv"};
					for(int i=0; i<strDriveResult.length; i++){
						FileInputStream inFile = null;
						FileOutputStream outFile = null;
						try{
							inFile = new FileInputStream(SRINI_FOLDER_PATH+"/"+strDriveResult[i]);
							FileChannel inChannel = inFile.getChannel();
							
							outFile = new FileOutputStream(strRecordDirPath+"/"+strDriveResult[i]);
							FileChannel outChannel = outFile.getChannel();
							
							inChannel.transferTo(0, inChannel.size(), outChannel);
							inChannel.close();
							outChannel.close();
							
							File file = new File(SRINI_FOLDER_PATH+"/"+strDriveResult[i]);
							file.delete();
						}catch (IOException e){
							Common.Log.e("Method", "Service:endProcessing " + strDriveResult[i] + " " + e);
						}finally{
							try{
								if(inFile != null) inFile.close();
							}catch (IOException e){
							}
							try{
								if(outFile != null) outFile.close();
							}catch (IOException e){
							}
						}
					}
				}
				
				new Thread( new Runnable(){
					// Runs off the main thread because it waits, reads files and uploads.
					public void run(){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}

						while(true){
							if(waitFlag == false) break;
						}

						mCameraPreview.onPuse();// カメラ解放
						
			        	// getPoint reads point_safetyrec.csv from the drive folder, where the move
			        	// above placed it.
			        	getPoint();

			        	// A total of 0 sends the string 100 as DriverPoint but keeps the numeric
			        	// score 0, so Notification_set3 shows the too-short message.
			        	if(intTen_All == 0){
			        		strCurrentSendDriverPoint = strZeroConvTotal;
			        		intCurrentSendDriverPoint = 0;
			        	}else{
			        		strCurrentSendDriverPoint = String.valueOf(intTen_All);
			        		intCurrentSendDriverPoint =intTen_All;
			        	}
			        	
			        	Notification_set3();

    		        	// Drive data is stored twice: with upload result 0 before the upload and
    		        	// with the real result after it.
    		        	SafetyRec_System SysUserdata = new SafetyRec_System();
	                    SysUserdata.SysDriveDataSet(getApplicationContext(), strRecordDirPath, strBatteryOverFlg, strDriveTimeOver, strTemperatureOver, strCameraErorrFlg, 0);
                    	SysUserdata.SysDriverSet(getApplicationContext(), strCurrentUserId, strCurrentName, strCurrentCarNumber, false);
                    	
                    	dbgWriteStatus("SRNアップロードS");
	        			// The upload runs on this thread, so the steps below wait for it.
	        			int SRNans = SRNUploadSet(strRecordDirPath);
	        		    try {
	        		    	Thread.sleep(500);
	        		    } catch (InterruptedException e) {
	        		    }
	                    dbgWriteStatus("SRNアップロードE");
	        			Notification_set5(SRNans);
	        		    
        	        	SysUserdata.SysDriveDataSet(getApplicationContext(), strRecordDirPath, strBatteryOverFlg, strDriveTimeOver, strTemperatureOver, strCameraErorrFlg, SRNans);
        	        	SysUserdata.SystemFlgSet(getApplicationContext(),12,1,4);          	  
        	        	
		        		// Broadcast 9 tells receivers the end sequence is finished.
		        		setBroadcastIntent(9 ,0);

			        	// Preferences record that the service no longer runs and why it ended,
			        	// with mode set to 1.
			        	SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
			        	SharedPreferences.Editor e = pref.edit();
			        	e.putBoolean("ServiceRunflg", false);
			        	e.putString("BatteryOverFlg", strBatteryOverFlg);
			        	e.putString("DriveTimeOver", strDriveTimeOver);
			        	e.putString("TemperatureOver", strTemperatureOver);
			        	e.putInt("mode", 1);
			        	e.commit();
			        	
			        	// stopSelf leads to onDestroy, where endProcessing does nothing more
			        	// because blnSenserEndFlg is already set.
			        	stopSelf();
					}
				}
				).start();
           	}
		} catch (Exception e) {
			Common.ShowMessage(Driving_Service.this, "エラー", "endProcessing:"+e.toString());
		}
    }
    
    /**
     * Abort path, run once: stops inputs and ticks, marks the service as not running, releases the
     * camera and stops, with no end record, score or upload.
     */
    private void endProcessing_Purge(){
   	
    	try {
           	Common.Log.e("Method", "Service:endProcessing_Purge_Start");

           	if(blnSenserEndFlg==false){
           		blnSenserEndFlg = true;
           		
            	if(this.sensorManager != null){
            		this.sensorManager.unregisterListener(Driving_Service.this);
                }
            	
                if(msTimer!=null){
                	msTimer.cancel();
                	msTimer = null;
    			}
    			
    			if(sTimer!=null){
    				sTimer.cancel();
    				sTimer=null;
    			}
    			if(mTimer!=null){
    				mTimer.cancel();
    				mTimer=null;
    			}

            	SafetyRec_System SysUserdata = new SafetyRec_System();
        		SysUserdata.SystemFlgSet(getApplicationContext(),7,1,2);
	        			        	
			    SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
			    SharedPreferences.Editor e = pref.edit();
	            e.putBoolean("ServiceRunflg", false);
				e.commit();
				
				unregisterReceiver(myReceiver);
				unregisterReceiver(m_POWERButtonReceive);
				
				mCameraPreview.onPuse();// カメラ解放

				
				stopSelf();
           	}
		} catch (Exception e) {
			Common.ShowMessage(Driving_Service.this, "エラー", "endProcessing:"+e.toString());
		}
    }
    

    //*******************************************************************
    //SRNUploadService
    //*******************************************************************
    
	public int SRNUploadSet(String strDirPath){
		
		// Returns -2 when AnnotationData.xml or LocationData.xml is over 3,000,000 bytes (a
		// missing file has length 0), 1 when the upload returns OK, -1 for any other result, and 0
		// when an exception is thrown.
		int i=0;
		long ThreeMB = 3000000;
		long LimitFileSize = ThreeMB;
		File srn =new File(strDirPath, "AnnotationData.xml");
        if(srn.length() > LimitFileSize )
		{
        	return -2;
		}
		srn = new File(strDirPath, "LocationData.xml");
		if(srn.length() > LimitFileSize )
		{
			return -2;
		}
		
		try {
			Common.Log.i("SRNET", "UPLOAD");
			SRNetConnect net = new SRNetConnect(getApplicationContext(), strDirPath);
			SRNetConnect.NetConnetctResult upload_result = net.upload();
			i = upload_result == SRNetConnect.NetConnetctResult.OK ? 1 : -1;
		}
		catch (Exception e) {
			Common.ShowMessage(Driving_Service.this, "エラー", "SRNUploadSet:"+e.toString());
		}
		
		return i;
		
	}
	
    //*******************************************************************
    //BroadCast通信
    //*******************************************************************
	
	//Service→Activityメッセージ
	public void setBroadcastIntent(int intSend,int intArg){
		
        // Sends a broadcast with action <package>.VIEW. SendType values used here: 2 start, 4 tap,
        // 6 event, 7 checkpoint, 8 end condition, 9 finished, 20 new fix, 99 end reason in
        // Argument1. Each also carries the folder, GPS speed and accuracy, driver name, score and
        // end request number.
        Intent intent=new Intent();
        intent.setAction(getPackageName()+".VIEW");	//intentに指定した文字列を設定
        intent.putExtra("SendType", intSend);//サービス停止通知:送信者を把握
        intent.putExtra("Argument1", intArg);//サービス停止通知:理由を把握
        intent.putExtra("strKirokuFolderPath", strRecordDirPath);
        intent.putExtra("App_Name", "SafetyRec_Service");
        intent.putExtra("GpsSpeedData", fltGPSSpeedData);
        intent.putExtra("GpsAccuracyData", fltGPSAccuracyData);
        intent.putExtra("DriverName", strCurrentSendDriverName);
        intent.putExtra("DriverPoint", strCurrentSendDriverPoint);
        intent.putExtra("EndReqNum", intEndReqnum);
        
        sendBroadcast(intent);//インテント送信
	}
	
    //*******************************************************************
    //GPS関連の処理
    //*******************************************************************
  	private int gpsEnabled(Location location){
    	// Returns 1 when the fix lies within gpsDiffLimit_ metres of the previous fix and its
    	// accuracy is above 0 and below gpsHorLimit_. The first call measures from 0,0, so it is
    	// rejected unless the refresh flag keeps it as lastlocation. An accepted fix becomes
    	// nowlocation.
    	int ans = 1;
    	nowDistance =  getDistance(stackLatitude_, stackLongitude_, location.getLatitude(), location.getLongitude());
    	if(nowDistance >= gpsDiffLimit_) ans = 0;
    	if(ans == 1 && (location.getAccuracy() >= gpsHorLimit_ || location.getAccuracy() <= 0)) ans = 0;
    	
    	// The previous position is updated whether or not the fix is accepted.
    	stackLatitude_ = location.getLatitude();
    	stackLongitude_ = location.getLongitude();

    	if(ans == 1 || gpsRefleshed_==true){
    		lastlocation = location;
    		gpsRefleshed_ = false;
    	}
    	if(ans == 1) nowlocation = lastlocation;
    	return ans;
    }

    /**
     * Loads the maximum jump from a resource, 70 m when it is 0, and sets the accuracy limits to
     * 165 and 250 metres; the first two assignments are overwritten.
     */
    private void setGpsLimit(){
    	gpsHorLimit_ = 50;
    	gpsVrtLimit_ = 50;
    	gpsDiffLimit_ = Integer.parseInt(getString(R.string.Driving_GPS_SpeedLimit));

    	if(gpsDiffLimit_ == 0) gpsDiffLimit_ = 70;
    	gpsHorLimit_ = 165;
    	gpsVrtLimit_ = 250;
    }

    // 2点間の距離(m)
    private double getDistance(double from_latitude, double from_longitude, double to_latitude, double to_longitude) {
         
        // 2点が同一点の場合は距離0を即返し
        if (from_latitude == to_latitude && from_longitude == to_longitude) {
            return 0d;
        }
         
        // With f = 0 this is the spherical law of cosines on a 6378140 m radius and the correction
        // term l is 0. Points 0.001 degrees of latitude apart give about 111.3 m. A NaN from acos
        // or from l becomes 0.
        double from_lat = Math.PI * from_latitude / 180;
        double from_lon = Math.PI * from_longitude / 180;
        double to_lat = Math.PI * to_latitude / 180;
        double to_lon = Math.PI * to_longitude / 180;
        double f = 0.0;
        double pi1 = Math.atan((1 - f) * Math.tan(from_lat));
        double pi2 = Math.atan((1 - f) * Math.tan(to_lat));
        double x = Math.acos(Math.sin(pi1) * Math.sin(pi2) + Math.cos(pi1) * Math.cos(pi2) * Math.cos(from_lon - to_lon));
        double l = f / 8 * ((Math.sin(x) - x) * Math.pow(Math.sin(pi1) + Math.sin(pi2), 2) / Math.pow(Math.cos(x / 2), 2)
                - (Math.sin(x) - x) * Math.pow(Math.sin(pi1) - Math.sin(pi2), 2) / Math.pow(Math.sin(x), 2));
        if (Double.isNaN(x)) {
            x = 0;
        }
        if (Double.isNaN(l)) {
            l = 0;
        }
         
        return 6378140d * (x + l);
    }

    
    /**
     * Runs on the writer thread. Updates the shared GPS snapshot under the lock, looks up an
     * address, then writes or buffers XML by record type; an exception is shown as a message and
     * that record is lost.
     */
    private void writeXml(Location location,String strImageID,int iAnnotationType){
    	try {
        	
            String strWork1 = "";
            String strWork2 = "";
            synchronized(gpsInfoLock){
            if(crtGpsInfo !=null){
            	//カレントをコピー
            	if(oldGpsInfo == null){
            		oldGpsInfo = new CurrentGpsInfo();
	            }
            	// The previous snapshot is kept in oldGpsInfo for the 200 ms distance calculation.
            	oldGpsInfo.setStrLatitude(crtGpsInfo.getStrLatitude());
            	oldGpsInfo.setStrLongitude(crtGpsInfo.getStrLongitude());
            	oldGpsInfo.setStrAltitude(crtGpsInfo.getStrAltitude());
            	oldGpsInfo.setStrDistance(crtGpsInfo.getStrDistance());
            	oldGpsInfo.setStrSpeed(crtGpsInfo.getStrSpeed());
            	oldGpsInfo.setStrTimestamp(crtGpsInfo.getStrTimestamp());
            	oldGpsInfo.setStrHeading(crtGpsInfo.getStrHeading());
            }else{
	            crtGpsInfo = new CurrentGpsInfo();
	            }
            
            crtGpsInfo.setStrLatitude(String.valueOf(location.getLatitude()));
            crtGpsInfo.setStrLongitude(String.valueOf(location.getLongitude()) );
            crtGpsInfo.setStrAltitude(String.valueOf(location.getAltitude()));
            // Bearing is stored in the Distance field and accuracy in the Heading field; the XML
            // elements keep those names.
            crtGpsInfo.setStrDistance(String.valueOf(location.getBearing()));
            crtGpsInfo.setStrSpeed(String.valueOf(location.getSpeed()));
            
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            // Local clock time in ISO form with a literal Z appended.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            crtGpsInfo.setStrTimestamp(sdf.format(date)); 
            crtGpsInfo.setStrHeading(String.valueOf(location.getAccuracy()));
            }
            
        	try{
				
        	   // Up to five addresses are requested and only the first is used; a lookup error or
        	   // an empty result leaves the place fields empty.
        	   List<Address> listAddress = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 5);
        	   if(listAddress.size() > 0){
        		  Address address = listAddress.get(0);
        		  crtPlaceMarkInfo.setStrCity(Common.checkStringNull(address.getLocality()));
        		  crtPlaceMarkInfo.setStrCountry(Common.checkStringNull(address.getCountryName()));
        		  crtPlaceMarkInfo.setStrCountyCode(Common.checkStringNull(address.getCountryCode()));
        		  
        		  for(int i=0;;i++){
        			  strWork1 = address.getAddressLine(i);
        			  if(strWork1 ==null){
        				  strWork1 = address.getAddressLine(1);
        		  	  break;
        		  	  }
        			  strWork2 = strWork2+" "+strWork1;
        		  }

        		  strWork2 = Common.checkStringNull(strWork2);
        		  crtPlaceMarkInfo.setStrFormattedAddressLines(strWork2.trim());
        		  crtPlaceMarkInfo.setStrState(Common.checkStringNull(address.getAdminArea()));
        		  crtPlaceMarkInfo.setStrSublocality(Common.checkStringNull(address.getSubLocality()));
        		  crtPlaceMarkInfo.setStrSubthoroughfare(Common.checkStringNull(address.getThoroughfare()));
        	   }else{
       		  crtPlaceMarkInfo.setStrCity("");
       		  crtPlaceMarkInfo.setStrCountry("");
       		  crtPlaceMarkInfo.setStrCountyCode("");
       		  crtPlaceMarkInfo.setStrFormattedAddressLines("");
       		  crtPlaceMarkInfo.setStrState("");
       		  crtPlaceMarkInfo.setStrSublocality("");
       		  crtPlaceMarkInfo.setStrSubthoroughfare("");
        	   }

        	}catch(IOException e){
           		  crtPlaceMarkInfo.setStrCity("");
           		  crtPlaceMarkInfo.setStrCountry("");
           		  crtPlaceMarkInfo.setStrCountyCode("");
           		  crtPlaceMarkInfo.setStrFormattedAddressLines("");
           		  crtPlaceMarkInfo.setStrState("");
           		  crtPlaceMarkInfo.setStrSublocality("");
           		  crtPlaceMarkInfo.setStrSubthoroughfare("");
        	}
        	
        	// RecTime is the number of minutes counted so far.
        	crtTitle.setStrRectime(String.valueOf(intPassageTime));
        	
        	// No file is touched before startRecoding has set the drive folder.
        	if(strRecordDirPath != "" && strRecordDirPath != null){
	        	switch(iAnnotationType){
		        	case ANNOTATION_TYPE_1:		//計開開始と同時にAdditionもセット
	        			writeLocationDataXml(iAnnotationType);
	        			writeAnnotationDataXml(strImageID,iAnnotationType);
		
	        			if(Common.checkStringNull(strWork1).equals(""))
	        			{
	        				crtTitle.setStrTitle(getString(R.string.History_UnknownAddress));
	        			}
	        			else
	        			{
	        				crtTitle.setStrTitle(strWork1);
	        			}
	        			
						// Date, weekday and HHmmss time come from characters 0 to 7 and 9 to 14 of
						// the start time.
						crtTitle.setStrDate(strDrivingStartTime.substring(0,8));
						crtTitle.setStrWeek(getWeek(strDrivingStartTime.substring(0,8)));
						crtTitle.setStrTime(strDrivingStartTime.substring(9,15));

						writeAdditionXml(strCurrentUserId,strDrivingStartTime);
	        			waitInitFlg = false;
		        		break;
		        	case ANNOTATION_TYPE_2:		//計開終了に一致して、AdditionにRecTime情報を加える。
	        			writeLocationDataXml(iAnnotationType);
	        			writeAnnotationDataXml(strImageID,iAnnotationType);

						writeAdditionXml(strCurrentUserId,strDrivingStartTime);
	        			waitFlag = false;
		        		break;
		        	case ANNOTATION_TYPE_3:
		        		
	        			writeAnnotationDataXml(strImageID,iAnnotationType);
	        			setBroadcastIntent(4 ,0);
	        			Notification_setEvent(ANNOTATION_TYPE_3);
		        		break;
		        	case ANNOTATION_TYPE_4:
	        			writeLocationDataXml(iAnnotationType);
	        			writeAnnotationDataXml(strImageID,iAnnotationType);
	        			setBroadcastIntent(7 ,0);
		        		break;
		        	case ANNOTATION_TYPE_5:
		        	case ANNOTATION_TYPE_6:
		        		writeAnnotationDataXml(strImageID,iAnnotationType);
		        		break;

		        	case ANNOTATION_TYPE_11:
		        		writeAnnotationDataXml(strImageID,iAnnotationType);
		        		break;
		        	case ANNOTATION_TYPE_12:
		        		writeAnnotationDataXml(strImageID,iAnnotationType);
		        		break;
		        	case ANNOTATION_TYPE_13:
		        		writeAnnotationDataXml(strImageID,iAnnotationType);
		        		break;
		        	case ANNOTATION_TYPE_14:
		        		writeAnnotationDataXml(strImageID,iAnnotationType);
		        		break;
		        	// Plain fixes (type 0) and any unlisted type only add a location fragment to
		        	// the buffer.
		        	default:
		        		writeLocationDataXml(-1);
		        		break;
	        	}
        	}
    		
    	}catch(Exception e){
    		Common.ShowMessage(Driving_Service.this, "エラー", "writeXml:"+e.toString());
    	}
     }

    /**
     * Builds one LocationData element from crtGpsInfo and adds it to strLocationBuf. Type 1 starts
     * a new document, type 4 writes the buffer to the tmp file, type 2 closes Data and replaces
     * LocationData.xml with the tmp file, and -1 or other types only buffer.
     */
    private void writeLocationDataXml(int i_AnnoType){
        XmlSerializer serializer = Xml.newSerializer();
        //文字列書き込み
        StringWriter strWriteString = new StringWriter();

        try{
        	serializer.setOutput(strWriteString);
        	
        	// Only the start record carries the XML declaration and the opening Data tag.
        	if(i_AnnoType == ANNOTATION_TYPE_1){
                //タグを付ける
                serializer.startDocument("UTF-8",true);
	            serializer.startTag("", "Data");
        	}
            serializer.startTag("", "LocationData");
            	serializer.startTag("", "Latitude");
            		serializer.text(crtGpsInfo.getStrLatitude());
            	serializer.endTag("", "Latitude");
            	serializer.startTag("", "Longitude");
	            	serializer.text(crtGpsInfo.getStrLongitude());
	            serializer.endTag("", "Longitude");
	            serializer.startTag("", "Altitude");
	        		serializer.text(crtGpsInfo.getStrAltitude());
	        	serializer.endTag("", "Altitude");
	        	serializer.startTag("", "Distance");
		            serializer.text(crtGpsInfo.getStrDistance());
		        serializer.endTag("", "Distance");
		        serializer.startTag("", "Speed");
		        	// Speed is written in km/h.
		        	double dblGpsSpeed_wk = Double.parseDouble(crtGpsInfo.getStrSpeed()) * 3600.0 / 1000.0;
			        serializer.text(String.valueOf(dblGpsSpeed_wk));
			    serializer.endTag("", "Speed");
			    serializer.startTag("", "TimeStamp");
			        serializer.text(crtGpsInfo.getStrTimestamp());
			    serializer.endTag("", "TimeStamp");
			    serializer.startTag("", "Heading");
			        serializer.text(crtGpsInfo.getStrHeading());
			    serializer.endTag("", "Heading");
			    
            serializer.endTag("", "LocationData");
            
            if(i_AnnoType == ANNOTATION_TYPE_1){
        		serializer.endTag("", "Data");
            }
            serializer.endDocument();
        }catch (Exception e){
        	initErrorFlg = true;
            Common.ShowMessage(Driving_Service.this, "エラー", "writeLocationDataXml1:"+e.toString());
        }

        // The fragment is buffered before the switch, so checkpoint and end records include their
        // own location.
        strLocationBuf = strLocationBuf + strWriteString.toString();
        
        if (i_AnnoType != -1) {
			String strLocationDataPath = strRecordDirPath + "/LocationData.xml";
			String strLocationDataPathTmp = strRecordDirPath
					+ "/LocationData_tmp.xml";
			switch (i_AnnoType) {
			case ANNOTATION_TYPE_1:
				// The start file is written complete; the buffer then keeps everything before
				// </Data> so later fragments continue the open element.
				try {
					//xmlファイル作成
					Common.writeFile(strLocationDataPath,strWriteString.toString(), "UTF-8");
					
					//xmlデータ保持
					strLocationBuf = strWriteString.toString().substring(
							0, strWriteString.toString().indexOf("</Data>"));
				} catch (Exception e) {
					initErrorFlg = true;
					Common.ShowMessage(Driving_Service.this, "エラー","writeLocationDataXml2:" + e.toString());
				}
				break;

			case ANNOTATION_TYPE_2:
				try {
					// The end record closes Data, writes the buffer through Common.writeFile2 to
					// the tmp file, deletes the old file and renames the tmp file to
					// LocationData.xml.
					strLocationBuf = strLocationBuf+"</Data>";
					Common.writeFile2(strLocationDataPathTmp,strLocationBuf, "UTF-8");
		
					File oldfile =new File(strLocationDataPath);
					File newfile =new File(strLocationDataPathTmp);

					oldfile.delete();
					newfile.renameTo(new File(strLocationDataPath));
				} catch (Exception e) {
					initErrorFlg = true;
					Common.ShowMessage(Driving_Service.this, "エラー",	"writeLocationDataXml2:" + e.toString());
				}
				break;
			case ANNOTATION_TYPE_4:
				try {
						// Checkpoint: the buffer goes through Common.writeFile2 to the tmp file
						// and is emptied.
						Common.writeFile2(strLocationDataPathTmp,strLocationBuf, "UTF-8");
						strLocationBuf = "";
				} catch (Exception e) {
					initErrorFlg = true;
					Common.ShowMessage(Driving_Service.this, "エラー",
							"writeLocationDataXml2:" + e.toString());
				}
				break;
			default:
				break;
			}
		}
}	

    /**
     * Builds one AnnotationData element with time, ids, location, place and type. Type 1 writes
     * the full start file and an open-ended tmp copy, type 4 writes buffered annotations to tmp,
     * type 2 closes Data and replaces AnnotationData.xml, and other types are buffered.
     */
    private void writeAnnotationDataXml(String strImageID,int iAnnoType){
    	
        //xmlファイルパス
        String strAnnotationDataPath = strRecordDirPath + "/AnnotationData.xml";
        String strAnnotationDataPathTmp = strRecordDirPath + "/AnnotationData_tmp.xml";
        
        XmlSerializer serializer = Xml.newSerializer();
        //文字列書き込み
        StringWriter strWriteString = new StringWriter();

        try {
        	serializer.setOutput(strWriteString);
        	// The start record adds the declaration, the Data tag and FramePerSec.
        	if(iAnnoType == ANNOTATION_TYPE_1){
        		//タグを付ける
        		serializer.startDocument("UTF-8",true);
	            serializer.startTag("", "Data");
	            	serializer.startTag("","FramePerSec");
	            		serializer.text(Integer.toString(intfps));
	               	serializer.endTag("","FramePerSec");
	           }
            serializer.startTag("", "AnnotationData");
            	serializer.startTag("", "DateTime");
	            	// strImageID must have at least 15 characters in yyyyMMdd_HHmmss form:
	            	// characters 0-3, 4-5 and 6-7 become the date and 9-10, 11-12 and 13-14 the
	            	// time, with Z appended.
	            	String strWork = strImageID.substring(0,4)+"-"+strImageID.substring(4,6)+"-"+strImageID.substring(6,8)+"T"+strImageID.substring(9,11)+":"+strImageID.substring(11,13)+":"+strImageID.substring(13,15)+"Z";
	                serializer.text(strWork);
	            serializer.endTag("", "DateTime");
	            serializer.startTag("", "ImageID");
	                // ImageID is the id cut to seconds; EventID keeps the milliseconds.
	                serializer.text(strImageID.substring(0,15));
	            serializer.endTag("", "ImageID");
	            serializer.startTag("", "EventID");
	                serializer.text(strImageID);
	            serializer.endTag("", "EventID");
	            serializer.startTag("", "LocationData");
		        	serializer.startTag("", "Latitude");
		        		serializer.text(crtGpsInfo.getStrLatitude());
		        	serializer.endTag("", "Latitude");
		        	serializer.startTag("", "Longitude");
		        		serializer.text(crtGpsInfo.getStrLongitude());
	        		serializer.endTag("", "Longitude");
		        	serializer.startTag("", "Altitude");
		        		serializer.text(crtGpsInfo.getStrAltitude());
	        		serializer.endTag("", "Altitude");
		        	serializer.startTag("", "Distance");
		        		serializer.text(crtGpsInfo.getStrDistance());
	        		serializer.endTag("", "Distance");
		        	serializer.startTag("", "Speed");
	        			double dblGpsSpeed_wk = Double.parseDouble(crtGpsInfo.getStrSpeed()) * 3600.0 / 1000.0;
		        		serializer.text(String.valueOf(dblGpsSpeed_wk));
	        		serializer.endTag("", "Speed");
				    serializer.startTag("", "TimeStamp");
				      	serializer.text(crtGpsInfo.getStrTimestamp());
				    serializer.endTag("", "TimeStamp");
				    serializer.startTag("", "Heading");
				        serializer.text(crtGpsInfo.getStrHeading());
				    serializer.endTag("", "Heading");
	        	serializer.endTag("", "LocationData");
	        	serializer.startTag("", "PlaceMark");
		        	serializer.startTag("", "City");
		        		serializer.text(crtPlaceMarkInfo.getStrCity());
			        serializer.endTag("", "City");
			        serializer.startTag("", "Country");
		        		serializer.text(crtPlaceMarkInfo.getStrCountry());
			        serializer.endTag("", "Country");
			        serializer.startTag("", "CountyCode");
		        		serializer.text(crtPlaceMarkInfo.getStrCountyCode());
			        serializer.endTag("", "CountyCode");
			        serializer.startTag("", "FormattedAddressLines");
		        		serializer.text(crtPlaceMarkInfo.getStrFormattedAddressLines());
			        serializer.endTag("", "FormattedAddressLines");
			        serializer.startTag("", "State");
		        		serializer.text(crtPlaceMarkInfo.getStrState());
			        serializer.endTag("", "State");
			        serializer.startTag("", "SubLocality");
		        		serializer.text(crtPlaceMarkInfo.getStrSublocality());
			        serializer.endTag("", "SubLocality");
			        serializer.startTag("", "SubThoroughfare");
		        		serializer.text(crtPlaceMarkInfo.getStrSubthoroughfare());
			        serializer.endTag("", "SubThoroughfare");
	        	serializer.endTag("", "PlaceMark");
	        	serializer.startTag("", "Type");
	        		serializer.text(String.valueOf(iAnnoType));
	        	serializer.endTag("", "Type");
	            serializer.endTag("", "AnnotationData");

	            if(iAnnoType == ANNOTATION_TYPE_1){
	        		serializer.endTag("", "Data");
	            }
	        serializer.endDocument();
        }catch (Exception e) {
        	initErrorFlg = true;
            Common.ShowMessage(Driving_Service.this, "エラー", "writeAnnotationDataXml1:"+e.toString());
        }
        
        try{
	        switch(iAnnoType){
	        case ANNOTATION_TYPE_1:
		        //xmlファイル作成
		        Common.writeFile(strAnnotationDataPath, strWriteString.toString(), "UTF-8");
		        // The tmp file starts as the start document without </Data>, ready for further
		        // elements; the complete start file is also copied to
		        // AnnotationData_StartOnly.xml.
		        Common.writeFile(strAnnotationDataPathTmp, strWriteString.toString().substring(0,strWriteString.toString().indexOf("</Data>")), "UTF-8");
		        
		    	FileInputStream inFile = new FileInputStream(strAnnotationDataPath);
				FileChannel inChannel = inFile.getChannel();
				
				FileOutputStream outFile = new FileOutputStream(strRecordDirPath+"/AnnotationData_StartOnly.xml");
				FileChannel outChannel = outFile.getChannel();
				
				inChannel.transferTo(0, inChannel.size(), outChannel);
				inChannel.close();
				outChannel.close();

				break;
	        case ANNOTATION_TYPE_2:
	        		// End: buffered annotations, this element and </Data> go to the tmp file,
	        		// which then replaces AnnotationData.xml.
	        		Common.writeFile2(strAnnotationDataPathTmp, strAnnotationBuf+strWriteString.toString()+"</Data>", "UTF-8");
					File oldfile =new File(strAnnotationDataPath);
					File newfile =new File(strAnnotationDataPathTmp);

					oldfile.delete();
					newfile.renameTo(new File(strAnnotationDataPath));
	        		break;
	        case ANNOTATION_TYPE_4:
	        		// Checkpoint: buffered annotations plus this element go to the tmp file
	        		// through Common.writeFile2, and the buffer is emptied.
	        		Common.writeFile2(strAnnotationDataPathTmp, strAnnotationBuf+strWriteString.toString(), "UTF-8");
	        		strAnnotationBuf = "";
	        		break;
	        default:
	        		// Taps, events and other types wait in the buffer until the next checkpoint or
	        		// the end.
	        		strAnnotationBuf = strAnnotationBuf+strWriteString.toString();
	        		break;
	        }
        }catch (Exception e){
        	initErrorFlg = true;
            Common.ShowMessage(Driving_Service.this, "エラー", "writeAnnotationDataXml2:"+e.toString());
        }
        
    }
    
    
    /**
     * Rewrites Addtion.xml from crtTitle on each call; writeXml calls it for the start and end
     * records, so the end version holds the final RecTime.
     */
    private void writeAdditionXml(String strUserId,String strImageID){
        
    	//xmlファイル書き込み
        String strLocationDataPath = strRecordDirPath + "/Addtion.xml";
        
        XmlSerializer serializer = Xml.newSerializer();
        //StringWriter(文字列書き込み)
        StringWriter strWriteString = new StringWriter();

        try {
        	serializer.setOutput(strWriteString);
           	
        	//タグを付ける
            serializer.startDocument("UTF-8",true);
            serializer.startTag("", "Addition");
            	serializer.startTag("", "Title");
	            	serializer.text(crtTitle.getStrTitle());
	            serializer.endTag("", "Title");
            	serializer.startTag("", "Date");
		        	serializer.text(crtTitle.getStrDate());
		        serializer.endTag("", "Date");
		        serializer.startTag("", "Week");
		        	serializer.text(crtTitle.getStrWeek());
		        serializer.endTag("", "Week");
		        serializer.startTag("", "Time");
		        	serializer.text(crtTitle.getStrTime());
		        serializer.endTag("", "Time");
		        serializer.startTag("", "RecTime");
		        	serializer.text(crtTitle.getStrRectime());
		        serializer.endTag("", "RecTime");
            serializer.endTag("", "Addition");
            serializer.endDocument();

        }catch (Exception e){
        	initErrorFlg = true;
            Common.ShowMessage(Driving_Service.this, "エラー", "writeAdditionXml1:"+e.toString());
        }
        
        try{
			//xmlファイル作成
        	Common.writeFile(strLocationDataPath,strWriteString.toString(), "UTF-8");        	
        }catch (Exception e){
        	initErrorFlg = true;
            Common.ShowMessage(Driving_Service.this, "エラー", "writeAdditionXml2:"+e.toString());
        }
        
    }
    
    
    //******************************************************
    //sub関数
    //******************************************************
    private String getSystemDate(){
    	// Current time as yyyyMMdd_HHmmssSSS, 18 characters; on failure a fixed value is returned
    	// and initErrorFlg is set.
    	String 	str1 = null;
        Date 	DT1;

        try{
        	//================================================
			//			日時取得
			//================================================
        	DT1 = new Date();
            
        	//================================================
			//			フォーマット作成
			//================================================
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");

			//================================================
			//			格納
			//================================================
            str1 = sdf1.format(DT1);
        }catch (Exception e){
        	initErrorFlg = true;
            Common.ShowMessage(Driving_Service.this, "エラー", "getSystemDate:"+e.toString());
            str1 = "99991231_235959999";
        }

    	return str1;
    }
    
    /**
     * Static so callers need no instance; it only sets the flag, which the 1 s tick handles once
     * no window is open.
     */
    public static void ServiceReq_Tap(){
    	blnTap_ReqFlg = true;
    }

    /**
     * Tap window: from intBeforeMovieTime s + 500 ms before to intAfterMovieTime s + 500 ms after,
     * closing intAfterMovieTime + 3 s after. With 2 s each: -2500, +2500 and +5000 ms.
     */
    public void ServiceReq_Tap_Proc(){
    	intAnnotationType = ANNOTATION_TYPE_3;
    	String strSystemDate =  getSystemDate();
    	srtImage_EventId = strSystemDate;
		intImage_Annotype=  intAnnotationType;
		lngEventBeforeTime = Long.valueOf(getAfterTime(strSystemDate,(intBeforeMovieTime*1000+intBeforeAdj)*-1).replace("_", ""));
		lngEventAfterTime = Long.valueOf(getAfterTime(strSystemDate,intAfterMovieTime*1000+intAfterAdj).replace("_", ""));
		lngEventAfterTime2 = Long.valueOf(getAfterTime(strSystemDate,intAfterMovieTime*1000+3000).replace("_", ""));
		setProcessJude(true);
        WriteThread(null,strSystemDate,intAnnotationType);
    }
    
    
	/**
	 * Records the stop request and reason; the 1 s tick or the GPS wait thread acts on it.
	 */
	public static void ServiceReq_Stop(int num){
    	Common.Log.e("Method", "Service:終了要求受信");
		blnStopReqFlg = true;
		intEndReqnum = num;		
	}

    /**
     * Abort: stops location updates, releases the camera, broadcasts 9, shows the cancelled
     * notification and runs endProcessing_Purge. It uses locationManager and mCameraPreview, so
     * onStartCommand must have set them first.
     */
    public void ServiceReq_Purge(){
    	Common.Log.e("Method", "Service:強制終了要求受信");
    	
		locationManager.removeUpdates(Driving_Service.this);
		mCameraPreview.onPuse();
		setBroadcastIntent(9 ,0);
		Notification_set4();
		intEndReqnum = ANNOTATION_TYPE_5;

		dbgWriteStatus("中止終了要求");
		endProcessing_Purge();
    }

    
    /**
     * Read-only accessors for bound clients.
     */
    public String ServiceReq_UserId(){
    	return strCurrentUserId;
    }

    public String ServiceReq_Name(){
    	return strCurrentName;
    }
    
    public String ServiceReq_CarNumber(){
    	return strCurrentCarNumber;
    }
    
    public CameraPreview_Service ServiceReq_Preview(){
        return this.mCameraPreview;
    }

    //*******************************************************************
    //センサーイベントリスナ
    //*******************************************************************
    public void onSensorChanged(SensorEvent event) {
    	// Only while recording: copies all current readings to oldsensorvalue, then updates the
    	// readings of the sensor that fired.
    	try{
	    	if(blnSenserEndFlg == false && blnStartFlg == true){
            	this.oldsensorvalue.setFltAc_x(this.sensorvalue.getFltAc_x());
            	this.oldsensorvalue.setFltAc_y(this.sensorvalue.getFltAc_y());
            	this.oldsensorvalue.setFltAc_z(this.sensorvalue.getFltAc_z());
	    		this.oldsensorvalue.setBlnGetAcFlg(this.sensorvalue.getBlnGetAcFlg());
            	this.oldsensorvalue.setFltOri_tran(this.sensorvalue.getFltOri_tran());
            	this.oldsensorvalue.setLngOri_Time(this.sensorvalue.getLngOri_Time());
	    		this.oldsensorvalue.setBlnGetOriFlg(this.sensorvalue.getBlnGetOriFlg());

	    		//加速度はG単位に変換
	    		if (event.sensor == this.accelerometer) {
	                     // m/s² divided by standard gravity gives G: 9.80665 becomes 1.0.
	                     this.sensorvalue.setFltAc_x(event.values[0]/9.80665F);
	                     this.sensorvalue.setFltAc_y(event.values[1]/9.80665F);
	                     this.sensorvalue.setFltAc_z(event.values[2]/9.80665F);
	            }
	            if (event.sensor == this.orientation) {
	                 // values[0] of the orientation sensor is the azimuth in degrees; the
	                 // wall-clock time in ms is kept for the turn rate.
	                 this.sensorvalue.setFltOri_tran(event.values[0]);
	                 Calendar calendar = Calendar.getInstance();
	           	     this.sensorvalue.setLngOri_Time( calendar.getTimeInMillis());
	           	}
	    	}
    	}catch(Exception e){
    		Common.ShowMessage(Driving_Service.this, "エラー", "onSensorChanged:" + e.toString());
    	}
     	
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) 
    {
    	Common.Log.e("Method", "Service:onAccuracyChanged");
    }

    
	/**
	 * Holder for the latest accelerometer values in G and the azimuth with its time in ms.
	 */
	private class SensorValue{
		private boolean blnGetAcFlg = false;	
		private boolean blnGetOriFlg = false;
		private float fltAc_x;
		private float fltAc_y;
		private float fltAc_z;
		private float fltOri_tran;
		private long  lngOri_Time;
		
		public SensorValue(){
			
		}
		
		private void setBlnGetAcFlg(boolean blnGetAcFlg){
			this.blnGetAcFlg = blnGetAcFlg;
		}
		private void setBlnGetOriFlg(boolean blnGetOriFlg){
			this.blnGetOriFlg = blnGetOriFlg;
		}
        private void setFltAc_x(float fltAc_x){
    		this.fltAc_x = fltAc_x;
        }
        private void setFltAc_y(float fltAc_y){
    		this.fltAc_y = fltAc_y;
        }
        private void setFltAc_z(float fltAc_z){
    		this.fltAc_z = fltAc_z;
        }
        private void setFltOri_tran(float fltOri_tran){
    		this.fltOri_tran = fltOri_tran;
        }
        private void setLngOri_Time(long lngOri_Time){
    		this.lngOri_Time = lngOri_Time ;
        }
        
        private boolean getBlnGetAcFlg(){
        	return this.blnGetAcFlg;
        }
        private boolean getBlnGetOriFlg(){
        	return this.blnGetOriFlg ;
		}
        
        private float getFltAc_x(){
        	return this.fltAc_x;
        }
        private float getFltAc_y(){
        	return this.fltAc_y;
        }
        private float getFltAc_z(){
        	return this.fltAc_z;
        }
        private float getFltOri_tran(){
        	return this.fltOri_tran;
        }
        private long getLngOri_Time(){
        	return this.lngOri_Time ;
        }
	}

    //*******************************************************************
    //GPSリスナ
    //*******************************************************************
    //======================================================
	//		GPS関連
	//======================================================
    public void onLocationChanged(Location location) {
    	// Each fix resets intGpsTime. Demo mode takes every fix; otherwise network fixes are
    	// dropped, and with multipath filtering the fix passes the discard count and gpsEnabled
    	// before nowlocation is used.
    	intGpsTime = 0;
    	
    	if(blnDemoSelectMode){
    		nowlocation = location;
    	}
    	else if(location.getProvider().equals("network")){return;} 
    	else if(gpsMultipathFlg_ == 1){
    		// Before recording starts, the first GPS_COUNTLIMIT fixes are counted and dropped, so
    		// gpsUseChk_ stays false and recording waits. With a limit of 3 the fourth fix is the
    		// first used.
    		if(!this.blnStartFlg && gpsCountDown_ < GPS_COUNTLIMIT){
				if((!(location.getAccuracy() > 100) && !(location.getAccuracy() <= 0)) || gpsCountDown_ != GPS_COUNTLIMIT){
					gpsCountDown_++;
	            }
				  return;
    		}
    		// The fix at the limit is used directly and flagged as a refresh; later fixes are used
    		// only if gpsEnabled accepts them, otherwise nowlocation stays at the last accepted
    		// fix.
    		if(gpsCountDown_ <= GPS_COUNTLIMIT){
    			gpsRefleshed_ = true;
    			gpsCountDown_++;
    			nowlocation = location;
    		}
    		gpsEnabled(location);
    	}else{
    		nowlocation = location;
    	}
    	
    	// Any fix that gets here releases the GPS wait thread in onStartCommand.
    	gpsUseChk_ = true;
		try {
			// While recording, each fix is queued as a type 0 record and broadcast as type 20 with
			// its speed and accuracy.
			if(blnStartFlg == true){
				intAnnotationType = ANNOTATION_TYPE_0;
				WriteThread(nowlocation,"",ANNOTATION_TYPE_0);
				fltGPSSpeedData = nowlocation.getSpeed();
				fltGPSAccuracyData = location.getAccuracy();
				
				setBroadcastIntent(20 ,0);
			}
		} catch (Exception e) {
			Common.ShowMessage(Driving_Service.this, "エラー", "onLocationChanged:"+e.toString());
		}

    }

    /**
     * Provider and status changes are only logged.
     */
    public void onProviderDisabled(String provider) 
    {
    	Common.Log.e("Method", "Service:onProviderDisabled");
    }

    public void onProviderEnabled(String provider)
    {
    	Common.Log.e("Method", "Service:onProviderEnabled");
    }

    public void onStatusChanged(String provider, int status, Bundle extras) 
    {
    	Common.Log.e("Method", "Service:onStatusChanged");
     }

    //*******************************************************************
    //画面描写等
    //*******************************************************************
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
    	// Surface callbacks are only logged; the camera preview is handled by
    	// CameraPreview_Service.
    	Common.Log.e("Method", "Service:surfaceChanged");
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
    	Common.Log.e("Method", "Service:surfaceCreated");
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	Common.Log.e("Method", "Service:surfaceDestroyed");
    }

    public void onConfigurationChanged(Configuration newConfig) 
    {
    	Common.Log.e("Method", "Service:onConfigurationChanged="+newConfig);
    	super.onConfigurationChanged(newConfig);
   }

    //*******************************************************************
    //共通部品部への記述;sub機能の配置
    //*******************************************************************
	//ThreadでwriteXmlをさせるために
    public void WriteThread(final Location ilocation, final String istrSystemDate, final int iAnnoType){
		
		// Calls run one after another, in call order, on a single writer thread. Without a
		// location it falls back to the last known GPS fix, then the network fix in demo mode,
		// and writes nothing when neither exists.
		final Location locat=ilocation;
		final String strSystemDate=istrSystemDate;
		final int intAnnoType=iAnnoType;
		
		writeExecutor.execute(new Runnable(){
			public void run(){
		    	try {
		        	if(locat !=null){
		        		writeXml(locat,strSystemDate,intAnnoType);
		        	}else{
		            	// Locationの指定がない場合、最後に取得したLocationで代用する
		        		Location location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
		                if(location == null && blnDemoSelectMode){
		                	location = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
		                }
		                if(location != null){
		                	writeXml(location,strSystemDate,intAnnoType);
		                }
		        	}

		        } catch (Exception e) {
		            initErrorFlg = true;
		            Common.ShowMessage(Driving_Service.this, "エラー", "WriteThread:"+e.toString());
		        } finally {
		            if(intAnnoType == ANNOTATION_TYPE_2){
		                waitFlag = false;
		            }
		        }
			}
		});
		
		
	}
	
    /**
     * Snapshot of a fix as strings; Distance holds the bearing and Heading the accuracy, as
     * writeXml fills them.
     */
    private class CurrentGpsInfo{
    	
    	public String strLatitude;
    	public String strLongitude;
    	public String strAltitude;
    	public String strDistance;
    	public String strSpeed;
    	public String strTimestamp;
    	public String strHeading;
    
    	
    	public void setStrLatitude(String Latitude){
    		this.strLatitude = Latitude;
    		
    	}
    	
    	public void setStrLongitude(String Longitude){
    		this.strLongitude = Longitude;
    		
    	}
    	
    	public void setStrAltitude(String Altitude){
    		this.strAltitude = Altitude;
    		
    	}
    	
    	public void setStrDistance(String Distance){
    		this.strDistance = Distance;
    		
    	}
    	
    	public void setStrSpeed(String Speed){
    		this.strSpeed = Speed;
    		
    	}
    	
    	public void setStrTimestamp(String Timestamp){
    		this.strTimestamp = Timestamp;
    		
    	}
    	
    	public void setStrHeading(String Heading){
    		this.strHeading = Heading;
    		
    	}
    	
    	public String getStrLatitude(){
    		return strLatitude;
    	}
    	
    	public String getStrLongitude(){
    		return strLongitude;
    	}
    	
    	public String getStrAltitude(){
    		return strAltitude;
    	}
    	
    	public String getStrDistance(){
    		return strDistance;
    	}
    	
    	public String getStrSpeed(){
    		return strSpeed;
    	}
    	
    	public String getStrTimestamp(){
    		return strTimestamp;
    	}
    	
    	public String getStrHeading(){
    		return strHeading;
    	}
    }
    
    /**
     * Address parts from the geocoder; writeXml sets them to empty strings when no address is
     * found.
     */
    private class CurrentPlaceMarkInfo{
    	private String strCity;
    	private String strCountry;
    	private String strCountyCode;
    	private String strFormattedAddressLines;
    	private String strState;
    	private String strSublocality;
    	private String strSubthoroughfare;
    	
    	public void setStrCity(String City){
    		this.strCity = City;
    		
    	}
    	
    	public void setStrCountry(String Country){
    		this.strCountry = Country;
    		
    	}
    	
    	public void setStrCountyCode(String CountyCode){
    		this.strCountyCode = CountyCode;
    		
    	}
    	
    	public void setStrFormattedAddressLines(String FormattedAddressLines){
    		this.strFormattedAddressLines = FormattedAddressLines;
    		
    	}
    	
    	public void setStrState(String State){
    		this.strState = State;
    		
    	}
    	
    	public void setStrSublocality(String Sublocality){
    		this.strSublocality = Sublocality;
    		
    	}
    	
    	public void setStrSubthoroughfare(String Subthoroughfare){
    		this.strSubthoroughfare = Subthoroughfare;
    		
    	}
    	
    	public String getStrCity(){
    		return strCity;
    	}
    	
    	public String getStrCountry(){
    		return strCountry;
    	}
    	
    	public String getStrCountyCode(){
    		return strCountyCode;
    	}
    	
    	public String getStrFormattedAddressLines(){
    		return strFormattedAddressLines;
    	}
    	
    	public String getStrState(){
    		return strState;
    	}
    	
    	public String getStrSublocality(){
    		return strSublocality;
    	}
    	
    	public String getStrSubthoroughfare(){
    		return strSubthoroughfare;
    	}
    	
    }
    
    /**
     * Values for Addtion.xml: title from the address, start date, weekday and time, and minutes
     * recorded.
     */
    private class CurrentTitleInfo{
    	private String strTitle;
    	private String strDate;
    	private String strWeek;
    	private String strTime;
    	private String strRectime;
    	
    	public void setStrTitle(String Title){
    		this.strTitle = Title;
    		
    	}
    	
    	public void setStrDate(String Date){
    		this.strDate = Date;
    		
    	}
    	
    	public void setStrWeek(String Week){
    		this.strWeek = Week;
    		
    	}
    	
    	public void setStrTime(String Time){
    		this.strTime = Time;
    		
    	}
    	
    	public void setStrRectime(String Rectime){
    		this.strRectime = Rectime;
    		
    	}
    	
    	public String getStrTitle(){
    		return strTitle;
    	}

    	public String getStrDate(){
    		return strDate;
    	}

    	public String getStrWeek(){
    		return strWeek;
    	}

    	public String getStrTime(){
    		return strTime;
    	}
    	
    	public String getStrRectime(){
    		return strRectime;
    	}
    }
    	
    /**
     * crtGpsInfo stays null until the first writeXml, and the 200 ms tick skips sampling until
     * then.
     */
    private CurrentGpsInfo crtGpsInfo;
    private CurrentGpsInfo oldGpsInfo;
    private Boolean blnGpsInfoGetFlg;
    
    private CurrentPlaceMarkInfo crtPlaceMarkInfo = new CurrentPlaceMarkInfo();
    private CurrentTitleInfo crtTitle = new CurrentTitleInfo();
    
    
    /**
     * Adds intPointSecond milliseconds (negative moves back) to a yyyyMMdd_HHmmssSSS string and
     * formats the result the same way; an unparsable input gives an empty string. A time part of
     * 120001000 with -2500 becomes 115958500.
     */
    private String getAfterTime(String strStandardDate,int intPointSecond){
    	
    	String strAfterDate="";
    	
    	try {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
    		Date tmpdate;
    		
    		try {
	            tmpdate = sdf.parse(strStandardDate);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	return "";
	        }
    		tmpdate.setTime(tmpdate.getTime() + intPointSecond);
    		
    		strAfterDate = sdf.format(tmpdate);

		} catch (Exception e) {
			Common.ShowMessage(Driving_Service.this, "エラー", "getAfterTime:"+e.toString());
		}
    	
    	return strAfterDate;
    }
   

    /**
     * Returns the weekday name resource for a yyyyMMdd string, or an empty string on failure.
     */
    private String getWeek(String strDate){
    	int intYouBi=0;
        String strYouBi="";

    	try {
    		// Calendar months start at 0, so the month digits are reduced by 1.
    		GregorianCalendar gc1 = new GregorianCalendar(Integer.parseInt(strDate.substring(0,4)), Integer.parseInt(strDate.substring(4,6)) - 1, Integer.parseInt(strDate.substring(6,8)));
    		intYouBi = gc1.get(GregorianCalendar.DAY_OF_WEEK);

    		switch (intYouBi) {
	    	case GregorianCalendar.SUNDAY:			//日曜日は1
	    		strYouBi = getString(R.string.Calendar_WeekName_1);
	    		break;
	    	case GregorianCalendar.MONDAY:			//月曜日は2
	    		strYouBi = getString(R.string.Calendar_WeekName_2);
	    		break;
    		case GregorianCalendar.TUESDAY:			//火曜日は3
	    		strYouBi = getString(R.string.Calendar_WeekName_3);
    			break;
    		case GregorianCalendar.WEDNESDAY:		//水曜日は4
    			strYouBi = getString(R.string.Calendar_WeekName_4);
    			break;
    		case GregorianCalendar.THURSDAY:		//木曜日は5
    			strYouBi = getString(R.string.Calendar_WeekName_5);
    			break;
    		case GregorianCalendar.FRIDAY:			//金曜日は6
    			strYouBi = getString(R.string.Calendar_WeekName_6);
    			break;
    		case GregorianCalendar.SATURDAY:		//土曜日は7
    			strYouBi = getString(R.string.Calendar_WeekName_7);
    			break;
    		default: break;
    	}
    
    	} catch (Exception e) {
		Common.ShowMessage(Driving_Service.this, "エラー", "onCreate:"+e.toString());
    	}

		return strYouBi;
    	
    }

	// 診断結果の点数を読み込む
	private void getPoint(){
		// Reads point_safetyrec.csv and takes the second column of the first five lines as brake,
		// stop, handle, cross and smooth scores, counting a 0 as 20. A missing file or a short or
		// unparsable row sets all five to 0. Rows 15, 0, 18, 20, 17 give 15 + 20 + 18 + 20 + 17 =
		// 90.
		String strTable[] = new String[6];
		try {
			File rectanglfile = new File(strRecordDirPath+"/point_safetyrec.csv");
			 
			BufferedReader br = new BufferedReader(new FileReader(rectanglfile));
			int i =0;
			try{
			
				// The loop stops once ready() reports no buffered input; a seventh line raises
				// ArrayIndexOutOfBoundsException, which the outer catch turns into all-zero
				// scores.
				while( br.ready()){
					String str = br.readLine();
					
					strTable[i] = str;
					
					i++;
				}
			}catch (IOException e){
				Common.Log.e("Method", "Service:getPoint " + e);
			}finally{
				try{
					br.close();
				}catch (IOException e){
				}
			}
			
            for(int j=0; j<strTable.length-1;j++)
                         {

				String strKBN[] = strTable[j].split(",",0);
				
				switch(j){
					case 0: intTen_Brake                       = Integer.parseInt(strKBN[1]);
							if(intTen_Brake==0){
								intTen_Brake = Integer.valueOf(strZeroConvPoint);
							}
							break;
					case 1: intTen_Stop                        = Integer.parseInt(strKBN[1]);
							if(intTen_Stop==0){
								intTen_Stop = Integer.valueOf(strZeroConvPoint);
							}
							 break;
					case 2: intTen_Handle                      = Integer.parseInt(strKBN[1]);						
							if(intTen_Handle==0){
								intTen_Handle = Integer.valueOf(strZeroConvPoint);
							}
							 break;

					case 3: intTen_Cross                       = Integer.parseInt(strKBN[1]);
							if(intTen_Cross==0){
								intTen_Cross = Integer.valueOf(strZeroConvPoint);
							}
							break;

					case 4: intTen_Smooth                      = Integer.parseInt(strKBN[1]);
							if(intTen_Smooth==0){
								intTen_Smooth = Integer.valueOf(strZeroConvPoint);
							}
			
							break;
					default:
							break;
				    }// switch
			}// for

		} catch (FileNotFoundException | RuntimeException e) {
				intTen_Brake   = 0;
				intTen_Stop    = 0;
				intTen_Handle  = 0;
				intTen_Cross   = 0;
				intTen_Smooth  = 0;
		}
		// Plain sum of the five scores; since zeros become 20, a total of 0 comes from the file
		// not being usable.
		intTen_All = intTen_Brake + intTen_Stop + intTen_Handle + intTen_Cross + intTen_Smooth;
	}
	
	/**
	 * Has an empty body, so the status calls throughout the class have no effect.
	 */
	private void dbgWriteStatus(String mes){
	}

    //*******************************************************************
    //周辺インテント受信
    //*******************************************************************
    POWERButtonReceive m_POWERButtonReceive = new POWERButtonReceive();
	/**
	 * Registered for ACTION_SHUTDOWN in onStartCommand; ends the drive normally when the device
	 * shuts down.
	 */
	public class POWERButtonReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Common.Log.e("Method", "Service:POWERButtonReceive");
        	dbgWriteStatus("電源OFF要求");
			endProcessing();
	 }

	}
	
	
    //*******************************************************************
    //バッテリー温度受信
    //*******************************************************************
    
    public BroadcastReceiver myReceiver = new BroadcastReceiver(){
        /**
         * onReceive()　Intent受信時に呼び出される
         * @param ctx
         * @param intent
         */
    	
        @Override
        public void onReceive(Context ctx, Intent intent) {
        	// Keeps the latest battery level and temperature; missing extras read as 0.
        	try{
	            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
	            {
	                intLevel = intent.getIntExtra("level", 0);
	                intBatTemp = intent.getIntExtra("temperature", 0);
	            }
        	}catch (Exception e) {
				Common.ShowMessage(Driving_Service.this, "エラー", "onReceive:" + e.toString());
			}
        }
    };
    
    
    //*******************************************************************
    //バインドスレッド記述
    //*******************************************************************
	public class DrivingService_LocalBinder extends Binder {
		/**
		 * Returns the running service to clients bound through onBind.
		 */
		Driving_Service getService() {
	            return Driving_Service.this;
		}
	}
}
