package xyz.bravetra.passphoto;

import androidx.activity.OnBackPressedDispatcher;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityState {
    public final MainActivity activity;
    public boolean enabled;
    public OnBackPressedDispatcher dispatcher;
    /**
     * Copy-on-write lets listeners be iterated while others are added or removed.
     */
    public final CopyOnWriteArrayList listeners;

    public ActivityState(MainActivity activity) {
        this.activity = activity;
        this.enabled = true;
        this.listeners = new CopyOnWriteArrayList();
    }

    /**
     * Goes back in the WebView's history; at its start the activity's plain back runs, as without
     * this callback.
     */
    public final void handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
            return;
        }
        enabled = false;
        dispatcher.onBackPressed();
        enabled = true;
    }
}
