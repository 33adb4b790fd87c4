/*
 * Suggestion screen where the user types a message and sends it by e-mail from an options menu
 * item. onViewCreated enables the menu, onCreateOptionsMenu inflates it, and onOptionsItemSelected
 * routes the send item to executeSend. executeSend rejects a blank message, then builds a mailto
 * intent whose text is the trimmed message, a signature and a suffix with the app version code,
 * the API level and the device model.
 */
package com.mileria.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mileria.R;
import com.mileria.manager.MasterFragment;

public class SuggestionFragment extends MasterFragment {

    // ================================================================================================
    // ANDROID LIFE CYCLE
    // ================================================================================================

    /**
     * Constructor
     */
    public SuggestionFragment() {
        super();
    }

    /**
     * @see MasterFragment#onSaveInstanceState(Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved
    }

    /**
     * @see MasterFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_show_suggestion, container, false);
        return rootView;

    }

    /**
     * @see MasterFragment#onPause()
     */
    @Override
    public void onPause() {

        // Hidde the keyboard
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard opened for the message field before the screen leaves the
        // foreground.
        inputManager.hideSoftInputFromWindow(((EditText) getView().findViewById(R.id.contenuEmail)).getWindowToken(), 0);


        super.onPause();
    }

    /**
     * @see MasterFragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the send item
        // does not appear.
        setHasOptionsMenu(true);
    }

    /**
     * @see MasterFragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu_sug, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * @see MasterFragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.couvertureMagasinEmail) {
            executeSend();
            return true;
        }
        // Returning false leaves unhandled items to other handlers.
        return false;
    }

    // ================================================================================================
    // TOOLS
    // ================================================================================================

    /**
     * Send the typed suggestion by e-mail
     */
    private void executeSend() {

        String message = ((EditText) getView().findViewById(R.id.contenuEmail)).getText().toString();
        // A message made only of whitespace counts as empty: a toast is shown and no intent is
        // built.
        if (message.trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.msg_error_suggestion), Toast.LENGTH_SHORT).show();
        } else {
            // Define message
            String body = "";
            try {
                // Builds a suffix such as "( AppVersion : 12, OsVersion : 33, Model : X )"; if the
                // package lookup fails, the exception is thrown before anything is appended, so
                // the body stays empty.
                String versionApp = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
                body += "\n\n( AppVersion : " + versionApp + ", ";
                String osVersion = String.valueOf(Build.VERSION.SDK_INT);
                body += "OsVersion : " + osVersion + ", ";
                String model = Build.MODEL;
                body += "Model : " + model + " )";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Create the intent
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.couverture_magasin_mail), null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.couverture_magasin_subject));

            // add the message at the end of the body
            emailIntent.putExtra(Intent.EXTRA_TEXT, message.trim() + getString(R.string.couverture_magasin_signature) + body);
            try {
                // If no app can handle the intent, a toast reports that no mail client is
                // available.
                startActivity(Intent.createChooser(emailIntent, getString(R.string.couverture_magasin_chooser)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.couverture_magasin_aucun_client_mails), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
