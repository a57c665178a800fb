package nss.translator.InformWall;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;

/**
 * Decoder queries for H264Helper, answered from the device's MediaCodecList: which decoder to use
 * for a type, and what the chosen one needs in the SPS that is handed to it.
 */
public class MediaCodecHelper {

	/**
	 * The first hardware decoder of mimeType that lists the profile; null when there is none.
	 */
	public static MediaCodecInfo findProbableSafeDecoder(String mimeType, int profile)
	{
		for (MediaCodecInfo info : Decoders(mimeType))
		{
			if (IsSoftwareDecoder(info))
				continue;
			if (ListsProfile(info, mimeType, profile))
				return info;
		}
		return null;
	}

	public static MediaCodecInfo findFirstDecoder(String mimeType)
	{
		ArrayList<MediaCodecInfo> decoders = Decoders(mimeType);
		return decoders.isEmpty() ? null : decoders.get(0);
	}

	/**
	 * A hardware decoder that doesn't offer low-latency output (or can't say so, before Android
	 * 11) holds pictures back for reordering unless the SPS says there is none.
	 */
	public static boolean decoderNeedsSpsBitstreamRestrictions(String decoderName)
	{
		MediaCodecInfo info = FindDecoder(decoderName);
		if (info == null || IsSoftwareDecoder(info))
			return false;
		if (Build.VERSION.SDK_INT < 30)
			return true;
		return !info.getCapabilitiesForType(AVC).isFeatureSupported(
				MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency);
	}

	/**
	 * A decoder that lists only Baseline for AVC is handed the stream as Baseline.
	 */
	public static boolean decoderNeedsBaselineSpsHack(String decoderName)
	{
		MediaCodecInfo info = FindDecoder(decoderName);
		if (info == null)
			return false;
		MediaCodecInfo.CodecProfileLevel[] levels = info.getCapabilitiesForType(AVC).profileLevels;
		for (MediaCodecInfo.CodecProfileLevel pl : levels)
		{
			if (pl.profile != MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline &&
					pl.profile != MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline)
				return false;
		}
		return levels.length > 0;
	}

	/**
	 * A decoder that lists Constrained High gets High streams marked so (they carry no B frames).
	 */
	public static boolean decoderNeedsConstrainedHighProfile(String decoderName)
	{
		MediaCodecInfo info = FindDecoder(decoderName);
		return info != null && ListsProfile(info, AVC,
				MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh);
	}

	/**
	 * Samsung Exynos 4 boards name themselves smdk4... or exynos4... .
	 */
	public static boolean isExynos4Device()
	{
		String hardware = (Build.HARDWARE + " " + Build.BOARD).toLowerCase();
		return hardware.contains("smdk4") || hardware.contains("exynos4");
	}

	private static final String AVC = "video/avc";

	private static ArrayList<MediaCodecInfo> Decoders(String mimeType)
	{
		ArrayList<MediaCodecInfo> decoders = new ArrayList<MediaCodecInfo>();
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos())
		{
			if (info.isEncoder())
				continue;
			for (String type : info.getSupportedTypes())
			{
				if (type.equalsIgnoreCase(mimeType))
				{
					decoders.add(info);
					break;
				}
			}
		}
		return decoders;
	}

	private static MediaCodecInfo FindDecoder(String decoderName)
	{
		for (MediaCodecInfo info : Decoders(AVC))
		{
			if (info.getName().equals(decoderName))
				return info;
		}
		return null;
	}

	private static boolean ListsProfile(MediaCodecInfo info, String mimeType, int profile)
	{
		for (MediaCodecInfo.CodecProfileLevel pl : info.getCapabilitiesForType(mimeType).profileLevels)
		{
			if (pl.profile == profile)
				return true;
		}
		return false;
	}

	private static boolean IsSoftwareDecoder(MediaCodecInfo info)
	{
		if (Build.VERSION.SDK_INT >= 29)
			return info.isSoftwareOnly();
		return info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.");
	}
}
