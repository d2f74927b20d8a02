/*
 * Shows a title-less menu screen with the current driver's name and a three-row list (start
 * driving, history, user settings), each row an icon bitmap plus a string resource. Picking a row,
 * pressing the select button or pressing Back each passes a code specific to that action to
 * SafetyRec_System.SystemFlgSet and setBroadcastIntent, then finishes the activity; the code here
 * starts no other activity. Rows are identified by comparing their label with the same string
 * resources used to build them, so labels and comparisons must stay in step. init() builds the
 * whole screen and runs again from onActivityResult.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FunctionSelect extends Activity{
	
	/**
	 * Plain holder for one list row: the label shown and the icon bitmap decoded from a drawable.
	 */
	private class ListFunctionSelect{
		public String strFunctionString;
		public Bitmap bitImage;
	}
	/**
	 * Adapter that renders every row with the row layout chosen for the device model.
	 */
	private class MyAdapter extends ArrayAdapter<ListFunctionSelect>{
		private LayoutInflater mInflater;
		public MyAdapter(Context context, int rid, List<ListFunctionSelect> objects){
			super(context, rid, objects);
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		/**
		 * A new row view is inflated on every call and replaces the passed convertView. The model
		 * check is an exact, case-sensitive match: two specific models get the 1280x720 layout,
		 * one gets the 1280x800 layout, and any other model gets the default layout.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			ListFunctionSelect item = (ListFunctionSelect) getItem(position);
			if(Build.MODEL.equals("ISW11SC")){
				convertView = mInflater.inflate(R.layout.functionselect_list_1280x720, null);
			}else if(Build.MODEL.equals("F-05D")){
				convertView = mInflater.inflate(R.layout.functionselect_list_1280x720, null);
			}else if(Build.MODEL.equals("SC-05D")){
				convertView = mInflater.inflate(R.layout.functionselect_list_1280x800, null);
			}else{
				convertView = mInflater.inflate(R.layout.functionselect_list, null);
			}
	        convertView.setBackgroundResource(R.drawable.list_back_88pixh);
	        ImageView image = (ImageView)convertView.findViewById(R.id.functionselect_list_image);
	        image.setImageBitmap(item.bitImage);
	        TextView function = (TextView)convertView.findViewById(R.id.functionselect_list_String);
	        function.setText(item.strFunctionString);
			return convertView;
		}

	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content is set; any exception during setup is shown through
        // Common.ShowMessage instead of ending the activity.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.functionselect);
            init();
        } catch (Exception e) {
            Common.ShowMessage(this, "エラー","FunctionSelect onCreate:"+e.toString());
        }
    }


    
    private static final int LAUNCHED_ACTIVITY = 1;
    /**
     * Only ever written as false, by Camera_preference_clr.
     */
    private boolean blnCameraSetflg;

    /** 現在のユーザー設定 **/
    String strCurrentUserId,strCurrentName,strCurrentCarNumber;

    /**
     * Loads the current driver, shows the name, wires the select button and builds the list. It
     * runs from onCreate and again from onActivityResult, and each run replaces the listeners and
     * the adapter.
     */
    private void init() {

        Resources res = getResources();

        /** 現在のユーザー設定を取得し、表示 **/
        SafetyRec_System SysUserdata = new SafetyRec_System();
        // SysDriverGet fills SysUserdata's current-user fields, which are copied into this
        // activity's fields just below.
        SysUserdata.SysDriverGet(getApplicationContext());

        strCurrentUserId     = SysUserdata.strSysCurrentUserId;
        strCurrentName       = SysUserdata.strSysCurrentName;
        strCurrentCarNumber  = SysUserdata.strSysCurrentCarNumber;
        TextView txtTitle = (TextView)findViewById(R.id.functionselect_name);
        txtTitle.setText(Common.getNameDisplay(strCurrentName, 20));

        /** 選択ボタンイベント **/
        Button btnEdit = (Button)findViewById(R.id.functionselect_selectbtn);
        // The select button sends its own code pair (4 as the second argument) before finishing,
        // the same pattern the list rows and the Back key use with different values.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	SafetyRec_System SysUserdata = new SafetyRec_System();
    			SysUserdata.SystemFlgSet(
    					getApplicationContext(),
    					7,
    					4,
    					2);
    			SysUserdata.setBroadcastIntent(getApplicationContext(),
    					14,
    					7,
    					4);
            	finish();
            }
        });

        /*
         * リスト作成
         */
        /** ListView **/
        List<ListFunctionSelect> list = new ArrayList<ListFunctionSelect>();
        /** 運行の始まり **/
        ListFunctionSelect listFunctionSelect = new ListFunctionSelect();
        listFunctionSelect.bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_start);
        listFunctionSelect.strFunctionString = res.getString(R.string.Function_Title_StartDriving);
        list.add(listFunctionSelect);
        /** 運行履歴一覧 **/
        listFunctionSelect = new ListFunctionSelect();
        listFunctionSelect.bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_history);
        listFunctionSelect.strFunctionString = res.getString(R.string.Function_Title_History);
        list.add(listFunctionSelect);
        /** ユーザー設定 **/
        listFunctionSelect = new ListFunctionSelect();
        listFunctionSelect.bitImage = BitmapFactory.decodeResource(getResources(), R.drawable.list_icon_user_setting);
        listFunctionSelect.strFunctionString = res.getString(R.string.Function_Title_UserSettings);
        list.add(listFunctionSelect);

        // The layout id 0 is never used for inflation, because getView inflates its own row
        // layouts.
        MyAdapter adapter = new MyAdapter(this, 0, list);
        ListView listView = (ListView)findViewById(R.id.functionselect_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView)parent;
                ListFunctionSelect item = (ListFunctionSelect)listView.getItemAtPosition(position);

                Intent i = new Intent();
                // Because a row is matched by its label rather than its position, reordering the
                // list is fine, but any label that matches neither of the first two resources
                // falls to the user-settings branch.
                if (res.getString(R.string.Function_Title_StartDriving).equals(item.strFunctionString)){ // 運行の始まり
                	SafetyRec_System SysUserdata = new SafetyRec_System();
        			// Start driving uses 6 where the select button uses 4; the broadcast repeats
        			// the same values.
        			SysUserdata.SystemFlgSet(
        					getApplicationContext(),
        					7,
        					6,
        					2);
        			SysUserdata.setBroadcastIntent(getApplicationContext(),
        					14,
        					7,
        					6);
                	finish();
                }
                else if (res.getString(R.string.Function_Title_History).equals(item.strFunctionString)){ // 運行履歴一覧
                	SafetyRec_System SysUserdata = new SafetyRec_System();
        			// History uses 7 in the same position as the other branches.
        			SysUserdata.SystemFlgSet(
        					getApplicationContext(),
        					7,
        					7,
        					2);
        			SysUserdata.setBroadcastIntent(getApplicationContext(),
        					14,
        					7,
        					7);
                	finish();
                }
                else {// ユーザー設定
                	// The camera and user-edit preferences are cleared before the user-settings
                	// code is sent, so the stored values are already reset when the broadcast goes
                	// out.
                	Camera_preference_clr();	//ユーザー設定へ行く場合はクリア
                	SafetyRec_System SysUserdata = new SafetyRec_System();
        			SysUserdata.SystemFlgSet(
        					getApplicationContext(),
        					7,
        					8,
        					2);
        			SysUserdata.setBroadcastIntent(getApplicationContext(),
        					14,
        					7,
        					8);
                	finish();
                }
            }
        });
    }
    
    private SharedPreferences pref;
    
    /**
     * Writes an empty file name, an empty car entry and a false camera flag to the "pref" store
     * (mode 0, private). commit() writes synchronously, so the values are stored before the
     * broadcast that follows.
     */
    private void Camera_preference_clr(){
        pref = getSharedPreferences("pref",0);
        SharedPreferences.Editor e = pref.edit();
        
        strfilename = "";
        blnCameraSetflg = false;
        
        e.putString("UserEditFileName", strfilename);
        e.putString("UserEditFileCar", "");
        e.putBoolean("UserEditCameraSetFlg", blnCameraSetflg);
        e.commit();
    }
    
    private String strfilename;
    public boolean isUserAutoSelectGet(){
        getSharedPreferences("pref",0).getBoolean("UserAutoSelect", false);
    	return false;
    }
    
    
	/* (非 Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Only the key-down of Back triggers the action, so one press sends the code (3 as the
	    // second argument) once; returning false keeps that event from reaching the default Back
	    // handling.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				SafetyRec_System SysUserdata = new SafetyRec_System();
				SysUserdata.SystemFlgSet(
						getApplicationContext(),
						7,
						3,
						2);
				SysUserdata.setBroadcastIntent(getApplicationContext(),
						14,
						7,
						3);
	        	finish();
	        return false;
	    }

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// When a result is returned, the user_name and car_no extras are copied onto this
		// activity's own launch intent; init() then rebuilds the screen whether or not data was
		// returned.
		if(data != null){
			Intent intent = getIntent();
			intent.putExtra("user_name",data.getStringExtra("user_name"));
			intent.putExtra("car_no",data.getStringExtra("car_no"));
		}
		init();
	}
    
}
