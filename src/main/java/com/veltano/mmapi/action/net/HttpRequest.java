/*
 * Sends a params map as a JSON POST body and returns the reply text or an error message on the
 * main thread. request picks postJsonHttps for URLs starting with "https" and postJson for the
 * rest; both block the calling thread for the whole exchange. The open connection is kept in a
 * shared field so that disconnect can close it. Only HTTP 200 counts as success; other status
 * codes report their response message through notifyError.
 */
package com.veltano.mmapi.action.net;

import com.veltano.mmapi.util.Logger;
import com.veltano.mmapi.util.ThreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * 目标：实现网络的交互
 */
public class HttpRequest {

    /**
     * Written by both post methods and cleared by disconnect; while one request runs at a time it
     * holds that request's connection.
     */
    private HttpURLConnection connection = null;

    /**
     * Connects, writes the body, reads the whole reply line by line and posts the text to
     * listener.onSuccess on the main thread; the unchecked cast means T is expected to be String.
     */
    private <T> void postJson(String url, HashMap<String, String> params, final ResponseListener<T> listener) {
        try {
            URL aURL = new URL(url);
            InputStreamReader in = null;
            try {
                connection = (HttpURLConnection) aURL.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setConnectTimeout(15000);// 连接超时
                connection.setReadTimeout(30000);//读取数据的超时时间。
                connection.connect();

                // A null params map sends an empty body, not "{}".
                String str = "";
                if (params != null) {
                    JSONObject jsonobj = new JSONObject(params);
                    str = jsonobj.toString();
                }

                OutputStream os = connection.getOutputStream();
                os.write(str.getBytes());

                os.flush();
                os.close();

                int httpResult = connection.getResponseCode();
                // Only exactly 200 succeeds; other 2xx codes such as 201 go to notifyError as
                // well.
                if (httpResult == HttpURLConnection.HTTP_OK) {
                    in = new InputStreamReader(connection.getInputStream());
                } else {
                    // Returning early here still runs the finally block, which disconnects.
                    notifyError(connection.getResponseMessage(), listener);
                    return;
                }
                // 连接成功则将数据读出
                BufferedReader reader = new BufferedReader(in);
                StringBuilder strbuilder = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line reply arrives joined with no
                // separators.
                while ((line = reader.readLine()) != null) {
                    strbuilder.append(line);
                }
                final String response = strbuilder.toString();
                ThreadUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess((T) response);
                    }
                });

            } catch (IOException e) {
                // The exception message, which can be null, is passed on as the error text.
                e.printStackTrace();
                notifyError(e.getMessage(), listener);
            } finally {
                if (connection != null) {
                    connection.disconnect();// 关闭连接
                }
                if (in != null) {
                    try {
                        in.close();// 关闭流
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            notifyError(e.getMessage(), listener);
        }
    }

    /**
     * Follows the same flow as postJson, but uses a fresh SSLContext with the default key and
     * trust managers, 25-second timeouts and a browser User-Agent. One catch-all turns any
     * exception, including TLS setup failures, into an error callback.
     */
    private <T> void postJsonHttps(String urlstr, HashMap<String, String> params, final ResponseListener<T> listener) {
        InputStreamReader in = null;
        SSLSocketFactory ssf = null;
        String str = "";
        if (params != null) {
            JSONObject jsonobj = new JSONObject(params);
            str = jsonobj.toString();
        }


        HttpsURLConnection conn = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());

            ssf = sslContext.getSocketFactory();
            URL aURL = new URL(urlstr);
            conn = (HttpsURLConnection) aURL.openConnection();
            // Stored in the shared field so that disconnect can reach the HTTPS connection too;
            // the error branch below reads the status message through this field.
            connection = conn;
            conn.setSSLSocketFactory(ssf);
            conn.setConnectTimeout(25 * 1000);// 连接超时
            conn.setReadTimeout(25 * 1000);//读取数据的超时时间。
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36");
            conn.connect();
            OutputStream os = conn.getOutputStream();
            os.write(str.getBytes());
            os.flush();
            os.close();
            //判断返回的状态码
            int httpResult = conn.getResponseCode();

            if (httpResult == HttpURLConnection.HTTP_OK) {
                in = new InputStreamReader(conn.getInputStream());
            } else {
                notifyError(connection.getResponseMessage(), listener);
                return;
            }
            BufferedReader reader = new BufferedReader(in);
            StringBuilder strbuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                strbuilder.append(line);
            }
            final String response = strbuilder.toString();
            ThreadUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess((T) response);
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            notifyError(e1.getMessage(), listener);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * onError is posted to the main thread, so listeners get both outcomes on the same thread.
     */
    private <T> void notifyError(final String errorMsg, final ResponseListener<T> listener) {
        ThreadUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onError(errorMsg);
            }
        });
    }

    /**
     * The field is set to null after closing, so a repeat call does nothing; exceptions are
     * printed only when Logger.enabled is set.
     */
    public void disconnect() {
        try {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        } catch (Exception e) {
            if (Logger.enabled) e.printStackTrace();
        }

    }

    /**
     * 这个请求的入口
     *
     * @param listener 回调接口
     */
    <T> void request(String url, HashMap<String, String> params, ResponseListener<T> listener) {
        // The scheme is chosen by prefix alone, and the chosen method runs synchronously on the
        // caller's thread.
        if (url.startsWith("https")) {
            postJsonHttps(url, params, listener);
        } else {
            postJson(url, params, listener);
        }
    }

}
