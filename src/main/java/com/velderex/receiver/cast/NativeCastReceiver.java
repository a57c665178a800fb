/*
 * Connects a native cast receiver library to Java. The static block loads the shared libraries,
 * the native methods start and stop the service, and the private static on* methods are entry
 * points that the native side calls back into. Volume and mute requests act directly on the music
 * stream through the AudioManager stored by SetAudioManager, so that must be set before such a
 * callback arrives. Mirror callbacks go to Cast_InvokeCallback and are silently dropped while it
 * is null.
 */
package com.velderex.receiver.cast;

import android.media.AudioManager;
import android.os.Build;

public class NativeCastReceiver {
	private static final boolean DEBUG = false;
	private static final String TAG = "CAST_RECEIVER_JAVA";

	// Codec
    public static final int CastSDK_CODEC_UNKNOWN = 0;
    public static final int CastSDK_CODEC_AUDIO_OPUS = 1;
    public static final int CastSDK_CODEC_AUDIO_PCM16 = 2;
    public static final int CastSDK_CODEC_AUDIO_AAC = 3;
    public static final int CastSDK_CODEC_VIDEO_FAKE = 4;
	public static final int CastSDK_CODEC_VIDEO_VP8 = 5;
	public static final int CastSDK_CODEC_VIDEO_H264 = 6;

	/**
	 * Shared by every volume and mute callback; while it is null those callbacks throw
	 * NullPointerException, which the volume path does not catch because it catches only
	 * SecurityException.
	 */
	public static AudioManager m_AudioManager = null;
	
	public static void SetAudioManager(AudioManager manager)
	{
		m_AudioManager = manager;
	}
	
    /**
     * nativeHandle is ignored; the volume applies to the device-wide music stream.
     */
    private static void onCastPlatformSetVolume(long nativeHandle, float volume){
		// A SecurityException from the audio service is swallowed, so a refused change leaves the
		// volume unchanged and the native side gets no error.
		try
		{
			int streamMaxVolume = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			
			// Scales the 0..1 volume to the stream's step range and truncates, e.g. 0.5 with a
			// maximum of 15 gives 7.
			int Vol = (int) (volume * streamMaxVolume);
			
			// FLAG_SHOW_UI makes the system show its volume panel for each remote change.
			m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Vol, AudioManager.FLAG_SHOW_UI);			
		}
		catch (SecurityException ex)
		{
			
		}

    }

    private static void onCastPlatformSetMute(long nativeHandle, boolean muted){
    	if (muted == true)
    	{
    		MuteAudio();
    	}
    	else
    	{
    		UnMuteAudio();
    	}
    }

    /**
     * Returns the handler's result, or 0 when no handler is registered.
     */
    private static int onCastMirrorAppLaunched(long nativeHandle,String source_app_id){
		int ret = 0;

		if (Cast_InvokeCallback != null)
		{
			ret = Cast_InvokeCallback.onCastMirrorAppLaunched(nativeHandle, source_app_id);
		}
		
		return ret;
    	
    }

    private static void onCastMirrorCodecInfo(long nativeHandle, int video_codec , int audio_codec, int video_width, int video_height, int audio_samplerate, int audio_channels ){
		if (Cast_InvokeCallback != null)
		{
			Cast_InvokeCallback.onCastMirrorCodecInfo(nativeHandle, video_codec, audio_codec, video_width, video_height, audio_samplerate, audio_channels);
		}
    }

    private static void onCastMirrorVideoEncodedFrame(long nativeHandle,byte[] data, long pts){
		if (Cast_InvokeCallback != null)
		{
			Cast_InvokeCallback.onCastMirrorVideoEncodedFrame(nativeHandle, data, pts);
		}
    }

    private static void onCastMirrorAudioEncodedFrame(long nativeHandle,byte[] data, long pts){
		if (Cast_InvokeCallback != null)
		{
			Cast_InvokeCallback.onCastMirrorAudioEncodedFrame(nativeHandle, data, pts);
		}
    }
    
    private static void onCastMirrorAppStop(long nativeHandle)
    {
		if (Cast_InvokeCallback != null)
			Cast_InvokeCallback.onCastMirrorAppStop(nativeHandle);
    }



	/**
	 * The volume and mute methods are declared here, but the bridge methods in this class handle
	 * those through AudioManager and never call the handler's versions.
	 */
	public interface CastReceiver_InvokeHandler{
    	public abstract int onCastMirrorAppLaunched(long nativeHandle,String apid);
    	public abstract void onCastMirrorCodecInfo(long nativeHandle,int video_codec , int audio_codec , int video_width , int video_height , int audio_samplerate , int audio_channels ); 
    	public abstract void onCastMirrorVideoEncodedFrame(long nativeHandle,byte[] data, long pts);
    	public abstract void onCastMirrorAudioEncodedFrame(long nativeHandle,byte[] data,  long pts);
    	public abstract void onCastMirrorAppStop(long nativeHandle);
    	public abstract void onCastPlatformSetVolume(long nativeHandle,float volume) ;
    	public abstract void onCastPlatformSetMute(long nativeHandle,boolean muted);
    }
    
    /**
     * Single global target for the mirror callbacks; replacing it redirects every later callback.
     */
    public static CastReceiver_InvokeHandler Cast_InvokeCallback = null;
    
	
    public static native int nativeInit(byte[] appCast, String device_name);
    public static native int nativeStartService(String friendlyName, String manufacturer, int tcp_port, int localIP);
    public static native int nativeStopCastMirrorApp(long nativeHandle);
    public static native int nativeStopService();

        
    private static void MuteAudio() {
    	
    	// API 23 added ADJUST_MUTE; older releases fall back to setStreamMute.
    	if (Build.VERSION.SDK_INT >= 23) {
		    m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
    	} else {
		    m_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    	}
    }
    
    private static void UnMuteAudio() {
    	
    	if (Build.VERSION.SDK_INT >= 23) {
		    m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
    	} else {
		    m_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    	}
    }
    
    
    /**
     * Runs once when the class is initialized; gnustl_shared is loaded first because the JNI
     * library depends on that C++ runtime. A load failure is only printed, so it shows up later as
     * UnsatisfiedLinkError on the first native call.
     */
    static
	{
		try
		{
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("jniChromecastSDK");
		}
		catch(Throwable localThrowable)
		{
			localThrowable.printStackTrace();
		}
	}

}
