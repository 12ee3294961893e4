/*
 * Hosts a full-screen WebView that loads the bundled web page from the asset host and gives it
 * native photo functions. launchFilePicker answers the file request held in filePathCallback by
 * launching a camera or a chooser, and ActivityResultHandler turns the result into Uris. The
 * AndroidPhotoBridge object exposed to JavaScript decodes data-URL images, saves them to the
 * Pictures/PassPhoto gallery folder and can share them through a FileProvider Uri. Bridge calls
 * run off the UI thread, so their toasts and follow-up work are posted back with runOnUiThread.
 * WebView state is saved and restored across recreation, and a pending file request is answered
 * with null on destroy.
 */
package xyz.bravetra.passphoto;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdgeApi28;
import androidx.activity.EdgeToEdgeApi29;
import androidx.activity.EdgeToEdgeApi30;
import androidx.activity.EdgeToEdgeBase;
import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.SystemBarStyle;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Holder;
import androidx.webkit.PathHandlerEntry;

import assets.AssetMount;
import compat.Compat;
import io.FileWrites;
import text.StringChecks;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class MainActivity extends ComponentActivity {
    public WebView webView;
    /**
     * Pending WebView file request, answered with a Uri array or with null. Each place here that
     * answers it also clears it, so it is never answered twice.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Content Uri the camera app is asked to write to. It is kept until the capture result
     * arrives, so that ActivityResultHandler can report it when the result carries no data.
     */
    public Uri cameraUri;
    /**
     * Read by ActivityResultHandler mode 1 to decide whether the camera opens directly instead of
     * behind the chooser.
     */
    public boolean pendingCapture = false;
    /**
     * Launchers are registered as field initializers, so registration happens before the activity
     * starts, as registerForActivityResult requires. The handler's mode number routes each result
     * to its branch.
     */
    public final ActivityResultLauncher captureLauncher = registerForActivityResult(
            new ActivityResultContract(1),
            new ActivityResultHandler(this, 0)
    );
    public final ActivityResultLauncher pickLauncher = registerForActivityResult(
            new ActivityResultContract(0),
            new ActivityResultHandler(this, 1)
    );
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(
            new ActivityResultContract(0),
            new ActivityResultHandler(this, 2)
    );

    /**
     * preferCamera adds a camera option when some app can take the capture, and launchCaptureFirst
     * opens that camera at once instead of the chooser. Both the capture and the chooser go
     * through captureLauncher, so their results reach ActivityResultHandler mode 0.
     */
    public final void launchFilePicker(final boolean preferCamera, final boolean launchCaptureFirst) {
        ValueCallback<Uri[]> callback = filePathCallback;
        if (callback == null) return;

        Intent cameraIntent = null;
        if (preferCamera) {
            File dir = new File(getCacheDir(), "camera");
            dir.mkdirs();
            // The file is not created here. The camera app writes it through the FileProvider Uri
            // below, using the write grant added to the intent.
            File photoFile = new File(dir, "passport_capture_" + System.currentTimeMillis() + ".jpg");

            Uri photoUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    photoFile
            );
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // cameraUri is recorded only when some app can handle the capture intent. Otherwise
            // the camera option is dropped and only the gallery picker is offered.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                cameraUri = photoUri;
            } else {
                cameraIntent = null;
            }
        }

        // If the direct camera launch throws, fall through to the chooser instead of failing.
        // cameraUri stays set for the chooser's camera entry.
        if (launchCaptureFirst && cameraIntent != null) {
            try {
                captureLauncher.launch(cameraIntent);
                return;
            } catch (Exception ignored) {
            }
        }

        // Gallery picker for openable images, wrapped in a chooser that lists the camera intent as
        // an extra initial entry when one was built.
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");

        Intent chooser = Intent.createChooser(pickIntent, "여권사진 원본 선택");
        if (cameraIntent != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        }

        try {
            captureLauncher.launch(chooser);
        } catch (Exception e) {
            filePathCallback = null;
            cameraUri = null;
            callback.onReceiveValue(null);
            Toast.makeText(this, "사진 선택 앱을 열 수 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Draw edge to edge; the root view is padded by the system bar insets below.
        SystemBarStyle lightNav = new SystemBarStyle();
        SystemBarStyle lightStatus = new SystemBarStyle();
        int sdk = Build.VERSION.SDK_INT;
        EdgeToEdgeBase controller;
        // Picks the edge-to-edge implementation matching the running API level, checking the
        // newest first.
        if (sdk >= 30) {
            controller = new EdgeToEdgeApi30();
        } else if (sdk >= 29) {
            controller = new EdgeToEdgeApi29();
        } else if (sdk >= 28) {
            controller = new EdgeToEdgeApi28();
        } else {
            controller = new EdgeToEdgeBase();
        }
        controller.setUp(
                lightNav,
                lightStatus,
                getWindow(),
                getWindow().getDecorView(),
                false,
                false
        );
        controller.adjustLayoutInDisplayCutoutMode(getWindow());

        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#F5F6FA"));
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        root.setLayoutParams(rootParams);

        webView = new WebView(this);
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(webParams);
        root.addView(webView);
        setContentView(root);

        // Pads the root by the system insets so the WebView stays clear of the bars drawn over it.
        ViewCompat.setOnApplyWindowInsetsListener(root, new PaddingInsetsListener());

        // Serve the bundled assets to the WebView.
        ArrayList<PathHandlerEntry> pathHandlers = new ArrayList<>();
        Holder assetsPathHandler = new Holder(this);
        pathHandlers.add(new PathHandlerEntry(assetsPathHandler));
        ArrayList<AssetMount> matchers = new ArrayList<>();
        for (PathHandlerEntry pathHandler : pathHandlers) {
            matchers.add(new AssetMount(pathHandler.handler));
        }
        Holder assetHandler = new Holder(matchers);

        // JavaScript must be on for the AndroidPhotoBridge object to be callable. Zoom is turned
        // off, and the wide viewport with overview mode fits the page to the screen width.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The suffix lets scripts tell this WebView apart by its user agent string.
        settings.setUserAgentString(settings.getUserAgentString() + " PassPhotoAndroid/1.0");

        // Exposed to the page under the name AndroidPhotoBridge; only methods marked
        // @JavascriptInterface can be called from script.
        webView.addJavascriptInterface(new AndroidPhotoBridge(), "AndroidPhotoBridge");
        webView.setWebViewClient(new AssetWebViewClient(assetHandler, this));
        webView.setWebChromeClient(new ChromeClient(this));

        ((OnBackPressedDispatcher) onBackPressedDispatcher.getValue()).addCallback(this, new ActivityState(this));

        // On API 28 and below, gallery saves write straight to public storage, so the write
        // permission is requested up front. A denial only leads to the toast in
        // ActivityResultHandler.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                Compat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // A recreated activity restores the WebView history saved in onSaveInstanceState instead
        // of reloading the start page.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl("https://appassets.androidplatform.net/");
        }
    }

    @Override
    public final void onDestroy() {
        // The pending file request is completed with null before the WebView is destroyed, rather
        // than being left open.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = null;
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    public final class AndroidPhotoBridge {
        public static void showShareError(MainActivity activity, Exception e) {
            // A null exception message is replaced by a fixed text in the toast.
            String message = e.getMessage();
            Toast.makeText(activity,
                    "공유 실패: ".concat(message == null ? "알 수 없는 오류" : message),
                    Toast.LENGTH_SHORT).show();
        }

        public static void showShareChooser(MainActivity activity, Intent intent) {
            activity.startActivity(Intent.createChooser(intent, "여권사진 공유하기"));
        }

        public static void showSaveError(MainActivity activity, Exception e) {
            String message = e.getMessage();
            Toast.makeText(activity,
                    "저장 실패: ".concat(message == null ? "알 수 없는 오류" : message),
                    Toast.LENGTH_SHORT).show();
        }

        public static void showSavedToast(MainActivity activity, String fileName) {
            Toast.makeText(activity, "사진첩(Pictures/PassPhoto)에 저장되었습니다: " + fileName,
                    Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public boolean isNativeApp() {
            return true;
        }

        /**
         * Saves to the gallery first, then writes a second copy under cache/shared for sharing. An
         * exception at any step, including after the gallery save already succeeded, ends in the
         * share-error toast.
         */
        @JavascriptInterface
        public void saveAndShareJpeg(String fileName, String dataUrl) {
            try {
                String safeName = sanitizeFileName(fileName);
                byte[] bytes = decodeDataUrl(dataUrl);

                saveJpegToGallery(safeName, bytes);

                // The share copy lives in the app cache so it can be handed out through the
                // FileProvider Uri with a read grant.
                File sharedDir = new File(getCacheDir(), "shared");
                sharedDir.mkdirs();
                File shareFile = new File(sharedDir, safeName);
                FileWrites.writeBytes(shareFile, bytes);

                Uri uri = FileProvider.getUriForFile(
                        MainActivity.this,
                        getPackageName() + ".fileprovider",
                        shareFile
                );

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, safeName);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Errors from here on no longer reach the catch below, since the task runs later
                // on the UI thread.
                runOnUiThread(new SuccessTask(MainActivity.this, shareIntent, 1));
            } catch (Exception e) {
                runOnUiThread(new ErrorToastTask(MainActivity.this, e, 0));
            }
        }

        /**
         * Returns true or false to the calling script synchronously. The matching toast is posted
         * to the UI thread and shows afterwards.
         */
        @JavascriptInterface
        public boolean saveBase64Jpeg(String fileName, String dataUrl) {
            try {
                String safeName = sanitizeFileName(fileName);
                byte[] bytes = decodeDataUrl(dataUrl);
                saveJpegToGallery(safeName, bytes);
                runOnUiThread(new SuccessTask(MainActivity.this, safeName, 2));
                return true;
            } catch (Exception e) {
                runOnUiThread(new ErrorToastTask(MainActivity.this, e, 1));
                return false;
            }
        }

        /**
         * Everything up to and including the first comma is dropped, so
         * "data:image/jpeg;base64,AAAA" leaves "AAAA", and a string without a comma is decoded
         * whole. Invalid Base64 makes Base64.decode throw IllegalArgumentException, which the
         * bridge methods catch.
         */
        private byte[] decodeDataUrl(String dataUrl) {
            String raw = dataUrl;
            int comma = raw.indexOf(',');
            if (comma >= 0) {
                raw = raw.substring(comma + 1);
            }
            return Base64.decode(raw, Base64.DEFAULT);
        }

        /**
         * Each character outside ASCII letters, digits, dot, underscore and hyphen becomes an
         * underscore. For example, "my photo(1).png" turns into "my_photo_1_.png" and then gets
         * ".jpg" appended. Whitespace is replaced as well, so the blank fallback triggers only for
         * empty input.
         */
        private String sanitizeFileName(String fileName) {
            Pattern compile = Pattern.compile("[^a-zA-Z0-9._-]");
            String safe = compile.matcher(fileName).replaceAll("_");
            if (safe.trim().isEmpty()) safe = "pass_photo.jpg";
            if (!StringChecks.endsWith(safe, ".jpg", true) && !StringChecks.endsWith(safe, ".jpeg", true)) safe += ".jpg";
            return safe;
        }

        private void saveJpegToGallery(String fileName, byte[] bytes) throws IOException, IllegalAccessException, InvocationTargetException {
            // From API 29 the image is inserted through MediaStore under Pictures/PassPhoto with
            // IS_PENDING set. This keeps the entry hidden from other apps until the data is
            // written and the flag is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/PassPhoto");
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                ContentResolver cr = getContentResolver();
                Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) throw new IOException("MediaStore 항목을 생성할 수 없습니다.");

                // Any failure after the row exists deletes it, so no empty pending entry is left
                // behind; the exception is then rethrown to the bridge method.
                try {
                    OutputStream out = cr.openOutputStream(uri);
                    if (out == null) throw new IOException("출력 스트림을 열 수 없습니다.");
                    try {
                        out.write(bytes);
                    } catch (Throwable t) {
                        FileWrites.closeFinally(out, t);
                        throw t;
                    }
                    FileWrites.closeFinally(out, null);
                    // Publish the entry once the data is written.
                    values.clear();
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    cr.update(uri, values, null, null);
                } catch (Exception e) {
                    cr.delete(uri, null, null);
                    throw e;
                }
            } else {
                // Before API 29 the file goes straight into the public Pictures/PassPhoto folder,
                // which relies on the storage permission requested in onCreate. scanFile then
                // makes it show up in the gallery.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PassPhoto");
                dir.mkdirs();
                File imageFile = new File(dir, fileName);
                FileWrites.writeBytes(imageFile, bytes);
                MediaScannerConnection.scanFile(MainActivity.this, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            }
        }
    }
}
