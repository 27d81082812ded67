/**
 * The tests run with real pixels in their bitmaps, on the 1080x1920 screen of robolectric.properties.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.branoren.slimme;

import org.robolectric.annotation.GraphicsMode;
