/*
 * Gathers device facts for the rest of the app. Static checks compare Build fields against fixed
 * board, device and build ID values to choose per-device decoder and display behaviour. getCpuInfo
 * parses /proc/cpuinfo into a key/value map. Instance methods find the HDMI output resolution by
 * trying three sysfs files in turn and then falling back to Display.Mode data on API 23 and up.
 * GetSystemInspector caches one inspector, chosen by a platform string, that is either this base
 * class or a subclass created by class name.
 */
package nss.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nss.model.AppSetting;

public class SystemInspector {

	/**
	 * Once this is set, GetSystemInspector returns it regardless of the platform argument.
	 */
	static SystemInspector g_defaultInspector;

	public static Map<String, String> getCpuInfo(){
		Map<String, String> m_map = new HashMap<String, String>();
		try {
			Scanner in = new Scanner(new File("/proc/cpuinfo"));

			while (in.hasNextLine()) {
				String line = in.nextLine();
				// Splits on every colon, so for a value that contains ':' only the text before its
				// second colon is kept. Lines without a colon are skipped, and repeated keys
				// overwrite earlier ones, so the map holds the last occurrence.
				String[] cpuinfo = line.split(":");
				if(cpuinfo.length>1){
					m_map.put(cpuinfo[0].trim(), cpuinfo[1].trim());
				}
			}  
			in.close();
		} catch (Exception e) {
			// On a read failure the error is logged and whatever entries were gathered so far are
			// returned.
			Log.e("getCpuInfoMap", Log.getStackTraceString(e));
		}
		return m_map;
	}

	public static SystemInspector GetSystemInspector(String platform) {
		if (g_defaultInspector != null) {
			return g_defaultInspector;
		}
		
		// An unrecognised platform leaves the field null, and null is returned. A null platform
		// throws from equalsIgnoreCase unless an inspector is already cached.
		if (platform.equalsIgnoreCase("generic")) {
			g_defaultInspector = new SystemInspector();
			return g_defaultInspector;
		}
		
		if (platform.equalsIgnoreCase("rtk1295_android6")) {
			// The subclass is created by name and cast, so a loaded class that is not a
			// SystemInspector would throw ClassCastException here.
			g_defaultInspector = (SystemInspector) new NSClassLoader().newInstance("com.realtek.utils.rtkSystemInspector");
			return g_defaultInspector;
		}
		
		return g_defaultInspector;
	}

	public static boolean IsRockChipSOC() {
		return Build.MANUFACTURER.matches("(?i).*rockchip.*");
	}

	public static boolean NeedsDecodedFrameCropping() {
		return IsRockChipSOC() && Build.VERSION.SDK_INT < 24;
	}

	public static boolean Needs2IFrame() {
		return Build.ID.equals("NRD90M") && Build.BOARD.equals("bigfish") &&
			    Build.DEVICE.equals("Hi3751V551") ;
	}

	public static boolean IsMStartChipSOC() {
		return Build.ID.equals("MRA58K") && Build.BOARD.equals("almond") &&
			    Build.DEVICE.equals("almond");
	}

	public static boolean IsMStartChip848SOC() {
		if (Build.BOARD.equals("sugarcane") && Build.DEVICE.equals("sugarcane"))
			return true;
		if (Build.DEVICE.equals("MS848"))
			return true;
		if (Build.BOARD.equals("ktc_v2") && Build.DEVICE.equals("IFP"))
			return true;        
		if (Build.BOARD.equals("i3touch") && Build.DEVICE.equals("ES86_i3_0"))
			return true; 
		return false;
	}

	public static boolean IsMultiSplitSupported() {
		// The ForceMultiView setting overrides the device checks below. Only when it is off do the
		// three listed build/board/device combinations return false.
		if (AppSetting.GetDefaultSetting().ForceMultiView())
			return true;
		if (Build.ID.equals("LRX22C") && Build.BOARD.equals("pitaya") &&
			    Build.DEVICE.equals("pitaya")) {
			return false;
		}
		if (Build.ID.equals("NRD90M") && Build.BOARD.equals("bigfish") &&
			    Build.DEVICE.equals("Hi3751V551")) {
			return false;
		}
		if (Build.ID.equals("MRA58K") && Build.BOARD.equals("almond") &&
			    Build.DEVICE.equals("almond")) {
			return false;
		}
		return true;
	}

	public static boolean IsMultiHardwareDecoderSupported() {
		if (IsMStartChip848SOC())
			return false;
		if (Build.ID.equals("MRA58K") && Build.BOARD.equals("almond") &&
		    Build.DEVICE.equals("almond")) {
			return false;
		} else if (Build.ID.equals("LRX22C") && Build.BOARD.equals("pitaya") &&
			    Build.DEVICE.equals("pitaya")) {
			return false;
		}
		return true;
	}

	public static boolean NeedsLimiteFPS() {
		return Build.ID.equals("MRA58K") && Build.BOARD.equals("almond") &&
			    Build.DEVICE.equals("almond");
	}

    /**
     * Tries three sources in order and stops at the first that parses: the first line of
     * hdmitx_info that contains Resolution, then the display HDMI mode file, then the DRM card0
     * HDMI mode file. If none of them succeeds, it falls back to getPhysicalResolution.
     * maxResolution is written only after both numbers of a source have been read.
     */
    public boolean getHDMIOutputResolution(WindowManager windowManager,
                                           Context context, Point maxResolution) {
        boolean syspropReadOK = false;
        Scanner scanner = null;
        try {
            File file = new File("/sys/devices/platform/9800d000.hdmitx/hdmitx_info");
            if (file.exists()) {
                // If no line contains Resolution, info holds the last line read and is parsed
                // anyway, so a line with too few numbers throws into the catch below.
                scanner = new Scanner(file).useDelimiter("[\r\n]");
                String info="";
                while(scanner.hasNextLine()){
                    info = scanner.nextLine();
                    if(info.contains("Resolution")){
                        break;
                    }
                }
                Pattern integerPattern = Pattern.compile("[0-9]+");
                Matcher matcher = integerPattern.matcher(info);
                // The first two digit runs are taken as width and then height. For example, text
                // '... 1920x1080 ...' gives width 1920 and height 1080.
                matcher.find();
                int width = Integer.valueOf(matcher.group());
                matcher.find();
                int height = Integer.valueOf(matcher.group());
                maxResolution.set(width,height);
                syspropReadOK = true;
            }
        } catch (Exception e) {
            // The exception is swallowed and syspropReadOK stays false, so the next source is
            // tried.
            e.toString();
        }

        if (!syspropReadOK) {
            try {
                File file = new File("/sys/class/display/HDMI/mode");
                if (file.exists()) {
                    if (scanner != null) scanner.close();
                    // Each single non-digit, with any whitespace after it, acts as a separator.
                    // For example, 1920x1080p60 yields the tokens 1920, 1080 and 60, and only the
                    // first two are used.
                    scanner = new Scanner(file).useDelimiter("\\D\\s*");

                    int width = scanner.nextInt();
                    int height = scanner.nextInt();
                    maxResolution.set(width, height);
                    syspropReadOK = true;
                }
            } catch (Exception e) {

            }
        }

        try{
            File file = new File("/sys/devices/platform/display-subsystem/drm/card0/card0-HDMI-A-1/mode");
            if (file.exists() && !syspropReadOK) {
                if (scanner != null) scanner.close();
                scanner = new Scanner(file).useDelimiter("\\D\\s*");

                int width = scanner.nextInt();
                int height = scanner.nextInt();
                maxResolution.set(width, height);
                syspropReadOK = true;
            }
        }catch (Exception e) {

        }

        // The scanner opened last is closed here; earlier ones were closed before each
        // reassignment.
        if (scanner != null) {
            scanner.close();
        }

        if (syspropReadOK)
            return true;

        // fall back to the display modes reported by the system
        return getPhysicalResolution(windowManager, context, maxResolution);
    }

    /**
     * Starts from the first supported Display.Mode and then uses the active mode instead when it
     * is wider than 2500 physical pixels. In both cases width and height are swapped to match the
     * configuration orientation. On API 23 or later it returns true even when no modes are listed.
     * Below API 23 it returns false without writing maxResolution.
     */
    @TargetApi(23)
    private static boolean getPhysicalResolution(WindowManager windowManager,
                                                 Context context, Point maxResolution) {
        if (Build.VERSION.SDK_INT >= 23) {
            Display.Mode[] modes = windowManager.getDefaultDisplay()
                    .getSupportedModes();
            if (modes.length > 0) {
                Display.Mode maxMode = modes[0];
                maxResolution.x = maxMode.getPhysicalWidth();
                maxResolution.y = maxMode.getPhysicalHeight();


                int screenOrientation = getDeviceOrientation(windowManager,
                        context);
                // For example, a 1080x1920 mode under a landscape configuration becomes 1920x1080.
                // A square mode is never swapped.
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && maxResolution.x < maxResolution.y) {
                    swapInt(maxResolution);
                } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT
                        && maxResolution.x > maxResolution.y) {
                    swapInt(maxResolution);
                }
            }
            Display.Mode activeMode = windowManager.getDefaultDisplay().getMode();
            // The width test uses the raw active mode. For example, 3840 wide replaces the
            // mode-list value, while 1920 wide keeps it.
            if (activeMode.getPhysicalWidth() > 2500) {
                maxResolution.set(activeMode.getPhysicalWidth(),
                        activeMode.getPhysicalHeight());
                int screenOrientation = getDeviceOrientation(windowManager,
                        context);
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && maxResolution.x < maxResolution.y) {
                    swapInt(maxResolution);
                } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT
                        && maxResolution.x > maxResolution.y) {
                    swapInt(maxResolution);
                }
            }
            return true;
        }

        return false;
    }

    public boolean is1080TVSystem() {
        // The base implementation reports false on every device.
        return false;
    }
    public boolean is4KTVSystem(WindowManager windowManager, Context context) {
        Point hdmiOutputResoution = new Point();
        getHDMIOutputResolution(windowManager, context, hdmiOutputResoution);
        // Either dimension above 1920x1080 counts, so 2560x1440 gives true. If no source
        // succeeded, the Point stays 0x0 and the result is false.
        if(hdmiOutputResoution.x > 1920 || hdmiOutputResoution.y > 1080){
            return true;
        }
        return false;
    }

    public static int getDeviceOrientation(WindowManager windowManager,
                                           Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    private static void swapInt(Point maxResolution) {
        int z = maxResolution.x;
        maxResolution.x = maxResolution.y;
        maxResolution.y = z;
    }
}
