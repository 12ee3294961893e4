package androidx.webkit;

import androidx.lifecycle.Holder;

/** Stand-in for androidx.webkit's asset loader entry: holds one path handler. */
public final class PathHandlerEntry {
    public final Holder handler;

    public PathHandlerEntry(Holder handler) {
        this.handler = handler;
    }
}
