package androidx.activity.result;

import android.content.Intent;

/** Stand-in for androidx.activity.result's ActivityResult: a result code and its data. */
public final class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
