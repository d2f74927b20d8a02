package jp.co.telvara.srnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (README: the start command; not part of the test run): mounts storage,
 * starts the SRnet server replacement, opens TopPageTab, then starts each screen the app asks for from its intent, as a device would,
 * printing every screen's name and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		HttpServer server = srnet.SrnetServer.start(18080, Files.createTempDirectory("srnet").toFile());
		try {
			run();
		} finally {
			server.stop(0);
		}
	}

	private static void run() {
		TopPageTab top = AppRun.start();
		show(top);
		for (String tag : new String[] { "tab1", "tab2", "tab3" }) {
			View tab = shadowOf(shadowOf(top.getTabHost()).getSpecByTag(tag)).getIndicatorAsView();
			System.out.println("[tab] " + ((TextView) tab.findViewById(R.id.toppagetab_tab_text)).getText());
		}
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
