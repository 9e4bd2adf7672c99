package com.prisatia.customgridview;

import android.graphics.Bitmap;

/**
 * One signature in the grid: its image and its file name.
 */
public class Item {

    private final Bitmap image;
    private final String title;

    public Item(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
