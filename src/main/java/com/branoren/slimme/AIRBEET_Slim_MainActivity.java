/*
 * Serves as an opening screen that keeps the display on, asks for storage read and write
 * permissions, and offers two image buttons: one opens the gallery screen and the other the
 * saved-work screen. The `granted` flag is shared by all the paths: it is set only by the
 * permission handler's success callback. Each tap asks again before checking that flag, then
 * starts the next activity with new-task and clear-top flags and finishes this one.
 */
package com.branoren.slimme;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branoren.retouchbodyslimshape.BRANOREN_Home;
import com.branoren.retouchbodyslimshape.R;
import com.cm.handler.AIRBEET_RequestPermissionHandler;

public class AIRBEET_Slim_MainActivity extends Activity {
    DisplayMetrics metrics;

    AIRBEET_RequestPermissionHandler mRequestPermissionHandler;
    public static final int MY_PERMISSIONS_REQUEST_CODE = 123;
    String[] permisions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    RelativeLayout relative_bottom;
    ImageView img_gallery, img_creation;

    int screenwidth, screenheight;
    /**
     * Starts false and is never reset in this class, so once a request succeeds every later tap
     * goes through.
     */
    boolean granted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airbeet_slimactivity_main);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        mRequestPermissionHandler = new AIRBEET_RequestPermissionHandler();

        // Asks once on start, so the request is already made before the first tap.
        handleButtonClicked();

        // The view ids differ from the field names: savedphoto opens the saved-work screen and
        // start opens the gallery.
        relative_bottom = findViewById(R.id.relative_bottom);
        img_creation = findViewById(R.id.savedphoto);
        img_gallery = findViewById(R.id.start);

        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClicked();
                // Without storage the next screen cannot read photos: the request stays on screen
                // and a tap after granting goes on.
                if (!granted)
                    return;
                startActivity(new Intent(AIRBEET_Slim_MainActivity.this, AIRBEET_GalleryActivity.class).
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Finishing drops this screen, so it is not left under the screen just opened.
                finish();
            }
        });
        img_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the gallery button: ask again, then go on only once success has set
                // the flag.
                handleButtonClicked();
                if (!granted)
                    return;
                startActivity(new Intent(AIRBEET_Slim_MainActivity.this, AIRBEET_Mywork.class).
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });

    }

    /**
     * Each call asks for both storage permissions under request code 123. onSuccess, which comes
     * at once when both are granted already, lets the buttons open the next screen.
     */
    private void handleButtonClicked() {
        mRequestPermissionHandler.requestPermission(AIRBEET_Slim_MainActivity.this,
                permisions, MY_PERMISSIONS_REQUEST_CODE, new AIRBEET_RequestPermissionHandler.RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        granted = true;
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back opens BRANOREN_Home instead of only leaving this screen.
        startActivity(new Intent(AIRBEET_Slim_MainActivity.this, BRANOREN_Home.class));
        // Finishing after starting home keeps this screen from staying behind it.
        finish();
    }
}
