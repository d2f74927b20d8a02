/*
 * Waits for a precise GPS fix before opening the Driving_Preview screen. onCreate reads the user
 * id, name and car number from the launching intent. onResume registers for GPS updates, and
 * onPause and onDestroy remove that registration. The first fix that passes the accuracy check
 * starts Driving_Preview with the same three extras and closes this screen. When external storage
 * is not mounted, a dialog offers only to leave the app, and fixes are ignored because the flag
 * stays true.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

/*****************************************************
* ＧＰＳ情報取得画面インターフェース
*****************************************************/
public class DrivingGpsCheck extends Activity implements LocationListener{
	//GPSロケーション
	private LocationManager locationManager;
	//ＧＰＳ情報取得済みフラグ
	// Starts true so that a fix arriving while the no-card dialog shows starts nothing; onCreate
	// clears it when a card is mounted.
	private Boolean blnGpsInfoGetFlg = true;
	//ログインユーザーＩＤ
	private String strCurrentUserId;
	//ログインユーザー名称
	private String strCurrentName;
	//現在設定されている企業車番
	private String strCurrentCarNumber;

	/**
	 * Both branches set the layout, the location manager and the user extras, because onResume,
	 * onPause and onDestroy use locationManager in either case.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		//SDカードが存在しない場合
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			//メッセージダイアログ表示
			// ダイアログを作成する
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DrivingGpsCheck.this);
			alertDialogBuilder.setMessage(getString(R.string.InputDir_Check_Msg));

			// OK ボタンクリック処理
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// OK sends the task to the background and closes this screen.
					DrivingGpsCheck.this.moveTaskToBack(true);
					DrivingGpsCheck.this.finish();
				}
			});

			// ダイアログを表示する
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			//画面の作成
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// requestWindowFeature must run before setContentView, so these two calls keep this
			// order.
			setContentView(R.layout.driving_gps_check);

			//ＧＰＳロケーション取得
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

			// 前画面からインテント引数を取得
			Intent intent = getIntent();
			//ログインユーザー情報の取得
			strCurrentUserId = intent.getStringExtra("user_id");	//ユーザーＩＤ
			strCurrentName = intent.getStringExtra("user_name");	//ユーザー名称
			strCurrentCarNumber = intent.getStringExtra("car_no");	//企業車番

		}
		else{
			//画面の作成
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.driving_gps_check);

			//プログレスバーの取得
			ProgressBar progressbar = (ProgressBar)findViewById(R.id.drive_gps_progressbar);
			// The bar spins without a value because the wait has no known length.
			progressbar.setIndeterminate(true);

			//ＧＰＳロケーション取得
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

			// 前画面からインテント引数を取得
			Intent intent = getIntent();
			//ログインユーザー情報の取得
			strCurrentUserId = intent.getStringExtra("user_id");	//ユーザーＩＤ
			strCurrentName = intent.getStringExtra("user_name");	//ユーザー名称
			strCurrentCarNumber = intent.getStringExtra("car_no");	//企業車番

			//フラグ初期設定
			blnGpsInfoGetFlg = false;

			//キャンセルボタンの表示
			Button btnCancel = (Button)findViewById(R.id.drive_gps_cancel_btn);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//アプリ終了
					DrivingGpsCheck.this.finish();
				}
			});
		}
	}

	/**
	 * 画面がアクティブになる際の処理
	 */
	public void onResume(){
		super.onResume();

		//ＧＰＳリスナースタート
		locationManager.removeUpdates(this);
		// Removing first leaves a single registration; a minimum time of 0 and a minimum distance
		// of 0 ask for every fix the provider produces.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

	}

	/**
	 * 画面がアクティブでなくなる場合の処理
	 */
	public void onPause(){
		super.onPause();

		//ＧＰＳリスナーストップ
		locationManager.removeUpdates(this);

	}

	/**
	 * 終了前の処理
	 */
	public void onDestroy(){
		super.onDestroy();

		//ＧＰＳリスナーストップ
		locationManager.removeUpdates(this);

	}

	/**
	 * 位置の変位があった際の処理
	 */
	public void onLocationChanged(Location loc){

		//GPS測定開始精度(strings.xmlにより取得)
		float gpsAccuracy = Float.parseFloat(getString(R.string.Driving_GPS_StartAccuracy));

		//GPS測定誤差が設定より大きい場合は処理しない
		if (loc.getProvider().equals(LocationManager.GPS_PROVIDER)){
			// The threshold comes from a string resource and must parse as a float; with a
			// threshold of 20, fixes reporting 35 m or 0 m are dropped and one reporting 12 m goes
			// on.
			if (loc.getAccuracy() > gpsAccuracy || loc.getAccuracy() <= 0.0f){
				return;
			}
		}
		//まだ次画面に遷移していない場合
		if (!blnGpsInfoGetFlg){
			//ＧＰＳ情報取得になったら次画面に遷移する
			blnGpsInfoGetFlg = true;

			// The flag is already set, so a fix delivered before finish takes effect starts no
			// second screen.
			Intent intent = new Intent();
			intent.putExtra("user_id", strCurrentUserId );			//ユーザーＩＤ
			intent.putExtra("user_name", strCurrentName );			//ユーザー名
			intent.putExtra("car_no", strCurrentCarNumber );		//企業車番
			// The target is named by a class string in this package, so renaming Driving_Preview
			// means changing this line too.
			intent.setClassName(getPackageName() ,getPackageName() + ".Driving_Preview");
			startActivity(intent);

			// Finishing removes this screen so Back does not return to it; onDestroy then stops
			// the updates.
			finish();
		}
	}

	/**
	 * These LocationListener callbacks are required by the interface and do nothing.
	 */
	public void onProviderDisabled(String provider){
	}
	public void onProviderEnabled(String provider){
	}
	public void onStatusChanged(String provider, int status, Bundle extras){
	}
}
