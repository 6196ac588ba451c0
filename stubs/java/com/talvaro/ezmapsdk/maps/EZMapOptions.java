/*
 * Stand-in for the maker's map SDK (com.talvaro.ezmapsdk, not served): the options a map view is
 * built with (texture mode, translucent texture surface), which the stand-in view does not use.
 */
package com.talvaro.ezmapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;

public class EZMapOptions {
    public static EZMapOptions createFromAttributes(Context context, AttributeSet attrs) {
        return new EZMapOptions();
    }

    public EZMapOptions textureMode(boolean textureMode) {
        return this;
    }

    public EZMapOptions translucentTextureSurface(boolean translucent) {
        return this;
    }
}
