/*
 * Checks FileUtil.writeLocalFile on the app's internal files. PNG bytes saved under a .jpg name
 * must decode back to nearly the same pixels. Bytes that are not an image must raise IOException
 * and leave no file behind. Native graphics mode provides real bitmap encoding and decoding, so
 * pixel values can be compared.
 */
package net.nornenex.app.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Images saved to the app's internal storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilTest {

    @Test
    public void internalJpegKeepsTheImageAndUndecodableBytesAreAnIOException() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // The gradient varies every channel, so a lossy re-encode shows up as colour
                // drift; with x and y below 64 each channel stays between 0 and 252, e.g. pixel
                // (63,63) is (252,252,252).
                photo.setPixel(x, y, Color.rgb(x * 4, y * 4, (x + y) * 2));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);

        FileUtil.writeLocalFile(app, png.toByteArray(), "photo.jpg");

        Bitmap saved = BitmapFactory.decodeFile(app.getFileStreamPath("photo.jpg").getPath());
        for (int[] p : new int[][] {{5, 5}, {32, 10}, {60, 60}}) {
            int expected = photo.getPixel(p[0], p[1]), got = saved.getPixel(p[0], p[1]);
            // Each channel may drift by at most 8 to allow for JPEG loss; the failure message is
            // the saved pixel in hex.
            assertTrue(Integer.toHexString(got), Math.abs(Color.red(expected) - Color.red(got)) <= 8
                    && Math.abs(Color.green(expected) - Color.green(got)) <= 8
                    && Math.abs(Color.blue(expected) - Color.blue(got)) <= 8);
        }

        try {
            FileUtil.writeLocalFile(app, new byte[] {'<', 'h', 't', 'm', 'l', '>'}, "cut.jpg");
            fail("no exception");
        } catch (IOException e) {
            // Reached only when writeLocalFile threw, and the failed write must not leave the
            // named file in storage.
            assertFalse(app.getFileStreamPath("cut.jpg").exists());
        }
    }
}
