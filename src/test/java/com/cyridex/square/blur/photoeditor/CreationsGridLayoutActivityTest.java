/*
 * Checks, under Robolectric, the screen that lists saved creations. It should show only the PNG
 * files in the app's folder on external storage, open a tapped one in ShareActivity and finish,
 * warn by toast when there is no PNG or no mounted storage, and finish on back. appDirectory marks
 * storage mounted and makes the folder; unmountedStorageSaysNoSdcard skips it and expects the
 * activity to find no mounted storage.
 */
package com.cyridex.square.blur.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreationsGridLayoutActivityTest {

    private File appDirectory() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File directory = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        directory.mkdirs();
        return directory;
    }

    @Test
    public void listsThePngCreationsAndOpensTheTappedOneInShare() throws Exception {
        File directory = appDirectory();
        Pictures.writePng(new File(directory, "a.png"), 30, 20, Color.RED, Color.RED);
        Pictures.writePng(new File(directory, "b.png"), 20, 30, Color.BLUE, Color.BLUE);
        // The .jpg file and the temp folder must not be listed, so only two of the four entries
        // count.
        Pictures.writePng(new File(directory, "c.jpg"), 20, 20, Color.GREEN, Color.GREEN);
        new File(directory, "temp").mkdirs();
        CreationsGridLayoutActivity activity =
                Robolectric.setupActivity(CreationsGridLayoutActivity.class);

        GridView grid = activity.findViewById(R.id.grid_view1);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(210, grid.getAdapter().getView(1, null, grid).getLayoutParams().width);
        // The grid lists the folder in the order that listFiles gives.
        String second = new File(directory, "a.png").getAbsolutePath();
        // Keeps the last PNG that listFiles returns; with exactly two PNGs, that is the one at
        // position 1, whatever the folder order.
        for (File file : directory.listFiles()) {
            if (file.getName().endsWith(".png")) {
                second = file.getAbsolutePath();
            }
        }
        // Taps position 1; the activity must start ShareActivity with that file's absolute path
        // and then finish itself.
        grid.performItemClick(null, 1, 1);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(second, share.getStringExtra("ImageUri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderWithoutPngSaysEmpty() {
        appDirectory();
        Robolectric.setupActivity(CreationsGridLayoutActivity.class);
        assertEquals("empty !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unmountedStorageSaysNoSdcard() {
        Robolectric.setupActivity(CreationsGridLayoutActivity.class);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishes() {
        CreationsGridLayoutActivity activity =
                Robolectric.setupActivity(CreationsGridLayoutActivity.class);
        // No storage state is set here, so back must finish the activity whether or not creations
        // could be listed.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
