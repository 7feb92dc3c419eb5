package org.cocos2dx.cpp;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Resources of the running activity.
 */
final class Res {
    private Res() {
    }

    static String getString(int id) {
        return Cocos2dxHelper.getActivity().getString(id);
    }
}
