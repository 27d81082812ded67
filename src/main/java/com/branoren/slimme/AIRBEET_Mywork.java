/*
 * Shows the app's saved PNG creations, newest first, in a two-column grid. They come from a folder
 * named after the app-name string in external storage. onCreate sizes the back button and starts
 * loadCreation. That task shows a progress dialog, scans the folder on a worker thread into the
 * static creationPaths and then attaches the adapter on the main thread. Both the on-screen back
 * button and the back key go to the main activity with CLEAR_TOP and finish this screen.
 */
package com.branoren.slimme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branoren.retouchbodyslimshape.R;
import com.cm.adapter.AIRBEET_Creation_Adpter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class AIRBEET_Mywork extends AppCompatActivity {
    /**
     * Filled by getImageFromSd on the worker thread and read by the adapter once the scan is done.
     */
    public static ArrayList<String> creationPaths = new ArrayList<>();
    public static File[] arr_files;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    RecyclerView rcv_creation;
    ImageView img_back;
    ProgressDialog pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airbeet_slim_creation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = (metrics.heightPixels);
        screenwidth = (metrics.widthPixels);
        img_back = findViewById(R.id.img_back);
        rcv_creation = findViewById(R.id.rcv_creation);

        LinearLayout.LayoutParams back_img = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scales an 88-pixel design size from a 1080x1920 layout; a 720x1280 screen gets 58 by 58.
        back_img.width = screenwidth * 88 / 1080;
        back_img.height = screenheight * 88 / 1920;
        back_img.gravity = Gravity.CENTER;
        img_back.setLayoutParams(back_img);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AIRBEET_Mywork.this, AIRBEET_Slim_MainActivity.class);
                // CLEAR_TOP removes any activities stacked above an existing main activity, so the
                // user returns to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        new loadCreation().execute();
    }

    /**
     * Runs inside doInBackground, so it must not touch views. It fills creationPaths with the
     * absolute paths of .png files in the app folder, newest modification first. A missing folder
     * leaves the list empty.
     */
    private void getImageFromSd() {

        File fpath = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_name));
        String fileName;
        Log.e("file", "" + fpath.getAbsolutePath());
        // creationPaths is static and outlives this activity, so it is cleared before each scan to
        // avoid repeating entries.
        creationPaths.clear();
        if (fpath.isDirectory()) {
            arr_files = fpath.listFiles();
            // listFiles gives null when the folder cannot be read, e.g. without storage permission
            if (arr_files == null)
                return;
            // LASTMODIFIED_REVERSE orders files by modification time, newest first, which becomes
            // the grid order.
            Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (int i = 0; i < arr_files.length; i++) {
                fileName = arr_files[i].getName();
                int dot = fileName.lastIndexOf(".");
                // Files without an extension cannot be images
                if (dot < 0) {
                    continue;
                }
                // The suffix is taken from the last dot, so "edit.final.PNG" gives ".PNG", which
                // lowercases to ".png" and is kept.
                String extension = fileName.substring(dot);
                extension = extension.toLowerCase();
                Log.e("extension", "" + extension);

                if (extension.equals(".png")) {
                    creationPaths.add(arr_files[i].getAbsolutePath());
                }

            }

        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Back returns to the main activity in the same way as the on-screen back button.
        Intent i = new Intent(AIRBEET_Mywork.this, AIRBEET_Slim_MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();


    }

    @Override
    protected void onDestroy() {
        // A scan still running when the screen closes would leave its dialog's window behind
        if (pd != null)
            pd.dismiss();
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around the folder scan in
     * doInBackground, so the dialog is up for the whole scan.
     */
    public class loadCreation extends AsyncTask<Void, Void, Void> {
        /**
         * This dialog shadows the activity's pd field, which is given the same dialog so that
         * onDestroy can dismiss it.
         */
        ProgressDialog pd;

        @Override
        protected Void doInBackground(Void... voids) {
            getImageFromSd();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(AIRBEET_Mywork.this);
            AIRBEET_Mywork.this.pd = pd;
            pd.setMessage("Loading Creation");
            pd.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed before the grid is built from the list the scan has filled.
            pd.dismiss();
            // The adapter gets the static list itself, so it shows what the latest scan collected.
            AIRBEET_Creation_Adpter adpter = new AIRBEET_Creation_Adpter(AIRBEET_Mywork.this, creationPaths);
            rcv_creation.setAdapter(adpter);
            GridLayoutManager manager = new GridLayoutManager(AIRBEET_Mywork.this, 2);
            rcv_creation.setLayoutManager(manager);
        }
    }
}
