package com.mileria.manager;

import org.teleal.cling.android.AndroidUpnpServiceImpl;

/**
 * Service UPnP lié par la détection Wi-Fi (FindBoxThreadTask) : son binder est l'AndroidUpnpService
 */
public class BrowserUpnpService extends AndroidUpnpServiceImpl {
}
