package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * インフォメーション画面
 */
public class Information extends Activity {

    /**
     * Called when the activity is first created.
     * @param savedInstanceState If the activity is being re-initialized after 
     *     previously being shut down then this Bundle contains the data it most 
     *     recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.information);
        
    }
}
