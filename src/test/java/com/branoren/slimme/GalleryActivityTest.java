package com.branoren.slimme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoren.retouchbodyslimshape.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Static, so the provider instance can add to it; cleared before each test and checked for
     * closed cursors at the end of the first test.
     */
    static final List<Cursor> cursors = new ArrayList<>();

    /** The media store stand-in, keeping each cursor it hands out. */
    public static class CursorKeepingMediaStore extends MediaStoreStandIn {
        @Override
        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
            Cursor cursor = super.query(uri, proj, sel, args, sort);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Before
    public void registerMediaStore() {
        cursors.clear();
        // Registers under the "media" authority so the screen's media-store queries reach this
        // provider.
        Robolectric.buildContentProvider(CursorKeepingMediaStore.class).create("media");
    }

    /**
     * Writes a 4x4 JPEG, or a zero-byte file when empty is true. The modification time is set to
     * time × 1,000,000 ms; the long literal keeps times of 2148 and above from wrapping an int.
     */
    static String photo(String path, int time, boolean empty) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!empty) Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time * 1000000L);
        return file.getPath();
    }

    /**
     * Idles, then forces measure and layout at the list's current size, so holders exist for the
     * position after an adapter change.
     */
    static View item(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensCameraAlbumFirstSwitchesAlbumsAndOpensTheTappedPhoto() throws Exception {
        // Trips times 5, 7 and 6 make b newest, then c, then a.
        String trip1 = photo("Trips/a.jpg", 5, false), trip2 = photo("Trips/b.jpg", 7, false), trip3 = photo("Trips/c.jpg", 6, false);
        String camera1 = photo("DCIM/Camera/a.jpg", 2, false), camera2 = photo("DCIM/Camera/c.jpg", 4, false);
        // A zero-byte file in the camera folder, with time 3.
        photo("DCIM/Camera/b.jpg", 3, true);
        String empty = photo("Empty/a.jpg", 1, true);
        AIRBEET_GalleryActivity gallery = Robolectric.buildActivity(AIRBEET_GalleryActivity.class).setup().get();
        RecyclerView albums = gallery.findViewById(R.id.rcv_album), grid = gallery.findViewById(R.id.rcv_gallery);
        View noImages = gallery.findViewById(R.id.textview_no_gallery_image);

        List<String> names = new ArrayList<>(), covers = new ArrayList<>();
        for (int i = 0; i < albums.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(albums, i).findViewById(R.id.tv_name)).getText().toString());
            covers.add(AIRBEET_GalleryView.mAlbumsList.get(i).getImageUrl());
        }
        // Album order matches each album's newest time: 7, 4 and 1.
        assertEquals(Arrays.asList("Trips", "Camera", "Empty"), names);
        // Each cover is the album's newest file, even the Empty album's zero-byte file.
        assertEquals(Arrays.asList(trip2, camera2, empty), covers);
        // The camera album is shown first although it is second in the list. Its zero-byte b.jpg
        // (time 3) is left out, leaving times 4 and 2.
        assertEquals(Arrays.asList(camera2, camera1), AIRBEET_GalleryView.imageUrls);
        assertEquals(2, grid.getAdapter().getItemCount());

        // The Empty album has no decodable image: the grid turns invisible and the message
        // visible.
        item(albums, 2).performClick();
        assertEquals(View.VISIBLE, noImages.getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());

        item(albums, 0).performClick();
        // Trips images are newest first, by times 7, 6 and 5.
        assertEquals(Arrays.asList(trip2, trip3, trip1), AIRBEET_GalleryView.imageUrls);
        assertEquals(View.GONE, noImages.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());

        // Grid position 1 is trip3. The tap opens the stretch screen with the path in the "path"
        // extra.
        item(grid, 1).performClick();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AIRBEET_StretchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(trip3, next.getStringExtra("path"));
        for (Cursor cursor : cursors) assertTrue(cursor.isClosed());
    }

    @Test
    public void withNoPhotosShowsTheEmptyMessage() {
        // No files at all gives zero albums and shows the message.
        AIRBEET_GalleryActivity gallery = Robolectric.buildActivity(AIRBEET_GalleryActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.rcv_album)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textview_no_gallery_image).getVisibility());
    }

    @Test
    public void foldersWithTheSameNameAreSeparateAlbums() throws Exception {
        photo("DCIM/Screenshots/a.jpg", 2, false);
        // Same folder name under a different parent; its time of 1 makes it the second album.
        String card = photo("Pictures/Screenshots/a.jpg", 1, false);
        AIRBEET_GalleryActivity gallery = Robolectric.buildActivity(AIRBEET_GalleryActivity.class).setup().get();
        RecyclerView albums = gallery.findViewById(R.id.rcv_album);
        assertEquals(2, albums.getAdapter().getItemCount());
        item(albums, 1).performClick();
        assertEquals(Arrays.asList(card), AIRBEET_GalleryView.imageUrls);
    }
}
