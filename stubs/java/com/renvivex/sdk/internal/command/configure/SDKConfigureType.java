// Stand-in for the OpenSDK's settings reached through the generic CmdConfigure command.
package com.renvivex.sdk.internal.command.configure;

public enum SDKConfigureType {
    SET_TOOL_BAR_TYPE,
    GET_TOOL_BAR_TYPE,
    SET_CONFIGURATION,
    GET_CONFIGURATION
}
