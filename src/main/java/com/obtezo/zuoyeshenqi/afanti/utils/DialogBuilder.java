/*
 * Collects the title, message, two button texts and two callbacks through chained setters. show
 * then inflates dialog_builder into the Dialog made in the constructor, and binds each button to a
 * DialogClickListener holding this builder and that button's callback. The setters must run before
 * show, which reads the fields once.
 */
package com.obtezo.zuoyeshenqi.afanti.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * A two-button confirm dialog. Each button hands the dialog to its DialogCallback, which decides
 * whether to dismiss it.
 */
public class DialogBuilder {
    /**
     * Created with the CustomDialog style at construction, so it exists before show.
     */
    Dialog dialog;
    private Activity activity;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private DialogCallback positiveCallback;
    private DialogCallback negativeCallback;

    /**
     * show also uses this activity to inflate the layout.
     */
    public DialogBuilder(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.CustomDialog);
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setPositiveButton(String text, DialogCallback callback) {
        positiveText = text;
        positiveCallback = callback;
        return this;
    }

    public DialogBuilder setNegativeButton(String text, DialogCallback callback) {
        negativeText = text;
        negativeCallback = callback;
        return this;
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_builder, null);
        // Each call to show inflates a new view and replaces the dialog's content.
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tvDialogBuilderTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvDialogBuilderMessage)).setText(message);
        Button positive = (Button) view.findViewById(R.id.btnDialogBuilderPositive);
        Button negative = (Button) view.findViewById(R.id.btnDialogBuilderNegative);
        positive.setText(positiveText);
        negative.setText(negativeText);
        // A button whose callback was never set gets a listener with a null callback.
        positive.setOnClickListener(new DialogClickListener(this, positiveCallback));
        negative.setOnClickListener(new DialogClickListener(this, negativeCallback));
        dialog.show();
    }
}
