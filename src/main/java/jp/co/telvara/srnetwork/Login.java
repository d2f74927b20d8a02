/*
 * Handles sign-in for the service. It prefills the ID and password from the "pref" store and
 * starts signing in at once if both are non-empty. startWait shows a spinner and runs run() on a
 * worker thread, which checks the credentials, stores the company key, fetches a version file and,
 * when the version has changed, downloads office and per-office driver data to files under /SRN/.
 * Every path through run() sends exactly one message to handlerSearchData. On the UI thread, that
 * handler reads the shared errorFlag, shows the matching alert or finishes on success, and records
 * login_flg.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvara.entity.DriverData;
import jp.co.telvara.entity.LoginData;
import jp.co.telvara.entity.OfficeData;
import jp.co.telvara.utils.HttpUtils;
import jp.co.telvara.utils.SRnetUtils;
import jp.co.telvara.utils.StreamUtils;
import jp.co.telvara.utils.StringUtils;
import jp.co.telvara.utils.XmlUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;

public class Login extends Activity implements Runnable {

    /**
     * Static, so the handler can dismiss whichever spinner startWait created last.
     */
    private static ProgressDialog waitDialog;
    private Thread thread;
    /**
     * Written by the worker thread before each message is sent, and read by the handler; 0 means
     * success.
     */
    private int errorFlag = 0;
    private final int ERROR_LOGIN = 1;
    private final int ERROR_GETDATA = 2;
    private final int ERROR_NETWORK = 3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);

        EditText srLoginID = (EditText)findViewById(R.id.sr_login_loginid);
        EditText srPassword = (EditText)findViewById(R.id.sr_login_password);
        srLoginID.setText(pref.getString("LoginID", ""));
        srPassword.setText(pref.getString("Password", ""));

        // ログインボタン
        Button srLoginButton = (Button)findViewById(R.id.sr_login_loginbutton);
        srLoginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	startWait();
            }
        });

        // インフォメーション
       TextView srLoginInfo = (TextView)findViewById(R.id.sr_login_info);
       srLoginInfo.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               Intent intent = new Intent();
               intent.setClassName(getPackageName(), getPackageName() + ".Information");
               startActivity(intent);
           }
       });

       // Auto-start depends on both fields being filled; a failed login clears the saved password,
       // so the next launch waits for input.
       if (!StringUtils.isEmpty(srLoginID.getText().toString()) &&
    		   !StringUtils.isEmpty(srPassword.getText().toString())) {
    	   startWait();
       }

    }

    /**
     * 企業情報取得
     * @param companyName
     * @param password
     * @return
     * @throws Exception
     */
    private LoginData getLoginData(String companyName, String password) throws Exception {
        String url = getString(R.string.SRNET_LOGIN_URL);
        // Both values are URL-encoded as UTF-8 into the query string, so a company name "A B" is
        // sent as "A+B".
        url += "?company_name=" + URLEncoder.encode(companyName, "UTF-8") + "&passward=" + URLEncoder.encode(password, "UTF-8");
        Element root = XmlUtils.getXmlRootByUrl(url);
        return LoginData.parse(root);
    }

    /**
     * バージョンアップ情報取得
     * @param companyKey
     * @return
     * @throws Exception
     */
    private String getVersionData(String companyKey) throws Exception {
        // The version file is fetched at base URL + company key + "/version.md5"; for key "k1"
        // that is the base followed by "k1/version.md5".
        String url = getString(R.string.SRNET_VERUP_URL) + companyKey + "/version.md5";
        return StreamUtils.toString(HttpUtils.getAsStream(url));
    }

    /**
     * 営業所情報取得
     * @param companyKey
     * @return
     * @throws Exception
     */
    private List<OfficeData> getOfficeData(String companyKey) throws Exception {

        String url = getString(R.string.SRNET_OFFICE_URL);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("company_key", companyKey));

		String xml = StreamUtils.toString(HttpUtils.postAsStream(url, params));
		// The raw office XML is saved to /SRN/OfficeData.xml before it is parsed.
		Common.writeFile(Common.ExternalStorage.getExternalStorageDirectory() + "/SRN/OfficeData.xml", xml, "UTF-8");

        Element root = XmlUtils.getXmlRootByXml(xml);
        return OfficeData.parse(root);
    }

    /**
     * 人員情報取得
     * @param officeKey
     * @return
     * @throws Exception
     */
    private List<DriverData> getDriverData(String officeKey) throws Exception {

        String url = getString(R.string.SRNET_DRIVER_URL);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("office_key", officeKey));

		// Driver XML is not saved here; run() merges the lists from all offices and writes them
		// out once.
		String xml = StreamUtils.toString(HttpUtils.postAsStream(url, params));

        Element root = XmlUtils.getXmlRootByXml(xml);
        return DriverData.parse(root);
    }

    private void startWait() {
        try {
            // Resetting the flag keeps a failure from an earlier attempt from being reported for
            // this one.
            errorFlag = 0;
        	waitDialog = new ProgressDialog(this);
        	waitDialog.setMessage(getString(R.string.SR_Login_DoLogin));
        	waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	waitDialog.show();

	        thread = new Thread(this);
	        thread.start();

		} catch (Exception e) {
		}
    }

	public void run() {

	    EditText srLoginID = (EditText)findViewById(R.id.sr_login_loginid);
	    EditText srPassword = (EditText)findViewById(R.id.sr_login_password);

		try {
			Thread.sleep(500);
			LoginData loginData = getLoginData(
							srLoginID.getText().toString(),
							srPassword.getText().toString());
			// Only a result of exactly "1" counts as a successful login; anything else is reported
			// as ERROR_LOGIN.
			if (!"1".equals(loginData.getResult())) {
				errorFlag = ERROR_LOGIN;
				handlerSearchData.sendEmptyMessage(0);
				return;
			}

			SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			// Everything is wiped only when a different company key was already stored: the whole
			// preference store plus the Documents, SRN and Cache directories on external storage.
			// A first login with no stored key wipes nothing.
			if (pref.getString("company_key", null) != null) {
				if (!loginData.getCompanyKey().equals(pref.getString("company_key", null))) {
					e.clear();
					e.commit();

					Common.deleteDir(new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/"));
					Common.deleteDir(new File(Common.ExternalStorage.getExternalStorageDirectory() + "/SRN/"));
					Common.deleteDir(new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/"));
				}
			}

			// The new key and the entered credentials are written after any wipe, so they survive
			// it.
			e.putString("company_key", loginData.getCompanyKey());
			e.putString("LoginID", srLoginID.getText().toString());
			e.putString("Password", srPassword.getText().toString());
			e.commit();

			String version = getVersionData(loginData.getCompanyKey());
			if (version == null) {
				errorFlag = ERROR_GETDATA;
				handlerSearchData.sendEmptyMessage(0);
				return;
			} else {
				// A version that matches the stored one ends the run as a success and skips the
				// office and driver downloads.
				if (version.equals(pref.getString("Version", null))) {
					handlerSearchData.sendEmptyMessage(0);
					return;
				}
			}

			List<OfficeData> officeDataList = getOfficeData(loginData.getCompanyKey());
			if (officeDataList.size() == 0) {
				errorFlag = ERROR_GETDATA;
				handlerSearchData.sendEmptyMessage(0);
				return;
			}

			List<DriverData> driverDataList = new ArrayList<DriverData>();

			// Drivers from every office are concatenated in office order; for two offices with 3
			// and 0 drivers the list holds 3 entries, and only a total of 0 is an error.
			for (int i = 0; i < officeDataList.size(); i++) {
				OfficeData officeData = officeDataList.get(i);
				driverDataList.addAll(getDriverData(officeData.getOfficeKey()));
			}
			if (driverDataList.size() == 0) {
				errorFlag = ERROR_GETDATA;
				handlerSearchData.sendEmptyMessage(0);
				return;
			}
			SRnetUtils.writeDriverDataXml(
					driverDataList,
					Common.ExternalStorage.getExternalStorageDirectory() + "/SRN/DriverData.xml");
			// The version is saved only after DriverData.xml has been written, so if a download
			// fails the old version stays and the next login fetches again.
			e.putString("Version", version);
			e.commit();
		} catch (Exception e) {
			errorFlag = ERROR_NETWORK;
			handlerSearchData.sendEmptyMessage(0);
			return;
		}
		handlerSearchData.sendEmptyMessage(0);
	}

    // ハンドラ
    private Handler handlerSearchData = new Handler() {

    	// The Handler is created with the activity, so this runs on the UI thread where dialogs
    	// and finish() can be used.
    	@Override
        public void handleMessage(Message msg) {
    		if(waitDialog != null){
    			waitDialog.dismiss();
                waitDialog = null;
            }

            boolean flg = true;
        	switch (errorFlag) {
        	case ERROR_LOGIN:
        		showAlert(getString(R.string.SR_Error_Login));
        		flg = false;
        		break;
        	case ERROR_GETDATA:
        		showAlert(getString(R.string.SR_Error_GetData));
        		flg = false;
        		break;
        	case ERROR_NETWORK:
        		showAlert(getString(R.string.SR_Error_Network));
        		flg = false;
        		break;
        	// Success (flag 0) closes the login screen; each error keeps it open behind the alert.
        	default:
        		finish();
        		break;
        	}

    		SharedPreferences pref = getSharedPreferences("pref",MODE_PRIVATE);
			SharedPreferences.Editor e = pref.edit();
			e.putBoolean("login_flg", flg);
			// On failure the stored password is blanked, which stops the automatic login in
			// onCreate next time.
			if (!flg) {
				e.putString("Password", "");
			}
			e.commit();

            return;
        }
    };

    /**
     * Shows a cancelable message dialog whose OK button only dismisses it.
     */
    private void showAlert(String message) {
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    alertDialogBuilder.setMessage(message);

	    // OK button ----------------------------------
	    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which) {
			}
	    });
	    // cancel when back key -----------------
	    alertDialogBuilder.setCancelable(true);

	    // create dialog ------------------------
	    AlertDialog alertDialog = alertDialogBuilder.create();
	    // show dialog --------------------------
	    alertDialog.show();
	}

    /* (非 Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
	    // Every Back event is consumed without reaching the default handling, so Back cannot close
	    // the login screen; a successful login is what finishes it.
	    if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) return false;
		return super.dispatchKeyEvent(e);
	}
}
