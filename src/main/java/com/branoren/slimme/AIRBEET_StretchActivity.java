/*
 * Runs the stretch/squeeze editing screen. It sizes its controls from the screen dimensions
 * against a 1080×1920 reference, loads the image named by the "path" intent extra, and hands it to
 * AIRBEET_StretchView once layout has happened. Choosing stretch or squeeze shows the top command
 * bar and markers. Tapping the command icon swaps in a seek bar whose progress becomes the view's
 * stretch factor, and cancel or done discards or keeps the change. First-use help overlays can
 * appear between these steps, with isCommandClicked recording which step the overlay interrupted.
 * Saving writes the view's result bitmap to an app-named folder on external storage, has the media
 * scanner index it and opens AIRBEET_Edit_Image on the file.
 */
package com.branoren.slimme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.branoren.retouchbodyslimshape.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AIRBEET_StretchActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener, SeekBar.OnSeekBarChangeListener {
    private TextView textviewCommand;
    private ImageView imageViewCommand;
    private ImageView cancelCommandView;
    private ImageView doneCommandView;
    private ImageView shareImage;
    private LinearLayout mLayoutTopBar, mLayoutBottomBar, mLayoutstretchBar;
    private LinearLayout mLayoutVerticleStretchBar;
    private RelativeLayout mLayoutActionBar;
    /**
     * True only until the first global layout callback; that first pass uses the bitmap decoded in
     * initViews, and every later pass reloads from the memory cache.
     */
    private boolean isFirstLoad = true;
    private Bitmap mBitmap;
    private AIRBEET_StretchView customView;
    private ImageView mImageViewHelp;
    /**
     * Set when the command icon is tapped and cleared when stretch or squeeze is chosen, so that
     * dismissing a help overlay knows whether to show a seek bar or to enter the editing mode.
     */
    private boolean isCommandClicked;
    private SeekBar stretchBar;
    private AIRBEET_VerticalSeekBar mVerticleSeekBar;
    ImageView img_back;
    private ImageView img_help;
    private ImageView img_done;
    private ImageView img_squeeze;
    private ImageView img_stretch;
    /**
     * Created with the activity on the main thread, so runnables posted to it, such as resize, run
     * on the UI thread.
     */
    Handler h = new Handler();
    /**
     * Only ever reset to zero here, when an edit is cancelled.
     */
    private int compareCount;
    private int deviceHeight;
    private int deviceWidth;
    private String imagePath;
    DisplayMetrics metrics;
    int screenheight, screenwidth;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airbeet_slim_strech);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        // These must be set before initViews, which scales every control and bounds the decoded
        // bitmap by them.
        screenwidth = metrics.widthPixels;
        initViews();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible top bar means an edit is in progress, so back first cancels that edit
                // instead of leaving the screen.
                if (mLayoutTopBar.getVisibility() == View.VISIBLE) {
                    // Triggers the cancel view's own click handling, so the cancel steps are not
                    // repeated here.
                    cancelCommandView.performClick();
                    img_help.setVisibility(View.VISIBLE);
                } else {
                    Intent intent = new Intent(AIRBEET_StretchActivity.this, AIRBEET_GalleryActivity.class);
                    // CLEAR_TOP brings an existing gallery instance to the front and removes
                    // activities above it instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        img_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AIRBEET_StretchActivity.this, AIRBEET_HelpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up every view, sizes each one as a fraction of the screen, then registers the layout
     * listener, decodes the source image and sets up both seek bars and the done button. It reads
     * screenwidth and screenheight, so it must run after onCreate sets them.
     */
    public void initViews() {
        img_back = findViewById(R.id.img_back);
        img_done = findViewById(R.id.img_done);
        img_help = findViewById(R.id.img_help);
        img_squeeze = findViewById(R.id.img_squeeze);
        img_stretch = findViewById(R.id.img_stretch);
        mLayoutTopBar = findViewById(R.id.topbar);
        imageViewCommand = findViewById(R.id.imageView_command);
        textviewCommand = findViewById(R.id.textView_command);
        cancelCommandView = findViewById(R.id.imageView_cancel);
        doneCommandView = findViewById(R.id.imageView_done);
        mLayoutVerticleStretchBar = findViewById(R.id.layout_vericle_scalerange);
        mVerticleSeekBar = findViewById(R.id.scale_verticle_range_bar);
        mLayoutstretchBar = findViewById(R.id.layout_scalerange);
        mLayoutBottomBar = findViewById(R.id.bottombar);
        mLayoutActionBar = findViewById(R.id.layout_action);
        customView = findViewById(R.id.custom_view);
        mImageViewHelp = findViewById(R.id.help_view);
        // imageViewCommand
        LinearLayout.LayoutParams ls = (LinearLayout.LayoutParams) imageViewCommand.getLayoutParams();
        // Sizes are scaled from a 1080×1920 design, multiplying before dividing to keep integer
        // precision; on a 720×1280 screen this gives 720*200/1080 = 133 wide and 1280*180/1920 =
        // 120 high.
        ls.width = (screenwidth * 200) / 1080;
        ls.height = (screenheight * 180) / 1920;
        ls.gravity = Gravity.CENTER;
        imageViewCommand.setLayoutParams(ls);
        // img_back, img_done
        LinearLayout.LayoutParams button_params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        button_params.width = (screenwidth * 88) / 1080;
        button_params.height = (screenheight * 88) / 1920;
        button_params.gravity = Gravity.CENTER;
        img_back.setLayoutParams(button_params);
        img_done.setLayoutParams(button_params);
        // Likewise shared by img_help, img_squeeze and img_stretch.
        LinearLayout.LayoutParams button_params1 = (LinearLayout.LayoutParams) img_help.getLayoutParams();
        button_params1.width = (screenwidth * 200) / 1080;
        button_params1.height = (screenheight * 180) / 1920;
        button_params1.gravity = Gravity.CENTER;
        img_help.setLayoutParams(button_params1);
        img_squeeze.setLayoutParams(button_params1);
        img_stretch.setLayoutParams(button_params1);
        // mLayoutstretchBar
        RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) mLayoutstretchBar.getLayoutParams();
        // Equivalent to the full screen width; the ratio form just follows the same reference-size
        // pattern.
        rlParam.width = (screenwidth * 1080) / 1080;
        rlParam.height = (screenheight * 120) / 1920;
        rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLayoutstretchBar.setLayoutParams(rlParam);
        // mLayoutVerticleStretchBar
        RelativeLayout.LayoutParams rlParam_1 = (RelativeLayout.LayoutParams) mLayoutVerticleStretchBar.getLayoutParams();
        rlParam_1.width = (screenwidth * 120) / 1080;
        // Likewise the full screen height for the vertical seek bar container.
        rlParam_1.height = (screenheight * 1920) / 1920;
        rlParam_1.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLayoutVerticleStretchBar.setLayoutParams(rlParam_1);
        // cancelCommandView
        RelativeLayout.LayoutParams rlParam4 = (RelativeLayout.LayoutParams) cancelCommandView.getLayoutParams();
        rlParam4.width = (screenwidth * 100) / 1080;
        rlParam4.height = (screenheight * 100) / 1920;
        rlParam4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlParam4.setMargins((screenwidth * 100) / 1080, 0, 0, 0);
        cancelCommandView.setLayoutParams(rlParam4);
        // doneCommandView
        RelativeLayout.LayoutParams rlParam3 = (RelativeLayout.LayoutParams) doneCommandView.getLayoutParams();
        rlParam3.width = (screenwidth * 100) / 1080;
        rlParam3.height = (screenheight * 100) / 1920;
        rlParam3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParam3.setMargins(0, 0, (screenwidth * 100) / 1080, 0);
        doneCommandView.setLayoutParams(rlParam3);
        // The listener is never removed, so onGlobalLayout runs on each layout pass of the custom
        // view, not just the first.
        customView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        getMetrics(getResources());
        imagePath = getIntent().getStringExtra("path");
        // Decoded within screen-sized bounds; onGlobalLayout passes it to the view after the first
        // layout pass.
        mBitmap = AIRBEET_BitmapUtil.getBitmapFromUri(this, screenwidth, screenheight, true, null, imagePath);

        stretchBar = findViewById(R.id.scale_range_bar);
        // Range 0..50 with the thumb at 25; onProgressChanged adds 75 and divides by 100, so the
        // start position gives a factor of 1.0.
        stretchBar.setMax(50);
        stretchBar.setProgress(25);
        stretchBar.setOnSeekBarChangeListener(this);
        mVerticleSeekBar.setMax(50);
        mVerticleSeekBar.setProgress(25);
        mVerticleSeekBar.setOnSeekBarChangeListener(this);
        // Stores the edited bitmap in the shared AIRBEET_DisplayUtil.saveImage before writing it,
        // and names the file with a second-resolution timestamp.
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AIRBEET_DisplayUtil.saveImage=customView.getResultBitmap();
                String formattedDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                store(AIRBEET_DisplayUtil.saveImage, "Img" + formattedDate + ".png");
            }
        });
    }

    /**
     * Writes the bitmap as a lossless PNG into an app-named folder on external storage, has the
     * media scanner index it, and opens AIRBEET_Edit_Image with the absolute path under the
     * "ImagePath" extra. Navigation and the toast happen only when compress reports success; a
     * FileNotFoundException is only printed.
     */
    private void store(Bitmap bm, String fileName) {
        final String dirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        // An earlier file with the same timestamped name is removed, so the new image replaces it
        // rather than being appended.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            boolean saved = bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            // The scan request is sent whether or not compress succeeded.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (saved) {
                Intent intent = new Intent(AIRBEET_StretchActivity.this, AIRBEET_Edit_Image.class);
                intent.putExtra("ImagePath", file.getAbsolutePath());
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Image Saved in " + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            }
            // The stream is flushed and closed only after the editor activity has been started.
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGlobalLayout() {
        if (isFirstLoad) {
            isFirstLoad = false;
        } else {
            mBitmap = AIRBEET_CacheManager.getInstance().getBitmapFromMemCache("original");
        }
        customView.setBitmap(mBitmap);
    }

    /**
     * Scales the bitmap to fit inside customView's current size while keeping its aspect ratio,
     * using integer arithmetic. The view must already have a nonzero width and height. For a
     * 1000×800 view and a 1200×1100 source: width 1000, height 1100*1000/1200 = 916, which is over
     * 800, so width becomes 800*1000/916 = 873 and height 800.
     */
    public Bitmap bitmapResize(Bitmap bitmap) {
        int dst_width;
        int dst_height;
        int dstmax_width = customView.getWidth();
        int dstmax_height = customView.getHeight();
        int src_width = bitmap.getWidth();
        int src_height = bitmap.getHeight();
        // Landscape or square images are first fitted to the full width and portrait ones to the
        // full height; each branch then shrinks again if the other dimension overflows.
        if (src_width >= src_height) {
            dst_width = dstmax_width;
            dst_height = src_height * dstmax_width / src_width;
            if (dst_height > dstmax_height) {
                dst_width = dstmax_height * dst_width / dst_height;
                dst_height = dstmax_height;
            }
        } else {
            dst_height = dstmax_height;
            dst_width = src_width * dstmax_height / src_height;
            if (dst_width > dstmax_width) {
                dst_height = dstmax_width * dst_height / dst_width;
                dst_width = dstmax_width;
            }
        }

        return Bitmap.createScaledBitmap(bitmap, dst_width, dst_height, true);
    }

    /**
     * Stores the display size in deviceWidth and deviceHeight, the same values already held in
     * screenwidth and screenheight.
     */
    private void getMetrics(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
    }

    // Stretch types of AIRBEET_StretchView: TYPE_NONE, TYPE_STRETCH (vertical), TYPE_SQUEEZE
    // (horizontal)
    public void onClick(View v) {
        // Stretch and squeeze taps enter editing mode, the command icon brings up the seek bar,
        // cancel and done leave editing mode, and help_view dismisses a help overlay and continues
        // whichever step it interrupted.
        switch (v.getId()) {
            case R.id.help_view:
                mImageViewHelp.setVisibility(View.GONE);
                // The overlay was shown by the command icon, so the seek bar step that was held
                // back is completed now.
                if (isCommandClicked) {
                    customView.drawMarkers(false);
                    imageViewCommand.setVisibility(View.INVISIBLE);
                    switch (customView.getStretchType()) {
                        case AIRBEET_StretchView.TYPE_STRETCH:
                            mLayoutVerticleStretchBar.setVisibility(View.VISIBLE);
                            mLayoutActionBar.setVisibility(View.VISIBLE);
                            break;
                        case AIRBEET_StretchView.TYPE_SQUEEZE:
                            mLayoutVerticleStretchBar.setVisibility(View.GONE);
                            mLayoutActionBar.setVisibility(View.VISIBLE);
                            mLayoutstretchBar.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    // The overlay was shown on entering a mode, so that mode's setup runs now,
                    // using the type set before the overlay appeared.
                    switch (customView.getStretchType()) {
                        case AIRBEET_StretchView.TYPE_STRETCH:
                            mLayoutTopBar.setVisibility(View.VISIBLE);
                            imageViewCommand.setVisibility(View.VISIBLE);
                            mLayoutBottomBar.setVisibility(View.GONE);
                            customView.drawMarkers(true);
                            imageViewCommand.setImageResource(R.drawable.stretch_press);
                            textviewCommand.setText("Stretch");
                            // Puts the bar back at its neutral position before the original image
                            // is restored, so the slider and the image agree.
                            resetProgressBar(mVerticleSeekBar);
                            customView.setStretchType(AIRBEET_StretchView.TYPE_STRETCH);
                            customView.resetOriginal();
                            break;
                        case AIRBEET_StretchView.TYPE_SQUEEZE:
                            mLayoutTopBar.setVisibility(View.VISIBLE);
                            imageViewCommand.setVisibility(View.VISIBLE);
                            mLayoutBottomBar.setVisibility(View.GONE);
                            customView.drawMarkers(true);
                            imageViewCommand.setImageResource(R.drawable.sqeeze_press);
                            textviewCommand.setText("Squeeze");
                            resetProgressBar(stretchBar);
                            customView.setStretchType(AIRBEET_StretchView.TYPE_SQUEEZE);
                            customView.resetOriginal();
                            break;
                    }
                }
                break;
            case R.id.layout_stretch:
                isCommandClicked = false;
                img_help.setVisibility(View.INVISIBLE);
                // On the first use, the stretch type is set before the help image appears, so
                // dismissing it takes the TYPE_STRETCH branch. Unlike squeeze, stretch mode is
                // entered right away even on that first use.
                if (AIRBEET_PreferenceUtil.getFirstTime(this, "stretch")) {
                    mImageViewHelp.setVisibility(View.VISIBLE);
                    mImageViewHelp.setImageResource(R.drawable.help_tran_4);
                    customView.setStretchType(AIRBEET_StretchView.TYPE_STRETCH);
                    AIRBEET_PreferenceUtil.setFirstTime(this, "stretch", false);
                }
                mLayoutTopBar.setVisibility(View.VISIBLE);
                imageViewCommand.setVisibility(View.VISIBLE);
                mLayoutBottomBar.setVisibility(View.GONE);
                customView.drawMarkers(true);
                imageViewCommand.setImageResource(R.drawable.stretch_press);
                textviewCommand.setText("Stretch");
                resetProgressBar(mVerticleSeekBar);
                customView.setStretchType(AIRBEET_StretchView.TYPE_STRETCH);
                // Restores the unedited image, so each new stretch session starts from the
                // original rather than from a half-applied factor.
                customView.resetOriginal();
                break;
            case R.id.layout_squeeze:
                isCommandClicked = false;
                img_help.setVisibility(View.INVISIBLE);
                // On first use only the overlay is shown; the mode setup is deferred to the
                // help_view case.
                if (AIRBEET_PreferenceUtil.getFirstTime(this, "squeeze")) {
                    mImageViewHelp.setVisibility(View.VISIBLE);
                    mImageViewHelp.setImageResource(R.drawable.help_tran_2);
                    // The type is set to TYPE_SQUEEZE so that dismissing the help overlay enters
                    // squeeze mode through the help_view case.
                    customView.setStretchType(AIRBEET_StretchView.TYPE_SQUEEZE);
                    AIRBEET_PreferenceUtil.setFirstTime(this, "squeeze", false);
                } else {
                    mLayoutTopBar.setVisibility(View.VISIBLE);
                    imageViewCommand.setVisibility(View.VISIBLE);
                    mLayoutBottomBar.setVisibility(View.GONE);
                    customView.drawMarkers(true);
                    imageViewCommand.setImageResource(R.drawable.sqeeze_press);
                    textviewCommand.setText("Squeeze");
                    resetProgressBar(stretchBar);
                    customView.setStretchType(AIRBEET_StretchView.TYPE_SQUEEZE);
                    customView.resetOriginal();
                }
                break;
            case R.id.img_done:
                // Goes through saveImage, which writes a JPEG and passes the path as "path",
                // unlike the done button listener, which writes a PNG with the "ImagePath" extra.
                AIRBEET_DisplayUtil.saveImage = customView.getResultBitmap();
                saveImageToExternalStorage();
                break;
            case R.id.imageView_cancel:
                img_help.setVisibility(View.VISIBLE);
                mLayoutTopBar.setVisibility(View.GONE);
                mLayoutVerticleStretchBar.setVisibility(View.GONE);
                mLayoutstretchBar.setVisibility(View.GONE);
                mLayoutBottomBar.setVisibility(View.VISIBLE);
                mLayoutActionBar.setVisibility(View.GONE);
                customView.drawMarkers(false);
                // Cancel discards the session by restoring the original, whereas imageView_done
                // keeps it through saveChanges.
                customView.resetOriginal();
                customView.setStretchType(AIRBEET_StretchView.TYPE_NONE);
                compareCount = 0;
                break;
            case R.id.imageView_done:
                img_help.setVisibility(View.VISIBLE);
                mLayoutTopBar.setVisibility(View.GONE);
                customView.drawMarkers(false);
                mLayoutVerticleStretchBar.setVisibility(View.GONE);
                mLayoutActionBar.setVisibility(View.GONE);
                mLayoutstretchBar.setVisibility(View.GONE);
                mLayoutBottomBar.setVisibility(View.VISIBLE);
                mLayoutActionBar.setVisibility(View.GONE);
                customView.saveChanges();
                // TYPE_NONE ends the editing mode after saveChanges has kept the result.
                customView.setStretchType(AIRBEET_StretchView.TYPE_NONE);
                break;
            case R.id.imageView_command:
                // Recorded before any overlay is shown, so that help_view can show the seek bar
                // once the overlay is dismissed.
                isCommandClicked = true;
                customView.drawMarkers(false);
                imageViewCommand.setVisibility(View.INVISIBLE);
                switch (customView.getStretchType()) {
                    case AIRBEET_StretchView.TYPE_STRETCH:
                        // On first use the seek bar is held back and the help image shown;
                        // help_view shows the bar when it is dismissed.
                        if (AIRBEET_PreferenceUtil.getFirstTime(this, "verticle_seeekar")) {
                            mImageViewHelp.setVisibility(View.VISIBLE);
                            mImageViewHelp.setImageResource(R.drawable.help_tran_5);
                            AIRBEET_PreferenceUtil.setFirstTime(this, "verticle_seeekar", false);
                        } else {
                            // Stretch uses the vertical bar; the horizontal bar is left as it is.
                            mLayoutVerticleStretchBar.setVisibility(View.VISIBLE);
                            mLayoutActionBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case AIRBEET_StretchView.TYPE_SQUEEZE:
                        if (AIRBEET_PreferenceUtil.getFirstTime(this, "horizontal_seeekar")) {
                            mImageViewHelp.setVisibility(View.VISIBLE);
                            mImageViewHelp.setImageResource(R.drawable.help_tran_3);
                            AIRBEET_PreferenceUtil.setFirstTime(this, "horizontal_seeekar", false);
                        } else {
                            // Squeeze hides the vertical bar and shows the horizontal one.
                            mLayoutVerticleStretchBar.setVisibility(View.GONE);
                            mLayoutActionBar.setVisibility(View.VISIBLE);
                            mLayoutstretchBar.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
            case R.id.imageView_back: {
                    // Back from the action bar behaves like the cancel icon.
                    cancelCommandView.performClick();
                }
                break;
        }

    }

    /**
     * Builds a timestamped base name and hands it to saveImage, which adds the extension.
     */
    private void saveImageToExternalStorage() {
        String formattedDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        saveImage("Img" + formattedDate + ".png");
    }

    /**
     * Writes AIRBEET_DisplayUtil.saveImage as a full-quality JPEG when external storage is mounted
     * writable, and otherwise shows a toast for the read-only or missing state. The stored name is
     * the given name with ".jpeg" appended.
     */
    private void saveImage(String fname) {
        String fileName = fname.concat(".jpeg");
        String state = Environment.getExternalStorageState();


        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Bitmap bmp = AIRBEET_DisplayUtil.saveImage;
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + getResources().getString(R.string.app_name));
            // Creates the app folder and any missing parents; if the folder already exists this
            // does nothing.
            path.mkdirs();
            // Kept in the static file field, so the most recent output path outlives this activity
            // instance.
            file = new File(path, fileName);
            OutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                // The toast is shown once compress returns, whatever value it returned.
                makeToast("Image saved");
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Returning here skips both the gallery refresh and opening the editor when the
                // file cannot be opened; an IOException from flush or close does not.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
            refreshGallery(file);
            Intent intent = new Intent(AIRBEET_StretchActivity.this, AIRBEET_Edit_Image.class);
            intent.putExtra("path", file.getAbsolutePath());
            startActivity(intent);
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            makeToast("Oops, the media card is not available for writing.");
        } else {
            makeToast("Problem! The media card is not available. Is it in the phone and mounted?");
        }
    }

    public static File file;

    /**
     * Asks the media scanner to index the saved file so gallery apps can list it.
     */
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
    }

    public void makeToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared memory cache and recycles the source bitmap, so the cached "original"
        // and mBitmap must not be used after this activity is destroyed.
        AIRBEET_CacheManager.getInstance().clearMemoryCache();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value = progress + 75;
        float scale = 1.0f;
        switch (seekBar.getId()) {
            case R.id.scale_verticle_range_bar:
                scale = (float) value / 100;
                if (scale > 0 && scale < 2.0f) {
                    customView.setStretchFactor(scale);
                }
                // Logs every change at error level under the tag "P".
                Log.e("P", String.valueOf(scale));
                break;
            case R.id.scale_range_bar:
                scale = (float) value / 100;
                if (scale > 0 && scale < 2.0f) {
                    customView.setStretchFactor(scale);
                }
                Log.e("P", String.valueOf(scale));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Detaching the listener first keeps setProgress(25) from calling onProgressChanged and
     * pushing a stretch factor into the view; the listener is then attached again.
     */
    private void resetProgressBar(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(null);
        switch (seekBar.getId()) {
            case R.id.scale_verticle_range_bar:
                mVerticleSeekBar.setMax(50);
                seekBar.setProgress(25);
                break;
            case R.id.scale_range_bar:
                seekBar.setMax(50);
                seekBar.setProgress(25);
                break;
        }
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Same behaviour as the back icon: cancel an active edit first, otherwise return to the
        // gallery.
        if (mLayoutTopBar.getVisibility() == View.VISIBLE) {
            cancelCommandView.performClick();
            img_help.setVisibility(View.VISIBLE);
        } else {
            // super.onBackPressed already finishes the activity; the gallery is then started with
            // the same flags as the back icon.
            super.onBackPressed();
            Intent intent = new Intent(AIRBEET_StretchActivity.this, AIRBEET_GalleryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fits mBitmap to the custom view, makes a mutable copy, sizes and centres the view to exactly
     * that bitmap, and hands it over. It must run on the UI thread after the view has a nonzero
     * size, since bitmapResize reads the view's dimensions.
     */
    public class resize implements Runnable {
        @Override
        public void run() {
            Bitmap bmp = bitmapResize(mBitmap);
            mBitmap = bmp.copy(bmp.getConfig(), true);
            RelativeLayout.LayoutParams rlParam1 = (RelativeLayout.LayoutParams) customView.getLayoutParams();
            rlParam1.width = mBitmap.getWidth();
            rlParam1.height = mBitmap.getHeight();
            rlParam1.addRule(RelativeLayout.CENTER_IN_PARENT);
            customView.setLayoutParams(rlParam1);
            customView.setBitmap(mBitmap);
        }
    }

    /**
     * Shows a progress dialog and, from the worker thread, only posts resize to the main-thread
     * handler with a 500 ms delay. The dialog is therefore dismissed in onPostExecute as soon as
     * the post returns, before the resize itself runs.
     */
    public class SetBitmap extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(AIRBEET_StretchActivity.this);
            pd.setMessage("Please Wait");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            h.postDelayed(new resize(), 500);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd.isShowing()) {
                pd.dismiss();
            }

        }
    }
}
