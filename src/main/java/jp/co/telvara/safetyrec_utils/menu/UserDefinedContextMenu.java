/*
 * Chooses which linked app a context-menu action opens, from the value returned by
 * SysLinkAppSelect(null): 2 builds an explicit activity Intent, 1 builds a browsable URI Intent,
 * and any other value leaves the result null.
 */
package jp.co.telvara.safetyrec_utils.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import jp.co.telvara.srnetwork.SafetyRec_System;

public class UserDefinedContextMenu {
    /**
     * メニュー遷移先のIntentを取得
     * 
     * @param itemID 選択したコンテキストメニュー
     * @return メニューから遷移するIntent。連携アプリが無い場合はnull
     */
    public static Intent getNextIntentOnPushMenu(MenuItem itemID) {
        Intent intent = null;

        SafetyRec_System SysUserdata = new SafetyRec_System();
        
        int intSysAppAlive = SysUserdata.SysLinkAppSelect(null);

        // 2: docomo連携アプリ
        if(intSysAppAlive == 2){
			intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("SkipStartAlert",true);		//アラート抑止
			intent.setClassName(
					"jp.co.docomosys.trial.safetyrec.dococar.app",
					"jp.co.docomosys.trial.safetyrec.dococar.app.AppTabActivity" );
		}else{
			// 1: au連携アプリ
			if(intSysAppAlive == 1){
				Uri uri = Uri.parse("tracking://au/appid/1010");
				intent = new Intent(Intent.ACTION_VIEW,uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// setFlags replaces any flags already on the Intent rather than adding to them, so
				// NEW_TASK is the only flag set here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
        
        // Null when neither linked app is reported, so callers must check before starting it.
        return intent;
    }

}
