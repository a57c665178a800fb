/*
 * Plays 16-bit PCM through an AudioTrack from its own thread, fed by a bounded queue. Init builds
 * and starts a mono or stereo track, Start launches the thread, and PlayData queues wrapped byte
 * arrays from any thread. run waits for 100 queued chunks, then writes them in order until Stop
 * clears the running flag and joins the thread. Cleanup then releases the track, so the expected
 * order is Init, Start, PlayData calls, Stop, Cleanup.
 */
package com.altavo.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import nss.translator.InformWall.AudioRender;

public class AudioRunner extends Thread implements AudioRender
{
    private static final String TAG = "AudioRunner";
    /**
     * Holds up to 5000 wrapped chunks between the producer threads and run. add throws
     * IllegalStateException once the queue is full.
     */
    ArrayBlockingQueue<ByteBuffer> m_AudioStream;
    private AudioTrack m_AudioTrack = null;
    private int m_FrameSize = 0;
    private int m_ChannelCount = 0;
    private int m_SampleRate = 0;

    private volatile boolean m_bRunning = false;

    public AudioRunner() {
        m_AudioStream = new ArrayBlockingQueue<ByteBuffer>(5000);
    }

    @Override
    public boolean Init(int m_SampleRate, int m_FrameSize, int m_ChannelCount) {

        this.m_FrameSize = m_FrameSize;
        this.m_ChannelCount = m_ChannelCount;
        this.m_SampleRate = m_SampleRate;

        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;

        // Any channel count other than 2 falls back to mono.
        if(m_ChannelCount == 2) channelConfig = AudioFormat.CHANNEL_OUT_STEREO;

        try {

            int bufferSize = AudioTrack.getMinBufferSize(this.m_SampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

            m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, m_SampleRate,
                    channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);

            m_AudioTrack.setPlaybackRate(this.m_SampleRate);
            m_AudioTrack.play();
            return true;

        } catch (Exception e) {
            Log.e(TAG, "AudioRunner::init " + e.toString());
            return false;
        }
    }

    /**
     * A Thread can be started only once, so a second call to Start throws
     * IllegalThreadStateException.
     */
    @Override
    public void Start() {

        m_bRunning = true;
        super.start();
    }

    @Override
    public void PlayData(byte[] audio , int length ) {
        // The buffer shares the caller's array instead of copying it, so the array must not be
        // reused before run has written it.
        ByteBuffer buff = ByteBuffer.wrap(audio, 0, length);
        m_AudioStream.add(buff);
    }

    @Override
    public void Stop() {
        m_bRunning = false;
        try {
            super.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "AudioRunner::destroy " + e.toString());
        }
    }

    @Override
    public void Cleanup() {
        m_AudioTrack.pause();
        m_AudioTrack.flush();
        m_AudioTrack.release();
        m_AudioTrack = null;
    }

    @Override
    public void run(){

        try {
            int buffer_length = m_FrameSize;
            int nbchannel = m_ChannelCount;

            // pre-buffer before starting playback
            while (m_bRunning){
                // This loop ends once 100 chunks are queued or m_bRunning is cleared.
                int cache = m_AudioStream.size();
                if (cache >= 100) {
                    break;
                }
                Thread.sleep(50);
            }

            while (m_bRunning) {
                // The one-second timeout lets the loop notice a cleared running flag, which bounds
                // how long Stop waits in join.
                ByteBuffer buffer = m_AudioStream.poll(1000, TimeUnit.MILLISECONDS);

                if (buffer == null) {
                    continue;
                }

                byte[] buff = buffer.array();
                // The wrapped buffer has position 0 and limit length, so this writes exactly the
                // bytes passed to PlayData.
                if( buff != null && buff.length > 0 )
                    m_AudioTrack.write(buff, buffer.arrayOffset() + buffer.position(), buffer.remaining());
                ((Buffer) buffer).clear();
            }
        } catch (Exception e) {
            Log.e(TAG, "AudioRunner::run " + e.toString());
        }
    }
}
