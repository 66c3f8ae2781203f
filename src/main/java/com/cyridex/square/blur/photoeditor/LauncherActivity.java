/*
 * Acts as the entry screen. It requests storage permissions, lets the user pick a gallery image
 * and copies the picked content into a fixed temp JPEG. It then opens MainActivity with that
 * file's path. prepareTempFile must run before each pick, because onActivityResult writes into the
 * tempImageFile it sets. That field survives recreation through the saved-state bundle. A second
 * button opens the creations grid, and an interstitial is shown after each navigation.
 */
package com.cyridex.square.blur.photoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LauncherActivity extends Activity implements View.OnClickListener {

	private Intent pickIntent;
	/**
	 * The file is always named Image_1.jpg, so each new pick overwrites the previous copy.
	 */
	public File tempImageFile = null;
	private AdManager adManager;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		// A pick that is still open when the activity is recreated copies into the same file.
		if (bundle != null) {
			tempImageFile = (File) bundle.getSerializable("tempImageFile");
		}

		// Initializes the ads library with the app id before the banner and AdManager issue their
		// first requests.
		MobileAds.initialize(this,
				getString(R.string.ADMOB_APP_ID));
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		adManager = new AdManager(this);
		findViewById(R.id.btn_view).setOnClickListener(this);
		findViewById(R.id.btn_photo_edit).setOnClickListener(this);
		// Requests both storage permissions together with request code 111 if either one is
		// missing. Before Marshmallow these permissions are granted at install, so the request
		// only fires on newer devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (ContextCompat.checkSelfPermission(getBaseContext(),
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat
					.checkSelfPermission(getBaseContext(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[]{
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.WRITE_EXTERNAL_STORAGE},
								111);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_photo_edit:
				// Only read permission is checked here, and there are three outcomes: rationale
				// dialog, permission request with code 112, or opening the picker directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat
							.checkSelfPermission(
									this,
									Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// This check is true only after an earlier denial. On the first ask, or
						// after the user chose "don't ask again", it is false and the request
						// branch runs instead.
						if (ActivityCompat
								.shouldShowRequestPermissionRationale(
										this,
										Manifest.permission.READ_EXTERNAL_STORAGE)) {
							// Explain why the permission is needed and offer
							// to open the app settings.

							final Dialog dialog = new Dialog(this,
									R.style.alert_dialog);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.custom_alert_dialog);
							// The dialog is not cancelable, so it closes only through one of its
							// two buttons.
							dialog.setCancelable(false);
							dialog.findViewById(R.id.btn_permission_dialog_cancel)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.cancel();
												}
											}
									);
							dialog.findViewById(R.id.btn_permission_dialog_setting)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// A package: URI built from this app's package name
													// opens this app's own details page in system
													// settings.
													Intent intent = new Intent(
															Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
															Uri.fromParts(
																	"package",
																	getPackageName(),
																	null));
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
													dialog.cancel();
												}
											}
									);
							dialog.show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat
									.requestPermissions(
											this,
											new String[]{
													Manifest.permission.READ_EXTERNAL_STORAGE},
											112);
						}
					} else {
						// Permission already granted.
						prepareTempFile();
						pickIntent = new Intent(Intent.ACTION_PICK);
						pickIntent.setType("image/*");
						// Request code 1 is the value onActivityResult checks before copying the
						// pick.
						startActivityForResult(pickIntent, 1);
					}
				} else {
					// Pre-Marshmallow
					prepareTempFile();
					pickIntent = new Intent(Intent.ACTION_PICK);
					pickIntent.setType("image/*");
					startActivityForResult(pickIntent, 1);
				}
				break;
			case R.id.btn_view:
				try {
					startActivity(new Intent(getApplicationContext(),
							CreationsGridLayoutActivity.class));
					// The ad is shown after the grid has been started, so it appears over the new
					// screen.
					adManager.showAd();
				} catch (Exception e) {
				}
				break;
		}
	}


	/**
	 * Builds the path <external root>/<app name>/temp/Image_1.jpg. If storage is not mounted, it
	 * uses Image_1.jpg in internal files storage instead. The directory is created before the
	 * mount check.
	 */
	private void prepareTempFile() {
		String appDir = Environment.getExternalStorageDirectory().toString();
		File directory = new File(appDir + "/"
				+ getString(R.string.app_name) + "/" + "temp");
		directory.mkdirs();
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			tempImageFile = new File(appDir + "/" + getString(R.string.app_name)
					+ "/" + "temp/", "Image_1" + ".jpg");
		} else {
			tempImageFile = new File(getFilesDir(), "Image_1" + ".jpg");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns here, before super.onActivityResult is called.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			try {
				// The try-with-resources block closes both streams before MainActivity starts, so
				// the copied file is complete when MainActivity reads it.
				try (InputStream inputStream = getContentResolver().openInputStream(
						data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(
								tempImageFile)) {
					copyStream(inputStream, fileOutputStream);
				}
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.putExtra("ImageUri", tempImageFile.getAbsolutePath());
				startActivity(intent);
				adManager.showAd();
			} catch (Exception e) {
				Log.e("MainActivity", "Error while creating temp file", e);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1024-byte chunks until read returns -1. Only bytesRead bytes are written each
		// time, so a final partial chunk is copied exactly. Closing the streams is left to the
		// caller.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, so the temp path can be stored here and read back in onCreate.
		outState.putSerializable("tempImageFile", tempImageFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
