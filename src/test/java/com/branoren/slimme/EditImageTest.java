/*
 * Robolectric tests for the image editor screen. Each test first writes a 400x600 green PNG and
 * opens the editor on it. It then drives the sticker, overlay, text and done buttons with clicks
 * and made-up touch events, and checks the views, the started intents and the file written back.
 * openSavedPicture must run before the other helpers, since it sets both fields they read.
 * layout() idles the main looper so list holders are bound before item() looks them up.
 */
package com.branoren.slimme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branoren.retouchbodyslimshape.R;
import com.cm.sticker.StickerView;
import com.cm.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EditImageTest {
    /**
     * Path of the input PNG; the done test expects the composed picture at this same path and in
     * the share intent.
     */
    private File picture;
    private AIRBEET_Edit_Image edit;

    private void openSavedPicture() throws Exception {
        // Written under external storage in the "Photo Reshape" folder. The editor receives this
        // path through the "ImagePath" extra.
        picture = new File(Environment.getExternalStorageDirectory(), "Photo Reshape/saved.png");
        // The folder does not exist in a fresh test storage, so it must be created before the
        // stream opens.
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        // Solid green gives a known colour under the overlay, so the done test can check the
        // blended green channel.
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit = Robolectric.buildActivity(AIRBEET_Edit_Image.class,
                new Intent().putExtra("ImagePath", picture.getPath())).setup().get();
    }

    private void layout() {
        // Runs 100 ms of main-looper time so posted layout passes and delayed work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not yet bound, so the
     * looper is idled first.
     */
    private View item(int listId, int position) {
        layout();
        return ((RecyclerView) edit.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private ViewGroup mask() {
        return edit.findViewById(R.id.relative_mask);
    }

    /**
     * Builds a single-pointer event with down time and event time both now and no meta state.
     * Returns whether the view consumed it.
     */
    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void stickerIsAddedMovedByDragAndDeletedByItsHandle() throws Exception {
        openSavedPicture();
        edit.findViewById(R.id.img_sticker).performClick();
        // The sticker list holds 19 items.
        assertEquals(19, ((RecyclerView) edit.findViewById(R.id.rcv_sticker)).getAdapter().getItemCount());
        item(R.id.rcv_sticker, 2).performClick();
        layout();
        // The added sticker is the first child of the mask layout.
        StickerView sticker = (StickerView) mask().getChildAt(0);
        // The sticker view spans the picture's full 400 px width, and the mask's left edge matches
        // the main image's. Touch coordinates on the sticker therefore line up with the picture.
        assertEquals(400, sticker.getWidth());
        assertEquals(edit.findViewById(R.id.img_main).getLeft(), mask().getLeft());
        // emoji_02 is 96x96, centred at (200, 300); dragged by (120, 150), its top-left corner,
        // where the delete handle sits, moves from (152, 252) to (272, 402).
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 200, 300));
        // Moves the touch by (120, 150) from the down point.
        touch(sticker, MotionEvent.ACTION_MOVE, 320, 450);
        touch(sticker, MotionEvent.ACTION_UP, 320, 450);
        // After the drag, the old centre lies outside the sticker, so the down there is not
        // consumed.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 200, 300));
        // A down on the moved delete handle is consumed and removes the sticker from the mask.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 272, 402));
        assertEquals(0, mask().getChildCount());
    }

    @Test
    public void overlayShowsOverThePictureAndNoneClearsIt() throws Exception {
        openSavedPicture();
        edit.findViewById(R.id.img_overlay).performClick();
        // Row 3 selects overlay_03; the click goes to the image inside the row, not the row
        // itself.
        item(R.id.rcv_overlay, 3).findViewById(R.id.img_overlay).performClick();
        ImageView over = edit.findViewById(R.id.img_over);
        // The overlay view is shown at 40% alpha.
        assertEquals(0.4f, over.getAlpha(), 0.001f);
        // Draws the overlay drawable into a 64x64 bitmap so its centre pixel can be compared with
        // the decoded resource's pixel at (32, 32).
        Bitmap shown = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        over.getDrawable().setBounds(0, 0, 64, 64);
        over.getDrawable().draw(new Canvas(shown));
        assertEquals(BitmapFactory.decodeResource(edit.getResources(), R.drawable.overlay_03).getPixel(32, 32),
                shown.getPixel(32, 32));
        // Row 0 clears the overlay rather than picking one.
        item(R.id.rcv_overlay, 0).findViewById(R.id.img_overlay).performClick();
        assertNull(over.getDrawable());
    }

    @Test
    public void textFromEditTextBecomesATextSticker() throws Exception {
        openSavedPicture();
        edit.findViewById(R.id.img_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(AIRBEET_Edit_Text.class.getName(), started.intent.getComponent().getClassName());
        // The result for request code 111 is what turns the returned text into a sticker.
        assertEquals(111, started.requestCode);
        // The text bitmap is passed through a static field rather than the result intent, so the
        // test sets it before delivering the result.
        AIRBEET_Edit_Text.textSticker = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        // RESULT_OK with null data is enough, since only the static bitmap is read.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(mask().getChildAt(0) instanceof TextSticker);
    }

    @Test
    public void doneWritesTheComposedPictureAndOpensShare() throws Exception {
        openSavedPicture();
        edit.findViewById(R.id.img_overlay).performClick();
        item(R.id.rcv_overlay, 3).findViewById(R.id.img_overlay).performClick();
        // Lets the layout run so the main layout has a size before the picture is composed.
        layout();
        edit.findViewById(R.id.img_done).performClick();
        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals(AIRBEET_Share_Activity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the same path the editor was opened with, so the composed picture
        // overwrites the input.
        assertEquals(picture.getAbsolutePath(), share.getStringExtra("ImagePath"));
        View main = edit.findViewById(R.id.relative_main);
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        // The saved size follows the main layout's measured size, not the original 400x600.
        assertEquals(main.getWidth(), saved.getWidth());
        assertEquals(main.getHeight(), saved.getHeight());
        int overlay = BitmapFactory.decodeResource(edit.getResources(), R.drawable.overlay_03).getPixel(32, 32);
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Red comes only from the overlay at 40% over green's zero red. Green blends 60% of 255
        // with 40% of the overlay's green. For example, an overlay green of 100 gives 153 + 40 =
        // 193. The tolerance of 3 absorbs rounding.
        assertEquals(Math.round(0.4f * Color.red(overlay)), Color.red(centre), 3);
        assertEquals(Math.round(0.6f * 255 + 0.4f * Color.green(overlay)), Color.green(centre), 3);
    }
}
