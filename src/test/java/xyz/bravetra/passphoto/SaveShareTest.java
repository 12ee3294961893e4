/*
 * Calls the JavaScript bridge directly to save a JPEG data URL, and to save and share one. It then
 * reads the results back from MediaStore, from the file and media scanner on API 28, and from the
 * started chooser and its FileProvider URI. Each test gets a new activity, bridge and resolver
 * from start. gallery lists every image row and reads the bytes of the last one. The final test
 * covers FileWrites.closeFinally, which attaches a close failure to the earlier write failure.
 */
package xyz.bravetra.passphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import io.FileWrites;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Save, and save and share, through the bridge, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    /**
     * A few bytes framed by the JPEG start and end markers; the tests check that they are stored
     * byte for byte, nothing more.
     */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    /**
     * NO_WRAP keeps the Base64 on one line with no line breaks, so the whole payload fits in one
     * data URL.
     */
    static final String DATA_URL = "data:image/jpeg;base64," + Base64.encodeToString(JPEG, Base64.NO_WRAP);

    MainActivity activity;
    MainActivity.AndroidPhotoBridge bridge;
    ContentResolver resolver;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = (MainActivity.AndroidPhotoBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidPhotoBridge");
        resolver = activity.getContentResolver();
    }

    static byte[] read(InputStream in) throws IOException {
        // try-with-resources on the existing stream closes it once it has been read.
        try (in) {
            return in.readAllBytes();
        }
    }

    /** The gallery's entries as "name path pending", with the bytes of the last one in bytes[0]. */
    String gallery(byte[][] bytes) throws IOException {
        StringBuilder entries = new StringBuilder();
        // The projection order fixes the column indexes used below: 0 _ID, 1 DISPLAY_NAME, 2
        // RELATIVE_PATH, 3 IS_PENDING.
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.IS_PENDING}, null, null, null)) {
            while (c.moveToNext()) {
                entries.append(c.getString(1)).append(' ').append(c.getString(2)).append(' ').append(c.getInt(3)).append(';');
                // Each row overwrites bytes[0], so it ends up holding the last row's content. The
                // row URI is built from the row's _ID.
                bytes[0] = read(resolver.openInputStream(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0))));
            }
        }
        return entries.toString();
    }

    @Test
    public void saveStoresTheJpegInTheGallery() throws IOException {
        // The space and the slash in the name each become an underscore and .jpg is appended.
        // IS_PENDING 0 shows that the insert was completed.
        assertTrue(bridge.saveBase64Jpeg("my photo/1", DATA_URL));
        byte[][] bytes = new byte[1][];
        assertEquals("my_photo_1.jpg Pictures/PassPhoto 0;", gallery(bytes));
        assertArrayEquals(JPEG, bytes[0]);
        assertEquals("사진첩(Pictures/PassPhoto)에 저장되었습니다: my_photo_1.jpg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidBase64SavesNothing() throws IOException {
        // QUJDR has five characters, a length that Base64 cannot decode. The save must return
        // false, show the failure toast and leave no gallery row.
        assertFalse(bridge.saveBase64Jpeg("a", "data:image/jpeg;base64,QUJDR"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("저장 실패: "));
        assertEquals("", gallery(new byte[1][]));
    }

    @Test
    public void fileNamesBlankOrEndingInJpegAreKept() {
        // A blank name falls back to pass_photo.jpg. A .JPEG ending is matched regardless of case
        // and kept as written, so no .jpg is added.
        bridge.saveBase64Jpeg("", DATA_URL);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": pass_photo.jpg"));
        bridge.saveBase64Jpeg("Photo.JPEG", DATA_URL);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": Photo.JPEG"));
    }

    @Test
    public void upToAndroid9TheFileIsWrittenAndScanned() throws IOException {
        // At API 28 the save goes to a file under the public Pictures/PassPhoto folder, and that
        // file's absolute path is handed to the media scanner.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertTrue(bridge.saveBase64Jpeg("old", DATA_URL));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PassPhoto/old.jpg");
        assertArrayEquals(JPEG, Files.readAllBytes(file.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
    }

    @Test
    public void saveAndShareOffersACopyThroughTheFileProvider() throws IOException {
        // A .jpeg name is kept, so both the gallery row and the shared copy are named a.jpeg.
        bridge.saveAndShareJpeg("a.jpeg", DATA_URL);
        assertEquals("a.jpeg Pictures/PassPhoto 0;", gallery(new byte[1][]));
        // The share goes out as a chooser around an ACTION_SEND with read permission on its
        // stream. That stream URI lies under the provider's shared path and holds the same bytes.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("a.jpeg", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://xyz.bravetra.passphoto.fileprovider/shared/a.jpeg", stream.toString());
        assertArrayEquals(JPEG, read(resolver.openInputStream(stream)));
    }

    @Test
    public void shareWithoutDataShowsTheErrorAndNoChooser() {
        // A null data URL must show the share-failure toast and launch no activity.
        bridge.saveAndShareJpeg("a.jpeg", null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("공유 실패: "));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeFailureAfterAFailedWriteIsAddedAsSuppressed() throws Exception {
        IOException writeFailure = new IOException("write");
        IOException closeFailure = new IOException("close");
        // The lambda is a Closeable whose close throws. Because a cause is given, closeFinally
        // must not throw; it attaches the close failure to the cause through ThrowableReflection's
        // addSuppressed handle.
        FileWrites.closeFinally(() -> { throw closeFailure; }, writeFailure);
        assertSame(closeFailure, writeFailure.getSuppressed()[0]);
    }
}
