/*
 * Edits a photo read from the file path in the "ImagePath" extra: the user can lay one overlay
 * drawable over it at 40% opacity, place image stickers and text stickers on it, then save the
 * composed picture. Two toolbar buttons toggle two horizontal picker bars, and an index picked in
 * a bar reaches setOverLay or getSticker. Image stickers and text stickers sit in separate lists,
 * and each kind has its own currently edited view. On done, relative_main is captured through its
 * drawing cache and written as PNG over the source file, and a share activity is started with that
 * path.
 */
package com.branoren.slimme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branoren.retouchbodyslimshape.R;
import com.cm.adapter.AIRBEET_OverLayAdapter;
import com.cm.adapter.AIRBEET_StickerAdapter;
import com.cm.sticker.StickerView;
import com.cm.sticker.TextSticker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AIRBEET_Edit_Image extends AppCompatActivity {

    ImageView img_back,img_done, img_main ,img_over,img_sticker,img_overlay,img_text;
    RecyclerView rcv_sticker,rcv_overlay;
    RelativeLayout relative_overlay,relative_mask,relative_main,relative_sticker;
    /**
     * Record which picker bar is open. The click handlers set one and clear the other, so at most
     * one is true at a time.
     */
    boolean is_sticker=false,is_overlay = false;

    /**
     * Ordered lists of placed text and image stickers. They are static, and each onCreate replaces
     * them with empty lists. onTop moves an entry to the end.
     */
    public static ArrayList<View> mViews_TextSticker;
    public static  ArrayList<View> mViews_stickers;
    public ArrayList<Bitmap> stickerList;
    /**
     * An index into this array is also the index into stickerList, because getStickerBmp decodes
     * the entries in this order.
     */
    static  int[] sticker_arr = {
            R.drawable.emoji_01,R.drawable.emoji_02,R.drawable.emoji_03,R.drawable.emoji_04,
            R.drawable.emoji_05,R.drawable.emoji_06,R.drawable.emoji_07,R.drawable.emoji_08,
            R.drawable.emoji_09,R.drawable.emoji_10,R.drawable.emoji_11,R.drawable.emoji_12,
            R.drawable.emoji_13,R.drawable.emoji_14,R.drawable.emoji_15,R.drawable.emoji_16,R.drawable.emoji_17,R.drawable.emoji_18,R.drawable.emoji_19};

    /**
     * Entry 0 is the "none" drawable. setOverLay never draws it and clears the overlay for
     * position 0 instead.
     */
    static int[] overlay_arr= {
            R.drawable.none,R.drawable.overlay_01,R.drawable.overlay_02,R.drawable.overlay_03,
            R.drawable.overlay_04,R.drawable.overlay_05,R.drawable.overlay_06,R.drawable.overlay_07,R.drawable.overlay_08,
            R.drawable.overlay_09,R.drawable.overlay_10,R.drawable.overlay_11,R.drawable.overlay_12,R.drawable.overlay_13,R.drawable.overlay_14,R.drawable.overlay_15};


    DisplayMetrics metrics;
    /**
     * Screen size in pixels. Sizes below are scaled from a 1080x1920 reference layout.
     */
    int screenheight, screenwidth;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airbeet_slim_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        rcv_sticker=findViewById(R.id.rcv_sticker);
        rcv_overlay=findViewById(R.id.rcv_overlay);
        relative_overlay=findViewById(R.id.relative_overlay);
        relative_mask=findViewById(R.id.relative_mask) ;
        relative_main=findViewById(R.id.relative_main) ;
        relative_sticker=findViewById(R.id.relative_sticker) ;
        img_main=findViewById(R.id.img_main);
        img_over=findViewById(R.id.img_over);
        img_sticker=findViewById(R.id.img_sticker);
        img_text=findViewById(R.id.img_text);
        img_overlay=findViewById(R.id.img_overlay);
        img_back=findViewById(R.id.img_back);
        img_done=findViewById(R.id.img_done);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Integer division truncates. On a 720x1280 screen, 720*88/1080 = 58 and 1280*88/1920 =
        // 58.
        layoutParams.width = screenwidth * 88 / 1080;
        layoutParams.height = (screenheight * 88 / 1920);
        layoutParams.gravity = Gravity.CENTER;
        img_back.setLayoutParams(layoutParams);
        img_done.setLayoutParams(layoutParams);
        // One LayoutParams object is set on all three tool buttons, so they always share the same
        // size.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img_sticker.getLayoutParams();
        layoutParams1.width = screenwidth * 200 / 1080;
        layoutParams1.height = (screenheight * 180 / 1920);
        layoutParams1.gravity = Gravity.CENTER;
        img_sticker.setLayoutParams(layoutParams1);
        img_text.setLayoutParams(layoutParams1);
        img_overlay.setLayoutParams(layoutParams1);


        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relative_overlay.getLayoutParams();
        // 1080/1080 makes the width the full screen width. The height on a 1920 px tall screen is
        // 220.
        layoutParams2.width = screenwidth * 1080/ 1080;
        layoutParams2.height = (screenheight * 220 / 1920);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Both bars get the same params object, so they occupy the same centred area, and only one
        // is shown at a time.
        relative_sticker.setLayoutParams(layoutParams2);
        relative_overlay.setLayoutParams(layoutParams2);


        // All sticker bitmaps are decoded up front, so getSticker only indexes into the list.
        getStickerBmp();
        mViews_stickers = new ArrayList<>();
        mViews_TextSticker = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            path = extras.getString("ImagePath");
            Log.e("path", path + "");
            // Kept in the bmp field because img_over and relative_mask are later sized to this
            // bitmap's pixel dimensions.
            bmp = BitmapFactory.decodeFile(path);
            img_main.setImageBitmap(bmp);
        }


        // The overlay view takes the photo's pixel width and height and is centred, so the overlay
        // covers the same area as the photo.
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) img_over.getLayoutParams();
        layoutParams3.width = (bmp.getWidth());
        layoutParams3.height = (bmp.getHeight());
        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_over.setLayoutParams(layoutParams3);

        img_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each button keeps its own flag. Showing one bar hides the other and clears the
                // other bar's flag.
                if(!is_sticker)
                {
                    is_sticker=true;
                    is_overlay=false;
                    relative_overlay.setVisibility(View.GONE);
                    relative_sticker.setVisibility(View.VISIBLE);
                }
                else
                {
                    is_sticker=false;
                    relative_sticker.setVisibility(View.GONE);
                    relative_overlay.setVisibility(View.GONE);
                }

                // The adapter and layout manager are rebuilt on every click, including the click
                // that hides the bar.
                AIRBEET_StickerAdapter adapter=new AIRBEET_StickerAdapter(AIRBEET_Edit_Image.this,sticker_arr);
                rcv_sticker.setAdapter(adapter);
                LinearLayoutManager layoutManager=new LinearLayoutManager(AIRBEET_Edit_Image.this,LinearLayoutManager.HORIZONTAL,false);
                rcv_sticker.setLayoutManager(layoutManager);

            }
        });

        img_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!is_overlay)
                {
                    is_overlay=true;
                    is_sticker=false;
                    relative_overlay.setVisibility(view.VISIBLE);
                    relative_sticker.setVisibility(view.GONE);
                }
                else
                {
                    is_overlay=false;
                    relative_sticker.setVisibility(View.GONE);
                    relative_overlay.setVisibility(view.GONE);
                }
                // The adapter is recreated on each toggle, as for the sticker bar.
                AIRBEET_OverLayAdapter adapter=new AIRBEET_OverLayAdapter(AIRBEET_Edit_Image.this,overlay_arr);
                rcv_overlay.setAdapter(adapter);
                LinearLayoutManager layoutManager=new LinearLayoutManager(AIRBEET_Edit_Image.this,LinearLayoutManager.HORIZONTAL,false);
                rcv_overlay.setLayoutManager(layoutManager);

            }
        });



        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        img_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AIRBEET_Edit_Image.this,AIRBEET_Edit_Text.class);
                // The TEXT request code routes the result to the text sticker branch of
                // onActivityResult.
                startActivityForResult(i, TEXT);
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both current stickers leave edit mode before capture, and the picker bars are
                // hidden.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (text_currentView != null) {
                    text_currentView.setInEdit(false);
                }
                relative_sticker.setVisibility(View.GONE);
                relative_overlay.setVisibility(View.GONE);
                // The drawing cache renders relative_main with the photo, the overlay and every
                // sticker into one bitmap.
                relative_main.setDrawingCacheEnabled(true);
                relative_main.buildDrawingCache();

                Bitmap bmp = relative_main.getDrawingCache();
                Bitmap mBitmap = Bitmap.createBitmap(bmp);
                // The source file at path is overwritten with the composed image.
                store(mBitmap,path);

                // These resets still run after store, because finish() inside store does not end
                // this method.
                AIRBEET_Utils.overlay = 0;
                AIRBEET_Utils.bg_pos = 0;

            }
        });

    }

    /**
     * Fills stickerList with one decoded bitmap per sticker_arr entry, in the same order.
     */
    public void getStickerBmp()
    {
        stickerList = new ArrayList<Bitmap>();
        for(int i=0;i<sticker_arr.length;i++)
        {
            stickerList.add(BitmapFactory.decodeResource(getResources(),sticker_arr[i]));
        }
    }

    public void setOverLay(int pos)
    {
        // For example, pos 3 shows overlay_03 at alpha 0.4. Pos 0 sets resource 0, which clears
        // the image and leaves the alpha unchanged.
        if(pos==0)
        {
            img_over.setImageResource(0);
        }
        else
        {
            img_over.setAlpha(0.4f);
            img_over.setImageResource(overlay_arr[pos]);
        }

    }


    /**
     * Creates an image sticker from stickerList.get(i), adds it to relative_mask and the sticker
     * list, and makes it the one in edit mode. The delete callback removes it from both places.
     */
    public void getSticker(int i) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setStickerBitmap(stickerList.get(i));
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews_stickers.remove(stickerView);
                relative_mask.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Hands edit mode from the previous image sticker to the tapped one.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // moves the sticker to the end of the list
                int position = mViews_stickers.indexOf(stickerView);
                // For a list of [A, B, C], onTop(A) gives [B, C, A]. Only the list changes. The
                // child order inside relative_mask stays the same here.
                StickerView stickerTemp = (StickerView) mViews_stickers.remove(position);
                mViews_stickers.add(mViews_stickers.size(), stickerTemp);
            }
        });
        // relative_mask is resized to the bitmap. A copy of its LayoutParams is then handed to the
        // new sticker, so every sticker spans the whole mask area.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative_mask.getLayoutParams();
        layoutParams1.width = (bmp.getWidth());
        layoutParams1.height = (bmp.getHeight());
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        relative_mask.setLayoutParams(layoutParams1);
        relative_mask.addView(stickerView, new RelativeLayout.LayoutParams(layoutParams1));
        mViews_stickers.add(stickerView);
        setCurrentEdit(stickerView);
    }


    Bitmap bmp;
    /**
     * Keeps at most one image sticker in edit mode. The text sticker selection is tracked
     * separately in text_currentView and is not touched here.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Request code for the text editing activity. Only this code is handled in onActivityResult.
     */
    private static final int TEXT = 111;
    StickerView mCurrentView;
    TextSticker text_currentView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TEXT:
                // bg_pos is set to -1 whatever the result code. A sticker is added only on
                // RESULT_OK.
                AIRBEET_Utils.bg_pos = -1;
                System.gc();
                if (resultCode == RESULT_OK) {
                    addTextSticker();
                }
                break;
        }
    }

    private void addTextSticker() {
        final TextSticker stickerView = new TextSticker(this);
        // Reads the static bitmap that the text activity leaves in AIRBEET_Edit_Text.textSticker.
        stickerView.setStickerBitmap(AIRBEET_Edit_Text.textSticker);

        stickerView.setOperationListener(new TextSticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews_TextSticker.remove(stickerView);
                relative_mask.removeView(stickerView);
            }

            @Override
            public void onEdit(TextSticker stickerView) {
                text_currentView.setInEdit(false);
                text_currentView = stickerView;
                text_currentView.setInEdit(true);

            }

            @Override
            public void onTop(TextSticker stickerView) {
                // moves the sticker to the end of the list
                int position = mViews_TextSticker.indexOf(stickerView);
                TextSticker stickerTemp = (TextSticker) mViews_TextSticker.remove(position);
                mViews_TextSticker.add(mViews_TextSticker.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative_mask.getLayoutParams();
        layoutParams1.width = (bmp.getWidth());
        layoutParams1.height = (bmp.getHeight());
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        relative_mask.setLayoutParams(layoutParams1);
        relative_mask.addView(stickerView, new RelativeLayout.LayoutParams(layoutParams1));
        mViews_TextSticker.add(stickerView);
        // The TextSticker overload is chosen, so an image sticker that is in edit mode stays in
        // edit mode.
        setCurrentEdit(stickerView);

    }

    /**
     * The same as the StickerView overload, but for text stickers. One image sticker and one text
     * sticker can be in edit mode at the same time.
     */
    private void setCurrentEdit(TextSticker stickerView) {
        if (text_currentView != null) {
            text_currentView.setInEdit(false);
        }
        text_currentView = stickerView;
        stickerView.setInEdit(true);
    }

    private void store(Bitmap bm, String path) {

        // The path is the image's own file, so an existing file is deleted and rewritten in place.
        File dirFile = new File(path);
        if(dirFile.exists()) {
            dirFile.delete();
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(dirFile);
            // PNG is lossless, so the quality value of 100 does not change the output.
            boolean saved = bm.compress(Bitmap.CompressFormat.PNG, 100, fos);

            // The media scanner is notified even when compress returns false.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dirFile)));
            if(saved){
                Intent i = new Intent(AIRBEET_Edit_Image.this, AIRBEET_Share_Activity.class);
                i.putExtra("ImagePath", dirFile.getAbsolutePath());
                // The share activity starts with the saved absolute path. finish() closes this
                // editor, so back navigation does not return to it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
                Toast.makeText(getApplicationContext(), "Image Saved in " +getResources().getString(R.string.app_name) , Toast.LENGTH_SHORT).show();
            }
            // The stream is flushed and closed only after the share activity is launched and the
            // toast is shown.
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
