package androidx.activity;

import android.graphics.Color;

/** Stand-in for androidx.activity's SystemBarStyle: a transparent bar. */
public final class SystemBarStyle {
    public final int scrim = Color.TRANSPARENT;
}
