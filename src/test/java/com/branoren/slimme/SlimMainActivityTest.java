/*
 * Robolectric tests for the slim main screen and the permission handler it uses. The screen asks
 * for read and write storage when it opens. Start does nothing until both are granted, then opens
 * the gallery. Saved photo opens my work, and back opens the home screen; each of these finishes
 * the screen. The handler test checks that full grants give an immediate onSuccess with no
 * request, and that one denied permission is requested alone with the caller's code.
 */
package com.branoren.slimme;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.branoren.retouchbodyslimshape.BRANOREN_Home;
import com.branoren.retouchbodyslimshape.R;
import com.cm.handler.AIRBEET_RequestPermissionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SlimMainActivityTest {

    private static Activity open(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Checks the next started activity's class and that the screen is finishing.
     */
    private static void assertOpens(Activity activity, Class<?> next) {
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestsStorageAndOnceGrantedOpensGalleryMyWorkAndHome() {
        Activity main = open(AIRBEET_Slim_MainActivity.class);
        // Both storage permissions are requested as soon as the screen is set up.
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Clears intents started during setup so the null check below reflects only the click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.start).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        // Granting at the application level lets the next click pass the check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.start).performClick();
        assertOpens(main, AIRBEET_GalleryActivity.class);
        // A fresh screen is opened each time, since the previous one has finished.
        main = open(AIRBEET_Slim_MainActivity.class);
        main.findViewById(R.id.savedphoto).performClick();
        assertOpens(main, AIRBEET_Mywork.class);
        main = open(AIRBEET_Slim_MainActivity.class);
        main.onBackPressed();
        assertOpens(main, BRANOREN_Home.class);
    }

    @Test
    public void handlerSucceedsAtOnceOrRequestsOnlyTheMissingPermission() {
        Application application = RuntimeEnvironment.getApplication();
        String[] storage = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        // A one-element array, because the anonymous listener cannot assign a captured local.
        int[] successes = {0};
        AIRBEET_RequestPermissionHandler.RequestPermissionListener listener =
                new AIRBEET_RequestPermissionHandler.RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        successes[0]++;
                    }

                    @Override
                    public void onFailed() {
                    }
                };
        shadowOf(application).grantPermissions(storage);
        Activity activity = open(Activity.class);
        new AIRBEET_RequestPermissionHandler().requestPermission(activity, storage, 7, listener);
        assertEquals(1, successes[0]);
        // With all permissions already granted, onSuccess runs at once and no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Only write is denied; read stays granted from above.
        shadowOf(application).denyPermissions(WRITE_EXTERNAL_STORAGE);
        new AIRBEET_RequestPermissionHandler().requestPermission(activity, storage, 7, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the missing permission is requested, with the caller's code 7. onSuccess is not
        // called again.
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(7, request.requestCode);
        assertEquals(1, successes[0]);
    }
}
