package c;

/**
 * Stand-in for androidx.activity.result's contracts: mode 0 asks one permission (String to
 * Boolean), mode 1 starts an activity for its result (Intent to b.b_2).
 */
public final class b_2 {
    public final int mode;

    public b_2(int mode) {
        this.mode = mode;
    }
}
