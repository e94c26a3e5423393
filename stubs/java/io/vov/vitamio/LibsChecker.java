package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for Vitamio's native library check (the renderer is not rebuilt here): the stand-in
 * player needs no native libraries, so they are always ready.
 */
public final class LibsChecker {
    private LibsChecker() {
    }

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
