package androidx.activity;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for androidx.activity's edge-to-edge setup below API 28: setUp lays the window out
 * behind transparent system bars, with dark icons on light bars. EdgeToEdgeApi28, EdgeToEdgeApi29
 * and EdgeToEdgeApi30 extend it for API 28, 29 and 30 on.
 */
public class EdgeToEdgeBase {
    public void setUp(SystemBarStyle navigationBarStyle, SystemBarStyle statusBarStyle, Window window,
                      View view, boolean navigationBarIsDark, boolean statusBarIsDark) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!statusBarIsDark) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (!navigationBarIsDark && Build.VERSION.SDK_INT >= 26) flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        view.setSystemUiVisibility(view.getSystemUiVisibility() | flags);
        window.setStatusBarColor(statusBarStyle.scrim);
        window.setNavigationBarColor(navigationBarStyle.scrim);
    }

    /** Below API 28 there is no cutout to lay content into. */
    public void adjustLayoutInDisplayCutoutMode(Window window) {
    }
}
