/*
 * Maps remote-control buttons to the command strings sent to a pana television, either as network
 * command names or as infrared codes loaded from a JSON raw resource. The button codes live in
 * static fields, so setIRMode, setDataIR and setDataAPI change what every instance's getters
 * return, and the mode loaded last wins. A typical path is construction with a host, which builds
 * baseUrl and fetches the model name, then init, which reloads the codes for the current mode.
 * isDetected probes a fixed control port, and the URL getters build endpoints from baseUrl.
 */
package com.mileria.manager;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PanaMapping implements TeleCommandeMapping {

	@Override
	public String getChainePlus() {
		return BTN_CHANNEL_UP;
	}

	@Override
	public String getChaineMoins() {
		return BTN_CHANNEL_DOWN;
	}

	@Override
	public String getPad1() {
		return BTN_1;
	}

	@Override
	public String getPad2() {
		return BTN_2;
	}

	@Override
	public String getPad3() {
		return BTN_3;
	}

	@Override
	public String getPad4() {
		return BTN_4;
	}

	@Override
	public String getPad5() {
		return BTN_5;
	}

	@Override
	public String getPad6() {
		return BTN_6;
	}

	@Override
	public String getPad7() {
		return BTN_7;
	}

	@Override
	public String getPad8() {
		return BTN_8;
	}

	@Override
	public String getPad9() {
		return BTN_9;
	}

	@Override
	public String getPad0() {
		return BTN_0;
	}	
	@Override
	public String getPadE() {
		// Returns null because no code is mapped to this key in either mode.
		return null;
	}

	@Override
	public String getPadPlusMoins() {
		// Returns null because no code is mapped to this key in either mode.
		return null;
	}
	@Override
	public String getVolumePlus() {
		return BTN_VOLUME_UP;
	}

	@Override
	public String getVolumeMoins() {
		return BTN_VOLUME_DOWN;
	}

	@Override
	public String getVolumeMute() {
		return BTN_MUTE;
	}

	@Override
	public String getOff() {
		return BTN_POWER_OFF;
	}

	@Override
	public String getSource() {
		return BTN_SOURCE;
	}

	@Override
	public String getHome() {
		return BTN_HOME;
	}

	@Override
	public String getSkip() {
		// Returns the same code as getForward, so both buttons send one command.
		return BTN_FORWARD;
	}


	@Override
	public String getStop() {
		return BTN_STOP;
	}

	@Override
	public String getSubtitle() {
		return BTN_SUBTITLE;
	}

	@Override
	public String getTeletext() {
		return BTN_TELETEXT;
	}

	@Override
	public String getReturn() {
		return BTN_RETURN;
	}

	@Override
	public String getrButton() {
		return BTN_RED;
	}

	@Override
	public String getgButton() {
		return BTN_GREEN;
	}

	@Override
	public String getyButton() {
		return BTN_YELLOW;
	}

	@Override
	public String getbButton() {
		return BTN_BLUE;
	}

	@Override
	public String getExit() {
		return BTN_EXIT;
	}

	@Override
	public String getMenu() {
		return BTN_MENU;
	}

	@Override
	public String getOptions() {
		return BTN_TOOLS;
	}

	@Override
	public String getArrowUp() {
		return BTN_UP;
	}

	@Override
	public String getArrowDown() {
		return BTN_DOWN;
	}

	@Override
	public String getArrowLeft() {
		return BTN_LEFT;
	}

	@Override
	public String getArrowRight() {
		return BTN_RIGHT;
	}

	@Override
	public String getArrowOk() {
		return BTN_ENTER;
	}

	/**
	 * With isCodeNeeded false there is no pairing code: setCodeCourant ignores its argument and
	 * getCode always answers an empty string.
	 */
	@Override
	public void setCodeCourant(String code) {		
	}

	@Override
	public String getCode() {
		return "";
	}

	@Override
	public String getLongClick() {
		return "";
	}

	@Override
	public String getBaseUrl() {
		return baseUrl;
	}

	@Override
	public String getChaineUrl() {
		return baseUrl+"/channels/current";
	}

	@Override
	public String getCommandeUrl() {
		return baseUrl;
	}

	
	@Override
	public String getChiffreToCommande(String chiffre) {
		// Wraps the digit text in a one-key JSON object, e.g. "5" gives {"id": "5"}; the text is
		// inserted as is, without escaping.
		return "{\"id\": \""+ chiffre + "\"}";
	}

	@Override
	public boolean isCodeNeeded() {
		return false;
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public void setDeviceName(String name) {
		deviceName = name;
	}

	@Override
	public String getDeviceMarque() {
		return deviceMarque;
	}

	@Override
	public void setDeviceMarque(String marque) {
		deviceMarque = marque;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public boolean isApi() {
		return true;
	}

	@Override
	public boolean isDetected(Context appContext) {
		
			// Detected when the control endpoint answers with HTTP 403
		 BasicHttpParams httpParameters = new BasicHttpParams();
	     // Timeouts are in milliseconds, 200 to connect and 500 to wait for data, so the probe
	     // stays short when nothing answers.
	     HttpConnectionParams.setConnectionTimeout(httpParameters, 200);
	     HttpConnectionParams.setSoTimeout(httpParameters, 500);
		    
	    HttpClient httpclient = new DefaultHttpClient(httpParameters);
		    // Prepare a request object
		    HttpGet httpget = new HttpGet();
		    HttpResponse response;
			try {
				    httpget = new HttpGet(baseUrl+":55000/nrc/control_0/");
				    response = httpclient.execute(httpget);
					
				// Only a 403 answer counts as a match; any other status, a timeout or any
				// exception falls through to false.
				if (response.getStatusLine().getStatusCode()==HttpStatus.SC_FORBIDDEN){
					// The body is consumed before returning true, and the finally block shuts the
					// connection manager down on every path, including this early return.
					response.getEntity().consumeContent();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			
		return false;
	}
	
	 public static int getResourceId(String pVariableName, String pResourcename, Context pContext)
	    {
	        try {
	        	// Looks up a resource id by name and type in the app's own package; -1 comes back
	        	// only when the lookup throws, while getIdentifier itself returns 0 for a name it
	        	// cannot find.
	        	return pContext.getResources().getIdentifier(pVariableName, pResourcename, pContext.getPackageName());
	        } catch (Exception e) {
	        	e.printStackTrace();
	            return -1;
	        }
	    }
	 
	@Override
	public void init(Context ctx) {
		// Prépare l'émetteur et recharge les codes du mode de ce mapping (processus neuf)
		if (isIRMode) TeleCommandeManager.getInstance(ctx).isIrCompatible();
		// The result of isIrCompatible is not used here; setIRMode then reapplies the stored flag
		// so the static codes match this instance's mode.
		setIRMode(isIRMode, ctx);
	}
	
	public String getLocalIpAddress() {
        try {
                // Walks every interface and each of its addresses in order and returns the first
                // one that is site-local and not loopback, in textual form; null when none matches
                // or listing the interfaces fails.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddress.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
        } catch (SocketException ex) {
        	ex.printStackTrace();

        }
        return null;
}



	public PanaMapping() {

	}

	public PanaMapping(String url) {
		baseUrl = "http://" + url;
		recupName();
	}

	@Override
	public List launchDetection() {
		return null;
	}

	@Override
	public int testCode(String code, boolean longClick) {
		// Every code is accepted, whatever its text or long-click flag.
		return VALID_CODE;
	}

	private void closeStream(Closeable closeable) {
		// Null is accepted and ignored; a failure to close is logged under the DATAMANAGER tag
		// rather than thrown to the caller.
		if (closeable != null){
			try {
				closeable.close();
			} catch (IOException e) {
				Log.e("DATAMANAGER", "Message : IOException " + e.getMessage());
			}
		} 		
	}
	
	public JSONObject getJSONConfig(Context ctx, int resourceId) {
		JSONObject jO = null;
		InputStream inputStream = ctx.getResources().openRawResource(resourceId);
		try {
			// The buffer is sized from available(), and the loop copies chunk after chunk into
			// outputStream until read returns -1, so the whole resource is gathered even if it
			// spans several reads.
			byte[] buffer = new byte[inputStream.available()];
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int l = -1;
			while ((l = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, l);
			}

			byte[] bytes = outputStream.toByteArray();
			// The bytes are decoded with the platform default charset before parsing.
			jO = new JSONObject(new String(bytes));
		} catch (IOException e) {
			e.printStackTrace();	
		}catch (JSONException e) {
			e.printStackTrace();	
		}finally {
			closeStream(inputStream);
		}
		// null when reading or parsing failed; the finally block has closed the stream in every
		// case.
		return jO;
	}

	@Override
	public void resetChannelMapping() {
		// Replaces the map with a new empty one rather than clearing it, so a reference taken
		// earlier keeps the old entries.
		mapping = new TreeMap<String, String>();	
	}

	public String getList() {
		// Shares BTN_MEDIA, which setDataAPI sets to the same command as subtitles and setDataIR
		// fills from the "guide" key.
		return BTN_MEDIA;
	}
	@Override
	public String getReplay() {
		// Returns the same code as getBackward.
		return BTN_BACKWARD;
	}
	@Override
	public int tryReconnection(Context context) {
		return 0;
	}
	@Override
	public String getDevicePopupWording() {
		return devicePopupWording;
	}

	public boolean isIRMode() {
		return isIRMode;
	}

	@Override
	public String getForward() {
		return BTN_FORWARD;
	}
	@Override
	public String getPause() {
		return BTN_PAUSE;
	}

	@Override
	public String getBackward() {
		return BTN_BACKWARD;
	}
	@Override
	public String getRecord() {
		return BTN_RECORD;
	}
	@Override
	public String getPlay() {
		return BTN_PLAY;
	}	
	@Override
	public String getGuide() {
		return BTN_GUIDE;
	}

	public boolean setDataIR(Context appContext){

		// Uses the raw resource "pana1" unless the stored preference "telec_pana"/"ir" equals
		// "pana2", in which case the resource named pana2 is read.
		String dbName = "pana1";
		String device = TeleCommandeManager.getInstance(appContext)
				.getPrefs("telec_pana", "ir");
		if (device.equals("pana2")) dbName = "pana2";
		int resourceId = getResourceId(dbName, "raw", appContext);
		// On a missing resource or unreadable JSON the method returns false before touching any
		// field, so the codes loaded earlier stay in place.
		if(resourceId == -1) return false;
		JSONObject irCodes = getJSONConfig(appContext, resourceId);
		if (irCodes == null) return false;

		// optString yields an empty string for a key absent from the JSON, leaving that button
		// with an empty code. Several buttons share one key: "menu" feeds BTN_TOOLS, BTN_MENU and
		// BTN_HOME, "exit" feeds BTN_RETURN and BTN_EXIT, "exa" feeds teletext and subtitle,
		// "guide" feeds BTN_MEDIA and BTN_GUIDE, and "tvav" feeds source and audio.
		BTN_POWER_OFF = irCodes.optString("power");
		BTN_1 = irCodes.optString("num1");
		BTN_2 = irCodes.optString("num2");
		BTN_3 = irCodes.optString("num3");
		BTN_4 = irCodes.optString("num4");
		BTN_5 = irCodes.optString("num5");
		BTN_6 = irCodes.optString("num6");
		BTN_7 = irCodes.optString("num7");
		BTN_8 = irCodes.optString("num8");
		BTN_9 = irCodes.optString("num9");
		BTN_0 = irCodes.optString("num0");
		BTN_VOLUME_UP = irCodes.optString("volUp");
		BTN_VOLUME_DOWN = irCodes.optString("volDown");
		BTN_CHANNEL_UP = irCodes.optString("chanUp");
		BTN_CHANNEL_DOWN = irCodes.optString("chanDown");
		BTN_MUTE = irCodes.optString("mute");
		BTN_SOURCE = irCodes.optString("tvav");
		BTN_INFO= irCodes.optString("info");
		BTN_TOOLS= irCodes.optString("menu");
		BTN_RETURN = irCodes.optString("exit");
		BTN_MENU = irCodes.optString("menu");
		BTN_ENTER = irCodes.optString("ok");
		BTN_UP = irCodes.optString("up");
		BTN_DOWN = irCodes.optString("down");
		BTN_LEFT = irCodes.optString("left");
		BTN_RIGHT = irCodes.optString("right");
		BTN_EXIT = irCodes.optString("exit");
		BTN_RED = irCodes.optString("red");
		BTN_GREEN = irCodes.optString("green");
		BTN_YELLOW = irCodes.optString("yellow");
		BTN_BLUE = irCodes.optString("blue");
		BTN_TELETEXT = irCodes.optString("exa");
		BTN_MEDIA = irCodes.optString("guide");
		BTN_SUBTITLE = irCodes.optString("exa");
		BTN_FORWARD = irCodes.optString("fastforward");
		BTN_NEXT = irCodes.optString("skipforward");
		BTN_PREV = irCodes.optString("skipback");
		BTN_BACKWARD = irCodes.optString("back");
		BTN_RECORD = irCodes.optString("record");
		BTN_PAUSE = irCodes.optString("pause");
		BTN_PLAY = irCodes.optString("play");
		BTN_STOP = irCodes.optString("stop");
		BTN_HOME = irCodes.optString("menu");
		BTN_AUDIO = irCodes.optString("tvav");
		BTN_GUIDE = irCodes.optString("guide");

		return true;
	}
	public void setDataAPI(){
		// Restores the network command names; they match the field initialisers except
		// BTN_POWER_OFF and BTN_HOME, whose values here differ from those held before any mode is
		// loaded.
		BTN_POWER_OFF = "NRC_TV-ONOFF";
		BTN_1 = "NRC_D1-ONOFF";
		BTN_2 = "NRC_D2-ONOFF";
		BTN_3 = "NRC_D3-ONOFF";
		BTN_4 = "NRC_D4-ONOFF";
		BTN_5 = "NRC_D5-ONOFF";
		BTN_6 = "NRC_D6-ONOFF";
		BTN_7 = "NRC_D7-ONOFF";
		BTN_8 = "NRC_D8-ONOFF";
		BTN_9 = "NRC_D9-ONOFF";
		BTN_0 = "NRC_D0-ONOFF";
		BTN_VOLUME_UP = "NRC_VOLUP-ONOFF";
		BTN_VOLUME_DOWN = "NRC_VOLDOWN-ONOFF";
		BTN_CHANNEL_UP = "NRC_CH_UP-ONOFF";
		BTN_CHANNEL_DOWN = "NRC_CH_DOWN-ONOFF";
		BTN_MUTE = "NRC_MUTE-ONOFF";
		BTN_SOURCE = "NRC_CHG_INPUT-ONOFF";
		BTN_INFO= "NRC_INFO-ONOFF";
		BTN_TOOLS= "NRC_SUBMENU-ONOFF";
		BTN_RETURN = "NRC_RETURN-ONOFF";
		BTN_MENU = "NRC_MENU-ONOFF";
		BTN_ENTER = "NRC_ENTER-ONOFF";
		BTN_UP = "NRC_UP-ONOFF";
		BTN_DOWN = "NRC_DOWN-ONOFF";
		BTN_LEFT = "NRC_LEFT-ONOFF";
		BTN_RIGHT = "NRC_RIGHT-ONOFF";
		BTN_EXIT = "NRC_RETURN-ONOFF";
		BTN_RED = "NRC_RED-ONOFF";
		BTN_GREEN = "NRC_GREEN-ONOFF";
		BTN_YELLOW = "NRC_YELLOW-ONOFF";
		BTN_BLUE = "NRC_BLUE-ONOFF";
		BTN_TELETEXT = "NRC_TEXT-ONOFF";
		BTN_MEDIA = "NRC_STTL-ONOFF";
		BTN_SUBTITLE = "NRC_STTL-ONOFF";
		BTN_FORWARD = "NRC_FF-ONOFF";
		BTN_PAUSE = "NRC_PAUSE-ONOFF";
		BTN_BACKWARD = "NRC_REW-ONOFF";
		BTN_RECORD = "NRC_REC-ONOFF";
		BTN_PLAY = "NRC_PLAY-ONOFF";
		BTN_STOP = "NRC_STOP-ONOFF";
		BTN_HOME = "NRC_INTERNET-ONOFF";
		BTN_NEXT = "NRC_SKIP_NEXT-ONOFF";
		BTN_PREV = "NRC_SKIP_PREV-ONOFF";
		BTN_AUDIO = "NRC_CHG_INPUT-ONOFF";
		BTN_GUIDE = "NRC_EPG-ONOFF";
	}

	public void setIRMode(boolean ir,Context ctx) {
		// The flag is stored before loading, and the boolean from setDataIR is ignored, so a
		// failed IR load leaves the earlier codes in place while isIRMode already reads true.
		isIRMode = ir;
		if(ir){
			setDataIR(ctx);
		}else {
			setDataAPI();
		}
	}

	public void recupName (){

		try{
			// Reads the model name from the "/system" endpoint; a null response keeps the current
			// deviceName, while any exception, including a response without "model", resets it to
			// the default.
			JSONObject response = ApiManager.callAPI(baseUrl+ "/system");
			if(response != null) {
				deviceName = response.getString("model");
			}
		} catch (Exception e){
			deviceName = "pana TV";
			e.printStackTrace();
		}

	}
	
	@Override
	public String getInfo() {
		return BTN_INFO;
	}

	private Map mapping = new TreeMap();
	private String baseUrl = "";
	private String deviceName = "pana TV";
	private String deviceMarque = "pana";

	private String devicePopupWording = "une Télévision pana";

	private boolean isSelected = false;
	private static final long serialVersionUID = -7711094630126207964L;
	/**
	 * Defaults to false, so a new instance loads the network command names when init runs.
	 */
	private boolean isIRMode = false;


	/**
	 * Static and mutable: each field holds the active code for one button, shared by all instances
	 * and rewritten by setDataIR or setDataAPI.
	 */
	public static String BTN_POWER_OFF = "NRC_POWER-ONOFF";
	public static String BTN_1 = "NRC_D1-ONOFF";
	public static String BTN_2 = "NRC_D2-ONOFF";
	public static String BTN_3 = "NRC_D3-ONOFF";
	public static String BTN_4 = "NRC_D4-ONOFF";
	public static String BTN_5 = "NRC_D5-ONOFF";
	public static String BTN_6 = "NRC_D6-ONOFF";
	public static String BTN_7 = "NRC_D7-ONOFF";
	public static String BTN_8 = "NRC_D8-ONOFF";
	public static String BTN_9 = "NRC_D9-ONOFF";
	public static String BTN_0 = "NRC_D0-ONOFF";
	public static String BTN_VOLUME_UP = "NRC_VOLUP-ONOFF";
	public static String BTN_VOLUME_DOWN = "NRC_VOLDOWN-ONOFF";
	public static String BTN_CHANNEL_UP = "NRC_CH_UP-ONOFF";
	public static String BTN_CHANNEL_DOWN = "NRC_CH_DOWN-ONOFF";
	public static String BTN_MUTE = "NRC_MUTE-ONOFF";
	public static String BTN_SOURCE = "NRC_CHG_INPUT-ONOFF";
	public static String BTN_INFO= "NRC_INFO-ONOFF";
	public static String BTN_TOOLS= "NRC_SUBMENU-ONOFF";
	public static String BTN_RETURN = "NRC_RETURN-ONOFF";
	public static String BTN_MENU = "NRC_MENU-ONOFF";
	public static String BTN_ENTER = "NRC_ENTER-ONOFF";
	public static String BTN_UP = "NRC_UP-ONOFF";
	public static String BTN_DOWN = "NRC_DOWN-ONOFF";
	public static String BTN_LEFT = "NRC_LEFT-ONOFF";
	public static String BTN_RIGHT = "NRC_RIGHT-ONOFF";
	public static String BTN_EXIT = "NRC_RETURN-ONOFF";
	public static String BTN_RED = "NRC_RED-ONOFF";
	public static String BTN_GREEN = "NRC_GREEN-ONOFF";
	public static String BTN_YELLOW = "NRC_YELLOW-ONOFF";
	public static String BTN_BLUE = "NRC_BLUE-ONOFF";
	public static String BTN_TELETEXT = "NRC_TEXT-ONOFF";
	public static String BTN_MEDIA = "NRC_STTL-ONOFF";
	public static String BTN_SUBTITLE = "NRC_STTL-ONOFF";
	public static String BTN_FORWARD = "NRC_FF-ONOFF";
	public static String BTN_PAUSE = "NRC_PAUSE-ONOFF";
	public static String BTN_BACKWARD = "NRC_REW-ONOFF";
	public static String BTN_RECORD = "NRC_REC-ONOFF";
	public static String BTN_PLAY = "NRC_PLAY-ONOFF";
	public static String BTN_STOP = "NRC_STOP-ONOFF";
	public static String BTN_HOME = "NRC_MENU-ONOFF";
	public static String BTN_NEXT = "NRC_SKIP_NEXT-ONOFF";
	public static String BTN_PREV = "NRC_SKIP_PREV-ONOFF";
	public static String BTN_AUDIO = "NRC_CHG_INPUT-ONOFF";
	public static String BTN_GUIDE = "NRC_EPG-ONOFF";
	

}
