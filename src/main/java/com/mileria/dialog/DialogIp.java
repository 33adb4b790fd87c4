/*
 * Opens a one-field dialog for the TV's IP address. On OK it sends the typed text as the IP extra
 * of an "IpTest" broadcast limited to this package, and Cancel only closes the dialog.
 */
package com.mileria.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.mileria.R;
import com.mileria.fragment.ReglageFragment;

/**
 * Saisie de l'adresse IP du téléviseur, vérifiée par les réglages (IpTest)
 */
public class DialogIp extends DialogFragment {

    public static DialogIp newInstance() {
        return new DialogIp();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setHint(R.string.dialog_ip_hint);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_ip_titre)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Le récepteur des réglages n'est pas exporté : le message reste dans l'application
                        Intent intent = new Intent("IpTest").setPackage(getActivity().getPackageName());
                        // The text is sent as typed, even when it is empty or has spaces; checking
                        // it is left to the receiver.
                        intent.putExtra(ReglageFragment.IP, input.getText().toString());
                        getActivity().sendBroadcast(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
