/*
 * Receives the results of MainActivity's three launchers, and the mode given at construction picks
 * which one an instance serves. Mode 0 turns a picker or camera result into the Uri array that the
 * pending WebView file request waits for. Mode 1 takes a Boolean grant and opens the picker. Any
 * other mode shows a toast when the storage permission was refused. State is shared through
 * MainActivity's filePathCallback, cameraUri and pendingCapture fields, which are filled before
 * the result arrives.
 */
package xyz.bravetra.passphoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import java.util.ArrayList;

public final class ActivityResultHandler {
    public final int mode;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    public final void handleResult(Object obj) {
        // Starts true and is cleared in mode 1 unless a capture was pending and the grant was
        // given.
        boolean launchCaptureFirst = true;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                ActivityResult result = (ActivityResult) obj;
                ValueCallback valueCallback = mainActivity.filePathCallback;
                // Both fields are taken and cleared before anything else. This way each file
                // request is answered at most once, and a stale camera Uri cannot carry over into
                // the next request.
                mainActivity.filePathCallback = null;
                Uri uri = mainActivity.cameraUri;
                mainActivity.cameraUri = null;
                if (valueCallback == null) {
                    return;
                }
                // Anything but RESULT_OK answers with null, meaning no file was chosen.
                if (result.resultCode != Activity.RESULT_OK) {
                    valueCallback.onReceiveValue(null);
                    return;
                }
                ArrayList arrayList = new ArrayList();
                Intent intent = result.data;
                // Sources are tried in order. Clip data comes first, from multi-select; for
                // example, three picked images give a three-element array. Next comes the single
                // data Uri. Last is the camera Uri, which covers a capture app that wrote to
                // EXTRA_OUTPUT and returned no data.
                ClipData clipData = intent != null ? intent.getClipData() : null;
                if (clipData != null) {
                    int itemCount = clipData.getItemCount();
                    for (int i2 = 0; i2 < itemCount; i2++) {
                        Uri uri2 = clipData.getItemAt(i2).getUri();
                        if (uri2 != null) {
                            arrayList.add(uri2);
                        }
                    }
                } else if ((intent != null ? intent.getData() : null) != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        arrayList.add(data);
                    }
                } else if (uri != null) {
                    arrayList.add(uri);
                }
                // An empty list is reported as null rather than as an empty array, so a result
                // whose items all lacked a Uri gets the same answer as a cancel.
                valueCallback.onReceiveValue(arrayList.isEmpty() ? null : arrayList.toArray(new Uri[0]));
                return;
            case 1:
                // The grant decides whether a camera option is offered. The camera opens directly
                // only if a capture was also pending. With no pending file request, the answer is
                // dropped.
                boolean granted = ((Boolean) obj).booleanValue();
                if (mainActivity.filePathCallback != null) {
                    if (mainActivity.pendingCapture) {
                        if (!granted) {
                            launchCaptureFirst = false;
                        }
                    } else {
                        launchCaptureFirst = false;
                    }
                    mainActivity.launchFilePicker(granted, launchCaptureFirst);
                    return;
                }
                return;
            default:
                // Reached for the storage permission requested in onCreate; a granted answer needs
                // no action.
                boolean storageGranted = ((Boolean) obj).booleanValue();
                if (storageGranted) {
                    return;
                }
                Toast.makeText(mainActivity, "\uc0ac\uc9c4 \uc800\uc7a5 \uad8c\ud55c\uc774 \uc5c6\uc5b4 \uacf5\uc720\ub97c \uc774\uc6a9\ud574 \uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
