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
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;

import jp.co.telvara.safetyrec_utils.puchase.AppPuchaseCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1: the app starts; J21: the licence check refuses. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTabsTitleAndCopiesAssets() {
		TopPageTab top = AppRun.start();

		TabWidget tabs = top.getTabHost().getTabWidget();
		assertEquals(3, tabs.getTabCount());
		assertEquals(top.getString(R.string.Tabbar_Title_Users),
				((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.toppagetab_tab_text)).getText().toString());
		assertEquals(UserSelect.class.getName(),
				shadowOf(shadowOf(top.getTabHost()).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());

		String root = Common.ExternalStorage.getExternalStorageDirectory();
		assertTrue(new File(root, "SR.INI").length() > 0);
		assertTrue(new File(root, "Reference_SAFETY/config.dbd").length() > 0);
		assertTrue(new File(root, "Reference_DANGER/total.dbd").length() > 0);

		SaftyRecTitle title = AppRun.openNext();
		assertTrue(AppRun.texts(title).contains(title.getString(R.string.app_nameFull)));
		assertTrue(top.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("title_disp", false));
		title.findViewById(R.id.CampaignButton).performClick();
		Intent browser = AppRun.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(title.isFinishing());

		// The title screen shows on the first start only.
		AppRun.start();
		assertNull(AppRun.nextStarted());

		// Back on the first tab asks whether to exit.
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void licenceIsRefusedAfterStart() {
		AppRun.start();
		assertFalse(AppPuchaseCore.getIsAlradyBought());
	}
}
