/*
 * Shows a driving-diagnosis result page. It takes a user id, a user name and a data folder path
 * from the launching intent, builds one HTML document and loads it into a WebView.
 * buildResultComment reads a head and a foot fragment from the app assets and asks Common for the
 * scores of the folder. It sums the five category scores into totalPoint_ and writes a five-star
 * row, a total section and five category sections between the fragments. Each section's text comes
 * from getScoreComment, which picks a pair of lookup methods by kind code and joins a score
 * comment with a report comment taken from string resources. The back button and the options menu
 * both start another activity and finish this one.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RatingBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.telvara.safetyrec_utils.menu.UserDefinedContextMenu;

public class ResultCommentActivityDN extends Activity {

	/**
	 * Filled from the "strDirPath" extra in onCreate. It is passed to Common.GetPoint, and the
	 * back button hands it on under a different key, "strKirokuFolderPath".
	 */
	protected String strDirPath_;													//[ドライブデータ]フォルダパス
	/**
	 * Copied from the "user_id" extra; Intent.getStringExtra gives null when the extra is absent.
	 * This class never reads it itself and only forwards it in the back-button intent, as it does
	 * with userName_ below.
	 */
	protected String userId_;
	protected String userName_;
	/**
	 * Assigned in onCreate after setContentView. buildResultComment loads the page into it, so the
	 * lookup must come before that call.
	 */
	protected WebView webView_;
	protected RatingBar ratiBar_;
	/**
	 * Sum of the five category scores. buildResultComment resets it to zero and rebuilds it on
	 * each call, and it drives the star row, the total label and the total comment.
	 */
	protected int totalPoint_;
	
	/**
	 * Loaded from resources in onCreate before the page is built. Every getCommentWithKind method
	 * returns it when the score matches none of its entries, so it must be set before
	 * buildResultComment runs.
	 */
	private String NO_SCORE_COMMENT;			//コメントが無い場合のコメント
	/**
	 * Plays the same role for the getReportCommentWithKind methods. It is also the starting
	 * content of getScoreComment's result, which is returned unchanged for kind 0.
	 */
	private String NO_SCORE_REPORTCOMMENT;		//コメントが無い場合のピックアップコメント

	/**
	 * Kind codes used as case labels in getScoreComment. They are final ints with constant
	 * initializers, so Java treats them as compile-time constants and accepts them in a switch.
	 * Going by the trailing comments, the tens digit names a category and the ones digit a
	 * sub-diagnosis within it.
	 */
	protected final int NON_DIAGNOSE_FLG_NAME = 0;				//未使用の場合
	protected final int BRAKE_POWER_DIAGNOSE_FLG_NAME = 11;		//急ブレーキ	ブレーキ力
	protected final int BRAKE_RATE_DIAGNOSE_FLG_NAME = 12;		//急ブレーキ	ブレーキ頻度
	protected final int STOP_POWER_DIAGNOSE_FLG_NAME = 21;		//停止		強度
	protected final int STOP_TIMING_DIAGNOSE_FLG_NAME = 22;		//停止		タイミング
	protected final int HANDLE_SIZE_DIAGNOSE_FLG_NAME = 31;		//ハンドル	回転量
	protected final int HANDLE_RATE_DIAGNOSE_FLG_NAME = 32;		//ハンドル	回転速度(頻度)
	protected final int CROSS_POWER_DIAGNOSE_FLG_NAME = 41;		//交差点		カーブの強さ
	protected final int CROSS_SPEED_DIAGNOSE_FLG_NAME = 42;		//交差点		カーブの速さ
	protected final int SMOOTH_GX_DIAGNOSE_FLG_NAME = 51;		//スムーズ		加減速
	protected final int SMOOTH_RR_DIAGNOSE_FLG_NAME = 52;		//スムーズ		エンジンブレーキ
	/**
	 * No case in getScoreComment matches 60. The total therefore reaches the default branch, which
	 * uses the total-score tables, and any kind code not listed above ends up there too.
	 */
	protected final int TOTAL_DIAGNOSE_FLG_NAME = 60;			//総合評価

	
    /**
     * Reads the three extras, loads the two fallback texts, sets up the layout and the WebView,
     * renders the page and wires the back button. The fallback texts are loaded before
     * buildResultComment because the lookup methods return them for unmatched scores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // インテントを取得する
    	Intent intent = getIntent();
    	
    	// ユーザIDを取得する
    	userId_ = intent.getStringExtra("user_id");
    	
    	// ユーザ名を取得する
    	userName_ = intent.getStringExtra("user_name");
    	
    	// フォルダパスを取得する
    	strDirPath_ = intent.getStringExtra("strDirPath");
		
		//コメントの初期化
    	NO_SCORE_COMMENT = getString(R.string.sonpo_Resultcomment_Nocomment);
    	NO_SCORE_REPORTCOMMENT = getString(R.string.sonpo_ResultReportcomment_Nocomment);
    	
		//タイトル無し指定
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//画面の切替
		setContentView(R.layout.resultcommentview);
		
		// requestWindowFeature must run before setContentView, since Android throws if a window
		// feature is requested after content has been added. findViewById only finds the WebView
		// once the layout is set.
		webView_ = (WebView)findViewById(R.id.resultcomment_webView);

		// JavaScript is switched on before any content is loaded, so scripts in the head or foot
		// fragments can run when the page loads.
		webView_.getSettings().setJavaScriptEnabled(true);

		// Runs after the WebView lookup and after both fallback texts are set, because it needs
		// both.
		buildResultComment();
    	
        //「Backボタン」押下時、診断結果Activityに戻る
        Button backBtn = (Button)findViewById(R.id.Comment_BackBtn);
        // The click handler captures the three fields as they are when it runs, which is after
        // onCreate has filled them.
        backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns by starting a new activity rather than popping the stack. The target
				// class name is the package name followed by ".DriveResult", and the folder path
				// goes under "strKirokuFolderPath" instead of the "strDirPath" key it arrived
				// under.
				Intent intentSelect = new Intent();
				intentSelect.putExtra("user_id", userId_);
				intentSelect.putExtra("user_name", userName_);
				intentSelect.putExtra("strKirokuFolderPath", strDirPath_);
				intentSelect.setClassName(getPackageName(), getPackageName() + ".DriveResult");
				startActivity(intentSelect);
				
				// Finishing removes this screen, so it is not left underneath the activity just
				// started.
				ResultCommentActivityDN.this.finish();
			}
		});
    }
    
    // オプションメニュー作成時に呼ばれる
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated after the superclass call, so any items the superclass adds are
		// kept.
		super.onCreateOptionsMenu(menu);

		// メニューアイテムの定義
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.defaut_menu, menu);
		
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	// オプションメニューアイテム選択時に呼ばれるコールバック関数(アクティビティ遷移)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Maps the chosen item to the intent of the next screen. A null result means the item
		// leads nowhere, and then nothing happens.
		Intent retIntent = UserDefinedContextMenu.getNextIntentOnPushMenu(item);
		
		if(retIntent != null){
			startActivity(retIntent);
			// This screen is finished only when a new activity was actually started.
			this.finish();
		}
		// Returns true in both cases, so the selection counts as handled even when no intent was
		// produced.
		return true;
	}
    
	/**
	 * 各診断結果の診断文を組み立ててWebViewに表示する
	 */
	protected void buildResultComment(){

		// The initial capacity of 1024 chars is only a hint; the builder grows as the head,
		// sections and foot are appended.
		StringBuilder sb = new StringBuilder(1024);
		
		// The head fragment goes first, so everything after it is placed inside whatever markup it
		// opens. If the asset cannot be read, readAsset returns an empty or partial string and the
		// page is built anyway.
		sb.append(readAsset("ResultCommentLayout/comment_head.html"));

		String strTotal = "";
		String strBrake = "";
		String strStop = "";
		String strHandle = "";
		String strCross = "";
		String strSmooth = "";
		
		//点数の取得
    	Common.GetPoint(strDirPath_);

    	// Common.GetPoint is called with the folder just above, and the static score fields are
    	// read only after it. The total is reset first because it is an instance field and the
    	// lines below add to it; without the reset, a second call would double it. Example: brake
    	// 16, cross 12, handle 18, smooth 10 and stop 14 give 70.
    	totalPoint_ = 0;
    	totalPoint_ += Common.intTen_Brake_;	
    	totalPoint_ += Common.intTen_Cross_;
		totalPoint_ += Common.intTen_Handle_;
		totalPoint_ += Common.intTen_Smooth_;
		totalPoint_ += Common.intTen_Stop_;
		
		// Star row: five images inside a "title" div, with one threshold per star.
		sb.append("<div class=" + "\"title\"" + ">");
		// Each star is gold once the total reaches its threshold of 20, 40, 60, 80 or 95, and
		// silver below it. Example: a total of 70 gives three gold and two silver stars, and 95 or
		// more gives five gold. The file names are relative and resolve against the base URL given
		// to loadDataWithBaseURL.
		sb.append("<img src="+ ((totalPoint_ >= 20) ?  "\"star_gold.png\"" :  "\"star_silver.png\"" ) + " id=" + "\"star_image\"" +" />");
		sb.append("<img src=" + ((totalPoint_ >= 40) ? "\"star_gold.png\"" :  "\"star_silver.png\"" ) + " id=" + "\"star_image\"" + " />");
		sb.append("<img src=" + ((totalPoint_ >= 60) ?  "\"star_gold.png\"" : "\"star_silver.png\""  ) + " id=" + "\"star_image\"" + " />");
		sb.append("<img src=" + ((totalPoint_ >= 80) ?  "\"star_gold.png\"" : "\"star_silver.png\""  ) + " id=" + "\"star_image\"" + " />");
		sb.append("<img src=" + ((totalPoint_ >= 95) ?  "\"star_gold.png\"" : "\"star_silver.png\""  ) + " id=" + "\"star_image\"" + " />");
		sb.append("</div>");

		// A total of zero is shown as "--" instead of a number. Any other value, negative ones
		// included, is printed with %d.
		if(totalPoint_ == 0){
			strTotal = "--";
		}else{
			strTotal =  String.format("%d", totalPoint_);
		}

		// The same "--" rule is applied to each category score in turn, so a category scored 0
		// shows "--" while its comment still comes from the lookup tables.
		if(Common.intTen_Brake_ == 0){
			strBrake = "--";
		}else{
			strBrake =  String.format("%d", Common.intTen_Brake_);
		}

		if(Common.intTen_Stop_ == 0){
			strStop = "--";
		}else{
			strStop =  String.format("%d", Common.intTen_Stop_);
		}

		if(Common.intTen_Handle_ == 0){
			strHandle = "--";
		}else{
			strHandle =  String.format("%d", Common.intTen_Handle_);
		}

		if(Common.intTen_Cross_ == 0){
			strCross = "--";
		}else{
			strCross =  String.format("%d", Common.intTen_Cross_);
		}
		
		if(Common.intTen_Smooth_ == 0){
			strSmooth = "--";
		}else{
			strSmooth =  String.format("%d", Common.intTen_Smooth_);
		}

		// Total section: the label resource, the score or "--" with the 点 suffix, then the comment
		// in its own div.
		sb.append("<div class=\"title\">");
		sb.append(getString(R.string.sonpo_ResultComment_TotalLabel));
		sb.append(String.format(" %s点", strTotal));
		sb.append("</div>");
		sb.append("<div>");
		// Passes kind 60, which goes through getScoreComment's default branch to the total tables
		// that cover scores 4 to 100. A total of 0 shows "--" here and gets both fallback texts
		// back to back.
		sb.append(getScoreComment(totalPoint_, TOTAL_DIAGNOSE_FLG_NAME));
		sb.append("</div>");

		// A horizontal rule follows each section, the last one included.
		sb.append("<hr/>");
		
		sb.append("<div class=\"section\">");
		sb.append(getString(R.string.sonpo_ResultComment_BrakeLabel));
		sb.append(String.format(" %s点", strBrake));
		sb.append("</div>");

		sb.append("<div>");
		// The kind comes from Common's per-category field, not from a constant of this class. Its
		// value therefore decides which brake tables, 11 or 12, are used. A value of 0 yields only
		// the report fallback, and any unlisted value falls to the total tables for the same
		// score.
		sb.append(getScoreComment(Common.intTen_Brake_, Common.intKind_Brake_));
		sb.append("</div>");

		sb.append("<hr/>");

		sb.append("<div class=\"section\">");
		sb.append(getString(R.string.sonpo_ResultComment_StopLabel));
		sb.append(String.format(" %s点", strStop));
		sb.append("</div>");

		sb.append("<div>");
		// Common.intKind_Stop_ picks the tables; 21 and 22 are the stop pair.
		sb.append(getScoreComment(Common.intTen_Stop_, Common.intKind_Stop_));
		sb.append("</div>");

		sb.append("<hr/>");

		sb.append("<div class=\"section\">");
		sb.append(getString(R.string.sonpo_ResultComment_HandleLabel));
		sb.append(String.format(" %s点", strHandle));
		sb.append("</div>");

		sb.append("<div>");
		// Common.intKind_Handle_ picks the tables; 31 and 32 are the steering pair.
		sb.append(getScoreComment(Common.intTen_Handle_, Common.intKind_Handle_));
		sb.append("</div>");
		
		sb.append("<hr/>");

		sb.append("<div class=\"section\">");
		// This label uses the Turn resource, while the score and kind shown below it come from the
		// cross fields.
		sb.append(getString(R.string.sonpo_ResultComment_TurnLabel));
		sb.append(String.format(" %s点", strCross));
		sb.append("</div>");

		sb.append("<div>");
		// Common.intKind_Cross_ picks the tables; 41 and 42 are the intersection pair.
		sb.append(getScoreComment(Common.intTen_Cross_, Common.intKind_Cross_));
		sb.append("</div>");

		sb.append("<hr/>");

		sb.append("<div class=\"section\">");
		sb.append(getString(R.string.sonpo_ResultComment_SmoothLabel));
		sb.append(String.format(" %s点", strSmooth));
		sb.append("</div>");

		sb.append("<div>");
		// Common.intKind_Smooth_ picks the tables; 51 and 52 are the smoothness pair.
		sb.append(getScoreComment(Common.intTen_Smooth_, Common.intKind_Smooth_));
		sb.append("</div>");
		sb.append("<hr/>");

		// The foot fragment goes last and closes whatever the head fragment opened.
		sb.append(readAsset("ResultCommentLayout/comment_foot.html"));
		
		webView_.loadDataWithBaseURL("file:///android_asset/ResultCommentLayout/_",
										sb.toString(), "text/html", "utf-8", null);

	}
	
	/**
	 * Returns the whole asset as text and appends "\n" after each line, because readLine strips
	 * line terminators, so CRLF files come back with LF endings. The InputStreamReader has no
	 * charset argument and decodes with the platform default. On an IOException, for example a
	 * missing file, the stack trace is printed and whatever was read up to that point is returned,
	 * possibly an empty string, so the caller gets no error signal.
	 */
	protected String readAsset(String filename){
		StringBuilder sb = new StringBuilder();
		String line;
		AssetManager am = getResources().getAssets();
		InputStream is = null;
		
		try{
			is = am.open(filename);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			while((line = br.readLine()) != null){
				sb.append(line + "\n");
				// Each line is logged under the "i:ResultComment" tag as it is read, so a large
				// asset produces one log entry per line.
				Common.Log.i("i:ResultComment", line);
			}
			// The reader is closed before the stream it wraps.
			br.close();
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return sb.toString();
	}
	
	/**
	 *診断種別と得点に応じたコメントを返す
	 *@param iScore 得点
	 *@param iScorekind 診断種別フラグ
	 *@return コメント本文
	 */
	protected String getScoreComment(int iScore, int iScorekind)
	{
		// The result starts as the report fallback text. Every branch except kind 0 clears it with
		// setLength(0) before appending; without that clear, the fallback text would come before
		// every comment.
		StringBuilder ret = new StringBuilder(NO_SCORE_REPORTCOMMENT);
		// Each listed kind appends its score comment and then its report comment, with nothing
		// between them. Example: kind 11 with score 17 gives the B11_17 comment directly followed
		// by the B11_17 report comment. Kind 11 with score 2 gives NO_SCORE_COMMENT followed by
		// NO_SCORE_REPORTCOMMENT.
		switch(iScorekind)
		{
		case BRAKE_POWER_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind11(iScore));
				ret.append(getReportCommentWithKind11(iScore));
			}
			break;

		case BRAKE_RATE_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind12(iScore));
				ret.append(getReportCommentWithKind12(iScore));
			}
			break;

		case STOP_POWER_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind21(iScore));
				ret.append(getReportCommentWithKind21(iScore));
			}
			break;

		case STOP_TIMING_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind22(iScore));
				ret.append(getReportCommentWithKind22(iScore));
			}
			break;

		case HANDLE_SIZE_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind31(iScore));
				ret.append(getReportCommentWithKind31(iScore));
			}
			break;

		case HANDLE_RATE_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind32(iScore));
				ret.append(getReportCommentWithKind32(iScore));
			}
			break;

		case CROSS_POWER_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind41(iScore));
				ret.append(getReportCommentWithKind41(iScore));
			}
			break;

		case CROSS_SPEED_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind42(iScore));
				ret.append(getReportCommentWithKind42(iScore));
			}
			break;

		case SMOOTH_GX_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind51(iScore));
				ret.append(getReportCommentWithKind51(iScore));
			}
			break;

		case SMOOTH_RR_DIAGNOSE_FLG_NAME :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind52(iScore));
				ret.append(getReportCommentWithKind52(iScore));
			}
			break;

		// Kind 0 skips every table and returns only NO_SCORE_REPORTCOMMENT, without
		// NO_SCORE_COMMENT in front of it.
		case NON_DIAGNOSE_FLG_NAME :
			break;

		// Reached by kind 60 and by any code not listed above. It looks the score up in the total
		// tables, so a category score of 15 under an unknown kind returns the Total_15 texts.
		default :
			{
				ret.setLength(0);
				ret.append(getCommentWithKind60(iScore));
				ret.append(getReportCommentWithKind60(iScore));
			}
			break;
		}
		
		// The returned text goes straight into the page's HTML without escaping, so markup in the
		// resources is rendered as HTML.
		return ret.toString();
		
	}
	/**
	 * Chained ternaries compare the score for exact equality from 20 down to 4, and the first
	 * match picks its resource. Any other value, such as 0, 1 to 3, above 20 or negative, returns
	 * NO_SCORE_COMMENT. Example: 17 gives sonpo_ResultComment_B11_17. Resource names for
	 * single-digit scores are zero-padded, as in B11_09.
	 */
	protected String getCommentWithKind11(int iscore)
	{
		//急ブレーキ	ブレーキ力　スコア別コメント
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_B11_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_B11_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_B11_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_B11_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_B11_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_B11_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_B11_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_B11_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_B11_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_B11_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_B11_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_B11_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_B11_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_B11_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_B11_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_B11_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_B11_04) :NO_SCORE_COMMENT;
	}
	/**
	 * Brake-frequency comment table for kind 12, built the same way as kind 11: an exact match on
	 * 20 down to 4 picks a B12 resource, and anything else returns NO_SCORE_COMMENT. Example: 9
	 * gives B12_09.
	 */
	protected String getCommentWithKind12(int iscore)
	{
		//急ブレーキ	ブレーキ頻度　スコア別コメント
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_B12_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_B12_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_B12_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_B12_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_B12_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_B12_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_B12_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_B12_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_B12_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_B12_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_B12_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_B12_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_B12_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_B12_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_B12_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_B12_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_B12_04) :NO_SCORE_COMMENT;
	}

	/**
	 * Stop-strength table for kind 21. Scores 4 to 20 select S21 resources with zero-padded single
	 * digits, and other values fall through to NO_SCORE_COMMENT. Example: 20 gives S21_20.
	 */
	protected String getCommentWithKind21(int iscore)
	{
		//停止		強度
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_S21_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_S21_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_S21_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_S21_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_S21_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_S21_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_S21_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_S21_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_S21_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_S21_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_S21_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_S21_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_S21_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_S21_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_S21_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_S21_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_S21_04) :NO_SCORE_COMMENT;
	}
	/**
	 * Stop-timing table for kind 22. It matches 20 down to 4 exactly against S22 resources, and
	 * other scores, 3 for instance, return NO_SCORE_COMMENT.
	 */
	protected String getCommentWithKind22(int iscore)
	{
		//停止		タイミング
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_S22_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_S22_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_S22_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_S22_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_S22_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_S22_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_S22_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_S22_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_S22_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_S22_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_S22_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_S22_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_S22_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_S22_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_S22_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_S22_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_S22_04) :NO_SCORE_COMMENT;
	}

	/**
	 * Steering-amount table for kind 31, whose resources use the T prefix. Exact scores 4 to 20
	 * pick T31 entries, and any other score returns NO_SCORE_COMMENT. Example: 5 gives T31_05.
	 */
	protected String getCommentWithKind31(int iscore)
	{
		//ハンドル	回転量
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_T31_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_T31_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_T31_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_T31_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_T31_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_T31_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_T31_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_T31_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_T31_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_T31_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_T31_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_T31_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_T31_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_T31_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_T31_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_T31_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_T31_04) :NO_SCORE_COMMENT;
	}
	/**
	 * Steering-speed table for kind 32. The exact score from 20 to 4 picks a T32 resource, and
	 * values outside that range return NO_SCORE_COMMENT.
	 */
	protected String getCommentWithKind32(int iscore)
	{
		//ハンドル	回転速度(頻度)
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_T32_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_T32_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_T32_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_T32_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_T32_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_T32_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_T32_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_T32_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_T32_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_T32_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_T32_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_T32_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_T32_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_T32_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_T32_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_T32_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_T32_04) :NO_SCORE_COMMENT;
	}
	/**
	 * Intersection curve-strength table for kind 41, whose resources use the H prefix. Scores 4 to
	 * 20 select H41 entries, and anything else returns NO_SCORE_COMMENT. Example: 12 gives H41_12.
	 */
	protected String getCommentWithKind41(int iscore)
	{
		//交差点		カーブの強さ
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_H41_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_H41_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_H41_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_H41_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_H41_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_H41_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_H41_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_H41_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_H41_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_H41_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_H41_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_H41_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_H41_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_H41_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_H41_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_H41_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_H41_04) :NO_SCORE_COMMENT;
	}
	/**
	 * Intersection curve-speed table for kind 42. An exact match on 20 down to 4 picks an H42
	 * resource, and other values return NO_SCORE_COMMENT.
	 */
	protected String getCommentWithKind42(int iscore)
	{
		//交差点		カーブの速さ
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_H42_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_H42_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_H42_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_H42_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_H42_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_H42_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_H42_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_H42_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_H42_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_H42_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_H42_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_H42_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_H42_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_H42_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_H42_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_H42_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_H42_04) :NO_SCORE_COMMENT;
	}
	/**
	 * Acceleration-smoothness table for kind 51, whose resources use the Sm prefix. Exact scores 4
	 * to 20 pick Sm51 entries, and others return NO_SCORE_COMMENT. Example: 8 gives Sm51_08.
	 */
	protected String getCommentWithKind51(int iscore)
	{
		//スムーズ		加減速
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_Sm51_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_Sm51_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_Sm51_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_Sm51_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_Sm51_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_Sm51_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_Sm51_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_Sm51_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_Sm51_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_Sm51_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_Sm51_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_Sm51_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_Sm51_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_Sm51_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_Sm51_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_Sm51_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_Sm51_04) :NO_SCORE_COMMENT;
	}
	/**
	 * Engine-brake smoothness table for kind 52. Scores 4 to 20 select Sm52 resources, and any
	 * other score returns NO_SCORE_COMMENT.
	 */
	protected String getCommentWithKind52(int iscore)
	{
		//スムーズ		エンジンブレーキ
		return (iscore == 20)? getString(R.string.sonpo_ResultComment_Sm52_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_Sm52_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_Sm52_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_Sm52_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_Sm52_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_Sm52_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_Sm52_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_Sm52_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_Sm52_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_Sm52_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_Sm52_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_Sm52_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_Sm52_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_Sm52_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_Sm52_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_Sm52_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_Sm52_04) :NO_SCORE_COMMENT;
	}
	/**
	 * Total-score table reached through the default branch. It compares exactly from 100 down to
	 * 4, and scores 0 to 3, negative or above 100 return NO_SCORE_COMMENT. Unlike the category
	 * tables, names for single digits are not padded, so 9 gives Total_9 while 73 gives Total_73.
	 */
	protected String getCommentWithKind60(int iscore)
	{
		//総合得点	
		return (iscore == 100)? getString(R.string.sonpo_ResultComment_Total_100) :
			(iscore == 99)? getString(R.string.sonpo_ResultComment_Total_99) :
			(iscore == 98)? getString(R.string.sonpo_ResultComment_Total_98) :
			(iscore == 97)? getString(R.string.sonpo_ResultComment_Total_97) :
			(iscore == 96)? getString(R.string.sonpo_ResultComment_Total_96) :
			(iscore == 95)? getString(R.string.sonpo_ResultComment_Total_95) :
			(iscore == 94)? getString(R.string.sonpo_ResultComment_Total_94) :
			(iscore == 93)? getString(R.string.sonpo_ResultComment_Total_93) :
			(iscore == 92)? getString(R.string.sonpo_ResultComment_Total_92) :
			(iscore == 91)? getString(R.string.sonpo_ResultComment_Total_91) :
			(iscore == 90)? getString(R.string.sonpo_ResultComment_Total_90) :
			(iscore == 89)? getString(R.string.sonpo_ResultComment_Total_89) :
			(iscore == 88)? getString(R.string.sonpo_ResultComment_Total_88) :
			(iscore == 87)? getString(R.string.sonpo_ResultComment_Total_87) :
			(iscore == 86)? getString(R.string.sonpo_ResultComment_Total_86) :
			(iscore == 85)? getString(R.string.sonpo_ResultComment_Total_85) :
			(iscore == 84)? getString(R.string.sonpo_ResultComment_Total_84) :
			(iscore == 83)? getString(R.string.sonpo_ResultComment_Total_83) :
			(iscore == 82)? getString(R.string.sonpo_ResultComment_Total_82) :
			(iscore == 81)? getString(R.string.sonpo_ResultComment_Total_81) :
			(iscore == 80)? getString(R.string.sonpo_ResultComment_Total_80) :
			(iscore == 79)? getString(R.string.sonpo_ResultComment_Total_79) :
			(iscore == 78)? getString(R.string.sonpo_ResultComment_Total_78) :
			(iscore == 77)? getString(R.string.sonpo_ResultComment_Total_77) :
			(iscore == 76)? getString(R.string.sonpo_ResultComment_Total_76) :
			(iscore == 75)? getString(R.string.sonpo_ResultComment_Total_75) :
			(iscore == 74)? getString(R.string.sonpo_ResultComment_Total_74) :
			(iscore == 73)? getString(R.string.sonpo_ResultComment_Total_73) :
			(iscore == 72)? getString(R.string.sonpo_ResultComment_Total_72) :
			(iscore == 71)? getString(R.string.sonpo_ResultComment_Total_71) :
			(iscore == 70)? getString(R.string.sonpo_ResultComment_Total_70) :
			(iscore == 69)? getString(R.string.sonpo_ResultComment_Total_69) :
			(iscore == 68)? getString(R.string.sonpo_ResultComment_Total_68) :
			(iscore == 67)? getString(R.string.sonpo_ResultComment_Total_67) :
			(iscore == 66)? getString(R.string.sonpo_ResultComment_Total_66) :
			(iscore == 65)? getString(R.string.sonpo_ResultComment_Total_65) :
			(iscore == 64)? getString(R.string.sonpo_ResultComment_Total_64) :
			(iscore == 63)? getString(R.string.sonpo_ResultComment_Total_63) :
			(iscore == 62)? getString(R.string.sonpo_ResultComment_Total_62) :
			(iscore == 61)? getString(R.string.sonpo_ResultComment_Total_61) :
			(iscore == 60)? getString(R.string.sonpo_ResultComment_Total_60) :
			(iscore == 59)? getString(R.string.sonpo_ResultComment_Total_59) :
			(iscore == 58)? getString(R.string.sonpo_ResultComment_Total_58) :
			(iscore == 57)? getString(R.string.sonpo_ResultComment_Total_57) :
			(iscore == 56)? getString(R.string.sonpo_ResultComment_Total_56) :
			(iscore == 55)? getString(R.string.sonpo_ResultComment_Total_55) :
			(iscore == 54)? getString(R.string.sonpo_ResultComment_Total_54) :
			(iscore == 53)? getString(R.string.sonpo_ResultComment_Total_53) :
			(iscore == 52)? getString(R.string.sonpo_ResultComment_Total_52) :
			(iscore == 51)? getString(R.string.sonpo_ResultComment_Total_51) :
			(iscore == 50)? getString(R.string.sonpo_ResultComment_Total_50) :
			(iscore == 49)? getString(R.string.sonpo_ResultComment_Total_49) :
			(iscore == 48)? getString(R.string.sonpo_ResultComment_Total_48) :
			(iscore == 47)? getString(R.string.sonpo_ResultComment_Total_47) :
			(iscore == 46)? getString(R.string.sonpo_ResultComment_Total_46) :
			(iscore == 45)? getString(R.string.sonpo_ResultComment_Total_45) :
			(iscore == 44)? getString(R.string.sonpo_ResultComment_Total_44) :
			(iscore == 43)? getString(R.string.sonpo_ResultComment_Total_43) :
			(iscore == 42)? getString(R.string.sonpo_ResultComment_Total_42) :
			(iscore == 41)? getString(R.string.sonpo_ResultComment_Total_41) :
			(iscore == 40)? getString(R.string.sonpo_ResultComment_Total_40) :
			(iscore == 39)? getString(R.string.sonpo_ResultComment_Total_39) :
			(iscore == 38)? getString(R.string.sonpo_ResultComment_Total_38) :
			(iscore == 37)? getString(R.string.sonpo_ResultComment_Total_37) :
			(iscore == 36)? getString(R.string.sonpo_ResultComment_Total_36) :
			(iscore == 35)? getString(R.string.sonpo_ResultComment_Total_35) :
			(iscore == 34)? getString(R.string.sonpo_ResultComment_Total_34) :
			(iscore == 33)? getString(R.string.sonpo_ResultComment_Total_33) :
			(iscore == 32)? getString(R.string.sonpo_ResultComment_Total_32) :
			(iscore == 31)? getString(R.string.sonpo_ResultComment_Total_31) :
			(iscore == 30)? getString(R.string.sonpo_ResultComment_Total_30) :
			(iscore == 29)? getString(R.string.sonpo_ResultComment_Total_29) :
			(iscore == 28)? getString(R.string.sonpo_ResultComment_Total_28) :
			(iscore == 27)? getString(R.string.sonpo_ResultComment_Total_27) :
			(iscore == 26)? getString(R.string.sonpo_ResultComment_Total_26) :
			(iscore == 25)? getString(R.string.sonpo_ResultComment_Total_25) :
			(iscore == 24)? getString(R.string.sonpo_ResultComment_Total_24) :
			(iscore == 23)? getString(R.string.sonpo_ResultComment_Total_23) :
			(iscore == 22)? getString(R.string.sonpo_ResultComment_Total_22) :
			(iscore == 21)? getString(R.string.sonpo_ResultComment_Total_21) :
			(iscore == 20)? getString(R.string.sonpo_ResultComment_Total_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultComment_Total_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultComment_Total_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultComment_Total_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultComment_Total_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultComment_Total_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultComment_Total_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultComment_Total_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultComment_Total_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultComment_Total_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultComment_Total_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultComment_Total_9) :
			(iscore == 8)? getString(R.string.sonpo_ResultComment_Total_8) :
			(iscore == 7)? getString(R.string.sonpo_ResultComment_Total_7) :
			(iscore == 6)? getString(R.string.sonpo_ResultComment_Total_6) :
			(iscore == 5)? getString(R.string.sonpo_ResultComment_Total_5) :
			(iscore == 4)? getString(R.string.sonpo_ResultComment_Total_4) :NO_SCORE_COMMENT;
	}

	/**
	 * Report-comment counterpart of kind 11. Exact scores 20 down to 4 pick
	 * sonpo_ResultReportComment_B11 resources, and every other value returns
	 * NO_SCORE_REPORTCOMMENT rather than NO_SCORE_COMMENT. Example: 6 gives B11_06.
	 */
	protected String getReportCommentWithKind11(int iscore)
	{
		//急ブレーキ	ブレーキ力　スコア別コメント
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_B11_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_B11_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_B11_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_B11_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_B11_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_B11_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_B11_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_B11_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_B11_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_B11_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_B11_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_B11_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_B11_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_B11_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_B11_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_B11_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_B11_04) :NO_SCORE_REPORTCOMMENT;
	}
	/**
	 * Report table for kind 12. Scores 4 to 20 pick ResultReportComment B12 entries, and anything
	 * else returns NO_SCORE_REPORTCOMMENT.
	 */
	protected String getReportCommentWithKind12(int iscore)
	{
		//急ブレーキ	ブレーキ頻度　スコア別コメント
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_B12_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_B12_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_B12_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_B12_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_B12_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_B12_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_B12_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_B12_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_B12_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_B12_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_B12_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_B12_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_B12_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_B12_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_B12_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_B12_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_B12_04) :NO_SCORE_REPORTCOMMENT;
	}

	/**
	 * Report table for kind 21. An exact match on 20 down to 4 picks an S21 report resource, and
	 * other scores return NO_SCORE_REPORTCOMMENT. Example: 14 gives S21_14.
	 */
	protected String getReportCommentWithKind21(int iscore)
	{
		//停止		強度
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_S21_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_S21_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_S21_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_S21_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_S21_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_S21_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_S21_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_S21_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_S21_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_S21_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_S21_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_S21_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_S21_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_S21_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_S21_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_S21_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_S21_04) :NO_SCORE_REPORTCOMMENT;
	}
	/**
	 * Report table for kind 22. Scores 4 to 20 select S22 report entries, and values outside that
	 * range return NO_SCORE_REPORTCOMMENT.
	 */
	protected String getReportCommentWithKind22(int iscore)
	{
		//停止		タイミング
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_S22_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_S22_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_S22_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_S22_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_S22_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_S22_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_S22_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_S22_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_S22_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_S22_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_S22_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_S22_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_S22_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_S22_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_S22_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_S22_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_S22_04) :NO_SCORE_REPORTCOMMENT;
	}

	/**
	 * Report table for kind 31. Exact scores 20 down to 4 pick T31 report resources with
	 * zero-padded single digits, and any other score returns NO_SCORE_REPORTCOMMENT.
	 */
	protected String getReportCommentWithKind31(int iscore)
	{
		//ハンドル	回転量
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_T31_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_T31_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_T31_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_T31_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_T31_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_T31_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_T31_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_T31_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_T31_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_T31_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_T31_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_T31_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_T31_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_T31_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_T31_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_T31_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_T31_04) :NO_SCORE_REPORTCOMMENT;
	}
	/**
	 * Report table for kind 32. Scores 4 to 20 pick T32 report entries, and anything else returns
	 * NO_SCORE_REPORTCOMMENT. Example: 4 gives T32_04 and 3 gives the fallback.
	 */
	protected String getReportCommentWithKind32(int iscore)
	{
		//ハンドル	回転速度(頻度)
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_T32_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_T32_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_T32_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_T32_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_T32_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_T32_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_T32_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_T32_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_T32_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_T32_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_T32_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_T32_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_T32_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_T32_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_T32_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_T32_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_T32_04) :NO_SCORE_REPORTCOMMENT;
	}
	/**
	 * Report table for kind 41. An exact match on 20 down to 4 picks an H41 report resource, and
	 * other values return NO_SCORE_REPORTCOMMENT.
	 */
	protected String getReportCommentWithKind41(int iscore)
	{
		//交差点		カーブの強さ
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_H41_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_H41_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_H41_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_H41_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_H41_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_H41_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_H41_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_H41_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_H41_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_H41_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_H41_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_H41_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_H41_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_H41_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_H41_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_H41_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_H41_04) :NO_SCORE_REPORTCOMMENT;
	}
	/**
	 * Report table for kind 42. Scores 4 to 20 select H42 report entries, and any other score
	 * returns NO_SCORE_REPORTCOMMENT.
	 */
	protected String getReportCommentWithKind42(int iscore)
	{
		//交差点		カーブの速さ
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_H42_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_H42_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_H42_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_H42_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_H42_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_H42_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_H42_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_H42_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_H42_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_H42_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_H42_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_H42_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_H42_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_H42_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_H42_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_H42_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_H42_04) :NO_SCORE_REPORTCOMMENT;
	}
	/**
	 * Report table for kind 51. Exact scores 20 down to 4 pick Sm51 report resources, and values
	 * outside that range return NO_SCORE_REPORTCOMMENT. Example: 10 gives Sm51_10.
	 */
	protected String getReportCommentWithKind51(int iscore)
	{
		//スムーズ		加減速
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_Sm51_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_Sm51_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_Sm51_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_Sm51_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_Sm51_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_Sm51_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_Sm51_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_Sm51_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_Sm51_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_Sm51_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_Sm51_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_Sm51_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_Sm51_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_Sm51_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_Sm51_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_Sm51_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_Sm51_04) :NO_SCORE_REPORTCOMMENT;
	}
	/**
	 * Report table for kind 52. Scores 4 to 20 pick Sm52 report entries, and anything else returns
	 * NO_SCORE_REPORTCOMMENT.
	 */
	protected String getReportCommentWithKind52(int iscore)
	{
		//スムーズ		エンジンブレーキ
		return (iscore == 20)? getString(R.string.sonpo_ResultReportComment_Sm52_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_Sm52_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_Sm52_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_Sm52_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_Sm52_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_Sm52_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_Sm52_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_Sm52_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_Sm52_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_Sm52_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_Sm52_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_Sm52_09) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_Sm52_08) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_Sm52_07) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_Sm52_06) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_Sm52_05) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_Sm52_04) :NO_SCORE_REPORTCOMMENT;
	}

	/**
	 * Report counterpart of the total table. It matches exactly from 100 down to 4 with unpadded
	 * single-digit names such as Total_4, and other scores, the zero total included, return
	 * NO_SCORE_REPORTCOMMENT. getScoreComment appends this text right after the
	 * getCommentWithKind60 result for the same score.
	 */
	protected String getReportCommentWithKind60(int iscore)
	{
		//総合得点	
		return (iscore == 100)? getString(R.string.sonpo_ResultReportComment_Total_100) :
			(iscore == 99)? getString(R.string.sonpo_ResultReportComment_Total_99) :
			(iscore == 98)? getString(R.string.sonpo_ResultReportComment_Total_98) :
			(iscore == 97)? getString(R.string.sonpo_ResultReportComment_Total_97) :
			(iscore == 96)? getString(R.string.sonpo_ResultReportComment_Total_96) :
			(iscore == 95)? getString(R.string.sonpo_ResultReportComment_Total_95) :
			(iscore == 94)? getString(R.string.sonpo_ResultReportComment_Total_94) :
			(iscore == 93)? getString(R.string.sonpo_ResultReportComment_Total_93) :
			(iscore == 92)? getString(R.string.sonpo_ResultReportComment_Total_92) :
			(iscore == 91)? getString(R.string.sonpo_ResultReportComment_Total_91) :
			(iscore == 90)? getString(R.string.sonpo_ResultReportComment_Total_90) :
			(iscore == 89)? getString(R.string.sonpo_ResultReportComment_Total_89) :
			(iscore == 88)? getString(R.string.sonpo_ResultReportComment_Total_88) :
			(iscore == 87)? getString(R.string.sonpo_ResultReportComment_Total_87) :
			(iscore == 86)? getString(R.string.sonpo_ResultReportComment_Total_86) :
			(iscore == 85)? getString(R.string.sonpo_ResultReportComment_Total_85) :
			(iscore == 84)? getString(R.string.sonpo_ResultReportComment_Total_84) :
			(iscore == 83)? getString(R.string.sonpo_ResultReportComment_Total_83) :
			(iscore == 82)? getString(R.string.sonpo_ResultReportComment_Total_82) :
			(iscore == 81)? getString(R.string.sonpo_ResultReportComment_Total_81) :
			(iscore == 80)? getString(R.string.sonpo_ResultReportComment_Total_80) :
			(iscore == 79)? getString(R.string.sonpo_ResultReportComment_Total_79) :
			(iscore == 78)? getString(R.string.sonpo_ResultReportComment_Total_78) :
			(iscore == 77)? getString(R.string.sonpo_ResultReportComment_Total_77) :
			(iscore == 76)? getString(R.string.sonpo_ResultReportComment_Total_76) :
			(iscore == 75)? getString(R.string.sonpo_ResultReportComment_Total_75) :
			(iscore == 74)? getString(R.string.sonpo_ResultReportComment_Total_74) :
			(iscore == 73)? getString(R.string.sonpo_ResultReportComment_Total_73) :
			(iscore == 72)? getString(R.string.sonpo_ResultReportComment_Total_72) :
			(iscore == 71)? getString(R.string.sonpo_ResultReportComment_Total_71) :
			(iscore == 70)? getString(R.string.sonpo_ResultReportComment_Total_70) :
			(iscore == 69)? getString(R.string.sonpo_ResultReportComment_Total_69) :
			(iscore == 68)? getString(R.string.sonpo_ResultReportComment_Total_68) :
			(iscore == 67)? getString(R.string.sonpo_ResultReportComment_Total_67) :
			(iscore == 66)? getString(R.string.sonpo_ResultReportComment_Total_66) :
			(iscore == 65)? getString(R.string.sonpo_ResultReportComment_Total_65) :
			(iscore == 64)? getString(R.string.sonpo_ResultReportComment_Total_64) :
			(iscore == 63)? getString(R.string.sonpo_ResultReportComment_Total_63) :
			(iscore == 62)? getString(R.string.sonpo_ResultReportComment_Total_62) :
			(iscore == 61)? getString(R.string.sonpo_ResultReportComment_Total_61) :
			(iscore == 60)? getString(R.string.sonpo_ResultReportComment_Total_60) :
			(iscore == 59)? getString(R.string.sonpo_ResultReportComment_Total_59) :
			(iscore == 58)? getString(R.string.sonpo_ResultReportComment_Total_58) :
			(iscore == 57)? getString(R.string.sonpo_ResultReportComment_Total_57) :
			(iscore == 56)? getString(R.string.sonpo_ResultReportComment_Total_56) :
			(iscore == 55)? getString(R.string.sonpo_ResultReportComment_Total_55) :
			(iscore == 54)? getString(R.string.sonpo_ResultReportComment_Total_54) :
			(iscore == 53)? getString(R.string.sonpo_ResultReportComment_Total_53) :
			(iscore == 52)? getString(R.string.sonpo_ResultReportComment_Total_52) :
			(iscore == 51)? getString(R.string.sonpo_ResultReportComment_Total_51) :
			(iscore == 50)? getString(R.string.sonpo_ResultReportComment_Total_50) :
			(iscore == 49)? getString(R.string.sonpo_ResultReportComment_Total_49) :
			(iscore == 48)? getString(R.string.sonpo_ResultReportComment_Total_48) :
			(iscore == 47)? getString(R.string.sonpo_ResultReportComment_Total_47) :
			(iscore == 46)? getString(R.string.sonpo_ResultReportComment_Total_46) :
			(iscore == 45)? getString(R.string.sonpo_ResultReportComment_Total_45) :
			(iscore == 44)? getString(R.string.sonpo_ResultReportComment_Total_44) :
			(iscore == 43)? getString(R.string.sonpo_ResultReportComment_Total_43) :
			(iscore == 42)? getString(R.string.sonpo_ResultReportComment_Total_42) :
			(iscore == 41)? getString(R.string.sonpo_ResultReportComment_Total_41) :
			(iscore == 40)? getString(R.string.sonpo_ResultReportComment_Total_40) :
			(iscore == 39)? getString(R.string.sonpo_ResultReportComment_Total_39) :
			(iscore == 38)? getString(R.string.sonpo_ResultReportComment_Total_38) :
			(iscore == 37)? getString(R.string.sonpo_ResultReportComment_Total_37) :
			(iscore == 36)? getString(R.string.sonpo_ResultReportComment_Total_36) :
			(iscore == 35)? getString(R.string.sonpo_ResultReportComment_Total_35) :
			(iscore == 34)? getString(R.string.sonpo_ResultReportComment_Total_34) :
			(iscore == 33)? getString(R.string.sonpo_ResultReportComment_Total_33) :
			(iscore == 32)? getString(R.string.sonpo_ResultReportComment_Total_32) :
			(iscore == 31)? getString(R.string.sonpo_ResultReportComment_Total_31) :
			(iscore == 30)? getString(R.string.sonpo_ResultReportComment_Total_30) :
			(iscore == 29)? getString(R.string.sonpo_ResultReportComment_Total_29) :
			(iscore == 28)? getString(R.string.sonpo_ResultReportComment_Total_28) :
			(iscore == 27)? getString(R.string.sonpo_ResultReportComment_Total_27) :
			(iscore == 26)? getString(R.string.sonpo_ResultReportComment_Total_26) :
			(iscore == 25)? getString(R.string.sonpo_ResultReportComment_Total_25) :
			(iscore == 24)? getString(R.string.sonpo_ResultReportComment_Total_24) :
			(iscore == 23)? getString(R.string.sonpo_ResultReportComment_Total_23) :
			(iscore == 22)? getString(R.string.sonpo_ResultReportComment_Total_22) :
			(iscore == 21)? getString(R.string.sonpo_ResultReportComment_Total_21) :
			(iscore == 20)? getString(R.string.sonpo_ResultReportComment_Total_20) :
			(iscore == 19)? getString(R.string.sonpo_ResultReportComment_Total_19) :
			(iscore == 18)? getString(R.string.sonpo_ResultReportComment_Total_18) :
			(iscore == 17)? getString(R.string.sonpo_ResultReportComment_Total_17) :
			(iscore == 16)? getString(R.string.sonpo_ResultReportComment_Total_16) :
			(iscore == 15)? getString(R.string.sonpo_ResultReportComment_Total_15) :
			(iscore == 14)? getString(R.string.sonpo_ResultReportComment_Total_14) :
			(iscore == 13)? getString(R.string.sonpo_ResultReportComment_Total_13) :
			(iscore == 12)? getString(R.string.sonpo_ResultReportComment_Total_12) :
			(iscore == 11)? getString(R.string.sonpo_ResultReportComment_Total_11) :
			(iscore == 10)? getString(R.string.sonpo_ResultReportComment_Total_10) :
			(iscore == 9)? getString(R.string.sonpo_ResultReportComment_Total_9) :
			(iscore == 8)? getString(R.string.sonpo_ResultReportComment_Total_8) :
			(iscore == 7)? getString(R.string.sonpo_ResultReportComment_Total_7) :
			(iscore == 6)? getString(R.string.sonpo_ResultReportComment_Total_6) :
			(iscore == 5)? getString(R.string.sonpo_ResultReportComment_Total_5) :
			(iscore == 4)? getString(R.string.sonpo_ResultReportComment_Total_4) :NO_SCORE_REPORTCOMMENT;
	}

}
