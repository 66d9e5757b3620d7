/*
 * Callback interface that hands one changed Post to whoever registered it.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Post;

public interface PostListener {
    public void onPostUpdated(Post post);
}
