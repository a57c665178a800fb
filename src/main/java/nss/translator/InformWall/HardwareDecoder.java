/*
 * Decodes one audio stream and one video stream with Android MediaCodec, on background threads.
 * For audio, createAudioDecoder configures an AAC decoder. runAudioOutputThread starts it and
 * drains its output into OnAudioDecodedCallback. putAudioData feeds frames. For video,
 * createVideoDecoder configures a decoder that renders to a Surface. runVideoOutputThread is the
 * only code that dequeues or queues video codec buffers: it passes empty input buffers to
 * putVideoData through m_VideoBufferQueue and takes the filled ones back through
 * m_VideoFilledBufferQueue. The video thread publishes each rendered timestamp in mVideoTimeStamp,
 * and the audio thread uses it to drop late audio. Call create, then run, then put, then stop.
 */
package nss.translator.InformWall;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import nss.model.AppSetting;
import nss.utils.Logger;

@TargetApi(16)

public class HardwareDecoder {

	private static final String LOG_TAG = "HardwareDecoder";	
	
	/**
	 * Called on the audio output thread for each decoded buffer; the buffer is cleared and
	 * released to the codec as soon as this returns, so the data must be copied inside the call.
	 */
	public interface OnAudioDecodedCallback {
        public void onAudioDecoded(ByteBuffer data, MediaCodec.BufferInfo info);
    }
	
	/**
	 * Called on the video render thread with the codec's new output format whenever it reports
	 * INFO_OUTPUT_FORMAT_CHANGED.
	 */
	public interface VideoFormatChangedCallback {
		public void OnVideoFormatChanged(MediaFormat mf);
	}
	
	/**
	 * Capacity of both video container queues; putVideoData blocks in put() once this many filled
	 * containers are waiting.
	 */
	private static final int MAX_QUEUE_SIZE 		   = 10;
	/**
	 * Fallback threshold used when the setting returns 0; it fits in the short field.
	 */
	private static final int MAX_HardwareVideoDecoderInputFrameThreshold = 1000;
	
	/**
	 * Pending-frame count above which putVideoData and isBusy refuse input, checked only while
	 * m_bThresholdControlling is true.
	 */
	private short m_VQThreshold = 5;					// video queue threshold
	
	
	/**
	 * Volatile because stop methods write these on the caller's thread while the worker threads
	 * read them; each stopped flag is set by its worker after the codec is released.
	 */
	private volatile boolean mAudioOutputRunning     = false;
	private volatile boolean mVideoOutputRunning     = false;
    private volatile boolean mIsAudioDecodeThreadStopped = false;
    private volatile boolean mIsVideoRenderThreadStopped = false;
	
	//flags
	private boolean m_bThresholdControlling = false;
	
	
	/**
	 * Cached after start() and refetched on INFO_OUTPUT_BUFFERS_CHANGED or restart; putAudioData
	 * indexes mAudioInBufs, so it is null until runAudioOutputThread has run.
	 */
	private ByteBuffer[] mAudioInBufs;
	private ByteBuffer[] mAudioOutBufs;
	
	private final byte[] mAudioOutBuf = new byte[19200];
	
	private OnAudioDecodedCallback  mAudioCallback  = null;
	private VideoFormatChangedCallback m_VideoFormatChangeCallback = null;
	
	private MediaCodec mAudioDecoder = null;
	private MediaCodec mVideoDecoder = null;
	
	/**
	 * Kept so the audio thread can rebuild an identical decoder after an IllegalStateException.
	 */
	private String mAudioMime;
	private int    mSampleRate;
	private int    mChannels;
	
	/**
	 * Kept so the video thread can rebuild the decoder with the same format and surface after an
	 * IllegalStateException.
	 */
	private String  mVideoMime;
	private int     mWidth;
	private int     mHeight;
	private Surface mSurface;
	private MediaFormat mVideoFormat;
	
	
	private int		m_ID = -1;
	/**
	 * Presentation time in microseconds of the last released video frame; written by the render
	 * thread and read by the audio thread, both under m_TimeStampLock.
	 */
	private long	mVideoTimeStamp = 0;
	private Object	m_TimeStampLock = new Object();
	private long	mAudioTimeStamp = 0;
	
	/**
	 * Turned into a Surface by the three-argument createVideoDecoder; only the two-argument
	 * constructor sets it.
	 */
	SurfaceTexture m_sTexture;
	
	AppSetting m_Setting = null;
	
	/**
	 * Frames accepted by putVideoData but not yet matched by a released output buffer: incremented
	 * there, decremented by the render thread, under m_lock.
	 */
	private volatile int  	m_TotalCountInQueue = 0;
	private volatile boolean m_bUpVQThreshold = false;
	private Object m_lock = new Object();
	
	/**
	 * Carries one codec input buffer from the render thread to putVideoData and back: index and
	 * ByteBuffer when empty, plus byte count and timestamp once filled.
	 */
	class VideoBufferContainer {
		int BufferIndex = -1;
		ByteBuffer VideoBuffer = null;
		int BufferSize = 0;
		long TimeStamp = 0;
	}
	
	int timestamp = 0;
	
	/**
	 * A container moves from the empty queue to the filled queue via putVideoData, then back into
	 * the codec via the render thread.
	 */
	ArrayBlockingQueue<VideoBufferContainer> m_VideoBufferQueue = new ArrayBlockingQueue<VideoBufferContainer>(MAX_QUEUE_SIZE);
	ArrayBlockingQueue<VideoBufferContainer> m_VideoFilledBufferQueue = new ArrayBlockingQueue<VideoBufferContainer>(MAX_QUEUE_SIZE);
	
	/**
	 * Counts putVideoData calls so the pending count is logged once every 121 frames.
	 */
	int m_CheckCount = 0;
	
    /**
     * Leaves m_sTexture unset, so use the createVideoDecoder overload that takes a Surface.
     */
    public HardwareDecoder(int uniqueID) {
    	m_ID = uniqueID;  
    	m_Setting = AppSetting.GetDefaultSetting();
    	m_VQThreshold = (short) m_Setting.HardwareVideoDecoderInputFrameThreshold();
    	if( m_VQThreshold == 0 )
    	{
    		m_VQThreshold = MAX_HardwareVideoDecoderInputFrameThreshold;
    	}
    }
    
    public HardwareDecoder(int uniqueID, SurfaceTexture sTexture) {
    	m_ID = uniqueID;  
    	m_sTexture = sTexture;
    	m_Setting = AppSetting.GetDefaultSetting();
    	m_VQThreshold = (short) m_Setting.HardwareVideoDecoderInputFrameThreshold();
    	if( m_VQThreshold == 0 )
    	{
    		m_VQThreshold = MAX_HardwareVideoDecoderInputFrameThreshold;
    	}
    }
       
    /**
     * Only creates and configures; the decoder is started by runAudioOutputThread, which also
     * fetches the buffer arrays that putAudioData needs.
     */
    public void createAudioDecoder(String mime, int sampleRate, int channels, OnAudioDecodedCallback callback){
        this.mAudioMime    = mime;
        this.mSampleRate   = sampleRate;
        this.mChannels     = channels;
        this.mAudioCallback = callback;
        
        Logger.OutputLog(2, "[Android RX] Audio format: "
				+ "\n>    MIME = " + mime
				+ "\n>    sampleRate = " + sampleRate
				+ "\n>    channels = "   + channels);
        try {
        	mAudioDecoder = MediaCodec.createDecoderByType(mAudioMime);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        MediaFormat mf = MediaFormat.createAudioFormat(mAudioMime, mSampleRate, mChannels);           
        // Frames arrive with their header stripped by putAudioData, so the stream configuration is
        // supplied here as csd-0.
        mf.setByteBuffer("csd-0", createAacCsd0Bitpacking(mSampleRate, mChannels));
        mAudioDecoder.configure(mf, null, null, 0);   
    }
    
	/**
	 * Synchronous path: feeds one frame, then copies the first ready output buffer into out. It
	 * returns that size, or 0 if nothing is ready or feeding failed. The timestamp is timerHigh
	 * times 1000, e.g. 40 becomes 40000.
	 */
	public int DecodeAudio(byte[] in, int startIdx, int inSize, byte[] out, long timerHigh) {
		final long timestamp = timerHigh * 1000;
    	int outSize = 0;
		try {
        	if (putAudioData(in, inSize, timestamp)) {

				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				int outIndex = 0;
			
				// Only -1 (INFO_TRY_AGAIN_LATER) ends the loop without output; the other negative
				// status codes make it poll again.
				while(outIndex != -1){
					outIndex = mAudioDecoder.dequeueOutputBuffer(info, 0);
					if (outIndex >= 0) {
						final ByteBuffer decodedBuffer = mAudioDecoder.getOutputBuffers()[outIndex];
						outSize = info.size;
						decodedBuffer.position(info.offset);
						decodedBuffer.get(out, 0, info.size);
						mAudioDecoder.releaseOutputBuffer(outIndex, false);
				
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return outSize;
	}

    
    /**
     * Sets the running flag before start() so the loop cannot see false and exit at once; the
     * thread is a max-priority daemon.
     */
    public void runAudioOutputThread(){
    	mAudioDecoder.start();   
        
        mAudioInBufs  = mAudioDecoder.getInputBuffers();
        mAudioOutBufs = mAudioDecoder.getOutputBuffers();
        
    	mAudioOutputRunning = true;
    	Thread thread = new Thread(){
    		private final String LOG_TAG = "HardwareDecoder.runAudioOutputThread()";
    		
    		private MediaCodec.BufferInfo mBufInfo = new MediaCodec.BufferInfo();
    		private int mBufIdx;
    		
    		public void run(){    			
    			// running flag is set before the thread is started
    			while(mAudioOutputRunning){
    				try{
    					// The 10 µs timeout keeps the loop responsive to the running flag.
    					mBufIdx = mAudioDecoder.dequeueOutputBuffer(mBufInfo, 10);
    				}catch(IllegalStateException e){
    					Logger.OutputLog(4, "Error happened, trying to restart audio decoder :(");
    					mAudioDecoder.stop();
    					mAudioDecoder.release();
    					// createAudioDecoder only configures, so start() and the buffer refetch
    					// must follow here.
    					createAudioDecoder(mAudioMime, mSampleRate, mChannels, mAudioCallback);
    					
    					mAudioDecoder.start();
    					mAudioInBufs  = mAudioDecoder.getInputBuffers();
    					mAudioOutBufs = mAudioDecoder.getOutputBuffers();
    					
    					Logger.OutputLog(3, "Audio decoder restarted! ");
    					
    					continue;
    				}
    				
    				if(mBufIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
    			    	try {
							// Short sleep so an idle decoder does not spin the CPU.
							Thread.sleep(3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
    					continue;
    				}
    				
    				if(mBufIdx >= 0) {
    					ByteBuffer b = mAudioOutBufs[mBufIdx];
    					
                       	boolean bDropAudio = false;
                       	synchronized( m_TimeStampLock ) {
                       		// Audio more than 150 µs behind the last video frame is dropped, but
                       		// still released. With video at 1000000, audio at 999800 gives 999950
                       		// < 1000000, so it is dropped; audio at 999900 gives 1000050, so it is
                       		// kept.
                       		if( (mBufInfo.presentationTimeUs + 150) < mVideoTimeStamp ) {
                       			Logger.OutputLog(2, "drop audio time stamp, video timestamp:" + mVideoTimeStamp + ", audio timestamp:" + mBufInfo.presentationTimeUs);
                       			bDropAudio = true; 
                       		}
                       	}
                       	
                       	if( bDropAudio == false ) {
                       		mAudioCallback.onAudioDecoded(b, mBufInfo);
                       	}
                       	
    					// Resets position and limit before the buffer goes back to the codec.
    					b.clear();
    					
    					mAudioDecoder.releaseOutputBuffer(mBufIdx, false);
    				} else if(mBufIdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
    					Logger.OutputLog(2, "Audio Output buffers changed!");
    					
    					mAudioOutBufs = mAudioDecoder.getOutputBuffers();
    				} else if(mBufIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
    					Logger.OutputLog(2, "Audio New format: " + mAudioDecoder.getOutputFormat());
    				} else {
    					Logger.OutputLog(4, "Impossible to get there :(");
    				}
    			}
    			
    			// release objects
    			mAudioInBufs  = null;
    			mAudioOutBufs = null;
    			
    			mAudioDecoder.flush();
    			mAudioDecoder.stop();
    			mAudioDecoder.release();
    			mAudioDecoder = null;
    			// Set only after release(), so stopAudioDecodeThread cannot return while the codec
    			// is still in use.
    			mIsAudioDecodeThreadStopped = true;
    		}
    	};
    	thread.setPriority(Thread.MAX_PRIORITY);
    	thread.setDaemon(true);
    	thread.start();
    }
	
	/**
	 * The stopped flag is reset before the running flag is cleared, so a true value left from an
	 * earlier stop cannot end the wait early. The caller busy-waits until the thread has released
	 * the decoder.
	 */
	public void stopAudioDecodeThread() {
		if(!mAudioOutputRunning) return;
		
		mIsAudioDecodeThreadStopped = false;
		mAudioOutputRunning = false;
		
		// wait until the decode thread has released the decoder
		while(!mIsAudioDecodeThreadStopped){
		};
	}
	
	/**
	 * Each frame starts with a 7-byte header, which is skipped; only the payload is queued.
	 * Returns true once queued. Rejects null data, sizes under 7 and sizes beyond the array.
	 */
	public boolean putAudioData(byte[] data, int size, long timestamp) {
		int inIndex;
		
		if(data == null || size < 7 || size > data.length) {
			Logger.OutputLog(4, "[Android RX] Invalid audio frame size: " + size);
			return false;
		}
		
		try {
			// A timeout of -1 blocks until the codec frees an input buffer.
			inIndex = mAudioDecoder.dequeueInputBuffer(-1);
		} catch(IllegalStateException e) {
			Logger.OutputLog(4, "[Android RX] IllegalStateException (1) ");
			return false;
		}
		
		if(inIndex < 0) {
			Logger.OutputLog(4, "[Android RX] Dequeue in-buf timeout :(");
			return false;
		}
		
		ByteBuffer qBuf = mAudioInBufs[inIndex];
		qBuf.clear();
		if(size - 7 > qBuf.remaining()) {
			Logger.OutputLog(4, "[Android RX] Audio frame too large for input buffer: " + size);
			try {
				// Queues an empty buffer to hand the dequeued index back to the codec; otherwise
				// that slot would never be reused.
				mAudioDecoder.queueInputBuffer(inIndex, 0, 0, timestamp, 0);
			} catch(IllegalStateException e) {
				Logger.OutputLog(4, "[Android RX] IllegalStateException (2) ");
			}
			return false;
		}
		qBuf.put(data, 7, size - 7);
		
		try {
			mAudioDecoder.queueInputBuffer(inIndex, 0, size - 7, timestamp, 0);
		} catch(IllegalStateException e) {
			Logger.OutputLog(4, "[Android RX] IllegalStateException (2) ");
			return false;
		}
		
		return true;
	}
	
    /**
     * Logs every decoder name and each MIME match, then returns null whatever it finds; callers
     * use it only for logging.
     */
    public static MediaCodecInfo selectCodec(String mimeType) {
	
		MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
		MediaCodecInfo[] array = list.getCodecInfos();
	
		for (MediaCodecInfo i : array) {
		    if (i.isEncoder())
		        continue;
		    
		    final String[] types = i.getSupportedTypes();
		    Logger.OutputLog(2, "Decoder name = " + i.getName());
		    for (int j = 0; j < types.length; j++) {
		        if (types[j].equalsIgnoreCase(mimeType)) {
		        	Logger.OutputLog(2, "Match mine type");
		        }
		    }
		}
	
		return null;
    }
    
    public void createVideoDecoder(String mime, int width, int height) {
    	Surface s = new Surface(m_sTexture);
    	createVideoDecoder(mime, width, height, s);
    }
    
    public void createVideoDecoder(String mime, int width, int height, Surface surface) {
    	
    	Logger.OutputLog(2, "Video format: "
				+ "\n>    MIME = " + mime
				+ "\n>    width = " + width
				+ "\n>    height = "   + height);
    	
        this.mVideoMime  = mime;
        this.mWidth      = width;
        this.mHeight     = height;
        this.mSurface 	 = surface;
    	
        selectCodec(mime);
        
        mVideoFormat = MediaFormat.createVideoFormat(mime, width, height);  
		// Caps each input buffer at one byte per pixel, e.g. 1920×1080 gives 2073600 bytes;
		// putVideoData copies whole frames into these buffers.
		mVideoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width*height);
        
        try {
		    mVideoDecoder = MediaCodec.createDecoderByType(mime);
		} catch (IOException e) {
		    e.printStackTrace();
		}
        
	    try {
	    	    // A failed configure is only logged; the decoder is not started here.
	    	    mVideoDecoder.configure(mVideoFormat, mSurface, null, 0);
		} catch(Exception e) {
	    		Logger.OutputLog(4, "Media codec config failed!!!");
		}
	        
	    Logger.OutputLog(2, "Video decoder created - obj:" + mVideoDecoder.toString());
        
        
    }
    
    /**
     * Starts the codec, then runs a loop that tops up empty input buffers, submits filled ones,
     * then polls output once. The running flag is set before the thread starts.
     */
    public void runVideoOutputThread(){
    	mVideoDecoder.start();    	
    	

    	mVideoOutputRunning = true;
    	Thread thread = new Thread(){
    		private final String LOG_TAG = "HardwareDecoder.runVideoOutputThread()";
    		
    		private MediaCodec.BufferInfo VideoBufInfo = new MediaCodec.BufferInfo();
    		
    		public void run(){
    			// running flag is set before the thread is started
    			
    			int stopCount = 0;
    			
    			while(mVideoOutputRunning) {
    				
    				// add available VideoBufferContainer
    				while( m_VideoBufferQueue.size() <= 2 )
    				{
    					
    					int bufferid =  mVideoDecoder.dequeueInputBuffer(0);
    					
    					if( bufferid < 0 )
    						break;
    					
    					VideoBufferContainer bufferContainer = new VideoBufferContainer();
    					bufferContainer.BufferIndex = bufferid;
    					bufferContainer.VideoBuffer = mVideoDecoder.getInputBuffer(bufferid);
    					
    					synchronized (m_VideoBufferQueue)
    					{
    						m_VideoBufferQueue.add(bufferContainer);
    					}
    					
    					
    				}
    				
    				// remove new filled VideoBufferContainer, and put it into MediaCodec
    				if( m_VideoFilledBufferQueue.size() > 0 )
    				{
    					
    					List<VideoBufferContainer> tempPatchList = new ArrayList<VideoBufferContainer>();
    					
    					synchronized (m_VideoFilledBufferQueue) {
    						// drainTo moves every filled container at once, so queueInputBuffer
    						// runs outside the lock, in arrival order.
    						m_VideoFilledBufferQueue.drainTo(tempPatchList);
    					}
	    				
    					Iterator<VideoBufferContainer> it = tempPatchList.iterator();
    					VideoBufferContainer videoBufContainer;
    					while ( it.hasNext() )
    					{
    						videoBufContainer = it.next();
    						mVideoDecoder.queueInputBuffer(videoBufContainer.BufferIndex, 0, videoBufContainer.BufferSize, videoBufContainer.TimeStamp, 0);
    					}
    					
    				}
    				
    				// dequeue output buffer
    				int outIdx;
    				try{
    					outIdx = mVideoDecoder.dequeueOutputBuffer(VideoBufInfo, 0);
    				}catch(IllegalStateException e){
    					Logger.OutputLog(4, "[Android RX] Error happened, trying to restart video decoder :(");
    					mVideoDecoder.stop();
    					mVideoDecoder.release();
    					// Buffer indices belong to the released codec, so both queues and the
    					// pending count are reset before rebuilding.
    					m_VideoBufferQueue.clear();
    					m_VideoFilledBufferQueue.clear();
    					synchronized (m_lock) {
    						m_TotalCountInQueue = 0;
    					}
    					createVideoDecoder(mVideoMime, mWidth, mHeight, mSurface);
    					
    					mVideoDecoder.start();    				
    					
    					Logger.OutputLog(2, "[Android RX] Video decoder restarted! ");
    					
    					continue;
    				}
    				
    				if (outIdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
    					stopCount++;
    					// stopCount only wraps at 240 and is never otherwise read.
    					if(stopCount > 240) {
    						stopCount = 0;
    					}
    					
    					try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
    					continue;
    				}
    				
    				stopCount = 0;
    				if(outIdx >= 0) {
       					// Empty output buffers are released without rendering.
       					boolean bRender = (VideoBufInfo.size != 0);
       					
       					synchronized( m_TimeStampLock ) {
       						// Publishes the frame time for the audio drop check.
       						mVideoTimeStamp = VideoBufInfo.presentationTimeUs;
       					}
       					mVideoDecoder.releaseOutputBuffer(outIdx, bRender);
       					
       					synchronized (m_lock)
   					    {		    	
       						m_TotalCountInQueue--;
       						// With threshold 5, the flag clears when the pending count falls to 4
       						// or 3.
       						if( (m_TotalCountInQueue == (m_VQThreshold - 1)) || (m_TotalCountInQueue == (m_VQThreshold - 2)) )
       						{
       							m_bUpVQThreshold = false;
       						}

   					    }
    				}
    				else {
    					    					
    					if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
    						Logger.OutputLog(2, "[Android RX] Video New format: " + mVideoDecoder.getOutputFormat());
    						
       						MediaFormat outputFormat =  mVideoDecoder.getOutputFormat();
    						final int color = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
    						
    						HardwareDecoder.printColorFormat(color);
    						
    						if( m_VideoFormatChangeCallback != null )
    						{
    							m_VideoFormatChangeCallback.OnVideoFormatChanged(outputFormat);
    						}
    						
    	    			} else if (outIdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
        					Logger.OutputLog(2, "[Android RX] Output buffer changed");
    			        } else {
    	    				Logger.OutputLog(4, "[Android RX] Impossible to get there :(");
    	    			}
    				}
        			
    				
    			}

    			Logger.OutputLog(2, "Decoder id," + m_ID + " stop decoding!!! obj:" + mVideoDecoder.toString() );
    			
    			// Teardown mirrors the audio thread; the stopped flag is set last so
    			// stopVideoRenderThread returns only after release().
    			m_VideoBufferQueue.clear();
    			m_VideoFilledBufferQueue.clear();
    			
    			mVideoDecoder.flush();
    			mVideoDecoder.stop();
    			mVideoDecoder.release();
    			mVideoDecoder = null;
    			mSurface = null;
    			
    			m_TotalCountInQueue = 0;
    			
    			mIsVideoRenderThreadStopped = true;    			
    		}
    	};
    	thread.start();
    }
    
    /**
     * Same handshake as stopAudioDecodeThread: reset the stopped flag, clear the running flag,
     * spin.
     */
    public void stopVideoRenderThread() {			
		if(!mVideoOutputRunning) return;
		mIsVideoRenderThreadStopped = false;
		mVideoOutputRunning = false;
		while(!mIsVideoRenderThreadStopped);
	}
    
    /**
     * Returns -1 with no decoder or on failure, 1 when busy (same test as isBusy), 0 once the
     * frame is queued for the render thread. upTime becomes the frame's presentation time, which
     * the audio drop check compares with audio timestamps.
     */
    public int putVideoData(byte[] data, int size, long upTime) {
    	
    	if( mVideoDecoder == null )
    	{
    		return -1;
    	}
    	
		if( ((m_bThresholdControlling && (m_TotalCountInQueue > m_VQThreshold)) ) || m_VideoBufferQueue.isEmpty() )
		{
			if( m_VideoBufferQueue.isEmpty() )
			{
				Logger.OutputLog(2, "Decoder id," + m_ID + "no video buffer");
			}
			
			return 1;
		}
		
		try{
			
			// obtain a new video buffer
			VideoBufferContainer bufferContainer;
			synchronized (m_VideoBufferQueue) {
				bufferContainer = m_VideoBufferQueue.poll();				
			}
			
			// put data into video buffer
			bufferContainer.VideoBuffer.clear();
			// The frame must fit in the buffer's capacity, set by KEY_MAX_INPUT_SIZE.
			bufferContainer.VideoBuffer.put(data,0,size);
			bufferContainer.BufferSize = size;
			bufferContainer.TimeStamp = upTime;
			
			// put filled buffer into queue
			synchronized (m_VideoFilledBufferQueue) {
				// Blocks while MAX_QUEUE_SIZE filled containers are waiting; an interrupt returns
				// -1.
				m_VideoFilledBufferQueue.put(bufferContainer);
			}
			
			synchronized (m_lock)
			{
				m_TotalCountInQueue++;
			}
		    
		    m_CheckCount++;
		    
		    if(m_CheckCount > 120)
		    {
		    	m_CheckCount = 0;
		    	Logger.OutputLog(2, "Decoder id," + m_ID + ":queueInputBuffer - m_TotalCountInQueue:" + m_TotalCountInQueue);
		    	
		    }
			
		}
		catch (InterruptedException e){
			Logger.OutputLog(4, "[Android RX] InterruptedException");
			return -1;
		} catch (IllegalStateException e) {
			Logger.OutputLog(4, "[Android RX] IllegalStateException");
			return -1;
		}
		
		return 0;
	}
    
    // return false, means ready to decode
    // return true, means decoder is to be full
    public boolean isBusy()
    {	
    	// Same test as putVideoData's early return, so callers can check before preparing a frame.
    	if( ((m_bThresholdControlling && (m_TotalCountInQueue > m_VQThreshold)) ) || m_VideoBufferQueue.isEmpty() )
    	{    		
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    

    
    /**
     * The callback runs on the video render thread.
     */
    public void SetVideoFormatChangedCallback(VideoFormatChangedCallback callback)
    {
    	m_VideoFormatChangeCallback = callback;
    }
    
    /**
     * Builds the 2-byte AAC AudioSpecificConfig: 5 bits object type, 4 bits sampling index, 4 bits
     * channel count, 3 zero bits. Unlisted rates use index 4. For 44100 Hz stereo: byte 0 =
     * (2<<3)|(4>>1) = 0x12; byte 1 = ((4<<7)&0x80)|(2<<3) = 0x10.
     */
    private ByteBuffer createAacCsd0Bitpacking(int sampleRate, int channels){
        int samplingFreqIdx = 0;
        switch (sampleRate){
            case 96000:
                samplingFreqIdx = 0;
                break;
            case 88200:
                samplingFreqIdx = 1;
                break;
            case 64000:
                samplingFreqIdx = 2;
                break;
            case 48000:
                samplingFreqIdx = 3;
                break;
            case 44100:
                samplingFreqIdx = 4;
                break;
            case 32000:
                samplingFreqIdx = 5;
                break;
            case 24000:
                samplingFreqIdx = 6;
                break;
            case 22050:
                samplingFreqIdx = 7;
                break;
            case 16000:
                samplingFreqIdx = 8;
                break;
            case 12000:
                samplingFreqIdx = 9;
                break;
            case 11025:
                samplingFreqIdx = 10;
                break;
            case 8000:
                samplingFreqIdx = 11;
                break;
            case 7350:
                samplingFreqIdx = 12;
                break;
            default:
                samplingFreqIdx = 4;
                break;
        }
        
        final int OBJECT_TYPE_LC = 2;// AAC LC

        ByteBuffer csd = ByteBuffer.allocate(2);
        csd.put((byte) ((OBJECT_TYPE_LC << 3) | (samplingFreqIdx >> 1)));
        csd.position(1);
        csd.put((byte) ((byte) ((samplingFreqIdx << 7) & 0x80) | (channels << 3)));
        // Flip sets the limit to 2 and the position to 0, so the codec reads both bytes.
        csd.flip();

    	return csd;
    }
    
    /**
     * Logs a readable name for common YUV420 output formats; anything else logs as unknown.
     */
    private static void printColorFormat(int color) {
    	switch( color )
    	{
    	case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
    		Logger.OutputLog(2, "color format - COLOR_FormatYUV420Planar!" );
    		break;
    	case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
    		Logger.OutputLog(2, "color format - COLOR_FormatYUV420SemiPlanar!" );
    		break;
    	case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
    		Logger.OutputLog(2, "color format - COLOR_FormatYUV420PackedPlanar!" );
    		break;
    	case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
    		Logger.OutputLog(2, "color format - COLOR_FormatYUV420PackedSemiPlanar!" );
    		break;
    	case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
    		Logger.OutputLog(2, "color format - COLOR_TI_FormatYUV420PackedSemiPlanar!" );
    		break;
    	default:
    		Logger.OutputLog(2, "color format - unknown" );
    		break;
    	}
    }
    
}
