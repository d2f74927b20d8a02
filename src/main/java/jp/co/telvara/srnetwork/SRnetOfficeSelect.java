/*
 * Shows a checkable list of offices read from an XML file on external storage, pre-checking each
 * office that has at least one driver in a cached user XML file. Row taps, the per-row toggle and
 * the check-all and uncheck-all buttons each update both the visible row widgets and the checked
 * flag in the shared officeDataList, which MyAdapter reads whenever it builds a row. The done
 * button collects the keys of checked offices and starts SRnetDriverSelect with them, along with
 * the incoming mode and sorted extras. When that screen returns RESULT_OK, this one passes the
 * same result intent back and closes.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import java.util.ArrayList;
import java.util.List;

import jp.co.telvara.entity.DriverData;
import jp.co.telvara.entity.OfficeData;
import jp.co.telvara.utils.XmlUtils;

/**
 * SRnetOfficeSelect
 * 
 * 営業所選択画面
 */
public class SRnetOfficeSelect extends Activity {
    
	/*------------*/
	/*			  */
	/*  変数定義  */
	/*			  */
	/*------------*/
	
	private boolean fromCalendarFlag = false;  			// 営業所ボタン押下時の呼び出し判定用
	 // 背景色
	
	private int Backgrnd_color_ON = Color.argb(127, 0, 0, 255);
	/**
	 * Read from the "sorted" extra (default 0) and forwarded unchanged to SRnetDriverSelect; this
	 * screen does not use it otherwise.
	 */
	private int g_intSorted;
	
	// 営業所リスト
	List<OfficeData> officeDataList = new ArrayList<OfficeData>();
	/**
	 * Holds cached drivers whose office key matches a loaded office; it is filled once in onCreate
	 * and used only to decide which offices start checked.
	 */
	List<DriverData> driverDataListCache = new ArrayList<DriverData>();
	private static final int LAUNCHED_ACTIVITY = 1;
    /**
     * Request code for the driver selection screen; onActivityResult does not compare against it,
     * so any request that returns RESULT_OK closes this screen.
     */
    private static int SHOW_USERSELECT = 2;

	/*------------*/
	/*		      */
	/*  初期処理  */
	/*		      */
	/*------------*/
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
            // スーパークラス呼び出し
            super.onCreate(savedInstanceState);
            
            // タイトル消去
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            
            // 画面設定
            this.setContentView(R.layout.officeselect);
    		
        	Intent intent = getIntent();
    		// The "mode" extra defaults to false; when true, the back button takes the calendar
    		// tab title, and the flag is passed on to the next screen.
    		fromCalendarFlag = intent.getBooleanExtra("mode", false);
    		g_intSorted = intent.getIntExtra("sorted", 0);

            
    		File f = new File(	Common.ExternalStorage.getExternalStorageDirectory() + 
					"/SRN/OfficeData.xml");
    		// If the office file is missing, officeDataList stays empty, so the driver filter
    		// below keeps nothing and the list shows no rows.
    		if(f.exists()) {
     			officeDataList = OfficeData.parse(
     								XmlUtils.getXmlRootByFile(
     				        				Common.ExternalStorage.getExternalStorageDirectory() + 
     								        	"/SRN/OfficeData.xml"));		
    		}

    		// This must run after the offices are loaded, because drivers are matched against
    		// officeDataList; the path is under a Cache folder rather than the SRN folder.
    		f = new File(	Common.ExternalStorage.getExternalStorageDirectory() + 
					"/Cache/SRnetUserData.xml");
    		if(f.exists()) {
    			List<DriverData> tempArrayCache = DriverData.parse(
    								XmlUtils.getXmlRootByFile(
    				        				Common.ExternalStorage.getExternalStorageDirectory() + 
    								        	"/Cache/SRnetUserData.xml"));
		    			// Keeps a driver only when its office key equals the key of some loaded
		    			// office; drivers for offices not in the list are dropped.
		    			for(int i=0; i<tempArrayCache.size(); i++){
		    				DriverData tempData = tempArrayCache.get(i);
		    				for(int j=0; j<officeDataList.size(); j++){
		    					OfficeData officeData = officeDataList.get(j);
		    					if(tempData.getOfficeKey().equals(officeData.getOfficeKey())){
		    						driverDataListCache.add(tempData);
		    					}
		    				}
		    			}
			} 		
    		
    			// An office starts checked when any cached driver shares its key. For example,
    			// offices A and B with cached drivers only in A give A checked and B unchecked.
    			// The loop stops scanning drivers at the first match.
    			for(int i=0; i<officeDataList.size(); i++){
    				OfficeData officeData = officeDataList.get(i);
    				boolean chek = false;
    				for (int h = 0; h < driverDataListCache.size(); h ++) {
    					if (driverDataListCache.get(h).getOfficeKey().equals(officeData.getOfficeKey())){
    						chek = true;
    						break;
    					} 
    				}
    				officeData.setChecked(chek);
    				officeDataList.set(i, officeData);
    			}
    		
    		// アダプターにカスタムアダプター（自作）を設定
    		MyAdapter adapter = new MyAdapter(this, 0 , officeDataList);
    		
    		
    		// listviewﾘｿｰｽを取得
    		ListView listView = (ListView)findViewById(R.id.sr_officeselect_list);
            // リストにアダプターを設定
            listView.setAdapter(adapter);
            // The row's checkbox state is taken as the current state; the checkbox, toggle, name
            // highlight and model flag are all flipped together so the view and data stay in step.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override
    		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		    	
            		// チェックボックス取得
            		CheckBox checkBox
            			= (CheckBox)view.findViewById(R.id.sr_officeselect_list_checkbox);
            		
            		OfficeData officeData = officeDataList.get(position);
            		ToggleButton Toggle = (ToggleButton)view.findViewById(R.id.toggleButton1);
            		TextView officeName = (TextView)view.findViewById(R.id.sr_officeselect_list_name);
    		    	if(checkBox.isChecked()){
    		    		checkBox.setChecked(false);
    		        	officeData.setChecked(false);
    		        	officeName.setBackgroundColor(Color.TRANSPARENT);
    		        	Toggle.setChecked(false);
    		    	}else{
    		    		checkBox.setChecked(true);
    		    		officeData.setChecked(true);
    		    		officeName.setBackgroundColor(Backgrnd_color_ON);
    		    		Toggle.setChecked(true);
    		    	}
    		    	officeDataList.set(position,officeData);
            	}
    		});
            
            // 全チェックボタンのリスナ登録
            Button checkOnButton = (Button)SRnetOfficeSelect.this.findViewById(R.id.sr_officeselect_check_on);
            // Visible rows are updated directly because getChildCount covers only rows currently
            // on screen; the second loop sets every model entry, so rows scrolled into view later
            // are drawn checked by getView.
            checkOnButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// リスト取得
					ListView listView = (ListView)findViewById(R.id.sr_officeselect_list);
					// リスト内のアイテムすべてをチェックオン
					for(int i = 0; i < listView.getChildCount(); i++){
						View view = listView.getChildAt(i);
						CheckBox checkBox
							= (CheckBox)view.findViewById(R.id.sr_officeselect_list_checkbox);
						checkBox.setChecked(true);
						ToggleButton Toggle = (ToggleButton)view.findViewById(R.id.toggleButton1);
						Toggle.setChecked(true);
						TextView officeName = (TextView)view.findViewById(R.id.sr_officeselect_list_name);
						officeName.setBackgroundColor(Backgrnd_color_ON);
					}
					// データの変更
					for(int i = 0; i < officeDataList.size(); i++){
						OfficeData officeData = officeDataList.get(i);
						officeData.setChecked(true);
						officeDataList.set(i, officeData);
					}
				}
			});
            
            // 全チェック解除ボタンのリスナ登録
            Button checkOffButton = (Button)SRnetOfficeSelect.this.findViewById(R.id.sr_officeselect_check_off);
            // Mirrors the check-all button: it clears the visible row widgets first, then the
            // checked flag on every entry, so off-screen rows redraw unchecked.
            checkOffButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// リスト取得
					ListView listView = (ListView)findViewById(R.id.sr_officeselect_list);
					
					// リスト内のアイテムすべてをチェックオフ
					for(int i = 0; i < listView.getChildCount(); i++){
						View view = listView.getChildAt(i);
						CheckBox checkBox
							= (CheckBox)view.findViewById(R.id.sr_officeselect_list_checkbox);
						checkBox.setChecked(false);
						ToggleButton Toggle = (ToggleButton)view.findViewById(R.id.toggleButton1);
						Toggle.setChecked(false);
						TextView officeName = (TextView)view.findViewById(R.id.sr_officeselect_list_name);
						officeName.setBackgroundColor(Color.TRANSPARENT);
					}
					
					// データの変更
					for(int i = 0; i < officeDataList.size(); i++){
						OfficeData officeData = officeDataList.get(i);
						officeData.setChecked(false);
						officeDataList.set(i, officeData);
					}
				}
			});
            
	        // 戻るボタンのリスナ登録
        	Button BackButton = (Button)findViewById(R.id.sr_officeselect_backbutton);
            // Only the label changes; the back button always just finishes this screen without
            // setting a result.
            if(fromCalendarFlag){
            	BackButton.setText(getString(R.string.Tabbar_Title_Calendar));
            }
            
            BackButton.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		// 画面を閉じる
	        		SRnetOfficeSelect.this.finish();
	            }
	        });	        
        	
	        // 完了ボタンのリスナ登録
        	Button doneButton = (Button)findViewById(R.id.sr_officeselect_done);
	        // Keys are collected in list order. If nothing is checked, an empty list is still sent
	        // and the driver screen still starts.
	        doneButton.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		// 画面遷移
	        		ArrayList<String> officeKeyList = new ArrayList<String>();
	        		for(int i = 0; i < officeDataList.size(); i++){
	        			OfficeData officeData = officeDataList.get(i);
	        			if(officeData.isChecked()){
	        				officeKeyList.add(officeData.getOfficeKey());
	        			}
	        		}
	        		
					Intent i = new Intent(SRnetOfficeSelect.this, SRnetDriverSelect.class);
					i.putStringArrayListExtra("officeKeyList", officeKeyList);
					i.putExtra("mode", fromCalendarFlag);
					i.putExtra("sorted", g_intSorted);
					startActivityForResult(i, SHOW_USERSELECT);
	            }
	        });	     	        
    }
    /**
     * アクティビティ結果処理
     * 
     * @param requestCode 		リクエストコード
     * @param resultCode 		リザルトコード
     * @param data				情報
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // リザルトコードが「OK」の場合
		if (resultCode == RESULT_OK) {
	    	// The driver screen's result intent is handed unchanged to this screen's caller, so a
	    	// completed selection closes both screens in one step.
	    	setResult(RESULT_OK, data);
	    	finish();
		}
    }
    
	
    // カスタムアダプター(自作)
    private class MyAdapter extends ArrayAdapter<OfficeData>{
    	/**
    	 * Obtained once from the context and reused for every row inflation in getView.
    	 */
    	private LayoutInflater mInflater;
    	public MyAdapter(Context context, int rid, List<OfficeData>list){
    		super(context, rid, list);
    		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent){
    		// The adapter was built over officeDataList, so this item and
    		// officeDataList.get(position) are the same entry, and changes made through either are
    		// seen by the other.
    		final OfficeData item=(OfficeData)getItem(position);
    		// A fresh row is inflated on every call and convertView is not reused, so the
    		// listeners set below are always attached to a newly created row.
    		convertView=mInflater.inflate(R.layout.officeselect_list, null);
    		final TextView officeName=(TextView)convertView.findViewById(R.id.sr_officeselect_list_name);
    		officeName.setText(item.getOfficeName());
    		
    		final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.sr_officeselect_list_checkbox);
    		
    		boolean check = false;
    	
    	    // The stored flag is the single source for the checkbox, toggle and highlight. Because
    	    // of this, a row redrawn after scrolling or after a check-all shows the current
    	    // selection.
    	    check = officeDataList.get(position).isChecked();
    	    
    	    Common.Log.i("chk","会社チェック" + check);
    	
    	
    	    checkBox.setChecked(check);
    		
    	    final ToggleButton Toggle = (ToggleButton)convertView.findViewById(R.id.toggleButton1);
    		// Sets only the label shown in the checked state; the unchecked label is left as the
    		// layout defines it.
    		Toggle.setTextOn("選択中"); 
    		Toggle.setChecked(check);
	 		Toggle.setOnClickListener(new View.OnClickListener() {
	 			@Override
	 			public void onClick(View v) {
	 				// A ToggleButton has already switched its state when onClick runs, so the
	 				// checkbox copies the new state rather than inverting it.
	 				checkBox.setChecked(Toggle.isChecked());
	 				if(Toggle.isChecked()){
	 					// チェックボックスがONの場合
	 					officeName.setBackgroundColor(Backgrnd_color_ON);
	 					// データの変更
	 					item.setChecked(true);
	 		    	}else{
	 		    		officeName.setBackgroundColor(Color.TRANSPARENT);
	 		    		// データの変更
	 		    		item.setChecked(false);
	 		    	}
	 		    }
	 		});
	 		
	 		// Applies the starting highlight to match the stored flag: semi-transparent blue
	 		// (alpha 127 of 255) when checked, transparent otherwise.
	 		if(check){
	 			officeName.setBackgroundColor(Backgrnd_color_ON);
	 		}else{
	 			officeName.setBackgroundColor(Color.TRANSPARENT);
	 		}
    		return convertView;
    	}
    }
}
