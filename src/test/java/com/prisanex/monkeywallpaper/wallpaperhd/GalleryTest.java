/*
 * Covers the shaurav gallery screen: the settings and counters a launch writes, the thumbnail
 * strip and preview, setting the wallpaper, and saving to Downloads or sharing through the file
 * provider behind a storage-permission request. It also checks that tearing the screen down
 * releases the ads. The colour constants are the expected centre pixels of the images at positions
 * 1 and 2, and grantStorage plays through the permission request made by save and share.
 */
package com.prisanex.monkeywallpaper.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

public class GalleryTest extends Phone {
    private static final int GREEN = Color.rgb(40, 160, 60);
    private static final int BLUE = Color.rgb(40, 80, 200);
    /**
     * The action Android uses for the activity started by requestPermissions.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Idling after setSelection lets the selection callback run, so the preview is updated before
     * the caller reads it.
     */
    private shaurav select(int position) {
        shaurav gallery = launch().get();
        ((Gallery) gallery.findViewById(R.id.beethoven)).setSelection(position);
        idle();
        return gallery;
    }

    /**
     * Reads the pixel at half the width and half the height.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void grantStorage(shaurav gallery) {
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The request appears as one started activity with the ASK action; the following null
        // shows nothing else was started before the grant.
        assertEquals(ASK, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission is
        // reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    @Test
    public void launchLoadsTheSettingsAndResetsTheCounters() {
        // Seeded values show the reset: fundraiser goes from 4 to 5, while bald, raider, cern and
        // nuisance are cleared.
        prefs().edit().putLong("fundraiser", 4).putLong("bald", 2).putLong("raider", 3)
                .putLong("cern", 1).putBoolean("nuisance", true).apply();
        launch();
        SharedPreferences prefs = prefs();
        assertEquals("1", prefs.getString("around", null));
        assertEquals(" [ads]", prefs.getString("easily", null));
        assertEquals("268435456", prefs.getString("scientist", null));
        assertEquals("Wallpapers", prefs.getString("hernandez", null));
        assertEquals(5, prefs.getLong("fundraiser", 0));
        assertEquals(0, prefs.getLong("bald", 9) + prefs.getLong("raider", 9) + prefs.getLong("cern", 9));
        // Each placement gets a stored draw between 1 and 100.
        for (String placement : new String[] {"start", "scroll", "opening", "browsing", "done", "leaving", "extra", "spare"}) {
            long draw = prefs.getLong("sunflower" + placement, 0);
            assertTrue(placement, draw >= 1 && draw <= 100);
        }
        assertTrue(prefs.getBoolean("ramakanta", false));
        assertFalse(prefs.getBoolean("nuisance", true));
        assertEquals("Loading ad...", prefs.getString("springer", null));
        assertEquals(100, prefs.getLong("unofficial", 0));
        pots stored = stored();
        assertEquals(100, stored.omswaroop);
        assertEquals(10, stored.auditions);
        assertEquals("release", stored.muwafaq);
        assertEquals("", stored.cleavage21);
    }

    @Test
    public void selectingAThumbnailShowsItsWallpaperInThePreview() {
        shaurav gallery = select(1);
        Gallery thumbnails = gallery.findViewById(R.id.beethoven);
        // Three thumbnails; an item view is scaled to 24 px wide and the preview to 160 px high.
        assertEquals(3, thumbnails.getAdapter().getCount());
        ImageView item = (ImageView) thumbnails.getAdapter().getView(1, null, thumbnails);
        assertEquals(24, ((BitmapDrawable) item.getDrawable()).getBitmap().getWidth());
        ImageView preview = gallery.findViewById(R.id.belonged);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(GREEN, centre(shown));
        assertEquals(160, shown.getHeight());
    }

    @Test
    public void setMakesTheSelectedImageTheWallpaper() {
        shaurav gallery = select(2);
        gallery.findViewById(R.id.pools).performClick();
        // Position 2 becomes the system wallpaper, and bald and sonic are each raised to 1.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(BLUE, centre(wallpaper));
        assertEquals("Wallpaper set", prefs().getString("dogs", null));
        assertEquals(1, prefs().getLong("bald", 0));
        assertEquals(1, prefs().getLong("sonic", 0));
        follow(gallery, uptime.class);
    }

    @Test
    public void saveAsksForStorageThenCopiesTheImageToDownloads() throws Exception {
        shaurav gallery = select(0);
        gallery.findViewById(R.id.frustrated).performClick();
        grantStorage(gallery);
        // The file is named "wallpaper_" plus the resource name plus ".png", and its bytes equal
        // the raw resource, so the image is copied, not re-encoded.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "wallpaper_wall_red.png");
        InputStream original = app.getResources().openRawResource(
                app.getResources().getIdentifier("wall_red", "drawable", app.getPackageName()));
        byte[] image = original.readAllBytes();
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals(saved.getAbsolutePath(), values.getAsString("_data"));
        assertEquals("image/*", values.getAsString("mime_type"));
        assertNotNull(values.getAsLong("date_added"));
        assertEquals("Saved: Download/wallpaper_wall_red.png", prefs().getString("dogs", null));
        assertEquals(1, prefs().getLong("raider", 0));
        assertEquals(1, prefs().getLong("contingent", 0));
        follow(gallery, uptime.class);
        // A second save leaves the file's bytes unchanged.
        gallery.findViewById(R.id.frustrated).performClick();
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void shareAsksForStorageThenSendsTheImageThroughTheFileProvider() throws Exception {
        shaurav gallery = select(1);
        gallery.findViewById(R.id.practise).performClick();
        grantStorage(gallery);
        // The share goes through a chooser wrapping ACTION_SEND with a read grant on the content
        // URI; decoding it gives the image at position 1.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.prisanex.monkeywallpaper.wallpaperhd/images/image.png", stream.toString());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(GREEN, centre(BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void deniedStorageDoesNothing() {
        shaurav gallery = select(0);
        gallery.findViewById(R.id.frustrated).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // A denial leaves only the permission request started, and nothing is inserted into
        // MediaStore.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(ASK, shadowOf(gallery).getNextStartedActivity().getAction());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void closingTheGalleryReleasesTheAds() {
        storeConfig(100, slot("admob", 0), slot("admob", 0), "", "");
        ActivityController<shaurav> controller = launch();
        assertTrue(paths.adMobInterstitial.isLoaded());
        // Full teardown sets adMobInterstitial back to null.
        controller.pause().stop().destroy();
        assertNull(paths.adMobInterstitial);
    }
}
