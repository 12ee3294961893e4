package androidx.activity.result.contract;

/**
 * Stand-in for androidx.activity.result's contracts: mode 0 asks one permission (String to
 * Boolean), mode 1 starts an activity for its result (Intent to ActivityResult).
 */
public final class ActivityResultContract {
    public final int mode;

    public ActivityResultContract(int mode) {
        this.mode = mode;
    }
}
