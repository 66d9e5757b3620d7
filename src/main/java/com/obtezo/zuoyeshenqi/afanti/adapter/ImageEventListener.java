/*
 * Implemented by the host of NewFavoriteAdapter; the package's click listeners call these methods
 * with positions fixed when the rows were bound.
 */
package com.obtezo.zuoyeshenqi.afanti.adapter;

/**
 * Receives the image actions of a NewFavoriteAdapter row: taking a picture for a group (0 question,
 * 1 answer, 2 summary) and the button on one of its images.
 */
public interface ImageEventListener {
    void onTakePicture(int groupPosition);

    void onImageDelete(int groupPosition, int childPosition);
}
