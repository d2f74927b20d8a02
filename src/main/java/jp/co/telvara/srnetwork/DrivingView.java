/*
 * Shows the current user's recorded drives as a list built from folders on external storage, and
 * lets the user open, rename, delete or upload a record. Both a list load and an upload start a
 * worker thread that runs run(). The shared threadType field, set just before the thread starts,
 * picks whether that thread posts a list refresh or performs an upload, and results come back
 * through Handlers that dismiss the static progress dialogs. parseXml walks Documents/<userId>/
 * two folder levels deep, reads each record's Addtion.xml, annotation XML, point CSV and flag file
 * into lstData rows, sorts them, and installs one of two adapters according to the edit flag. Each
 * row keeps its folder path, which the click handler, rename, delete and upload all act on.
 */
package jp.co.telvara.srnetwork;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvara.safetyrec_utils.network.SRNetConnect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The activity itself is the Runnable given to every Thread it starts, so every worker run reads
 * the same instance fields.
 */
public class DrivingView extends ListActivity implements Runnable {
	
	/**
	 * Scratch reference to the row being built in parseXml; it is reassigned for every record
	 * before being added to arrSoukouDataList.
	 */
	lstData List;
	private String strCurrentUserId;
	private String strCurrentUserName;
	/**
	 * Folder of the record being uploaded; startUplord sets it before the upload thread starts,
	 * and run() reads it.
	 */
	String strUpLord_path;
	protected String strCurrentCarNumber;
	/**
	 * Static, so a handler dismisses whichever dialog of that kind was created most recently.
	 */
	private static ProgressDialog waitDialog;
	private static ProgressDialog waitDialog2;
	
	private Thread thread;
	private Thread thread2;
	/**
	 * Score text shown when the CSV is missing or cannot be parsed, or when the summed points come
	 * to 0.
	 */
	private static final String strZeroConvTotal = "100";
	/**
	 * Substituted for any CSV point value of 0 before summing.
	 */
	private static final String strZeroConvPoint = "20";

	private static final int DEF_THREADTYPE_init	= 0;
	private static final int DEF_THREADTYPE_Uplord	= 1;
	
	/**
	 * run() reads this only after its 500 ms sleep, so the branch it takes follows whatever value
	 * the field holds at that moment.
	 */
	int threadType; 
	/**
	 * When true, parseXml installs the editable adapter with rename and delete buttons; the edit
	 * button toggles it.
	 */
	private boolean blnEditFlg = false;
	// 並び順序をListアダプターに渡すための一時的な保持変数
	ArrayList<lstData> arrSoukouDataList = new ArrayList<lstData>();
	/**
	 * Static copy of the user ID, which handlerSearchData passes to parseXml.
	 */
	public static String gstrCurrentUserId = "";
	/**
	 * run() posts a list refresh only when this is 0, its starting value; nothing shown changes
	 * it.
	 */
	int gintShoriMode = 0;	//処理モード
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.drivingview);
			Common.Log.e("Activity", "DrivingView:onCreate");
			
			// User ID, name and car number are read once here and are written back unchanged by
			// the back paths and by a list click.
			SafetyRec_System SysUserdata = new SafetyRec_System();
			SysUserdata.SysDriverGet(this.getApplicationContext());
			strCurrentUserId = SysUserdata.strSysCurrentUserId;
			strCurrentUserName = SysUserdata.strSysCurrentName;
			strCurrentCarNumber = SysUserdata.strSysCurrentCarNumber;
			
			//　編集ボタン
			Button btnEdit = (Button)findViewById(R.id.driving_view_editbtn);
			btnEdit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Looks the button up again by the clicked view's ID, which yields the same
					// edit button.
					Button btnEdit_w = (Button)findViewById(v.getId());
					if(!blnEditFlg){
						blnEditFlg = true;
						btnEdit_w.setText(getString(R.string.History_Button_TitleRight2));
						btnEdit_w.setBackgroundResource(R.drawable.button_backimage_blue);
						// 文字の色は白にする
						btnEdit_w.setTextColor(Color.WHITE);
					}else{
						blnEditFlg = false;
						btnEdit_w.setText(getString(R.string.History_Button_TitleRight1));
						btnEdit_w.setBackgroundResource(R.drawable.button_backimage);
						// 文字の色は黒にする
						btnEdit_w.setTextColor(Color.BLACK);
					}
					// Reloads the list so that parseXml swaps in the adapter that matches the new
					// flag.
					startWait();
				}
			});
	        Button btnBack = (Button)findViewById(R.id.driving_view_backbtn);
	        btnBack.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Saves the current driver, sets system flags and broadcasts before closing;
	            	// dispatchKeyEvent runs the same sequence for the hardware back key.
	            	SafetyRec_System SysUserdata = new SafetyRec_System();
	    			SysUserdata.SysDriverSet(getApplicationContext(), strCurrentUserId, strCurrentUserName, strCurrentCarNumber ,false);
	    		    SysUserdata.SystemFlgSet(getApplicationContext(),9,4,2);
	    			SysUserdata.setBroadcastIntent(getApplicationContext(),14,9,4);
	    			finish();
	            }
	        });
	        // 表示名を設定
	        btnBack.setText(Common.getNameDisplay(strCurrentUserName, 17));
	        // ユーザーIDの保持
	        gstrCurrentUserId = strCurrentUserId;
	        
	    	// Initial load: shows the spinner and starts the thread that triggers parseXml.
	    	startWait();
	        
		} catch (Exception e) {
			Common.ShowMessage(this,"エラー","DrivingView onCreate:"+ e.toString());
		}
		
	}

	@Override
	// ListViewごとの各項目が選択された時の処理
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try{
			// The record folder path is read from the hidden TextView that both adapters fill in
			// getView.
			TextView t = (TextView)v.findViewById(R.id.driving_view_list_datapath);
			super.onListItemClick(l, v, position, id);
			// Rows with an empty path are ignored and the activity stays open.
			if (!t.getText().toString().equals("")) {
				SafetyRec_System SysUserdata = new SafetyRec_System();
				SysUserdata.SysDriverSet(getApplicationContext(), strCurrentUserId, strCurrentUserName, strCurrentCarNumber,false);
				// Hands the chosen folder to the system data with four "0" strings and 0 before
				// closing; the flag and broadcast values differ from the back path's (9,4,2 and
				// 14,9,4) only in the 6.
				SysUserdata.SysDriveDataSet(getApplicationContext(), t.getText().toString(), "0" , "0" , "0", "0" , 0);
			    SysUserdata.SystemFlgSet(getApplicationContext(),9,6,2);
				SysUserdata.setBroadcastIntent(getApplicationContext(),14,9,6);
				
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	
	}
	
    /**
     * Bubble sorts arrSoukouDataList in place by string comparison, repeating passes until one
     * makes no swap. Types 1 and 2 compare the score text, and types 3 and 4 compare day plus
     * time; types 1, 3 and 5 sort descending. Any other type leaves both keys empty, so nothing is
     * swapped and the order is kept.
     */
    private void DataSort(int intSortType){
    	
    	try{
	    	boolean blnSortDescFlg = false;
	    	boolean blnFlg = false;
	    	String strTemp1 = "";
	    	String strTemp2 = "";
	    	lstData Data = new lstData();
	    	int intDataLength = 0;
	    	
	    	if( (intSortType == 1) || (intSortType == 3) || (intSortType == 5) ){
	    		blnSortDescFlg = true;
	    	}
	    	
	        intDataLength = arrSoukouDataList.size();
	        do{
	            blnFlg = false;  
	            // With 0 or 1 rows the inner loop never runs, and the do-while exits after one
	            // pass.
	            for(int intCount = 0; intCount < intDataLength - 1; intCount ++){
	            	// Scores compare as text, so in descending order "95" sorts above "100"
	            	// because '9' is greater than '1'.
	            	if(intSortType == 1){
	                    strTemp1 = arrSoukouDataList.get(intCount).getCsvData();
	                    strTemp2 = arrSoukouDataList.get(intCount + 1).getCsvData();
	            	}else if(intSortType == 2){
	                    strTemp1 = arrSoukouDataList.get(intCount).getCsvData();
	                    strTemp2 = arrSoukouDataList.get(intCount + 1).getCsvData();
	            	}else if(intSortType == 3){
	                    strTemp1 = arrSoukouDataList.get(intCount).getStrKirokuDay() + arrSoukouDataList.get(intCount).getStrKirokuTime();
	                    strTemp2 = arrSoukouDataList.get(intCount + 1).getStrKirokuDay()+ arrSoukouDataList.get(intCount + 1).getStrKirokuTime();
	            	}else if(intSortType == 4){
	                    strTemp1 = arrSoukouDataList.get(intCount).getStrKirokuDay() + arrSoukouDataList.get(intCount).getStrKirokuTime();
	                    strTemp2 = arrSoukouDataList.get(intCount + 1).getStrKirokuDay()+ arrSoukouDataList.get(intCount + 1).getStrKirokuTime();
	            	}
	            	
	                // Null keys are treated as empty strings, which sort before any non-empty key.
	                if(strTemp1 == null){strTemp1 ="";}
	                if(strTemp2 == null){strTemp2 ="";}
	                if(blnSortDescFlg){
	                	// 降順
	                    if(strTemp1.compareTo(strTemp2) < 0){
	                        Data = arrSoukouDataList.get(intCount);
	                        arrSoukouDataList.set(intCount, arrSoukouDataList.get(intCount + 1));
	                        arrSoukouDataList.set(intCount + 1, Data);
	                        blnFlg = true;
	                    }
	                }else{
	                	// 昇順
	                    if(strTemp1.compareTo(strTemp2) > 0){
	                        Data = arrSoukouDataList.get(intCount);
	                        arrSoukouDataList.set(intCount, arrSoukouDataList.get(intCount + 1));
	                        arrSoukouDataList.set(intCount + 1, Data);
	                        blnFlg = true;
	                    }
	                }
	            }
	        }while(blnFlg);
        
	    }catch(Exception e){
	    	Common.ShowMessage(null, "エラー", "DrivingView DataSort:" + e.toString());
	    }
	}
    
	/**
	 * Rebuilds arrSoukouDataList from disk and installs a fresh adapter. It is called from
	 * handlerSearchData, so all file reading and bitmap decoding happen on the thread that owns
	 * that handler. A record is skipped when its Addtion.xml is missing or unparsable or when its
	 * Date or Time cannot be formatted; the annotation, CSV and flag files never cause a skip.
	 */
	public void parseXml(String i_strCurrentUserId){
		
		try{
			// One parser instance is reused for every file; each setInput call resets it for the
			// new stream.
			XmlPullParser xmlPullParser = Xml.newPullParser();
			Bitmap bitUserDriveImage = null;
			
			FileInputStream fisAddition = null;
			FileInputStream fisAnnotationDataStartOnly = null;
			
			// These values are declared outside the record loop. If a record's XML lacks a tag, that
			// record keeps the previous record's value. The same holds for the bitmap.
			String strDate ="";
			
			String strImageId ="";
			String strEventId ="";
			String strTitle ="";
			String strDay ="";
			String strWeek ="";
			String strTime ="";
			String strRecTime ="";
			
			// The first list holds the folders directly under the user folder, and the second
			// holds the folders one level below those, each treated as one record.
			List<String> lstSoukouData_tukihi_Path = new ArrayList<String>();
			List<String> lstSoukouData_Path = new ArrayList<String>();
			
			lstSoukouData_tukihi_Path.clear();
			// Cleared first so that a refresh replaces the rows built last time instead of adding
			// to them.
			arrSoukouDataList.clear();
			
			String strUserDirPath = Common.ExternalStorage.getExternalStorageDirectory() +"/Documents/"+i_strCurrentUserId+"/";
			
			// If the user folder does not exist, listFiles returns null and an empty list is
			// shown.
			File[] files = new File(strUserDirPath).listFiles();
			if(files == null){ files = new File[0]; }
			for(File file : files){
				if(file.isDirectory()){
					// Only subfolders are collected; plain files at this level are ignored.
					lstSoukouData_tukihi_Path.add(new File(strUserDirPath,file.getName()).getPath());
				}
			}
			
			for(int i =0;i<lstSoukouData_tukihi_Path.size();i++){
				strUserDirPath = lstSoukouData_tukihi_Path.get(i)+"/";
	
				files = new File(strUserDirPath).listFiles();
				for(File file : files){
					if(file.isDirectory()){
						lstSoukouData_Path.add(new File(strUserDirPath,file.getName()).getPath());
					}
				}
			}
		
			for(int intCount = 0;intCount<lstSoukouData_Path.size();intCount++){
				try {   
					// Without Addtion.xml the folder is not treated as a record and is skipped
					// before any other file is opened.
					fisAddition = new FileInputStream(lstSoukouData_Path.get(intCount).toString() + "/Addtion.xml" );	
				} catch (FileNotFoundException e) {
					continue;
				}
	            // ---- Addition---
				try{
	               xmlPullParser.setInput(fisAddition, "UTF-8");
	                  
	               for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
			    
				        switch (eventType) {
				            case XmlPullParser.START_TAG:
				                            
				            	// Tags are matched by name at any depth; the root element's name
				            	// is not checked.
				            	if("Title".equals(xmlPullParser.getName())){
				            		strTitle = xmlPullParser.nextText();
				            	}
				                            
				            	if("Date".equals(xmlPullParser.getName())){
				            		strDay = xmlPullParser.nextText();
				            	}
				            	
				            	if("Week".equals(xmlPullParser.getName())){
				            		strWeek = xmlPullParser.nextText();
				            	}
				            	
				            	if("Time".equals(xmlPullParser.getName())){
				            		strTime = xmlPullParser.nextText();
				            	}
				            	if("RecTime".equals(xmlPullParser.getName())){
				            		strRecTime = xmlPullParser.nextText();
				            	}
				            	break;
				    
				            default:
				                break;
				        }
					}
				}catch(Exception e) {
					// A parse error drops the record; the finally block still closes the stream.
					continue;
				}finally{
					try{ fisAddition.close(); }catch(IOException e){}
					
				}
			
				// Date must be at least 8 digits read as year(4) month(2) day(2), and Time at
				// least 4 digits read as hour(2) minute(2). Shorter or non-numeric text throws
				// here, and that record is skipped.
				try{
					strDate = getString(R.string.Calendar_DateTimeFormat,Integer.parseInt(strDay.substring(0, 4)),Integer.parseInt(strDay.substring(4, 6)),Integer.parseInt(strDay.substring(6, 8)),strWeek,Integer.parseInt(strTime.substring(0, 2)),Integer.parseInt(strTime.substring(2, 4) ));
				}catch(RuntimeException e){
					continue;
				}
				// Appends the recorded duration text in full-width parentheses, followed by a
				// minutes label from resources.
				strDate += "（" + strRecTime + getString(R.string.History_DrivingMinutes) + "）";
				
				try{
					// A missing annotation file is not an error here; the stream stays null for
					// the parse attempt below.
					fisAnnotationDataStartOnly = new FileInputStream(lstSoukouData_Path.get(intCount).toString()+"/AnnotationData_StartOnly.xml" );
				} catch(FileNotFoundException e) {
				}
				
				try{
		            xmlPullParser.setInput(fisAnnotationDataStartOnly, "UTF-8");
		                  
		            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
				        switch (eventType) {
				            case XmlPullParser.START_TAG:
				                            
				            	if("ImageID".equals(xmlPullParser.getName())){
				            		strImageId = xmlPullParser.nextText();
				            	}
				                            
				            	if("EventID".equals(xmlPullParser.getName())){
				            		strEventId = xmlPullParser.nextText();
				            	}
				            	
				            	break;
				    
				            default:
				                break;
				        }
					}
		            
		            // The thumbnail path is <record>/.Images/<ImageID>/<EventID>.jpg; if that is
		            // not a file, the bundled srnet_photo drawable is used instead.
		            String strUserImageDrivePath = lstSoukouData_Path.get(intCount).toString()+"/"+".Images"+"/"+strImageId+"/"+strEventId+".jpg";
					if(new File(strUserImageDrivePath).isFile()){ 
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first decode reads only the dimensions, so the sample factor can be
						// picked before any pixels are allocated.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(strUserImageDrivePath, options);
						// Example: a 640x480 image gives 640/240+1 = 3 and 480/160+1 = 4, so it is
						// decoded with inSampleSize 4; because of the +1, even a 240x160 image
						// gets a factor of 2.
						int scaleW = options.outWidth / 240 + 1;
						int scaleH = options.outHeight / 160 + 1;
						int scale = Math.max(scaleW, scaleH);
						options.inJustDecodeBounds = false;
						options.inSampleSize = scale;
						bitUserDriveImage = BitmapFactory.decodeFile(strUserImageDrivePath, options);
					}else{
						bitUserDriveImage = BitmapFactory.decodeResource(getResources(), R.drawable.srnet_photo);
					}
				}catch(Exception e) {
				}finally{
					// Reset to null so that a later record whose annotation file is missing cannot
					// reuse this closed stream.
					if(fisAnnotationDataStartOnly != null){ try{ fisAnnotationDataStartOnly.close(); }catch(IOException e){} fisAnnotationDataStartOnly = null; }
					
				}
				String strCsvResult;
				try{
				// ---- point.csv ----
					int intCalCsvData = 0;	
					// Counts the lines stored so far into strPointdata.
					int intTemp06 = 0;
					
	            	File fileCsv =new File(lstSoukouData_Path.get(intCount).toString()+"/point_safetyrec.csv");
	            	BufferedReader br = new BufferedReader(new FileReader(fileCsv)); 
	          
	            	// Holds six lines of point_safetyrec.csv, read in file order. Every summed
	            	// slot must be filled and every line needs a comma, or parsing throws and the
	            	// record gets the no-points total.
	            	String[] strPointdata = new String[6];
	            	try { 
	            		String line;
					    // More than six lines overrun the array and throw, and the outer
					    // RuntimeException handler turns that into the no-points total.
					    while(br.ready()){ 
					    		line = br.readLine(); 
					    		strPointdata[intTemp06] = line;
					    		intTemp06 ++;
					    }
					} catch (IOException e) {
					    e.printStackTrace();
					} finally {
						try { br.close(); } catch (IOException e) { }
					}
					
					// Only the first five lines are summed; the sixth is stored but not added.
					// Example: second fields 10, 0, 15, 0, 5 become 10 + 20 + 15 + 20 + 5 = 70.
					for(int intCalCount = 0;intCalCount < strPointdata.length - 1;intCalCount ++){
						// The second comma-separated field is the point value; it is not trimmed,
						// so " 10" would throw.
						int temp = Integer.parseInt(strPointdata[intCalCount].split(",", 0)[1]);
						
						if(temp == 0){
							temp = Integer.valueOf(strZeroConvPoint);
						}
						intCalCsvData += temp;
						
					}

					// Because zeros are mapped to 20, the sum can be 0 only when negative values
					// cancel out positive ones; the total shown is then 100.
					if(intCalCsvData == 0){
						strCsvResult = strZeroConvTotal;
					}else{
						strCsvResult = String.valueOf(intCalCsvData);						
					}
								
				} catch(FileNotFoundException e) {
					// csvが無い時の得点を設定する
					strCsvResult = strZeroConvTotal;
				} catch(RuntimeException e) {
					// A parse failure on any line replaces the whole score, not just that line.
					strCsvResult = strZeroConvTotal;
				}
				
				boolean blnUpLord = false;
				// The presence of flag.txt in the record folder marks the record as uploaded; its
				// contents are not read.
				File fileUpLord =new File(lstSoukouData_Path.get(intCount).toString()+"/flag.txt");
				if(fileUpLord.exists()){
					blnUpLord = true;
	            }
				
					// Each row carries the raw Date, Week, Time and RecTime text alongside the
					// formatted string, so a rename can write them back unchanged.
					List = new lstData();
					List.setStrTitle(strTitle);
					List.setStrKirokuDateTime(strDate);
					List.setStrKirokuDay(strDay);
					List.setStrKirokuWeek(strWeek);
					List.setStrKirokuTime(strTime);
					List.setStrSoukouTime(strRecTime);
					List.setImageId(bitUserDriveImage);
					List.setCsvData(strCsvResult);
					List.setDataPath(lstSoukouData_Path.get(intCount).toString());
					List.setblnUpLordFlg(blnUpLord);
					// 並び替え用変数に格納
					arrSoukouDataList.add(List);
			}
			
			// Type 3 orders by Date text followed by Time text, descending; with year-month-day
			// digits, the most recent record comes first.
			DataSort(3);
			// A new adapter is created on every load, so a change to the edit flag takes effect on
			// the next refresh.
			if(!blnEditFlg){
				ListPointInfoAdapter adp = new ListPointInfoAdapter(this,0,arrSoukouDataList);
				setListAdapter(adp);
			}else{
				ListPointInfoAdapter_Edit adp = new ListPointInfoAdapter_Edit(this,0,arrSoukouDataList);
				setListAdapter(adp);
			}
			
		} catch (Exception e) {
			Common.ShowMessage(this,"エラー","DrivingView parseXml:"+ e.toString());
		}
		
	}
	
	/**
	 * Sets the thread type and the target folder before setUplord starts the thread, because run()
	 * reads both fields.
	 */
	private void startUplord(String path) {
		threadType = DEF_THREADTYPE_Uplord;
		strUpLord_path = path;
		setUplord();
	}
	
	private void setUplord() {
        // The new dialog is stored in the static field that handlerDriveDataUp and
        // handlerDriveDataUpError dismiss once the upload thread reports.
        try {
            //ダイヤログインスタンス作成
        	waitDialog2 = new android.app.ProgressDialog(this);
            waitDialog2.setMessage(getString(R.string.SR_Uploading));
            //プログレスタイプを小にする
            waitDialog2.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            waitDialog2.show();
            // The worker runs run(), which takes the upload branch because threadType now holds
            // the upload value.
            thread2 = new Thread(this);
            thread2.start();
        } catch (Exception e) {
            Common.ShowMessage(this,"エラー","DrivingView setWait:"+ e.toString());
        }
	}

	
	/**
	 * Sets the thread type for a list load; onCreate, the edit toggle, the upload-finished OK
	 * button and a rename all call this.
	 */
	private void startWait() {
		threadType = DEF_THREADTYPE_init;
		setWait();
	}
	
	/**
	 * Stores the spinner in waitDialog, which handlerSearchData dismisses after parseXml returns.
	 */
	private void setWait() {
        try {
        	//ダイヤログインスタンス作成
        	waitDialog = new android.app.ProgressDialog(this);
            waitDialog.setMessage(getString(R.string.History_Process_Message));
            //プログレスタイプを小にする
            waitDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            waitDialog.show();
            thread = new Thread(this);
            thread.start();

        } catch (Exception e) {
            Common.ShowMessage(this,"エラー","DrivingView setWait:" + e.toString());
        }
	}
	
	/**
	 * Receives success from the upload thread, dismisses the upload spinner and shows a completion
	 * alert whose OK button reloads the list so that upload flags are reread.
	 */
	private Handler handlerDriveDataUp = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			if(waitDialog2 != null){
				waitDialog2.dismiss();
				waitDialog2 = null;
			}
			
	    	new AlertDialog.Builder(DrivingView.this)
			.setTitle((getString(R.string.SR_Uploading_Finish)))
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							startWait();
						}
					})
				
			 .show();
			
		}
		
	};
	
	/**
	 * Receives any upload failure or exception, dismisses the spinner and shows an error alert,
	 * leaving the list as it is.
	 */
	private Handler handlerDriveDataUpError = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			if(waitDialog2 != null){
				waitDialog2.dismiss();
				waitDialog2 = null;
			}
			
	    	new AlertDialog.Builder(DrivingView.this)
			.setTitle((getString(R.string.SR_Uploading_Error)))
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
						}
					})
				
			 .show();
			
		}
		
	};
	
	/**
	 * Runs parseXml and only then dismisses the load spinner, so the spinner stays up for the
	 * whole rebuild.
	 */
	private Handler handlerSearchData = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			parseXml(gstrCurrentUserId);
			if(waitDialog != null){
				waitDialog.dismiss();
				waitDialog = null;
			}
		}
		
	};
	
	@Override
	public void run() {
		try {
			// A fixed 500 ms pause comes before either branch; an interrupt only ends the pause
			// early.
			Thread.sleep(500);
        } catch(InterruptedException e) {
        }

	    // The value of threadType decides between posting a list refresh and uploading.
	    if(threadType==DEF_THREADTYPE_init){

	        if(this.gintShoriMode == 0){

	        	// Posting to the handler moves the parseXml call off this worker thread.
	        	handlerSearchData.sendEmptyMessage(0);

	        }

	    }else{
	    	try{
		    	Common.Log.i("SRNET","UPLOAD");
		    	// The network upload runs here on the worker thread, using the folder that
		    	// startUplord set.
		    	SRNetConnect net = new SRNetConnect(getApplicationContext(), this.strUpLord_path);
		    	SRNetConnect.NetConnetctResult upload_result = net.upload();
		    	// Only the OK result counts as success; every other result goes to the error
		    	// handler.
		    	if(upload_result == SRNetConnect.NetConnetctResult.OK){
		    		handlerDriveDataUp.sendEmptyMessage(0);
		    	}else{
		    		handlerDriveDataUpError.sendEmptyMessage(0);
		    	}
	    	}catch(Exception e){
	    		System.out.println("test:" + e);
		    	// Exceptions from the upload are reported the same way as a failed result.
		    	handlerDriveDataUpError.sendEmptyMessage(0);
	    	}
	    }

	}
	
	/**
	 * Carries a record's edited title and its unchanged Date, Week, Time and RecTime text from the
	 * rename dialog to writeAdditionXml.
	 */
	private class CurrentTitleInfo{
		
		private String strTitle;
		private String strDate;
		private String strWeek;
		private String strTime;
		private String strRectime;

		public void setStrTitle(String strTitle) {
			this.strTitle = strTitle;
		}
		
		public void setStrDate(String strDate) {
			this.strDate = strDate;
		}
		
		public void setStrWeek(String strWeek) {
			this.strWeek = strWeek;
		}
		
		public void setStrTime(String strTime) {
			this.strTime = strTime;
		}
		
		public void setStrRectime(String strRectime) {
			this.strRectime = strRectime;
		}
		
		public String getStrTitle() {
			return strTitle;
		}
		
		public String getStrDate() {
			return strDate;
		}
		
		public String getStrWeek() {
			return strWeek;
		}
		
		public String getStrTime() {
			return strTime;
		}
		
		public String getStrRectime(){
			return strRectime;
		}
	}

	
	/**
	 * Row adapter for normal mode: shows the date, title, thumbnail and score, plus an upload
	 * button for records without flag.txt.
	 */
	public class ListPointInfoAdapter extends ArrayAdapter<lstData> {  
		  
        private LayoutInflater layoutInflater = null;  
          
        public ListPointInfoAdapter( Context context, int rid, List<lstData> list ) {  
          
            // The resource ID passed here is 0; it is not used because getView inflates its own
            // row layout.
            super( context, rid, list );  
              
            layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );  
        }  
          
        // 項目を作成
        @Override
		public View getView( int position, View convertView, ViewGroup parent ) {
        	
        	try{
        		// A fresh row is inflated on every call; convertView is not reused.
        		convertView = layoutInflater.inflate( R.layout.drivingview_list, null );  
	        	final lstData item = (lstData)getItem( position );  
	            // 時間
	            TextView tvUserTime = (TextView) convertView.findViewById( R.id.calendar_list_time );  
	            // タイトル名
	            TextView tvUserName = (TextView) convertView.findViewById( R.id.calendar_list_name );  
	            // ユーザー画像
	            ImageView imDriveImage = (ImageView) convertView.findViewById( R.id.calendar_user_image );  
	            // 得点
	            TextView tvCsvData = (TextView) convertView.findViewById( R.id.result_csv );
	            // 走行データPATH格納用
	            TextView txtDataPath = (TextView) convertView.findViewById( R.id.driving_view_list_datapath );
	            
	            //終了フラグ用
	            Button tvUpLordButton = (Button) convertView.findViewById( R.id.UpLord_button );

	            // The path is stored in a hidden view so that onListItemClick can read it from the
	            // clicked row.
	            txtDataPath.setText(item.getDataPath());
	            txtDataPath.setVisibility(View.GONE);
	            
	            if(item.getblnUpLordFlg() == false){
	            	tvUpLordButton.setVisibility(View.VISIBLE);
	            }else{
	            	tvUpLordButton.setVisibility(View.GONE);
	            }
	            
	            tvUserTime.setText(item.getStrKirokuDateTime());  
	            tvUserName.setText(item.getStrTitle());
	            imDriveImage.setImageBitmap(item.getImageId());  
	            
	            tvCsvData.setText(item.getCsvData());
	            
	            LinearLayout linerLayout = (LinearLayout)convertView.findViewById(R.id.result_csv_layout);
	            
	            String strUserTime = item.getStrKirokuDateTime();
	            String strUserName = item.getStrTitle();
	            
	            // The score area is made visible only when both the date text and the title are
	            // non-null.
	            if(strUserTime != null && strUserName != null){
		            linerLayout.setVisibility(View.VISIBLE);
	            }
	            
				// Upload asks for confirmation first; Yes starts the upload for this row's folder,
				// and No does nothing.
				tvUpLordButton.setOnClickListener(new Button.OnClickListener() {
	
					public void onClick(View v) {
	
						AlertDialog.Builder alertDialogBuilder =
				        	    new AlertDialog.Builder(DrivingView.this);
				
						alertDialogBuilder.setMessage(getString(R.string.Driving_UpLord_ButtonDisp));
				        alertDialogBuilder.setPositiveButton(
				        		"はい",
				        		new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										startUplord(item.getDataPath());
									}
				        });
				        alertDialogBuilder.setNegativeButton(
				        		"いいえ",
				        		new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
				        AlertDialog alertDialog = alertDialogBuilder.create();

				        alertDialog.show();
					}
				});
        	}catch(Exception e){
        		Common.ShowMessage(DrivingView.this,"エラー","DrivingView getView:"+e.toString());
			}
            // On an error the row may be partly filled, or, if inflation failed, this is still the
            // convertView that was passed in.
            return convertView;  
        }  
    } 
	
	// 編集ボタン押下時、Listアダプター
	public class ListPointInfoAdapter_Edit extends ArrayAdapter<lstData> {  
		  
        private LayoutInflater layoutInflater = null;  
          
        
        /**
         * Built by parseXml when the edit flag is set; the 0 resource ID is unused because getView
         * inflates its own layout.
         */
        public ListPointInfoAdapter_Edit( Context context, int rid, List<lstData> list ) {  
          
            super( context, rid, list );  
              
            layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );  
        }  
          
        // 項目を作成
        @Override
		public View getView( int position, View convertView, ViewGroup parent ) {
        	
        	try{
	        		final lstData item = (lstData)getItem( position ); 
	        		convertView = layoutInflater.inflate( R.layout.drivingview_list_del, null );  
		            // 時間
		            TextView tvUserTime = (TextView) convertView.findViewById( R.id.calendar_list_time );  
		            // タイトル名
		            final TextView tvUserName = (TextView) convertView.findViewById( R.id.calendar_list_name );  
		            // ユーザー画像
		            ImageView imDriveImage = (ImageView) convertView.findViewById( R.id.calendar_user_image );  
		            // 得点
		            TextView tvCsvData = (TextView) convertView.findViewById( R.id.result_csv );
		            // 走行データPATH格納用
		            TextView txtDataPath = (TextView) convertView.findViewById( R.id.driving_view_list_datapath );
		            
		            Button btnEdit = (Button)convertView.findViewById( R.id.driving_view_list_edit_btn );
		            Button btnDel = (Button)convertView.findViewById( R.id.driving_view_list_del_btn );

		            txtDataPath.setText(item.getDataPath());
		            txtDataPath.setVisibility(View.GONE);
		            
		            tvUserTime.setText(item.getStrKirokuDateTime());  
		            tvUserName.setText(item.getStrTitle());
		            imDriveImage.setImageBitmap(item.getImageId());  
		            tvCsvData.setText(item.getCsvData());
		            
		            LinearLayout linerLayout = (LinearLayout)convertView.findViewById(R.id.result_csv_layout);
		            String strUserTime = item.getStrKirokuDateTime();
		            String strUserName = item.getStrTitle();
		            
		            // The edit and delete buttons become visible only when both the date text and
		            // the title are non-null.
		            if(strUserTime != null && strUserName != null){
			            linerLayout.setVisibility(View.VISIBLE);
			            // 編集,削除ボタン表示
			            btnEdit.setVisibility(View.VISIBLE);
			            btnDel.setVisibility(View.VISIBLE);
		            }
		            
		            // 編集処理
		            btnEdit.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							// The dialog's text box starts with the row's current title.
							final EditText editText = new EditText(getContext());
							editText.setText(tvUserName.getText());
							// 幅を広げる
							editText.setWidth(600);
							
							new AlertDialog.Builder(DrivingView.this)
								.setView(editText)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton){
										// 入力された文字がリストの値になる
										tvUserName.setText(editText.getText().toString());
										
										// The new title is written together with the row's raw
										// Date, Week, Time and RecTime, so only the title changes
										// in Addtion.xml.
										CurrentTitleInfo crtTitle = new CurrentTitleInfo();
										crtTitle.setStrTitle(editText.getText().toString());
										crtTitle.setStrDate(item.getStrKirokuDay());
										crtTitle.setStrWeek(item.getStrKirokuWeek());
										crtTitle.setStrTime(item.getStrKirokuTime());
										crtTitle.setStrRectime(item.getStrSoukouTime());
										
										// Addtion.xmlの上書き
										writeAdditionXml(item.getDataPath(),crtTitle);
										// Reloads the list from disk, which rereads the rewritten
										// file.
										startWait();
									}
								})
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton){
									}
								})
							.show();
						}
					});
		            
		            // 削除処理
		            btnDel.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							
							new AlertDialog.Builder(DrivingView.this)
							.setTitle(getString(R.string.History_Delect_Message))
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton){
									try{
										// ファイル削除
										File filedrive = new File(item.getDataPath());
										// The record folder is removed from disk first; if that
										// throws, the row stays in the list and the flag is not
										// saved.
										Common.deleteDir(filedrive);
										// リストから削除
										remove(item);
										
										// 走行データ削除フラグを保存する
								        SharedPreferences pref = getSharedPreferences("pref",Context.MODE_PRIVATE);
										// Stores 2 under DrvDataAddOrDelFlg in the "pref"
										// preferences after a delete; commit writes it
										// synchronously.
										SharedPreferences.Editor e = pref.edit();
										e.putInt("DrvDataAddOrDelFlg", 2);
										e.commit();
										
									}catch(Exception e){
								    	Common.ShowMessage(DrivingView.this, "エラー", "DrivingView deleteDir:" + e.toString());
									}
								}
								})
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton){
									}
									})
								.show();
						}
					});
        	}catch(Exception e){
        		Common.ShowMessage(DrivingView.this,"エラー","DrivingView getView2:"+e.toString());
			}
            return convertView;  
        }  
    } 
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    		
		boolean kReturn = false;

		// A back key press runs the same save, flag and broadcast steps as the back button, then
		// finishes, and the method returns false for it. Key-up events and all other keys go to
		// the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			SafetyRec_System SysUserdata = new SafetyRec_System();
			SysUserdata.SysDriverSet(getApplicationContext(), strCurrentUserId, strCurrentUserName, strCurrentCarNumber ,false);
			SysUserdata.SystemFlgSet(getApplicationContext(),9,4,2);
			SysUserdata.setBroadcastIntent(getApplicationContext(),14,9,4);
			finish();
		}else
		{
			kReturn = super.dispatchKeyEvent(event);
		}

		return kReturn;
	}

	/**
	 * Data for one row: display strings, the raw Addtion.xml values for rewriting, the decoded
	 * thumbnail, the score text, the record folder and the upload flag.
	 */
	public class lstData implements Serializable{
		private static final long serialVersionUID = 1L;
    	// タイトル
    	private String strTitle;
    	// 日
    	private String strKirokuDay;
    	// 曜日
    	private String strKirokuWeek;
		// 記録日時の表示文字列
    	private String strKirokuDateTime;
    	/**
    	 * Holds the decoded thumbnail bitmap for the row.
    	 */
    	private Bitmap strImage_id;
    	/**
    	 * Score text as shown: either the summed points or the no-points total.
    	 */
    	private String strCsvData;
    	/**
    	 * Record folder path used by a click, a rename, a delete and an upload.
    	 */
    	private String strDataPath;
    	/**
    	 * Raw Time text from Addtion.xml, written back unchanged on a rename.
    	 */
    	private String strKirokuTime;
    	/**
    	 * Raw RecTime text from Addtion.xml, written back unchanged on a rename.
    	 */
    	private String strSoukouTime;
    
    	/**
    	 * True when flag.txt existed in the folder at load time.
    	 */
    	private boolean blnUpLordFlg;

	public void setImageId(Bitmap strImage_Id) {
		this.strImage_id = strImage_Id;
	}
	
	public void setCsvData(String strCsvData) {
		this.strCsvData = strCsvData;
	}
	
	public void setStrKirokuDateTime(String strKirokuDateTime) {
		this.strKirokuDateTime = strKirokuDateTime;
	}
	
	public void setStrKirokuDay(String strKirokuDay) {
		this.strKirokuDay = strKirokuDay;
	}
	
	public void setStrKirokuWeek(String strKirokuWeek) {
		this.strKirokuWeek = strKirokuWeek;
	}
	
	public void setStrKirokuTime(String strKirokuTime) {
		this.strKirokuTime = strKirokuTime;
	}
	
	public void setStrSoukouTime(String strSoukouTime) {
		this.strSoukouTime = strSoukouTime;
	}
	
	public void setDataPath(String strDataPath) {
		this.strDataPath = strDataPath;
	}
	
	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}
	
	public void setblnUpLordFlg(boolean blnUplordflg) {
		this.blnUpLordFlg = blnUplordflg;
	}

	public Bitmap getImageId() {
		return strImage_id;
	}
	
	public String getCsvData() {
		return strCsvData;
	}
	
	public String getDataPath() {
		return strDataPath;
	}
	
	public String getStrKirokuDateTime() {
		return strKirokuDateTime;
	}
	
	public String getStrKirokuDay() {
		return strKirokuDay;
	}
	
	public String getStrKirokuWeek() {
		return strKirokuWeek;
	}
	
	public String getStrKirokuTime() {
		return strKirokuTime;
	}
	
	public String getStrSoukouTime() {
		return strSoukouTime;
	}
	
	public String getStrTitle() {
		return strTitle;
	}
	
	public boolean getblnUpLordFlg() {
		return blnUpLordFlg;
	}
}
	
	/**
	 * Replaces Addtion.xml with all five tags, in the names and order parseXml reads. Serializer
	 * or write errors are logged, and nothing is written after a serializer error.
	 */
	private void writeAdditionXml(String strFolderPath, CurrentTitleInfo crtTitle) {
		// The file name matches the name that parseXml opens.
		String strLocationDataPath = strFolderPath + "/Addtion.xml";

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter strWriteString = new StringWriter();
        try {
            serializer.setOutput(strWriteString);
            // Declares UTF-8, the same encoding that parseXml passes to setInput.
            serializer.startDocument("UTF-8", true);
            
            // The root is named Addition; parseXml ignores the root and matches only the five
            // child names.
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
        } catch (Exception e) {
            Common.ShowMessage(this,"エラー","DrivingView writeAdditionXml:" + e.toString());
            return;
           }
        try {
        	// The whole document is written as one string. On failure the message is shown and the
        	// method returns normally, so the rename dialog still goes on to reload the list.
        	Common.writeFile(strLocationDataPath, strWriteString.toString(), "UTF-8");
        } catch (Exception e) {
            Common.ShowMessage(this,"エラー","DrivingView writeAdditionXml:" + e.toString());
        }
	}
}
