package com.altavo.nss.multiview;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The system's part: Android lists an asset folder's own entries (files and folders), where
 * Robolectric lists every file below it by its path ("Themes" gives "Default/theme.xml"). The app
 * copies its asset folders entry by entry, so it needs Android's answer.
 */
@Implements(AssetManager.class)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] below = ShadowArscAssetManager10.nativeList(ptr, path);
		if (below == null)
			return null;
		Set<String> entries = new LinkedHashSet<>();
		for (String entry : below)
			entries.add(entry.split("/", 2)[0]);
		return entries.toArray(new String[0]);
	}
}
