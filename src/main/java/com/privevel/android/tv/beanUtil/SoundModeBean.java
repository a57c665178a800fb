package com.privevel.android.tv.beanUtil;

/**
 * A sound mode's values as the service stores them under a key (IstCommonManager's
 * setSoundModeBean / getSoundModeBean). The app hands it on without reading it.
 */
public class SoundModeBean {
}
