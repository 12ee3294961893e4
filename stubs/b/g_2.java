package b;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import compat.Compat;
import xyz.bravetra.passphoto.ActivityResultHandler;

/**
 * Stand-in for androidx.activity.result's ActivityResultLauncher: a launches its input by the
 * contract; the activity hands the result to handler.
 */
public final class g_2 {
    private final Activity activity;
    private final c.b_2 contract;
    public final ActivityResultHandler handler;
    private final int requestCode;

    public g_2(Activity activity, c.b_2 contract, ActivityResultHandler handler, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    public void a(Object input) {
        if (contract.mode == 1) {
            activity.startActivityForResult((Intent) input, requestCode);
        } else if (Compat.checkSelfPermission(activity, (String) input) == PackageManager.PERMISSION_GRANTED) {
            handler.handleResult(true);
        } else {
            activity.requestPermissions(new String[]{(String) input}, requestCode);
        }
    }
}
