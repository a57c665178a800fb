/*
 * Rewrites an H.264 sequence parameter set to suit the selected AVC decoder, parsing and
 * re-encoding it with jcodec. CreateInstance picks a decoder through MediaCodecHelper. The
 * constructor then asks MediaCodecHelper which adjustments that decoder needs and stores the
 * answers as flags. SetSPS parses the incoming NAL, applies the level, reference-frame, VUI,
 * profile and constraint-flag changes those flags call for, and stores the rewritten NAL for
 * GetSPS. GetSPS returns null until a SetSPS call succeeds, and a failed call leaves the previous
 * buffer in place.
 */
package nss.translator.InformWall;

import android.media.MediaCodecInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import nss.utils.Logger;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.codecs.h264.io.model.VUIParameters;

public class H264Helper {
    private MediaCodecInfo avcDecoder;

    private boolean needsSpsBitstreamFixup, needsBaselineSpsHack, constrainedHighProfile;
    /**
     * Both are false as the constructor sets them, so the patches guarded by
     * !refFrameInvalidationActive in SetSPS run on every call.
     */
    private boolean refFrameInvalidationAvc, refFrameInvalidationActive;
    private boolean isExynos4;
    private int initialWidth, initialHeight;
    private int refreshRate;
    /**
     * Holds the last parameter set forced to profile 66; written only when needsBaselineSpsHack is
     * set.
     */
    private SeqParameterSet savedSps;
    /**
     * The input's first five bytes followed by the rewritten SPS; null before the first successful
     * SetSPS.
     */
    private byte[] spsBuffer = null;

    /**
     * Returns null and logs when no AVC decoder is found, so callers must check the result before
     * use.
     */
    public static H264Helper CreateInstance(int width, int height, int refreshRate)
    {
        MediaCodecInfo avcDecoder = findAvcDecoder();
        if (avcDecoder != null) {
            Logger.OutputLog(2,"Selected AVC decoder: " + avcDecoder.getName());

            H264Helper helper = new H264Helper( width, height, refreshRate, avcDecoder);
            return helper;
        } else {
            Logger.OutputLog(3,"No AVC decoder found");
            return null;
        }
    }

    /**
     * Expects a 4-byte start code before the NAL header at index 4, so the array needs at least
     * five bytes. A NAL whose type bits are not 7 returns false and leaves spsBuffer unchanged.
     */
    public boolean SetSPS( byte[] sps, int nals) {

        boolean bValid = false;
        SeqParameterSet seqParameterSet =null;

        // Check if this NAL is an SPS
        if ((sps[4] & 0x1F) == 0x7) {

            ByteBuffer bb = ByteBuffer.wrap(sps);

            // Skip the start code and the NAL header
            ((Buffer) bb).position(5);

            seqParameterSet = H264Utils.readSPS(bb);

            H264Utils.readSPS(bb);
            bValid = true;
        }

        if ((!bValid)) {
            return false;
        }

        // Lower level_idc according to the stream resolution and refresh rate
        if (!refFrameInvalidationActive) {
            // The first matching bound wins: 1280x720 at 60 Hz fails the 720x480 test and gets 32,
            // while a stream above 1920x1080 or above 60 Hz keeps its own level.
            if (initialWidth <= 720 && initialHeight <= 480 && refreshRate <= 60) {
                Logger.OutputLog(2,"Patching level_idc to 31");
                seqParameterSet.levelIdc = 31;
            }
            else if (initialWidth <= 1280 && initialHeight <= 720 && refreshRate <= 60) {
                Logger.OutputLog(2,"Patching level_idc to 32");
                seqParameterSet.levelIdc = 32;
            }
            else if (initialWidth <= 1920 && initialHeight <= 1080 && refreshRate <= 60) {
                Logger.OutputLog(2,"Patching level_idc to 42");
                seqParameterSet.levelIdc = 42;
            }
        }

        if (!refFrameInvalidationActive) {
            Logger.OutputLog(2,"Patching num_ref_frames in SPS");
            // This value also feeds maxDecFrameBuffering in the bitstream-restriction patch below.
            seqParameterSet.numRefFrames = 1;
        }

        // Drop video signal type, colour description and chroma location info
        if (seqParameterSet.vuiParams != null) {
            seqParameterSet.vuiParams.videoSignalTypePresentFlag = false;
            seqParameterSet.vuiParams.colourDescriptionPresentFlag = false;
            seqParameterSet.vuiParams.chromaLocInfoPresentFlag = false;
        }

        // Patch the VUI bitstream restrictions only for decoders that need them
        if ((needsSpsBitstreamFixup || isExynos4) && !refFrameInvalidationActive) {
            // With numRefFrames already set to 1, maxDecFrameBuffering becomes 1, and a newly
            // created restriction block gets 0 reorder frames.
            int maxNumReorderFrames = 0;
            int maxDecFrameBuffering = seqParameterSet.numRefFrames;
            if (seqParameterSet.vuiParams == null) {
                seqParameterSet.vuiParams = new VUIParameters();
            }
            // An existing block keeps its motion-vector and reorder fields; only the three values
            // set after this if/else are overwritten.
            if (seqParameterSet.vuiParams.bitstreamRestriction == null) {
                Logger.OutputLog(2,"Adding bitstream restrictions");
                // We need to create this structure from scratch
                seqParameterSet.vuiParams.bitstreamRestriction = new VUIParameters.BitstreamRestriction();
                seqParameterSet.vuiParams.bitstreamRestriction.motionVectorsOverPicBoundariesFlag = true;
                seqParameterSet.vuiParams.bitstreamRestriction.log2MaxMvLengthHorizontal = 16;
                seqParameterSet.vuiParams.bitstreamRestriction.log2MaxMvLengthVertical = 16;
                seqParameterSet.vuiParams.bitstreamRestriction.numReorderFrames = maxNumReorderFrames;
            }
            else {
                Logger.OutputLog(2,"Patching bitstream restrictions");
            }

            seqParameterSet.vuiParams.bitstreamRestriction.maxDecFrameBuffering = maxDecFrameBuffering;
            seqParameterSet.vuiParams.bitstreamRestriction.maxBytesPerPicDenom = 2;
            seqParameterSet.vuiParams.bitstreamRestriction.maxBitsPerMbDenom = 1;
        }
        else if (seqParameterSet.vuiParams != null) {
            // Clear the bitstream restrictions block
            seqParameterSet.vuiParams.bitstreamRestriction = null;
        }

        // Runs before doProfileSpecificSpsPatching, so a profile forced to 66 always ends with
        // constraint flags 4 and 5 cleared.
        if (needsBaselineSpsHack) {
            Logger.OutputLog(2,"Hacking SPS to baseline");

            // Force the profile_idc to Baseline
            seqParameterSet.profileIdc = 66;

            savedSps = seqParameterSet;
        }

        doProfileSpecificSpsPatching(seqParameterSet);

        // Write the new SPS NAL out, prefixed with the original 5 header bytes
        ByteBuffer naluBuffer = H264Utils.writeSPS(seqParameterSet, nals);

        // The five extra bytes take the header copied from the input; for example, a 20-byte
        // rewritten SPS gives a 25-byte buffer.
        spsBuffer = new byte[naluBuffer.limit() + 5];
        System.arraycopy(sps, 0, spsBuffer, 0, 5);
        naluBuffer.get(spsBuffer, 5, naluBuffer.limit());

        return true;
    }

    public byte[] GetSPS()
    {
        return spsBuffer;
    }

    /**
     * Sets both flags only for profile 100 when constrainedHighProfile is true; every other case
     * clears them, so the input's values for these flags never survive.
     */
    private void doProfileSpecificSpsPatching(SeqParameterSet sps) {
        // Set constraint flags 4 and 5 only for High profile on decoders needing Constrained High
        if (sps.profileIdc == 100 && constrainedHighProfile) {
            Logger.OutputLog(2,"Setting constraint set flags for constrained high profile");
            sps.constraintSet4Flag = true;
            sps.constraintSet5Flag = true;
        }
        else {
            sps.constraintSet4Flag = false;
            sps.constraintSet5Flag = false;
        }
    }

    /**
     * Prefers the decoder returned by MediaCodecHelper.findProbableSafeDecoder for AVC High
     * profile and falls back to the first AVC decoder; returns null when neither exists.
     */
    private static MediaCodecInfo findAvcDecoder() {
        MediaCodecInfo decoder = MediaCodecHelper.findProbableSafeDecoder("video/avc", MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        if (decoder == null) {
            decoder = MediaCodecHelper.findFirstDecoder("video/avc");
        }

        return decoder;
    }

    /**
     * avcDecoder must be non-null because its name is read at once; each decoder flag is looked up
     * only here, once per instance.
     */
    public H264Helper(int width, int height, int refreshRate, MediaCodecInfo avcDecoder)
    {
        this.initialWidth = width;
        this.initialHeight = height;
        this.refreshRate = refreshRate;
        this.avcDecoder = avcDecoder;

        String avcDecoderName = avcDecoder.getName();

        refFrameInvalidationAvc = false;
        needsSpsBitstreamFixup = MediaCodecHelper.decoderNeedsSpsBitstreamRestrictions(avcDecoderName);
        needsBaselineSpsHack = MediaCodecHelper.decoderNeedsBaselineSpsHack(avcDecoderName);
        constrainedHighProfile = MediaCodecHelper.decoderNeedsConstrainedHighProfile(avcDecoderName);
        // A device-level check not tied to the decoder name; in SetSPS it triggers the same
        // bitstream-restriction patch as needsSpsBitstreamFixup.
        isExynos4 = MediaCodecHelper.isExynos4Device();

        if (needsSpsBitstreamFixup) {
            Logger.OutputLog(2,"Decoder " + avcDecoderName + " needs SPS bitstream restrictions fixup");
        }
        if (needsBaselineSpsHack) {
            Logger.OutputLog(2,"Decoder " + avcDecoderName + " needs baseline SPS hack");
        }
        if (constrainedHighProfile) {
            Logger.OutputLog(2,"Decoder " + avcDecoderName + " needs constrained high profile");
        }
        if (isExynos4) {
            Logger.OutputLog(2,"Decoder " + avcDecoderName + " is on Exynos 4");
        }


        refFrameInvalidationActive = refFrameInvalidationAvc;
    }
}
