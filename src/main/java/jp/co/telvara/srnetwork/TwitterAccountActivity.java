/*
 * Lets a user either save Twitter access tokens or post a drive summary, then returns to the
 * drive-result screen. onCreate loads score, time and distance from the passed record directory
 * into Common's static fields and reads the tokens saved for this user id. With no tokens, or when
 * show_account is set, it shows the account form; otherwise it shows a pre-filled tweet editor.
 * Each button starts a worker thread that posts this activity to the UI handler before and after
 * its network call. run() then dismisses the spinner once the finished flag is set and, on
 * success, returns to the result screen.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Implements Runnable so the worker threads can post the activity itself to handle_ for the
 * UI-thread follow-up.
 */
public class TwitterAccountActivity extends Activity implements Runnable{

	protected String userName_;
	protected String userId_;
	protected String tokenKey_;
	protected String tokenSecret_;
	protected ProgressDialog onTwiitProgress_;

	protected Thread twittSetAccountThread_;
	protected Thread twittPostMessageThread_;

	/**
	 * These two flags are written by a worker thread and read in run() on the UI thread after a
	 * handler post.
	 */
	protected boolean twiitResult_;
	protected boolean twiitTreadFinished_;

	protected EditText userNameEdit_;
	protected EditText passwdEdit_;
	protected EditText twittEdit_;

	protected String strCurrentCarNumber;

	/**
	 * Read from the strDirPath extra but handed back to the result screen as strKirokuFolderPath.
	 */
	protected String strDirPath_;
	protected int intSorted_;
	protected int intMode_;

	protected final static String consumerKey = "YOUR_CONSUMER_KEY";
	protected final static String consumerSecret = "YOUR_CONSUMER_SECRET";
	protected final static String acsessPublicKey = "YOUR_ACCESS_TOKEN";
	protected final static String authSecretKey = "YOUR_ACCESS_TOKEN_SECRET";

	/**
	 * A latch in backToResultView that makes the result screen start at most once, even when the
	 * back key, a button and a worker success all fire.
	 */
	private boolean blnTwitterEndflg = false;

	protected final Handler handle_ = new Handler();

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();

		userId_ = intent.getStringExtra("user_id");
		userName_ = intent.getStringExtra("user_name");
		strCurrentCarNumber = intent.getStringExtra("car_no");
		strDirPath_= intent.getStringExtra("strDirPath");
		intMode_ = intent.getIntExtra("mode", 0);
		intSorted_ = intent.getIntExtra("sorted", 0);

		blnTwitterEndflg = false;

		Common.Log.i("Twitter:info", strDirPath_);

		// These calls fill the static score, time and distance fields in Common that the log lines
		// and makeTwittWords read, so they must run before the editor is filled.
		Common.GetPoint(strDirPath_);
		Common.ReadAddtionXml(strDirPath_);
		Common.GetLocationDataXml(strDirPath_);

		Common.Log.i("Twitter:brakePoint", String.valueOf(Common.intTen_Brake_));
		Common.Log.i("Twitter:time", Common.strRecTime_);
		Common.Log.i("Twitter:Distance", Common.strDriveDistance_);

		onTwiitProgress_ = new ProgressDialog(this);
		onTwiitProgress_.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// readTwitterAccount also stores tokenKey_ and tokenSecret_, which doTwitte uses later.
		Boolean account_exist = readTwitterAccount();

		//アカウント設定画面に飛ぶやつ
		if(intent.getBooleanExtra("show_account", false)){
			// The show_account extra forces the account form even when tokens are stored.
			account_exist = false;
		}

		if(!account_exist){
			//アカウントを設定していない
			setContentView(R.layout.twitter_edit_account);

			// The form fields are set only on this path and read by loginTwitter; twittEdit_ is
			// set only on the other path and read by doTwitte.
			userNameEdit_ = (EditText)findViewById(R.id.userName);
			passwdEdit_ = (EditText)findViewById(R.id.passwd);

			//戻るボタン
			pushBackBtn(R.id.twittAcount_BackBtn);
			//キャンセルボタン 押下時
			Button btnCancel = (Button)findViewById(R.id.twitter_cancel);
			btnCancel.setOnClickListener(
					new View.OnClickListener(){
						public void onClick(View v) {
							//結果画面へ戻る
							backToResultView();
						}
					}
			);

			//ＯＫボタン 押下時
			final Button btnOk = (Button)findViewById(R.id.twitter_login);
			btnOk.setOnClickListener(
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							onTwiitProgress_.setMessage("アカウントの設定をしています...");
							onTwiitProgress_.show();
							//認証する
							twittSetAccountThread_ = new TwittAccountThread(handle_, TwitterAccountActivity.this);
							twittSetAccountThread_.start();
						}
					}
			);
		}
		else{
			//アカウント設定済み
			setContentView(R.layout.twitter_twitte_editer);
			twittEdit_ = (EditText)findViewById(R.id.twittText);
			twittEdit_.setText(makeTwittWords());

			//戻るボタン
			pushBackBtn(R.id.twittEditBackBtn);

			//ツイートボタン 押下時
			Button btnTwitt = (Button)findViewById(R.id.twittBtn);
			btnTwitt.setOnClickListener(
					new View.OnClickListener(){
						public void onClick(View v) {
							onTwiitProgress_.setMessage("メッセージ送信中...");
							onTwiitProgress_.show();

							twittPostMessageThread_ = new TwittPostMessageThread(handle_, TwitterAccountActivity.this);
							twittPostMessageThread_.start();
						}
					}
			);
		}
    }

    //戻るボタン
    protected void pushBackBtn(int r_value){
		final Button backBtn = (Button)findViewById(r_value);
		backBtn.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						//結果画面へ戻る
						backToResultView();
					}
				}
		);
	}

    //結果画面へ戻る
    protected void backToResultView(){
    	if(blnTwitterEndflg == false){
    		blnTwitterEndflg = true;
    		Intent intentSelect = new Intent();
			intentSelect.putExtra("user_id", userId_);
			intentSelect.putExtra("user_name", userName_);
			intentSelect.putExtra("car_no", strCurrentCarNumber);
			intentSelect.putExtra("strKirokuFolderPath", strDirPath_);
			intentSelect.putExtra("mode", intMode_);
			// sorted is forwarded only when it is not zero, so the result screen sees the extra as
			// absent rather than as 0.
			if(intSorted_ != 0){
				intentSelect.putExtra("sorted", intSorted_);
			}
			intentSelect.setClassName(this.getPackageName(),
										this.getPackageName()+".DriveResult");
			startActivity(intentSelect);
			finish();
    	}
	}

    //Twitterのログイン認証
    protected boolean loginTwitter(){
    	boolean result = true;

    	ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
    	configurationBuilder.setOAuthConsumerKey("YOUR_CONSUMER_KEY");
    	configurationBuilder.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");

    	TwitterFactory twitterFact = new TwitterFactory(configurationBuilder.build());
    	Twitter twitter = twitterFact.getInstance();

    	try {
    		// Exchanges the typed name and password for an access token and saves it. On a
    		// TwitterException it shows a toast and returns false, so run() keeps the form open.
    		AccessToken at = twitter.getOAuthAccessToken(userNameEdit_.getText().toString(), passwdEdit_.getText().toString());

    		writeTwitterAccount(at);

    	} catch (TwitterException e) {
    		Common.Log.e("SafetyRec:Twitter", "Twitter Error");
    		showToast("ログインできませんでした。入力内容を確認してもう一度試してください。");
    		result = false;
    		e.printStackTrace();
    	}
    	return result;
    }

    //トークンを保存する
    protected void writeTwitterAccount(AccessToken at){
    	// The preferences file is per user, e.g. user id 7 gives "Twitter:7", so each user keeps
    	// separate tokens.
    	SharedPreferences pref = getSharedPreferences("Twitter:" + userId_, MODE_PRIVATE);
    	SharedPreferences.Editor pEditer = pref.edit();

    	pEditer.putString("TokenKey", at.getToken());
    	pEditer.putString("TokenSecretKey", at.getTokenSecret());

    	pEditer.commit();
    }

    //トークンを読み込む
    protected boolean readTwitterAccount(){
    	boolean result = false;
    	SharedPreferences pref = getSharedPreferences("Twitter:" + userId_, MODE_PRIVATE);

    	try{
    		// Missing keys come back as the empty default.
    		tokenKey_ = pref.getString("TokenKey", "");
    		tokenSecret_ = pref.getString("TokenSecretKey", "");
    	}catch(Exception e){
    		return result;
    	}
    	if(tokenKey_ != "" && tokenSecret_ != ""){
    		result = true;
    	}
    	return result;
    }

    //Twitter投稿する
    protected Boolean doTwitte(){
    	ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
    	configurationBuilder.setOAuthConsumerKey(consumerKey);
    	configurationBuilder.setOAuthConsumerSecret(consumerSecret);
    	configurationBuilder.setOAuthAccessToken(tokenKey_);
    	configurationBuilder.setOAuthAccessTokenSecret(tokenSecret_);

    	TwitterFactory twitterFact = new TwitterFactory(configurationBuilder.build());
    	Twitter twitter = twitterFact.getInstance();

    	try{
    		// getScreenName checks the stored tokens before posting; if it fails, the user gets an
    		// access-rights toast and the method returns false.
    		twitter.getScreenName();
    	}catch(TwitterException e){
    		e.printStackTrace();
    		showToast("投稿に失敗しました。アクセス権がありません。");
    		return false;
    	}

    	try {
    		// If the post fails, the method returns false before the dismiss below, and run()
    		// dismisses the spinner instead.
    		twitter.updateStatus(twittEdit_.getText().toString());
    	} catch (TwitterException e) {
    		e.printStackTrace();
    		showToast("投稿に失敗しました。同じメッセージを投稿済みか、アクセス権がありません。");
    		return false;
    	}

    	// On success the spinner is dismissed here, and run() dismisses it a second time.
    	onTwiitProgress_.dismiss();
    	return true;
    }

    private void showToast(final String msg){
    	// Posting to handle_ lets worker threads show a toast, since the toast has to be created
    	// on the UI thread's looper.
    	handle_.post(new Runnable(){
    		public void run(){
    			Toast.makeText(TwitterAccountActivity.this, msg, Toast.LENGTH_LONG).show();
    		}
    	});
    }

    protected String makeTwittWords(){
   		//合計点の計算
       	int totalPoint = Common.intTen_Brake_ + Common.intTen_Cross_ +
       					 Common.intTen_Handle_ + Common.intTen_Smooth_ + Common.intTen_Stop_;
       	// A total of zero is shown as strZeroConvTotal. For example, all five scores at 0 show
       	// "100", while 18+20+15+20+19 shows "92".
       	String s = totalPoint == 0 ? strZeroConvTotal : String.valueOf(totalPoint);

    	// The format receives total, distance and recording time, in that order.
    	return String.format(getString(R.string.Twitter_Default_Format), s, Common.strDriveDistance_, Common.strRecTime_);
    }

    private String strZeroConvPoint = "20";
    private String strZeroConvTotal = "100";


    protected class TwitterThreadBase extends Thread{

		/**
		 * Resets the shared finished flag. Each button press builds a new worker, so the flag starts
		 * out false.
		 */
		public TwitterThreadBase(Handler handle, Runnable lestener){
			// This handle_ hides the activity's field of the same name; the posted listener is the
			// activity.
			handle_ = handle;
			listener_ = lestener;
			twiitTreadFinished_ = false;
		}

		protected void sendMessage(){
			handle_.post(listener_);
		}

		protected Handler handle_;
		protected final Runnable listener_;
	}

	protected class TwittAccountThread extends TwitterThreadBase{

		public TwittAccountThread(Handler handle, Runnable lestener) {
			super(handle, lestener);
		}

		@Override
		public void run(){
			// The first post usually finds the flag false, so run() does nothing. If it runs late
			// and sees true, run() fires twice and the latch in backToResultView stops a second
			// result screen.
			sendMessage();
			twiitResult_ = loginTwitter();
			// The result is stored before the flag is raised, so run() never reads a result that
			// has not been set.
			twiitTreadFinished_ = true;
			sendMessage();
		}
	}

	protected class TwittPostMessageThread extends TwitterThreadBase{

		public TwittPostMessageThread(Handler handle, Runnable lestener) {
			super(handle, lestener);
		}

		@Override
		public void run(){
			sendMessage();
			twiitResult_ = doTwitte();
			twiitTreadFinished_ = true;
			sendMessage();
		}
	}

	@Override
	public void run(){
		// The flag is false on a worker's first post and true after its work is done.
		if(twiitTreadFinished_){
			onTwiitProgress_.dismiss();

			if(twiitResult_){
				// On failure the user stays on the form or editor and can try again.
				backToResultView();
			}
		}
	}

	/*
	 * キー制御
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Back returns to the result screen, and the event still goes on to the default dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			backToResultView();
		}
		return super.dispatchKeyEvent(event);
	}

}
