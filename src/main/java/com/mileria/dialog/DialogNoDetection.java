/*
 * Builds a fixed-text alert whose single OK button only closes it. newInstance takes no arguments,
 * so every instance shows the same content.
 */
package com.mileria.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.mileria.R;

/**
 * Aucun téléviseur détecté : ce qu'il faut vérifier
 */
public class DialogNoDetection extends DialogFragment {

    public static DialogNoDetection newInstance() {
        return new DialogNoDetection();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_no_detection_titre)
                .setMessage(R.string.dialog_no_detection_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
