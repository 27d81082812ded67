/*
 * Photo picker activity. The gallery view is built on the gallery_view layout with this activity
 * as its AIRBEET_SetImagePath receiver and is told to fillAlbumFirst; a tapped photo comes back
 * through setPath, which opens the stretch screen with the file path as the "path" extra.
 */
package com.branoren.slimme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.branoren.retouchbodyslimshape.R;

/**
 * Picks a photo: albums on the left, the open album's photos on the right.
 */
public class AIRBEET_GalleryActivity extends AppCompatActivity implements AIRBEET_SetImagePath {
    AIRBEET_GalleryView galleryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airbeet_slimactivity_gallery);
        galleryView = new AIRBEET_GalleryView(this, findViewById(R.id.gallery_view), this);
        galleryView.fillAlbumFirst();
    }

    @Override
    public void setPath(String path) {
        startActivity(new Intent(this, AIRBEET_StretchActivity.class).putExtra("path", path));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always lands on the slim main screen: CLEAR_TOP reuses that screen if it is already
        // in the task and removes the screens above it.
        Intent intent = new Intent(this, AIRBEET_Slim_MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
