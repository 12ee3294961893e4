package xyz.bravetra.passphoto;

import androidx.activity.D;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityState {
    public final MainActivity activity;
    public boolean enabled;
    public D dispatcher;
    /**
     * Copy-on-write lets listeners be iterated while others are added or removed.
     */
    public final CopyOnWriteArrayList listeners;

    public ActivityState(MainActivity activity) {
        this.activity = activity;
        this.enabled = true;
        this.listeners = new CopyOnWriteArrayList();
    }
}
