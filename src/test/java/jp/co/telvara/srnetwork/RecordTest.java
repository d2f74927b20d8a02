/*
 * Records drives end to end under a custom Robolectric runner. setUpUser writes a user folder and
 * login preferences. startDrive adds sensors, builds a Driving_Service that every bind receives,
 * and opens the recording screen. drive paces sensor, location and camera input by real time while
 * advancing the main looper. recording finds the drive's folder, and stop presses stop and opens
 * DriveResult, after which the tests inspect the XML, CSV and frame files written there. The
 * fields gps, fixes, nextFix and brakeG hold the simulated vehicle's state: the tests change them
 * between drive calls, and drive reads them on each step. The last test instead talks to the app
 * through broadcasts, as a companion app would.
 */
package jp.co.telvara.srnetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Record a drive (and one too short to diagnose); cancel it while GPS is awaited; another app's start, status and
 * reopen requests.
 * The device is Robolectric's: GPS fixes, accelerometer and compass samples, camera frames and the battery
 * broadcast are fed while real time passes, since the app's timers are threads.
 */
@RunWith(RecordTest.Runner.class)
public class RecordTest {

	/**
	 * Robolectric, with the diagnosis library's classes loaded outside its sandbox: a JVM lets one class loader
	 * only load a native library, and plain tests of the library share the JVM.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> test) throws InitializationError {
			super(test);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// The data class is left to the parent loader together with LibDiagnose, so both come
			// from the same loader and can refer to each other.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquireClass("jp.co.telvara.diagnose.LibDiagnose")
					.doNotAcquireClass("jp.co.telvara.diagnose.LibDiagnose_DataRevisionData").build();
		}
	}

	/**
	 * The user folder name, the preference UserID, and the user_id the service's start intent must
	 * carry.
	 */
	private static final String USER = "ID_1_7";

	private Application app;
	private File userDir;
	/**
	 * Built by the test rather than the system. startDrive binds it to the screen, and drive asks
	 * it for its camera preview.
	 */
	private ServiceController<Driving_Service> service;
	private Sensor accelerometer;
	private Sensor compass;
	/**
	 * Whether drive sends GPS locations; the cancel test turns it off so the service keeps
	 * waiting.
	 */
	private boolean gps = true;
	/**
	 * Locations sent so far; each one lies 15 m further north than the last.
	 */
	private int fixes;
	/**
	 * Elapsed-realtime millisecond at which the next location is due, one second after the
	 * previous one.
	 */
	private long nextFix;
	/**
	 * Braking in G, sent on the accelerometer's z axis; 0 except during the hard brake.
	 */
	private float brakeG;

	@Test
	public void recordedDriveLeavesItsFilesAndOpensTheResult() throws Exception {
		Driving_Preview preview = startDrive();
		File drive = recording();
		// The folder name is the recording's start time, so start + 6000 ends this wait six
		// seconds into the recording, however long startDrive and recording took.
		long start = new SimpleDateFormat("yyyyMMdd_HHmmss").parse(drive.getName()).getTime();
		drive(start + 6000 - System.currentTimeMillis(), () -> false);
		// 15 m/s is 54 km/h, which the speed text shows once locations arrive, along with the
		// green GPS icon.
		assertEquals("54", ((TextView) preview.findViewById(R.id.driving_speed_txt)).getText().toString());
		assertEquals(R.drawable.gps_green, resourceOf(preview.findViewById(R.id.driving_gps_image)));

		// A tap on the screen marks a moment; some seconds later a hard brake.
		preview.findViewById(R.id.driving_LinerLayout1).performClick();
		drive(7000, () -> false);
		// 0.5 G (4.9 m/s² on z) for 1.2 s, then back to 0; the next call waits up to 6 s for the
		// brake icon to show.
		brakeG = 0.5f;
		drive(1200, () -> false);
		brakeG = 0;
		ImageView icon = preview.findViewById(R.id.driving_icon_image);
		drive(6000, () -> icon.isShown() && resourceOf(icon) == R.drawable.icon_danger_brake);
		assertEquals(R.drawable.icon_danger_brake, resourceOf(icon));

		// Long enough for the diagnosis (300 samples of 200 ms, 60 s moving, 500 m), then stop.
		drive(start + 64000 - System.currentTimeMillis(), () -> false);
		DriveResult result = stop(preview);

		// The three files written at recording start must exist and parse as XML.
		for (String name : new String[] { "Addtion.xml", "LocationData.xml", "AnnotationData_StartOnly.xml" }) {
			assertNotNull(name, xml(new File(drive, name)));
		}
		// At one location a second, about 64 s of recording leaves at least 60 entries.
		assertTrue(xml(new File(drive, "LocationData.xml")).getElementsByTagName("LocationData").getLength() >= 60);
		NodeList events = xml(new File(drive, "AnnotationData.xml")).getElementsByTagName("AnnotationData");
		List<String> types = new ArrayList<>();
		for (int i = 0; i < events.getLength(); i++) {
			Element event = (Element) events.item(i);
			String type = text(event, "Type");
			types.add(type);
			// Events of types 3 and 12 each have a camera frame saved as
			// .Images/<ImageID>/<EventID>.yuv, whose length is one fed frame: 320×240×3/2 = 115200
			// bytes.
			if (type.equals("3") || type.equals("12")) {
				File frame = new File(drive, ".Images/" + text(event, "ImageID") + "/" + text(event, "EventID") + ".yuv");
				assertEquals(320 * 240 * 3 / 2, frame.length());
			}
		}
		// The list opens with type 1 and ends with type 2, and both frame-carrying types appear
		// somewhere in it.
		assertEquals("1", types.get(0));
		assertTrue(types.toString(), types.containsAll(Arrays.asList("3", "12")));
		assertEquals("2", types.get(types.size() - 1));

		List<String> points = Files.readAllLines(new File(drive, "point_safetyrec.csv").toPath());
		// Six lines, the first being the braking result 10Brake with score 4.
		assertEquals(6, points.size());
		assertEquals("10Brake,4,11", points.get(0));
		for (String csv : new String[] { "point.csv", "brake.csv", "stop.csv", "handle.csv", "cross.csv", "smooth.csv" }) {
			assertTrue(csv, new File(drive, csv).isFile());
		}
		// The expected total sums the score column of the first five lines, counting a 0 as 20.
		// For example, scores 4,0,18,18,16 give 4+20+18+18+16 = 76.
		int total = 0;
		for (int i = 0; i < 5; i++) {
			int score = Integer.parseInt(points.get(i).split(",")[1]);
			total += score == 0 ? 20 : score;
		}

		assertEquals("4", ((TextView) result.findViewById(R.id.driveresult_brakepoint_txt)).getText().toString());
		TextView all = result.findViewById(R.id.driveresult_allpoint_txt);
		assertEquals(String.valueOf(total), all.getText().toString());
	}

	@Test
	public void driveTooShortToDiagnoseShowsNoScores() throws Exception {
		Driving_Preview preview = startDrive();
		File drive = recording();
		// Only four seconds: the folder gets its AnnotationData.xml but no point_safetyrec.csv,
		// and the result's total shows 100.
		drive(4000, () -> false);
		DriveResult result = stop(preview);

		assertTrue(new File(drive, "AnnotationData.xml").isFile());
		assertFalse(new File(drive, "point_safetyrec.csv").exists());
		assertEquals("100", ((TextView) result.findViewById(R.id.driveresult_allpoint_txt)).getText().toString());
	}

	@Test
	public void cancellingTheGpsWaitSavesNothingAndReturnsToFunctions() throws Exception {
		// With no GPS input the service keeps its wait dialog up, so the test can cancel it.
		gps = false;
		startDrive();
		// No fix comes; after a while the user gives up.
		drive(1500, () -> false);
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Cancelling the wait makes the service stop itself and start FunctionSelect.
		wait.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda hand the intent out; setting it also ends the wait
		// early.
		Intent[] next = new Intent[1];
		drive(5000, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

		assertEquals(FunctionSelect.class.getName(), next[0].getComponent().getClassName());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Only the user's info file is left: no month or drive folder was made.
		assertArrayEquals(new String[] { "UserInfo.xml" }, userDir.list());
	}

	@Test
	public void anotherAppStartsRecordingAsksTheStatusAndReopensTheScreen() {
		setUpUser();
		// Type 1 from another app asks to start recording, and the service start it causes names
		// the user.
		send(1);
		Intent start = startedService();
		assertEquals(USER, start.getStringExtra("user_id"));
		// The system starts the service, which waits for GPS ("GPS check", status 5).
		service = Robolectric.buildService(Driving_Service.class, start).create().startCommand(0, 1);
		// Lists the service as running in the shadow ActivityManager, so the status request finds
		// it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, Driving_Service.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));

		// Type 10 asks for the status. The reply is the last broadcast with SendType 11, and it
		// carries the status in Argument1.
		send(10);
		Intent reply = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (sent.getIntExtra("SendType", 0) == 11) {
				reply = sent;
			}
		}
		assertEquals(5, reply.getIntExtra("Argument1", 0));

		// Type 12 reopens the recording screen, Driving_Preview.
		send(12);
		assertEquals(Driving_Preview.class.getName(), AppRun.nextStarted().getComponent().getClassName());
		service.get().ServiceReq_Purge();
	}

	/**
	 * Starts the app, then writes a user folder with UserInfo.xml and preferences marking that
	 * user as logged in and chosen.
	 */
	private void setUpUser() {
		AppRun.start();
		AppRun.nextStarted();
		app = AppRun.app();
		userDir = new File(Common.ExternalStorage.getExternalStorageDirectory(), "Documents/" + USER);
		userDir.mkdirs();
		Common.writeFile(userDir + "/UserInfo.xml", "<?xml version='1.0' encoding='UTF-8' ?><UserData><Name>Taro</Name>"
				+ "<CarNo>12-34</CarNo><UserID>" + USER + "</UserID></UserData>", "UTF-8");
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("login_flg", true)
				.putString("UserID", USER).putString("UserName", "Taro").putString("CarNum", "12-34").commit();
	}

	/** The user chooses "start driving"; the screen binds the service and asks for its start. */
	private Driving_Preview startDrive() throws Exception {
		setUpUser();
		// Sticky, so receivers registered later still get it. Level 90 and temperature 300, which
		// is in tenths of a degree Celsius per BatteryManager, so 30 °C.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// Added to the shadow SensorManager so the app finds both sensors, and drive can send
		// their events to its listeners.
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(compass);
		// The system creates the service on the screen's first bind.
		service = Robolectric.buildService(Driving_Service.class).create();
		// Any bind to Driving_Service receives this service's binder, so the screen and the test
		// work with the same instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, Driving_Service.class), service.get().onBind(null));

		FunctionSelect functions = AppRun.open(new Intent(app, FunctionSelect.class));
		ListView list = functions.findViewById(R.id.functionselect_list);
		// Row 0 of the function list starts driving; getView builds the row view that
		// performItemClick is given.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Driving_Preview preview = AppRun.openNext();
		Intent[] start = new Intent[1];
		// Waits up to 5 s for the screen's start request, then delivers that intent to the service
		// as the system would.
		drive(5000, () -> (start[0] = startedService()) != null);
		service.withIntent(start[0]).startCommand(0, 1);
		return preview;
	}

	/** Waits for the recording to begin; gives its folder, Documents/<user>/<yyyyMM>/<yyyyMMdd_HHmmss>. */
	private File recording() throws InterruptedException {
		// Waits up to 15 s for a second entry beside UserInfo.xml, the month folder.
		drive(15000, () -> userDir.list().length > 1);
		File[] month = userDir.listFiles(File::isDirectory);
		assertEquals(1, month.length);
		// The month folder holds this one drive, whose name begins with the month's yyyyMM.
		File drive = month[0].listFiles()[0];
		assertTrue(drive.getName().startsWith(month[0].getName()));
		return drive;
	}

	/** The stop button; the service ends the recording and the screen that follows is the drive's result. */
	private DriveResult stop(Driving_Preview preview) throws InterruptedException {
		preview.findViewById(R.id.driving_stopbtn).performClick();
		Intent[] next = new Intent[1];
		// The service writes its files before the next screen opens, so up to 30 s are allowed.
		drive(30000, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Runs onDestroy now that the service has stopped itself.
		service.destroy();
		assertTrue(preview.isFinishing());
		assertEquals(DriveResult.class.getName(), next[0].getComponent().getClassName());
		return AppRun.open(next[0]);
	}

	/** The start request's intent (the bind also shows as a started service, without the user). */
	private Intent startedService() {
		// Consumes queued starts as it looks, so each start request is returned once; the bind's
		// entry without user_id is skipped.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (started.hasExtra("user_id")) {
				return started;
			}
		}
		return null;
	}

	/**
	 * Sent to <package>.VIEW as App_Name "Companion"; idling the main looper lets the receiver
	 * handle it before the caller checks.
	 */
	private void send(int type) {
		app.sendBroadcast(new Intent(app.getPackageName() + ".VIEW").putExtra("SendType", type)
				.putExtra("App_Name", "Companion"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets up to ms of real time pass in steps of 50 ms, the main looper's clock kept in step, while driving north
	 * at 15 m/s: a GPS fix each second (unless gps is off), accelerometer (G along the device's x axis, braking
	 * along z) and compass samples and a camera frame each step. Stops early once done holds.
	 */
	private void drive(long ms, BooleanSupplier done) throws InterruptedException {
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		long end = System.currentTimeMillis() + ms;
		// Each step advances the main looper by the real time that passed (now - last), so its
		// delayed messages keep pace with the app's threads.
		for (long last = System.currentTimeMillis(), now; last < end && !done.getAsBoolean(); last = now) {
			Thread.sleep(50);
			now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			// Locations are spaced by the looper's elapsed realtime, one per second.
			if (gps && SystemClock.elapsedRealtime() >= nextFix) {
				nextFix = SystemClock.elapsedRealtime() + 1000;
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				// Latitude grows by 15/111000 degrees per location, about 15 m north at 111 km per
				// degree, matching the 15 m/s speed.
				fix.setLatitude(35.0 + fixes++ * 15 / 111000.0);
				fix.setLongitude(139.0);
				fix.setSpeed(15f);
				fix.setAccuracy(10f);
				fix.setTime(now);
				fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
				shadowOf(location).simulateLocation(fix);
			}
			// Gravity, 9.80665 m/s², lies on x; z carries brakeG times gravity.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 9.80665f, 0, brakeG * 9.80665f }).setTimestamp(now).build());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
					.setValues(new float[] { 0, 0, 0 }).setTimestamp(now).build());
			// Frames are sent only while the service has a preview with an open camera.
			CameraPreview_Service camera = service == null ? null : service.get().ServiceReq_Preview();
			if (camera != null && camera.mCamera != null) {
				byte[] frame = new byte[320 * 240 * 3 / 2];
				// The low two bytes of the time make each frame's contents differ.
				frame[0] = (byte) now;
				frame[1] = (byte) (now >> 8);
				shadowOf(camera.mCamera).invokePreviewCallback(frame);
			}
		}
	}

	private static int resourceOf(ImageView view) {
		// The resource ID the drawable was loaded from, so icons are compared by their R.drawable
		// ID.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static Document xml(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	private static String text(Element element, String tag) {
		// Text of the first element with that tag under element; a missing tag throws a
		// NullPointerException.
		return element.getElementsByTagName(tag).item(0).getTextContent();
	}
}
