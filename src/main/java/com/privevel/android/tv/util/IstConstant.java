/*
 * Declares shared constants and has no methods. It holds broadcast action names, short keys,
 * system-property keys and mode words, plus channel and touch names, GPIO pin numbers and levels,
 * and command codes. Other classes read these values as static fields, so no instance is needed.
 * The only state is the public static fields that are not final, such as MODE_AUTO, the GPIO
 * numbers and the CMD codes; any class can reassign these at run time, and every later reader sees
 * the new value.
 */
package com.privevel.android.tv.util;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but every member is
 * static and nothing here needs an instance.
 */
public class IstConstant {

    // 字段名称
    public static final String ACTION_APPSHOW_WINDOW = "hasAppShownWindows";
    /**
     * These short keys are bare upper-case words or getter-style names with no dotted prefix. Each
     * is a case-sensitive String, so a lookup must use the exact text, and the constant is the
     * safest way to spell it.
     */
    public static final String ACTION_MODE_TYPE = "MODE_TYPE";
    public static final String ACTION_VALUE_TYPE = "VALUE_TYPE";
    public static final String ACTION_VISIBLE_TYPE = "VISIBLE_TYPE";
    public static final String ACTION_FRAME_RECT = "getFrameLw";
    public static final String ACTION_GET_ATTRS = "getAttrs";
    public static final String ACTION_EVENT = "EVENT";
    public static final String ACTION_PLUG_TYPE = "PLUG_TYPE";
    public static final String ACTION_OWN_PKG = "getOwningPackage";
    /**
     * Both values share the BOOT_ prefix with MODE_BOOT_ANDROID further down, and the three are
     * distinct strings, so an equals() test tells them apart.
     */
    public static final String MODE_FIXED_SOURCE = "BOOT_FIXED_SOURCE";// 记录开机显示固定信源
    public static final String MODE_LAST_SOURCE = "BOOT_LAST_SOURCE";// 记录开机显示上次源
    /**
     * Each static final String set from a literal is a compile-time constant, so Java copies its
     * text into every class that reads it. Changing a value here reaches only callers that are
     * recompiled with it.
     */
    public static final String ACTION_SYSTEM_SLEEP = "com.privevel.broadcast.action.systemsleep";// 待机广播
    public static final String ACTION_SYSTEM_WAKE = "com.privevel.broadcast.action.systemwake";// 唤醒广播
    public static final String ACTION_BACKLIGHT_MODE = "com.privevel.broadcast.backlight.mode";
    public static final String ACTION_GET_BACKLIGHT_MODE = "com.privevel.broadcast.getbacklight.mode";
    public static final String ACTION_KEYCODE_IST_BACKLIGHTOFF = "com.privevel.broadcast.backlightoff";
    public static final String AUTOSHUTDOWN_SIGNAL = "autoshutdown_signal";
    public static final String AUTOSHUTDOWN_EVENT = "autoshutdown_event";
    public static final String AUTOSHUTDOWN_OFF = "autoshutdown_off";
    /**
     * These use a shorter com.broadcast. prefix with no middle segment, unlike the
     * com.privevel.broadcast. names around them. The SHOTDOWN spelling is part of the field names
     * only; the string values spell shutdown.
     */
    public static final String BROADCAST_SHOTDOWN = "com.broadcast.shutdown";
    public static final String SHOTDOWN_TYPE = "shutdown_type";
    public static final String SHOTDOWN_READY = "shutdown_ready";
    public static final String SHOTDOWN_EXE = "shutdown_execute";
    public static final String BROADCAST_TVPLAY_START = "com.broadcast.tv.ui.tvstart";
    public static final String BROADCAST_TVPLAY_END = "com.broadcast.tv.ui.tvend";
    public static final String BROADCAST_SOURCE_SIGNAL_LOCK = "com.broadcast.source_signal_lock";
    public static final String ACTION_NO_SIGNAL_SHUTDOWN_TIME = "com.privevel.broadcast.NO_SIGNAL_SHUTDOWN_TIME";
    public static final String ACTION_CHILD_LOCK = "com.privevel.broadcast.CHILD_LOCK";
    public static final String ACTION_SCREEN_OFF = "com.privevel.broadcast.screenoff";
    public static final String ACTION_SCREEN_ON = "com.privevel.broadcast.screenon";
    public static final String ACTION_HIDE_SYSTEMUIBAR = "com.privevel.broadcast.hideSystemUIbar";
    public static final String ACTION_SHOW_SYSTEMUIBAR = "com.privevel.broadcast.showSystemUIbar";
    public static final String ACTION_SIDE_MENU = "com.privevel.broadcast.side.menu";
    public static final String ACTION_SOURCE_CHANGE = "com.privevel.broadcast.source.change";
    public static final String ACTION_VOLUME_MODE = "com.privevel.broadcast.volume.mode";
    public static final String ACTION_POWER_DOWN = "com.privevel.broadcast.power";
    public static final String ACTION_SYSTEM_BOOT = "com.privevel.broadcast.system.BOOT";
    public static final String ACTION_SET_COLORTEMP = "com.privevel.broadcast.setcolortemp";
    public static final String ACTION_CLOSE_COLORTEMP = "com.privevel.broadcast.closecolortemp";
    public static final String ACTION_VIRTUAL_STANDBY = "com.privevel.broadcast.action.virtualstandby";
    public static final String ACTION_VIRTUAL_STANDBY_WAKE = "com.privevel.broadcast.action.wake.virtualstandby";
    public static final String ACTION_UPDATE_WAKELOCK = "com.privevel.broadcast.updatewakelock";
    public static final String ACTION_WINDOW_CHANGED = "com.privevel.broadcast.WindowsChanged"; // 状态栏显示隐藏变更
    public static final String ACTION_SYSTEM_GESTURES = "com.privevel.broadcast.system.Gestures";
    public static final String ACTION_SOURCE_PLUG_DET = "com.privevel.broadcast.source.plugdet";
    public static final String ACTION_REQUEST_FEIYU_DATA = "ACTION_REQUEST_FEIYU_DATA";
    /**
     * These two sit under the android.intent.action. prefix rather than the
     * com.privevel.broadcast. prefix used by most names in this block. The second string is the
     * first with .UPDATE appended.
     */
    public static final String ACTION_USB_LOCK = "android.intent.action.USBLOCK";//USB_LOCK
    public static final String ACTION_USB_LOCK_UPDATE = "android.intent.action.USBLOCK.UPDATE";//USB_LOCK_UPDATE
    public static final String ACTION_GET_KEYEVENT = "com.privevel.broadcast.keyevent";//获取广播

    // 字段属性

    public final static String MODE_ON = "on";// 开情状态
    public final static String MODE_OFF = "off";// 关闭状态
    public final static String MODE_HIDE = "hide";// 隐藏状态
    public final static String MODE_TV = "tv";// 电视开源 android关系
    public final static String MODE_ANDROID = "android";// android
    /**
     * MUTE_MODE and MUTE_ON hold the same text, "muteon", so equals() cannot tell which of the two
     * a stored value came from. Only MUTE_OFF differs.
     */
    public final static String MUTE_MODE = "muteon";
    public final static String MUTE_ON = "muteon";
    public final static String MUTE_OFF = "muteoff";
    public final static String MODE_GESTURES_TYPE = "gestures_style";// 手势类型
    public final static String MODE_LEFT = "left";// 左 下 右
    public final static String MODE_BOTTOM = "bottom";
    public final static String MODE_RIGHT = "right";
    /**
     * Despite the MODE_ prefix, this holds a system-property key (persist.sys.…), not a mode word
     * like the values around it.
     */
    public final static String MODE_BRIGHTNESS_MODE = "persist.sys.brightness.mode";
    public static final String MODE_BOOT_ANDROID = "BOOT_ANDROID";// android手动切换后
    /**
     * The three eye-care values are distinct lower-case words, with "eye_off" as the off state
     * rather than the MODE_OFF text "off".
     */
    public final static String MODE_COLOR_OFF = "eye_off";// 关闭护眼模式
    public final static String MODE_COLOR_DIMMING = "dimming";// 减压模式
    public final static String MODE_COLOR_FILTER = "filter";// 过滤模式
    /**
     * On Android, properties whose key starts with persist. keep their value across reboots. Each
     * key here is used as written, with case and the underscore in LockTouch_status kept.
     */
    public static final String PROP_LOCK_KEYPAD = "persist.sys.LockKeypad";
    public static final String PROP_LOCK_IR = "persist.sys.LockRemoteIr";
    public static final String PROP_LOCK_TOUCH = "persist.sys.LockTouch";
    public static final String PROP_LOCK_TOUCH_STATUS = "persist.sys.LockTouch_status";
    public final static String PROP_CHILDLOCK_MODE = "persist.sys.child_lock";
    /**
     * A key with the ro. prefix is read-only on Android once it has been set, so code can read
     * this one but a later set does not change it.
     */
    public static final String NAVIGATIONBAR_TEXT = "ro.sys.navbar_text";
    public static final String PROP_SHOWHIDE_BOTTOMBAR = "persist.sys.showhidebottombar";// 是否隐藏底部、侧边栏
    public static final String PROP_SHOWHIDE_SideBAR = "persist.sys.showhidesidebar";// 是否隐藏底部、侧边栏
    public static final String PROP_SHOWHIDE_SideBARMENU = "persist.sys.showhidesidebarmenu";// 是否隐藏底部、侧边栏
    public final static String PROP_TV_OR_ANDROID = "persist.sys.tv_or_android";
    public static final String SYSTEMUIBAR_MODE = "persist.sys.sysbar_mode";
    public static final String PROP_LOCK_USB_KEY = "persist.sys.u_lock_key";



    // OPS  KEY FUNCTION
    public static final String PERSIST_IST_OPS_DET_GPIO_REVERSE = "persist.sys.det_reverse";
    public static final String PERSIST_IST_OPS_OK_GPIO_REVERSE = "persist.sys.ok_reverse";
    public static final String PERSIST_IST_OPS_START = "persist.sys.ops_start";

    // STATUS KEYS
    public static final String IS_GUIDE_FINISHED = "persist.sys.guide_finish";
    public static final String IS_FEIYU_OK = "persist.sys.is_feiyu";
    public static final String KEY_FEIYU_BASE = "KEY_FEIYU_BASE";
    /**
     * Unlike the two persist.sys. keys just above, these are bare upper-case names with no
     * property prefix.
     */
    public static final String IS_CEC_OPEN = "IS_CEC_OPEN";
    public static final String IS_HDCP_OPEN = "IS_HDCP_OPEN";
    public static final String IS_MIRPHONE_OPEN = "IS_MIRPHONE_OPEN";
    public static final String IS_NETWAKEUP_OPEN = "IS_NETWAKEUP_OPEN";
    public static final String IS_TOUCHWAKME_OPEN = "IS_TOUCHWAKME_OPEN";

    // LIST XML ITEM KEY
    public static final String SOURCE_CONFIG_XML = "/vendor/etc/source.xml";
    public static final String TOUCH_CONFIG_XML = "/vendor/etc/touch.xml";

    // TOUCH
    public static final String TOUCH_MODE_CMD = "CMD_IST_CHANNEL_TOUCH_MODE";
    /**
     * Each touch name is "T-" plus a word. For ANDROID, TYPEC, TYPEC2, OPS and OPS2 that word
     * equals the matching IST_ channel name; for example, "T-" + IST_OPS2 gives TOUCH_OPS2.
     */
    public static final String TOUCH_ANDROID = "T-ANDROID";
    public static final String TOUCH_TYPEC = "T-TYPEC";
    public static final String TOUCH_TYPEC2 = "T-TYPEC2";
    public static final String TOUCH_OPS = "T-OPS";
    public static final String TOUCH_OPS2 = "T-OPS2";
    public static final String TOUCH_FRONTPC = "T-FRONTPC";
    public static final String TOUCH_FRONTPC2 = "T-FRONTPC2";
    public static final String TOUCH_POSTPC = "T-POSTPC";
    /**
     * The later POSTPC names put an underscore before the digit ("T-POSTPC_2"), while TYPEC2, OPS2
     * and FRONTPC2 do not. Building these names by concatenation would get the separator wrong, so
     * use the constants.
     */
    public static final String TOUCH_POSTPC2 = "T-POSTPC_2";
    public static final String TOUCH_POSTPC3 = "T-POSTPC_3";
    public static final String TOUCH_POSTPC4 = "T-POSTPC_4";
    public static final String TOUCH_USBVIDEO = "T-USBVIDEO";

    // BackLight 背光
    public static final String PROP_BRIGHTNESS_ECO_MODE = "persist.sys.bl.eco";
    /**
     * These four are static but not final, so they are not compile-time constants. Each read takes
     * the current field value, and an assignment anywhere changes it for every reader.
     */
    public  static  String MODE_AUTO = "auto";//亮度模式（AUto模式）
    public  static  String MODE_ECO = "eco";//亮度模式 - > 智能省电
    public  static  String MODE_CUS = "customize";//亮度模式 - > 自定义
    public  static  String MODE_STAND = "standard";//亮度模式 - > 标准

    /**
     * These final fields hold the same four texts as MODE_STAND, MODE_ECO, MODE_AUTO and MODE_CUS
     * as first set, so equals() treats each pair alike until one of the non-final fields is
     * reassigned.
     */
    public final static String MODE_BL_STANDARD = "standard";
    public final static String MODE_BL_ECO = "eco";
    public final static String MODE_BL_AUTO = "auto";
    public final static String MODE_BL_CUS = "customize";

    /**
     * A bare lower-case key, with no property prefix.
     */
    public static final String SOUNDVALUE = "soundvalue";

    // CHANNEL SWITCH TYPE
    public final static int TS_OPEN_USB = 1;
    public final static int TS_CLOSE_USB = 2;
    public final static int TS_OPEN_UART = 3;
    public final static int TS_CLOSE_UART = 5;
    public final static int TS_OPEN_UART_TOUCHSCREEN = 41;
    public final static int TS_CLOSE_UART_TOUCHSCREEN = 40;
    public final static int TS_OPEN_UART_WITH_AREA = 4;

    // IST CHANNEL BOOT MODE
    public final static String PERSIST_IST_BOOT_SOURCE_MODE = "persist.sys.boot_mode";
    public final static String PERSIST_IST_LAST_SOURCE = "persist.sys.last_source";
    public final static String PERSIST_IST_PRESET_SOURCE = "persist.sys.preset_source";
    public final static String PERSIST_IST_LAST_TV_SOURCE = "persist.sys.last_tv_source";
    public final static String PERSIST_IST_CAMERA_POWONOFF = "persist.sys.camera.PowOnoff";
    public final static String PERSIST_IST_SOURCE = "persist.sys.cur_source";
    public final static String PERSIST_IST_CAMERA_TYPE = "persist.sys.camera.type";
    public final static String PERSIST_IST_NOANDROID = "persist.sys.NoAndroid";
    public final static String PERSIST_IST_USBLOCK_STATUS = "persist.sys.usblock_status";

    // OPSSTATUS
    public final static int OPSisPlugIn = 0;//OPS插入
    public final static int OPSisPlugOut = 1;//OPS拔出
    public final static int OPSisWorking = 0;
    public final static int OPSisShutdown = 1;
    // CHANNEL
    public static final String IST_ANDROID = "ANDROID";
    public static final String IST_MEDIA = "MEDIA";
    public static final String IST_TYPEC = "TYPEC";
    public static final String IST_TYPEC2 = "TYPEC2";
    public static final String IST_OPS = "OPS";
    public static final String IST_OPS2 = "OPS2";
    public static final String IST_DP = "DP";
    public static final String IST_DP2 = "DP2";// DP2
    public static final String IST_POSTHDMI = "POSTHDMI";
    public static final String IST_FRONTHDMI = "FRONTHDMI";
    public static final String IST_HDMI1 = "HDMI1";
    public static final String IST_HDMI2 = "HDMI2";
    public static final String IST_HDMI3 = "HDMI3";
    public static final String IST_HDMI4 = "HDMI4";
    public static final String IST_HDMI5 = "HDMI5";
    public static final String IST_HDMI6 = "HDMI6";
    public static final String IST_VGA1 = "VGA1";
    public static final String IST_VGA2 = "VGA2";
    public static final String IST_VGA3 = "VGA3";
    public static final String IST_VGA4 = "VGA4";
    public static final String IST_AV1 = "AV1";
    public static final String IST_AV2 = "AV2";
    public static final String IST_AV3 = "AV3";
    public static final String IST_YPBPR1 = "YPBPR1"; // 分量一
    public static final String IST_YPBPR2 = "YPBPR2"; // 分量二
    public static final String IST_YPBPR3 = "YPBPR3";
    public static final String IST_USBVIDEO1 = "USBVIDEO1";// USB_VIDEO1
    public static final String IST_USBVIDEO2 = "USBVIDEO2";// USB_VIDEO2
    public static final String IST_DTV = "DTV"; // 数字TV信源
    public static final String IST_ATV = "ATV"; // 模拟TV信源
    public static final String IST_STORAGE = "STORAGE";// 存储
    public static final String IST_SOURCE1 = "SOURCE1"; // 扩展
    public static final String IST_SOURCE2 = "SOURCE2"; // 扩展
    public static final String IST_SOURCE3 = "SOURCE3"; // 扩展

    // GESTURES
    public static final String GESTURES_TOP = "Top";
    public static final String GESTURES_LEFT = "Left";
    public static final String GESTURES_BOTTOM = "Bottom";
    public static final String GESTURES_RIGHT = "Right";

    // GPIO 编号
    public static int IST_GPIO_NUM_MIN = 200;
    public static int IST_GPIO_HDMI_DET = 200;
    public static int IST_GPIO_HDMI1_DET = 201;
    public static int IST_GPIO_HDMI2_DET = 202;
    public static int IST_GPIO_HDMI3_DET = 203;
    public static int IST_GPIO_HDMI4_DET = 204;
    public static int IST_GPIO_HDMI5_DET = 205;
    public static int IST_GPIO_HDMI6_DET = 206;
    public static int IST_GPIO_DP_DET = 207;
    public static int IST_GPIO_OPS_DET = 208;
    public static int IST_GPIO_VGA_DET = 209;
    public static int IST_GPIO_VGA1_DET = 210;
    public static int IST_GPIO_VGA2_DET = 211;
    public static int IST_GPIO_VGA_STATUS = 212;
    public static int IST_GPIO_USBVIDEO1_DET = 213;
    public static int IST_GPIO_USBVIDEO2_DET = 214;
    public static int IST_GPIO_AV1_DET = 215;
    public static int IST_GPIO_AV2_DET = 216;
    public static int IST_GPIO_YPBPR1_DET = 217;
    public static int IST_GPIO_YPBPR2_DET = 218;
    public static int IST_GPIO_XXX1_DET = 219;
    public static int IST_GPIO_XXX2_DET = 220;
    public static int IST_GPIO_SOURCE_SW1 = 221;
    public static int IST_GPIO_SOURCE_SW2 = 222;
    public static int IST_GPIO_SOURCE_SW3 = 223;
    public static int IST_GPIO_SOURCE_SW4 = 224;
    public static int IST_GPIO_XXX1_SW4 = 225;
    public static int IST_GPIO_XXX2_SW4 = 226;
    public static int IST_GPIO_TP_SW1 = 227;
    public static int IST_GPIO_TP_SW2 = 228;
    public static int IST_GPIO_TP_SW3 = 229;

    public static int IST_GPIO_TP_SW4 = 230;
    /**
     * Numbers do not follow the declaration order: TP_XXX_SW4 is 232, declared before TP_POWER at
     * 231. Code should not step through pins by adding one to a field.
     */
    public static int IST_GPIO_TP_XXX_SW4 = 232;
    public static int IST_GPIO_TP_POWER = 231;
    public static int IST_GPIO_TP_SW_ENABLE = 233;
    public static int IST_GPIO_ANDOIRD_TOUCH = 234;
    public static int IST_GPIO_OPS_PLUG_DET = 235;
    public static int IST_GPIO_OPS_POWER = 236;
    public static int IST_GPIO_OPS_OK = 237;
    public static int IST_GPIO_OPS_RESET = 238;
    public static int IST_GPIO_OPS_XXX = 239;
    public static int IST_GPIO_BACKLIGHT_CTL = 240;
    public static int IST_GPIO_PANEL_PW = 241;
    public static int IST_GPIO_PANEL_CTL = 242;
    public static int IST_GPIO_POWER_SW = 243;
    public static int IST_GPIO_AMP_MUTE = 244;
    public static int IST_GPIO_HDMIOUT_RST = 245;
    public static int IST_GPIO_HDMISW_PW = 246;
    public static int IST_GPIO_HDMISW_RST = 247;
    public static int IST_GPIO_RTL8306_MDC = 248;
    public static int IST_GPIO_RTL8306_MDIO = 249;
    public static int IST_GPIO_WOL_POWER = 250;
    public static int IST_GPIO_LED_WORK = 251;
    public static int IST_GPIO_HUB1_RST = 252;
    public static int IST_GPIO_HUB2_RST = 253;
    public static int IST_GPIO_HUB3_RST = 254;
    public static int IST_GPIO_MIC_SW = 255;
    public static int IST_GPIO_MIC_DET = 256;
    public static int IST_GPIO_CAM2_DET = 257;
    public static int IST_GPIO_CAM2_CLT = 258;
    public static int IST_GPIO_CAM1_CLT = 259;
    public static int IST_GPIO_DP2_DET = 260;
    public static int IST_GPIO_OPS2_DET = 261;
    public static int IST_GPIO_TYPEC_DET = 262;
    public static int IST_GPIO_TYPEC2_DET = 263;

    /**
     * The sequence has gaps: 266 is not assigned between TP_SW5 (264) and TP_SW7 (267), and 273 is
     * skipped after BD_DOT4_DET (272).
     */
    public static int IST_GPIO_TP_SW5 = 264;

    public static int IST_GPIO_TP_SW6 = 265;
    public static int IST_GPIO_TP_SW7 = 267;
    public static int IST_GPIO_TP_SW8 = 268;
    public static int IST_GPIO_OPS2_PLUG_DET = 269;
    public static int IST_GPIO_OPS2_POWER = 270;
    public static int IST_GPIO_OPS2_OK = 271;
    public static int IST_GPIO_BD_DOT4_DET = 272;
    public static int IST_GPIO_DP_PS176_HPG = 274;
    public static int IST_GPIO_TP_FB = 275;
    /**
     * TP_SW0 is 331, far from TP_SW1 to TP_SW8, and it falls between OPS_FAN (330) and DOWN_CAMERA
     * (332).
     */
    public static int IST_GPIO_TP_SW0 = 331;

    public static int IST_GPIO_WIFI_ON_OFF = 279;

    public static int IST_GPIO_MS_TX = 284;
    public static int IST_GPIO_MS_RX = 285;
    public static int IST_GPIO_HEADSET_DET = 286;
    public static int IST_GPIO_MIC_SEL0 = 287;
    public static int IST_GPIO_MIC_SEL1 = 288;
    public static int IST_GPIO_EP9461_PWR = 290;
    public static int IST_GPIO_BOARD_POWER = 291;
    public static int IST_GPIO_PAD_PWM1 = 292;
    public static int IST_GPIO_BENQ_VOICE_LIGHT_1 = 293;
    public static int IST_GPIO_BENQ_VOICE_LIGHT_2 = 294;
    public static int IST_GPIO_BENQ_VOICE_LIGHT_3 = 295;
    public static int IST_GPIO_BENQ_NFC_POWER = 296;


    public static int IST_GPIO_HEADSET_MUTE = 297;
    public static int IST_GPIO_LAN_POWER = 298;
    public static int IST_GPIO_CAMERA_CTL = 299;
    public static int IST_GPIO_MIC_POWER = 300;
    public static int IST_GPIO_OPS_POWER_CTL = 301;
    public static int IST_GPIO_OPS_SWITCH_CTL = 302;
    public static int IST_GPIO_IOT_CTL = 303;
    public static int IST_GPIO_VOL_LED = 304;
    public static int IST_GPIO_MIC_LED = 305;
    public static int IST_GPIO_YDA174_POWER = 306;
    public static int IST_GPIO_YDA174_MUTE = 307;
    public static int IST_GPIO_MIC_SW1 = 308;


    public static int IST_8306_SDIO = 309;
    public static int IST_8306_SDC = 310;
    public static int IST_8306_POWER = 311;

    public static int IST_RDY_ON = 312;
    public static int IST_CAMERA1_POWER = 313;
    public static int IST_CAMERA2_POWER = 314;
    public static int IST_HDMIOUT_IN_SEL = 315;
    public static int IST_GPIO_DP_PS176_RESET = 316;
    public static int IST_MIC_CM7000_CTL = 317;
    public static int IST_GPIO_USB_POWER2 = 328;
    public static int IST_GPIO_OPS_FAN = 330;
    public static int IST_GPIO_DOWN_CAMERA = 332;
    public static int IST_GPIO_UP_CAMERA = 333;
    /**
     * This copies IST_GPIO_UP_CAMERA's value, 333, once when the class is initialised, and a later
     * assignment to IST_GPIO_UP_CAMERA does not move it. It must stay below that declaration,
     * because a simple-name forward reference in a static initialiser does not compile. As first
     * set, every pin number lies within 200..333, and GPIO_NONE's 9999 lies outside that range.
     */
    public static int IST_GPIO_NUM_MAX = IST_GPIO_UP_CAMERA;


    // GPIO 电平
    public static int GPIO_H = 1;
    /**
     * Levels are plain ints, 1 for high and 0 for low. They are not final, so the same
     * reassignment rule applies as for the pin numbers.
     */
    public static int GPIO_L = 0;

    // 无效 GPIO
    public static int GPIO_NONE = 9999;

    /**
     * CMD Type Description：CMD Value Set Method
     */
    // 单条指令
    public static int CMD_TP_UART_CTL = 0xA000;
    /**
     * The single-command codes run in order from 0xA000 to 0xA004; for example, 0xA003 is 40963 in
     * decimal. They are non-final ints, so their current value is read at run time.
     */
    public static int CMD_SENSOR_TEPM_CTL = 0xA001;
    public static int CMD_SENSOR_LIGHT_CTL = 0xA002;
    public static int CMD_CTL_HDMIHDCP_ENABLE = 0xA003;
    public static int CMD_CTL_UPDATE_LOGO = 0xA004;
    /**
     * A string command name placed beside the numeric CMD_TP_UART_CTL. Nothing shown here ties the
     * string to that number.
     */
    public static String CMD_TP_UART_CTL_STRING = "CMD_INT_SET_TP_SWITCH";

    // 复合指令
    public static String CMD_STR_CTL_COPYFILES = "b0001";
    /**
     * Compound codes are a letter and four digits, compared as strings, so the zeros count: "b2"
     * does not equal "b0002".
     */
    public static String CMD_STR_CTL_DELETEFILES = "b0002";

}
