/*
 * Exercises the activity's WebViewClient and WebChromeClient directly. It covers which requests
 * the asset host serves, and with what type, encoding, status and headers. It checks which link
 * loads stay in the WebView and which open another app. It also checks which origins have page
 * permission requests granted. request builds a WebResourceRequest proxy whose every method
 * returns the parsed URL. permission records what the chrome client did with a camera request.
 */
package xyz.bravetra.passphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Serving the web UI, links, page permissions and isNativeApp. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    MainActivity activity;
    WebViewClient client;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        client = shadowOf(activity.webView).getWebViewClient();
    }

    /**
     * Every proxied method returns the same Uri, so this only fits clients that read nothing but
     * getUrl.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebPageTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    WebResourceResponse serve(String url) {
        return client.shouldInterceptRequest(activity.webView, request(url));
    }

    static byte[] bytes(WebResourceResponse response) throws Exception {
        try (InputStream in = response.getData()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void appHostIsServedFromAssets() throws Exception {
        // The root path serves the start HTML as UTF-8 with status 200 and exactly these three
        // headers.
        WebResourceResponse page = serve("https://appassets.androidplatform.net/");
        assertEquals("text/html", page.getMimeType());
        assertEquals("utf-8", page.getEncoding());
        assertEquals(200, page.getStatusCode());
        assertTrue(new String(bytes(page), "UTF-8").contains("AndroidPhotoBridge"));
        assertEquals(Map.of("Access-Control-Allow-Origin", "*", "Cross-Origin-Resource-Policy", "cross-origin",
                "Cache-Control", "no-cache"), page.getResponseHeaders());

        // Both paths must be typed as JSON and carry the bytes of the asset www/api/specs.
        WebResourceResponse specs = serve("https://appassets.androidplatform.net/api/specs");
        WebResourceResponse specsJson = serve("https://appassets.androidplatform.net/api/specs.json");
        assertEquals("application/json", specs.getMimeType());
        assertEquals("application/json", specsJson.getMimeType());
        byte[] json = activity.getAssets().open("www/api/specs").readAllBytes();
        assertArrayEquals(json, bytes(specs));
        assertArrayEquals(json, bytes(specsJson));

        // A directory's index page is served as HTML; the tests' assets hold www/guide/index.html.
        WebResourceResponse index = serve("https://appassets.androidplatform.net/guide");
        assertEquals("text/html", index.getMimeType());
        assertEquals("utf-8", index.getEncoding());
    }

    @Test
    public void missingFilesHttpAndOtherHostsFallThrough() {
        // Only https on the app host is served. A missing asset, plain http or another host
        // returns null, which lets the WebView load the request itself.
        assertNull(serve("https://appassets.androidplatform.net/missing.js"));
        assertNull(serve("http://appassets.androidplatform.net/"));
        assertNull(serve("https://example.com/"));
    }

    @Test
    public void appLinksStayAndOtherLinksGoToAnotherApp() {
        for (String url : new String[]{"https://appassets.androidplatform.net/a.html", "http://localhost:8080/",
                "http://127.0.0.1/", "blob:https://appassets.androidplatform.net/1", "data:text/plain,a"}) {
            assertFalse(url, client.shouldOverrideUrlLoading(activity.webView, request(url)));
        }
        // Another host returns true and is handed to an ACTION_VIEW intent for the same URL.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://example.com/x")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/x"), view.getData());
    }

    /** The resources granted, or null when denied. */
    String[] permission(String origin) {
        // Starts as a marker value: a request that is neither granted nor denied returns
        // {"denied"}, which matches neither the resources nor null.
        String[][] granted = {{"denied"}};
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources; }
            public void deny() { granted[0] = null; }
        });
        return granted[0];
    }

    @Test
    public void pagePermissionsAreGrantedToTheAppsOwnOriginsOnly() {
        String[] all = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        // https on the app host and http on localhost get the requested resource. http on the app
        // host and any other host are denied.
        assertArrayEquals(all, permission("https://appassets.androidplatform.net"));
        assertArrayEquals(all, permission("http://localhost:5173"));
        assertNull(permission("http://appassets.androidplatform.net"));
        assertNull(permission("https://example.com"));
    }

    @Test
    public void bridgeSaysItIsTheNativeApp() {
        MainActivity.AndroidPhotoBridge bridge =
                (MainActivity.AndroidPhotoBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidPhotoBridge");
        assertTrue(bridge.isNativeApp());
    }
}
