/*
 * Builds the app's top screen as a host of tabbed child activities, after starting the purchase
 * helper and logging display metrics. If external storage is not mounted, it shows an alert whose
 * OK button sends the task to the back and finishes, and it adds only the settings tab. Otherwise
 * it adds user-select, drive-calendar and settings tabs and selects the tab given by the
 * SelectTabNo extra. It then finishes at once if the driving service is running, or shows the
 * title activity when the stored flag says it has not been shown yet. onDestroy unbinds the
 * purchase helper that onCreate created.
 */
package jp.co.telvara.srnetwork;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.telvara.safetyrec_utils.puchase.AppPuchaseCore;

public class TopPageTab extends TabActivity {
	//アプリ購入関数群
	AppPuchaseCore puchase_;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//課金情報の構築
		puchase_ = new AppPuchaseCore(getApplicationContext(), this.getPackageName(), "I185950000001", "jp.co.telvara.kakin");
		//各種起動時の処理
		puchase_.isJoind(null);

        // The display metrics and model are read only to log them; nothing below uses these
        // values.
        Context context = getBaseContext();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        Common.Log.d("test", "density=" + metrics.density);
        Common.Log.d("test", "densityDpi=" + metrics.densityDpi);
        Common.Log.d("test", "scaledDensity=" + metrics.scaledDensity);
        Common.Log.d("test", "widthPixels=" + metrics.widthPixels);
        Common.Log.d("test", "heightPixels=" + metrics.heightPixels);
        Common.Log.d("test", "xDpi=" + metrics.xdpi);
        Common.Log.d("test", "yDpi=" + metrics.ydpi);
        Common.Log.d("test", "MODEL=" + Build.MODEL);

		//外部記憶装置のパス
		Common.Log.i("ExternalStorage:", Environment.getExternalStorageDirectory().toString());
		//外部ストレージ(SDカード)の検出エラー
		if(Common.ExternalStorage.isMountExternalStorage() == false){
	        // The OK button moves the task to the back and finishes. The dialog is left
	        // cancelable, so dismissing it any other way leaves the activity open with just the
	        // settings tab.
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(getString(R.string.InputDir_Check_Msg));
			alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						moveTaskToBack(true);
						finish();
					}
				}
			);
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			// requestWindowFeature has to run before setContentView, or Android throws; both
			// branches keep that order.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// レイアウトidをセットする
			setContentView(R.layout.toppagetab);

			// Only one tab is added on this path, so index 0 below selects the settings tab.
			TabHost mTabHost = getTabHost();
			//設定
			Intent intent3
			  = new Intent().setClass(this, Setting.class);

			View childview3 = new MyTabContentView(this, getResources().getString(R.string.Tabbar_Title_Settings));
			// タブを作成
			TabHost.TabSpec thirdTab = mTabHost.newTabSpec("tab3");
			// タブ名の設定と、レイアウトのセット
			thirdTab.setIndicator(childview3);
			// 表示するActivityのセット
			thirdTab.setContent(intent3);
			// TabHostに設定を追加する
			mTabHost.addTab(thirdTab);
			// 最初に選択するタブの指定
			mTabHost.setCurrentTab(0);

		}
		else{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// レイアウトidをセットする
			setContentView(R.layout.toppagetab);
			// The same SafetyRec_System object is initialised here and then used further down to
			// read and write the title and system flags.
			SafetyRec_System SysUserdata = new SafetyRec_System();
			SysUserdata.initSystemfileSet(getApplicationContext());

			Resources res = getResources();
			TabHost mTabHost = getTabHost();

    		boolean flg = false;

    		if (flg == true) {
				//お試し期間終了日のチェック
				Calendar calendar1 = Calendar.getInstance();    // 現在の時刻
				long currentTimeMillis = System.currentTimeMillis();
		        calendar1.setTimeInMillis(currentTimeMillis);
				Calendar calendar2 = Calendar.getInstance();            // 対象の期日時刻
				calendar2.set(2012, 5, 30, 23, 59, 59);
				// compareTo returns a positive value when now is later than calendar2, so diff > 0
				// alone decides the case.
				int diff = calendar1.compareTo(calendar2);
				if(diff != 0 && diff > 0){
					AlertDialog.Builder alertDayDialogBuilder = new AlertDialog.Builder(this);
					alertDayDialogBuilder.setMessage(getString(R.string.Cmmon_Message_DayOver));
					alertDayDialogBuilder.setPositiveButton("終了",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}});
					alertDayDialogBuilder.setCancelable( false );
					AlertDialog alertDayDialog = alertDayDialogBuilder.create();
					alertDayDialog.show();

					//オプション設定のみ渡す（取説を見れるようにする）
					//設定画面
					Intent intent3 = new Intent().setClass(this, Setting.class);

		            View childview3 = new MyTabContentView(this, res.getString(R.string.Tabbar_Title_Settings));
		            // タブを作成
		            TabHost.TabSpec thirdTab = mTabHost.newTabSpec("tab3");
		            // タブ名の設定と、レイアウトのセット
		            thirdTab.setIndicator(childview3);
		            // 表示するActivityのセット
		            thirdTab.setContent(intent3);
		            // TabHostに設定を追加する
		            mTabHost.addTab(thirdTab);
					// 最初に選択するタブの指定
					mTabHost.setCurrentTab(0);
					// Returning here leaves only the settings tab and skips the service check and
					// the title handling below.
					return;
				}
    		}

			//ユーザ選択
			Intent intent1
			  = new Intent().setClass(this, UserSelect.class);

			// Tabs are added as users, calendar, settings, so indexes 0, 1 and 2 match the
			// SelectTabNo values accepted below.
			View childview1 = new MyTabContentView(this, res.getString(R.string.Tabbar_Title_Users));
			// タブを作成
			TabHost.TabSpec firstTab = mTabHost.newTabSpec("tab1");
			// タブ名の設定と、レイアウトのセット
			firstTab.setIndicator(childview1);
			// 表示するActivityのセット
			firstTab.setContent(intent1);
            // TabHostに設定を追加する
			mTabHost.addTab(firstTab);

			//運転履歴
			Intent intent2
			  = new Intent().setClass(this, DriveCalendar.class);

			View childview2 = new MyTabContentView(this, res.getString(R.string.Tabbar_Title_Calendar));
			// タブを作成
			TabHost.TabSpec secondTab = mTabHost.newTabSpec("tab2");
			// Passes the NoChangeSelectedCell extra from the launching intent on to the calendar
			// tab, defaulting to false when it is absent.
			intent2.putExtra("NoChangeSelectedCell", getIntent().getBooleanExtra("NoChangeSelectedCell", false));
			// タブ名の設定と、レイアウトのセット
			secondTab.setIndicator(childview2);
			// 表示するActivityのセット
			secondTab.setContent(intent2);
            // TabHostに設定を追加する
			mTabHost.addTab(secondTab);

			//設定画面
			Intent intent3
			  = new Intent().setClass(this, Setting.class);

			View childview3 = new MyTabContentView(this, res.getString(R.string.Tabbar_Title_Settings));
			// タブを作成
			TabHost.TabSpec thirdTab = mTabHost.newTabSpec("tab3");
			// タブ名の設定と、レイアウトのセット
			thirdTab.setIndicator(childview3);
			// 表示するActivityのセット
			thirdTab.setContent(intent3);
            // TabHostに設定を追加する
			mTabHost.addTab(thirdTab);

			Intent intentSelect = getIntent();
			// A missing extra gives 0, and values above 2 are reset to 0. For example,
			// SelectTabNo=1 opens the calendar and SelectTabNo=5 opens the users tab.
			int intSelectDispNo = intentSelect.getIntExtra("SelectTabNo", 0);

			if(intSelectDispNo > 2){
				intSelectDispNo = 0;
			}

			// 最初に選択するタブの指定
			mTabHost.setCurrentTab(intSelectDispNo);

			// While Driving_Service runs, this sets a system flag, sends a broadcast through
			// SafetyRec_System and finishes, so the title screen is not shown.
			if(Common.isServiceRunning(TopPageTab.this, Driving_Service.class)){
				SysUserdata.SystemFlgSet(
						getApplicationContext(),
						2, 1,
						99
					);

				//ブロードキャスト用インテントを投げる
				SysUserdata.setBroadcastIntent(getApplicationContext(), 14, 2, 1);

				finish();
			}
			else{
				//タイトルに戻った時のフラグを取得
				SysUserdata.SysTitleDispGet(this);
				// blnSysTitleDisp is filled by SysTitleDispGet on the previous line, so these two
				// steps must stay in this order.
				boolean title_dispchk = SysUserdata.blnSysTitleDisp;

				//タイトル画面が未表示ならタイトル画面を表示する
				if(title_dispchk == false){
					//セーフティレックアワー
					Intent intenttitle = new Intent();
					// The class name is built from this app's package name, so the title activity
					// is resolved inside this package.
					intenttitle.setClassName(this.getPackageName(),
											this.getPackageName()+".SaftyRecTitle");
					// The flag is then set to true, so later launches skip the title until the
					// quit button in dispatchKeyEvent sets it back to false.
					startActivity(intenttitle);
				}

				//タイトル表示フラグをON
				SysUserdata.SysTitleDispSet(getApplicationContext(), true);
			}
		}
  	}

    @Override
    public void onRestart() {
        // Only logs the restart.
        super.onRestart();
        Common.Log.i("test","onrestart");
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
    	// Only the ACTION_DOWN back event shows the dialog or switches tabs; the check below still
    	// consumes the ACTION_UP, so back never reaches the default handling.
    	if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN) {
			TabHost tabHost = getTabHost();

			// From any tab other than the first, back returns to the users tab at index 0 instead
			// of leaving.
			if(tabHost.getCurrentTab() > 0){
				tabHost.setCurrentTab(0);
			}else {
				// Cancelling the dialog, for example with back, finishes the activity without
				// resetting the title flag.
				new AlertDialog.Builder(this)
					.setTitle(getString(R.string.Cmmon_Button_Finish))
					.setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					})
					.setPositiveButton(
						"継続",
						new DialogInterface.OnClickListener() {
							// An empty handler: the dialog closes and the activity stays open.
							public void onClick(DialogInterface dialog, int whichButton) {}
						}
					)
					.setNegativeButton(
						"アプリ終了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								SharedPreferences pref2 = getSharedPreferences("pref", MODE_PRIVATE);
								SharedPreferences.Editor e2 = pref2.edit();
								// Setting the title flag to false here makes the next onCreate
								// start the title activity again.
								SafetyRec_System SysUserdata = new SafetyRec_System();
								//タイトル画面が表示されていないフラグをセット
								SysUserdata.SysTitleDispSet(getApplicationContext(), false);
								e2.commit();
								finish();
							}
						}
					)
					.show();
			}
		}

		// Back is consumed here; every other key event goes on to the default dispatch.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(e);
      }

    @Override
	protected void onDestroy(){
    	super.onDestroy();
    	// Releases the purchase helper created in onCreate, so onCreate must have run for puchase_
    	// to be set.
    	puchase_.unbind();
    }

    /**
     * The tab indicator view: it inflates the toppagetab_tab layout, writes the tab title into its
     * text view and adds it as its only child.
     */
    public class MyTabContentView extends FrameLayout {
		/**
		 * The inflater is taken from the outer activity's application context when each instance
		 * is built, after the FrameLayout super constructor has run.
		 */
		LayoutInflater inflater = (LayoutInflater)TopPageTab.this.getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        public MyTabContentView( Context context) {
                super(context);
        }

        public MyTabContentView( Context context, String title) {
                // Chains to the one-argument constructor, so the inflater field is ready before
                // inflate is called.
                this(context);
                View view = inflater.inflate(R.layout.toppagetab_tab, null);
                TextView textview = (TextView)view.findViewById(R.id.toppagetab_tab_text);
                textview.setText(title);

                addView(view);
        }

    }
}
