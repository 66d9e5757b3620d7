/*
 * Chooses asked or answered posts; it sets the fetch version and the empty-list text.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

public enum ViewPostsMode {
    ASKED,
    ANSWERED
}
