/*
 * Gives WallpaperManager.getDrawable a fixed answer under Robolectric: a blank 48×80 ARGB_8888
 * bitmap wrapped against the application's resources. Screens that draw the wallpaper therefore
 * get a real, sized Drawable.
 */
package com.talravo.lightapp;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The wallpaper GiftActivity shows behind the folders. Stands in for Robolectric's own
 * WallpaperManager shadow, which fails to load on SDK 35 (it names android.app.wallpaper classes
 * android-all 35 lacks).
 */
@Implements(WallpaperManager.class)
public class DeskWallpaperShadow {

    @Implementation
    protected Drawable getDrawable() {
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888));
    }
}
