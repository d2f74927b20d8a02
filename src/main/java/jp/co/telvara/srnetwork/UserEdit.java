/*
 * Lets the user edit a driver's name and car number and the profile picture, then saves them to
 * external storage. onCreate first checks that external storage is mounted; if it is not, it shows
 * a dialog and closes on OK. Otherwise it fills the form from SafetyRec_System, reading the car
 * number from UserInfo.xml, or from SharedPreferences when the flag "UserEditCameraSetFlg" shows a
 * camera capture was started. Tapping the image opens a chooser to take or pick a photo, and
 * onActivityResult decodes the result into bitmap_userimage. The register button writes the XML
 * and the JPEG from that bitmap, and Camera_preference_clr resets the saved camera state.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class UserEdit extends Activity implements TextView.OnEditorActionListener  {

	/**
	 * Request code for the camera capture; onActivityResult matches it and decodes the file named
	 * by the static filename.
	 */
	private static final int REQUEST_CODE_1 = 1;

	/**
	 * Request code for picking an existing image with ACTION_GET_CONTENT; onActivityResult decodes
	 * the content Uri returned in the Intent.
	 */
	private static final int REQUEST_CODE_2 = 2;

	
	//共通情報
	private String strCurrentCarNumber ="";

	//SharedPreferences
	private SharedPreferences pref;

	/**
	 * Picture that the register button compresses into UserImage.jpg; onCreate sets it from the
	 * saved file or the silhouette resource, and onActivityResult replaces it.
	 */
	private Bitmap bitmap_userimage;

	/**
	 * Path of the captured photo; stored under "UserEditFileName" before the camera starts and
	 * read back in onCreate when the camera flag is set.
	 */
	private String strfilename;

	/**
	 * Static, so every instance of this class shares it; the take-picture button sets it to a
	 * fixed name and onActivityResult rebuilds the same path from it.
	 */
	private static String	 filename;

	/**
	 * In-memory copy of the "UserEditCameraSetFlg" preference; true means a capture was launched
	 * and its path and car number are held in preferences.
	 */
	private boolean blnCameraSetflg;

	EditText editText;  //予測変換

	/**
	 * Holds the Uri of the MediaStore row inserted when the camera is launched.
	 */
	private Uri mPictureUri;
	
	/** アクティビティ生成処理 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both branches call requestWindowFeature before setContentView, because a window feature
		// can only be requested before content is set.
		super.onCreate(savedInstanceState);
		Common.ShowMessage(this,
				"Activity", "UserEdit:onCreate");  //共通関数
		SafetyRec_System SysUserdata = new SafetyRec_System();
		// AlertDialog.show does not block, so the SafetyRec_System calls below run at once, and
		// the activity closes only when OK is pressed.
		if(Common.ExternalStorage.isMountExternalStorage()== false){  //共通関数　
            //SDカード無し
            // ActionBarを非表示にする
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.useredit);
	        AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(this);
	        alertDialogBuilder.setMessage(getString(R.string.InputDir_Check_Msg));
	        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(
	    				@SuppressWarnings("unused") DialogInterface dialog,
	    				@SuppressWarnings("unused") int which) {
	    	    	UserEdit.this.finish();  //画面遷移
	    		    }
	    		});
	        AlertDialog alertDialog = alertDialogBuilder.create();
	        alertDialog.show(); 
	    	SysUserdata.SystemFlgSet(getApplicationContext(),
	    		10,
	    		0,
				2);
			SysUserdata.setBroadcastIntent(getApplicationContext(),
					99,
					1,
					0);
		}else{
	        //リソース取得
	        final Resources res = getResources();
	        // ActionBarを非表示にする
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        //レイアウト設定
			setContentView(R.layout.useredit);

			//SharedPreferences取得
			SysUserdata.SysDriverGet(getApplicationContext());
			// The user id chooses the folder Documents/<userId> that holds both UserInfo.xml and
			// .Images/UserImage.jpg.
			final String strCurrentUserId = SysUserdata.strSysCurrentUserId;
			final String strCurrentName = SysUserdata.strSysCurrentName;
			pref = getSharedPreferences("pref", MODE_PRIVATE);
	
			//Preferenceより設定値を取得
			blnCameraSetflg = pref.getBoolean("UserEditCameraSetFlg",false);
			// Flag false is the normal entry, and the car number comes from the user's XML. Flag
			// true means a capture was started, and the path and car number come from preferences.
			if(blnCameraSetflg == false){
				//車両情報Get
				FileInputStream fis = null;
				try{
					// Reads the same file that writeUserInfoXml produces, with the root UserData
					// and the children Name, CarNo and UserID.
					fis = new FileInputStream(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strCurrentUserId + "/UserInfo.xml" );  // java標準
        			XmlPullParser parser = Xml.newPullParser();                   // org.xmlpull.v1.XmlPullParser  ⑤
				    parser.setInput(fis, "UTF-8");
				    int eventType;
					eventType = parser.getEventType();
				    while(eventType != XmlPullParser.END_DOCUMENT){
					    switch (eventType) {
					    case XmlPullParser.START_TAG:
					    	// Only CarNo is used; Name and UserID are skipped, and if CarNo
					    	// appears twice the last one wins.
					    	if("CarNo".equals(parser.getName())){
				            	strCurrentCarNumber = parser.nextText();
								}
					        break;  // parser.nextText() で END_TAG 位置へ移動してるので
					    default:  // START_DOCUMENT / END_TAG
					        break;
					    }
					    eventType = parser.next(); 
				    }
			 	}catch( Exception e ) {
			    	// Any failure, such as a missing file or bad XML, falls back to the car number
			    	// held by SafetyRec_System.
			    	strCurrentCarNumber = SysUserdata.strSysCurrentCarNumber;
		        }finally{
		        	if( fis != null ){
		        		try{
		        			fis.close();
		        		}catch( Exception e ) {
		        		}
		        	}
		        }
				
	        	//画像 Get
		        //ImageView表示
				ImageView imageView = (ImageView) findViewById(R.id.useredit_image); 
				 
				//SDカードルートディレクトリ取得
				final String strFilePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strCurrentUserId + "/.Images/UserImage.jpg";
		        File file = new File(strFilePath);
		        if (file.isFile()) {
		        	//画像あり
		        	//ユーザー画像解析
		    		//画像ファイル読み込み(縮小ファイル)
		    		BitmapFactory.Options opts = new BitmapFactory.Options();
		    		// The first pass reads only the width and height so the sample size can be
		    		// chosen before any pixels are decoded.
		    		opts.inJustDecodeBounds = true;
		    		BitmapFactory.decodeFile(strFilePath, opts);
		    		// For a 1280x960 file, scaleW = 1280/320+1 = 5 and scaleH = 960/480+1 = 3, so
		    		// scale is 5. The decoder rounds inSampleSize down to a power of two, 4, which
		    		// gives a 320x240 bitmap. A 320x480 file still gets scale 2 because of the +1.
		    		int scaleW = opts.outWidth / 320 + 1; 
		    		int scaleH = opts.outHeight / 480 + 1; 
		    		int scale = Math.max(scaleW, scaleH);
		    		opts.inJustDecodeBounds = false;
		    		opts.inSampleSize = scale;
		    		bitmap_userimage = BitmapFactory.decodeFile(strFilePath, opts);        
				 	imageView.setImageBitmap(bitmap_userimage);   
				 	
				 	//写真選択ラベル非表示
				 	TextView textview = (TextView) findViewById(R.id.useredit_image_lbl);
				    // The "select photo" label is hidden only when a real picture is shown.
				    textview.setVisibility(View.INVISIBLE);

				}else{
					//画像なし
				 	bitmap_userimage = BitmapFactory.decodeResource(res, R.drawable.anonymous_silhouette);         
				 	imageView.setImageResource(R.drawable.anonymous_silhouette);
		        }

				//ユーザー名、車両番号取得
				if(strCurrentUserId != ""){
					//氏名
					   //編集文字列を取得
				    EditText txtName = (EditText)findViewById(R.id.useredit_name);
					txtName.setText(strCurrentName);
					// For an existing user the name field cannot take focus, so only the car
					// number can be edited.
					txtName.setFocusable(false);
					//車両NO
					EditText txtCarNumber = (EditText)findViewById(R.id.useredit_number);
					txtCarNumber.setText(strCurrentCarNumber);
				}
				
			}else{
	            //Preferenceより設定値を取得
	    		strfilename = pref.getString("UserEditFileName", "");
	    		// The car number comes from the value stored when the camera was launched, not
	    		// from the XML.
	    		strCurrentCarNumber = pref.getString("UserEditFileCar", "");
	    		
	    		//ImageView表示
	    		ImageView imageView = (ImageView) findViewById(R.id.useredit_image); 
	    		 
	    		//ファイルパス取得
	    		final String strFilePath = strfilename;
	    		
	            File file = new File(strFilePath);
	            // If the captured file is not there, the silhouette is used, just as in the first
	            // branch.
	            if (file.isFile()) {
	            	//画像あり
	            	//ユーザー画像解析
	    			//画像ファイル読み込み(縮小ファイル)
	    			BitmapFactory.Options opts = new BitmapFactory.Options();
	    			opts.inJustDecodeBounds = true;
	    			BitmapFactory.decodeFile(strFilePath, opts);
	    			int scaleW = opts.outWidth / 320 + 1; 
	    			int scaleH = opts.outHeight / 480 + 1; 
	    			int scale = Math.max(scaleW, scaleH);
	    			opts.inJustDecodeBounds = false;
	    			opts.inSampleSize = scale;
	        		bitmap_userimage = BitmapFactory.decodeFile(strFilePath, opts);        
	    		 	imageView.setImageBitmap(bitmap_userimage); 
	    		 	
	    		 	//写真選択ラベル非表示
	    		 	TextView textview = (TextView) findViewById(R.id.useredit_image_lbl);
	    		    textview.setVisibility(View.INVISIBLE);

	    		}else{
	    			//画像なし
	    		 	bitmap_userimage = BitmapFactory.decodeResource(res, R.drawable.anonymous_silhouette);         
	    		 	imageView.setImageResource(R.drawable.anonymous_silhouette);
	            }

	    		//ユーザー名、車両番号取得
	    		if(strCurrentUserId != ""){
	    			//氏名
	    			   //編集文字列を取得
	    		    EditText txtName = (EditText)findViewById(R.id.useredit_name);
	    			txtName.setText(strCurrentName);
	    			txtName.setFocusable(false);
	    			//車両NO
	    			EditText txtCarNumber = (EditText)findViewById(R.id.useredit_number);
	    			txtCarNumber.setText(strCurrentCarNumber);
	    		}

			}
	        
	        //戻るボタン設定　共通
			Button btnSelect = (Button)findViewById(R.id.useredit_selectbtn);
			btnSelect.setOnClickListener(new OnClickListener() {
	 			@Override
				public void onClick(
						@SuppressWarnings("unused") View v) {
					
					// Clears the pending camera state so the next opening reads the car number
					// from the XML again.
					Camera_preference_clr();
					
					SafetyRec_System SysUserdata = new SafetyRec_System();
					// The same SafetyRec_System calls are made on the back key, except that there
					// the last broadcast argument is 3 instead of 4.
					SysUserdata.SystemFlgSet(getApplicationContext(),
							10,
							4,
							2);  
					SysUserdata.setBroadcastIntent(getApplicationContext(), 
							14,
							10,
							4);   //ループバック

					//戻る
					UserEdit.this.finish();
					}
					});

	        // A null or empty name leaves the users tab title; any other name is shortened by
	        // Common.getNameDisplay with a limit of 17.
	        if( strCurrentName == null ){
	        	btnSelect.setText(getString(R.string.Tabbar_Title_Users));
	        }else if( strCurrentName.equals("") ){
	        	btnSelect.setText(getString(R.string.Tabbar_Title_Users));
	        }else{
	        	btnSelect.setText(Common.getNameDisplay(strCurrentName, 17));  //共通関数（２バイト１７文字）
	        }
				
			//登録ボタン設定　共通
	        Button btnEdit = (Button)findViewById(R.id.useredit_compbtn);
	        btnEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(
					@SuppressWarnings("unused") View v) {
				
				ListUserInfo listUserItem = new ListUserInfo(); // データ項目

				  //編集文字列を取得
			    EditText viewNameTxt = (EditText)findViewById(R.id.useredit_name);
				SpannableStringBuilder sb;
				sb = (SpannableStringBuilder) viewNameTxt.getText();
				// The text is read from the field when the button is pressed, so edits made after
				// onCreate are saved.
				listUserItem.strName = sb.toString();   //編集文字列を取得

				//車両NO
				EditText viewNumberTxt = (EditText)findViewById(R.id.useredit_number);
				SpannableStringBuilder sb1;
				sb1 = (SpannableStringBuilder) viewNumberTxt.getText();
				listUserItem.strCarNumber = sb1.toString();   //編集文字列を取得

				// A new user gets an id built from the current time in the form
				// ID_yyyyMMdd_HHmmss.
				if(( strCurrentUserId == "") || ( strCurrentUserId == null)){
					//ユーザID作成
					//日付＋時間
					Calendar calendar = Calendar.getInstance();  //日付
					String strYear = "";
					String strMonth = "";
					String strDay = "";
					String strHour = "";
					String strMinute = "";
					String strSecond = "";
					strYear = Integer.toString(calendar.get(Calendar.YEAR));
					// Each part is prefixed with "0" and cut to its last two characters to pad it.
					// For example, hour 9 gives "09" → "09", and hour 14 gives "014" → "14".
					strMonth = "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1);
					strDay = "0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
					strHour = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
					strMinute = "0" + Integer.toString(calendar.get(Calendar.MINUTE));
					strSecond = "0" + Integer.toString(calendar.get(Calendar.SECOND));
					strMonth = strMonth.substring((strMonth.length() - 2),strMonth.length());
					strDay = strDay.substring((strDay.length() - 2),strDay.length());
					strHour = strHour.substring((strHour.length() - 2),strHour.length());
					strMinute = strMinute.substring((strMinute.length() - 2),strMinute.length());
					strSecond = strSecond.substring((strSecond.length() - 2),strSecond.length());
					//ユーザIDセーブ設定
					listUserItem.strUserId = "ID_" + strYear +  strMonth + strDay + "_" + strHour + strMinute + strSecond;  //ユーザID
				}else{
					listUserItem.strUserId = strCurrentUserId;
				}

				// An empty name stops the save; only the dialog appears, and the screen stays open
				// with nothing written.
				if(listUserItem.strName.equals("")){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserEdit.this);
			        final AlertDialog alertDialog;
					String title = res.getString( R.string.UserSettings_Error_NameInputTitle );
					String message = res.getString( R.string.UserSettings_Error_NameInputMessage );
					alertDialogBuilder.setTitle(title);
					alertDialogBuilder.setMessage(message);
					alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								@SuppressWarnings("unused") DialogInterface dialog,
								@SuppressWarnings("unused") int which) {
					    }
					});

					// キャンセル可能
					alertDialogBuilder.setCancelable(true);
					alertDialog = alertDialogBuilder.create();
					// 表示
					alertDialog.show();
				}else{
					// The XML is written first; writeUserInfoXml swallows its own exceptions, so
					// the image save below still runs.
					writeUserInfoXml(listUserItem); //ユーザ情報Xml保存

					//保存ユーザディレクトリ作成
					try{
		            	//SDカードルートディレクトリ取得
		            	File dstFile = new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + listUserItem.strUserId + "/.Images/");
			            //なければ作成します
		            	if(!dstFile.exists()){
		            		// The folder has to exist before FileOutputStream opens UserImage.jpg,
		            		// because opening a file does not create missing parent folders.
		            		dstFile.mkdirs();
		            	}
							
						//画像をバイト配列に変換します
						byte[] imgData = UserEdit.chgBmpToBit(bitmap_userimage, Bitmap.CompressFormat.JPEG, 100);
						
						//画像を保存ファイルにセーブします
						saveBitToBmp(imgData,Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + listUserItem.strUserId + "/.Images/UserImage.jpg");
						
					}catch( Exception e ) {
						Common.ShowMessage(UserEdit.this,
								"エラー", "UserEdit:onClick:" + e.toString());  //共通関数
					}


						// Runs even if saving the image failed, since that exception is only
						// reported above.
						Camera_preference_clr();

						SafetyRec_System SysUserdata = new SafetyRec_System();
						// Hands the saved id, name and car number to SafetyRec_System before the
						// screen closes.
						SysUserdata.SysDriverSet(getApplicationContext(), listUserItem.strUserId, listUserItem.strName, listUserItem.strCarNumber, false);
					SysUserdata.SystemFlgSet(getApplicationContext(),
							10,
							5,
							2);
					SysUserdata.setBroadcastIntent(getApplicationContext(), 
							14,
							10,
							5);   //ループバック



					//戻る
					UserEdit.this.finish();
				}
			}
			});
	        
	        //写真選択ボタン
	        final ImageView imgPhote =  (ImageView)findViewById(R.id.useredit_image); 
	        imgPhote.setOnClickListener( new OnClickListener() {
	 			@Override
				public void onClick(
						@SuppressWarnings("unused") View v) {

					SafetyRec_System SysUserdata = new SafetyRec_System();
					//RecipeList格納ディレクトリCheck
					SysUserdata.initSystemfileSet(getApplicationContext());
					
	    			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserEdit.this);
	    	        final AlertDialog alertDialog;
	    	        final View layout;
	    	        // Each of the three buttons in the chooser dismisses the dialog after doing
	    	        // its work.
	    	        layout = getLayoutInflater().inflate(R.layout.select_photo, null);
	    	        alertDialogBuilder.setView(layout);

	    			// キャンセル可能
	    			alertDialogBuilder.setCancelable(true);
	    			alertDialog = alertDialogBuilder.create();
	    			// 表示
	    			alertDialog.show();
	    			
	        	    //Take picture
	            	Button TakePictureButton = (Button)layout.findViewById(R.id.select_photo_take_picture);
	            	TakePictureButton.setOnClickListener(new OnClickListener() {
	            		public void onClick( 
	            				@SuppressWarnings("unused") View v ) {
	            			// The name is fixed, so each capture writes the same file at the
	            			// storage root and overwrites the one before.
	            			filename = "Recipe_Driver.jpg";
            		        ContentValues values = new ContentValues();
            		        values.put(MediaStore.Images.Media.TITLE, filename);
            		        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            		       
            		        mPictureUri = null;
            		        // A MediaStore row is inserted, but the camera is told to write to
            		        // outputFileUri, the root file that onActivityResult reads.
            		        mPictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            		        File file = new File(Common.ExternalStorage.getExternalStorageDirectory() + "/" + filename);
           		        	Uri outputFileUri = Uri.fromFile( file );
            	            //カメラ設定
            	              //Preferenceオープン
            	            pref = getSharedPreferences("pref", MODE_PRIVATE);
            	            //Preferenceをセーブ準備
            	            Editor e = pref.edit();            	            
            	            //Preferenceに値を設定
            	            strfilename = Common.ExternalStorage.getExternalStorageDirectory() +  "/" + filename;
            	            // Preferences are committed synchronously before the camera starts, so
            	            // a later onCreate of this screen can restore the photo path and car
            	            // number.
            	            blnCameraSetflg = true;
            	  			e.putString("UserEditFileName", strfilename);
            	  			// This stores the car number loaded in onCreate, not text typed into
            	  			// the field since then.
            	  			e.putString("UserEditFileCar", strCurrentCarNumber);
            	  			e.putBoolean("UserEditCameraSetFlg", blnCameraSetflg);
            	  			//Preferenceをセーブ確定            	  
            	  			e.commit();
	            			
	            			Intent intent = new Intent();
	            			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);  //カメラ起動
	            			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
	            			startActivityForResult(intent, REQUEST_CODE_1);
	    	                //AlertDialog非表示
	            			alertDialog.dismiss();

	            		};
	            	});

	            	//Select picture
	            	Button SelectPictureButton = (Button)layout.findViewById(R.id.select_photo_select_picture);
	            	SelectPictureButton.setOnClickListener(new OnClickListener() {
	            		public void onClick( 
	            				@SuppressWarnings("unused") View v ) {
	            			
	            			Intent intent = new Intent();
	            			// Any image MIME type is accepted; the chosen item comes back as the
	            			// Intent's data Uri.
	            			intent.setType("image/*");
	            			intent.setAction(Intent.ACTION_GET_CONTENT);  //画像選択
	            			startActivityForResult(intent, REQUEST_CODE_2);

	    	                //AlertDialog非表示
	            			alertDialog.dismiss();

	            		};
	            	});

	            	//Cancel
	            	Button Cancelbutton = (Button)layout.findViewById(R.id.select_photo_cancel);
	            	Cancelbutton.setOnClickListener(new OnClickListener() {
	            		public void onClick( 
	            				@SuppressWarnings("unused") View v ) {
	    					// AlertDialog非表示
	    					alertDialog.dismiss();
	            		};
	            	});					
	
				}
	        	
	        });      
	      
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		Uri outputFileUri;

		// Any result other than OK, such as a cancel, clears the pending camera state, and the
		// picture on screen stays as it was. A successful capture leaves the state set until
		// register or the back button clears it.
		if(resultCode != RESULT_OK){
			Camera_preference_clr();
		}else if (requestCode == REQUEST_CODE_1) {
			try{
				if (resultCode == RESULT_OK) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A fixed halving is used, unlike the size-based scale in onCreate; for
					// example, a 4000x3000 photo decodes to 2000x1500.
					options.inSampleSize = 2;

			        // The path is rebuilt from the static filename, the same file passed to the
			        // camera as EXTRA_OUTPUT.
			        File file = new File( Common.ExternalStorage.getExternalStorageDirectory() + "/" + filename);
			        outputFileUri = Uri.fromFile( file );
					InputStream in = getContentResolver().openInputStream( outputFileUri );
					
					bitmap_userimage = BitmapFactory.decodeStream(in, null, options);
					in.close();
					
					ImageView imageView = (ImageView) findViewById(R.id.useredit_image);  
					
					imageView.setImageBitmap(bitmap_userimage);
			        }
				
			}catch(Exception e){
				Common.ShowMessage(this,
						"エラー", "UserEdit:onActivityResult" + "カメラ" + e.toString());  //共通関数
			}

		}else if (requestCode == REQUEST_CODE_2) {
			try{
				if (resultCode == RESULT_OK) {

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
		        	
		  			// The picked image is read through the content resolver from the Uri the
		  			// picker returned.
		  			InputStream in = getContentResolver().openInputStream( data.getData() ); 
					
					bitmap_userimage = BitmapFactory.decodeStream(in, null, options);
					in.close();
					
					ImageView imageView = (ImageView) findViewById(R.id.useredit_image);  
					imageView.setImageBitmap( bitmap_userimage );   //ImageView設定
					
				}
				
			}catch(Exception e){
				Common.ShowMessage(this,
						"エラー", "UserEdit:onActivityResult" + "フォト一覧" + e.toString());  //共通関数
			}

		}
	}
 
    public boolean dircheck(String savepath){
    	// Returns false only if creating the folder throws; an existing folder is left alone.
    	boolean rtncode = true;
	//ディレクトリチェック
	    try {
	    	File dstFile = new File(savepath);
	    	if(!dstFile.exists()){
	    		dstFile.mkdirs();
	    	}
	    } catch (Exception e) {
	    	rtncode = false;
			Common.ShowMessage(this,
					"エラー", "UserEdit:dircheck:" + e.toString());  //共通関数

	    }
    	return rtncode;
    }

        
	/**
	 * Resets the three camera-flow preference keys and their fields together; commit writes them
	 * before returning.
	 */
	private void Camera_preference_clr() {
		//Preferenceオープン
		pref = getSharedPreferences("pref", MODE_PRIVATE);
		//Preferenceをセーブ準備
		Editor e = pref.edit();
	
		//Preferenceに値を設定
		strfilename = "";
		// In the register flow this runs after the field text has been copied into listUserItem,
		// so clearing the car number here does not change what is saved.
		strCurrentCarNumber = "";
		blnCameraSetflg = false;
		e.putString("UserEditFileName", strfilename);
		e.putString("UserEditFileCar", strCurrentCarNumber);
		e.putBoolean("UserEditCameraSetFlg", blnCameraSetflg);
		//Preferenceをセーブ確定
		e.commit();		

	}

	    private void writeUserInfoXml(ListUserInfo list){

			// The XML is built in a StringWriter first and written to the file only after
			// endDocument, so a serializer error leaves the old file untouched.
			XmlSerializer serializer = Xml.newSerializer();  //  org.xmlpull.v1.XmlSerializer
			StringWriter strWriteString;
			strWriteString = new StringWriter();  // ②
				
			try {
			   
			    // ③ Stringのwriterに設定
			    serializer.setOutput(strWriteString);
			   
			    // ④ XMLドキュメントを開始
			    serializer.startDocument("UTF-8", true);
			   
			    // ⑤ ルートタグ
			    serializer.startTag("", "UserData");
			   			   
			    // ⑤ 子供タグ Name
			    serializer.startTag("", "Name");
			    serializer.text(list.strName);  // Stringのwriter
			    serializer.endTag("", "Name");  // 項目終了
			   
			    // ⑤ 子供タグ  CarNo
			    serializer.startTag("", "CarNo");
			    serializer.text(list.strCarNumber);  // Stringのwriter
			    serializer.endTag("", "CarNo");  // 項目終了
			   
			    // ⑤ 子供タグ  UserID
			    serializer.startTag("", "UserID");
			    serializer.text(list.strUserId);  // Stringのwriter
			    serializer.endTag("", "UserID");  // 項目終了
			   			   
			    //ルートタグ終了
			    serializer.endTag("", "UserData");
			   
			    // ⑤ XMLドキュメントを終了
			    serializer.endDocument();

			    // Any exception here is caught and ignored below, so the caller carries on as if
			    // the write had succeeded.
			    Common.writeFile(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" +  list.strUserId + "/UserInfo.xml", strWriteString.toString(), "UTF-8" );
			} catch (Exception e) {
				

			}

		}

	    /**
	     * Encodes the whole bitmap into memory; quality runs from 0 to 100 and the register button
	     * passes 100.
	     */
	    private static byte[] chgBmpToBit(Bitmap orgBmpFile , Bitmap.CompressFormat format , int quality) {

	        //変換用のバイナリ出力ストリームを準備
	        ByteArrayOutputStream out = new ByteArrayOutputStream();

	        //画像をバイトデータに変換
	        orgBmpFile.compress(format, quality, out);

	        //バイナリを返す
	        return out.toByteArray();

	    }
	    //バイト配列を画像ファイルとして出力します
	    private void saveBitToBmp( byte[] bitData , String fileName ) throws Exception {

	        FileOutputStream fileOutputStream = null;

	        // Write errors and an exception from close reach the caller.
	        try {

	            //ファイル出力ストリームの準備
	            fileOutputStream = new FileOutputStream( fileName );

	            //バイト配列をもとに画像を保存
	            fileOutputStream.write(bitData);

	        } finally {
	            if ( fileOutputStream != null ) {
	                // Closing in finally releases the stream even when write fails.
	                fileOutputStream.close();
	            }
	        }
	    }


		@Override
		protected void onDestroy() {
			super.onDestroy();
			// The lifecycle overrides only log through Common.ShowMessage after calling super.
			Common.ShowMessage(this,
					"Activity", "UserEdit:onDestroy");  //共通関数
		}
		@Override
		protected void onRestart() {
			super.onRestart();
			Common.ShowMessage(this,
					"Activity", "UserEdit:onRestart");  //共通関数
		}
		@Override
		protected void onResume() {
			super.onResume();
			Common.ShowMessage(this,
					"Activity", "UserEdit:onResume");  //共通関数

		}
		
	    @Override
	    public boolean onEditorAction(TextView v, @SuppressWarnings("unused") int arg1, KeyEvent event) { 
	        // Both paths return false, so the editor's default action handling always goes on.
	        if (( v == editText ) && ( event.getAction() == 0 ))  
	        { 

	            @SuppressWarnings("unused")
				String strCurrentName_Text = editText.getText().toString();

	            //キーイベントが無いとき
	        	return false; 

	        } 
	        
	        //キーイベントが無いとき      
	        return false; 
	        
	    } 


	    
	    /**
	     * dispatchKeyEvent
	     * @param event
	     */
	    @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	        // 戻るキーの取り扱い

	        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

				// Back is handled on key-down and not passed to super. Unlike the back button, it
				// does not call Camera_preference_clr, so any pending camera state stays in
				// preferences.
				SafetyRec_System SysUserdata = new SafetyRec_System();
				SysUserdata.SystemFlgSet(getApplicationContext(),
						10,
						4,
						2);  
				SysUserdata.setBroadcastIntent(getApplicationContext(), 
						14,
						10,
						3);   //ループバック



	        	//戻る
				UserEdit.this.finish();

	            return(false);

	        } else {

	        	return super.dispatchKeyEvent(event);
	        }

	    }

	    /**
	     * A plain holder that the register button fills and passes to writeUserInfoXml and
	     * SysDriverSet.
	     */
	    private class ListUserInfo {
	        
	    	public String strName; // 氏名
	        public String strCarNumber; // 車ナンバー
	        public String strUserId; // ユーザーID
	    }
	    
}
