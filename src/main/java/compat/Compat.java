package compat;

import android.content.Context;
import android.os.Process;

/** Helpers shared by the app's code; arrays.ArrayCopy extends it. */
public class Compat {
    /** Whether this process holds permission, on every API level. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** A HashMap capacity that holds expectedSize entries without growing. */
    public static int mapCapacity(int expectedSize) {
        return (int) Math.ceil(expectedSize / 0.75);
    }
}
