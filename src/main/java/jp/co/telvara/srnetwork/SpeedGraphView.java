/*
 * Shows a trip's recorded speed as a horizontally scrolling line graph over hourly gridlines, and
 * lets a tap on the graph bring up the annotation image nearest that moment. onCreate picks a
 * layout and shows a spinner while a worker thread waits half a second, then posts to a handler
 * that runs init. init reads the drive folder, loads LocationData (or SpeedChartData) XML and
 * reduces the points to one peak speed per ten-second window. It then builds the inner graphview,
 * whose constructor turns those arrays into a path and sets hourLength before init sizes the view
 * from it. onDraw records each hour line's x position, which the touch handler uses to turn a tap
 * position into a clock time matched against AnnotationData entries.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Activity that also serves as the Runnable for its own loading thread; run only sleeps and
 * signals handlerSearchData, so all view work happens in init on the handler's thread.
 */
public class SpeedGraphView extends Activity implements Runnable{
	
	private TranslateAnimation translate;

	private Path fPath;
	private Paint fPaint;
	/**
	 * Vertical pixels per speed unit before density scaling; set in graphview's constructor to
	 * LayoutSpeedBase / 20, e.g. 30 / 20 = 1.5.
	 */
	private float SpeedBase;
	
	private Paint bPaint = new Paint();
	/**
	 * Top and bottom margin of the plot in pixels; init overrides it per device model together
	 * with height.
	 */
	private float border = 6.0f;
	private float horstart = 1.0f;
	/**
	 * Bottom edge of the plot area; the speed axis runs upward from height - border.
	 */
	private float height = 285.0f;

	/**
	 * One label per vertical gridline, from the start hour up to and including the end hour, so
	 * its length is hourLength + 1.
	 */
	private String[] hourLabel; 
	/**
	 * Number of whole hours spanned; set by graphview's constructor, then used by init to pick the
	 * scroll width and by onDraw for the plot width.
	 */
	private int hourLength = 1;
	/**
	 * Count of horizontal gridlines; onDraw paints SpeedKBN - 1 = 6 colour bands between them.
	 */
	private int SpeedKBN = 7;
	
	/**
	 * Pixel x of each hour gridline, filled by onDraw; the graph touch handler reads entries 0 and
	 * 1, so it relies on a draw having happened and on at least two labels.
	 */
	private int[] x_kizyun;
	private String[] x_time;
	
	/**
	 * Parsed time of the point being plotted; diffTime holds its offset in milliseconds from
	 * startDate, which is the start of the first point's hour.
	 */
	private Date tempdate;
	private Date startDate;
	private long diffTime;
	private float Display_density;
	/**
	 * Timestamp text of the first LocationData record read; the touch handler takes its date and
	 * hour as the base time of the graph's first gridline.
	 */
	private String strLocationData_First = "";
	/**
	 * Set by a touch on the image overlay so the graph's next ACTION_UP only clears the flag
	 * instead of looking up an annotation.
	 */
	private boolean blnTouchFlg = false;
	
	/**
	 * Base speed scale chosen per device model in init (30 by default); graphview divides it by
	 * 20.
	 */
	private int LayoutSpeedBase;
	
	private Thread thread;
	/**
	 * Static so the handler can dismiss it; nulled after dismissal so a later message leaves it
	 * alone.
	 */
	private static ProgressDialog waitDialog;	//結果表示処理WAITダイアログ
	private String strCurrentUserId;
	private String strCurrentName;
	private String strCurrentCarNumber;
	private String strDirPath;
	private int intSorted;
	private int intMode;
	
	/**
	 * Index into arrAnnotationData of the annotation last matched by a graph tap; passed to
	 * MovieController when the image is touched.
	 */
	private int gintAnnotationDataPosition = 0;
	
	private ImageView ImageView1;
	private Bitmap bitmap;
	
	/**
	 * Parallel with speed: one entry per ten-second window, built in init; graphview rewrites some
	 * speed entries to 0.
	 */
	private String[] time_stamp;
    private String strTime;
    private float[] speed;
    
    /**
     * Filled by getLocationDataXml, which clears it before parsing.
     */
    ArrayList<LocationData> arrLocationData = new ArrayList<LocationData>();
    /**
     * Appended to by getAnnotationDataXml without clearing.
     */
    ArrayList<AnnotationData> arrAnnotationData = new ArrayList<AnnotationData>();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        tempdate = new Date();
    	startDate = new Date();
    	diffTime = 0;

    	// Must come before setContentView, because the framework rejects window feature requests
    	// once content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
        // Layout chosen by exact Build.MODEL match; any unmatched model uses the default
        // speedgraphview layout.
        if((Build.MODEL.equals("SO-01C") || Build.MODEL.equals("SO-02C")) || Build.MODEL.equals("SO-03C")){
        	setContentView(R.layout.speedgraphview);
        }else if((Build.MODEL.equals("SH-03C") || Build.MODEL.equals("SC-02C")) || Build.MODEL.equals("SC-01C") ||  Build.MODEL.equals("SC-03D")){
        	setContentView(R.layout.speedgraphview_sh03c);
        }else if(Build.MODEL.equals("ISW11SC")){
        	setContentView(R.layout.speedgraphview_1280x720);
        }else if(Build.MODEL.equals("F-05D")){
        	setContentView(R.layout.speedgraphview_1280x720);
        }else if(Build.MODEL.equals("SC-05D")){
        	setContentView(R.layout.speedgraphview_1280x800);
        }else{
        	setContentView(R.layout.speedgraphview);
        }

        // Graph building is deferred through startWait so the spinner is on screen while files are
        // read.
        startWait();
    }
	
	@Override
    protected void onStart(){
        super.onStart();
    }
	
	/**
	 * Shows the spinner, then starts a thread with this activity as its Runnable; any exception is
	 * reported through Common.ShowMessage instead of propagating.
	 */
	private void startWait(){
		try{
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getString(R.string.History_Process_Message));
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.show();
			
			thread = new Thread(this);
			thread.start();
		}catch(Exception e){
			Common.ShowMessage(this, "エラー",  "SpeedGraphView startWait:" + e.toString());
		}
	}
	
	/**
	 * Thread
	 */
	public void run(){
		//ダイアログ表示処理
		try{
			// The half-second pause only delays the handler message; the thread itself touches no
			// views.
			Thread.sleep(500);
		}catch(InterruptedException e){}
		
		// The handler was created along with the activity, so it belongs to that thread's looper
		// and init runs there, where views may be changed.
		handlerSearchData.sendEmptyMessage(0);
	}
	
	/**
	 * handler
	 */
	private Handler handlerSearchData = new Handler(){
		// The spinner is dismissed only after init returns, so it stays up while the files are
		// parsed and the graph is built.
		@Override
		public void handleMessage(Message msg){
			//グラフ表示画面初期化
			init();
			
			if(waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}
		}
	};
	
	/**
	 * strDirPath and strCurrentUserId must be set before getLocationDataXml runs, since it builds
	 * its paths and picks its file from them; the graph arrays must be filled before graphview is
	 * constructed.
	 */
	private void init(){
		//////////////////////////////////
	    // ユーザ情報の取得
        //////////////////////////////////
    	SafetyRec_System SysUserdata = new SafetyRec_System();

		SysUserdata.SysDriverGet(getApplicationContext());
		strCurrentUserId = SysUserdata.strSysCurrentUserId;
		strCurrentName = SysUserdata.strSysCurrentName;
		strCurrentCarNumber = SysUserdata.strSysCurrentCarNumber;

	    //////////////////////////////////
	    // 動態の取得
        //////////////////////////////////
		SysUserdata.SysDriveDataGet(getApplicationContext());
		// Folder that holds the XML files and the .Images tree used by the tap handler.
		strDirPath = SysUserdata.strSysDirPath;
		
		/** グラフデータ取得 */
		getLocationDataXml();
		
		LocationData locationData;

	    String strTimeStamp_hikaku = "";
	    String strTimeStamp_oldhikaku = "";
	    String strTimeStamp_No1 = "";
	    float fltSpeed_No1 = 0f;
	    float fltSpeed = 0f;
	    int j = 0;
		
		// Density scales speeds into pixels inside graphview, so it must be read before graphview
		// is built.
		Context context = getBaseContext();
	    WindowManager windows = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics metrics = new DisplayMetrics();
	    windows.getDefaultDisplay().getMetrics(metrics);
	    Display_density = metrics.density;
		
	    // Per-model overrides of speed scale and plot geometry; unlisted models keep
	    // LayoutSpeedBase 30, height 285 and border 6, and IS03 keeps 30 while changing only
	    // height and border.
	    LayoutSpeedBase = 30;
		if(Build.MODEL.equals("SC-02D")){
			LayoutSpeedBase = 65;
			height = 410.0f;
			border = 2.0f;
		} else if(Build.MODEL.equals("ISW11SC")){
			LayoutSpeedBase = 35;
			height = 430.0f;
			border = 4.0f;
		} else if(Build.MODEL.equals("IS03")){
			height = 380.0f;
			border = 3.0f;
		} else if(Build.MODEL.equals("SH-12C") || Build.MODEL.equals("ISW12HT")){
			LayoutSpeedBase = 35;
			height = 330.0f;
			border = 4.0f;
		} else if(Build.MODEL.equals("F-05D")){
			LayoutSpeedBase = 35;
			height = 430.0f;
			border = 2.0f;
		} else if(Build.MODEL.equals("SC-05D")){
			LayoutSpeedBase = 40;
			height = 480.0f;
			border = 2.0f;
		} else {
			height = 285.0f;
			border = 6.0f;
		}

		List<String> listspeed = new ArrayList<String>(); 
		List<String> listtime_stamp = new ArrayList<String>();
		
		// substring(11, 18) of a timestamp laid out as date, 'T', then HH:MM:SS covers HH:MM and
		// the tens digit of the seconds, so each group is a ten-second window. Within a window the
		// highest speed and its full timestamp are kept; when the window changes, the finished
		// window's peak is flushed. Example: speeds 20, 35, 30 at seconds 10, 14 and 19 of one
		// minute give a single entry of 35 stamped at second 14.
		for(int i = 0;i < arrLocationData.size();i++){
			locationData = arrLocationData.get(i);
			strTimeStamp_hikaku = locationData.getStrTimeStamp().substring(11, 18);
			fltSpeed = Float.parseFloat(locationData.getStrSpeed());
			
			if(i == 0){
				strTimeStamp_oldhikaku = strTimeStamp_hikaku;
				// -1 makes the first record's speed win the comparison below even when it is 0.
				fltSpeed_No1 = -1.0f;
			}
			
			if(strTimeStamp_hikaku.equals(strTimeStamp_oldhikaku)){
				if(fltSpeed_No1 < fltSpeed){
					fltSpeed_No1 = fltSpeed;
					strTimeStamp_No1 = locationData.getStrTimeStamp();
				}
			}else{
				// Flushes the finished window, then the current record seeds the next one with its
				// own speed and timestamp.
				listspeed.add(String.valueOf(fltSpeed_No1));
				listtime_stamp.add(strTimeStamp_No1);
				j++;
				
				fltSpeed_No1 = fltSpeed;
				strTimeStamp_No1 = locationData.getStrTimeStamp();
			}
			strTimeStamp_oldhikaku = strTimeStamp_hikaku;
		}
		
		// The last window is never followed by a change, so it is flushed here; with no records
		// both lists stay empty.
		if(arrLocationData.size() > 0){
			listspeed.add(String.valueOf(fltSpeed_No1));
			listtime_stamp.add(strTimeStamp_No1);
		}
		
		// Copied into the fields that graphview's constructor reads, so this must finish before
		// graphview is created below.
		speed = new float[listspeed.size()];
		for(int i = 0;i < listspeed.size();i++){
			speed[i] = Float.parseFloat(listspeed.get(i));
		}
		
		time_stamp = new String[listtime_stamp.size()]; 
		for(int i = 0;i < listtime_stamp.size();i++){
			time_stamp[i] = listtime_stamp.get(i);
		}
		
		HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.graphScrollView);
		// Constructing graphview builds the path and sets hourLength, which the switch below
		// depends on.
		graphview View1 = new graphview(this);
		LinearLayout l1 = new LinearLayout(this);
		
		int intVeiwWidth = 900;
		// 900 px per hour for spans of 1 to 6 hours, otherwise 900. Example: a 3-hour span gets a
		// 2700 px wide view, enough for the 3 * 720 + 120 = 2280 px plot.
		switch (hourLength){
			case 1:
				intVeiwWidth = 900;
				break;
			case 2:
				intVeiwWidth = 1800;
				break;
			case 3:
				intVeiwWidth = 2700;
				break;
			case 4:
				intVeiwWidth = 3600;
				break;
			case 5:
				intVeiwWidth = 4500;
				break;
			case 6:
				intVeiwWidth = 5400;
				break;
			default:
				intVeiwWidth = 900;
				break;
		}
		
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(intVeiwWidth, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		l1.addView(View1,lParam);
		hsv.addView(l1);
		
		Resources res = getResources();
		TextView SpeedTXTl = (TextView)findViewById(R.id.speedgraph_Text01);
 		TextView SpeedTXT2 = (TextView)findViewById(R.id.speedgraph_Text02);
 		TextView SpeedTXT3 = (TextView)findViewById(R.id.speedgraph_Text03);
 		TextView SpeedTXT4 = (TextView)findViewById(R.id.speedgraph_Text04);
 		TextView SpeedTXT5 = (TextView)findViewById(R.id.speedgraph_Text05);
 		TextView SpeedTXT6 = (TextView)findViewById(R.id.speedgraph_Text06);
		
		// Text01 receives the band-6 title and Text06 the band-1 title.
		SpeedTXTl.setText(res.getString(R.string.Result_Speed6Title));
		SpeedTXT2.setText(res.getString(R.string.Result_Speed5Title));
		SpeedTXT3.setText(res.getString(R.string.Result_Speed4Title));
		SpeedTXT4.setText(res.getString(R.string.Result_Speed3Title));
		SpeedTXT5.setText(res.getString(R.string.Result_Speed2Title));
		SpeedTXT6.setText(res.getString(R.string.Result_Speed1Title));
 		
 		/** 地図表示ボタンの処理 */
		Button btnMap = (Button)findViewById(R.id.speedgraph_mapbtn);
		btnMap.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	SafetyRec_System SysUserdata = new SafetyRec_System();

				// The map, result and back paths differ only in the second value passed to
				// SystemFlgSet and the last value passed to setBroadcastIntent (4 here, 5 for
				// results, 3 for back); each resets the drive data and then finishes the activity.
				SysUserdata.SystemFlgSet(getApplicationContext(), 13, 4, 2);
				SysUserdata.SysDriveDataSet(getApplicationContext(), strDirPath, "0","0","0","0",0);
		    	
		        SysUserdata.setBroadcastIntent(getApplicationContext(), 14, 13,4);
		    	finish();
		    }
		});
		
		/** さまざまな危険運転表の処理 */
		Button btnResuit = (Button)findViewById(R.id.speedgraph_resbtn);
		
    	btnResuit.setVisibility(View.VISIBLE);
		btnResuit.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	SafetyRec_System SysUserdata = new SafetyRec_System();

				SysUserdata.SystemFlgSet(getApplicationContext(), 13, 5, 2);
				SysUserdata.SysDriveDataSet(getApplicationContext(), strDirPath, "0","0","0","0",0);
		    	
		        SysUserdata.setBroadcastIntent(getApplicationContext(), 14, 13,5);
		    	finish();
		    }
		});
		
		// Annotations are loaded after the graph view exists; the graph tap handler below searches
		// them.
		getAnnotationDataXml();
		
		/** 画像表示処理用 */
		View1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			}
		});
		
		ImageView1 = (ImageView)findViewById(R.id.graph_image1);
		// 4 is View.INVISIBLE: the image stays hidden until a tap matches an annotation.
		ImageView1.setVisibility(4);
		ImageView1.setOnTouchListener(new View.OnTouchListener(){
			// Marks the touch so the graph skips its matching ACTION_UP; only a visible image
			// launches MovieController, passing the user, folder and matched annotation index.
			// Returning false leaves the event unconsumed.
			public boolean onTouch(View v, MotionEvent event){
				//コントローラ呼び出し
				blnTouchFlg = true;
				if(ImageView1.getVisibility() == View.VISIBLE){
					Intent intentSelect = new Intent();
					intentSelect.putExtra("user_id", strCurrentUserId);
					intentSelect.putExtra("user_name", strCurrentName);
					intentSelect.putExtra("car_no", strCurrentCarNumber);
					intentSelect.putExtra("strKirokuFolderPath", strDirPath);
					intentSelect.putExtra("intAnnotationDataPosition", gintAnnotationDataPosition);
					intentSelect.putExtra("intMode", 1);
					intentSelect.setClassName(getPackageName(), getPackageName() + ".MovieController");
					startActivity(intentSelect);
				}
				return false;
			}
		});
		
		View1.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event){
				
				// Users whose id starts with SRnet_ get no image lookup; the same prefix selects
				// SpeedChartData in getLocationDataXml.
				Boolean blnSRnetMode = strCurrentUserId.matches("^SRnet_.*");
				if(!blnSRnetMode){
					int intMinutes_x = 0;
					String strImageId_w = "";
					String strEventId_w = "";
					
					Calendar calImage = Calendar.getInstance();
					Calendar calgraph = Calendar.getInstance();
					String strDate1;
					String strDate2;
					int intYear;
					int intMonth;
					int intDay;
					int intHour;
					int intMinute;
					int intSecond;
					long lngDiff;
					// Only annotations within 240 seconds of the tapped time can match; the
					// closest wins, and because the comparison is strict, a tie keeps the earlier
					// entry.
					long lngMinDiff = 60*4 ;
					
					switch (event.getAction()){
					
						case MotionEvent.ACTION_UP:
							if(blnTouchFlg == true){
								blnTouchFlg = false;
							}else{
					
								int x = (int)event.getX();
								
								// Hour gridlines are 720 px apart, so the integer division gives
								// 12 px per minute, and the tap's offset from the first gridline
								// divided by that is minutes past the first hour. Example: x = 421
								// with the first line at 61 gives (421 - 61) / 12 = 30 minutes.
								intMinutes_x = Math.round((x_kizyun[1] - x_kizyun[0]) / 60);
								
								int intTauchTime = Math.round((x - x_kizyun[0]) / intMinutes_x);
								
								// Builds yyyyMMddHH0000 from the first record's timestamp by
								// taking the year, month, day and hour digits at fixed positions,
								// making the base time the start of the graph's first hour.
								String strLocationData = strLocationData_First.substring(0, 4) +strLocationData_First.substring(5, 7) +strLocationData_First.substring(8, 10) +strLocationData_First.substring(11, 13) + "0000";
								// getPointTime adds the minute count to that base and returns the
								// same 14-digit form.
								String strTauchDate = getPointTime(strLocationData,intTauchTime);
								
								for(int i=0;i < arrAnnotationData.size();i++){
									AnnotationData annotationData = arrAnnotationData.get(i);
									
									//比較用日付
									strDate1 = strTauchDate;
									strDate2 = annotationData.getStrImageID();
									
									//日付セット
									calImage = Calendar.getInstance();
									calgraph = Calendar.getInstance();
									
									//IDから日付作成・セット
									strDate1 = strDate1.replace("_", "");
									strDate2 = strDate2.replace("_", "");
									intYear = Integer.parseInt(strDate1.substring(0,4));
									intMonth = Integer.parseInt(strDate1.substring(4,6));
									intDay = Integer.parseInt(strDate1.substring(6,8));
									intHour = Integer.parseInt(strDate1.substring(8,10));
									intMinute = Integer.parseInt(strDate1.substring(10,12));
									intSecond = Integer.parseInt(strDate1.substring(12,14));
									calImage.set(intYear,intMonth,intDay,intHour ,intMinute, intSecond);
									
									intYear = Integer.parseInt(strDate2.substring(0,4));
									intMonth = Integer.parseInt(strDate2.substring(4,6));
									intDay = Integer.parseInt(strDate2.substring(6,8));
									intHour = Integer.parseInt(strDate2.substring(8,10));
									intMinute = Integer.parseInt(strDate2.substring(10,12));
									intSecond = Integer.parseInt(strDate2.substring(12,14));
									calgraph.set(intYear,intMonth, intDay,intHour, intMinute, intSecond);
									// Absolute gap in whole seconds between the tapped minute and
									// the time in the image ID.
									lngDiff = (calImage.getTimeInMillis() - calgraph.getTimeInMillis())/1000;
									
									if(lngDiff < 0){
										lngDiff = lngDiff * -1;
									}
									
									if(lngDiff < lngMinDiff){
										lngMinDiff = lngDiff;
										strImageId_w = annotationData.getStrImageID();
										strEventId_w = annotationData.getStrEventID();
										gintAnnotationDataPosition = i;
									}
								}
								
								// An empty event ID means no annotation came within the window. On
								// a match the .yuv file for it is converted first, so the .jpg
								// decoded below exists under the same path stem.
								if(!strEventId_w.equals("")){
									//yuv→jpg
									Common.Yuv2Jpg(strDirPath + "/.Images/" + strImageId_w + "/" + strEventId_w + ".yuv");
									
									//描画
									translate = new TranslateAnimation(0,0,2,2);
									translate.setDuration(0);
									ImageView1.startAnimation(translate);
									
									// The image area and image are raised so the picture overlays
									// the graph.
									LinearLayout llimage = (LinearLayout)findViewById(R.id.imagearea1);
									llimage.bringToFront();
									ImageView1.setVisibility(View.VISIBLE);
									ImageView1.bringToFront();
									
									translate.setFillAfter(true);
									
									// Decodes the converted file at .Images/ImageID/EventID.jpg
									// under the drive folder.
									bitmap = BitmapFactory.decodeFile(strDirPath + "/.Images/" + strImageId_w + "/" + strEventId_w + ".jpg");
									ImageView1.setImageBitmap(bitmap);
									v.invalidate();
								}else{
									//描画
									translate = new TranslateAnimation(0, 0, 2, 2);
				    				translate.setDuration(0);
				    				ImageView1.startAnimation(translate);
				    				ImageView1.setVisibility(View.INVISIBLE);
												
				    				translate.setFillAfter(true);
				    				
				    				// With no match the image is hidden and its bitmap dropped, so
				    				// an earlier picture does not stay up.
				    				bitmap = null;
				    				ImageView1.setImageBitmap(bitmap);
									v.invalidate();
								}
							}
							break;
					}
				}
				return false;
			}
		});
		
	}
	
	/** LocationDataXMLファイルの読み出し */	
    private void getLocationDataXml(){
		// Reads speed records into arrLocationData. If the chosen file is missing, it is first
		// recreated by copying its temp counterpart byte for byte; if neither can be opened, the
		// method returns with the list untouched.
		XmlPullParser xmlPullParserLocationData = Xml.newPullParser();
    	LocationData currentLocationData = null;
    	FileInputStream fileInputStreamLocationData;
    	
        String locationFileName = strDirPath + "/LocationData.xml";
        String locationTempFileName = strDirPath + "/LocationData_tmp.xml";
        
        String speedFile = strDirPath + "/SpeedChartData.xml";
        String speedFileTemp = strDirPath + "/SpeedChartDataTemp.xml";
        
        String strFlagPath = strDirPath + "/flag.txt";
        
        String forUseLocationDataXML;
        String forUseLocationDataTempXML;
        
        Boolean blnSRnetMode = strCurrentUserId.matches("^SRnet_.*");
        if (blnSRnetMode){
        	forUseLocationDataXML = speedFile;
        	forUseLocationDataTempXML = speedFileTemp;
        }else{
        	forUseLocationDataXML = locationFileName;
        	forUseLocationDataTempXML = locationTempFileName;
        }
        
        try {
        	File file = new File(forUseLocationDataXML);
        	if(file.exists()){
        	}else{
        		FileInputStream in = null;		// ファイル入力ストリーム
            	FileOutputStream out = null;	// 書き込み先ファイルのストリーム
        		
        		in = new FileInputStream(forUseLocationDataTempXML);
        		out = new FileOutputStream(forUseLocationDataXML);

        		// 4 KB copy buffer; read returns -1 at end of stream, which ends the loop.
        		final int DEFAULT_BUFFER_SIZE = 1024 * 4;
	    		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
	    		int n = 0;
	    		while(-1 != (n = in.read(buffer))) {
	    			out.write(buffer, 0, n);
        		}
	    		out.close();
	    		in.close();
        	}
        	
        	fileInputStreamLocationData = new FileInputStream(forUseLocationDataXML);
        	}catch (FileNotFoundException e){
            return;
        }catch (IOException e){
            return;
        }
        
        try{
        	// Each LocationData element becomes one record. Its Speed and TimeStamp children set
        	// text through nextText, and the record is added when its end tag is reached.
        	xmlPullParserLocationData.setInput(fileInputStreamLocationData, "UTF-8");
            int eventType = xmlPullParserLocationData.getEventType();
            
            arrLocationData.clear();
            
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.END_DOCUMENT:
                    	break;
                    	
                    case XmlPullParser.START_TAG:
                        if ("LocationData".equals(xmlPullParserLocationData.getName())){
                        	currentLocationData = new LocationData();
                        }
                        if ("Speed".equals(xmlPullParserLocationData.getName())){
                        	currentLocationData.setStrSpeed(xmlPullParserLocationData.nextText());
                        }
                        if ("TimeStamp".equals(xmlPullParserLocationData.getName())){
                        	currentLocationData.setStrTimeStamp(xmlPullParserLocationData.nextText());
                        	// Only the first TimeStamp seen is kept, because the field starts
                        	// empty and nothing here resets it.
                        	if(strLocationData_First.equals("")){
                        		strLocationData_First = currentLocationData.getStrTimeStamp();
                        	}
                        }
                        break;
                        
                    case XmlPullParser.END_TAG:
                        if ("LocationData".equals(xmlPullParserLocationData.getName())){
                        	arrLocationData.add(currentLocationData);
                        }
                        break;
                }
                
                eventType = xmlPullParserLocationData.next();
            }
        }catch(Exception e){
            // Parse errors are printed, and records added before the error stay in the list.
            e.printStackTrace();
        }finally{
            try{
                fileInputStreamLocationData.close();
            }catch(IOException e){
            }
        }
    }
    
    /** AnnotationDataXMLファイルの読み出し */	
    private void getAnnotationDataXml(){
		// Reads AnnotationData elements with ImageID and EventID children. A missing file leaves
		// the list as it was, and parse errors are swallowed, keeping the records read so far.
		XmlPullParser xmlPullParserAnnotationData = Xml.newPullParser();
    	AnnotationData currentAnnotationData = null;
    	FileInputStream fileInputStreamAnnotationData;
    	
        try {
        	fileInputStreamAnnotationData = new FileInputStream((strDirPath + "/AnnotationData.xml"));
        }catch (FileNotFoundException e){
        	return;
        }
        
        try {
            xmlPullParserAnnotationData.setInput(fileInputStreamAnnotationData, "UTF-8");
            int eventType = xmlPullParserAnnotationData.getEventType();
            
            while (eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.END_DOCUMENT:
                    	break;
                    
                    case XmlPullParser.START_TAG:
                        if ("AnnotationData".equals(xmlPullParserAnnotationData.getName())){
                        	currentAnnotationData = new AnnotationData();
                        }else if ("ImageID".equals(xmlPullParserAnnotationData.getName())){
                        	currentAnnotationData.setStrImageID(xmlPullParserAnnotationData.nextText());
                        }else if ("EventID".equals(xmlPullParserAnnotationData.getName())){
                        	currentAnnotationData.setStrEventID(xmlPullParserAnnotationData.nextText());
                        }
                        break;
                        
                    case XmlPullParser.END_TAG:
                        if ("AnnotationData".equals(xmlPullParserAnnotationData.getName())){
                        	arrAnnotationData.add(currentAnnotationData);
                        }
                        break;
                }
                
                eventType = xmlPullParserAnnotationData.next();
            }
        }catch(Exception e){
        }finally{
            try{
                fileInputStreamAnnotationData.close();
            }catch(IOException e){
            }
        }
    }
    
    /*
     * 対応する分より日付を作り出す処理
     * 基準+対応分
     */       
    private String getPointTime(String strStandardDate, int intPointSecond){
        
    	// Parses the base as yyyyMMddHHmmss, adds intPointSecond units of 60000 ms (minutes) and
    	// formats the result back the same way. Example: a base ending in 140000 plus 30 ends in
    	// 143000. If parsing fails, the current time is used as the base.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
    	
    	Date tmpdate = new Date();
    	try {
    		tmpdate = sdf.parse(strStandardDate);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	tmpdate.setTime(tmpdate.getTime() + 60000 * intPointSecond);
    	
    	return sdf.format(tmpdate);
    }
	
	/**
	 * View built once per init. Its constructor turns time_stamp and speed into fPath and the hour
	 * labels; onDraw paints the bands, the grid and then the path.
	 */
	public class graphview extends View{
			
		public graphview(Context context){
			super(context);
			
			// Example: LayoutSpeedBase 30 gives 30 / 20.0 = 1.5.
			SpeedBase = (float)(LayoutSpeedBase / 20.0);
			
			int startHour = 0;
			int endHour = 0;

			fPath = new Path();

		    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");  //基準時間
		    Date tempdate2 = new Date();
		    
		    // Each timestamp is normalised to yyyy/MM/dd HH:mm:ss by turning - into /, T into a
		    // space and dropping Z before parsing.
		    for(int i = 0;i < time_stamp.length;i++){
	    		strTime = time_stamp[i];
	    		strTime = strTime.replace("-", "/");
	    		strTime = strTime.replace("T", " ");
	    		strTime = strTime.replace("Z", "");
	    		try {
	    			tempdate = sdf1.parse(strTime);
	    			tempdate2 = sdf1.parse(strTime); 
	    		} catch (ParseException e) {
	    			e.printStackTrace();
	    		}
	    		
	    		// The first point is pinned to speed 0, and its hour start becomes startDate.
	    		// startDate is the same object as tempdate2, while tempdate keeps the exact time,
	    		// so the first point sits at its minutes past the hour.
	    		if(i == 0){
	    			speed[i] = 0;
	    			startDate = tempdate2;
	    			startHour = startDate.getHours();
	    			endHour = startHour +1;
	    			startDate.setMinutes(0);
	    			startDate.setSeconds(0);
	    		}else{
		    		// A point 5 hours or more after the start, and the last point, are pinned to 0
		    		// and move endHour to the hour after theirs. Negative speeds elsewhere are
		    		// raised to 0.
		    		if((tempdate.getTime() - startDate.getTime()) >= (1000 * 60 * 60 * 5)){
		    			speed[i] = 0;
		    			endHour = tempdate.getHours() +1;
		    		}else if(i >= time_stamp.length -1){
		    			speed[i] = 0;
		    			endHour = tempdate.getHours() +1;
		    		}else if(speed[i] < 0){
		    			speed[i] = 0;
		    		}
	    		}
	    		diffTime = tempdate.getTime() - startDate.getTime();
	    		
	    	    // 0.2 px per second gives 720 px per hour, matching the gridline spacing, and +60
	    	    // lines up with the first gridline at horstart + 60. Example: 1800 s after the
	    	    // hour start gives x = 1 + 360 + 60 = 421.
	    	    float ptx = horstart + Math.round((diffTime/1000) * 0.2) + 60;
	    	    // Y grows downward, so higher speeds sit higher on screen. Example: height 285,
	    	    // border 6, density 1.5, SpeedBase 1.5 and speed 40 give 285 - 90 - 6 = 189.
	    	    float pty = (height - (speed[i] * Display_density *SpeedBase) -border - 0);

	    	    if(i == 0){
	    	    	fPath.moveTo(ptx,pty);
	    	    }else{
	    	    	fPath.lineTo(ptx,pty);
	    	    }
		    }
		    
		    // With no points, the span is one hour starting from startDate, which still holds the
		    // time set in onCreate.
		    if(time_stamp.length > 0){
	    	}else{
	    		startHour = startDate.getHours();
	    		endHour = startHour +1;
	    		hourLength = 1;
	    	}
		    
		    // Hours wrap past midnight: an end hour of 24 becomes 0, and a negative span gets 24
		    // added. Example: start 22 with the last point at 23:xx gives endHour 0 and span -22 +
		    // 24 = 2, with labels 22:00, 23:00 and 0:00.
		    if(endHour > 23){
	    		endHour = 0;
	    	}
		    
	    	hourLength = endHour - startHour;
	    	
	    	if(hourLength < 0){
	    		hourLength = hourLength + 24; 
	    	}
			
	    	hourLabel = new String[hourLength +1];
	    	
	    	for(int i = 0;i < hourLength +1;i++){
	    		hourLabel[i] = String.valueOf(startHour) + ":00";
	    		if((startHour +1) > 23){
	    			startHour = 0;
	    		}else{
	    			startHour = startHour +1;
	    		}
	    	}
			
	    	// White, 2 px, anti-aliased stroke for the speed line.
	    	fPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    	fPaint.setStyle(Paint.Style.STROKE);
	    	fPaint.setStrokeWidth(2);
	    	fPaint.setColor(Color.WHITE);
		}; 
		
		protected void onDraw(Canvas canvas){
			super.onDraw(canvas);
	
			// The plot spans height minus both borders and is split into 6 equal bands; its width
			// is 720 px per hour plus 120 px of margin.
			float graphheight = height - (2 * border);
			float graphwidth = (hourLength * 720) + 120;
			int vers = SpeedKBN -1;
 
			int intx = (int) horstart;
			int intw = (int) graphwidth + intx;

			// Band colours from the top: one red, two amber, three green, indexed by band number.
			int[] cols = {Color.rgb(152, 0, 19), Color.rgb(152,93,22), Color.rgb(152,93,22),
					Color.rgb(6, 102, 49), Color.rgb(6, 102, 49), Color.rgb(6, 102, 49) };
			
			for(int i=0;i < vers;i++){
				bPaint.setColor(cols[i]);
				
				int inty1 = (int) (graphheight / vers * i  + border);
				int inty2 = (int) (graphheight / vers * (i + 1) + border);
			    Rect rect=new Rect(intx, inty2, intw, inty1);
				canvas.drawRect(rect, bPaint);
			}
			
			bPaint.setTextAlign(Paint.Align.RIGHT);
			bPaint.setColor(Color.WHITE);
			
			/* 横線作成 */
			for(int i=0; i<SpeedKBN; i++){
				float y = graphheight / vers * i + border;
				canvas.drawLine(horstart, y, graphwidth + horstart, y, bPaint);
			}
			
			bPaint.setColor(Color.WHITE);
			bPaint.setTextAlign(Paint.Align.CENTER);
			bPaint.setTextSize(25);
		
			// Recomputed on every draw; these arrays let the graph touch handler map an x position
			// to a time.
			x_kizyun = new int[hourLabel.length];
			x_time   = new String[hourLabel.length];
			
			bPaint.setAntiAlias(true);
			
			/* 縦線作成 */
			for(int i=0;i<hourLabel.length;i++){
				// Gridline i sits at 720 * i + 61, with its label centred 28 px below the plot's
				// bottom edge.
				float x = i*720 + horstart + 60;
			
				canvas.drawLine(x, height - border, x, border, bPaint);
				canvas.drawText(hourLabel[i], x, height -border + 28, bPaint);
				
				x_kizyun[i] = (int) x;
				x_time[i]   = hourLabel[i];
			}
			
			// The path is drawn last so it lies on top of the bands and gridlines.
			canvas.drawPath(fPath, fPaint);
		};	
	}
		
	/**
	 * A Back key-down runs the same reset, broadcast and finish sequence as the buttons, with
	 * value 3, and returns false without calling super; all other key events go to the default
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e){
		boolean ret = false;
		if(e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN){
			SafetyRec_System SysUserdata = new SafetyRec_System();

			SysUserdata.SystemFlgSet(getApplicationContext(), 13, 3, 2);
			SysUserdata.SysDriveDataSet(getApplicationContext(), strDirPath, "0","0","0","0",0);
	    	
	        SysUserdata.setBroadcastIntent(getApplicationContext(), 14, 13,3);
			finish();
		}else{
			ret = super.dispatchKeyEvent(e);
		}
		return ret;
	}
	
	/** LocationDataXML用クラス */
	public class LocationData
	{
		/**
		 * Speed and timestamp are kept as raw XML text. init parses the speed with
		 * Float.parseFloat and slices the timestamp at fixed positions, so both must follow the
		 * file's formats.
		 */
		private String strSpeed;
		private String strTimeStamp;
		
		public LocationData()
		{
			strSpeed = "";
			strTimeStamp = "";
		}
		
		/** Speedセット */
		public void setStrSpeed(String strSpeed) {
			this.strSpeed = strSpeed;
		}
		/** Speedゲット */
		public String getStrSpeed() {
			return this.strSpeed;
		}

		/** TimeStampセット */
		public void setStrTimeStamp(String strTimeStamp) {
			this.strTimeStamp = strTimeStamp;
		}
		/** TimeStampゲット */
		public String getStrTimeStamp() {
			return this.strTimeStamp;
		}
	}
	
	/** AnnotationDataXML用クラス */
	public class AnnotationData
	{
		/**
		 * Image and event IDs as read from AnnotationData.xml. The ImageID also serves as the
		 * timestamp for tap matching, and together the two IDs form the image file path.
		 */
		private String strImageID;
		private String strEventID;
		
		public AnnotationData()
		{
			strImageID = "";
			strEventID = "";
		}
		
		/** ImageIDセット */
		public void setStrImageID(String strImageID) {
			this.strImageID = strImageID;
		}
		/** ImageIDゲット */
		public String getStrImageID() {
			return this.strImageID;
		}
		
		/** EventIDセット */
		public void setStrEventID(String strEventID) {
			this.strEventID = strEventID;
		}
		/** EventIDゲット */
		public String getStrEventID() {
			return this.strEventID;
		}
	}	
}
