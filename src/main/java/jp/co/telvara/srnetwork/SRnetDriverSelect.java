/*
 * Shows the drivers from SRN/DriverData.xml whose office key is in the intent's officeKeyList, and
 * pre-checks those also listed in Cache/SRnetUserData.xml. The user changes the selection with row
 * clicks, per-row toggle buttons, and select-all or select-none buttons. On completion, a
 * background thread writes a UserInfo.xml for each checked driver. In calendar mode it first asks
 * for confirmation, then deletes existing SRnet_ user folders and the Cache directory and rewrites
 * the cache from the selection. The checked flag on each DriverData in driverDataList is the
 * selection state that the adapter, the handlers and run() all read and write; the UI-thread
 * handler finishes the activity with RESULT_OK once the thread posts.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import jp.co.telvara.entity.DriverData;
import jp.co.telvara.utils.IOUtils;
import jp.co.telvara.utils.SRnetUtils;
import jp.co.telvara.utils.XmlUtils;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

public class SRnetDriverSelect extends Activity implements Runnable{
	/**
	 * Drivers matching the requested office keys. Each entry's checked flag is the live selection
	 * and decides what run() writes.
	 */
	List<DriverData> driverDataList=new ArrayList<DriverData>();
	/**
	 * Cached drivers matching the office keys; used only in onCreate to decide which entries of
	 * driverDataList start checked.
	 */
	List<DriverData> driverDataListCache=new ArrayList<DriverData>();
	/**
	 * Set from the "mode" extra. When true, done asks for confirmation, run() rebuilds the cache
	 * and user IDs get the SRnet_ prefix instead of ID_.
	 */
	private boolean fromCalendarFlag=false; 

	/**
	 * One driver's values, serialized by writeUserInfoXml into that user's UserInfo.xml.
	 */
	private class ListUserInfo {
		public String strName;	
		public String strCarNumber;
		public String strUserId;
	}	
	
	private class MyAdapter extends ArrayAdapter<DriverData> {
		private LayoutInflater mInflater;
		
		public MyAdapter(Context context, int rid,  List<DriverData> list){
				super(context, rid, list);
		        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DriverData item=this.getItem(position);
	        // Inflates a fresh row on every call and ignores convertView, so each row's listener
	        // is bound to the item at its own position and its state is rebuilt from the checked
	        // flag.
	        View view= mInflater.inflate(R.layout.driverselect_list,null);
			final TextView driverName=(TextView)view.findViewById(R.id.sr_driverselect_list_name);
			driverName.setText(item.getUserName());
			final CheckBox checkBox=(CheckBox)view.findViewById(R.id.sr_driverselect_list_checkbox);
			// Reads by position from driverDataList; this matches getItem because the adapter is
			// constructed over driverDataList.
			checkBox.setChecked(driverDataList.get(position).isChecked());

			final ToggleButton Toggle = (ToggleButton)view.findViewById(R.id.toggleButton1);
			Toggle.setTextOn("選択中");			
			Toggle.setChecked(driverDataList.get(position).isChecked());
			// A toggle click writes the model flag and mirrors it to the checkbox and highlight,
			// so toggle, checkbox, background and model stay in agreement.
			Toggle.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						if(Toggle.isChecked()){
							driverName.setBackgroundColor(Backgrnd_color_ON);
							item.setChecked(true);
							checkBox.setChecked(true);
						}else{
							driverName.setBackgroundColor(Color.TRANSPARENT);
							item.setChecked(false);
							checkBox.setChecked(false);
						}							
					}
			});
		
			// Applies the highlight from the model, so a driver pre-checked from the cache appears
			// tinted when first shown.
			if(driverDataList.get(position).isChecked())driverName.setBackgroundColor(Backgrnd_color_ON);
			else driverName.setBackgroundColor(Color.TRANSPARENT);
			
			return view;
		}
	}

	/**
	 * Half-transparent blue (alpha 127 of 255) marking a selected driver's name.
	 */
	private int Backgrnd_color_ON=Color.argb(127,0,0,255);
	/**
	 * Static; created by startWait and dismissed and cleared by handlerSearchData.
	 */
	private static ProgressDialog waitDialog;
	private Thread thread;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.driverselect);
		final Resources res = getResources();
		
		Intent intent=getIntent();

		fromCalendarFlag=intent.getBooleanExtra("mode", false);

		ArrayList<String> officeKeyList=intent.getStringArrayListExtra("officeKeyList");

		int i;
	File driverDataXml;
	List<DriverData> tempArray;
	driverDataXml=new File(Common.ExternalStorage.getExternalStorageDirectory() + "/SRN/DriverData.xml" );
	if(driverDataXml.exists()){
		Element root = XmlUtils.getXmlRootByFile(Common.ExternalStorage.getExternalStorageDirectory() + "/SRN/DriverData.xml");
		tempArray=DriverData.parse(root);			
		// The inner loop adds a driver once per matching key, so a key repeated in officeKeyList
		// adds that driver more than once.
		for(i=0; i<tempArray.size(); i++){
			DriverData tempData = tempArray.get(i);
			for(int j=0; j<officeKeyList.size(); j++){
				if(tempData.getOfficeKey().equals(officeKeyList.get(j))){
					driverDataList.add(tempData);
				}
			}
		}
	}
	
	driverDataXml=new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/SRnetUserData.xml" );
	if(driverDataXml.exists()){
		Element root = XmlUtils.getXmlRootByFile(Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/SRnetUserData.xml");
		tempArray=DriverData.parse(root);										
	
		for(i=0; i<tempArray.size(); i++){
			DriverData tempData = tempArray.get(i);
			for(int j=0; j<officeKeyList.size(); j++){
				if(tempData.getOfficeKey().equals(officeKeyList.get(j))){
					driverDataListCache.add(tempData);
				}
			}
		}	
	}	
		// キャッシュに含まれるドライバーを選択済みにする
		for(i=0; i<driverDataList.size(); i++){
			// A driver starts checked if any cached entry has the same driver key. For example,
			// cache keys {3, 9} check driver 9 and uncheck driver 5.
			boolean chek=false;
			DriverData driverData=driverDataList.get(i);
			for(int h=0; h<driverDataListCache.size(); h++){
				if(driverDataListCache.get(h).getDriverKey().equals(driverData.getDriverKey())){
					chek=true;
					break;
				}
			}
			driverData.setChecked(chek);
			driverDataList.set(i, driverData);
		}


		final MyAdapter adapter = new MyAdapter(this,0,driverDataList);
		final ListView listView=(ListView)findViewById(R.id.sr_driverselect_list);
		listView.setAdapter(adapter);
		// The new state is the opposite of the checkbox's displayed state, and the model, toggle
		// and highlight are set to match it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){			
				CheckBox checkBox=(CheckBox)view.findViewById(R.id.sr_driverselect_list_checkbox);
				DriverData driverData=driverDataList.get(position);
				ToggleButton Toggle = (ToggleButton)view.findViewById(R.id.toggleButton1);
				
				TextView driverName=(TextView)view.findViewById(R.id.sr_driverselect_list_name);
				if(checkBox.isChecked()){
					checkBox.setChecked(false);
					driverData.setChecked(false);
					driverName.setBackgroundColor(Color.TRANSPARENT);
					Toggle.setChecked(false);
				}else{
					checkBox.setChecked(true);
					driverData.setChecked(true);
					driverName.setBackgroundColor(Backgrnd_color_ON);
					Toggle.setChecked(true);
				}
				driverDataList.set(position, driverData);
			}
		});
		
		//全て選択ボタン
		final Button checkOnButton=(Button)findViewById(R.id.sr_driverselect_check_on);
		checkOnButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ListView listView=(ListView)findViewById(R.id.sr_driverselect_list);
				int i;
				// Only rows currently attached to the ListView are updated here. Every model flag
				// is set below, so rows scrolled into view later render checked through getView.
				for(i=0; i<listView.getChildCount(); i++){
					View view=listView.getChildAt(i);
					CheckBox checkBox=(CheckBox)view.findViewById(R.id.sr_driverselect_list_checkbox);
					checkBox.setChecked(true);												
					ToggleButton Toggle = (ToggleButton)view.findViewById(R.id.toggleButton1);
					Toggle.setChecked(true);	
					TextView driverName=(TextView)view.findViewById(R.id.sr_driverselect_list_name);
					driverName.setBackgroundColor(Backgrnd_color_ON);				
				}
				for(i=0; i<driverDataList.size(); i++){
					DriverData driverData=driverDataList.get(i);
					driverData.setChecked(true);
					driverDataList.set(i, driverData);
				}
			}
		});
		
		//全て未選択ボタン
		final Button checkOffButton=(Button)findViewById(R.id.sr_driverselect_check_off);
		checkOffButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				ListView listView=(ListView)findViewById(R.id.sr_driverselect_list);
				int i;
				// Same split as select-all: visible rows are cleared directly, and the model
				// clears the rest when getView rebuilds them.
				for(i=0; i<listView.getChildCount(); i++){
					View view=listView.getChildAt(i);
					CheckBox checkBox=(CheckBox)view.findViewById(R.id.sr_driverselect_list_checkbox);
					checkBox.setChecked(false);												
					ToggleButton Toggle = (ToggleButton)view.findViewById(R.id.toggleButton1);
					Toggle.setChecked(false);	
					TextView driverName=(TextView)view.findViewById(R.id.sr_driverselect_list_name);
					driverName.setBackgroundColor(Color.TRANSPARENT);
				}
				for(i=0; i<driverDataList.size(); i++){
					DriverData driverData=driverDataList.get(i);
					driverData.setChecked(false);
					driverDataList.set(i, driverData);
				}
			}
		});
		//backボタン
		final Button backButton=(Button)findViewById(R.id.sr_driverselect_backbutton);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Leaves without touching any files; the caller sees RESULT_CANCELED.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		//完了ボタン
		final Button doneButton=(Button)findViewById(R.id.sr_driverselect_done);
		doneButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
			// In calendar mode run() deletes user folders and the cache, so the user must confirm
			// first. Cancel or dismissal does nothing and the screen stays open.
			if(fromCalendarFlag==true){
					AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(SRnetDriverSelect.this);
					alertDialogBuilder.setMessage(res.getString(R.string.SR_Calnedar_Reload_Title));
					//リロードダイアログでOKが押されたら
					alertDialogBuilder.setPositiveButton(getString(R.string.SR_Calendar_Reload_Ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which){
										 	startWait();
						}	
					});
					//リロードダイアログでキャンセルが押されたら
					alertDialogBuilder.setNegativeButton(getString(R.string.SR_Calendar_Reload_Cancel),new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which){	
						}
					});					
					alertDialogBuilder.setCancelable(true);
					AlertDialog alertDialog=alertDialogBuilder.create();
					alertDialog.show();	
				}else{
					startWait();
				}
			}
		});
	}

	/**
	 * Builds a UserData element with Name, CarNo and UserID and writes it to
	 * Documents/<userId>/UserInfo.xml. Any exception is swallowed, so one driver's failure does
	 * not stop the others in run().
	 */
	private void writeUserInfoXml(ListUserInfo list ){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter strWriteString = new StringWriter();		
		try{
			serializer.setOutput(strWriteString);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "UserData");
			serializer.startTag("", "Name");
			serializer.text(list.strName);
			serializer.endTag("", "Name");
			serializer.startTag("", "CarNo");
			serializer.text(list.strCarNumber);
			serializer.endTag("", "CarNo");
			serializer.startTag("", "UserID");
			serializer.text(list.strUserId);
			serializer.endTag("", "UserID");
			serializer.endTag("", "UserData");
			serializer.endDocument();
			
		     Common.writeFile(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + list.strUserId + "/UserInfo.xml", 	strWriteString.toString(), "UTF-8");			
		}catch(Exception e){
		}
		
	}
	
	/**
	 * Created as a field on the UI thread, so handleMessage runs there, where dismissing the
	 * dialog and finishing the activity are permitted.
	 */
	private Handler handlerSearchData=new Handler(){
		@Override
		public void handleMessage(Message msg){
			waitDialog.dismiss();
			waitDialog=null;
			Intent i = getIntent();
			// Returns the launching intent unchanged as the result data.
			setResult(RESULT_OK,i);
			finish();
		}

	};	
	/**
	 * Shows the spinner before starting the worker, so the dialog exists when the handler later
	 * dismisses it.
	 */
	private void startWait(){
		try{
			
			waitDialog=new ProgressDialog(SRnetDriverSelect.this);	
			waitDialog.setMessage(getString(R.string.SR_DriverSelect_Process_Message));
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.show();
			// The worker runs this activity's run(), which reads driverDataList while the spinner
			// blocks the screen.
			thread=new Thread((Runnable)this);
			thread.start();
			
		}catch(Exception e){
			Common.ShowMessage(this,"エラー", "DrivingView setWait:" + e.toString());
		}
	}
	
	@Override
	public void run(){
		try{
			// An interrupt during this sleep jumps to the catch and skips all file work.
			Thread.sleep(500);
			// Snapshot of the drivers checked at this moment; all writes below use only this list.
			List<DriverData> targetDriverData=new ArrayList<DriverData>();
			for(int i=0; i<driverDataList.size(); i++){
				DriverData driverData=driverDataList.get(i);
				if(driverData.isChecked()){
					targetDriverData.add(driverData);
				}
			}
			if(fromCalendarFlag==true){					
				//既存のユーザIDフォルダ削除　※選択したユーザ以外のユーザデータは削除する
				IOUtils.mkdirs(new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/"));	//無かったらユーザIDフォルダ格納フォルダを作る
				File filedir=new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/");
				// Deletes only entries starting with SRnet_, so ID_ folders created outside
				// calendar mode survive.
				String [] strAllUserId=filedir.list();
				for(int i=0; i<strAllUserId.length; i++){
					if(strAllUserId[i].startsWith("SRnet_")){
						Common.deleteDir(new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + strAllUserId[i] ));
					}
				}
				// Clears and recreates Cache, then writes only the selected drivers, so the next
				// opening pre-checks exactly this selection.
				Common.deleteDir(new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/" ));
				IOUtils.mkdirs(new File(Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/"));
				//ドライバーデータ(キャッシュ用)作成
				try {
					// A failed cache write is ignored; the per-driver files are still written.
					SRnetUtils.writeDriverDataXml(targetDriverData, Common.ExternalStorage.getExternalStorageDirectory() + "/Cache/SRnetUserData.xml");
				} catch (Exception e) {
				}
			}	
			for(int i=0; i<targetDriverData.size(); i++){
				DriverData driverData=targetDriverData.get(i);
				if(fromCalendarFlag==true){	//カレンダーからのコール
					
					ListUserInfo listUserItem=new ListUserInfo();
					listUserItem.strName=driverData.getUserName();
					listUserItem.strCarNumber = "";
					// With office key A1 and driver key 7, the ID is SRnet_A1_7 here and ID_A1_7
					// in the branch below; only the SRnet_ form is removed by the cleanup above.
					listUserItem.strUserId = "SRnet_" + driverData.getOfficeKey() + "_" + driverData.getDriverKey();
					writeUserInfoXml(listUserItem);			//ユーザフォルダ,UserInfo.xml作成
					
				}else{
					ListUserInfo listUserItem=new ListUserInfo();
					listUserItem.strName=driverData.getUserName();
					listUserItem.strCarNumber = "";
					listUserItem.strUserId = "ID_" + driverData.getOfficeKey() + "_" + driverData.getDriverKey();
					writeUserInfoXml(listUserItem);			//ユーザフォルダ,UserInfo.xml作成
				}					
			}
			
		}catch(InterruptedException e){
			setResult(RESULT_CANCELED);
		}
		// Sent after the try, even after an interrupt, so the spinner is always dismissed and the
		// activity finishes.
		handlerSearchData.sendEmptyMessage(0);
	}
}
