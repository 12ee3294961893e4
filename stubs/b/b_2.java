package b;

import android.content.Intent;

/** Stand-in for androidx.activity.result's ActivityResult: a is the result code, b the data. */
public final class b_2 {
    public final int a;
    public final Intent b;

    public b_2(int a, Intent b) {
        this.a = a;
        this.b = b;
    }
}
