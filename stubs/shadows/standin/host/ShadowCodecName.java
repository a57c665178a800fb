// Host part (Robolectric's MediaCodec), not the app's: a codec made by type has no name there
// (getName is null), while Android names every codec. Robolectric's codecs are software ones, so
// this names them as Android names its software codecs, e.g. "OMX.google.avc.decoder".
package standin.host;

import android.media.MediaCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

@Implements(value = MediaCodec.class, minSdk = 21)
public class ShadowCodecName extends ShadowMediaCodec {
	private String name;

	@Override
	@Implementation
	protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
		this.name = nameIsType ? "OMX.google." + name.substring(name.indexOf('/') + 1) + (encoder ? ".encoder" : ".decoder") : name;
		super.__constructor__(name, nameIsType, encoder);
	}

	@Implementation
	protected String getCanonicalName() {
		return name;
	}
}
