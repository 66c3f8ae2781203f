/*
 * Checks, under Robolectric, that MainActivity builds the blurred square from a photo, and that
 * save writes it as a new PNG and opens ShareActivity, or only shows a toast when storage is
 * unmounted. openEditor writes a 40x20 two-colour PNG where a picked photo would be copied and
 * starts the editor on it.
 */
package com.cyridex.square.blur.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final File appDirectory = new File(Environment.getExternalStorageDirectory(),
            RuntimeEnvironment.getApplication().getString(R.string.app_name));

    /** Opens the editor on a 40x20 photo, red on the left and blue on the right. */
    private Activity openEditor() throws Exception {
        // The file is a PNG despite its .jpg name; BitmapFactory reads the content, so the editor
        // decodes it all the same.
        File photo = Pictures.writePng(new File(appDirectory, "temp/Image_1.jpg"),
                40, 20, Color.RED, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("ImageUri", photo.getAbsolutePath());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void saveWritesTheSquareOverItsBlurAndOpensShare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = openEditor();
        activity.findViewById(R.id.btn_save).performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImageUri"));
        assertEquals(appDirectory, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap square = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        // The photo stands whole in the middle rows 10 to 29.
        assertEquals(Color.RED, square.getPixel(5, 20));
        assertEquals(Color.BLUE, square.getPixel(34, 20));
        // The point (0, 10) is the photo's top-left pixel, not blur, since the photo starts at row
        // 10.
        assertEquals(Color.RED, square.getPixel(0, 10));
        // The band above it is the blurred crop: red fading into blue, over several pixels.
        for (int x = 1; x < 40; x++) {
            // Row 2 lies in the band above the photo; the crop is red on its left half and blue on
            // its right, so red may only fall and blue only rise from left to right.
            assertTrue(Color.red(square.getPixel(x, 2)) <= Color.red(square.getPixel(x - 1, 2)));
            assertTrue(Color.blue(square.getPixel(x, 2)) >= Color.blue(square.getPixel(x - 1, 2)));
        }
        // Column 0's clamped window covers only red crop pixels, and each crop column is one
        // colour top to bottom, so both passes leave it pure red.
        assertEquals(Color.RED, square.getPixel(0, 2));
        assertTrue(Color.blue(square.getPixel(17, 2)) > 0);
        assertTrue(Color.red(square.getPixel(22, 2)) > 0);

        // A second save takes a new temp name, so two PNGs end up in the folder; the photo under
        // temp is not counted, because list does not descend into subfolders.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(2, appDirectory.list((dir, name) -> name.endsWith(".png")).length);
    }

    @Test
    public void saveWithoutStorageSavesNothing() throws Exception {
        Activity activity = openEditor();
        // Storage was never marked mounted here, so save must stop at the toast.
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The folder holds only the photo's temp folder.
        assertEquals(1, appDirectory.list().length);
    }
}
