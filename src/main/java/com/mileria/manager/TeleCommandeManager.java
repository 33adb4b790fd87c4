/*
 * Picks a remote-control target for a TV box and stores it, reporting each outcome as a broadcast
 * intent on the stored Context. scanCompatibleBox first tries an infrared emitter on matching
 * handsets, then uses Wi-Fi: either a manually entered address, or a probe of the cached mapping
 * followed by a UPnP search. getInstance sets the static Context and loads the saved mapping, so
 * it must be called before any other member. During a UPnP search, FindBoxThreadTask binds the
 * browsing service and arms stopScan, recupMappingFromService ends the search on a match, and
 * stopScan otherwise unbinds and re-probes through TestDetect; scanningRunning is shared by all of
 * them.
 */
package com.mileria.manager;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;

import com.mileria.utils.Utils;

import java.lang.reflect.Method;

import lombok.SneakyThrows;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

public class TeleCommandeManager {

	public static final String WIFI_OK = "wifiOk";

	public static final String TELECOMMANDE_SEARCH = "teleSearch";

	public static final String TELECOMMANDE_FOUND = "teleComFound";

	public static final String TELECOMMANDE_NOT_FOUND = "teleComNotFound";

	public static final String WIFI_LOADING = "wifiLoading";

	public static final String WIFI_KO = "wifiKo";

	/**
	 * Single instance of the manager
	 */
	private static TeleCommandeManager instance = null;

	/**
	 * Replaced on every getInstance call, so it holds the most recently passed Context;
	 * broadcasts, preferences, caching and service binding all go through it.
	 */
	static Context context;

	/**
	 * AsyncTask to get favorite TV Box
	 */
	private GetFavBoxTask getFavBoxTask;

	/**
	 * Mapping of savedMap detected
	 */
	static TeleCommandeMapping savedMap;

	/**
	 * OBJET UTILSE POUR GENERER LES EVENEMENTS INFRAROUGE
	 */
	private ConsumerIrManager mCIR;

	/**
	 * OBJET UTILSE POUR GENERER LES EVENEMENTS INFRAROUGE
	 */
	private Object irdaService;

	/**
	 * UTILS POUR LA DETECTION IR
	 */
	private SparseArray irData;

	/**
	 * UTILS POUR LA DETECTION IR
	 */
	private Method irWrite;

	/**
	 * Set while GetFavBoxTask runs and from FindBoxThreadTask start until a match or stopScan
	 * clears it; while it is set, scanCompatibleBox returns without starting another Wi-Fi scan.
	 */
	boolean scanningRunning = false;

	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; recupMappingFromService
	 * ignores devices while it is null.
	 */
	AndroidUpnpService upnpService;

	BrowseRegistryListener registryListener = new BrowseRegistryListener(this);

	ServiceConnection serviceConnection = new ServiceConnection() {

		public synchronized void onServiceConnected(ComponentName className,
				IBinder service) {
			// Devices already in the registry are matched before the listener is attached and a
			// new search is sent, so devices announced before binding are still checked.
			upnpService = (AndroidUpnpService) service;

			// Refresh the list with all known devices
			// Now add all devices to the list we already know about
			for (final Device device : upnpService.getRegistry().getDevices()) {
				recupMappingFromService(device);
			}

				// Getting ready for future device advertisements
				upnpService.getRegistry().addListener(registryListener);

				// Search asynchronously for all devices
				upnpService.getControlPoint().search();

		}

		public synchronized void onServiceDisconnected(
				ComponentName className) {
			// The null check means only the first disconnection of a bind triggers stopScan, which
			// then unbinds and re-probes the saved mapping.
			if (upnpService != null) {
				upnpService = null;
				stopScan.sendEmptyMessage(0);
			}
		}
	};


	/**
	 * The connection preference picks the path: "1" (getPrefs' default for an unset key), empty,
	 * or "ir" tries irInit and stops on success, and "ir" stops there even on failure. If Wi-Fi is
	 * off, it is switched on and WIFI_LOADING is broadcast, but no probe runs, so the caller has
	 * to call again once Wi-Fi is up.
	 */
	public synchronized void scanCompatibleBox() {
		context.sendBroadcast(new Intent(TELECOMMANDE_SEARCH));
		String irOrWifi = TeleCommandeManager.getInstance(context).getPrefs(
				"telec_pana",
				"connection");
		if ("1".equals(irOrWifi) || "".equals(irOrWifi)
				|| "ir".equals(irOrWifi)) {
			if (irInit()) {
				return;
			}
		}
		if ("ir".equals(irOrWifi)
				|| isScanning()) {
			return;
		}
		if (!Utils.isWifiActivated(context)) {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wifiMgr.setWifiEnabled(true);
			context.sendBroadcast(new Intent(WIFI_LOADING));
		} else {
			// scanningRunning is cleared only if the earlier task was still cancellable; a task
			// that has already finished leaves the flag as it is.
			if (getFavBoxTask != null) {
				if (getFavBoxTask.cancel(true)) {
					scanningRunning = false;
				}
			}
			String ip = TeleCommandeManager.getInstance(context).getPrefs(
					"telec_pana",
					"ip");
			String modele = TeleCommandeManager.getInstance(context).getPrefs(
					"telec_pana",
					"wifi");
			// The probe-and-search path runs unless the wifi preference is exactly "Manu" and ip
			// holds a stored value; in that case a non-IR PanaMapping for that ip is saved and
			// reported as found with no network check.
			if ("1".equals(ip) || "".equals(ip) || !"Manu".equals(modele)) {
				getFavBoxTask = new GetFavBoxTask(this);
				Utils.execute(getFavBoxTask);
			} else {
				PanaMapping mapping = new PanaMapping(ip);
				mapping.setIRMode(false, context);
				TeleCommandeManager.setSavedMap(mapping);
				saveMap();
				context.sendBroadcast(new Intent(TELECOMMANDE_FOUND));
			}

		}

	}

	public boolean isScanning() {
		return scanningRunning;
	}

	/**
	 * Static method that gives current instance of Manager
	 * 
	 * @return current instance of Manager
	 */
	public static TeleCommandeManager getInstance(Context context1) {
		// The Context is replaced on every call, but the instance and savedMap are created only on
		// the first call.
		context = context1;
		if (instance == null) {
			instance = new TeleCommandeManager();
			savedMap = getSavedMap(context);
		}

		return instance;
	}

	public static TeleCommandeMapping getSavedMap() {
		return savedMap;
	}

	/**
	 * Reads the pana-connect/mapping cache entry as a PanaMapping; a missing entry gives a new
	 * default PanaMapping, so the result is never null.
	 */
	private static TeleCommandeMapping getSavedMap(Context context) {
		PanaMapping mapping = (PanaMapping) CacheManager
				.loadCacheObject("pana-connect",
						"mapping");
		if (mapping == null) {
			mapping = new PanaMapping();
		}
		return mapping;
	}

	/**
	 * Acts only while the UPnP service is bound. A device whose lowercased manufacturer contains
	 * the target substring ends the scan: the flag is cleared, the service is unbound, and a
	 * non-IR PanaMapping for the host of the device's descriptor URL is saved and reported as
	 * found. Any other device only records a failed-detection event, and exceptions are printed
	 * and swallowed.
	 */
	final synchronized void recupMappingFromService(Device device) {
		try{
			if (upnpService != null) {

				if (device != null) {
					String deviceInfo = "" ;
					deviceInfo += "Manufacturer : " + device.getDetails().getManufacturerDetails().getManufacturer().toLowerCase();
					String model = device.getDetails().getModelDetails().getModelDescription();
					deviceInfo +=" ::: Model : " + (model != null ? model.toLowerCase() : "");
					if (device.getDetails().getManufacturerDetails().getManufacturer().toLowerCase().contains("panasonic")) {
						scanningRunning = false;
						context.getApplicationContext().unbindService(serviceConnection);
						// Removing the pending delayed message stops stopScan from unbinding again
						// and broadcasting a second result after this match.
						stopScan.removeMessages(0);
						String friendlyName = device.getDetails()
								.getFriendlyName();
						String remoteIP = ((RemoteDeviceIdentity) device
								.getIdentity()).getDescriptorURL().getHost();
						PanaMapping mapping = new PanaMapping(remoteIP);
						mapping.setIRMode(false, context);
						setSavedMap(mapping);
						saveMap();
						Intent intent = new Intent(TeleCommandeManager.TELECOMMANDE_FOUND);
						context.sendBroadcast(intent);
						Tracking.trackEvent(context,"Detection","Detection WIFI OK",deviceInfo,"WIFI");
						return;
					}else{
						Tracking.trackEvent(context,"Detection","Detection WIFI KO",deviceInfo,"NOTHING");
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void setSavedMap(TeleCommandeMapping saved) {
		savedMap = saved;
	}

	/**
	 * Save preference to SharedPreferences Manager file
	 * 
	 * @param fileName
	 *            preferences file name
	 * @param pref
	 *            preference name
	 * @param value
	 *            preference value
	 */
	public void addPrefs(String fileName, String pref, String value) {
		SharedPreferences preferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Prefixing an empty string turns a null value into the text "null"; commit writes to disk
		// before returning.
		editor.putString(pref, "" + value);
		editor.commit();
	}

	public Method getIrWrite() {
		return irWrite;
	}

	public Object getIrdaService() {
		return irdaService;
	}

	/**
	 * Get preference
	 * 
	 * @param fileName
	 *            preferences file name
	 * @param pref
	 *            preference name
	 * @return preference value
	 */
	public String getPrefs(String fileName, String pref) {
		// An absent key gives "1", which callers treat like an empty value; an empty string is
		// returned only when the lookup throws NullPointerException.
		String chaine = "";
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					fileName, Context.MODE_PRIVATE);
			chaine = preferences.getString(pref, "1");
		} catch (NullPointerException npe) {
			chaine = "";
		}
		return chaine;
	}

	public ConsumerIrManager getmCIR() {
		return mCIR;
	}

	/**
	 * INIT POUR LE SAMSUNG
	 */
	public boolean irInit() {
		// Only handsets whose Build.MANUFACTURER contains the target substring qualify. The
		// emitter is set up through the API 19 service or the reflective path, then an IR-mode
		// PanaMapping is saved and TELECOMMANDE_FOUND is broadcast. A setup exception is tracked
		// and returns false, so scanCompatibleBox can go on to Wi-Fi.
		try {
			String manuf = Build.MANUFACTURER;
			System.out.println("----- manu " + manuf);

			if (manuf.toLowerCase().contains("samsung")) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					irInit4KitKat();
				} else {
					irInit4JellyBean();
				}
				PanaMapping mapping = new PanaMapping();
				mapping.setIRMode(true, context);
				setSavedMap(mapping);
				saveMap();
				Intent intent = new Intent(TeleCommandeManager.TELECOMMANDE_FOUND);
				context.sendBroadcast(intent);
				Tracking.trackEvent(context,"Detection","Detection IR OK","irInit ok","Ir");
				return true;
			}
		} catch (Exception e) {
			Tracking.trackEvent(context,"Detection","Detection IR KO","irInit ko"+e.getMessage());
			return false;
		}

		return false;
	}

	@SneakyThrows
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void irInit4KitKat() {
		mCIR = (ConsumerIrManager) context
				.getSystemService(Context.CONSUMER_IR_SERVICE);

		if (!mCIR.hasIrEmitter()) {
			throw new Exception("irInit4KitKat");
		}

	}

	/**
	 * Used before API 19: looks up the "irda" system service and its write_irsend(String) method
	 * by reflection, and exposes them through getIrdaService and getIrWrite.
	 */
	@SneakyThrows
	public void irInit4JellyBean() {
		this.irdaService = context.getSystemService("irda");
		if (irdaService == null) {
			throw new Exception("irInit4JellyBean");
		}
		this.irWrite = irdaService.getClass().getMethod("write_irsend",
				new Class[] { String.class });
		if (irWrite == null) {
			throw new Exception("irInit4JellyBean");
		}

	}

	/**
	 * Writes whatever savedMap holds under the key getSavedMap(Context) reads, so it must follow
	 * setSavedMap for the new mapping to persist.
	 */
	public void saveMap() {
		CacheManager.createCacheObject(savedMap, "pana-connect",
				"mapping");
	}

	/**
	 * The same emitter setup still runs, so on success mCIR, or irdaService and irWrite, are
	 * assigned as a side effect.
	 */
	public boolean isIrCompatible() {
		// Comme irInit, sans changer le mapping enregistré ni prévenir personne
		try {
			if (!Build.MANUFACTURER.toLowerCase().contains("samsung")) {
				return false;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				irInit4KitKat();
			} else {
				irInit4JellyBean();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Runs five seconds after FindBoxThreadTask starts, or right away on service disconnection. It
	 * clears the flag, re-probes the saved mapping with TestDetect, and unbinds. Overriding
	 * dispatchMessage handles every message the same way, and the catch absorbs an unbind after a
	 * match has already unbound.
	 */
	Handler stopScan = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			scanningRunning = false;
			Utils.execute(new TestDetect(TeleCommandeManager.this));
			try {
				context.getApplicationContext().unbindService(serviceConnection);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	};

	/**
	 * Classe ecoutant les events d'ajout et d'enlèvement de devices
	 */
	public static class BrowseRegistryListener extends DefaultRegistryListener {

		final TeleCommandeManager manager;

		protected BrowseRegistryListener(TeleCommandeManager manager) {
			this.manager = manager;
		}



		/**
		 * Discovery start and remote or local additions all go to the same matcher; removals and
		 * discovery failures are ignored.
		 */
		@Override
		public synchronized void remoteDeviceDiscoveryStarted(Registry registry,
				RemoteDevice device) {
			deviceAdded(device);
		}

		@Override
		public synchronized void remoteDeviceDiscoveryFailed(Registry registry,
				final RemoteDevice device, final Exception ex) {
		}

		@Override
		public synchronized void remoteDeviceAdded(Registry registry,
				RemoteDevice device) {
			deviceAdded(device);
		}

		@Override
		public synchronized void remoteDeviceRemoved(Registry registry,
				RemoteDevice device) {
		}

		@Override
		public synchronized void localDeviceAdded(Registry registry,
				LocalDevice device) {
			deviceAdded(device);
		}

		@Override
		public synchronized void localDeviceRemoved(Registry registry,
				LocalDevice device) {
		}


		public void deviceAdded(final Device device) {
			manager.recupMappingFromService(device);
		}

	}

	/**
	 * Probes the cached mapping off the main thread. If it answers, TELECOMMANDE_FOUND is sent at
	 * once; otherwise a UPnP search starts through FindBoxThreadTask.
	 */
	static class GetFavBoxTask extends AsyncTask<Object, Object, Boolean> {

	final TeleCommandeManager manager;

		GetFavBoxTask(TeleCommandeManager manager){
			this.manager = manager;
		}
		
		@Override
		protected Boolean doInBackground(Object... params) {

			return TeleCommandeManager.getSavedMap().isDetected(TeleCommandeManager.context);
		}

		@Override
		public void onPostExecute(Boolean result) {
			this.manager.scanningRunning = false;
			if (!result) {
				new Thread(new FindBoxThreadTask(manager)).start();
			} else {
				TeleCommandeManager.context.sendBroadcast(new Intent(TeleCommandeManager.TELECOMMANDE_FOUND));
			}
		}

		@Override
		protected void onPreExecute() {
			// Set before the probe starts, so a scanCompatibleBox call during the probe returns
			// early instead of starting a second task.
			this.manager.scanningRunning = true;
			super.onPreExecute();
		}
	}

	static class FindBoxThreadTask implements Runnable {

		final TeleCommandeManager manager;

		public FindBoxThreadTask(TeleCommandeManager manager){
			this.manager = manager;
		}
		public void run() {
			// stopScan is armed before binding, so the search ends within five seconds unless a
			// match removes the message; binding through the application context matches the
			// unbind calls, which use it too.
			this.manager.scanningRunning = true;
			
			// Stop the UPnP scan after 5 seconds
			manager.stopScan.sendEmptyMessageDelayed(0, 5000);

			TeleCommandeManager.context.getApplicationContext().bindService(
					new Intent(TeleCommandeManager.context, BrowserUpnpService.class),
					manager.serviceConnection, Context.BIND_AUTO_CREATE);

		}
	}


	/**
	 * Final check after a UPnP search finds no match. It re-probes the still-unchanged saved
	 * mapping and broadcasts TELECOMMANDE_FOUND or TELECOMMANDE_NOT_FOUND to match.
	 */
	static class TestDetect extends AsyncTask<Object, Object, Boolean> {

	final TeleCommandeManager manager;

		TestDetect(TeleCommandeManager manager){
			this.manager = manager;
		}
		
		@Override
		protected Boolean doInBackground(Object... params) {

			return TeleCommandeManager.getSavedMap().isDetected(TeleCommandeManager.context);
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (!result) {
				TeleCommandeManager.context.sendBroadcast(new Intent(TeleCommandeManager.TELECOMMANDE_NOT_FOUND));
			} else {
				TeleCommandeManager.context.sendBroadcast(new Intent(TeleCommandeManager.TELECOMMANDE_FOUND));
			}
		}

	}

}
