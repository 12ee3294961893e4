/*
 * Runnable that carries an exception from a JavaScript bridge call onto the UI thread through
 * runOnUiThread and shows it as a toast: mode 0 reports a share failure and any other mode a save
 * failure.
 */
package xyz.bravetra.passphoto;

public final class ErrorToastTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public ErrorToastTask(MainActivity activity, Exception error, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity.AndroidPhotoBridge.showShareError(activity, error);
                break;
            default:
                MainActivity.AndroidPhotoBridge.showSaveError(activity, error);
                break;
        }
    }

    public final Exception error;
}
