/*
 * Holds the shared CollectionSynchronizer, created when this class is first initialized.
 */
package com.obtezo.zuoyeshenqi.afanti.sync;

class SynchronizerHolder {
    public static CollectionSynchronizer instance = new CollectionSynchronizer();
}
