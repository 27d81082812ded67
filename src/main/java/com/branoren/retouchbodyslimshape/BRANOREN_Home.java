/*
 * Launcher screen that inflates the home layout and, when btn_slim is tapped, starts
 * AIRBEET_Slim_MainActivity while staying on the back stack.
 */
package com.branoren.retouchbodyslimshape;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branoren.slimme.AIRBEET_Slim_MainActivity;

/**
 * The launcher: one button that opens the slim feature.
 */
public class BRANOREN_Home extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.branoren_home);
        findViewById(R.id.btn_slim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer activity is named as the context because, inside the listener, this
                // refers to the anonymous class.
                startActivity(new Intent(BRANOREN_Home.this, AIRBEET_Slim_MainActivity.class));
            }
        });
    }
}
