package androidx.activity;

import android.view.View;
import android.view.Window;

/** Stand-in for androidx.activity's edge-to-edge setup on API 29: no contrast scrim on the bars. */
public class v_2 extends t_2 {
    @Override
    public void b(F_2 navigationBarStyle, F_2 statusBarStyle, Window window, View view,
                  boolean navigationBarIsDark, boolean statusBarIsDark) {
        super.b(navigationBarStyle, statusBarStyle, window, view, navigationBarIsDark, statusBarIsDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(false);
    }
}
