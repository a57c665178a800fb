/*
 * Runs the app with SOC_SDK metadata set to rtk1295_android6 and uses the toolbar's record button
 * three ways: with too little free space, with a sender presenting after new record settings are
 * applied, and until the disk fills. Free space comes from ShadowStatFs stats registered for the
 * external storage directory, and Movies answers document queries for the primary:Movies tree.
 * Recording state is read from the static SynLiveStatus.castStatus. The parameters handed to the
 * recorder are read by reflection from OverlayDummyWindow's static mPIPRecord.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import nss.Broadcast_Record.PIPRecordParams;
import nss.Broadcast_Record.SynLiveStatus;
import nss.model.AppSetting;
import standin.engine.Sender;

/** Recording the shared screen from the toolbar on the rtk1295_android6 SoC, whose recorder is a stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	@Rule
	public final Host host = new Host();

	/** Starts the app as built for the rtk1295_android6 SoC (its manifest's SOC_SDK) and opens the toolbar's record and stream buttons. */
	static void startOnRtk1295(Host host) {
		// The metadata has to be in the package info before launch so that the app sees it when it
		// starts.
		shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).applicationInfo.metaData
				.putString("SOC_SDK", "rtk1295_android6");
		host.launch();
		assertTrue(host.runUntil(() -> host.find("button_product_activate_ok") != null, 10000));
		// Pressing OK without entering a key goes on with the trial.
		host.touch("button_product_activate_ok");
		assertTrue(host.runUntil(() -> host.find("imActionMenu_extend") != null, 30000));
		host.touch("imActionMenu_extend").run(500);
		host.touch("imStream_or_Record_extend").run(500);
	}

	@Test
	public void recordButtonRecordsUntilStoppedOrTheDiskFills() {
		File storage = Environment.getExternalStorageDirectory();
		// Registers Movies under the authority of the system's external-storage documents
		// provider.
		Robolectric.setupContentProvider(Movies.class, "com.android.externalstorage.documents");
		// ShadowStatFs uses 4096-byte blocks, so 25600 blocks × 4096 bytes = 104,857,600 bytes.
		ShadowStatFs.registerStats(storage, 25600, 25600, 25600); // 100 MB: not more than the minimum
		startOnRtk1295(host);

		host.touch("imRecordAction").run(500);
		// Recording does not start: the status stays NOTHING and a free-space warning is shown
		// instead.
		assertEquals(SynLiveStatus.CAST_STATUS_NOTHING, SynLiveStatus.castStatus);
		assertEquals(host.app.getString(R.string.record_free_size_warning_message), host.text("warning_window_message"));
		host.touch("warning_window_close").run(500);

		// The record settings chosen reach the recorder.
		host.touch("imSetting_extend").run(1000);
		host.touch("new_setting_lil_record").run(300);
		((Spinner) host.find("spi_record_resolution_switch_combobox")).setSelection(2);
		((Spinner) host.find("spi_record_bit_rate_switch_combobox")).setSelection(1);
		host.touch("bt_new_setting_apply").run(500);
		// Closes the warning that apply shows, then closes the settings window.
		host.touch("warning_window_close").run(500);
		host.touch("iv_window_close").run(500);

		// A sender presents; the wall's toolbar records it until stopped.
		Sender alice = new Sender("Alice", "192.0.2.20");
		assertEquals(0, alice.join(AppSetting.GetDefaultSetting().LoginCode()));
		assertEquals(0, alice.present());
		// Waits until the player is in front and shows exactly one bordered view, for the one
		// sender.
		assertTrue(host.runUntil(() -> host.front() instanceof PlayerActivity && host.views(InformViewBorder.class).size() == 1, 3000));
		// 1 << 20 blocks × 4096 bytes = 4 GiB, well above the minimum, so recording can start.
		ShadowStatFs.registerStats(storage, 1 << 20, 1 << 20, 1 << 20);
		host.touch("imStream_or_Record_extend").run(500);
		host.touch("imRecordAction").run(500);
		assertEquals(SynLiveStatus.CAST_STATUS_RECORDING, SynLiveStatus.castStatus);
		// mPIPRecord is a private static field, so both it and its params are read by reflection.
		PIPRecordParams params = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(OverlayDummyWindow.class, "mPIPRecord"), "params");
		assertEquals(1280, params.width);
		assertEquals(720, params.height);
		assertEquals(60, params.frameRate);
		assertEquals(6000000, params.bitRate);
		// While recording, the stop button takes the place of the record button.
		assertTrue(host.find("imStopRecord_extend").isShown());
		host.touch("imStopRecord_extend").run(500);
		assertEquals(SynLiveStatus.CAST_STATUS_NOTHING, SynLiveStatus.castStatus);
		assertTrue(host.find("imRecordAction").isShown());
		// Recording starts again so that the free-space check below has a running recording to
		// stop.
		host.touch("imRecordAction").run(500);
		assertEquals(SynLiveStatus.CAST_STATUS_RECORDING, SynLiveStatus.castStatus);

		// While recording, the free space is checked every 3 s: a full disk stops the recording.
		ShadowStatFs.registerStats(storage, 1000, 1000, 1000);
		// The 20 s limit allows several 3 s checks to run.
		assertTrue(host.runUntil(() -> SynLiveStatus.castStatus == SynLiveStatus.CAST_STATUS_NOTHING, 20000));
		assertTrue(host.find("warning_window_message").isShown());
	}

	/** The system's documents provider of external storage, where the tree primary:Movies exists. */
	public static class Movies extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has exactly the requested columns. Only the Movies document gets a row,
			// with every value null, so a query for any other document finds nothing.
			MatrixCursor cursor = new MatrixCursor(projection);
			if ("primary:Movies".equals(DocumentsContract.getDocumentId(uri)))
				cursor.addRow(new Object[projection.length]);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The test only needs query; the other operations return null or 0 and store nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
