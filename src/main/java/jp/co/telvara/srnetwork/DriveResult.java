/*
 * Shows the score screen for one finished drive and routes the user on from it. onCreate reads the
 * driver and drive records from SafetyRec_System, parses five item scores from point_safetyrec.csv
 * in the drive folder via getPoint, and draws them as numbers, a graph and five stars. It also
 * shows one-time warning dialogs driven by preference flags, then clears those flags. The buttons
 * either open the comment or Twitter screen, or write system flags, broadcast, and finish. A
 * separate upload path runs startWait, then run on a worker thread, then one of two Handlers that
 * close the spinner and report the result.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import jp.co.telvara.safetyrec_utils.network.SRNetConnect;

/**
 * Implements Runnable so that setWait can hand this activity itself to a new Thread, which then
 * executes run off the UI thread.
 */
public class DriveResult extends Activity implements Runnable{
	
	
	/**
	 * Send-result codes read by SRNDisp_proc, where only SRNETWORK_TYPE_SENDOK produces the finish
	 * message and every other value, including unlisted ones, produces the error message.
	 */
	public static final int SRNETWORK_TYPE_MAXERR = -2;
	public static final int SRNETWORK_TYPE_SENDERR = -1;
	public static final int SRNETWORK_TYPE_NON	= 0;
	public static final int SRNETWORK_TYPE_SENDOK = 1;

	
	/**
	 * Per-item scores filled by getPoint in CSV line order. A zero means the file was missing or
	 * unreadable; onCreate replaces a zero with strZeroConvPoint after the graph has already
	 * received it.
	 */
	private int intTen_Brake = 0;
	private int intTen_Stop = 0;
	private int intTen_Handle = 0;
	private int intTen_Cross = 0;
	private int intTen_Smooth = 0;
	private int intTen_All = 0;
	
	private SharedPreferences pref;
	private int intAutoOffLevel;
	private String strBatteryOverFlg;
	private String strDriveTimeOver;
	private String strTemperatureOverFlg;
	private int intMode;
	private String strCameraErorrFlg;
	
	/**
	 * Set true only at the end of onCreate, so the setup body runs at most once for this instance.
	 */
	private boolean inCreateFlag = false;
	private String strCurrentUserId;
	private String strCurrentName;
	private String strCurrentCarNumber;
	private String strDirPath;
	private int intSorted;
	
	private boolean twitterAccountExist_;
    
	/**
	 * Display fallbacks: strZeroConvPoint stands in for a zero item score and strZeroConvTotal for
	 * a zero total.
	 */
	private String strZeroConvPoint = "20";
	private String strZeroConvTotal = "100";

    protected ImageView starImage1_;
    protected ImageView starImage2_;
    protected ImageView starImage3_;
    protected ImageView starImage4_;
    protected ImageView starImage5_;
	
	private Thread thread;
	/**
	 * Static, so the dialog is shared by every instance of this activity. Each result Handler
	 * dismisses it and sets it back to null, so a later message will not dismiss it a second time.
	 */
	private static ProgressDialog waitDialog;
	private int intSRnetworkSendflg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		Common.Log.e("Activity", "DResult:onCreate Start");
                
            // The window feature request and setContentView must both come before any findViewById
            // call below, or every lookup would return null.
            if(!inCreateFlag == true){
			//////////////////////////////////////////////////////
			// タイトルを消す
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			//////////////////////////////////////////////////////
			// レイアウトの設定
			if(Build.MODEL.equals("ISW11SC")){
	            setContentView(R.layout.driveresult_1280x720);
	        }
	        else if(Build.MODEL.equals("F-05D")){
	            setContentView(R.layout.driveresult_1280x720);
	        }
			else if(Build.MODEL.equals("SC-05D")){
	            setContentView(R.layout.driveresult_1280x800);
	        }
			else{
	            setContentView(R.layout.driveresult);
	        }
			
            // strDirPath must be loaded here before getPoint runs, because getPoint builds the CSV
            // path from it.
            SafetyRec_System SysUserdata = new SafetyRec_System();
            SysUserdata.SysDriverGet(getApplicationContext());
            strCurrentUserId = SysUserdata.strSysCurrentUserId;
            strCurrentName = SysUserdata.strSysCurrentName;
            strCurrentCarNumber = SysUserdata.strSysCurrentCarNumber;
            
            SysUserdata.SysDriveDataGet(getApplicationContext());
            strDirPath = SysUserdata.strSysDirPath;
            strTemperatureOverFlg = Common.checkStringNull(SysUserdata.strSysTemperatureOver);
            strBatteryOverFlg = Common.checkStringNull(SysUserdata.strSysBatteryOverFlg);
            strDriveTimeOver = Common.checkStringNull(SysUserdata.strSysDriveTimeOver);
            strCameraErorrFlg = Common.checkStringNull(SysUserdata.strCameraErorrFlg);
            
            intSRnetworkSendflg = SysUserdata.intSRnetworkSendflg;
            
            //////////////////////////////////////////////////////
            // ポイントを取得する
            getPoint();
            
            //////////////////////////////////////////////////////
            // 独自描画ライブラリ
            DriveResultCanvasView view;
            view = (DriveResultCanvasView)findViewById(R.id.driveresult_graph_image);
            // The graph gets the raw scores, so a missing item is drawn as 0 here even though its
            // text view below shows 20.
            view.setPoint(intTen_Brake, intTen_Stop, intTen_Handle, intTen_Cross, intTen_Smooth);
            
            //////////////////////////////////////////////////////
            // ユーザー名表示
            TextView txtUserName;
            txtUserName = (TextView)findViewById(R.id.driveresult_username_txt);
            txtUserName.setText(getString(R.string.Result_NameFormat, Common.getNameDisplay(strCurrentName, 17)));
            
            //////////////////////////////////////////////////////
            // ポイント
            TextView txtBrake;
            txtBrake = (TextView)findViewById(R.id.driveresult_brakepoint_txt);
            // Each of the five items follows the same pattern. A score of 0 is shown as "20" and
            // the field is also set to 20, so the total counts it as 20 too.
            if(intTen_Brake == 0){
            	txtBrake.setText(strZeroConvPoint);
            	intTen_Brake = Integer.valueOf(strZeroConvPoint);
            }
            else{
            	txtBrake.setText(String.valueOf(intTen_Brake));
            }

            TextView txtStop;
            txtStop = (TextView)findViewById(R.id.driveresult_stoppoint_txt);
            if(intTen_Stop == 0){
            	txtStop.setText(strZeroConvPoint);
            	intTen_Stop = Integer.valueOf(strZeroConvPoint);
            }
            else{
            	txtStop.setText(String.valueOf(intTen_Stop));
            }
            
            TextView txtHandle;
            txtHandle = (TextView)findViewById(R.id.driveresult_handlepoint_txt);
            if(intTen_Handle == 0){
            	txtHandle.setText(strZeroConvPoint);
            	intTen_Handle = Integer.valueOf(strZeroConvPoint);
            }
            else{
            	txtHandle.setText(String.valueOf(intTen_Handle));
            }
            
            TextView txtTurn;
            txtTurn = (TextView)findViewById(R.id.driveresult_turnpoint_txt);
            if(intTen_Cross == 0){
            	txtTurn.setText(strZeroConvPoint);
            	intTen_Cross = Integer.valueOf(strZeroConvPoint);
            }
            else{
            	txtTurn.setText(String.valueOf(intTen_Cross));
            }
            
            TextView txtSmooth;
            txtSmooth = (TextView)findViewById(R.id.driveresult_smoothpoint_txt);
            if(intTen_Smooth == 0){
            	txtSmooth.setText(strZeroConvPoint);
            	intTen_Smooth = Integer.valueOf(strZeroConvPoint);
            }
            else{
            	txtSmooth.setText(String.valueOf(intTen_Smooth));
            }
            
            // This sum uses the substituted values. For example, if all five items are 0, each
            // becomes 20 and the total is 100, which equals strZeroConvTotal.
            intTen_All =  intTen_Brake+intTen_Stop+intTen_Handle+intTen_Cross+intTen_Smooth;
            
            TextView txtAllpoint;
            txtAllpoint = (TextView)findViewById(R.id.driveresult_allpoint_txt);
            if(intTen_All == 0){
            	txtAllpoint.setText(strZeroConvTotal);
            }
            else{
            	txtAllpoint.setText(String.valueOf(intTen_All));
            }

            starImage1_ = (ImageView)findViewById(R.id.StarImage1);
            starImage2_ = (ImageView)findViewById(R.id.StarImage2);
            starImage3_ = (ImageView)findViewById(R.id.StarImage3);
            starImage4_ = (ImageView)findViewById(R.id.StarImage4);
            starImage5_ = (ImageView)findViewById(R.id.StarImage5);

            // The stars do not use the fields above. They use the static scores that
            // Common.GetPoint loads for the same folder, and they skip the zero-to-20
            // substitution.
            Common.GetPoint(strDirPath);
            int pointAll = 0;
            pointAll = Common.intTen_Brake_ + Common.intTen_Cross_ + Common.intTen_Handle_ + Common.intTen_Smooth_ + Common.intTen_Stop_;
            // Each star turns gold once the total passes its threshold of 19, 39, 59, 79 or 94.
            // For example, a total of 65 passes the first three thresholds, giving three gold
            // stars and two silver ones.
            starImage1_.setImageResource(pointAll > 19 ? R.drawable.star_gold : R.drawable.star_silver);
            starImage2_.setImageResource(pointAll > 39 ? R.drawable.star_gold : R.drawable.star_silver);
            starImage3_.setImageResource(pointAll > 59 ? R.drawable.star_gold : R.drawable.star_silver);
            starImage4_.setImageResource(pointAll > 79 ? R.drawable.star_gold : R.drawable.star_silver);
            starImage5_.setImageResource(pointAll > 94 ? R.drawable.star_gold : R.drawable.star_silver);
            
            
            //////////////////////////////////////////////////////
            Button btnMap;
            btnMap = (Button)findViewById(R.id.drivesult_map_btn);
            btnMap.setOnClickListener(new Button.OnClickListener() {
            	public void onClick(View v) {

            		Common.Log.e("Activity", "DriveResult:finish１ ");
        			
            		// The map button, the graph button and the Back key all write flags, save the
            		// drive data, broadcast and finish. They differ only in the middle value
            		// passed to SystemFlgSet and setBroadcastIntent (4 here, 5 for graph, 3 for
            		// Back).
            		SafetyRec_System SysUserdata = new SafetyRec_System();
            		//DriveFlgON
            		SysUserdata.SystemFlgSet(getApplicationContext(), 12, 4, 2);
                    // The flag fields are read when the button is clicked. By then onCreate has
                    // overwritten the battery, drive-time and temperature flags with the
                    // preference values, so those are what gets saved, while the camera flag still
                    // comes from SafetyRec_System.
                    SysUserdata.SysDriveDataSet(getApplicationContext(), strDirPath, strBatteryOverFlg, strDriveTimeOver, strTemperatureOverFlg, strCameraErorrFlg, 0);

            		SysUserdata.setBroadcastIntent(getApplicationContext(), 14, 12, 4);
            		finish();
                    
            		Common.Log.e("Activity", "DriveResult:finish２ ");
            	}
            });
            
            // This is checked once during onCreate, so an account added later in this screen's
            // lifetime is not seen until the activity is created again.
            twitterAccountExist_ = Common.isExistTwitterAccount(this, strCurrentUserId);

            ImageButton btnTwitter = (ImageButton)findViewById(R.id.TwitterBtn);
            btnTwitter.setOnClickListener(new ImageButton.OnClickListener(){
                public void onClick(View v) {
                	// With a saved account, the user first picks post, change account or cancel.
                	// Without one, TwitterAccountActivity opens straight away with the same
                	// extras, minus show_account.
                	if(twitterAccountExist_){
                		showTwitterAlert();
                	} else {
                		Intent intent = new Intent();
                		intent.setClassName(getPackageName(), getPackageName() + ".TwitterAccountActivity");
                		intent.putExtra("user_id", strCurrentUserId);
                		intent.putExtra("user_name", strCurrentName);
                		intent.putExtra("car_no", strCurrentCarNumber);
                		intent.putExtra("strDirPath", strDirPath);
                		intent.putExtra("mode", intMode);
                		// "sorted" is added only when intSorted is nonzero, so the receiving
                		// screen sees it missing rather than as 0.
                		if(intSorted != 0){
                			intent.putExtra("sorted", intSorted);
                		}
                		startActivity(intent);
                		finish();
                	}
                }
            });
            
            // The comment row, its icon, the advice button and the graph view all open the same
            // comment screen.
            TableRow rowReulstComment = (TableRow)findViewById(R.id.tableRowOnePoint);
            rowReulstComment.setOnClickListener(new TableRow.OnClickListener(){
                public void onClick(View v) {
                	turnScreenResultComment();
                }
            });
            ImageView onepointimage = (ImageView)findViewById(R.id.imageViewOnePointIcon);
            onepointimage.setOnClickListener(new TableRow.OnClickListener(){
                public void onClick(View v) {
                	turnScreenResultComment();
                }
            });
            final Button advice_bnt = (Button)findViewById(R.id.advice_btn);
            advice_bnt.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v) {
                    turnScreenResultComment();
               }
            });
            final DriveResultCanvasView  drvResCanvas = (DriveResultCanvasView)findViewById(R.id.driveresult_graph_image);
            drvResCanvas.setOnClickListener(new DriveResultCanvasView.OnClickListener(){
                public void onClick(View v) {
                    turnScreenResultComment();
                }
             });
            
            
            final Button btnGraph = (Button)findViewById(R.id.drivesult_graph_btn);
            btnGraph.setOnClickListener(new Button.OnClickListener() {
            	public void onClick(View v) {
            		
            		final SafetyRec_System SysUserdata = new SafetyRec_System();
            		//DriveFlgON
            		SysUserdata.SystemFlgSet(getApplicationContext(), 12, 5, 2);
                    SysUserdata.SysDriveDataSet(getApplicationContext(), strDirPath, strBatteryOverFlg, strDriveTimeOver, strTemperatureOverFlg, strCameraErorrFlg, 0);
                    
                    SysUserdata.setBroadcastIntent(getApplicationContext(), 14, 12, 5);
                    finish();
            	}
            });

            //////////////////////////////////////////////////////
            // ログイン設定読み出し
            pref = getSharedPreferences("pref", MODE_PRIVATE);
			// The stored level defaults to 3 when absent. The three flags default to "0", which
			// means no alert.
			intAutoOffLevel = pref.getInt("AutoOffLevel", 3);
	        strBatteryOverFlg = pref.getString("BatteryOverFlg", "0");
	        strDriveTimeOver = pref.getString("DriveTimeOver", "0");
	        strTemperatureOverFlg   = pref.getString("TemperatureOver", "0");
	        intMode = pref.getInt("mode", 0);

	        //////////////////////////////////////////////////////
	        // 設定リセット
        	SharedPreferences.Editor e = pref.edit();
        	// The flags and mode are cleared and committed right after being read, so each warning
        	// shows only once per drive, even if this screen is created again.
        	e.putString("BatteryOverFlg", "0");
        	e.putString("DriveTimeOver", "0");
        	e.putString("TemperatureOver", "0");
	        e.putInt("mode", 0);
	        e.commit();

	        // Warnings appear only when the stored mode is positive. Each true flag shows its own
	        // dialog, so up to four can stack on screen.
	        if (intMode > 0) {
		        if(strBatteryOverFlg.equals("1")){
		        	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					// The level is scaled by 10 for the message. The default level 3 gives 30.
					alertDialogBuilder.setMessage(getString(R.string.Driving_Alert_BatteryLow, intAutoOffLevel*10));
					// ｏ＝ｋボタンの処理
					alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
						});
					alertDialogBuilder.setCancelable(true);
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
		        }
		        
		        if(strDriveTimeOver.equals("1")){
			        
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setMessage(getString(R.string.Driving_Alert_OverTime));
					// ｏ＝ｋボタンの処理
					alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
						});
					alertDialogBuilder.setCancelable(true);
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
		        }
		        
		        if(strTemperatureOverFlg.equals("1")){
		        	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setMessage(getString(R.string.Driving_Alert_Temperature_Message, getString(R.string.Driving_Alert_Temperature)));
					// ｏ＝ｋボタンの処理
					alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
						});
					alertDialogBuilder.setCancelable(true);
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					
		        }
		        
		        if(strCameraErorrFlg.equals("1")){
		        	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setMessage(getString(R.string.CameraUsed_Check_Msg));
					// ｏ＝ｋボタンの処理
					alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
						});
					alertDialogBuilder.setCancelable(true);
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
		        }
		        // A positive mode is reset to 0 here, before any click is possible, so the screens
		        // opened next receive mode 0 in that case.
		        intMode = 0;
	        }
	        inCreateFlag = true;
		    
            Common.Log.e("Activity", "DResult:onCreate End");
            }
    }
    
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// 処理概要：SRNET送信結果のダイアログ表示
	//
	// パラメータ：flg 送信結果
	//
	// 戻り値：なし
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void SRNDisp_proc(int flg) {

		// Turns a send-result code into a titled dialog. Only SRNETWORK_TYPE_SENDOK maps to the
		// finish text.
		switch(flg){
			case SRNETWORK_TYPE_SENDOK:
				SRN_SendDialog(getString(R.string.SR_Uploading_Finish));
				break;
			case SRNETWORK_TYPE_MAXERR:
				SRN_SendDialog(getString(R.string.SR_Uploading_Error));
				break;
			case SRNETWORK_TYPE_SENDERR:
				SRN_SendDialog(getString(R.string.SR_Uploading_Error));
				break;
			case SRNETWORK_TYPE_NON:
				SRN_SendDialog(getString(R.string.SR_Uploading_Error));
				break;
			default:
				SRN_SendDialog(getString(R.string.SR_Uploading_Error));
				break;
		}
	}
	
    /**
     * The post and change-account buttons both start TwitterAccountActivity and finish this
     * screen. Change-account also sets show_account to true. Cancel only closes the dialog.
     */
    protected void showTwitterAlert() {
    	AlertDialog.Builder twitterAlert = new AlertDialog.Builder(this);
    	twitterAlert.setTitle("この内容を次の動作に使用します");
    	twitterAlert.setPositiveButton("Twitterに投稿", new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int which){
        		Intent intent = new Intent();
        		intent.setClassName(getPackageName(), getPackageName() + ".TwitterAccountActivity");
        		intent.putExtra("user_id", strCurrentUserId);
        		intent.putExtra("user_name", strCurrentName);
        		intent.putExtra("car_no", strCurrentCarNumber);
        		intent.putExtra("strDirPath", strDirPath);
        		intent.putExtra("mode", intMode);
        		if(intSorted != 0){
        			intent.putExtra("sorted", intSorted);
        		}
        		startActivity(intent);
        		finish();
        	}
    	});
    	twitterAlert.setNeutralButton("アカウント変更", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
        		Intent intent = new Intent();
        		intent.setClassName(getPackageName(), getPackageName() + ".TwitterAccountActivity");
        		intent.putExtra("user_id", strCurrentUserId);
        		intent.putExtra("user_name", strCurrentName);
        		intent.putExtra("car_no", strCurrentCarNumber);
        		intent.putExtra("strDirPath", strDirPath);
        		intent.putExtra("show_account", true);
        		intent.putExtra("mode", intMode);
        		if(intSorted != 0){
        			intent.putExtra("sorted", intSorted);
        		}
        		startActivity(intent);
        		finish();
			}
    	});
    	twitterAlert.setNegativeButton("キャンセル", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
    	});
    	twitterAlert.create();
    	twitterAlert.show();
    }
	
	/**
	 * Each lifecycle override calls super inside a try block, and if that call throws, it shows
	 * the exception text in a message dialog instead of crashing.
	 */
	@Override
	public void onResume (){
		try {
			super.onResume ();
		} catch(Exception e) {
			Common.ShowMessage(this, "エラー", "onResume:" + e.toString());
		}
	}

	@Override
	public void onPause (){
		try {
			super.onPause ();
		} catch(Exception e) {
			Common.ShowMessage(this, "エラー", "onPause:" + e.toString());
		}
	}
	
	@Override
	public void onRestart (){
		try {
			super.onRestart ();
		} catch(Exception e) {
			Common.ShowMessage(this, "エラー", "onRestart:" + e.toString());
		}
	}

	@Override
	public void onStop (){
		try {
			super.onStop ();
		} catch(Exception e) {
			Common.ShowMessage(this, "エラー", "onStop:" + e.toString());
		}
	}
	
	@Override
	public void onDestroy (){
		try {
			super.onDestroy ();
		} catch(Exception e) {
			Common.ShowMessage(this, "エラー", "onDestroy:" + e.toString());
		}
	}
	
	//////////////////////////////////////////////////////
	// 総評画面メソッド
	protected void turnScreenResultComment() {
		// Opens ResultCommentActivity with the current driver, car, folder and mode, then
		// finishes, so Back from that screen does not come back here.
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), getPackageName() + ".ResultCommentActivity");
		intent.putExtra("user_id", strCurrentUserId);
		intent.putExtra("user_name", strCurrentName);
		intent.putExtra("car_no", strCurrentCarNumber);
		intent.putExtra("strDirPath", strDirPath);
		intent.putExtra("mode", intMode);
		if(intSorted != 0){
			intent.putExtra("sorted", intSorted);
		}
		startActivity(intent);
		finish();
	}

	//////////////////////////////////////////////////////
	// ポイント取得メソッド
	private void getPoint() {

		//////////////////////////////////////////////////////
		// CSVから得点を読み取る
		String[] strTable = new String[6];

		// The method keeps up to six CSV lines and parses the second comma-separated field of the
		// first five. Line order fixes the item: brake, stop, handle, cross, then smooth.
		try{

			int i = 0;
			int j = 0;
			
			// If the file is missing, FileReader throws FileNotFoundException, which the outer
			// catch turns into five zero scores.
			File fileCsv = new File(strDirPath+"/point_safetyrec.csv");
			
			BufferedReader br = new BufferedReader(new FileReader(fileCsv));
			String csvData = null;
			
			try {
				// Reading continues while the reader reports data ready. A file of more than six
				// lines overflows strTable with a RuntimeException that passes through the inner
				// catch and reaches the outer one.
				while(br.ready()){
					csvData = br.readLine();
					strTable[i] = csvData;
					i++;
				}
			}
			catch ( IOException e ) {
				
			}
			
			finally {
				try {
					br.close();
				}
				catch ( IOException e ) {
				}
			}
			
			// strTable.length-1 is 5, so the sixth stored line is never parsed. A file with fewer
			// than five lines leaves a null entry, and split on it throws.
			for(j=0; j < strTable.length-1; j++){
				// A line with no comma has no cData[1], and a field that is not a number makes
				// parseInt throw. Both are RuntimeExceptions that end in the outer catch.
				String[] cData = strTable[j].split(",", 0);
				switch(j){
				case 0:
					intTen_Brake = Integer.parseInt(cData[1]);
					break;
				case 1:
					intTen_Stop = Integer.parseInt(cData[1]);
					break;
				case 2:
					intTen_Handle = Integer.parseInt(cData[1]);
					break;
				case 3:
					intTen_Cross = Integer.parseInt(cData[1]);
					break;
				case 4:
					intTen_Smooth = Integer.parseInt(cData[1]);
					break;
				default:
					break;
				}
			}
		}
		catch(FileNotFoundException | RuntimeException e){
			//////////////////////////////////////////////////////
			// ファイルが存在しない場合は0をセット
			intTen_Brake = 0;
			// Items already parsed before the failure are reset as well, so a failure anywhere
			// gives all zeros, never a partial set.
			intTen_Stop = 0;
			intTen_Handle = 0;
			intTen_Cross = 0;
			intTen_Smooth = 0;

		}
	}

	
	///////////////////////////////////////////////////////////////////
	// SRNET関連
	///////////////////////////////////////////////////////////////////
	/** 処理時間ダイアログ表示メソッド */
	private void startWait(){
		
		// The whole upload sequence starts here. setWait shows the spinner and then launches run
		// on a worker thread.
		setWait();

	}
	



	//-------------------------------------------------------------------------
	// メソッド名	： setWait
	// 概  要		： 待ち中の表示。
	// 				：
	//-------------------------------------------------------------------------
	private void setWait(){
		try{
			// The dialog is created and shown before the thread starts, so a result message can
			// never arrive before waitDialog exists.
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getString(R.string.SR_Uploading));
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			waitDialog.show();
			
			// A new Thread is created on each call. The previous reference is simply overwritten.
			thread = new Thread(this);
			thread.start();
		}
		catch(Exception e){
			Common.ShowMessage(this, "エラー", "DrivingView setWait:" + e.toString());
		}
	}
	
	//-------------------------------------------------------------------------
	// メソッド名	： run
	// 概  要		： アップロード処理を別スレッドで処理。
	// 				：
	//-------------------------------------------------------------------------
	@Override
	public void run() {
        // The limit is decimal: 3 × 1000 × 1000 = 3,000,000 bytes, applied to each XML file
        // separately.
        long ThreeMB = 3 * 1000 * 1000;                  // ファイルサイズMAX3MB
        long LimitFileSize = ThreeMB;
		
		try{
			// The 500 ms pause gives the spinner time to appear. An interrupt only shortens the
			// wait.
			Thread.sleep(500);
		}
		catch(InterruptedException e){}
		
		// File.length returns 0 for a missing file, so a missing XML file passes this check. Only
		// a file over the limit, such as one of 3,000,001 bytes, goes straight to the error
		// handler.
		if (new java.io.File(strDirPath, "AnnotationData.xml").length() <= LimitFileSize && new java.io.File(strDirPath, "LocationData.xml").length() <= LimitFileSize){
			try{
				// SRNET送信
				Common.Log.i("SRNET", "UPLOAD");
				// The upload runs on this worker thread, and its result goes to the UI thread
				// through a Handler message, because dialogs may only be touched from the UI
				// thread.
				SRNetConnect net = new SRNetConnect(getApplicationContext(), strDirPath);
				SRNetConnect.NetConnetctResult upload_result = net.upload();
				// Any result other than OK, or any exception thrown during the upload, goes to the
				// error handler.
				if(upload_result == SRNetConnect.NetConnetctResult.OK) {
					handlerDriveDataUp.sendEmptyMessage(0);
				} else {
					handlerDriveDataUpError.sendEmptyMessage(0);
				}
			}
			catch(Exception e){
				System.out.println("test:" + e);
				handlerDriveDataUpError.sendEmptyMessage(0);
			}
		}
		else{
			handlerDriveDataUpError.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread. It closes the spinner if one is open, then shows the finish dialog.
	 */
	private Handler handlerDriveDataUp = new Handler() {
		public void handleMessage(Message msg) {
			if(waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}

			SRN_SendDialog(getString(R.string.SR_Uploading_Finish));
		}
	};
	/**
	 * Handles every failure path from run in the same way: it closes the spinner if one is open,
	 * then shows the error message as the dialog title.
	 */
	private Handler handlerDriveDataUpError = new Handler() {
			public void handleMessage(Message msg) {
			if(waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
				}
			SRN_SendDialog(getString(R.string.SR_Uploading_Error));
			}
	};

	/**
	 * Shows the message as the dialog title with an OK button that only closes it. Nothing is
	 * recorded, and the caller is not notified.
	 */
	public void SRN_SendDialog(String strMessage) {
		new AlertDialog.Builder(this)
			.setTitle(strMessage)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.show();
	}

	/**
	 * Back takes the same flag, save, broadcast and finish path as the map and graph buttons,
	 * using 3 as its screen value.
	 */
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		
		// Only the press (ACTION_DOWN) runs the exit path, so one Back gesture saves and
		// broadcasts once. The release event falls through to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			final SafetyRec_System SysUserdata = new SafetyRec_System();
			
			// DriveFlgON
			SysUserdata.SystemFlgSet(getApplicationContext(), 12, 3, 2);
			SysUserdata.SysDriveDataSet(getApplicationContext(), strDirPath, strBatteryOverFlg, strDriveTimeOver, strTemperatureOverFlg, strCameraErorrFlg, 0);

			SysUserdata.setBroadcastIntent(getApplicationContext(), 14, 12, 3);
			finish();
			
			// Returning false reports the event as unhandled. The activity is already finishing by
			// this point either way.
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
