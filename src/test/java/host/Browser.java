package host;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser's part for the app's web screens, whose WebView loads nothing under Robolectric: it
 * fetches what a WebView was told to load (loadUrl, or postUrl, which the shadow below records)
 * from the local server, tells the view's WebViewClient what a WebView would (onPageStarted,
 * onPageFinished, shouldOverrideUrlLoading for the address a page sends it on to), follows the
 * pages' refresh redirects, runs the script the app injects into a page
 * ("javascript:window.NAME.method(document.body.innerHTML);") on its JavaScript interface, and
 * submits a page's form as the user (its action resolved against the page's address, as a browser
 * does). Register the shadow with @Config(shadows = ...).
 */
public final class Browser {
    private static final Pattern REFRESH = Pattern.compile("http-equiv=\"refresh\" content=\"0;url=([^\"]*)\"");
    private static final Pattern SCRIPT = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\(document\\.body\\.innerHTML\\);?");

    @Implements(WebView.class)
    public static class ShadowBrowserWebView extends ShadowWebView {
        String url, script, shown; // told to load, injected script, the address of the page on show
        byte[] post;
        boolean stopped;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            if (url.startsWith("javascript:")) {
                script = url;
            } else {
                this.url = url;
                post = null;
            }
        }

        @Implementation
        protected void postUrl(String url, byte[] data) {
            this.url = url;
            post = data;
        }

        @Implementation
        protected void stopLoading() {
            stopped = true;
        }
    }

    private Browser() {
    }

    /** The first WebView in the view tree, or null. */
    public static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The address the view was told to load last (by loadUrl or postUrl). */
    public static String address(WebView view) {
        return ((ShadowBrowserWebView) Shadow.extract(view)).url;
    }

    /** What the view was told to post there, or null. */
    public static String posted(WebView view) {
        byte[] post = ((ShadowBrowserWebView) Shadow.extract(view)).post;
        return post == null ? null : new String(post, StandardCharsets.UTF_8);
    }

    /** Loads what the view was told to load; returns the page it ends on (null: the app took over). */
    public static String open(WebView view) throws Exception {
        return go(view, address(view), ((ShadowBrowserWebView) Shadow.extract(view)).post, true);
    }

    /** Submits the page's form with its hidden fields and the user's "name=value" ones. */
    public static String submit(WebView view, String page, String... fields) throws Exception {
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        if (!form.find()) throw new IllegalStateException("no form in " + page);
        StringBuilder body = new StringBuilder();
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) field(body, hidden.group(1), unescape(hidden.group(2)));
        for (String f : fields) field(body, f.substring(0, f.indexOf('=')), f.substring(f.indexOf('=') + 1));
        String base = ((ShadowBrowserWebView) Shadow.extract(view)).shown;
        String action = java.net.URI.create(base != null ? base : address(view)).resolve(unescape(form.group(1))).toString();
        return go(view, action, body.toString().getBytes(StandardCharsets.UTF_8), false);
    }

    private static void field(StringBuilder body, String name, String value) {
        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
    }

    private static String go(WebView view, String url, byte[] post, boolean first) throws Exception {
        ShadowBrowserWebView shadow = Shadow.extract(view);
        WebViewClient client = shadow.getWebViewClient();
        if (!first && client.shouldOverrideUrlLoading(view, url)) return null;
        shadow.stopped = false;
        client.onPageStarted(view, url, null);
        if (shadow.stopped || !url.startsWith("http")) return null;
        String page;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (post != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(post);
                }
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            page = buf.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e), url);
            return null;
        }
        shadow.shown = url;
        client.onPageFinished(view, url);
        if (shadow.script != null) {
            Matcher m = SCRIPT.matcher(shadow.script);
            shadow.script = null;
            if (m.matches()) {
                Object bridge = shadow.getJavascriptInterface(m.group(1));
                Method method = bridge.getClass().getMethod(m.group(2), String.class);
                method.setAccessible(true);
                int body = page.indexOf("<body>");
                method.invoke(bridge, body < 0 ? page : page.substring(body + 6, page.indexOf("</body>")));
            }
        }
        Matcher refresh = REFRESH.matcher(page);
        return refresh.find() ? go(view, unescape(refresh.group(1)), null, false) : page;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
