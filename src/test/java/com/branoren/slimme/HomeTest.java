/*
 * Robolectric test that clicking the slim button on the launcher screen starts
 * AIRBEET_Slim_MainActivity, and that the test display is 1080 px wide.
 */
package com.branoren.slimme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoren.retouchbodyslimshape.BRANOREN_Home;
import com.branoren.retouchbodyslimshape.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensTheSlimMainScreen() {
        BRANOREN_Home home = Robolectric.buildActivity(BRANOREN_Home.class).setup().get();
        home.findViewById(R.id.btn_slim).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AIRBEET_Slim_MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1080, home.getResources().getDisplayMetrics().widthPixels);
    }
}
