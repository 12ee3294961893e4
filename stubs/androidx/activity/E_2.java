package androidx.activity;

import xyz.bravetra.passphoto.ActivityState;

/**
 * Stand-in for androidx.activity's OnBackPressedDispatcher: a back press goes to the enabled
 * callback, else to the activity's plain back.
 */
public final class E_2 {
    private final p_2 activity;
    private ActivityState callback;

    public E_2(p_2 activity) {
        this.activity = activity;
    }

    public void a(Object owner, ActivityState callback) {
        callback.dispatcher = this;
        this.callback = callback;
    }

    /** A back press. */
    public void b() {
        if (callback != null && callback.enabled) {
            callback.handleOnBackPressed();
        } else {
            activity.plainBack();
        }
    }
}
