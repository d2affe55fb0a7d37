/*
 * Collects shared string key constants, each whose value is its own name, so code that stores an
 * entry and code that reads it use one spelling.
 */
package com.alvilio.helpers;

/**
 * This class provides static values that we use in the whole project
 */

public class StaticValues {

    public static final String POSITION_X_PREF = "POSITION_X_PREF";
    public static final String POSITION_Y_PREF = "POSITION_Y_PREF";

    public static final String SHORTCUTS_FIRST_TIME = "SHORTCUTS_FIRST_TIME";
    public static final String STARTED_FROM_SHORTCUTS = "STARTED_FROM_SHORTCUTS";

    public static final String CLICKS = "CLICKS";
    public static final String LAUNCHER_EXTRA_RECREATE = "LAUNCHER_EXTRA_RECREATE";

    /**
     * Unlike the constants, this is a mutable instance field, so each StaticValues object carries
     * its own copy, starting as false, rather than one value shared across the app.
     */
    public boolean ACTIVITY_RECREATE = false;
    public static final String WALLPAPER_TYPE_SELECTED_PREF = "WALLPAPER_TYPE_SELECTED_PREF";
    public static final String WALLPAPER_SET_PREF = "WALLPAPER_SET_PREF";
    public static final String SELECTED_THEME_PREF = "SELECTED_THEME_PREF";

    public static final String PARTICLE_DENSITY_PREF = "PARTICLE_DENSITY_PREF";
    public static final String PARTICLE_SPEED_PREF = "PARTICLE_SPEED_PREF";
    public static final String PARTICLE_SIZE_PREF = "PARTICLE_SIZE_PREF";

    public static final String BROADCAST_REGISTERED_PREF = "BROADCAST_REGISTERED_PREF";


}
