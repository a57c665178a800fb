/*
 * Walks the first-run wizard that opens on the standby screen by pressing its forward button, and
 * checks which message each page shows. A shadow USB dongle is plugged in while the wizard waits
 * on its connect-USB page, which lets it move on to the network page. After the pairing step shows
 * its finish message, the test reads the device name, router name, password and IP back out of the
 * dongle's memory through read(). The last press saves the wizard's values to AppSetting.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.EditText;

import com.empia.EmpiaSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import nss.model.AppSetting;
import nss.translator.PMPlayer.PMPlayerAndroid;
import standin.host.ShadowCodecName;

/** The transmitter dongle's pairing through the first-run wizard that the first start opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCodecName.class)
public class PairingTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void firstRunWizardWritesThePairingDataIntoTheDongleAndSavesItsSteps() {
		host.standby();
		assertTrue(host.runUntil(() -> shown("pairingwizard_window"), 10000));
		assertEquals(host.app.getString(R.string.oobe_message_start), message());
		next(); // auto diagnostics
		next(); // its results
		next(); // the device name
		((EditText) host.find("oobe_et_device_name")).setText("Room 7");
		next(); // the login code
		next(); // AirView
		// With no device attached, the wizard stops here and asks for the USB dongle.
		next(); // no dongle yet: plug it in
		assertEquals(host.app.getString(R.string.pairingwizard_message_connect_usb), message());

		EmpiaSDK dongle = plugDongle(host);
		next(); // the network page
		assertEquals(View.GONE, host.find("pairingwizard_content_26").getVisibility());
		((EditText) host.find("pairingwizard_et_router_name")).setText("Office");
		((EditText) host.find("pairingwizard_et_router_pwd")).setText("secret12");
		next(); // pair
		String finish = host.app.getString(R.string.pairingwizard_message_finish);
		// Pairing runs asynchronously, so the test polls for up to 60 s for the finish message
		// instead of waiting a fixed time.
		assertTrue(host.runUntil(() -> finish.equals(message()), 60000));

		assertEquals(PMPlayerAndroid.getDeviceRepresentName(), read(dongle, 0x300, 0x310));
		assertEquals("Office", read(dongle, 0x301, 0x330));
		assertEquals("secret12", read(dongle, 0x302, 0x350));
		// tvIPAddress reads as "a.b.c.d:port"; the port is dropped and the four octets are kept.
		String[] ip = host.text("tvIPAddress").split(":")[0].split("\\.");
		// Each octet is zero-padded to three digits, so an octet of 7 becomes 007 and the dongle
		// always holds twelve digits.
		assertEquals(String.format("%03d%03d%03d%03d", Integer.valueOf(ip[0]), Integer.valueOf(ip[1]), Integer.valueOf(ip[2]),
				Integer.valueOf(ip[3])), read(dongle, 0x303, 0x390));

		next(); // the finish page
		assertEquals(host.app.getString(R.string.oobe_message_finish), message());
		next(); // finish: the steps' values are saved
		assertEquals("Room 7", AppSetting.GetDefaultSetting().HostName());
		// FirstLaunch is 0 once the wizard has finished.
		assertEquals(0, AppSetting.GetDefaultSetting().FirstLaunch());
	}

	/** The transmitter dongle (its USB ids) is plugged in; the result reads its memory. */
	private static EmpiaSDK plugDongle(Host host) {
		UsbManager usb = (UsbManager) host.app.getSystemService(Context.USB_SERVICE);
		// The final true grants USB permission for the device, and its vendor and product ids
		// match the ones passed to open() below.
		shadowOf(usb).addOrUpdateUsbDevice(new UsbDevice.Builder("/dev/bus/usb/001/002", 0xeb1a, 0x1002, 0, 0, 0,
				null, null, "1.0", new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default()), true);
		// Both callbacks are empty, so nothing waits for the open to complete before the I2C
		// reads.
		EmpiaSDK dongle = new EmpiaSDK(host.app, new EmpiaSDK.Callback() {
			public void OnOpenCompleted(boolean result) {
			}

			public void OnError(String error) {
			}
		});
		dongle.open(0xeb1a, 0x1002);
		return dongle;
	}

	/** The dongle's memory: the count register holds length + 1, the text starts at base. */
	private static String read(EmpiaSDK dongle, int count, int base) {
		byte[] b = new byte[1];
		// Each two-byte register address is sent high byte first; the single byte read back is the
		// length plus one.
		dongle.i2cRead(0xa0, new byte[] {(byte) (count >> 8), (byte) count}, 2, b, 1, false);
		// A count byte of 9, for example, gives an 8-byte buffer, which is filled starting at
		// base.
		byte[] text = new byte[b[0] - 1];
		dongle.i2cRead(0xa0, new byte[] {(byte) (base >> 8), (byte) base}, 2, text, text.length, false);
		// Decodes with the platform's default charset.
		return new String(text);
	}

	private void next() {
		// After the press, the test runs for 100 ms so the next page is in place before anything
		// is read.
		host.touch("pairingwizard_bt2").run(100);
	}

	private boolean shown(String idName) {
		View v = host.find(idName);
		// isShown also requires every ancestor to be visible, so a view that exists but sits on a
		// hidden page does not count.
		return v != null && v.isShown();
	}

	private String message() {
		return host.text("pairingwizard_content_1_message");
	}
}
