// Stand-in for the cocos2d-x plugin framework: no plugins are loaded, so none takes a result.
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;

public class PluginWrapper {
    /**
     * Ignores the context, which the plugin framework keeps for its plugins.
     */
    public static void init(Context context) {
    }

    public static void setGLSurfaceView(GLSurfaceView value) {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
