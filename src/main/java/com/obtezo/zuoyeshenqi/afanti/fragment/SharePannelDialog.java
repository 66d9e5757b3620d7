/*
 * Builds the share dialog from a custom layout whose title, message and bottom button are tuned by
 * flags in the argument bundle. newInstance stores the bundle as arguments, onAttach requires the
 * host activity to be a GuideStepListener and keeps it in callback, and onCreateDialog fills the
 * texts, hides views per flag and binds the four share rows and the bottom button to listeners
 * that receive this dialog.
 */
package com.obtezo.zuoyeshenqi.afanti.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.zuoyeshenqi.afantix.R;

public class SharePannelDialog extends DialogFragment {

    /**
     * The host activity, set in onAttach, which rethrows a failed cast with the host's name in the
     * message.
     */
    GuideStepListener callback;

    private static String TITLE_KEY = "TITLE";

    /**
     * Arguments go through setArguments so the framework can hand them back when it re-creates the
     * fragment.
     */
    public static SharePannelDialog newInstance(Bundle bundle) {
        SharePannelDialog dialog = new SharePannelDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (GuideStepListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SharePannelCallBack!!");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because the builder attaches it through setView.
        View v = inflater.inflate(R.layout.dialog_main_share, null);

        TextView title = (TextView) v.findViewById(R.id.tvSharePannelTitle);
        TextView contentTextView = (TextView) v.findViewById(R.id.tvSharePannelContent);
        TextView buttonTextView = (TextView) v.findViewById(R.id.tvSharePannelBotton);

        if (getArguments() != null) {
            Bundle bd = getArguments();
            // CONTENT takes precedence over CONTENT_ANONYMOUS, and only CONTENT gets colored.
            if (bd.containsKey("CONTENT")) {
                String content = bd.getString("CONTENT");
                SpannableString spanContent = new SpannableString(content);
                // Colors characters 9 to 13 opaque red; setSpan rejects a range past the end, so
                // CONTENT must be at least 14 characters long.
                spanContent.setSpan(new ForegroundColorSpan(0xFFFF0000), 9, 14, 0);
                contentTextView.setText(spanContent);
            } else if (bd.containsKey("CONTENT_ANONYMOUS")) {
                contentTextView.setText(bd.getString("CONTENT_ANONYMOUS"));
            }

            // The flag checks run in order and each may override the ones before: a later flag's
            // TEXT replaces the message, and no step in this method makes a hidden view visible
            // again.
            if (bd.containsKey("FROM_QUESTION_DISCUS")) {
                contentTextView.setVisibility(View.GONE);
                buttonTextView.setVisibility(View.GONE);
            }

            if (bd.containsKey("FROM_QUESTION_DISCUS_ADOPTED")) {
                String text = bd.getString("TEXT");
                SpannableString spanContent = new SpannableString(text);
                // Colors characters 18 to 22 of TEXT, so TEXT needs at least 23 characters here.
                spanContent.setSpan(new ForegroundColorSpan(0xFFFF0000), 18, 23, 0);
                contentTextView.setText(spanContent);
                buttonTextView.setVisibility(View.GONE);
            }

            if (bd.containsKey("FROM_QUESTION_DETAIL")) {
                contentTextView.setText(bd.getString("TEXT"));
                buttonTextView.setVisibility(View.GONE);
            }


            // An absent or empty title keeps the layout's default text.
            String titleContent = bd.getString(TITLE_KEY);
            if (!TextUtils.isEmpty(titleContent)) {
                title.setText(titleContent);
            }
        }


        // Set the layout for the dialog
        builder.setView(v);


        // Each share row gets its own listener bound to this dialog; these row fields are assigned
        // only here, so they are null before onCreateDialog runs.
        qqButton = (LinearLayout) v.findViewById(R.id.llSharePannelQQ);
        qqButton.setOnClickListener(new GuideButtonOneListener(this));

        qzoneButton = (LinearLayout) v.findViewById(R.id.llSharePannelQZone);
        qzoneButton.setOnClickListener(new GuideButtonTwoListener(this));

        weixinButton = (LinearLayout) v.findViewById(R.id.llSharePannelWeixin);
        weixinButton.setOnClickListener(new GuideButtonThreeListener(this));

        weixinCircleButton = (LinearLayout) v.findViewById(R.id.llSharePannelWeixinCircle);
        weixinCircleButton.setOnClickListener(new GuideButtonFourListener(this));

        // The bottom button, shown only in the invite panel, invites phone contacts by SMS.
        buttonTextView.setOnClickListener(new InviteContactsClickListener(this));

        return builder.create();
    }

    private LinearLayout qqButton;
    private LinearLayout qzoneButton;
    private LinearLayout weixinButton;
    private LinearLayout weixinCircleButton;
}
