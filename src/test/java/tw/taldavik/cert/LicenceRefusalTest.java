/*
 * Checks that, with no licence server reachable, registration through Certificator and a check
 * through the local LicenseDaemon both end in a refusal from the code itself, within the time
 * limit and without a result.
 */
package tw.taldavik.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;


import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.taldavik.cert.cert.CertExceptions;
import tw.taldavik.cert.cert.Certificator;
import tw.taldavik.cert.cert.ServerReturnMessage;
import zenbemex.i3LicenseManager;

/** The licence servers can't be had: every way to a licence ends in the code's own refusal. */
@RunWith(RobolectricTestRunner.class)
public class LicenceRefusalTest {

	@Test
	public void registrationFailsBeforeAnyAnswerWithoutTheServersTlsKeys() {
		// A one-element array lets the anonymous callback record that it was called.
		final boolean[] answered = {false};
		assertThrows(CertExceptions.ReadingAssetsException.class, () -> Certificator.reg(RuntimeEnvironment.getApplication(), new Certificator.CertCallback() {
			@Override
			public void onProgress(String progress) {
			}

			@Override
			public void onCertResult(ServerReturnMessage serverReturnMessage) {
				answered[0] = true;
			}
		}, new HashMap<>()));
		// The exception comes before any callback, so no result was delivered.
		assertFalse(answered[0]);
	}

	@Test(timeout = 30000)
	public void localDaemonRefusesWithoutSerialAndWhenTheLicenceServerIsOutOfReach() throws Exception {
		LicenseDaemon daemon = new LicenseDaemon(6000);
		daemon.run();
		// 10001 is the answer when no machine serial is set.
		assertEquals(10001, i3LicenseManager.Companion.LMCheckLicense(i3LicenseManager.Companion.LMConnect()).getResponseType());
		daemon.setMMachineSN("SN0001");
		// With a serial set, 3 is the answer when the licence server can't be reached.
		assertEquals(3, i3LicenseManager.Companion.LMCheckLicense(i3LicenseManager.Companion.LMConnect()).getResponseType());
		daemon.stop();
	}
}
