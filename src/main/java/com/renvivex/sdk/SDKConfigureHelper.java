/*
 * Reads and writes device settings: auto-upgrade, alias name, serial number, toolbar state and
 * type, and free key/value configuration. Each method sends one command through the OpenSDK
 * singleton. Getters decode the response, either as JSON into a small result class or through
 * ParseUtil's typed decoders. Some setters discard the response entirely, so their callers get no
 * success signal. Toolbar type and key/value configuration go through the generic CmdConfigure
 * with an SDKConfigureType selector, not through dedicated command classes.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.configure.CmdConfigure;
import com.renvivex.sdk.internal.command.configure.CmdGetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdGetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdGetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdGetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdSetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdSetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdSetToolBarState;
import com.renvivex.sdk.internal.command.configure.SDKConfigureType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.configure.RespGetToolBarState;
import com.renvivex.sdk.internal.response.configure.RespGetToolbarType;
import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.model.SDKToolbarType;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.sdk.util.RLog;

public class SDKConfigureHelper {

    /**
     * Shared stateless instance; every method only forwards to OpenSDK.
     */
    public static final SDKConfigureHelper I = new SDKConfigureHelper();

    /**
     * The response is not read, so a rejected change is invisible to the caller.
     */
    public void setAutoUpgrade(boolean autoUpgrade) {
        OpenSDK.getInstance().sendCommand(new CmdSetAutoUpgrade(autoUpgrade));
    }

    public boolean isAutoUpgradeEnable() {

        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(new CmdGetAutoUpgrade());
        // The response is parsed as JSON into RespBooleanResult, and its result value is returned.
        RespBooleanResult booleanResult = ParseUtil.decodeJSON(response, RespBooleanResult.class);

        return booleanResult.getResult();
    }

    public String getDeviceAliasName() {

        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(new CmdGetDeviceAliasName());

        RespStringResult stringResult = ParseUtil.decodeJSON(response, RespStringResult.class);

        return stringResult.getResult();
    }

    /**
     * Fire-and-forget like setAutoUpgrade; the name is passed to the command unchanged.
     */
    public void setDeviceAliasName(String name) {
        OpenSDK.getInstance().sendCommand(new CmdSetDeviceAliasName(name));
    }

    public String getMachineSN() {
        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(new CmdGetMachineSN());
        RespStringResult stringResult = ParseUtil.decodeJSON(response, RespStringResult.class);
        return  stringResult.getResult();
    }

    /**
     * Returns the enum's ordinal, for example 0 for the first SDKToolBarState constant, so the
     * numbers follow declaration order.
     */
    @Deprecated
    public int getToolBarCallValue() {

        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(new CmdGetToolBarState());

        RespGetToolBarState state = ParseUtil.decodeJSON(response, RespGetToolBarState.class);

        return state.toolBarState.ordinal();
    }

    /**
     * The string is read as an index into SDKToolBarState.values(), for example "1" selects the
     * second constant. A non-numeric string, or an index below zero or past the end, is logged and
     * no command is sent.
     */
    @Deprecated
    public void setToolBarCallValue(String value) {
        try {
            OpenSDK.getInstance().sendCommand(new CmdSetToolBarState(SDKToolBarState.values()[Integer.valueOf(value)]));
        }catch (NumberFormatException | IndexOutOfBoundsException e){
            RLog.e("SDKConfigureHelper",e);
        }

    }

    /**
     * The type goes through the generic configure command, selected by SET_TOOL_BAR_TYPE.
     */
    public void setToolbarType(SDKToolbarType type) {
        OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_TOOL_BAR_TYPE, type));
    }

    public SDKToolbarType getToolbarType() {
        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_TOOL_BAR_TYPE));
        RespGetToolbarType respGetToolbarType = ParseUtil.decodeJSON(response, RespGetToolbarType.class);
        return respGetToolbarType.toolbarType;
    }


    public boolean setConfiguration(String key, String value) {
        // Key and value are packed into a two-element array in that order, key first.
        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_CONFIGURATION, new String[]{key, value}));
        return ParseUtil.decodeBooleanResponse(response);
    }

    public String getConfiguration(String key) {
        InternalSdkResponse response = OpenSDK.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_CONFIGURATION, key));
        // The value for the key is decoded from the response as a plain string.
        return ParseUtil.decodeStringResponse(response);
    }
}
