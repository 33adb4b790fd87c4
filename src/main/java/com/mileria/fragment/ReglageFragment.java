/*
 * Settings screen that loads and saves remote-control preferences through the TeleCommandeManager
 * singleton, all under the PREF_NAME namespace. onResume first binds the vibration and
 * notification checkboxes, then refreshConnection picks IR or wifi and cascades into the matching
 * sub-mode setters, which check radio buttons, show or hide sections and attach listeners that
 * write each user choice back. A stored value of "1" or an empty string is treated as no saved
 * choice and replaced by a default. A manual wifi address arrives through a broadcast receiver
 * registered in onCreateView and unregistered in onDestroyView.
 */
package com.mileria.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mileria.R;
import com.mileria.dialog.DialogIp;
import com.mileria.manager.MasterFragment;
import com.mileria.manager.PanaMapping;
import com.mileria.manager.TeleCommandeManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReglageFragment extends MasterFragment {

    /**
     * Serves both as the preference key for the manual address and as the extra name read from the
     * incoming broadcast.
     */
    public static final String IP = "ip";
    /**
     * The two IR model values are stored under the IR key; setRadioConnectionIR treats any value
     * other than IR_CONFIG_1 as the second model.
     */
    public static final String IR_CONFIG_1 = "pana1";
    public static final String IR_CONFIG_2 = "pana2";
    /**
     * IR and WIFI are values of the "connection" preference and are also the keys of their own
     * sub-mode preferences.
     */
    public static final String IR = "ir";
    /**
     * The wifi mode values are stored under the WIFI key; any value other than WIFI_CONFIG_1 is
     * handled as manual.
     */
    public static final String WIFI_CONFIG_1 = "Auto";
    public static final String WIFI_CONFIG_2 = "Manu";
    public static final String WIFI = "wifi";
    /**
     * Listens for the "IpTest" action. A valid address is shown in the field, saved, and switches
     * wifi mode to manual, so the next refresh checks the manual radio and fills the field from
     * the saved address.
     */
    private				BroadcastReceiver 	receiver    	= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String ip = intent.getStringExtra(IP);
            if ( validate(ip) ) {

                // Affichage
                EditText addresseIp = ((EditText) getView().findViewById(R.id.input_ip));
                addresseIp.setText(ip);
                // Save value
                TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, IP, ip);
                // La connection se met en manuel si une ip est saisie
                initPrefConnectionWifi(WIFI_CONFIG_2);
            } else {
                // An invalid address changes nothing in the preferences; the user only sees the
                // rejected value in a toast.
                Toast.makeText(getActivity(), "Ip " + ip + " not valid !", Toast.LENGTH_LONG).show();
            }

        }

    };
    private static final String PATTERN =
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    /**
     * Namespace shared by every key this screen uses: "vibe", "notif", "connection", IR, WIFI and
     * IP.
     */
    public static final String PREF_NAME = "telec_pana";

    // ================================================================================================
    // ANDROID LIFE CYCLE
    // ================================================================================================

    /**
     * Constructor
     */
    public ReglageFragment() {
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
        // set listener broadcast to notify
        IntentFilter listener = new IntentFilter("IpTest");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, listener, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, listener);
        }

        // Not attached to the container here; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_show_reglage, container, false);

        return rootView;

    }

    /**
     * @see MasterFragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered; it
        // is caught and printed so view teardown still reaches super.
        try {
            if(getActivity()!= null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch ( IllegalArgumentException i) {
            i.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * @see MasterFragment#onPause()
     */
    @Override
    public void onPause() {

        // Hidde the keyboard
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the IP field is enough to close a keyboard opened anywhere in this
        // window.
        inputManager.hideSoftInputFromWindow(((EditText) getView().findViewById(R.id.input_ip)).getWindowToken(), 0);

        super.onPause();
    }

    /**
     * @see MasterFragment#onResume()
     */
    @Override
    public void onResume() {

        // Runs on every resume, so the widgets always reflect the stored preferences; the
        // checkboxes are bound first, then the connection section.
        refreshParam();

        refreshConnection();

        super.onResume();
    }

    /**
     * @see MasterFragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    // ================================================================================================
    // PUBLIC METHODS
    // ================================================================================================

    /**
     * refresh param view with bdd value
     */
    public void refreshParam() {

        // Only "1" checks the box; any other stored value leaves it unchecked.
        String valuePrefs = TeleCommandeManager.getInstance(getActivity()).getPrefs(PREF_NAME, "vibe");
        CheckBox vibrator = (CheckBox) getView().findViewById(R.id.checkBoxVib);
        vibrator.setChecked("1".equals(valuePrefs));
        // Listener
        vibrator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as "1" when checked and "0" otherwise, matching the test used when
                // reading.
                String value = "0";
                if (((CheckBox) v).isChecked()) {
                    value = "1";
                }
                // Enregistrement en BDD
                TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, "vibe", value);
            }
        });

        valuePrefs = TeleCommandeManager.getInstance(getActivity()).getPrefs(PREF_NAME, "notif");
        CheckBox notif = (CheckBox) getView().findViewById(R.id.checkBoxNotif);
        notif.setChecked("1".equals(valuePrefs));
        // Listener
        notif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = "0";
                if (((CheckBox) v).isChecked()) {
                    value = "1";
                }
                // Enregistrement en BDD
                TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, "notif", value);
            }
        });
    }

    /**
     * refresh content value with setting
     */
    public void refreshConnection() {

        // Si ce n'est pas IR compatible
        if(!TeleCommandeManager.getInstance(getActivity()).isIrCompatible()) {
            // Without IR support the IR section is hidden and "connection" is overwritten with
            // wifi on every refresh, whatever was saved.
            getView().findViewById(R.id.relativMainIR).setVisibility(View.GONE);
            // Edition des pref en connection wifi
            TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, "connection", WIFI);
        }

        String valuePrefs = TeleCommandeManager.getInstance(getActivity()).getPrefs(PREF_NAME, "connection");
        // Si pas de connection
        if ("1".equals(valuePrefs) || "".equals(valuePrefs)) {
            initPrefConnection();
            valuePrefs = TeleCommandeManager.getInstance(getActivity()).getPrefs(PREF_NAME, "connection");
        }
        setRadioConnection(valuePrefs);
    }

    /**
     * replace default pref config
     */
    public void initPrefConnection () {
        // Check if IR
        TeleCommandeManager.getInstance(getActivity());
        // The default connection follows the saved mapping: its IR mode gives IR, otherwise wifi.
        if (((PanaMapping)TeleCommandeManager.getSavedMap()).isIRMode() ) {
            TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, "connection", IR);
        } else {
            TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, "connection", WIFI);
        }
    }

    /**
     * set IR mode
     * @param mode pana1 or pana2
     */
    public void initPrefConnectionIR(String mode) {
        TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, IR, mode);
    }

    /**
     * set wifi mode
     * @param mode auto or manu
     */
    public void initPrefConnectionWifi(String mode) {
        TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, WIFI, mode);
    }

    /**
     * set connection mode
     * @param value wifi or ir
     */
    public void setRadioConnection(String value) {
        RadioButton ir = (RadioButton) getView().findViewById(R.id.radioIR);
        RadioButton wifi = (RadioButton) getView().findViewById(R.id.radioWifi);

        // Any value other than IR, including an unexpected one, falls to wifi.
        if (IR.equals(value)) {
            ir.setChecked(true);
            setIRConnection();
        } else {
            wifi.setChecked(true);
            setWIFIConnection();
        }

        // Visibility
        setContentVisibility(value);

        // Listener
        RadioGroup group = (RadioGroup) getView().findViewById(R.id.radioTypeConnection);
        // Attached after the initial check so that setup does not save anything; a later user
        // change saves the connection, swaps the visible section and loads that mode's
        // sub-setting.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioIR) {
                    setContentVisibility(IR);
                    TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, "connection", IR);
                    setIRConnection();
                } else {
                    setContentVisibility(WIFI);
                    TeleCommandeManager.getInstance(getActivity()).addPrefs(PREF_NAME, "connection", WIFI);
                    setWIFIConnection();
                }
            }
        });
    }

    /**
     * set border visibility depending on wifi & IR value
     * @param visiblePref wifi or ir
     */
    public void setContentVisibility(String visiblePref) {
        RelativeLayout ir 	 	= (RelativeLayout) getView().findViewById(R.id.relativModel);
        RelativeLayout wifi 	= (RelativeLayout) getView().findViewById(R.id.relativIP);

        // The IR model block and the IP block are shown exclusively; anything other than IR shows
        // the IP block.
        if (IR.equals(visiblePref)) {
            ir.setVisibility(View.VISIBLE);
            wifi.setVisibility(View.GONE);
        } else {
            ir.setVisibility(View.GONE);
            wifi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * set IR connection
     */
    public void setIRConnection() {
        String valuePrefs = TeleCommandeManager.getInstance(getActivity()).getPrefs(PREF_NAME, IR);

        // Si pas de connection
        if ("1".equals(valuePrefs) || "".equals(valuePrefs)) {
            initPrefConnectionIR(IR_CONFIG_1);
            valuePrefs = TeleCommandeManager.getInstance(getActivity()).getPrefs(PREF_NAME, IR);
        }
        setRadioConnectionIR(valuePrefs);
    }

    /**
     * set wifi connection
     */
    public void setWIFIConnection() {
        String valuePrefs = TeleCommandeManager.getInstance(getActivity()).getPrefs(PREF_NAME, WIFI);

        // Si pas de connection
        if ("1".equals(valuePrefs) || "".equals(valuePrefs)) {
            initPrefConnectionWifi(WIFI_CONFIG_1);
            valuePrefs = TeleCommandeManager.getInstance(getActivity()).getPrefs(PREF_NAME, WIFI);
        }
        setRadioConnectionWifi(valuePrefs);
    }

    /**
     * set wifi connection mode auto/manu
     *
     * @param visiblePref auto or manu
     */
    public void setRadioConnectionWifi(String visiblePref) {
        RadioButton auto = (RadioButton) getView().findViewById(R.id.radioWifiAuto);
        RadioButton manu = (RadioButton) getView().findViewById(R.id.radioWifiManu);
        // Automatic hides the address field; manual shows it and fills it from the saved address.
        if (WIFI_CONFIG_1.equals(visiblePref)) {
            auto.setChecked(true);
            // Masque la zone textIP
            EditText input = (EditText) getView().findViewById(R.id.input_ip);
            input.setVisibility(View.GONE);

        } else {
            manu.setChecked(true);
            // connection IP
            setIPConnection();
            // La zone de texte contenant l'adresse ip est affichée
            EditText addresseIp = (EditText) getView().findViewById(R.id.input_ip);
            addresseIp.setVisibility(View.VISIBLE);
        }

        // Gestion du clique pour renseigner l'adresse Ip
        ((EditText) getView().findViewById(R.id.input_ip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pupu pour saisir l'adresse ip
                DialogIp dialog = DialogIp.newInstance();
                dialog.show(getActivity().getSupportFragmentManager(), "DialogIp");
            }
        });

        // Listener
        auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
                if (isChecked) {
                    // Save in db
                    initPrefConnectionWifi(WIFI_CONFIG_1);
                    // La zone de texte contenant l'adresse ip est masquée
                    EditText addresseIp = (EditText) getView().findViewById(R.id.input_ip);
                    addresseIp.setVisibility(View.GONE);
                }
            }
        });
        // Choosing manual only shows the field; the Manu value is written by the receiver once a
        // valid address arrives.
        manu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
                if (isChecked) {
                    // La zone de texte contenant l'adresse ip est affichée
                    EditText addresseIp = (EditText) getView().findViewById(R.id.input_ip);
                    addresseIp.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * set mode IP (only in manu)
     */
    public void setIPConnection() {
        String valuePrefs = TeleCommandeManager.getInstance(getActivity()).getPrefs(PREF_NAME, IP);

        // Si une ip est enregistrée on l'affiche
        EditText addresseIp = (EditText) getView().findViewById(R.id.input_ip);
        // Only a saved address that is neither empty nor "1" is shown; otherwise the field keeps
        // its current text.
        if (!"1".equals(valuePrefs) && !"".equals(valuePrefs) ) {
            addresseIp.setText(valuePrefs);
        }
    }

    /**
     * set IR connection mode pana1/pana2
     * @param visiblePref pana1 or pana2
     */
    public void setRadioConnectionIR(String visiblePref) {
        RadioButton pana1 = (RadioButton) getView().findViewById(R.id.radioPana1);
        RadioButton pana2  = (RadioButton) getView().findViewById(R.id.radioPana2);
        // Any value other than IR_CONFIG_1 checks the second model.
        if (IR_CONFIG_1.equals(visiblePref)) {
            pana1.setChecked(true);
        } else {
            pana2.setChecked(true);
        }

        // Each model button saves its own value only when it becomes checked, so the uncheck event
        // of the other button writes nothing.
        pana1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initPrefConnectionIR(IR_CONFIG_1);
                }
            }
        });
        pana2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initPrefConnectionIR(IR_CONFIG_2);
                }
            }
        });
    }


    public static boolean validate(final String ip){
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(PATTERN);
        matcher = pattern.matcher(ip);
        return matcher.matches();
    }
}
