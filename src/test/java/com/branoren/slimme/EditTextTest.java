/*
 * Robolectric tests for the text-entry screen. Text typed into the edit box, with the font and
 * background rows chosen from two lists, becomes a bitmap stored in AIRBEET_Edit_Text.textSticker
 * when done is clicked. The screen then finishes with RESULT_OK. Blank text instead raises a toast
 * and keeps the screen open; back then finishes it as cancelled.
 */
package com.branoren.slimme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.branoren.retouchbodyslimshape.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditTextTest {

    /**
     * Idles 100 ms so the list binds its holders; an unbound position would give a null holder.
     */
    private static void clickItem(AIRBEET_Edit_Text screen, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void doneDrawsTheTextInTheChosenFontOnTheChosenBackground() throws Exception {
        AIRBEET_Edit_Text screen = Robolectric.buildActivity(AIRBEET_Edit_Text.class).setup().get();
        EditText text = screen.findViewById(R.id.et_text);
        text.setText("iiiii");
        clickItem(screen, R.id.rcv_font, 1);
        // Background row 2 corresponds to bg_03, checked below.
        clickItem(screen, R.id.rcv_bg, 2);
        screen.findViewById(R.id.img_done).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap sticker = AIRBEET_Edit_Text.textSticker;
        // Copies the edit box's paint so the text size matches the screen's. Only the typeface is
        // swapped for the chosen font.
        Paint font = new Paint(text.getPaint());
        font.setTypeface(Typeface.createFromAsset(screen.getAssets(), "font/" + screen.getAssets().list("font")[1]));
        // The sticker is at least as wide as the text measured in that font, and at least as tall
        // as the text size.
        assertTrue(sticker.getWidth() >= font.measureText("iiiii"));
        assertTrue(sticker.getHeight() >= text.getTextSize());
        // The sticker's corner pixel equals bg_03's corner pixel.
        assertEquals(BitmapFactory.decodeResource(screen.getResources(), R.drawable.bg_03).getPixel(0, 0),
                sticker.getPixel(0, 0));
    }

    @Test
    public void emptyTextMakesNoStickerAndBackReturnsNothing() {
        AIRBEET_Edit_Text screen = Robolectric.buildActivity(AIRBEET_Edit_Text.class).setup().get();
        // Cleared first, because a static field can still hold a bitmap from another test; the
        // null check then shows nothing new was written.
        AIRBEET_Edit_Text.textSticker = null;
        ((EditText) screen.findViewById(R.id.et_text)).setText("  ");
        screen.findViewById(R.id.img_done).performClick();

        assertFalse(screen.isFinishing());
        assertNull(AIRBEET_Edit_Text.textSticker);
        assertEquals("Please enter a text", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
