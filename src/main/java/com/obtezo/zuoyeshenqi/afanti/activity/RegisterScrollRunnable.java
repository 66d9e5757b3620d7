/*
 * Scrolls the registration scroll view smoothly to the stored coordinates, then focuses the
 * verification code field and makes its cursor visible.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

class RegisterScrollRunnable implements Runnable {
    final RegisterActivity activity;
    final int scrollX, scrollY;

    RegisterScrollRunnable(RegisterActivity activity, int scrollX, int scrollY) {
        this.activity = activity;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        activity.scrollView.smoothScrollTo(scrollX, scrollY);
        activity.verificationEdit.requestFocus();
        activity.verificationEdit.setCursorVisible(true);
    }
}
