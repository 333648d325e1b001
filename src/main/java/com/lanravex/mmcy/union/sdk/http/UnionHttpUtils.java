/*
 * Sends a URL-encoded form by HTTP POST and reports the outcome as a Handler message rather than a
 * return value, so the result arrives on the thread that owns the handler's Looper. A success, a
 * non-200 status and an exception are each turned into a message.
 */
package com.lanravex.mmcy.union.sdk.http;

import android.os.Handler;

import com.lanravex.mmcy.union.sdk.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UnionHttpUtils {
    /**
     * Posts the params as a form and answers through the handler: STAUS_HTTP_SUCEES with the body,
     * or STAUS_HTTP_FAILED with the error. Blocks, so call it off the main thread.
     */
    public static void httpPost(String url, Map<String, String> params, Handler handler) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Example: {a="x y", b=null} encodes to a=x+y&b= ; the pairs follow the map's
            // iteration order.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s per read; a timeout throws and ends up as
            // STAUS_HTTP_FAILED.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written as UTF-8 bytes to match the charset named in the header.
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // Any status but 200, other 2xx codes included, counts as a failure; the message text
            // looks like "HTTP 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                handler.obtainMessage(Constants.STAUS_HTTP_FAILED, "HTTP " + conn.getResponseCode()).sendToTarget();
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until read returns -1 at the end of the stream; the whole body is buffered in
            // memory.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            handler.obtainMessage(Constants.STAUS_HTTP_SUCEES, out.toString("UTF-8")).sendToTarget();
        } catch (Exception e) {
            // Catches every exception, a null params map or a bad URL included, and sends its
            // toString text as the failure.
            handler.obtainMessage(Constants.STAUS_HTTP_FAILED, e.toString()).sendToTarget();
        } finally {
            // Also runs after the early return, so the connection is released on every path.
            if (conn != null) conn.disconnect();
        }
    }
}
