/*
 * Lets a user register a Twitter account for posting and then post a summary of a recorded drive.
 * onCreate reads the user and recording-folder extras, has Common load the recording's data, and
 * shows either a login form or a prefilled message editor, depending on whether tokens are stored
 * for this user. Each button press starts a worker thread that calls loginTwitter or doTwitte and
 * posts this activity, as a Runnable, to the shared Handler before and after the call. The shared
 * fields twiitResult_ and twiitTreadFinished_ carry the outcome, and run() on the UI thread
 * dismisses the progress dialog and opens the DriveResult activity on success.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.telvara.safetyrec_utils.menu.UserDefinedContextMenu;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter投稿に必要な「投稿アカウント」と「内容登録」を行う Activity となります。
 */

public class TwitterAccountActivityDN extends Activity implements Runnable {
	// Twitter アプリケーションキー
	protected static final String consumerKey = "YOUR_CONSUMER_KEY";
	protected static final String consumerSecret = "YOUR_CONSUMER_SECRET";
	protected static final String acsessPublicKey = "YOUR_ACCESS_TOKEN";
	protected static final String authSecretKey = "YOUR_ACCESS_TOKEN_SECRET";

	/**
	 * Twitterアカウントが登録済み、未登録とするもの
	 * トークンキー
	 */
	protected String tokenKey_;
	/**
	 * Twitterアカウントが登録済み、未登録とするもの
	 * トークンシークレットキー
	 */
	protected String tokenSecret_;

	/**
	 * 利用者情報
	 */
	protected String userId_;
	protected String userName_;
	protected String strDirPath_;

	/**
	 * アカウント登録画面のEditText
	 */
	protected EditText userNameEdit_;
	protected EditText passwdEdit_;

	/**
	 * 投稿画面の投稿内容表示のウィジェット
	 */
	protected EditText twittEdit_;

	/**
	 * 処理結果をUIスレッドへ通知するハンドラー
	 */
	protected final Handler handle_ = new Handler();

	/**
	 * データをTwitterに投稿してるときに表示するオブジェクト
	 */
	protected ProgressDialog onTwiitProgress_;

	/**
	 * ツイートはスレッドを使って実行してる。そのフラグ
	 */
	protected boolean twiitTreadFinished_;

	/**
	 * ツイート結果が成功か、失敗か、
	 */
	protected boolean twiitResult_;

	/**
	 * Twittアカウント登録スレッド
	 */
	protected Thread twittSetAccountThread_;

	/**
	 * メッセージを投稿するスレッド
	 */
	protected Thread twittPostMessageThread_;

	/** 初期化メソッド
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setContentView below, because Android requires window features to be
		// set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//
		// 1. 本Activityの情報を読み込む。
		//
		Intent intent = getIntent();
		//
		// 2. Twitter投稿前に必要な準備
		//	a. アカウントの登録
		//	b. メッセージの登録
		//  の必要があります。
		//

		/**
		 * 利用者情報を取得します。
		 */
		userId_ = intent.getStringExtra("user_id");
		userName_ = intent.getStringExtra("user_name");

		/**
		 * 記録フォルダーのディレクトリ名
		 */
		strDirPath_ = intent.getStringExtra("strDirPath");

		Common.Log.i("Twitter:info",strDirPath_);
		/**
		 * 記録フォルダーからポイントを読み込む。
		 */
		Common.GetPoint(strDirPath_);
		/**
		 * ＸＭＬから時間、距離、日時を読み込みする
		 */
		Common.ReadAddtionXml(strDirPath_);
		// The log calls below and makeTwittWords read Common's static score, distance and time
		// fields after these calls.
		Common.GetLocationDataXml(strDirPath_);
		/**
		 * ここまでに必要なデータを取得してます
		 */
		Common.Log.i("Twitter:brakePoint",String.valueOf(Common.intTen_Brake_));
		Common.Log.i("Twitter:time",Common.strRecTime_);
		Common.Log.i("Twitter:Distance",Common.strDriveDistance_);

		/**
		 * スレッドの作成
		 */
		// ログイン、ログイン画面の「ログイン」ボタン後やること
		onTwiitProgress_ = new ProgressDialog( this );
		onTwiitProgress_.setProgressStyle( ProgressDialog.STYLE_SPINNER );	// : 円形

		// Must come after userId_ is read, because the preference file name is built from the user
		// id.
		Boolean account_exist = readTwitterAccount();
		// The show_account extra forces the login form even when tokens are already stored, so the
		// user can register again.
		if (intent.getBooleanExtra("show_account", false)) {
			account_exist = false;  // 常にアカウント表示
		}
		if (! account_exist ) {

			// Login form branch: tokens are saved only after a successful login in the worker
			// thread.
			setContentView(R.layout.twitter_edit_account);

			userNameEdit_ = (EditText) findViewById(R.id.userName);
			passwdEdit_ = (EditText) findViewById(R.id.passwd);

			pushBackBtn(R.id.twittAcount_BackBtn);

			Button btnCancel = (Button)findViewById( R.id.twitter_cancel );
			btnCancel.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							backToResultView();
						}
					}
			);

			//
			// 2. 登録処理
			//
			Button btnOk= (Button)findViewById( R.id.twitter_login );
			btnOk.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// アカウントの設定の処理
							onTwiitProgress_.setMessage("\u30a2\u30ab\u30a6\u30f3\u30c8\u306e\u8a2d\u5b9a\u3092\u3057\u3066\u3044\u307e\u3059...");
							onTwiitProgress_.show();
							// The login runs on a new worker each press, off this UI thread.
							twittSetAccountThread_ = new TwittAccountThread(handle_, TwitterAccountActivityDN.this);
							twittSetAccountThread_.start();
						}
					}
			);
		}
		else {
			/**
			 * すでにアカウントが登録されている場合の編集画面
			 */
			setContentView( R.layout.twitter_twitte_editer );

			twittEdit_ = (EditText)findViewById( R.id.twittText );
			// Prefilled from makeTwittWords; the user may edit it, and doTwitte posts whatever
			// text this field holds at that moment.
			twittEdit_.setText(makeTwittWords());

			//
			// 1. 戻るボタンの設定
			//
			pushBackBtn( R.id.twittEditBackBtn );

			//
			// 2. ツイートボタン
			//
			Button btnTwitt = (Button)findViewById( R.id.twittBtn );
			btnTwitt.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// メッセージ投稿の処理
							onTwiitProgress_.setMessage("\u30e1\u30c3\u30bb\u30fc\u30b8\u9001\u4fe1\u4e2d...");
							onTwiitProgress_.show();
							// メッセージ投稿時のスレッド
							twittPostMessageThread_ = new TwittPostMessageThread(handle_, TwitterAccountActivityDN.this);
							// The outcome is handled in run() once the worker sets the finished
							// flag.
							twittPostMessageThread_.start();
						}
					}
			);
		}
	}

	/**
	 * オプションメニュー作成
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate( R.menu.defaut_menu, menu);
		return true;
	}

	/**
	 * メニュー選択時処理を行う。
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper returns null for items it does not handle; then nothing starts, yet true
		// still reports the event as consumed.
		Intent retIntent = UserDefinedContextMenu.getNextIntentOnPushMenu(item);
		if ( retIntent != null ) {
			startActivity(retIntent);
			finish();
		}

		return true;
	}

	/**
	 * Twitter Accout 登録画面　＆＆　編集画面の戻るボタンへの設定を行う。
	 * @param r_value
	 */
	protected void pushBackBtn(int r_value ) {
		// Used by both layouts, so the id passed must name a Button in the content view currently
		// set.
		Button backBtn = (Button)findViewById( r_value );
		backBtn.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						backToResultView();
					}
				}
		);
	}

	/**
	 * 利用者情報、記録フォルダー情報を前処理（結果画面へ）
	 */
	protected void backToResultView() {
		/**
		 * 1. 利用者・結果表示画面へ移動します。
		 * 　その為の情報を本Activityに設定する。
		 */
	    Intent intentSelect = new Intent();
	    /**
	     * 利用者情報の転送
	     */
	    intentSelect.putExtra("user_id", userId_);
	    intentSelect.putExtra("user_name", userName_);
	    //
	    // 記録フォルダーのフォルダー情報を転送
	    //
        intentSelect.putExtra("strKirokuFolderPath", strDirPath_);
        // The folder path goes out under the key strKirokuFolderPath, which differs from the
        // strDirPath key this activity read in onCreate.
        intentSelect.setClassName(getPackageName(), getPackageName()+".DriveResult");

        startActivity(intentSelect);
        // Finishing removes this activity, so Back from the result screen does not return here.
        finish();
	}

	/**
	 * ログインを試みる。
	 * @return 成功したら、true を返す。
	 */
	protected boolean loginTwitter() {
		boolean result = true;

		ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();

		// アプリケーションのキー
		configurationBuilder.setOAuthConsumerKey( consumerKey );
		configurationBuilder.setOAuthConsumerSecret( consumerSecret );

		TwitterFactory twitterFact = new TwitterFactory( configurationBuilder.build() );
		Twitter twitter = twitterFact.getInstance();

		try {
			// Network call, run on the worker thread; it exchanges the entered name and password
			// for an access token, which is then saved.
			AccessToken at = twitter.getOAuthAccessToken( userNameEdit_.getText().toString(), passwdEdit_.getText().toString() );

			writeTwitterAccount(at);

		} catch (TwitterException e) {
			Common.Log.e("SafetyRec:Twitter", "Twitter Error");
			// The Toast is posted through the Handler because this method runs off the UI thread;
			// stored tokens stay unchanged on failure.
			showToast("\u30ed\u30b0\u30a4\u30f3\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u5165\u529b\u5185\u5bb9\u3092\u78ba\u8a8d\u3057\u3066\u3082\u3046\u4e00\u5ea6\u8a66\u3057\u3066\u304f\u3060\u3055\u3044\u3002");
			result = false;
			e.printStackTrace();

		}

		return result;
	}

	/**
	 * アカウントの保存処理を行う。
	 *             at.getToken();	トークンキー
	 *             at.getTokenSecret();	トークンシークレットキー
	 * @param at
	 */
	protected void writeTwitterAccount(AccessToken at) {
		//
		// 書き込み先のファイル名を設定する。
		//
		SharedPreferences pref = getSharedPreferences("Twitter:" + userId_, MODE_PRIVATE);
		SharedPreferences.Editor pEditer = pref.edit();
		pEditer.putString("TokenKey", at.getToken());
		pEditer.putString("TokenSecretKey", at.getTokenSecret());
		// commit writes synchronously, which happens on the worker thread since loginTwitter calls
		// this.
		pEditer.commit();

	}


/**
 * Twitterアカウントが登録済み、未登録を判定する。
 * （トークンキー、ＳＥＣＲＥＴ＿ＫＥＹで判定。
 * @return 登録済みなら、true を返す
 */
protected boolean readTwitterAccount() {
	boolean result = false;

	// Same per-user file name as writeTwitterAccount; for user_id u1 the file is Twitter:u1, so
	// userId_ must be set first.
	SharedPreferences pref = getSharedPreferences("Twitter:"+ userId_, MODE_PRIVATE);

	try {
		// A missing key yields the empty-string default.
		tokenKey_ = pref.getString("TokenKey","");
		tokenSecret_ = pref.getString("TokenSecretKey", "") ;
	} catch (Exception e) {
		return result;
	}

	if (tokenKey_ != "" && tokenSecret_ != "") {
		result = true;
	}
	return result;
}


/**
 *　Twitterに投稿する。
 * @return 成功ならtrueを返す。
 */
protected Boolean doTwitte() {
	ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
	// アプリケーションのキー

	configurationBuilder.setOAuthConsumerKey( consumerKey );
	configurationBuilder.setOAuthConsumerSecret( consumerSecret );
	configurationBuilder.setOAuthAccessToken(tokenKey_);
	configurationBuilder.setOAuthAccessTokenSecret(tokenSecret_);

	TwitterFactory twitterFact = new TwitterFactory( configurationBuilder.build() );
	Twitter twitter = twitterFact.getInstance();
	try {
		// Checks the stored tokens before posting; a failure here returns false without calling
		// updateStatus.
		twitter.getScreenName();
	} catch (TwitterException e1) {
		e1.printStackTrace();
		showToast("\u6295\u7a3f\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u30a2\u30af\u30bb\u30b9\u6a29\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
		return false;
	}
	try {
		twitter.updateStatus(twittEdit_.getText().toString());
		// On success the activity is finished here, and run() later also calls backToResultView.
		this.finish();		// 投稿に成功したらねActivityの処理をやめる。
	} catch (TwitterException e) {
		e.printStackTrace();
		showToast("\u6295\u7a3f\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u540c\u3058\u30e1\u30c3\u30bb\u30fc\u30b8\u3092\u6295\u7a3f\u6e08\u307f\u304b\u3001\u30a2\u30af\u30bb\u30b9\u6a29\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
		return false;
	}

	// Reached only on success; on the failure paths the dialog is dismissed by run() instead.
	onTwiitProgress_.dismiss();
	return true;
}

/**
 * Shows a Toast from the worker thread, on the UI thread.
 */
private void showToast(final String msg) {
	handle_.post(new Runnable() {
		public void run() {
			Toast.makeText(TwitterAccountActivityDN.this, msg, Toast.LENGTH_LONG).show();
		}
	});
}

/**
 * Twitterアプリ定義の投稿文字列を作成します。
 * @return
 */
protected String makeTwittWords() {
	// Sums the five scores; for example 3, 0, 2, 1 and 4 give 10, which is posted as "10".
	int point = Common.intTen_Brake_ + Common.intTen_Cross_ + Common.intTen_Handle_ + Common.intTen_Smooth_ + Common.intTen_Stop_;
	/**
	 * Twitter投稿文
	 */
	String fmt = getString(R.string.Twitter_Default_Format_dn);

	String ten;
	// A total of zero is shown as "--" rather than "0".
	if(point==0)
		ten = "--";
	else
		ten = String.valueOf(point);
 	// Arguments go in the order score, distance, time, so the format string must take three
 	// placeholders that accept strings.
 	return String.format(fmt, ten, Common.strDriveDistance_, Common.strRecTime_);
}

/**
 * スレッドが終了したら呼び出されます。
 */
@Override
public void run() {
	// The first post from a worker normally arrives while the flag is still false, so only the
	// second post acts.
	if (twiitTreadFinished_) {
		onTwiitProgress_.dismiss();

		/**
		 * ツイート・アカウントの設定が成功した場合は、処理を呼び出します。
		 */
		if ( twiitResult_ ) {

			// On failure the current screen stays open, so the user can correct the input and
			// press the button again.
			backToResultView();
		}
	}
}

	/**
	 * Twitterアカウント登録処理 を実装する。
	 */
	protected class TwittAccountThread extends TwitterThreadBase {

		public TwittAccountThread(android.os.Handler handle, Runnable lestener) {
			super(handle, lestener);
		}

		@Override
		public void run() {
			sendMessage();
			// Sets the result before the flag that run() checks on the UI thread.
			twiitResult_ = loginTwitter();
			twiitTreadFinished_ = true;
			sendMessage();
		}

	}

	/**
	 * Twitterメッセージ投稿
	 */
	protected class TwittPostMessageThread extends TwitterThreadBase {

		public TwittPostMessageThread(android.os.Handler handle, Runnable lestener) {
			super(handle, lestener);
		}

		@Override
		public void run() {
			sendMessage();
			twiitResult_ = doTwitte();
			twiitTreadFinished_ = true;
			sendMessage();
		}

	}

	/**
	 * Twitter利用時に使用するスレッドのベースとなるクラスです。
	 */
	protected class TwitterThreadBase extends Thread {
		/**
		 * Shadows the activity's handle_ and holds the Handler passed to the constructor.
		 */
		protected android.os.Handler handle_;

		protected final Runnable listener_;

		public TwitterThreadBase(android.os.Handler handle, Runnable lestener) {
			handle_ = handle;
			listener_ = lestener;
			// Each button press builds a new worker, so the shared finish flag starts out false.
			twiitTreadFinished_ = false;
		}

		/**
		 * ハンドラーにメッセージを投げます。
		 */
		protected void sendMessage() {
			// Queues listener_ on the Handler's thread; the activity created the Handler on the UI
			// thread, so the activity's run() executes there.
			handle_.post(listener_);
		}
	}
}
