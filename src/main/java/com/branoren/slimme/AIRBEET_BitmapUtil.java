package com.branoren.slimme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Decodes a photo, from its Uri or else from its path. When fit is true it is sampled down by
 * powers of two until it is less than twice the given width and height.
 */
public class AIRBEET_BitmapUtil {

    public static Bitmap getBitmapFromUri(Context context, int width, int height, boolean fit, Uri uri, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, path, options);
        options.inSampleSize = 1;
        while (fit && (options.outWidth / (options.inSampleSize * 2) >= width
                || options.outHeight / (options.inSampleSize * 2) >= height)) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        return decode(context, uri, path, options);
    }

    private static Bitmap decode(Context context, Uri uri, String path, BitmapFactory.Options options) {
        if (uri == null) {
            return BitmapFactory.decodeFile(path, options);
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
