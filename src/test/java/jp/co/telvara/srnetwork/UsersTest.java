/*
 * Tests user handling: picking a user on the first tab stores that user's id, name and car number
 * in pref and opens FunctionSelect, whose rows open preview, driving and UserEdit. UserEdit
 * creates or updates a UserInfo.xml and a half-size photo under Documents, edit mode on the user
 * list deletes a confirmed user folder, and the Setting tab stores its bars and boxes. The @Before
 * step marks storage mounted and sets the login and title flags, so each start lands on the tabs.
 * Helpers write user folders, read one XML tag back, make JPEG files and measure a stored image's
 * width.
 */
package jp.co.telvara.srnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Choose a user and a function, edit or create a user, delete a user, settings. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

	/**
	 * The app's pref file, read by each test to check what the screens stored.
	 */
	private SharedPreferences pref;

	@Before
	public void loggedIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pref = AppRun.app().getSharedPreferences("pref", Activity.MODE_PRIVATE);
		// Login and the title screen are tested elsewhere: start as a logged-in user who has seen the title
		pref.edit().putBoolean("login_flg", true).putBoolean("title_disp", true).commit();
	}

	@Test
	public void userRowChoosesTheUserAndFunctionSelectOpensEachFunction() throws Exception {
		// Folders are written out of id order; the list is expected in ascending id order, so
		// ID_20240101_070000 is row 0 and ID_20240102_080000 is row 1.
		user("ID_20240102_080000", "Hanako", "22-22");
		user("ID_20240101_070000", "Taro", "11-11");
		// a user folder without its UserInfo.xml is left out, and the others are still listed in order
		new File(Common.ExternalStorage.getExternalStorageDirectory(), "Documents/ID_20240103_090000").mkdirs();
		UserSelect users = AppRun.openTab(AppRun.start());
		// Three folders but two rows, because the folder without UserInfo.xml is dropped.
		assertEquals(2, ((ListView) users.findViewById(R.id.userselect_list)).getCount());
		// Row 1 picks ID_20240102_080000, whose id, name and car number the asserts below expect
		// in pref.
		click(users.findViewById(R.id.userselect_list), 1);

		Intent functions = AppRun.nextStarted();
		assertEquals(FunctionSelect.class.getName(), functions.getComponent().getClassName());
		assertEquals("ID_20240102_080000", pref.getString("UserID", ""));
		assertEquals("Hanako", pref.getString("UserName", ""));
		assertEquals("22-22", pref.getString("CarNum", ""));

		Class<?>[] next = {Driving_Preview.class, DrivingView.class, UserEdit.class};
		// Each row click leaves FunctionSelect, so it is rebuilt from the same intent before every
		// click; rows 0, 1 and 2 map to preview, driving and user settings.
		for (int row = 0; row < 3; row++) {
			FunctionSelect select = AppRun.open(functions);
			assertEquals("Hanako", ((TextView) select.findViewById(R.id.functionselect_name)).getText().toString());
			click(select.findViewById(R.id.functionselect_list), row);
			assertEquals(next[row].getName(), AppRun.nextStarted().getComponent().getClassName());
		}
		// Both the select button and Back lead to TopPageTab, each from its own fresh
		// FunctionSelect.
		FunctionSelect select = AppRun.open(functions);
		select.findViewById(R.id.functionselect_selectbtn).performClick();
		assertEquals(TopPageTab.class.getName(), AppRun.nextStarted().getComponent().getClassName());
		select = AppRun.open(functions);
		select.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(TopPageTab.class.getName(), AppRun.nextStarted().getComponent().getClassName());
	}

	@Test
	public void userEditCreatesAUserWithACameraPhotoThenEditsItWithAGalleryPhoto() throws Exception {
		// Registers the Media provider under MediaStore's authority for the camera path below.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// no user chosen yet: FunctionSelect's user settings opens UserEdit for a new user
		FunctionSelect select = AppRun.open(new Intent(AppRun.app(), FunctionSelect.class));
		click(select.findViewById(R.id.functionselect_list), 2);
		UserEdit edit = AppRun.openNext();
		File documents = new File(Common.ExternalStorage.getExternalStorageDirectory(), "Documents");

		// Completing with an empty name shows the name error and writes nothing, so not even
		// Documents is created.
		edit.findViewById(R.id.useredit_compbtn).performClick();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(edit.getString(R.string.UserSettings_Error_NameInputMessage),
				shadowOf(error).getMessage().toString());
		assertFalse(documents.exists());

		((EditText) edit.findViewById(R.id.useredit_name)).setText("Jiro");
		((EditText) edit.findViewById(R.id.useredit_number)).setText("33-33");
		edit.findViewById(R.id.useredit_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_photo_take_picture).performClick();
		Intent camera = AppRun.nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a JPEG 64 pixels wide at the path the camera intent asked for, then hands the
		// activity RESULT_OK, as a camera would.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 64);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		edit.findViewById(R.id.useredit_compbtn).performClick();

		// The new user becomes the chosen user; the id has the form ID_, eight digits, an
		// underscore, six digits.
		String id = pref.getString("UserID", "");
		assertTrue(id, id.matches("ID_\\d{8}_\\d{6}"));
		assertEquals("<UserID>" + id + "</UserID>", tag(id, "UserID"));
		assertEquals("<Name>Jiro</Name>", tag(id, "Name"));
		assertEquals("<CarNo>33-33</CarNo>", tag(id, "CarNo"));
		// A 64-pixel-wide photo read at half size is stored 32 wide.
		assertEquals(32, width(new File(documents, id + "/.Images/UserImage.jpg")));

		// back on FunctionSelect, user settings edits the chosen user
		select = AppRun.openNext();
		click(select.findViewById(R.id.functionselect_list), 2);
		edit = AppRun.openNext();
		assertEquals("Jiro", ((EditText) edit.findViewById(R.id.useredit_name)).getText().toString());
		assertEquals("33-33", ((EditText) edit.findViewById(R.id.useredit_number)).getText().toString());
		((EditText) edit.findViewById(R.id.useredit_number)).setText("44-44");
		edit.findViewById(R.id.useredit_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_photo_select_picture).performClick();
		Intent gallery = AppRun.nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery result carries a file uri in its data, pointing at a JPEG 40 pixels wide in
		// the cache dir.
		File picked = new File(AppRun.app().getCacheDir(), "picked.jpg");
		photo(picked, 40);
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		edit.findViewById(R.id.useredit_compbtn).performClick();

		assertEquals("<CarNo>44-44</CarNo>", tag(id, "CarNo"));
		// 40 at half size gives 20, and this photo replaces the camera one.
		assertEquals(20, width(new File(documents, id + "/.Images/UserImage.jpg")));
		// Still one folder, so the edit rewrote the same user instead of adding one.
		assertEquals(1, documents.list().length);
	}

	@Test
	public void editModeDeletesTheConfirmedUser() throws Exception {
		// ID_20240101_070000 sorts first, so it is row 0, the row deleted below.
		File gone = user("ID_20240101_070000", "Taro", "11-11");
		File kept = user("ID_20240102_080000", "Hanako", "22-22");
		UserSelect users = AppRun.openTab(AppRun.start());
		// Edit mode gives each row a delete button.
		users.findViewById(R.id.userselect_editbtn).performClick();
		ListView list = users.findViewById(R.id.userselect_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.userselect_list_del_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the confirm step runs before the count is read.
		shadowOf(Looper.getMainLooper()).idle();

		// The row leaves the list at once, even if the folder still exists.
		assertEquals(1, list.getAdapter().getCount());
		// The folder may go later, so this polls up to 100 times 50 ms, about 5 seconds, idling
		// the looper each round.
		for (int i = 0; i < 100 && gone.exists(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(gone.exists());
		assertTrue(kept.exists());
		// Leaving edit mode still lists one row, and it is the kept user.
		users.findViewById(R.id.userselect_editbtn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.userselect_list_name);
		assertEquals("Hanako", name.getText().toString());
	}

	@Test
	public void settingTabShowsAndStoresEachSetting() {
		TopPageTab tabs = AppRun.start();
		// Index 2 is the third tab, the Setting screen.
		tabs.getTabHost().setCurrentTab(2);
		Setting setting = AppRun.openTab(tabs);
		assertTrue(AppRun.texts(setting).contains("ver.1.0"));
		((SeekBar) setting.findViewById(R.id.setting_recbefore_seekbar)).setProgress(3);
		((SeekBar) setting.findViewById(R.id.setting_recafter_seekbar)).setProgress(6);
		((SeekBar) setting.findViewById(R.id.setting_stop_seekbar)).setProgress(4);
		// Each click flips its box; the asserts below expect the first and third stored false and
		// the demo box true.
		setting.findViewById(R.id.checkBox1).performClick();
		setting.findViewById(R.id.DemoCheckBox).performClick();
		setting.findViewById(R.id.CameraCheckBox).performClick();
		// Stored values are offset from the bar positions: before 3 gives 5 and after 6 gives 8,
		// two more each; stop 4 gives level 5, one more.
		assertEquals(5, pref.getInt("BeforeMovieTime", 0));
		assertEquals(8, pref.getInt("AfterMovieTime", 0));
		assertEquals(5, pref.getInt("AutoOffLevel", 0));
		assertFalse(pref.getBoolean("SechiMode", true));
		assertTrue(pref.getBoolean("DemoSelectMode", false));
		assertFalse(pref.getBoolean("CameraUseMode", true));

		// A new Setting screen reads the stored values back into its labels, bar and boxes.
		setting = AppRun.openTab(tabs);
		String texts = AppRun.texts(setting);
		assertTrue(texts, texts.contains(setting.getString(R.string.Setting_BeforeRecordingTime, 5)));
		assertTrue(texts, texts.contains(setting.getString(R.string.Setting_AfterRecordingTime, 8)));
		// The stop label shows 50 for stored level 5.
		assertTrue(texts, texts.contains(setting.getString(R.string.Setting_StopSetting, 50)));
		// Stored level 5 puts the stop bar back at position 4.
		assertEquals(4, ((SeekBar) setting.findViewById(R.id.setting_stop_seekbar)).getProgress());
		assertFalse(((CheckBox) setting.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CheckBox) setting.findViewById(R.id.DemoCheckBox)).isChecked());
		assertFalse(((CheckBox) setting.findViewById(R.id.CameraCheckBox)).isChecked());
		setting.findViewById(R.id.setting_hp_btn).performClick();
		Intent support = AppRun.nextStarted();
		assertEquals(Intent.ACTION_VIEW, support.getAction());
		// The support button opens the SupportURL string as a view intent, and no second intent
		// follows.
		assertEquals(setting.getString(R.string.SupportURL), support.getDataString());
		assertNull(AppRun.nextStarted());
	}

	/** A user folder as UserEdit writes it. */
	private static File user(String id, String name, String car) throws Exception {
		// Makes Documents/<id> with a UserInfo.xml holding name, car number and id, and returns
		// the folder so a test can check whether it still exists.
		File dir = new File(Common.ExternalStorage.getExternalStorageDirectory(), "Documents/" + id);
		dir.mkdirs();
		Files.write(new File(dir, "UserInfo.xml").toPath(), ("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
				+ "<UserData><Name>" + name + "</Name><CarNo>" + car + "</CarNo><UserID>" + id + "</UserID></UserData>")
				.getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	private static String tag(String id, String name) throws Exception {
		String xml = new String(Files.readAllBytes(new File(Common.ExternalStorage.getExternalStorageDirectory(),
				"Documents/" + id + "/UserInfo.xml").toPath()), StandardCharsets.UTF_8);
		// Finds the opening tag; -1 means the tag is absent.
		int at = xml.indexOf("<" + name + ">");
		// Returns the element with its tags: for CarNo the end is the start of </CarNo> plus 5+3 =
		// 8, its length; an absent tag returns the whole XML, so the failing assert shows it.
		return at < 0 ? xml : xml.substring(at, xml.indexOf("</" + name + ">") + name.length() + 3);
	}

	/** A picture as the camera or the gallery leaves it (UserEdit reads it at half size). */
	private static void photo(File file, int width) throws Exception {
		// Makes the parent folders first, since the camera's output path may lie in a folder not
		// yet made.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The height is fixed at 48 pixels; only the width is checked.
			Bitmap.createBitmap(width, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static int width(File image) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Only the header is read, so no bitmap is built; outWidth holds the stored width, or -1
		// if the file can't be decoded.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getPath(), bounds);
		return bounds.outWidth;
	}

	/** The device's media scanner as far as the camera intent needs it: a scanned file keeps its own uri. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The file's path arrives as arg and comes back as a file uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The other provider methods do nothing and return null or 0.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void click(ListView list, int row) {
		// Builds the row's view from the adapter and fires the list's item click with it and the
		// adapter's id for that row, so the list needs no layout.
		View view = list.getAdapter().getView(row, null, list);
		list.performItemClick(view, row, list.getAdapter().getItemId(row));
	}
}
