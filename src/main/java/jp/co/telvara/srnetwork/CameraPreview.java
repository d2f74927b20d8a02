/*
 * Shows a 320x240 camera preview and keeps a rolling buffer of timestamped frames covering a
 * window before and after a moment. The preview callback overwrites byteImgData with each new
 * frame. A daemon Timer fires every 1000/fps ms and posts to a Handler, which drops the oldest
 * list entry and appends the latest frame with a millisecond timestamp. The surface callbacks
 * drive the camera: surfaceCreated opens it, surfaceChanged configures it and starts preview and
 * timer, and surfaceDestroyed releases it. Callers read the live list through
 * getArrDriveimagedata.
 */
package jp.co.telvara.srnetwork;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Fixed-length buffer, oldest first; its size is set when the timer starts, and each tick
	 * removes index 0 and appends one entry.
	 */
	private List<DrivingImageData> arrDriveimagedata = new ArrayList<DrivingImageData>();
	/**
	 * Holds the timestamp of the last captured tick; the initial value only has the same shape as
	 * a real stamp.
	 */
	private String strSystemDate = "99999999_999999999";
	/**
	 * Ticks per second; must be from 1 to 1000, because the timer period is 1000/fps ms and Timer
	 * rejects a period of zero.
	 */
	private int fps = 4;
	/**
	 * Seconds kept before and after; with the defaults 10 and 10 at 4 fps the buffer holds
	 * (10+10)*4+1 = 81 frames.
	 */
	private int intBeforeMovieTime= 10;
	private int intAfterMovieTime= 10;
	
	/**
	 * Bound to the looper of the thread that constructs the view, so list updates run there rather
	 * than on the Timer thread.
	 */
	private Handler msHandler = new Handler();
	private Timer msTimer = null;
    private Camera mCamera;
    /**
     * Latest preview frame, replaced on every callback; the timer stores this reference, which is
     * null until the first frame arrives.
     */
    public byte[] byteImgData;
    public String strDriveImagePath;
    /**
     * These setters only take effect at the next startCameraPreview that creates the timer, since
     * buffer length and period are fixed then.
     */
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
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between
	 * reopening the camera now and waiting for a new surface.
	 */
	private boolean mHasSurface;
	 private boolean mCameraPreviewing;
    private SurfaceHolder mHolder;
    private Camera.Parameters mCamparam;
    
    private final Camera.PreviewCallback savePreviewImage = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {

        	try {
				byteImgData = data;

	    	} catch (Exception e) {
	    		Common.ShowMessage(null, "エラー", "onPreviewFrame:" + e.toString());
	    	}

        }

    };    
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
        try {
            mHolder = getHolder();
            initSurface();
        } catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "CameraPreview:"+e.toString());
    	}
	}

    @SuppressWarnings("deprecation")
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
    	try {
	    	mCamparam = mCamera.getParameters();
	    	// Fixes the frame size that the 320*240*3/2 blank buffers assume.
	    	mCamparam.setPreviewSize(320, 240);
	    	mCamera.setParameters(mCamparam);
	    	mCamera.setPreviewCallback(savePreviewImage);
    		startCameraPreview();
    	} catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "surfaceChanged:"+e.toString());
    	}
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	try {
            // Opens the default camera; if binding the preview display fails, the camera is
            // released and mCamera is left null.
            mCamera = Camera.open();
	    	mCamparam = mCamera.getParameters();
	        try {
	            mCamera.setPreviewDisplay(holder);
	        } catch (Exception exception) {
	            mCamera.release();
	            mCamera = null;
	        }
            mHasSurface = true;
    	} catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "surfaceCreated:"+e.toString());
    	}
    }

    @Override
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
            // Surface still present: reopen and reconfigure the camera as the surface callbacks
            // would; otherwise register the callback and let surfaceCreated do it.
            if (mHasSurface) {
                surfaceCreated(mHolder);
                surfaceChanged(mHolder, 0, getWidth(), getHeight());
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
    private void initSurface() {
    	try {
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    	} catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "initSurface:"+e.toString());
    	}
    }
    private void startCameraPreview() {
    	try {
            // The guards make repeated calls harmless: preview starts once, and the timer is
            // created only when none exists.
            if (!mCameraPreviewing) {
                mCamera.startPreview();
                mCameraPreviewing = true;
            }
            if (msTimer == null) {
            	try {
            		// Pre-fill the ring buffer with blank NV21 frames covering the before/after window
            		arrDriveimagedata.clear();
            		DrivingImageData dimagebuff = new DrivingImageData() ;
            		dimagebuff.setStrDate("");
            		// 320*240*3/2 = 115200 bytes; every pre-filled slot shares this one entry with
            		// an empty date.
            		dimagebuff.setByteImageData(new byte[320 * 240 * 3 / 2]);
    				for(int i = 0; i < (intBeforeMovieTime+intAfterMovieTime)*fps + 1;++i ){
    					arrDriveimagedata.add(dimagebuff);
    				}
				} catch (Exception e) {
		    		Common.ShowMessage(null, "Exception", "startCameraPreview msTimer:"+e.toString());
		    	}
            	// Daemon timer, so it does not keep the process alive; its task only posts work to
            	// msHandler.
            	msTimer = new Timer( true );
            	msTimer.schedule( new TimerTask() {
                	  public void run() {
                		  msHandler.post( new Runnable() {
                			  public void run() {
                				  try {
                					  // Removing then adding keeps the length constant, so the
                					  // list always spans the configured number of ticks.
                					  arrDriveimagedata.remove(0);
                					  strSystemDate = getSystemDate();
                					  driveimagedata = new DrivingImageData();
                					  driveimagedata.setStrDate(strSystemDate);
                					  driveimagedata.setByteImageData(byteImgData);
                					  arrDriveimagedata.add(driveimagedata);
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
            	// Cancelling and nulling the timer means the next start clears and refills the
            	// buffer.
            	msTimer.cancel(); 
            	msTimer = null;
            }
    	} catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "stopCameraPreview:"+e.toString());
    	}
    }
    private void cameraDestroy() {
    	try {
            if (mCamera != null) {
                // Clears the callback first so no frame is delivered while the camera is being
                // stopped and released.
                mCamera.setPreviewCallback(null);
                stopCameraPreview();
                mCamera.release();
                mCamera = null;
            }
    	} catch (Exception e) {
    		Common.ShowMessage(null, "Exception", "cameraDestroy:"+e.toString());
    	}
    }
    
    /**
     * Returns the live list, not a copy; it keeps changing on msHandler's thread after the call.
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
			// The pattern gives the date, an underscore, then hours through milliseconds; an empty
			// string is returned if formatting fails.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
			strSysDate = sdf1.format(DT1);
		} catch (Exception e) {
			Common.ShowMessage(null, "Exception", "surfaceChanged:"+e.toString());
		}
		return strSysDate;
	}

}
