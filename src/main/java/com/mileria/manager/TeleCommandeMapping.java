package com.mileria.manager;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

/**
 * Contract for one remote-control target. It is Serializable because the manager persists it
 * through CacheManager. VALID_CODE, INVALID_CODE and ERROR_CODE are the results of testCode.
 * isDetected is called from AsyncTask.doInBackground, so it may block but must not touch the UI.
 */
public interface TeleCommandeMapping extends Serializable {

    /**
     * Detected code
     */
    static final int VALID_CODE = 1;

    /**
     * Undetected code
     */
    static final int INVALID_CODE = 0;

    /**
     * Detection error code
     */
    static final int ERROR_CODE = -1;

    /**
     * Tells if the code is requiered
     *
     * @return Return true if provided code is requiered
     */
    boolean isCodeNeeded();

    void setDeviceName(String s);

    void setDeviceMarque(String s);

    String getDeviceName();

    String getDeviceMarque();

    /**
     * Return code value
     *
     * @return the code value
     */
    String getCode();

    /**
     * Init the current mapping
     *
     * @param context
     */
    void init(Context context);

    /**
     * Return base url
     *
     * @return Return base url
     */
    String getBaseUrl();

    /**
     * Try to launch device mapping
     *
     * @return List of possible value
     */
    List launchDetection();

    /**
     * Return command url
     *
     * @return return command url
     */
    String getCommandeUrl();

    /**
     * Return channel url
     *
     * @return Return channel url
     */
    String getChaineUrl();

    /**
     * Set code to send
     *
     * @param s
     */
    void setCodeCourant(String s);

    /**
     * Test code
     *
     * @return 1 for code validated, 0 for invalid code and -1 for error.
     */
    int testCode(String baseUrl, boolean withNotif);

    /**
     * Reset channel mapping
     */
    void resetChannelMapping();

    /**
     * Test if the current mapping is not selected from box detection
     *
     * @return true if current mapping is selected by user
     */
    boolean isSelected();

    /**
     * Set whether the current mapping is selected by user
     *
     * @param b true if current mapping is selected by user
     */
    void setSelected(boolean b);

    /**
     * Test if the device answers at the mapping's address
     *
     * @return true if the device is detected
     */
    boolean isDetected(Context context);

    int tryReconnection(Context context);

    /**
     * One getter per remote key, each returning that key's command as a String.
     */
    String getPad0();

    String getPad1();

    String getPad2();

    String getPad3();

    String getPad4();

    String getPad5();

    String getPad6();

    String getPad7();

    String getPad8();

    String getPad9();

    String getPadE();

    String getPadPlusMoins();

    String getArrowUp();

    String getArrowDown();

    String getArrowLeft();

    String getArrowRight();

    String getArrowOk();

    String getHome();

    String getOff();

    String getSkip();

    String getBackward();

    String getStop();

    String getPause();

    String getReplay();

    String getForward();

    String getRecord();

    String getPlay();

    String getOptions();

    String getVolumePlus();

    String getVolumeMoins();

    String getVolumeMute();

    String getChainePlus();

    String getChaineMoins();

    String getReturn();

    String getExit();

    String getInfo();

    String getGuide();

    String getrButton();

    String getgButton();

    String getyButton();

    String getbButton();

    String getMenu();

    String getSubtitle();

    String getTeletext();

    String getSource();

    String getLongClick();

    String getDevicePopupWording();

    boolean isApi();

    String getChiffreToCommande(String button);

}
