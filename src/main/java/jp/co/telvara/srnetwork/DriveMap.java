/*
 * Replays one recorded drive on a map screen. On start it shows a spinner, and a background thread
 * waits 500 ms before posting to handlerSearchData, which runs on the UI thread. That handler
 * reads LocationData.xml and AnnotationData.xml from the drive folder, fits the map to the route,
 * draws the route and annotation pins, and wires up every button. The annotation list and the
 * index gintAnnotationDataPosition are shared state: the previous/next buttons and the TimerClass
 * playback loop move the index, then redraw the date text, the frame image, the type icon and the
 * overlays. Three check buttons (danger, warn, habit) filter both the pins and the annotations
 * that stepping stops on, and their state is kept in SharedPreferences named by the user ID. Each
 * annotation's frames sit in <folder>/.Images/<ImageID>/, and the first 18 characters of each file
 * name are a yyyyMMdd_HHmmssSSS timestamp.
 */
package jp.co.telvara.srnetwork;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DriveMap extends MapActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, Runnable{
	
	// アノテーション種別
	private static final int ANNOTATION_TYPE_1 = 1;
	private static final int ANNOTATION_TYPE_2 = 2;
	private static final int ANNOTATION_TYPE_3 = 3;
	private static final int ANNOTATION_TYPE_4 = 4;
	private static final int ANNOTATION_TYPE_5 = 5;
	private static final int ANNOTATION_TYPE_6 = 6;
	/**
	 * Codes 11 to 14 have their own pin and icon images. Codes not listed here fall into the
	 * range-based default branches of printAnnotationDataPin, DrawIcon and isEventChecked.
	 */
	private static final int ANNOTATION_TYPE_11 = 11;
	private static final int ANNOTATION_TYPE_12 = 12;
	private static final int ANNOTATION_TYPE_13 = 13;
	private static final int ANNOTATION_TYPE_14 = 14;

	// システム制御用
	private SharedPreferences pref;
	private String strCurrentUserId;						// 現在のユーザーＩＤ
	private String strCurrentName;							// 現在のユーザー氏名
	private String strCurrentCarNumber;						// 現在の運転車ナンバー
	private String strDirPath;								// フォルダパス
	private int intReturnActivity;							// リターンボタンの設定
	private int intSorted;									// 予約領域
	/**
	 * True when the user ID matches ^SRnet_. It selects the button images and labels, draws the
	 * route as arrow pins instead of lines, turns type-4 pins into arrows, and stops a tap on the
	 * image from opening MovieController.
	 */
	private boolean blnSRnetMode;									// 表示切替
	
	// リソース定義
	private Resources res;
	
	// 画面部品
	// 地図
	private MapView mapview;
	private MapController mapController;
	private GestureDetector gestureDetector;
	/**
	 * Highest pointer count seen by the map's touch listener since the last reset.
	 * onSingleTapConfirmed zooms out when it is above 1 and then sets it back to 0.
	 */
	private int intFingerCount = 0;
	/**
	 * Background resources for the three check buttons, chosen in onCreate. Only the warn and
	 * habit images depend on blnSRnetMode; the danger images are the same in both modes.
	 */
	int btn_danger_chked_res_;
	int btn_danger_unchk_res_;
	int btn_danger_chkedtap_res_;
	int btn_danger_unchktap_res_;
	int btn_warn_chked_res_;
	int btn_warn_unchk_res_;
	int btn_warn_chkedtap_res_;
	int btn_warn_unchktap_res_;
	int btn_habit_chked_res_;
	int btn_habit_unchk_res_;
	int btn_habit_chkedtap_res_;
	int btn_habit_unchktap_res_;
	/**
	 * Filter flags for danger, warn (tap button) and habit (one-minute button). They start true,
	 * are overwritten from preferences by init_ChkBtn, and are read by the pin drawing and
	 * SearchAnnotationPos.
	 */
	private boolean blnDangerFlg = true;
	private boolean blnTapFlg = true;
	private boolean blnOneMinuteFlg = true;
	/**
	 * Static spinner shown by startWait while the data loads. It is dismissed and cleared in
	 * handlerSearchData or in onDestroy, whichever comes first.
	 */
	private static ProgressDialog waitDialog;
	/**
	 * Spinner shown while DrawImage converts .yuv frames on yuvThread. It is dismissed when the
	 * converted frame is drawn, and cleared in onDestroy.
	 */
	private static ProgressDialog waitDialog3;
	private Thread thread;
	/**
	 * Thread that converts .yuv files for the current annotation. AutoPlayDrawImage checks isAlive
	 * so that playback does not step past frame 0 before the conversion finishes.
	 */
	private Thread yuvThread;
	/**
	 * Set by init or init_ChkBtn when they throw. handlerSearchData then shows an error dialog
	 * whose OK button closes the screen.
	 */
	private boolean initErrorFlg = false;
	String gstrKirokuFolderPath;
	/**
	 * Route points in file order, filled by getLocationDataXml, which keeps only every other
	 * LocationData element.
	 */
	ArrayList<LocationData> arrLocationData = new ArrayList<LocationData>();
	ArrayList<AnnotationData> arrAnnotationData = new ArrayList<AnnotationData>();
	/**
	 * Index into arrAnnotationData of the annotation on screen. Prev/Next and auto-play change it
	 * only through SearchAnnotationPos, so it always points at an existing entry once the list is
	 * non-empty.
	 */
	int gintAnnotationDataPosition = 0;
	/**
	 * Frame index within the current annotation's sorted file list during playback. It is reset to
	 * 0 whenever the annotation changes.
	 */
	int gintImageDataPosition = 0;
	/**
	 * 0 means the Play button was used and playback stops at the end of the current annotation. 1
	 * means Auto, which goes on to the next selectable annotation.
	 */
	int gintPlayMode = 0;
	/**
	 * 1 while TimerClass is running playback, 0 otherwise. viewcontrolmanagement uses it to switch
	 * Play/Stop and to disable the navigation buttons.
	 */
	int gintPlayedFlg = 0;
	private TimerClass mTimer = new TimerClass();
	private String strFirstLatitude;
	private String strFirstLongitude;
	/**
	 * Centre computed in init from the route's bounding box. printAnnotationDataPin(false)
	 * recentres the map here, while printAnnotationDataPin(true) animates to the current
	 * annotation instead.
	 */
	private GeoPoint firstGeoPoint;
	/**
	 * MapActivity override; reports that no route is being displayed.
	 */
	protected boolean isRouteDisplayed(){
		return false;
	}
	/**
	 * Set by onDoubleTap so that onDoubleTapEvent zooms in only once per double tap.
	 */
	private boolean mDoubleTap;
	/**
	 * Button images shared by all instances. Each is loaded lazily from res the first time a
	 * listener or control method needs it.
	 */
	private static Drawable iconMoviePrevNormal;
	private static Drawable iconMoviePrevPush;
	private static Drawable iconMoviePrevDisable;
	private static Drawable iconMovieNextNormal;
	private static Drawable iconMovieNextPush;
	private static Drawable iconMovieNextDisable;
	private static Drawable iconMovieAutoPlayNormal;
	private static Drawable iconMovieAutoPlayPush;
	private static Drawable iconMovieAutoPlayDisable;
	private static Drawable iconMoviePlayNormal;
	private static Drawable iconMoviePlayPush;
	private static Drawable iconMovieStopNormal;
	private static Drawable iconMovieStopPush;
	/**
	 * Milliseconds per playback frame, 250 by default. getAnnotationDataXml replaces it with 1000
	 * / FramePerSec using integer division: 4 gives 250, 3 gives 333. Because the field is static,
	 * the value carries over to later instances.
	 */
	private static int mspf = 250;
	/**
	 * Sorted file names (with .yuv listed under the .jpg name) for the current annotation's
	 * folder. DrawImage2 rebuilds it only for frame 0 or types 1, 2 and 4, so later frames index
	 * into the list built at frame 0.
	 */
	private List<String> lstImageFilePath = new ArrayList<String>();
	/**
	 * Scratch list used only by getEventID to sort the folder and find the event frame.
	 */
	private List<String> lstEventFilePath = new ArrayList<String>();
	/**
	 * Per-frame delay in milliseconds, derived from the first and last frame timestamps in
	 * DrawImage2. When it is non-zero, TimerClass.sleep uses it instead of mspf.
	 */
	private long lngMovieDuration = 0;
	/**
	 * Set by DrawImage when any file in the current folder has .yuv at characters 18 to 22 of its
	 * name.
	 */
	private boolean blnYUVflg;
	/**
	 * Shared by every MyOverlay. It starts at 0, and draw sets it back to 0 after each paint, so
	 * the multiple-of-1000000 test in draw passes on each non-shadow pass.
	 */
	private int intDrawOverlay = 0;
	private boolean blnDriveMap_proccheck;
	/**
	 * Created on the UI thread. yuvThread posts DrawImage2 through it so that the view updates
	 * happen on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Saved check-button states read in init_ChkBtn. They default to true when no value has been
	 * stored for the user.
	 */
	private boolean blnDriveMap_OneBtm;
	private boolean blnDriveMap_TapBtm;
	private boolean blnDriveMap_DangerBtm;

	/**
	 * Runs on the UI thread because the Handler is created with the activity. init loads the data
	 * and installs the listeners, drawing with the default flags. init_ChkBtn then restores the
	 * saved flags, so the route and pins are drawn again to apply them. The order matters:
	 * printLocationDataLine clears every overlay before printAnnotationDataPin adds the pins.
	 */
	private Handler handlerSearchData = new Handler(){public void handleMessage(Message msg){
				init();
				init_ChkBtn();
				printLocationDataLine();
				printAnnotationDataPin(false);
				blnDriveMap_proccheck = false;
				// Closes the loading spinner, whether or not init succeeded.
				if(waitDialog != null){
					// データ取得完了後
					waitDialog.dismiss();
					waitDialog = null;
				}
				// Any exception in init or init_ChkBtn ends here; the dialog's OK button finishes
				// the activity.
				if(initErrorFlg) {
					// メッセージダイアログ
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DriveMap.this);
					alertDialogBuilder.setMessage(getString(R.string.Map_Init_Error));
					alertDialogBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
					alertDialogBuilder.setCancelable(true);
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Common.Log.i("Activity","DriveMap:onCreate");

		requestWindowFeature(Window.FEATURE_NO_TITLE);	// タイトル非表示

		// 機種別の画面配置
		if(Build.MODEL.equals("ISW11SC")){
			setContentView(R.layout.drivemap_1280x720);	// 画面配置
		}else if(Build.MODEL.equals("F-05D")){
			setContentView(R.layout.drivemap_1280x720);	// 画面配置
		}else if(Build.MODEL.equals("SC-05D")){
			setContentView(R.layout.drivemap_1280x800);	// 画面配置
		}else{
			setContentView(R.layout.drivemap);	// 画面配置
		}

		gestureDetector = new GestureDetector(this,this);

		// システムデータの読込み
		SafetyRec_System SysUserdata = new SafetyRec_System();
		SysUserdata.SysDriverGet(getApplicationContext());
		strCurrentUserId = SysUserdata.strSysCurrentUserId;
		strCurrentName = SysUserdata.strSysCurrentName;
		strCurrentCarNumber = SysUserdata.strSysCurrentCarNumber;
		// Any user ID beginning with SRnet_ switches the screen into SRnet mode for the whole
		// session.
		if(strCurrentUserId.matches("^SRnet_.*")) {
			blnSRnetMode = true;
		}
		else {
			blnSRnetMode = false;
		}
		// Two further reads from SafetyRec_System supply the drive folder path and the
		// return-screen setting. The folder is also kept in gstrKirokuFolderPath for the drawing
		// methods.
		SysUserdata.SysDriveDataGet(getApplicationContext());
		strDirPath = SysUserdata.strSysDirPath;
		SysUserdata.SystemDriveMapSettingGet(getApplicationContext());
		intReturnActivity = SysUserdata.intSysDriveMapReturnName;

		gstrKirokuFolderPath = strDirPath;

		res = this.getResources();

		mapview = (MapView) findViewById(R.id.drivemap_googlemap);
		mapController = mapview.getController();
		// Placeholder centre. init later zooms and recentres from the route points.
		mapController.setCenter(new GeoPoint(0, 0));

		// チェックボタン色設定
		btn_danger_chked_res_ = R.drawable.button_srnet_danger_checked_normal;
		btn_danger_unchk_res_ = R.drawable.button_srnet_danger_unchecked_normal;
		btn_danger_chkedtap_res_ = R.drawable.button_srnet_danger_checked_tap;
		btn_danger_unchktap_res_ = R.drawable.button_srnet_danger_unchecked_tap;
		// The warn and habit buttons use SRnet-specific images in SRnet mode and the generic
		// any/usual images otherwise.
		btn_warn_chked_res_ = blnSRnetMode ? R.drawable.button_srnet_warn_checked_normal : R.drawable.button_any_checked_normal;
		btn_warn_unchk_res_ = blnSRnetMode ? R.drawable.button_srnet_warn_unchecked_normal : R.drawable.button_any_unchecked_normal;
		btn_warn_chkedtap_res_ = blnSRnetMode ? R.drawable.button_srnet_warn_checked_tap : R.drawable.button_any_checked_tap;
		btn_warn_unchktap_res_ = blnSRnetMode ? R.drawable.button_srnet_warn_unchecked_tap : R.drawable.button_any_unchecked_tap;
		btn_habit_chked_res_ = blnSRnetMode ? R.drawable.button_srnet_habit_checked_normal : R.drawable.button_usual_checked_normal;
		btn_habit_unchk_res_ = blnSRnetMode ? R.drawable.button_srnet_habit_unchecked_normal : R.drawable.button_usual_unchecked_normal;
		btn_habit_chkedtap_res_ = blnSRnetMode ? R.drawable.button_srnet_habit_checked_tap : R.drawable.button_usual_checked_tap;
		btn_habit_unchktap_res_ = blnSRnetMode ? R.drawable.button_srnet_habit_unchecked_tap : R.drawable.button_usual_unchecked_tap;

		// SRnetモードの場合、チェックボタンの表示名を変更
		if (blnSRnetMode) {
			Button btnTap = (Button)findViewById(R.id.drivemap_tap_btn);
			btnTap.setText("注意挙動");
			Button btnOneMinute = (Button)findViewById(R.id.drivemap_one_btn);
			btnOneMinute.setText("運転癖");
		}

		startWait();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if(waitDialog != null){
			waitDialog.dismiss();
			waitDialog = null;
		}
		if(waitDialog3 != null){
			waitDialog3.dismiss();
			waitDialog3 = null;
		}

	}
	// ① startWait関連
	private void startWait(){
		try{
			// 処理中ダイアログ
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getString(R.string.History_Process_Message));
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.show();
			// データ取得スレッド起動
			thread = new Thread(this);
			thread.start();
		}catch(Exception e){
			Common.ShowMessage(this, "エラー", "DriveMap startWait:" + e.toString());
		}
	}

	/**
	 * Background thread body. It waits 500 ms and then hands over to handlerSearchData; nothing in
	 * it touches views or the data lists.
	 */
	public void run() {
		try{
			Thread.sleep(500);
		}
		catch(InterruptedException e){}
		blnDriveMap_proccheck = true;
		handlerSearchData.sendEmptyMessage(0);
	}

	/**
	 * Loads both XML files, fits the map to the route, draws the overlays and installs every click
	 * and touch listener. Any exception sets initErrorFlg, which the caller turns into an error
	 * dialog.
	 */
	private void init() {
		try{
			// ｘｍｌデータ読込み-----------------------------------------------------
			initErrorFlg = false;
			getLocationDataXml();
			getAnnotationDataXml();
			// Bounding-box extremes. The first point seeds all four, so if the location list is
			// empty they stay 0, giving a zero span and a centre of 0,0.
			double dblMaxLatitude = 0;			//ポイントの北側の端点を特定する緯度
			double dblMaxLongitude = 0;		//ポイントの東側の端点を特定する経度
			double dblMinLatitude = 0;			//ポイントの南側の端点を特定する緯度
			double dblMinLongitude = 0;		//ポイントの西側の端点を特定する経度

			for(int i = 0;i < arrLocationData.size();i++){
				LocationData locationdata = arrLocationData.get(i);
				if(i == 0){
					dblMaxLatitude = Double.parseDouble(locationdata.getStrLatitude());		//ポイントの北側の端点を特定する緯度
					dblMaxLongitude = Double.parseDouble(locationdata.getStrLongitude());		//ポイントの東側の端点を特定する経度
					dblMinLatitude = Double.parseDouble(locationdata.getStrLatitude());		//ポイントの南側の端点を特定する緯度
					dblMinLongitude = Double.parseDouble(locationdata.getStrLongitude());		//ポイントの西側の端点を特定する経度
				}
				else{
					double dblWorkLatitude = Double.parseDouble(locationdata.getStrLatitude());
					double dblWorkLongitude = Double.parseDouble(locationdata.getStrLongitude());

					if(dblMaxLatitude < dblWorkLatitude){
						dblMaxLatitude = dblWorkLatitude;
					}
					if(dblMaxLongitude < dblWorkLongitude){
						dblMaxLongitude = dblWorkLongitude;
					}
					if(dblMinLatitude > dblWorkLatitude){
						dblMinLatitude = dblWorkLatitude;
					}
					if(dblMinLongitude > dblWorkLongitude){
						dblMinLongitude = dblWorkLongitude;
					}
				}
			}
			// Spans in microdegrees, padded by 1.8 so the route does not touch the edges. Example:
			// latitudes from 35.60 to 35.70 give 100000, padded to 180000.
			int latSapn =(int)Math.abs((dblMaxLatitude - dblMinLatitude) * 1E6);
			int lngSpan = (int)Math.abs((dblMaxLongitude - dblMinLongitude) * 1E6);
			latSapn = (int)(latSapn * 1.8);
			lngSpan = (int)(lngSpan * 1.8);
			mapController.zoomToSpan(latSapn,lngSpan);
			double dblWorkLatitude =(double)( (dblMaxLatitude + dblMinLatitude) / 2);
			double dblWorkLongitude = (double)((dblMaxLongitude + dblMinLongitude) / 2);

			// The centre is moved north by 10% of the padded latitude span. With a span of 180000
			// it moves up by 18000 microdegrees.
			firstGeoPoint = new GeoPoint((int)(dblWorkLatitude * 1E6 + (double)latSapn * 0.1),(int)(dblWorkLongitude * 1E6));

			printLocationDataLine();
			printAnnotationDataPin(false);

			//タッチイベント処理
			mapview.setOnTouchListener (new  View.OnTouchListener () {
				@Override
				public boolean onTouch ( View  v, MotionEvent  event )
				{
					if(intFingerCount < event.getPointerCount()){
						intFingerCount = event.getPointerCount();
					}
					return gestureDetector.onTouchEvent(event);
				}
			} );

			// With at least one annotation, the first one is shown. On first load the index is
			// already 0, so the reset below only keeps the frame index consistent.
			if(arrAnnotationData.size() > 0){

				// 画面にイベント日時を表示
				TextView tvTitle = (TextView) findViewById(R.id.drivemap_date_txt);
				tvTitle.setText(arrAnnotationData.get(gintAnnotationDataPosition).getStrDateTime());

				// Frame 0 of the first annotation; DrawImage may convert .yuv files on a
				// background thread before it appears.
				DrawImage(gstrKirokuFolderPath,arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),0);

				DrawIcon(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());

				gintAnnotationDataPosition = 0;
				gintImageDataPosition = 0;
				
				// Disables Prev at index 0 and Next at the last index.
				controlmanagement();
			}
			
			
			//--------------------------------------------------
			// ImageView（再生表示）のクリック処理
			ImageView imgDrive = (ImageView) findViewById(R.id.drivemap_dirve_image);
			// Outside SRnet mode, a tap on the image opens MovieController with the user, the
			// folder and the current annotation index. In SRnet mode the tap does nothing.
			imgDrive.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// SRnetモード以外の場合は動画再生画面へ遷移
					if (!blnSRnetMode) {
						//Intentのサービスを生成
						Intent intentSelect = new Intent();
						//Intentにデータを設定
						intentSelect.putExtra("user_id", strCurrentUserId);
						intentSelect.putExtra("user_name", strCurrentName);
						intentSelect.putExtra("strKirokuFolderPath", strDirPath);
						intentSelect.putExtra("intAnnotationDataPosition", gintAnnotationDataPosition);
						intentSelect.setClassName(getPackageName(), getPackageName() + ".MovieController");//クラスを指定しています
						startActivity(intentSelect);
					}
				}
			});
			//--------------------------------------------------
			// ◁ボタン（巻き戻し）
			Button btnPrev = (Button) findViewById(R.id.drivemap_prev_btn);
			// Steps back to the nearest annotation the current filters allow. getEventID gives the
			// event's own frame index in the sorted folder, and DrawImage shows that frame. If
			// nothing is found, only the button states are refreshed.
			btnPrev.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					if(SearchAnnotationPos(0) == true){
						// 画面にイベント日時を表示
						TextView tvTitle = (TextView) findViewById(R.id.drivemap_date_txt);
						tvTitle.setText(arrAnnotationData.get(gintAnnotationDataPosition).getStrDateTime());
												
						int num = getEventID(gstrKirokuFolderPath,arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
						
						DrawImage(gstrKirokuFolderPath,arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),num);

						// Playback of the newly selected annotation starts again from frame 0.
						gintImageDataPosition = 0;

						DrawIcon(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());

						printLocationDataLine();
						// The route is redrawn first because it clears all overlays; the pins then
						// animate the map to the new current annotation.
						printAnnotationDataPin(true);
					}
					controlmanagement();
				}
			});
			// Swaps in the pressed image on down and the normal one on up. It returns false so
			// that the click listener still fires.
			btnPrev.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					Button btnPrev_w = (Button) findViewById(v.getId());
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (iconMoviePrevPush == null)
						{
							iconMoviePrevPush = res.getDrawable(R.drawable.button_previous_tap);
						}
						btnPrev_w.setBackgroundDrawable(iconMoviePrevPush);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if (iconMoviePrevNormal == null)
						{
							iconMoviePrevNormal = res.getDrawable(R.drawable.button_previous_normal);
						}
						btnPrev_w.setBackgroundDrawable(iconMoviePrevNormal);
					}
					return false;
				}
			});
			// 自動再生
			Button btnAuto = (Button) findViewById(R.id.drivemap_auto_btn);
			// Auto mode: the first tick comes after 100 ms, later ticks every mspf ms or
			// lngMovieDuration, and playback continues through the following annotations.
			btnAuto.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					gintPlayMode = 1;
					mTimer.start(mspf,100L);
					viewcontrolmanagement();
				}
			});
			btnAuto.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					Button btnAuto_w = (Button) findViewById(v.getId());
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (iconMovieAutoPlayPush == null)
						{
							iconMovieAutoPlayPush = res.getDrawable(R.drawable.button_autoplay_tap);
						}
						btnAuto_w.setBackgroundDrawable(iconMovieAutoPlayPush);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if (iconMovieAutoPlayNormal == null)
						{
							iconMovieAutoPlayNormal = res.getDrawable(R.drawable.button_autoplay_normal);
						}
						btnAuto_w.setBackgroundDrawable(iconMovieAutoPlayNormal);
					}
					return false;
				}
			});

			// 再生
			Button btnPlay = (Button) findViewById(R.id.drivemap_play_btn);
			btnPlay.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Play runs only when annotations exist, the current type is not 1, 2 or 4,
					// and its folder holds more than one file. Play mode stops at the end of that
					// annotation.
					if ((0 < arrAnnotationData.size())&&!(arrAnnotationData.get(gintAnnotationDataPosition).getStrType().equals("1")||arrAnnotationData.get(gintAnnotationDataPosition).getStrType().equals("2")||arrAnnotationData.get(gintAnnotationDataPosition).getStrType().equals("4"))&&(1 < arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt()))
					{
						gintPlayMode = 0;
						mTimer.start(mspf,100L);
						viewcontrolmanagement();
					}
				}
			});
			btnPlay.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					Button btnPlay_w = (Button) findViewById(v.getId());
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (iconMoviePlayPush == null)
						{
							iconMoviePlayPush = res.getDrawable(R.drawable.button_play_tap);
						}
						btnPlay_w.setBackgroundDrawable(iconMoviePlayPush);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if (iconMoviePlayNormal == null)
						{
							iconMoviePlayNormal = res.getDrawable(R.drawable.button_play_normal);
						}
						btnPlay_w.setBackgroundDrawable(iconMoviePlayNormal);
					}
					return false;
				}
			});
			// 停止
			Button btnStop = (Button) findViewById(R.id.drivemap_stop_btn);
			btnStop.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Stops playback and restores the buttons; see TimerClass.stop for how a
					// pending tick is handled.
					mTimer.stop();
				}
			});
			btnStop.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					Button btnStop_w = (Button) findViewById(v.getId());
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (iconMovieStopPush == null)
						{
							iconMovieStopPush = res.getDrawable(R.drawable.button_stop_tap);
						}
						btnStop_w.setBackgroundDrawable(iconMovieStopPush);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if (iconMovieStopNormal == null)
						{
							iconMovieStopNormal = res.getDrawable(R.drawable.button_stop_normal);
						}
						btnStop_w.setBackgroundDrawable(iconMovieStopNormal);
					}
					return false;
				}
			});
			// ▷ボタン（早送り）
			Button btnNext = (Button) findViewById(R.id.drivemap_next_btn);
			btnNext.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					if(SearchAnnotationPos(1) == true){
						// 画面にイベント日時を表示
						TextView tvTitle = (TextView) findViewById(R.id.drivemap_date_txt);
						tvTitle.setText(arrAnnotationData.get(gintAnnotationDataPosition).getStrDateTime());
						int num = getEventID(gstrKirokuFolderPath,arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
						DrawImage(gstrKirokuFolderPath,arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),num);

						gintImageDataPosition = 0;

						DrawIcon(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());


						printLocationDataLine();
						printAnnotationDataPin(true);

					}
					controlmanagement();
				}
			});

			btnNext.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					Button btnNext_w = (Button) findViewById(v.getId());
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if (iconMovieNextPush == null)
						{
							iconMovieNextPush = res.getDrawable(R.drawable.button_next_tap);
						}
						btnNext_w.setBackgroundDrawable(iconMovieNextPush);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if (iconMovieNextNormal == null)
						{
							iconMovieNextNormal = res.getDrawable(R.drawable.button_next_normal);
						}
						btnNext_w.setBackgroundDrawable(iconMovieNextNormal);
					}
					return false;
				}
			});

			// 危険チェックボタンのイベント定義
			Button btnDanger = (Button)findViewById(R.id.drivemap_dan_btn);
			// Flips the danger filter, saves it under the user's preferences, then redraws. The
			// route must be redrawn before the pins because printLocationDataLine clears every
			// overlay, pins included.
			btnDanger.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Button btnDanger_w = (Button)findViewById(v.getId());
					if(blnDangerFlg == true){
						blnDangerFlg = false;
						btnDanger_w.setBackgroundResource(btn_danger_unchk_res_);
					}else{
						blnDangerFlg = true;
						btnDanger_w.setBackgroundResource(btn_danger_chked_res_);
					}
					set_ChkBtn(strCurrentUserId, "blnDriveMap_DangerBtm", blnDangerFlg);
					printLocationDataLine();
					printAnnotationDataPin(false);
				}
			});
			// The pressed image depends on the current checked state, and the release image
			// restores the normal checked or unchecked look.
			btnDanger.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event){
					Button btnDanger_w = (Button)findViewById(v.getId());
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						if(blnDangerFlg == true){
							btnDanger_w.setBackgroundResource(btn_danger_chkedtap_res_);
						}else{
							btnDanger_w.setBackgroundResource(btn_danger_unchktap_res_);
						}
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						if(blnDangerFlg == true){
							btnDanger_w.setBackgroundResource(btn_danger_chked_res_);
						}else{
							btnDanger_w.setBackgroundResource(btn_danger_unchk_res_);
						}
					}
					return false;
				}
			});
			// 注意チェックボタンのイベント定義
			final Button btnTap = (Button)findViewById(R.id.drivemap_tap_btn);
			// Same toggle pattern for the warn filter (blnTapFlg). It affects type 3 and codes
			// 10100 to 10999.
			btnTap.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Button btnTap_w = (Button)findViewById(v.getId());
					if(blnTapFlg == true){
						blnTapFlg = false;
						btnTap_w.setBackgroundResource(btn_warn_unchk_res_);
					}else{
						blnTapFlg = true;
						btnTap_w.setBackgroundResource(btn_warn_chked_res_);
					}
					set_ChkBtn(strCurrentUserId, "blnDriveMap_TapBtm", blnTapFlg);
					printLocationDataLine();
					printAnnotationDataPin(false);
				}
			});
			btnTap.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event){
					Button btnDanger_w = (Button)findViewById(v.getId());
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						if(blnTapFlg == true){
							btnDanger_w.setBackgroundResource(btn_warn_chkedtap_res_);
						}else{
							btnDanger_w.setBackgroundResource(btn_warn_unchktap_res_);
						}
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						if(blnTapFlg == true){
							btnDanger_w.setBackgroundResource(btn_warn_chked_res_);
						}else{
							btnDanger_w.setBackgroundResource(btn_warn_unchk_res_);
						}
					}
					return false;
				}
			});
			// Same toggle pattern for the habit filter (blnOneMinuteFlg). It affects type 4 and
			// codes 11000 to 19999.
			final Button btnOneMinute = (Button)findViewById(R.id.drivemap_one_btn);
			btnOneMinute.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Button btnOneMinute_w = (Button)findViewById(v.getId());
					if(blnOneMinuteFlg == true){
						blnOneMinuteFlg = false;
						btnOneMinute_w.setBackgroundResource(btn_habit_unchk_res_);
					}else{
						blnOneMinuteFlg = true;
						btnOneMinute_w.setBackgroundResource(btn_habit_chked_res_);
					}
					set_ChkBtn(strCurrentUserId, "blnDriveMap_OneBtm", blnOneMinuteFlg);
					printLocationDataLine();
					printAnnotationDataPin(false);
				}
			});
			btnOneMinute.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event){
					Button btnDanger_w = (Button)findViewById(v.getId());
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						if(blnOneMinuteFlg == true){
							btnDanger_w.setBackgroundResource(btn_habit_chkedtap_res_);
						}else{
							btnDanger_w.setBackgroundResource(btn_habit_unchktap_res_);
						}
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						if(blnOneMinuteFlg == true){
							btnDanger_w.setBackgroundResource(btn_habit_chked_res_);
						}else{
							btnDanger_w.setBackgroundResource(btn_habit_unchk_res_);
						}
					}
					return false;
				}
			});
			// When intReturnActivity is 4 the button is labelled with the calendar title. Its
			// click stores fixed codes through SafetyRec_System, broadcasts them and closes this
			// screen; the result button and the Back key differ only in the third code (5 and 3).
			Button btnfunction = (Button)findViewById(R.id.drivemap_drivelisr_btn);
			if(intReturnActivity == 4){
				btnfunction.setText(getString(R.string.Tabbar_Title_Calendar));
			}
			btnfunction.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){

					// 遷移先画面設定
					SafetyRec_System SysUserdata = new SafetyRec_System();
					SysUserdata.SystemFlgSet(getApplicationContext(), 11, 4, 2);
					SysUserdata.SysDriveDataSet(getApplicationContext(), strDirPath, "0", "0", "0", "0", 0);
					// 全体連絡
					SysUserdata.setBroadcastIntent(getApplicationContext(),14,11,4);
					finish();
				}
			});

			Button btnSelect = (Button)findViewById(R.id.drivemap_rusult_btn);
			btnSelect.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){

					// 遷移先画面設定
					SafetyRec_System SysUserdata = new SafetyRec_System();
					SysUserdata.SystemFlgSet(getApplicationContext(), 11, 5, 2);
					SysUserdata.SysDriveDataSet(getApplicationContext(), strDirPath, "0", "0", "0", "0", 0);
					// 全体連絡
					SysUserdata.setBroadcastIntent(getApplicationContext(),14,11,5);
					finish();
				}
			});
			// コントロールバー表示切替ボタン
			final Button btnVisivilityChangeView = (Button)findViewById(R.id.visibility_change_view);
			final Button btnVisivilityChangeGone = (Button)findViewById(R.id.visibility_change_gone);
			btnVisivilityChangeView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					LinearLayout controlBar = (LinearLayout)findViewById(R.id.control_bar);
					controlBar.setVisibility(View.VISIBLE);
					btnVisivilityChangeView.setVisibility (View.GONE);
					btnVisivilityChangeGone.setVisibility (View.VISIBLE);
				}
			});
			btnVisivilityChangeGone.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					LinearLayout controlBar = (LinearLayout)findViewById(R.id.control_bar);
					controlBar.setVisibility(View.GONE);
					btnVisivilityChangeGone.setVisibility(View.GONE);
					btnVisivilityChangeView.setVisibility(View.VISIBLE);
				}
			});
		}catch(Exception e){
			initErrorFlg = true;
			Common.ShowMessage(this, "エラー", "DriveMap onCreate:" + e.toString());
		}
	}
	// チェックボタンの初期化処理
	private void init_ChkBtn() {
		try {
			pref = getSharedPreferences(strCurrentUserId, 0);
			blnDriveMap_DangerBtm = pref.getBoolean("blnDriveMap_DangerBtm", true);
			blnDriveMap_TapBtm = pref.getBoolean("blnDriveMap_TapBtm", true);
			blnDriveMap_OneBtm = pref.getBoolean("blnDriveMap_OneBtm", true);
			Button btnDanger_w = (Button)findViewById(R.id.drivemap_dan_btn);
			if (blnDriveMap_DangerBtm) {
				blnDangerFlg = true;
				btnDanger_w.setBackgroundResource(btn_danger_chked_res_);
			} else {
				blnDangerFlg = false;
				btnDanger_w.setBackgroundResource(btn_danger_unchk_res_);
			}
			Button btnTap_w = (Button)findViewById(R.id.drivemap_tap_btn);
			if (blnDriveMap_TapBtm) {
				blnTapFlg = true;
				btnTap_w.setBackgroundResource(btn_warn_chked_res_);
			} else {
				blnTapFlg = false;
				btnTap_w.setBackgroundResource(btn_warn_unchk_res_);
			}
			Button btnOne_w = (Button)findViewById(R.id.drivemap_one_btn);
			if (blnDriveMap_OneBtm) {
				blnOneMinuteFlg = true;
				btnOne_w.setBackgroundResource(btn_habit_chked_res_);
			} else {
				blnOneMinuteFlg = false;
				btnOne_w.setBackgroundResource(btn_habit_unchk_res_);
			}
		} catch(Exception e) {
			initErrorFlg = true;
			Common.ShowMessage(this, "エラー", "DriveMap initchaBtn:" + e.toString());
		}
	}
	/**
	 * Stores one filter flag in the user's preferences file. commit writes synchronously, so the
	 * value is on disk before the redraw that follows in the click handlers.
	 */
	public void set_ChkBtn(String user_ID, String key, boolean flg) {
		SharedPreferences pref = getSharedPreferences(user_ID, MODE_PRIVATE);
		SharedPreferences.Editor e = pref.edit();
		e.putBoolean(key, flg);
		e.commit();
	}

	/**
	 * Clears every overlay on the map, so pins must be added again afterwards. Outside SRnet mode
	 * it draws one line per consecutive pair of points: n points give n - 1 segments, and 0 or 1
	 * point give none. In SRnet mode it puts an arrow pin at every point after the first, pointing
	 * from the previous point.
	 */
	private void printLocationDataLine(){
		// 通常
		if (!blnSRnetMode) {
			List<Overlay> listOverlay = mapview.getOverlays();
			listOverlay.clear();
			int i = 0;
			while (true) {
				// Stops once there is no following point to connect to.
				if (i + 1 >= arrLocationData.size()) {
					break;
				}
				LocationData currentLocationData = arrLocationData.get(i);
				double dblLatitudeFrom = Double.parseDouble(currentLocationData.getStrLatitude());
				double dblLongitudeFrom = Double.parseDouble(currentLocationData.getStrLongitude());
				LocationData currentLocationData1 = arrLocationData.get(i + 1);
				double dblLatitudeTo = Double.parseDouble(currentLocationData1.getStrLatitude());
				double dblLongitudeTo = Double.parseDouble(currentLocationData1.getStrLongitude());
				GeoPoint geoPointFrom = new GeoPoint((int) (dblLatitudeFrom * 1E6), (int) (dblLongitudeFrom * 1E6));
				GeoPoint geoPointTo = new GeoPoint((int) (dblLatitudeTo * 1E6), (int) (dblLongitudeTo * 1E6));
				MyOverlay myOverlay = new MyOverlay(geoPointFrom, geoPointTo);
				listOverlay.add(myOverlay);
				i++;
			}
		}
		else {
			List<Overlay> listOverlay = mapview.getOverlays();
			listOverlay.clear();

			double latitude_old = 0;
			double longitude_old = 0;
			Boolean isFirstNode = true;
			for (LocationData currentLocation : arrLocationData) {
				//座標取得
				double latitude = Double.parseDouble(currentLocation.getStrLatitude());
				double longitude = Double.parseDouble(currentLocation.getStrLongitude());
				// The first point has no previous point to take a direction from, so it gets no
				// arrow.
				if (!isFirstNode) {
					// 前の座標からの矢印アイコンを取得
					int pin_id = getArrowIcon(longitude_old, latitude_old, longitude, latitude);
					Drawable icon = getResources().getDrawable(pin_id);
					PinItemizedOverlay pinOverray = new PinItemizedOverlay(icon);
					pinOverray.addPoint(new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6)));
					listOverlay.add(pinOverray);
				}
				isFirstNode = false;
				latitude_old = latitude;
				longitude_old = longitude;
			}
		}
	}

	// GoogleMapにピンを立てる
	private void printAnnotationDataPin(boolean blnMapAnimeFlg) {
		Drawable pin;
		for(int i = 0;i < arrAnnotationData.size();i++){
			// 座標データ取得
			AnnotationData currentAnnotationData = arrAnnotationData.get(i);
			double dblLatitude = Double.parseDouble(currentAnnotationData.getStrLatitude());
			double dblLongitude = Double.parseDouble(currentAnnotationData.getStrLongitude());
			// Chooses the pin image from the type code. Integer.parseInt throws on a non-numeric
			// type, which ends the whole redraw.
			switch (Integer.parseInt(currentAnnotationData.getStrType())) {
				case ANNOTATION_TYPE_1:
					pin = getResources().getDrawable(R.drawable.icon_start);
					break;
				case ANNOTATION_TYPE_2:
					pin = getResources().getDrawable(R.drawable.icon_goal);
					break;
				case ANNOTATION_TYPE_3:
					pin = getResources().getDrawable(R.drawable.icon_any);
					break;
				case ANNOTATION_TYPE_4: {
					// In SRnet mode a type-4 pin that has a following annotation is an arrow
					// pointing toward it, read from index i + 1.
					if (!blnSRnetMode || i + 1 >= arrAnnotationData.size()) {
						pin = getResources().getDrawable(R.drawable.icon_usual);
					}
					else {
						AnnotationData nextAnnotationData = arrAnnotationData.get(i + 1);
						double dblnextLatitude = Double.parseDouble(nextAnnotationData.getStrLatitude());
						double dblnextLongitude = Double.parseDouble(nextAnnotationData.getStrLongitude());

						// 矢印方向のアイコンを取得する
						int icon = getArrowIcon(dblLongitude , dblLatitude , dblnextLongitude , dblnextLatitude);
						pin = getResources().getDrawable(icon);
					}
				}
				break;
				case ANNOTATION_TYPE_5:
					pin = getResources().getDrawable(R.drawable.icon_tel);
					break;
				case ANNOTATION_TYPE_6:
					pin = getResources().getDrawable(R.drawable.icon_home);
					break;
				case ANNOTATION_TYPE_11:
					pin = getResources().getDrawable(R.drawable.icon_danger_acceleration);
					break;
				case ANNOTATION_TYPE_12:
					pin = getResources().getDrawable(R.drawable.icon_danger_brake);
					break;
				case ANNOTATION_TYPE_13:
					pin = getResources().getDrawable(R.drawable.icon_danger_turn);
					break;
				case ANNOTATION_TYPE_14:
					pin = getResources().getDrawable(R.drawable.icon_danger_roll);
					break;
				// Unlisted codes are split by range: below 10100 danger, 10100 to 10999 warn,
				// anything higher habit.
				default:{
					// イベント番号取得
					int event_type = Integer.parseInt(currentAnnotationData.getStrType());
					// イベント種別番号取得
					if(event_type < 10100) {
						pin = getResources().getDrawable(R.drawable.icon_srnet_danger_base);
					}
					else if(event_type < 11000) {
						pin = getResources().getDrawable(R.drawable.icon_srnet_warn_base);
					}
					else {
						pin = getResources().getDrawable(R.drawable.icon_srnet_habit_base);
					}
				}
				break;
			}
			GeoPoint geoPoint = new GeoPoint((int)(dblLatitude * 1E6),(int)(dblLongitude * 1E6));
			PinItemizedOverlay pinOverlay = new PinItemizedOverlay(pin);

			//mapViewに重ね合わせ処理をセット
			mapview.getOverlays().add(pinOverlay);
			// 位置データの表示チェック処理
			switch (Integer.parseInt(currentAnnotationData.getStrType())) {
				case ANNOTATION_TYPE_1:
					pinOverlay.addPoint(geoPoint);
					break;
				case ANNOTATION_TYPE_2:
					pinOverlay.addPoint(geoPoint);
					break;
				case ANNOTATION_TYPE_3:
					if(blnTapFlg == true){
						pinOverlay.addPoint(geoPoint);
					}
					break;
				case ANNOTATION_TYPE_4:
					if(blnOneMinuteFlg == true){
						pinOverlay.addPoint(geoPoint);
					}
					break;
				case ANNOTATION_TYPE_5:
					pinOverlay.addPoint(geoPoint);
					break;
				case ANNOTATION_TYPE_6:
					pinOverlay.addPoint(geoPoint);
					break;
				default:{
					// イベント番号取得
					int event_type = Integer.parseInt(currentAnnotationData.getStrType());
					if(event_type < 10100) {
						if(blnDangerFlg == true) {
							pinOverlay.addPoint(geoPoint);
						}
					}
					else if((10100 <= event_type) && (event_type < 11000)) {
						if(blnTapFlg == true) {
							pinOverlay.addPoint(geoPoint);
						}
					}
					else if((11000 <= event_type) && (event_type < 20000)) {
						if(blnOneMinuteFlg == true) {
							pinOverlay.addPoint(geoPoint);
						}
					}
				}
				break;
			}
		}
		
		// 現在ポイントがない場合は再描画のみ
		if (arrAnnotationData.size() == 0) {
			mapview.invalidate();
			return;
		}

		// 現在ポイント座標取得
		double dblLatitude = Double.parseDouble(arrAnnotationData.get(gintAnnotationDataPosition).getStrLatitude());
		double dblLongitude = Double.parseDouble(arrAnnotationData.get(gintAnnotationDataPosition).getStrLongitude());
		GeoPoint geoPoint = new GeoPoint((int)(dblLatitude * 1E6),(int)(dblLongitude * 1E6));
		pin = getResources().getDrawable(R.drawable.icon_displayhere2);
		PinItemizedOverlay pinOverlay = new PinItemizedOverlay(pin);
		//mapViewに重ね合わせ処理をセット
		mapview.getOverlays().add(pinOverlay);
		pinOverlay.addPoint(geoPoint);
		
		// boundCenterBottom in the overlay's constructor has already set the bounds. This moves
		// the current marker 30 px right and 30 px up from there, so it sits beside the event pin
		// rather than over it.
		Rect Rect1 = pin.getBounds();
		pin.setBounds(Rect1.left + 30, Rect1.top - 30, Rect1.right + 30, Rect1.bottom - 30);

		if (blnMapAnimeFlg) {mapController.animateTo(geoPoint);}
		else {mapController.setCenter(firstGeoPoint);}

		mapview.invalidate();
	}
	
	/**
	 * 矢印方向のアイコンを取得
	 * @param curr_lon
	 * @param curr_lat
	 * @param next_lon
	 * @param next_lat
	 * @return int
	 */
	private int getArrowIcon(double curr_lon, double curr_lat, double next_lon, double next_lat) {
		double x1 = curr_lon;
		double y1 = curr_lat;
		double x2 = next_lon;
		double y2 = next_lat;		

		x1 = Math.PI * x1 / 180.0;
		y1 = Math.PI * y1 / 180.0;
		x2 = Math.PI * x2 / 180.0;
		y2 = Math.PI * y2 / 180.0;
		
		double dx = x2 - x1;
		double dp = Math.log(Math.tan((Math.PI/4.0)+(y2/2.0))) - Math.log(Math.tan((Math.PI/4.0)+(y1/2.0)));
	
		// acos gives 0 to 180 degrees, and the sign of dp chooses north or south. Example: due
		// north gives dx 0 and dp > 0, so C = 90.
		double C = Math.acos(dx/Math.sqrt(dx*dx+dp*dp)) * 180.0 / Math.PI;
		if(dp < 0) {
			C *= -1.0;
		}
		
		int icon;
		// 45-degree sectors. North (C = 90) gives r000, west (180) r090, south (-90) r180 and east
		// (0) r270, so the resource number grows as the heading turns from north through west.
		// Identical points give 0/0, which makes C NaN; every test then fails and the else branch
		// returns r000.
		if(67.5 <= C && C < 112.5) {
			icon = R.drawable.r000;
		}
		else if(22.5 <= C && C < 67.5) {
			icon = R.drawable.r315;
		}
		else if(-22.5 <= C && C < 22.5) {
			icon = R.drawable.r270;
		}
		else if(-67.5 <= C && C < -22.5) {
			icon = R.drawable.r225;
		}
		else if(-112.5 <= C && C < -67.5) {
			icon = R.drawable.r180;
		}
		else if(-157.5 <= C && C < -112.5) {
			icon = R.drawable.r135;
		}
		else if((157.5 <= C && C <= 180.0) || (-180.0 <= C && C < -157.5)) {
			icon = R.drawable.r090;
		}
		else if(112.5 <= C && C < 157.5) {
			icon = R.drawable.r045;
		}
		else{
			icon = R.drawable.r000;
		}
		
		return icon;
	}
	
	// 前後ボタン制御
	public void controlmanagement(){
		Button btnPrev = (Button) findViewById(R.id.drivemap_prev_btn);
		if(gintAnnotationDataPosition <= 0){
			btnPrev.setEnabled(false);
			if (iconMoviePrevDisable == null)
			{
				iconMoviePrevDisable = res.getDrawable(R.drawable.button_previous_disable);
			}
			btnPrev.setBackgroundDrawable(iconMoviePrevDisable);
		}else{
			btnPrev.setEnabled(true);
			if (iconMoviePrevNormal == null)
			{
				iconMoviePrevNormal = res.getDrawable(R.drawable.button_previous_normal);
			}
			btnPrev.setBackgroundDrawable(iconMoviePrevNormal);
		}
		Button btnNext = (Button) findViewById(R.id.drivemap_next_btn);
		if((arrAnnotationData.size() - 1) <= gintAnnotationDataPosition){
			btnNext.setEnabled(false);
			if (iconMovieNextDisable == null)
			{
				iconMovieNextDisable = res.getDrawable(R.drawable.button_next_disable);
			}
			btnNext.setBackgroundDrawable(iconMovieNextDisable);
		}else{
			btnNext.setEnabled(true);
			if (iconMovieNextNormal == null)
			{
				iconMovieNextNormal = res.getDrawable(R.drawable.button_next_normal);
			}
			btnNext.setBackgroundDrawable(iconMovieNextNormal);
		}
	}

	/**
	 * Switches the control bar between playing and idle. While playing, Stop replaces Play and
	 * navigation is disabled. When idle, Prev, Next and Auto are enabled unconditionally, which is
	 * why callers follow this with controlmanagement to re-disable the ends.
	 */
	public void viewcontrolmanagement(){
		Button btnPrev = (Button) findViewById(R.id.drivemap_prev_btn);
		Button btnAuto = (Button) findViewById(R.id.drivemap_auto_btn);
		Button btnPlay = (Button) findViewById(R.id.drivemap_play_btn);
		Button btnNext = (Button) findViewById(R.id.drivemap_next_btn);
		Button btnStop = (Button) findViewById(R.id.drivemap_stop_btn);
		
		if (gintPlayedFlg == 0)
		{
			btnPlay.setVisibility(View.VISIBLE);
			btnStop.setVisibility(View.GONE);
			btnPrev.setEnabled(true);
			btnAuto.setEnabled(true);
			btnNext.setEnabled(true);
			if (iconMoviePrevNormal == null)
			{
				iconMoviePrevNormal = res.getDrawable(R.drawable.button_previous_normal);
			}
			btnPrev.setBackgroundDrawable(iconMoviePrevNormal);
			if (iconMovieNextNormal == null)
			{
				iconMovieNextNormal = res.getDrawable(R.drawable.button_next_normal);
			}
			btnNext.setBackgroundDrawable(iconMovieNextNormal);
			if (iconMovieAutoPlayNormal == null)
			{
				iconMovieAutoPlayNormal = res.getDrawable(R.drawable.button_autoplay_normal);
			}
			btnAuto.setBackgroundDrawable(iconMovieAutoPlayNormal);
		}
		else
		{
			btnPlay.setVisibility(View.GONE);
			btnStop.setVisibility(View.VISIBLE);
			btnPrev.setEnabled(false);
			btnAuto.setEnabled(false);
			btnNext.setEnabled(false);
			if (iconMoviePrevDisable == null)
			{
				iconMoviePrevDisable = res.getDrawable(R.drawable.button_previous_disable);
			}
			btnPrev.setBackgroundDrawable(iconMoviePrevDisable);
			if (iconMovieNextDisable == null)
			{
				iconMovieNextDisable = res.getDrawable(R.drawable.button_next_disable);
			}
			btnNext.setBackgroundDrawable(iconMovieNextDisable);
			if (iconMovieAutoPlayDisable == null)
			{
				iconMovieAutoPlayDisable = res.getDrawable(R.drawable.button_autoplay_disable);
			}
			btnAuto.setBackgroundDrawable(iconMovieAutoPlayDisable);
		}
	}
	
	/**
	 * Shows the icon for a type code. It uses the same specific images as the pins, but the ranges
	 * differ: only 10001 to 10099 get the SRnet danger icon. Any other unlisted code, such as 7 to
	 * 10, 10000 or 20000 and above, gets icon_danger_base.
	 */
	public void DrawIcon(String i_strType)
	{
		// アイコン切り替え処理
		ImageView imgIcon = (ImageView)findViewById(R.id.drivemap_date_image);
		Bitmap bitImage;
		
		int intType = Integer.valueOf(i_strType);
		
		if (intType == ANNOTATION_TYPE_1)
		{
			bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_start);
		}
	    else if (intType == ANNOTATION_TYPE_2)
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_goal);
		}
	    else if (intType == ANNOTATION_TYPE_3)
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_any);
		}
	    else if (intType == ANNOTATION_TYPE_4)
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_usual);
		}
	    else if (intType == ANNOTATION_TYPE_5)
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_tel);
		}
	    else if (intType == ANNOTATION_TYPE_6)
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_home);
		}
	    else if (intType == ANNOTATION_TYPE_11)
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_danger_acceleration);
		}
	    else if (intType == ANNOTATION_TYPE_12)
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_danger_brake);
		}
	    else if (intType == ANNOTATION_TYPE_13)
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_danger_turn);
		}
	    else if (intType == ANNOTATION_TYPE_14)
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_danger_roll);
		}
	    else if(10000 < intType && intType < 10100) {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_srnet_danger_base);
	    }
	    else if(10100 <= intType && intType < 11000) {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_srnet_warn_base);
	    }
	    else if(11000 <= intType && intType < 20000) {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_srnet_habit_base);
	    }
	    else
	    {
	    	bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_danger_base);
		}
		imgIcon.setImageBitmap(bitImage);
	}

	/**
	 * Returns the index, within the sorted file names of the annotation's folder, of the first
	 * file whose 18-character prefix equals the current annotation's EventID. It returns the file
	 * count if none matches. Only types up to 10 other than 3 are searched; every other type
	 * returns 0, the first frame. A missing or unreadable folder also returns 0.
	 */
	public int getEventID(String i_strKirokuFolderPath,String i_strImageID,String i_strType)
	{
		int intType = Integer.valueOf(i_strType);
		
		if ((intType != 3) && (intType <= 10))
		{
			String strImagePath = i_strKirokuFolderPath + "/.Images/" + i_strImageID + "/";
	
			// ファイル取得
			File file_Images = new File(strImagePath);
	
			File[] files = file_Images.listFiles();
	
			// ファイルの一覧の取得
			if (files == null)
			{
				return 0;
			}
			int cnt = 0;
			
			lstEventFilePath.clear();
	
			for (File file : files)
			{
				if (file.isFile())
				{
					String str = file.getName();
					// リストに保存
					lstEventFilePath.add(str);
				}
			}
	
			Collections.sort(lstEventFilePath);
			
			int max = lstEventFilePath.size();
			// Example: sorted names A, B, C with C matching the EventID give 2. With no match the
			// loop runs to the end and returns 3, which DrawImage2 treats as out of range and
			// shows the placeholder.
			for (int i = 0; i < max; i++)
			{
				String strTime = lstEventFilePath.get(i);
				if (arrAnnotationData.get(gintAnnotationDataPosition).getStrEventID().equals(strTime.substring(0, 18)))
				{
					break;
				}
				cnt++;
			}
			return cnt;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Entry point for showing a frame. For frame 0 or types 1, 2 and 4 it first checks for .yuv
	 * files. Playback types (3 and above 10) with .yuv files and more than two files are converted
	 * on yuvThread behind a spinner, and DrawImage2 is then posted back to the UI thread.
	 * Everything else goes straight to DrawImage2, which converts any .yuv synchronously.
	 * Exceptions are shown as a message instead of propagating.
	 */
	public void DrawImage(final String i_strKirokuFolderPath,final String i_strImageID,final int i_intImageNo)
	{
		try
		{
			final int intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
			if ((i_intImageNo == 0) || (intType == 1)||(intType == 2)||(intType == 4))
			{
				final String strImagePath = i_strKirokuFolderPath + "/.Images/" + i_strImageID + "/";
	
				// ファイル取得
				final File file_Images = new File(strImagePath);
	
				final File[] files = file_Images.listFiles();
	
				blnYUVflg = false;
	
				for (File file1 : files)
				{
					// Characters 18 to 22 are the extension that follows the 18-character
					// timestamp prefix.
					String tempFileName = file1.getName().substring(18, 22);
					
					if (tempFileName.equals(".yuv"))
					{
						blnYUVflg = true;
						break;
					}
				}
	
				// The background path is taken only for playback types, where several frames may
				// need conversion. This method returns before the frame is drawn, so callers must
				// not expect the image to have changed yet.
				if ((blnYUVflg == true)&&(files.length > 2)&&((intType == 3)||(intType > 10)))
				{
					// 処理中ダイアログ
					waitDialog3 = new ProgressDialog(DriveMap.this);
					waitDialog3.setMessage(getString(R.string.Movie_Process_Message));
					waitDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					waitDialog3.setCancelable(true);
					waitDialog3.show();
					
					final String strKirokuFolderPath2 = i_strKirokuFolderPath;
					final String strImageID2 = i_strImageID;
					final int intImageNo2 = i_intImageNo;
					
					yuvThread = new Thread(new Runnable() {
						public void run() {
					        
							// A short pause so the spinner is on screen before the conversion work
							// begins.
							try { Thread.sleep(100); } catch (InterruptedException e) {}

							for (File file : files)
							{
								if (file.isFile())
								{
									// YUVがあれば処理
									if (file.getName().substring(18, 22).equals(".yuv"))
									{
										Common.Yuv2Jpg(strImagePath + "/" + file.getName());
									}
								}
							}
							// Views may be touched only on the UI thread, so the draw and the
							// dismissal are posted through mHandler.
							mHandler.post(new Runnable() {
								public void run() {
									DrawImage2(strKirokuFolderPath2,strImageID2,intImageNo2);
									if(waitDialog3 != null){
										waitDialog3.dismiss();
									}
								}
							});
					    }
					});
					yuvThread.start();
					return;
				}
				else
				{
					DrawImage2(i_strKirokuFolderPath,i_strImageID,i_intImageNo);
				}
			}
			else
			{
				DrawImage2(i_strKirokuFolderPath,i_strImageID,i_intImageNo);
			}
		}
		catch (Exception e)
		{
			Common.ShowMessage(this, "エラー", "DrawImage:" + e.toString());
		}
	}
	
	/**
	 * For frame 0 or types 1, 2 and 4 it rebuilds lstImageFilePath from the folder and recomputes
	 * lngMovieDuration. For any other frame it indexes the list built earlier, so frame 0 of an
	 * annotation must be drawn before its later frames. An index past the list end shows the
	 * srnet_photo placeholder.
	 */
	public void DrawImage2(String i_strKirokuFolderPath,String i_strImageID,int i_intImageNo)
	{
		String strTime;
		
		int intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
		// イメージデータ取得
		String strImagePath = i_strKirokuFolderPath + "/.Images/" + i_strImageID + "/";

		if ((i_intImageNo == 0) || (intType == 1)||(intType == 2)||(intType == 4))
		{
			// リストの初期化
			lstImageFilePath.clear();

			// ファイル取得
			File file_Images = new File(strImagePath);

			File[] files = file_Images.listFiles();

			// ファイルの一覧の取得
			for (File file : files)
			{
				if (file.isFile())
				{
					// YUVがあれば処理
					String tempFileName = file.getName().substring(18, 22);
					
					if (tempFileName.equals(".yuv"))
					{
						Common.Yuv2Jpg(strImagePath + "/" + file.getName());
						// The .jpg name is what gets listed, so the later decode expects
						// Common.Yuv2Jpg to have written that file beside the .yuv.
						String jpgName = file.getName().replace(".yuv", ".jpg");
						// リストに保存
						lstImageFilePath.add(jpgName);
					}
					else
					{
						// リストに保存
						lstImageFilePath.add(file.getName());
					}
				}
			}

			Collections.sort(lstImageFilePath);

			// Per-frame delay equals the time from the first to the last timestamp divided by the
			// file count. Example: 10 files whose first and last names are 2000 ms apart give 200
			// ms per frame. Single-image and non-playback types get 0, so the timer keeps using
			// mspf.
			if ((lstImageFilePath.size() > 1)&&((intType == 3)||(intType > 10)))
			{
				Date StartDate = new Date();
				Date EndDate = new Date();

				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");

				try
				{
					strTime = lstImageFilePath.get(0).toString();
					StartDate = sdf1.parse(strTime.substring(0, 18));
					
					strTime = lstImageFilePath.get(lstImageFilePath.size() - 1).toString();
					EndDate = sdf1.parse(strTime.substring(0, 18));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				lngMovieDuration = (EndDate.getTime() - StartDate.getTime()) / lstImageFilePath.size();
			}
			else
			{
				lngMovieDuration = 0;
			}
		}

		// 画像切り替え処理
		ImageView imgImage = (ImageView)findViewById(R.id.drivemap_dirve_image);
		Bitmap bitImage;

		// The date label is rebuilt from the first 15 characters (yyyyMMdd_HHmmss) of the frame's
		// name and shown as yyyy/MM/dd HH:mm:ss; a name that does not parse leaves the label
		// unchanged.
		if (i_intImageNo < lstImageFilePath.size())
		{
			// イメージデータ
			bitImage = BitmapFactory.decodeFile(strImagePath + "/" + lstImageFilePath.get(i_intImageNo).toString());
			strTime = lstImageFilePath.get(i_intImageNo).toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			strTime = strTime.substring(0, 15);
			try
			{
				Date datetime = sdf.parse(strTime);
				SimpleDateFormat dfm = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				strTime = dfm.format(datetime);
				// 画面にイベント日時を表示
				TextView tvTitle = (TextView) findViewById(R.id.drivemap_date_txt);
				tvTitle.setText(strTime);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// ビットマップ作成
			bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.srnet_photo);
		}
		imgImage.setImageBitmap(bitImage);
	}

	/**
	 * One playback tick. It returns -1 to stop, or the extra milliseconds to add to the next
	 * delay: 0 after a normal frame step, 1000 while yuvThread is still converting at frame 0, and
	 * 1500 after moving to the next annotation in Auto mode. A tick arriving after gintPlayedFlg
	 * was cleared returns -1 straight away.
	 */
	public int AutoPlayDrawImage()
	{
		int intRetVal = 0;
		int intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
		if (gintPlayedFlg == 0)
		{
			intRetVal = -1;
		}
		else
		{
			// More frames remain only for playback types (3 and above 10). Types 1, 2 and 4 drop
			// straight to the end-of-annotation branch.
			if ((gintImageDataPosition + 1 < arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt()) && ((intType == 3)||(intType > 10)))
			{	

				// While frame 0's conversion is still running, the frame index is not advanced, so
				// the next DrawImage call does not read files that are not yet written.
				if ((gintImageDataPosition == 0)&&(yuvThread != null)&&(yuvThread.isAlive()!=false))
				{
					intRetVal = 1000;
				}
				else
				{
					gintImageDataPosition++;
					DrawImage(gstrKirokuFolderPath,arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),gintImageDataPosition);
					DrawIcon(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
				}
			}
			else
			{
				// End of the current annotation. Play mode stops here, while Auto mode moves to
				// the next annotation the filters allow and shows its event frame.
				gintImageDataPosition = 0;
				if(gintPlayMode == 0)
				{
					intRetVal = -1;
				}				
				else
				{
					// Tested against the raw list size; SearchAnnotationPos(1) then skips
					// filtered-out entries itself.
					if (gintAnnotationDataPosition + 1 < arrAnnotationData.size())
					{
						SearchAnnotationPos(1);
						// 画面にイベント日時を表示
						TextView tvTitle = (TextView) findViewById(R.id.drivemap_date_txt);
						tvTitle.setText(arrAnnotationData.get(gintAnnotationDataPosition).getStrDateTime());

						int num = getEventID(gstrKirokuFolderPath,arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
						
						DrawImage(gstrKirokuFolderPath,arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),num);
						DrawIcon(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
						printLocationDataLine();
						printAnnotationDataPin(true);
						intRetVal = 1500;
					}
					else
					{
						intRetVal = -1;
					}
				}
			}
		}
		return intRetVal;
	}

	/**
	 * Fills arrLocationData from LocationData.xml. If that file is missing it is first created by
	 * copying LocationData_tmp.xml in 4 KB chunks. Every exception is swallowed, so a missing or
	 * malformed file leaves the list partly filled or empty, and init then handles that case.
	 */
	private void getLocationDataXml(){
		XmlPullParser parser = Xml.newPullParser();
		LocationData currentLocationData = null;
		FileInputStream fis = null;
		
		try {
			int skipcount = 0;

			// LocationData.xmlがない場合は一時ファイルからコピー
			File file = new File(strDirPath + "/" + "LocationData.xml");
			if (file.exists() == false) {
				FileInputStream fis1 = new FileInputStream(strDirPath + "/" + "LocationData_tmp.xml");
				try {
					FileOutputStream fos = new FileOutputStream(strDirPath + "/" + "LocationData.xml");
					try {
						int n = 0;
						int DEFAULT_BUFFER_SIZE = 1024 * 4;
						byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
						while (-1 != (n = fis1.read(buffer))) {
							fos.write(buffer, 0, n);
						}
					} finally {
						fos.close();
					}
				} finally {
					fis1.close();
				}
			}

			fis = new FileInputStream(strDirPath + "/" + "LocationData.xml");
			parser.setInput(fis, "UTF-8");
			int eventType = parser.getEventType();

			arrLocationData.clear();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("LocationData".equals(parser.getName())) {
						currentLocationData = new LocationData();
					}
					// The first Latitude and Longitude values in the file are kept in
					// strFirstLatitude and strFirstLongitude, and are not overwritten on later
					// reads.
					if ("Latitude".equals(parser.getName())) {
						currentLocationData.setStrLatitude(parser.nextText());
						if (strFirstLatitude == null) {
							strFirstLatitude=currentLocationData.getStrLatitude();
						}
					}
					if ("Longitude".equals(parser.getName())) {
						currentLocationData.setStrLongitude(parser.nextText());
						if (strFirstLongitude == null) {
							strFirstLongitude=currentLocationData.getStrLongitude();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// 位置データは1件おきに取り込む
					if ("LocationData".equals(parser.getName())) {
						// Keeps the 1st, 3rd, 5th... element. Trace: 0 gives add and set to 1; 1
						// is not 0, so ++ makes it 2 and it is reset to 0; the next element is
						// added again. Five elements keep indexes 0, 2 and 4.
						if(skipcount++ == 0){
							arrLocationData.add(currentLocationData);
							skipcount = 1;
						}else{
							skipcount = 0;
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * Fills arrAnnotationData from AnnotationData.xml after deleting AnnotationData_tmp.xml if it
	 * exists. A missing file returns with the list untouched. An exception inside a tag returns
	 * early, keeping the annotations completed so far; the finally block still closes the stream.
	 */
	private void getAnnotationDataXml(){
		XmlPullParser xmlPullParser = Xml.newPullParser();
		AnnotationData currentAnnotationData = null;
		FileInputStream fileInputStreamAnnotationData;
		String strTime;		
		List<String> lstImageFile_Path = new ArrayList<String>();
		
		try{
			File annoTmpFile = new File(strDirPath + "/" + "AnnotationData_tmp.xml");
			if(annoTmpFile.exists()) annoTmpFile.delete();
			fileInputStreamAnnotationData = new FileInputStream(strDirPath + "/" + "AnnotationData.xml");
		}catch(FileNotFoundException e){
			return;
		}
		try{
			xmlPullParser.setInput(fileInputStreamAnnotationData,"UTF-8");
			final int eventType = xmlPullParser.getEventType();
			arrAnnotationData.clear();
			for(int e = eventType; e != XmlPullParser.END_DOCUMENT;e = xmlPullParser.next()){
				switch(e){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					try{
						if("FramePerSec".equals(xmlPullParser.getName())) {
							// A FramePerSec of 0 throws here, which ends parsing through the catch
							// below with only the annotations read so far.
							mspf = 1000/Integer.valueOf(xmlPullParser.nextText());
						}
						else if("AnnotationData".equals(xmlPullParser.getName()))
						{
							currentAnnotationData = new AnnotationData();
						}
						else if("DateTime".equals(xmlPullParser.getName()))
						{
							strTime = xmlPullParser.nextText();
							// Turns the ISO-style form YYYY-MM-DDThh:mm:ssZ into YYYY/MM/DD
							// hh:mm:ss for display. Every '-', 'T' and 'Z' in the text is
							// replaced.
							strTime = strTime.replace("-","/");
							strTime = strTime.replace("T"," ");
							strTime = strTime.replace("Z","");
							currentAnnotationData.setStrDateTime(strTime);
						}
						else if("ImageID".equals(xmlPullParser.getName())){
							String strTemp = xmlPullParser.nextText();
							currentAnnotationData.setStrImageID(strTemp);
						}
						else if("EventID".equals(xmlPullParser.getName())){
							String strTemp = xmlPullParser.nextText();
							currentAnnotationData.setStrEventID(strTemp);
						}
						else if("Type".equals(xmlPullParser.getName())){
							String strTemp = xmlPullParser.nextText();
							currentAnnotationData.setStrType(strTemp);
						}
						else if("Latitude".equals(xmlPullParser.getName())){
							String strTemp = xmlPullParser.nextText();
							currentAnnotationData.setStrLatitude(strTemp);
						}
						else if("Longitude".equals(xmlPullParser.getName())){
							String strTemp = xmlPullParser.nextText();
							currentAnnotationData.setStrLongitude(strTemp);
						}
					}catch(Exception ex){
						return;
					}

					break;
				case XmlPullParser.END_TAG:
					
					try{
						// When an annotation closes, intImageCnt is set to the number of plain
						// files in its image folder, or 0 if the folder cannot be listed. With a
						// non-empty EventID, intEventDataNoCnt becomes the 1-based position of the
						// matching file in the sorted list; it stays -1 when none matches.
						if("AnnotationData".equals(xmlPullParser.getName()))
						{
							// 画像ファイルの個数を取得
							String strImagePath = strDirPath + "/" + ".Images" + "/" + currentAnnotationData.getStrImageID() + "/";
							// ファイル取得
							File file_Images = new File(strImagePath);
							lstImageFile_Path.clear();
									
							File[] files = file_Images.listFiles();
							if (null != files)
							{
								for (File file : files)
								{
									if (file.isFile())
									{
										lstImageFile_Path.add(file.getName());
									}
								}
							}
					        currentAnnotationData.setIntImageCnt(lstImageFile_Path.size());
							if (! currentAnnotationData.getStrEventID().toString().equals(""))
							{
								String strEventID = currentAnnotationData.getStrEventID().toString();
								
								Collections.sort(lstImageFile_Path);
								
								for (int intCount = 0;intCount < lstImageFile_Path.size();intCount++)
								{
									String strImageFile = lstImageFile_Path.get(intCount).toString();
									strImageFile = strImageFile.substring(0, 18);
									if (strImageFile.equals(strEventID) == true)
									{
										currentAnnotationData.setIntEventDataNoCnt(intCount + 1);
										break;
									}
								}
							}
							
							arrAnnotationData.add(currentAnnotationData);
						}
					}catch(Exception ex){
						return;
					}
					break;
				}
			}
		}catch(Exception e){
		}finally{
			try{
				fileInputStreamAnnotationData.close();
			}catch(IOException e){
			}
		}
	}
	
	/**
	 * Scans from the entry after the current one (direction 1) or the entry before it (any other
	 * value) for the first annotation the filters allow. On success it moves
	 * gintAnnotationDataPosition there and returns true. Otherwise it returns false and leaves the
	 * position unchanged.
	 */
	private boolean SearchAnnotationPos(int intDirection){
		boolean blnRet = false;

		if(intDirection == 1){
			for(int i = gintAnnotationDataPosition + 1;i < arrAnnotationData.size();i++){
				switch(Integer.parseInt(arrAnnotationData.get(i).getStrType())){
				case ANNOTATION_TYPE_1:
					blnRet = true;
					break;
				case ANNOTATION_TYPE_2:
					blnRet = true;
					break;
				case ANNOTATION_TYPE_3:
					if(blnTapFlg == true){
						blnRet = true;
					}else{
						blnRet = false;
					}
					break;
				case ANNOTATION_TYPE_4:
					if(blnOneMinuteFlg == true){
						blnRet = true;
					}else{
						blnRet = false;
					}
					break;
				case ANNOTATION_TYPE_5:
					blnRet = true;
					break;
				case ANNOTATION_TYPE_6:
					blnRet = true;
					break;
				// Types 1, 2, 5 and 6 are always selectable. Other types follow the check button
				// of their range (isEventChecked).
				default:
					blnRet = isEventChecked(Integer.parseInt(arrAnnotationData.get(i).getStrType()));
					break;
				}
				if(blnRet == true){
					gintAnnotationDataPosition  = i;
					break;
				}
			}
		}else{
			// Backward scan with the same selection rules as the forward one; it stops at index 0.
			for(int i = gintAnnotationDataPosition - 1;i > -1;i--){
				switch(Integer.parseInt(arrAnnotationData.get(i).getStrType())){
				case ANNOTATION_TYPE_1:
					blnRet = true;
					break;
				case ANNOTATION_TYPE_2:
					blnRet = true;
					break;
				case ANNOTATION_TYPE_3:
					if(blnTapFlg == true){
						blnRet = true;
					}else{
						blnRet = false;
					}
					break;
				case ANNOTATION_TYPE_4:
					if(blnOneMinuteFlg == true){
						blnRet = true;
					}else{
						blnRet = false;
					}
					break;
				case ANNOTATION_TYPE_5:
					blnRet = true;
					break;
				case ANNOTATION_TYPE_6:
					blnRet = true;
					break;
				default:
					blnRet = isEventChecked(Integer.parseInt(arrAnnotationData.get(i).getStrType()));
					break;
				}
				if(blnRet == true){
					gintAnnotationDataPosition = i;
					break;
				}
			}
		}
		return blnRet;
	}
	
	// Whether stepping stops on an event type other than 1 to 6. As with the pins, 10100 to 10999
	// follow the warn button and 11000 to 19999 the habit button; the rest follow the danger one.
	private boolean isEventChecked(int event_type){
		if((10100 <= event_type) && (event_type < 11000)){
			return blnTapFlg;
		}else if((11000 <= event_type) && (event_type < 20000)){
			return blnOneMinuteFlg;
		}
		return blnDangerFlg;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e){
		mDoubleTap = true;
		return false;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e){
		if(mDoubleTap == true){
			mDoubleTap = false;
			mapController.zoomIn();
		}
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e){
		// 複数指タップでズームアウト
		if(intFingerCount > 1){
			mapController.zoomOut();
			intFingerCount = 0;
		}
		return false;
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {
	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Map item carrying only a position, with an empty title and snippet.
	 */
	public class PinOverlayItem extends OverlayItem {
		public PinOverlayItem(GeoPoint point) {
			super(point, "", "");
		}
	}  
	/**
	 * Holds any number of points drawn with one marker anchored at its bottom centre. populate is
	 * called after every change so that ItemizedOverlay rebuilds its items through size and
	 * createItem.
	 */
	public class PinItemizedOverlay extends ItemizedOverlay<PinOverlayItem> {  
		private List<GeoPoint> points = new ArrayList<GeoPoint>();  
			public PinItemizedOverlay(Drawable defaultMarker) { 
				super(boundCenterBottom(defaultMarker));  
				populate();  
			}  
			@Override  
			protected PinOverlayItem createItem(int i){  
				GeoPoint point = points.get(i);  
				return new PinOverlayItem(point);  
			}  
			public int size() {
				return points.size();   
			}  
			public void addPoint(GeoPoint point) {  
				points.add(point);  
				populate();  
			}
			public void clearPoint(){
				points.clear();
				populate();
			}

		}
	
	/**
	 * Playback clock running on the UI thread. Each message calls AutoPlayDrawImage: -1 ends
	 * playback and resets the buttons, any other value reschedules through sleep.
	 */
	class TimerClass extends Handler
	{
		private long lngDelayTime;
		private long startTime;
		private long elapsedTime;
		
		@Override
		public void handleMessage(Message msg)
		{
			startTime = System.currentTimeMillis();
		    int intRetVal = AutoPlayDrawImage();
		    
		    if (intRetVal != -1)
		    {
		    	sleep(intRetVal);
		    }
		    else
		    {
		    	gintPlayedFlg = 0;
		    	viewcontrolmanagement();
		    	controlmanagement();
		    }
		}

		/**
		 * Example: the Play button passes mspf = 250 and 100, so the first tick comes after 100 ms
		 * and later ticks about every 250 ms plus any extra.
		 */
		public void start(long delayMillis, long delayStartMillis)
		{
			lngDelayTime = delayMillis;
			gintPlayedFlg = 1;
			sendMessageDelayed(obtainMessage(0),delayStartMillis);
		}
		
		/**
		 * Schedules the next tick so that the interval covers the frame work. With a delay of 200,
		 * an extra of 0 and 50 ms of work, the next tick comes in 150 ms; work longer than 200 ms
		 * sends it at once. A delay of 0 means stopped, and nothing is scheduled. Once
		 * lngMovieDuration is non-zero it replaces the delay for the rest of the run.
		 */
		public void sleep(int intDelayPlus)
		{
			if (lngDelayTime != 0)
			{
				if (lngMovieDuration != 0)
				{
					lngDelayTime = lngMovieDuration;
				}
				
				// Drops any queued tick so that only one is ever pending.
				removeMessages(0);
				elapsedTime = System.currentTimeMillis() - startTime;
				if (elapsedTime < lngDelayTime+intDelayPlus)
				{
					sendMessageDelayed(obtainMessage(0), lngDelayTime + intDelayPlus - elapsedTime);
				}
				else
				{
					sendMessage(obtainMessage(0));
				}
			}
		}

		/**
		 * Stop does not remove a queued tick. When that tick arrives, AutoPlayDrawImage sees
		 * gintPlayedFlg 0 and returns -1, and the buttons are reset once more.
		 */
		public void stop()
		{
			lngDelayTime = 0;
			gintPlayedFlg = 0;
			viewcontrolmanagement();
			controlmanagement();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean ret = false;
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&&(event.getAction()== KeyEvent.ACTION_DOWN)){
			// 遷移先画面設定
			SafetyRec_System SysUserdata = new SafetyRec_System();
			SysUserdata.SystemFlgSet(getApplicationContext(), 11, 3, 2);
			SysUserdata.SysDriveDataSet(getApplicationContext(), strDirPath, "0", "0", "0", "0", 0);
			// 全体連絡
			SysUserdata.setBroadcastIntent(getApplicationContext(),14,11,3);
			finish();
		}else{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * One route point. Coordinates are kept as decimal-degree text and converted at each use with
	 * Double.parseDouble, then scaled by 1E6 into GeoPoint microdegrees.
	 */
	public class LocationData
	{
		private String strLatitude = "";
		private String strLongitude = "";

		public void setStrLatitude(String strLatitude)
		{
			this.strLatitude = strLatitude;
		}
		public String getStrLatitude()
		{
			return strLatitude;
		}

		public void setStrLongitude(String strLongitude)
		{
			this.strLongitude = strLongitude;
		}
		public String getStrLongitude()
		{
			return strLongitude;
		}
	}
	
	/**
	 * One event from AnnotationData.xml, with its position, type code, image folder ID and event
	 * ID. intImageCnt is the number of files in its image folder. intEventDataNoCnt is the 1-based
	 * position of the event's own frame, or -1 when none matched.
	 */
	public class AnnotationData
	{
		private String strDateTime = "";
		private String strImageID = "";
		private String strEventID = "";
		private String strLatitude = "";
		private String strLongitude = "";
		private String strType = "";
		private int intImageCnt = 0;
		private int intEventDataNoCnt = -1;

		public void setStrDateTime(String strDateTime)
		{
			this.strDateTime = strDateTime;
		}
		public String getStrDateTime()
		{
			return strDateTime;
		}

		public void setStrImageID(String strImageID)
		{
			this.strImageID = strImageID;
		}
		public String getStrImageID()
		{
			return strImageID;
		}

		public void setStrLatitude(String strLatitude)
		{
			this.strLatitude = strLatitude;
		}
		public String getStrLatitude()
		{
			return strLatitude;
		}

		public void setStrLongitude(String strLongitude)
		{
			this.strLongitude = strLongitude;
		}
		public String getStrLongitude()
		{
			return strLongitude;
		}

		public void setStrType(String strType)
		{
			this.strType = strType;
		}
		public String getStrType()
		{
			return strType;
		}

		public void setIntImageCnt(int intImageCnt)
		{
			this.intImageCnt = intImageCnt;
		}
		public int getIntImageCnt()
		{
			return intImageCnt;
		}

		public void setStrEventID(String strEventID)
		{
			this.strEventID = strEventID;
		}
		public String getStrEventID()
		{
			return strEventID;
		}
		public void setIntEventDataNoCnt(int intEventDataNoCnt)
		{
			this.intEventDataNoCnt = intEventDataNoCnt;
		}
		public int getIntEventDataNoCnt()
		{
			return intEventDataNoCnt;
		}

	}

	/**
	 * Route segment between two points. On each draw it projects both points to screen pixels, so
	 * the line follows panning and zooming. With a bitmap it draws that bitmap at the start point
	 * instead of the blue 4 px rounded line.
	 */
	public class MyOverlay extends Overlay { 
		private Bitmap bmp = null;
		private GeoPoint geoPointFrom = null;
		private GeoPoint geoPointTo = null;

		public MyOverlay(Bitmap bmp,GeoPoint from, GeoPoint to) {
			super();
			geoPointFrom = from;
			geoPointTo = to;
			this.bmp = bmp;
		}
		public MyOverlay(GeoPoint from, GeoPoint to) {
			super();
			geoPointFrom = from;
			geoPointTo = to;
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean isShadow) {
			super.draw(canvas, mapView, isShadow);
			Paint paint = null;
			Point pxPointFrom = null;
			Point pxPointTo = null;
			Projection projection = null;
			
			// The shadow pass is skipped, so each segment is painted once per frame.
			if(isShadow == false){
					if ((1000000 * Math.floor(intDrawOverlay / 1000000)) == intDrawOverlay) {
						// 描画（座標変換）
						pxPointFrom = new Point();
						pxPointTo = new Point();
						projection = mapView.getProjection();
						projection.toPixels(geoPointFrom, pxPointFrom);
						projection.toPixels(geoPointTo, pxPointTo);

						// 描画（線を引く）
						paint = new Paint();
						paint.setStrokeCap(Paint.Cap.ROUND);
						paint.setStrokeJoin(Paint.Join.ROUND);
						paint.setStyle(Paint.Style.STROKE);
						paint.setColor(Color.BLUE);
						paint.setStrokeWidth(4f);
						paint.setAlpha(255);
						paint.setAntiAlias(true);

						if (bmp == null) {
							canvas.drawLine(pxPointFrom.x, pxPointFrom.y, pxPointTo.x, pxPointTo.y, paint);
						}
						else {
							canvas.drawBitmap(bmp, pxPointFrom.x, pxPointFrom.y, null);
						}

						intDrawOverlay = 0;
					} else {
						intDrawOverlay++;
					}
			}
		}
	}	
	
}
