/*
 * Wraps one process-wide AudioRecord that captures 48 kHz stereo 16-bit PCM from the default
 * source, held in a static field that every method shares. Callers initialize it, start recording,
 * pull fixed-size frames with readData, then stop and release it. While the recorder is unset,
 * every other method returns early with nothing, 0, false or null, so calls made before initialize
 * or after releaseRecorder do nothing.
 */
package com.altavo.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioReaderHelper {
    
    private static final int RECORDER_SAMPLERATE = 48000;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_STEREO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static AudioRecord mAudioRecorder = null;
    private static int BytesPerElement = 2; // 2 bytes in 16bit format
    private static int FrameSize = 1024;

    /**
     * Sizes the capture buffer to the platform minimum for this format, and reports any exception
     * from building the recorder as false instead of throwing it.
     */
    static public boolean initialize() 
    {
        try {
            int bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                    RECORDER_AUDIO_ENCODING, bufferSize);
            Log.v("AudioReaderHelper", "initialize() is called.");
            return true;
        }catch (Exception e)
        {
            return false;
        }
    }
    
    static public void startRecording()
    {
        if ( mAudioRecorder == null )
                return;
        
        Log.v("AudioReaderHelper", "startRecording() is called.");
        mAudioRecorder.startRecording();
    }
    
    static public void stopRecording()
    {
        if ( mAudioRecorder == null )
            return;
        Log.v("AudioReaderHelper", "stopRecording() is called.");
        mAudioRecorder.stop();
    }
    
    static public int getMiniBufferSize()
    {
        Log.v("AudioReaderHelper", "in..");
        if ( mAudioRecorder == null )
            return 0;
        
        return AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
    }
    
    /**
     * Nulling the field after release sends later calls down their early-return path.
     */
    static public void releaseRecorder()
    {
        if ( mAudioRecorder == null )
            return;
        mAudioRecorder.release();
        mAudioRecorder = null;
    }
    
    static public boolean isRecording()
    {
        if ( mAudioRecorder == null )
            return false;
        
        else
            return mAudioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? true : false;
    }

    /**
     * Reads 1024 interleaved stereo samples, which is 512 frames or about 10.7 ms at 48000 Hz (512
     * / 48000). Any result short of a full frame, including a negative error code, yields null, so
     * callers only receive complete 1024-element arrays.
     */
    static public short[] readData()
    {
        if ( mAudioRecorder == null )
            return null;
        //each element is a sample
        short sArray[] = new short[ FrameSize ]; 
        Log.v("AudioReaderHelper", "readData() is called.");

        int BufferElements2Rec =FrameSize; // number of 16bit samples to read

        int ret = mAudioRecorder.read(sArray, 0, BufferElements2Rec);
        
        if( ret == AudioRecord.ERROR_INVALID_OPERATION || ret == AudioRecord.ERROR_BAD_VALUE || ret < BufferElements2Rec )
            return null;
        
        else
            return sArray;
    }
}
