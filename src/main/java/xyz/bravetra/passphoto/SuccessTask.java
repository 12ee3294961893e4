package xyz.bravetra.passphoto;

import android.content.Intent;

/**
 * Posted with runOnUiThread from the bridge: mode 1 opens the share chooser with the Intent, every
 * other mode shows the saved toast with the file name.
 */
public final class SuccessTask implements Runnable {
    public final MainActivity activity;
    public final Object value;
    public final int mode;

    public SuccessTask(MainActivity activity, Object value, int mode) {
        this.activity = activity;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
                MainActivity.AndroidPhotoBridge.showShareChooser(activity, (Intent) value);
                break;
            default:
                MainActivity.AndroidPhotoBridge.showSavedToast(activity, (String) value);
                break;
        }
    }
}
