/*
 * Turns a source screen plus an event code into the next Android activity to start. Each public
 * method stands for one source screen. It switches on the SYSTEMDISPMANAGE_EVNT_* constants,
 * builds an Intent for the target, sets FLAG_ACTIVITY_NEW_TASK and calls startActivity; events
 * with no case do nothing. Some routes depend on values held through SafetyRec_System: the system
 * status steers ActivityAppStop, the previous-screen value steers ActivityUserEdit, and the return
 * value stored just before opening DriveMap steers ActivityDriveMap. So a DriveCalendar or
 * DrivingView SEL1 call has to come before the later DriveMap return call. In this class, every
 * jump to TopPageTab calls SysTitleDispSet(context, true) first and passes a SelectTabNo extra.
 */
package jp.co.telvara.srnetwork;

import android.content.Context;
import android.content.Intent;

//This class is Screen transition
public class SystemDispManagement {
	/**
	 * Event codes passed as Evnt. No method has a case for SYSTEMDISPMANAGE_EVNT_NON, so passing 0
	 * never starts a screen. The values 0 to 8 are distinct, and each method gives its own meaning
	 * to the ones it handles.
	 */
	public static final int SYSTEMDISPMANAGE_EVNT_NON      = 0;//No event
	public static final int SYSTEMDISPMANAGE_EVNT_OTHER    = 1;//Other
	public static final int SYSTEMDISPMANAGE_EVNT_AUTO     = 2;//Auto
	public static final int SYSTEMDISPMANAGE_EVNT_RETURN   = 3;//Return
	public static final int SYSTEMDISPMANAGE_EVNT_LEFT     = 4;//Left
	public static final int SYSTEMDISPMANAGE_EVNT_RIGHT    = 5;//Right
	public static final int SYSTEMDISPMANAGE_EVNT_SEL1     = 6;//Select1
	public static final int SYSTEMDISPMANAGE_EVNT_SEL2     = 7;//Select2
	public static final int SYSTEMDISPMANAGE_EVNT_SEL3     = 8;//Select3

	//Screen stop process
	public void ActivityAppStop(Context context,int Evnt){
		// Only SYSTEMDISPMANAGE_EVNT_OTHER is acted on here; every other event falls through to
		// default and nothing happens.
		switch (Evnt) {
			//Other
			case SYSTEMDISPMANAGE_EVNT_OTHER:
				SafetyRec_System SysUserdata = new SafetyRec_System();
				// intSystemStatus is read from the same fresh instance only after
				// SystemFlgGet(context) has run on it, so the branch below depends on that call
				// coming first.
				SysUserdata.SystemFlgGet(context);
				int intSystemStatus = SysUserdata.intSystemStatus;
				// Status 1, status 2 and any value outside 1 to 5 go to TopPageTab tab 0. Statuses
				// 3 and 5 go to the driving preview, and status 4 goes to the driving result. For
				// example, a status of 0 falls to the last else and lands on the home tab.
				if ( intSystemStatus == 1 ) {
					//Return to home screen
					Intent ViewSelect = new Intent(context, TopPageTab.class);
					SysUserdata.SysTitleDispSet(context, true);
					ViewSelect.putExtra("SelectTabNo", 0);//SelectTabNo is top
					// The new-task flag lets startActivity work when context is an application or
					// service context rather than an Activity. Every transition in this class sets
					// it.
					ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(ViewSelect);
				}else {
					// Statuses 3 and 5 pass the same OTHER event on to ActivityDriving_Preview,
					// whose OTHER case starts Driving_Preview.
					if ( intSystemStatus == 2 ) {
						//Return to home screen
						Intent ViewSelect = new Intent(context, TopPageTab.class);
						SysUserdata.SysTitleDispSet(context, true);
						ViewSelect.putExtra("SelectTabNo", 0);//SelectTabNo is top
						ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(ViewSelect);
					} else if ( (intSystemStatus == 3 ) ||
							    (intSystemStatus == 5 ) ) {
						//Move to driving preview screen
						this.ActivityDriving_Preview(context, Evnt);
					} else {
						// Status 4 passes OTHER on to ActivityDriveResult. Its OTHER case also
						// calls SystemFlgSet(context, 12, 1, 2) before starting DriveResult, so
						// this path changes stored flags while the others do not.
						if ( intSystemStatus == 4) {
							//Return to driving result screen
							this.ActivityDriveResult(context, Evnt);
						}else {
							//Return to home screen
							Intent ViewSelect = new Intent(context, TopPageTab.class);
							SysUserdata.SysTitleDispSet(context, true);
							ViewSelect.putExtra("SelectTabNo", 0);//SelectTabNo is top
							ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(ViewSelect);
						}
					}
				}
			
				break;
			default:
				break;
		}
	}

	
	//Home screen
	public void ActivityTopPageTab(Context context,int Evnt){
		// OTHER starts Driving_Preview directly and reads or writes no SafetyRec_System state.
		switch (Evnt) {
			//Driving start
			case SYSTEMDISPMANAGE_EVNT_OTHER:
				Intent ViewSelect = new Intent(context,Driving_Preview.class);
				ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(ViewSelect);
				break;
			default:
				break;
		}
	}

	//Login screen
	public void ActivityUserSelect(Context context,int Evnt){
		SafetyRec_System SysUserdata = new SafetyRec_System();
		// SysSRnetworkFlgGet runs before the switch, so it is called for every event, including
		// ones that start no screen.
		SysUserdata.SysSRnetworkFlgGet(context);
		
		// OTHER opens the home tab, SEL1 opens FunctionSelect and LEFT opens UserEdit.
		switch (Evnt) {
			//Login button
			case SYSTEMDISPMANAGE_EVNT_OTHER:
				Intent ViewSelect = new Intent(context,TopPageTab.class);
				SysUserdata.SysTitleDispSet(context, true);
				ViewSelect.putExtra("SelectTabNo", 0);//SelectTabNo is top
				ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(ViewSelect);
				break;
			//Function selection
			case SYSTEMDISPMANAGE_EVNT_SEL1:
				Intent ViewSelect1 = new Intent(context,FunctionSelect.class);
				ViewSelect1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(ViewSelect1);
				break;
			//User edit
			case SYSTEMDISPMANAGE_EVNT_LEFT:
				Intent ViewSelect2 = new Intent(context,UserEdit.class);
				ViewSelect2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(ViewSelect2);
				break;
			default:
				break;
		}
	}
	
	//Driving calendar screen 
	public void ActivityDriveCalendar(Context context,int Evnt){
		SafetyRec_System SysUserdata = new SafetyRec_System();
		switch (Evnt) {
		//Back button
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect = new Intent(context,TopPageTab.class);
			SysUserdata.SysTitleDispSet(context, true);
			ViewSelect.putExtra("SelectTabNo", 0);//SelectTabNo is top
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		//Link to the map display when tapping the hyperlink
		case SYSTEMDISPMANAGE_EVNT_SEL1:
			//Remember the calendar as the screen to return to from the map
			SysUserdata.SystemDriveMapSettingSet(context,4);
			// The value 4 passed to SystemDriveMapSettingSet just before this start matters for
			// the way back. ActivityDriveMap reads it on LEFT or RETURN and sends the user to
			// TopPageTab tab 1 instead of DrivingView.
			Intent ViewSelect2 = new Intent(context,DriveMap.class);
			ViewSelect2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect2);
			break;
		default:
			break;
		}
	}
	
	//Calendar screen back button(down)
	public void ActivityCalendarSortButtom(Context context,int Evnt){
		SafetyRec_System SysUserdata = new SafetyRec_System();
		// Only the back event is handled; it returns to the home tab and sets the title display
		// like the other home transitions.
		switch (Evnt) {
		//Back button
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect = new Intent(context,TopPageTab.class);
			SysUserdata.SysTitleDispSet(context, true);
			ViewSelect.putExtra("SelectTabNo", 0);//SelectTabNo is top
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		default:
			break;
		}
	}
	
	//Setting screen
	public void ActivitySetting(Context context,int Evnt){
		SafetyRec_System SysUserdata = new SafetyRec_System();
		// Same back-to-home route as the calendar back button: title display set, then tab 0.
		switch (Evnt) {
		//Back button
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect = new Intent(context,TopPageTab.class);
			SysUserdata.SysTitleDispSet(context, true);
			ViewSelect.putExtra("SelectTabNo", 0);//SelectTabNo is top
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		default:
			break;
		}
	}
	
	//Function selection dialog screen
	public void ActivityFunctionSelect(Context context,int Evnt){
		SafetyRec_System SysUserdata = new SafetyRec_System();
		// RETURN and LEFT both lead to the home tab, while OTHER reopens FunctionSelect itself.
		switch (Evnt) {
		//Function selection
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect1 = new Intent(context,FunctionSelect.class);
			ViewSelect1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect1);
			break;
		//Setting(Home screen)
		case SYSTEMDISPMANAGE_EVNT_RETURN:
			Intent ViewSelect = new Intent(context,TopPageTab.class);
			SysUserdata.SysTitleDispSet(context, true);
			ViewSelect.putExtra("SelectTabNo", 0);//SelectTabNo is top
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		case SYSTEMDISPMANAGE_EVNT_LEFT:
			Intent ViewSelect4 = new Intent(context,TopPageTab.class);
			SysUserdata.SysTitleDispSet(context, true);
			ViewSelect4.putExtra("SelectTabNo", 0);//SelectTabNo is top
			ViewSelect4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect4);
			break;
		//Driving preview
		case SYSTEMDISPMANAGE_EVNT_SEL1:
			Intent ViewSelect2 = new Intent(context,Driving_Preview.class);
			ViewSelect2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect2);
			break;
		//Driving simulation
		case SYSTEMDISPMANAGE_EVNT_SEL2:
			Intent ViewSelect3 = new Intent(context,DrivingView.class);
			ViewSelect3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect3);
			break;
		//User edit
		case SYSTEMDISPMANAGE_EVNT_SEL3:
			Intent ViewSelect5 = new Intent(context,UserEdit.class);
			ViewSelect5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect5);
			break;
		default:
			break;
		}
	}
	
	//Driving preview screen 
	public void ActivityDriving_Preview(Context context,int Evnt){
		// OTHER restarts Driving_Preview and SEL1 opens DriveResult; no stored state is read, so
		// ActivityAppStop can hand off here safely.
		switch (Evnt) {
		//Driving preview
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect = new Intent(context,Driving_Preview.class);
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		//Driving result selection dialog
		case SYSTEMDISPMANAGE_EVNT_SEL1:
			Intent ViewSelect2 = new Intent(context,DriveResult.class);
			ViewSelect2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect2);
			break;
		default:
			break;
		}
	}
	
	//Driving simulation screen
	public void ActivityDrivingView(Context context,int Evnt){
		// RETURN and LEFT both go back to FunctionSelect, and OTHER restarts DrivingView.
		switch (Evnt) {
		//Driving simulation
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect = new Intent(context,DrivingView.class);
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		//Function selection dialog
		case SYSTEMDISPMANAGE_EVNT_RETURN:
			Intent ViewSelect1 = new Intent(context,FunctionSelect.class);
			ViewSelect1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect1);
			break;
		//Function selection dialog
		case SYSTEMDISPMANAGE_EVNT_LEFT:
			Intent ViewSelect2 = new Intent(context,FunctionSelect.class);
			ViewSelect2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect2);
			break;
		//Driving map screen
		case SYSTEMDISPMANAGE_EVNT_SEL1:
			SafetyRec_System SysUserdata1 = new SafetyRec_System();
			// Stores 9 as the DriveMap return value. Any value other than 4 makes ActivityDriveMap
			// go back to DrivingView on LEFT or RETURN.
			SysUserdata1.SystemDriveMapSettingSet(context,9);
			Intent ViewSelect5 = new Intent(context,DriveMap.class);
			ViewSelect5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect5);
			break;
		default:
			break;
		}
	}

	
	//User edit screen
	public void ActivityUserEdit(Context context,int Evnt){
		//Get previous screen
		SafetyRec_System SysUserdata = new SafetyRec_System();
		// The previous-screen value is loaded once before the switch. RETURN reads the field and
		// LEFT or RIGHT read the copy actBefore; both hold the same number because nothing changes
		// it before the comparison.
		SysUserdata.SystemFlgGetBefore(context);
		int actBefore = SysUserdata.intSysNowActivityNameBefore;
		
		switch (Evnt) {
		//User edit
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect = new Intent(context,UserEdit.class);
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		//Back to home screen or function selection dialog
		case SYSTEMDISPMANAGE_EVNT_RETURN:
			Intent ViewSelect1 = null;
			// A previous value of 3 returns to TopPageTab tab 0 with the title display set. Any
			// other value, such as 5, returns to FunctionSelect without touching the title.
			if ( SysUserdata.intSysNowActivityNameBefore == 3 ) {
				ViewSelect1 = new Intent(context,TopPageTab.class);
				SysUserdata.SysTitleDispSet(context, true);
				ViewSelect1.putExtra("SelectTabNo", 0);//SelectTabNo is top
			} else {
				ViewSelect1 = new Intent(context,FunctionSelect.class);
			}
			ViewSelect1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect1);
			break;
		//Back to home screen or function selection dialog
		case SYSTEMDISPMANAGE_EVNT_LEFT:
			// Same rule as RETURN: 3 goes home, anything else goes to FunctionSelect.
			Intent ViewSelect2 = null;
			if ( actBefore == 3 ) {
				ViewSelect2 = new Intent(context,TopPageTab.class);
				SysUserdata.SysTitleDispSet(context, true);
				ViewSelect2.putExtra("SelectTabNo", 0);//SelectTabNo is top
			} else {
				ViewSelect2 = new Intent(context,FunctionSelect.class);
			}
			ViewSelect2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect2);
			break;
		//Back to home screen or function selection dialog
		case SYSTEMDISPMANAGE_EVNT_RIGHT:
			// RIGHT follows the same 3-versus-other rule, so all three back events behave the same
			// way.
			Intent ViewSelect3 = null;
			if ( actBefore == 3 ) {
				ViewSelect3 = new Intent(context,TopPageTab.class);
				SysUserdata.SysTitleDispSet(context, true);
				ViewSelect3.putExtra("SelectTabNo", 0);//SelectTabNo is top
			} else {
				ViewSelect3 = new Intent(context,FunctionSelect.class);
			}
			ViewSelect3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect3);
			break;
		default:
			break;
		}
	}
	
	//Map screen
	public void ActivityDriveMap(Context context,int Evnt){
		SafetyRec_System SysUserdata = new SafetyRec_System();
		
		//Get Drive Map screen source
		SysUserdata.SystemDriveMapSettingGet(context);
		// The return value is read before the switch. A stored 4 (calendar) makes LEFT or RETURN
		// open TopPageTab tab 1 with NoChangeSelectedCell true. A stored 9 (DrivingView) opens
		// DrivingView. The DriveMap starts in ActivityDriveResult and ActivitySpeedGraphView store
		// nothing, so after them the value last written is still in effect.
		int intReturnActivity = SysUserdata.intSysDriveMapReturnName;
		
		switch (Evnt) {
		//Map display
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect = new Intent(context,DriveMap.class);
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		//Back to calendar or driving simulation
		case SYSTEMDISPMANAGE_EVNT_LEFT:
			Intent ViewSelect1 = null;
			if ( intReturnActivity == 4 ) {
				ViewSelect1 = new Intent(context,TopPageTab.class);
				SysUserdata.SysTitleDispSet(context, true);
				ViewSelect1.putExtra("SelectTabNo", 1);//SelectTabNo is driving tab
				// NoChangeSelectedCell is passed only on this calendar return path; the home
				// returns elsewhere in the class do not send it.
				ViewSelect1.putExtra("NoChangeSelectedCell", true);
			} else {
				ViewSelect1 = new Intent(context,DrivingView.class);
			}
			ViewSelect1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect1);
			break;
		//Back to calendar or driving simulation
		case SYSTEMDISPMANAGE_EVNT_RETURN:				
			Intent ViewSelect2 = null;
			if ( intReturnActivity == 4 ) {
				ViewSelect2 = new Intent(context,TopPageTab.class);
				SysUserdata.SysTitleDispSet(context, true);
				ViewSelect2.putExtra("SelectTabNo", 1);//SelectTabNo is driving tab
				ViewSelect2.putExtra("NoChangeSelectedCell", true);
			} else {
				ViewSelect2 = new Intent(context,DrivingView.class);
			}
			ViewSelect2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect2);
			break;
		//Driving result selection dialog
		case SYSTEMDISPMANAGE_EVNT_RIGHT:
			// RIGHT goes to DriveResult whatever return value is stored.
			Intent ViewSelect3 = new Intent(context,DriveResult.class);
			ViewSelect3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect3);
			break;
		default:
			break;
		}
		
	}
	
	//Driving result selection dialog
	public void ActivityDriveResult(Context context,int Evnt){
		switch (Evnt) {
		//Driving result
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			SafetyRec_System SysUserdata = new SafetyRec_System();
			// The flags are written only in the OTHER case and before DriveResult starts; LEFT,
			// RETURN and RIGHT leave them as they are.
			SysUserdata.SystemFlgSet(context,12,1, 2);
			Intent ViewSelect = new Intent(context,DriveResult.class);
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;

		//Map screen
		case SYSTEMDISPMANAGE_EVNT_LEFT:
			Intent ViewSelect2 = new Intent(context,DriveMap.class);
			ViewSelect2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect2);
			break;
		//Map screen
		case SYSTEMDISPMANAGE_EVNT_RETURN:
			Intent ViewSelect3 = new Intent(context,DriveMap.class);
			ViewSelect3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect3);
			break;
		//Graph screen
		case SYSTEMDISPMANAGE_EVNT_RIGHT:
			// LEFT and RETURN both open DriveMap; RIGHT moves on to SpeedGraphView, whose own
			// RIGHT comes back here.
			Intent ViewSelect4 = new Intent(context,SpeedGraphView.class);
			ViewSelect4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect4);
			break;
		default:
			break;
		}
		
	}
	
	//Graph screen
	public void ActivitySpeedGraphView(Context context,int Evnt){
		// OTHER restarts the graph, LEFT and RETURN go to DriveMap, and RIGHT goes to DriveResult,
		// which closes a result-graph cycle with ActivityDriveResult.
		switch (Evnt) {
		//Graph screen
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect = new Intent(context,SpeedGraphView.class);
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
 		//Map screen
 		case SYSTEMDISPMANAGE_EVNT_LEFT:
 			Intent ViewSelect1 = new Intent(context,DriveMap.class);
 			ViewSelect1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 			context.startActivity(ViewSelect1);
 			break;
 		//Map screen
 		case SYSTEMDISPMANAGE_EVNT_RETURN:
 			Intent ViewSelect2 = new Intent(context,DriveMap.class);
 			ViewSelect2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 			context.startActivity(ViewSelect2);
 			break;
 		//Driving result selection dialog
 		case SYSTEMDISPMANAGE_EVNT_RIGHT:
 			Intent ViewSelect3 = new Intent(context,DriveResult.class);
 			ViewSelect3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 			context.startActivity(ViewSelect3);
 			break;
 		default:
 			break;
		}
		
	}
	
	//twitterAccount setup screen(MENU_TWITTER_ACCOUNT_ACTIVITY)
	public void ActivityTwitterAccountActivity(Context context,int Evnt){
		// The switch has only a default, so every event is ignored and nothing starts.
		switch (Evnt) {
		default:
			break;
		}
	}
	
	//Comment for review registration(RESULT_COMMENT_REGIST_ACTIVITY)
	public void ActivityResultCommentActivity(Context context,int Evnt){
		// There are no cases, so any Evnt value leaves the current screen in place.
		switch (Evnt) {
		default:
			break;
		}
	}
	
	//SRNLOGINActivity(SRNLOGINActivity)
	public void ActivitySRNLOGINActivity(Context context,int Evnt){
		switch (Evnt) {
		//If SRNetwork name registration processing is successful
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			// Only OTHER is handled, and it starts Login with no extras.
			Intent ViewSelect = new Intent(context,Login.class);
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		default:
			break;
		}
	}
	

	//Business place setting(SRnetOfficeActivity)
	public void ActivitySRNOfficeActivity(Context context,int Evnt,boolean mode){
		switch (Evnt) {
		//If SRNetwork name registration processing is successful
		case SYSTEMDISPMANAGE_EVNT_OTHER:
			Intent ViewSelect = new Intent(context,SRnetOfficeSelect.class);
			// The caller's mode flag is forwarded unchanged as the "mode" boolean extra.
			ViewSelect.putExtra("mode", mode);
			ViewSelect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ViewSelect);
			break;
		default:
			break;
		}
		
	}
}
