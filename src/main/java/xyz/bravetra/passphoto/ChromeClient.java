/*
 * Web content callbacks for the activity. Permission prompts are answered based on the requesting
 * origin, and file inputs are routed into the activity's picker. When the input wants capture but
 * camera permission is missing, that permission is requested first.
 */
package xyz.bravetra.passphoto;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import compat.Compat;

/** Grants the page's permission requests and handles <input type=file>. */
public final class ChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public ChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // Grants the resources asked for by the app's own pages; other origins are denied.
        Uri origin = request.getOrigin();
        if (isAppOrigin(origin)) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    private static boolean isAppOrigin(Uri origin) {
        if (origin == null) return false;
        String host = origin.getHost();
        if ("appassets.androidplatform.net".equals(host)) return "https".equals(origin.getScheme());
        return "localhost".equals(host) || "127.0.0.1".equals(host);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier chooser still waiting is answered with null, as cancelled, before its
        // callback is replaced.
        if (activity.filePathCallback != null) activity.filePathCallback.onReceiveValue(null);
        activity.filePathCallback = filePathCallback;
        activity.pendingCapture = fileChooserParams.isCaptureEnabled();
        boolean hasCamera = Compat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (activity.pendingCapture && !hasCamera) {
            activity.pickLauncher.launch(Manifest.permission.CAMERA);
        } else {
            activity.launchFilePicker(hasCamera, activity.pendingCapture && hasCamera);
        }
        // True tells the WebView that filePathCallback will be answered later.
        return true;
    }
}
