/*
 * Opens a Play Store listing. It first tries the market: URI through the Cocos2d-x activity, and
 * if starting that throws, it opens the web URL instead. sendToPlayStore uses a fixed package id,
 * while sendToPlayStoreWithID takes one from the caller.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PlayStoreHelper {
    private static final String PLAY_STORE_APP_URI = "market://details?id=";
    private static final String PLAY_STORE_BROWSER_URL = "https://play.google.com/store/apps/details?id=";

    Context context;

    PlayStoreHelper(Context context) {
        this.context = context;
    }

    public int getAppVersionCode() {
        // Hard-coded value, not read from the installed package.
        return 21;
    }

    public void sendToPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The same intent is reused in the catch branch, where setData replaces the market URI
        // with the browser URL. The fallback runs when no activity can handle the market URI,
        // since that failure throws.
        try {
            Cocos2dxHelper.getActivity().startActivity(intent.setData(Uri.parse(PLAY_STORE_APP_URI + "com.example.dino")));
        } catch (Exception e) {
            Cocos2dxHelper.getActivity().startActivity(intent.setData(Uri.parse(PLAY_STORE_BROWSER_URL + "com.example.dino")));
        }
    }

    public void sendToPlayStoreWithID(String package_id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Cocos2dxHelper.getActivity().startActivity(intent.setData(Uri.parse(PLAY_STORE_APP_URI + package_id)));
        } catch (Exception e) {
            Cocos2dxHelper.getActivity().startActivity(intent.setData(Uri.parse(PLAY_STORE_BROWSER_URL + package_id)));
        }
    }
}
