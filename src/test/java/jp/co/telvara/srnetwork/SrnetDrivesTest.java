/*
 * Moves drive data between the app and a local SRnet server on port 18080, whose data lives in a
 * class-wide temporary folder. Before each test, loggedIn deletes the server's SRData and the
 * K1001 upload file. It then recreates what a login leaves behind by fetching offices and drivers
 * straight from the server. recordedDrive writes a drive folder with fixed XML and CSV files. That
 * folder is either uploaded from the app, or uploaded and then deleted by uploadedElsewhere so
 * only the server has it. The calendar tests pick the office and driver through the same screens a
 * user would and pass the results back by hand, and await idles the main looper until the app's
 * background work has reported.
 */
package jp.co.telvara.srnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.telvara.entity.DriverData;
import jp.co.telvara.entity.OfficeData;
import jp.co.telvara.safetyrec_utils.network.SRNetConnect;
import jp.co.telvara.utils.HttpUtils;
import jp.co.telvara.utils.SRnetUtils;
import jp.co.telvara.utils.StreamUtils;
import jp.co.telvara.utils.XmlUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import srnet.SrnetServer;

/** Drives through the SRnet server replacement: upload from the history list, server drives in the calendar. */
@RunWith(RobolectricTestRunner.class)
public class SrnetDrivesTest {
	/**
	 * Holds the server's data for the whole class; JUnit deletes the folder after the last test.
	 */
	@ClassRule
	public static TemporaryFolder serverData = new TemporaryFolder();
	private static HttpServer server;
	/** Drives are of today, so the calendar opens on their month. */
	private static final String DAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	/**
	 * DAY's yyyyMMdd rewritten as yyyy-MM-dd, the form of the dates in the server's replies and in
	 * the track's timestamps.
	 */
	private static final String DATE = DAY.substring(0, 4) + "-" + DAY.substring(4, 6) + "-" + DAY.substring(6);
	/**
	 * XML declaration that starts every file recordedDrive writes.
	 */
	private static final String HEAD = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>";
	private Context app;
	/**
	 * External storage root path, the base of the SRN and Documents folders.
	 */
	private String root;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SrnetServer.start(18080, serverData.getRoot());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/** Logged in to Sakura Transport as Login leaves it: prefs, and the offices and drivers the server gives; no drives stored yet. */
	@Before
	public void loggedIn() throws Exception {
		// Removes the server's drives and the company's upload file, so no test sees drives an
		// earlier one uploaded.
		Common.deleteDir(new File(serverData.getRoot(), "SRData"));
		Common.deleteDir(new File(serverData.getRoot(), "K1001_upload.txt"));
		// Sets external storage to mounted before the app's storage is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = AppRun.app();
		root = Common.ExternalStorage.getExternalStorageDirectory();
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("company_key", "K1001").putBoolean("login_flg", true)
				.putString("LoginID", "Sakura Transport").putString("Password", "sakura2024").commit();
		// Posts the company key to the office URL and saves the reply text as is. Each office's
		// drivers are then fetched by office_key and written together to DriverData.xml.
		String offices = StreamUtils.toString(HttpUtils.postAsStream(app.getString(R.string.SRNET_OFFICE_URL), form("company_key", "K1001")));
		Common.writeFile(root + "/SRN/OfficeData.xml", offices, "UTF-8");
		List<DriverData> drivers = new ArrayList<DriverData>();
		for (OfficeData office : OfficeData.parse(XmlUtils.getXmlRootByXml(offices))) {
			drivers.addAll(DriverData.parse(XmlUtils.getXmlRootByUrl(app.getString(R.string.SRNET_DRIVER_URL), form("office_key", office.getOfficeKey()))));
		}
		SRnetUtils.writeDriverDataXml(drivers, root + "/SRN/DriverData.xml");
	}

	@Test
	public void uploadFromTheHistoryList() throws Exception {
		// A drive recorded today at 09:00 by driver DR1001 of office OF101.
		File drive = recordedDrive("ID_OF101_DR1001", "09");
		DrivingView history = history("ID_OF101_DR1001");
		// The first row's upload button is visible while the drive is not uploaded.
		View upload = row(history.getListView()).findViewById(R.id.UpLord_button);
		assertEquals(View.VISIBLE, upload.getVisibility());

		upload.performClick();
		// Confirms the upload; the wait ends once flag.txt exists and the finish dialog is
		// showing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> new File(drive, "flag.txt").exists() && shown(R.string.SR_Uploading_Finish));
		// The upload packs the drive as @<driver>_<day>_<time>.zip inside its folder.
		assertTrue(new File(drive, "@DR1001_" + DAY + "_090000.zip").exists());

		// OK lists the drives again: this one is uploaded now
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> row(history.getListView()).findViewById(R.id.UpLord_button).getVisibility() == View.GONE);

		// the server registered it: departure from -b.csv, score the report's total (no stop events: 20)
		assertEquals("<datas><rec><day_key>" + DAY + "</day_key><drive_date>" + DATE + " 00:00:00</drive_date><sub_num>_090000</sub_num>"
				+ "<out_time>" + DATE + " 09:00:00</out_time><driver_key>DR1001</driver_key><diag_point>76</diag_point></rec></datas>",
				dayIndex("DR1001"));
	}

	@Test
	public void refusedUploadShowsTheErrorAndKeepsTheButton() throws Exception {
		// An unknown company key makes the server refuse the upload, so the error dialog shows, no
		// flag.txt is written and the button stays visible.
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("company_key", "K9999").commit();
		File drive = recordedDrive("ID_OF101_DR1001", "09");
		DrivingView history = history("ID_OF101_DR1001");
		row(history.getListView()).findViewById(R.id.UpLord_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		await(() -> shown(R.string.SR_Uploading_Error));
		assertFalse(new File(drive, "flag.txt").exists());
		assertEquals(View.VISIBLE, row(history.getListView()).findViewById(R.id.UpLord_button).getVisibility());
	}

	/** The end of a recording uploads through the same connection (Driving_Service.endProcessing calls SRNUploadSet). */
	@Test
	public void recordingEndUploadsTheDrive() throws Exception {
		File drive = recordedDrive("ID_OF101_DR1001", "11");
		// Called on a service that was only built, not created. It returns 1 here, writes
		// flag.txt, and the day index then lists the 11:00 drive.
		assertEquals(1, Robolectric.buildService(Driving_Service.class).get().SRNUploadSet(drive.getPath()));
		assertTrue(new File(drive, "flag.txt").exists());
		assertTrue(dayIndex("DR1001").contains("<sub_num>_110000</sub_num><out_time>" + DATE + " 11:00:00</out_time>"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone's screen: the default one leaves the day list no room below the month
	public void serverDriveOpensFromTheCalendar() throws Exception {
		DriveCalendar calendar = calendarOfHanako().get();
		dayList(calendar);
		// A day-list row shows time, driver name and score on separate lines.
		assertTrue(AppRun.texts(calendar).contains("08:00\nHanako Suzuki\n76\n"));

		// with the server out of reach the details cannot be fetched, and the calendar stays
		server.stop(0);
		shadowOf(calendar.getListView()).performItemClick(0);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Restarted on the same port and folder, and stored in the static field so stopServer
		// stops this instance.
		server = SrnetServer.start(18080, serverData.getRoot());
		assertFalse(calendar.isFinishing());

		// not fetched yet: the tap downloads its details, then the map opens
		shadowOf(calendar.getListView()).performItemClick(0);
		// With the server back, the tap downloads the details into the drive's SRnet_ folder,
		// leaving flag.txt, and finishes the calendar before the map opens.
		await(calendar::isFinishing);
		assertTrue(new File(root, "Documents/SRnet_OF101_DR1002/" + DAY.substring(0, 6) + "/" + DAY + "_080000/flag.txt").exists());
		DriveMap map = AppRun.openNext();
		MapView track = map.findViewById(R.id.drivemap_googlemap);
		// Overlays appear once the track has been drawn.
		await(() -> track.getOverlays().size() > 0);
		assertTrue(AppRun.texts(map).contains(DATE.replace('-', '/') + " 08:00:00"));

		map.findViewById(R.id.drivemap_rusult_btn).performClick();
		DriveResult result = AppRun.openNext();
		// The scores are those of the drive's point file: braking 4, stopping 0 shown as 20, then
		// 18, 18 and 16, for a total of 76.
		assertTrue(AppRun.texts(result).contains("Driver: Hanako Suzuki\nTotal\n76\nBraking\n4\nStopping\n20\nSteering\n18\nTurning\n18\nSmoothness\n16\n"));
		result.findViewById(R.id.drivesult_graph_btn).performClick();
		SpeedGraphView graph = AppRun.openNext();
		await(() -> graph.arrLocationData.size() == 13); // the speed chart, one point a minute
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void reloadMonthAndDayFetchAgain() throws Exception {
		DriveCalendar calendar = calendarOfHanako().get();
		File month = new File(root, "Documents/SRnet_OF101_DR1002/" + DAY.substring(0, 6));
		// a second drive reaches the server after the month was fetched: only a reload shows it
		uploadedElsewhere("ID_OF101_DR1002", "14");
		calendar.findViewById(R.id.reload_month).performClick();
		// Confirms the month reload; the wait ends when the 14:00 drive's detail.txt exists and
		// the dialog has closed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> new File(month, DAY + "_140000/detail.txt").exists() && !ShadowDialog.getLatestDialog().isShowing());
		dayList(calendar);
		assertTrue(AppRun.texts(calendar).contains("08:00\nHanako Suzuki\n76\n14:00\nHanako Suzuki\n76\n"));

		// the day's drives are fetched again, each with its details
		calendar.findViewById(R.id.reload_day).performClick();
		// Confirms the day reload, which fetches each of the day's drives again, leaving flag.txt
		// and SpeedChartData.xml.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> new File(month, DAY + "_080000/flag.txt").exists() && new File(month, DAY + "_140000/flag.txt").exists()
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(new File(month, DAY + "_140000/SpeedChartData.xml").exists());
		assertTrue(AppRun.texts(calendar).contains("08:00\nHanako Suzuki\n76\n14:00\nHanako Suzuki\n76\n"));
	}

	// ------------------------------------------------------------------------------------------
	/**
	 * DriveCalendar after its office button: Tokyo Office, then Hanako Suzuki (DR1002), whose drive was uploaded from
	 * another phone (only the server has it); returns once the month is fetched.
	 */
	private ActivityController<DriveCalendar> calendarOfHanako() throws Exception {
		// Puts the 08:00 drive on the server only, before the calendar opens.
		uploadedElsewhere("ID_OF101_DR1002", "08");
		DriveCalendar.strGlobalTempYearMonth = DriveCalendar.strGlobalTempYearMonthDay = ""; // no day chosen since the app started

		// setup takes the calendar through create, start and resume.
		ActivityController<DriveCalendar> controller = Robolectric.buildActivity(DriveCalendar.class).setup();
		controller.get().findViewById(R.id.userselect_newbtn).performClick();
		Intent toOffices = AppRun.nextStarted();
		SRnetOfficeSelect offices = AppRun.open(toOffices);
		// The calendar is paused while the child screens are in front, and resumed only after both
		// results are delivered.
		controller.pause();
		// Office row 0, Tokyo Office, then driver row 1, Hanako Suzuki.
		shadowOf((ListView) offices.findViewById(R.id.sr_officeselect_list)).performItemClick(0);
		offices.findViewById(R.id.sr_officeselect_done).performClick();
		Intent toDrivers = AppRun.nextStarted();
		SRnetDriverSelect drivers = AppRun.open(toDrivers);
		shadowOf((ListView) drivers.findViewById(R.id.sr_driverselect_list)).performItemClick(1);
		drivers.findViewById(R.id.sr_driverselect_done).performClick();
		// done asks for confirmation; accepting it lets the driver screen finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(drivers::isFinishing);
		shadowOf(offices).receiveResult(toDrivers, shadowOf(drivers).getResultCode(), shadowOf(drivers).getResultIntent());
		shadowOf(controller.get()).receiveResult(toOffices, shadowOf(offices).getResultCode(), shadowOf(offices).getResultIntent());
		controller.resume();
		TextView title = controller.get().findViewById(R.id.userselect_title);
		// The month is fetched once the title reports a last upload on today's date.
		await(() -> title.getText().toString().startsWith("Last upload: " + DATE.replace('-', '/')));
		return controller;
	}

	/** A drive recorded and uploaded on another phone: the server has it, this one not. */
	private void uploadedElsewhere(String user, String hour) {
		// Uploads straight through SRNetConnect, then deletes the user's local folder so only the
		// server keeps the drive.
		assertEquals(SRNetConnect.NetConnetctResult.OK, new SRNetConnect(app, recordedDrive(user, hour).getPath()).upload());
		Common.deleteDir(new File(root, "Documents/" + user));
	}

	/** Taps today in the month grid and waits for its list of drives. */
	private void dayList(DriveCalendar calendar) throws InterruptedException {
		TableLayout grid = calendar.findViewById(R.id.calendar_table);
		// Day of month without a leading zero, as the cells show it; for example 07 becomes 7.
		String today = String.valueOf(Integer.parseInt(DAY.substring(6)));
		TextView day = null;
		boolean month = false; // the rows start with the last days of the month before
		// Day cells start at row index 2, so the first two rows are skipped.
		for (int r = 2; r < grid.getChildCount(); r++) {
			for (int c = 0; c < 7; c++) {
				TextView cell = (TextView) ((TableRow) grid.getChildAt(r)).getChildAt(c);
				month |= cell.getText().toString().equals("1");
				// Takes only the first cell equal to today after a "1", so a day with the same
				// number from the month before is passed over.
				day = day == null && month && cell.getText().toString().equals(today) ? cell : day;
			}
		}
		// A touch-down event on the cell selects that day.
		day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Waits until the first row's data path is filled, not only until rows exist.
		await(() -> calendar.getListView().getCount() > 0 && ((TextView) row(calendar.getListView()).findViewById(R.id.calendar_list_datapath)).length() > 0);
	}

	/** A drive of 12 minutes with a hard brake at minute 5 and no stop events, as a recording leaves it (Driving_Service's XML, libDiagnose's CSVs). */
	private File recordedDrive(String user, String hour) {
		// Documents/<user>/<yyyyMM>/<yyyyMMdd>_<hour>0000/; for example hour 09 ends in _090000,
		// whose last part is the sub_num the server reports.
		String dir = root + "/Documents/" + user + "/" + DAY.substring(0, 6) + "/" + DAY + "_" + hour + "0000/";
		StringBuilder track = new StringBuilder(HEAD + "<Data>");
		// Thirteen locations, one a minute from 0 to 12, which the speed graph later shows as 13
		// points.
		for (int m = 0; m <= 12; m++) {
			track.append("<LocationData>").append(place(hour, m)).append("</LocationData>");
		}
		Common.writeFile(dir + "LocationData.xml", track + "</Data>", "UTF-8");
		String start = event(hour, 0, 1);
		// Events at minutes 0, 5 and 12 with types 1, 12 and 2; the start-only file keeps just the
		// first.
		Common.writeFile(dir + "AnnotationData.xml", HEAD + "<Data><FramePerSec>5</FramePerSec>" + start + event(hour, 5, 12) + event(hour, 12, 2) + "</Data>", "UTF-8");
		Common.writeFile(dir + "AnnotationData_StartOnly.xml", HEAD + "<Data><FramePerSec>5</FramePerSec>" + start + "</Data>", "UTF-8");
		Common.writeFile(dir + "Addtion.xml", HEAD + "<Addition><Title>Route 1</Title><Date>" + DAY + "</Date><Week>Mon</Week><Time>" + hour
				+ "0000</Time><RecTime>12</RecTime></Addition>", "UTF-8");
		// Scores 4, 0, 18, 18 and 16. Counting the 0 as 20 gives 4+20+18+18+16 = 76, the
		// diag_point and calendar score the tests expect.
		String points = "10Brake,4,11\n20Stop,0,22\n30Handle,18,31\n40Cross,18,42\n50Smooth,16,52\nVer,3\n";
		Common.writeFile(dir + "point_safetyrec.csv", points, "UTF-8");
		Common.writeFile(dir + "point.csv", points, "UTF-8");
		for (String kind : new String[] { "brake", "stop", "handle", "cross", "smooth" }) {
			// Each event CSV holds only its header line.
			Common.writeFile(dir + kind + ".csv", "Time,Latitude,Longitude,Speed,Value1,Value2\n", "UTF-8");
		}
		return new File(dir);
	}

	private static String place(String hour, int minute) {
		// Latitude grows 0.002 degrees a minute from 35 at a constant speed of 40.0. For example,
		// minute 5 of hour 09 gives 35.010 and the time <DATE>T09:05:00Z.
		return String.format("<Latitude>%.3f</Latitude><Longitude>139.700</Longitude><Speed>40.0</Speed><TimeStamp>%sT%s:%02d:00Z</TimeStamp>",
				35 + minute * 0.002, DATE, hour, minute);
	}

	private static String event(String hour, int minute, int type) {
		// The id is <day>_<hour><minute>00; the EventID is the same id with 000 appended.
		String id = String.format("%s_%s%02d00", DAY, hour, minute);
		return String.format("<AnnotationData><DateTime>%sT%s:%02d:00Z</DateTime><ImageID>%s</ImageID><EventID>%s000</EventID><LocationData>%s"
				+ "</LocationData><Type>%d</Type></AnnotationData>", DATE, hour, minute, id, id, place(hour, minute), type);
	}

	private String dayIndex(String driver) throws Exception {
		// Asks the day index for today's month and the driver; the tests compare the reply as
		// text.
		return StreamUtils.toString(HttpUtils.getAsStream(app.getString(R.string.SRNET_DAY_INDEX_URL) + "?drive_month=" + DAY.substring(0, 6) + "&driver_key=" + driver));
	}

	private static List<NameValuePair> form(String name, String value) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(name, value));
		return params;
	}

	/** The history list (DrivingView) of a user, once its worker has listed the drives. */
	private DrivingView history(String user) throws InterruptedException {
		// Sets the user before DrivingView is built, so the history lists that user's drives.
		new SafetyRec_System().SysDriverSet(app, user, "Driver", "", false);
		DrivingView history = Robolectric.buildActivity(DrivingView.class).setup().get();
		await(() -> history.getListView().getCount() > 0);
		return history;
	}

	private static View row(ListView list) {
		// Builds row 0 fresh from the adapter, so it reflects the current data rather than a view
		// already on screen.
		return list.getAdapter().getView(0, null, list);
	}

	private boolean shown(int title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// True only when the latest dialog exists, is showing and has that string as its title.
		return dialog != null && dialog.isShowing() && app.getString(title).equals(shadowOf(dialog).getTitle().toString());
	}

	/** Idles the main looper until the app's workers, which report through Handlers, have done (ten seconds at most). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 200 steps of 50 ms, about ten seconds of both real and looper time; the final
		// assert fails the test if done never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}
}
