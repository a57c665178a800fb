/*
 * Works out which kind of network the device is on, then derives a display name and an IPv4
 * address for it. Three probes, CheckNetworkStatus_SoftAP, _ETHERNET and _WiFi, query Android
 * system services and overwrite the shared fields m_NetworkState and m_ExtraInfo.
 * UpdateBackgroundInfo_Priority runs the probes in that order and stops at the first one that
 * reports a connection. getRouterName and getLocalIpAddress read only the cached fields, so they
 * return defaults or stale answers until a probe has run. Hotspot state and configuration are read
 * through reflection on WifiManager, and any failure there counts as no hotspot.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nss.model.AppSetting;
import nss.utils.SystemInspector;

public class NetworkMonitor {
    /**
     * *********************************************
     * Public Definition
     * *********************************************
     */
    static final String TAG = NetworkMonitor.class.getSimpleName();

    /**
     * Ethernet connections are recorded as kNS_STATION, and a hotspot that also has a live
     * Ethernet link is recorded as kNS_WIFI_HOTSPOT_WITH_STATION.
     */
    public enum NetwordState {
        kNS_NotConnect,
        kNS_WIFI,
        kNS_LAN,
        kNS_STATION,
        kNS_NSS,
        kNS_WIFI_HOTSPOT,
        kNS_WIFI_HOTSPOT_WITH_STATION
    }

    /**
     * *********************************************
     * Private Definition
     * *********************************************
     */
    private NetwordState m_NetworkState;
    /**
     * Raw extra info of the last connected network, or the hotspot SSID; most probes reset it to
     * empty when they find no connection.
     */
    private String m_ExtraInfo;
    private String m_ExtraInfo_SoftAP;  // Extra information about SoftAP
    private String m_ExtraInfo_Ethernet; // Extra information about Ethernet

    /**
     * *********************************************
     * Public Methods
     * *********************************************
     */
    NetworkMonitor() {
        // Starts disconnected with empty strings, so getRouterName returns "" and
        // getLocalIpAddress scans every interface until a probe has run.
        m_NetworkState = NetwordState.kNS_NotConnect;
        m_ExtraInfo = "";
        m_ExtraInfo_SoftAP = "";
        m_ExtraInfo_Ethernet = "";
    }

    public boolean CheckNetworkStatus_WiFi() {
        Context context = nssApplication.GetApplication().getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks about the WiFi network specifically rather than the active network, so WiFi can be
        // reported as connected even when another network is the default.
        NetworkInfo activeNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // On RockChip SoCs, verify that the reported network really is WiFi
        if (SystemInspector.IsRockChipSOC() && activeNetInfo != null) {
            String net_type_name = activeNetInfo.getTypeName();
            int net_type = activeNetInfo.getType();
            // Both the type code and the type name must match; if either differs, the method
            // returns false and leaves the cached state untouched.
            if (net_type != ConnectivityManager.TYPE_WIFI || !net_type_name.equals("WIFI")) {
                Log.i(TAG, String.format("20180518 - CheckNetworkStatus_WiFi - type is wrong - net_type = "+net_type+" net_type_name = "+net_type_name));
                return false;
            }
        }

        boolean isConnected = false;
        // A network counts as connected only if it is available and in state CONNECTED; a network
        // that is still connecting counts as not connected.
        if (activeNetInfo != null && activeNetInfo.isAvailable() && NetworkInfo.State.CONNECTED == activeNetInfo.getState()) {
            isConnected = true;
            m_NetworkState = NetwordState.kNS_WIFI;
            if (activeNetInfo.getExtraInfo() != null)
                m_ExtraInfo = activeNetInfo.getExtraInfo();
            // If m_ExtraInfo is still empty, look for the configured network whose networkId
            // matches the current connection and use its SSID; if several match, the last one in
            // the list wins, and if none matches the name stays empty.
            if (m_ExtraInfo.isEmpty()) {
                WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();

                List<WifiConfiguration> mWifiConfigList = mWifiManager.getConfiguredNetworks();
                if (mWifiConfigList!=null) {
                    for (WifiConfiguration config : mWifiConfigList) {
                        if (config.networkId == mWifiInfo.getNetworkId())
                            m_ExtraInfo = config.SSID;
                    }
                }
            }
        }

        if (isConnected)
            Log.i(TAG, String.format("20180518 - CheckNetworkStatus_WiFi - connected"));
        else {
            // A failed WiFi check resets the state to kNS_NotConnect, whatever state was cached
            // before.
            m_NetworkState = NetwordState.kNS_NotConnect;
            m_ExtraInfo = "";
            Log.i(TAG, String.format("20180518 - CheckNetworkStatus_WiFi - No connected"));
        }

        return isConnected;
    }

    public boolean CheckNetworkStatus_ETHERNET() {
        Context context = nssApplication.GetApplication().getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        // On RockChip SoCs, verify that the reported network really is Ethernet
        if (SystemInspector.IsRockChipSOC() && activeNetInfo != null) {
            String net_type_name = activeNetInfo.getTypeName();
            int net_type = activeNetInfo.getType();
            if (net_type != ConnectivityManager.TYPE_ETHERNET || !net_type_name.equals("Ethernet")) {
                Log.i(TAG, String.format("20180518 - CheckNetworkStatus_ETHERNET - type is wrong - net_type = "+net_type+" net_type_name = "+net_type_name));
                return false;
            }
        }

        boolean isConnected = false;
        // Unlike the WiFi probe, this check does not require isAvailable().
        if (activeNetInfo != null && NetworkInfo.State.CONNECTED == activeNetInfo.getState()) {
            isConnected = true;
            // A hotspot state recorded by CheckNetworkStatus_SoftAP is kept, so when the SoftAP
            // probe calls this method the state stays kNS_WIFI_HOTSPOT until that probe upgrades
            // it.
            if (m_NetworkState != NetwordState.kNS_WIFI_HOTSPOT && m_NetworkState != NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION)
                m_NetworkState = NetwordState.kNS_STATION;
            m_ExtraInfo = activeNetInfo.getExtraInfo();
        }

        if (isConnected)
            Log.i(TAG, String.format("20180518 - CheckNetworkStatus_ETHERNET - connected"));
        else {
            // Not connected: reset only when no hotspot state is cached, so a hotspot without
            // Ethernet keeps its state and SSID.
            if (m_NetworkState != NetwordState.kNS_WIFI_HOTSPOT && m_NetworkState != NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION) {
                m_NetworkState = NetwordState.kNS_NotConnect;
                m_ExtraInfo = "";
                Log.i(TAG, String.format("20180518 - CheckNetworkStatus_ETHERNET - No connected"));
            }
        }

        return isConnected;
    }

    public boolean CheckNetworkStatus_SoftAP() {
        WifiManager wifimanager =(WifiManager) nssApplication.GetApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isConnected = false;
        // Hotspot on: record its SSID, or the fallback name when the configuration cannot be read,
        // then check Ethernet; a live Ethernet link overwrites m_ExtraInfo with its own info,
        // copies that into m_ExtraInfo_Ethernet and upgrades the state to
        // kNS_WIFI_HOTSPOT_WITH_STATION.
        if(HotSpot_isEnable(wifimanager)){
            isConnected = true;
            m_NetworkState = NetwordState.kNS_WIFI_HOTSPOT;
            WifiConfiguration apConfig = getWifiApConfiguration(wifimanager);
            if( apConfig != null )
                m_ExtraInfo = apConfig.SSID;
            else
                m_ExtraInfo = "AndroidAP_unknown";

            // Saved before the Ethernet check, because that check overwrites m_ExtraInfo.
            m_ExtraInfo_SoftAP = m_ExtraInfo;
            if( CheckNetworkStatus_ETHERNET () ){
                m_ExtraInfo_Ethernet = m_ExtraInfo;
                m_NetworkState = NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION;
            }

        }
        else{
            // Hotspot off resets the state, and UpdateBackgroundInfo_Priority then goes on to
            // probe Ethernet and after that WiFi.
            m_NetworkState = NetwordState.kNS_NotConnect;
            m_ExtraInfo = "";
            isConnected =false;
        }

        return isConnected;
    }

    private WifiConfiguration getWifiApConfiguration(WifiManager wifiManager) {
        if (wifiManager != null) {
            Method method = null;
            try {
                // Looks up getWifiApConfiguration by name at run time; any lookup or invocation
                // error is logged and the method returns null.
                method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                method.setAccessible(true);
                return (WifiConfiguration) method.invoke(wifiManager);
            } catch (Exception e) {
                Log.e(getClass().toString(), "", e);
            }
        }
        return null;
    }


    private boolean HotSpot_isEnable(WifiManager wifiManager) {
        int ApState = 0;
        int WifiApEnabled = 13;
        int WifiApEnabling = 12;
        if (wifiManager != null) {
            Method method = null;
            try {
                method = wifiManager.getClass().getMethod("getWifiApState");
                method.setAccessible(true);
                // The reflected state is compared with the two local constants; any exception,
                // including unboxing a null return, counts as hotspot off.
                ApState = ((Integer) method.invoke(wifiManager, (Object[]) null)).intValue();
            } catch (Exception e) {
                Log.e(getClass().toString(), "", e);
                return false;
            }
            return ApState == WifiApEnabled || ApState == WifiApEnabling;
        }
        return false;
    }

    public String getRouterName(){
        String RouterName = "";

        // With hotspot plus Ethernet, the hotspot SSID saved in m_ExtraInfo_SoftAP is returned,
        // not the Ethernet info that m_ExtraInfo now holds.
        if( m_NetworkState == NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION ) {
            if (!m_ExtraInfo_SoftAP.equals("")) {
                Log.i(TAG, String.format("getRouterName - RouterName = %s %s", m_ExtraInfo_SoftAP, m_ExtraInfo_Ethernet  ) );
                RouterName = m_ExtraInfo_SoftAP;
            }
        }
        else if (m_NetworkState == NetwordState.kNS_WIFI_HOTSPOT) {
            if (!m_ExtraInfo.equals("")) {
                RouterName = m_ExtraInfo;
            }
        }
        else if (m_NetworkState == NetwordState.kNS_STATION) {
            // Ethernet alone gets the fixed name "LAN"; kNS_NotConnect and any other state give an
            // empty string.
            RouterName = "LAN";
        }
        else if (m_NetworkState == NetwordState.kNS_WIFI) {
            // Strip the surrounding quotes from the SSID
            if( m_ExtraInfo != null && !m_ExtraInfo.equals("") ) {
                // For example, an 8-character value of "Office" in quotes becomes Office through
                // substring(1, 7).
                RouterName = (m_ExtraInfo.substring(1, m_ExtraInfo.length() - 1));
            }
        }

        Log.i(TAG, String.format("20180518 - getRouterName - RouterName = %s", RouterName));

        return RouterName;
    }

    public String getLocalIpAddress() {
        // Returned unchanged when no interface supplies a qualifying address.
        String ipAddress = "0.0.0.0";

        // Hotspot mode presets a fixed address, and any wlan address found below replaces it.
        if (m_NetworkState == NetwordState.kNS_WIFI_HOTSPOT)
            ipAddress = "192.168.43.1";

        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();

                Log.i(TAG, String.format("20180518 - getLocalIpAddress - loop - NetworkInterface name = %s", networkInterface.getName()));

                // Interfaces are filtered by the cached state: WiFi and hotspot accept names
                // containing "wlan", Ethernet accepts names containing "eth", and any other state,
                // including kNS_NotConnect and hotspot with Ethernet, scans every interface.
                if (m_NetworkState == NetwordState.kNS_WIFI_HOTSPOT || m_NetworkState == NetwordState.kNS_WIFI) {
                    if (!networkInterface.getName().toString().toLowerCase().contains("wlan"))
                        continue;
                } else if (m_NetworkState == NetwordState.kNS_STATION) {
                    if (!networkInterface.getName().toString().toLowerCase().contains("eth"))
                        continue;
                }

                Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    // Only non-loopback IPv4 addresses are considered; in the replacing branches a
                    // later match overwrites an earlier one, so the last qualifying address wins.
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            Log.i(TAG, String.format("20180518 - getLocalIpAddress - loop - ipAddress = %s", inetAddress.getHostAddress()));

                            AppSetting m_AppSetting = AppSetting.GetDefaultSetting();
                            HashMap<String, String>  excluding_IPs = m_AppSetting.ExcludingIPs();

                            if( excluding_IPs.size() > 0 ){
                                Iterator iterator = excluding_IPs.entrySet().iterator();
                                boolean isExcludeIP = false;
                                while(iterator.hasNext()){
                                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                                    if( entry.getValue() != null && inetAddress.getHostAddress().toString().contains(entry.getValue()) ){
                                        isExcludeIP = true;
                                        break;
                                    }
                                }
                                if( !isExcludeIP )
                                    ipAddress = inetAddress.getHostAddress();
                            }
                            else {
                                // Without exclusions in hotspot-with-Ethernet mode, each address
                                // after the first is appended on a new line, so the result can
                                // list several addresses.
                                if (m_NetworkState == NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION && !ipAddress.equals("0.0.0.0")) {
                                    ipAddress += "\n" + inetAddress.getHostAddress();
                                    Log.i(TAG, String.format("kNS_WIFI_HOTSPOT_WITH_STATION %s %s", new Exception().getStackTrace()[0].toString(), inetAddress.getHostAddress()));
                                } else {
                                    ipAddress = inetAddress.getHostAddress();
                                    Log.i(TAG, String.format("getLocalIpAddress %s %s", new Exception().getStackTrace()[0].toString(), inetAddress.getHostAddress()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        Log.i(TAG, String.format("20180518 - getLocalIpAddress - ipAddress = %s", ipAddress));

        if( m_NetworkState == NetwordState.kNS_WIFI_HOTSPOT_WITH_STATION )
        {
            if( !ipAddress.contains("192.168.43.1") ){
                ipAddress += "\n"+"192.168.43.1";
            }
        }

        return ipAddress;
    }

    public void UpdateBackgroundInfo_Priority(AppSetting setting) {
        nssApplication.GetApplication().GetNetworkMonitor();
        boolean bConnected = false;

        // The priority order is hotspot, then Ethernet, then WiFi; the cached state ends up as
        // whatever the last probe that ran left behind.
        bConnected = CheckNetworkStatus_SoftAP();

        if (!bConnected)
            bConnected = CheckNetworkStatus_ETHERNET();

        if (!bConnected)
            bConnected = CheckNetworkStatus_WiFi();
    }

    /**
     * Reads live hotspot state rather than the cached fields; returns the hotspot pre-shared key,
     * or null when the hotspot is off or its configuration cannot be read.
     */
    public String getwifiAPPassword(){
        String password = null;
        WifiManager wifimanager =(WifiManager) nssApplication.GetApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(HotSpot_isEnable(wifimanager)) {
            WifiConfiguration apConfig = getWifiApConfiguration(wifimanager);
            if (apConfig != null)
                password = apConfig.preSharedKey;
        }

        return password;
    }

    /**
     * Returns the result cached by the last probe without querying the system again.
     */
    public NetwordState getNetworkStatus(){
        return  m_NetworkState;
    }
}
