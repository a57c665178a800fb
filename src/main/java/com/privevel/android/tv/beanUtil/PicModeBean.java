package com.privevel.android.tv.beanUtil;

/**
 * A picture mode's values as the service stores them under a key (IstCommonManager's
 * setPicModeBean / getPicModeBean). The app hands it on without reading it.
 */
public class PicModeBean {
}
