package com.cm.Modal;

/**
 * One folder of photos in the gallery: its bucket id, name, cover photo and whether it is open.
 */
public class Album {
    public String albumId;
    private String albumName;
    private String imageUrl;
    private boolean selected;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
