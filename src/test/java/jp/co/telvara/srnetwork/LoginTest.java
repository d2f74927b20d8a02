/*
 * Runs the app under Robolectric against a local SRnet server, started once for the class on port
 * 18080 over a fresh temporary folder. The tests check login, the automatic login from saved
 * settings, logout, and adding users from the server's offices and drivers. Each test begins with
 * logIn, which starts the app, opens the users tab and submits the login form. The users field it
 * sets is the screen the third test later works from and delivers results to. Child screens'
 * results are passed back by hand with receiveResult, and saved files are read from Robolectric's
 * external storage through read.
 */
package jp.co.telvara.srnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Log in to SRnet and out; add users from the server's offices and drivers. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Shared by every test of the class, so any server-side state one test leaves is seen by the
	 * next.
	 */
	private static HttpServer server;
	/**
	 * Set by logIn to the users tab's activity; the third test clicks its new button and hands the
	 * office screen's result back to it.
	 */
	private UserSelect users;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the class; the new temporary directory gives each run its own server
		// data folder.
		server = srnet.SrnetServer.start(18080, Files.createTempDirectory("srnet").toFile());
	}

	@AfterClass
	public static void stopServer() {
		// Stops at once with no delay, freeing port 18080 for SrnetDrivesTest, which binds the
		// same port.
		server.stop(0);
	}

	@Test
	public void logInFetchesOfficesAndDriversThenLogOut() throws Exception {
		// With the right password, Login finishes itself, stores the flag and company key in the
		// "pref" preferences, and saves the office and driver lists under SRN.
		Login login = logIn("sakura2024");
		assertTrue(login.isFinishing());
		SharedPreferences pref = login.getSharedPreferences("pref", Context.MODE_PRIVATE);
		assertTrue(pref.getBoolean("login_flg", false));
		assertEquals("K1001", pref.getString("company_key", null));
		assertTrue(read("SRN/OfficeData.xml").contains("<office_name>Osaka Office</office_name>"));
		assertTrue(read("SRN/DriverData.xml").contains("<driver_key>DR1003</driver_key>"));

		// The saved login logs in again by itself; Information opens from Login.
		Login again = AppRun.open(new Intent(login, Login.class));
		// Lets the automatic login run before the test checks that this second Login finished
		// without any input.
		AppRun.settle();
		assertTrue(again.isFinishing());
		again.findViewById(R.id.sr_login_info).performClick();
		assertTrue(AppRun.openNext() instanceof Information);

		// Setting's logout clears the login and opens an empty Login.
		TopPageTab top = AppRun.start();
		// The third tab holds the Setting screen that openTab returns.
		top.getTabHost().setCurrentTab(2);
		Setting setting = AppRun.openTab(top);
		setting.findViewById(R.id.setting_logout_btn).performClick();
		// Confirms the logout dialog; only after this is the new Login opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Login out = AppRun.openNext();
		assertFalse(pref.getBoolean("login_flg", true));
		// The login ID comes back empty and no progress dialog is showing, so the new Login does
		// not try to log in again.
		assertEquals("", ((EditText) out.findViewById(R.id.sr_login_loginid)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void wrongPasswordShowsTheErrorAndKeepsTheUserOut() throws Exception {
		// A wrong password keeps Login open with the login error, leaves the flag unset and the
		// saved password empty, and writes no office file.
		Login login = logIn("wrong");
		assertFalse(login.isFinishing());
		assertEquals(login.getString(R.string.SR_Error_Login),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		SharedPreferences pref = login.getSharedPreferences("pref", Context.MODE_PRIVATE);
		assertFalse(pref.getBoolean("login_flg", true));
		assertEquals("", pref.getString("Password", null));
		assertFalse(new File(Common.ExternalStorage.getExternalStorageDirectory(), "SRN/OfficeData.xml").exists());

		// A company with no offices yet: the data cannot be had, at the first login and the next.
		((EditText) login.findViewById(R.id.sr_login_loginid)).setText("Kaede Freight");
		((EditText) login.findViewById(R.id.sr_login_password)).setText("kaede2024");
		// Two rounds: the first attempt and a retry both end in the data error without setting the
		// flag, so the first failure does not let the second attempt through.
		for (int i = 0; i < 2; i++) {
			login.findViewById(R.id.sr_login_loginbutton).performClick();
			AppRun.settle();
			assertEquals(login.getString(R.string.SR_Error_GetData),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertFalse(pref.getBoolean("login_flg", true));
		}
	}

	@Test
	public void usersAreAddedForTheDriversOfTheCheckedOffices() throws Exception {
		logIn("sakura2024");
		users.findViewById(R.id.userselect_newbtn).performClick();
		Intent toOffices = AppRun.nextStarted();
		SRnetOfficeSelect offices = AppRun.open(toOffices);
		ListView officeList = offices.findViewById(R.id.sr_officeselect_list);
		// The seeded company has two offices.
		assertEquals(2, officeList.getCount());
		// Check all, then uncheck all, so only the taps that follow decide the selection: office
		// row 0 ends checked and row 1 unchecked.
		offices.findViewById(R.id.sr_officeselect_check_on).performClick();
		offices.findViewById(R.id.sr_officeselect_check_off).performClick();
		officeList.performItemClick(officeList.getChildAt(0), 0, 0);
		// A row's toggle, then the row itself: the second tap undoes the first.
		officeList.getChildAt(1).findViewById(R.id.toggleButton1).performClick();
		officeList.performItemClick(officeList.getChildAt(1), 1, 0);
		offices.findViewById(R.id.sr_officeselect_done).performClick();

		// Done passes only the checked office to the driver list, which shows that office's two
		// drivers.
		Intent toDrivers = AppRun.nextStarted();
		SRnetDriverSelect drivers = AppRun.open(toDrivers);
		ListView driverList = drivers.findViewById(R.id.sr_driverselect_list);
		assertEquals(2, driverList.getCount());
		// All drivers are checked; row 1's toggle and row tap cancel out, so both stay checked.
		drivers.findViewById(R.id.sr_driverselect_check_on).performClick();
		driverList.getChildAt(1).findViewById(R.id.toggleButton1).performClick();
		driverList.performItemClick(driverList.getChildAt(1), 1, 0);
		drivers.findViewById(R.id.sr_driverselect_done).performClick();
		AppRun.settle();
		assertTrue(drivers.isFinishing());

		// The result goes back through the office screen to the user list, which reloads.
		shadowOf(offices).receiveResult(toDrivers, shadowOf(drivers).getResultCode(), shadowOf(drivers).getResultIntent());
		assertTrue(offices.isFinishing());
		shadowOf(users).receiveResult(toOffices, shadowOf(offices).getResultCode(), shadowOf(offices).getResultIntent());
		// Each user folder is named ID_<office>_<driver>. Office OF102 was left unchecked, so no
		// folder is made for its driver DR1003.
		assertTrue(read("Documents/ID_OF101_DR1001/UserInfo.xml").contains("<Name>Taro Yamada</Name>"));
		assertTrue(read("Documents/ID_OF101_DR1002/UserInfo.xml").contains("<UserID>ID_OF101_DR1002</UserID>"));
		assertFalse(new File(Common.ExternalStorage.getExternalStorageDirectory(), "Documents/ID_OF102_DR1003").exists());
		assertEquals(2, ((ListView) users.findViewById(R.id.userselect_list)).getCount());
	}

	/** Starts the app; the users tab opens Login, where the seed's company logs in with this password. */
	private Login logIn(String password) throws InterruptedException {
		TopPageTab top = AppRun.start();
		AppRun.nextStarted();
		users = AppRun.openTab(top);
		Login login = AppRun.openNext();
		((EditText) login.findViewById(R.id.sr_login_loginid)).setText("Sakura Transport");
		((EditText) login.findViewById(R.id.sr_login_password)).setText(password);
		login.findViewById(R.id.sr_login_loginbutton).performClick();
		AppRun.settle();
		return login;
	}

	/**
	 * Reads a file under Robolectric's external storage root as UTF-8 text.
	 */
	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(Common.ExternalStorage.getExternalStorageDirectory(), path)),
				StandardCharsets.UTF_8);
	}
}
