/*
 * Plays 16-bit PCM through an AudioTrack in streaming mode, for stereo or a six-channel layout.
 * Init picks the channel mask and a chunk size, then tries up to four buffer configurations in
 * order and keeps the first track that can be built and started. PlayData writes straight into
 * that track on the caller's thread, and Cleanup pauses, flushes and releases it. Start and Stop
 * do nothing, so playback begins inside Init.
 */
package com.altavo.core;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import nss.translator.InformWall.AudioRender;
import nss.utils.Logger;

public class AudioRender_AT implements AudioRender {
    private AudioTrack track;

    /**
     * Builds the track with the API of the running platform: the stream-type constructor below
     * level 21, AudioAttributes with the low-latency flag on levels 21 to 25, and
     * AudioTrack.Builder with the low-latency performance mode from level 26.
     */
    private AudioTrack createAudioTrack(int samplerate, int channelConfig, int bufferSize, boolean lowlatency) {
        final int stream_type = AudioManager.STREAM_MUSIC;
        final int audio_fmt = AudioFormat.ENCODING_PCM_16BIT;

        if (Build.VERSION.SDK_INT < 21) {
            return new AudioTrack(stream_type, samplerate, channelConfig, audio_fmt, bufferSize, AudioTrack.MODE_STREAM);
        } else {
            AudioAttributes.Builder aab = (new AudioAttributes.Builder())
                    .setUsage(AudioAttributes.USAGE_GAME);
            AudioFormat audioFormat = (new AudioFormat.Builder())
                    .setEncoding(audio_fmt)
                    .setSampleRate(samplerate)
                    .setChannelMask(channelConfig).build();

            if (Build.VERSION.SDK_INT < 26 && lowlatency) {
                aab = aab.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
            }
            if (Build.VERSION.SDK_INT >= 26) {
                AudioTrack.Builder atb = new AudioTrack.Builder()
                        .setAudioFormat(audioFormat)
                        .setAudioAttributes(aab.build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(bufferSize);
                if (lowlatency) {
                    atb = atb.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
                }
                return atb.build();
            } else {
                return new AudioTrack(aab.build(), audioFormat, bufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
            }
        }
    }

    @Override
    public boolean Init(int m_SampleRate, int m_FrameSize, int m_ChannelCount) {
        int channelConfig = 0;
        int chunkSize = 0;

        // Both chunk sizes hold 240 frames of 16-bit audio: 240 × 2 channels × 2 bytes = 960, and
        // 240 × 6 channels × 2 bytes = 2880.
        switch (m_ChannelCount) {
            case 2:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                // A value of 5 selects a six-bit mask that includes the low-frequency channel.
                chunkSize = 960;
                break;
            case 5:
                channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT | AudioFormat.CHANNEL_OUT_FRONT_CENTER | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY | AudioFormat.CHANNEL_OUT_BACK_LEFT | AudioFormat.CHANNEL_OUT_BACK_RIGHT;
                chunkSize = 2880;
                break;
            default:
                Logger.OutputLog(4, "Audio render init failed!!! audio channel count not support!!!");
                return false;
        }

        // Modes 0/1 try low latency, 2/3 normal; odd modes use the minimum buffer size rounded up to a multiple of the chunk.
        for (int mode = 0; mode < 4; ++mode) {
            boolean lowlatency = true;
            int bufferSize = 0;

            switch (mode) {
                case 0:
                    lowlatency = true;
                    bufferSize = chunkSize * 2;
                    break;
                case 1:
                    // Rounds the larger of the platform minimum and two chunks up to a whole
                    // number of chunks. With a minimum of 3000 bytes and a 960-byte chunk,
                    // max(3000, 1920) = 3000 and (3000 + 959) / 960 = 4, giving 3840. Low latency
                    // stays true here from its initial value.
                    bufferSize = ((Math.max(AudioTrack.getMinBufferSize(m_SampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), chunkSize * 2) + chunkSize - 1) / chunkSize * chunkSize);
                    break;
                case 2:
                    bufferSize = chunkSize * 2;
                    lowlatency = false;
                    break;
                case 3:
                    bufferSize = ((Math.max(AudioTrack.getMinBufferSize(m_SampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT), chunkSize * 2) + chunkSize - 1) / chunkSize * chunkSize);
                    lowlatency = false;
                    break;
                default:
                    break;
            }

            // Skips the low-latency modes when the device's native output rate differs from the
            // requested rate, so only the normal modes 2 and 3 are tried.
            if (AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) != m_SampleRate && lowlatency) {
                continue;
            }
            // A failure while building or starting releases any partly made track and moves on to
            // the next mode. Success breaks out of the loop and keeps the track.
            try {
                track = createAudioTrack(m_SampleRate, channelConfig, bufferSize, lowlatency);
                track.play();
                Logger.OutputLog(2, "Audio track configuration: " + bufferSize + " " + lowlatency);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (track != null) {
                        track.release();
                        track = null;
                    }
                } catch (Exception e2) {
                }
            }
        }
        // Success is judged by whether a track is held once the loop ends.
        return track != null;
    }

    @Override
    public void Start() {

    }

    @Override
    public void PlayData(byte[] data, int count) {
        // Writes synchronously on the caller's thread, so on a streaming track the call can block
        // until the buffer has room for count bytes.
        track.write(data, 0, count);
    }

    @Override
    public void Stop() {

    }

    @Override
    public void Cleanup() {
        track.pause();
        track.flush();
        track.release();
        track = null;
    }
}
