package com.altavo.nss.multiview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.altavo.nss.multiview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "genericNativeDecode";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "3.8.1.041";

  public static final String FLAVOR_NativeDecode = "nativeDecode";

  public static final String FLAVOR_SOC_SDK = "generic";
}
