package com.branoren.slimme;

import android.graphics.Bitmap;

/**
 * Holds the picture that the stretch screen is about to save.
 */
public class AIRBEET_DisplayUtil {
    public static Bitmap saveImage;
}
