/*
 * Builds MainActivity under Robolectric and checks what setup leaves in place. It loads the start
 * URL with the bridge, both clients, JavaScript and the user agent suffix. The window is edge to
 * edge, and its root view takes the bar insets as padding. Back first walks the WebView history
 * and then finishes the activity. Recreation answers a pending file callback and restores the page
 * history. The last test checks that ArrayCopy's range excludes the end, for both overloads.
 */
package xyz.bravetra.passphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Start and system bars, back, leaving and recreation, and ArrayCopy. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Matches AssetMount's authority and its "/" path prefix.
     */
    static final String START = "https://appassets.androidplatform.net/";

    @Test
    public void startLoadsTheStartPageWithBridgeAndClients() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        System.out.println("MainActivity started: loaded " + web.getLastLoadedUrl());

        assertEquals(START, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("AndroidPhotoBridge") instanceof MainActivity.AndroidPhotoBridge);
        assertTrue(web.getWebViewClient() instanceof AssetWebViewClient);
        assertTrue(web.getWebChromeClient() instanceof ChromeClient);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // Only the suffix is checked, so the default agent string in front of it may vary.
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" PassPhotoAndroid/1.0"));
    }

    @Test
    public void windowIsLaidOutBehindTheBarsAndRootIsPaddedByTheirInsets() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Window window = activity.getWindow();
        // Decor fitting is off and both bar colours are transparent. The masked check wants the
        // light-icon bits for both bars and ignores any other appearance bits.
        assertFalse(window.decorFitsSystemWindows());
        assertEquals(0, window.getStatusBarColor());
        assertEquals(0, window.getNavigationBarColor());
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        assertEquals(light, window.getInsetsController().getSystemBarsAppearance() & light);
        // ALWAYS comes from EdgeToEdgeApi30's override of the cutout step, which replaces the
        // SHORT_EDGES value of the API 28 class.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
                window.getAttributes().layoutInDisplayCutoutMode);

        // The status bar gives top 60, and the navigation bar gives left 10, right 20 and bottom
        // 90. Padding is expected per side from both, giving 10, 60, 20, 90.
        View root = (View) activity.webView.getParent();
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 60, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(10, 0, 20, 90))
                .build();
        // The listener must hand back the very same insets object it received.
        assertSame(insets, root.dispatchApplyWindowInsets(insets));
        assertArrayEquals(new int[]{10, 60, 20, 90},
                new int[]{root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom()});
    }

    /**
     * Sends a key down followed by a key up, as a real back press does.
     */
    static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backGoesBackInTheWebViewThenClosesTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        // Two history entries: the first back has a page to return to, and the second finds none
        // and finishes.
        web.pushEntryToHistory(START);
        web.pushEntryToHistory(START + "second.html");

        pressBack(activity);
        assertEquals(START, activity.webView.getUrl());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyAnswersThePendingFileRequestAndRecreationRestoresTheWebView() {
        // setup runs the activity to resumed, so recreate goes through a full destroy and
        // re-create with saved state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowWebView web = shadowOf(controller.get().webView);
        web.pushEntryToHistory(START);
        web.pushEntryToHistory(START + "second.html");
        Uri[][] answer = {{Uri.EMPTY}};
        // Uri.EMPTY marks a callback that was never answered, so the later null check proves it
        // ran with null.
        controller.get().filePathCallback = uris -> answer[0] = uris;

        MainActivity recreated = controller.recreate().get();
        assertNull(answer[0]);
        // The restored page, not the start page loaded anew.
        assertEquals(START + "second.html", shadowOf(recreated.webView).getLastLoadedUrl());
    }

    @Test
    public void copyIntoCopiesTheRangeFromStartToEndExclusive() {
        int[] ints = new int[4];
        // Copies source indices 2, 3 and 4 to positions 1 to 3; position 0 keeps its default 0.
        arrays.ArrayCopy.copyInto(new int[]{0, 1, 2, 3, 4, 5}, ints, 1, 2, 5);
        assertArrayEquals(new int[]{0, 2, 3, 4}, ints);
        Object[] objects = new Object[3];
        // Copies indices 1 and 2 to positions 0 and 1; the last slot stays null.
        arrays.ArrayCopy.copyInto(new Object[]{"a", "b", "c"}, objects, 0, 1, 3);
        assertArrayEquals(new Object[]{"b", "c", null}, objects);
    }
}
