/*
 * Builds one recorded drive folder on mounted external storage and runs the screens that read it:
 * DriveResult, ResultCommentActivity, DriveMap, SpeedGraphView and MovieController. recordedDrive
 * writes the score csv, nine location fixes one minute apart from 10:15 to 10:23, five events with
 * their camera frames, and the driver and drive preferences, so each test starts from the same
 * folder. Screens that load on worker threads are opened through open, which waits until their
 * progress dialog is gone. Each click idles the main looper, so the screen's reaction and any
 * screen it starts are recorded before the assertions read them.
 */
package jp.co.telvara.srnetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.maps.Overlay;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPath;

/** The report, advice, map, speed graph and event playback of one recorded drive. */
@RunWith(RobolectricTestRunner.class)
public class DriveReportTest {

	private static final String USER = "ID_1_7";
	/**
	 * Format arguments are latitude, longitude, the speed text, and then the minutes and seconds
	 * of a 10:mm:ss timestamp.
	 */
	private static final String FIX = "<LocationData><Latitude>%.5f</Latitude><Longitude>%.5f</Longitude><Altitude>0.0</Altitude>"
			+ "<Distance>0.0</Distance><Speed>%s</Speed><TimeStamp>2013-05-10T10:%s:%sZ</TimeStamp><Heading>5.0</Heading></LocationData>";
	/** mmss of the event, its type, then the mmssSSS of its frames (what the camera saved around it). */
	private static final String[] EVENTS = { "1500 1 1500000", "1730 12 1729000 1729500 1730000 1730500",
			"1900 3 1859500 1900000", "2100 4 2100000", "2300 2 2300000" };
	/**
	 * Speeds of the nine fixes, one per minute from 10:15; the peak of 48 falls at 10:18.
	 */
	private static final String[] SPEED = { "0.0", "20.0", "35.0", "48.0", "40.0", "30.0", "22.0", "10.0", "0.0" };

	private String dir;

	/** A drive folder as a recording leaves it (Driving_Service's XML writers, libDiagnose's csv, the camera's frames). */
	@Before
	public void recordedDrive() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Drive folders sit under Documents/<user>/<yyyyMM>/<yyyyMMdd_HHmmss>.
		dir = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + USER + "/201305/20130510_101500";
		// the stop has no manoeuvre: score 0, kind 0
		write("point_safetyrec.csv", "10Brake,18,11\n20Stop,0,0\n30Handle,15,32\n40Cross,12,41\n50Smooth,20,52\nVer,3\n");
		String head = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><Data>";
		StringBuilder xml = new StringBuilder(head);
		for (int m = 0; m < SPEED.length; m++) {
			// 15 + m is added first and "00" is appended after, so m = 3 gives "1800", the fix at
			// 10:18:00.
			xml.append(fix(15 + m + "00", SPEED[m]));
		}
		write("LocationData.xml", xml + "</Data>");
		xml = new StringBuilder(head + "<FramePerSec>4</FramePerSec>");
		for (String event : EVENTS) {
			String[] f = event.split(" ");
			// The ImageID and frame folder name, for example 20130510_101730 for the brake; the
			// EventID appends 000.
			String id = "20130510_10" + f[0];
			xml.append("<AnnotationData><DateTime>2013-05-10T10:" + f[0].substring(0, 2) + ":" + f[0].substring(2) + "Z</DateTime><ImageID>"
					+ id + "</ImageID><EventID>" + id + "000</EventID>" + fix(f[0], "30.0") + "<Type>" + f[1] + "</Type></AnnotationData>");
			for (int i = 2; i < f.length; i++) {
				String frame = dir + "/.Images/" + id + "/20130510_10" + f[i] + ".yuv";
				new File(frame).getParentFile().mkdirs();
				// 320 × 240 × 3 / 2 = 115200 bytes, the size of one 320×240 frame at 12 bits a
				// pixel.
				Files.write(new File(frame).toPath(), new byte[320 * 240 * 3 / 2]);
				// Frames of the other types stay as .yuv, so the screens must convert them before
				// showing them.
				if (f[1].equals("1") || f[1].equals("2")) {
					Common.Yuv2Jpg(frame); // the start and end pictures are saved as jpg
				}
			}
		}
		write("AnnotationData.xml", xml + "</Data>");
		SafetyRec_System sys = new SafetyRec_System();
		// Records the driver and the drive folder in the preferences that the screens read on
		// start.
		sys.SysDriverSet(AppRun.app(), USER, "Taro", "1234", false);
		sys.SysDriveDataSet(AppRun.app(), dir, "0", "0", "0", "0", 0);
		sys.SystemDriveMapSettingSet(AppRun.app(), 9);
	}

	@Test
	public void reportShowsScoresStarsChartAndEndAlertsAndOpensTheOtherScreens() {
		// as Driving_Service leaves the prefs when a drive ends for low battery (stop level never set: 30 %), length, heat and a camera fault
		new SafetyRec_System().SysDriveDataSet(AppRun.app(), dir, "1", "1", "1", "1", 0);
		AppRun.app().getSharedPreferences("pref", 0).edit().putInt("mode", 1).commit();
		DriveResult result = Robolectric.buildActivity(DriveResult.class).setup().get();

		// Stop shows 20 although the csv holds 0, and the total 85 is 18 + 20 + 15 + 12 + 20.
		assertEquals("18 20 15 12 20 85", texts(result, R.id.driveresult_brakepoint_txt, R.id.driveresult_stoppoint_txt,
				R.id.driveresult_handlepoint_txt, R.id.driveresult_turnpoint_txt, R.id.driveresult_smoothpoint_txt, R.id.driveresult_allpoint_txt));
		List<Integer> stars = new ArrayList<>();
		for (int id : new int[] { R.id.StarImage1, R.id.StarImage2, R.id.StarImage3, R.id.StarImage4, R.id.StarImage5 }) {
			stars.add(shadowOf(((ImageView) result.findViewById(id)).getDrawable()).getCreatedFromResId());
		}
		// An 85 total shows four gold stars and one silver.
		assertEquals(List.of(R.drawable.star_gold, R.drawable.star_gold, R.drawable.star_gold, R.drawable.star_gold, R.drawable.star_silver), stars);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		result.findViewById(R.id.driveresult_graph_image).draw(canvas);
		ShadowCanvas chart = shadowOf(canvas);
		assertEquals(10, chart.getCirclePaintHistoryCount());
		// smooth 20 straight above the centre (135,144) at 6 px a point; brake 18 on the fifth axis, 18 degrees up
		assertEquals("135,24 237,111", point(chart, 0) + " " + point(chart, 4));
		List<String> alerts = new ArrayList<>();
		// Every dialog shown so far, in showing order; each must be an AlertDialog.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			alerts.add(shadowOf((AlertDialog) dialog).getMessage().toString());
		}
		// The order matters: battery, length, heat, then camera.
		assertEquals(List.of(result.getString(R.string.Driving_Alert_BatteryLow, 30), result.getString(R.string.Driving_Alert_OverTime),
				result.getString(R.string.Driving_Alert_Temperature_Message, result.getString(R.string.Driving_Alert_Temperature)),
				result.getString(R.string.CameraUsed_Check_Msg)), alerts);

		int[] buttons = { R.id.drivesult_map_btn, R.id.drivesult_graph_btn, R.id.advice_btn, R.id.TwitterBtn };
		List<String> opened = new ArrayList<>();
		for (int button : buttons) {
			// A new DriveResult is built for each button, so each click records exactly one
			// started screen for nextStarted.
			click(Robolectric.buildActivity(DriveResult.class).setup().get(), button);
			opened.add(AppRun.nextStarted().getComponent().getShortClassName());
		}
		assertEquals(List.of(".DriveMap", ".SpeedGraphView", ".ResultCommentActivity", ".TwitterAccountActivity"), opened);
	}

	@Test
	public void advicePageIsBuiltFromTheAssetsAndTheCommentsForTheScoresAndKinds() throws Exception {
		click(Robolectric.buildActivity(DriveResult.class).setup().get(), R.id.advice_btn);
		ResultCommentActivity advice = AppRun.openNext();

		// The page is the HTML passed to loadDataWithBaseURL, framed by the head and foot assets.
		String page = shadowOf((WebView) advice.findViewById(R.id.resultcomment_webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.startsWith(asset("comment_head_N.html")));
		assertTrue(page.endsWith(asset("comment_foot_N.html")));
		// Resource names pair the kind and score from the csv: B11_18 is brake kind 11 with score
		// 18, and T32_15 is handle kind 32 with score 15.
		assertTrue(page.contains(advice.getString(R.string.ResultComment_B11_18) + advice.getString(R.string.ResultReportComment_B11_18)));
		// The stop, stored as score 0 and kind 0, shows 20 points and the no-comment text.
		assertTrue(page.contains(advice.getString(R.string.ResultComment_StopLabel) + " 20点</div><div>"
				+ advice.getString(R.string.ResultReportcomment_Nocomment) + "</div>"));
		assertTrue(page.contains(advice.getString(R.string.ResultComment_T32_15) + advice.getString(R.string.ResultReportComment_T32_15)));
		assertTrue(page.contains(advice.getString(R.string.ResultComment_Total_85) + advice.getString(R.string.ResultReportComment_Total_85)));
		// every picture the page names is in the assets beside it
		Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(page);
		// asset throws when a file is absent, so each src the page names is checked to exist under
		// ResultCommentLayout.
		List<String> images = new ArrayList<>();
		while (src.find()) {
			images.add(src.group(1));
			asset(src.group(1));
		}
		assertEquals(4, Collections.frequency(images, "star_gold.png"));
		assertEquals(1, Collections.frequency(images, "star_silver.png"));

		click(advice, R.id.Comment_BackBtn);
		// Back restarts DriveResult with the same drive folder in the extra.
		Intent back = AppRun.nextStarted();
		assertEquals(".DriveResult", back.getComponent().getShortClassName());
		assertEquals(dir, back.getStringExtra("strKirokuFolderPath"));
	}

	@Test
	public void mapShowsTrackAndFilteredPinsStepsPlaysAndOpensTheOtherScreens() throws Exception {
		DriveMap map = open(DriveMap.class);
		// nine fixes, every other one kept: five points, four lines
		assertEquals(4, overlays(map, DriveMap.MyOverlay.class));
		// Five events give five pins; pins leaves out the current-event marker.
		assertEquals(5, pins(map));

		// Next steps from the start event to the brake at 10:17:30.
		click(map, R.id.drivemap_next_btn);
		AppRun.settle(); // the brake's .yuv frames are converted in the background
		assertEquals("20130510_101729000.jpg", shown(map, R.id.drivemap_dirve_image));
		click(map, R.id.drivemap_play_btn);
		// Three seconds of playback end on the brake's last frame, 1730500.
		idle(3);
		assertEquals("20130510_101730500.jpg", shown(map, R.id.drivemap_dirve_image));
		// The date shown is the event's time, not a frame's.
		assertEquals("2013/05/10 10:17:30", ((TextView) map.findViewById(R.id.drivemap_date_txt)).getText().toString());

		// Prev returns to the start event, whose jpg recordedDrive already wrote.
		click(map, R.id.drivemap_prev_btn);
		assertEquals("20130510_101500000.jpg", shown(map, R.id.drivemap_dirve_image));
		// The danger button hides the brake's (type 12) pin and stores the setting in the user's
		// own preferences.
		click(map, R.id.drivemap_dan_btn);
		assertEquals(4, pins(map));
		assertFalse(AppRun.app().getSharedPreferences(USER, 0).getBoolean("blnDriveMap_DangerBtm", true));
		click(map, R.id.drivemap_next_btn);
		assertEquals("20130510_101859500.jpg", shown(map, R.id.drivemap_dirve_image)); // the brake is skipped

		// Tapping the picture opens MovieController at the current event, index 2 in the event
		// file (10:19:00).
		click(map, R.id.drivemap_dirve_image);
		Intent movie = AppRun.nextStarted();
		assertEquals(".MovieController", movie.getComponent().getShortClassName());
		assertEquals(2, movie.getIntExtra("intAnnotationDataPosition", -1));
		click(map, R.id.drivemap_rusult_btn);
		assertEquals(".DriveResult", AppRun.nextStarted().getComponent().getShortClassName());
		// Reopening reads the stored filter back.
		map = open(DriveMap.class);
		assertEquals(4, pins(map)); // the filter was kept for the user
		click(map, R.id.drivemap_drivelisr_btn);
		assertEquals(".DrivingView", AppRun.nextStarted().getComponent().getShortClassName());

		// an SRnet warn event (10000 + its number, as a download writes it) follows the warn button, not the danger one
		String events = new String(Files.readAllBytes(new File(dir, "AnnotationData.xml").toPath()), StandardCharsets.UTF_8);
		// Only type 3 becomes 10150; the rest of the file is unchanged.
		write("AnnotationData.xml", events.replace("<Type>3</Type>", "<Type>10150</Type>"));
		map = open(DriveMap.class);
		// The danger filter was stored off, so this click turns it back on. The tap button then
		// hides the 10150 event, and two steps from the start reach 10:17:30 and then 10:21:00,
		// skipping 10:19:00.
		click(map, R.id.drivemap_dan_btn);
		click(map, R.id.drivemap_tap_btn);
		click(map, R.id.drivemap_next_btn);
		click(map, R.id.drivemap_next_btn);
		assertEquals("2013/05/10 10:21:00", ((TextView) map.findViewById(R.id.drivemap_date_txt)).getText().toString());
	}

	@Test
	public void speedGraphDrawsTheSpeedAndATouchShowsTheNearestEvent() throws Exception {
		SpeedGraphView graph = open(SpeedGraphView.class);
		// The drawing view is the first child of the scroll view's first child.
		View view = ((ViewGroup) ((ViewGroup) graph.findViewById(R.id.graphScrollView)).getChildAt(0)).getChildAt(0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// Path 0 is the speed line.
		List<ShadowPath.Point> speed = shadowOf(shadowOf(canvas).getDrawnPath(0)).getPoints();
		assertEquals(9, speed.size()); // one point for each ten seconds that hold a fix
		// the top, 48 km/h at 10:18: 18 minutes at 12 px a minute right of the 10:00 line at x 61
		assertEquals(61 + 18 * 12, Collections.min(speed, Comparator.comparing(ShadowPath.Point::getY)).getX(), 0);

		// An ACTION_UP at the 10:17 x position picks the nearest event, the brake.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 61 + 17 * 12, 100, 0)); // 10:17
		ImageView image = graph.findViewById(R.id.graph_image1);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals("20130510_101730000.jpg", shown(graph, R.id.graph_image1)); // the brake at 10:17:30, from its .yuv
		// A touch on the picture opens MovieController at the brake, index 1.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Intent movie = AppRun.nextStarted();
		assertEquals(".MovieController", movie.getComponent().getShortClassName());
		assertEquals(1, movie.getIntExtra("intAnnotationDataPosition", -1));
		click(graph, R.id.speedgraph_mapbtn);
		assertEquals(".DriveMap", AppRun.nextStarted().getComponent().getShortClassName());
	}

	@Test
	public void movieControllerPlaysTheConvertedFramesStepsAutoPlaysAndLinksTheMap() throws Exception {
		// Opens the player directly at event index 1, the brake at 10:17:30.
		Intent intent = new Intent(AppRun.app(), MovieController.class).putExtra("strKirokuFolderPath", dir)
				.putExtra("intAnnotationDataPosition", 1);
		MovieController movie = AppRun.open(intent);
		AppRun.settle(); // reads the events, converts the brake's frames and starts playing it
		idle(3);
		assertEquals("20130510_101730500.jpg", shown(movie, R.id.movie_controller_image));
		// Conversion leaves no .yuv beside the jpgs in the brake's frame folder.
		assertArrayEquals(new String[0], new File(dir + "/.Images/20130510_101730").list((d, name) -> name.endsWith(".yuv")));
		SeekBar bar = movie.findViewById(R.id.movie_controller_seekBar);
		// The seek bar runs from 0 to 3 over the four frames and stands at the end.
		assertEquals("3/3", bar.getProgress() + "/" + bar.getMax());

		// Next moves to the 10:19:00 event, whose first frame is from 10:18:59.500.
		click(movie, R.id.movie_controller_next);
		assertEquals("20130510_101859500.jpg", shown(movie, R.id.movie_controller_image));
		assertEquals("2013/05/10 (Fri) 10:18:59", ((TextView) movie.findViewById(R.id.movie_controller_title)).getText().toString());
		click(movie, R.id.movie_controller_prev);
		// Auto play from the brake runs on through the remaining events to the last one, where
		// next is disabled.
		click(movie, R.id.movie_controller_auto);
		idle(10);
		assertEquals("20130510_102300000.jpg", shown(movie, R.id.movie_controller_image)); // played on to the end
		assertFalse(movie.findViewById(R.id.movie_controller_next).isEnabled());

		// The link carries the current event's position. The 10:23 fix has t = 8, so 35.68 + 0.016
		// = 35.696 and 139.76 + 0.016 = 139.776.
		click(movie, R.id.movie_controller_editbtn);
		Intent link = AppRun.nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://maps.google.com/maps?q=35.69600%2C139.77600", link.getDataString());
	}

	private String fix(String mmss, String speed) {
		// Minutes after 10:15, with fractions: "1730" gives 2 + 30/60 = 2.5, so the position moves
		// 0.002° a minute on both axes.
		double t = Integer.parseInt(mmss.substring(0, 2)) - 15 + Integer.parseInt(mmss.substring(2)) / 60.0;
		// Locale.ROOT keeps a dot as the decimal separator in the XML.
		return String.format(Locale.ROOT, FIX, 35.68 + 0.002 * t, 139.76 + 0.002 * t, speed, mmss.substring(0, 2), mmss.substring(2));
	}

	private void write(String name, String text) throws Exception {
		new File(dir).mkdirs();
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String asset(String name) throws Exception {
		// Reads an asset under ResultCommentLayout with the default charset; a name that is not
		// there makes open throw.
		return new String(AppRun.app().getAssets().open("ResultCommentLayout/" + name).readAllBytes());
	}

	/** Opens a screen that loads its data on a worker thread, and waits for it. */
	private static <T extends Activity> T open(Class<T> type) throws Exception {
		T activity = Robolectric.buildActivity(type).setup().get();
		// settle returns once no progress dialog is showing, and it fails after about ten seconds.
		AppRun.settle();
		return activity;
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock, so timed posts such as playback steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles after the click so that posted work and started screens are recorded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texts(Activity activity, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			out.append(out.length() > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText());
		}
		return out.toString();
	}

	private static String point(ShadowCanvas canvas, int i) {
		// Circle centres are truncated to whole pixels.
		return (int) canvas.getDrawnCircle(i).centerX + "," + (int) canvas.getDrawnCircle(i).centerY;
	}

	/** The file the picture of an image view was decoded from; it must be there. */
	private static String shown(Activity activity, int id) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
		// Robolectric keeps the path a bitmap was decoded from.
		File file = new File(shadowOf(bitmap).getCreatedFromPath());
		assertTrue(file + " missing", file.isFile());
		return file.getName();
	}

	private static int overlays(DriveMap map, Class<?> type) {
		int n = 0;
		for (Overlay overlay : ((com.google.android.maps.MapView) map.findViewById(R.id.drivemap_googlemap)).getOverlays()) {
			n += type.isInstance(overlay) ? 1 : 0;
		}
		return n;
	}

	/** Pins standing on the map, without the marker of the current event. */
	private static int pins(DriveMap map) {
		// Starts at -1 to leave out the current-event marker, which is counted as one of the
		// PinItemizedOverlay items.
		int n = -1;
		for (Overlay overlay : ((com.google.android.maps.MapView) map.findViewById(R.id.drivemap_googlemap)).getOverlays()) {
			n += overlay instanceof DriveMap.PinItemizedOverlay ? ((DriveMap.PinItemizedOverlay) overlay).size() : 0;
		}
		return n;
	}
}
