package com.altavo.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInstaller;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nss.model.AppSetting;
import nss.model.ConfigXMLParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private final byte[] packageFile = new byte[200 * 1024];
    private UpdateServer server;
    private Application app;

    /** Records what UpdateChecker reports; done counts down on onFinish or onError. */
    static class Result implements UpdateChecker.Callbacks {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String version;
        volatile boolean error;
        volatile int progress = -1;

        public void onFinish(String v) { version = v; done.countDown(); }
        public void onError() { error = true; done.countDown(); }
        public void onProgress(int p) { progress = p; }

        Result await() throws InterruptedException {
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer("3.8.1.042", packageFile);
        app = RuntimeEnvironment.getApplication();
        // The config's UpdateServer points at the stand-in server on this machine.
        AppSetting.ReleaseDefaultSetting();
        AppSetting.LoadSetting(AppSetting.GetDefaultSetting(), app, new ConfigXMLParser() {
            public HashMap<String, String> GetSection(String conf, String section) {
                return new HashMap<String, String>();
            }

            public String GetValue(String conf, String section, String key) {
                return "UpdateServer".equals(key) ? server.baseUrl() : null;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        AppSetting.ReleaseDefaultSetting();
    }

    @Test
    public void versionCheckReportsTheServersVersion() throws Exception {
        Result result = new Result();
        UpdateChecker.checkForVersion(app, result);
        assertEquals("3.8.1.042", result.await().version);
    }

    @Test
    public void versionCheckReportsAnErrorWhenTheServerIsDown() throws Exception {
        server.stop();
        Result result = new Result();
        UpdateChecker.checkForVersion(app, result);
        assertTrue(result.await().error);
    }

    @Test
    public void downloadHandsTheWholePackageToTheInstaller() throws Exception {
        Result result = new Result();
        UpdateChecker.checkForDownloadTask(app, result);
        result.await();
        assertEquals("3.8.1.042", result.version);
        assertEquals(100, result.progress);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        assertEquals(1, installer.getAllSessions().size());
    }
}
