/*
 * Shows a title screen with the full app name and two buttons. The campaign button opens the
 * campaign URL from resources in whatever app handles ACTION_VIEW, then closes this screen. The
 * cancel button simply closes it. The back key is blocked, so only these buttons leave the screen.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;

public class SaftyRecTitle extends Activity{

    private Timer sTimer = null;
	private Handler sHandler = new Handler();
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.saftyrectitle);

		TextView txtTite = (TextView) findViewById(R.id.textView7);

		txtTite.setText(getString(R.string.app_nameFull));

		new SafetyRec_System();

		 Button  btnCamP =(Button)findViewById( R.id.CampaignButton );
		 btnCamP.setOnClickListener( new View.OnClickListener() {
		        public void onClick(View v){
					String strURL = (String)getText(R.string.CampaignURL);
					Uri uri = Uri.parse(strURL);
					// ACTION_VIEW with a parsed URI lets the system pick the app that shows the
					// campaign page. finish then removes this screen from the back stack.
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
		     		finish();
		        }
     	});

		 Button  btnCansel =(Button)findViewById( R.id.CanselButton );
		 btnCansel.setOnClickListener( new View.OnClickListener() {
		        public void onClick(View v){
		     		finish();
		        }
     	});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Returning false for the back key, on both press and release, keeps it from reaching the
		// default handling that would close the activity.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.dispatchKeyEvent(e);
	}

}
