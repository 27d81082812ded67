/*
 * Activity that turns what the user types into a text sticker bitmap. setFontStyle and setBG take
 * a position in the font asset list or the background table and restyle the EditText. done
 * measures each line with that EditText's own paint, then draws the chosen background and the
 * lines into a new ARGB bitmap. It publishes the bitmap in the static textSticker and finishes
 * with RESULT_OK, so the caller reads the result from that field rather than from an Intent.
 */
package com.branoren.slimme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.branoren.retouchbodyslimshape.R;
import com.cm.adapter.AIRBEET_BG_Adapter;
import com.cm.adapter.AIRBEET_FontStyle_Adapter;

import java.io.IOException;

/**
 * Makes a text sticker: a text in a chosen font on a chosen background, drawn into textSticker.
 */
public class AIRBEET_Edit_Text extends AppCompatActivity {
    public static Bitmap textSticker;
    EditText et_text;
    /**
     * Starts as an empty array, so a failed asset listing still hands a non-null array to the font
     * adapter.
     */
    String[] fonts = new String[0];
    /**
     * A drawable resource id; 0 means no background was picked, and done then draws none.
     */
    int background = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airbeet_slim_edit_text);
        et_text = findViewById(R.id.et_text);
        try {
            fonts = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView rcv_font = findViewById(R.id.rcv_font);
        rcv_font.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcv_font.setAdapter(new AIRBEET_FontStyle_Adapter(this, fonts));
        RecyclerView rcv_bg = findViewById(R.id.rcv_bg);
        rcv_bg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcv_bg.setAdapter(new AIRBEET_BG_Adapter(this, AIRBEET_Constant.BACKGROUND));

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    public void setFontStyle(int position) {
        // position must index fonts, and each call loads a fresh Typeface from the font asset
        // folder.
        et_text.setTypeface(Typeface.createFromAsset(getAssets(), "font/" + fonts[position]));
    }

    public void setBG(int position) {
        background = AIRBEET_Constant.BACKGROUND[position];
        et_text.setBackgroundResource(background);
    }

    private void done() {
        String text = et_text.getText().toString();
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Please enter a text", Toast.LENGTH_SHORT).show();
            return;
        }
        // The paint is copied from the EditText so the sticker matches the size and typeface on
        // screen; the colour is then set explicitly for drawing.
        TextPaint paint = new TextPaint(et_text.getPaint());
        paint.setColor(et_text.getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        String[] lines = text.split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // Example: with ascent -30 and descent 8, a line is 38 px tall. Two lines whose widest is
        // 100 px, at text size 40, give pad 10 and a bitmap of 120 by 96.
        float lineHeight = fm.descent - fm.ascent;
        int pad = (int) (paint.getTextSize() / 4);
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 2 * pad,
                (int) Math.ceil(lineHeight * lines.length) + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != 0) {
            Drawable drawable = ContextCompat.getDrawable(this, background);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        }
        for (int i = 0; i < lines.length; i++) {
            // The baseline of line i sits pad minus ascent below the top, so the tallest glyphs of
            // the first line start exactly at pad.
            canvas.drawText(lines[i], pad, pad - fm.ascent + i * lineHeight, paint);
        }
        textSticker = bitmap;
        setResult(RESULT_OK);
        finish();
    }
}
