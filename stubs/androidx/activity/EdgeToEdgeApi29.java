package androidx.activity;

import android.view.View;
import android.view.Window;

/** Stand-in for androidx.activity's edge-to-edge setup on API 29: no contrast scrim on the bars. */
public class EdgeToEdgeApi29 extends EdgeToEdgeApi28 {
    @Override
    public void setUp(SystemBarStyle navigationBarStyle, SystemBarStyle statusBarStyle, Window window,
                      View view, boolean navigationBarIsDark, boolean statusBarIsDark) {
        super.setUp(navigationBarStyle, statusBarStyle, window, view, navigationBarIsDark, statusBarIsDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
