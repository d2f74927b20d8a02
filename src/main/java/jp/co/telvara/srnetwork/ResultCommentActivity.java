/*
 * Shows a breakdown of driving-result scores as an HTML page that is built in memory and loaded
 * into a WebView. onCreate reads the user, car, folder path, mode and sort values from the
 * launching intent. It then calls buildResultComment, which asks Common.GetPoint to load scores
 * for that folder and reads five category scores and their kind codes from Common's static fields.
 * For the summed total and for each category, a heading and text come from getScoreComment, which
 * switches on the kind code to a pair of lookup methods that map one exact score to one string
 * resource. The body sits between header and footer HTML assets chosen by device model. Leaving by
 * the on-screen button or the back key starts DriveResult with the same values and finishes this
 * activity.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 採点結果表示画面用コメント表示用Activity
 */
public class ResultCommentActivity extends Activity {

	/**
	 * Taken from the "user_id" extra in onCreate; it is not used to build the page and is only
	 * passed back to DriveResult when the screen is left.
	 */
	protected String userId_;
	protected String userName_;
	/**
	 * Car number from the "car_no" extra. getStringExtra gives null when the extra is absent, and
	 * that null is forwarded unchanged on exit.
	 */
	protected String strCurrentCarNumber;
	/**
	 * Result folder path. It comes in under the "strDirPath" key, is handed to Common.GetPoint,
	 * and goes back out under a different key, "strKirokuFolderPath".
	 */
	protected String strDirPath_;

	/**
	 * Mode from the "mode" extra, 0 when absent. It is always forwarded on exit.
	 */
	protected int intMode_;
	/**
	 * Sort value from the "sorted" extra. Here 0 means "not given": a 0 is never forwarded, so
	 * DriveResult sees no "sorted" extra at all rather than a zero.
	 */
	protected int intSorted_;
	
	/**
	 * The page target. It must be looked up before buildResultComment runs, because that method
	 * ends by loading HTML into it.
	 */
	protected WebView webView_;
		
	protected RatingBar ratiBar_;
	/**
	 * Running sum of the five category scores. buildResultComment sets it to 0 and then adds the
	 * scores, so building the page again does not add onto an older total.
	 */
	protected int totalPoint_;
	
	
	/**
	 * Kind codes matched in getScoreComment's switch. Each non-zero code except 60 selects its own
	 * comment and report lookup pair. The kind values read from Common are compared against these
	 * numbers, so changing one here changes which text a stored kind gets.
	 */
	protected final int NON_DIAGNOSE_FLG_NAME = 0;			// 診断項目:なし
    protected final int BRAKE_POWER_DIAGNOSE_FLG_NAME = 11;	// 研修用制動力
    protected final int BRAKE_RATE_DIAGNOSE_FLG_NAME = 12;	// 研修用制動率
    protected final int STOP_POWER_DIAGNOSE_FLG_NAME = 21;	// 研修用停止力
    protected final int STOP_TIMING_DIAGNOSE_FLG_NAME = 22;	// 研修用停止タイミング
    protected final int HANDLE_SIZE_DIAGNOSE_FLG_NAME = 31;	// 研修用ハンドル幅
    protected final int HANDLE_RATE_DIAGNOSE_FLG_NAME = 32;	// 研修用ハンドル制御率
    protected final int CROSS_POWER_DIAGNOSE_FLG_NAME = 41;	// 研修用交差点進入制御力
    protected final int CROSS_SPEED_DIAGNOSE_FLG_NAME = 42;	// 研修用交差点進入速度
    protected final int SMOOTH_GX_DIAGNOSE_FLG_NAME = 51;	// 研修用加速平滑力
    protected final int SMOOTH_RR_DIAGNOSE_FLG_NAME = 52;	// 研修用ハンドル平滑力
    /**
     * 60 has no case of its own in getScoreComment. It reaches the default branch, which any
     * unknown code also reaches, so both give the total-score text.
     */
    protected final int TOTAL_DIAGNOSE_FLG_NAME = 60;		// 総合評価
    
    private String strZeroConvPoint = "20";
    private String strZeroConvTotal = "100";
    /**
     * Fallback returned by every getCommentWithKind method when the score has no exact entry. It
     * is loaded in onCreate before the page is built.
     */
    private String NO_SCORE_COMMENT;
    /**
     * Fallback for every getReportCommentWithKind method. It is also the starting content of
     * getScoreComment's builder, so it must be non-null before buildResultComment runs; new
     * StringBuilder(null) throws.
     */
    private String NO_SCORE_REPORTCOMMENT;

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass call comes first, as Activity requires, before the intent, resources or
		// views are used.
		super.onCreate(savedInstanceState);

		// Reads each launch value once. Strings become null and ints become 0 when the caller
		// leaves them out.
		Intent intent = getIntent();
		userId_ = intent.getStringExtra("user_id");
		userName_ = intent.getStringExtra("user_name");
		strCurrentCarNumber = intent.getStringExtra("car_no");
		strDirPath_ = intent.getStringExtra("strDirPath");	
		intMode_ = intent.getIntExtra("mode", 0);
		intSorted_ = intent.getIntExtra("sorted", 0);
		
		// Both no-score strings are loaded here, ahead of buildResultComment, because
		// getScoreComment and every lookup method read them while the page is built.
		NO_SCORE_COMMENT = getString(R.string.Resultcomment_Nocomment);
		NO_SCORE_REPORTCOMMENT = getString(R.string.ResultReportcomment_Nocomment);
		
		// Must come before setContentView; asking for a window feature after content is added
		// throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resultcommentview);

		// Makes the title bar container transparent so whatever lies behind it shows through.
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.ResultComment_TitleBar);
		titleBar.setBackgroundColor(Color.TRANSPARENT);

		webView_ = (WebView)findViewById(R.id.resultcomment_webView);
		// Scripts in the header and footer assets can run only because this is set before the page
		// is loaded.
		webView_.getSettings().setJavaScriptEnabled(true);
		
		// Builds and loads the whole page synchronously on the UI thread, including the asset
		// reads and the score lookup.
		buildResultComment();

		Button backBtn = (Button)findViewById(R.id.Comment_BackBtn);

		// The button and dispatchKeyEvent build the same return intent, so a change to the extras
		// passed back must be made in both places.
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				Intent intentSelect;

				// A fresh explicit intent is made each time; it carries the values received at
				// launch back to the results screen.
				intentSelect = new Intent();

				intentSelect.putExtra("user_id", userId_);
				intentSelect.putExtra("user_name", userName_);
				intentSelect.putExtra("car_no", strCurrentCarNumber);
				// The folder path goes out under "strKirokuFolderPath", not the "strDirPath" key
				// it came in on, because the receiving screen reads this key.
				intentSelect.putExtra("strKirokuFolderPath", strDirPath_);					
				intentSelect.putExtra("mode", intMode_);
				
				// Forwards the sort value only when it is non-zero. With 0 the receiver falls back
				// to its own default for a missing extra.
				if( intSorted_ != 0 ){
					intentSelect.putExtra("sorted",intSorted_);
				}

				// Targets the class by name inside this app's package, for example
				// "<package>.DriveResult", so the class must live at that path.
				intentSelect.setClassName(getPackageName(), getPackageName() + ".DriveResult");
	    		startActivity(intentSelect);
	    		// Finishing after the start removes this screen from the back stack. Going back
	    		// from DriveResult then does not return here.
	    		finish();				
			}			
		});
	}
	

	/**
	 * Builds the page in order: header asset, five-star row, total section, five category
	 * sections, footer asset. It then loads the result into webView_. Common.GetPoint must fill
	 * Common's score and kind fields before they are read, so the call order inside this method
	 * matters.
	 */
	protected void buildResultComment()
	{
		// 1024 is only an initial capacity; the builder grows as the asset text and comments are
		// added.
		StringBuilder strResult = new StringBuilder(1024);
		
		// Exact, case-sensitive match on one device model string. Any other model, including a
		// near variant, gets the normal header. The footer check below uses the same test, so
		// header and footer always come as a pair.
		if(Build.MODEL.equals("SC-02D"))	// タブレット
		{
			String html1 = readAsset("ResultCommentLayout/comment_head_Tab7P.html");
			strResult.append(html1);
		}
		else			// 端末
		{
			String html1 = readAsset("ResultCommentLayout/comment_head_N.html");
			strResult.append(html1);
		}
		

		// Loads scores for the folder passed at launch. The Common static fields read below are
		// read only after this call, so they reflect whatever it leaves in place for this path.
		Common.GetPoint(strDirPath_);				
		// Resets the total before adding, so the field does not carry a sum over from an earlier
		// build.
		totalPoint_ = 0;
        
 	        // Plain sum of the five category scores. If each lies in the 4–20 range that the
 	        // per-kind tables cover, the sum lies in 20–100, the range the total table covers.
 	        totalPoint_  = totalPoint_ + Common.intTen_Brake_;
 	        totalPoint_  = totalPoint_ + Common.intTen_Cross_;
 	        totalPoint_  = totalPoint_ + Common.intTen_Handle_;
 	        totalPoint_  = totalPoint_ + Common.intTen_Smooth_;
 	        totalPoint_  = totalPoint_ + Common.intTen_Stop_;
    
		// 五つ星表記部分
		strResult.append("<div class=\"title\">");
		// Star thresholds are 20, 40, 60, 80 and 95. A total of 72 gives gold, gold, gold, silver,
		// silver; 95 or more lights all five. Each test is >=, so exactly 80 lights the fourth
		// star.
		strResult.append("<img src=");
		strResult.append((totalPoint_ >= 20) ? "\"star_gold.png\"" : "\"star_silver.png\"");
		strResult.append(" id=\"star_image\" />");
			
		// The second star needs 40; every star uses the same img markup and differs only in its
		// threshold.
		strResult.append("<img src=");
		strResult.append((totalPoint_ >= 40) ? "\"star_gold.png\"" : "\"star_silver.png\"");
		strResult.append(" id=\"star_image\" />");
		        	
		// The third star needs a total of at least 60.
		strResult.append("<img src=");
		strResult.append((totalPoint_ >= 60) ? "\"star_gold.png\"" : "\"star_silver.png\"");
		strResult.append(" id=\"star_image\" />");
		        	
		// The fourth star needs at least 80.
		strResult.append("<img src=");
		strResult.append((totalPoint_ >= 80) ? "\"star_gold.png\"" : "\"star_silver.png\"");
		strResult.append(" id=\"star_image\" />");
		        	
		// The top star needs 95 rather than 100, so a total of 95 to 100 shows all five stars
		// gold.
		strResult.append("<img src=");
		strResult.append((totalPoint_ >= 95) ? "\"star_gold.png\"" : "\"star_silver.png\"");
		strResult.append(" id=\"star_image\" />");
		        	
		strResult.append("</div>");
		
		// 総合点
		String strTotalPoint = ( totalPoint_ == 0) ? "--" : String.format("%d", totalPoint_);
		// ブレーキ
		String strBrake = (Common.intTen_Brake_ == 0) ? "--" : String.format("%d", Common.intTen_Brake_);
		// 一時停止
		String strStop = (Common.intTen_Stop_ == 0) ? "--" : String.format("%d", Common.intTen_Stop_);
		// ハンドル
		String strHandle = (Common.intTen_Handle_ == 0) ? "--" : String.format("%d", Common.intTen_Handle_);
		// 右左折
		String strCross = (Common.intTen_Cross_ == 0) ? "--" : String.format("%d", Common.intTen_Cross_);
		// スムーズ
		String strSmooth = (Common.intTen_Smooth_ == 0) ? "--" : String.format("%d", Common.intTen_Smooth_);
		
        // The total heading reuses the "title" class of the star row, while each category heading
        // below uses "section". A zero total shows "-- 点" instead of "0 点".
        strResult.append("<div class=\"title\">");
        strResult.append(this.getString(R.string.ResultComment_TotalLabel));
        // The points suffix is written after the formatted value. With a total of 72 this gives "
        // 72点", and with 0 it gives " --点".
        strResult.append(String.format(" %s点",strTotalPoint));
        strResult.append("</div>");
    	strResult.append("<div>");
        // Kind 60 has no case of its own in getScoreComment, so the total goes through the default
        // branch. For 72 the block shows the Total_72 comment followed by the Total_72 report
        // text.
        strResult.append(getScoreComment(totalPoint_, TOTAL_DIAGNOSE_FLG_NAME));
        strResult.append("</div><hr/>");

        // Each category follows the same shape: a "section" heading with the score or "--", then a
        // div holding getScoreComment's text, then a horizontal rule.
        strResult.append("<div class=\"section\">");
        strResult.append(this.getString(R.string.ResultComment_BrakeLabel));
        strResult.append(String.format(" %s点",strBrake));
        strResult.append("</div>");

	        strResult.append("<div>");
	        // The table used depends on the kind code Common stores next to the score, not on this
	        // section. A brake kind of 12 with score 15 gives the B12_15 pair, and a kind of 0
	        // leaves only the no-score report text.
	        strResult.append(getScoreComment(Common.intTen_Brake_, Common.intKind_Brake_));
	        strResult.append("</div><hr/>");

        strResult.append("<div class=\"section\">");
        strResult.append(this.getString(R.string.ResultComment_StopLabel));
        strResult.append(String.format(" %s点",strStop));
        strResult.append("</div>");

	        strResult.append("<div>");
	        // The stop section pairs intTen_Stop_ with intKind_Stop_. Its heading text, its
	        // displayed score and its comment therefore all come from the same slot.
	        strResult.append(getScoreComment(Common.intTen_Stop_, Common.intKind_Stop_));
	        strResult.append("</div><hr/>");

        strResult.append("<div class=\"section\">");
        strResult.append(this.getString(R.string.ResultComment_HandleLabel));
        strResult.append(String.format(" %s点",strHandle));
        strResult.append("</div>");

	        strResult.append("<div>");
	        // The handle section follows the same rule. A score below 4, such as 3, shows "3点" in
	        // the heading but gets the no-score comment and report text.
	        strResult.append(getScoreComment(Common.intTen_Handle_, Common.intKind_Handle_));
	        strResult.append("</div><hr/>");

        strResult.append("<div class=\"section\">");
        strResult.append(this.getString(R.string.ResultComment_TurnLabel));
        strResult.append(String.format(" %s点",strCross));
        strResult.append("</div>");

	        strResult.append("<div>");
	        // The turn section is fed from the Cross fields in Common.
	        strResult.append(getScoreComment(Common.intTen_Cross_, Common.intKind_Cross_));
	        strResult.append("</div><hr/>");

        strResult.append("<div class=\"section\">");
        strResult.append(this.getString(R.string.ResultComment_SmoothLabel));
        strResult.append(String.format(" %s点", strSmooth));
        strResult.append("</div>");

	        strResult.append("<div>");
	        // The smooth section is the last category written; the footer follows directly after
	        // its closing rule.
	        strResult.append(getScoreComment(Common.intTen_Smooth_, Common.intKind_Smooth_));
	        strResult.append("</div><hr/>");

	    
        // Uses the same model test as the header, so a page never mixes the tablet header with the
        // normal footer.
        if(Build.MODEL.equals("SC-02D"))	// タブレット
		{
        	String html2 = readAsset("ResultCommentLayout/comment_foot_Tab7P.html");
        	strResult.append(html2);
		}
		else			// 端末
		{
			String html2 = readAsset("ResultCommentLayout/comment_foot_N.html");
			strResult.append(html2);
		}
        
        // With the base URL set to a dummy file "_" inside ResultCommentLayout, relative
        // references such as "star_gold.png" resolve against that asset folder. The content is
        // declared as UTF-8 HTML, and no history URL is kept.
        webView_.loadDataWithBaseURL("file:///android_asset/ResultCommentLayout/_", strResult.toString(), "text/html", "utf-8", null);

	}
	
	/**
	 * Returns an asset's whole text with each line ended by "\n". Line breaks are normalised
	 * because readLine strips "\r\n" or "\n", and a final newline is added even if the file lacks
	 * one. A missing file, or a read that fails, does not throw; the method returns what it had
	 * read, which is "" if opening failed.
	 */
	protected String readAsset(String filename)
	{
		StringBuilder result = new StringBuilder();
		// Assets are read from this app's own resources, addressed by paths relative to the assets
		// root, such as "ResultCommentLayout/comment_head_N.html".
		AssetManager mgr = this.getResources().getAssets();
        try{
            InputStream is = mgr.open(filename);
            // Wraps the stream without an explicit charset, so bytes are decoded with the platform
            // default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            
            while(true)
            {
                // readLine returns null only at end of stream, which ends the loop. An empty line
                // comes back as "" and is still kept as a blank line.
                String line = br.readLine();        
                if(line == null)
                	break;
                result.append(line + "\n");
                // Logs every line of the asset as it is read under the tag "i:ResultComment", so
                // long templates produce one log entry per line.
                Common.Log.i("i:ResultComment",line);
            }
            
            // The reader is closed first, and the raw stream is closed after it.
            br.close();
            is.close();
        }catch(IOException e){
        	// The failure is only printed. The caller cannot tell a failed read from an empty
        	// asset and builds the page with whatever text came back.
        	e.printStackTrace();
        }
        return result.toString();
	}

	/**
	 * Returns the comment text and the report text for one score, joined with no separator, so any
	 * spacing between them must come from the resource strings themselves. The kind code picks
	 * which pair of lookup methods to use. The score then has to match one of that table's exact
	 * values, or the no-score fallbacks appear.
	 */
	protected String getScoreComment(int iPoint, int kind)
	{
		// Starts out holding the no-score report text. The kind-0 case returns exactly this, and
		// every other branch clears it first.
		StringBuilder sbRet = new StringBuilder(NO_SCORE_REPORTCOMMENT);


        // コメントを取得
        switch(kind)
        {
        // No diagnosis: no lookups run, so the result is only NO_SCORE_REPORTCOMMENT, and no
        // comment half comes before it.
        case NON_DIAGNOSE_FLG_NAME:
            break;
        case CROSS_POWER_DIAGNOSE_FLG_NAME:
            // Clearing drops the preset no-score text; without it every result would start with
            // that text before the real comment.
            sbRet.setLength(0);
            // The comment half comes first and the report half second. For score 18 this is the
            // H41_18 comment followed by the H41_18 report.
            sbRet.append(getCommentWithKind41(iPoint));
			sbRet.append(getReportCommentWithKind41(iPoint));
            break;
        case CROSS_SPEED_DIAGNOSE_FLG_NAME:
            // Kind 42 uses the same clear-then-append pattern, with its own pair of lookups.
            sbRet.setLength(0);
        	sbRet.append(getCommentWithKind42(iPoint));
			sbRet.append(getReportCommentWithKind42(iPoint));
            break;
        case HANDLE_SIZE_DIAGNOSE_FLG_NAME:
            // Kind 31 follows the same pattern.
            sbRet.setLength(0);
        	sbRet.append(getCommentWithKind31(iPoint));
			sbRet.append(getReportCommentWithKind31(iPoint));
            break;
        case HANDLE_RATE_DIAGNOSE_FLG_NAME:
            // Kind 32 follows the same pattern.
            sbRet.setLength(0);
        	sbRet.append(getCommentWithKind32(iPoint));
			sbRet.append(getReportCommentWithKind32(iPoint));
            break;
        case SMOOTH_GX_DIAGNOSE_FLG_NAME:
            // Kind 51 follows the same pattern.
            sbRet.setLength(0);
        	sbRet.append(getCommentWithKind51(iPoint));
			sbRet.append(getReportCommentWithKind51(iPoint));
            break;
        case SMOOTH_RR_DIAGNOSE_FLG_NAME:
            // Kind 52 follows the same pattern.
            sbRet.setLength(0);
        	sbRet.append(getCommentWithKind52(iPoint));
			sbRet.append(getReportCommentWithKind52(iPoint));
            break;
        case BRAKE_POWER_DIAGNOSE_FLG_NAME:
            // Kind 11. If the score has no entry, for example 2, both halves fall back, giving
            // NO_SCORE_COMMENT followed by NO_SCORE_REPORTCOMMENT.
            sbRet.setLength(0);
        	sbRet.append(getCommentWithKind11(iPoint));
        	sbRet.append(getReportCommentWithKind11(iPoint));
            break;
        case BRAKE_RATE_DIAGNOSE_FLG_NAME:
            // Kind 12 follows the same pattern.
            sbRet.setLength(0);
            sbRet.append(getCommentWithKind12(iPoint));
			sbRet.append(getReportCommentWithKind12(iPoint));
            break;
        case STOP_POWER_DIAGNOSE_FLG_NAME:
            // Kind 21 follows the same pattern.
            sbRet.setLength(0);
            sbRet.append(getCommentWithKind21(iPoint));
			sbRet.append(getReportCommentWithKind21(iPoint));
            break;
        case STOP_TIMING_DIAGNOSE_FLG_NAME:
            // Kind 22 follows the same pattern.
            sbRet.setLength(0);
            sbRet.append(getCommentWithKind22(iPoint));
			sbRet.append(getReportCommentWithKind22(iPoint));
            break;
        default:
            // 総合評価(その他の種別も総合評価として扱う)
            sbRet.setLength(0);
            // Reached for 60 and for any unlisted code. An unknown category kind such as 99 with
            // score 15 therefore gets the Total_15 texts rather than a category comment.
            sbRet.append(getCommentWithKind60(iPoint));
            sbRet.append(getReportCommentWithKind60(iPoint));
        	break;
        }
		// Builds a fresh String each call; nothing is cached between sections.
		return sbRet.toString();
	}

	/**
	 * Maps a kind-11 score to its comment by exact match, testing from 20 down to 4. Any other
	 * value, including 0, negatives and numbers above 20, returns NO_SCORE_COMMENT. For example 15
	 * returns ResultComment_B11_15 and 3 returns the fallback. Only the branch taken calls
	 * getString, so at most one resource is loaded per call.
	 */
	protected String getCommentWithKind11(int iscore){
        return((iscore == 20) ? getString(R.string.ResultComment_B11_20)
        		: (iscore == 19) ? getString(R.string.ResultComment_B11_19)
        				: (iscore == 18) ? getString(R.string.ResultComment_B11_18)
        						: (iscore == 17) ? getString(R.string.ResultComment_B11_17)
        								: (iscore == 16) ? getString(R.string.ResultComment_B11_16)
        										: (iscore == 15) ? getString(R.string.ResultComment_B11_15)
        												: (iscore == 14) ? getString(R.string.ResultComment_B11_14)
        														: (iscore == 13) ? getString(R.string.ResultComment_B11_13)
        																: (iscore == 12) ? getString(R.string.ResultComment_B11_12)
        																		: (iscore == 11) ? getString(R.string.ResultComment_B11_11)
        																				: (iscore == 10) ? getString(R.string.ResultComment_B11_10)
        																						: (iscore == 9) ? getString(R.string.ResultComment_B11_09)
        																								: (iscore == 8) ? getString(R.string.ResultComment_B11_08)
        																										: (iscore == 7) ? getString(R.string.ResultComment_B11_07)
        																												: (iscore == 6) ? getString(R.string.ResultComment_B11_06)
        																														: (iscore == 5) ? getString(R.string.ResultComment_B11_05)
        																																: (iscore == 4) ? getString(R.string.ResultComment_B11_04)
        																																		:NO_SCORE_COMMENT);
    }

	/**
	 * The same exact-match chain for kind 12, over B12 resources. Scores below 10 use zero-padded
	 * names such as B12_09 for 9, so a new score value needs a padded resource of the same form.
	 * An out-of-range score, such as 21, returns NO_SCORE_COMMENT.
	 */
	protected String getCommentWithKind12(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultComment_B12_20)
    			: (iscore == 19) ? getString(R.string.ResultComment_B12_19)
    					: (iscore == 18) ? getString(R.string.ResultComment_B12_18)
    							: (iscore == 17) ? getString(R.string.ResultComment_B12_17)
    									: (iscore == 16) ? getString(R.string.ResultComment_B12_16)
    											: (iscore == 15) ? getString(R.string.ResultComment_B12_15)
    													: (iscore == 14) ? getString(R.string.ResultComment_B12_14)
    															: (iscore == 13) ? getString(R.string.ResultComment_B12_13)
    																	: (iscore == 12) ? getString(R.string.ResultComment_B12_12)
    																			: (iscore == 11) ? getString(R.string.ResultComment_B12_11)
    																					: (iscore == 10) ? getString(R.string.ResultComment_B12_10)
    																							: (iscore == 9) ? getString(R.string.ResultComment_B12_09)
    																									: (iscore == 8) ? getString(R.string.ResultComment_B12_08)
    																											: (iscore == 7) ? getString(R.string.ResultComment_B12_07)
    																													: (iscore == 6) ? getString(R.string.ResultComment_B12_06)
    																															: (iscore == 5) ? getString(R.string.ResultComment_B12_05)
    																																	: (iscore == 4) ? getString(R.string.ResultComment_B12_04)
    																																			:NO_SCORE_COMMENT);
    }

    /**
     * Returns the S21 comment for scores 4 through 20. Each value appears once in the chain, so
     * the top-down order does not change which text is chosen. 4 is the lowest score with its own
     * text, and 0 to 3 give the fallback.
     */
    protected String getCommentWithKind21(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultComment_S21_20)
    			: (iscore == 19) ? getString(R.string.ResultComment_S21_19)
    					: (iscore == 18) ? getString(R.string.ResultComment_S21_18)
    							: (iscore == 17) ? getString(R.string.ResultComment_S21_17)
    									: (iscore == 16) ? getString(R.string.ResultComment_S21_16)
    											: (iscore == 15) ? getString(R.string.ResultComment_S21_15)
    													: (iscore == 14) ? getString(R.string.ResultComment_S21_14)
    															: (iscore == 13) ? getString(R.string.ResultComment_S21_13)
    																	: (iscore == 12) ? getString(R.string.ResultComment_S21_12)
    																			: (iscore == 11) ? getString(R.string.ResultComment_S21_11)
    																					: (iscore == 10) ? getString(R.string.ResultComment_S21_10)
    																							: (iscore == 9) ? getString(R.string.ResultComment_S21_09)
    																									: (iscore == 8) ? getString(R.string.ResultComment_S21_08)
    																											: (iscore == 7) ? getString(R.string.ResultComment_S21_07)
    																													: (iscore == 6) ? getString(R.string.ResultComment_S21_06)
    																															: (iscore == 5) ? getString(R.string.ResultComment_S21_05)
    																																	: (iscore == 4) ? getString(R.string.ResultComment_S21_04)
    																																			:NO_SCORE_COMMENT);
    }

    /**
     * The kind-22 table over S22 resources. getScoreComment reaches it whenever any category slot
     * carries kind 22, so the text follows the kind code, not the section heading it is printed
     * under.
     */
    protected String getCommentWithKind22(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultComment_S22_20)
    			: (iscore == 19) ? getString(R.string.ResultComment_S22_19)
    					: (iscore == 18) ? getString(R.string.ResultComment_S22_18)
    							: (iscore == 17) ? getString(R.string.ResultComment_S22_17)
    									: (iscore == 16) ? getString(R.string.ResultComment_S22_16)
    											: (iscore == 15) ? getString(R.string.ResultComment_S22_15)
    													: (iscore == 14) ? getString(R.string.ResultComment_S22_14)
    															: (iscore == 13) ? getString(R.string.ResultComment_S22_13)
    																	: (iscore == 12) ? getString(R.string.ResultComment_S22_12)
    																			: (iscore == 11) ? getString(R.string.ResultComment_S22_11)
    																					: (iscore == 10) ? getString(R.string.ResultComment_S22_10)
    																							: (iscore == 9) ? getString(R.string.ResultComment_S22_09)
    																									: (iscore == 8) ? getString(R.string.ResultComment_S22_08)
    																											: (iscore == 7) ? getString(R.string.ResultComment_S22_07)
    																													: (iscore == 6) ? getString(R.string.ResultComment_S22_06)
    																															: (iscore == 5) ? getString(R.string.ResultComment_S22_05)
    																																	: (iscore == 4) ? getString(R.string.ResultComment_S22_04)
    																																			:NO_SCORE_COMMENT);
    }

    /**
     * The kind-31 table over T31 resources. Seventeen values, 4 to 20, have their own text and
     * everything else maps to NO_SCORE_COMMENT. A score of 12, for instance, returns
     * ResultComment_T31_12.
     */
    protected String getCommentWithKind31(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultComment_T31_20)
    			: (iscore == 19) ? getString(R.string.ResultComment_T31_19)
    					: (iscore == 18) ? getString(R.string.ResultComment_T31_18)
    							: (iscore == 17) ? getString(R.string.ResultComment_T31_17)
    									: (iscore == 16) ? getString(R.string.ResultComment_T31_16)
    											: (iscore == 15) ? getString(R.string.ResultComment_T31_15)
    													: (iscore == 14) ? getString(R.string.ResultComment_T31_14)
    															: (iscore == 13) ? getString(R.string.ResultComment_T31_13)
    																	: (iscore == 12) ? getString(R.string.ResultComment_T31_12)
    																			: (iscore == 11) ? getString(R.string.ResultComment_T31_11)
    																					: (iscore == 10) ? getString(R.string.ResultComment_T31_10)
    																							: (iscore == 9) ? getString(R.string.ResultComment_T31_09)
    																									: (iscore == 8) ? getString(R.string.ResultComment_T31_08)
    																											: (iscore == 7) ? getString(R.string.ResultComment_T31_07)
    																													: (iscore == 6) ? getString(R.string.ResultComment_T31_06)
    																															: (iscore == 5) ? getString(R.string.ResultComment_T31_05)
    																																	: (iscore == 4) ? getString(R.string.ResultComment_T31_04)
    																																			:NO_SCORE_COMMENT);
    }

    /**
     * The kind-32 table, using T32 names. Its result is the first half of what getScoreComment
     * builds; the report text from getReportCommentWithKind32 is appended straight after it.
     */
    protected String getCommentWithKind32(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultComment_T32_20)
    			: (iscore == 19) ? getString(R.string.ResultComment_T32_19)
    					: (iscore == 18) ? getString(R.string.ResultComment_T32_18)
    							: (iscore == 17) ? getString(R.string.ResultComment_T32_17)
    									: (iscore == 16) ? getString(R.string.ResultComment_T32_16)
    											: (iscore == 15) ? getString(R.string.ResultComment_T32_15)
    													: (iscore == 14) ? getString(R.string.ResultComment_T32_14)
    															: (iscore == 13) ? getString(R.string.ResultComment_T32_13)
    																	: (iscore == 12) ? getString(R.string.ResultComment_T32_12)
    																			: (iscore == 11) ? getString(R.string.ResultComment_T32_11)
    																					: (iscore == 10) ? getString(R.string.ResultComment_T32_10)
    																							: (iscore == 9) ? getString(R.string.ResultComment_T32_09)
    																									: (iscore == 8) ? getString(R.string.ResultComment_T32_08)
    																											: (iscore == 7) ? getString(R.string.ResultComment_T32_07)
    																													: (iscore == 6) ? getString(R.string.ResultComment_T32_06)
    																															: (iscore == 5) ? getString(R.string.ResultComment_T32_05)
    																																	: (iscore == 4) ? getString(R.string.ResultComment_T32_04)
    																																			:NO_SCORE_COMMENT);
    }

    /**
     * The kind-41 table; its resources use the H41 prefix as named here. 20 returns H41_20, 7
     * returns H41_07, and anything outside 4 to 20 returns the no-score comment.
     */
    protected String getCommentWithKind41(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultComment_H41_20)
    			: (iscore == 19) ? getString(R.string.ResultComment_H41_19)
    					: (iscore == 18) ? getString(R.string.ResultComment_H41_18)
    							: (iscore == 17) ? getString(R.string.ResultComment_H41_17)
    									: (iscore == 16) ? getString(R.string.ResultComment_H41_16)
    											: (iscore == 15) ? getString(R.string.ResultComment_H41_15)
    													: (iscore == 14) ? getString(R.string.ResultComment_H41_14)
    															: (iscore == 13) ? getString(R.string.ResultComment_H41_13)
    																	: (iscore == 12) ? getString(R.string.ResultComment_H41_12)
    																			: (iscore == 11) ? getString(R.string.ResultComment_H41_11)
    																					: (iscore == 10) ? getString(R.string.ResultComment_H41_10)
    																							: (iscore == 9) ? getString(R.string.ResultComment_H41_09)
    																									: (iscore == 8) ? getString(R.string.ResultComment_H41_08)
    																											: (iscore == 7) ? getString(R.string.ResultComment_H41_07)
    																													: (iscore == 6) ? getString(R.string.ResultComment_H41_06)
    																															: (iscore == 5) ? getString(R.string.ResultComment_H41_05)
    																																	: (iscore == 4) ? getString(R.string.ResultComment_H41_04)
    																																			:NO_SCORE_COMMENT);
    }

    /**
     * The kind-42 table over H42 resources, with the same 4 to 20 coverage and the same padded
     * names below 10.
     */
    protected String getCommentWithKind42(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultComment_H42_20)
    			: (iscore == 19) ? getString(R.string.ResultComment_H42_19)
    					: (iscore == 18) ? getString(R.string.ResultComment_H42_18)
    							: (iscore == 17) ? getString(R.string.ResultComment_H42_17)
    									: (iscore == 16) ? getString(R.string.ResultComment_H42_16)
    											: (iscore == 15) ? getString(R.string.ResultComment_H42_15)
    													: (iscore == 14) ? getString(R.string.ResultComment_H42_14)
    															: (iscore == 13) ? getString(R.string.ResultComment_H42_13)
    																	: (iscore == 12) ? getString(R.string.ResultComment_H42_12)
    																			: (iscore == 11) ? getString(R.string.ResultComment_H42_11)
    																					: (iscore == 10) ? getString(R.string.ResultComment_H42_10)
    																							: (iscore == 9) ? getString(R.string.ResultComment_H42_09)
    																									: (iscore == 8) ? getString(R.string.ResultComment_H42_08)
    																											: (iscore == 7) ? getString(R.string.ResultComment_H42_07)
    																													: (iscore == 6) ? getString(R.string.ResultComment_H42_06)
    																															: (iscore == 5) ? getString(R.string.ResultComment_H42_05)
    																																	: (iscore == 4) ? getString(R.string.ResultComment_H42_04)
    																																			:NO_SCORE_COMMENT);
    }

    /**
     * The kind-51 table over Sm51 resources. A score of 20 returns Sm51_20, and a score of 0,
     * which also makes the section heading show "--", returns NO_SCORE_COMMENT.
     */
    protected String getCommentWithKind51(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultComment_Sm51_20)
    			: (iscore == 19) ? getString(R.string.ResultComment_Sm51_19)
    					: (iscore == 18) ? getString(R.string.ResultComment_Sm51_18)
    							: (iscore == 17) ? getString(R.string.ResultComment_Sm51_17)
    									: (iscore == 16) ? getString(R.string.ResultComment_Sm51_16)
    											: (iscore == 15) ? getString(R.string.ResultComment_Sm51_15)
    													: (iscore == 14) ? getString(R.string.ResultComment_Sm51_14)
    															: (iscore == 13) ? getString(R.string.ResultComment_Sm51_13)
    																	: (iscore == 12) ? getString(R.string.ResultComment_Sm51_12)
    																			: (iscore == 11) ? getString(R.string.ResultComment_Sm51_11)
    																					: (iscore == 10) ? getString(R.string.ResultComment_Sm51_10)
    																							: (iscore == 9) ? getString(R.string.ResultComment_Sm51_09)
    																									: (iscore == 8) ? getString(R.string.ResultComment_Sm51_08)
    																											: (iscore == 7) ? getString(R.string.ResultComment_Sm51_07)
    																													: (iscore == 6) ? getString(R.string.ResultComment_Sm51_06)
    																															: (iscore == 5) ? getString(R.string.ResultComment_Sm51_05)
    																																	: (iscore == 4) ? getString(R.string.ResultComment_Sm51_04)
    																																			:NO_SCORE_COMMENT);
    }

    /**
     * The kind-52 table over Sm52 resources. It is the last per-kind comment table, and like the
     * others it covers only whole scores from 4 to 20.
     */
    protected String getCommentWithKind52(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultComment_Sm52_20)
    			: (iscore == 19) ? getString(R.string.ResultComment_Sm52_19)
    					: (iscore == 18) ? getString(R.string.ResultComment_Sm52_18)
    							: (iscore == 17) ? getString(R.string.ResultComment_Sm52_17)
    									: (iscore == 16) ? getString(R.string.ResultComment_Sm52_16)
    											: (iscore == 15) ? getString(R.string.ResultComment_Sm52_15)
    													: (iscore == 14) ? getString(R.string.ResultComment_Sm52_14)
    															: (iscore == 13) ? getString(R.string.ResultComment_Sm52_13)
    																	: (iscore == 12) ? getString(R.string.ResultComment_Sm52_12)
    																			: (iscore == 11) ? getString(R.string.ResultComment_Sm52_11)
    																					: (iscore == 10) ? getString(R.string.ResultComment_Sm52_10)
    																							: (iscore == 9) ? getString(R.string.ResultComment_Sm52_09)
    																									: (iscore == 8) ? getString(R.string.ResultComment_Sm52_08)
    																											: (iscore == 7) ? getString(R.string.ResultComment_Sm52_07)
    																													: (iscore == 6) ? getString(R.string.ResultComment_Sm52_06)
    																															: (iscore == 5) ? getString(R.string.ResultComment_Sm52_05)
    																																	: (iscore == 4) ? getString(R.string.ResultComment_Sm52_04)
    																																			:NO_SCORE_COMMENT);
    }

	/**
	 * Total-score comment with one resource per value from 100 down to 4, 97 entries in all.
	 * Unlike the category tables its names are not zero-padded (Total_9, not Total_09). A total of
	 * 72 returns ResultComment_Total_72; 0, 1 to 3 or anything above 100 returns NO_SCORE_COMMENT.
	 */
	protected String getCommentWithKind60(int iscore){	
		return((iscore == 100) ? getString(R.string.ResultComment_Total_100)	
    			:(iscore == 99) ? getString(R.string.ResultComment_Total_99)
    			:(iscore == 98) ? getString(R.string.ResultComment_Total_98)
    			:(iscore == 97) ? getString(R.string.ResultComment_Total_97)
    			:(iscore == 96) ? getString(R.string.ResultComment_Total_96)
    			:(iscore == 95) ? getString(R.string.ResultComment_Total_95)
    			:(iscore == 94) ? getString(R.string.ResultComment_Total_94)
    			:(iscore == 93) ? getString(R.string.ResultComment_Total_93)
    			:(iscore == 92) ? getString(R.string.ResultComment_Total_92)
    			:(iscore == 91) ? getString(R.string.ResultComment_Total_91)
    			:(iscore == 90) ? getString(R.string.ResultComment_Total_90)
    			:(iscore == 89) ? getString(R.string.ResultComment_Total_89)
    			:(iscore == 88) ? getString(R.string.ResultComment_Total_88)
    			:(iscore == 87) ? getString(R.string.ResultComment_Total_87)
    			:(iscore == 86) ? getString(R.string.ResultComment_Total_86)
    			:(iscore == 85) ? getString(R.string.ResultComment_Total_85)
    			:(iscore == 84) ? getString(R.string.ResultComment_Total_84)
    			:(iscore == 83) ? getString(R.string.ResultComment_Total_83)
    			:(iscore == 82) ? getString(R.string.ResultComment_Total_82)
    			:(iscore == 81) ? getString(R.string.ResultComment_Total_81)
    			:(iscore == 80) ? getString(R.string.ResultComment_Total_80)
    			:(iscore == 79) ? getString(R.string.ResultComment_Total_79)
    			:(iscore == 78) ? getString(R.string.ResultComment_Total_78)
    			:(iscore == 77) ? getString(R.string.ResultComment_Total_77)
    			:(iscore == 76) ? getString(R.string.ResultComment_Total_76)
    			:(iscore == 75) ? getString(R.string.ResultComment_Total_75)
    			:(iscore == 74) ? getString(R.string.ResultComment_Total_74)
    			:(iscore == 73) ? getString(R.string.ResultComment_Total_73)
    			:(iscore == 72) ? getString(R.string.ResultComment_Total_72)
    			:(iscore == 71) ? getString(R.string.ResultComment_Total_71)
    			:(iscore == 70) ? getString(R.string.ResultComment_Total_70)
    			:(iscore == 69) ? getString(R.string.ResultComment_Total_69)
    			:(iscore == 68) ? getString(R.string.ResultComment_Total_68)
    			:(iscore == 67) ? getString(R.string.ResultComment_Total_67)
    			:(iscore == 66) ? getString(R.string.ResultComment_Total_66)
    			:(iscore == 65) ? getString(R.string.ResultComment_Total_65)
    			:(iscore == 64) ? getString(R.string.ResultComment_Total_64)
    			:(iscore == 63) ? getString(R.string.ResultComment_Total_63)
    			:(iscore == 62) ? getString(R.string.ResultComment_Total_62)
    			:(iscore == 61) ? getString(R.string.ResultComment_Total_61)
    			:(iscore == 60) ? getString(R.string.ResultComment_Total_60)
    			:(iscore == 59) ? getString(R.string.ResultComment_Total_59)
    			:(iscore == 58) ? getString(R.string.ResultComment_Total_58)
    			:(iscore == 57) ? getString(R.string.ResultComment_Total_57)
    			:(iscore == 56) ? getString(R.string.ResultComment_Total_56)
    			:(iscore == 55) ? getString(R.string.ResultComment_Total_55)
    			:(iscore == 54) ? getString(R.string.ResultComment_Total_54)
    			:(iscore == 53) ? getString(R.string.ResultComment_Total_53)
    			:(iscore == 52) ? getString(R.string.ResultComment_Total_52)
    			:(iscore == 51) ? getString(R.string.ResultComment_Total_51)
    			:(iscore == 50) ? getString(R.string.ResultComment_Total_50)
    			:(iscore == 49) ? getString(R.string.ResultComment_Total_49)
    			:(iscore == 48) ? getString(R.string.ResultComment_Total_48)
    			:(iscore == 47) ? getString(R.string.ResultComment_Total_47)
    			:(iscore == 46) ? getString(R.string.ResultComment_Total_46)
    			:(iscore == 45) ? getString(R.string.ResultComment_Total_45)
    			:(iscore == 44) ? getString(R.string.ResultComment_Total_44)
    			:(iscore == 43) ? getString(R.string.ResultComment_Total_43)
    			:(iscore == 42) ? getString(R.string.ResultComment_Total_42)
    			:(iscore == 41) ? getString(R.string.ResultComment_Total_41)
    			:(iscore == 40) ? getString(R.string.ResultComment_Total_40)
    			:(iscore == 39) ? getString(R.string.ResultComment_Total_39)
    			:(iscore == 38) ? getString(R.string.ResultComment_Total_38)
    			:(iscore == 37) ? getString(R.string.ResultComment_Total_37)
    			:(iscore == 36) ? getString(R.string.ResultComment_Total_36)
    			:(iscore == 35) ? getString(R.string.ResultComment_Total_35)
    			:(iscore == 34) ? getString(R.string.ResultComment_Total_34)
    			:(iscore == 33) ? getString(R.string.ResultComment_Total_33)
    			:(iscore == 32) ? getString(R.string.ResultComment_Total_32)
    			:(iscore == 31) ? getString(R.string.ResultComment_Total_31)
    			:(iscore == 30) ? getString(R.string.ResultComment_Total_30)
    			:(iscore == 29) ? getString(R.string.ResultComment_Total_29)
    			:(iscore == 28) ? getString(R.string.ResultComment_Total_28)
    			:(iscore == 27) ? getString(R.string.ResultComment_Total_27)
    			:(iscore == 26) ? getString(R.string.ResultComment_Total_26)
    			:(iscore == 25) ? getString(R.string.ResultComment_Total_25)
    			:(iscore == 24) ? getString(R.string.ResultComment_Total_24)
    			:(iscore == 23) ? getString(R.string.ResultComment_Total_23)
    			:(iscore == 22) ? getString(R.string.ResultComment_Total_22)
    			:(iscore == 21) ? getString(R.string.ResultComment_Total_21)
    			:(iscore == 20) ? getString(R.string.ResultComment_Total_20)
    			:(iscore == 19) ? getString(R.string.ResultComment_Total_19)
    			:(iscore == 18) ? getString(R.string.ResultComment_Total_18)
    			:(iscore == 17) ? getString(R.string.ResultComment_Total_17)
    			:(iscore == 16) ? getString(R.string.ResultComment_Total_16)
    			:(iscore == 15) ? getString(R.string.ResultComment_Total_15)
    			:(iscore == 14) ? getString(R.string.ResultComment_Total_14)
    			:(iscore == 13) ? getString(R.string.ResultComment_Total_13)
    			:(iscore == 12) ? getString(R.string.ResultComment_Total_12)
    			:(iscore == 11) ? getString(R.string.ResultComment_Total_11)
    			:(iscore == 10) ? getString(R.string.ResultComment_Total_10)
        			:(iscore == 9) ? getString(R.string.ResultComment_Total_9)
        			:(iscore == 8) ? getString(R.string.ResultComment_Total_8)
        			:(iscore == 7) ? getString(R.string.ResultComment_Total_7)
        			:(iscore == 6) ? getString(R.string.ResultComment_Total_6)
        			:(iscore == 5) ? getString(R.string.ResultComment_Total_5)
        			:(iscore == 4) ? getString(R.string.ResultComment_Total_4)
        		:NO_SCORE_COMMENT);
	}
	

    /**
     * The report-text counterpart of the kind-11 comment table. It matches 20 down to 4 against
     * ResultReportComment_B11 resources and falls back to NO_SCORE_REPORTCOMMENT, so a score of 3
     * yields the report fallback after the comment fallback.
     */
    protected String getReportCommentWithKind11(int iscore){
        return((iscore == 20) ? getString(R.string.ResultReportComment_B11_20)
        		: (iscore == 19) ? getString(R.string.ResultReportComment_B11_19)
        				: (iscore == 18) ? getString(R.string.ResultReportComment_B11_18)
        						: (iscore == 17) ? getString(R.string.ResultReportComment_B11_17)
        								: (iscore == 16) ? getString(R.string.ResultReportComment_B11_16)
        										: (iscore == 15) ? getString(R.string.ResultReportComment_B11_15)
        												: (iscore == 14) ? getString(R.string.ResultReportComment_B11_14)
        														: (iscore == 13) ? getString(R.string.ResultReportComment_B11_13)
        																: (iscore == 12) ? getString(R.string.ResultReportComment_B11_12)
        																		: (iscore == 11) ? getString(R.string.ResultReportComment_B11_11)
        																				: (iscore == 10) ? getString(R.string.ResultReportComment_B11_10)
        																						: (iscore == 9) ? getString(R.string.ResultReportComment_B11_09)
        																								: (iscore == 8) ? getString(R.string.ResultReportComment_B11_08)
        																										: (iscore == 7) ? getString(R.string.ResultReportComment_B11_07)
        																												: (iscore == 6) ? getString(R.string.ResultReportComment_B11_06)
        																														: (iscore == 5) ? getString(R.string.ResultReportComment_B11_05)
        																																: (iscore == 4) ? getString(R.string.ResultReportComment_B11_04)
        																																		:NO_SCORE_REPORTCOMMENT);
    }

	/**
	 * The kind-12 report table. Its keys mirror getCommentWithKind12 value for value, so a score
	 * with comment text also has report text, provided both resource sets define it.
	 */
	protected String getReportCommentWithKind12(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultReportComment_B12_20)
    			: (iscore == 19) ? getString(R.string.ResultReportComment_B12_19)
    					: (iscore == 18) ? getString(R.string.ResultReportComment_B12_18)
    							: (iscore == 17) ? getString(R.string.ResultReportComment_B12_17)
    									: (iscore == 16) ? getString(R.string.ResultReportComment_B12_16)
    											: (iscore == 15) ? getString(R.string.ResultReportComment_B12_15)
    													: (iscore == 14) ? getString(R.string.ResultReportComment_B12_14)
    															: (iscore == 13) ? getString(R.string.ResultReportComment_B12_13)
    																	: (iscore == 12) ? getString(R.string.ResultReportComment_B12_12)
    																			: (iscore == 11) ? getString(R.string.ResultReportComment_B12_11)
    																					: (iscore == 10) ? getString(R.string.ResultReportComment_B12_10)
    																							: (iscore == 9) ? getString(R.string.ResultReportComment_B12_09)
    																									: (iscore == 8) ? getString(R.string.ResultReportComment_B12_08)
    																											: (iscore == 7) ? getString(R.string.ResultReportComment_B12_07)
    																													: (iscore == 6) ? getString(R.string.ResultReportComment_B12_06)
    																															: (iscore == 5) ? getString(R.string.ResultReportComment_B12_05)
    																																	: (iscore == 4) ? getString(R.string.ResultReportComment_B12_04)
    																																			:NO_SCORE_REPORTCOMMENT);
    }


	/**
	 * The kind-21 report table over ResultReportComment_S21 names. For score 11 it returns S21_11,
	 * which getScoreComment appends right after the S21_11 comment.
	 */
	protected String getReportCommentWithKind21(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultReportComment_S21_20)
    			: (iscore == 19) ? getString(R.string.ResultReportComment_S21_19)
    					: (iscore == 18) ? getString(R.string.ResultReportComment_S21_18)
    							: (iscore == 17) ? getString(R.string.ResultReportComment_S21_17)
    									: (iscore == 16) ? getString(R.string.ResultReportComment_S21_16)
    											: (iscore == 15) ? getString(R.string.ResultReportComment_S21_15)
    													: (iscore == 14) ? getString(R.string.ResultReportComment_S21_14)
    															: (iscore == 13) ? getString(R.string.ResultReportComment_S21_13)
    																	: (iscore == 12) ? getString(R.string.ResultReportComment_S21_12)
    																			: (iscore == 11) ? getString(R.string.ResultReportComment_S21_11)
    																					: (iscore == 10) ? getString(R.string.ResultReportComment_S21_10)
    																							: (iscore == 9) ? getString(R.string.ResultReportComment_S21_09)
    																									: (iscore == 8) ? getString(R.string.ResultReportComment_S21_08)
    																											: (iscore == 7) ? getString(R.string.ResultReportComment_S21_07)
    																													: (iscore == 6) ? getString(R.string.ResultReportComment_S21_06)
    																															: (iscore == 5) ? getString(R.string.ResultReportComment_S21_05)
    																																	: (iscore == 4) ? getString(R.string.ResultReportComment_S21_04)
    																																			:NO_SCORE_REPORTCOMMENT);
    }

	/**
	 * The kind-22 report table. Any score outside 4 to 20 gives NO_SCORE_REPORTCOMMENT, the same
	 * string getScoreComment starts with.
	 */
	protected String getReportCommentWithKind22(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultReportComment_S22_20)
    			: (iscore == 19) ? getString(R.string.ResultReportComment_S22_19)
    					: (iscore == 18) ? getString(R.string.ResultReportComment_S22_18)
    							: (iscore == 17) ? getString(R.string.ResultReportComment_S22_17)
    									: (iscore == 16) ? getString(R.string.ResultReportComment_S22_16)
    											: (iscore == 15) ? getString(R.string.ResultReportComment_S22_15)
    													: (iscore == 14) ? getString(R.string.ResultReportComment_S22_14)
    															: (iscore == 13) ? getString(R.string.ResultReportComment_S22_13)
    																	: (iscore == 12) ? getString(R.string.ResultReportComment_S22_12)
    																			: (iscore == 11) ? getString(R.string.ResultReportComment_S22_11)
    																					: (iscore == 10) ? getString(R.string.ResultReportComment_S22_10)
    																							: (iscore == 9) ? getString(R.string.ResultReportComment_S22_09)
    																									: (iscore == 8) ? getString(R.string.ResultReportComment_S22_08)
    																											: (iscore == 7) ? getString(R.string.ResultReportComment_S22_07)
    																													: (iscore == 6) ? getString(R.string.ResultReportComment_S22_06)
    																															: (iscore == 5) ? getString(R.string.ResultReportComment_S22_05)
    																																	: (iscore == 4) ? getString(R.string.ResultReportComment_S22_04)
    																																			:NO_SCORE_REPORTCOMMENT);
    }

	/**
	 * The kind-31 report table over T31 report resources. Scores below 10 use two-digit names such
	 * as T31_05.
	 */
	protected String getReportCommentWithKind31(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultReportComment_T31_20)
    			: (iscore == 19) ? getString(R.string.ResultReportComment_T31_19)
    					: (iscore == 18) ? getString(R.string.ResultReportComment_T31_18)
    							: (iscore == 17) ? getString(R.string.ResultReportComment_T31_17)
    									: (iscore == 16) ? getString(R.string.ResultReportComment_T31_16)
    											: (iscore == 15) ? getString(R.string.ResultReportComment_T31_15)
    													: (iscore == 14) ? getString(R.string.ResultReportComment_T31_14)
    															: (iscore == 13) ? getString(R.string.ResultReportComment_T31_13)
    																	: (iscore == 12) ? getString(R.string.ResultReportComment_T31_12)
    																			: (iscore == 11) ? getString(R.string.ResultReportComment_T31_11)
    																					: (iscore == 10) ? getString(R.string.ResultReportComment_T31_10)
    																							: (iscore == 9) ? getString(R.string.ResultReportComment_T31_09)
    																									: (iscore == 8) ? getString(R.string.ResultReportComment_T31_08)
    																											: (iscore == 7) ? getString(R.string.ResultReportComment_T31_07)
    																													: (iscore == 6) ? getString(R.string.ResultReportComment_T31_06)
    																															: (iscore == 5) ? getString(R.string.ResultReportComment_T31_05)
    																																	: (iscore == 4) ? getString(R.string.ResultReportComment_T31_04)
    																																			:NO_SCORE_REPORTCOMMENT);
    }

	/**
	 * The kind-32 report table. Paired with getCommentWithKind32 in the kind-32 case of
	 * getScoreComment.
	 */
	protected String getReportCommentWithKind32(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultReportComment_T32_20)
    			: (iscore == 19) ? getString(R.string.ResultReportComment_T32_19)
    					: (iscore == 18) ? getString(R.string.ResultReportComment_T32_18)
    							: (iscore == 17) ? getString(R.string.ResultReportComment_T32_17)
    									: (iscore == 16) ? getString(R.string.ResultReportComment_T32_16)
    											: (iscore == 15) ? getString(R.string.ResultReportComment_T32_15)
    													: (iscore == 14) ? getString(R.string.ResultReportComment_T32_14)
    															: (iscore == 13) ? getString(R.string.ResultReportComment_T32_13)
    																	: (iscore == 12) ? getString(R.string.ResultReportComment_T32_12)
    																			: (iscore == 11) ? getString(R.string.ResultReportComment_T32_11)
    																					: (iscore == 10) ? getString(R.string.ResultReportComment_T32_10)
    																							: (iscore == 9) ? getString(R.string.ResultReportComment_T32_09)
    																									: (iscore == 8) ? getString(R.string.ResultReportComment_T32_08)
    																											: (iscore == 7) ? getString(R.string.ResultReportComment_T32_07)
    																													: (iscore == 6) ? getString(R.string.ResultReportComment_T32_06)
    																															: (iscore == 5) ? getString(R.string.ResultReportComment_T32_05)
    																																	: (iscore == 4) ? getString(R.string.ResultReportComment_T32_04)
    																																			:NO_SCORE_REPORTCOMMENT);
    }

	/**
	 * The kind-41 report table over H41 report resources, covering exact scores from 4 to 20.
	 */
	protected String getReportCommentWithKind41(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultReportComment_H41_20)
    			: (iscore == 19) ? getString(R.string.ResultReportComment_H41_19)
    					: (iscore == 18) ? getString(R.string.ResultReportComment_H41_18)
    							: (iscore == 17) ? getString(R.string.ResultReportComment_H41_17)
    									: (iscore == 16) ? getString(R.string.ResultReportComment_H41_16)
    											: (iscore == 15) ? getString(R.string.ResultReportComment_H41_15)
    													: (iscore == 14) ? getString(R.string.ResultReportComment_H41_14)
    															: (iscore == 13) ? getString(R.string.ResultReportComment_H41_13)
    																	: (iscore == 12) ? getString(R.string.ResultReportComment_H41_12)
    																			: (iscore == 11) ? getString(R.string.ResultReportComment_H41_11)
    																					: (iscore == 10) ? getString(R.string.ResultReportComment_H41_10)
    																							: (iscore == 9) ? getString(R.string.ResultReportComment_H41_09)
    																									: (iscore == 8) ? getString(R.string.ResultReportComment_H41_08)
    																											: (iscore == 7) ? getString(R.string.ResultReportComment_H41_07)
    																													: (iscore == 6) ? getString(R.string.ResultReportComment_H41_06)
    																															: (iscore == 5) ? getString(R.string.ResultReportComment_H41_05)
    																																	: (iscore == 4) ? getString(R.string.ResultReportComment_H41_04)
    																																			:NO_SCORE_REPORTCOMMENT);
    }

	/**
	 * The kind-42 report table. A score of 16 returns ResultReportComment_H42_16; a score of 0
	 * returns the report fallback.
	 */
	protected String getReportCommentWithKind42(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultReportComment_H42_20)
    			: (iscore == 19) ? getString(R.string.ResultReportComment_H42_19)
    					: (iscore == 18) ? getString(R.string.ResultReportComment_H42_18)
    							: (iscore == 17) ? getString(R.string.ResultReportComment_H42_17)
    									: (iscore == 16) ? getString(R.string.ResultReportComment_H42_16)
    											: (iscore == 15) ? getString(R.string.ResultReportComment_H42_15)
    													: (iscore == 14) ? getString(R.string.ResultReportComment_H42_14)
    															: (iscore == 13) ? getString(R.string.ResultReportComment_H42_13)
    																	: (iscore == 12) ? getString(R.string.ResultReportComment_H42_12)
    																			: (iscore == 11) ? getString(R.string.ResultReportComment_H42_11)
    																					: (iscore == 10) ? getString(R.string.ResultReportComment_H42_10)
    																							: (iscore == 9) ? getString(R.string.ResultReportComment_H42_09)
    																									: (iscore == 8) ? getString(R.string.ResultReportComment_H42_08)
    																											: (iscore == 7) ? getString(R.string.ResultReportComment_H42_07)
    																													: (iscore == 6) ? getString(R.string.ResultReportComment_H42_06)
    																															: (iscore == 5) ? getString(R.string.ResultReportComment_H42_05)
    																																	: (iscore == 4) ? getString(R.string.ResultReportComment_H42_04)
    																																			:NO_SCORE_REPORTCOMMENT);
    }

	/**
	 * The kind-51 report table over Sm51 report resources, paired with getCommentWithKind51.
	 */
	protected String getReportCommentWithKind51(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultReportComment_Sm51_20)
    			: (iscore == 19) ? getString(R.string.ResultReportComment_Sm51_19)
    					: (iscore == 18) ? getString(R.string.ResultReportComment_Sm51_18)
    							: (iscore == 17) ? getString(R.string.ResultReportComment_Sm51_17)
    									: (iscore == 16) ? getString(R.string.ResultReportComment_Sm51_16)
    											: (iscore == 15) ? getString(R.string.ResultReportComment_Sm51_15)
    													: (iscore == 14) ? getString(R.string.ResultReportComment_Sm51_14)
    															: (iscore == 13) ? getString(R.string.ResultReportComment_Sm51_13)
    																	: (iscore == 12) ? getString(R.string.ResultReportComment_Sm51_12)
    																			: (iscore == 11) ? getString(R.string.ResultReportComment_Sm51_11)
    																					: (iscore == 10) ? getString(R.string.ResultReportComment_Sm51_10)
    																							: (iscore == 9) ? getString(R.string.ResultReportComment_Sm51_09)
    																									: (iscore == 8) ? getString(R.string.ResultReportComment_Sm51_08)
    																											: (iscore == 7) ? getString(R.string.ResultReportComment_Sm51_07)
    																													: (iscore == 6) ? getString(R.string.ResultReportComment_Sm51_06)
    																															: (iscore == 5) ? getString(R.string.ResultReportComment_Sm51_05)
    																																	: (iscore == 4) ? getString(R.string.ResultReportComment_Sm51_04)
    																																			:NO_SCORE_REPORTCOMMENT);
    }

	/**
	 * The kind-52 report table, the last per-kind report lookup, following the same 4 to 20
	 * exact-match rule.
	 */
	protected String getReportCommentWithKind52(int iscore){
    	return ((iscore == 20) ? getString(R.string.ResultReportComment_Sm52_20)
    			: (iscore == 19) ? getString(R.string.ResultReportComment_Sm52_19)
    					: (iscore == 18) ? getString(R.string.ResultReportComment_Sm52_18)
    							: (iscore == 17) ? getString(R.string.ResultReportComment_Sm52_17)
    									: (iscore == 16) ? getString(R.string.ResultReportComment_Sm52_16)
    											: (iscore == 15) ? getString(R.string.ResultReportComment_Sm52_15)
    													: (iscore == 14) ? getString(R.string.ResultReportComment_Sm52_14)
    															: (iscore == 13) ? getString(R.string.ResultReportComment_Sm52_13)
    																	: (iscore == 12) ? getString(R.string.ResultReportComment_Sm52_12)
    																			: (iscore == 11) ? getString(R.string.ResultReportComment_Sm52_11)
    																					: (iscore == 10) ? getString(R.string.ResultReportComment_Sm52_10)
    																							: (iscore == 9) ? getString(R.string.ResultReportComment_Sm52_09)
    																									: (iscore == 8) ? getString(R.string.ResultReportComment_Sm52_08)
    																											: (iscore == 7) ? getString(R.string.ResultReportComment_Sm52_07)
    																													: (iscore == 6) ? getString(R.string.ResultReportComment_Sm52_06)
    																															: (iscore == 5) ? getString(R.string.ResultReportComment_Sm52_05)
    																																	: (iscore == 4) ? getString(R.string.ResultReportComment_Sm52_04)
    																																			:NO_SCORE_REPORTCOMMENT);
    }

	/**
	 * Total report text for sums from 4 to 100, one resource per value with unpadded names. It is
	 * used through getScoreComment's default branch, both for the page total and for any category
	 * whose kind code is unlisted. A total of 100 returns Total_100, and 101 or 0 returns
	 * NO_SCORE_REPORTCOMMENT.
	 */
	protected String getReportCommentWithKind60(int iscore){	
		return((iscore == 100) ? getString(R.string.ResultReportComment_Total_100)	
    			:(iscore == 99) ? getString(R.string.ResultReportComment_Total_99)
    			:(iscore == 98) ? getString(R.string.ResultReportComment_Total_98)
    			:(iscore == 97) ? getString(R.string.ResultReportComment_Total_97)
    			:(iscore == 96) ? getString(R.string.ResultReportComment_Total_96)
    			:(iscore == 95) ? getString(R.string.ResultReportComment_Total_95)
    			:(iscore == 94) ? getString(R.string.ResultReportComment_Total_94)
    			:(iscore == 93) ? getString(R.string.ResultReportComment_Total_93)
    			:(iscore == 92) ? getString(R.string.ResultReportComment_Total_92)
    			:(iscore == 91) ? getString(R.string.ResultReportComment_Total_91)
    			:(iscore == 90) ? getString(R.string.ResultReportComment_Total_90)
    			:(iscore == 89) ? getString(R.string.ResultReportComment_Total_89)
    			:(iscore == 88) ? getString(R.string.ResultReportComment_Total_88)
    			:(iscore == 87) ? getString(R.string.ResultReportComment_Total_87)
    			:(iscore == 86) ? getString(R.string.ResultReportComment_Total_86)
    			:(iscore == 85) ? getString(R.string.ResultReportComment_Total_85)
    			:(iscore == 84) ? getString(R.string.ResultReportComment_Total_84)
    			:(iscore == 83) ? getString(R.string.ResultReportComment_Total_83)
    			:(iscore == 82) ? getString(R.string.ResultReportComment_Total_82)
    			:(iscore == 81) ? getString(R.string.ResultReportComment_Total_81)
    			:(iscore == 80) ? getString(R.string.ResultReportComment_Total_80)
    			:(iscore == 79) ? getString(R.string.ResultReportComment_Total_79)
    			:(iscore == 78) ? getString(R.string.ResultReportComment_Total_78)
    			:(iscore == 77) ? getString(R.string.ResultReportComment_Total_77)
    			:(iscore == 76) ? getString(R.string.ResultReportComment_Total_76)
    			:(iscore == 75) ? getString(R.string.ResultReportComment_Total_75)
    			:(iscore == 74) ? getString(R.string.ResultReportComment_Total_74)
    			:(iscore == 73) ? getString(R.string.ResultReportComment_Total_73)
    			:(iscore == 72) ? getString(R.string.ResultReportComment_Total_72)
    			:(iscore == 71) ? getString(R.string.ResultReportComment_Total_71)
    			:(iscore == 70) ? getString(R.string.ResultReportComment_Total_70)
    			:(iscore == 69) ? getString(R.string.ResultReportComment_Total_69)
    			:(iscore == 68) ? getString(R.string.ResultReportComment_Total_68)
    			:(iscore == 67) ? getString(R.string.ResultReportComment_Total_67)
    			:(iscore == 66) ? getString(R.string.ResultReportComment_Total_66)
    			:(iscore == 65) ? getString(R.string.ResultReportComment_Total_65)
    			:(iscore == 64) ? getString(R.string.ResultReportComment_Total_64)
    			:(iscore == 63) ? getString(R.string.ResultReportComment_Total_63)
    			:(iscore == 62) ? getString(R.string.ResultReportComment_Total_62)
    			:(iscore == 61) ? getString(R.string.ResultReportComment_Total_61)
    			:(iscore == 60) ? getString(R.string.ResultReportComment_Total_60)
    			:(iscore == 59) ? getString(R.string.ResultReportComment_Total_59)
    			:(iscore == 58) ? getString(R.string.ResultReportComment_Total_58)
    			:(iscore == 57) ? getString(R.string.ResultReportComment_Total_57)
    			:(iscore == 56) ? getString(R.string.ResultReportComment_Total_56)
    			:(iscore == 55) ? getString(R.string.ResultReportComment_Total_55)
    			:(iscore == 54) ? getString(R.string.ResultReportComment_Total_54)
    			:(iscore == 53) ? getString(R.string.ResultReportComment_Total_53)
    			:(iscore == 52) ? getString(R.string.ResultReportComment_Total_52)
    			:(iscore == 51) ? getString(R.string.ResultReportComment_Total_51)
    			:(iscore == 50) ? getString(R.string.ResultReportComment_Total_50)
    			:(iscore == 49) ? getString(R.string.ResultReportComment_Total_49)
    			:(iscore == 48) ? getString(R.string.ResultReportComment_Total_48)
    			:(iscore == 47) ? getString(R.string.ResultReportComment_Total_47)
    			:(iscore == 46) ? getString(R.string.ResultReportComment_Total_46)
    			:(iscore == 45) ? getString(R.string.ResultReportComment_Total_45)
    			:(iscore == 44) ? getString(R.string.ResultReportComment_Total_44)
    			:(iscore == 43) ? getString(R.string.ResultReportComment_Total_43)
    			:(iscore == 42) ? getString(R.string.ResultReportComment_Total_42)
    			:(iscore == 41) ? getString(R.string.ResultReportComment_Total_41)
    			:(iscore == 40) ? getString(R.string.ResultReportComment_Total_40)
    			:(iscore == 39) ? getString(R.string.ResultReportComment_Total_39)
    			:(iscore == 38) ? getString(R.string.ResultReportComment_Total_38)
    			:(iscore == 37) ? getString(R.string.ResultReportComment_Total_37)
    			:(iscore == 36) ? getString(R.string.ResultReportComment_Total_36)
    			:(iscore == 35) ? getString(R.string.ResultReportComment_Total_35)
    			:(iscore == 34) ? getString(R.string.ResultReportComment_Total_34)
    			:(iscore == 33) ? getString(R.string.ResultReportComment_Total_33)
    			:(iscore == 32) ? getString(R.string.ResultReportComment_Total_32)
    			:(iscore == 31) ? getString(R.string.ResultReportComment_Total_31)
    			:(iscore == 30) ? getString(R.string.ResultReportComment_Total_30)
    			:(iscore == 29) ? getString(R.string.ResultReportComment_Total_29)
    			:(iscore == 28) ? getString(R.string.ResultReportComment_Total_28)
    			:(iscore == 27) ? getString(R.string.ResultReportComment_Total_27)
    			:(iscore == 26) ? getString(R.string.ResultReportComment_Total_26)
    			:(iscore == 25) ? getString(R.string.ResultReportComment_Total_25)
    			:(iscore == 24) ? getString(R.string.ResultReportComment_Total_24)
    			:(iscore == 23) ? getString(R.string.ResultReportComment_Total_23)
    			:(iscore == 22) ? getString(R.string.ResultReportComment_Total_22)
    			:(iscore == 21) ? getString(R.string.ResultReportComment_Total_21)
    			:(iscore == 20) ? getString(R.string.ResultReportComment_Total_20)
    			:(iscore == 19) ? getString(R.string.ResultReportComment_Total_19)
    			:(iscore == 18) ? getString(R.string.ResultReportComment_Total_18)
    			:(iscore == 17) ? getString(R.string.ResultReportComment_Total_17)
    			:(iscore == 16) ? getString(R.string.ResultReportComment_Total_16)
    			:(iscore == 15) ? getString(R.string.ResultReportComment_Total_15)
    			:(iscore == 14) ? getString(R.string.ResultReportComment_Total_14)
    			:(iscore == 13) ? getString(R.string.ResultReportComment_Total_13)
    			:(iscore == 12) ? getString(R.string.ResultReportComment_Total_12)
    			:(iscore == 11) ? getString(R.string.ResultReportComment_Total_11)
    			:(iscore == 10) ? getString(R.string.ResultReportComment_Total_10)
        			:(iscore == 9) ? getString(R.string.ResultReportComment_Total_9)
        			:(iscore == 8) ? getString(R.string.ResultReportComment_Total_8)
        			:(iscore == 7) ? getString(R.string.ResultReportComment_Total_7)
        			:(iscore == 6) ? getString(R.string.ResultReportComment_Total_6)
        			:(iscore == 5) ? getString(R.string.ResultReportComment_Total_5)
        			:(iscore == 4) ? getString(R.string.ResultReportComment_Total_4)
        		:NO_SCORE_REPORTCOMMENT);
	}

	
	
	/**
	 * Intercepts the back key and goes to DriveResult with the same extras as the on-screen button
	 * instead of the default back handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of BACK is handled. The matching key-up, and every other key or
		// action, goes to the superclass.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
    			&& event.getAction() == KeyEvent.ACTION_DOWN){
    		// 戻る
    		Intent intentSelect;

    		intentSelect = new Intent();

    		intentSelect.putExtra("user_id", userId_);
    		intentSelect.putExtra("user_name", userName_);
    		intentSelect.putExtra("car_no", strCurrentCarNumber);
    		// The folder path is again sent under "strKirokuFolderPath", matching the button
    		// handler.
    		intentSelect.putExtra("strKirokuFolderPath", strDirPath_);
    		intentSelect.putExtra("mode", intMode_);
    		// As with the button, a zero sort value is not sent.
    		if( intSorted_ != 0 ){
    			intentSelect.putExtra("sorted",intSorted_);
    		}


    		intentSelect.setClassName(getPackageName(), getPackageName() + ".DriveResult");
    		startActivity(intentSelect);
    		// Finishing here removes this screen so that going back from DriveResult does not
    		// return to it.
    		finish();
    		// Returns false without calling the superclass for this key-down, so default dispatch
    		// does not also act on it.
    		return false;
    	}	

       	// Every other event follows normal dispatch.
       	return super.dispatchKeyEvent(event);
        
	}
}
