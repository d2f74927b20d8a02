package jp.co.telvara.srnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the app in Robolectric as a device would: storage mounted, the launcher started, and each screen
 * the app asks for started from the intent it recorded.
 */
public final class AppRun {

	private AppRun() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the launcher, TopPageTab, with external storage mounted. */
	public static TopPageTab start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(TopPageTab.class).setup().get();
	}

	/** Lets posted work and broadcasts run, then gives the next screen the app started, or null. */
	public static Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Lets the screens' worker threads finish while a progress dialog is up (ten seconds at most). */
	public static void settle() {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog wait = ShadowDialog.getLatestDialog();
			if (!(wait instanceof ProgressDialog) || !wait.isShowing()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("the screen is still busy");
	}

	/** Starts the screen of an intent the app asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError("no screen " + intent.getComponent(), e);
		}
	}

	/** Starts the next screen the app asked for; fails when it asked for none. */
	public static <T extends Activity> T openNext() {
		Intent intent = nextStarted();
		if (intent == null) {
			throw new AssertionError("the app started no screen");
		}
		return open(intent);
	}

	/** Starts the activity of the current tab, which Robolectric records rather than launches. */
	public static <T extends Activity> T openTab(TabActivity tabs) {
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		return open(shadowOf(spec).getContentAsIntent());
	}

	/** The texts a screen shows, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
