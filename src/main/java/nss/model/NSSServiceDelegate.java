/*
 * Host-service contract the model calls into: open, resume and close activities, find playback
 * devices by type name, and get version, audio manager and context.
 */
package nss.model;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

public interface NSSServiceDelegate {
    String GetPackageVersion();

    NSSActivity OpenActivity(Class<?> cls);
    NSSActivity OpenActivity(Class<?> cls, Bundle extrasBundle);
    void ResumeActivity(String classN);
    boolean CloseAcitivty(NSSActivity instance);

    // 取得系统播放模块代表对象
    NSPlaybackDevice GetPlaybackDevice(String typeName);
    AudioManager GetAudioManager();

    Context GetServiceContext();
}
