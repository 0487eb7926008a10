// Stand-in for the studio's and the payment gateway's servers: http on 127.0.0.1:80 and https on 127.0.0.1:443.
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.*;

public class Stubs {
    private static boolean started;

    public static synchronized void start() {
        if (started) return;
        try {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", Stubs::handle);
                s.setExecutor(Executors.newFixedThreadPool(4));
                s.start();
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange x) {
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json") && body.length > 0) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) multipart(body, m.group(1), p, files);
            } else {
                form(new String(body, UTF_8), p);
            }
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/customerapi/")) {
                send(x, 200, "application/json", StudioApi.call(path.substring(13), p, files).toString().getBytes(UTF_8));
            } else if (path.startsWith("/apiv3/")) {
                String r = Gateway.call(path.substring(7), p);
                send(x, r == null ? 404 : 200, r != null && r.startsWith("{") ? "application/json" : "text/html; charset=utf-8",
                        String.valueOf(r).getBytes(UTF_8));
            } else {
                byte[] img = path.startsWith("/public/media/") ? StudioApi.media(path.substring(14)) : null;
                send(x, img == null ? 404 : 200, img == null ? "text/plain" : img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img == null ? new byte[0] : img);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] b) {
        try (OutputStream out = x.getResponseBody()) {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            out.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            String[] a = kv.split("=", 2);
            p.put(URLDecoder.decode(a[0], UTF_8), a.length > 1 ? URLDecoder.decode(a[1], UTF_8) : "");
        }
    }

    private static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String t = new String(b, ISO_8859_1);
        String dash = "--" + boundary;
        for (int i = t.indexOf(dash), h, e; i >= 0 && !t.startsWith("--", i + dash.length()); i = e + 2) {
            h = t.indexOf("\r\n\r\n", i);
            e = h < 0 ? -1 : t.indexOf("\r\n" + dash, h + 4);
            if (e < 0) return;
            String head = new String(b, i, h - i, UTF_8);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                files.put(name.group(1), Arrays.copyOfRange(b, h + 4, e));
            } else {
                p.put(name.group(1), new String(b, h + 4, e - h - 4, UTF_8));
            }
        }
    }
}
