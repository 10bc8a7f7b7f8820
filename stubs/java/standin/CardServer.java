// Stand-in for the card server at https://dev.cards.example:3829/card, which can't be had here: an
// in-process HTTPS server on this machine's loopback, port 3829 (a hosts file maps
// dev.cards.example to this machine; its key and certificate come from the javax.net.ssl.keyStore
// setting, which the build makes). Each POST must carry a valid OM1 signature made with the
// server's key and secret (401 otherwise). It keeps cards, picture blobs, share-link opens by IP,
// view reports and events in memory, serves the images it links to, and logs each request.
package standin;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardServer {
    public static final int PORT = 3829;
    public static final String BASE = "https://dev.cards.example:" + PORT + "/card";
    private static final String EMPTY_BODY_SHA256 =
            "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855";

    private final String mApiKey;
    private final byte[] mSecret;
    private HttpsServer mServer;

    /** Cards by user id, in the JSON form CardLib sends ("a" id, "n" name, "s" message, "p" picture). */
    public final Map<String, JSONObject> cards = new ConcurrentHashMap<String, JSONObject>();
    public final Map<String, byte[]> blobs = new ConcurrentHashMap<String, byte[]>();
    /** Card ids whose share link each IP opened, most recent first. */
    private final Map<String, List<String>> mOpenedByIp = new HashMap<String, List<String>>();
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

    public CardServer(String apiKey, String secretHex) {
        mApiKey = apiKey;
        mSecret = new byte[secretHex.length() / 2];
        for (int i = 0; i < mSecret.length; i++) {
            mSecret[i] = (byte) Integer.parseInt(secretHex.substring(2 * i, 2 * i + 2), 16);
        }
    }

    public void start() throws IOException, GeneralSecurityException {
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        mServer.createContext("/card/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] response;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath().substring("/card/".length());
            String[] answer = "GET".equals(exchange.getRequestMethod())
                    ? get(exchange, path)
                    : post(exchange, path, body);
            status = Integer.parseInt(answer[0]);
            response = answer[1].getBytes(StandardCharsets.UTF_8);
            if (answer.length > 2) {
                // An image answer replaces the text body. Stored blobs are served as their
                // uploaded bytes, and every other kind is a freshly drawn picture. Both are
                // labelled image/png, whatever a blob holds.
                response = answer[2].equals("blob") ? blobs.get(path.substring(5)) : image(answer[2]);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            response = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[card server] " + exchange.getRequestMethod() + " "
                + exchange.getRequestURI() + " -> " + status);
        // -1 tells HttpServer that no body follows; 0 would mean a chunked body.
        exchange.sendResponseHeaders(status, response.length == 0 ? -1 : response.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response);
        out.close();
    }

    /** @return status, text body and, for an image, its kind */
    private String[] get(HttpExchange exchange, String path) {
        if (path.startsWith("addme/")) {
            String userId = path.substring("addme/".length());
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            synchronized (mOpenedByIp) {
                List<String> opened = mOpenedByIp.computeIfAbsent(ip, k -> new ArrayList<String>());
                // Removing the id first keeps each card id once per IP, so a reopened link moves
                // to the front instead of being repeated.
                opened.remove(userId);
                opened.add(0, userId);
            }
            return new String[] {"200", "Card of " + userId};
        } else if (path.startsWith("blob/") && blobs.containsKey(path.substring(5))) {
            return new String[] {"200", "", "blob"};
        } else if (path.equals("image/background") || path.equals("image/frame")
                || (path.startsWith("image/card/") && cards.containsKey(path.substring(11)))) {
            return new String[] {"200", "", path.substring(6)};
        }
        return new String[] {"404", "Not found"};
    }

    private String[] post(HttpExchange exchange, String path, byte[] body) throws JSONException {
        if (!signatureValid(exchange, body)) {
            return new String[] {"401", "Bad signature"};
        }
        if (path.equals("upload")) {
            String md5 = Base64.encodeToString(digest("MD5", body), Base64.NO_WRAP);
            if (!md5.equals(exchange.getRequestHeaders().getFirst("Content-MD5"))) {
                return new String[] {"400", "Content-MD5 mismatch"};
            }
            // The blob id is the SHA-256 hex of the body, so identical uploads share one id and
            // one stored entry.
            String blobId = hex(digest("SHA-256", body));
            blobs.put(blobId, body);
            return new String[] {"200", new JSONObject().put("b", BASE + "/blob/" + blobId).toString()};
        } else if (path.equals("viewed")) {
            JSONArray views = new JSONArray();
            synchronized (mOpenedByIp) {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                for (String userId : mOpenedByIp.getOrDefault(ip, Collections.<String>emptyList())) {
                    views.put(new JSONObject().put("u", userId));
                }
            }
            return new String[] {"200", new JSONObject().put("v", views).toString()};
        } else if (path.equals("report") || path.equals("event")) {
            (path.equals("report") ? reports : events).add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            return new String[] {"200", "{}"};
        }
        JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
        String userId = request.getString("a");
        if (path.equals("create")) {
            // putIfAbsent leaves a known card as it was, so create on an existing id answers 200
            // without resetting it.
            cards.putIfAbsent(userId, new JSONObject().put("a", userId));
            return new String[] {"200", "{}"};
        }
        JSONObject card = cards.get(userId);
        if (card == null) {
            return new String[] {"404", "No card for " + userId};
        } else if (path.equals("update")) {
            // The request replaces the whole stored card, field by field as sent; a card must have
            // been created first, or the 404 above answers.
            cards.put(userId, request);
            return new String[] {"200", "{}"};
        } else if (path.equals("assets")) {
            return new String[] {"200", new JSONObject()
                    .put("s", BASE + "/addme/" + userId)
                    .put("b", BASE + "/image/background")
                    .put("f", BASE + "/image/frame").toString()};
        } else if (path.equals("pic")) {
            // The picture URL always leads to the same generated green square; the card's own "p"
            // field is never read here.
            return new String[] {"200", BASE + "/image/card/" + userId};
        }
        return new String[] {"404", "Not found"};
    }

    /** Checks the OM1 Authorization header the way CardLib's signer makes it. */
    private boolean signatureValid(HttpExchange exchange, byte[] body) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("OM1 ")) {
            return false;
        }
        Map<String, String> fields = new HashMap<String, String>();
        for (String field : authorization.substring(4).split(",\\s*")) {
            int eq = field.indexOf('=');
            fields.put(field.substring(0, eq), field.substring(eq + 1));
        }
        if (!mApiKey.equals(fields.get("KeyId")) || fields.get("Headers") == null) {
            return false;
        }
        Map<String, String> headers = new TreeMap<String, String>();
        for (String name : fields.get("Headers").split(";")) {
            String value = exchange.getRequestHeaders().getFirst(name);
            headers.put(name, value == null ? "" : value.replaceAll("\\s+", " "));
        }
        StringBuilder canonical = new StringBuilder(exchange.getRequestMethod()).append('\n')
                .append(exchange.getRequestURI().getRawPath()).append('\n');
        String query = exchange.getRequestURI().getRawQuery();
        canonical.append(query == null ? "" : query).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            canonical.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        canonical.append('\n').append(fields.get("Headers")).append('\n')
                .append(body.length == 0 ? EMPTY_BODY_SHA256 : hex(digest("SHA-256", body)));
        String stringToSign = "OM1\n" + hex(digest("SHA-256", canonical.toString().getBytes(StandardCharsets.UTF_8)));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mSecret, "HmacSHA256"));
            String expected = hex(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
            return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                    String.valueOf(fields.get("Signature")).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    /** A solid PNG: dark blue background, gold ring of a frame with a clear middle, green card image. */
    private static byte[] image(String kind) throws IOException {
        int argb = kind.equals("background") ? 0xFF283593 : kind.equals("frame") ? 0xFFFFC107 : 0xFF43A047;
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                double radius = Math.hypot(x - 15.5, y - 15.5);
                // Frame pixels nearer than 12 or farther than 16 from the centre (15.5, 15.5) stay
                // transparent. For example, the corner (0, 0) lies about 21.9 away and stays
                // clear, leaving a ring 4 pixels wide.
                boolean clear = kind.equals("frame") && (radius < 12 || radius > 16);
                image.setRGB(x, y, clear ? 0 : argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xff));
        }
        return s.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
