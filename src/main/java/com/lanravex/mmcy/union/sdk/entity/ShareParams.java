/*
 * Holds one share request for the share plugin, with no checks on any field. A fresh object has
 * shareType 0 and shareTo 0, which by the rule above means a picture sent to a chat, with a null
 * bitmap and null texts.
 */
package com.lanravex.mmcy.union.sdk.entity;

import android.graphics.Bitmap;

/**
 * Share type 0 is a picture, 1 a link; shareTo 1 is the timeline, anything else a chat.
 */
public class ShareParams {
    private int shareType;
    private Bitmap bitmap;
    private String content;
    private String url;
    private String title;
    private int shareTo;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only the reference is kept; the bitmap is not copied.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShareTo() {
        return shareTo;
    }

    public void setShareTo(int shareTo) {
        this.shareTo = shareTo;
    }
}
