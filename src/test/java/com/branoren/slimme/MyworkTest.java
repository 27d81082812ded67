/*
 * Robolectric tests for the saved-work screen. PNGs written into the "Photo Reshape" folder with
 * chosen modification times are listed newest first. Tapping one opens the share screen, whose
 * share button starts a chooser around an image/png send intent. Both back paths return to the
 * main screen and finish. AsyncTasks run inline, and openMywork idles the looper, so the list is
 * filled before assertions.
 */
package com.branoren.slimme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.branoren.retouchbodyslimshape.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MyworkTest {

    @Before
    public void runAsyncTasksInline() {
        // Runs each AsyncTask on the calling thread, so loading completes during setup and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Writes a 4x4 PNG under "Photo Reshape" with a modification time of time × 1,000,000 ms.
     */
    static String picture(String name, int time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Photo Reshape/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time * 1000000L);
        return file.getPath();
    }

    static AIRBEET_Mywork openMywork() {
        AIRBEET_Mywork mywork = Robolectric.buildActivity(AIRBEET_Mywork.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return mywork;
    }

    static void assertOpensMainAndFinishes(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AIRBEET_Slim_MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsPngsNewestFirstAndSharesTheTappedOne() throws Exception {
        // The upper-case ".PNG" file is still listed, so the extension check ignores case.
        String older = picture("older.png", 1), middle = picture("middle.png", 2), newest = picture("newest.PNG", 3);
        // The JPEG and the extensionless file are newer but are not listed.
        picture("photo.jpg", 4);
        picture("notes", 5);
        AIRBEET_Mywork mywork = openMywork();
        RecyclerView grid = mywork.findViewById(R.id.rcv_creation);
        assertEquals(Arrays.asList(newest, middle, older), AIRBEET_Mywork.creationPaths);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Position 1 is the middle file once sorted newest first.
        GalleryActivityTest.item(grid, 1).performClick();
        Intent open = shadowOf(mywork).getNextStartedActivity();
        assertEquals(AIRBEET_Share_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(middle, open.getStringExtra("ImagePath"));

        // The share screen is built from the captured intent so it reads the same "ImagePath".
        AIRBEET_Share_Activity share = Robolectric.buildActivity(AIRBEET_Share_Activity.class, open).setup().get();
        share.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The send intent carries a file URI for the tapped picture.
        assertEquals(Uri.fromFile(new File(middle)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.img_back).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void backArrowAndBackReturnToTheMainScreen() {
        AIRBEET_Mywork mywork = openMywork();
        mywork.findViewById(R.id.img_back).performClick();
        assertOpensMainAndFinishes(mywork);
        mywork = openMywork();
        mywork.onBackPressed();
        assertOpensMainAndFinishes(mywork);
    }
}
