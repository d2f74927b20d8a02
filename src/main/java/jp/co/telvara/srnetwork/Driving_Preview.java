/*
 * Shows the live driving screen while a bound recording service runs in the background. The
 * service reports back by calling the static *_proc methods, which set shared static flags. Three
 * timers poll those flags and post their work to the UI thread: every 200 ms for service signals,
 * every second for GPS and events, and every minute to count elapsed time. Marker taps and
 * detected sensor events each open an event window, stored as yyyyMMddHHmmssSSS numbers. While a
 * window is open the controls are disabled, and the 1-second tick closes the window once the clock
 * passes lngEventAfterTime2. There are two ways to end: endProcessing waits on a worker thread for
 * the service's end flag and then finishes, while endProcessing_Purge asks the service to purge
 * and returns to the function-select screen.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.telvara.safetyrec_utils.puchase.AppPuchaseCore;

public class Driving_Preview extends Activity implements Runnable{
	
	/**
	 * Event type codes. Codes 11–14 are the ones the 1-second tick maps to icons when they arrive
	 * through EventReceiveproc. Code 3 is set by the three manual marker handlers and 1 by the
	 * first startRecoding call. Type 4 makes setProcessJude leave the controls untouched.
	 */
	private static final int ANNOTATION_TYPE_0		= 0;		//イベント記録なり
	private static final int ANNOTATION_TYPE_1		= 1;		//運転開始なり
	private static final int ANNOTATION_TYPE_2		= 2;		//運転終了なり
	private static final int ANNOTATION_TYPE_3		= 3;		//ボタンなり
	private static final int ANNOTATION_TYPE_4		= 4;		//タップなり
	private static final int ANNOTATION_TYPE_5		= 5;		//交差点なり
	private static final int ANNOTATION_TYPE_6		= 6;		//充電記録なり
	private static final int ANNOTATION_TYPE_11		= 11;		//急加速なり
	private static final int ANNOTATION_TYPE_12		= 12;		//急減速なり
	private static final int ANNOTATION_TYPE_13		= 13;		//急旋回なり
	private static final int ANNOTATION_TYPE_14		= 14;		//急ロールなり

	private static final int MSG_SAY_HELLO = 1;
	private static final int MSG_SAY_START = 2;
	private static final int MSG_SAY_STOP = 3;
	private static final int MSG_SAY_TAP = 4;
	private static final int MSG_SAY_PURGE = 9;
	
	/**
	 * End-reason codes. errorProc matches ERRCAM, ERRSD and ERRKEY against the number stored by
	 * ErrSend_proc.
	 */
	private static final int RECEND_NUUMTYPE_NON		= 0;		//なし
	private static final int RECEND_NUUMTYPE_BUTTON		= 1;		//ボタン
	private static final int RECEND_NUUMTYPE_TIMEOVER	= 2;		//タイムオーバー
	private static final int RECEND_NUUMTYPE_BATTERY	= 3;		//バッテリー残量
	private static final int RECEND_NUUMTYPE_TENPOVER	= 4;		//気温オーバー
	private static final int RECEND_NUUMTYPE_PAGE		= 5;		//ページ遷移
	private static final int RECEND_NUUMTYPE_ERRCAM		= 6;		//カメラエラー
	private static final int RECEND_NUUMTYPE_ERRSD		= 7;		//SDカードエラー
	private static final int RECEND_NUUMTYPE_ERRKEY		= 8;		//電源ボタンオン
	private static final int RECEND_NUUMTYPE_HOMEKEY	= 9;		//ホームキーオン
	private static final int RECEND_NUUMTYPE_ETC		= 99;		//その他
	
	private static final int RECEND_NUUMTYPE_OUTSIDE	= 20;		//外部アプリによるフォアグランド処理で終了
	
	/**
	 * Static, so the static *_proc callbacks and every instance see the same service reference and
	 * bound state. Both are written only by mConnection and by the unbind calls on the end paths.
	 */
	static Driving_Service lsService;
	static boolean         mBound;
	private static ProgressDialog    waitDialogEnd 		= null;
	/**
	 * Until the delayed start runnable in onCreate sets this, marker taps, the 200 ms poll and the
	 * 1-second display work all do nothing.
	 */
	private static boolean           blnStartFlg	 		= false;		//開始処理の後にtrueにセットされる
	/**
	 * Counts 1-second ticks since the last SpeedDataReceiveproc call. Once it reaches
	 * intGpsTimeOver, the accuracy is forced to 200, which the display shows as no fix.
	 */
	private static int               intGpsTime 		= 0;			//GPSの受信間隔Timer(秒)
	/**
	 * Holds the latest event code from EventReceiveproc. A non-zero value opens a new event window
	 * only when none is open. It is forced back to 0 whenever a window closes, so events that
	 * arrive during a window are dropped.
	 */
	private static short             sRet 				= 0x0000;		//ライブラリの検出イベントの戻値
	private static int               intEndReqnum 		= 99;			//終了要因番号
	
	static float   flGpsSpeed;				//現在の速度(m/s)
	static float   flGpsAccuracy;			//現在のGPS精度

	public SharedPreferences SafetyRec_pref;
	
	private static boolean blnServiceStartFlg 	= false;			//スタート信号用フラグ
	private static boolean blnServiceEndRecFlg 	= false;			//ストップ信号用フラグ
	/**
	 * Volatile because run() and the worker thread in endProcessing_Purge spin on it until
	 * EndReceive_proc sets it. The other flags are only read on the UI thread by the 200 ms poll.
	 */
	private static volatile boolean blnServiceEndFlg 	= false;			//処理終了信号用フラグ
	private static boolean blnServiceTapOnFlg 	= false;			//タップボタンオンフラグ
	private static boolean blnServiceTapOffFlg 	= false;			//タップボタンオフフラグ
	private static boolean blnServiceOneMinuteFlg = false;			//リソース再取得用フラグ
	
	private static boolean blnServiceErrRecFlg 	= false;			//エラー受信フラグ
	private static int intServiceErrRecNo 		= 0;				//エラー番号
	
	/**
	 * Set only by StartReceive_proc. The 200 ms poll clears it and opens a 2-second window from
	 * that moment.
	 */
	private static boolean blnServiceStartFlg2 	= false;			//スタート後のaftertime2の処理をするフラグ
	
	private SharedPreferences pref;
	private String 	strDrivingStartTime;				//運転開始時間
	
	private String	strCurrentUserId,strCurrentName,strCurrentCarNumber;			//運転者名変数
	
	private int 	intAnnotationType;						//イベント種類
	private int 	intBeforeMovieTime,intAfterMovieTime,intAutoOffLevel;	//設定値（開始前・開始後・電池残量制限）
	private int 	intLevel,intBatTemp;
	
	private ImageView imageviewiIcon;
	
	private String 	srtImage_EventId;	//画像用イベントNo
	private int 	intImage_Annotype;	//画像用アノテーションタイプ
	/**
	 * These three times hold a yyyyMMdd_HHmmssSSS stamp with the underscore removed, so
	 * yyyyMMdd_120000500 becomes the 17-digit number yyyyMMdd120000500. Plain numeric comparison
	 * then matches time order. lngEventAfterTime2 is the moment the 1-second tick closes the
	 * window, and setProcessJude(false) resets all three to 0.
	 */
	private long 	lngEventBeforeTime;
	private long 	lngEventAfterTime;
	private long 	lngEventAfterTime2;
	/**
	 * All three handlers are created with the activity on the main thread, so runnables posted
	 * from the Timer threads run on the UI thread and may touch views.
	 */
	private Handler 	mHandler = new Handler();	//1分タイマー・開始処理用ハンドラ
	private Handler 	sHandler = new Handler();	//1秒タイマー用ハンドラ
	private Handler 	msHandler = new Handler();	//200msecタイマー用ハンドラ
	
	private Timer 	msTimer = null;				//200msec用
	private Timer 	mTimer = null;				//1分間隔用
	private Timer 	sTimer = null;				//1秒間隔用
	private int 	intPassageTime = 0;			//経過時間
	/**
	 * Default only. onCreate replaces it from a string resource.
	 */
	private int 	intGpsTimeOver = 5;			//Gps受信エラー時間
	/**
	 * An extra 500 ms is added to both ends of a manual marker window.
	 */
	private int 	intBeforeAdj = 500;			//記録時間調整用
	private int 	intAfterAdj = 500;			//記録時間調整用
	private String	strTemperatureOver = "0";		//気温オーバー（0-まだ、1-オーバー
	private int 	errorCount;
	private boolean blnSenserEndFlg 	= false;		//センサー処理終了フラグ
	private IntentFilter filter = new IntentFilter();	//BroadcastReceiverに使用
	private boolean inDestroyFlag = false;				//OnDestroyフラグ
	private boolean initErrorFlg ;						//初期設定時のエラーフラグ
	private boolean waitInitFlg ;						//サービスの初期設定やエラー待ち
	private String 	strRecordDirPath;
	private static String 	strRecordDirPath2;
	private Thread 	thread;
	private int 	intSysAppAlive = 0;					//tracking処理フラグ 0：連携しない、1：トラッキング、2：ドコカー
	/**
	 * Default only; onCreate replaces it from a string resource. Sensor-event windows and their
	 * event id are shifted earlier by this many milliseconds.
	 */
	private int 	intLibDelayTime = 3800;				//ライブラリの動作遅延時間
	/**
	 * True while an event window is open, or while startup or an end path is running. The marker
	 * handlers and the sensor-event branch refuse to start a new window while it is set.
	 */
	private boolean blnProcFlg = false;     			//ボタン連打防止用フラグ
	/**
	 * In link mode 1 this reflects the purchase state; in every other mode it is true. When false,
	 * the tap and switch buttons are hidden.
	 */
	Boolean isEnableSplitView_ = true;    //分割画面選択可能フラグ
	
	/**
	 * Set just before another app is launched, so HomeButtonReceive ignores the system-dialog
	 * broadcasts that follow instead of ending the recording.
	 */
	boolean bltNAVIONFlg = false;						//tracking処理からnavi処理するとき用フラグ
	
	Messenger mService = null;
	
	/**
	 * Clears the start, stop and error flags so that leftovers from a previous request are not
	 * taken as the new result.
	 */
	public static void StartRequest_proc(){
		blnServiceStartFlg 	= false;
		blnServiceEndRecFlg 	= false;							//ストップ信号用フラグ
		blnServiceErrRecFlg 	= false;
	}

	/**
	 * Marks the service as started. On its next tick the 200 ms poll dismisses the GPS wait dialog
	 * and opens a 2-second window.
	 */
	public static void StartReceive_proc(){
		blnServiceStartFlg 	= true;
		blnServiceStartFlg2 	= true;
		blnServiceEndRecFlg 	= false;							//ストップ信号用フラグ
		blnServiceErrRecFlg 	= false;
	}

	/**
	 * Stores the end reason in intEndReqnum.
	 */
	public  static void EndSend_proc(int num){
		Common.Log.e("Method","Preview:EndSend_proc");
		blnServiceEndRecFlg 	= true;
		intEndReqnum 			= num;
	}
	
	/**
	 * The 200 ms poll picks this up, dismisses the GPS wait dialog and hands errNo to errorProc.
	 */
	public  static void ErrSend_proc(int errNo){
		blnServiceErrRecFlg = true;
		intServiceErrRecNo = errNo;
	}
	
	/**
	 * Stores the record folder path and raises the end flag. That releases the spin waits and, if
	 * ending has not begun, makes the next 1-second tick call endProcessing.
	 */
	public  static void EndReceive_proc(String path){
		Common.Log.e("Method","Preview:EndReceive_proc");
		strRecordDirPath2 = path;
		blnServiceEndFlg = true;
	}
	/**
	 * The 200 ms poll forwards this to Driving_Service.ServiceReq_Tap, but only while bound.
	 */
	public static void TapSend_proc(String AppName){
		Common.Log.e("Method","Preview:TapSend_proc");
		blnServiceTapOnFlg = true;				//タップボタンオンフラグ

	}
	public static void TapReceiveproc(){
		Common.Log.e("Method","Preview:TapReceiveproc");
		blnServiceTapOffFlg = true;
	}
	/**
	 * The int is narrowed to a short. Only the values 11–14 change the icon in the 1-second tick.
	 */
	public static void EventReceiveproc(int intArgumentNo){
		sRet = (short) intArgumentNo;
	}
	public static void OneMinuteReceiveproc(){
		blnServiceOneMinuteFlg = true;
	}
	/**
	 * Called on every GPS update. Clearing intGpsTime restarts the silence count, so the accuracy
	 * is not forced back to 200.
	 */
	public static void SpeedDataReceiveproc(float fltSpeed,float flsAccuracy){
		flGpsSpeed 		= fltSpeed;
		flGpsAccuracy 	= flsAccuracy;
		intGpsTime = 0;										//タイマタイムアップで0とするため受信時にクリアする
	}

	/**
	 * Only the SD-card error shows a dialog; the camera and power-key codes fall through with no
	 * action. The dialog's button purges and unbinds the service if bound, stops the timers and
	 * receivers, and then finishes.
	 */
	private void errorProc(int intErrRecNo){			
		switch (intErrRecNo){
			case RECEND_NUUMTYPE_ERRCAM:
				break;
			case RECEND_NUUMTYPE_ERRSD:
				//SDカードエラー
			    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setMessage(getString(R.string.CameraUsed_Check_Msg));
                alertDialogBuilder.setPositiveButton("終了",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
            					if (mBound==true){
            						lsService.ServiceReq_Purge();
                					unbindService(mConnection);
                					mBound=false;
								}
        						// The shared end flag keeps the receivers from being unregistered
        						// twice. unregisterReceiver throws IllegalArgumentException for a
        						// receiver that is not registered.
        						if (blnSenserEndFlg == false){
        							writeDataAtEndProcessingEnabled();
        							unregisterReceiver(myReceiver2);
        							unregisterReceiver(m_HomeButtonReceive);
        						}
        						blnSenserEndFlg = true;
        						finish();
                            }
                        });
				AlertDialog alertDialog = alertDialogBuilder.create();         
				alertDialog.show();            	
				break;
			case RECEND_NUUMTYPE_ERRKEY:
				break;
		}
	}
	
	/**
	 * Sets up the screen, settings, buttons and receivers. It then starts recording 500 ms later
	 * from the UI thread. Any exception here skips the remaining setup and only shows a message.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		Common.Log.e("Activity","Driving_Preview:onCreat "+mBound);		
		
			// A non-numeric resource value throws NumberFormatException. The outer catch takes it,
			// and none of the later setup runs.
			intLibDelayTime=Integer.parseInt(getString(R.string.Diagnose_Time));

			intGpsTime = 0;
			intGpsTimeOver = Integer.parseInt(getString(R.string.Driving_GPS_Error_Time));
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// requestWindowFeature must come before setContentView, or the framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	
			// 機種ごとにレイアウトを切り替える
			if(Build.MODEL.equals("SO-01C") || Build.MODEL.equals("SO-02C") || Build.MODEL.equals("SO-03C"))
			{
				// The layout is picked by an exact match on the device model string. Any model not
				// listed uses the default driving layout.
				setContentView(R.layout.driving_so01c);
			}
			else if(Build.MODEL.equals("SH-03C") || Build.MODEL.equals("SC-02C") || Build.MODEL.equals("SC-01C") || Build.MODEL.equals("SC-02B") || Build.MODEL.equals("SC-03D") || Build.MODEL.equals("ISW11K"))
			{
				setContentView(R.layout.driving_sh03c);
			}
			else if(Build.MODEL.equals("ISW11SC"))
			{
				setContentView(R.layout.driving_1280x720);
			}
			else if(Build.MODEL.equals("SC-02D"))
			{
			    setContentView(R.layout.driving_sh03c);
			}
			else if(Build.MODEL.equals("F-05D"))
			{
			    setContentView(R.layout.driving_1280x720);
			}
			else if(Build.MODEL.equals("SC-05D"))
			{
			    setContentView(R.layout.driving_1280x800);
			}
			else
			{
				setContentView(R.layout.driving);
			}
	
			// Opens an initial 2-second window at startup. The annotation type is still 0 here,
			// not 4, so setProcessJude disables the controls until the 1-second tick passes this
			// time.
			String strSystemDate2 = getAfterTime(getSystemDate(),2000);
			
			lngEventAfterTime2 = Long.valueOf(strSystemDate2.replace("_", ""));
			setProcessJude(true);
			
			imageviewiIcon = (ImageView)findViewById(R.id.driving_icon_image);
			blnStartFlg = false;
			
			waitInitFlg = true;
			initErrorFlg = false;
			errorCount = 0;
			inDestroyFlag = false;
			blnSenserEndFlg = false;
			flGpsSpeed 		= 0;
			// Accuracy 200 is above the 100 threshold in DispSpeedStatus, so the GPS icon starts
			// red and the speed blank until real data arrives.
			flGpsAccuracy 	= 200;
			bltNAVIONFlg = false;
			isEnableSplitView_=false;
			
			SafetyRec_System	SysUserdata = new SafetyRec_System();
			SysUserdata.SysDriverGet(getApplicationContext());
			strCurrentUserId 		= SysUserdata.strSysCurrentUserId;
			strCurrentName     		= SysUserdata.strSysCurrentName;
			strCurrentCarNumber     = SysUserdata.strSysCurrentCarNumber;
			
			pref=this.getSharedPreferences("pref",0);
			// Defaults are 2 seconds of video before and after a marker. These are scaled to
			// milliseconds when a window is built.
			intBeforeMovieTime 		= pref.getInt("BeforeMovieTime", 2);
			intAfterMovieTime 		= pref.getInt("AfterMovieTime", 2);
			intAutoOffLevel 		= pref.getInt("AutoOffLevel", 3);
			
			intSysAppAlive = 0;
			// 0 means no linked app, 1 and 2 select the two linked apps. Mode 1 also depends on
			// the purchase check below.
			intSysAppAlive = SysUserdata.SysLinkAppSelect(this);
			if (intSysAppAlive == 1) {
				isEnableSplitView_ = AppPuchaseCore.getIsAlradyBought();
			}
			else {
				isEnableSplitView_ = true;//購入スルーでtrueとする。
			}
			
			//**************電池、気温検出にフィルタの有効化
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
	    	// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
	    	// battery state at once. Every end path unregisters this receiver together with
	    	// m_HomeButtonReceive.
	    	registerReceiver(myReceiver2, filter);

			
			//タップ
			Button tapButton = (Button) findViewById(R.id.TapButton);
			// Hidden in mode 0, and in mode 1 without the purchase. In mode 2 the layout's own
			// visibility stands.
			if (intSysAppAlive==0) {
				tapButton.setVisibility(Button.GONE);    //非表示にする
			}
			else if (intSysAppAlive==1) 
			{
				if (!isEnableSplitView_) {
					tapButton.setVisibility(Button.GONE); 
				}
				else{
					tapButton.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.itumonavi_u)));
				}
			}

			tapButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) { 
	            	if(getProcessJude() == false &&  blnStartFlg == true)
	            	{
	    				// Manual marker window. With the default 2 seconds, it starts 2500 ms
	    				// before now and ends 2500 ms after now. It closes once now plus 5000 ms
	    				// has passed, from intAfterMovieTime*1000+3000.
	    				imageviewiIcon.setImageResource(R.drawable.icon_any);
	    				imageviewiIcon.setVisibility(ImageView.VISIBLE);
	    				imageviewiIcon.invalidate();
	            		 intAnnotationType = ANNOTATION_TYPE_3;
	            		 SafetyRec_System	SysUserdata = new SafetyRec_System();
	         			 SysUserdata.setBroadcastIntent(getApplicationContext(),3,8,0);							//ボタンなり発行
	            		String strSystemDate = getSystemDate();
	            		srtImage_EventId 		= strSystemDate;
	            		intImage_Annotype 		= intAnnotationType;
		            	lngEventBeforeTime 		= Long.valueOf(getAfterTime(strSystemDate, (intBeforeMovieTime * 1000 + intBeforeAdj) * -1).replace("_", ""));
		            	lngEventAfterTime 		= Long.valueOf(getAfterTime(strSystemDate, intAfterMovieTime * 1000 + intAfterAdj).replace("_", ""));
		            	lngEventAfterTime2 		= Long.valueOf(getAfterTime(strSystemDate, intAfterMovieTime * 1000 + 3000).replace("_", ""));
		            	setProcessJude(true);
	            	}
	            }});
			
			// 画像
			LinearLayout imgLayout = (LinearLayout) findViewById(R.id.driving_LinerLayout1);
			if (intSysAppAlive==0) {
				imgLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.srnetwork_n)));
			}
			else if (intSysAppAlive==1) 
			{
				if (!isEnableSplitView_) {
					imgLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.srnetwork_n)));
				}
			}
			
			imgLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) { 
	            	// Tapping the picture area opens the same manual marker window as the tap
	            	// button, with the same guard.
	            	if(getProcessJude() == false &&  blnStartFlg == true)
	            	{
	    				imageviewiIcon.setImageResource(R.drawable.icon_any);
	    				imageviewiIcon.setVisibility(ImageView.VISIBLE);
	    				imageviewiIcon.invalidate();
	            		 intAnnotationType = ANNOTATION_TYPE_3;
	            		 SafetyRec_System	SysUserdata = new SafetyRec_System();
	         			 SysUserdata.setBroadcastIntent(getApplicationContext(),3,8,0);							//ボタンなり発行
	            		String strSystemDate =getSystemDate();
	            		srtImage_EventId 		= strSystemDate;
	            		intImage_Annotype 		= intAnnotationType;
		            	lngEventBeforeTime 		= Long.valueOf(getAfterTime(strSystemDate, (intBeforeMovieTime * 1000 + intBeforeAdj) * -1).replace("_", ""));
		            	lngEventAfterTime 		= Long.valueOf(getAfterTime(strSystemDate, intAfterMovieTime * 1000 + intAfterAdj).replace("_", ""));
		            	lngEventAfterTime2 		= Long.valueOf(getAfterTime(strSystemDate, intAfterMovieTime * 1000 + 3000).replace("_", ""));
		            	setProcessJude(true);
	            	}
	            }});
			
			//記録ボタン
			Button recbutton = (Button) findViewById(R.id.RecButton);
			// The record button is hidden in modes 0 and 1; its handler still matches the tap
			// button.
			if (intSysAppAlive==0) {
				recbutton.setVisibility(Button.GONE);
			}
			else if (intSysAppAlive==1) 
			{
				recbutton.setVisibility(Button.GONE); 
			}
			recbutton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) { 
	            	if(getProcessJude() == false &&  blnStartFlg == true)
	            	{
	    				imageviewiIcon.setImageResource(R.drawable.icon_any);
	    				imageviewiIcon.setVisibility(ImageView.VISIBLE);
	    				imageviewiIcon.invalidate();
	            		 intAnnotationType = ANNOTATION_TYPE_3;
	            		 SafetyRec_System	SysUserdata = new SafetyRec_System();
	         			 SysUserdata.setBroadcastIntent(getApplicationContext(),3,8,0);							//ボタンなり発行
	            		String strSystemDate =getSystemDate();
	            		srtImage_EventId 		= strSystemDate;
	            		intImage_Annotype 		= intAnnotationType;
		            	lngEventBeforeTime 		= Long.valueOf(getAfterTime(strSystemDate, (intBeforeMovieTime * 1000 + intBeforeAdj) * -1).replace("_", ""));
		            	lngEventAfterTime 		= Long.valueOf(getAfterTime(strSystemDate, intAfterMovieTime * 1000 + intAfterAdj).replace("_", ""));
		            	lngEventAfterTime2 		= Long.valueOf(getAfterTime(strSystemDate, intAfterMovieTime * 1000 + 3000).replace("_", ""));
		            	setProcessJude(true);
	            	}
	            }});
			
			//停止ボタン
			final Button btnstop = (Button) findViewById(R.id.driving_stopbtn);
			btnstop.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) { 
	            	 // Tells the system to stop and unbinds before endProcessing. endProcessing
	            	 // itself does not unbind; it waits for the service's end flag.
	            	 SafetyRec_System	SysUserdata = new SafetyRec_System();
	            	 SysUserdata.setBroadcastIntent(getApplicationContext(),8,8,0);
	        		if (mBound==true){
						unbindService(mConnection);
						mBound=false;
					}
	    			endProcessing();
	            }});
			
			//アプリ切替ボタン Tracking or docomo car 起動処理
			Button btnAppChange = (Button)findViewById(R.id.switchingButton);
			if (intSysAppAlive==0) {
				btnAppChange.setVisibility(Button.GONE);    //非表示にする
			}
			else if (intSysAppAlive==1) 
			{
				if (!isEnableSplitView_) {
					btnAppChange.setVisibility(Button.GONE);    
				}
				else{
					btnAppChange.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.itumonavi_d)));
				}
			}
			btnAppChange.setOnClickListener(new View.OnClickListener() {
			      @Override
			      public void onClick(View view) {
			        
			    	  try {
			    		  
				    	  // Must be set before the other app comes forward, because that raises
				    	  // the system-dialog broadcast that HomeButtonReceive would otherwise
				    	  // treat as an end request.
				    	  bltNAVIONFlg = true;
				    	  if (intSysAppAlive == 1) {
				    		  // Mode 1 opens the linked app through a custom-scheme URI, and mode
				    		  // 2 through an explicit component name. If the target is missing,
				    		  // startActivity throws and the catch shows an error dialog.
				    		  Uri uri = Uri.parse("tracking://au/appid/1010");
				    			Intent intent = new Intent(
				    						Intent.ACTION_VIEW, uri);
				    			intent.addCategory(Intent.CATEGORY_BROWSABLE);
				    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    			startActivity(intent);
				    	  }
				    	  
				    	  if (intSysAppAlive == 2) {
				    		  Intent intentAnother = new Intent(Intent.ACTION_VIEW);
					          intentAnother.putExtra("SkipStartAlert", true);
					          intentAnother.setClassName("jp.co.docomosys.trial.safetyrec.dococar.app","jp.co.docomosys.trial.safetyrec.dococar.app.AppTabActivity");
					          startActivity(intentAnother);
				    	  }
						
				    	  // Only the timers and receivers stop here. Unlike the stop button, no end
				    	  // broadcast is sent.
				    	  writeDataAtEndProcessingEnabled();
				    	  unregisterReceiver(myReceiver2);
				    	  unregisterReceiver(m_HomeButtonReceive);
				    	  blnSenserEndFlg = true;
					
				    	  if (mBound==true){
				    		  unbindService(mConnection);
				    		  mBound=false;
				    	  }
				    	  finish();
			    		  
					} catch (Exception e) {
						
			    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Driving_Preview.this);
						alertDialogBuilder.setMessage(getString(R.string.otherApp_Check_ErrMsg));
		                alertDialogBuilder.setPositiveButton("OK",
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
                    					
		                            }
		                        });
		                
						AlertDialog alertDialog = alertDialogBuilder.create();         
						alertDialog.show();			    		  
						Common.ShowMessage(Driving_Preview.this, "エラー", "onCreate:btnAppChange " + e.toString());
					}
			      }
			    });
			
			///////////////////////////////////////////////
			//画像用インテントから録画フォルダを取得
			BroadcastReceiver_Proc br = new BroadcastReceiver_Proc()
			{
				public void onReceive(Context context, Intent intent) 
				{
				    try
				    {
						String myAction = intent.getAction();
						if(myAction.equals(getPackageName()+".VIEW"))
						{
							strRecordDirPath = intent.getStringExtra("strKirokuFolderPath");
						}
					}
					catch(Exception e)
					{
						Common.ShowMessage(Driving_Preview.this, "エラー", "onReceive:" + e.toString());
					}
				}   
		   };
  		    
			/////////////////////////////////////////////
			//ホームボタン処理
			IntentFilter iFilter = new IntentFilter();  
			// CLOSE_SYSTEM_DIALOGS is broadcast when the home key is pressed, among other cases.
			// HomeButtonReceive turns it into an end or purge.
			iFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");  
			registerReceiver(m_HomeButtonReceive,iFilter);   

			// Checked once, before the delayed start. A running service with system status other
			// than 5 means the session is being resumed, so no new start broadcast is sent.
			boolean isRunning = Common.isServiceRunning(this,Driving_Service.class);
			SysUserdata.SystemFlgGet(this);
			final int intSystemStatus= SysUserdata.intSystemStatus;
			
			Thread  thread = new Thread(new Runnable() {
				public void run() {
					try {
						 // The short delay lets onCreate return and the screen appear before
						 // startRecoding shows its dialog. blnStartFlg is set without waiting for
						 // a GPS fix.
						 Thread.sleep(500L);// 0.5秒待つ
					} catch (InterruptedException e) {
					}
						
					// ハンドラを使用して処理を登録
					mHandler.post(new Runnable() {  //開始処理
						public void run() {
							startRecoding(isRunning,intSystemStatus);
							blnStartFlg = true;  //GPS受信を待たず開始
						}
					});
				}
			});
			thread.start();
		} catch (Exception e) {
			Common.ShowMessage(this, "エラー", "onCreate:" + e.toString());
		}
	}

	public boolean getProcessJude()
	{
	      return blnProcFlg;
	}
	
	
	/**
	 * Passing true disables the stop, switch and tap buttons and the picture area. Passing false
	 * re-enables them, hides the event icon and clears the event id, type and all three window
	 * times. With annotation type 4 the control states are left unchanged, but clearing still
	 * happens on false.
	 */
	public void setProcessJude(boolean flnFlg)
	{
		try {
			blnProcFlg = flnFlg;
			 Button btnstop = (Button) findViewById(R.id.driving_stopbtn);
			 Button btnchge = (Button) findViewById(R.id.switchingButton);
			 Button btntap = (Button) findViewById(R.id.TapButton);
			 LinearLayout Layout1 = (LinearLayout) findViewById(R.id.driving_LinerLayout1);
			 ImageView imageview = (ImageView)findViewById(R.id.driving_icon_image);
			 
			 if(flnFlg)
			 {
				 if(intAnnotationType != ANNOTATION_TYPE_4){
					 btnstop.setBackgroundResource(R.drawable.recbutton_off);
					 btnstop.setEnabled(false);
	
					 btnchge.setEnabled(false);
					 
					 btntap.setEnabled(false);
					 
					 Layout1.setEnabled(false);
				 }
			 }
			 else
			 {
				 if(intAnnotationType != ANNOTATION_TYPE_4){
					 btnstop.setBackgroundResource(R.drawable.recbutton_on);
					 btnstop.setEnabled(true);
	
					 btnchge.setEnabled(true);
					 
					 btntap.setEnabled(true);
					 
					 Layout1.setEnabled(true);
				 }
				 // Clearing lngEventAfterTime2 to 0 matters: the 1-second tick compares against it
				 // only while the flag is true.
				 imageview.setVisibility(ImageView.INVISIBLE);
				 imageview.invalidate();
				 srtImage_EventId 			= "";
				 intImage_Annotype  			= 0;
			     lngEventBeforeTime 	= 0;
			     lngEventAfterTime 		= 0;
			     lngEventAfterTime2 	= 0;
			 }
			 
		}catch (Exception e)
		{
			Common.ShowMessage(this, "エラー", "setProcessJude:" + e.toString());
		}
	}
	
	/**
	 * The lifecycle overrides only log. Timers, receivers and the service binding are released
	 * only by the end paths.
	 */
	public void onResume(){
		super.onResume();
		try
		{
			Common.Log.e("Activity","Driving_Preview:onResume "+mBound);
		}catch (Exception e)
		{
			Common.ShowMessage(this, "エラー", "onResume:" + e.toString());
		}
	}
	public void onPause(){
		super.onPause();
		try
		{
			Common.Log.e("Activity","Driving_Preview:onPause "+mBound);
		}catch (Exception e)
		{
			Common.ShowMessage(this, "エラー", "onPause:" + e.toString());
		}
	}
	public void onRestart(){
		
		try
		{
			Common.Log.e("Activity","Driving_Preview:onRestart "+mBound);
			super.onRestart();
		}catch (Exception e)
		{
			Common.ShowMessage(this, "エラー", "onRestart:" + e.toString());
		}
	}
	public void onStop(){
		try
		{
			Common.Log.e("Activity","Driving_Preview:onStop "+mBound);
			super.onStop();
		}catch (Exception e)
		{
			Common.ShowMessage(this, "エラー", "onStop:" + e.toString());
		}
		
	}
	public void onDestroy(){
		super.onDestroy();
		try
		{
			Common.Log.e("Activity","Driving_Preview:onDestroy "+mBound);
		}catch (Exception e)
		{
			Common.ShowMessage(this, "エラー", "onDestroy:" + e.toString());
		}
	}

	
	
	/**
	 * Shows the matching wait dialog, binds the service and starts the three timers. Each timer is
	 * created only if its field is null, so a repeat call does not add duplicates.
	 */
	private void startRecoding(boolean isRunningflg,int intSystemStatus) {
		try
		{
			String strSystemDate = getSystemDate();
			// On the first call, opens the driving-start window. It runs from intBeforeMovieTime
			// seconds before now (−2000 ms with the defaults) to +1000 ms, and closes after +2000
			// ms.
			if(strDrivingStartTime == "" || strDrivingStartTime == null){
				intAnnotationType = ANNOTATION_TYPE_1;
				strDrivingStartTime 		= strSystemDate;
				srtImage_EventId 			= strSystemDate;
				intImage_Annotype  			= intAnnotationType;
				lngEventBeforeTime 			= Long.valueOf(getAfterTime(strSystemDate, intBeforeMovieTime * 1000 * -1).replace("_", ""));
			    lngEventAfterTime 			= Long.valueOf(getAfterTime(strSystemDate, 1000).replace("_", ""));
			    lngEventAfterTime2 			= Long.valueOf(getAfterTime(strSystemDate, 2000).replace("_", ""));
			    setProcessJude(true);
			}
			
			final ProgressDialog    waitDialog3 		= new ProgressDialog(this);
			final ProgressDialog	waitDialog4			= new ProgressDialog(this);
			
			// Only one of the two dialogs is shown. Resuming with status other than 5 shows a
			// non-cancelable settings dialog, which the 1-second tick dismisses when a window
			// closes. Otherwise the GPS search dialog is shown; its Cancel button purges, and the
			// 200 ms poll dismisses it on start or error.
			if (isRunningflg ==true && intSystemStatus!= 5 ){
				waitDialog4.setMessage(getString(R.string.Driving_StartSettingMsg));
				waitDialog4.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
				waitDialog4.setCancelable(false);
				waitDialog4.show();
			}
			else{
				waitDialog3.setMessage(getString(R.string.Driving_FindGPSLabel));
				waitDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
				waitDialog3.setCancelable(false);
				waitDialog3.setButton("Cancel",new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int whichButton) {  
					waitDialog3.cancel();
					endProcessing_Purge();
					}  
				});  
				waitDialog3.show();
			}
			
			// The end flag is static and may still be true from an earlier session. Clearing it
			// before binding keeps the 1-second tick from ending this session at once.
			blnServiceEndFlg 	= false;

			startServiceProc(getApplicationContext(),isRunningflg,intSystemStatus);
			
			if(msTimer == null){ //リソース再取得：200msec
				msTimer = new Timer(true);
				// Daemon timer. Each tick posts to the UI thread. The branches are exclusive, so a
				// pending start, tap or tap-off is handled before an error on later ticks.
				msTimer.scheduleAtFixedRate(
				new TimerTask()
				{
					public void run() 
					{ 
						msHandler.post(
						new Runnable()
						{
							public void run()
							{
								try{
									// The poll acts only between the delayed start and the first
									// end path.
									if (blnSenserEndFlg == false && blnStartFlg == true){
										//開始を判断し待機ダイアログを閉じる
										if (blnServiceStartFlg == true && waitDialog3!= null){
											waitDialog3.dismiss();
										}
										
										if (blnServiceStartFlg2 ==true )
										{//運転開始後
											blnServiceStartFlg2 = false;
											String strSystemDate = getAfterTime(getSystemDate(), 2000);
											lngEventAfterTime2	= Long.valueOf(strSystemDate.replace("_", ""));	
											setProcessJude(true);
										}
										else if (blnServiceTapOnFlg == true){
											Common.Log.e("Method","Preview:blnServiceTapOnFlg受信");
											blnServiceTapOnFlg = false;
											if (mBound==true){
												Common.Log.e("Method","Preview:ServiceReq_Tap()コール");
												Driving_Service.ServiceReq_Tap();
											}
										}
										else if (blnServiceTapOffFlg ==true ){
											blnServiceTapOffFlg = false;
										}
										else{
											if (blnServiceOneMinuteFlg == true){
												blnServiceOneMinuteFlg = false;
											}
											
											if (blnServiceErrRecFlg == true){
												blnServiceErrRecFlg = false;
												if (waitDialog3!= null){
													waitDialog3.dismiss();
												}
												errorProc(intServiceErrRecNo);
											}
										}
									}
								}catch (Exception e){
									Common.ShowMessage(Driving_Preview.this, "エラー", "200msecタイマー:" + e.toString());
								}
							}
						});
					}
				}, 200, 200);
			}
			
			// Counts whole minutes into intPassageTime; the first count comes after 60 seconds.
			if(mTimer == null){ //リソース再取得：1分間隔
				mTimer = new Timer(true);
				mTimer.schedule(
				new TimerTask()
				{
					public void run() 
					{ 
						mHandler.post(
						new Runnable()
						{
							public void run()
							{
								try{
					    			intPassageTime = intPassageTime + 1;
								}catch (Exception e){
									Common.ShowMessage(Driving_Preview.this, "エラー", "1分タイマー:" + e.toString());
								}
							}
						});
					}
				}, 60000, 60000);
			}

			
			if(sTimer == null){
				sTimer = new Timer(true);
				 
				sTimer.schedule(  //1秒タイマー
		        new TimerTask()
		        {
		            public void run() 
		            { 
		            	sHandler.post(
		                new Runnable()
		                {
		                    public void run()
		                    {
		                    	try{
									// Each tick first ages the GPS data. With intGpsTimeOver at 5,
									// five seconds without SpeedDataReceiveproc sets the accuracy
									// to 200, which shows a red icon and blank speed.
									Common.Log.e("mBound","Preview:mBound "+mBound);
							    	// 一定時間GPSを受信しなければ精度を最低とする
							        intGpsTime=intGpsTime+1;
							        if (intGpsTime >= intGpsTimeOver){
							        	flGpsAccuracy = 200;
							        }
							        
		                    		if (blnStartFlg == true){
							        	//サービス終了チェック処理
										if (blnSenserEndFlg == false && blnServiceEndFlg == true){
											// Ends once the service reports completion. Inside
											// endProcessing, blnSenserEndFlg keeps this from
											// running twice.
											endProcessing();
										}
		                    			
							        	//速度表記処理
							    		DispSpeedStatus(flGpsSpeed,flGpsAccuracy);
			
							    		//センサーイベント表記処理
							    		if(getProcessJude() == true)
							    		{
						                	 String strCheckDate = getSystemDate();
						                	 long lngCheckDate = Long.valueOf(strCheckDate.replace("_", ""));
						                	 
						                	 // The window closes on the first tick past its
						                	 // closing time. Clearing sRet drops any event that
						                	 // arrived meanwhile.
						                	 if(lngCheckDate > lngEventAfterTime2)
						                	 {
						                		 sRet = 0x0000;  //強制クリア
						                		 setProcessJude(false);
							                	 if (waitDialog4 != null){
							                		 waitDialog4.dismiss();
							                	}
						                	 }
							    		}
							    		
							    		// Opens a sensor-event window. An unexpected code keeps
							    		// the previous type and icon but still opens a window.
							    		if (getProcessJude() == false && blnStartFlg == true && sRet != 0x0000){
							    			switch (sRet){
							    			case ANNOTATION_TYPE_11 :
												intAnnotationType = ANNOTATION_TYPE_11;
												imageviewiIcon.setImageResource(R.drawable.icon_danger_acceleration);
												break;
											case ANNOTATION_TYPE_12 :
												intAnnotationType = ANNOTATION_TYPE_12;
												imageviewiIcon.setImageResource(R.drawable.icon_danger_brake);
												break;
											case ANNOTATION_TYPE_13 :
												intAnnotationType = ANNOTATION_TYPE_13;
												imageviewiIcon.setImageResource(R.drawable.icon_danger_turn);
												break;
											case ANNOTATION_TYPE_14 :
												intAnnotationType = ANNOTATION_TYPE_14;
												imageviewiIcon.setImageResource(R.drawable.icon_danger_roll);
												break;
							    			}
							                imageviewiIcon.setVisibility(ImageView.VISIBLE);
							                imageviewiIcon.invalidate();
							                
							            	String strSystemDate = getSystemDate();
							            	intImage_Annotype 		= intAnnotationType;
							            	// The window is shifted earlier by intLibDelayTime.
							            	// With 2-second settings and 3800 ms delay: start =
							            	// now − 6300, end = now + 2500 − 3800 = now − 1300,
							            	// close = now + 2000, event id = now − 3800.
							            	lngEventBeforeTime 	= Long.valueOf(getAfterTime(strSystemDate, (intBeforeMovieTime * 1000 + intBeforeAdj + intLibDelayTime) * -1).replace("_", ""));
							            	lngEventAfterTime 		= Long.valueOf(getAfterTime(strSystemDate, (intAfterMovieTime * 1000  + intAfterAdj + intLibDelayTime * -1)).replace("_", ""));
							            	lngEventAfterTime2 	= Long.valueOf(getAfterTime(strSystemDate, intAfterMovieTime * 1000).replace("_", ""));
										    
							            	strSystemDate = getAfterTime(strSystemDate, intLibDelayTime * -1 );
							            	srtImage_EventId 		= strSystemDate;
							            	setProcessJude(true);
							    		}
							    			
		                    		}
		                    	}catch (Exception e){
									Common.ShowMessage(Driving_Preview.this, "エラー", "1秒タイマー:" + e.toString());
								}
							}
	                    });
	                }
	            }, 1000, 1000);//1秒間隔
			}
		} catch (Exception e) {
				Common.ShowMessage(this, "エラー", "startRecoding:" + e.toString());
		}
}
	
	/**
	 * If the service is already running, this only rebinds; with status 5 the start flag is
	 * cleared, so the GPS dialog waits for StartReceive_proc. Otherwise BIND_AUTO_CREATE creates
	 * the service, and the system flags and a start broadcast are issued. Binding completes
	 * asynchronously, so mBound stays false until mConnection runs.
	 */
	public void startServiceProc(Context context,boolean isRunningflg,int intSysStatus){
		Common.Log.e("Method","Preview:startPreview:入口 "+mBound);
		//サービスが動いていれば再バインドだけ行う
		if (isRunningflg==true){
			intent2.setClassName(getPackageName(),getPackageName()+".Driving_Service"); 
			bindService(intent2, mConnection, BIND_AUTO_CREATE);
			Common.Log.e("Method","Preview:startPreview:バインド再設定 "+mBound);
			if (intSysStatus == 5){
				blnServiceStartFlg 	= false;
			}
		}
		else{
			blnServiceStartFlg 	= false;
			//サービスとのバインド
			intent2.setClassName(getPackageName(),getPackageName()+".Driving_Service"); //サービスの明示的インテント
			bindService(intent2, mConnection, BIND_AUTO_CREATE);
			SafetyRec_System	SysUserdata = new SafetyRec_System();
			SysUserdata.SystemFlgSet(getApplicationContext(),8,1,99);
			SysUserdata.setBroadcastIntent(getApplicationContext(),1,1,0);
			Common.Log.e("Method","Preview:startPreview:バインド初期設定 "+mBound);
		}
	}
	
	protected void writeDataAtEndProcessingEnabled() {
		// タイマーをすべて停止する
		if(msTimer != null){
			// Each timer is cancelled and nulled. A runnable already posted to a handler can still
			// run once afterwards.
			msTimer.cancel();
			msTimer = null;
		}
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(sTimer != null){
			sTimer.cancel();
			sTimer = null;
		}
	}
	
	/**
	 * The normal end. It disables the controls and returns if ending has already begun. Otherwise
	 * it stops the timers and receivers, records the pref flag and hands off to startWait. It does
	 * not unbind; the stop button and home receiver do that before calling it.
	 */
	private void endProcessing() {
		try
		{
		Common.Log.e("Method","Preview:endProcessing_Start");
		setProcessJude(true);
		// 終了処理済みなら何もしない
		if (blnSenserEndFlg == true) {
			Common.Log.e("Method","Preview:endProcessing_blnSenserEndFlg==tue");
			return;
		}
	
		blnSenserEndFlg = true;
		blnServiceStartFlg 	= false;	
		
		Common.Log.e("Method","Preview:writeDataAtEndProcessingEnabled:Start");
		writeDataAtEndProcessingEnabled();
		Common.Log.e("Method","Preview:writeDataAtEndProcessingEnabled:End");
		
		unregisterReceiver(myReceiver2);
		unregisterReceiver(m_HomeButtonReceive);
		
		pref=this.getSharedPreferences("pref",0);
		SharedPreferences.Editor e=pref.edit();
		// commit writes synchronously, so the flag is stored before the wait thread starts.
		e.putInt("DrvDataAddOrDelFlg", 1);	//運転記録追加のみ
        e.commit();
        
		startWait();
		
		}catch (Exception e)
		{
			Common.ShowMessage(this, "エラー", "endProcessing:" + e.toString());
		}
		Common.Log.e("Method","Preview:endProcessing_End");
	}

	/**
	 * Shows the processing dialog and starts run() on a new thread, which waits for the service to
	 * finish.
	 */
	private void startWait(){
	try
	{
		Common.Log.e("Method","Preview:ProgressDialog:Start");
		waitDialogEnd = new ProgressDialog(this);
		if (inDestroyFlag == false){
			waitDialogEnd.setMessage(getString(R.string.Driving_Process_Message));
			waitDialogEnd.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
			waitDialogEnd.show();
		}
		Common.Log.e("Method","Preview:ProgressDialog:End");
		
		thread = new Thread(this);
		thread.start();
		
	} catch (Exception e) { }
	}

	Intent intent2 = new Intent();	
	public void run() {
	try
	{
		// Runs on the worker thread. After 500 ms it spins until EndReceive_proc sets the volatile
		// end flag, then sets the end system flags and broadcasts. Both the normal and the
		// exception path message handlerSearchData, which finishes on the UI thread.
		Common.Log.e("Method","Preview:endProcessing：終了待ち開始");
		//0.5秒待ち
		Thread.sleep(500L);

		//センサー処理が終わるのを待つ
		while (blnServiceEndFlg == false){}
		Common.Log.e("Method","Preview:endProcessing：インテント発行");
		
		if (inDestroyFlag == false && waitDialogEnd != null){
			waitDialogEnd.dismiss();
		}
		Common.Log.e("Method","Preview:endProcessing_Intent");
		Common.Log.e("Method","Driving_Preview:finish１ ");

		// システムフラグを設定し通知する
		SafetyRec_System	SysUserdata = new SafetyRec_System();
		SysUserdata.SystemFlgSet(getApplicationContext(),8,6,2);
		SysUserdata.setBroadcastIntent(getApplicationContext(),14,8,6);
		
	} catch (Exception e) {
		handlerSearchData.sendEmptyMessage(0);
		return;
	}
	handlerSearchData.sendEmptyMessage(0);
	}

	/**
	 * Created with the activity on the main thread, so finish and the dialog dismissal run on the
	 * UI thread.
	 */
	private Handler handlerSearchData = new Handler() {
	public void handleMessage(Message msg) {
	
	if (waitDialogEnd != null) {
		waitDialogEnd.dismiss();
		waitDialogEnd = null;
	}
	Common.Log.e("Method","Driving_Preview:finish２S ");	
	finish();
	Common.Log.e("Method","Driving_Preview:finish２E ");	
	}
	};
	
/**
 * The cancel path, used by the GPS dialog's Cancel button and by the home key before start. It
 * shares blnSenserEndFlg with endProcessing, so only one end path runs. The user details are read
 * from the service before it is unbound, then passed to the function-select screen.
 */
private void endProcessing_Purge(){
	try
	{
	Common.Log.e("Method","Driving_Preview:endProcessing_Purge");
	setProcessJude(true);
	if (blnSenserEndFlg == true){
		Common.Log.i("Method","Preview:endProcessing_Purge blnSenserEndFlg==tue");
		return;
	}
	blnSenserEndFlg = true;	
	if (mBound==true){
		strCurrentUserId 	= lsService.ServiceReq_UserId();
		strCurrentName      = lsService.ServiceReq_Name();
		strCurrentCarNumber = lsService.ServiceReq_CarNumber();
	}
	
	//サービスにパージ実行
	if (mBound==true){
		lsService.ServiceReq_Purge();
		unbindService(mConnection);
		mBound=false;
	}
	SafetyRec_System	SysUserdata = new SafetyRec_System();
	SysUserdata.SystemFlgSet(getApplicationContext(),8,4,2);
	SysUserdata.setBroadcastIntent(getApplicationContext(),8,8,9);

	blnServiceStartFlg = false;
	if(msTimer != null){
		msTimer.cancel();
		msTimer = null;
	}
	if(sTimer != null){
		sTimer.cancel();
		sTimer = null;
	}
	if(mTimer != null){
		mTimer.cancel();
		mTimer = null;
	}
	//電池情報の受信を止める
	unregisterReceiver(myReceiver2);
	unregisterReceiver(m_HomeButtonReceive);
	
    // サービス終了を待って機能選択画面へ戻る
    new Thread(new Runnable()
    {
        public void run() {
           try
           {
               Thread.sleep(100L);// 0.1秒待つ
           }
           catch (InterruptedException e)
           {
                 ;
           }

    	   // Waits for the service's end signal after the purge request before going back to
    	   // function select. The switch back runs on mHandler, on the UI thread.
    	   while (blnServiceEndFlg == false){ }
    	   
           // ハンドラを使用して処理を登録
           mHandler.post(new Runnable()
           {    
                   public void run()
                   {          
                       Intent intentSelect = new Intent();
           	    	   intentSelect.putExtra("user_id",strCurrentUserId);
        	    	   intentSelect.putExtra("user_name",strCurrentName);
        	    	   intentSelect.putExtra("car_no",strCurrentCarNumber);
        	    	   
        	    	   intentSelect.setClassName(getPackageName(), getPackageName()+".FunctionSelect");
        	    	   startActivity(intentSelect);
        	    	   finish();
                   }
           });
        }
    }).start(); 
	
	}catch (Exception e)
	{
		Common.ShowMessage(this, "エラー", "endProcessing_Purge:" + e.toString());
	}
}

/**
 * Converts m/s to km/h and rounds it: 10 m/s gives 36. Accuracy up to 50 shows green and up to 100
 * yellow. Anything above shows red and blanks the speed.
 */
private void DispSpeedStatus(float fltSpeed, float fltAccuracy){
	
	try
	{
		if (blnStartFlg == true){
		      TextView txtspeed = (TextView)findViewById(R.id.driving_speed_txt);
		      
		      // (m/s) * 3600 /1000
		      double dblGpsSpeed_wk = fltSpeed * 3600.0 / 1000.0;
		      
		      txtspeed.setText(String.valueOf(Math.round(dblGpsSpeed_wk)));
		      ImageView imggps = (ImageView)findViewById(R.id.driving_gps_image);
		      
		      if (fltAccuracy <= 50){		//GPSの精度は小数点以下が出ている
		    	  imggps.setImageResource(R.drawable.gps_green);
		      }
		      else if (fltAccuracy <= 100){
		    	  imggps.setImageResource(R.drawable.gps_yellow);
		      }
		      else{
		    	  imggps.setImageResource(R.drawable.gps_red);
		    	  txtspeed.setText("");
		      }
		      TextView txttemp = (TextView)findViewById(R.id.TempTextView);
		      // The battery temperature extra is in tenths of a degree, so integer division turns
		      // 315 into 31℃.
		      txttemp.setText(String.valueOf(String.valueOf(intBatTemp/10))+"℃");

		      txtspeed.invalidate();
		      imggps.invalidate();
		      txttemp.invalidate();
	      
		} 
	}catch (Exception e)
	{
		Common.ShowMessage(this, "エラー", "DispSpeedStatus:" + e.toString());
	}
}

/**
 * Returns the time to the millisecond as yyyyMMdd_HHmmssSSS, 18 characters. The window arithmetic
 * and numeric comparisons all rely on this format.
 */
private String getSystemDate()
{
	SimpleDateFormat	sdf1;
	Date				DT1;
	
	String strWork;
	try
	{
		DT1 = new Date();
		sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		strWork = sdf1.format(DT1);
	}catch (Exception e)
	{
		Common.ShowMessage(this, "エラー", "getSystemDate:" + e.toString());
		return "99991231_235959999";
	}
	return strWork;
}

/**
 * Parses a stamp in the same format, adds the signed millisecond offset and formats it back. For
 * example, HHmmssSSS 120000000 with −2500 gives 115957500. On a parse failure it returns an empty
 * string, and the callers' Long.valueOf then throws.
 */
private String getAfterTime(String strStandardDate,int intPointSecond) {
   // 基準日時に intPointSecond ミリ秒を加えた日時を返す
   
   try
   {
	   SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
	   Date tmpdate;
	    try {
	      tmpdate = sdf.parse(strStandardDate);
	    } catch (Exception e) {
	      e.printStackTrace();
	      return "";
	    }
	  tmpdate.setTime(tmpdate.getTime() + intPointSecond);

	  String str_date = sdf.format(tmpdate);
	  return str_date;	
	   
   }catch (Exception e)
	{
		Common.ShowMessage(this, "エラー", "getAfterTime:" + e.toString());
		return "";
	}
}
private String getWeek(String strDate)
{
	String strWeekName = "";	//曜日を表す文字列
	
	try
	{
		//曜日(datから曜日を表す文字列を取得)
		Calendar selectCalendar = new GregorianCalendar
		(Integer.parseInt(strDate.substring(0,4)) , Integer.parseInt(strDate.substring(4,6)) -1, Integer.parseInt(strDate.substring(6,8)));
		switch ( selectCalendar.get(Calendar.DAY_OF_WEEK) ) {	
			case Calendar.SUNDAY :
				strWeekName = getString(R.string.Calendar_WeekName_1);
				break;
			case Calendar.MONDAY :
				strWeekName = getString(R.string.Calendar_WeekName_2);
				break;
			case Calendar.TUESDAY :
				strWeekName = getString(R.string.Calendar_WeekName_3);
				break;
			case Calendar.WEDNESDAY :
				strWeekName = getString(R.string.Calendar_WeekName_4);
				break;	
			case Calendar.THURSDAY :
				strWeekName = getString(R.string.Calendar_WeekName_5);
				break;	
			case Calendar.FRIDAY :
				strWeekName = getString(R.string.Calendar_WeekName_6);
				break;	
			case Calendar.SATURDAY :
				strWeekName = getString(R.string.Calendar_WeekName_7);
				break;	
			}
	}catch (Exception e)
	{
		Common.ShowMessage(this, "エラー", "onCreate:" + e.toString());
	}
	return strWeekName;
}


//******************************************************************************************************************
//******************************************************************************************************************
//******************************************************************************************************************

// 戻るキーを無効にする
@Override
public boolean dispatchKeyEvent(KeyEvent event){  
  
	// Back is swallowed without calling super, so the screen can only be left through its own
	// buttons or the home-key handling.
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
		return false;
	}        
	return super.dispatchKeyEvent(event);  
}     

HomeButtonReceive m_HomeButtonReceive = new HomeButtonReceive();  
public class HomeButtonReceive extends BroadcastReceiver{  
                                                                    
	@Override  
	public void onReceive(Context arg0, Intent arg1){  
		// Ignored once the switch button has launched another app. After the service has started,
		// it acts like the stop button; before that, it purges through endProcessing_Purge.
		Common.Log.e("Activity","Driving_Preview:HomeButtonReceive１");
		if (bltNAVIONFlg == false){//tracking処理ボタンで押したときは処理しない
			Common.Log.e("Activity","Driving_Preview:HomeButtonReceive２");
			if (blnServiceStartFlg==true){//運転の終わり
				Common.Log.e("Activity","Driving_Preview:HomeButtonReceive３");
				SafetyRec_System	SysUserdata = new SafetyRec_System();
				SysUserdata.setBroadcastIntent(getApplicationContext(),8,8,0);
				if (mBound==true){
		    		unbindService(mConnection);
		    		mBound=false;
		    	}
		    	endProcessing();
			}
			else {//運転開始待ち
				endProcessing_Purge();
			}
		}
	}  
}
//******************************************************************************************************************


//******************************************************************************************************************  
//******************************************************************************************************************  
//******************************************************************************************************************
@Override
protected void onUserLeaveHint(){
    super.onUserLeaveHint();
}
//******************************************************************************************************************  

private ServiceConnection mConnection = new ServiceConnection() {
	// The cast works only when the service returns its local binder in the same process. mBound
	// becomes true here, not when bindService returns, so tap forwarding and purge wait for this
	// callback.
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// We've bound to LocalService, cast the IBinder and get LocalService instance
		Driving_Service.DrivingService_LocalBinder binder = (Driving_Service.DrivingService_LocalBinder) service;
		lsService = binder.getService();
		mBound = true;
		Common.Log.e("Activity","Driving_Preview:ServiceConnection:true "+mBound);		
	}
	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// Called when the service connection is lost. Clearing both fields makes the mBound checks
		// skip calls on the missing service.
		mBound = false;
		lsService=null;
		Common.Log.e("Activity","Driving_Preview:ServiceConnection:false "+mBound);
	}
};

//◆電池状態の受信
public BroadcastReceiver myReceiver2 = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
    	try
    	{
    		String action = intent.getAction();
   	          
    		//◆電池残量変更を検出（ここで気温を得る
    		if(action.equals(Intent.ACTION_BATTERY_CHANGED))
    		{
	    	    // Stores the battery level and temperature; DispSpeedStatus shows the temperature
	    	    // on each 1-second tick.
	    	    intLevel 	= intent.getIntExtra("level", 0);  	//残量
	    	    intBatTemp 	= intent.getIntExtra("temperature", 0);	//気温
    		}

      }catch (Exception e)
	  {
  	    Common.ShowMessage(Driving_Preview.this,"エラー","myReceiver2:" + e.toString());
	  }
    }
};	

}
