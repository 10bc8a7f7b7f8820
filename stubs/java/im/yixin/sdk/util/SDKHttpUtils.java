// Stand-in for the Yixin SDK's HTTP helper: real HTTP, with bodies written by Apache HttpCore.
// A status outside 2xx throws HttpCodeException with the status line and body. The system property
// "yixin.sdk.server" (e.g. http://127.0.0.1:3830) points the game API's host at a server on this
// machine; without it requests go where the caller says.
package im.yixin.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.BasicStatusLine;

public final class SDKHttpUtils {
    public static final String SERVER_PROPERTY = "yixin.sdk.server";
    static final String API_HOST = "https://game.yixin.im";
    private static SDKHttpUtils sInstance;

    public static synchronized SDKHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SDKHttpUtils();
        }
        return sInstance;
    }

    public String getByParams(String url, Map<String, String> params) throws IOException {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return execute(url + "?" + URLEncodedUtils.format(pairs, "UTF-8"), null, null);
    }

    public String post(String url, String contentType, HttpEntity entity) throws IOException {
        return execute(url, contentType, entity);
    }

    private String execute(String url, String contentType, HttpEntity entity) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(route(url)).openConnection();
        try {
            if (entity != null) {
                conn.setDoOutput(true);
                if (contentType == null && entity.getContentType() != null) {
                    contentType = entity.getContentType().getValue();
                }
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            int status = conn.getResponseCode();
            // From 400 up the body comes from the error stream, which may be null; the exception
            // then carries an empty body.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // A status from 300 to 399 that reaches here is read from the input stream and still
            // throws, like any status outside 2xx.
            if (status < 200 || status > 299) {
                throw new HttpCodeException(new BasicStatusLine(HttpVersion.HTTP_1_1, status,
                        conn.getResponseMessage()), new ByteArrayEntity(body.toByteArray()));
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
    private static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null && url.startsWith(API_HOST) ? server + url.substring(API_HOST.length()) : url;
    }

    public static class HttpCodeException extends IOException {
        private final StatusLine mStatusLine;
        private final HttpEntity mHttpEntity;

        public HttpCodeException(StatusLine statusLine, HttpEntity httpEntity) {
            super(statusLine.toString());
            mStatusLine = statusLine;
            mHttpEntity = httpEntity;
        }

        public StatusLine getStatusLine() {
            return mStatusLine;
        }

        public HttpEntity getHttpEntity() {
            return mHttpEntity;
        }
    }
}
