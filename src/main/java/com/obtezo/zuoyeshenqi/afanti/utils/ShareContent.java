/*
 * Mutable value object read by ShareHelper: title becomes the send subject, and text plus
 * targetUrl form the body.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import com.umeng.socialize.media.UMImage;

/**
 * One share: title, image, text and the page it links to.
 */
public class ShareContent {
    public String title;
    public UMImage image;
    public String text;
    public String targetUrl;

    public ShareContent(String title, UMImage image, String text, String targetUrl) {
        this.title = title;
        this.image = image;
        this.text = text;
        this.targetUrl = targetUrl;
    }
}
