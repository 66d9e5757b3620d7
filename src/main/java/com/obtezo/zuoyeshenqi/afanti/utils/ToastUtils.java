/*
 * Static wrappers that show a toast on the application instance; show and showLong are aliases of
 * the short and long forms.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.widget.Toast;

import com.obtezo.zuoyeshenqi.afanti.application.LeshangxueApplication;

/**
 * Shows toasts through the application context.
 */
public class ToastUtils {

    public static void showLongToast(String text) {
        Toast.makeText(LeshangxueApplication.getInstance(), text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(String text) {
        Toast.makeText(LeshangxueApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        showShortToast(text);
    }

    public static void showLong(String text) {
        showLongToast(text);
    }
}
