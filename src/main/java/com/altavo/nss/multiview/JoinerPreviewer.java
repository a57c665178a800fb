/*
 * Shows a preview image from a peer joiner in an ImageView. StartPreview registers a data
 * receiver, then sends a GetPreview2 command carrying the view's size and the receiver ticket. The
 * reply bytes arrive through OnDataEvent2, which moves to the main looper and runs a small state
 * machine. That machine reads an 8-byte big-endian length header, then body chunks of at most 32
 * KiB that are joined until the length is reached, then decodes and displays the image. Later
 * frames are requested by a timer (scheme 0) or by Refresh (scheme 1), and neither sends while a
 * frame is still arriving. Init must succeed before StartPreview, and StopPreview unregisters the
 * ticket and cancels the timer.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMDataHandler;
import nss.translator.PMPlayer.PMDataService;
import nss.translator.PMPlayer.PMDefs;
import nss.translator.PMPlayer.PMPlaybackController;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.utils.Logger;
import nss.utils.ParameterHelper;

public class JoinerPreviewer {

	static final String TAG = "JoinerPreviewer";
	
	PMPlaybackController m_PlaybackController = null;
	PMPlayerAndroid m_Player = null;
	String m_JoinerID;
	PMDataService m_DataService = null;
	/**
	 * Passed as the exchange id argument of every IssueCommand2Peer call.
	 */
	int m_MsgExchangeID = 0;
	/**
	 * Sent as the ExchangeID parameter of every preview request.
	 */
	int m_DataExchangeID = 0;
	/**
	 * Ticket of the current data receiver registration, 0 when there is none; posted events
	 * carrying any other ticket are ignored.
	 */
	int m_DataTicket = 0;
	
	/**
	 * Error code from the most recent preview command reply.
	 */
	int m_WorkingResult;
		
	ImageView m_Canvas = null;
	Drawable  drb = null;
	
	/**
	 * Body bytes of the frame being received, grown chunk by chunk and reset to null when a new
	 * frame starts.
	 */
	byte[] m_ImageData = null;
	
  /**
   * Phases of one frame: Start waits for new data, Header expects the 8-byte length, Body expects
   * data chunks, and Trailer is set once the length is reached.
   */
  public enum FileReceivetate
	{
		kFileReceiveOperationStateStart,
		kFileReceiveOperationStateHeader,
		kFileReceiveOperationStateBody,
		kFileReceiveOperationStateTrailer,
	}
	
	FileReceivetate m_ReceiveState;
	/**
	 * Total body length read from the header.
	 */
	private long m_DataLen;
	private long m_DataOffset;
	/**
	 * Exact byte count the current phase expects from the next data event.
	 */
	private long m_BufferLength;
	/**
	 * Bytes counted toward m_BufferLength; the buffer is processed only when this equals it
	 * exactly.
	 */
	private long m_BufferOffset;
	private int kFileReceiveOperationBufferSize = 32 * 1024; //per read 
	
	/**
	 * True from StartPreview until StopPreview; it gates event handling, timer ticks, Refresh and
	 * display.
	 */
	boolean m_bRunning = false;
	
	// number of data events that carried data
	public int m_DataEventCount = 0;
	
	/**
	 * 0 selects the periodic timer and 1 selects Refresh-driven updates; any other value gets
	 * neither.
	 */
	int m_RefreshScheme = 0;
	
	/**
	 * Used as the timer's initial delay in milliseconds, not as its period.
	 */
	public final int REFRESH_INTERVAL = 3000;
	int m_RefreshInterval  = REFRESH_INTERVAL;
	
	public JoinerPreviewer(String joinerId, PMPlayerAndroid player, PMPlaybackController playbackCtrl)
	{
		m_Player = player;
		m_PlaybackController = playbackCtrl;
		m_JoinerID = joinerId;
	}
	
	/**
	 * Looks up the data service by name. StartPreview calls m_DataService without a null check, so
	 * this must have returned true first.
	 */
	public boolean Init()
	{
		boolean bResult = false;
		ParameterHelper.Out<PMDataService> outService = new ParameterHelper.Out<PMDataService>();
    bResult = m_PlaybackController.GetServiceProvider("PMCom_DataService", outService);
    if (bResult)
    {
    	m_DataService = outService.get();	
    	m_DataTicket = 0;
    }
		return bResult;
	}
	
	/**
	 * Outer-instance reference used by the anonymous handlers below.
	 */
	final JoinerPreviewer self = this;
	/**
	 * Called by the data service for each event on a registration. It copies exactly DataLen bytes
	 * so the posted work owns its own array, then does all state changes and view updates on the
	 * main looper.
	 */
	private void OnDataEvent2(HashMap<String, Object> args)
	{
		if (!m_bRunning)
			return;
		final int dataTicket = (Integer) args.get("Ticket");
		final int theEvent = (Integer) args.get("Event");
		final int bytesRead = (Integer) args.get("DataLen");
		
		byte[] udata = null;
		if (bytesRead > 0)
		{
			udata = new byte[bytesRead];
			System.arraycopy((byte[]) args.get("Data"), 0, udata, 0, bytesRead);
			m_DataEventCount++;
		}
		
		final byte[] byteArray = udata;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Drops events from a ticket that is no longer current, for example after StopPreview or
        // after re-registration.
        if (dataTicket != m_DataTicket)
        	return;
        
    		switch (theEvent)
    		{
    		case PMDefs.DSEvent.kOpenComplete:
    			break;
    		case PMDefs.DSEvent.kDataAvailable:
    			{
    				// The first data of a new frame sets up for the 8-byte header.
    				if (m_ReceiveState == FileReceivetate.kFileReceiveOperationStateStart)
    				{
    					m_BufferOffset = 0;
    					m_BufferLength = 0;
    					m_DataOffset = 0;
    					m_ImageData = null;
    					m_BufferLength = 8;
    					m_ReceiveState = FileReceivetate.kFileReceiveOperationStateHeader;
    				}
    				// Events without data leave the state untouched.
    				if (bytesRead < 0)
    				{
    					break;
    				}
    				if (bytesRead == 0)
    				{
    					break;
    				}
    				
    				// Only this event's byteArray is processed, so each event must carry exactly
    				// the expected count: 8 bytes for the header, then for example two 32768-byte
    				// events for a 64 KiB body.
    				m_BufferOffset += bytesRead;
    				if (m_BufferOffset == m_BufferLength)
    				{
    					m_BufferOffset = 0;
    					
    					switch (m_ReceiveState)
    					{
    					case kFileReceiveOperationStateHeader:
    						ProcessHeaderBuffer(byteArray);
    						SetupNextReceiveBuffer();
    						break;
    					case kFileReceiveOperationStateBody:
    						ProcessBodyBuffer(byteArray);
    						SetupNextReceiveBuffer();
    						break;
    					case kFileReceiveOperationStateTrailer:
    						break;
    					default:
    						break;
    					}
    				}
    				else
    				{
    					//Something must be wrong, we failed to receive all data.
    					Logger.OutputLog(2, "OnDataEvent -- receive inconsistent data, drop it");
    					// Re-registering yields a new ticket, so the rest of the broken frame,
    					// still tagged with the old ticket, is dropped and the next data starts a
    					// new frame.
    					if (m_DataTicket > 0)
    					{
    						m_DataService.UnregisterDataReceiver(m_DataTicket);
    						m_DataTicket = 0;
    						m_DataTicket = m_DataService.RegisterDataReceiver(0, new PMDataHandler(){
        				    	//Handle data event here
        						@Override
        						public void OnDataEvent(HashMap<String, Object> args)
        						{
        							self.OnDataEvent2(args);
        						}
        				    });
    						if (m_DataTicket <= 0)
    						{
    							Logger.OutputLog(4, "OnDataEvent -- Register data ticket failed!!!");
    							break;
    						}
    						m_ReceiveState = FileReceivetate.kFileReceiveOperationStateStart;
    					}
    				}
    				break;
    			}
    		case PMDefs.DSEvent.kSpaceAvailable:
    			break;
    		case PMDefs.DSEvent.kErrorOccurred:
    			break;
    		case PMDefs.DSEvent.kEndEncountered:
    			break;
    		case 0x0000020:
    			break;
    		default:
    			break;
    		}
        
      }
    });
	}
	
	/**
	 * Returns true at once when already previewing into the same view; a different view stops the
	 * old preview first. It returns false if registration fails, leaving the previewer stopped.
	 * Otherwise it returns whether the first command was issued, and m_bRunning is set either way.
	 */
	public boolean StartPreview(Activity activity, ImageView tv, int refreshScheme, int refreshInterval)
	{
		this.activity = activity;
		
		if (m_bRunning)
		{
			if (this.m_Canvas == tv)
				return true;
			
			StopPreview();
		}
		
		m_DataTicket = m_DataService.RegisterDataReceiver(0, new PMDataHandler(){
    	//Handle data event here
			@Override
			public void OnDataEvent(HashMap<String, Object> args)
			{
				self.OnDataEvent2(args);
			}
    });
		if (m_DataTicket <= 0)
			return false;
	    
	  m_Canvas = tv;
	  m_RefreshScheme = refreshScheme;
	  m_RefreshInterval = refreshInterval;
	  
		HashMap<String, Object> params = new HashMap<String, Object>();
    // The peer is asked for an image at the view's current pixel size; a view not yet laid out
    // reports 0 for both.
    params.put("Width", m_Canvas.getWidth());
    params.put("Height", m_Canvas.getHeight());
    params.put("Quality", 5);
    params.put("RxTicket", m_DataTicket);
    params.put("ExchangeID", m_DataExchangeID);
		
    boolean bResult = m_PlaybackController.IssueCommand2Peer("PM_DTS_CMD_GetPreview2", params, new PMCommandHandler(){
			@Override
			public void OnCommand(String command, HashMap<String, Object> params1, HashMap<String, Object> params2)
			{
				self.OnGetPreviewReturn(params1, params2);
			}
			@Override
			public void OnCommandError(String command, int ErrCode){
			}
    }, m_MsgExchangeID);
		m_ReceiveState = FileReceivetate.kFileReceiveOperationStateStart;
		
		// Periodic scheme: the first tick comes after REFRESH_INTERVAL ms and then every
		// refreshInterval ms, so an interval of 1000 gives ticks at 3 s, 4 s and 5 s.
		if (m_RefreshScheme == 0 && refreshInterval > 0) // periodical
		{
			m_TimerTask = new PreviewRefreshTimeTask();
			m_Timer = new Timer();
			m_Timer.schedule(m_TimerTask, REFRESH_INTERVAL, refreshInterval);
		} 
			
		m_bRunning = true;
		Logger.OutputLog(2, "Previewer start preview. Joiner id:" + m_JoinerID);
		return bResult;
	}
	
	/**
	 * Does nothing unless running. Zeroing the ticket makes any data work already posted drop
	 * itself at the ticket check.
	 */
	public void StopPreview()
	{
		if (!m_bRunning)
			return;
		
		Logger.OutputLog(2, "Previewer stop preview. Joiner id:" + m_JoinerID);
		m_bRunning = false;
		if (m_DataTicket > 0)
		{
			m_DataService.UnregisterDataReceiver(m_DataTicket);
			m_DataTicket = 0;
		}
		
		if (m_Timer != null)
		{
			m_TimerTask.cancel();
			m_Timer.cancel();
			m_TimerTask = null;
			m_Timer = null;
		}
	}
	
	private void OnGetPreviewReturn(HashMap<String, Object> params1, HashMap<String, Object> params2)
	{
		// Unboxing throws if the reply has no ErrorCode entry.
		m_WorkingResult = (Integer) params1.get("ErrorCode");
		switch (m_WorkingResult)
		{
		case 0:
			break;
		default:
			break;
		}
	}
	
	/**
	 * Manual scheme only. While a frame is arriving it returns true without sending, so requests
	 * never overlap; otherwise it sends the same command as StartPreview and returns whether it
	 * was issued.
	 */
	public boolean Refresh()
	{
		if (!m_bRunning)
			return false;
		
		if (m_RefreshScheme != 1)
			return false;
		
		if (m_ReceiveState != FileReceivetate.kFileReceiveOperationStateStart)
			return true;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("Width", m_Canvas.getWidth());
    params.put("Height", m_Canvas.getHeight());
    params.put("Quality", 5);
    params.put("RxTicket", m_DataTicket);
    params.put("ExchangeID", m_DataExchangeID);
		
    boolean bResult = m_PlaybackController.IssueCommand2Peer("PM_DTS_CMD_GetPreview2", params, new PMCommandHandler(){
			@Override
			public void OnCommand(String command, HashMap<String, Object> params1, HashMap<String, Object> params2)
			{
				self.OnGetPreviewReturn(params1, params2);
			}
			@Override
			public void OnCommandError(String command, int ErrCode){
			}
    }, m_MsgExchangeID);
    
    return bResult;
	}
	
	/**
	 * The whole 8-byte event buffer is read as one length; the body then starts from offset 0.
	 */
	void ProcessHeaderBuffer(byte[] buf)
	{
		m_DataLen = byteArrayToInt(buf);
		m_DataOffset = 0;
	}
	
	/**
	 * The first chunk is kept as is. Each later chunk is appended by copying both arrays into a
	 * new one, so every append costs the size of the frame so far.
	 */
	void ProcessBodyBuffer(byte[] buf)
	{
    if (m_ImageData == null)
    	 m_ImageData = buf;
    else
    {
      byte[] byte_3 = new byte[m_ImageData.length + buf.length];
      System.arraycopy(m_ImageData, 0, byte_3, 0, m_ImageData.length);
      int offset = m_ImageData.length;
      m_ImageData = null;
      System.arraycopy(buf, 0, byte_3, offset, buf.length);
      m_ImageData = byte_3;
		}
		m_DataOffset += buf.length;
	}
	
	/**
	 * Sets what the next event must carry. With m_DataLen 40000, leftSize 40000 asks for 32768
	 * bytes and then leftSize 7232 asks for the rest; at 40000 the frame is decoded and shown. A
	 * length of 0 goes straight to decoding with no body.
	 */
	void SetupNextReceiveBuffer()
	{
		if (m_DataOffset < m_DataLen)
		{
			long leftSize = m_DataLen - m_DataOffset;
			m_BufferLength = (leftSize > kFileReceiveOperationBufferSize) ?
					kFileReceiveOperationBufferSize : leftSize;
			m_ReceiveState = FileReceivetate.kFileReceiveOperationStateBody;
		}
		else
		{
			m_ReceiveState = FileReceivetate.kFileReceiveOperationStateTrailer;
			// After StopPreview a completed frame is not shown and the state stays at Trailer
			// until StartPreview resets it.
			if (!m_bRunning)
				return;
			
			drb = byteToDrawable(m_ImageData);
	  
			DisplayImage(drb);
			
			m_BufferOffset = 0;
			m_BufferLength = 0;
			m_DataOffset = 0;
			// Back to Start, so the next data or the next refresh begins a new frame.
			m_ReceiveState = FileReceivetate.kFileReceiveOperationStateStart;
		}
	}
	
	// big-endian
	long byteArrayToInt(byte[] buf)
	{
		// Shifts each byte in from the right, most significant first: 00 00 00 00 00 00 9C 40
		// gives 40000.
		long number = 0;
		for (int i = 0; i < buf.length; i++)
		{
		   number = (number << 8) + (buf[i] & 0xFF);    
		}
		return number;
	}
	
	void DisplayImage(final Drawable drawable)
	{
		m_Canvas.setImageDrawable(drawable);
	}
	
	Drawable byteToDrawable(byte[] byteArray)
	{
		InputStream in = null;
		// With a null array, a null stream is passed to the decoder.
		if(byteArray != null)
		{
			in = new ByteArrayInputStream(byteArray);
		}
		
		return Drawable.createFromStream(in, null);
	}
	
	/**
	 * Bound to the looper of the thread that constructs this object, which therefore must have
	 * one; timer ticks are posted through it.
	 */
	final Handler handler = new Handler();
	Timer m_Timer;
	PreviewRefreshTimeTask m_TimerTask = null;
	
	Activity activity = null;
	
	/**
	 * Runs on the Timer's own thread and only posts work to handler, so the checks and the request
	 * run on the handler's thread.
	 */
	class PreviewRefreshTimeTask extends TimerTask { 

	    @Override
	    public void run() {
	      handler.post(new Runnable() { 

	        public void run() {
	        	if (!m_bRunning)
	        		return;
	          
	        	// Skips a tick while a frame is still arriving, so slow transfers don't stack up
	        	// requests.
	        	if (m_ReceiveState != FileReceivetate.kFileReceiveOperationStateStart)
		    		  return;
		      	
		      	HashMap<String, Object> params = new HashMap<String, Object>();
		        params.put("Width", m_Canvas.getWidth());
		        params.put("Height", m_Canvas.getHeight());
		        params.put("Quality", 5);
		        params.put("RxTicket", m_DataTicket);
		        params.put("ExchangeID", m_DataExchangeID);
		      		
		        boolean bResult = m_PlaybackController.IssueCommand2Peer("PM_DTS_CMD_GetPreview2", params, new PMCommandHandler(){
		    			@Override
		    			public void OnCommand(String command, HashMap<String, Object> params1, HashMap<String, Object> params2)
		    			{
		    				self.OnGetPreviewReturn(params1, params2);
		    			}
		    			@Override
		    			public void OnCommandError(String command, int ErrCode){
		    			}
		        }, m_MsgExchangeID);
	    		if (bResult)
	    		{
	    			m_ReceiveState = FileReceivetate.kFileReceiveOperationStateStart;
	    		}

	        }
	      });
	    }
	  }
}
