/*
 * Receives broadcasts whose action is this package name plus ".VIEW" and dispatches on the integer
 * "SendType" extra, with "Argument1" and "Argument2" as parameters. Start requests first check the
 * registered users, the login flag and external storage, then start Driving_Service through
 * startServiceProc. Tap and stop events are passed to static Driving_Service methods, and preview
 * events to static Driving_Preview handlers. A status query is answered by a SendType 11 broadcast
 * on the same action, built by OpenStatusMake from the status stored through SafetyRec_System.
 * Screen-change requests go through DispManage to one SystemDispManagement method per screen id.
 * Any exception in onReceive is caught and shown as an error message.
 */
package jp.co.telvara.srnetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

/******************************************************************************
 *
 * 目的: ブロードキャストを受信し処理振分けを行う
 *
 *****************************************************************************/
public class BroadcastReceiver_Proc extends BroadcastReceiver {

	/**
	 * Intent used to start Driving_Service in startServiceProc; as a field, one receiver instance
	 * reuses the same object on every call, so extras put on it earlier stay on it.
	 */
	Intent intent2 = new Intent();
	/**
	 * Set only by SendType 9 from the "strKirokuFolderPath" extra and passed straight on to
	 * Driving_Preview.EndReceive_proc.
	 */
	private String strRecordDirPath;

	// ●●●録画エラー種別振分
	// エラーなし
	public static final int RECORDERROR_TYPE_0 = 0;

	// 種別数字は変更しないで下さい
	public static final int BROADCASTRECEIV_TYPE_0 = 0;
	/**
	 * SendType values: onReceive has cases for 1, 2, 3, 4, 6, 8, 9, 10, 12, 14, 20 and 99; any
	 * other value, such as 5, 7, 11 or 13, falls to default and is ignored.
	 */
	public static final int BROADCASTRECEIV_TYPE_1 = 1;// 起動要求
	public static final int BROADCASTRECEIV_TYPE_2 = 2;// 起動・停止通知
	public static final int BROADCASTRECEIV_TYPE_3 = 3;// タップイベント
	public static final int BROADCASTRECEIV_TYPE_4 = 4;// タップイベント
	public static final int BROADCASTRECEIV_TYPE_5 = 5;// タップイベント
	public static final int BROADCASTRECEIV_TYPE_6 = 6;// タップイベント
	public static final int BROADCASTRECEIV_TYPE_7 = 7;// プレビューが起動を知らせる
	public static final int BROADCASTRECEIV_TYPE_8 = 8;// プレビューが終了を知らせる
	public static final int BROADCASTRECEIV_TYPE_9 = 9;// Service2が停止を知らせる
	public static final int BROADCASTRECEIV_TYPE_10 = 10;// 状態確認
	/**
	 * This is the SendType of the status reply sent for SendType 10; the reply uses the same
	 * action, so if it comes back to this receiver it hits no case and is dropped.
	 */
	public static final int BROADCASTRECEIV_TYPE_11 = 11;// 状態返事
	public static final int BROADCASTRECEIV_TYPE_12 = 12;// アクティビティ変更１
	public static final int BROADCASTRECEIV_TYPE_13 = 13;// アクティビティ変更２
	public static final int BROADCASTRECEIV_TYPE_14 = 14;

	//送信エラー系
	public static final int SRNETWORK_TYPE_NON = 0;
	public static final int SRNETWORK_TYPE_SENDERR = -1;
	public static final int SRNETWORK_TYPE_MAXERR = -2;
	public static final int SRNETWORK_TYPE_SENDOK = 1;


	/**
	 * GPS updates are the only SendType left out of the error-level log in onReceive; they carry
	 * float extras instead of the integer arguments.
	 */
	public static final int BROADCASTRECEIV_TYPE_20 = 20;// GPS速度取得

	/**
	 * 99 arrives as a SendType forwarded to Driving_Preview.ErrSend_proc with Argument1. It is
	 * also sent out by setBroadcastIntent when a start request is refused, with the second value 1
	 * for unmounted storage and 10 for the other refusals.
	 */
	public static final int BROADCASTRECEIV_TYPE_99 = 99;// エラー終了

	public static final int RECORDERROR_TYPE_1 = 1;// 記録録画エラー（ｶﾒﾗのﾃﾞﾊﾞｲｽｴﾗｰ）
	public static final int RECORDERROR_TYPE_2 = 2;// 記録録画エラー（カメラのデバイスエラー時発生していない場合）
	public static final int RECORDERROR_TYPE_3 = 3;// 記録録画エラー（バッテリ不足）
	public static final int RECORDERROR_TYPE_4 = 4;// 記録録画エラー（２０秒が取得されない場合）
	public static final int RECORDERROR_TYPE_5 = 5;// 記録録画エラー（フレームの受信が始まらない）
	public static final int RECORDERROR_TYPE_6 = 6;// 記録録画エラー（録画開始でエラー）
	public static final int RECORDERROR_TYPE_7 = 7;// 記録録画エラー（ＳＤカードがない）
	public static final int RECORDERROR_TYPE_8 = 8;// 記録録画エラー（ＳＤカードの空き容量が足りない）
	public static final int RECORDERROR_TYPE_10 = 10;// OPEN
	private static final int RECEND_NUUMTYPE_NON = 0;// 無効値
	private static final int RECEND_NUUMTYPE_BUTTON = 1;// アプリ画面終了ボタン
	private static final int RECEND_NUUMTYPE_TIMEOVER = 2;// 応答なし一定時間で強制終了
	private static final int RECEND_NUUMTYPE_BATTERY = 3;// バッテリー不足
	private static final int RECEND_NUUMTYPE_TENPOVER = 4;// 1０秒ごと連続実行不可
	private static final int RECEND_NUUMTYPE_PAGE = 5;// ページ数１０ページ超え
	private static final int RECEND_NUUMTYPE_ERRCAM = 6;// カメラデバイスエラー
	private static final int RECEND_NUUMTYPE_ERRSD = 7;// SDカードエラー所見
	private static final int RECEND_NUUMTYPE_ERRKEY = 8;// キー動作誤り
	private static final int RECEND_NUUMTYPE_HOMEKEY = 9;// 本体Homeボタン
	private static final int RECEND_NUUMTYPE_ETC = 99;// 取得失敗系 その他

	public static final int RECORDDISP_TYPE_0 = 0;// なにもしない
	public static final int RECORDDISP_TYPE_1 = 1;// ボタン押下
	public static final int RECORDDISP_TYPE_2 = 2;// 定期处理表示

	/**
	 * Screen ids passed to DispManage as Acty, each mapped to one SystemDispManagement method; ids
	 * 16 to 19 are not defined, and an unmapped id does nothing.
	 */
	public static final int SYSTEMDISPMANAGE_ACTY_NONSTS = 0;// 未定
	public static final int SYSTEMDISPMANAGE_ACTY_STOP = 1;// ｱﾌﾟﾘ終了
	public static final int SYSTEMDISPMANAGE_ACTY_TOPPAGE = 2;// ＴＯＰページ
	public static final int SYSTEMDISPMANAGE_ACTY_SELUSER = 3;// ユーザー選択
	public static final int SYSTEMDISPMANAGE_ACTY_CALENDER = 4;// カレンダー操作
	public static final int SYSTEMDISPMANAGE_ACTY_CAL_SORT = 5;// カレンダー表示順
	public static final int SYSTEMDISPMANAGE_ACTY_APPSET = 6;// アプリ設定
	public static final int SYSTEMDISPMANAGE_ACTY_FUNCTION = 7;// ファンクション選択
	public static final int SYSTEMDISPMANAGE_ACTY_PREVIEW = 8;// プレビュー画面
	public static final int SYSTEMDISPMANAGE_ACTY_RESULTLIST = 9;// 記録映像一覧
	public static final int SYSTEMDISPMANAGE_ACTY_USEREDIT = 10;// ユーザー登録編集
	public static final int SYSTEMDISPMANAGE_ACTY_MAP = 11;// MAP画面表示
	public static final int SYSTEMDISPMANAGE_ACTY_DRRESULT = 12;// 運転レポート
	public static final int SYSTEMDISPMANAGE_ACTY_GRAPHVIEW = 13;// 速度推移グラフレポート
	public static final int SYSTEMDISPMANAGE_ACTY_TWITTER = 14;// Twitter認証画面
	public static final int SYSTEMDISPMANAGE_ACTY_COMMENT = 15;// ｺﾒﾝﾄ一覧
	public static final int SYSTEMDISPMANAGE_ACTY_SRNLOGIN = 20;// SRNetLogin画面
	public static final int SYSTEMDISPMANAGE_ACTY_SRNOFFICE = 21;// SRNOffice画面

	/**
	 * Event codes that DispManage passes through unchanged as evnt; onReceive itself supplies only
	 * OTHER, except SendType 14, which forwards Argument2 as the event.
	 */
	public static final int SYSTEMDISPMANAGE_EVNT_NON = 0;// 未定
	public static final int SYSTEMDISPMANAGE_EVNT_OTHER = 1;// その他

	public static final int SYSTEMDISPMANAGE_EVNT_AUTO = 2;// オート
	public static final int SYSTEMDISPMANAGE_EVNT_RETURN = 3;// リターン
	public static final int SYSTEMDISPMANAGE_EVNT_LEFT = 4;// 左
	public static final int SYSTEMDISPMANAGE_EVNT_RIGHT = 5;// 右
	public static final int SYSTEMDISPMANAGE_EVNT_SEL1 = 6;// １選択
	public static final int SYSTEMDISPMANAGE_EVNT_SEL2 = 7;// ２選択
	public static final int SYSTEMDISPMANAGE_EVNT_SEL3 = 8;// ３選択
	public static final int SYSTEMDISPMANAGE_EVNT_POPSW1 = 9;// ポップアップウインド表示

	/**
	 * Values sent back as Argument1 of the SendType 11 reply; OpenStatusMake turns a stored 0 into
	 * 1 and otherwise passes the stored number through.
	 */
	public static final int OUT_SYSTEMSTATUS_NON = 0;// 無効
	public static final int OUT_SYSTEMSTATUS_TYPE1 = 1;// SRnetwork運転中・待機中
	public static final int OUT_SYSTEMSTATUS_TYPE2 = 2;// 起動直後の待機・前の運転データの転送中
	public static final int OUT_SYSTEMSTATUS_TYPE3 = 3;// 画像プレビュー画面
	public static final int OUT_SYSTEMSTATUS_TYPE4 = 4;// 次の運転データのフレーム取得中

	/**
	 * OpenStatusMake treats stored statuses 3 and 5, the REC and GPSCHK values here, as needing
	 * correction when the service is not running.
	 */
	public static final int IN_SYSTEMSTATUS_NON = 0;// 無効
	public static final int IN_SYSTEMSTATUS_STOP = 1;// 起動・停止通知の停止通知
	public static final int IN_SYSTEMSTATUS_WAIT = 2;// 起動・停止通知の起動通知
	public static final int IN_SYSTEMSTATUS_REC = 3;// 記録録画中
	public static final int IN_SYSTEMSTATUS_ANS = 4;// 次の状況に問い合わせ返答中
	public static final int IN_SYSTEMSTATUS_GPSCHK = 5;// GPS確認中
	public static final int IN_SYSTEMSTATUS_NOTCHG = 99;// 変更なし

	public void onReceive(Context context, Intent intent) {

		// One catch covers every branch, including a null action, whose equals call throws and
		// ends in the error message instead of escaping the receiver.
		try {
			//起動前に自分のブロックかどうか判断する
			if (intent.getAction().equals(context.getPackageName() + ".VIEW")) {
				// Missing integer extras default to 0, and SendType 0 matches no case, so such a
				// broadcast is only logged and ignored.
				int intSendType = intent.getIntExtra("SendType", 0);
				int intArgumentNo1 = intent.getIntExtra("Argument1", 0);
				int intArgumentNo2 = intent.getIntExtra("Argument2", 0);
				String App_Name = intent.getStringExtra("App_Name");
				float fltGPSSpeedData;
				float fltGPSAccuracyData;
				// A new SafetyRec_System is made for each broadcast; cases 12 and 14 replace it
				// with yet another new instance before loading the flags.
				SafetyRec_System SysUserdata = new SafetyRec_System();
				if (intSendType != 20) {
					Common.Log.e("Method", "Broadcast:SendType=" + intSendType + " ArgNo1=" + intArgumentNo1 + " ArgNo2=" + intArgumentNo2 + " SendApp=" + App_Name);
				}
				switch (intSendType) {
				// Start request. If no user is registered, it checks storage and then the
				// SRnetwork flag; if users exist but login_flg is false, it refuses with 99/10.
				// Otherwise it picks a user and starts the service.
				case BROADCASTRECEIV_TYPE_1: {
					boolean isRunning = Common.isServiceRunning(context, Driving_Service.class);
					SysUserdata.SysDriverGet(context); //登録変数データ取得
					String strCurrentUserId = SysUserdata.strSysCurrentUserId;
					String strCurrentName = SysUserdata.strSysCurrentName;
					String strCurrentCarNumber = SysUserdata.strSysCurrentCarNumber;
					// login_flg reads false when it was never written, so with users registered
					// but no stored login the request is refused with 99/10.
					SharedPreferences pref2 = context.getSharedPreferences("pref", context.MODE_PRIVATE);
					boolean login_flg = pref2.getBoolean("login_flg", false);
					List<SafetyRec_System.ListUserInfo> list = SysUserdata.getUserInfo(context);
					// Example: with an empty user list and storage unmounted, it broadcasts 99
					// with 1 and stops. With storage mounted and the SRnetwork flag set, it
					// broadcasts 99 with 10. With the flag clear, it opens the user-edit screen.
					if (list.size() == 0) {
						if (!Common.ExternalStorage.isMountExternalStorage()) {
							SysUserdata.setBroadcastIntent(context, BROADCASTRECEIV_TYPE_99, BROADCASTRECEIV_TYPE_1, 0);
							break;
						}
						if (SysUserdata.SysSRnetworkFlgGet(context)) {
							SysUserdata.setBroadcastIntent(context, BROADCASTRECEIV_TYPE_99, BROADCASTRECEIV_TYPE_10, 0);
						} else {
							//ユーザー登録が無い時はユーザー登録画面を表示
							DispManage(context, SYSTEMDISPMANAGE_ACTY_USEREDIT, SYSTEMDISPMANAGE_EVNT_OTHER);
						}
						break;
					}
					if (!login_flg) {
						SysUserdata.setBroadcastIntent(context, BROADCASTRECEIV_TYPE_99, BROADCASTRECEIV_TYPE_10, 0);
						break;
					}
					//ユーザー未選択時は先頭のユーザーを選択する
					if (strCurrentUserId == "") {
						// The first registered user becomes current and is stored through
						// SysDriverSet before the service starts, so later reads of the driver
						// data see this user.
						SafetyRec_System.ListUserInfo item = list.get(0);
						strCurrentUserId = item.strUserId;
						strCurrentName = item.strName;
						strCurrentCarNumber = item.strNumber;
						SysUserdata.SysDriverSet(context, strCurrentUserId, strCurrentName, strCurrentCarNumber, false);
					}
					// isRunning was sampled at the top of this case, before the preference and
					// user-list reads.
					startServiceProc(context, isRunning, strCurrentUserId, strCurrentName, strCurrentCarNumber);
					break;
				}
				case BROADCASTRECEIV_TYPE_2:
					Driving_Preview.StartReceive_proc();
					break;
				case BROADCASTRECEIV_TYPE_3: {
					boolean isRunning3 = Common.isServiceRunning(context, Driving_Service.class);
					tapServiceProc(context, isRunning3);
					break;
				}
				case BROADCASTRECEIV_TYPE_4:
					Driving_Preview.TapReceiveproc();
					break;
				case BROADCASTRECEIV_TYPE_6:
					Driving_Preview.EventReceiveproc(intArgumentNo1);
					break;
				case BROADCASTRECEIV_TYPE_8: {
					boolean isRunning2 = Common.isServiceRunning(context, Driving_Service.class);
					// Argument2 picks the stop code inside endServiceProc, for example 9 gives
					// ServiceReq_Stop(5) and 0 gives ServiceReq_Stop(1).
					endServiceProc(context, isRunning2, intArgumentNo2);
					break;
				}
				case BROADCASTRECEIV_TYPE_9: {
					// The DriverPoint extra is only logged here.
					String strCurrentSendDriverPoint = intent.getStringExtra("DriverPoint");


					Common.Log.d("SafetyRecOpen", "BroadcastNo9:Point=" + strCurrentSendDriverPoint);

					strRecordDirPath = intent.getStringExtra("strKirokuFolderPath");
					Driving_Preview.EndReceive_proc(strRecordDirPath);
					break;
				}
				case BROADCASTRECEIV_TYPE_10: {
					//装置ステータス確認
					//現在ステータス確認後、返信ステータス設定
					SysUserdata.SystemFlgGet(context);
					// Stored status is adjusted by OpenStatusMake, which may rewrite the stored
					// flags when the service is not running, before it goes into the reply.
					int intsys = SysUserdata.intSystemStatus;
					boolean isRunning2 = Common.isServiceRunning(context, Driving_Service.class);
					int opensys = OpenStatusMake(context, intsys, isRunning2);
					Intent intentS = new Intent();
					intentS.setAction(context.getPackageName() + ".VIEW");
					intentS.putExtra("SendType", BROADCASTRECEIV_TYPE_11);
					intentS.putExtra("Argument1", opensys);
					intentS.putExtra("Argument2", 0);
					intentS.putExtra("App_Name", "SafetyRec");
					context.sendBroadcast(intentS);
					break;
				}
				case BROADCASTRECEIV_TYPE_99:
					Driving_Preview.ErrSend_proc(intArgumentNo1);
					break;
				case BROADCASTRECEIV_TYPE_12: {
					//レポート画面でみていたデータとステータス切り替え
					SysUserdata = new SafetyRec_System();
					SysUserdata.SystemFlgGet(context);
					// When Argument1 is 1, the stored flags are overwritten with 1, 1, 99 and
					// reloaded, so DispManage routes on the activity read back after the write;
					// any other value uses the stored activity as it is.
					if (intArgumentNo1 == 1) {
						SysUserdata.SystemFlgSet(context, 1, 1, BROADCASTRECEIV_TYPE_99);
						SysUserdata.SystemFlgGet(context);
					}
					DispManage(context, SysUserdata.intSysNowActivityName, SYSTEMDISPMANAGE_EVNT_OTHER);
					break;
				}
				case BROADCASTRECEIV_TYPE_14: {
					SysUserdata = new SafetyRec_System();
					SysUserdata.SystemFlgGet(context);
					int Activity_No = SysUserdata.intSysNowActivityName;
					// Unlike SendType 12, which always passes OTHER, this routes the stored
					// current screen with Argument2 as the event code.
					DispManage(context, Activity_No, intArgumentNo2);
					break;
				}
				case BROADCASTRECEIV_TYPE_20:
					//GPSの更新を取得
					fltGPSSpeedData = intent.getFloatExtra("GpsSpeedData", 0);
					// Missing extras give speed 0 and accuracy 200.
					fltGPSAccuracyData = intent.getFloatExtra("GpsAccuracyData", 200F);
					Driving_Preview.SpeedDataReceiveproc(fltGPSSpeedData, fltGPSAccuracyData);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// The error is shown and not rethrown, so onReceive returns normally.
			Common.ShowMessage(context, "エラー", "BroadcastReceiver_Proc:" + e.toString());
		}
	}

	/**
	 * When the service is running, the intent is sent with only its class name set. Otherwise the
	 * user id, name and car number extras are added and Driving_Service.bltKeyCodeChk is set true
	 * before startService. Both branches then call SystemDriveMapSettingSet with 9.
	 */
	public void startServiceProc(Context context, boolean isRunningflg, String strCurrentUserId, String strCurrentName, String strCurrentCarNumber) {
		if (isRunningflg) {
			intent2.setClassName(context.getPackageName(), context.getPackageName() + ".Driving_Service");
			context.startService(intent2);
			Common.Log.e("Method", "BroadcastReceiver_Proc:startPreview:サービス起動中の起動要請 ");
		} else {
			intent2.putExtra("user_id", strCurrentUserId);
			intent2.putExtra("user_name", strCurrentName);
			intent2.putExtra("car_no", strCurrentCarNumber);
			intent2.setClassName(context.getPackageName(), context.getPackageName() + ".Driving_Service");
			Driving_Service.bltKeyCodeChk = true;
			context.startService(intent2);
			Common.Log.e("Method", "BroadcastReceiver_Proc:startPreview:スタートサービス初期設定 ");
		}
		new SafetyRec_System().SystemDriveMapSettingSet(context, 9);
	}

	/**
	 * Calls Driving_Service.ServiceReq_Stop with 5 when isEvnt is 9 and with 1 for any other
	 * value.
	 */
	public void endServiceProc(Context context, boolean isRunning2, int isEvnt) {
		if (true) {
			if (isEvnt != 9) {
				Driving_Service.ServiceReq_Stop(1);
			} else {
				Driving_Service.ServiceReq_Stop(5);
			}
		}
	}

	/**
	 * Forwards a tap to Driving_Service.ServiceReq_Tap.
	 */
	public void tapServiceProc(Context context, boolean isRunning2) {
		if (true) {
			Driving_Service.ServiceReq_Tap();
		}
	}

	/**
	 * Builds a new SystemDispManagement on each call and calls the method matching Acty with evnt.
	 * Acty 0 or any undefined id does nothing, and the result is false in every case.
	 */
	public boolean DispManage(Context context, int Acty, int evnt) {
		SystemDispManagement systemDispManagement = new SystemDispManagement();
		switch (Acty) {

		case SYSTEMDISPMANAGE_ACTY_STOP:
			//アプリを終了させるだけ
			systemDispManagement.ActivityAppStop(context, evnt);
			break;
		case SYSTEMDISPMANAGE_ACTY_TOPPAGE:
			// トップページでの選択処理
			systemDispManagement.ActivityTopPageTab(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_SELUSER:
			systemDispManagement.ActivityUserSelect(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_CALENDER:
			systemDispManagement.ActivityDriveCalendar(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_CAL_SORT:
			systemDispManagement.ActivityCalendarSortButtom(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_APPSET:
			systemDispManagement.ActivitySetting(context, evnt);
			break;

		//  ファンクション選択画面
		case SYSTEMDISPMANAGE_ACTY_FUNCTION:
			systemDispManagement.ActivityFunctionSelect(context, evnt);
			break;

		//  キャプチャプレビュー画面
		case SYSTEMDISPMANAGE_ACTY_PREVIEW:
			systemDispManagement.ActivityDriving_Preview(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_RESULTLIST:
			systemDispManagement.ActivityDrivingView(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_USEREDIT:
			systemDispManagement.ActivityUserEdit(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_MAP:
			systemDispManagement.ActivityDriveMap(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_DRRESULT:
			systemDispManagement.ActivityDriveResult(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_GRAPHVIEW:
			systemDispManagement.ActivitySpeedGraphView(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_TWITTER:
			systemDispManagement.ActivityTwitterAccountActivity(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_COMMENT:
			systemDispManagement.ActivityResultCommentActivity(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_SRNLOGIN:
			systemDispManagement.ActivitySRNLOGINActivity(context, evnt);
			break;

		case SYSTEMDISPMANAGE_ACTY_SRNOFFICE:
			// This screen's method takes a third argument, always false from here.
			systemDispManagement.ActivitySRNOfficeActivity(context, evnt, false);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Example: stored 0 with the service running returns 1. Stored 3 with it running returns 3.
	 * Stored 3 or 5 with it stopped writes flags 1, 1, 2, reloads them and returns whatever status
	 * was read back.
	 */
	public int OpenStatusMake(Context context, int sys, boolean isRunning) {
		int ans;
		//0:未運転状態での画面表示は起動通知状態へ
		if (sys == 0) {
			ans = 1;
		} else {
			ans = sys;
		}
		if (!isRunning) {
			//サービスが停止しているにも関わらず記録中・GPS確認中のときだけ特別対応
			if ((sys == 3) || (sys == 5)) {
				SafetyRec_System SysUserdata = new SafetyRec_System();
				// The status is read back after the write, so the answer reflects the stored
				// value, not the constant 2 passed in.
				SysUserdata.SystemFlgSet(context, 1, 1, 2);
				SysUserdata.SystemFlgGet(context);
				int intsys2 = SysUserdata.intSystemStatus;
				ans = intsys2;
			}
		}
		return ans;
	}

	public void StatusChkProc(boolean isRunning2) {

	}

}
