// Stand-in for the Yixin game server (https://game.yixin.im/api), which can't be had here: an
// in-process HTTP server on this machine's loopback, port 3830, which the system property
// yixin.sdk.server points the Yixin SDK stand-in at. Accounts, tokens and friendships are filled
// by its caller; board scores, messages and uploads are kept in memory as requests arrive.
// Answers carry "code" 1 on success or an error code; an unknown access_token gets HTTP 401.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YixinGameServer {
    public static final int PORT = 3830;
    public static final int CODE_OK = 1;
    public static final int CODE_NO_ACCOUNT = 404;
    public static final int CODE_BAD_REQUEST = 400;

    private HttpServer mServer;
    private final Map<String, JSONObject> mAccounts = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, Set<String>> mFriends = new ConcurrentHashMap<String, Set<String>>();
    /** Board key (lower case) to account id to score. */
    private final Map<String, Map<String, BigDecimal>> mBoards = new ConcurrentHashMap<String, Map<String, BigDecimal>>();
    /** Each message sent: path, from, account (when given) and content. */
    public final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Each upload: type, contentType, fileName and the bytes, by the URL given back. */
    public final Map<String, Map<String, Object>> uploads = new ConcurrentHashMap<String, Map<String, Object>>();

    public void addAccount(String accountId, String nick, String icon, boolean ingame, String token) throws JSONException {
        mAccounts.put(accountId, new JSONObject().put("accountId", accountId).put("nick", nick)
                .put("icon", icon).put("ingame", ingame));
        mTokens.put(token, accountId);
        mFriends.put(accountId, Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    public void makeFriends(String accountId, String otherId) {
        mFriends.get(accountId).add(otherId);
        mFriends.get(otherId).add(accountId);
    }

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        mServer.createContext("/api/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String response;
        try {
            byte[] body = CardServer.readAll(exchange.getRequestBody());
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Object> params = contentType.startsWith("multipart/form-data")
                    ? multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9))
                    : new HashMap<String, Object>(form(exchange.getRequestURI().getRawQuery() != null
                            ? exchange.getRequestURI().getRawQuery() : new String(body, StandardCharsets.UTF_8)));
            String accountId = mTokens.get(String.valueOf(params.get("access_token")));
            if (accountId == null) {
                status = 401;
                response = "{\"error\":\"invalid_token\"}";
            } else {
                response = answer(exchange.getRequestURI().getPath().substring("/api/".length()), accountId, params).toString();
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            response = String.valueOf(e);
        }
        System.out.println("[yixin server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status + " " + response);
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject answer(String path, String me, Map<String, Object> params) throws JSONException {
        JSONObject ok = new JSONObject().put("code", CODE_OK);
        String account = (String) params.get("account");
        if (path.equals("user/info")) {
            return ok.put("userinfo", mAccounts.get(me));
        } else if (path.equals("friend/list")) {
            JSONArray list = new JSONArray();
            for (String friend : new ArrayList<String>(mFriends.get(me))) {
                list.put(mAccounts.get(friend));
            }
            return ok.put("list", list);
        } else if (path.startsWith("board/friends/") || path.startsWith("board/top/")) {
            boolean friendsOnly = path.startsWith("board/friends/");
            Map<String, BigDecimal> board = mBoards.getOrDefault(path.substring(path.lastIndexOf('/') + 1), Collections.<String, BigDecimal>emptyMap());
            List<Map.Entry<String, BigDecimal>> rows = new ArrayList<Map.Entry<String, BigDecimal>>(board.entrySet());
            rows.sort((a, b) -> b.getValue().compareTo(a.getValue()));
            int limit = Integer.parseInt(String.valueOf(params.getOrDefault("limit", "0")));
            JSONArray list = new JSONArray();
            for (Map.Entry<String, BigDecimal> row : rows) {
                if ((limit > 0 && list.length() >= limit)
                        || (friendsOnly && !row.getKey().equals(me) && !mFriends.get(me).contains(row.getKey()))) {
                    continue;
                }
                JSONObject entry = new JSONObject(mAccounts.get(row.getKey()).toString());
                list.put(entry.put("value", row.getValue().doubleValue()));
            }
            return ok.put("boardList", list);
        } else if (path.startsWith("board/")) {
            mBoards.computeIfAbsent(path.substring(6).toLowerCase(), k -> new ConcurrentHashMap<String, BigDecimal>())
                    .put(me, new BigDecimal((String) params.get("value")));
            return ok;
        } else if (path.equals("upload")) {
            if (!(params.get("file") instanceof Map)) {
                return new JSONObject().put("code", CODE_BAD_REQUEST);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> file = (Map<String, Object>) params.get("file");
            file.put("type", params.get("type"));
            String url = "http://localhost:" + PORT + "/files/" + (uploads.size() + 1) + "/" + file.get("fileName");
            uploads.put(url, file);
            return ok.put("url", url);
        } else if (account != null && !mAccounts.containsKey(account)) {
            return new JSONObject().put("code", CODE_NO_ACCOUNT).put("msg", "no account " + account);
        } else if (path.equals("friend/add")) {
            makeFriends(me, account);
            return ok;
        } else if (path.startsWith("message/")) {
            messages.add(new JSONObject().put("path", path).put("from", me).put("account", account)
                    .put("content", params.get("content")));
            return ok;
        }
        return new JSONObject().put("code", CODE_BAD_REQUEST).put("msg", "unknown path " + path);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** Text fields as strings; a file field as a map of fileName, contentType and bytes. */
    private static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> values = new HashMap<String, Object>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                values.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                Map<String, Object> file = new HashMap<String, Object>();
                file.put("fileName", fileName);
                int type = headers.indexOf("Content-Type: ");
                file.put("contentType", type < 0 ? null : headers.substring(type + 14).split("[\r\n;]")[0]);
                file.put("bytes", content.getBytes(StandardCharsets.ISO_8859_1));
                values.put(name, file);
            }
        }
        return values;
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        return at < 0 ? null : headers.substring(at + name.length() + 3, headers.indexOf('"', at + name.length() + 3));
    }
}
