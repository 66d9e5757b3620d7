/*
 * Holds the single DauReporter, created when this class is first initialized.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

class DauReporterHolder {
    static DauReporter instance = new DauReporter();
}
