/*
 * Robolectric test for the help screen's pager. It checks that the pager holds five pages and
 * shows BACKGROUND[0] first and BACKGROUND[4] after paging to the last item. shownPicture picks
 * the laid-out child at the current item's offset and reports the drawable resource it was made
 * from.
 */
package com.branoren.slimme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.branoren.retouchbodyslimshape.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Finds the child whose left edge equals currentItem × pager width, e.g. item 4 starts at 4
     * widths. Throws when no child is laid out there.
     */
    private static int shownPicture(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no page for item " + pager.getCurrentItem());
    }

    @Test
    public void pagesThroughTheFiveHelpPictures() {
        ViewPager pager = Robolectric.buildActivity(AIRBEET_HelpActivity.class).setup().get()
                .findViewById(R.id.viewpager1);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(AIRBEET_Constant.BACKGROUND[0], shownPicture(pager));
        pager.setCurrentItem(4);
        // Idling lets the pager lay out the page for item 4 before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AIRBEET_Constant.BACKGROUND[4], shownPicture(pager));
    }
}
