/*
 * Drives MainActivity's file chooser through the WebView's chrome client under Robolectric, with a
 * camera app registered so a capture intent can resolve. It checks the picker chooser, the camera
 * permission round trip, what the page's callback receives, and the storage permission asked at
 * start on API 28. JUnit runs start before every test, so each gets a new activity. requestFile
 * feeds the page's answers into the answers list. pick chains a request, an activity result and
 * the callback into one answer.
 */
package xyz.bravetra.passphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** File input, picker results and the storage permission at start. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    MainActivity activity;
    ShadowActivity shadow;
    /**
     * Every Uri[] the page's callback received, in order; a null entry means that request was
     * answered with nothing.
     */
    final List<Uri[]> answers = new ArrayList<>();

    @Before
    public void start() {
        // Registers a resolvable ACTION_IMAGE_CAPTURE target in the shadow package manager, and
        // does it before the activity is built.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Grants CAMERA at application level, so a later capture request goes straight to the camera
     * without asking.
     */
    void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    void requestFile(boolean capture) {
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, answers::add,
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                    public boolean isCaptureEnabled() { return capture; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
    }

    static void assertCameraIntent(Intent camera) {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://xyz.bravetra.passphoto.fileprovider/camera/", output.toString().replaceFirst("[^/]+$", ""));
        // Masking with both bits ignores any other flags but requires both the read and the write
        // grant.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, camera.getFlags() & grants);
    }

    @Test
    public void fileInputOpensThePickerWithACameraEntry() {
        grantCamera();
        requestFile(false);
        // The picker goes out as a chooser around a GET_CONTENT intent, with the camera intent as
        // its first initial intent; the null check proves only one activity was started.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.hasCategory(Intent.CATEGORY_OPENABLE));
        assertCameraIntent((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void captureInputGoesToTheCameraOrAsksForItsPermission() {
        // CAMERA is not granted yet, so the capture request asks for it first. A denial then falls
        // back to a chooser without the camera entry.
        requestFile(true);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertFalse(chooser.hasExtra(Intent.EXTRA_INITIAL_INTENTS));

        // Reuses the request code of the first request, which the stub ComponentActivity maps to
        // the same launcher by index. A grant starts the camera intent itself, not a chooser.
        requestFile(true);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertCameraIntent(shadow.getNextStartedActivityForResult().intent);

        grantCamera();
        requestFile(true);
        assertCameraIntent(shadow.getNextStartedActivityForResult().intent);
        // Each newer request answered the older one with null.
        assertArrayEquals(new Uri[][]{null, null}, answers.toArray());
    }

    @Test
    public void pickerThatCannotOpenAnswersNullWithAToast() {
        // With checkActivities on, starting an activity that the shadow package manager cannot
        // resolve throws, so the picker fails to open. The activity must then answer null, clear
        // filePathCallback and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        requestFile(false);
        assertArrayEquals(new Uri[][]{null}, answers.toArray());
        assertNull(activity.filePathCallback);
        assertEquals("사진 선택 앱을 열 수 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    /** Requests a file, answers the picker with resultCode and data, and returns the page's answer. */
    Uri[] pick(int resultCode, Intent data) {
        grantCamera();
        // Clears answers left by earlier picks, so index 0 belongs to this request.
        answers.clear();
        requestFile(false);
        // Delivers the result to the chooser that requestFile started; afterwards the pending
        // callback must be cleared and answered exactly once.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
        assertNull(activity.filePathCallback);
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void pickerResultReachesThePage() {
        Uri a = Uri.parse("content://media/1");
        Uri b = Uri.parse("content://media/2");
        Intent clip = new Intent();
        clip.setClipData(new ClipData("photos", new String[]{"image/*"}, new ClipData.Item(a)));
        clip.getClipData().addItem(new ClipData.Item(b));
        // -1 is RESULT_OK. A ClipData result yields each item in order, and a result with only a
        // data URI yields a one-element array.
        assertArrayEquals(new Uri[]{a, b}, pick(-1, clip));
        assertArrayEquals(new Uri[]{a}, pick(-1, new Intent().setData(a)));

        // An OK result with no data intent is taken as the camera photo, so the answer is the
        // fileprovider URI that the camera was given.
        Uri[] camera = pick(-1, null);
        assertEquals("xyz.bravetra.passphoto.fileprovider", camera[0].getAuthority());
        // 0 is RESULT_CANCELED, which answers null even when the intent carries a URI.
        assertNull(pick(0, new Intent().setData(a)));
    }

    @Test
    public void storagePermissionIsAskedAtStartUpToAndroid9() {
        // At the default SDK level nothing is requested at start.
        assertNull(shadow.getLastRequestedPermission());
        // SDK_INT is forced to 28 only for the activities built in the loop, and finally sets it
        // back to 35 even if an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            // One activity answers GRANTED and a second answers DENIED; each must ask for
            // WRITE_EXTERNAL_STORAGE during setup.
            for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
                MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
                ShadowActivity.PermissionsRequest asked = shadowOf(old).getLastRequestedPermission();
                assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
                old.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Only the denial shows a toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("사진 저장 권한이 없어 공유를 이용해 주세요.", ShadowToast.getTextOfLatestToast());
    }
}
