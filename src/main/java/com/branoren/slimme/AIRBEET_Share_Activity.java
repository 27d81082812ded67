/*
 * Shows the picture whose file path arrives in the "ImagePath" extra and sends that same file to a
 * system chooser as an image/png stream; back only closes the screen.
 */
package com.branoren.slimme;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.branoren.retouchbodyslimshape.R;

import java.io.File;

/**
 * Shows a saved picture and shares it through the system chooser.
 */
public class AIRBEET_Share_Activity extends AppCompatActivity {
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airbeet_slim_share);
        path = getIntent().getStringExtra("ImagePath");
        ((ImageView) findViewById(R.id.img_main)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
