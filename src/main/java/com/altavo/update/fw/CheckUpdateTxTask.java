/*
 * Runs one pairing or firmware-update job on an AsyncTask background thread and reports the
 * outcome through UpdateTxChecker.Callbacks. The constructor chosen fixes mDataType and mType:
 * type 0 hands strings or a firmware path to PMRtspPairingService, while types 1 and 3 open a USB
 * device through EmpiaSDK and write pairing bytes over I2C with read-back checks in sendData or
 * sendData2. doInBackground validates the input, opens the service or device, sends, and then
 * calls onFinish or onError itself. The mStopEmpia flag is raised by StopService, by
 * StopEmpiaDevice or by the SDK error callback, and the device wait loop and the byte loops poll
 * it to end early. ReleaseObjects frees the service and closes the SDK.
 */
package com.altavo.update.fw;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.empia.EmpiaSDK;
import com.altavo.nss.multiview.PairingActivity;
import com.altavo.nss.multiview.PairingWizardActivity;
import com.altavo.nss.multiview.nssApplication;

import java.util.concurrent.atomic.AtomicBoolean;

import nss.translator.PMPlayer.PMRtspPairingService;
import nss.utils.Logger;

/**
 * No parameters, progress or result values flow through AsyncTask here; the outcome reaches the
 * caller only through mCallback, which is invoked from the background thread.
 */
public class CheckUpdateTxTask extends AsyncTask<Void, Void, Void> {

	private final static String TAG = "CheckUpdateTxTask";
    
    /**
     * Receives either onFinish or onError at the end of doInBackground, on the worker thread
     * rather than the UI thread, since onPostExecute does nothing.
     */
    private UpdateTxChecker.Callbacks mCallback = null;

    /**
     * Created only by the two string-based constructors (mType 0), so it stays null in the USB
     * modes; StopService and ReleaseObjects check for null before using it.
     */
    private PMRtspPairingService mPairingService = null;
    
    /**
     * A new instance is created by each checkForHIDDevice call and is then used by the I2C
     * transfers; ReleaseObjects closes it and sets it back to null.
     */
    private EmpiaSDK empia = null;
    /**
     * Built on the first checkForHIDDevice call and reused by later calls while it is non-null;
     * ReleaseObjects clears it together with empia.
     */
    private EmpiaSDK.Callback empia_sdk_callback = null;
    private AtomicBoolean m_CMDReturnEvent = null;
	/**
	 * Holds the open result delivered by OnOpenCompleted; checkForHIDDevice resets it to false
	 * before opening and returns true only if it ends up true.
	 */
	private boolean mEmpiaSDKOpenCompleted = false;
	/**
	 * Set by OnError during pairing; it is checked once before the wait loop, so a flag already
	 * set when open returns skips the wait.
	 */
	private boolean mEmpiaSDKOpenError = false;
	/**
	 * Raised by OnOpenCompleted and polled by the wait loop in checkForHIDDevice as its normal
	 * exit condition.
	 */
	private boolean mEmpiaSDKCompleted = false;
	/**
	 * Stop request shared between threads: it is set to true by StopEmpiaDevice and set to false
	 * only at construction. The wait loop polls it, and sendData and sendData2 check it before
	 * every byte and every retry. Once raised, the task cannot resume.
	 */
	private boolean mStopEmpia = false;

    /**
     * Firmware image path for kPS_UpdatingFW; the pairing-service constructor sets it to an empty
     * string.
     */
    private String mPath;
    /**
     * Pairing strings for the service mode; the firmware constructor sets them to empty strings
     * and the USB constructors leave them null.
     */
    private String mRouterName;
    private String mRouterPwd;
    private String mDeviceName;
    private String mIpAddress;

    /**
     * Pairing data for mType 1, consumed by sendData; for each entry the addresses and toAscii
     * arrays are read at the same index, so toAscii must be at least as long as addresses.
     */
    private PairingActivity.USBData mRouterName_USB = null;
    private PairingActivity.USBData mRouterPwd_USB = null;
    private PairingActivity.USBData mDeviceName_USB = null;
    private PairingActivity.USBData mIpAddress_USB = null;
    
    /**
     * Same role for mType 3, consumed by sendData2.
     */
    private PairingWizardActivity.USBData mWizardRouterName_USB = null;
    private PairingWizardActivity.USBData mWizardRouterPwd_USB = null;
    private PairingWizardActivity.USBData mWizardDeviceName_USB = null;
    private PairingWizardActivity.USBData mWizardIpAddress_USB = null;   
    
    /**
     * Every constructor overwrites these initial IDs with its vid and pid arguments;
     * checkForHIDDevice passes them to EmpiaSDK.open.
     */
    private int mVID = 0xEB1A;
    private int mPID = 0x01002;
    
    /**
     * Selects the job in doInBackground, pairing or firmware update, as set by each constructor;
     * the kPS_None branch there only probes the USB device.
     */
    private UpdateTxChecker.SendingDataType mDataType = UpdateTxChecker.SendingDataType.kPS_Pairing;
    /**
     * Selects the transport: 0 uses PMRtspPairingService, 1 sends PairingActivity data with
     * sendData, 3 sends PairingWizardActivity data with sendData2.
     */
    private int mType = 0;
    
    /**
     * Firmware-update job over the pairing service: it stores the path and empties the pairing
     * strings, so doInBackground only checks that the path is non-empty.
     */
    CheckUpdateTxTask(UpdateTxChecker.Callbacks cb, String path, int vid, int pid) {
        Logger.OutputLog(Log.VERBOSE, TAG + " - CheckUpdateTxTask is called");
        mDataType = UpdateTxChecker.SendingDataType.kPS_UpdatingFW;
        mType = 0;
        mCallback = cb;
        mPairingService = new PMRtspPairingService();
        mPath = path;
        mRouterName = "";
        mRouterPwd = "";
        mDeviceName = "";
        mIpAddress = "";
        mVID = vid;
        mPID = pid;
    }

    /**
     * Pairing job over the pairing service; doInBackground later requires routerName and
     * deviceName to be non-empty, while routerPwd and ipAddress may be empty.
     */
    CheckUpdateTxTask(UpdateTxChecker.Callbacks cb, String routerName, String routerPwd, String deviceName, String ipAddress, int vid, int pid) {
        Logger.OutputLog(Log.VERBOSE, TAG + " - CheckUpdateTxTask is called");
        mDataType = UpdateTxChecker.SendingDataType.kPS_Pairing;
        mType = 0;
        mCallback = cb;
        mPairingService = new PMRtspPairingService();
        mPath = "";
        mRouterName = routerName;
        mRouterPwd = routerPwd;
        mDeviceName = deviceName;
        mIpAddress = ipAddress;
        mVID = vid;
        mPID = pid;
    }
    
    /**
     * Pairing job over USB with PairingActivity data; the argument order puts the device name
     * first. No pairing service is created here, so the string fields stay null and the job
     * depends on the EmpiaSDK device.
     */
    CheckUpdateTxTask(UpdateTxChecker.Callbacks cb, PairingActivity.USBData deviceName_USB, PairingActivity.USBData rotuerName_USB, PairingActivity.USBData rotuerPwd_USB, PairingActivity.USBData ipAddress_USB, int vid, int pid) {
        Logger.OutputLog(Log.VERBOSE, TAG + " - CheckUpdateTxTask is called");
        mDataType = UpdateTxChecker.SendingDataType.kPS_Pairing;
        mType = 1;
        mCallback = cb;
    	mRouterName_USB = rotuerName_USB;
    	mRouterPwd_USB = rotuerPwd_USB;
    	mDeviceName_USB = deviceName_USB;
    	// The password and IP address data may be null here, and sendData then skips that field.
    	mIpAddress_USB = ipAddress_USB;    	
    	mStopEmpia = false;
    	mVID = vid;
    	mPID = pid;    
    }
    
    /**
     * Wizard variant of the USB constructor; it selects mType 3 so that sendData2 reads the
     * mWizard fields.
     */
    CheckUpdateTxTask(UpdateTxChecker.Callbacks cb, PairingWizardActivity.USBData deviceName_USB, PairingWizardActivity.USBData rotuerName_USB, PairingWizardActivity.USBData rotuerPwd_USB, PairingWizardActivity.USBData ipAddress_USB, int vid, int pid) {
        Logger.OutputLog(Log.VERBOSE, TAG + " - CheckUpdateTxTask is called");
        mDataType = UpdateTxChecker.SendingDataType.kPS_Pairing;
        mType = 3;
        mCallback = cb;
    	mWizardRouterName_USB = rotuerName_USB;
    	mWizardRouterPwd_USB = rotuerPwd_USB;
    	mWizardDeviceName_USB = deviceName_USB;
    	mWizardIpAddress_USB = ipAddress_USB;    	
    	mStopEmpia = false;
    	mVID = vid;
    	mPID = pid;    
    }    

    /**
     * Runs in three phases inside the labelled block: check the input, open the service or device,
     * then send. A failure in the first two phases breaks out with its own resultType, while a
     * failed send falls through to kPS_ServiceSendError. The callback is then chosen from result
     * alone.
     */
    @Override
    protected Void doInBackground(Void... params) {

        boolean result = false;
        // Kept as the error type when a branch leaves the block without setting one, for example
        // for an unrecognized mType, so onError can receive kPS_Finish.
        UpdateTxChecker.UpdateResult resultType = UpdateTxChecker.UpdateResult.kPS_Finish;
        
        Logger.OutputLog(Log.VERBOSE, TAG + " - doInBackground is called - " + mDataType);
        
        // Leaving this block early reports the current result and resultType to the callback
        process: {
        if(mDataType == UpdateTxChecker.SendingDataType.kPS_Pairing) {
        	// The password is masked in this log line; the other pairing strings are logged as
        	// they are and print as null in the USB modes.
        	Log.i(TAG, "20191226 - " + TAG + " - doInBackground is called - mRouterName = " + mRouterName + " mRouterPwd = ***" + " mDeviceName = " + mDeviceName + " mIpAddress = " + mIpAddress + " mVID = " + mVID + " mPID = " + mPID);
        	Log.i(TAG, "20191226 - " + TAG + " - doInBackground is called - mType = " + mType);
        	if(mType == 0) {
	        	// Password and IP address are not checked, so empty values are passed on to
	        	// StartService.
	        	if(mRouterName == null || mRouterName.isEmpty() || mDeviceName == null || mDeviceName.isEmpty()) {
		    		resultType = UpdateTxChecker.UpdateResult.kPS_ParameterError;
		    		result = false;
		    		break process;
	        	}
        	}
        	else if(mType == 1) {
        		// Only device and router name data are required; null password or IP data is
        		// allowed.
        		if(mRouterName_USB == null || mDeviceName_USB == null) {
		    		resultType = UpdateTxChecker.UpdateResult.kPS_ParameterError;
		    		result = false;
		    		break process;
        		}
        	}
        	else if(mType == 3) {
        		if(mWizardRouterName_USB == null || mWizardDeviceName_USB == null) {
		    		resultType = UpdateTxChecker.UpdateResult.kPS_ParameterError;
		    		result = false;
		    		break process;
        		}
        	}
        	else {
        		// Any other mType leaves with result false and the default kPS_Finish, which then
        		// reaches onError.
        		break process;
        	}
        }
        else if(mDataType == UpdateTxChecker.SendingDataType.kPS_UpdatingFW) {
        	if(mType == 0) {
	        	// A null or empty path fails before the service is created.
	        	if(mPath == null || mPath.isEmpty()) {
		    		resultType = UpdateTxChecker.UpdateResult.kPS_ParameterError;
		    		result = false;
		    		break process;
	        	}
        	}
        	else {
        		break process;
        	}
        }
        else if(mDataType == UpdateTxChecker.SendingDataType.kPS_None) {
        	// This mode only checks that the USB device opens: success ends with onFinish and
        	// failure with kPS_ServiceError, while any mType other than 1 reports onError with
        	// kPS_Finish.
        	if(mType == 1) {
        		result = checkForHIDDevice(true, 10, false);

                if(!result) {
                	resultType = UpdateTxChecker.UpdateResult.kPS_ServiceError;
                }
        	}
        	break process;
        }        

        Logger.OutputLog(Log.VERBOSE, TAG + " - doInBackground is called - StartFwUpdate - begin");
        
        // Opening phase: the service mode creates its service, and the USB modes open the device
        // and wait for the SDK to confirm.
        if(mType == 0) {
	        result = mPairingService.CreateService();
	
	        if(!result) {
	        	resultType = UpdateTxChecker.UpdateResult.kPS_ServiceError;
	        	break process;
	        }
        }
        else if(mType == 1 || mType == 3) {
    		// Blocks until OnOpenCompleted arrives or a stop is requested; a stop therefore
    		// surfaces here as kPS_ServiceError.
    		result = checkForHIDDevice(true, 10, false);

            if(!result) {
            	resultType = UpdateTxChecker.UpdateResult.kPS_ServiceError;
            	break process;
            }        	
        }
        
        // result is true here whenever this point is reached, because each failed open and each
        // unsupported mType has already left the block.
        if(result) {
	        if(mDataType == UpdateTxChecker.SendingDataType.kPS_Pairing) {
	        	if(mType == 0) {
	        		// StartService is tried up to five times. Attempts run at i = 0 to 4, and the
	        		// loop stops once a try succeeds or the try at i = 4 fails, with one-second
	        		// sleeps between tries. A service that never succeeds therefore costs five
	        		// calls and about four seconds.
	        		int i = 0;
		        	while (true) {
		
		                Logger.OutputLog(Log.VERBOSE, TAG + " - doInBackground is called - StartFwUpdate - begin - i = " + i);
		
		                result = mPairingService.StartService(mDeviceName, mRouterName, mRouterPwd, mIpAddress);
		
		                if (result || i > 3) {
		                    break;
		                }
		
		                i++;
		
		                // An interrupted sleep is only logged, and the next attempt follows at
		                // once.
		                try {
		                    Thread.sleep(1000);
		                } catch (Exception e) {
		                	Logger.OutputLog(Log.VERBOSE, TAG + " - doInBackground is called - StartFwUpdate - begin - i = " + i + " Exception");
		                }
					}
	        	}
	        	
	        	// The USB modes send their byte arrays in one pass; both methods poll mStopEmpia,
	        	// so StopService can end them part way.
	        	if(mType == 1) {
	        		result = sendData();
	        	}
	        	else if(mType == 3) {
	        		result = sendData2();
	        	}
	        } else if (mDataType == UpdateTxChecker.SendingDataType.kPS_UpdatingFW) {
	        	if(mType == 0) {
	        		// The firmware update is started once, without retries.
	        		result = mPairingService.StartFwUpdate(mPath);
	        	}
	        }
        }

        // Reached only when the open phase succeeded, so a false result here means the send itself
        // failed.
        if(!result) {
        	resultType = UpdateTxChecker.UpdateResult.kPS_ServiceSendError;
        }        
        }
        
        Logger.OutputLog(Log.VERBOSE, TAG + " - doInBackground is called - StartFwUpdate - end");

        // Called on the background thread, so a receiver that updates views has to switch to the
        // main thread itself.
        if(result) {
	        mCallback.onFinish();
        }
        else {
	        mCallback.onError(resultType);
        }
        return null;
    }

    /**
     * Left empty because reporting already happened inside doInBackground.
     */
    @Override
    protected void onPostExecute(Void param) {
    }

    /**
     * Runs after cancel() once doInBackground returns. This is the only place in the class that
     * calls ReleaseObjects, so after a normal finish the service and SDK stay open until
     * ReleaseObjects is called from outside.
     */
    @Override
    protected void onCancelled(Void param) {
    	Logger.OutputLog(Log.VERBOSE, TAG + " - onCancelled is called");
        ReleaseObjects();
    }

    /**
     * Frees the pairing service and closes the USB SDK, nulling each field so that a repeated call
     * does nothing. Dropping the callback makes the next checkForHIDDevice build a new one.
     */
    public void ReleaseObjects()
    {
    	Logger.OutputLog(Log.VERBOSE, TAG + " - ReleaseObjects is called");
        if(mPairingService != null) {
            mPairingService.FreeService();
            mPairingService = null;
        }
        
        if(empia != null)
        {
        	empia.close();
        	empia = null;
        	empia_sdk_callback = null;
        }
    }
    
    /**
     * Asks the pairing service to stop without freeing it and, when a USB device was opened,
     * raises the stop flag; ReleaseObjects is still needed afterwards to release them.
     */
    public void StopService() {
    	Logger.OutputLog(Log.VERBOSE, TAG + " - StopService is called");
        if(mPairingService != null) {
        	mPairingService.StopService();
        }
        
        if(empia != null)
        {
            StopEmpiaDevice();
        }
    }    
    
    /**
     * Raises the stop flag read by the wait loop and the transfer loops. The flag is never cleared
     * again, so the object cannot be restarted after this. It is also called from the SDK OnError
     * callback during pairing.
     */
    public void StopEmpiaDevice()
    {
    	mStopEmpia = true;
		if (m_CMDReturnEvent != null) {
    		m_CMDReturnEvent.set(true);
    		Handler mainHandler = new Handler(Looper.getMainLooper());  
    		mainHandler.post(null);  
		}
    }    
    
    /**
     * Opens the USB device with mVID and mPID and blocks until the SDK answers, polling once per
     * second. It returns true only when OnOpenCompleted reported success and no stop was requested
     * before the result is read.
     */
    private boolean checkForHIDDevice(boolean waitUntilFile, int nVendor, boolean flash)
    {
		// Clears the outcome of any earlier open before starting a new one.
		mEmpiaSDKOpenCompleted = false;
		mEmpiaSDKOpenError = false;
		
		boolean bRet = false;
		
		// The callback object is created once and kept across calls; it writes the shared flags
		// that the wait loop below reads.
		if (empia_sdk_callback == null)
			empia_sdk_callback = new EmpiaSDK.Callback() {
			
			@Override
			public void OnOpenCompleted(boolean result) {
				Logger.OutputLog(Log.VERBOSE, "EmpiaSDK.Callback - OnOpenCompleted result = " + result);
				// After a stop request the open result is ignored, and the wait loop ends through
				// mStopEmpia instead.
				if(!mStopEmpia) {
					if(result) {
						mEmpiaSDKOpenCompleted = true;
					}
					else {
						mEmpiaSDKOpenCompleted = false;
					}
					
					boolean tmpError = mEmpiaSDKOpenError;
					// Raised only after mEmpiaSDKOpenCompleted has been written, and it is the
					// flag that ends the wait loop normally.
					mEmpiaSDKCompleted = true;				
				}
			}
			
			@Override
			public void OnError(String error) {
				Logger.OutputLog(Log.VERBOSE, "EmpiaSDK.Callback - OnError error = " + error);
				Log.e(TAG, error);
				// Outside pairing, errors are only logged. During pairing the first error marks
				// the open as failed and stops the device, and errors after a stop are ignored.
				if(mDataType == UpdateTxChecker.SendingDataType.kPS_None) {
					return;
				}
				else {
					if(mDataType == UpdateTxChecker.SendingDataType.kPS_Pairing) {
						if(mStopEmpia) {
							return;
						}
						else {
							mEmpiaSDKOpenError = true;
							// Stopping makes the wait loop exit on its next check and makes
							// checkForHIDDevice return false.
							StopEmpiaDevice();
						}
					}
					else {
						return;
					}
				}
			}
		};
		
    	// Uses the application-wide context from nssApplication rather than an activity, together
    	// with the shared callback.
    	empia = new EmpiaSDK(nssApplication.GetApplication(), empia_sdk_callback);
    	
    	// The outcome of open is taken from OnOpenCompleted, not from a return value, which is why
    	// the loop below waits.
    	empia.open(mVID, mPID);
    	
    	// Wait until the SDK reports the open result or the device is stopped
    	if(!mEmpiaSDKOpenError) {
	    	// Each pass sleeps one second, so a stop can take about a second to be noticed. The
	    	// loop exits only through the completion flag or the stop flag.
	    	while(true) {
	    		if(mEmpiaSDKCompleted) {
	    			break;
	    		}
	    		else {
	    			try {
	            		Thread.sleep(1000);
	            	} catch (Exception e) {
	            	}
	    			
					if(mStopEmpia) {
		    			break;
		    		}
				}
	    	}
    	}
    	
		// Example: open succeeds and OnOpenCompleted(true) arrives with no stop, giving true. If
		// OnError occurs during pairing, it sets mStopEmpia and the result is false, even if an
		// open success was recorded earlier.
		if (!mStopEmpia) {
			if(mEmpiaSDKOpenCompleted) {
				bRet = true;
			}
			else {
				bRet = false;
			}
		}
		else {
			bRet = false;
		}
	
		return bRet;    	
    }    
    
    // Writes each byte to the device over I2C and reads it back to verify it.
    public boolean sendData() {
    	
    	// Sends four fields in order: device name, router name, password and IP address, and stops
    	// at the first field that fails. Each byte is retried until its read-back matches or 201
    	// attempts are used up, so one failing byte takes at least about 20.3 seconds (201 x 100
    	// ms plus the 200 ms pause). Device and router name data must be non-null, which
    	// doInBackground checks.
    	boolean result = false;
    	
    	byte freg_addr[];
        byte freg_param[];
    	
        int freg_Addr = 0x0000;
        byte tmpk = 0x00;

    	// If the device name has no addresses the loop never runs, result stays false, and the
    	// method returns false before sending anything else.
    	for (int k = 0 ; k < mDeviceName_USB.addresses.length ; k++) {
    			// This is checked before every byte so that StopEmpiaDevice, called from another
    			// thread, ends the transfer. A stop inside the retry loop leaves only that loop,
    			// and the outer one then ends as well.
    			if(mStopEmpia) {
    				result = false;
    				break;
    			}
                // The 16-bit register address is sent high byte first; for example 0x1A2B becomes
                // {0x1A, 0x2B}. Masking with 0xffff keeps only the low 16 bits, so a negative
                // value is treated as unsigned.
                freg_Addr = (int)(mDeviceName_USB.addresses[k]) & 0xffff;
                freg_addr = new byte[2];
                freg_addr[0] = (byte)((freg_Addr>>8) & 0xFF);
                freg_addr[1] = (byte)(freg_Addr & 0xFF);
        		// Only the low eight bits of the character code are written, one byte per address.
        		tmpk = (byte)(mDeviceName_USB.toAscii[k] & 0xFF);
                freg_param = new byte[1];
                freg_param[0] = tmpk;                
                
                Logger.OutputLog(Log.VERBOSE, "mDeviceName_USB[ " + k + " ]" + freg_param[0]);

                // i runs from 0 to 200, giving up to 201 attempts for this byte; a stop request
                // ends the attempts with result false.
                for(int i=0;i<=200;i++){
        			if(mStopEmpia) {
        				result = false;
        				break;
        			}
                	
                    // A failed write goes to the last branch, which sleeps 100 ms and tries again.
                    result = empia.i2cWrite(0xa0, freg_addr, freg_addr.length, freg_param, freg_param.length);

                    if(result) {
                    	byte[] tmpRead = new byte[1];                	
                    	// Reads one byte back from the address just written so that it can be
                    	// compared with the value sent.
                    	result = empia.i2cRead(0xa0, freg_addr, freg_addr.length, tmpRead, tmpRead.length, false);
                    	if(result) {
                    		// A match is the only way out of the retry loop that leaves result
                    		// true for this byte.
                    		if(tmpRead[0] == freg_param[0]) {
                                Logger.OutputLog(Log.VERBOSE, "mDeviceName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " success");                    			
	                            break;
                    		}
                    		else {
                                Logger.OutputLog(Log.VERBOSE, "mDeviceName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");
                                // If the 100 ms sleep is interrupted, control falls out of the
                                // catch, result is set false again, and the loop still goes on to
                                // the next attempt.
                                result = false;
                    			try {
                    				Thread.sleep(100);
                    				continue;
                    			}
                    			catch(InterruptedException e) {                			
                    			}
                                result = false;
                    		}
                    	}
                    	else {
                            Logger.OutputLog(Log.VERBOSE, "mDeviceName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    		
                			try {
                				Thread.sleep(100);
                				continue;
                			}
                			catch(InterruptedException e) {                			
                			}  
                			result = false;
                    	}
                    }
                    else {
            			// An interrupted sleep here also moves on to the next attempt, because
            			// only the try block holds the continue.
            			try {
            				Thread.sleep(100);
            				continue;
            			}
            			catch(InterruptedException e) {
                			result = false;
            			}                    	
                    }  
                }
                
                // After each byte there is a 200 ms pause, whether or not
                // the byte was verified.
                try {
                    Thread.sleep(200);
                }
                catch(InterruptedException e) {
                	// An interrupted pause counts as a failure even if the byte was verified, and
                	// it ends this field.
                	result = false;
                }                
                // When all 201 attempts fail or a stop is seen, result is false here and the
                // remaining bytes of the field are skipped.
                if(!result) {
                	break;
                }
    	}
    	
    	// Later fields are not sent once a field has failed.
    	if(!result) {
    		return false;
    	}
    	
    	// Router name data is required; if its addresses array is empty, the loop is skipped and
    	// result stays true from the device name.
    	for (int k = 0 ; k < mRouterName_USB.addresses.length ; k++) {

    			if(mStopEmpia) {
    				result = false;
    				break;
    			}    		
                freg_Addr = (int)(mRouterName_USB.addresses[k]) & 0xffff;
                freg_addr = new byte[2];
                freg_addr[0] = (byte)((freg_Addr>>8) & 0xFF);
                freg_addr[1] = (byte)(freg_Addr & 0xFF);
        		tmpk = (byte)(mRouterName_USB.toAscii[k] & 0xFF);
                freg_param = new byte[1];
                freg_param[0] = tmpk;                 

                Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ]" + freg_param[0]);

                for(int i=0;i<=200;i++){
        			if(mStopEmpia) {
        				result = false;
        				break;
        			}
                	
                    result = empia.i2cWrite(0xa0, freg_addr, freg_addr.length, freg_param, freg_param.length);

                    if(result) {
                    	byte[] tmpRead = new byte[1];                	
                    	result = empia.i2cRead(0xa0, freg_addr, freg_addr.length, tmpRead, tmpRead.length, false);
                    	if(result) {
                    		if(tmpRead[0] == freg_param[0]) {
        	                	Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " success");
        	                	break;                			
                    		}
                    		else {
        	                	Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");
        	                	result = false;
                    			try {
                    				Thread.sleep(100);
                    				continue;
                    			}
                    			catch(InterruptedException e) {
                    				
                    			}
                    			result = false;
                    		}
                    	}
                    	else {
        	                Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    		
                			try {
                				Thread.sleep(100);
                				continue;
                			}
                			catch(InterruptedException e) {
                				
                			}        
                			result = false;
                    	}
                    }
                    else {
    	                Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    	
            			try {
            				Thread.sleep(100);
            				continue;
            			}
            			catch(InterruptedException e) {
                			result = false;
            			}                    	
                    }  
                }
                
                try {
                    Thread.sleep(200);
                }
                catch(InterruptedException e) {
                	result = false;
                }                
                if(!result) {
                	break;
                }
    	}
    	
    	if(!result) {
    		return false;
    	}
    	
    	// Password data is optional: when it is null the loop condition fails at once and result
    	// keeps the router name outcome.
    	for (int k = 0 ; mRouterPwd_USB != null && k < mRouterPwd_USB.addresses.length ; k++) {

    			if(mStopEmpia) {
    				result = false;
    				break;
    			}    		
                freg_Addr = (int)(mRouterPwd_USB.addresses[k]) & 0xffff;
                freg_addr = new byte[2];
                freg_addr[0] = (byte)((freg_Addr>>8) & 0xFF);
                freg_addr[1] = (byte)(freg_Addr & 0xFF);
        		tmpk = (byte)(mRouterPwd_USB.toAscii[k] & 0xFF);
                freg_param = new byte[1];
                freg_param[0] = tmpk;                 
                
                // The password bytes are left out of this log line and the ones below it, which
                // print ** instead of the value.
                Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ]");

                for(int i=0;i<=200;i++){
        			if(mStopEmpia) {
        				result = false;
        				break;
        			}
                	
                    result = empia.i2cWrite(0xa0, freg_addr, freg_addr.length, freg_param, freg_param.length);
                    
                    if(result) {
                    	byte[] tmpRead = new byte[1];                	
                    	result = empia.i2cRead(0xa0, freg_addr, freg_addr.length, tmpRead, tmpRead.length, false);
                    	if(result) {
                    		if(tmpRead[0] == freg_param[0]) {
	        	                Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ] = ** success");                    			
                    			break;
                    		}
                    		else {
	        	                Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ] = ** fail");
	        	                result = false;
                    			try {
                    				Thread.sleep(100);
                    				continue;
                    			}
                    			catch(InterruptedException e) {
                    				
                    			}
                    			result = false;
                    		}
                    	}
                    	else {
	        	             Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ] = ** fail");                    		
                			try {
                				Thread.sleep(100);
                				continue;
                			}
                			catch(InterruptedException e) {
                				
                			}    
                			result = false;
                    	}
                    }
                    else {
    	                Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ] = ** fail");                    	
            			try {
            				Thread.sleep(100);
            				continue;
            			}
            			catch(InterruptedException e) {
                			result = false;
            			}                    	
                    }  
                }
                
                try {
                    Thread.sleep(200);
                }
                catch(InterruptedException e) {
                	result = false;
                }                
                if(!result) {
                	break;
                }
    	}
    	
    	if(!result) {
    		return false;
    	}
    	
    	// IP data is handled like the password: a null entry skips the field.
    	for (int k = 0 ; mIpAddress_USB != null && k < mIpAddress_USB.addresses.length ; k++) {
    			if(mStopEmpia) {
    				result = false;
    				break;
    			}    		
                freg_Addr = (int)(mIpAddress_USB.addresses[k]) & 0xffff;
                freg_addr = new byte[2];
                freg_addr[0] = (byte)((freg_Addr>>8) & 0xFF);
                freg_addr[1] = (byte)(freg_Addr & 0xFF);
        		tmpk = (byte)(mIpAddress_USB.toAscii[k] & 0xFF);
                freg_param = new byte[1];
                freg_param[0] = tmpk;                 

                Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ]" + freg_param[0]);    			
    			
                for(int i=0;i<=200;i++){
        			if(mStopEmpia) {
        				result = false;
        				break;
        			}
                	
                    result = empia.i2cWrite(0xa0, freg_addr, freg_addr.length, freg_param, freg_param.length);

                    if(result) {
                    	byte[] tmpRead = new byte[1];                	
                    	result = empia.i2cRead(0xa0, freg_addr, freg_addr.length, tmpRead, tmpRead.length, false);
                    	if(result) {
                    		if(tmpRead[0] == freg_param[0]) {
	        	                Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " success");                    			
	                            break;
                    		}
                    		else {
	        	                Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");
	        	                result = false;
                    			try {
                    				Thread.sleep(100);
                    				continue;
                    			}
                    			catch(InterruptedException e) {
                    				
                    			}
                    			result = false;
                    		}
                    	}
                    	else {
	        	            Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    		
                			try {
                				Thread.sleep(100);
                				continue;
                			}
                			catch(InterruptedException e) {
                				
                			}    
                			result = false;
                    	}
                    }
                    else {
    		            Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    	
            			try {
            				Thread.sleep(100);
            				continue;
            			}
            			catch(InterruptedException e) {
                			result = false;
            			}                    	
                    }  
                }
                
                try {
                    Thread.sleep(200);
                }
                catch(InterruptedException e) {
                	result = false;
                }                
                if(!result) {
                	break;
                }
    	}
    	
    	// True only if the last field that ran ended verified; with no password or IP data this is
    	// the router name result.
    	return result;
    }
    
    // Same as sendData, for the data of the pairing wizard.
    public boolean sendData2() {
    	
    	// Mirrors sendData but reads the mWizard fields set by the mType 3 constructor, with the
    	// same field order, retry limits, pauses and stop checks.
    	boolean result = false;
    	
    	byte freg_addr[];
        byte freg_param[];
    	
        int freg_Addr = 0x0000;
        byte tmpk = 0x00;

    	// An empty device name array makes the method return false, as in sendData; doInBackground
    	// has already rejected null.
    	for (int k = 0 ; k < mWizardDeviceName_USB.addresses.length ; k++) {
    			if(mStopEmpia) {
    				result = false;
    				break;
    			}
                freg_Addr = (int)(mWizardDeviceName_USB.addresses[k]) & 0xffff;
                freg_addr = new byte[2];
                freg_addr[0] = (byte)((freg_Addr>>8) & 0xFF);
                freg_addr[1] = (byte)(freg_Addr & 0xFF);
        		tmpk = (byte)(mWizardDeviceName_USB.toAscii[k] & 0xFF);
                freg_param = new byte[1];
                freg_param[0] = tmpk;                
                
                // These log labels reuse the sendData names, so wizard and non-wizard transfers
                // look the same in the log.
                Logger.OutputLog(Log.VERBOSE, "mDeviceName_USB[ " + k + " ]" + freg_param[0]);

                for(int i=0;i<=200;i++){
        			if(mStopEmpia) {
        				result = false;
        				break;
        			}
                	
                    result = empia.i2cWrite(0xa0, freg_addr, freg_addr.length, freg_param, freg_param.length);

                    if(result) {
                    	byte[] tmpRead = new byte[1];                	
                    	result = empia.i2cRead(0xa0, freg_addr, freg_addr.length, tmpRead, tmpRead.length, false);
                    	if(result) {
                    		if(tmpRead[0] == freg_param[0]) {
                                Logger.OutputLog(Log.VERBOSE, "mDeviceName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " success");                    			
	                            break;
                    		}
                    		else {
                                Logger.OutputLog(Log.VERBOSE, "mDeviceName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");
                                result = false;
                    			try {
                    				Thread.sleep(100);
                    				continue;
                    			}
                    			catch(InterruptedException e) {                			
                    			}
                                result = false;
                    		}
                    	}
                    	else {
                            Logger.OutputLog(Log.VERBOSE, "mDeviceName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    		
                			try {
                				Thread.sleep(100);
                				continue;
                			}
                			catch(InterruptedException e) {                			
                			}  
                			result = false;
                    	}
                    }
                    else {
            			try {
            				Thread.sleep(100);
            				continue;
            			}
            			catch(InterruptedException e) {
                			result = false;
            			}                    	
                    }  
                }
                
                try {
                    Thread.sleep(200);
                }
                catch(InterruptedException e) {
                	result = false;
                }                
                if(!result) {
                	break;
                }
    	}
    	
    	if(!result) {
    		return false;
    	}
    	
    	// Router name data is required; an empty array leaves result true from the device name.
    	for (int k = 0 ; k < mWizardRouterName_USB.addresses.length ; k++) {

    			if(mStopEmpia) {
    				result = false;
    				break;
    			}    		
                freg_Addr = (int)(mWizardRouterName_USB.addresses[k]) & 0xffff;
                freg_addr = new byte[2];
                freg_addr[0] = (byte)((freg_Addr>>8) & 0xFF);
                freg_addr[1] = (byte)(freg_Addr & 0xFF);
        		tmpk = (byte)(mWizardRouterName_USB.toAscii[k] & 0xFF);
                freg_param = new byte[1];
                freg_param[0] = tmpk;                 

                Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ]" + freg_param[0]);

                // Up to 201 write-and-verify attempts, 100 ms apart, as for every other byte.
                for(int i=0;i<=200;i++){
        			if(mStopEmpia) {
        				result = false;
        				break;
        			}
                	
                    result = empia.i2cWrite(0xa0, freg_addr, freg_addr.length, freg_param, freg_param.length);

                    if(result) {
                    	byte[] tmpRead = new byte[1];                	
                    	result = empia.i2cRead(0xa0, freg_addr, freg_addr.length, tmpRead, tmpRead.length, false);
                    	if(result) {
                    		if(tmpRead[0] == freg_param[0]) {
        	                	Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " success");
        	                	break;                			
                    		}
                    		else {
        	                	Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");
        	                	result = false;
                    			try {
                    				Thread.sleep(100);
                    				continue;
                    			}
                    			catch(InterruptedException e) {
                    				
                    			}
                    			result = false;
                    		}
                    	}
                    	else {
        	                Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    		
                			try {
                				Thread.sleep(100);
                				continue;
                			}
                			catch(InterruptedException e) {
                				
                			}        
                			result = false;
                    	}
                    }
                    else {
    	                Logger.OutputLog(Log.VERBOSE, "mRouterName_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    	
            			try {
            				Thread.sleep(100);
            				continue;
            			}
            			catch(InterruptedException e) {
                			result = false;
            			}                    	
                    }  
                }
                
                try {
                    Thread.sleep(200);
                }
                catch(InterruptedException e) {
                	result = false;
                }                
                if(!result) {
                	break;
                }
    	}
    	
    	if(!result) {
    		return false;
    	}
    	
    	// Optional, as in sendData: null wizard password data skips this field.
    	for (int k = 0 ; mWizardRouterPwd_USB != null && k < mWizardRouterPwd_USB.addresses.length ; k++) {

    			if(mStopEmpia) {
    				result = false;
    				break;
    			}    		
                freg_Addr = (int)(mWizardRouterPwd_USB.addresses[k]) & 0xffff;
                freg_addr = new byte[2];
                freg_addr[0] = (byte)((freg_Addr>>8) & 0xFF);
                freg_addr[1] = (byte)(freg_Addr & 0xFF);
        		tmpk = (byte)(mWizardRouterPwd_USB.toAscii[k] & 0xFF);
                freg_param = new byte[1];
                freg_param[0] = tmpk;                 
                
                // As in sendData, the password bytes are not printed.
                Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ]");

                for(int i=0;i<=200;i++){
        			if(mStopEmpia) {
        				result = false;
        				break;
        			}
                	
                    result = empia.i2cWrite(0xa0, freg_addr, freg_addr.length, freg_param, freg_param.length);
                    
                    if(result) {
                    	byte[] tmpRead = new byte[1];                	
                    	result = empia.i2cRead(0xa0, freg_addr, freg_addr.length, tmpRead, tmpRead.length, false);
                    	if(result) {
                    		if(tmpRead[0] == freg_param[0]) {
	        	                Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ] = ** success");                    			
                    			break;
                    		}
                    		else {
	        	                Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ] = ** fail");
	        	                result = false;
                    			try {
                    				Thread.sleep(100);
                    				continue;
                    			}
                    			catch(InterruptedException e) {
                    				
                    			}
                    			result = false;
                    		}
                    	}
                    	else {
	        	             Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ] = ** fail");                    		
                			try {
                				Thread.sleep(100);
                				continue;
                			}
                			catch(InterruptedException e) {
                				
                			}    
                			result = false;
                    	}
                    }
                    else {
    	                Logger.OutputLog(Log.VERBOSE, "mRouterPwd_USB[ " + k + " ] = ** fail");                    	
            			try {
            				Thread.sleep(100);
            				continue;
            			}
            			catch(InterruptedException e) {
                			result = false;
            			}                    	
                    }  
                }
                
                try {
                    Thread.sleep(200);
                }
                catch(InterruptedException e) {
                	result = false;
                }                
                if(!result) {
                	break;
                }
    	}
    	
    	if(!result) {
    		return false;
    	}
    	
    	// Optional IP field; when it is null, the field is skipped and the earlier result is
    	// returned.
    	for (int k = 0 ; mWizardIpAddress_USB != null && k < mWizardIpAddress_USB.addresses.length ; k++) {
    			if(mStopEmpia) {
    				result = false;
    				break;
    			}    		
                freg_Addr = (int)(mWizardIpAddress_USB.addresses[k]) & 0xffff;
                freg_addr = new byte[2];
                freg_addr[0] = (byte)((freg_Addr>>8) & 0xFF);
                freg_addr[1] = (byte)(freg_Addr & 0xFF);
        		tmpk = (byte)(mWizardIpAddress_USB.toAscii[k] & 0xFF);
                freg_param = new byte[1];
                freg_param[0] = tmpk;                 

                Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ]" + freg_param[0]);    			
    			
                for(int i=0;i<=200;i++){
        			if(mStopEmpia) {
        				result = false;
        				break;
        			}
                	
                    result = empia.i2cWrite(0xa0, freg_addr, freg_addr.length, freg_param, freg_param.length);

                    if(result) {
                    	byte[] tmpRead = new byte[1];                	
                    	result = empia.i2cRead(0xa0, freg_addr, freg_addr.length, tmpRead, tmpRead.length, false);
                    	if(result) {
                    		if(tmpRead[0] == freg_param[0]) {
	        	                Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " success");                    			
	                            break;
                    		}
                    		else {
	        	                Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");
	        	                result = false;
                    			try {
                    				Thread.sleep(100);
                    				continue;
                    			}
                    			catch(InterruptedException e) {
                    				
                    			}
                    			result = false;
                    		}
                    	}
                    	else {
	        	            Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    		
                			try {
                				Thread.sleep(100);
                				continue;
                			}
                			catch(InterruptedException e) {
                				
                			}    
                			result = false;
                    	}
                    }
                    else {
    		            Logger.OutputLog(Log.VERBOSE, "mIpAddress_USB[ " + k + " ] = " + Integer.toHexString(freg_param[0]) + " fail");                    	
            			try {
            				Thread.sleep(100);
            				continue;
            			}
            			catch(InterruptedException e) {
                			result = false;
            			}                    	
                    }  
                }
                
                // The 200 ms pause after each byte applies here too, and an interruption ends the
                // field with false.
                try {
                    Thread.sleep(200);
                }
                catch(InterruptedException e) {
                	result = false;
                }                
                if(!result) {
                	break;
                }
    	}
    	
    	// True only if the last field that ran ended verified.
    	return result;
    }
}
