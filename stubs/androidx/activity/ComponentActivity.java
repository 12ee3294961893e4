package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Holder;

import java.util.ArrayList;

import xyz.bravetra.passphoto.ActivityResultHandler;

/**
 * Stand-in for androidx.activity's ComponentActivity: registerForActivityResult registers a
 * launcher whose activity results and permission answers reach its handler; onBackPressedDispatcher
 * holds the back dispatcher that a back press goes to.
 */
public class ComponentActivity extends Activity {
    private final ArrayList<ActivityResultLauncher> launchers = new ArrayList<>();
    public final Holder onBackPressedDispatcher = new Holder(new OnBackPressedDispatcher(this));

    /** The launcher's index is its request code. */
    public final ActivityResultLauncher registerForActivityResult(ActivityResultContract contract,
                                                                ActivityResultHandler handler) {
        ActivityResultLauncher launcher = new ActivityResultLauncher(this, contract, handler, launchers.size());
        launchers.add(launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        launchers.get(requestCode).handler.handleResult(new ActivityResult(resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        launchers.get(requestCode).handler.handleResult(
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onBackPressed() {
        ((OnBackPressedDispatcher) onBackPressedDispatcher.getValue()).onBackPressed();
    }

    /** The activity's plain back, where the dispatcher goes without an enabled callback. */
    final void plainBack() {
        super.onBackPressed();
    }
}
