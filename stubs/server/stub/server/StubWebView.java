/*
 * Replaces WebView rendering under Robolectric: a loaded URL is fetched on a thread through
 * StubBackend's client, its title is reported to the WebChromeClient, and each name.method("…")
 * call in its script blocks is made by reflection on the registered JavaScript interface.
 */
package stub.server;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.library.http.StubBackend;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the WebView's renderer (Robolectric's WebView renders nothing), in force for the
 * start and the tests through robolectric.properties. A page asked for is fetched through the app's
 * HTTP client (so from the stand-in backend, whatever its host) on a bridge thread; its title goes
 * to the WebChromeClient (onReceivedTitle, then onProgressChanged 100) on the main thread, and each
 * {@code name.method("arg", …)} call of its scripts is made on the JavaScript interface the app
 * registered under that name. A page that can't be fetched goes to the WebViewClient's
 * onReceivedError. Back follows the pages loaded (Robolectric's history).
 */
@Implements(WebView.class)
public class StubWebView extends ShadowWebView {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);
    /**
     * Only calls of the form name.method(...) with double-quoted string arguments are recognised
     * and nothing else in a script runs, unlike a real WebView, which executes the page's
     * JavaScript.
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\(([^)]*)\\)");
    private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"");

    @RealObject
    WebView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String html;

    /** The HTML of the page shown last (for a test that follows one of its links). */
    public String html() {
        return html;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        pushEntryToHistory(url);
        render(url);
    }

    @Implementation
    @Override
    protected void goBack() {
        boolean back = canGoBack();
        super.goBack();
        if (back) render(getUrl());
    }

    private void render(final String url) {
        new Thread(() -> {
            try (Response response = StubBackend.client().newCall(new Request.Builder().url(url).build()).execute()) {
                // Any non-success status reaches onReceivedError with ERROR_CONNECT here, whereas
                // Android's WebView reports an HTTP error status through onReceivedHttpError.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                String page = response.body().string();
                html = page;
                Matcher title = TITLE.matcher(page);
                String text = title.find() ? title.group(1).trim() : url;
                main.post(() -> getWebChromeClient().onReceivedTitle(view, text));
                Matcher script = SCRIPT.matcher(page);
                while (script.find()) {
                    Matcher call = CALL.matcher(script.group(1));
                    while (call.find()) bridge(call.group(1), call.group(2), call.group(3));
                }
                main.post(() -> getWebChromeClient().onProgressChanged(view, 100));
            } catch (IOException e) {
                main.post(() -> getWebViewClient().onReceivedError(view, request(url), error(e.getMessage())));
            }
        }, "JavaBridge").start();
    }

    /** Calls a method of a registered JavaScript interface with string arguments, as the page's script does. */
    private void bridge(String name, String method, String args) {
        Object target = getJavascriptInterface(name);
        if (target == null) return;
        List<String> values = new ArrayList<>();
        Matcher arg = ARG.matcher(args);
        while (arg.find()) values.add(arg.group(1));
        Class<?>[] types = new Class<?>[values.size()];
        Arrays.fill(types, String.class);
        try {
            Method m = target.getClass().getMethod(method, types);
            if (m.isAnnotationPresent(JavascriptInterface.class)) m.invoke(target, values.toArray());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name + "." + method, e);
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static WebResourceError error(String description) {
        return new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return description;
            }
        };
    }
}
