/*
 * Sends GET and POST requests through HttpURLConnection and returns the status code with the whole
 * body. It also builds signed query URLs, and uses Apache HttpClient separately to read a status
 * code without following redirects. A request flows from createURL or UrlParamsBuilder, through
 * createHttpUrlConnection for setup, to readDataFromURLConnection, which buffers the body into a
 * Response before the connection is disconnected. Failures return null, or 0 for the status-code
 * call, and print stack traces only while the static LOG flag is true.
 */
package com.dalvolin.gamemaster.engine.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * HTTP 操作工具
 */
public class HttpUtils {

    /**
     * Status code plus the full response body as read by input2byte.
     */
    public static class Response {
        public final int code;
        public final byte[] data;

        public Response(int code, byte[] data) {
            this.code = code;
            this.data = data;
        }
    }

    /**
     * Both limits are 6000 ms and apply to the HttpURLConnection path and the HttpClient params
     * alike.
     */
    private static final int TIMEOUT_CONNECT = 6 * 1000;
    private static final int TIMEOUT_READ = 6 * 1000;

    private static final String TAG = "HttpUtils";

    /**
     * Public and mutable; every log line and stack trace in this class is gated on it.
     */
    public static boolean LOG = false;

    private enum Method {
        GET, POST, DELETE
    }

    /**
     * Prefix hashed together with the timestamp to form the "key" parameter in UrlParamsBuilder.
     */
    private static String REQUEST_KEY = "REQUEST_KEY_PLACEHOLDER";

    /**
     * @param url 调用的URL地址
     * @return URL 对象
     */
    public static URL createURL(String url) {
        URL result;
        try {
            // MalformedURLException is a subclass of IOException, so a bad URL string yields null
            // here.
            result = new URL(url);
        } catch (IOException e) {
            if (LOG) e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static URL createURL(String app, String version, String strUrl, Map<String, String> paramsmap) {
        UrlParamsBuilder builder = new UrlParamsBuilder(strUrl, app, version, paramsmap);
        return builder.createURL();
    }

    /**
     * InputStream转字节数组
     */
    public static final byte[] input2byte(InputStream inStream) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1000];
        int rc = 0;
        // Copies in 1000-byte chunks until read returns -1 at end of stream, so the whole body
        // ends up in memory.
        while ((rc = inStream.read(buff, 0, 1000)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

    /**
     * 创建以指定方式进行连接的 URL connection
     *
     * @param url 指定的URL
     * @return HTTP URL connection
     */
    private static HttpURLConnection createHttpUrlConnection(URL url, Method method) {
        // A null URL, such as one from a failed createURL, becomes a null connection, and the
        // execute methods then return null.
        if (url == null) {
            if (LOG) {
                Log.w(TAG, "createHttpUrlConnection() failed, url is null");
            }
            return null;
        }
        HttpURLConnection result;
        try {
            result = (HttpURLConnection) url.openConnection();
            String methodstr;
            switch (method) {
                case POST:
                    methodstr = "POST";
                    break;
                case DELETE:
                    methodstr = "DELETE";
                    break;
                case GET:
                default:
                    methodstr = "GET";
                    break;
            }
            result.setRequestMethod(methodstr);
        } catch (IOException e) {
            if (LOG) e.printStackTrace();
            return null;
        }
        // A connect or read that stalls past 6 s throws, which readDataFromURLConnection turns
        // into a null Response.
        result.setConnectTimeout(TIMEOUT_CONNECT);
        result.setReadTimeout(TIMEOUT_READ);

        result.setDoInput(true);
        // Only POST enables output, so that a body can be written; GET and DELETE just set a
        // Content-Type.
        if (method == Method.POST) {
            result.setRequestProperty("Content-Type", "*");
            result.setDoOutput(true);
            result.setUseCaches(false);
            result.setInstanceFollowRedirects(true);
        } else {
            result.setRequestProperty("Content-Type", "text/html");
        }

        return result;
    }

    private static Response readDataFromURLConnection(HttpURLConnection connection) {
        if (connection == null) {
            return null;
        }
        Response result = null;
        InputStream input = null;
        try {
            // getResponseCode sends the request. For status 400 or above,
            // HttpURLConnection.getInputStream throws, so such answers come back as null rather
            // than as a Response carrying that code.
            int code = connection.getResponseCode();
            input = connection.getInputStream();

            result = new Response(code, input2byte(input));
        } catch (Exception e) {
            if (LOG) e.printStackTrace();
            result = null;
        } finally {
            Misc.close(input);
        }
        return result;
    }

    /**
     * 发送HTTP GET请求，并返回状态码
     */
    public static int getHttpResponseCode(String url_relative) {
        // 0 is returned when the request fails, which no real HTTP status uses.
        int status_code = 0;
        HttpClient client = new DefaultHttpClient();
        // 禁止HTTP重定向，以获得原始的状态码
        HttpParams params = client.getParams();
        params.setParameter("http.protocol.handle-redirects", false);
        params.setParameter("http.connection.timeout", TIMEOUT_CONNECT);
        params.setParameter("http.socket.timeout", TIMEOUT_READ);
        HttpGet get = new HttpGet(url_relative);
        try {
            HttpResponse response = client.execute(get);
            status_code = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            if (LOG) {
                e.printStackTrace();
            }
        } finally {
            // Runs whether execute succeeded or threw; each call builds its own client and
            // releases its connections here.
            client.getConnectionManager().shutdown();
        }
        return status_code;
    }

    public static Response executeHttpGet(URL url) {
        HttpURLConnection connection = createHttpUrlConnection(url, Method.GET);
        Response result;
        if (connection != null) {
            if (LOG) {
                Log.i(TAG, "Try to HTTP get ...");
                Log.i(TAG, connection.getURL().toString());
            }
            result = readDataFromURLConnection(connection);
            // The body is already fully buffered, so disconnecting right after the read loses
            // nothing.
            connection.disconnect();
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 发送HTTP POST请求，并返回结果
     */
    public static Response executeHttpPost(URL url, byte[] out_bytes) {
        HttpURLConnection connection = createHttpUrlConnection(url, Method.POST);
        Response result = null;
        if (connection != null) {
            if (LOG) {
                Log.i(TAG, "Try to HTTP post ...");
                Log.i(TAG, connection.getURL().toString());
            }
            // A null or empty body skips the write, and the request still goes out as a POST.
            if (out_bytes != null && out_bytes.length > 0) {
                OutputStream out = null;
                try {
                    out = connection.getOutputStream();
                    out.write(out_bytes);
                    out.flush();
                } catch (IOException e) {
                    if (LOG) e.printStackTrace();
                    // A failed write disconnects and returns null without reading any response.
                    connection.disconnect();
                    return null;
                } finally {
                    Misc.close(out);
                }
            }

            result = readDataFromURLConnection(connection);
            connection.disconnect();
        }
        return result;
    }

    /**
     * Builds a query string in a fixed order: key, timestamp, app and ver first, then the map's
     * entries in its iteration order.
     */
    public static class UrlParamsBuilder {
        private final StringBuilder sb;
        private int paramCount;

        public UrlParamsBuilder(String strUrl, String app, String version, Map<String, String> paramsmap) {
            // strUrl must be non-null because its length sizes the buffer; the extra 256 is only
            // an initial capacity.
            this.sb = new StringBuilder(strUrl.length() + 256);
            this.sb.append(strUrl);

            // Seconds since the epoch as a decimal string, e.g. 12345678 ms gives "12345".
            String timestamp = Long.toString(Calendar.getInstance().getTimeInMillis() / 1000L);  // in seconds

            // Sign item
            String key = StringUtils.toHexString(MD5.digest(REQUEST_KEY + timestamp));
            // The same timestamp string goes into both the hash and the timestamp parameter;
            // because it is never empty, MD5.digest does not hit its empty-input null.
            this.append("key", key);

            // Timestamp item
            this.append("timestamp", timestamp);

            // App item
            this.append("app", app);

            // Version item
            this.append("ver", version);

            // Other Parameters
            if (paramsmap != null) {
                Iterator<Entry<String, String>> it = paramsmap.entrySet().iterator();
                Entry<String, String> entry;
                while (it.hasNext()) {
                    entry = it.next();
                    this.append(entry.getKey(), entry.getValue());
                }
            }
        }

        public UrlParamsBuilder append(String key, String value) {
            // The separator depends only on paramCount, not on what strUrl contains, e.g. base "u"
            // gives "u?key=..&timestamp=..".
            this.sb.append(paramCount == 0 ? '?' : '&');
            this.sb.append(Uri.encode(key));
            this.sb.append('=');
            // A null or empty value still adds the name with nothing after it, e.g. "&app=".
            if (!TextUtils.isEmpty(value)) {
                this.sb.append(Uri.encode(value));
            }
            ++paramCount;
            return this;
        }

        @Override
        public String toString() {
            return this.sb.toString();
        }

        public URL createURL() {
            URL result;
            try {
                // A string that URL rejects gives null, which createHttpUrlConnection later turns
                // into a null connection.
                result = new URL(this.sb.toString());
            } catch (MalformedURLException e) {
                if (LOG) e.printStackTrace();
                result = null;
            }
            return result;
        }
    }
}
