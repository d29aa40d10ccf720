package com.veclink.hw.bleservice.util;

import android.content.Context;

import com.veclink.sdk.VeclinkSDK;

/**
 * Stand-in of the bracelet SDK (a device, not on these machines): reads the bind state that
 * VeclinkSDK keeps in its preferences.
 */
public class Keeper {
    public static boolean getUserHasBindBand(Context context) {
        return context.getSharedPreferences(VeclinkSDK.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(VeclinkSDK.KEY_ADDRESS, null) != null;
    }
}
