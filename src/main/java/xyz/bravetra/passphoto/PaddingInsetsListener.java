package xyz.bravetra.passphoto;

import android.view.View;

import p.v_2;

/**
 * Pads the view by the four inset values and returns the insets unchanged.
 */
public final class PaddingInsetsListener implements p.b_2 {
    @Override
    public final v_2 a(View view, v_2 insets) {
        l.a_2 sys = insets.a.f(135);
        view.setPadding(sys.a, sys.b, sys.c, sys.d);
        return insets;
    }
}
