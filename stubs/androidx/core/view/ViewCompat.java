package androidx.core.view;

import android.view.View;

/** Stand-in for androidx.core's ViewCompat: sets the view's window insets listener. */
public final class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(
                (v, insets) -> listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).impl.insets);
    }
}
