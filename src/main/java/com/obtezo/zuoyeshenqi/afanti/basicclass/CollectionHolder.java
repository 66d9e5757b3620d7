/*
 * A mutable box with one public Collection field that callers read or replace directly.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

public class CollectionHolder {

    public Collection collection;

}
