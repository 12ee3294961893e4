package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;

import compat.Compat;
import xyz.bravetra.passphoto.ActivityResultHandler;

/**
 * Stand-in for androidx.activity.result's ActivityResultLauncher: launch starts its input by the
 * contract; the activity hands the result to handler.
 */
public final class ActivityResultLauncher {
    private final Activity activity;
    private final ActivityResultContract contract;
    public final ActivityResultHandler handler;
    private final int requestCode;

    public ActivityResultLauncher(Activity activity, ActivityResultContract contract,
                                  ActivityResultHandler handler, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    public void launch(Object input) {
        if (contract.mode == 1) {
            activity.startActivityForResult((Intent) input, requestCode);
        } else if (Compat.checkSelfPermission(activity, (String) input) == PackageManager.PERMISSION_GRANTED) {
            // Calls the handler before launch returns, whereas androidx posts an already-granted
            // permission's result to the main thread.
            handler.handleResult(true);
        } else {
            activity.requestPermissions(new String[]{(String) input}, requestCode);
        }
    }
}
