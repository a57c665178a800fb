/*
 * Contract for a PCM audio sink that is initialized, started, fed buffers, stopped and cleaned up.
 */
package nss.translator.InformWall;

public interface AudioRender {
    public boolean Init(int sampleRate, int bitsPerSample, int channelCount);
    public void Start();
    public void Stop();
    public void PlayData(byte[] data, int size);
    public void Cleanup();
}
