/*
 * Applies the window insets read for type mask 135 as padding on the view it is attached to,
 * keeping content clear of them, and returns the insets unchanged.
 */
package xyz.bravetra.passphoto;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets sys = insets.impl.getInsets(135);
        view.setPadding(sys.left, sys.top, sys.right, sys.bottom);
        return insets;
    }
}
