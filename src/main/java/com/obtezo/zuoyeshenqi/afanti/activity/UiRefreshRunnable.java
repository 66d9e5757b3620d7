/*
 * Calls presentResult on the detail activity reached through DetailHandler, which posts this
 * runnable to the UI thread.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class UiRefreshRunnable implements Runnable {
    UiRefreshRunnable(DetailHandler handler) {
        this.handler = handler;
    }

    final DetailHandler handler;

    @Override
    public void run() {
        handler.activity.presentResult();
    }
}
