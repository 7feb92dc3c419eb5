/*
 * Static wrappers that pass a tag and a message straight to android.util.Log at debug, warning or
 * error level.
 */
package org.cocos2dx.cpp;

import android.util.Log;

final class AppLog {
    private AppLog() {
    }

    static void d(String tag, String message) {
        Log.d(tag, message);
    }

    static void w(String tag, String message) {
        Log.w(tag, message);
    }

    static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
