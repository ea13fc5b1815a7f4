package com.mellador.common.utils;

/**
 * Event ids sent to Umeng and the stat SDK.
 */
public class EventNames {
    /**
     * These strings are the ids that are sent; changing one splits the reported data.
     */
    public static final String UMENG_INIT = "umeng_init";
    public static final String INSTALL_FIRST_LAUNCH = "install_first_launch";
    public static final String CONFIG_FETCH = "config_fetch";
    public static final String ENTER_GAME = "enter_game";
}
