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
 * Le téléviseur n'a pas répondu à la commande
 */
public class DialogNoCommunication extends DialogFragment {

    public static DialogNoCommunication newInstance() {
        return new DialogNoCommunication();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_no_com_titre)
                .setMessage(R.string.dialog_no_com_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
