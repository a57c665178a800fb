// Host part (Robolectric's asset manager), not the app's: Android's AssetManager.list names the
// entries one level below a folder, while Robolectric's lists every file below it with its nested
// path ("Activate/theme.xml"). This keeps Robolectric's asset manager and lists one level.
package standin.host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowAssetList extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		if (all == null)
			return null;
		Set<String> names = new LinkedHashSet<>();
		for (String name : all)
			names.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		return names.toArray(new String[0]);
	}
}
