/* Stand-in for the cocos2d-x engine's helper: the running activity and the engine's user-default values. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    /** The SharedPreferences file where the engine keeps the game's user-default values. */
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Activity activity;

    static void init(Activity activity) {
        Cocos2dxHelper.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue, Context context) {
        return prefs(context).getString(key, defaultValue);
    }

    public static int getIntegerForKey(String key, int defaultValue, Context context) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean getBoolForKey(String key, boolean defaultValue, Context context) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}
