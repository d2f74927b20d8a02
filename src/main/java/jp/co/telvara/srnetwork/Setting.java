/*
 * Runs a settings screen: three seek bars and three check boxes write their values into the
 * private "pref" shared preferences as soon as they change, and buttons open a support page,
 * confirm a logout or start an in-app purchase. onCreate inflates the layout, registers every
 * listener and then calls InitForm, which loads the stored values back into the widgets and their
 * labels. Logout clears the stored credentials and login flag, then moves to the Login activity.
 * Purchase results come back through pucharsErrorMessage, whose callbacks post a dialog through
 * myHander_ so it is shown on the thread that created the activity.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import jp.co.telvara.safetyrec_utils.puchase.AppPuchaseCore;
import jp.co.telvara.safetyrec_utils.puchase.AppPuchaseShowMessageInterface;

public class Setting extends Activity {

	//コンテキスト
	Activity myContext = this;
	/**
	 * Created while the activity is being constructed, so it binds to that thread's looper; the
	 * purchase callbacks post through it so their dialogs are built on that thread, whatever
	 * thread the callback itself runs on.
	 */
	Handler myHander_=new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Build.MODEL.equals("SC-02C") || Build.MODEL.equals("SC-01C")|| Build.MODEL.equals("SC-03D")){
			setContentView(R.layout.setting);
		}else{
			setContentView(R.layout.setting);
		}
		
		
		myContext=this;
		
		//バージョン取得
		TextView versionView=(TextView)findViewById(R.id.setting_version);
		try{
			// getPackageInfo throws if the package lookup fails; the empty catch then leaves the
			// label with whatever text the layout gave it.
			versionView.setText("ver."+this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES).versionName);
		}catch(Exception e){
			
		}
		
		//ＳｅｅｋＢａｒ
		SeekBar sbRecBefore = (SeekBar)findViewById(R.id.setting_recbefore_seekbar);
		sbRecBefore.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	        // The stored value is progress + 2, so progress 0 saves 2 and progress 3 saves 5, and
	        // the label shows the same number; InitForm subtracts 2 to undo this, so the offset
	        // must change in both places together.
	        public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
	        	TextView tvRecBefore = (TextView) findViewById(R.id.setting_recbefore_value);
				String strTemp = String.valueOf(progress+2);
				strTemp = String.format(getString(R.string.Setting_BeforeRecordingTime), Integer.parseInt(strTemp));
				tvRecBefore.setText(strTemp);
		    	SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// commit writes synchronously on every progress step, so a drag writes the file
				// once per step, not only when the thumb is released.
				editor.putInt("BeforeMovieTime", progress+2);
				editor.commit();
	        }
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
		});
		SeekBar sbRecAfter = (SeekBar)findViewById(R.id.setting_recafter_seekbar);
		sbRecAfter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	        // Same mapping as the first bar (progress + 2) but stored under AfterMovieTime and
	        // shown with its own label format.
	        public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
	        	TextView tvRecAfter = (TextView) findViewById(R.id.setting_recafter_value);
				String strTemp = String.valueOf(progress+2);
				strTemp = String.format(getString(R.string.Setting_AfterRecordingTime), Integer.parseInt(strTemp));
				tvRecAfter.setText(strTemp);
		    	SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("AfterMovieTime", progress+2);
				editor.commit();
	        }
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
		});
		SeekBar sbStop = (SeekBar)findViewById(R.id.setting_stop_seekbar);
		sbStop.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	        // Stores progress + 1 as AutoOffLevel but shows ten times that in the label: progress
	        // 2 saves level 3 and displays 30. Only the level is saved, and InitForm multiplies by
	        // 10 again when restoring the label.
	        public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
	        	TextView tvStop = (TextView) findViewById(R.id.setting_stop_value);
				String strTemp = String.valueOf((progress+1)*10);
				strTemp = String.format(getString(R.string.Setting_StopSetting), Integer.parseInt(strTemp));
				tvStop.setText(strTemp);
		    	SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("AutoOffLevel", progress+1);
				editor.commit();
	        }
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
		});
		
		//ホームページButton
		Button btnHP = (Button) findViewById(R.id.setting_hp_btn);
		btnHP.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	// ACTION_VIEW hands the resource URL to whatever app handles it; if no app can,
            	// startActivity throws ActivityNotFoundException.
            	String strURL = (String)getText(R.string.SupportURL);
            	Uri uri = Uri.parse(strURL);
            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	startActivity(intent);
            }});
	
    	CheckBox chkSechiMode = (CheckBox)findViewById(R.id.checkBox1);
	    chkSechiMode.setOnClickListener(new OnClickListener() {
    	    // A click listener runs after the check box has already toggled, so isChecked is the
    	    // new state, and that is what gets saved.
    	    public void onClick(View view) {
    	        CheckBox checkBox = (CheckBox)view;
    	        boolean checkFlg = checkBox.isChecked();
    	        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
    			SharedPreferences.Editor editor = pref.edit();
    			editor.putBoolean("SechiMode", checkFlg);
    			editor.commit();	
    	    }
    	});
	    
		//アプリ内購入
		Button appPuchaseButtun=(Button)findViewById(R.id.appPuchase_btn);
		
		AppPuchaseCore puchase_=new AppPuchaseCore(this.getApplicationContext(),this.getPackageName(),"YOUR_AU_MARKET_ITEM_ID","safetyrec.navi");
		appPuchaseButtun.setVisibility(View.GONE);
		appPuchaseButtun.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
        		//アプリ内購入インターフェース
        		AppPuchaseCore puchase_=new AppPuchaseCore(
        				Setting.this.myContext.getApplicationContext(),
        				Setting.this.getPackageName(),
        				"YOUR_AU_MARKET_ITEM_ID",
        				"safetyrec.navi");
        		// Each click builds a fresh purchase core and attaches pucharsErrorMessage before
        		// issueReceipt, so every outcome of this request reports through the callbacks
        		// below.
        		puchase_.setShowMessageInterfac(pucharsErrorMessage);
        		puchase_.issueReceipt();
            }});
	
	    //ログアウトボタン
		Button logoutBtn = (Button) findViewById(R.id.setting_logout_btn);
		logoutBtn.setText(this.getResources().getString(R.string.Setting_LogoutBtnTitle));
		logoutBtn.setOnClickListener(new OnClickListener(){
	            public void onClick(View v) {
	            	// The logout button only opens a confirmation; nothing is cleared until that
	            	// dialog's positive button is pressed.
	            	SetLogoutButton(v);
	            }
	            
	        });
	    
		//DEMOモード反転
    	CheckBox DemoChekBox = (CheckBox)findViewById(R.id.DemoCheckBox);
	    DemoChekBox.setOnClickListener(new OnClickListener() {
    	    // Same pattern as the earlier check box, saving the new checked state under
    	    // DemoSelectMode.
    	    public void onClick(View v) {
    	        CheckBox checkBox = (CheckBox)v;
    	        boolean checkFlg = checkBox.isChecked();
    	        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
    			SharedPreferences.Editor editor = pref.edit();
    			editor.putBoolean("DemoSelectMode", checkFlg);
    			editor.commit();	
    	    }
    	});
	    
	    
		//カメラセンサーとの通信
    	CheckBox CameraChekBox = (CheckBox)findViewById(R.id.CameraCheckBox);
	    CameraChekBox.setOnClickListener(new OnClickListener() {
    	    // Saves the new checked state under CameraUseMode, as the other check boxes do.
    	    public void onClick(View v) {
    	        CheckBox checkBox = (CheckBox)v;
    	        boolean checkFlg = checkBox.isChecked();
    	        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
    			SharedPreferences.Editor editor = pref.edit();
    			editor.putBoolean("CameraUseMode", checkFlg);
    			editor.commit();	
    	    }
    	});
	    
	    
	    // Runs after all listeners are registered, so setProgress in InitForm can reach the seek
	    // bar listeners, which then rewrite the value they just read.
	    InitForm();
	    
	}

    /**
     * Builds a cancelable yes/no dialog whose positive button calls do_logout and whose negative
     * button just closes it.
     */
    protected void SetLogoutButton(View v) { 

        String title= getResources().getString(R.string.Setting_LogoutDialogTitle);
        String appMsg = getResources().getString(R.string.Setting_LogoutDialogOKButton);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(title);
        //アラートダイアログのOKボタンがタップされた時に呼び出されるリスナー
        alertBuilder.setPositiveButton(appMsg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	do_logout();

                }
        });

        // appMsg is reused: first the positive button label, now the negative one; each setter
        // reads it at the moment it is called.
        appMsg = getResources().getString(R.string.Setting_LogoutDialogCancelButton);
        //アラートダイアログのNGボタンがタップされた時に呼び出されるリスナー
        alertBuilder.setNegativeButton(appMsg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// 処理なし
                }
        });
        // Being cancelable, back or an outside tap dismisses the dialog without logging out, the
        // same as the negative button.
        alertBuilder.setCancelable(true);
        alertBuilder.create().show();

	}

    /**
     * Overwrites the saved ID and password with empty strings and clears login_flg, committing
     * before the move to Login so that screen reads the logged-out state.
     */
    protected void do_logout() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("LoginID", "");
        editor.putString("Password", "");
        editor.putBoolean("login_flg", false);
        editor.commit();

        //ログイン画面へ遷移
        Intent intent = new Intent();
        // The target is named by class string inside this package, so renaming or moving the Login
        // activity breaks this only at run time.
        intent.setClassName(getPackageName(), getPackageName()+".Login");
        // With CLEAR_TOP, if a Login instance is already in the task, the activities above it,
        // including this one, are closed instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

	
    /**
     * Reads each preference with its default and pushes it into the widgets, reversing the offsets
     * the listeners add when saving.
     */
    public void InitForm() {
    	SeekBar sbRecBefore = (SeekBar)findViewById(R.id.setting_recbefore_seekbar);
    	SeekBar sbRecAfter = (SeekBar)findViewById(R.id.setting_recafter_seekbar);
    	SeekBar sbStop = (SeekBar)findViewById(R.id.setting_stop_seekbar);
    	CheckBox chkSechiMode = (CheckBox)findViewById(R.id.checkBox1);
    	CheckBox DemoChekBox = (CheckBox)findViewById(R.id.DemoCheckBox);
    	CheckBox CameraChekBox = (CheckBox)findViewById(R.id.CameraCheckBox);
    	
        //設定読み込み
    	SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// A missing key defaults to 2, which maps back to progress 0; a stored 5 becomes progress
		// 3.
		int intBeforeMovieTime = pref.getInt("BeforeMovieTime",2);
		sbRecBefore.setProgress(intBeforeMovieTime-2);
		int intAfterMovieTime = pref.getInt("AfterMovieTime", 2);
		sbRecAfter.setProgress(intAfterMovieTime-2);
		// The default level 3 becomes progress 2, and its label below reads 30.
		int intAutoOffLevel = pref.getInt("AutoOffLevel", 3);
		sbStop.setProgress(intAutoOffLevel-1);
		// With no saved values, the first and camera check boxes start checked and the demo box
		// starts unchecked.
		boolean blnSechiModeSelect = pref.getBoolean("SechiMode", true);
		chkSechiMode.setChecked(blnSechiModeSelect);
		boolean blnDemoChekBox = pref.getBoolean("DemoSelectMode", false);
		DemoChekBox.setChecked(blnDemoChekBox);
		boolean blnCameraChekBox = pref.getBoolean("CameraUseMode", true);
		CameraChekBox.setChecked(blnCameraChekBox);
    	
		//TextView
		TextView tvRecBefore = (TextView) findViewById(R.id.setting_recbefore_value);
		String strTemp = String.valueOf(intBeforeMovieTime);
		strTemp = String.format(getString(R.string.Setting_BeforeRecordingTime), Integer.parseInt(strTemp));
		tvRecBefore.setText(strTemp);
		TextView tvRecAfter = (TextView) findViewById(R.id.setting_recafter_value);
		strTemp = String.valueOf(intAfterMovieTime);
		strTemp = String.format(getString(R.string.Setting_AfterRecordingTime), Integer.parseInt(strTemp));
		tvRecAfter.setText(strTemp);
		TextView tvStop = (TextView) findViewById(R.id.setting_stop_value);
		// The label multiplies the stored level by 10, matching the seek bar listener: level 3
		// shows 30.
		strTemp = String.valueOf(intAutoOffLevel*10);
		strTemp = String.format(getString(R.string.Setting_StopSetting), Integer.parseInt(strTemp));
		tvStop.setText(strTemp);
    }


	/**
	 * Receives the outcome of issueReceipt; each non-empty callback posts a one-button dialog with
	 * a fixed title and message, and all but showOnSuccess use the error title.
	 */
	AppPuchaseShowMessageInterface pucharsErrorMessage=new AppPuchaseShowMessageInterface(){
		@Override
		public void showOnApplicationError() {
			// Posting through myHander_ keeps dialog creation off whatever thread delivers the
			// callback; myContext is the activity, which AlertDialog needs to attach its window.
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					// A null listener means OK only dismisses the dialog; no retry or other action
					// follows any purchase outcome.
					builder.setPositiveButton("OK", null);
					builder.setMessage("予期しないエラーが発生したため、利用できません。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});

		}

		// Empty body: this outcome shows no dialog and changes nothing on screen.
		@Override
		public void showOnAuthError() {

		}
		// Shows a lock message telling the user to authenticate again through a web page before
		// purchasing.
		@Override
		public void showOnCaptchaError() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("認証エラー(繰り返しのユーザ認証エラーによるパスワードロック中)のため、利用できません。au one-ID,PWの認証をWebページから実施してください。\n ※ 認証ページのリンクは以下のURLになります。\n https://integration.auone.jp/login/CMN2101E00.do?targeturl=http://auone.jp/");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}
		@Override
		public void showOnConnectError() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("通信に異常があり、利用できません。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnInputError() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("設定された値が不正のため、利用できません。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}
		@Override
		public void showOnMarketAppDisconnect() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("au Marketアプリケーションとの接続が切れたため、利用できません");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnItemAlreadyBought() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("指定されたアイテムは既に購入済みです。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnAlreadyBought() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("アイテムはすでに購入済みです。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}
		
		@Override
		public void showOnOverCreditLimit() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("登録されているau one-IDでの利用限度額が超過しているため、購入できません。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnPCRelationError() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("登録されているau one-IDに紐づく購入手段がないため、購入できません。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnItemBuyCancel() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("購入はキャンセルされました。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnItemNotRegistered() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("指定されたアイテムが登録されていません。登録されるまでお待ちください。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		// Empty body, so this outcome gives the user no feedback.
		@Override
		public void showOnNeedVersionUp() {
		}

		@Override
		public void showOnNotFontAuMarketApp() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("au Marketアプリケーションがインストールされていないため、購入できません。au Marketアプリケーションのダウンロード・インス トールをしてください。\n※ ダウンロードページのリンクは以下のURLになります。 http://market.kddi.com/update_info/");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnServerError() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("au Marketサーバでエラーが発生しているため、利用できません。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnServerMaintenace() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("au Marketサーバがメンテナンス中のため、利用ができません。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnUnKnonwError() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("エラーが発生し、購入に失敗しました。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnUpdating() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入エラー");
					builder.setPositiveButton("OK", null);
					builder.setMessage("au Marketアプリケーションのバージョンアップを実施中のため、利用できません。バージョンアップ完了後再度購入してください。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

		@Override
		public void showOnSuccess() {
			myHander_.post(new Runnable(){
				@Override
				public void run() {
					  AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
					builder.setTitle("購入完了");
					builder.setPositiveButton("OK", null);
					builder.setMessage("購入完了いたしました。お買い上げありがとうございます。");
					AlertDialog dialog = builder.create();
					dialog.show();	
				}
			});
		}

	};
    
}
