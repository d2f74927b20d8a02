/*
 * Runs the app's start under Robolectric and checks what a user meets first: three tabs with their
 * titles and screens, asset files copied to external storage, a title screen on the first start
 * only, an exit question on Back, and the purchase state after start. Each test starts the app
 * with AppRun.start and reads what follows with AppRun.openNext and AppRun.nextStarted.
 */
package jp.co.telvara.srnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.File;

import jp.co.telvara.safetyrec_utils.puchase.AppPuchaseCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The app starts; the licence check refuses. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTabsTitleAndCopiesAssets() {
		TopPageTab top = AppRun.start();

		// Robolectric keeps the tabs in its TabHost shadow, not in the TabWidget.
		int[] titles = { R.string.Tabbar_Title_Users, R.string.Tabbar_Title_Calendar, R.string.Tabbar_Title_Settings };
		Class<?>[] screens = { UserSelect.class, DriveCalendar.class, Setting.class };
		for (int i = 0; i < 3; i++) {
			// Tags run tab1 to tab3, so index i maps to tag i+1; the indicator's text view and the
			// content intent's class are both read from the shadow spec.
			ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(top.getTabHost()).getSpecByTag("tab" + (i + 1)));
			TextView label = tab.getIndicatorAsView().findViewById(R.id.toppagetab_tab_text);
			assertEquals(top.getString(titles[i]), label.getText().toString());
			assertEquals(screens[i].getName(), tab.getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("tab1", top.getTabHost().getCurrentTabTag());

		// Each of the three files must exist with content under the external storage root after
		// the first start.
		String root = Common.ExternalStorage.getExternalStorageDirectory();
		assertTrue(new File(root, "SR.INI").length() > 0);
		assertTrue(new File(root, "Reference_SAFETY/config.dbd").length() > 0);
		assertTrue(new File(root, "Reference_DANGER/total.dbd").length() > 0);

		// On a first start the title screen follows the tabs and sets title_disp, which is why the
		// second start below opens nothing.
		SaftyRecTitle title = AppRun.openNext();
		assertTrue(AppRun.texts(title).contains(title.getString(R.string.app_nameFull)));
		assertTrue(top.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("title_disp", false));
		title.findViewById(R.id.CampaignButton).performClick();
		Intent browser = AppRun.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The campaign button opens a view intent and also finishes the title screen.
		assertTrue(title.isFinishing());

		// The title screen shows on the first start only.
		AppRun.start();
		assertNull(AppRun.nextStarted());

		// Back on the first tab asks whether to exit.
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The dialog comes from the first start's tab screen, still on tab1.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void licenceIsRefusedAfterStart() {
		AppRun.start();
		// Starting alone is enough for the purchase state to read as not bought.
		assertFalse(AppPuchaseCore.getIsAlradyBought());
	}
}
