// Host part (Robolectric's ImageReader with native graphics), not the app's: Android's reader gives each frame queued on its surface once and then no image, while Robolectric's gives an image at every acquire (acquireLatestImage never returns); this counts the queued frames.
package standin.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.media.ImageReader;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowNativeImageReader;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.util.reflector.WithType;

@Implements(value = ImageReader.class, minSdk = 35, shadowPicker = ShadowImageQueue.Picker.class, callNativeMethodsByDefault = true)
public class ShadowImageQueue extends ShadowNativeImageReader {
	private static final int ACQUIRE_NO_BUFS = 1;
	private final AtomicInteger queued = new AtomicInteger();
	@RealObject
	private ImageReader real;

	/** A frame was queued on the reader's surface. */
	@Implementation
	protected static void postEventFromNative(Object selfRef) {
		ImageReader reader = ((WeakReference<ImageReader>) selfRef).get();
		if (reader != null)
			((ShadowImageQueue) Shadow.extract(reader)).queued.incrementAndGet();
		reflector(ReaderReflector.class).postEventFromNative(selfRef);
	}

	@Implementation
	protected int acquireNextSurfaceImage(@ClassName("android.media.ImageReader$SurfaceImage") Object image) {
		if (queued.getAndUpdate(n -> Math.max(0, n - 1)) == 0)
			return ACQUIRE_NO_BUFS;
		return reflector(ReaderReflector.class, real).acquireNextSurfaceImage(image);
	}

	public static class Picker extends GraphicsShadowPicker<Object> {
		public Picker() {
			super(ShadowImageReader.class, ShadowImageQueue.class);
		}
	}

	@ForType(ImageReader.class)
	interface ReaderReflector {
		@Static
		@Direct
		void postEventFromNative(Object selfRef);

		@Direct
		int acquireNextSurfaceImage(@WithType("android.media.ImageReader$SurfaceImage") Object image);
	}
}
