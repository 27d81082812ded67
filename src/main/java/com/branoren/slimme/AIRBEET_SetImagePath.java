package com.branoren.slimme;

/**
 * Receives the path of the photo tapped in the gallery grid.
 */
public interface AIRBEET_SetImagePath {
    void setPath(String path);
}
