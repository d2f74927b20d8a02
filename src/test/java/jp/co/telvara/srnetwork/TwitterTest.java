/*
 * Tests the Twitter path from a drive report: DriveResult's button opens the account screen, a
 * login stores a token in a preference file kept per user, and the button then offers a post whose
 * default text carries the drive's score, distance and minutes. Before each test a drive folder is
 * written to external storage and the pref file points the current user at it. TwitterStub is
 * started once for the whole class, and its posts() list is what the post assertions read.
 */
package jp.co.telvara.srnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import twitterstub.TwitterStub;

/** DriveResult's Twitter button, the account (xAuth) and the post of the drive's score. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS reaches the stand-in; Robolectric's Conscrypt can't set it up
public class TwitterTest {

	/**
	 * One TwitterStub serves both tests; it starts before any activity is built and stops after
	 * the last test.
	 */
	@BeforeClass
	public static void startStub() throws Exception {
		TwitterStub.start();
	}

	@AfterClass
	public static void stopStub() {
		TwitterStub.stop();
	}

	/** A drive of user ID_1_1 as a recording leaves it: scores 18+20+17+19+16, 12 minutes, 0.01 degrees north. */
	@Before
	public void currentDrive() throws IOException {
		// Storage is marked mounted before any folder is made under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path nests user id, year and month, then date and time; mkdirs makes every level.
		File drive = new File(Common.ExternalStorage.getExternalStorageDirectory(), "Documents/ID_1_1/202405/20240501_120000");
		drive.mkdirs();
		// The second column is each point's score; 18+20+17+19+16 sums to 90, the score the post
		// text expects.
		write(new File(drive, "point_safetyrec.csv"), "1,18,0\n2,20,0\n3,17,0\n4,19,0\n5,16,0\n");
		write(new File(drive, "Addtion.xml"), "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><Addition>"
				+ "<Title>drive</Title><Date>2024/05/01</Date><Week>Wed</Week><Time>12:00</Time><RecTime>12</RecTime></Addition>");
		// Two points 0.01 degrees of latitude apart, about 1.1 km, and 12 minutes apart, matching
		// RecTime.
		write(new File(drive, "LocationData.xml"), "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><Data>"
				+ point("35.00", "2024-05-01T12:00:00Z") + point("35.01", "2024-05-01T12:12:00Z") + "</Data>");
		// Sets the current user and the drive folder the report is expected to read; commit writes
		// synchronously, so the values are in place before any activity is built.
		AppRun.app().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("UserID", "ID_1_1")
				.putString("UserName", "Driver").putString("CarNum", "1").putString("strKirokuFolderPath", drive.getPath()).commit();
	}

	@Test
	public void wrongPasswordIsRefused() {
		TwitterAccountActivity account = openTwitter();
		// drive1000 is the password these tests expect to be refused.
		login(account, "drive1000");

		assertEquals("ログインできませんでした。入力内容を確認してもう一度試してください。", ShadowToast.getTextOfLatestToast());
		// After a refusal the account screen stays open, nothing is started and no token is
		// stored.
		assertFalse(account.isFinishing());
		assertNull(AppRun.nextStarted());
		assertTrue(twitterPrefs().getAll().isEmpty());
	}

	@Test
	public void loginThenPostTheScore() {
		// drive1001 is expected to log in and leave a non-empty TokenKey.
		login(openTwitter(), "drive1001");
		assertFalse(twitterPrefs().getString("TokenKey", "").isEmpty());

		// Back at the report, the button now offers to post; the text offered is the drive's score.
		DriveResult result = AppRun.openNext();
		TwitterAccountActivity post = postFrom(result);
		EditText text = (EditText) post.findViewById(R.id.twittText);
		// Format arguments worked from the fixture: 18+20+17+19+16 = 90 points, 0.01 degrees of
		// latitude ≈ 1.1 km, RecTime 12 minutes.
		assertEquals(post.getString(R.string.Twitter_Default_Format, "90", "1.1", "12"), text.getText().toString());
		post.findViewById(R.id.twittBtn).performClick();
		AppRun.settle();
		// Exactly one post, carrying the text as shown in the field; a successful post then
		// returns to DriveResult.
		assertEquals(Arrays.asList(text.getText().toString()), TwitterStub.posts());
		assertEquals(DriveResult.class.getName(), AppRun.nextStarted().getComponent().getClassName());

		// The same text again is refused by Twitter; the message shows and the screen stays.
		post = postFrom(Robolectric.buildActivity(DriveResult.class).setup().get());
		post.findViewById(R.id.twittBtn).performClick();
		AppRun.settle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("投稿に失敗しました。同じメッセージを投稿済みか"));
		assertNull(AppRun.nextStarted());
		// The refused duplicate leaves the record at the single earlier post.
		assertEquals(1, TwitterStub.posts().size());
	}

	/** DriveResult of the current drive, its Twitter button: the account screen while the user has none. */
	private static TwitterAccountActivity openTwitter() {
		// setup takes the activity through create, start and resume, so its button can be clicked.
		DriveResult result = Robolectric.buildActivity(DriveResult.class).setup().get();
		result.findViewById(R.id.TwitterBtn).performClick();
		return AppRun.openNext();
	}

	/**
	 * Once an account is stored the button asks first; the positive button accepts and opens the
	 * post screen.
	 */
	private static TwitterAccountActivity postFrom(DriveResult result) {
		result.findViewById(R.id.TwitterBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return AppRun.openNext();
	}

	/**
	 * The user name is fixed, so only the password decides whether the login succeeds.
	 */
	private static void login(TwitterAccountActivity account, String password) {
		((EditText) account.findViewById(R.id.userName)).setText("srnet_driver");
		((EditText) account.findViewById(R.id.passwd)).setText(password);
		account.findViewById(R.id.twitter_login).performClick();
		AppRun.settle();
	}

	private static SharedPreferences twitterPrefs() {
		// Preferences are kept per user: the file is named Twitter: plus the UserID that
		// currentDrive sets.
		return AppRun.app().getSharedPreferences("Twitter:ID_1_1", Context.MODE_PRIVATE);
	}

	/**
	 * Builds one LocationData element; only latitude and time differ between the two points.
	 */
	private static String point(String latitude, String time) {
		return "<LocationData><Latitude>" + latitude + "</Latitude><Longitude>139.00</Longitude><Altitude>0</Altitude>"
				+ "<Distance>0</Distance><Speed>5.5</Speed><TimeStamp>" + time + "</TimeStamp><Heading>0</Heading></LocationData>";
	}

	private static void write(File file, String text) throws IOException {
		// try-with-resources closes the writer, so the text is flushed to the file before the test
		// goes on.
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
	}
}
