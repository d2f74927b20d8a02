/*
 * Gives two users four drives on external storage and works the history list and the calendar
 * through the launcher, as a user would. drivesOfTwoUsers writes each user's UserInfo.xml and, for
 * each drive, its Addtion.xml, start-event file and score csv, plus a red start frame for Aoki's
 * 08:15 drive only. The tests read what the rows show, rename and delete drives through the edit
 * dialogs, and sort the calendar through its sort screen. They also check that opening a drive
 * stores its folder in the "pref" preferences, and that back from the map returns to the screen it
 * came from.
 */
package jp.co.telvara.srnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvara.entity.PointData;
import jp.co.telvara.utils.SRnetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drive history list (DrivingView) and the drive calendar (DriveCalendar). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private String docs;

	@Before
	public void drivesOfTwoUsers() throws Exception {
		// These statics keep the shown month and day across tests, so they are cleared first.
		DriveCalendar.strGlobalTempYearMonth = "";
		DriveCalendar.strGlobalTempYearMonthDay = "";
		prefs().edit().putBoolean("login_flg", true).putBoolean("title_disp", true).commit();
		docs = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/";
		user("ID_1_10", "Aoki");
		user("ID_1_20", "Baba");
		// Totals are brake + 60, with the stop stored as 0 but counted as 20. So 10 gives 90, 15
		// gives 95, 20 gives 100, and Baba's 2 gives 82.
		drive("ID_1_10", "20120512_090000", "Sat", "Route 0", 10);
		drive("ID_1_10", "20120605_081500", "Tue", "Route 1", 15);
		drive("ID_1_20", "20120605_123000", "Tue", "Route 3", 2);
		drive("ID_1_10", "20120605_174500", "Tue", "Route 2", 20);
		// The first drive's start frame, shown as its thumbnail.
		Bitmap frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		// Folder and file are named by the start event's ImageID, with 000 appended for the file.
		String images = docs + "ID_1_10/201206/20120605_081500/.Images/20120605_081500/";
		new File(images).mkdirs();
		try (FileOutputStream out = new FileOutputStream(images + "20120605_081500000.jpg")) {
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void historyListsRenamesDeletesAndOpensTheMap() {
		TopPageTab top = AppRun.start();
		UserSelect users = AppRun.openTab(top);
		// Row 0 is Aoki, since only Aoki's drives appear below.
		clickRow((ListView) users.findViewById(R.id.userselect_list), 0);
		FunctionSelect functions = AppRun.openNext();
		// Function row 1 leads to the drive history.
		clickRow((ListView) functions.findViewById(R.id.functionselect_list), 1);
		DrivingView history = AppRun.openNext();
		AppRun.settle();

		// Aoki's drives, newest first: title, date and recording time, score (a zero score counts 20).
		assertEquals("2012/06/05 (Tue) 17:45（25 min） Route 2 100, 2012/06/05 (Tue) 08:15（25 min） Route 1 95, "
				+ "2012/05/12 (Sat) 09:00（25 min） Route 0 90", drives(history));
		// Only the 08:15 drive has a start frame, so only its row shows red.
		assertTrue(hasTheFrame(row(history, 1)));
		assertFalse(hasTheFrame(row(history, 0)));

		// A row opens the drive on the map; back on the map returns to the list.
		String route1 = docs + "ID_1_10/201206/20120605_081500";
		// Clicking a row stores the drive folder before the map starts.
		clickRow(history.getListView(), 1);
		assertEquals(route1, prefs().getString("strKirokuFolderPath", ""));
		DriveMap map = AppRun.openNext();
		// Back on the map restarts DrivingView, which settle then lets finish loading.
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		history = AppRun.openNext();
		AppRun.settle();

		// Edit mode: rename the drive, then delete the newest one.
		history.findViewById(R.id.driving_view_editbtn).performClick();
		// Edit mode shows the edit and delete buttons on each row.
		AppRun.settle();
		row(history, 1).findViewById(R.id.driving_view_list_edit_btn).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Home");
		// The new title is written into Addtion.xml, while the date, weekday and time stay.
		ok();
		String addition = Common.readFile(route1 + "/Addtion.xml", "UTF-8");
		assertTrue(addition, addition.contains("<Title>Home</Title><Date>20120605</Date><Week>Tue</Week><Time>081500</Time>"));

		// Row 0 is the newest drive, at 17:45. Its folder is removed and the list reloads.
		row(history, 0).findViewById(R.id.driving_view_list_del_btn).performClick();
		ok();
		assertFalse(new File(docs + "ID_1_10/201206/20120605_174500").exists());
		assertEquals("2012/06/05 (Tue) 08:15（25 min） Home 95, 2012/05/12 (Sat) 09:00（25 min） Route 0 90",
				drives(history));
		assertEquals(2, prefs().getInt("DrvDataAddOrDelFlg", 0));
	}

	@Test
	public void calendarShowsDaysListsSortsAndOpensTheMap() throws Exception {
		// Another app's file beside the user folders.
		new File(docs + "notes.txt").createNewFile();
		// The stray file beside the user folders must not stop the calendar from finding the
		// drives.
		TopPageTab top = AppRun.start();
		// Tab 1 is the calendar; openTab starts the tab's recorded intent.
		top.getTabHost().setCurrentTab(1);
		DriveCalendar calendar = AppRun.openTab(top);
		AppRun.settle();

		// The month of the last drive, its days with drives, and that day's drives of all users.
		assertEquals("2012/06", text(calendar, R.id.calendar_date));
		// June 5, which has drives, gets a touch listener; June 6 has none.
		assertNotNull(shadowOf(day(calendar, "5")).getOnTouchListener());
		assertNull(shadowOf(day(calendar, "6")).getOnTouchListener());
		assertEquals(3, drives(calendar).split(", ").length);
		// Baba's 12:30 drive scores 2 + 80 = 82.
		assertTrue(drives(calendar).contains("12:30 Baba 82"));

		calendar.findViewById(R.id.calendar_previous).performClick();
		AppRun.settle();
		assertEquals("2012/05", text(calendar, R.id.calendar_date));
		// May 12 holds only Aoki's 09:00 drive.
		touch(day(calendar, "12"));
		assertEquals("09:00 Aoki 90", drives(calendar));
		calendar.findViewById(R.id.calendar_next).performClick();
		AppRun.settle();
		touch(day(calendar, "5"));

		// Sort by score, highest first.
		calendar.findViewById(R.id.sort_button).performClick();
		// The sort screen is started for a result. Robolectric does not pass that result back, so
		// receiveResult hands the calendar what the sort screen set.
		Intent sortIntent = AppRun.nextStarted();
		CalendarSortButtom sort = AppRun.open(sortIntent);
		sort.findViewById(R.id.number_sort01).performClick();
		shadowOf(calendar).receiveResult(sortIntent, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
		String sorted = "17:45 Aoki 100, 08:15 Aoki 95, 12:30 Baba 82";
		assertEquals(sorted, drives(calendar));
		// After sorting, row 1 is the 08:15 drive with the red frame.
		assertTrue(hasTheFrame(row(calendar, 1)));
		assertFalse(hasTheFrame(row(calendar, 2)));

		// A drive opens on the map; back returns to the calendar tab with the day and the order kept.
		clickRow(calendar.getListView(), 1);
		AppRun.settle();
		assertEquals(docs + "ID_1_10/201206/20120605_081500", prefs().getString("strKirokuFolderPath", ""));
		DriveMap map = AppRun.openNext();
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from the map reopens TopPageTab on tab 1, and the calendar keeps the day and the
		// score order.
		top = AppRun.openNext();
		assertEquals(1, top.getTabHost().getCurrentTab());
		calendar = AppRun.openTab(top);
		AppRun.settle();
		assertEquals(sorted, drives(calendar));
	}

	@Test
	public void resumedCalendarRedrawsTheDayAfterADriveIsDeleted() {
		AppRun.start();
		// CalendarSort 4 lists the day's drives by start time, as the first assertion shows.
		prefs().edit().putInt("CalendarSort", 4).commit();
		ActivityController<DriveCalendar> tab = Robolectric.buildActivity(DriveCalendar.class).setup();
		AppRun.settle();
		assertEquals("08:15 Aoki 95, 12:30 Baba 82, 17:45 Aoki 100", drives(tab.get()));
		// Pausing here lets the resume below trigger the redraw.
		tab.pause();

		SafetyRec_System system = new SafetyRec_System();
		// With Baba selected, DrivingView lists Baba's only drive, June 5 at 12:30, which row 0
		// then deletes.
		system.SysDriverSet(AppRun.app(), "ID_1_20", "Baba", "", false);
		DrivingView history = Robolectric.buildActivity(DrivingView.class).setup().get();
		AppRun.settle();
		history.findViewById(R.id.driving_view_editbtn).performClick();
		AppRun.settle();
		row(history, 0).findViewById(R.id.driving_view_list_del_btn).performClick();
		ok();

		// On resume the calendar reloads, and the deleted drive is gone.
		tab.resume();
		AppRun.settle();
		assertEquals("08:15 Aoki 95, 17:45 Aoki 100", drives(tab.get()));
	}

	private void user(String id, String name) {
		Common.writeFile(docs + id + "/UserInfo.xml",
				"<UserData><Name>" + name + "</Name><CarNo>1</CarNo><UserID>" + id + "</UserID></UserData>", "UTF-8");
	}

	/** The files of a drive folder that the history screens read; the brake score is given, stop 0 (counted as 20), the rest 20. */
	private void drive(String user, String start, String week, String title, int brake) throws Exception {
		// For example, 20120605_081500 gives <user>/201206/20120605_081500.
		String dir = docs + user + "/" + start.substring(0, 6) + "/" + start;
		// ISO form of the start, for example 2012-06-05T08:15:00Z.
		String time = start.substring(0, 4) + "-" + start.substring(4, 6) + "-" + start.substring(6, 8) + "T"
				+ start.substring(9, 11) + ":" + start.substring(11, 13) + ":" + start.substring(13) + "Z";
		// RecTime 25 appears in the rows as "（25 min）".
		Common.writeFile(dir + "/Addtion.xml", "<Addition><Title>" + title + "</Title><Date>" + start.substring(0, 8)
				+ "</Date><Week>" + week + "</Week><Time>" + start.substring(9) + "</Time><RecTime>25</RecTime></Addition>", "UTF-8");
		Common.writeFile(dir + "/AnnotationData_StartOnly.xml", "<Data><AnnotationData><DateTime>" + time + "</DateTime><ImageID>"
				+ start + "</ImageID><EventID>" + start + "000</EventID><LocationData><TimeStamp>" + time
				+ "</TimeStamp></LocationData><Type>1</Type></AnnotationData></Data>", "UTF-8");
		PointData points = new PointData();
		points.setBrake(brake);
		points.setStop(0);
		points.setHandle(20);
		points.setCross(20);
		points.setSmooth(20);
		SRnetUtils.writePointData(points, dir);
	}

	private static SharedPreferences prefs() {
		return AppRun.app().getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	private static void ok() {
		// Clicks the positive button of the newest dialog, then waits for the screen to settle.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
	}

	private static void clickRow(ListView list, int position) {
		// Builds the row view from the adapter and hands it to the click, as a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static View row(ListActivity screen, int position) {
		// Builds a fresh row view on each call, so it shows the adapter's current data.
		return screen.getListAdapter().getView(position, null, screen.getListView());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Whether a row's thumbnail is the red start frame (the others show srnet_photo). */
	private static boolean hasTheFrame(View row) {
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.calendar_user_image)).getDrawable()).getBitmap();
		// Samples pixel (10, 10): strong red with little green means the red start frame.
		int pixel = thumbnail.getPixel(10, 10);
		return Color.red(pixel) > 200 && Color.green(pixel) < 60;
	}

	/** The cell of a day of the shown month. */
	private static TextView day(DriveCalendar calendar, String day) {
		TableLayout table = calendar.findViewById(R.id.calendar_table);
		boolean month = false;
		// The search starts at the table's third child.
		for (int i = 2; i < table.getChildCount(); i++) {
			TableRow week = (TableRow) table.getChildAt(i);
			for (int j = 0; j < week.getChildCount(); j++) {
				TextView cell = (TextView) week.getChildAt(j);
				// Cells before the first "1" belong to the previous month, so matching starts at
				// the 1st; a leading 30, for example, is never taken for the 30th.
				month |= cell.getText().toString().equals("1");
				if (month && cell.getText().toString().equals(day)) {
					return cell;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	private static void touch(View view) {
		// A single ACTION_DOWN selects the day, and settle waits for that day's list.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AppRun.settle();
	}

	/** The rows of a list that hold a drive: time, name and score. */
	private static String drives(ListActivity screen) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			View row = row(screen, i);
			// Rows without a time are skipped, so only drive rows are listed.
			if (text(row, R.id.calendar_list_time).length() > 0) {
				out.add(text(row, R.id.calendar_list_time) + " " + text(row, R.id.calendar_list_name) + " "
						+ text(row, R.id.result_csv));
			}
		}
		return String.join(", ", out);
	}
}
