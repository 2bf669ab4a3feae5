package model;

import android.graphics.Bitmap;

/**
 * State of one tab: its URL ("" for the start page), title, thumbnail and the bounds the expand
 * animation measured for it (null until measured).
 */
public class ImageSnapshot {
    public String url = "";
    public String title = "";
    public Bitmap thumbnail;
    public String thumbnailPath;
    public boolean isStartPage;
    public Integer endLeft;
    public Integer endTop;
    public Integer endWidth;
    public Integer endHeight;

    public String getUrl() {
        return url;
    }
}
