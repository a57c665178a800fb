/*
 * Plays 16-bit PCM through an Android AudioTrack in streaming mode and offers static helpers for
 * dumping, differencing and generating sample data. Init creates the track once. Start begins
 * playback and opens the gate that PlayData checks, and Stop closes it. Cleanup releases the track
 * so a later Init can build a new one.
 */
package nss.translator.InformWall;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioRenderHelper implements AudioRender {
	private AudioTrack audioTrack;
	private boolean mIsPlaying;
	
	public AudioRenderHelper() {
		audioTrack = null;
		mIsPlaying = false;
	}
	
	/**
	 * Shared by all generateAudioData calls, which continue from the value the previous call left.
	 */
	static byte level = 50;
	
	@Override
	public boolean Init(int sampleRate, int bitsPerSample, int channelCount) {
		
		// If a track already exists, Init returns true without applying the new rate or channel
		// count.
		if (audioTrack == null) {
			// A channelCount of 2 selects stereo and any other value mono; the minimum buffer size
			// found here is also used as the track's buffer size.
			int iMinBufSize = AudioTrack.getMinBufferSize(
					sampleRate,
			    	(channelCount == 2)? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
			    	AudioFormat.ENCODING_PCM_16BIT);
			if (iMinBufSize == AudioTrack.ERROR_BAD_VALUE || iMinBufSize == AudioTrack.ERROR) {
				return false;
			}

			Log.d("AudioRenderHelper", String.format("iMinBufSize=%d", iMinBufSize));
			
			try {
				audioTrack = new AudioTrack(
		        		AudioManager.STREAM_MUSIC,
		        		sampleRate,
		        		(channelCount == 2)? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
				    	AudioFormat.ENCODING_PCM_16BIT,
		        		iMinBufSize,
		        		AudioTrack.MODE_STREAM);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void Start() {
		if (audioTrack != null) {
	    	Log.d("AudioRenderHelper","[Android RX] play() is called.");
			mIsPlaying = true;
			audioTrack.play();
		}
	}

	@Override
	public void Stop() {
		if (audioTrack != null) {
	    	Log.d("AudioRenderHelper","[Android RX] stop() is called.");
			mIsPlaying = false;
		}
	}
	
	@Override
	public void PlayData(byte[] data, int size) {
		// Data passed before Start or after Stop is dropped, not queued.
		if (!mIsPlaying)  {
			return;
		}
				
		if (audioTrack != null) {
			audioTrack.write(data, 0, size);
		}
	}
	
	@Override
	public void Cleanup() {
		if (audioTrack != null)  {
			// Pause and flush discard queued data before release; setting the field to null lets a
			// later Init create a fresh track.
			audioTrack.pause();
			audioTrack.flush();
			audioTrack.release();
			audioTrack = null;
		}
	}
	
	/**
	 * Formats up to the last 40 samples as decimal text for logging.
	 */
	public static String dumpData(short[] array) {
		StringBuffer sb = new StringBuffer();
		sb.append("playData(): Dump bytes: \n");
		// dump at most the last 40 samples
		int iStart = Math.max(0, array.length-40);
		for (int i=iStart; i<array.length; i++) {
			sb.append(" ");
			sb.append(String.format("%d", array[i]));
			// The break follows absolute indices divisible by 20; with 100 samples it comes after
			// indices 60 and 80.
			if (i % 20 == 0) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
	// *** Only be used in stereo mode ***
	public static void linearPCM2differentiatePCMInStereoMode(short[] array) {
		int array_length = array.length;
		int data_length = array_length / 2;
		int max = (data_length - 2) * 2;
		
		// The loop runs backwards so each frame subtracts the original previous frame, not one
		// already changed. For L0 R0 L1 R1 L2 R2, max is 2: frame 2 becomes L2-L1, R2-R1, then
		// frame 1 becomes L1-L0, R1-R0, and frame 0 stays. With fewer than four samples, max is
		// negative and the array is unchanged.
		for (int i=max; i>=0; i-=2) {
			array[i + 2] -= array[i];
			array[i + 3] -= array[i + 1];
		}
	}

	/**
	 * Fills the buffer from the static level counter, so consecutive calls continue one running
	 * sequence.
	 */
	public static byte[] generateAudioData(int size) {
		byte[] audioData = new byte[size];
		
		for (int i=0; i<size; i++) {
			audioData[i] = level++;
			if (level >= 255) {
				level = 0;
			}
		}
		
		return audioData;
	}

}
