/*
 * Shows a 320x240 camera preview that opens the camera itself at construction instead of in the
 * surface callbacks, and keeps a rolling buffer of timestamped frames. With the use flag set,
 * initSurface opens and configures the camera, and the preview callback stores each frame in
 * byteImgData and counts it in DBG_cout. A daemon Timer posting to msHandler every 1000/fps ms
 * checks for a frozen frame and rotates the fixed-length buffer. With the flag clear, no camera is
 * opened and the timer leaves the pre-filled blank buffer as it is. blmCameraErrFlg reports open,
 * display-binding or stall failures to the caller.
 */
package jp.co.telvara.srnetwork;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreview_Service  extends SurfaceView implements SurfaceHolder.Callback {
	
	private boolean mCameraPreviewing = false;
	private List<DrivingImageData> arrDriveimagedata = new ArrayList<DrivingImageData>();
	private String strSystemDate = "99999999_999999999";
	private int fps = 4;
	private int intBeforeMovieTime= 10;
	private int intAfterMovieTime= 10;
	
	private Handler msHandler = new Handler();
	private Timer msTimer = null;
	protected Camera mCamera;
    public byte[] byteImgData;
    /**
     * Frame seen on the previous tick, compared by content against byteImgData to detect a stalled
     * camera.
     */
    public byte[] oldbyteImgData;
    public String strDriveImagePath;
    public void setIntBeforeMovieTime(int intBeforeMovieTime) {
    	this.intBeforeMovieTime = intBeforeMovieTime;
    }
    public void setIntAfterMovieTime(int intAfterMovieTime) {
    	this.intAfterMovieTime = intAfterMovieTime;
    }
    public void setIntFrameperSec(int intfps) {
    	this.fps = intfps;
    }
    private DrivingImageData driveimagedata;
	private boolean mHasSurface;
	/**
	 * Set by a failed open, a failed preview-display bind, or a stall; only the constructor clears
	 * it.
	 */
	private boolean blmCameraErrFlg = false;
	/**
	 * Consecutive ticks with an unchanged frame; reset to zero whenever the content changes.
	 */
	private int byteImgDataChkCunt = 0;
    private SurfaceHolder mHolder;
    protected Camera.Parameters mCamparam;
    /**
     * Fixed at construction; when false, every camera call in initSurface and startCameraPreview
     * is skipped.
     */
    private boolean bln_CameraUseFlg = false;
    private final Camera.ErrorCallback errCameraCallback = new Camera.ErrorCallback() {
		public void onError(int error, Camera camera) 
		{
		}
    };
    /**
     * Counts frames delivered by the preview callback since construction; read through
     * getCameraCountDBG.
     */
    private int DBG_cout = 0;
    private final Camera.PreviewCallback savePreviewImage = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {

        	try {
        		DBG_cout += 1;
				byteImgData = data;
	    	} catch (Exception e) {
	    		Common.ShowMessage(null, "エラー", "onPreviewFrame:" + e.toString());
	    	}

        }

    };
    
    public boolean getBoolCameraErrFlg() {
    	return this.blmCameraErrFlg;
    }
    public int getCameraCountDBG() {
    	int cnt = DBG_cout;
    	return cnt;
    }
    
	/**
	 * Opens the camera and starts preview and timer right away through initSurface, before any
	 * surface callback runs.
	 */
	public CameraPreview_Service(Context context,boolean blnCameraUseMode) {
		super(context);
		try {
			bln_CameraUseFlg = blnCameraUseMode;
			byteImgDataChkCunt = 0;
			DBG_cout = 0;
			blmCameraErrFlg = false;
			mHolder = getHolder();
            initSurface();
        } catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "CameraPreview:"+e.toString());
    	}
	}

    /**
     * Camera setup happens in initSurface, so creation and size changes need no work here.
     */
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {

    }

    public void surfaceCreated(SurfaceHolder holder) {

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    	try {
            cameraDestroy();
            mHasSurface = false;
    	} catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "surfaceDestroyed:"+e.toString());
    	}
    }
    public void onResume() {
    	try {
            // After onPuse mCamera is null, so resuming goes through initSurface and reopens the
            // camera; since surfaceCreated is empty, the first branch only restarts preview and
            // timer.
            if (mHasSurface && mCamera != null) {
                surfaceCreated(mHolder);
                startCameraPreview();
            } else {
                initSurface();
            }
    	} catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "onResume:"+e.toString());
    	}
    }
    public void onPuse() {
        cameraDestroy();
    }
    @SuppressWarnings("deprecation")
	private void initSurface() {
    	try {
    		// Any exception while opening or configuring the camera reaches the outer catch, which
    		// sets the error flag.
    		if(bln_CameraUseFlg){
                mCamera  = Camera.open();
                mCamera.stopPreview();
		    	mCamparam = mCamera.getParameters();
		    	mCamparam.setPreviewSize(320, 240);
		    	mCamera.setParameters(mCamparam);
		    	mCamera.setPreviewCallback(savePreviewImage);
		    	mCamera.setErrorCallback(errCameraCallback);
                mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                mHolder.addCallback(this);
                try {
                    mCamera.setPreviewDisplay(mHolder);
                } catch (Exception exception) {
                    mCamera.release();
                    mCamera = null;
                    blmCameraErrFlg = true;
                }
    		}
            // Runs whether or not the camera is used, so the timer and the blank buffer exist in
            // both modes.
            mHasSurface = true;
            startCameraPreview();
    	} catch (Exception e) {
    		blmCameraErrFlg = true;
    		Common.ShowMessage(null, "Exception", "initSurface:"+e.toString());
    	}
    }
    private void startCameraPreview() {
    	try {
    		if(bln_CameraUseFlg){
	            if (!mCameraPreviewing) {
	                mCamera.startPreview();
	                mCameraPreviewing = true;
	            }
    		}
    		if (msTimer == null) {
            	try {
            		// Pre-fill the ring buffer with blank NV21 frames covering the before/after window
            		arrDriveimagedata.clear();
            		DrivingImageData dimagebuff = new DrivingImageData() ;
            		dimagebuff.setStrDate("");
            		// 115200 bytes, one 320x240 NV21 frame; all slots share this single entry.
            		dimagebuff.setByteImageData(new byte[320 * 240 * 3 / 2]);
    				for(int i = 0; i < (intBeforeMovieTime+intAfterMovieTime)*fps + 1;++i ){
    					arrDriveimagedata.add(dimagebuff);
    				}
				} catch (Exception e) {
		    		Common.ShowMessage(null, "Exception", "startCameraPreview msTimer:"+e.toString());
		    	}
            	msTimer = new Timer( true );
            	msTimer.schedule( new TimerTask() {
                	  public void run() {
                		  msHandler.post( new Runnable() {
                			  public void run() {
                				  try {
                					  if(bln_CameraUseFlg){
                						  // Flag a camera error once the frame has stayed unchanged for more than 20 ticks
                						  if (Arrays.equals(oldbyteImgData , byteImgData)) {
                							  byteImgDataChkCunt +=1;
                							  // At 4 fps the flag is set on the 21st unchanged
                							  // tick, about 5.25 s after the frame stopped
                							  // changing; Arrays.equals treats two null arrays as
                							  // equal, so receiving no frames at all also trips
                							  // it.
                							  if(byteImgDataChkCunt > 20){
                								  blmCameraErrFlg=true;
                								  // Returns before the rotation below, so the buffer
                								  // stops advancing while the frame stays unchanged;
                								  // once it changes, the counter resets and rotation
                								  // resumes while the flag stays true.
                								  return;
                							  }
                						  } else {
                							  byteImgDataChkCunt=0;
                						  }
                						  oldbyteImgData = byteImgData;
                					  }

                					  // With the camera in use, the removal plus the append keeps
                					  // the list length fixed.
                					  if(bln_CameraUseFlg){
                						  arrDriveimagedata.remove(0);
                						  strSystemDate = getSystemDate();
                						  driveimagedata = new DrivingImageData();
                						  driveimagedata.setStrDate(strSystemDate);
                						  driveimagedata.setByteImageData(byteImgData);
                						  arrDriveimagedata.add(driveimagedata);
                					  }

         		                } catch( Exception e ) {
        		                	Common.ShowMessage(null, "エラー", "msecタイマー:" + e.toString());
        		                }
                			  }
                		  });
                	  }
                	}, 1000/fps, 1000/fps);
            }
        } catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "startCameraPreview:"+e.toString());
    	}
    }
    private void stopCameraPreview() {
    	try {
            if (mCameraPreviewing) {
                mCamera.stopPreview();
                mCameraPreviewing = false;
            }
            if (msTimer != null) {
            	msTimer.cancel(); 
            	msTimer = null;
            }
    	} catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "stopCameraPreview:"+e.toString());
    	}
    }
    /**
     * Stops preview and timer even when no camera is held, so the timer is also cancelled in the
     * camera-off mode.
     */
    private void cameraDestroy() {
    	try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                stopCameraPreview();
                mCamera.release();
                mCamera = null;
            } else {
                stopCameraPreview();
            }
    	} catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "cameraDestroy:"+e.toString());
    	}
    }
    
    /**
     * Returns the live list; while the camera is in use it keeps rotating on msHandler's thread.
     */
    public List<DrivingImageData> getArrDriveimagedata(int intAnnotationType ,String strEventId) {
		List<DrivingImageData> arrDriveimagedata = null;
		try {
			arrDriveimagedata = this.arrDriveimagedata;
		} catch (Exception e) {
			Common.ShowMessage(null, "Exception", "getArrDriveimagedata:"+e.toString());
		}
		return arrDriveimagedata;
	}
    
	private String getSystemDate() {
		String strSysDate = "";
		try {
			Date DT1 = new Date();
			// Produces a stamp like yyyyMMdd_HHmmssSSS, or an empty string if formatting fails.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
			strSysDate = sdf1.format(DT1);
		} catch (Exception e) {
			Common.ShowMessage(null, "Exception", "surfaceChanged:"+e.toString());
		}
		return strSysDate;
	}
}
