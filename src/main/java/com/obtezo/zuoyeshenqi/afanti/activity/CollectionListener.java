/*
 * Callback contract through which a collection list asks its host to reload everything or to
 * redisplay one changed collection.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Collection;

public interface CollectionListener {
    /**
     * 请求刷新列表
     */
    public void onRefresh();

    /**
     * 当前collection 改变了，请刷新
     */
    public void onCollectionChanged(Collection collection);
}
