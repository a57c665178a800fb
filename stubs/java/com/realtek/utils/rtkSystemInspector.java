package com.realtek.utils;

import nss.utils.SystemInspector;

/** Stand-in for the SoC's system inspector, loaded by name as a SystemInspector on rtk1295_android6; it answers as the generic inspector does, from what this machine reports. */
public class rtkSystemInspector extends SystemInspector {
}
