package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

/** Stand-in for androidx.core's WindowInsetsCompat: impl wraps the platform insets. */
public final class WindowInsetsCompat {
    public final Impl impl;

    public WindowInsetsCompat(WindowInsets insets) {
        impl = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** The insets of the types in typeMask (WindowInsets.Type bits). */
        public Insets getInsets(int typeMask) {
            android.graphics.Insets i = insets.getInsets(typeMask);
            return new Insets(i.left, i.top, i.right, i.bottom);
        }
    }
}
