package android.app;

import android.content.Context;

public class WallpaperManager {
    // one wallpaper for the process, whichever context asks
    private static final WallpaperManager INSTANCE = new WallpaperManager();

    private WallpaperManager() {
    }

    public static WallpaperManager getInstance(Context context) {
        return INSTANCE;
    }
}
