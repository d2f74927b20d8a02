/*
 * Copies camera frames around a driving event into a per-event folder as a background task. The
 * constructor stores the event id, the annotation type and the time window. doInBackground asks
 * the CameraPreview_Service for its frame list and picks frames by annotation type. saveImage then
 * writes each chosen frame either as a JPEG decoded from 320x240 YUV data or as raw .yuv bytes.
 * Errors are reported through Common.ShowMessage and end the task without a result.
 */
package jp.co.telvara.srnetwork;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Bitmap result type is never produced; doInBackground returns null.
 */
public class DrivingImageCopy extends AsyncTask<String, Void, Bitmap> {

	private static final int ANNOTATION_TYPE_1	=  1;	//急ブレーキ
	private static final int ANNOTATION_TYPE_2	=  2;	//急ハンドル
	private static final int ANNOTATION_TYPE_3	=  3;	//急停車
	private static final int ANNOTATION_TYPE_4	=  4;	//急発車

	private static final int ANNOTATION_TYPE_11	= 11;	//カメラボタン(その他)
	private static final int ANNOTATION_TYPE_12	= 12;	//カメラボタン(信号機)
	private static final int ANNOTATION_TYPE_13	= 13;	//カメラボタン(標識)
	private static final int ANNOTATION_TYPE_14	= 14;	//カメラボタン(車)

	/**
	 * These fields are set once in the constructor and read on the worker thread.
	 */
	private volatile CameraPreview_Service mCameraPreview;

	private volatile String strRecordDirPath;
	private volatile String strEventId;
	private volatile int intAnnotationType;
	private volatile long lngEventBeforeTime;
	private volatile long lngEventAfterTime;

	public DrivingImageCopy(CameraPreview_Service cmp, String strRecordDirPath, String strEventId, int intAnnotationType,
			long lngEventBeforeTime, long lngEventAfterTime) {
		try {
			this.strRecordDirPath = strRecordDirPath;
			this.strEventId = strEventId;
			this.intAnnotationType = intAnnotationType;
			this.lngEventBeforeTime = lngEventBeforeTime;
			this.lngEventAfterTime = lngEventAfterTime;
			this.mCameraPreview = cmp;
		} catch (Exception e) {
			Common.ShowMessage(null, "Exception", "DrivingImageCopy:" + e.toString());
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			//画像データの宣言
			List<DrivingImageData> arrDriveimagedata = new ArrayList<DrivingImageData>();
			List<DrivingImageData> arrDriveimagedata_wk = new ArrayList<DrivingImageData>();
			//画像データ
			DrivingImageData driveimagedata;

			String strCopySakiPath = "";
			// The folder is the record directory plus .Images plus the first 15 characters of the
			// event id; a shorter id throws here, and the catch below ends the task.
			strCopySakiPath = strRecordDirPath + "/" + ".Images/" + strEventId.substring(0, 15);
			boolean blnGetEventIdFile = false;
			String strKeyName;
			String strWorkFileName;
			// strKeyName is the event id without underscores, so it parses as a long for the
			// sudden-start comparison.
			strKeyName = strEventId;
			//日時の間の"_"を取り除く
			strKeyName = strKeyName.replace("_", "");

			//コピー保存先のフォルダが存在しない場合、フォルダを作成する
			File fileDir = new File(strCopySakiPath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			// 画像の選別を行う
			arrDriveimagedata_wk = mCameraPreview.getArrDriveimagedata(
					intAnnotationType,strEventId);

			// Brake and steering keep only the last frame with a non-empty date; with dates at
			// indexes 0 to 2 and index 3 empty, index 2 is kept.
			switch (intAnnotationType) {
				case ANNOTATION_TYPE_1:		//急ブレーキ
				case ANNOTATION_TYPE_2:		//急ハンドル
					//配列の後ろから調べて、日付があるもので最後の番号の要素を追加する
					for(int i = (arrDriveimagedata_wk.size()-1); i >= 0 ;i--){
						//日付が設定されていた場合のみ要素を追加する
						if(arrDriveimagedata_wk.get(i).getStrDate()!=null && !arrDriveimagedata_wk.get(i).getStrDate().equals("")){
							arrDriveimagedata.add(arrDriveimagedata_wk.get(i));
							break;
						}
                	}
				    break;
				default:					//その他
			        //イベント前後の時間内のファイルを抽出
			    	for(int i = 0 ; i < arrDriveimagedata_wk.size() ; i++){
			    		// Other types keep every frame whose date, without underscores, lies
			    		// between the before and after times inclusive; with bounds 100 and 200,
			    		// the dates 90, 150 and 200 keep 150 and 200.
			    		if (!arrDriveimagedata_wk.get(i).getStrDate().equals("")){
			    			if (lngEventBeforeTime <= Long.parseLong(arrDriveimagedata_wk.get(i).getStrDate().replace("_", "")) &&
						    	lngEventAfterTime >= Long.parseLong(arrDriveimagedata_wk.get(i).getStrDate().replace("_", ""))){
					    		arrDriveimagedata.add(arrDriveimagedata_wk.get(i));
					    	}
			    		}
				    }
				    break;
			}

			switch (intAnnotationType) {

			case ANNOTATION_TYPE_1:		//急ブレーキ
			case ANNOTATION_TYPE_2:		//急ハンドル
				// If no dated frame was found the list is empty, get(0) throws, and nothing is
				// saved.
				saveImage(true, arrDriveimagedata.get(0).getByteImageData(),
                        (strCopySakiPath + "/" + strEventId + ".jpg"));
				break;
			case ANNOTATION_TYPE_3:		//急停車
			case ANNOTATION_TYPE_11:	//カメラボタン(その他)
			case ANNOTATION_TYPE_12:	//カメラボタン(信号機)
			case ANNOTATION_TYPE_13:	//カメラボタン(標識)
			case ANNOTATION_TYPE_14:	//カメラボタン(車)

				long lngEventId = Long.valueOf(strEventId.replace("_", ""));

				//画像をイベントＩＤで保存
				for (int cnt = 0; arrDriveimagedata.size() > cnt; cnt++) {
					//ｃｎｔ番目のデータを抽出
					driveimagedata = arrDriveimagedata.get(cnt);
					// The first image dated at or after the event id is saved under the event id,
					// or the last image if none is. Earlier images, and all images after that one,
					// are saved under their own date.
					long lngDate = Long.valueOf(driveimagedata.getStrDate().replace("_", ""));

					//イベントＩＤの列までデータ抽出できなかった場合
					if (cnt == arrDriveimagedata.size() - 1 && blnGetEventIdFile == false){
				    	//イベントＩＤの列までデータがないのでＩＤファイル作成
						saveImage(false, driveimagedata.getByteImageData(),
						(strCopySakiPath + "/" + strEventId + ".yuv"));
						//イベントＩＤの列を作成したので
						blnGetEventIdFile = true;

					//トリガー時間で保存
					} else if (lngEventId <= lngDate && blnGetEventIdFile == false){
						saveImage(false, driveimagedata.getByteImageData(),
						(strCopySakiPath + "/" + strEventId + ".yuv"));
						//イベントＩＤの列を作成したので
						blnGetEventIdFile = true;

					//日付で保存
					} else {
						saveImage(false, driveimagedata.getByteImageData(),
						(strCopySakiPath + "/" + driveimagedata.getStrDate() + ".yuv"));
					}
				}
				break;

			// Sudden start saves only the first frame dated at or after the event id, under the
			// event id; if every frame is earlier, nothing is written.
			case ANNOTATION_TYPE_4:		//急発進
				//画像をイベントＩＤで保存
				for (int cnt = 0;   arrDriveimagedata.size()>cnt; cnt++) {
					//ｃｎｔ番目のデータを抽出
					driveimagedata = arrDriveimagedata.get(cnt);
					strWorkFileName = driveimagedata.getStrDate().replace("_", "");
					if (Long.parseLong(strKeyName) <= Long.parseLong(strWorkFileName)) {
						//イベントＩＤに一致する映像が無い場合、次に入っていたデータを配置トリガーＩＤとする
						saveImage(false, driveimagedata.getByteImageData(),
						(strCopySakiPath + "/" + strEventId + ".yuv"));
						break;
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Common.ShowMessage(null, "Exception", "doInBackground:" + e.toString());
		}
		// The task returns null whether or not saving succeeded.
		return null;
	}

	//イベントＩＤごとにコピーするための画像保存メソッド
	private boolean saveImage(Boolean i_Mode, byte[] data, String strPath) {
		//画像保存用でBitmap
		Bitmap mBitmap = null;
		//数値変換用
		int [] rgb = null;

		try {
			// Mode true decodes 320x240 YUV420SP camera data to JPEG. Mode false writes the bytes
			// unchanged. Null data, or a failed write, returns false.
			if (i_Mode) {
				if(data == null){
					return false;
				}
				// The buffer holds one int per pixel of the 320x240 frame for the decoded colours.
				rgb = new int[320 * 240];
			}
		} catch (Exception e) {
			Common.ShowMessage(null, "Exception", "saveImage:" + e.toString());
			return false;
		}

		try {
			if (i_Mode == false) {
				// Raw mode writes the bytes as they are and returns, skipping the decode stages
				// below.
				Common.saveBitToBmp(data,strPath);
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		// Each stage has its own catch, so a failure returns false and skips the later stages.
		try {
			if (i_Mode) {
				//320x240のBitmapを作成
				mBitmap = Bitmap.createBitmap(1 * 320, 1 * 240, Bitmap.Config.ARGB_8888);
				//バッファデータをintクラスに
				Common.decodeYUV420SP(rgb, data, 320, 240);
				//上でintクラス型に落とし込んだカメラ出力データをBitmapに配置
				mBitmap.setPixels(rgb, 0/* offset */, 320 /* stride */, 0, 0, 320,
						240);
			}
		} catch (Exception e) {
			return false;
		}

		try {
			//JPEGに変換して保存
			if (i_Mode) {
				// The JPEG is written at quality 100; the bitmap is recycled only after
				// compression because the bytes come from it.
				byte[] imgData = Common.chgBmpToBit(mBitmap, Bitmap.CompressFormat.JPEG, 100);
				//スクリーンショットもとが必要なくなったのでRecycleしてメモリ回収
				mBitmap.recycle();
				//ファイルに保存
				Common.saveBitToBmp(imgData,strPath);
			}
		} catch (Exception e) {
			return false;
		}
		// This line is reached only in decode mode, after the JPEG was saved.
		return true;
	}
}
