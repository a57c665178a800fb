/*
 * Registers AVC decoders with the platform codec list and checks how H264Helper rewrites a
 * stream's SPS for the decoder it picks. Each test builds an SPS with jcodec, wraps it as an Annex
 * B NAL unit and gives it to the helper. It then parses what GetSPS returns, so the assertions
 * read the patched fields directly.
 */
package nss.translator.InformWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.codecs.h264.io.model.VUIParameters;
import org.jcodec.common.model.ColorSpace;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class H264HelperTest {

	/**
	 * Each decoder claims High profile up to level 5.1 at 1920x1080 with flexible YUV 4:2:0; only
	 * the software flag and its opposite, the hardware flag, differ.
	 */
	private static void addDecoder(String name, boolean software) {
		CodecProfileLevel high = new CodecProfileLevel();
		high.profile = CodecProfileLevel.AVCProfileHigh;
		high.level = CodecProfileLevel.AVCLevel51;
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
				.setName(name).setIsSoftwareOnly(software).setIsHardwareAccelerated(!software)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
						.setProfileLevels(new CodecProfileLevel[] { high })
						.setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible })
						.build())
				.build());
	}

	/** A 1280x720 High profile SPS with 4 reference frames, given to the helper and read back. */
	private static SeqParameterSet setSPS(H264Helper helper, VUIParameters vui) {
		SeqParameterSet sps = new SeqParameterSet();
		// Profile 100 is High and level 51 is 5.1. The values 79 and 44 give 80x45 macroblocks of
		// 16 pixels, which is 1280x720.
		sps.profileIdc = 100;
		sps.levelIdc = 51;
		sps.chromaFormatIdc = ColorSpace.YUV420J;
		sps.picWidthInMbsMinus1 = 79;
		sps.picHeightInMapUnitsMinus1 = 44;
		sps.frameMbsOnlyFlag = true;
		sps.numRefFrames = 4;
		sps.vuiParams = vui;
		ByteBuffer payload = H264Utils.writeSPS(sps, 64);
		// Five extra bytes: the start code 0,0,0,1 and the NAL header 0x67, which marks an SPS
		// unit.
		byte[] nal = new byte[payload.remaining() + 5];
		nal[3] = 1;
		nal[4] = 0x67;
		payload.get(nal, 5, nal.length - 5);

		assertTrue(helper.SetSPS(nal, 64));
		byte[] out = helper.GetSPS();
		// Parsing starts at offset 5, so the returned SPS is expected to carry the same start code
		// and header.
		return H264Utils.readSPS(ByteBuffer.wrap(out, 5, out.length - 5));
	}

	@Test
	public void spsIsRewrittenForTheHardwareDecoderPickedBeforeASoftwareOne() {
		// The software decoder is listed first, so a result patched for the hardware one shows
		// that the helper passes over it.
		addDecoder("c2.android.avc.decoder", true);
		addDecoder("c2.vendor.avc.decoder", false);
		H264Helper helper = H264Helper.CreateInstance(1280, 720, 60);

		SeqParameterSet patched = setSPS(helper, new VUIParameters());
		// Level 5.1 comes down to 32, and four reference frames come down to one.
		assertEquals(32, patched.levelIdc);
		assertEquals(1, patched.numRefFrames);
		// A hardware decoder that lists no low-latency mode is told the stream needs no reordering.
		assertEquals(1, patched.vuiParams.bitstreamRestriction.maxDecFrameBuffering);
	}

	@Test
	public void spsWithoutVuiIsGivenBitstreamRestrictionsForTheHardwareDecoder() {
		addDecoder("c2.vendor.avc.decoder", false);
		H264Helper helper = H264Helper.CreateInstance(1280, 720, 60);

		// With no VUI on input, the helper has to add one with bitstream restrictions for this
		// field to be read.
		SeqParameterSet patched = setSPS(helper, null);
		assertEquals(32, patched.levelIdc);
		assertEquals(1, patched.vuiParams.bitstreamRestriction.maxDecFrameBuffering);
	}
}
