package android.app.wallpaper;

// Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class; at SDK 35 it must exist.
public class WallpaperDescription {
}
