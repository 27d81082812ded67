package com.branoren.slimme;

import com.branoren.retouchbodyslimshape.R;

/**
 * The five pictures that the help pages show and that the text backgrounds offer.
 */
public class AIRBEET_Constant {
    public static int[] BACKGROUND = {
            R.drawable.bg_01, R.drawable.bg_02, R.drawable.bg_03, R.drawable.bg_04, R.drawable.bg_05};
}
