package com.branoren.slimme;

/**
 * The picks that the overlay and background adapters share: the chosen overlay and background.
 */
public class AIRBEET_Utils {
    public static int overlay = 0;
    public static int bg_pos = 0;
}
