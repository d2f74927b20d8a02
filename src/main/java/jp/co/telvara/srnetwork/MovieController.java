/*
 * Shows the image sequences recorded under a folder holding AnnotationData.xml and an .Images
 * directory, one entry at a time, and plays them as a timed slide show. onResume reads the folder,
 * start entry and mode from the intent and wires the buttons. It then starts a worker thread whose
 * message makes handlerSearchData parse the XML into arrAnnotationData on the UI thread and draw
 * the chosen entry. Drawing goes through getEventID, DrawImage (which may convert .yuv files to
 * .jpg on yuvThread before calling DrawImage2), DrawIcon and DrawArrow. Playback is driven by
 * TimerClass, a Handler that calls AutoPlayDrawImage on each tick, and all parts share the gint*
 * position, mode and flag fields.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implements Runnable so that setWait can run this activity's run() on a separate thread as the
 * pause before parsing.
 */
public class MovieController extends Activity implements Runnable{

	/**
	 * Button backgrounds are loaded lazily on first use and cached in static fields, so they are
	 * shared by every instance of this activity and outlive it.
	 */
	private static Drawable iconMovieStopNormal;
	private static Drawable iconMovieStopPush;
	private static Drawable iconMoviePlayNormal;
	private static Drawable iconMoviePlayPush;
	private static Drawable iconMoviePrevNormal;
	private static Drawable iconMoviePrevPush;
	private static Drawable iconMoviePrevDisable;
	private static Drawable iconMovieNextNormal;
	private static Drawable iconMovieNextPush;
	private static Drawable iconMovieNextDisable;
	private static Drawable iconMovieAutoPlayNormal;
	private static Drawable iconMovieAutoPlayPush;
	private static Drawable iconMovieAutoPlayDisable;
	
	
	/**
	 * Slide interval in milliseconds. It is static, so a FramePerSec value parsed for one folder
	 * stays in effect for later instances until another file sets it. parseXml computes it as 1000
	 * divided by FramePerSec with integer division, so 4 gives 250 and 3 gives 333.
	 */
	private static int mspf = 250;
	private Resources res;
	/**
	 * Static; handlerSearchData and onDestroy dismiss it and set it to null.
	 */
	private static ProgressDialog waitDialog;	//処理中
	/**
	 * Spinner shown while yuvThread converts .yuv files; the thread's posted runnable dismisses
	 * it.
	 */
	private static ProgressDialog waitDialog3;	//処理中3
    private Thread thread;
    /**
     * Started by DrawImage. The image tap handler and AutoPlayDrawImage check isAlive() so they
     * neither toggle the controls nor advance frames while a conversion is running.
     */
    private Thread yuvThread;
    /**
     * Entries in document order. getEventID, DrawArrow, DrawImage, DrawImage2 and the button
     * handlers read the current entry through gintAnnotationDataPosition.
     */
    ArrayList<AnnotationData> arrAnnotationData = new ArrayList<AnnotationData>();
    private TimerClass mTimer = new TimerClass();
    /**
     * run() only posts the parse message when this is 0.
     */
    int gintShoriMode = 0; //0:通常
	String gstrKirokuFolderPath;
	String gstrImageID;
	/**
	 * Index of the entry on screen. The prev/next handlers keep it within 0..size-1, and
	 * controlmanagement derives the button states from it.
	 */
	int gintAnnotationDataPosition=0;
	/**
	 * Frame index inside a movie-type entry. The seek bar listener overwrites it on every progress
	 * change, including the setProgress calls made in code.
	 */
	int gintImageDataPosition=0;
	/**
	 * In mode 0, AutoPlayDrawImage stops at the end of the current entry. In mode 1 it moves on to
	 * the next entry.
	 */
	int gintPlayMode=0;	//0:再生中　1:自動再生中
	/**
	 * 1 while TimerClass is running. start sets it, and stop and the end of playback clear it.
	 * viewcontrolmanagement uses it to choose between Play and Stop.
	 */
	int gintPlayedFlg=0;
	/**
	 * Sorted file names of the current entry's folder, with .yuv names listed as .jpg. DrawImage2
	 * rebuilds it only when drawing frame 0 or a type 1, 2 or 4 entry, and reuses it by index for
	 * later frames.
	 */
	private List<String> lstImageFilePath = new ArrayList<String>();
	/**
	 * Filled with sorted file names by getEventID as a side effect.
	 */
	private List<String> lstEventFilePath = new ArrayList<String>();
	/**
	 * Set by DrawImage when any file name in the folder has .yuv at characters 18 to 21.
	 */
	private boolean blnYUVflg;

	// 画像再生間隔
	private long lngMovieDuration = 0;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this activity is in front, so a running slide show is not cut
        // off by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, which the next step calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
            
    	//レイアウトXMLをActivityに取り込む
        setContentView(R.layout.moviecontroller);

    }
    
	@Override
	protected void onResume() {
		// All setup, parsing included, happens here rather than in onCreate. Each return to this
		// activity, for example from the map viewer launched below, re-reads the intent, resets
		// the position to the intent's value and parses the XML again.
		super.onResume();

		// リソース作成
		res = this.getResources();
		
		//インテントからパラーメータ取得
		Intent intent = getIntent();
    	gstrKirokuFolderPath = intent.getStringExtra("strKirokuFolderPath");
    	gstrImageID = intent.getStringExtra("strImageID");
    	// Starting entry index, defaulting to 0. parseXml draws nothing if it is not below the
    	// number of parsed entries.
    	gintAnnotationDataPosition = intent.getIntExtra("intAnnotationDataPosition", 0);
    	
    	Button btnBack = (Button)findViewById(R.id.movie_controller_backbtn);
    	//戻るボタンは、ボタンタイプに応じて文字を変更
    	btnBack.setOnClickListener(
    			new View.OnClickListener() {
   		            @Override
   		            public void onClick(View v) {
   		            	finish();
   		            }
   		        });
    	
    	// intMode only picks the back button's label; with either label the button finishes this
    	// activity.
    	if(intent.getIntExtra("intMode", 0)==0){
    		btnBack.setText(getString(R.string.Driving_MapViewTitle));
    	}
    	else{
    		btnBack.setText(getString(R.string.Result_SpeedGraphButton));
    	}
    	
    	Button btnHP = (Button)findViewById(R.id.movie_controller_editbtn);
    	btnHP.setOnClickListener(
    			new View.OnClickListener() {
   		            @Override
   		            public void onClick(View v) {

   		            	String strURL;
   		            	// Builds a map query from the current entry's latitude and longitude
   		            	// joined by an encoded comma (%2C) and opens it with ACTION_VIEW, so the
   		            	// system chooses the viewer.
   		            	strURL = "http://maps.google.com/maps?q=";

   		            	Uri uri = Uri.parse(strURL + arrAnnotationData.get(gintAnnotationDataPosition).getStrLatitude() + "%2C" + arrAnnotationData.get(gintAnnotationDataPosition).getStrLongitude());
   		            	Intent i = new Intent(Intent.ACTION_VIEW, uri);
   		            	startActivity(i);   	            	
   		            	return;
   		            	
   		            }
   		        });
    	
    	//前へ
    	Button btnPrev = (Button)findViewById(R.id.movie_controller_prev);
    	// Touch listeners only swap the pressed and normal backgrounds. Returning false leaves the
    	// event unconsumed, so the click listener still fires.
    	btnPrev.setOnTouchListener(
    			new View.OnTouchListener(){
    				public boolean onTouch(View v, MotionEvent event) {

    					Button btnPrev = (Button)findViewById(R.id.movie_controller_prev);
    					
    					if(event.getAction() == MotionEvent.ACTION_DOWN){
    						// res is assigned at the top of onResume, before any listener can be
    						// called.
    						if(iconMoviePrevPush==null){
    							iconMoviePrevPush= res.getDrawable(R.drawable.control_icon_previous_tap);
    						}
	    	        		btnPrev.setBackgroundDrawable(iconMoviePrevPush);
   		        		}
   		        		else if(event.getAction() == MotionEvent.ACTION_UP){
   		        			if(iconMoviePrevNormal==null){
   		        				iconMoviePrevNormal= res.getDrawable(R.drawable.control_icon_previous_normal);
   		        			}
	    	        		btnPrev.setBackgroundDrawable(iconMoviePrevNormal);
   		        		}
   		        		
    					return false;
    				}
    			});
    	
    	btnPrev.setOnClickListener(
    			new View.OnClickListener() {
   		            @Override
   		            public void onClick(View v) {
   		            	// Moves back only when the position is above 0. The redraw then runs in
   		            	// the same order as the next button: title, event index, image, icon,
   		            	// arrow, seek bar range.
   		            	if((gintAnnotationDataPosition-1<arrAnnotationData.size()) && (0<gintAnnotationDataPosition)){
   		            		gintAnnotationDataPosition -= 1;

   	   		            	TextView tvTitle = (TextView)findViewById(R.id.movie_controller_title);
   		            		tvTitle.setText(arrAnnotationData.get(gintAnnotationDataPosition).getStrDateTime());
   		            		
   		            		int intEventNo;
   		            		// For types other than 3 and not above 10, getEventID returns the
   		            		// sorted index of the file matching the entry's EventID, and that file
   		            		// is drawn. For type 3 or above 10 it returns 0, so drawing starts at
   		            		// frame 0.
   		            		intEventNo = getEventID(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(), arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
   			            	//画像表示
   		            		DrawImage(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(), intEventNo);
   			            	DrawIcon(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
   			            	DrawArrow(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
   			            	int setMax;
   			            	int intType;
   			            	intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
   			            	// Only type 3 and types above 10 are stepped frame by frame. Their
   			            	// seek bar spans 0 to imageCnt-1, so 6 files give a max of 5. Other
   			            	// types get a hidden bar with max 0.
   			            	if(intType==3 || intType>10){
	   			            	setMax = arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt()-1;
   			            	}else{
   			            		setMax=0;
   			            	}
   	            			SeekBar sbImagePosision = (SeekBar)findViewById(R.id.movie_controller_seekBar);
   	            			// Through the listener below, a change of progress to 0 also zeroes
   	            			// gintImageDataPosition.
   	            			sbImagePosision.setProgress(0);
	   			            sbImagePosision.setMax(setMax);
   	            			if(intType==3 || intType>10){
   	            				sbImagePosision.setVisibility(View.VISIBLE);
   	            			}
   	            			else{
   		   		            	sbImagePosision.setVisibility(View.INVISIBLE);
   	            			}
   		            	}

   		            	// Re-applies the bounds: prev is disabled at the first entry and next at
   		            	// the last.
   		            	controlmanagement();
   		            	
   		            	return;
   		            }
   		        });

    	//STOP
    	Button btnStop = (Button)findViewById(R.id.movie_controller_stop);
    	// Starts hidden. viewcontrolmanagement shows it in place of Play only while gintPlayedFlg
    	// is 1.
    	btnStop.setVisibility(View.GONE);
    	btnStop.setOnTouchListener(
    			new View.OnTouchListener(){
    				public boolean onTouch(View v, MotionEvent event) {

    					Button btnStop = (Button)findViewById(R.id.movie_controller_stop);
    					
    					if(event.getAction() == MotionEvent.ACTION_DOWN){
    						if(iconMovieStopPush==null){
    							iconMovieStopPush= res.getDrawable(R.drawable.control_icon_stop_tap);
    						}
	    	        		btnStop.setBackgroundDrawable(iconMovieStopPush);
   		        		}
   		        		else if(event.getAction() == MotionEvent.ACTION_UP){
   		        			if(iconMovieStopNormal==null){
   		        				iconMovieStopNormal= res.getDrawable(R.drawable.control_icon_stop_normal);
   		        			}
	    	        		btnStop.setBackgroundDrawable(iconMovieStopNormal);
   		        		}
   		        		
    					return false;
    				}
    			});
    	
    	btnStop.setOnClickListener(
    			new View.OnClickListener() {
   		            @Override
   		            public void onClick(View v) {
   		            	// stop() shows the controls again at once, before any tick still queued
   		            	// runs.
   		            	mTimer.stop();
   		            	return;
   		            }
   		        });

    	//再生
    	Button btnPlay = (Button)findViewById(R.id.movie_controller_play);
    	btnPlay.setOnTouchListener(
    			new View.OnTouchListener(){
    				public boolean onTouch(View v, MotionEvent event) {

    					Button btnPlay = (Button)findViewById(R.id.movie_controller_play);
    					
    					if(event.getAction() == MotionEvent.ACTION_DOWN){
    						if(iconMoviePlayPush==null){
    							iconMoviePlayPush= res.getDrawable(R.drawable.control_icon_play_tap);
    						}
   		        			btnPlay.setBackgroundDrawable(iconMoviePlayPush);
   		        		}
   		        		else if(event.getAction() == MotionEvent.ACTION_UP){
   		        			if(iconMoviePlayNormal==null){
   		        				iconMoviePlayNormal= res.getDrawable(R.drawable.control_icon_play_normal);
   		        			}
   		        			btnPlay.setBackgroundDrawable(iconMoviePlayNormal);
   		        		}
   		        		
    					return false;
    				}
    			});
    	
    	btnPlay.setOnClickListener(
    			new View.OnClickListener() {
   		            @Override
   		            public void onClick(View v) {
   		            	
   		            	// PlayMovie plays only the current entry (mode 0). It does nothing for
   		            	// types 1, 2 and 4 or for entries with a single image.
   		            	PlayMovie();		//再生処理
   		            	
   		            	return;
   		            }
   		        });

    	//自動再生
    	Button btnAuto = (Button)findViewById(R.id.movie_controller_auto);
    	btnAuto.setOnTouchListener(
    			new View.OnTouchListener(){
    				public boolean onTouch(View v, MotionEvent event) {

    					Button btnAuto = (Button)findViewById(R.id.movie_controller_auto);
    					
    					if(event.getAction() == MotionEvent.ACTION_DOWN){
    						if(iconMovieAutoPlayPush==null){
    							iconMovieAutoPlayPush= res.getDrawable(R.drawable.control_icon_autoplay_tap);
    						}
   		        			btnAuto.setBackgroundDrawable(iconMovieAutoPlayPush);
   		        		}
   		        		else if(event.getAction() == MotionEvent.ACTION_UP){
   		        			if(iconMovieAutoPlayNormal==null){
   		        				iconMovieAutoPlayNormal= res.getDrawable(R.drawable.control_icon_autoplay_normal);
   		        			}
   		        			btnAuto.setBackgroundDrawable(iconMovieAutoPlayNormal);
   		        		}
   		        		
    					return false;
    				}
    			});
    	
    	btnAuto.setOnClickListener(
    			new View.OnClickListener() {
   		            @Override
   		            public void onClick(View v) {
   			            
   			            //コントロール非表示
   		            	viewcontrolmanagement(0);

   		            	gintPlayMode=1;
   		       		
   			            
		            		// The first tick comes after 100 ms, then every mspf ms, or every
		            		// lngMovieDuration ms when that is nonzero.
		            		mTimer.start(mspf,100);
   		            	


   		            	
   		            	return;
   		            }
   		        });

    	//次へ
    	Button btnNext = (Button)findViewById(R.id.movie_controller_next);
    	btnNext.setOnTouchListener(
    			new View.OnTouchListener(){
    				public boolean onTouch(View v, MotionEvent event) {

    					Button btnNext = (Button)findViewById(R.id.movie_controller_next);
    					
    					if(event.getAction() == MotionEvent.ACTION_DOWN){
    						if(iconMovieNextPush==null){
    							iconMovieNextPush= res.getDrawable(R.drawable.control_icon_next_tap);
    						}
	    	        		btnNext.setBackgroundDrawable(iconMovieNextPush);
   		        		}
   		        		else if(event.getAction() == MotionEvent.ACTION_UP){
   		        			if(iconMovieNextNormal==null){
   		        				iconMovieNextNormal= res.getDrawable(R.drawable.control_icon_next_normal);
   		        			}
	    	        		btnNext.setBackgroundDrawable(iconMovieNextNormal);
   		        		}
   		        		
    					return false;
    				}
    			});
    	
    	btnNext.setOnClickListener(
    			new View.OnClickListener() {
   		            @Override
   		            public void onClick(View v) {
   		            	// Advances only while a later entry exists, and also turns continuous mode
   		            	// off; the prev button leaves gintPlayMode as it is.
   		            	if(gintAnnotationDataPosition+1<arrAnnotationData.size()){
   		            		gintAnnotationDataPosition += 1;

   	   		            	TextView tvTitle = (TextView)findViewById(R.id.movie_controller_title);
   		            		tvTitle.setText(arrAnnotationData.get(gintAnnotationDataPosition).getStrDateTime());
   		            		gintPlayMode=0;//OFF

   		            		int intEventNo;
   		            		intEventNo = getEventID(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(), arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
   		            		
   			            	//画像表示
   		            		DrawImage(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(), intEventNo);
   			            	DrawIcon(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
   			            	DrawArrow(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
   			            	int setMax;
   			            	int intType;
   			            	intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
   			            	if(intType==3 || intType>10){
	   			            	setMax = arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt()-1;
   			            	}else{
   			            		setMax=0;
   			            	}
   	            			SeekBar sbImagePosision = (SeekBar)findViewById(R.id.movie_controller_seekBar);
   	            			sbImagePosision.setProgress(0);
	   			            sbImagePosision.setMax(setMax);
   	            			if(intType==3 || intType>10){
   	            				sbImagePosision.setVisibility(View.VISIBLE);
   	            			}
   	            			else{
   		   		            	sbImagePosision.setVisibility(View.INVISIBLE);
   	            			}
   		            	}

   		            	controlmanagement();
   		            	
   		            	return;
   		            }
   		        });
	            
    	//シークバー
    	SeekBar sbImagePosision = (SeekBar) findViewById(R.id.movie_controller_seekBar);
    	sbImagePosision.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
    		public void onProgressChanged(SeekBar seekBar, int progress,
    				boolean fromUser){
    			// ツマミがドラッグされると呼ばれます
    			int intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
    			// Every progress change is stored, including the setProgress calls made during
    			// playback. Only user drags on a type 3 or above-10 entry redraw, so playback does
    			// not draw each frame twice.
    			gintImageDataPosition = progress;
    			if((intType==3 || intType>10) && fromUser){
	    			DrawImage(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(), progress);
    			}

    		}

    		public void onStartTrackingTouch(SeekBar seekBar) {
    			// ツマミがタッチされた時に呼ばれます
    		}

    		public void onStopTrackingTouch(SeekBar seekBar){
    			// ツマミがリリースされた時に呼ばれます
    		}
    	});
    	
    	//コントロールがみえないときに画面タップするためのイメージビュー
    	ImageView imgImage = (ImageView)findViewById(R.id.movie_controller_image);
    	imgImage.setOnTouchListener(
    			new View.OnTouchListener(){
    				public boolean onTouch(View v, MotionEvent event) {

    					if(event.getAction() == MotionEvent.ACTION_DOWN){
    						// Taps are ignored while a conversion thread is running. Otherwise
    						// each tap toggles the control panel based on the panel's current
    						// visibility.
    						if(yuvThread==null || !yuvThread.isAlive()){
    	    					ImageView imgPanel = (ImageView)findViewById(R.id.movie_controller_panel);
    	    					
    							if(imgPanel.getVisibility()==View.VISIBLE){
    	    		            	viewcontrolmanagement(0);
    							}
    							else{
    	    		            	viewcontrolmanagement(1);
    							}
    						}

   		        		}
   		        		else if(event.getAction() == MotionEvent.ACTION_UP){
   		        		}
   		        		
    					return false;
    				}
    			});

    	//矢印アイコン非表示
    	ImageView imgArrow = (ImageView)findViewById(R.id.movie_controller_arrow);
    	// The arrow stays hidden until DrawArrow places it for an entry that has a matching event
    	// image.
    	imgArrow.setVisibility(View.GONE);
    		
    	//初期表示データセット
    	startWait();

	}

	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.stop();
		}
		// The dialogs are static and were created with this activity as context, so they are
		// dismissed and cleared here rather than left holding the destroyed activity.
		if (waitDialog != null) {//ダイアログを閉じる
			waitDialog.dismiss();
			waitDialog = null;
		}
		if (waitDialog3 != null) {//ダイアログを閉じる
			waitDialog3.dismiss();
			waitDialog3 = null;
		}


	}

	/**
	 * Sets the prev/next enabled state and background from the position alone. Prev is disabled at
	 * index 0, and next when the index is at or past size-1, so with an empty list (size-1 = -1)
	 * next is disabled too. It leaves Play, Auto and Stop alone, and runs after
	 * viewcontrolmanagement(1), whose not-playing branch enables prev and next unconditionally.
	 */
	public void controlmanagement(){
	    	//動画再生コントロールの使用可否設定
		
			//前へ(一番小さいときは無効)
			//ボタンイメージ選択
			Button btnPrev = (Button)findViewById(R.id.movie_controller_prev);
			if(gintAnnotationDataPosition<=0){
				btnPrev.setEnabled(false);
				if(iconMoviePrevDisable==null){
					iconMoviePrevDisable = res.getDrawable(R.drawable.control_icon_previous_disable);
				}
				btnPrev.setBackgroundDrawable(iconMoviePrevDisable);
			}
			else{
				btnPrev.setEnabled(true);
				if(iconMoviePrevNormal==null){
					iconMoviePrevNormal = res.getDrawable(R.drawable.control_icon_previous_normal);
				}
				btnPrev.setBackgroundDrawable(iconMoviePrevNormal);
			}
			
			//次へ(一番大きいときは無効)
			//ボタンイメージ選択
			Button btnNext = (Button)findViewById(R.id.movie_controller_next);
			if(arrAnnotationData.size()-1<=gintAnnotationDataPosition){
				btnNext.setEnabled(false);
				if(iconMovieNextDisable==null){
					iconMovieNextDisable = res.getDrawable(R.drawable.control_icon_next_disable);
				}
				btnNext.setBackgroundDrawable(iconMovieNextDisable);
			}
			else{
				btnNext.setEnabled(true);
				if(iconMovieNextNormal==null){
					iconMovieNextNormal = res.getDrawable(R.drawable.control_icon_next_normal);
				}
				btnNext.setBackgroundDrawable(iconMovieNextNormal);
			}

	}
	
	/**
	 * 0 hides the panel and all five buttons; any other value shows them, choosing Play or Stop
	 * from gintPlayedFlg. When not playing, it enables prev, auto and next whatever the position,
	 * so callers follow it with controlmanagement to restore the first/last limits. When playing,
	 * it disables them with their disabled images.
	 */
	public void viewcontrolmanagement(int intVisible){
	    	//動画再生コントロールの表示設定
		if(intVisible==0){
	    	//ボタン非表示
			ImageView imgPanel = (ImageView)findViewById(R.id.movie_controller_panel);
			Button btnPrev = (Button)findViewById(R.id.movie_controller_prev);
			Button btnPlay = (Button)findViewById(R.id.movie_controller_play);
			Button btnAuto = (Button)findViewById(R.id.movie_controller_auto);
			Button btnNext = (Button)findViewById(R.id.movie_controller_next);
			Button btnStop = (Button)findViewById(R.id.movie_controller_stop);
			imgPanel.setVisibility(View.GONE);
			btnPrev.setVisibility(View.GONE);
			btnPlay.setVisibility(View.GONE);
			btnAuto.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
			btnStop.setVisibility(View.GONE);
		}
		else{
	    	//ボタン表示
			ImageView imgPanel = (ImageView)findViewById(R.id.movie_controller_panel);
			Button btnPrev = (Button)findViewById(R.id.movie_controller_prev);
			Button btnAuto = (Button)findViewById(R.id.movie_controller_auto);
			Button btnNext = (Button)findViewById(R.id.movie_controller_next);
			Button btnPlay = (Button)findViewById(R.id.movie_controller_play);
			Button btnStop = (Button)findViewById(R.id.movie_controller_stop);
			
			imgPanel.setVisibility(View.VISIBLE);
			btnPrev.setVisibility(View.VISIBLE);
			btnAuto.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
			if(gintPlayedFlg==0){
				//未再生中
				btnPlay.setVisibility(View.VISIBLE);
				btnStop.setVisibility(View.GONE);
				
				btnPrev.setEnabled(true);
				btnAuto.setEnabled(true);
				btnNext.setEnabled(true);
				if(iconMoviePrevNormal==null){
					iconMoviePrevNormal = res.getDrawable(R.drawable.control_icon_previous_normal);
				}
				btnPrev.setBackgroundDrawable(iconMoviePrevNormal);
				if(iconMovieNextNormal==null){
					iconMovieNextNormal = res.getDrawable(R.drawable.control_icon_next_normal);
				}
				btnNext.setBackgroundDrawable(iconMovieNextNormal);
				if(iconMovieAutoPlayNormal==null){
					iconMovieAutoPlayNormal = res.getDrawable(R.drawable.control_icon_autoplay_normal);
				}
				btnAuto.setBackgroundDrawable(iconMovieAutoPlayNormal);
			}
			else{
				//再生中
				btnPlay.setVisibility(View.GONE);
				btnStop.setVisibility(View.VISIBLE);
				
				btnPrev.setEnabled(false);
				btnAuto.setEnabled(false);
				btnNext.setEnabled(false);
				if(iconMoviePrevDisable==null){
					iconMoviePrevDisable = res.getDrawable(R.drawable.control_icon_previous_disable);
				}
				btnPrev.setBackgroundDrawable(iconMoviePrevDisable);
				if(iconMovieNextDisable==null){
					iconMovieNextDisable = res.getDrawable(R.drawable.control_icon_next_disable);
				}
				btnNext.setBackgroundDrawable(iconMovieNextDisable);
				if(iconMovieAutoPlayDisable==null){
					iconMovieAutoPlayDisable = res.getDrawable(R.drawable.control_icon_autoplay_disable);
				}
				btnAuto.setBackgroundDrawable(iconMovieAutoPlayDisable);
			}

		}
		

	}
	
	/**
	 * Places the arrow under the image at the horizontal spot of the entry's event frame, for type
	 * 3 and types 11 to 14 only. Other types, including 1, 2, 4 and codes without a case, keep it
	 * hidden.
	 */
	public void DrawArrow(String i_strType){
		//画像下に矢印を表示する
		int intWidth = 0;
		boolean blnShowFlg = false;
    	// Fixed 28 by 26 pixel size for the arrow view; only the left margin varies.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(28,26);

    	//矢印イメージビュー
		ImageView imgArrow = (ImageView)findViewById(R.id.movie_controller_arrow);
		//タイプによって矢印を表示するかどうかを判断。位置は、イベントIDのカウンタを元に位置を計算
    	switch(Integer.valueOf(i_strType)){
    	case 1:	//発進
    	case 2:	//停止
    		break;
    	case 3: //任意
    		blnShowFlg = true;
    		break;
    	case 4: //通常
			blnShowFlg = false;
    		break;
    	case 11: //急加速
    		blnShowFlg = true;
    		break;
    	case 12: //急減速
    		blnShowFlg = true;
    		break;
    	case 13: //急ハンドル
    		blnShowFlg = true;
    		break;
    	case 14: //急ロール
    		blnShowFlg = true;
    		break;
    	}

    	if(blnShowFlg){
    		//イベントIDのカウンタ	：arrAnnotationData.get(gintAnnotationDataPosition).getIntEventDataNoCnt()
    		//イメージIDの数		：arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt();
    		int intEventDataNo = 0;
    		int intImageDataCnt = 0;
    		// intEventDataNoCnt is the 1-based position parseXml found for the EventID among the
    		// sorted files, or -1 when none matched, which hides the arrow below.
    		intEventDataNo = arrAnnotationData.get(gintAnnotationDataPosition).getIntEventDataNoCnt();
    		intImageDataCnt = arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt();

    		//イベントデータ番号が無い場合、アローは非表示
    		if(intEventDataNo>0){
    			//リニアレイアウトの横幅を取得（横いっぱいに画像を表示しているので画面上の位置取得ができる）
    			LinearLayout linear = (LinearLayout) findViewById(R.id.movie_controller_liner1);
    			//余白分を差し引いた横幅を取得
    			intWidth = linear.getWidth() -18;

    			//矢印イメージの表示
    			imgArrow.setVisibility(View.VISIBLE);
    			//横幅／（画像枚数-1）で１枚当たりの幅を求め、（イベントID-1）を乗算し、マージン左に設定
    			int intLeft = 0;
    			//どっちかが1の場合は先頭にアイコンを表示する
    			if(intImageDataCnt==1 || intEventDataNo==1){
    				intLeft = 0;
    			}
    			else{
	    			// The usable width is split into imageCnt-1 equal steps, and the arrow moves
	    			// (event position - 1) steps. A layout 498 wide gives 480 usable; with 5
	    			// images that is 120 per step, so event 3 lands at 240. Integer division drops
	    			// remainders, and the branch above for a count of 1 avoids dividing by zero.
	    			intLeft = (intWidth/(intImageDataCnt -1)) * (intEventDataNo-1); 
    			}
		    	//マージンを設定
		    	params.setMargins(intLeft, 0, 0, 0);
		    	//アイコンのレイアウトを変更する
		    	imgArrow.setLayoutParams(params);

		    	imgArrow.setVisibility(View.VISIBLE);
    		}
    		else{
    			imgArrow.setVisibility(View.GONE);
    		}
	    	
    	}
    	else{
	    	//アイコン非表示
    		imgArrow.setVisibility(View.GONE);
    	}
		
	}
	
	/**
	 * Picks a bitmap for the type code, decoding it fresh on each call. Codes without a case (7 to
	 * 10, above 14, or 0 and below) get the base icon. A non-numeric type makes Integer.valueOf
	 * throw NumberFormatException here.
	 */
	public void DrawIcon(String i_strType){
    	Bitmap bitImage;
		//画像下にタイプに応じたアイコンを表示する
		ImageView imgIcon = (ImageView)findViewById(R.id.movie_controller_icon);
    	switch(Integer.valueOf(i_strType)){
    	case 1:	//発進
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_start);
			break;
    	case 2:	//停止
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_goal);
    		break;
    	case 3: //任意
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_any);
    		break;
    	case 4: //通常
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_usual);
    		break;
    	case 5: //当社連絡
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_tel);
    		break;
    	case 6: //自宅連絡
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_home);
    		break;
    	case 11: //急加速
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_danger_acceleration);
    		break;
    	case 12: //急減速
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_danger_brake);
    		break;
    	case 13: //急ハンドル
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_danger_turn);
    		break;
    	case 14: //急ロール
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_danger_roll);
    		break;
    	default:
    		//それ以外はベースアイコン
	    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_danger_base);
    	}
    	imgIcon.setImageBitmap(bitImage);
	}
	
	/**
	 * Returns the index, in the sorted file list of the entry's folder, of the file whose first 18
	 * characters equal the current entry's EventID. Only types other than 3 and not above 10
	 * search; all others, and a missing folder, return 0. The EventID comes from arrAnnotationData
	 * at gintAnnotationDataPosition, not from the parameters, so callers set the position first
	 * and pass that same entry's ImageID and type. The result becomes DrawImage's frame number.
	 */
	public int getEventID(String i_strKirokuFolderPath, String i_strImageID, String i_strType){
		int intPosition = 0;
			
		File file_Images;
		int intType = Integer.valueOf(i_strType);

		i_strKirokuFolderPath += "/.Images/";
		if(intType != 3 && intType <= 10){
			i_strKirokuFolderPath += i_strImageID+"/";
	    	file_Images = new File(i_strKirokuFolderPath);

	    	File[] files = file_Images.listFiles();
	    	if(files!=null){
	        	lstEventFilePath.clear();
	    		for(File file1 : files){
	    			if(file1.isFile())
	    				lstEventFilePath.add(file1.getName());
	    		}
	    		
	    		//ソート
				Collections.sort(lstEventFilePath);

				String eventfile;
				// When every listed entry is a file and none matches, the loop finishes with i
				// equal to the number of files.
				int i=0;
	    		for(File file1 : files){
	    			eventfile=lstEventFilePath.get(i);
					// File names begin with an 18-character timestamp in the yyyyMMdd_HHmmssSSS
					// form that DrawImage2 parses. That prefix is compared with the EventID, and a
					// name shorter than 18 characters makes substring throw.
					if(arrAnnotationData.get(gintAnnotationDataPosition).getStrEventID().equals(eventfile.substring(0, 18)))
						break;
					i++;
	    		}
	    		intPosition = i;
	    	}
		}
		
		return intPosition;
		
	}

	/**
	 * Entry point for showing frame i_intImageNo of a folder. A fresh listing is needed only for
	 * frame 0 or types 1, 2 and 4, and for those it first checks for .yuv files. A movie-type
	 * folder with a .yuv file and more than two files is converted on yuvThread behind
	 * waitDialog3, then DrawImage2 runs on the UI thread via mHandler; every other case calls
	 * DrawImage2 at once. Any exception, such as listFiles returning null for a missing folder, is
	 * reported by Common.ShowMessage.
	 */
	public void DrawImage(String i_strKirokuFolderPath, String i_strImageID, int i_intImageNo){
		try{
			
			int intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
			if(i_intImageNo==0||intType==1||intType==2||intType==4){
				//再生要求は、最初の画像か開始動画・終了動画・通常動画の場合、イメージIDに変動があるのでファイルリストを検索しなおす
				String strImagePath = i_strKirokuFolderPath+"/.Images/"+i_strImageID+"/";
		    	File file_Images = new File(strImagePath);
		    	File[] files = file_Images.listFiles();
		    	blnYUVflg = false;
	    		for(File file1 : files){
	    			// Characters 18 to 21 hold the extension after the 18-character timestamp. A
	    			// name shorter than 22 characters throws here and ends in the catch below.
	    			if(file1.getName().substring(18, 22).equals(".yuv")){
	    				blnYUVflg = true; 
	    				break;
	    			}
	    		}

	    		// Conversion moves off the UI thread only for type 3 or above-10 folders with more
	    		// than two files. For other folders, DrawImage2 converts any .yuv file inline on
	    		// the UI thread.
	    		if(blnYUVflg&&files.length>2&&(intType==3 || intType>10)){
					//YUV画像が含まれ画像が３枚以上ある動画タイプの場合、別スレッドでJPGに変換する
	    			waitDialog3 = new ProgressDialog(this);
	    			waitDialog3.setMessage(getString(R.string.Movie_Process_Message));
	    			waitDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);//くるくるまわるタイプ
	    			waitDialog3.show();
	    			final String strKirokuFolderPath2 = i_strKirokuFolderPath;
	    			final String strImageID2 = i_strImageID;
	    			final int intImageNo2 = i_intImageNo;
	    			yuvThread = new Thread(new Runnable()
					{
						public void run()
						{
							try 
					   		{
								Thread.sleep(100);// 0.1秒休む
					   		}
							catch (InterruptedException e) 
							{
							}
							for(File file : files){
								if(file.isFile()){
									if(file.getName().substring(18, 22).equals(".yuv")){
										// Each .yuv file is passed to Common.Yuv2Jpg; DrawImage2
										// afterwards lists the matching .jpg name in its place.
										Common.Yuv2Jpg(strImagePath+"/"+file.getName());
									}
								}
							}
				            // Views may only be touched on the UI thread, so the final draw and
				            // the dialog dismissal are posted to mHandler, which belongs to that
				            // thread.
				            mHandler.post(new Runnable() 
				            { 
				                public void run() 
				                { 
				                	DrawImage2(strKirokuFolderPath2, strImageID2, intImageNo2);
				        			if (waitDialog3 != null) { //ダイアログを閉じる
				        				waitDialog3.dismiss();
				        			}
				                } 
				            });
						}
					});
					yuvThread.start();
	    		}
	    		else{
	    			DrawImage2(i_strKirokuFolderPath, i_strImageID, i_intImageNo);
	    		}
				
			}
			else{
            	DrawImage2(i_strKirokuFolderPath, i_strImageID, i_intImageNo);
			}
			
		} catch (Exception e){
			Common.ShowMessage(this, "エラー", "DrawImage:" + e.toString());
		}
	}
	
	/**
	 * Draws frame i_intImageNo from lstImageFilePath and sets the title from that file's
	 * timestamp. For frame 0 and types 1, 2 and 4 it first rebuilds the sorted list and recomputes
	 * lngMovieDuration. Other calls reuse the list built for the same entry's frame 0, so after
	 * any entry change frame 0 must be drawn first. An index at or past the list size shows the
	 * srnet_photo placeholder.
	 */
	public void DrawImage2(String i_strKirokuFolderPath, String i_strImageID, int i_intImageNo){
	    	// Both dates start as the current time, so if parsing below fails their difference is
	    	// close to 0 and so is lngMovieDuration.
	    	Date StartDate = new Date();
			Date EndDate = new Date();
	    	
			int intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
			String strImagePath = i_strKirokuFolderPath+"/.Images/"+i_strImageID+"/";
	    	String strTime;

			if(i_intImageNo==0||intType==1||intType==2||intType==4){
				//再生要求は、最初の画像か開始動画・終了動画・通常動画の場合、イメージIDに変動があるのでファイルリストを検索しなおす
				lstImageFilePath.clear();
		    	File file_Images = new File(strImagePath);
		    	File[] files = file_Images.listFiles();
	    		for(File file : files){
	    			if(file.isFile()){
	    				if(file.getName().substring(18, 22).equals(".yuv")){
							Common.Yuv2Jpg(strImagePath+"/"+file.getName());
	    					lstImageFilePath.add(file.getName().replace(".yuv", ".jpg"));
	    				}
	    				else{
	    					lstImageFilePath.add(file.getName());
	    				}
	    			}
	    		}
	    		
	    		//ソート
				Collections.sort(lstImageFilePath);
				
				if(1<lstImageFilePath.size() && (intType==3 || intType>10)){
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
					try {
						strTime=lstImageFilePath.get(0).toString();
						StartDate = sdf1.parse(strTime.substring(0, 18));
						strTime=lstImageFilePath.get(lstImageFilePath.size()-1).toString();
						EndDate = sdf1.parse(strTime.substring(0, 18));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Average gap per frame: the time between the first and last file names
					// divided by the file count. Names 3000 ms apart with 4 files give 750 ms. The
					// count is above 1 here, so there is no division by zero.
					lngMovieDuration=((long)(EndDate.getTime()-StartDate.getTime())/(lstImageFilePath.size()));
				}
				else{
					// Zero tells TimerClass.sleep to keep using mspf.
					lngMovieDuration=0;
				}


			}
			
			//ファイル名を取得し、画像表示
	    	Bitmap bitImage;
	    	ImageView imgImage = (ImageView)findViewById(R.id.movie_controller_image);
			if(i_intImageNo<lstImageFilePath.size()){
		    	bitImage = BitmapFactory.decodeFile(strImagePath+"/"+lstImageFilePath.get(i_intImageNo).toString());

		    	strTime=lstImageFilePath.get(i_intImageNo).toString();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                Date dateTime;

                // Keeps the yyyyMMdd_HHmmss part (15 characters) and drops the milliseconds.
                strTime=strTime.substring(0, 15); //ミリセカンドはなし

                try {
                	dateTime = sdf.parse(strTime);
    				SimpleDateFormat dfm = new SimpleDateFormat("yyyyMMddHHmmssE");
    				strTime=dfm.format(dateTime);
    				// After reformatting as yyyyMMddHHmmssE, year, month, day, hour, minute and
    				// second sit at offsets 0-4, 4-6, 6-8, 8-10, 10-12 and 12-14, and the locale's
    				// weekday text starts at 14. They fill Calendar_DateTimeFormat2 in the order
    				// year, month, day, weekday, hour, minute, second.
    				strTime = getString(R.string.Calendar_DateTimeFormat2, Integer.parseInt(strTime.substring(0, 4)),Integer.parseInt(strTime.substring(4, 6)),Integer.parseInt(strTime.substring(6, 8)),strTime.substring(14, strTime.length()),Integer.parseInt(strTime.substring(8, 10)),Integer.parseInt(strTime.substring(10, 12)),Integer.parseInt(strTime.substring(12, 14)));
    				TextView tvTitle = (TextView)findViewById(R.id.movie_controller_title);
    				tvTitle.setText(strTime);
		            
		        } catch (ParseException e) {
		            e.printStackTrace();
	            	Common.ShowMessage(this, "エラー", "DrawImage:" + e.toString());
		        }
		    	
			}
			else{
				//ダミー画像
		    	bitImage = BitmapFactory.decodeResource(this.getResources(),R.drawable.srnet_photo);
			}

	    	imgImage.setImageBitmap(bitImage);
		
	}
	
	/**
	 * One playback tick, called by TimerClass. It returns -1 to stop, 0 after drawing the next
	 * frame, or 1000 to add a second to the wait, either while frame 0's .yuv conversion is still
	 * running or after moving to the next entry in continuous mode. Frames advance only for type 3
	 * and above-10 entries. When none remain, mode 0 stops, and mode 1 goes on to the next entry
	 * and stops after the last.
	 */
	public int AutoPlayDrawImage (){
		int intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
		int intRetVal = -1;
		if(gintPlayedFlg==0){
			//途中再生中止の場合ここにくる場合があってＴＩＭＥＲも動いているので処理停止信号を返す。
			intRetVal = -1;
		}
		else if(gintImageDataPosition+1<arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt() && (intType==3 || intType>10)){
			//画像があり、まだ先がある場合は画像切替
			if(gintImageDataPosition==0 && yuvThread!=null && yuvThread.isAlive()){
				//jpg変換中の場合は待ちスレッド						
				intRetVal = 1000;
			}else{
				// Reaching this at frame 0 means no conversion is running, so DrawImage2 has
				// already rebuilt lstImageFilePath for this entry. Waiting while the thread runs
				// keeps the next frame from being taken from a list that has not been rebuilt yet.
				gintImageDataPosition += 1;
				// A frame above 0 of a movie type goes straight to DrawImage2 and reuses that
				// list.
				DrawImage(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(), gintImageDataPosition);
				DrawIcon(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
				DrawArrow(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
				SeekBar sbImagePosision = (SeekBar)findViewById(R.id.movie_controller_seekBar);
				// Moving the seek bar in code also writes gintImageDataPosition through the
				// listener, with the same value.
				sbImagePosision.setProgress(gintImageDataPosition);
				intRetVal = 0;
			}
		}
		else{
			if(gintPlayMode==0){
				//1ファイル分の再生が終了してたら停止を返す
				intRetVal = -1;
			}
			else if(gintAnnotationDataPosition+1<arrAnnotationData.size()){
				//自動連続再生モードで、ファイル数が残っている場合はＴＩＭＥＲ停止しない（次のファイル）
				gintAnnotationDataPosition += 1;

	            TextView tvTitle = (TextView)findViewById(R.id.movie_controller_title);
				tvTitle.setText(arrAnnotationData.get(gintAnnotationDataPosition).getStrDateTime());
				int intEventNo;
				// For the new entry, the same redraw sequence as the prev/next buttons runs, so
				// its first frame or event image is shown here.
				intEventNo = getEventID(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(), arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
            	//画像表示呼出
				DrawImage(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(), intEventNo);
            	DrawIcon(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
            	DrawArrow(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
            	int setMax;
            	intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
            	if(intType==3 || intType>10){
	            	setMax = arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt()-1;
            	}else{
            		setMax=0;
            	}
            	SeekBar sbImagePosision = (SeekBar)findViewById(R.id.movie_controller_seekBar);
            	sbImagePosision.setProgress(0);
            	// Set directly as well, so the next tick starts from frame 0 of the new entry and
            	// draws frame 1.
            	gintImageDataPosition=0;
	            sbImagePosision.setMax(setMax);
            	if(intType==3 || intType>10){
            		sbImagePosision.setVisibility(View.VISIBLE);
            	}
            	else{
	            	sbImagePosision.setVisibility(View.INVISIBLE);
            	}
				// The extra 1000 ms keeps the new entry's first frame, or the single image of a
				// non-movie entry, on screen longer before the next tick.
				intRetVal = 1000;
			}
			else{
				intRetVal = -1;
			}
		}
			
		return(intRetVal);
	}
	
	/**
	 * AnnotationData.xmlをXmlPullParserで解析し、取得したデータをarrAnnotationDataに格納する
	 * @param i_strKirokuFolderPath -AnnotationData.xmlのあるフォルダパス
	 */
	public void parseXml(String i_strKirokuFolderPath) {

		AnnotationData currentAnnotationData = null;
        FileInputStream fileInputStreamAnnotationData = null;
        // lstImageFile_Path is shared by all entries and cleared before each entry's folder is
        // listed.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        List<String> lstImageFile_Path = new ArrayList<String>();		//入力ファイルへファイルのパスを保管

        //AnnotationData.xmlのファイルストリームを取得
        try {
        	// If the file is missing, the error is shown and the stream stays null; it is still
        	// passed to setInput below.
        	fileInputStreamAnnotationData = new FileInputStream( i_strKirokuFolderPath +"/AnnotationData.xml");
		} catch (FileNotFoundException e) {
        	Common.ShowMessage(this, "エラー", "parseXml1:" + e.toString());
		}
        
		try {
			xmlPullParser.setInput(fileInputStreamAnnotationData, "UTF-8");
			int eventType = xmlPullParser.getEventType();
	        // The list is cleared only once setInput and getEventType succeed, so a failure there
	        // leaves the previous entries in place.
	        arrAnnotationData.clear();

	        // ドキュメントの終了が表われるまで解析を繰り返す
			while(eventType != XmlPullParser.END_DOCUMENT) {  
		        
				//解析するXML要素のタイプで処理を分ける
				switch(eventType) {    
		        case XmlPullParser.START_DOCUMENT:
		            break;
		        case XmlPullParser.START_TAG:
			       	// FramePerSec may appear anywhere and sets the static mspf. A value of 0
			       	// throws ArithmeticException, which ends parsing in the catch below.
			       	if("FramePerSec".equals(xmlPullParser.getName())){
			    		//スライド表示間隔取得
		        		mspf = (1000/Integer.valueOf(xmlPullParser.nextText()).intValue());
			    	}
			       	else if("AnnotationData".equals(xmlPullParser.getName())){
			       		// Child tags are stored into the most recent AnnotationData. A child tag
			       		// before any AnnotationData start tag meets a null reference and stops the
			       		// parse with an error; entries already added are kept.
			       		currentAnnotationData = new AnnotationData();
			    	}
			    	else if("DateTime".equals(xmlPullParser.getName())){
			      		//日時を分解して、ワーク変数に設定
			      		String strTime;
			      		strTime = xmlPullParser.nextText();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        Date dateTime;

                        // Turns a value shaped like yyyy-MM-ddTHH:mm:ssZ into yyyy/MM/dd HH:mm:ss.
                        // The trailing Z is removed, so the time is read in the device's default
                        // time zone.
                        strTime = strTime.replace("-", "/");
                        strTime = strTime.replace("T", " ");
                        strTime = strTime.replace("Z", "");

                        dateTime = sdf.parse(strTime);

						SimpleDateFormat dfm = new SimpleDateFormat("yyyyMMddHHmmssE");
						strTime=dfm.format(dateTime);
						// The same split into resource arguments as in DrawImage2, producing the
						// entry's displayed title.
						strTime = getString(R.string.Calendar_DateTimeFormat2, Integer.parseInt(strTime.substring(0, 4)),Integer.parseInt(strTime.substring(4, 6)),Integer.parseInt(strTime.substring(6, 8)),strTime.substring(14, strTime.length()),Integer.parseInt(strTime.substring(8, 10)),Integer.parseInt(strTime.substring(10, 12)),Integer.parseInt(strTime.substring(12, 14)));
			      		currentAnnotationData.setStrDateTime(strTime);
			      	}
                    else if("ImageID".equals(xmlPullParser.getName())){
				        String strTemp;
				        strTemp = xmlPullParser.nextText();
				        currentAnnotationData.setStrImageID(strTemp);
         			}
                    else if("EventID".equals(xmlPullParser.getName())){
				        String strTemp;
				        strTemp = xmlPullParser.nextText();
				        currentAnnotationData.setStrEventID(strTemp);
         			}
                    else if("Type".equals(xmlPullParser.getName())){
				        String strTemp;
				        strTemp = xmlPullParser.nextText();
				        currentAnnotationData.setStrType(strTemp);
         			}
                    else if("Latitude".equals(xmlPullParser.getName())){
				        String strTemp;
				        strTemp = xmlPullParser.nextText();
				        currentAnnotationData.setStrLatitude(strTemp);
         			}
                    else if("Longitude".equals(xmlPullParser.getName())){
				        String strTemp;
				        strTemp = xmlPullParser.nextText();
				        currentAnnotationData.setStrLongitude(strTemp);
         			}
		        	break;
		        case XmlPullParser.END_TAG:
			        // 要素が終了タグの場合
							    	
					if("AnnotationData".equals(xmlPullParser.getName())) {
				        // At each entry's end tag, its .Images/<ImageID>/ folder is listed.
				        // intImageCnt counts only regular files, and a missing folder gives 0.
				        String strImagePath = i_strKirokuFolderPath+"/.Images/"+currentAnnotationData.getStrImageID()+"/";
				    	File file_Images = new File(strImagePath);
				    	lstImageFile_Path.clear();
			    		File[] files = file_Images.listFiles();

				        if(files!=null){
				        	for(File file : files){
				        		if(file.isFile()){
				        			lstImageFile_Path.add(file.getName());
				        		}
				        	}
				        }
				        //イメージ枚数セット
				        currentAnnotationData.setIntImageCnt(lstImageFile_Path.size());
				        
				        //イベントIDとイメージID迄のイメージ数を取得
				        if(!currentAnnotationData.getStrEventID().toString().equals("")){
				        	// With a non-empty EventID, the names are sorted, and the first whose
				        	// leading 18 characters equal it sets intEventDataNoCnt to its 1-based
				        	// position, so the third sorted file gives 3. With no match the value
				        	// stays -1.
				        	String strEventID = currentAnnotationData.getStrEventID().toString();
				        	//イメージリストの中からイベントIDを持つものを検出し、その位置をイベントPositionとして設定
						    	//ソートしてから検索
							Collections.sort(lstImageFile_Path);
					    	for (int intCount = 0; intCount < lstImageFile_Path.size(); intCount++){
					        	String  strImageFile = lstImageFile_Path.get(intCount).toString();
					        	strImageFile=strImageFile.substring(0, 18);
					    		if(strImageFile.equals(strEventID)){
					    			//見つかったイメージファイルをイベントデータに反映
					    			currentAnnotationData.setIntEventDataNoCnt(intCount+1);
					    			break;//ループからぬけてよし。
					    		}
					    	}
				        }
			    	}
							            			 
		            // The entry is appended only after its image count and event position have
		            // been set.
		            if("AnnotationData".equals(xmlPullParser.getName())) {
			            //リストデータ設定処理
				        arrAnnotationData.add(currentAnnotationData);
		            }
			    	break;
			    }
				// After nextText() the parser sits on the leaf's end tag, so next() moves past it
				// and the END_TAG case sees only container tags such as AnnotationData.
				eventType = xmlPullParser.next();
			}
		}
		catch (Exception e) {
			Common.ShowMessage(this, "エラー", "parseXml2:" + e.toString());

        }
		finally {
			// Closed whether parsing succeeded or not; a failure to close is ignored.
			if(fileInputStreamAnnotationData != null){
				try {
					fileInputStreamAnnotationData.close();
				} catch (IOException e) {
				}
			}
		}

		//画像表示
		if(gintAnnotationDataPosition<arrAnnotationData.size()){
	            // Draws only when the intent's position lies inside the parsed list; otherwise the
	            // views keep their layout defaults.
	            TextView tvTitle = (TextView)findViewById(R.id.movie_controller_title);
        		tvTitle.setText(arrAnnotationData.get(gintAnnotationDataPosition).getStrDateTime());
	            
				int intEventNo;
				intEventNo = getEventID(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
	        	//画像表示呼出
        		DrawImage(i_strKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(),intEventNo);
	        	// Reset after DrawImage. For type 3 or above-10 entries getEventID returned 0, so
	        	// frame 0 is what was drawn.
	        	gintImageDataPosition=0;
	        	
            	//アイコン表示
				String strType;
				strType=arrAnnotationData.get(gintAnnotationDataPosition).getStrType();
            	DrawIcon(strType);
            	
            	//矢印表示
            	DrawArrow(strType);
            	
           		// シークバー　最大値再設定
           		SeekBar sbImagePosision = (SeekBar)findViewById(R.id.movie_controller_seekBar);
           		// Unlike the button handlers, this sets the max to imageCnt-1 for every type.
           		// handlerSearchData sets the visibility afterwards.
           		sbImagePosision.setMax(arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt()-1);

           		controlmanagement();

           		//危険タイプ・任意の場合は再生する
           		if(Integer.valueOf(strType).intValue()>10 || Integer.valueOf(strType).intValue()==3){
           			// Type 3 and types above 10 start playing at once in single-entry mode.
           			PlayMovie();
           		}

		}
            
	}
    
    /**
     * Only delegates to setWait. As onResume's last step, it starts parsing after every listener
     * is in place.
     */
    private void startWait()
    {
    	setWait();
	}
	
    /*
     * ダイアログセット
     */
	private void setWait()
    {
		// The dialog is shown before the thread starts, so the spinner covers the 500 ms pause and
		// the parse that follows.
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.Movie_Process_Message));
		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//くるくるまわるタイプ
		waitDialog.show();
		// Runs this activity's run() on the new thread.
		thread = new Thread(this);
		thread.start();
	}

	/*
	 * 
	 * 処理中実行
	 */
	public void run()
	{
		try 
   		{
			// run() touches no views. After the pause it only sends a message, and
			// handlerSearchData parses and draws on the UI thread.
			Thread.sleep(500);// 0.5秒休む
   		}
		catch (InterruptedException e) 
		{
		}
		
		if(gintShoriMode==0){
			handlerSearchData.sendEmptyMessage(0);
		}
      return;
    }	
		
	/**
	 * Created together with the activity on the UI thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler handlerSearchData = new Handler()
	{
        @Override
        public void handleMessage(Message msg) 
        {
	    	//パース処理呼出 Listに格納
	        parseXml(gstrKirokuFolderPath);
			
	        // After parsing, the seek bar is shown only for type 3 and above-10 entries.
	        if(gintAnnotationDataPosition<arrAnnotationData.size()){
	        int intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
        	SeekBar sbImagePosision = (SeekBar)findViewById(R.id.movie_controller_seekBar);
        	if(intType==3 || intType>10){
        		sbImagePosision.setVisibility(View.VISIBLE);
        	}
        	else{
            	sbImagePosision.setVisibility(View.INVISIBLE);
        	}
	        }

	        //処理中ダイアログを閉じる
			if (waitDialog != null) { //ダイアログを閉じる
				// Nulling the static reference lets onDestroy skip this dialog.
				waitDialog.dismiss();
				waitDialog = null;
			}
			
        }
    };
    /**
     * Bound to the UI thread; yuvThread posts its final draw here.
     */
    private Handler mHandler = new Handler();

	/**
	 * Starts single-entry playback (mode 0) for any type other than "1", "2" and "4" that has more
	 * than one image. If the seek bar is at its end, playback rewinds to frame 0 first. Otherwise
	 * it continues from the current frame, since gintImageDataPosition holds the last progress
	 * value.
	 */
	private void PlayMovie(){
            	//タイプと画像枚数で再生するかを判断する
            	if(!arrAnnotationData.get(gintAnnotationDataPosition).getStrType().equals("1")
            		&& !arrAnnotationData.get(gintAnnotationDataPosition).getStrType().equals("2") 
        			&& !arrAnnotationData.get(gintAnnotationDataPosition).getStrType().equals("4") 
        			&& 1<arrAnnotationData.get(gintAnnotationDataPosition).getIntImageCnt()){
            		
    	            //コントロール非表示
            		viewcontrolmanagement(0);
            		
            		SeekBar sbImagePosision = (SeekBar)findViewById(R.id.movie_controller_seekBar);
            		if(sbImagePosision.getProgress()==sbImagePosision.getMax()){
            			// setProgress(0) moves gintImageDataPosition back to 0 through the
            			// listener, and frame 0 is then redrawn.
            			sbImagePosision.setProgress(0);
            			int intType = Integer.valueOf(arrAnnotationData.get(gintAnnotationDataPosition).getStrType());
            			if(intType==3 || intType>10){
            				DrawImage(gstrKirokuFolderPath, arrAnnotationData.get(gintAnnotationDataPosition).getStrImageID(), 0);
            			}
            		}

	            	gintPlayMode=0;//OFF
		            	// The first tick comes 100 ms later. The controls reappear when
		            	// AutoPlayDrawImage returns -1.
		            	mTimer.start(mspf,100);
            	}

	}

	/**
	 * A Handler used as a repeating timer. Each message draws one tick through AutoPlayDrawImage,
	 * and sleep schedules the next so that the time from the start of one tick to the start of the
	 * next is the interval plus that tick's extra wait. Created with the activity on the UI
	 * thread, its ticks never run at the same time as the button handlers.
	 */
	class TimerClass extends Handler {
	 
	    /**
	     * Interval between ticks, with 0 meaning stopped. start sets it, sleep replaces it with
	     * lngMovieDuration when that is nonzero, and stop zeroes it.
	     */
	    private long lngDelayTime;
	    private long elapsedTime;
	    /**
	     * Time the current tick began. sleep subtracts the elapsed drawing time from the wait.
	     */
	    private long startTime;
	    
	 
	    public void handleMessage(Message msg) {
	        startTime = System.currentTimeMillis();
	 
	        int intRetVal = AutoPlayDrawImage();
	        // -1 ends playback: no further message is sent, and the controls are shown and
	        // re-limited.
	        if(intRetVal!=-1){
		        sleep(intRetVal);
	        }
	        else{
	        	//再生が終了したのでボタンを再生前の状態に戻す
            	gintPlayedFlg=0;
	            //コントロール表示
            	viewcontrolmanagement(1);
	        	controlmanagement();
	        }
	    }
	 
	    /**
	     * Timer を開始する
	     *
	     * @param delayMillis Timer を繰り返すミリ秒
	     * @param delayStartMillis Timer を開始するミリ秒
	     */
	    public void start(long delayMillis, long delayStartMillis) {
	        this.lngDelayTime = delayMillis;
	        // Set before the first message is sent, so the first AutoPlayDrawImage call sees
	        // playback as on.
	        gintPlayedFlg=1;	//ON
	        sendMessageDelayed(obtainMessage(0), delayStartMillis);
	    }
	 
	    public void sleep(int intDelayPlus) {
	        // A stop() during the tick leaves this at 0, so no message is sent and the chain ends.
	        if (0 == this.lngDelayTime) {
	            // Timer を停止にしている場合
	            return;
	        }
	        if(lngMovieDuration!=0){
	        	// Once replaced, the interval stays at lngMovieDuration for the rest of this run;
	        	// the next start() sets it from its argument again.
	        	this.lngDelayTime=lngMovieDuration;	 
	        }
	        	
	        // メッセージをクリア
	        this.removeMessages(0);
	        this.elapsedTime = System.currentTimeMillis() - this.startTime;
	 
	        // Waits only for the rest of the interval. With a 250 ms interval, an extra 1000 ms
	        // and 40 ms already spent drawing, the next tick is sent in 1210 ms. If drawing took
	        // longer than the total, it is sent at once.
	        if (this.elapsedTime < this.lngDelayTime+ intDelayPlus) {
	            this.sendMessageDelayed(this.obtainMessage(0), this.lngDelayTime+ intDelayPlus - this.elapsedTime);
	        } else {
	        	this.sendMessage(this.obtainMessage(0));
	        }
	    }
	 
	    /**
	     * Timer を停止する
	     *
	     */
	    public void stop() {
	        // Queued messages are not removed. The next tick sees gintPlayedFlg at 0, gets -1 from
	        // AutoPlayDrawImage and shows the controls again.
	        lngDelayTime = 0L;
	        gintPlayedFlg=0;	//OFF

	        //Buttonイメージを戻す。ここに処理を書くと途中で停止ボタンを押されたときの対応ができる
            	//コントロール表示
	        	viewcontrolmanagement(1);
	    	   	controlmanagement();
	    	
	    }
	}	
	
    /**
     * Holds one AnnotationData element from the XML plus two values derived from its image folder.
     * Strings start empty; an empty EventID skips the event search in parseXml, and an empty Type
     * makes Integer.valueOf throw wherever the type is parsed.
     */
    public class AnnotationData{
		private String strDateTime = "";
		private String strImageID = "";
		private String strEventID = "";
		private String strLatitude = "";
		private String strLongitude = "";
		private String strType = "";
		/**
		 * Number of regular files in the entry's image folder; movie types step through frames 0
		 * to this value minus 1.
		 */
		private int intImageCnt = 0;
		private int intEventDataNoCnt = -1;	//イベントIDに一致する画像の位置(1始まり)。見つからなければ-1
		
		public void setStrDateTime(String i_strDateTime){
			strDateTime = i_strDateTime;
		}
		public String getStrDateTime(){
			return strDateTime;
		}
		public void setStrImageID(String i_strImageID){
			strImageID = i_strImageID;
		}
		public String getStrImageID(){
			return strImageID;
		}
		public void setStrLatitude(String i_strLatitude){
			strLatitude = i_strLatitude;
		}
		public String getStrLatitude(){
			return strLatitude;
		}
		public void setStrLongitude(String i_strLongitude){
			strLongitude = i_strLongitude;
		}
		public String getStrLongitude(){
			return strLongitude;
		}
		public void setStrType(String i_strType){
			strType = i_strType;
		}
		public String getStrType(){
			return strType;
		}
		public void setIntImageCnt(int i_intImageCnt){
			intImageCnt = i_intImageCnt;
		}
		public int getIntImageCnt(){
			return intImageCnt;
		}
		public void setStrEventID(String i_strEventID){
			strEventID = i_strEventID;
		}
		public String getStrEventID(){
			return strEventID;
		}
		public void setIntEventDataNoCnt(int i_intEventDataNoCnt){
			intEventDataNoCnt = i_intEventDataNoCnt;
		}
		public int getIntEventDataNoCnt(){
			return intEventDataNoCnt;
		}
    }

    
}
