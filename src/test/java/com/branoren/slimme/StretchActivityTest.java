/*
 * Robolectric tests for the stretch screen on a 300x600 blue photo opened through the "path"
 * extra. Stretch and squeeze each show a help overlay that must be dismissed; slide() opens the
 * command bar, dismisses its help and sets a seek bar. Stretch at 50 gives 300x650 and squeeze at
 * 0 gives 275x600. Cancel restores the size and done keeps it. Saving writes a PNG named Img plus
 * date-like digits and opens the editor with its path. Dragging the lower marker changes how far
 * the same stretch lengthens the picture.
 */
package com.branoren.slimme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.branoren.retouchbodyslimshape.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StretchActivityTest {
    private AIRBEET_StretchActivity activity;
    private AIRBEET_StretchView customView;

    @Before
    public void openA300x600Photo() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("path", photo.getAbsolutePath());
        activity = Robolectric.buildActivity(AIRBEET_StretchActivity.class, intent).setup().get();
        customView = activity.findViewById(R.id.custom_view);
        idle();
        assertResultSize(300, 600);
    }

    @Test
    public void stretchLengthensTheBandCancelRestoresAndHelpOpens() {
        // Each tap idles the looper so posted UI changes apply before the next check.
        tap(R.id.layout_stretch);
        dismissHelp();
        slide(R.id.scale_verticle_range_bar, 50);
        assertResultSize(300, 650);
        // Cancel brings back the 300x600 result and the bottom bar.
        tap(R.id.imageView_cancel);
        assertResultSize(300, 600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottombar).getVisibility());

        tap(R.id.img_help);
        assertEquals(AIRBEET_HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void squeezeNarrowsTheBandDoneKeepsItAndSaveOpensTheEditor() {
        tap(R.id.layout_squeeze);
        // The top bar stays hidden while the help overlay shows.
        assertEquals(View.GONE, activity.findViewById(R.id.topbar).getVisibility());
        dismissHelp();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topbar).getVisibility());
        slide(R.id.scale_range_bar, 0);
        assertResultSize(275, 600);
        tap(R.id.imageView_done);
        assertResultSize(275, 600);

        // Choosing squeeze a second time shows no help, and the kept 275 width remains.
        tap(R.id.layout_squeeze);
        assertEquals(View.GONE, activity.findViewById(R.id.help_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topbar).getVisibility());
        assertResultSize(275, 600);
        // The written picture below is still 275 wide after this cancel.
        tap(R.id.imageView_cancel);

        tap(R.id.img_done);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Reshape").listFiles();
        assertEquals(1, saved.length);
        // The file name is checked against Img, 8 digits, underscore, 6 digits, .png.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Img\\d{8}_\\d{6}\\.png"));
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(275, written.getWidth());
        assertEquals(600, written.getHeight());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(AIRBEET_Edit_Image.class.getName(), editor.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), editor.getStringExtra("ImagePath"));
    }

    @Test
    public void draggingTheLowerMarkerWidensTheStretchedBand() {
        tap(R.id.layout_stretch);
        dismissHelp();
        // Maps image rows to view coordinates for a photo fitted to the view and centred
        // vertically. For a 1080x1600 view, scale = min(3.6, 2.667) = 2.667, top = 0, and row 390
        // maps to y = 1040.
        float scale = Math.min(customView.getWidth() / 300f, customView.getHeight() / 600f);
        float top = (customView.getHeight() - 600 * scale) / 2;
        float x = customView.getWidth() / 2f;
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at image row 390, then move to and release at row 500.
        float[] rows = {390, 500, 500};
        for (int i = 0; i < 3; i++) {
            // Event times increase by 1 ms per event.
            customView.dispatchTouchEvent(
                    MotionEvent.obtain(time, time + i, actions[i], x, top + rows[i] * scale, 0));
        }
        idle();
        slide(R.id.scale_verticle_range_bar, 50);
        // The same stretch of 50 that gave 650 before now gives 600 + 75 = 675.
        assertResultSize(300, 600 + 300 / 4);
    }

    /**
     * Opens the command bar and dismisses its help before the bar can be shown and set.
     */
    private void slide(int seekBarId, int progress) {
        tap(R.id.imageView_command);
        dismissHelp();
        SeekBar bar = activity.findViewById(seekBarId);
        assertTrue(bar.isShown());
        bar.setProgress(progress);
        idle();
    }

    /**
     * Checks the overlay is visible first, so a missing help step fails here.
     */
    private void dismissHelp() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help_view).getVisibility());
        tap(R.id.help_view);
        assertEquals(View.GONE, activity.findViewById(R.id.help_view).getVisibility());
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads the view's current result bitmap each time, since operations replace it.
     */
    private void assertResultSize(int width, int height) {
        assertEquals(width, customView.getResultBitmap().getWidth());
        assertEquals(height, customView.getResultBitmap().getHeight());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
