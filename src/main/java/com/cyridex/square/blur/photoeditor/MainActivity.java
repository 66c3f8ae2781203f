/*
 * Builds a square picture from one photo and saves it for sharing. onCreate decodes the photo
 * whose path is in the "ImageUri" extra, blurs a square crop of it through blur, blurLines and
 * channel, and draws the photo over that into squareBitmap. squareBitmap is the only shared state,
 * and onClick writes it out on each save.
 */
package com.cyridex.square.blur.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor. Puts the photo from "ImageUri" whole and centred on a square, whose side is the
 * photo's longer side, filled with a blurred centre crop of the same photo. Save writes the square
 * as a new PNG into "<external storage root>/<app_name>" and opens ShareActivity with its path.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private Bitmap squareBitmap;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("ImageUri"));
		// A 40x20 photo gives side 40 and radius 40 / 20 = 2; under 20 pixels the max keeps the
		// radius at 1. extractThumbnail scales the photo to cover the square and keeps its centre.
		int side = Math.max(photo.getWidth(), photo.getHeight());
		// The crop fills the square, so only the bands beside the photo show the blur.
		squareBitmap = blur(ThumbnailUtils.extractThumbnail(photo, side, side),
				Math.max(1, side / 20));
		// blur returns a new mutable bitmap, so the canvas can draw on it. A 40x20 photo lands at
		// top 10, in rows 10 to 29; a 41x20 one lands at top 10.5.
		new Canvas(squareBitmap).drawBitmap(photo, (side - photo.getWidth()) / 2f,
				(side - photo.getHeight()) / 2f, null);
		((ImageView) findViewById(R.id.image)).setImageBitmap(squareBitmap);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					Toast.makeText(MainActivity.this, "Error! No SDCARD Found!",
							Toast.LENGTH_LONG).show();
					break;
				}
				File directory = new File(Environment.getExternalStorageDirectory(),
						getString(R.string.app_name));
				// The result is unchecked; if the folder is still missing, createTempFile throws
				// and the catch below handles it.
				directory.mkdirs();
				try {
					// A fresh unique name each time, so no earlier creation is overwritten.
					File file = File.createTempFile("Square_", ".png", directory);
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					squareBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
					// The stream is closed before ShareActivity starts, so the file that
					// ShareActivity decodes is complete.
					fileOutputStream.close();
					Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
					intent.putExtra("ImageUri", file.getAbsolutePath());
					startActivity(intent);
				} catch (IOException e) {
					// A failed save only logs: no toast shows and ShareActivity does not start.
					Log.e("MainActivity", "Error while saving the creation", e);
				}
				break;
		}
	}

	/**
	 * Box blur, along the rows and then down the columns, each pixel becoming the mean of the
	 * 2 * radius + 1 pixels around it, with the edge pixels repeated past the edges.
	 */
	private static Bitmap blur(Bitmap source, int radius) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		// Rows first: pixels within a row are 1 apart, and rows start width apart.
		pixels = blurLines(pixels, width, height, 1, width, radius);
		// Then the columns of the row-blurred result: pixels are width apart and columns start 1
		// apart, so the two passes make a square box.
		pixels = blurLines(pixels, height, width, width, 1, radius);
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return blurred;
	}

	/** Blurs lineCount lines of length pixels each; step moves along a line, lineStep to the next. */
	private static int[] blurLines(int[] in, int length, int lineCount, int step, int lineStep,
			int radius) {
		int[] out = new int[in.length];
		for (int line = 0; line < lineCount; line++) {
			int base = line * lineStep;
			// Shifts 0, 8, 16 and 24 take blue, green, red and alpha; out starts at zero, so each
			// mean is ORed into its own byte.
			for (int shift = 0; shift < 32; shift += 8) {
				int sum = 0;
				for (int k = -radius; k <= radius; k++) {
					sum += channel(in, base, step, k, length, shift);
				}
				// Slides the window: after writing i, it adds index i + radius + 1 and drops i -
				// radius. With radius 1 and values 10, 20, 30, 40, the sums run 40, 60, 90, 110,
				// written as 13, 20, 30, 36.
				for (int i = 0; i < length; i++) {
					out[base + i * step] |= sum / (2 * radius + 1) << shift;
					sum += channel(in, base, step, i + radius + 1, length, shift)
							- channel(in, base, step, i - radius, length, shift);
				}
			}
		}
		return out;
	}

	private static int channel(int[] pixels, int base, int step, int i, int length, int shift) {
		// Clamping repeats the end pixels wherever a window runs past either end of the line.
		int clamped = Math.max(0, Math.min(length - 1, i));
		return (pixels[base + clamped * step] >>> shift) & 0xFF;
	}
}
