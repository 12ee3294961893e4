package p;

import android.view.View;

/** Stand-in for androidx.core's OnApplyWindowInsetsListener. */
public interface b_2 {
    v_2 a(View view, v_2 insets);
}
