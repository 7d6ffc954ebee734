/*
 * Sends one blocking HTTP POST with a URL-encoded UTF-8 form body and returns the whole reply as
 * text. The body is built from the map's entries in the map's iteration order. The connection is
 * then set up, written and read in that order, because HttpURLConnection takes its settings only
 * before the body is sent. It blocks, and Android does not allow network calls on its main thread.
 */
package app.sdk.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts forms to the server.
 */
public class HttpClient {

    /** Posts the params as a UTF-8 form and returns the reply body; a null value is sent empty. */
    public static String post(String url, Map<String, ?> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            // Puts '&' only between pairs, so {a=1, b=null} becomes a=1&b=.
            if (form.length() > 0) {
                form.append('&');
            }
            Object value = param.getValue();
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each timeout is 15 seconds, and either one running out throws an IOException out of
            // post.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For HTTP error statuses getInputStream throws, so a 4xx or 5xx reply reaches the
            // caller as an IOException, not as a body.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs after success and after any exception alike, releasing the connection.
            connection.disconnect();
        }
    }
}
