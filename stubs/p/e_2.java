package p;

import android.view.View;

/** Stand-in for androidx.core's ViewCompat: b sets the view's window insets listener. */
public final class e_2 {
    public static void b(View view, b_2 listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.a(v, new v_2(insets)).a.insets);
    }
}
