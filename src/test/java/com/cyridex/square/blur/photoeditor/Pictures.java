/*
 * Fills the columns below width / 2 with left and the rest with right, so for width 5, columns 0
 * and 1 get left and 2 to 4 get right. It then makes the parent folders and writes the file as a
 * PNG.
 */
package com.cyridex.square.blur.photoeditor;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the test's own pictures: a PNG whose left half is one colour and right half another. */
final class Pictures {

    static File writePng(File file, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
