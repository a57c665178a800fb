// Stand-in for the OpenSDK's screenshot types: what a board screenshot takes in.
package com.renvivex.sdk.model;

public enum SDKShotType {
    VIDEO_AND_OSD
}
