package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nss.model.AppSetting;
import nss.model.NSSService;
import tw.taldavik.cert.ObfuscatedPreferences;

/** Other apps on the display control the receiver: the annotator's broadcasts and messenger, and the device control service. */
@RunWith(RobolectricTestRunner.class)
public class ExternalControlTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void otherAppsReadAndChangeTheRunningReceiver() throws Exception {
		// The annotator asks for the receiver: its service runs, and opens no screen.
		host.app.sendBroadcast(new Intent("com.altavo.nss.multiview.ExternalBroadcastReceiver").putExtra("action", "request_app_intent").setPackage(host.app.getPackageName()));
		assertTrue(host.runUntil(() -> MainService.self != null, 5000));
		assertTrue(host.activities.isEmpty());

		host.launch();
		assertTrue(host.runUntil(() -> host.find("button_product_activate_ok") != null, 10000));
		host.touch("button_product_activate_ok");
		assertTrue(host.runUntil(() -> NSSService.GetDefaultNSSService() != null && !host.text("tvLoginCode").isEmpty(), 30000));

		// The annotator's call through its binder: the receiver shows no sender's screen.
		IBinder messenger = nssMessengerService.getInstance().onBind(new Intent());
		Parcel data = Parcel.obtain(), reply = Parcel.obtain();
		data.writeInterfaceToken(messenger.getInterfaceDescriptor());
		assertTrue(messenger.transact(InssMessenger.Stub.TRANSACTION_IsProjecting, data, reply, 0));
		reply.readException();
		assertEquals(0, reply.readInt());

		PIDeviceControlService control = PIDeviceControlService.Stub.asInterface(remote(MainService.self.onBind(new Intent("bindPIDcontrolService"))));
		assertEquals(AppSetting.GetDefaultSetting().LoginCode(), control.GetSettings().get("LoginCode"));
		assertEquals(host.app.getString(R.string.setting_window_serial_number_trial), control.getAppSeriNumber());
		long expiredTime = new ObfuscatedPreferences(host.app, "prefSettings", 0).getLong("expiredTime", -1);
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(expiredTime)), control.getExpireTime());
		Map<String, Object> settings = new HashMap<>();
		settings.put("ConnectingName", "Room 7");
		assertTrue(control.UpdateSettings(settings));
		assertEquals("Room 7", AppSetting.GetDefaultSetting().ConnectingName());
		// The transmitter app reports its mirroring stopped while the receiver's screens close.
		host.app.startService(new Intent(host.app, MainService.class).putExtra("Command", "show_stopped_tx_window"));
		// The receiver restarts: its screens close, its service stops and the process ends, for an alarm to start it again.
		assertTrue(host.runUntil(() -> host.exitStatus == 0, 20000));
		assertTrue(host.activities.stream().allMatch(a -> a.isFinishing() || a.isDestroyed()));
		assertTrue(MainService.isDestroy);
	}

	/** The binder as another app holds it: each call goes through transact. */
	private static IBinder remote(IBinder local) {
		assertNotNull(local);
		return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
				(proxy, method, args) -> method.getName().equals("queryLocalInterface") ? null : method.invoke(local, args));
	}
}
