package p;

import android.graphics.Insets;
import android.view.WindowInsets;

/** Stand-in for androidx.core's WindowInsetsCompat: a wraps the platform insets. */
public final class v_2 {
    public final Impl a;

    public v_2(WindowInsets insets) {
        a = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /** The insets of the types in typeMask (WindowInsets.Type bits). */
        public l.a_2 f(int typeMask) {
            Insets i = insets.getInsets(typeMask);
            return new l.a_2(i.left, i.top, i.right, i.bottom);
        }
    }
}
