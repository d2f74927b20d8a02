/*
 * Starts TopPageTab in a new task when StopState receives event 0; other values start nothing, and
 * no title flag or tab extra is set.
 */
package jp.co.telvara.srnetwork;

import android.content.Context;
import android.content.Intent;

public class TestClass {
	
	public void StopState(Context context, int Evnt) {
		//Startup application selection
		switch (Evnt) {
			// Home screen
			case 0:
				Intent ViewActivity = new Intent(context, TopPageTab.class);
				ViewActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(ViewActivity);
				break;
		}
	}
	
}
