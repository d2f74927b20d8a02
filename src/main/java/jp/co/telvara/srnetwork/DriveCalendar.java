/*
 * Shows a month calendar of recorded drives kept on external storage under
 * Documents/<user>/<YYYYMM>/<YYYYMMDD_hhmmss>, makes days with drive folders tappable, and lists
 * the chosen day's drives with start time, thumbnail and points. Every load shows a spinner and
 * runs run() on a worker thread, which does the work named by gintShoriMode and posts to a Handler
 * that updates the views on the UI thread. Server downloads go into "SRnet_" folders and a Cache
 * directory, and flag.txt marks a drive whose detail files are complete. Static selection strings,
 * SharedPreferences and SafetyRec_System carry the selection, sort order and pending mode across
 * instances, and onResume chooses which load to run.
 */
package jp.co.telvara.srnetwork;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.telvara.entity.AllDriveData;
import jp.co.telvara.entity.CsvPathData;
import jp.co.telvara.entity.DayIndexData;
import jp.co.telvara.entity.DriverData;
import jp.co.telvara.entity.SubNumData;
import jp.co.telvara.utils.DateUtils;
import jp.co.telvara.utils.HttpUtils;
import jp.co.telvara.utils.IOUtils;
import jp.co.telvara.utils.SRnetUtils;
import jp.co.telvara.utils.StreamUtils;
import jp.co.telvara.utils.StringUtils;
import jp.co.telvara.utils.XmlUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

/**
 * カレンダー画面
 */
public class DriveCalendar extends ListActivity implements Runnable {
	private static final String BLANK="";
	/**
	 * Type codes with the same values as the ones FileSearch declares; the switch in
	 * FileSearch.addFile reads FileSearch's own constants.
	 */
	public static  final	int TYPE_FILE_OR_DIR = 1;
	public static  final	int TYPE_FILE  = 2;
	public static  final	int TYPE_DIR   = 3;

	/**
	 * Collects matching files under a directory tree into one sorted TreeSet. The set is shared by
	 * every call, so results pile up across calls until clear() runs, and each call returns
	 * everything gathered so far. Entries sort by File's natural order, which compares path names.
	 */
	public class FileSearch {
		public static final int TYPE_FILE_OR_DIR = 1;
		public static final int TYPE_FILE = 2;
		public static final int TYPE_DIR = 3;
		/**
		 * Raw TreeSet of File; a file found again on a repeat scan is kept once.
		 */
		private TreeSet set = new TreeSet();
		/**
		 * Turns a simple wildcard name into a regex: each "." is escaped and each "*" becomes
		 * ".*", so "*.csv" becomes ".*\.csv". A null name matches everything. Searches recursively
		 * for plain files with no date limit.
		 */
		public File[] listFiles(String directoryPath,String fileName){
			String match = null;
			if(fileName != null) {
				match = fileName.replace(".","\\.").replace("*",".*");
			}
			return listFiles(directoryPath,match,TYPE_FILE,true,0);
		}
		/**
		 * Throws IllegalArgumentException when the path is not a directory. Each child is tested
		 * by addFile, and subdirectories are descended when isRecursive is true even if the
		 * directory itself was not added. Recursive calls add into the same set, so the array
		 * returned by the outermost call holds the whole tree.
		 */
		public File[] listFiles(String directoryPath,String fileNamePattern,int type,boolean isRecursive,int period) {
			File dir = new File(directoryPath);
			if(!dir.isDirectory()){
				throw new IllegalArgumentException("No directory");
			}
			File[] files = dir.listFiles();
			for(int i=0; i<files.length; i++){
				File file = files[i];
				addFile(type,fileNamePattern,set,file,period);
				if(isRecursive && file.isDirectory()) {
					listFiles(file.getAbsolutePath(), fileNamePattern,type, isRecursive,period);
				}
			}
			return (File[])set.toArray(new File[set.size()]);
		}
		/**
		 * TYPE_FILE_OR_DIR has no case, so both kinds pass the switch. The pattern must match the
		 * whole file name, because String.matches anchors at both ends.
		 */
		private void addFile(int type,String match,TreeSet set ,File file,int period) {
			switch(type) {
				case TYPE_FILE: if(!file.isFile()) return; break; // ファイル以外は登録しない
				case TYPE_DIR:  if(!file.isDirectory()) return; break; // ディレクトリ以外は登録しない
			}
			if(match != null && !file.getName().matches(match)) return; // Not match pattern
			// A nonzero period compares calendar days as yyyyMMdd strings, which sort in date
			// order. A positive period keeps files modified on or after the day period days ago; a
			// negative one keeps files modified on or before it. Example: period 3 keeps a file
			// changed 2 days ago and drops one changed 5 days ago, and period -3 does the reverse.
			// Time of day is ignored.
			if(period != 0) {
				Date lastModifiedDate =new Date(file.lastModified());
				String lastModifiedDateStr = new SimpleDateFormat("yyyyMMdd").format(lastModifiedDate);

				// Milliseconds in one day (86,400,000); multiplying by the int |period| is done in
				// long arithmetic.
				long oneDayTime = 24*60*60*1000;
				long periodTime = oneDayTime * Math.abs(period);
				Date designatedDate = new Date(System.currentTimeMillis() - periodTime);
				String designatedDateStr = new SimpleDateFormat("yyyyMMdd").format(designatedDate);

				if(period > 0) {
					if(lastModifiedDateStr.compareTo(designatedDateStr) < 0) return;
				} else {
					if(lastModifiedDateStr.compareTo(designatedDateStr) > 0) return;
				}
			}
			set.add(file);
		}
		/**
		 * Empties the shared set so the next listFiles call starts fresh.
		 */
		public void clear() {
			set.clear();
		}
	}


	/**
	 * DataSort, onCreate and redraw pad the list up to this many rows.
	 */
	private static final int DEF_LISTBLANKNUM = 6;		// ﾘｽﾄに空白ｱｲﾃﾑを補充する最小数
	/**
	 * Day-cell text size; onCreate picks the tablet value for one Build.MODEL and the phone value
	 * for the rest, storing it in flt_CellFontSize.
	 */
	private static float CELL_FONT_SIZE_Phone =20;
	private static float CELL_FONT_SIZE_Tablet =25;

    /**
     * Length in milliseconds of both slide animations built in initParam.
     */
    private static final int DURATION_SLIDE = 600;
    private Calendar calendar;
    private CalendarSelectListenerImpl calendarSelectListener;
    private SlideAnimationListenerImpl slideAnimationListener;
    private CalendarFlickListenerImpl calendarFlickListener;
    private TranslateAnimation slideNextAnimation;
    private TranslateAnimation slidePreviousAnimation;

    /**
     * Display width in pixels from initParam; the slide animations start one full width off
     * screen.
     */
    private int width;
    /**
     * Width given to the weekday labels in drawHeader.
     */
    private int cellWidth;
    /**
     * Day cell currently highlighted; null after redraw or before any selection. deleteDayData and
     * reloadSelectedDayData read its text as the day number, so mode 4 needs it set.
     */
    private TextView currentSelectedView;
    /**
     * Background for tappable days that are not selected.
     */
    private Drawable default_day_style;
    private Drawable selected_day_style;
    private Drawable calendar_arrow_prev;
    private Drawable calendar_arrow_next;
    private Drawable calendar_default_arrow_prev;
    private Drawable calendar_default_arrow_next;
    private boolean isSlided;
    private CalendarActivityModel model;

    //選択状態の保持
    public static String strGlobalTempYearMonth="";
    /**
     * Static, so the selection survives when the activity is recreated in the same process.
     * Formats are YYYYMM and YYYYMMDD; empty strings mean no day is selected, and onResume and
     * initParam test for that to restore a selection.
     */
    public static String strGlobalTempYearMonthDay="";

    /**
     * Selected year, month and day; the month is zero-based after initParam and onActivityResult,
     * but one-based after a tap in CalendarSelectListenerImpl.
     */
    private int intSelectYear;
    private int intSelectMonth;
    private int intSelectDay;

    private SharedPreferences pref;
    /**
     * Copy of the "DrvDataAddOrDelFlg" preference read and reset in onResume; a nonzero value
     * makes onResume reload the selected day's list.
     */
    private int intDrvDataAddOrDelFlg;

    /**
     * Number of day rows drawBody added to calendar_table; redraw removes exactly this many rows
     * starting at index 2, and DayTextViewSelect scans that many.
     */
    private int rowCount;
    /**
     * Scratch reference reused each time a new CallendarCellInfo row is built.
     */
    CallendarCellInfo List;

	/**
	 * Request codes for startActivityForResult; onActivityResult reads the sort extra as "sort"
	 * for SHOW_SORT and as "sorted" otherwise.
	 */
	private static final int SHOW_SORT = 0;
	private static final int SHOW_MAP = 1;
	private static final int SHOW_USERSELECT = 2;

	// ポイントが0の場合の換算値
	private static int intZeroConvPoint = 20;
	private String strZeroConvPoint = "20";
	/**
	 * Shown as the total when a drive's summed points come to exactly 0.
	 */
	private String strZeroConvTotal = "100";

	/**
	 * Positions isEnabled reports as not selectable.
	 */
	ArrayList<Integer> arrDontSelectRowPosition = new ArrayList<Integer>();

	/**
	 * YYYYMMDD strings that drawBody colors red when they fall inside the displayed month.
	 */
	String [] holiday = {"20100719", "20100920", "20100923", "20101011", "20101103", "20101123", "20101223",
				"20110101", "20110110", "20110211", "20110321", "20110429", "20110503", "20110504", "20110505", "20110718",
				"20110919", "20110923", "20111010", "20111103", "20111123", "20111223",
				"20120101", "20120102", "20120109", "20120211", "20120320", "20120429", "20120430", "20120503", "20120504", "20120505",
				"20120716", "20120917", "20120922", "20121008", "20121103", "20121123", "20121224",
				"20130101", "20130114", "20130211",};

    /**
     * Rows of the selected day's drives that DataSort orders and the list adapter shows; parseXml
     * replaces it and month changes clear it.
     */
    ArrayList<CallendarCellInfo> arrCalendarDataList = new ArrayList<CallendarCellInfo>();

    /**
     * Row view tapped in onListItemClick for a drive without flag.txt; the worker and
     * handlerDriveData read its hidden path and driver fields.
     */
    private View selectedDriveData;
	/**
	 * Current sort type 1-5 passed to DataSort; loaded from SafetyRec_System in onCreate and saved
	 * there whenever it changes.
	 */
	int g_intSorted = 1;
	/**
	 * Selects what run() does: 0 fetch the month index, 1 list the selected day, 2 fetch one
	 * drive's details, 3 delete and refetch the month, 4 delete and refetch the selected day.
	 * onDestroy stores it so the next onResume can see whether a month reload was last requested.
	 */
	int gintShoriMode = 0;
	/**
	 * Static, so any instance's handler can dismiss the dialog shown most recently; each handler
	 * dismisses it and sets it to null.
	 */
	private static ProgressDialog waitDialog;
	/**
	 * Gate for viewNextMonth and viewPrevMonth; handler and handlerDay set it back to true.
	 */
	protected boolean btnEnabled_;
	private Thread thread;

	private int intOnCreateFlg;				// onCreateで1になり、onResumeで0に戻す

	/**
	 * True from the start of run() until a handler finishes; setWaitForSRnet refuses to start
	 * another worker while it is set, while startWait does not check it.
	 */
	boolean thread_runFlg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Placeholder rows shown until a day is loaded.
		ArrayList<CallendarCellInfo> arrCalendarCellInfoList = new ArrayList<CallendarCellInfo>();



        super.onCreate(savedInstanceState);

        Common.Log.e("Activity","DriveCalendar:onCreate=" + System.identityHashCode(this));

		// Must be read before initParam, which stores the last drive day as the selection only
		// when this flag is false.
		blnRedisplayFlg = getIntent().getBooleanExtra("NoChangeSelectedCell", false);

		// カレンダーのレイアウト
		if(android.os.Build.MODEL.equals("SC-02D")){
			// One model gets the larger cell text; every other model uses the phone size.
			flt_CellFontSize = CELL_FONT_SIZE_Tablet;
		} else {
			flt_CellFontSize = CELL_FONT_SIZE_Phone;
		}
		// Picks a layout sized for particular screens by exact Build.MODEL match, with the generic
		// calendar layout for every other model. Every layout must provide the same view IDs the
		// code below looks up.
		if(android.os.Build.MODEL.equals("ISW11SC")){
			setContentView(R.layout.calendar_1280x720);
		}else if(android.os.Build.MODEL.equals("F-05D")){
			setContentView(R.layout.calendar_1280x720);
		}else if(android.os.Build.MODEL.equals("SC-05D")){
			setContentView(R.layout.calendar_1280x800);
		}else{
			setContentView(R.layout.calendar);
		}

		// initParam sets calendar, which drawHeader and drawBody read, and builds the animations
		// initEvents attaches to, so it must run first.
		initParam();

		// Tells the next onResume that this is the first display, so it restores a saved day
		// selection.
		intOnCreateFlg = 1;

		initEvents();
        drawHeader();
        drawBody();

        // ﾘｽﾄのｱｲﾃﾑが少ない場合は空ｱｲﾃﾑを補充する
        arrCalendarCellInfoList.clear();
        // Fills the list with DEF_LISTBLANKNUM empty rows so the list area keeps its height; empty
        // rows carry no data path and are ignored when tapped.
        for (int intTemp = 0; intTemp < DEF_LISTBLANKNUM; intTemp++){
	        List = new CallendarCellInfo();
	        arrCalendarCellInfoList.add(List);
        }

		{
			// Reads the saved sort type. DataSort here works on arrCalendarDataList, which is
			// still empty, so it only pads that list to DEF_LISTBLANKNUM rows.
			SafetyRec_System SysUserdata = new SafetyRec_System();
			SysUserdata.SystemCalendarSettingGet(getApplicationContext());
			g_intSorted = SysUserdata.intSysCalenarSort;
			if ( g_intSorted != 0 ) {
				DataSort(g_intSorted);
			}
		}
		ListPointInfoAdapter adapter = new ListPointInfoAdapter(this, arrCalendarCellInfoList);
		setListAdapter(adapter);

        Button btnPre = (Button) findViewById(R.id.calendar_previous);
        Button btnNext = (Button) findViewById(R.id.calendar_next);

        // Hides an arrow when the displayed month is already the first or last month the buttons
        // allow.
        int intTempYear = calendar.get(Calendar.YEAR);
        int intTempMonth = calendar.get(Calendar.MONTH) + 1;
		if(intTempYear == 2011 && intTempMonth == 3){
			btnPre.setVisibility(ImageView.INVISIBLE);
		}
		if(intTempYear == 2013 && intTempMonth == 2){
			btnNext.setVisibility(ImageView.INVISIBLE);
		}

		// 前月を表示
		btnPre.setOnClickListener(new OnClickListener(){
		    // Steps back one month. Landing one month before the earliest allowed month undoes the
		    // step, so the calendar never goes below that bound. Otherwise the next arrow
		    // reappears, the day list is dropped and mode 0 fetches the new month's index, after
		    // which handler redraws the grid.
		    @Override
		    public void onClick(View view) {

				calendar.add(Calendar.MONTH, -1);
				int intTempYear = calendar.get(Calendar.YEAR);
				int intTempMonth = calendar.get(Calendar.MONTH) + 1;

				// Reaching the earliest month hides the arrow before the bound check below.
				if(intTempYear == 2011 && intTempMonth == 3){
					btnPre.setVisibility(ImageView.INVISIBLE);
				}
				if(intTempYear == 2011 && intTempMonth == 2) {
		    		calendar.add(Calendar.MONTH, 1);
		    	} else {
					btnNext.setVisibility(ImageView.VISIBLE);
			    	arrCalendarDataList.clear();
			    	btnPre.setBackgroundDrawable(calendar_arrow_prev);

					gintShoriMode = 0;			//月の表示
					setWaitForSRnet();
		    	}
		    }
        });

		// 次月以降を表示
		btnNext.setOnClickListener(new OnClickListener(){
		    // Mirror of the previous-month button: one step forward, refused past the latest
		    // allowed month, where the arrow is also hidden.
		    @Override
		    public void onClick(View view) {
		    	calendar.add(Calendar.MONTH, 1);
				int intTempYear = calendar.get(Calendar.YEAR);
				int intTempMonth = calendar.get(Calendar.MONTH) + 1;

				if(intTempYear == 2013 && intTempMonth == 2){
					btnNext.setVisibility(ImageView.INVISIBLE);
				}
				if(intTempYear == 2013 && intTempMonth == 3) {
		    		calendar.add(Calendar.MONTH, -1);
		    	} else {
					btnPre.setVisibility(ImageView.VISIBLE);
			    	arrCalendarDataList.clear();
			    	btnNext.setBackgroundDrawable(calendar_arrow_next);

					gintShoriMode = 0;			//月の表示
					setWaitForSRnet();
		    	}
		    }
        });


        // 法人変更を表示
        Button btnNew = (Button)findViewById(R.id.userselect_newbtn);
        // Opens the office selection screen with the current sort; a RESULT_OK return makes
        // onActivityResult move the calendar to the last drive day and force a month reload.
        btnNew.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		Intent intent;
        		Bundle extras;
        		intent = new Intent();
        		extras = new Bundle();
        		extras.putBoolean( "mode", true);
            	extras.putInt( "sorted", g_intSorted );
        		intent.setClassName( getPackageName(), getPackageName() + ".SRnetOfficeSelect" );
        		intent.putExtras(extras);
        		startActivityForResult(intent, SHOW_USERSELECT);
			}
		 });


        // ソートボタンを表示
        Button btnSort = (Button)findViewById(R.id.sort_button);
        // Opens the sort chooser; onActivityResult reads its "sort" extra.
        btnSort.setOnClickListener(new OnClickListener(){
        public void onClick(View v){
        	Intent i = new Intent(DriveCalendar.this, CalendarSortButtom.class);
        	i.putExtra( "sorted", g_intSorted );
        	startActivityForResult(i,SHOW_SORT);
        }});



		// 曜日ラベルのタップで前月を表示
        TextView sunday_textview = (TextView) findViewById(R.id.sunday_label);
		// Tapping the Sunday heading behaves exactly like the previous-month button.
		sunday_textview.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View view) {

				calendar.add(Calendar.MONTH, -1);
				int intTempYear = calendar.get(Calendar.YEAR);
				int intTempMonth = calendar.get(Calendar.MONTH) + 1;

				if(intTempYear == 2011 && intTempMonth == 3){
					btnPre.setVisibility(ImageView.INVISIBLE);
				}
				if(intTempYear == 2011 && intTempMonth == 2) {
		    		calendar.add(Calendar.MONTH, 1);
		    	} else {
					btnNext.setVisibility(ImageView.VISIBLE);
			    	arrCalendarDataList.clear();
			    	btnPre.setBackgroundDrawable(calendar_arrow_prev);

					gintShoriMode = 0;			//月の表示
					setWaitForSRnet();
		    	}
		    }
        });
        TextView monday_textview = (TextView) findViewById(R.id.monday_label);
		// Behaves like the Sunday heading.
		monday_textview.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View view) {

				calendar.add(Calendar.MONTH, -1);
				int intTempYear = calendar.get(Calendar.YEAR);
				int intTempMonth = calendar.get(Calendar.MONTH) + 1;

				if(intTempYear == 2011 && intTempMonth == 3){
					btnPre.setVisibility(ImageView.INVISIBLE);
				}
				if(intTempYear == 2011 && intTempMonth == 2) {
		    		calendar.add(Calendar.MONTH, 1);
		    	} else {
					btnNext.setVisibility(ImageView.VISIBLE);
			    	arrCalendarDataList.clear();
			    	btnPre.setBackgroundDrawable(calendar_arrow_prev);

					gintShoriMode = 0;			//月の表示
					setWaitForSRnet();
		    	}
		    }
        });
		// 曜日ラベルのタップで次月を表示
        TextView friday_textview = (TextView) findViewById(R.id.friday_label);
		// Tapping the Friday heading behaves exactly like the next-month button.
		friday_textview.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View view) {
		    	calendar.add(Calendar.MONTH, 1);
				int intTempYear = calendar.get(Calendar.YEAR);
				int intTempMonth = calendar.get(Calendar.MONTH) + 1;

				if(intTempYear == 2013 && intTempMonth == 2){
					btnNext.setVisibility(ImageView.INVISIBLE);
				}
				if(intTempYear == 2013 && intTempMonth == 3) {
		    		calendar.add(Calendar.MONTH, -1);
		    	} else {
					btnPre.setVisibility(ImageView.VISIBLE);
			    	arrCalendarDataList.clear();
			    	btnNext.setBackgroundDrawable(calendar_arrow_next);

					gintShoriMode = 0;			//月の表示
					setWaitForSRnet();
		    	}
		    }
        });
        TextView saturday_textview = (TextView) findViewById(R.id.saturday_label);
		// Behaves like the Friday heading.
		saturday_textview.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View view) {
		    	calendar.add(Calendar.MONTH, 1);
				int intTempYear = calendar.get(Calendar.YEAR);
				int intTempMonth = calendar.get(Calendar.MONTH) + 1;

				if(intTempYear == 2013 && intTempMonth == 2){
					btnNext.setVisibility(ImageView.INVISIBLE);
				}
				if(intTempYear == 2013 && intTempMonth == 3) {
		    		calendar.add(Calendar.MONTH, -1);
		    	} else {
					btnPre.setVisibility(ImageView.VISIBLE);
			    	arrCalendarDataList.clear();
			    	btnNext.setBackgroundDrawable(calendar_arrow_next);

					gintShoriMode = 0;			//月の表示
					setWaitForSRnet();
		    	}
		    }
        });

		/* 月の再読み込み */
		final Resources	res;

		// Final so the dialog listeners below can read string resources.
		res = getResources();
        Button reloadMonthButton = (Button) findViewById(R.id.reload_month);
        // After confirmation, mode 3 deletes the displayed month's index cache and downloaded
        // "SRnet_" folders and fetches them again.
        reloadMonthButton.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View view) {
				// 再読込確認ダイアログの表示

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DriveCalendar.this);

				// ダイアログのメッセージ
				alertDialogBuilder.setMessage(res.getString(R.string.SR_Calnedar_Reload_Title));

				// OK
				alertDialogBuilder.setPositiveButton(getString(R.string.SR_Calendar_Reload_Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 月の再読み込み
						gintShoriMode = 3;
						setWaitForSRnet();
					}
				});

				// Cancel
				alertDialogBuilder.setNegativeButton(getString(R.string.SR_Calendar_Reload_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 処理なし
					}
				});
				// キャンセル可能（ダイアログ領域アウトタッチ時、バックキークリック時にキャンセル）
				alertDialogBuilder.setCancelable(true);

				// Create the alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// Show the Alert Dialog box
				alertDialog.show();

		    }
        });


		/* 日の再読み込み */
        Button reloadDayButton = (Button) findViewById(R.id.reload_day);
        // Reloads only when a day is selected, since mode 4 reads currentSelectedView to find the
        // day folders to delete and refetch.
        reloadDayButton.setOnClickListener(new OnClickListener(){
		    @Override
		    public void onClick(View view) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DriveCalendar.this);

				// ダイアログのメッセージ
				alertDialogBuilder.setMessage(res.getString(R.string.SR_Calnedar_Reload_Title));

				// OK
				alertDialogBuilder.setPositiveButton(getString(R.string.SR_Calendar_Reload_Ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 日の再読み込み
						if(currentSelectedView != null) {
							/* 選択された日のデータを再取得 */
							gintShoriMode = 4;
							setWaitForSRnet();
						}
					}
				});

				// Cancel
				alertDialogBuilder.setNegativeButton(getString(R.string.SR_Calendar_Reload_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 処理なし
					}
				});
				// キャンセル可能（ダイアログ領域アウトタッチ時、バックキークリック時にキャンセル）
				alertDialogBuilder.setCancelable(true);

				// Create the alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// Show the Alert Dialog box
				alertDialog.show();
		    }
		});
    }
    @Override
    protected void onResume() {
		super.onResume();

        Common.Log.e("Activity","DriveCalendar:onResume=" + System.identityHashCode(this));

		// Reading the flag and resetting it with commit before any branch means each add or delete
		// of drive data triggers one reload.
		pref = getSharedPreferences("pref", MODE_PRIVATE);

		// 運転データの追加・削除フラグの取得
		intDrvDataAddOrDelFlg = pref.getInt("DrvDataAddOrDelFlg", 0);

		// 運転データの追加・削除フラグのクリア
		SharedPreferences.Editor e = pref.edit();
		e.putInt("DrvDataAddOrDelFlg",  0);
		e.commit();

		Common.Log.i("DriveC_onResume",String.format("intDrvDataAddOrDelFlg => %d,  intOnCreateFlg => %d, isForceChangeCalender => %d, blnRedisplayFlg => %s",
				intDrvDataAddOrDelFlg, intOnCreateFlg, isForceChangeCalendar, (blnRedisplayFlg ? "T" : "F") )
		);


		/* ---- SRnet Mode ---- */
		SafetyRec_System SysUserdata = new SafetyRec_System();
		// SafetyRec_System reports whether onDestroy stored a mode; a stored mode 3 means a month
		// reload was last requested, so this instance redisplays the month with no day selected.
		boolean isReflg = SysUserdata.SysCalendarReFlgGet(this);
		if(true == isReflg) {
			// 保存していた
			// どの状態だったかを見てみる
			int Mode = SysUserdata.intSysSCalendar_gintShoriMode;

			if(3 == Mode) {
				// リロード中だった
				blnRedisplayFlg = true;
				strGlobalTempYearMonth = "";
				strGlobalTempYearMonthDay = "";
			}
		}
		// クリア
		SysUserdata.SysCalendarReFlgSet(this,false,gintShoriMode);

		// Redisplay: reload the month with mode 3, or, when a selection exists, highlight that day
		// and list it with mode 1. The day number comes from characters 6-7 of YYYYMMDD, so "07"
		// gives 7.
		if(blnRedisplayFlg) {
			// ここで再表示する //

			/* ---- 月の再表示 ---- */
			gintShoriMode = 3;

			/* ---- 日付選択されていた ---- */
			if(strGlobalTempYearMonth != "" && strGlobalTempYearMonthDay != ""){
				gintShoriMode = 1;

				// 選択されていた日を、選択状態に
				String strDay = strGlobalTempYearMonthDay.substring(6,8);
				// DayTextViewSelect needs the grid already drawn, which onCreate or the last
				// redraw has done.
				DayTextViewSelect(Integer.parseInt(strDay));
				Common.Log.i("DriveC_onResume", strDay);
			}

			// データの表示 or 再ロード
			setWaitForSRnet();

			blnRedisplayFlg = false;
		} else if(isForceChangeCalendar == 1) {
			isForceChangeCalendar = 0;		// クリア

			// 月の再表示
			gintShoriMode = 3;

			setWaitForSRnet();
		} else if (intDrvDataAddOrDelFlg != 0 || intOnCreateFlg == 1){

			/* ---- 画面がCREATEされたトコか ---- */
			if(intOnCreateFlg == 1) {
				// 初回の表示( DriveCalendarを開いた )

				// セーブされている日付で表示
				if(strGlobalTempYearMonth != "" && strGlobalTempYearMonthDay != ""){
					// Lists the saved day on first display; with no saved day nothing is loaded
					// and the grid drawn in onCreate stays.
					gintShoriMode = 1;

					String strDay = strGlobalTempYearMonthDay.substring(6,8);
					DayTextViewSelect(Integer.parseInt(strDay));

					startWait();
				}

				// Cleared so later resumes enter this branch only when the data flag is set.
				intOnCreateFlg = 0;
			} else {
				// 運転データの追加・削除された後
				arrCalendarDataList.clear();
				// Mode 1 redraws the selected day's list from local files.
				gintShoriMode = 1;

				// startWait does not check thread_runFlg.
				startWait();
			}
		}

    }


	/**
	 * Opens a drive from the day list. The row's hidden text views hold the path, user ID, name
	 * and car number set by ListPointInfoAdapter. A drive with flag.txt is handed to
	 * SafetyRec_System and this screen finishes; otherwise mode 2 downloads its details first and
	 * handlerDriveData finishes the same way. Any exception is printed and the tap is dropped.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {

		try {

			TextView txtDataPath = (TextView) v.findViewById(R.id.calendar_list_datapath);
			TextView txtUserId = (TextView) v.findViewById(R.id.calendar_list_userid);
			TextView txtUserName_Furu = (TextView) v.findViewById(R.id.calendar_list_username_furu);
			TextView txtCarNo = (TextView) v.findViewById(R.id.calendar_list_carno);

		    super.onListItemClick(l, v, position, id);

			// Filler rows carry an empty data path.
			if (txtDataPath.getText().toString().equals("")){
				// データがない場合はクリックさせない
		        return;
			}

			// 取得済みのデータがあればそのまま表示する
			File flagTxt = new File(txtDataPath.getText().toString() + "/" + "flag.txt");
			// flag.txt marks a drive whose detail files are present; getSRnetAllDriveData writes
			// it after all the others.
			if (flagTxt.exists()){
				SafetyRec_System SysUserdata = new SafetyRec_System();
				// Same sequence of SafetyRec_System calls as in handlerDriveData; the two open a
				// drive the same way and must stay in step.
				SysUserdata.SystemFlgSet(getApplicationContext(),4,6,2);

				SysUserdata.SysDriverSet(
					getApplicationContext(),
					txtUserId.getText().toString(),
					txtUserName_Furu.getText().toString(),
					txtCarNo.getText().toString(),
					false
				);

				// ソート状態をセット
				SysUserdata.SystemCalendarSettingSet(getApplicationContext(),g_intSorted);

				SysUserdata.SysDriveDataSet(getApplicationContext(), txtDataPath.getText().toString(),"0","0","0","0",0);

				// ﾄﾞﾗｲﾌﾞｶﾚﾝﾀﾞｵｰﾌﾟ要求
				SysUserdata.setBroadcastIntent(getApplicationContext(),14,4,6);

				finish();

			} else {

				/* ---- 未取得の場合はSRnetから詳細を取得する ---- */
				gintShoriMode = 2;

				// Kept for the worker thread, which has no other way to learn which row was
				// tapped.
				selectedDriveData = v;

				// データの表示 or 再ロード
				setWaitForSRnet();

			}

		} catch (Exception ex ){
			ex.printStackTrace();
		}
	}


	/**
	 * Orders arrCalendarDataList in place with a bubble sort, repeating passes until one makes no
	 * swap. Types 1 and 2 sort by point text, 3 and 4 by start time text, 5 by user name; 1 and 3
	 * are descending, the others ascending, and any other type leaves the order unchanged.
	 * Trailing rows with an empty sort time are removed first and the list is padded back to
	 * DEF_LISTBLANKNUM rows after sorting, so filler rows end up last.
	 */
	@SuppressWarnings("unchecked")
	private void DataSort(int intSortType){

		CallendarCellInfo CallenderData = new CallendarCellInfo();
        try{
        	boolean blnSortDescFlg = false;	//true:降順  false:昇順

        	if(intSortType == 1 || intSortType == 3) {
        		blnSortDescFlg = true;
        	}
        	String strTemp1;
        	String strTemp2;
            int intDataLength =arrCalendarDataList.size()-1;
            // Walks from the end and stops at the first row with a sort time; index 0 is never
            // removed, so a list of only filler rows keeps one.
            for (int ii=intDataLength;ii > 0;ii--){
            	String strUser_Name = Common.checkStringNull(arrCalendarDataList.get(ii).getUserTime_Sort());
            	if (strUser_Name == ""){
            		arrCalendarDataList.remove(ii);
            	}else{
            		break;
            	}
            }

            // Length is fixed after trimming; the passes only swap, never add or remove.
            intDataLength =arrCalendarDataList.size();
            for(;;){
            	boolean blFlg = false;
            	for(int intCount=0;intCount<intDataLength-1;intCount++){
            		try{
            			if(intSortType == 1){
            				strTemp1 = arrCalendarDataList.get(intCount).getCsvData();
            				strTemp2 = arrCalendarDataList.get(intCount +1).getCsvData();
            				// Point strings shorter than 3 characters get one leading zero so
            				// two-digit totals line up with three-digit ones as text: "95" becomes
            				// "095", which sorts below "100". "--" for a missing CSV becomes
            				// "0--".
            				if(strTemp1.length() < 3){
            					strTemp1 = "0" + strTemp1;
            				}
            				if(strTemp2.length() < 3){
            					strTemp2 = "0" + strTemp2;
            				}
            			}else if(intSortType == 2){
            				strTemp1 = arrCalendarDataList.get(intCount).getCsvData();
            				strTemp2 = arrCalendarDataList.get(intCount +1).getCsvData();
            				if(strTemp1.length() < 3){
            					strTemp1 = "0" + strTemp1;
            				}
            				if(strTemp2.length() < 3){
            					strTemp2 = "0" + strTemp2;
            				}
            			}else if(intSortType == 3){
            				strTemp1 = arrCalendarDataList.get(intCount).getUserTime_Sort();
            				strTemp2 = arrCalendarDataList.get(intCount +1).getUserTime_Sort();
            			}else if(intSortType == 4){
            				strTemp1 = arrCalendarDataList.get(intCount).getUserTime_Sort();
            				strTemp2 = arrCalendarDataList.get(intCount +1).getUserTime_Sort();
            			}else if(intSortType == 5){
            				strTemp1 = arrCalendarDataList.get(intCount).getUserName();
            				strTemp2 = arrCalendarDataList.get(intCount +1).getUserName();
            			}else{
            				strTemp1 = "";
            				strTemp2 = "";
            			}
            			// Null keys, from filler rows or missing data, compare as empty strings
            			// and so count as smallest.
            			if( strTemp1 == null ) strTemp1 = "";
            			if( strTemp2 == null ) strTemp2 = "";

            			// Descending swaps when the left key is smaller, ascending when it is
            			// larger; equal keys never swap, so their relative order is kept.
            			if(blnSortDescFlg == true){
            				if( strTemp1.compareTo( strTemp2 ) < 0 ){
            					CallenderData = arrCalendarDataList.get(intCount);
            					arrCalendarDataList.set(intCount,arrCalendarDataList.get(intCount+1));
            					arrCalendarDataList.set(intCount+ 1,CallenderData);
            					blFlg = true;
            				}
            			}else{
            				if( strTemp1.compareTo( strTemp2 ) > 0 ){
            					CallenderData = arrCalendarDataList.get(intCount);
            					arrCalendarDataList.set(intCount,arrCalendarDataList.get(intCount+1));
            					arrCalendarDataList.set(intCount+ 1,CallenderData);
            					blFlg = true;
            				}
            			}
            		}catch(Exception ex){
            			// An error in a pass ends the inner loop with no swap flagged, which ends
            			// the sort and moves on to padding.
            			Common.ShowMessage( null, "エラー","DriveCalendar DataSort do:" + ex.toString() );
            			// エラー時はソートを打ち切る
            			blFlg = false;
            			break;
            		}
            	}
            	// A pass without swaps means the list is sorted; only then is it padded with empty
            	// rows up to DEF_LISTBLANKNUM.
            	if(blFlg == false){
            		int intArr = arrCalendarDataList.size();
            		if(intArr < DEF_LISTBLANKNUM){
                		for(;intArr<DEF_LISTBLANKNUM;intArr++){
        	                List = new CallendarCellInfo();
        	                arrCalendarDataList.add(List);
                		}
            		}
                 	break;
            	}
            }
        }catch(Exception ex){
	        Common.ShowMessage( null, "エラー","DriveCalendar DataSort:" +ex.toString() );
        }
	}
	// データソート 昇順・降順 終了

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Common.Log.e("Activity","DriveCalendar:onActivityResult");

		// Both child screens return a sort type, the sort chooser as "sort" and the office
		// selection as "sorted"; a nonzero type re-sorts, is saved and gets a new adapter. A null
		// data Intent throws inside this try, and the empty catch ends the method without reaching
		// the office branch.
		try{
			// ソートオブジェクトから帰ってきたら、リストを並び変えして表示
			int intSortType = ( requestCode == SHOW_SORT ) ? data.getIntExtra("sort", 0) : data.getIntExtra("sorted", 0);
			if(intSortType != 0){
			  	DataSort(intSortType);
			  	g_intSorted = intSortType;

				SafetyRec_System SysUserdata = new SafetyRec_System();
				SysUserdata.SystemCalendarSettingSet(getApplicationContext(),g_intSorted);

				// 再設定
				ListPointInfoAdapter adapter = new ListPointInfoAdapter(this, arrCalendarDataList);
				setListAdapter(adapter);
			}

			// After a new office is chosen, onResume, which runs after this method, sees
			// isForceChangeCalendar and reloads the month. intOnCreateFlg stays 1 until a later
			// resume reaches its third branch, since the forced-reload branch is tested first.
			if( ( requestCode == SHOW_USERSELECT ) && ( resultCode == RESULT_OK ) ){
				Common.Log.i("SRN","Reload");

				isForceChangeCalendar = 1;

				// 表示される年月の初期化
				String strDay = serchLastDriveDay();

				intOnCreateFlg = 1;
				Common.Log.i("SRN","onCreated = 1");

				if(strDay.compareTo("00000000") != 0) {
					intSelectYear = Integer.parseInt(strDay.substring(0,4));
					// Calendar months are zero-based, hence the minus one.
					intSelectMonth = Integer.parseInt(strDay.substring(4,6)) - 1;
					intSelectDay = Integer.parseInt(strDay.substring(6,8));

					strGlobalTempYearMonth =  strDay.substring(0,6);						// 表示月 YYYYMM
					strGlobalTempYearMonthDay =  strDay;									// 表示日 YYYYMMDD

					calendar.set(intSelectYear,intSelectMonth,1);
				} else {
					intSelectYear = 0;
					intSelectMonth = 0;
					intSelectDay = 0;

					strGlobalTempYearMonth =  "";						// 表示月 YYYYMM
					strGlobalTempYearMonthDay =  "";					// 表示日 YYYYMMDD
				}
			}
		} catch (Exception ex1){
		}
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

    }

    /**
     * Rebuilds the grid for the current calendar month: clears the selection, shows blank list
     * rows, removes the old day rows and draws header and body again. Day rows start at child
     * index 2 of calendar_table, after the two rows drawBody does not add, and rowCount must still
     * hold the count from the previous drawBody. Both arrows return to their default images and
     * the last-upload title is refreshed.
     */
    private void redraw() {

		Button btnNext = (Button) findViewById(R.id.calendar_next);
		Button btnPre = (Button) findViewById(R.id.calendar_previous);

		currentSelectedView = null;

		// ListView の再表示

  		ArrayList<CallendarCellInfo> arrCalendarCellInfoList = new ArrayList<CallendarCellInfo>();
  		for (int intTemp = 0; intTemp < DEF_LISTBLANKNUM; intTemp++){
  	        List = new CallendarCellInfo();
  	     	arrCalendarCellInfoList.add(List);
  		}
  		ListPointInfoAdapter adapter = new ListPointInfoAdapter(this, arrCalendarCellInfoList);
  		setListAdapter(adapter);

        TableLayout calendarTable = (TableLayout) findViewById(R.id.calendar_table);
        calendarTable.removeViews(2, rowCount);

        drawHeader();
        drawBody();

        btnNext.setBackgroundDrawable(calendar_default_arrow_next);
        btnPre.setBackgroundDrawable(calendar_default_arrow_prev);

        setLastUploadTime();

    }

    private void initParam(){
    	// get the width of the window
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();

        // セル幅の計算
        cellWidth = width/7;
        // The fixed value replaces the width-based one, so header labels are always 44 wide.
        cellWidth = 44;

        // Slides in from one screen width to the right (next) or left (previous) back to the
        // normal position.
        slideNextAnimation = new TranslateAnimation(width, 0,0,0);
        slideNextAnimation.setDuration(DURATION_SLIDE);

        slidePreviousAnimation = new TranslateAnimation(-width, 0,0,0);
        slidePreviousAnimation.setDuration(DURATION_SLIDE);

        calendarSelectListener = new CalendarSelectListenerImpl();
        calendarFlickListener = new CalendarFlickListenerImpl();
        slideAnimationListener = new SlideAnimationListenerImpl();

        default_day_style = getResources().getDrawable(R.drawable.calender_cell_selected_normal);
        selected_day_style = getResources().getDrawable(R.drawable.calender_cell_selected_pos);

        calendar_arrow_prev = getResources().getDrawable(R.drawable.calender_arrow_selected_prev);
        calendar_arrow_next = getResources().getDrawable(R.drawable.calender_arrow_selected_next);
        calendar_default_arrow_prev = getResources().getDrawable(R.drawable.calender_arrow_previous);
        calendar_default_arrow_next = getResources().getDrawable(R.drawable.calender_arrow_next);

        btnEnabled_ = true;

        // Starts at today; a saved selection or the last drive day overrides it below.
        calendar = Calendar.getInstance();

        // A saved day keeps its day of month in calendar; drawBody clones it and moves to day 1,
        // so only year and month shape the grid. Characters 4-5 give the month, minus one for
        // Calendar's zero-based months, so "03" becomes 2.
        if(strGlobalTempYearMonth != "" && strGlobalTempYearMonthDay != ""){
    		int intYear = Integer.parseInt( strGlobalTempYearMonthDay.substring( 0, 4 ) );
    		int intMonth = Integer.parseInt( strGlobalTempYearMonthDay.substring( 4,6 ) ) - 1;
    		int intDay = Integer.parseInt( strGlobalTempYearMonthDay.substring(6,8) );
            calendar.set(intYear,intMonth,intDay);
        } else {
			// 最後に運転した日の月を表示
			String strDay = serchLastDriveDay();
			Common.Log.i("DriveC_onResume",strDay);
			if(strDay.compareTo("00000000") != 0) {
				intSelectYear = Integer.parseInt(strDay.substring(0,4));
				intSelectMonth = Integer.parseInt(strDay.substring(4,6)) - 1;
				intSelectDay = Integer.parseInt(strDay.substring(6,8));

				if(blnRedisplayFlg == false) {
					strGlobalTempYearMonth =  strDay.substring(0,6);						// 表示月 YYYYMM
					strGlobalTempYearMonthDay =  strDay;									// 表示日 YYYYMMDD
				}

				calendar.set(intSelectYear,intSelectMonth,1);
			}
        }
    }





    /**
     * The frame listener consumes touches on the calendar frame; both animations share one
     * listener that re-enables the frame when they end.
     */
    private void initEvents(){
        LinearLayout calendarFrame = (LinearLayout) findViewById(R.id.calendar_frame);

        calendarFrame.setOnTouchListener(calendarFlickListener);
        slideNextAnimation.setAnimationListener(slideAnimationListener);
        slidePreviousAnimation.setAnimationListener(slideAnimationListener);
    }

    /**
     * Lays out the displayed month as rows of seven TextViews, Sunday first, with previous-month
     * days before the 1 and next-month days after the last day to fill whole weeks. Only in-month
     * days whose YYYYMMDD appears among the folder names from serchFile get the touch listener and
     * framed background. Listed holidays and Sundays of the month are red, other month days black,
     * padding days gray. rowCount is counted here for redraw and DayTextViewSelect.
     */
    private void drawBody(){
        // store rows to remove them when update the calendar
        rowCount = 0;

        TableLayout calendarTable = (TableLayout) findViewById(R.id.calendar_table);
        calendarTable.setPadding(0, 0, 0, 0);

        Calendar firstDayCalendar = (Calendar) calendar.clone();
        Calendar beforeDayCalendar = (Calendar) calendar.clone();
        beforeDayCalendar.add(Calendar.DATE, -1);

        int year = 0;
        int month = 0;
        int intBeforeEndDay = 0;
        firstDayCalendar.set(Calendar.DATE, 1);
        year = firstDayCalendar.get(Calendar.YEAR);
        month = firstDayCalendar.get(Calendar.MONTH) + 1;
        // Day 0 of a month is the last day of the previous month, so intBeforeEndDay is that
        // month's length.
        beforeDayCalendar.set(year, month-1, 0);
        intBeforeEndDay = beforeDayCalendar.get(Calendar.DATE);

        int startWeek = firstDayCalendar.get(Calendar.DAY_OF_WEEK);
        int intSaveStartWeek = startWeek;
        int endDay = firstDayCalendar.getActualMaximum(Calendar.DATE);
        ArrayList<String> calendarDayList = new ArrayList<String>(40);

        // First leading day, chosen so startWeek-1 leading cells end on the previous month's last
        // day. Example: a month starting on a Wednesday (DAY_OF_WEEK 4) after a 30-day month gives
        // 30-(4-2)=28, so cells 28, 29 and 30 precede the 1.
        int intCalDate = intBeforeEndDay - (startWeek-2);
        int intTempCount = 0;

        for (int i=1; i < startWeek; i++){
        	 calendarDayList.add(String.valueOf(intCalDate));
        	 intCalDate++;
        	 intTempCount++;
        	 if ( startWeek == 0 ){
        		 startWeek = 7;
        	 }
        }

        // startWeek now holds the column of the current cell counted from 1 (Sunday), starting at
        // the first leading cell.
        startWeek = startWeek -intTempCount;
        for(int i=1; i <= endDay; i++){
            calendarDayList.add(String.valueOf(i));
        }

        // Pads the last week with next-month days 1, 2, … up to a multiple of seven. Continuing
        // the example with 31 days: 3+31=34 cells, 34%7=6, so one cell "1" is added and the grid
        // has 35 cells in 5 rows.
        int endWeek = calendarDayList.size()%7;

        int intNextMonthDay=1;
        if (endWeek != 0){
            for(int i=endWeek+1; i <= 7; i++){
                calendarDayList.add(String.valueOf(intNextMonthDay));
                intNextMonthDay++;
            }
        }

        TableRow row = null;
        int pos = 0;

        boolean blEndDayFlag = false;
        boolean blBeforeMontFlag = true;
        ArrayList<Integer> arrDayList = new ArrayList<Integer>();
        boolean blHolidayFlag = false;
        blHolidayFlag = false;
        for(String tmpDay : calendarDayList){

            // A new TableRow every seven cells; rowCount counts them for later removal.
            if (pos%7 == 0){
                row = new TableRow(this);
                row.setPadding(0, 0, 0, 0);
                row.setMinimumHeight(30);
                calendarTable.addView(row);
                rowCount++;
            }
            boolean blTuchFlag = false;

            // The first "1" seen is the month's first day; the trailing "1" arrives after this
            // flag is already false and changes nothing.
            if( (Integer.parseInt(tmpDay) == 1) && (blBeforeMontFlag == true) ){
            	blBeforeMontFlag = false;
            	startWeek = intSaveStartWeek;
            }

            // Only days inside the month are looked up and can become tappable.
            if((blEndDayFlag == false) && (blBeforeMontFlag == false) ){
            	 String tempDay = tmpDay;
            	 if ( Integer.parseInt(tmpDay) < 10 ){
            		 // Builds YYYYMMDD with two-digit month and day, so month 3 and day 5 give
            		 // "0305" after the year.
            		 tempDay = "0" + tmpDay;
            	 }
            	 String tempMonth = String.valueOf(month);
            	 if ( month < 10 ){
            		 tempMonth = "0" + String.valueOf(month);
            	 }

            	 String selectDay = String.valueOf(year) + tempMonth + tempDay;
            	 String selectYearMonth = String.valueOf(year) + tempMonth;

            	 // serchFile scans every user's folder for the month once; when the month has no
            	 // drive folders the list stays empty and the scan repeats for each day.
            	 if(arrDayList.size() == 0){
	            	 arrDayList = serchFile(selectDay,selectYearMonth);
            	 }

            	for (int temp04 = 0; temp04 < arrDayList.size(); temp04++){
            		 String strDay = String.valueOf(arrDayList.get(temp04));
            		 if (selectDay.equals(strDay)){
            			 blTuchFlag = true;
            			 break;
            		 }
            	}

            	 // A match sets blHolidayFlag, which the coloring below uses and resets.
            	 for (int temp05 = 0; temp05 < holiday.length; temp05++){
            		 if (selectDay.equals(holiday[temp05])){
            			 blHolidayFlag = true;
            		 }
            	 }
            }

             TextView dayText = new TextView(this);

        	// 機種ごとのセルの高さ
        	int Cell_hi_tmp;

             // Cell height in pixels chosen by exact Build.MODEL; every other model uses 45.
             if(android.os.Build.MODEL.equals("ISW11SC")){
     			Cell_hi_tmp = 73;
     		}else if(android.os.Build.MODEL.equals("F-05D")){
     			Cell_hi_tmp = 71;
     		}else if(android.os.Build.MODEL.equals("SC-05D")){
     			Cell_hi_tmp = 82;
     		}else if(android.os.Build.MODEL.equals("IS03")){
		   		Cell_hi_tmp = 59;
		   	}else if(android.os.Build.MODEL.equals("SH-12C") || android.os.Build.MODEL.equals("ISW12HT")){
			   	Cell_hi_tmp = 53; // 高さ
		   	}else if(android.os.Build.MODEL.equals("SC-02C") || android.os.Build.MODEL.equals("SC-01C") || android.os.Build.MODEL.equals("SC-03D")){
			   	Cell_hi_tmp = 44;
		   	}else if(android.os.Build.MODEL.equals("SC-02D")){
			   	Cell_hi_tmp = 60;
		   	}else {
			   	Cell_hi_tmp = 45;
     		}

             dayText.setHeight(Cell_hi_tmp); // 高さ
             dayText.setWidth(20); // 幅
             dayText.setGravity(Gravity.CENTER);
             dayText.setBackgroundColor(Color.argb(0, 0, 0, 0));
             dayText.setTextColor(Color.BLACK);
             dayText.setTypeface(Typeface.DEFAULT_BOLD);

            // Color order: an in-month holiday, then an in-month Sunday (startWeek 1), both red; a
            // leading Sunday cell gray; other month days black; remaining padding days gray.
            if (( blHolidayFlag == true) && (blBeforeMontFlag == false) && (blEndDayFlag == false) ){
      			 blHolidayFlag = false;
     			 dayText.setTextColor(Color.RED);
            }else if((startWeek == 1) && (blBeforeMontFlag == false) && (blEndDayFlag == false)){
     			 dayText.setTextColor(Color.RED);
    		}else if((blBeforeMontFlag == true) && (startWeek == 1) ){
    			 		 dayText.setTextColor(Color.GRAY);
            }else if( ((blEndDayFlag == false) && (blBeforeMontFlag == false)) || (startWeek == 1) ){
            		 dayText.setTextColor(Color.BLACK);
             }else{
            		 dayText.setTextColor(Color.GRAY);
             }

            dayText.setTextSize(flt_CellFontSize);
            dayText.setText(tmpDay);
            // Only tappable cells get the select listener and the framed background; the others
            // keep a transparent one.
            if((tmpDay.equals("") == false) && (blEndDayFlag == false) && (blBeforeMontFlag == false) &&(blTuchFlag == true)){
                dayText.setOnTouchListener(calendarSelectListener);
                dayText.setBackgroundDrawable(default_day_style);
           }


         row.addView(dayText);
         pos++;
         // After the month's last day, the remaining cells are next-month padding.
         if( (tmpDay.equals("") == false) && (blBeforeMontFlag == false) &&(endDay == Integer.parseInt(tmpDay)))
         {
        	 blEndDayFlag = true;
         }
         // Advances the weekday column, wrapping from Saturday (7) back to Sunday (1).
         if(startWeek == 7 && (tmpDay.equals("") == false) ){
        	 startWeek = 1;
         } else if ( startWeek < 7 && (tmpDay.equals("") == false) ) {
        	 startWeek++;
         }
        }

    }

    /**
     * Shows the month title from the Calendar_YearMonthFormat resource with year and one-based
     * month, and sets each weekday label's text and its width to cellWidth.
     */
    private void drawHeader(){

    	Integer year = calendar.get(Calendar.YEAR);
    	Integer month = calendar.get(Calendar.MONTH) + 1;

        // show month and year
        TextView calendarDateText = (TextView) findViewById(R.id.calendar_date);

        String strDate = getString(R.string.Calendar_YearMonthFormat,year, month);
        calendarDateText.setText(strDate);

        TextView monday_textview = (TextView) findViewById(R.id.monday_label);
        monday_textview.setWidth(cellWidth);
        monday_textview.setText(getString(R.string.Calendar_WeekName_2));

        TextView tuesday_textview = (TextView) findViewById(R.id.tuesday_label);
        tuesday_textview.setWidth(cellWidth);
        tuesday_textview.setText(getString(R.string.Calendar_WeekName_3));

        TextView wednesday_textview = (TextView) findViewById(R.id.wednesday_label);
        wednesday_textview.setWidth(cellWidth);
        wednesday_textview.setText(getString(R.string.Calendar_WeekName_4));

        TextView thursday_textview = (TextView) findViewById(R.id.thursday_label);
        thursday_textview.setWidth(cellWidth);
        thursday_textview.setText(getString(R.string.Calendar_WeekName_5));

        TextView friday_textview = (TextView) findViewById(R.id.friday_label);
        friday_textview.setWidth(cellWidth);
        friday_textview.setText(getString(R.string.Calendar_WeekName_6));

        TextView saturday_textview = (TextView) findViewById(R.id.saturday_label);
        saturday_textview.setWidth(cellWidth);
        saturday_textview.setText(getString(R.string.Calendar_WeekName_7));

        TextView sunday_textview = (TextView) findViewById(R.id.sunday_label);
        sunday_textview.setWidth(cellWidth);
        sunday_textview.setText(getString(R.string.Calendar_WeekName_1));

    }

    /**
     * Reports false for any position listed in arrDontSelectRowPosition; a position listed twice
     * gives the same result.
     */
    public boolean isEnabled(int position) {
        boolean blEnable = true;

        for (int i=0;i<arrDontSelectRowPosition.size();i++){
            if (position == arrDontSelectRowPosition.get(i)){
            	blEnable = false;
            }
        }
    	return blEnable;
    }

    /**
     * FilenameFilter accepting names the regex matches in full, since String.matches anchors at
     * both ends.
     */
    public static FilenameFilter getFileRegexFilter(final String regex) {
		return new FilenameFilter() {
			@Override
			public boolean accept(File file, String name) {
				return name.matches(regex);
			}
		};
	}

	/**
	 * Finds the newest drive day across all user folders under Documents, or "00000000" when there
	 * is none. For each user, month folders named exactly six digits are tried from the newest
	 * name down; the first with any entries supplies its last entry by name with "_" and six
	 * digits removed, so "YYYYMMDD_hhmmss" becomes "YYYYMMDD". The greatest string over all users
	 * wins, since fixed-width digit strings sort in date order.
	 */
	public String serchLastDriveDay(){
		String strResultDay = "00000000";
		Pattern patFoldaCheck = Pattern.compile("_\\d\\d\\d\\d\\d\\d");				// 日付だけ
		Pattern patMonthFoldaCheck = Pattern.compile("\\d\\d\\d\\d\\d\\d");				// 年月フォルダ
		String [] strDayList;

		int i;
		int j;
		int intTmpDayCont = 0;
		int intTmpMonthCont = 0;
		int intUserCnt;
		String strUserPath;
		String strMonthPath;
		String strDocPath;

		strDocPath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/";

		String[] strUserIdList = SerchForlder(strDocPath);
		intUserCnt = (strUserIdList == null) ? 0 : strUserIdList.length;

		for(i=0;i<intUserCnt;i++){
			strUserPath = strDocPath + strUserIdList[i] + "/";
			String[] strMonthList = SerchForlder(strUserPath);
			intTmpMonthCont = (strMonthList == null) ? 0 : strMonthList.length;
			// SerchForlder sorts names ascending, so walking backwards visits the newest month
			// first.
			for(j=intTmpMonthCont-1;j >= 0;j--){
				Matcher matchMonthFolder = patMonthFoldaCheck.matcher(strMonthList[j]);
				if( matchMonthFolder.matches() ){
					strMonthPath = strUserPath + strMonthList[j] + "/";
					strDayList = SerchForlder(strMonthPath);
					intTmpDayCont = (strDayList == null) ? 0 : strDayList.length;
					if( intTmpDayCont > 0 ){
						// Only the last entry is used; since names sort ascending, for
						// YYYYMMDD_hhmmss folders it is the latest drive of that month.
						Matcher matcher = patFoldaCheck.matcher(strDayList[ strDayList.length-1 ]);
						String strDay = matcher.replaceAll("");
						if( strDay.compareTo( strResultDay ) > 0 ){
							strResultDay = strDay;
						}
						// Older months of this user are not checked once one has entries; empty
						// month folders are passed over.
						break;	//	1件あれば終わり
					}
				}
			}
		}

		return( strResultDay );
	}

	/**
	 * 該当フォルダ内のフォルダを入手する
	 */
	public String[] SerchForlder(String Path) {
		File filedir;
		String[] strTmpList;

		filedir = new File( Path );
		// File.list returns every entry name, files as well as folders, or null when the path is
		// not a readable directory; callers treat null as no entries. Names are sorted in natural
		// String order.
		strTmpList = filedir.list();

		if(strTmpList == null){
			strTmpList = null;
		} else {
			Arrays.sort(strTmpList);
		}
		return strTmpList;
	}
	/**
	 * 該当日にデータが存在するかチェックする
	 */
	public int checkDriveDataExistAtDay(String strCheckDay){
		// 特定の日付のデータが存在するかをチェック、複数のユーザデータがあるため、該当データのみカウント
		int intRet = 0;
		// Counts, across every user's folder for that month, the entries named the given YYYYMMDD
		// plus "_" and six digits; an empty string gives 0. handlerMonthAndDay uses a nonzero
		// count to decide whether to reselect the day.
		if( strCheckDay == "" ) return( 0 );
		// The day string becomes the start of the regex as it is, so it must contain only digits.
		Pattern patFoldaCheck = Pattern.compile( strCheckDay + "_\\d\\d\\d\\d\\d\\d");
		String [] strDayList;
		int i;
		int j;
		int intTmpDayCont = 0;
		int intUserCnt;
		String strUserPath;
		String strDocPath;
		String strMonth;

		strMonth = strCheckDay.substring( 0, 6 );
		strDocPath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/";

		String[] strUserIdList = SerchForlder(strDocPath);
		String strMonthPath;
		intUserCnt = ( strUserIdList == null ) ? 0 : strUserIdList.length;

		for(i=0;i<intUserCnt;i++){
			strUserPath = strDocPath + strUserIdList[i] + "/";
			strMonthPath = strUserPath + strMonth + "/";
			// Users without that month folder add nothing.
			File dirMonth = new File(strUserPath,strMonth);
			if( dirMonth.exists() ){
				strDayList = SerchForlder( strMonthPath );
				intTmpDayCont = (strDayList == null) ? 0 : strDayList.length;
				for( j = 0; j < intTmpDayCont; j++ ){
					Matcher matchDayFolder = patFoldaCheck.matcher( strDayList[ j ] );
					if( matchDayFolder.matches() ){
						intRet++;
					}
				}
			}
		}
		return( intRet );
	}

	/**
	 * 指定された日を選択状態にする
	 */
	public void DayTextViewSelect(int intSelectDay){
		// Highlights the cell for the given day of the displayed month. Cells before the first "1"
		// are previous-month padding and are skipped, so day 30 matches the month's own 30 rather
		// than a leading one. The first match after that is always inside the month, because the
		// trailing days follow the last day.
		String strDay = String.valueOf( intSelectDay );
		Boolean bFirstDayFlg = false;

        TableLayout calendarTable = (TableLayout) findViewById(R.id.calendar_table);
        TableRow tblRow;
        TextView txtView;

        for (int i = 0; i < rowCount; i++){
        	// Day rows begin at child 2 of the table.
        	tblRow = (TableRow) calendarTable.getChildAt(i+2);
        	for(int j = 0; j < 7; j++){
        		txtView = (TextView) tblRow.getChildAt(j);
        		String strValue = (String) txtView.getText();
        		if( strValue.compareTo( "1" ) == 0 ) bFirstDayFlg = true;
        		if( bFirstDayFlg && ( strValue.compareTo( strDay ) == 0 ) ){
		            currentSelectedView = txtView;
		            currentSelectedView.setTextColor(Color.WHITE);
		            currentSelectedView.setBackgroundDrawable(selected_day_style);
		            return;
        		}
        	}
        }

	}

	/**
	 * Returns, for every user folder under Documents, each entry of its selectYearMonth folder
	 * with "_" and six digits removed and parsed as an int, so "YYYYMMDD_hhmmss" contributes
	 * YYYYMMDD. A day with several drives appears once per drive, and selectDay has no effect on
	 * the result. Every entry must reduce to digits, otherwise Integer.parseInt throws to the
	 * caller.
	 */
	public ArrayList<Integer> serchFile(String selectDay,String selectYearMonth){
    	File filedir = new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/");
    	Pattern patFoldaCheck = Pattern.compile("_\\d\\d\\d\\d\\d\\d");				// 日付だけ

    	String[] strAllUserId;
    	strAllUserId = filedir.list();
    	ArrayList<Integer> arrFileDir = new ArrayList<Integer>();
    	int intLoopCnt =0;
    	int temp01;
    	if(strAllUserId == null){
    		intLoopCnt = 0;
    	} else {
    		intLoopCnt = strAllUserId.length;					// ユーザの件数
    	}
    	for(int i =0; i < intLoopCnt; i++){
    		File fileDirData = new File (Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strAllUserId[i] + "/" + selectYearMonth + "/");
            String[] strUserFile = fileDirData.list();
            if(strUserFile != null){
	            for (temp01 =0; temp01 < strUserFile.length; temp01++){
	            	Matcher matcher = patFoldaCheck.matcher(strUserFile[temp01]);
	                arrFileDir.add( Integer.parseInt(matcher.replaceAll("")));
	            }
            }

    	}
    	return arrFileDir;
	}


	/**
	 * Day-cell text size, set in onCreate before drawBody runs.
	 */
	private float flt_CellFontSize;


    /**
     * Builds the day list for YYYYMM and YYYYMMDD from storage. Per user it reads Name, UserID and
     * CarNo from UserInfo.xml; per drive folder of that day it reads start time, image and event
     * IDs from AnnotationData_StartOnly.xml, loads a thumbnail and sums point_safetyrec.csv. The
     * list is emptied first; when at least one drive is found the rows replace
     * arrCalendarDataList, are sorted by g_intSorted and shown. XML read errors are swallowed and
     * leave the fields at their reset values.
     */
    public void parseXml(String strSelectYearMonth,String strSelectYearMonthDay){

	XmlPullParser xmlPullParser = Xml.newPullParser();
	File filedir = new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/");
	FileInputStream fileInputStream = null;
	FileInputStream fileInputStreamAnnotationDataStartOnly = null;
	String[] strAllUserId;
	int eventType = -1;				// 入手できなくなったら-1
	String name = "";
	String time = "";
	String time2 = "";
	String strDataPath = "";
	String strImageId = "";
	String strEventId = "";
	String strTimeTemp;
	String strMinutsTemp;
	String strUserID = "";
	String strCarNo = "";
	Bitmap bitUserDriveImage = null;
	boolean blListExitFlag = false;
	// Removes the date and "T" of an ISO timestamp, leaving the time.
	Pattern pattern = Pattern.compile("\\d\\d\\d\\d-\\d\\d-\\d\\dT");
	Pattern patFoldaCheck = Pattern.compile("_\\d\\d\\d\\d\\d\\d");
	String strUserData[];
	String strCsvResult = "";
	String [] strTable;

    	// Empty adapter first, so a day without drives shows an empty list.
    	ArrayList<CallendarCellInfo> arrCalendarCellInfoList = new ArrayList<CallendarCellInfo>();
        ListPointInfoAdapter adapter = new ListPointInfoAdapter(this, arrCalendarCellInfoList);
        setListAdapter(adapter);

		strAllUserId = filedir.list();


    	if(strAllUserId != null){
    		for(int i = 0; i < strAllUserId.length; i++){
	    		boolean blFileExitFlag = false;

				// The previous user's UserInfo stream is closed before the next is opened; name,
				// user ID and car number reset once per user, not per drive.
				IOUtils.close(fileInputStream);
				fileInputStream = null;
				name = "";
				strUserID = "";
				strCarNo = "";
				// A missing UserInfo.xml leaves the stream null and the user fields empty.
				try {
					fileInputStream = new FileInputStream(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strAllUserId[i] + "/UserInfo.xml");
				} catch (FileNotFoundException e) {
				} catch (Exception ex) {
				}

				File fileDirDataID = new File (Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strAllUserId[i] + "/" + strSelectYearMonth + "/");
		        strUserData = fileDirDataID.list();

				File fileDirDataSRnet = new File (Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strAllUserId[i] + "/");
		        String[] strUserFolda = fileDirDataSRnet.list();
		        // blFileExitFlag is set only when the user has the month folder and one of its
		        // entries, with "_" and six digits removed, equals the day.
		        for(int intTemp02=0; strUserFolda != null && intTemp02 < strUserFolda.length; intTemp02++){
		    		if (strSelectYearMonth.equals(strUserFolda[intTemp02])){
			            for(int intTemp03 =0; intTemp03 < strUserData.length;intTemp03++){
			            	Matcher matcher2 = patFoldaCheck.matcher(strUserData[intTemp03]);
			            	String strCheckFile = matcher2.replaceAll("");
			            	if (strSelectYearMonthDay.equals(strCheckFile)){
								blFileExitFlag = true;
							break;
			            	}
			            }
		    		}
	    		}
				if( strUserData != null && blFileExitFlag ){

					for(int intTemp = 0; intTemp < strUserData.length; intTemp++) {
						// Each entry whose first eight characters equal the day is one drive;
						// substring needs names of at least eight characters.
						if( strUserData[intTemp].substring(0,8).equals(strSelectYearMonthDay) ) {
							// A drive in an "SRnet_" folder is skipped when the "ID_" folder with
							// the same remaining name holds the same entry, so a drive stored both
							// ways is listed once.
							if(true == strAllUserId[i].startsWith("SRnet_") ){
								String localUserId = strAllUserId[i].replace("SRnet_", "ID_");

								File file = new File (Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + localUserId + "/" + strSelectYearMonth + "/" + strUserData[intTemp]);
								if( file.exists() ){
									continue;	// ID_側に同じデータがある場合は表示させない
								}
							}
							// Per-drive values reset so a drive with unreadable files does not
							// show the previous drive's time or image.
							fileInputStreamAnnotationDataStartOnly = null;
							time = "";
							time2 = "";
							strImageId = "";
							strEventId = "";
							bitUserDriveImage = null;
							try {
								fileInputStreamAnnotationDataStartOnly = new FileInputStream(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strAllUserId[i] + "/" + strSelectYearMonth + "/" + strUserData[intTemp] + "/AnnotationData_StartOnly.xml");
							} catch (FileNotFoundException e) {

							}

							if( blFileExitFlag ){
								try{
									// The same UserInfo stream is handed to the parser for each
									// drive of this user; when it is null the exception is
									// swallowed and the user fields keep their values.
									xmlPullParser.setInput(fileInputStream,"UTF-8");
									for( eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next() ){
										switch( eventType ){
											case XmlPullParser.START_TAG:
												if( "Name".equals(xmlPullParser.getName()) ){
													name= xmlPullParser.nextText();
												}
												if( "UserID".equals(xmlPullParser.getName()) ){				//	運転者ごとに表示できるように
													strUserID = xmlPullParser.nextText();
												}
												if( "CarNo".equals(xmlPullParser.getName()) ){				//	運転者ごとに表示できるように
													strCarNo = xmlPullParser.nextText();
												}
												break;
											}
									}
								 }catch(Exception e){
								 }
								try{
									// A missing start-only file makes this block throw at once, so
									// time, image and event IDs stay empty and no thumbnail is
									// loaded, leaving the image null.
									xmlPullParser.setInput(fileInputStreamAnnotationDataStartOnly,"UTF-8");
									for( eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next() ){
										switch( eventType ){
										case XmlPullParser.START_TAG:
											if( "TimeStamp".equals(xmlPullParser.getName()) ){
												// Example: a TimeStamp ending "T08:30:12Z" leaves
												// "08:30:12" as the sort key, and hour 8 and minute
												// 30 go into the Calendar_HourMinuteFormat resource
												// for display.
												time= xmlPullParser.nextText();
												Matcher matcher = pattern.matcher(time);
												time = matcher.replaceAll("");

												time = time.replace("Z","");
												time2 = time;
												strTimeTemp = time.substring( 0,2 );
												strMinutsTemp = time.substring( 3,5 );
												time = getString(R.string.Calendar_HourMinuteFormat,
														Integer.parseInt( strTimeTemp ), Integer.parseInt( strMinutsTemp ) );
											}
											if( "ImageID".equals(xmlPullParser.getName()) ){
												strImageId= xmlPullParser.nextText();
											}
											if( "EventID".equals(xmlPullParser.getName()) ){
												strEventId= xmlPullParser.nextText();
											}
											break;
										default:
											break;
										}
									}
									// The thumbnail path uses UserID from UserInfo.xml, not the
									// folder name being scanned.
									String strUserImageDrivePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strUserID + "/" + strSelectYearMonth + "/" + strImageId + "/" + ".Images/" + strImageId + "/" + strEventId + ".jpg";

									// 存在チェック
									if(new File(strUserImageDrivePath).isFile()){

										BitmapFactory.Options options = new BitmapFactory.Options();

										// まず画像のサイズだけを取得
										options.inJustDecodeBounds = true;
										BitmapFactory.decodeFile(strUserImageDrivePath, options);

										// 縮小倍率を算出
										final int	IMAGE_WIDTH	= 240;
										final int IMAGE_HEIGHT = 160;

										// Sample size is the larger of width/240+1 and
										// height/160+1. Example: a 1280x960 image gives 6 and 7,
										// so 7; BitmapFactory may apply it rounded down to a power
										// of two.
										final int useW = ( options.outWidth / IMAGE_WIDTH ) + 1;
										final int useH = ( options.outHeight / IMAGE_HEIGHT ) + 1;
										final int useb = Math.max(useW , useH);

										// 画像の読み込み
										options.inJustDecodeBounds = false;
										options.inSampleSize = useb;
										bitUserDriveImage = BitmapFactory.decodeFile(strUserImageDrivePath, options);

									} else {
										// Without the JPEG, the bundled placeholder image is used.
										bitUserDriveImage = BitmapFactory.decodeResource(getResources(), R.drawable.srnet_photo);
									}

								}catch(Exception e){
								}
								IOUtils.close(fileInputStreamAnnotationDataStartOnly);
								try{
									File fileCsv = new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strAllUserId[i] + "/" + strSelectYearMonth + "/" + strUserData[intTemp] + "/point_safetyrec.csv");
					    		    BufferedReader br = new BufferedReader(new FileReader(fileCsv));
					    		    String line;
					    		    int temp06 = 0;
					    		    // Only the first six lines are read; the sum below uses at
					    		    // most the first five.
					    		    strTable = new String[6];
					    		    int intCalCsvData = 0;
					    		    try {
					    		      while (temp06 < strTable.length && br.ready()){
					    		        line = br.readLine();
					    		        strTable[temp06] = line;
					    		        temp06++;
					    		      }
					    		    } catch (IOException e) {
					    		      e.printStackTrace();
					    		    }
					    		    try { br.close(); } catch (IOException e) { }

					    		    // CSVからポイントを取得
					    		    for(int j = 0; j < strTable.length - 1; j++){
					    		    	if(strTable[j] == null) break;
					    		    	String[] csvData = strTable[j].split(",", 0);
					    		    	int csv2 = Integer.parseInt(csvData[1]);
					    		    	if(csv2 == 0 ){
					    		    		csv2 = intZeroConvPoint;
					    		    	}
					    		    	intCalCsvData += csv2;
					    		    }
					    		    // Reached, for instance, when the CSV has no lines, since each
					    		    // zero line already adds 20.
					    		    if(intCalCsvData == 0){
					    		    	// 合計が0の場合
					    		    	strCsvResult = strZeroConvTotal;
					    		    } else {
					    		    	strCsvResult = String.valueOf(intCalCsvData);
					    		    }
					    		  } catch (FileNotFoundException e) {
					    			strCsvResult = "--";	// ポイントファイルが無い場合
					    		  }
								strDataPath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strAllUserId[i] + "/" + strSelectYearMonth + "/" + strUserData[intTemp];
							}

							// One row per drive; strCsvResult and strDataPath carry the values set
							// in the branch above.
							List = new CallendarCellInfo();
							List.setUserName(name);
							List.setUserTime(time);
							List.setUserTime_Sort(time2);
							List.setImageId(bitUserDriveImage);
							List.setCsvData(strCsvResult);
							List.setDataPath(strDataPath);
							List.setUserId(strUserID);
							List.setCarNo(strCarNo);
							arrCalendarCellInfoList.add(List);
							blListExitFlag = true;
							// Resets the mode to 0 once a drive is listed, which is the value
							// onDestroy later stores.
							gintShoriMode = 0;
						}
					}
            	}
        	}

			IOUtils.close(fileInputStream);

			// Padded to five here; DataSort then trims trailing filler and pads to
			// DEF_LISTBLANKNUM.
			if( blListExitFlag == true ){
				// リストの件数が5件未満の場合は空アイテムを補充する
		        if(arrCalendarCellInfoList.size() < 5){
		        	for(int intTemp =arrCalendarCellInfoList.size();intTemp < 5;intTemp++){
		                List = new CallendarCellInfo();
		                arrCalendarCellInfoList.add(List);
		        	}
		        }
				arrCalendarDataList.clear();
				// The new list itself becomes arrCalendarDataList, so later sorts reorder the rows
				// the adapter shows.
				arrCalendarDataList = arrCalendarCellInfoList;

		        DataSort(g_intSorted);
		        ListPointInfoAdapter DayAdapter = new ListPointInfoAdapter(this, arrCalendarDataList);
		        setListAdapter(DayAdapter);
			}
    	}
	}

	/**
	 * Adapter over CallendarCellInfo rows for the day list. It holds the caller's list by
	 * reference, so reordering by DataSort is visible to it, though callers still set a new
	 * adapter after sorting.
	 */
	public class ListPointInfoAdapter extends BaseAdapter{

	    private  List<CallendarCellInfo> list = null;
	    private LayoutInflater layoutInflater = null;

        public ListPointInfoAdapter(Context context, ArrayList<CallendarCellInfo> objects ){
        	super();
        	layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	list = objects;
        }


          /**
           * Inflates a new row on every call. Path, user ID, car number and full name go into
           * hidden text views that onListItemClick and handlerDriveData read back; filler rows
           * leave them empty, which marks the row as not openable.
           */
          public View getView(int position, View convertView, ViewGroup parent){
        	  View view = layoutInflater.inflate(R.layout.calendar_list, null);

        		String strUserTime;
        		String strUserName;

              TextView tvUserTime  = (TextView)view.findViewById( R.id.calendar_list_time );
              TextView tvUserName = (TextView)view.findViewById( R.id.calendar_list_name );
              ImageView imDriveImage = (ImageView)view.findViewById( R.id.calendar_user_image);
              TextView tvCsvData = (TextView)view.findViewById( R.id.result_csv );
              TextView txtDataPath = (TextView)view.findViewById( R.id.calendar_list_datapath );
              TextView txtUserId = (TextView)view.findViewById( R.id.calendar_list_userid );
              TextView txtCarNo = (TextView)view.findViewById( R.id.calendar_list_carno );
              TextView txtUserName_Furu = (TextView)view.findViewById( R.id.calendar_list_username_furu );

              txtDataPath.setText(list.get(position).getDataPath());
              txtUserId.setText(list.get(position).getUserId());
              txtCarNo.setText(list.get(position).getCarNo());
              txtUserName_Furu.setText(list.get(position).getUserName());

			  txtDataPath.setVisibility(txtDataPath.GONE);
			  txtUserId.setVisibility(txtUserId.GONE);
			  txtCarNo.setVisibility(txtCarNo.GONE);
			  txtUserName_Furu.setVisibility(txtUserName_Furu.GONE);

              tvUserTime.setText(list.get(position).getUserTime());
              // The name is passed through Common.getNameDisplay with 20.
              tvUserName.setText(Common.getNameDisplay(list.get(position).getUserName(),20));
              imDriveImage.setImageBitmap(list.get(position).getImageId());
              tvCsvData.setText(list.get(position).getCsvData());

              // データがある行はポイント欄を表示する
              LinearLayout linerLayout =(LinearLayout)view.findViewById( R.id.result_csv_layout);

              strUserTime = list.get(position).getUserTime();
              strUserName = list.get(position).getUserName();

              // setVisibility(0) is View.VISIBLE; the point area is shown only for rows with both
              // time and name, which filler rows lack.
              if((strUserTime != null) && (strUserName != null)){
              	linerLayout.setVisibility(0);
              }

              return view;
          }


          @Override
          public int getCount(){
              // Filler rows are counted too.
              return list.size();
          }


          @Override
          public Object getItem(int position){
              return list.get(position);
          }


          @Override
          public long getItemId(int position){
              return position;
          }

      }

    /**
     * Holder for one day-list row; every field stays null until set, which is how filler rows
     * differ from real ones. strImage_id holds the thumbnail Bitmap.
     */
    public class CallendarCellInfo implements Serializable{
      private static final long serialVersionUID = 1L;
      private String strUser_Time;
      private String strUser_Time_Sort;
      private Bitmap strImage_id;
      private String strUser_Name;
      private String strCsvData;
      private String strDataPath;
      private String strUserID;
      private String strCarNo;

      public void setUserTime(String Time) {
        this.strUser_Time = Time;
      }
      public void setUserTime_Sort(String Time_Sort) {
        this.strUser_Time_Sort = Time_Sort;
      }
      public void setUserName(String name){
        this.strUser_Name = name;
      }
      public void setImageId(Bitmap DriveImage) {
        this.strImage_id = DriveImage;
      }
      public void setCsvData(String CsvData){
    	this.strCsvData = CsvData;
      }
      public void setDataPath(String DataPath){
    	this.strDataPath = DataPath;
      }
      public void setUserId(String UserId) {
    	  this.strUserID = UserId;
      }
      public void setCarNo(String CarNo) {
    	  this.strCarNo = CarNo;
      }
      public String getUserTime(){
          return this.strUser_Time;
      }
      public String getUserTime_Sort(){
          return this.strUser_Time_Sort;
      }
      public String getUserName(){
          return this.strUser_Name;
      }
      public Bitmap getImageId(){
          return this.strImage_id;
      }
      public String getCsvData(){
          return this.strCsvData;
      }
      public String getDataPath(){
          return this.strDataPath;
      }
      public String getUserId(){
          return this.strUserID;
      }
      public String getCarNo(){
          return this.strCarNo;
      }

    }

    /**
     * Shows the processing spinner and starts run() on a new thread without checking
     * thread_runFlg.
     */
    private void startWait() {
    	setWait();
    }

    private void setWait() {
    	// waitDialog is static and overwritten here, so a handler can dismiss only the most recent
    	// dialog.
    	waitDialog = new ProgressDialog(this);
    	waitDialog.setMessage(getString(R.string.Calendar_Process_Message));
    	waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	waitDialog.show();


    	thread = new Thread(this);
    	// Each call creates a new thread and does not wait for an earlier one.
    	thread.start();
   	}


    /**
     * Like setWait with the data-fetch message, but returns while thread_runFlg is set; run()
     * raises the flag only after its thread has started.
     */
    private void setWaitForSRnet() {
    	if(thread_runFlg) return;
    	waitDialog = new ProgressDialog(this);
    	waitDialog.setMessage(getString(R.string.SR_Calendar_GetData_Message));
    	waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	waitDialog.show();


    	thread = new Thread(this);
    	thread.start();
	}

    /**
     * Created with the activity on the UI thread, so handleMessage runs there. Used after month
     * loads: redraws the grid, which clears the selection, then closes the dialog and releases
     * both flags.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            redraw();

	    	if(null != waitDialog){
	    		waitDialog.dismiss();
	    		waitDialog = null;
	    	}


	    	btnEnabled_ = true;
	    	thread_runFlg = false;

	    	Common.Log.e("Activity","DriveCalendar:run handler=" + gintShoriMode + "=" + System.identityHashCode(this));
        }
    };
    /**
     * Lists the day held in the static selection; the file scanning in parseXml happens here on
     * the UI thread, not in the worker.
     */
    private Handler handlerDay = new Handler() {
        public void handleMessage(Message msg) {
        	// データの表示
        	parseXml(strGlobalTempYearMonth,strGlobalTempYearMonthDay);

			if(null != waitDialog){
				waitDialog.dismiss();
				waitDialog = null;
			}
			btnEnabled_ = true;
			thread_runFlg = false;

			Common.Log.e("Activity","DriveCalendar:run handlerDay=" + gintShoriMode + "=" + System.identityHashCode(this));
        }
    };
    /**
     * Redraws the month and, when the saved day has drive folders, highlights it and lists its
     * drives. btnEnabled_ is left as it is.
     */
    private Handler handlerMonthAndDay = new Handler() {
        public void handleMessage(Message msg) {
           // データの表示
        	redraw();
			// 選択されていた日を、選択状態に
			if(checkDriveDataExistAtDay(strGlobalTempYearMonthDay) > 0){
				String strDay = strGlobalTempYearMonthDay.substring(6,8);
				DayTextViewSelect(Integer.parseInt(strDay));

				parseXml(strGlobalTempYearMonth,strGlobalTempYearMonthDay);
			}
            if(null != waitDialog)
            {
                waitDialog.dismiss();
                waitDialog = null;
            }
            thread_runFlg = false;
        	Common.Log.e("Activity","DriveCalendar:run handlerMonthAndDay=" + gintShoriMode + "=" + System.identityHashCode(this));
        }
    };
    /* ---- 詳細の取得 ---- */
    private Handler handlerDriveData = new Handler() {
        // Completes a mode 2 download for the row held in selectedDriveData.
        public void handleMessage(Message msg) {

        	if(null != waitDialog){
	    		waitDialog.dismiss();
	    		waitDialog = null;
	    	}

        	TextView txtDataPath 		= (TextView) selectedDriveData.findViewById(R.id.calendar_list_datapath);
        	TextView txtUserId 			= (TextView) selectedDriveData.findViewById(R.id.calendar_list_userid);
        	TextView txtUserName_Furu 	= (TextView) selectedDriveData.findViewById(R.id.calendar_list_username_furu);
        	TextView txtCarNo 			= (TextView) selectedDriveData.findViewById(R.id.calendar_list_carno);

        	// A server drive (detail.txt) still without flag.txt was not fetched, so the calendar
        	// stays and the row can be tapped again. A drive recorded here opens as it is.
        	if (new File(txtDataPath.getText().toString() + "/detail.txt").exists()
        			&& !new File(txtDataPath.getText().toString() + "/flag.txt").exists()) {
        		thread_runFlg = false;
        		return;
        	}

        	// Hands the drive to SafetyRec_System with the same calls as onListItemClick, then
        	// finishes this screen.
        	SafetyRec_System SysUserdata = new SafetyRec_System();

        	SysUserdata.SystemFlgSet(getApplicationContext(),4,6,2);							// システムフラグをセット

        	SysUserdata.SysDriverSet(getApplicationContext(),
									 txtUserId.getText().toString(),
									 txtUserName_Furu.getText().toString(),
									 txtCarNo.getText().toString(),
									 false);	// 選択状態の運転者をセット

        	SysUserdata.SystemCalendarSettingSet(getApplicationContext(),g_intSorted);			// ソート状態をセット

        	SysUserdata.SysDriveDataSet(getApplicationContext(),
        							txtDataPath.getText().toString(),
        							"0",
        							"0",
        							"0",
        							"0",
        							0);

        	SysUserdata.setBroadcastIntent(getApplicationContext(),14,4,6);						// ﾄﾞﾗｲﾌﾞｶﾚﾝﾀﾞｵｰﾌﾟ要求

			thread_runFlg = false;

        	Common.Log.e("Activity","DriveCalendar:run handlerDriveData=" + gintShoriMode + "=" + System.identityHashCode(this));
            finish();
        }
    };

    /** カレンダークリックリスナー */
    private class CalendarSelectListenerImpl implements OnTouchListener {

        /**
         * Attached only to tappable day cells. On ACTION_DOWN it restores the old cell's look, red
         * text on a Sunday and black otherwise, and highlights the touched one. The code after the
         * switch runs for every event the cell delivers: it stores the day as YYYYMM and YYYYMMDD,
         * sets mode 1 and starts a load. Returning false leaves the event to the view.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motion) {
            final int action = motion.getAction();
            // Month is one-based here, unlike in initParam.
            intSelectYear = calendar.get(Calendar.YEAR);
            intSelectMonth = calendar.get(Calendar.MONTH) + 1;
            intSelectDay = Integer.parseInt(((TextView)view).getText().toString());

            switch (action) {

                case MotionEvent.ACTION_DOWN:

                	if (currentSelectedView != null) {

                		int selectedYear;
                		int selectedMonth;
                		int selectedDay;

                		selectedYear = calendar.get(Calendar.YEAR);
                		selectedMonth = calendar.get(Calendar.MONTH) + 1;
                		selectedDay = Integer.parseInt(currentSelectedView.getText().toString());

                		Calendar calWeek = Calendar.getInstance();
                		calWeek.set(Calendar.YEAR, selectedYear);
                		calWeek.set(Calendar.MONTH, selectedMonth - 1);
                		calWeek.set(Calendar.DATE, selectedDay);
                		// DAY_OF_WEEK 1 is Sunday.
                		int intWeek = calWeek.get(Calendar.DAY_OF_WEEK);

                		Boolean blHolidayFlag = false;

                        blHolidayFlag = true;

                		if(blHolidayFlag == true){

                	        currentSelectedView.setBackgroundColor( Color.argb( 0, 0, 0, 0 ) );
                	        if ( intWeek == 1 ){
                	        	// 日曜日は赤に戻す
                	        	currentSelectedView.setTextColor(Color.RED);

                	        	currentSelectedView.setBackgroundDrawable(default_day_style);
                	        } else {
                	        	// 以前選択されていた日の色を黒にする
                	        	currentSelectedView.setTextColor(Color.BLACK);

                	        	currentSelectedView.setBackgroundDrawable(default_day_style);
                	        }
                        }
                	}
                	currentSelectedView = (TextView) view;

                	currentSelectedView.setTextColor(Color.WHITE);
                    currentSelectedView.setBackgroundDrawable(selected_day_style);
                    break;
            }

            String strTempYear = String.valueOf(intSelectYear);

            String strTempMonth = String.valueOf(intSelectMonth);
            String strTempDay = String.valueOf(intSelectDay);
            // Two-digit padding: month 3 and day 5 become "03" and "05".
            if(intSelectMonth < 10){
                strTempMonth = "0" + strTempMonth;
            }
            if(intSelectDay < 10){
            	strTempDay = "0" + strTempDay;
            }

            strGlobalTempYearMonth =  strTempYear + strTempMonth;					// 表示月 YYYYMM
            strGlobalTempYearMonthDay =  strTempYear + strTempMonth + strTempDay;	// 表示日 YYYYMMDD

            gintShoriMode = 1;			// 日の選択でデータを表示

			startWait();


            return false;
        }
    }

    /** フリックリスナー */
    private class CalendarFlickListenerImpl implements OnTouchListener {

        /**
         * Returns true so the frame keeps receiving the rest of each gesture; only ACTION_DOWN
         * changes state, clearing isSlided.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motion) {
        	switch (motion.getAction()) {
        		case MotionEvent.ACTION_DOWN:
        			isSlided = false;
        			break;
        	}
        	return true;
        }
    }

    /** モーションリスナー */
    private class SlideAnimationListenerImpl implements TranslateAnimation.AnimationListener {

        /**
         * Re-enables the calendar frame when either slide animation ends.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            LinearLayout calendarFrame = (LinearLayout) findViewById(R.id.calendar_frame);
            calendarFrame.setEnabled(true);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Worker body started by setWait or setWaitForSRnet. It raises thread_runFlg, pauses 500 ms,
     * does the network and file work for gintShoriMode, then posts to a Handler that updates the
     * views on the UI thread and lowers the flag. A value outside 0-4 posts nothing, leaving the
     * dialog shown and the flag set.
     */
    @Override
	public void run(){

    	thread_runFlg = true;


    	try{
    		Thread.sleep(500);
    	} catch(InterruptedException e){

    	}

    	Common.Log.e("Activity","DriveCalendar:run gintShoriMode=" + gintShoriMode + "=" + System.identityHashCode(this));

    	switch (gintShoriMode){
    	case 0:	 // 0:カレンダーデータの入手
    		getSRnetDayIndexData();
    		handler.sendEmptyMessage(0);					// カレンダーの再表示
    		break;
    	// Mode 1 does no background work; handlerDay reads the files on the UI thread.
    	case 1:	 // 1:選択した日のデータを表示
    		handlerDay.sendEmptyMessage(0);
    		break;
    	case 2:	 // 2:データの詳細の取得
    		getSRnetAllDriveData();
    		handlerDriveData.sendEmptyMessage(0);
    		break;
    	// Deleting first makes getSRnetDayIndexData find no cache and fetch again.
    	case 3:	/* ---- 月の再読み込み ---- */
    		deleteMonthData();
    		getSRnetDayIndexData();
    		handler.sendEmptyMessage(0);					// カレンダーの再表示
    		break;
    	// Deletes the selected day's server folders and downloads each drive of that day again
    	// before listing.
    	case 4:	/* ---- 日の再取得 ---- */
    		deleteDayData();
    		reloadSelectedDayData();
    		handlerDay.sendEmptyMessage(0);
    		break;
    	}

    }

    /* 月の切り替え */
    protected void viewNextMonth(Button btnPre, Button btnNext) {

        // Moves one month forward when btnEnabled_ allows, with the same bound as the next button,
        // and reloads through startWait with whatever gintShoriMode holds; handler and handlerDay
        // set btnEnabled_ back.
        if( btnEnabled_) {
            btnEnabled_ = false;

    		calendar.add(Calendar.MONTH, 1);
			int intTempYear = calendar.get(Calendar.YEAR);
			int intTempMonth = calendar.get(Calendar.MONTH) + 1;
			if(intTempYear == 2013 && intTempMonth == 2){
				btnNext.setVisibility(ImageView.INVISIBLE);
			}
			if(intTempYear == 2013 && intTempMonth == 3) {
	    		calendar.add(Calendar.MONTH, -1);
	    	} else {
	    		btnPre.setVisibility(ImageView.VISIBLE);
		    	arrCalendarDataList.clear();
		    	btnNext.setBackgroundDrawable(calendar_arrow_next);
		    	startWait();
	    	}

        }
    }

    protected void viewPrevMonth(Button btnPre, Button btnNext) {

        // Backward counterpart of viewNextMonth, with the previous button's bound.
        if( btnEnabled_ ) {
            btnEnabled_ = false;

        	calendar.add(Calendar.MONTH, -1);
			int intTempYear = calendar.get(Calendar.YEAR);
			int intTempMonth = calendar.get(Calendar.MONTH) + 1;
			if(intTempYear == 2011 && intTempMonth == 3){
				btnPre.setVisibility(ImageView.INVISIBLE);
			}
			if(intTempYear == 2011 && intTempMonth == 2) {
	    		calendar.add(Calendar.MONTH, 1);
	    	} else {
	    		btnNext.setVisibility(ImageView.VISIBLE);
		    	arrCalendarDataList.clear();
		    	btnPre.setBackgroundDrawable(calendar_arrow_prev);
		    	startWait();
	    	}
        }
    }

    /**
     * SRnetから1ヶ月分のインデックスデータを取得する
     */
    private void getSRnetDayIndexData() {
    	// Fetches the displayed month's drive index for every driver in the SRnetUserData.xml
    	// cache and writes each entry through SRnetUtils.writeDayIndexData; without that cache
    	// file nothing happens. The response is saved as DayIndexData_YYYYMM.xml and counts as
    	// fresh while its age in milliseconds is within the SRNET_DATA_CACHE_DATE resource; an
    	// older file is deleted and fetched again. Errors are printed and end the fetch.
    	String currentYearMonth;
    	try {
    		currentYearMonth = DateUtils.toString(calendar.getTime(), "yyyyMM");
    		String indexCacheFilePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/DayIndexData_" + currentYearMonth + ".xml";
    		String driverCacheFilePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/SRnetUserData.xml";

    		File srnetDiverDataXml = new File(driverCacheFilePath);
    		if(srnetDiverDataXml.exists()) {
	    		// キャッシュの有効期間内の場合は、再取得は行わない
	    		File dayIndexDataXml = new File(indexCacheFilePath);
	    		if(dayIndexDataXml.exists()) {
	    			if(DateUtils.now().getTime() - dayIndexDataXml.lastModified() <= Long.parseLong(getString(R.string.SRNET_DATA_CACHE_DATE))) {
	    				return;
	    			}
	    			IOUtils.deleteFile(indexCacheFilePath);
	    		}
	    		Element root = XmlUtils.getXmlRootByFile(driverCacheFilePath);
				List<DriverData> srnetDriverDataList = DriverData.parse(root);

	    		StringBuffer url = new StringBuffer(getString(R.string.SRNET_DAY_INDEX_URL));
	    		// Driver keys are joined with "-" and the trailing one removed, so keys A and B
	    		// give driver_key=A-B.
	    		url.append("?drive_month=").append(currentYearMonth);
	    		url.append("&driver_key=");
	    		for(int i=0;i<srnetDriverDataList.size();i++) {
	    			DriverData driverData = srnetDriverDataList.get(i);
	    			url.append(driverData.getDriverKey()).append("-");
	    		}
	    		if(url.toString().endsWith("-")) {
	    			url.delete(url.length()-1, url.length());
	    		}

	    		String xml = StreamUtils.toString(HttpUtils.getAsStream(url.toString()));
	    		// Line breaks are removed before parsing, and the cached copy is stored without
	    		// them.
	    		xml = xml.replace("\n", "");

				List<DayIndexData> dayIndexDataList = DayIndexData.parse(XmlUtils.getXmlRootByXml(xml));
				for(int i=0;i<dayIndexDataList.size();i++) {
					DayIndexData dayIndexData = dayIndexDataList.get(i);
					SRnetUtils.writeDayIndexData(getApplicationContext(), dayIndexData, srnetDriverDataList, currentYearMonth);
				}
				// The cache is written only after every index entry is written, so a failure
				// leaves no cache and the next call fetches again.
				Common.writeFile(indexCacheFilePath, xml, "UTF-8");

		    	// The last upload time is refreshed only when the index was actually fetched.
		    	getSRnetLastUploadTime();
    		}

    	} catch(Exception e) {
    		System.out.println("test:" + e);
    	}
	}

    /**
     * SRnetから前回のアップロード時間を取得する
     */
    private void getSRnetLastUploadTime() {
    	// Downloads "<company_key>_upload.txt" under the SRNET_LAST_UPLOAD_URL base, splits it at
    	// commas, sorts the fields ascending and stores the second largest as LastUploadTime.
    	// Example: "c,a,b" sorts to a, b, c and stores "b". With fewer than two fields the index
    	// -1 throws, the catch prints it and the preference keeps its old value.
    	try {
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

    		StringBuffer url = new StringBuffer(getString(R.string.SRNET_LAST_UPLOAD_URL));
    		url.append(pref.getString("company_key", null)).append("_upload.txt");

    		String lastUploadTime = StreamUtils.toString(HttpUtils.getAsStream(url.toString()));
    		if(!StringUtils.isEmpty(lastUploadTime)) {
    			String[] data = lastUploadTime.split(",");
    			Arrays.sort(data,
    			        new Comparator<String>() {
    			            public int compare(String obj0, String obj1) {
    			                return obj0.compareTo(obj1);
    			            }
    			        });
    			for (String string : data) {
    				System.out.println(string);
    			}

    			SharedPreferences.Editor	e = pref.edit();
    		    e.putString("LastUploadTime", data[data.length-2]);
    		    e.commit();
    		}
    	} catch(Exception e) {
    		System.out.println("test:" + e);
    	}
	}

    /**
     * Shows LastUploadTime in the title through the SR_Calendar_LastUploadTime date pattern, or
     * the no-data text when it is empty or absent.
     */
    private void setLastUploadTime() {
    	Date		lastUploadTime;

    	TextView titleView = (TextView) findViewById(R.id.userselect_title);


    	SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
    	if(StringUtils.isEmpty(pref.getString("LastUploadTime", null))) {
			titleView.setText(getString(R.string.SR_Calendar_LastUploadTime_Nodata));
    	} else {
    		lastUploadTime = DateUtils.parse(pref.getString("LastUploadTime", null));
			titleView.setText(DateUtils.toString(lastUploadTime, getString(R.string.SR_Calendar_LastUploadTime)));
    	}
    }

    /**
     * SRnetから取得した表示月のデータを削除する
     */
    private void deleteMonthData() {
    	// Deletes the month's index cache and, for each driver in the cache file, the
    	// "SRnet_<office>_<driver>/YYYYMM" folder; folders with other names are untouched. Errors
    	// are ignored.
    	String currentYearMonth;
    	try {
    		currentYearMonth = DateUtils.toString(calendar.getTime(), "yyyyMM");
    		String indexCacheFilePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/DayIndexData_" + currentYearMonth + ".xml";

    		String driverCacheFilePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/SRnetUserData.xml";

    		IOUtils.deleteFile(indexCacheFilePath);

			File srnetDiverDataXml = new File(driverCacheFilePath);
    		if(srnetDiverDataXml.exists()) {
				Element root = XmlUtils.getXmlRootByFile(driverCacheFilePath);
				List<DriverData> srnetDriverDataList = DriverData.parse(root);

				for(int i=0;i<srnetDriverDataList.size();i++) {
					DriverData driverData = srnetDriverDataList.get(i);
					String dirPath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/SRnet_" + driverData.getOfficeKey() + "_" + driverData.getDriverKey() + "/" + currentYearMonth;
					Common.deleteDir(new File(dirPath));
				}

    		}
    	} catch(Exception e) {
    	}
    }

    /**
     * SRnetから取得した選択日のデータを削除する
     */
    private void deleteDayData() {
    	// Deletes, in each driver's "SRnet_" month folder, every entry whose name starts with the
    	// selected YYYYMMDD. With no selected cell the exception is printed and nothing is
    	// deleted. A single-digit day is zero padded, so "5" becomes "05".
    	try {
    		String driverCacheFilePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/SRnetUserData.xml";

			String currentYearMonth = DateUtils.toString(calendar.getTime(), "yyyyMM");
			String selectedDay = currentSelectedView.getText().toString();
			if(selectedDay.length() == 1) {
				selectedDay = "0" + selectedDay;
			}

			Element root = XmlUtils.getXmlRootByFile(driverCacheFilePath);
			List<DriverData> srnetDriverDataList = DriverData.parse(root);

			for(int i=0;i<srnetDriverDataList.size();i++) {
				DriverData driverData = srnetDriverDataList.get(i);
				File targetDir = new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/SRnet_" + driverData.getOfficeKey() + "_" + driverData.getDriverKey() + "/" + currentYearMonth);
				if(targetDir.exists()) {
					String [] driveDataDirList = targetDir.list();
					for(int j=0;j<driveDataDirList.length;j++) {
						// startsWith matches every drive of that day whatever its time suffix.
						if(driveDataDirList[j].startsWith(currentYearMonth+selectedDay)) {
		    				String dirPath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/SRnet_" + driverData.getOfficeKey() + "_" + driverData.getDriverKey() + "/" + currentYearMonth + "/" + driveDataDirList[j];
							Common.deleteDir(new File(dirPath));
						}
					}
				}
			}
    	} catch(Exception e) {
    		System.out.println("test:" + e);
    	}
	}


	/**
     * 選択された運転データの詳細をSRnetから取得する
     */
    private void getSRnetAllDriveData() {


		// Downloads details for the drive in the tapped row. detail.txt in its folder holds the
		// driver key, sqldate and sub number separated by commas, and the existing folder is
		// passed so the files land in it. Errors are printed; without flag.txt, handlerDriveData
		// then keeps the screen open.
		try {
			TextView txtDataPath 		= (TextView) selectedDriveData.findViewById(R.id.calendar_list_datapath);
			String drivePath = txtDataPath.getText().toString();

			// Index 0 is the driver key, 1 the sqldate, 2 the sub number; fewer than three fields
			// throws and is printed.
			String[] userData = Common.readFile( drivePath + "/detail.txt", "UTF-8" ).split( "," );

			getSRnetAllDriveData(null, userData[0], userData[1], userData[2], drivePath);


		} catch(Exception e) {
			System.out.println("test:" + e);
		}
	}

    /**
     * SRnetからオールドライブデータを取得して保存する
     */
    private void getSRnetAllDriveData(String office_key, String driver_key, String sqldate, String sub_num, String drivePath) {
    	System.out.println("test:" + driver_key + ":" + sqldate + ":" + sub_num + ":" + drivePath);
    	// First asks the CSV-path URL for the result path of driver_key, sqldate ("yyyy-MM-dd
    	// HH:mm:ss") and sub_num, then posts that path with the day as yyyyMMdd to the
    	// all-drive-data URL. Only result "1" writes files. flag.txt is written after every other
    	// file, so its presence means the drive is complete; any exception stops earlier, is
    	// ignored and leaves it absent.
    	try {
    		Date sqldateDate = DateUtils.parse(sqldate, "yyyy-MM-dd HH:mm:ss");

			// CSVパスの取得
			String url = getString(R.string.SRNET_CSVPATH_URL);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("driver_key", driver_key));
			params.add(new BasicNameValuePair("sqldate", sqldate));
			params.add(new BasicNameValuePair("sub_num", sub_num));

			Element root = XmlUtils.getXmlRootByUrl(url, params);
			CsvPathData csvPathData = CsvPathData.parse(root);

	    	url = getString(R.string.SRNET_ALL_DRIVE_DATA_URL);
	    	List<NameValuePair> params1 = new ArrayList<NameValuePair>();
	    	params1.add(new BasicNameValuePair("date", DateUtils.toString(sqldateDate, "yyyyMMdd")));
	    	params1.add(new BasicNameValuePair("csv_path", csvPathData.getResultPath()));
	    	params1.add(new BasicNameValuePair("address_use_flgA", "0"));
	    	params1.add(new BasicNameValuePair("address_use_flgB", "0"));
	    	params1.add(new BasicNameValuePair("address_use_flgD", "0"));
			AllDriveData allDriveData = AllDriveData.parse(XmlUtils.getXmlRootByXml(StreamUtils.toString(HttpUtils.postAsStream(url, params1)).replace("\n", "")));
			if("1".equals(allDriveData.getResult())) {
				if(drivePath == null) {
					// With drivePath null a new folder is made: the month part comes from sqldate,
					// the drive folder name from the out date in the response, and a start-only
					// annotation file is written into it.
					drivePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/SRnet_"  + office_key + "_" + driver_key + "/" + DateUtils.toString(sqldateDate, "yyyyMM") + "/" + DateUtils.toString(allDriveData.getOutDate(), "yyyyMMdd_HHmmss");
					IOUtils.mkdirs(new File(drivePath));
					SRnetUtils.writeAnnotationDataStartOnly(getResources(), allDriveData.getOutDate(), drivePath);
				}

				SRnetUtils.writeLocationData(allDriveData.getLocationDataList(), drivePath);
				SRnetUtils.writeAnnotationData(getApplicationContext(), allDriveData.getAnnotationDataList(), drivePath);
				SRnetUtils.writePointData(allDriveData.getPointData(), drivePath);
				SRnetUtils.writeSpeedChartHead(allDriveData.getSpeedChartHead(), drivePath);
				SRnetUtils.writeSpeedChartData(allDriveData.getSpeedChartDataList(), drivePath);
				SRnetUtils.writeFlag(drivePath);
			}
    	} catch(Exception e) {
    	}
	}

    /**
     * SRnetから選択した日のみデータの再取得を行う
     */
    private void reloadSelectedDayData() {
    	// For each driver in the cache, asks the sub-number URL which drives exist on the selected
    	// day and downloads each into a new "SRnet_" folder, with sqldate set to that day at
    	// "00:00:00". In mode 4 deleteDayData has already removed the old folders. An exception
    	// for one driver ends the loop for the remaining ones.
    	try {
    		String driverCacheFilePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/SRnetUserData.xml";

			String currentYearMonth = DateUtils.toString(calendar.getTime(), "yyyyMM");
			String selectedDay = currentSelectedView.getText().toString();
			if(selectedDay.length() == 1) {
				selectedDay = "0" + selectedDay;
			}

			Element root = XmlUtils.getXmlRootByFile(driverCacheFilePath);
			List<DriverData> srnetDriverDataList = DriverData.parse(root);

			for(int i=0;i<srnetDriverDataList.size();i++) {
				DriverData driverData = srnetDriverDataList.get(i);

	    		String url = getString(R.string.SRNET_DRIVE_SUBNUM_URL);
	    		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    		params.add(new BasicNameValuePair("driver_key", driverData.getDriverKey()));
	    		params.add(new BasicNameValuePair("sqldate", currentYearMonth + selectedDay));

	    		String xml = StreamUtils.toString(HttpUtils.postAsStream(url, params));
				List<String> subNumList = SubNumData.parse(XmlUtils.getXmlRootByXml(xml));
				// An empty sub-number list downloads nothing for that driver.
				for(int j=0;j<subNumList.size();j++) {
		    		getSRnetAllDriveData(driverData.getOfficeKey(),
			    					 driverData.getDriverKey(),
			    					 DateUtils.toString(DateUtils.parse(currentYearMonth + selectedDay, "yyyyMMdd"), "yyyy-MM-dd 00:00:00"),
			    					 subNumList.get(j),
			    					 null);
				}
			}
    	} catch(Exception e) {
    		System.out.println("test:" + e);
    	}
	}

    @Override
    protected void onDestroy() {
    	// Stores the current mode so the next onResume can tell whether a month reload (mode 3)
    	// was last requested.
    	super.onDestroy();

    	SafetyRec_System SysUserdata = new SafetyRec_System();
    	SysUserdata.SysCalendarReFlgSet(this,true,gintShoriMode);

        Common.Log.e("Activity","DriveCalendar:onDestroy=" + System.identityHashCode(this));
    }

    @Override
    protected void onStart() {
    	super.onStart();

	    Common.Log.e("Activity","DriveCalendar:onStart=" + System.identityHashCode(this));
    }

	/**
	 * Set to 1 by onActivityResult after a new office is chosen; onResume reloads the month once
	 * and resets it.
	 */
	private int isForceChangeCalendar = 0;

	/**
	 * Set from the "NoChangeSelectedCell" extra or by a stored month reload; onResume clears it
	 * after use.
	 */
	private boolean blnRedisplayFlg = false;		// trueの時に再表示を行う。

}
