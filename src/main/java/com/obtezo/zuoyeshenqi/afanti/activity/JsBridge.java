/*
 * Holds a reference to the browser activity and declares no methods.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class JsBridge {
    final BrowserActivity activity;

    JsBridge(BrowserActivity activity) {
        this.activity = activity;
    }
}
