package androidx.activity;

import xyz.bravetra.passphoto.ActivityState;

/**
 * Stand-in for androidx.activity's OnBackPressedDispatcher: a back press goes to the enabled
 * callback, else to the activity's plain back.
 */
public final class OnBackPressedDispatcher {
    private final ComponentActivity activity;
    private ActivityState callback;

    public OnBackPressedDispatcher(ComponentActivity activity) {
        this.activity = activity;
    }

    public void addCallback(Object owner, ActivityState callback) {
        callback.dispatcher = this;
        this.callback = callback;
    }

    /** A back press. */
    public void onBackPressed() {
        if (callback != null && callback.enabled) {
            callback.handleOnBackPressed();
        } else {
            activity.plainBack();
        }
    }
}
