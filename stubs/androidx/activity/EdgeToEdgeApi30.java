/*
 * Stops the window fitting the bars, sets the light-icon bits for each bar not marked dark, and
 * always lets content fill the cutout.
 */
package androidx.activity;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * Stand-in for androidx.activity's edge-to-edge setup from API 30: the window stops fitting the
 * bars and the icon colours go through its insets controller.
 */
public class EdgeToEdgeApi30 extends EdgeToEdgeApi29 {
    @Override
    public void setUp(SystemBarStyle navigationBarStyle, SystemBarStyle statusBarStyle, Window window,
                      View view, boolean navigationBarIsDark, boolean statusBarIsDark) {
        super.setUp(navigationBarStyle, statusBarStyle, window, view, navigationBarIsDark, statusBarIsDark);
        window.setDecorFitsSystemWindows(false);
        int status = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        int navigation = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        window.getInsetsController().setSystemBarsAppearance(
                (statusBarIsDark ? 0 : status) | (navigationBarIsDark ? 0 : navigation), status | navigation);
    }

    @Override
    public void adjustLayoutInDisplayCutoutMode(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
