/*
 * Parts of the framing rectangle a touch can hit: outside it, a corner, an edge, or the interior.
 */
package com.obtezo.zuoyeshenqi.afanti.view;

public enum CropHandle {

    OUT,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    CENTER,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,


}
