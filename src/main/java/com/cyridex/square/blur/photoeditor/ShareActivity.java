/*
 * Shows a saved picture and offers it to other apps. onCreate keeps the path from the "ImageUri"
 * extra in imagePath and shows the decoded file; the share button wraps an ACTION_SEND for that
 * same path in the system chooser.
 */
package com.cyridex.square.blur.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved creation whose absolute path is in "ImageUri", and sends it on as a PNG through
 * the system's chooser.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	private String imagePath;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);
		imagePath = getIntent().getStringExtra("ImageUri");
		((ImageView) findViewById(R.id.image)).setImageBitmap(
				BitmapFactory.decodeFile(imagePath));
		findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_share:
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				// The stream is a file URI built from the absolute path, and the type is fixed to
				// PNG, which matches what MainActivity writes.
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
				startActivity(Intent.createChooser(share, "Share"));
				break;
		}
	}
}
