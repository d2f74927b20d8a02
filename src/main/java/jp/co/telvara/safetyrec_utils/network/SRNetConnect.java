/*
 * Uploads the drive data stored under dataPath_: upload_core zips it with SRnetUtils, sends the
 * zip, and writes a flag for that path only after the upload reports true. Any exception or failed
 * upload yields NG, so OK means both the upload and the flag write completed.
 */
package jp.co.telvara.safetyrec_utils.network;

import android.content.Context;

import jp.co.telvara.srnetwork.Common;
import jp.co.telvara.utils.SRnetUtils;

public class SRNetConnect {

    /**
     * 接続結果
     */
    public static enum NetConnetctResult {
        OK, NG,
    }

    protected String dataPath_;

    protected Context context_;

    /**
     * コンストラクター
     * 
     * @param context Context
     * @param dataPath データパス
     */
    public SRNetConnect(Context context, String dataPath) {
        this.context_ = context;
        this.dataPath_ = dataPath;
        Common.Log.i("SRnet",dataPath_);
    }

    /**
     * Public entry point; all work is in upload_core, which subclasses can override.
     */
    public NetConnetctResult upload() {
        return upload_core();
    }

    protected NetConnetctResult upload_core() {
        try {
            String strZipFileName;
            Common.Log.i("Method", "upload_core:Zipstart");
            strZipFileName = SRnetUtils.createDriveDataZip(context_, dataPath_);
            Common.Log.i("Method", "upload_core:ZipEnd");

            //SRサーバへアップロード
            if( SRnetUtils.uploadDriveData(context_,dataPath_,strZipFileName) == true  ){
                Common.Log.i("Method", "upload_core:uploadDriveData_End");
                SRnetUtils.writeFlag(dataPath_);
                Common.Log.i("Method", "upload_core:writeFlag_End");
                return NetConnetctResult.OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when uploadDriveData returns false or any step throws.
        return NetConnetctResult.NG;
    }

}
