/*
 * Intercepts WebView requests to the app-assets host and walks the mount list for one whose
 * authority and path prefix match. It streams the matching file from the www asset folder, with a
 * content type picked from the file's extension. Navigation to that host, localhost, loopback,
 * blob or data URLs stays in the WebView, and other URLs go to an ACTION_VIEW intent.
 */
package xyz.bravetra.passphoto;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.Holder;

import assets.AssetMount;
import compat.Compat;
import text.StringChecks;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Serves the bundled web UI from app assets and hands other links to outside apps. */
public final class AssetWebViewClient extends WebViewClient {
    /**
     * Its value is read as a list of AssetMount entries, tried in order on every intercepted
     * request.
     */
    public final Holder loader;
    public final MainActivity activity;

    public AssetWebViewClient(Holder loader, MainActivity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (!"appassets.androidplatform.net".equals(uri.getHost())) return null;
        // The first mount whose asset opens wins, and a mount whose file is missing lets later
        // mounts try.
        for (AssetMount mount : (ArrayList<AssetMount>) loader.value) {
            String prefix = mount.pathPrefix;
            // A mount matches only https requests on its authority below its path prefix.
            Holder interceptor;
            if (uri.getScheme().equals("http")
                    || !uri.getScheme().equals("http") && !uri.getScheme().equals("https")
                    || !uri.getAuthority().equals(mount.authority) || !uri.getPath().startsWith(prefix)) {
                interceptor = null;
            } else {
                interceptor = mount.handler;
            }
            if (interceptor == null) continue;
            String path = uri.getPath().replaceFirst(prefix, "");
            // The handler's value supplies the activity whose AssetManager opens the file.
            WebResourceResponse response = serveAsset((MainActivity) interceptor.value, path);
            if (response != null) return response;
        }
        // Null lets the WebView fetch the request over the network as usual.
        return null;
    }

    private static WebResourceResponse serveAsset(MainActivity owner, String path) {
        // Drop leading slashes; an empty path means the start page.
        String name = "";
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) != '/') {
                name = path.substring(i);
                break;
            }
        }
        if (name.length() == 0) name = "index.html";
        // Both api/specs and api/specs.json read the single asset www/api/specs, and every other
        // name is looked up under www/, so css/app.css opens www/css/app.css.
        String assetPath = !name.equals("api/specs") && !name.equals("api/specs.json")
                ? "www/".concat(name) : "www/api/specs";
        InputStream stream;
        try {
            stream = owner.getAssets().open(assetPath);
        } catch (IOException e) {
            // Fall back to a directory's index page.
            try {
                stream = owner.getAssets().open("www/" + name + "/index.html");
                // The type below follows the index page, not the directory's name.
                name = name + "/index.html";
            } catch (IOException e1) {
                // Null here makes the caller move on to the next mount.
                return null;
            }
        }
        String mimeType;
        String encoding;
        // api/specs has no extension, so it is matched by name to get the JSON type, while
        // api/specs.json already matches through .json.
        if (name.equals("api/specs") || StringChecks.endsWith(name, ".json", false)
                || StringChecks.endsWith(name, ".webmanifest", false)) {
            mimeType = "application/json";
            encoding = "utf-8";
        } else if (StringChecks.endsWith(name, ".html", false)) {
            mimeType = "text/html";
            encoding = "utf-8";
        } else if (StringChecks.endsWith(name, ".js", false) || StringChecks.endsWith(name, ".mjs", false)) {
            mimeType = "application/javascript";
            encoding = "utf-8";
        } else if (StringChecks.endsWith(name, ".css", false)) {
            mimeType = "text/css";
            encoding = "utf-8";
        } else if (StringChecks.endsWith(name, ".svg", false)) {
            mimeType = "image/svg+xml";
            encoding = "utf-8";
        } else if (StringChecks.endsWith(name, ".png", false)) {
            mimeType = "image/png";
            // Binary formats get a null charset.
            encoding = null;
        } else if (StringChecks.endsWith(name, ".jpg", false) || StringChecks.endsWith(name, ".jpeg", false)) {
            mimeType = "image/jpeg";
            encoding = null;
        } else if (StringChecks.endsWith(name, ".wasm", false)) {
            mimeType = "application/wasm";
            encoding = null;
        } else {
            mimeType = "application/octet-stream";
            encoding = null;
        }
        // These headers let any origin read the response and ask that cached copies be revalidated
        // before reuse.
        Map<String, String> headers = new LinkedHashMap<>(Compat.mapCapacity(3));
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Cross-Origin-Resource-Policy", "cross-origin");
        headers.put("Cache-Control", "no-cache");
        return new WebResourceResponse(mimeType, encoding, 200, "OK", headers, stream);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String host = uri.getHost();
        boolean internal = "appassets.androidplatform.net".equals(host)
                || "localhost".equals(host) || "127.0.0.1".equals(host)
                || "blob".equals(uri.getScheme()) || "data".equals(uri.getScheme());
        // Returning false lets the WebView load the URL itself.
        if (internal) return false;
        try {
            // Hand any external link to another app.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (Exception e) {
            // If no app can open the link or starting it fails, the WebView loads it instead.
            return false;
        }
    }
}
