/*
 * Works the background and slideshow theme windows from the settings screen. It registers a
 * removable storage volume through Robolectric's StorageManager shadow, whose theme and slideshow
 * folders hold copies of the app's own default assets. The first test adds a background theme and
 * checks the copy saved under the data dir's Themes folder. It then activates that theme, restores
 * the default, renames the theme and deletes it, and finally adds and activates a slideshow theme.
 * The second test runs in a fresh sandbox and checks that Default in a slideshow window opened
 * first resets the background theme. The helpers address rows by position, so they need every row
 * laid out.
 */
package com.altavo.nss.multiview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.altavo.nss.multiview.theme.ThemeWindow;

/** Background themes from the settings: list, add from a USB stick, activate, default, modify, delete. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
	@Rule
	public final Host host = new Host();

	@Test
	public void aThemeAddedFromUsbIsActivatedModifiedAndDeleted() throws Exception {
		// A USB stick with a standby background in its theme folder.
		File usb = new File(host.app.getCacheDir(), "usb0");
		File image = new File(usb, "theme/standby_background_blue.png");
		image.getParentFile().mkdirs();
		// Copies one of the app's own images, giving the byte comparisons below a known source.
		try (InputStream in = host.app.getAssets().open("Themes/Default/preview.png")) {
			Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Registers the folder as a mounted, removable volume, so the app's lookup of USB storage
		// finds it.
		shadowOf((StorageManager) host.app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
				new StorageVolumeBuilder("usb0", usb, "USB", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
		// The root under which saved themes get their own folders and the active one lives in
		// Activate.
		File themes = new File(host.app.getDataDir(), "Themes");

		SettingsTest.toStandby(host);
		host.touch("imActionMenu").touch("imSetting");
		assertTrue(host.runUntil(() -> host.find("bt_theme_btn") != null, 5000));
		openThemes("bt_theme_btn");
		// Before anything is added, the list holds only the Default theme.
		assertEquals(1, list().getCount());
		assertEquals("Default", row(0, "theme_item_tv_description").toString());

		// Add: a name alone is refused; with the stick's image it is saved as a new theme.
		host.touch("tw_iv_add");
		assertTrue(host.runUntil(() -> host.find("iv_save") != null, 5000));
		((EditText) host.find("et_description")).setText("Blue");
		host.touch("iv_save");
		// Saving with a description but no image is refused with a toast and leaves the edit
		// window open.
		assertEquals(host.app.getString(R.string.theme_preview_window_no_selected_image), ShadowToast.getTextOfLatestToast());
		// Basic mode raises a warning window; after its OK and a short run, the second save
		// succeeds with the stick's image.
		host.touch("background_basic_mode");
		assertTrue(host.runUntil(() -> host.find("warning_window_ok") != null, 5000));
		host.touch("warning_window_ok");
		host.run(500);
		host.touch("iv_save");
		assertTrue(host.runUntil(() -> host.find("tw_lv_themes") != null && list().getCount() == 2, 5000));
		assertEquals("Blue", row(1, "theme_item_tv_description").toString());
		// The saved folder is named by the theme's Name(), not by its description "Blue".
		String added = ((ThemeWindow.ThemeInfoForListBox) list().getItemAtPosition(1)).theme.Name();
		// The stick's file, whatever its name, is stored as standby_background.png, byte for byte.
		assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(themes, added + "/standby_background.png").toPath()));

		// Activate it: its files become the active theme's, and the standby shows its background.
		select(1);
		host.touch("tw_iv_activate");
		// Activation closes the theme window, so its list disappearing marks the end of the work.
		assertTrue(host.runUntil(() -> host.find("tw_lv_themes") == null, 5000));
		assertTrue(Files.readString(new File(themes, "Activate/theme.xml").toPath()).contains(added));
		assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(themes, "Activate/standby_background.png").toPath()));
		// sameAs compares the pixels of the decoded stick image with the bitmap behind the
		// standby's main layout.
		Bitmap shown = ((BitmapDrawable) host.find("main_layout").getBackground()).getBitmap();
		assertTrue(BitmapFactory.decodeFile(image.getPath()).sameAs(shown));

		// Default brings the default theme back.
		openThemes("bt_theme_btn");
		host.touch("tw_iv_default");
		assertTrue(host.runUntil(() -> host.find("tw_lv_themes") == null, 5000));
		assertTrue(Files.readString(new File(themes, "Activate/theme.xml").toPath()).contains("<identify>Default</identify>"));

		// The default theme can be neither modified nor deleted.
		openThemes("bt_theme_btn");
		select(0);
		// The same row view deletes a custom theme, as the delete step below shows, so the default
		// row must not show it.
		assertNotEquals(View.VISIBLE, rowView(0, "theme_item_iv_activate").getVisibility());

		// Modify the added theme's name.
		select(1);
		rowView(1, "theme_item_iv_modified").performClick();
		assertTrue(host.runUntil(() -> host.find("iv_save") != null, 5000));
		((EditText) host.find("et_description")).setText("Navy");
		host.touch("iv_save");
		assertTrue(host.runUntil(() -> host.find("tw_lv_themes") != null && "Navy".equals(row(1, "theme_item_tv_description").toString()), 5000));
		// Renaming rewrites the description in theme.xml but keeps the folder named by the theme's
		// Name().
		assertTrue(Files.readString(new File(themes, added + "/theme.xml").toPath()).contains("Navy"));

		// Delete it.
		select(1);
		// One click deletes the theme, with no confirmation awaited.
		rowView(1, "theme_item_iv_activate").performClick();
		assertTrue(host.runUntil(() -> list().getCount() == 1, 5000));
		assertFalse(new File(themes, added).exists());

		// A slideshow theme added from the stick's slideshow folder and activated.
		File gif = new File(usb, "slideshow/slideshow_sea.gif");
		gif.getParentFile().mkdirs();
		try (InputStream in = host.app.getAssets().open("SlideshowThemes/Default/slideshow.gif")) {
			Files.copy(in, gif.toPath());
		}
		// Closes the theme window to return to the settings, where the slideshow theme button must
		// be shown.
		host.touch("tw_WindowClose");
		assertTrue(host.runUntil(() -> host.find("bt_slideshowtheme_btn") != null && host.find("bt_slideshowtheme_btn").isShown(), 5000));
		openThemes("bt_slideshowtheme_btn");
		assertEquals(1, list().getCount());
		host.touch("tw_iv_add");
		assertTrue(host.runUntil(() -> host.find("iv_save") != null, 5000));
		((EditText) host.find("et_description")).setText("Sea");
		host.touch("slideshow_mode");
		assertTrue(host.runUntil(() -> host.find("warning_window_ok") != null, 5000));
		host.touch("warning_window_ok");
		host.run(500);
		host.touch("iv_save");
		assertTrue(host.runUntil(() -> host.find("tw_lv_themes") != null && list().getCount() == 2, 5000));
		assertEquals("Sea", row(1, "theme_item_tv_description").toString());
		select(1);
		host.touch("tw_iv_activate");
		assertTrue(host.runUntil(() -> host.find("tw_lv_themes") == null, 5000));
		// Slideshow themes keep their own root, with their active theme in
		// Activate/slideshowtheme.xml.
		File slideshows = new File(host.app.getDataDir(), "SlideshowThemes");
		assertTrue(Files.readString(new File(slideshows, "Activate/slideshowtheme.xml").toPath()).contains("Sea"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: no theme window has been opened in it
	public void defaultInASlideshowWindowOpenedFirstActivatesTheDefaultTheme() throws Exception {
		SettingsTest.toStandby(host);
		host.touch("imActionMenu").touch("imSetting");
		assertTrue(host.runUntil(() -> host.find("bt_slideshowtheme_btn") != null && host.find("bt_slideshowtheme_btn").isShown(), 5000));
		// Only the slideshow window is opened, yet its Default is expected to reset the background
		// theme's Activate/theme.xml.
		openThemes("bt_slideshowtheme_btn");
		host.touch("tw_iv_default");
		assertTrue(host.runUntil(() -> host.find("tw_lv_themes") == null, 5000));
		assertTrue(Files.readString(new File(host.app.getDataDir(), "Themes/Activate/theme.xml").toPath()).contains("<identify>Default</identify>"));
	}

	private void openThemes(String button) {
		host.touch(button);
		// Also waits until as many rows are laid out as the adapter holds, so getChildAt(position)
		// in the helpers returns a view.
		assertTrue(host.runUntil(() -> host.find("tw_lv_themes") != null && list().getChildCount() == list().getCount(), 5000));
	}

	private ListView list() {
		return (ListView) host.find("tw_lv_themes");
	}

	/** A user's tap on a row of the list. */
	private void select(int position) {
		// Passes the row view, its position and its id, as the list's item click listener receives
		// them from a tap; the short run lets posted work finish.
		list().performItemClick(list().getChildAt(position), position, list().getItemIdAtPosition(position));
		host.run(200);
	}

	private View rowView(int position, String idName) {
		// Resolves the id name at run time within one laid-out row.
		return list().getChildAt(position).findViewById(host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName()));
	}

	private CharSequence row(int position, String idName) {
		return ((TextView) rowView(position, idName)).getText();
	}
}
