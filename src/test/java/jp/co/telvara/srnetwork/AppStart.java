package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (README: the start command; not part of the test run): mounts storage,
 * opens TopPageTab, then starts each screen the app asks for from its intent, as a device would,
 * printing every screen's name and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		TopPageTab top = AppRun.start();
		show(top);
		Intent next = AppRun.nextStarted();
		show(AppRun.openTab(top));
		while (next != null) {
			show(AppRun.open(next));
			next = AppRun.nextStarted();
		}
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		System.out.print(AppRun.texts(activity));
	}
}
