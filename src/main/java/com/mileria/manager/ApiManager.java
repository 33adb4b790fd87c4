package com.mileria.manager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApiManager {

	private static final String URN_NETWORK_CONTROL = "urn:panasonic-com:service:p00NetworkControl:1";

	/**
	 * Each call builds its own client and shuts it down afterwards, so no connection is kept
	 * between calls. The 2 s connect and 3 s read timeouts make a switched-off TV fail quickly
	 * instead of blocking.
	 */
	private static HttpClient newClient() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 2000);
		HttpConnectionParams.setSoTimeout(httpParameters, 3000);
		return new DefaultHttpClient(httpParameters);
	}

	/**
	 * Envoie une touche au téléviseur (commande SOAP X_SendKey de la télécommande réseau Panasonic)
	 *
	 * @param url adresse de contrôle du téléviseur
	 * @param key touche (NRC_...)
	 * @throws Exception si le téléviseur ne répond pas ou ne répond pas 200
	 */
	public static void callAPIPost(String url, String key) throws Exception {
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-Type", "text/xml; charset=\"utf-8\"");
		// The SOAP action must name the same URN and action as the element in the body below.
		httppost.setHeader("SOAPACTION", "\"" + URN_NETWORK_CONTROL + "#X_SendKey\"");
		httppost.setEntity(new StringEntity("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
				+ "<u:X_SendKey xmlns:u=\"" + URN_NETWORK_CONTROL + "\"><X_KeyEvent>" + key
				+ "</X_KeyEvent></u:X_SendKey></s:Body></s:Envelope>", "UTF-8"));
		HttpClient client = newClient();
		try {
			HttpResponse response = client.execute(httppost);
			int status = response.getStatusLine().getStatusCode();
			// The body is read off whatever the status, before the check that may throw.
			EntityUtils.consume(response.getEntity());
			if (status != 200) {
				throw new Exception("X_SendKey " + key + " : HTTP " + status);
			}
		} finally {
			// Runs on success, on a non-200 status and on a network failure alike.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Lit une réponse JSON
	 *
	 * @param url adresse à lire
	 * @return la réponse
	 */
	public static JSONObject callAPI(String url) throws Exception {
		HttpClient client = newClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// The status is not checked. A body that is not JSON makes the constructor throw.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
