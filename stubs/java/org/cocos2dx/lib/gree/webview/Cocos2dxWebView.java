// Stand-in for the engine's web view plugin: it only keeps the context the game hands it.
package org.cocos2dx.lib.gree.webview;

import android.content.Context;

public class Cocos2dxWebView {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }
}
