// Substitut d'appareil : le téléviseur Panasonic (télécommande réseau) sur la boucle locale.
// HTTP sur 127.0.0.1:55000 (le port que l'application fixe) : GET /nrc/control_0/ répond 403,
// ce que PanaMapping.isDetected attend ; POST /nrc/control_0/ avec l'action SOAP X_SendKey
// répond 200 et note la touche (X_KeyEvent) reçue ; GET /nrc/ddd.xml donne la description UPnP
// (description, qu'un essai peut changer) d'un appareil dont le fabricant est Panasonic. Un
// répondeur SSDP, sur le port UDP de boucle locale du réglage upnp.search.address, répond à un
// M-SEARCH par le LOCATION de cette description.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PanasonicTv {

    public static final int PORT = 55000;

    static final String SEND_KEY = "\"urn:panasonic-com:service:p00NetworkControl:1#X_SendKey\"";

    static final String LOCATION = "http://127.0.0.1:" + PORT + "/nrc/ddd.xml";

    static final String DESCRIPTION = "<?xml version=\"1.0\"?>\n"
            + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
            + "<deviceType>urn:panasonic-com:device:p00RemoteController:1</deviceType>"
            + "<friendlyName>VIERA</friendlyName><manufacturer>Panasonic</manufacturer>"
            + "<modelDescription>Panasonic VIERA</modelDescription><modelName>VIERA</modelName>"
            + "<UDN>uuid:4d454930-0200-1000-8001-000000000000</UDN></device></root>";

    /** Touches reçues, dans l'ordre */
    public final List<String> keys = new CopyOnWriteArrayList<String>();

    /** Description UPnP servie */
    public volatile String description = DESCRIPTION;

    private final HttpServer http;
    private final DatagramSocket ssdp;

    public static PanasonicTv start() throws IOException {
        return new PanasonicTv();
    }

    private PanasonicTv() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext("/nrc/control_0/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                control(exchange);
            }
        });
        http.createContext("/nrc/ddd.xml", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, description);
            }
        });
        http.start();

        String[] address = System.getProperty("upnp.search.address", "127.0.0.1:51900").split(":");
        ssdp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(address[1])));
        Thread responder = new Thread(new Runnable() {
            @Override
            public void run() {
                respond();
            }
        }, "tv-ssdp");
        responder.setDaemon(true);
        responder.start();
    }

    private void control(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            answer(exchange, 403, "");
            return;
        }
        String body = read(exchange.getRequestBody());
        Matcher key = Pattern.compile("<X_KeyEvent>([^<]*)</X_KeyEvent>").matcher(body);
        if (!SEND_KEY.equals(exchange.getRequestHeaders().getFirst("SOAPACTION")) || !key.find()) {
            answer(exchange, 500, "");
            return;
        }
        keys.add(key.group(1));
        System.out.println("TV : touche reçue " + key.group(1));
        answer(exchange, 200, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><u:X_SendKeyResponse xmlns:u=\"urn:panasonic-com:service:p00NetworkControl:1\"/>"
                + "</s:Body></s:Envelope>");
    }

    private void respond() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(request);
                // Any datagram that starts with M-SEARCH gets an answer, whatever its ST or MX
                // header says. A UPnP device answers only searches whose ST it matches, after a
                // random delay of up to MX seconds.
                if (new String(request.getData(), 0, request.getLength(), StandardCharsets.US_ASCII).startsWith("M-SEARCH")) {
                    // The reply has no SERVER header, which UPnP requires in search responses.
                    byte[] response = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                            + "LOCATION: " + LOCATION + "\r\nST: upnp:rootdevice\r\n"
                            + "USN: uuid:4d454930-0200-1000-8001-000000000000::upnp:rootdevice\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII);
                    ssdp.send(new DatagramPacket(response, response.length, request.getSocketAddress()));
                }
            } catch (IOException closed) {
                return;
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int l;
        while ((l = in.read(buffer)) != -1) {
            out.write(buffer, 0, l);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public void stop() {
        ssdp.close();
        http.stop(0);
    }
}
