/*
 * Checks, under Robolectric, that ShareActivity shows the picture at the path in "ImageUri", and
 * that its share button starts the system chooser around an ACTION_SEND of that file as PNG.
 */
package com.cyridex.square.blur.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsTheCreationAndSharesItThroughTheChooser() throws Exception {
        // The picture is 30x20, not square, so the size checks below can tell its width from its
        // height.
        File creation = Pictures.writePng(File.createTempFile("creation", ".png"),
                30, 20, Color.RED, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("ImageUri", creation.getAbsolutePath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent)
                .setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image))
                .getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real request as its EXTRA_INTENT, so the action, type and stream
        // are checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(creation), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
