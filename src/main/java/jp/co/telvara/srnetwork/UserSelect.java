/*
 * Shows the stored users as a list so one can be picked as the driver, and lets the user delete a
 * user's stored files. onCreate loads SafetyRec_System.getUserInfo into a MyAdapter list. The edit
 * button swaps between MyAdapter and MyAdapter_Edit. A delete in edit mode is confirmed, shows a
 * progress dialog, stores the user folder in strDelfilePath and starts run() on a new thread;
 * after 500 ms run() messages handler, which deletes that folder and closes the dialog. Picking a
 * row, or the new button, records driver data through SafetyRec_System, broadcasts and finishes,
 * unless the new button opens SRnetOfficeSelect, whose return reloads the list in
 * onActivityResult.
 */
package jp.co.telvara.srnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jp.co.telvara.srnetwork.SafetyRec_System.ListUserInfo;

/**
 * Implements Runnable so the delete confirmation can hand this activity itself to a new Thread.
 */
public class UserSelect extends Activity implements Runnable{

	/**
	 * Request code passed to startActivityForResult; onActivityResult does not check it and
	 * reloads on any result.
	 */
	final static private int LAUNCHED_ACTIVITY = 1;
	String strCurrentUserId;
	String strCurrentName;
	String strCurrentCarNumber;

	/**
	 * Shared instance used for every list reload, while the click handlers each build their own
	 * SafetyRec_System.
	 */
	SafetyRec_System safetyRec_System = new SafetyRec_System();	
	SafetyRec_System.ListUserInfo item_SentouName;

	private ProgressDialog waitDialog;
	private Thread thread;
	/**
	 * Set by the delete confirmation, then consumed and reset to empty by handler.
	 */
	private volatile String strDelfilePath;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * it ignores the message contents and treats any message as the signal that the wait in run()
	 * is over.
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	    	
			//選択ユーザの動画、画像を削除します

			File fileUser = new File ( strDelfilePath );
			// The path deleted here was built in the delete confirmation as external storage plus
			// /Documents/ plus the user id, with a trailing slash.
			Common.deleteDir( fileUser );
			strDelfilePath="";

			// プログレスダイアログの終了
			if (waitDialog != null) {
				// Nulled after dismissing so the null check skips a dialog that is already closed.
				waitDialog.dismiss();
				waitDialog = null;
			}
	    }
	};
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userselect);

        //新規ボタン
        Button btnNew = (Button)findViewById(R.id.userselect_newbtn);
        btnNew.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			    //システム呼び出しのドライバ情報を保存
			    SafetyRec_System SysUserdata = new SafetyRec_System();			//システムクラス宣言
			    //運送者が選択されているかチェック
			    if ( SysUserdata.SysSRnetworkFlgGet( UserSelect.this ) == true ) {
		    		// The office screen is opened for a result with mode false; when it returns,
		    		// onActivityResult reloads the list.
		    		Intent intent = new Intent();
		    		intent.putExtra("mode", false);
		    		intent.setClassName(UserSelect.this.getPackageName(), UserSelect.this.getPackageName() + ".SRnetOfficeSelect");
		    		startActivityForResult(intent, LAUNCHED_ACTIVITY);
		    		
		    	} else {
		    		// With the flag off, the driver is cleared to empty id, name and number, then
		    		// the same flag-and-broadcast sequence as a picked row runs, but with 4 where
		    		// a picked row uses 6.
		    		SysUserdata.SysDriverSet(getApplicationContext(), "", "", "", false);
		    		// システムフラグのセット(車番選択から帰ってきた時の判断用)
		    		SysUserdata.SystemFlgSet( getApplicationContext(), 3, 4, 2 );
		    		// 車両選択画面へ遷移させる処理(ブロードキャストで全てのActivityに送ります）
		    		SysUserdata.setBroadcastIntent( getApplicationContext(), 14, 3, 4 );

		    		UserSelect.this.finish();
		    	}
			}
		});
        
        //編集ボタン
        Button btnEdit = (Button)findViewById(R.id.userselect_editbtn);
        btnEdit .setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			    // The list is re-read on every toggle, so each mode shows the stored data as it is
			    // now rather than the previous adapter's contents.
			    List<ListUserInfo> list = safetyRec_System.getUserInfo( UserSelect.this);
				
				Button btnEdit_w = (Button)findViewById(v.getId());
				
				// The current mode is read from the button's own caption: caption TitleRight1
				// means normal mode, so this press switches to edit mode with a blue background
				// and white text; any other caption switches back to normal.
				if ( btnEdit_w.getText().toString().equals( getString( R.string.UserSelect_Button_TitleRight1 ) ) == true ){
					btnEdit_w.setText( getString( R.string.UserSelect_Button_TitleRight2 ) );
					btnEdit_w.setBackgroundResource(R.drawable.button_backimage_blue);
					btnEdit_w.setTextColor( Color.WHITE );
					
					MyAdapter_Edit adapter = new MyAdapter_Edit( getApplicationContext(), 0, list);
					
					ListView listView = (ListView) findViewById(R.id.userselect_list);
				    listView.setAdapter(adapter);
				} else {
					btnEdit_w.setText( getString( R.string.UserSelect_Button_TitleRight1 ) );
					btnEdit_w.setBackgroundResource(R.drawable.button_backimage);
					btnEdit_w.setTextColor( Color.BLACK );					
					
					MyAdapter adapter = new MyAdapter( getApplicationContext(), 0, list);
					
					ListView listView = (ListView) findViewById(R.id.userselect_list);
				    listView.setAdapter(adapter);
				}
			}
		});
        
        List<ListUserInfo> list = safetyRec_System.getUserInfo( this );

		MyAdapter adapter = new MyAdapter( this, 0, list);
		
		// リストの設定
		ListView listView = (ListView) findViewById(R.id.userselect_list);
	    listView.setAdapter(adapter);
	    
	    listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _Parent, View _View, int _Position, long _Id) {
				// クリックされたアイテムを取得します
				ListView listView = (ListView)_Parent;
				// The listener stays on the ListView when adapters are swapped, and
				// getItemAtPosition returns the ListUserInfo from whichever adapter is set, so a
				// tap picks a driver in both modes.
				ListUserInfo item = (ListUserInfo)listView.getItemAtPosition(_Position);
				
				//選択された運転者セット
				SafetyRec_System SysUserdata = new SafetyRec_System();			//システムクラス宣言
				
			    //システム呼び出しのドライバ情報を保存
				SysUserdata.SysDriverSet(getApplicationContext(), item.strUserId, item.strName, item.strNumber, false);				
				// システムフラグのセット(車番選択から帰ってきた時の判断用)
			    SysUserdata.SystemFlgSet( getApplicationContext(), 3, 6, 2 );
			    // 車両選択画面へ遷移させる処理(ブロードキャストで全てのActivityに送ります）
			    SysUserdata.setBroadcastIntent( getApplicationContext(), 14, 3, 6 );
				
				UserSelect.this.finish();
			}
	    });
	    
	    // ログインフラグをチェックする
	    SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
	    // UserSelect is not finished when the login check fails, so it stays below the login
	    // screen in the back stack.
	    boolean login_flg = pref.getBoolean("login_flg", false);

	    if(login_flg == false){ // ログインしていない場合
			Intent intent = new Intent();
            intent.setClassName(getPackageName(), getPackageName() + ".Login");
            // Without animation the login screen appears directly over this list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	startActivity(intent);
    	}
    }
    
    /**
     * Runs on the worker thread started from the delete confirmation; it only waits 500 ms and
     * then hands the deletion back to handler on the main thread. An interrupt cuts the wait short
     * but the message is still sent.
     */
    public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {}
		handler.sendEmptyMessage(0);
    }

    /**
     * Called for any request and result code, including a cancelled office screen; it always
     * leaves the screen in normal mode with a freshly read list.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		List<ListUserInfo> list = safetyRec_System.getUserInfo( this );

		// 編集ボタンを通常表示に戻す
		Button btnEdit = (Button)findViewById(R.id.userselect_editbtn);
		btnEdit.setText( getString( R.string.UserSelect_Button_TitleRight1 ) );
		btnEdit.setBackgroundResource(R.drawable.button_backimage);
		btnEdit.setTextColor( Color.BLACK );

		MyAdapter adapter = new MyAdapter( getApplicationContext(), 0, list);
		
		// リストの設定
		ListView listView = (ListView) findViewById(R.id.userselect_list);
	    listView.setAdapter(adapter);
    }
    
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

    // リストアイテムに表示するクラス
    private class MyAdapter extends ArrayAdapter<ListUserInfo> {
        
    	private LayoutInflater mInflater; // レイアウトインフレータ

    	// コンストラクタ
    	public MyAdapter(Context context, int rid, List<ListUserInfo> list) {
    		// getView is overridden, so the base class never inflates the 0 resource id for these
    		// rows.
    		super(context, rid, list);
    		this.mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
    	}
        
        /**
         * A new row is inflated for every position and convertView is not reused; image, short
         * name and number come straight from the item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// 一時メモリの初期化
        	View view; // リストアイテムのビュー

        	// アイテムデータの取得
        	ListUserInfo item = getItem(position);

        	// レイアウトインフレータでリストアイテムを作成 
        	view = mInflater.inflate(R.layout.userselect_list, null);
	
            // 画像
	        ImageView image = (ImageView) view.findViewById(R.id.userselect_list_image);
	        image.setImageBitmap( item.bitImage );
        	
        	// ユーザ名
	        TextView name = (TextView) view.findViewById(R.id.userselect_list_name);
	        name.setText( item.strName_Ryaku );
	        
	        //社員番号
	        TextView number = (TextView) view.findViewById(R.id.userselect_list_number);
	        number.setText( item.strNumber );

            //返す
            return view;
        }
        
    }
 // リストアイテムに表示するクラス
    private class MyAdapter_Edit extends ArrayAdapter<ListUserInfo> {
        
    	private LayoutInflater mInflater; // レイアウトインフレータ

    	// コンストラクタ
    	public MyAdapter_Edit(Context context, int rid, List<ListUserInfo> list) {
    		super(context, rid, list);
    		this.mInflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
    	}
        
        /**
         * Same row contents as MyAdapter, but inflated from the layout that has a delete button,
         * whose listener captures this row's item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// 一時メモリの初期化
        	View view; // リストアイテムのビュー

        	// アイテムデータの取得
        	final ListUserInfo item = getItem( position );

        	// レイアウトインフレータでリストアイテムを作成 
        	view = mInflater.inflate(R.layout.userselect_list_del, null);
	
            // 画像
	        ImageView image = (ImageView) view.findViewById(R.id.userselect_list_image);
	        image.setImageBitmap( item.bitImage );
        	
        	// ユーザ名
	        TextView name = (TextView) view.findViewById(R.id.userselect_list_name);
	        name.setText( item.strName_Ryaku );
	        
	        //社員番号
	        TextView number = (TextView) view.findViewById(R.id.userselect_list_number);
	        number.setText( item.strNumber );
	        
	        //削除ボタン
	        Button btnDel = (Button)view.findViewById(R.id.userselect_list_del_btn);
	        btnDel.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// The dialog is built on UserSelect.this rather than the adapter's context,
					// which can be the application context, because a dialog needs an activity
					// window.
					new AlertDialog.Builder( UserSelect.this )
					.setTitle( getString( R.string.UserSelect_Delect_Message ) )
					.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
						
						// The progress dialog is shown and strDelfilePath set before the thread
						// starts, so handler finds both ready when its message arrives; the row is
						// removed from the adapter at once, which refreshes the list without
						// waiting for the files.
						public void onClick( DialogInterface dialog, int whichButton ) {
							// プログレスダイアログの作成と表示
							waitDialog = new ProgressDialog( UserSelect.this );
							waitDialog.setMessage( getString( R.string.Calendar_Process_Message ) );
							waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							waitDialog.show();
							
							//選択ユーザの動画、画像を削除します
							strDelfilePath = Common.ExternalStorage.getExternalStorageDirectory() + "/Documents/" + item.strUserId + "/";
							thread = new Thread(UserSelect.this);
							thread.start();
							
							MyAdapter_Edit.this.remove( item );
						}
					} )
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					} )
					.show();
				}
			});

            //返す
            return view;
        }
        
    }
    
    // 設定値を読み込むが、常に false を返す
    public boolean isUserAutoSelectGet(){
		SharedPreferences pref = getSharedPreferences( "pref", MODE_PRIVATE );
		pref.getBoolean( "UserAutoSelect", false );
		return false;
    }
}
