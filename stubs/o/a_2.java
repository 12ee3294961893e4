package o;

import androidx.lifecycle.x_2;

/** Stand-in for androidx.webkit's asset loader entry: holds one path handler, a. */
public final class a_2 {
    public final x_2 a;

    public a_2(x_2 a) {
        this.a = a;
    }
}
