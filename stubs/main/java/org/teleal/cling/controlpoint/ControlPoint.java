// Substitut de Cling UPnP : la recherche SSDP. search() envoie un M-SEARCH à l'adresse de
// recherche (réglage : propriété système upnp.search.address, par défaut le groupe SSDP
// 239.255.255.250:1900), lit le LOCATION de chaque réponse, y lit en HTTP la description de
// l'appareil (friendlyName, manufacturer, modelDescription) et met chaque nouvel appareil dans
// le registre.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.registry.Registry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlPoint {

    public static final String SEARCH_ADDRESS = "upnp.search.address";

    /** Délai de réponse maximal demandé aux appareils (MX), en secondes */
    private static final int MX = 3;

    private static final Pattern LOCATION = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)\\s*$");

    private final Registry registry;

    private final List<DatagramSocket> searches = new CopyOnWriteArrayList<DatagramSocket>();

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    public void search() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    searchNow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "ssdp-search").start();
    }

    public void stop() {
        for (DatagramSocket socket : searches) {
            socket.close();
        }
    }

    private void searchNow() throws Exception {
        // The target comes from a system property here; Cling always multicasts the search to the
        // SSDP group through its router.
        String[] address = System.getProperty(SEARCH_ADDRESS, "239.255.255.250:1900").split(":");
        DatagramSocket socket = new DatagramSocket();
        searches.add(socket);
        try {
            byte[] request = ("M-SEARCH * HTTP/1.1\r\n"
                    + "HOST: 239.255.255.250:1900\r\n"
                    + "MAN: \"ssdp:discover\"\r\n"
                    + "MX: " + MX + "\r\n"
                    + "ST: ssdp:all\r\n\r\n").getBytes("US-ASCII");
            socket.send(new DatagramPacket(request, request.length,
                    InetAddress.getByName(address[0]), Integer.parseInt(address[1])));
            socket.setSoTimeout((MX + 1) * 1000);
            byte[] buffer = new byte[2048];
            while (true) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException end) {
                    return;
                }
                Matcher location = LOCATION.matcher(new String(answer.getData(), 0, answer.getLength(), "US-ASCII"));
                if (location.find() && !registry.isKnown(location.group(1))) {
                    // Here an exception from describe() leaves the loop and ends the whole search,
                    // whereas Cling retrieves each device's description separately.
                    registry.addDevice(describe(new URL(location.group(1))));
                }
            }
        } catch (java.net.SocketException closed) {
            // recherche arrêtée
        } finally {
            searches.remove(socket);
            socket.close();
        }
    }

    /**
     * Only three text elements are pulled out of the XML, by pattern; Cling parses the full
     * descriptor, services included, before a device reaches its registry.
     */
    private static RemoteDevice describe(URL descriptorURL) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) descriptorURL.openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(2000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = connection.getInputStream();
        try {
            byte[] buffer = new byte[4096];
            int l;
            while ((l = in.read(buffer)) != -1) {
                body.write(buffer, 0, l);
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        String xml = body.toString("UTF-8");
        return new RemoteDevice(new RemoteDeviceIdentity(descriptorURL),
                new DeviceDetails(element(xml, "friendlyName"),
                        new ManufacturerDetails(element(xml, "manufacturer")),
                        new ModelDetails(element(xml, "modelDescription"))));
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">\\s*([^<]*?)\\s*</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
