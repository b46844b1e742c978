/*
 * Builds signed request URLs and performs HTTP calls with 6-second connect and read timeouts.
 * UrlParamsBuilder appends a key, a timestamp, app and ver to a base URL, then any extra pairs;
 * executeHttpGet and executeHttpPost both send to that built URL. GET reads the whole body into a
 * byte array through input2byte. POST hands back the raw HttpEntity, which HttpEntityToBytes can
 * turn into bytes. getHttpCode only probes a URL's status code, with redirects off, and
 * toHexString hex-encodes the digest used for the key.
 */
package com.dalvolin.gamemaster.engine.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP相关工具类
 */

public class HttpUtils {

    private final static String TAG = "HttpUtils";

    /**
     * Public and mutable, so callers can switch request logging on or off at run time; it gates
     * the Log output in both request methods.
     */
    public static boolean LOG = false;

    /**
     * Secret prefix for the signature: the key parameter is the hex digest of this value followed
     * by the timestamp string.
     */
    private static String REQUEST_KEY = "YOUR_REQUEST_KEY";

    // TCP连接超时时间（单位：毫秒）
    private static final int CONNECT_TIMEOUT = 6000;
    // TCP socket超时时间（单位：毫秒）
    private static final int SO_TIMEOUT = 6000;

    /**
     * Accumulates a URL and its query string in one StringBuilder; the result is read back through
     * toString.
     */
    public static class UrlParamsBuilder {

        private final StringBuilder sb;
        /**
         * Counts the pairs appended so far; zero means the next pair starts the query with '?'.
         */
        private int paramCount;

        /**
         * Parameter order is fixed: key, timestamp, app, ver, then paramMap entries in the map's
         * iteration order. A null paramMap adds nothing extra.
         */
        public UrlParamsBuilder(String url, String app, String ver, Map<String, String> paramMap) {
            sb = new StringBuilder(url.length() + 256);
            sb.append(url);
            //构造
            String timeStamp = Long.toString(Calendar.getInstance().getTimeInMillis() / 1000);
            StringBuilder sb1 = new StringBuilder();
            sb1.append(HttpUtils.REQUEST_KEY);
            sb1.append(timeStamp);

            append("key", HttpUtils.toHexString(MD5.digest(sb1.toString())));
            append("timestamp", timeStamp);
            append("app", app);
            append("ver", ver);
            if (paramMap != null) {
                for (Map.Entry<String, String> e : paramMap.entrySet()) {
                    this.append(e.getKey(), e.getValue());
                }
            }
        }

        /**
         * An empty or null key is skipped and not counted, so it never turns the next separator
         * into '&'. An empty or null value still emits "key=". Both key and value pass through
         * Uri.encode, so reserved characters such as '&' cannot split a pair.
         */
        public UrlParamsBuilder append(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                sb.append(paramCount == 0 ? '?' : '&');
                sb.append(Uri.encode(key));
                sb.append('=');
                if (!TextUtils.isEmpty(value)) {
                    sb.append(Uri.encode(value));
                }
                ++paramCount;
            }
            return this;
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }

    /**
     * HTTP GET
     *
     * @param app            应用名称
     * @param ver            版本号
     * @param url            URL
     * @param addValuePairst 附加的参数，可以为空
     * @return null如果失败，byte[]如果成功
     */
    public static byte[] executeHttpGet(String app, String ver, String url, Map<String, String> addValuePairst) {
        // Stays null unless the body is read fully; any exception, including a non-success status
        // from getInputStream, is printed and null is returned.
        byte[] result = null;
        UrlParamsBuilder upb = new UrlParamsBuilder(url, app, ver, addValuePairst);
        url = upb.toString();
        URLConnection connection = null;
        InputStream in = null;
        try {
            connection = new URL(url).openConnection();
            if (HttpUtils.LOG) {
                Log.i(HttpUtils.TAG, "Try to HTTP get ...");
                Log.i(HttpUtils.TAG, url);
            }
            // Asks the server not to keep the connection alive, since the connection is torn down
            // in finally after one read.
            connection.setRequestProperty("Connection", "close");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(SO_TIMEOUT);
            in = connection.getInputStream();
            result = input2byte(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only HTTP connections can be disconnected; other URL schemes skip this and only have
            // their stream closed.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioException) {
                    // Do nothing
                }
            }
        }
        return result;
    }

    /**
     * Returns the response entity only for status 200, otherwise null. The body, when non-empty,
     * is sent as text/xml; a null or empty body sends a POST with no entity.
     */
    public static HttpEntity executeHttpPost(String app, String ver, String url, Map<String, String> paramMap, byte[] body) {
        HttpEntity result = null;
        UrlParamsBuilder upb = new UrlParamsBuilder(url, app, ver, paramMap);
        HttpPost request = new HttpPost(upb.toString());
        request.setHeader("Content-Type", "text/xml");
        if (body != null && body.length > 0) {
            HttpEntity httpEntity = new ByteArrayEntity(body);
            request.setEntity(httpEntity);
        }
        //建立一个新的请求客户端
        HttpClient httpClient = new DefaultHttpClient();
        //设置建立连接和读取超时
        httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
        httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, SO_TIMEOUT);
        if (HttpUtils.LOG) {
            Log.i(HttpUtils.TAG, "Try to http post ...");
            Log.i(HttpUtils.TAG, request.getURI().toString());
        }
        HttpResponse response;
        try {
            response = httpClient.execute(request);
        } catch (Exception e) {
            if (HttpUtils.LOG) {
                e.printStackTrace();
            }
            // On a transport failure the client is returned from without a shutdown call.
            return result;
        }
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            result = response.getEntity();
        } else if (HttpUtils.LOG) {
            Log.w(HttpUtils.TAG, "HTTP post received status code: " + statusCode);
        }
        // The client is shut down only when no entity goes back; on success it is left open so the
        // caller can still read the entity's content.
        if (result == null) {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Copies the stream in 1000-byte chunks until a read yields no bytes, then returns everything
     * read. The stream is not closed here; the caller owns it.
     */
    public static final byte[] input2byte(InputStream inStream) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1000];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, 1000)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        return in2b;
    }

    public static byte[] HttpEntityToBytes(HttpEntity he) {
        byte[] result = null;
        // A length of 0 or an unknown length (-1) fails the size check, so the method returns null
        // without reading. A read error also gives null.
        int size = Long.valueOf(he.getContentLength()).intValue();
        if (size > 0) {
            ByteArrayOutputStream output = new ByteArrayOutputStream(size);
            try {
                he.writeTo(output);
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
            result = output.toByteArray();
        }
        return result;
    }

    /**
     * Returns the raw status of a GET, or 0 if the request throws. With redirects turned off, a
     * 301 or 302 is returned as is instead of being followed.
     */
    public static int getHttpCode(String url) {
        int statuCode = 0;
        HttpClient httpclient = new DefaultHttpClient();

        HttpParams httpParameters = httpclient.getParams();
        httpParameters.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
        //Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 6000;
        httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 6000;
        httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, timeoutSocket);

        HttpGet httpgets = new HttpGet(url);

        try {
            HttpResponse response = httpclient.execute(httpgets);
            statuCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shut down in every case, since only the status code is needed and the body is never
            // read.
            httpclient.getConnectionManager().shutdown();
        }

        return statuCode;
    }

    /**
     * Writes two lowercase hex digits per byte, padding values below 0x10: byte 0x0A gives "0a",
     * and byte -1 is masked to 0xFF and gives "ff". Null or empty input gives "".
     */
    private static String toHexString(byte[] data) {
        if (data != null && data.length != 0) {
            StringBuilder sb = new StringBuilder(data.length << 1);
            for (byte b : data) {
                if ((b & 0xFF) < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(b & 0xFF));
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
