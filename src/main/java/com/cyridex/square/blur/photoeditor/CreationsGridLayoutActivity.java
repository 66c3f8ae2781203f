/*
 * Shows the PNG images in the app-named folder on external storage as a thumbnail grid. onCreate
 * resolves the folder, counts the matching files, fills imagePaths in a second pass and hands that
 * array to GridImageAdapter. Tapping a cell opens ShareActivity with that file's path under the
 * ImageUri extra, shows an interstitial and finishes this screen. The back button also finishes
 * the screen and shows an ad.
 */
package com.cyridex.square.blur.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class CreationsGridLayoutActivity extends Activity implements
        View.OnClickListener {

    private String[] imagePaths;
    private File[] imageFiles;

    File appDirectory;
    public static Bitmap capturedBitmap;

    GridImageAdapter gridAdapter;


    AdManager adManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.my_creations_grid_layout);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
       // Created during setup, so the interstitial starts loading before any tap or back press
       // needs it.
       adManager=new AdManager(CreationsGridLayoutActivity.this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The folder is the external storage root plus the app name, matching the folder
                // that LauncherActivity writes its temp file under.
                String appDir = Environment.getExternalStorageDirectory()
                        .toString()
                        + "/" + getString(R.string.app_name);
                appDirectory = new File(appDir);

            } else {
                Toast.makeText(CreationsGridLayoutActivity.this,
                        "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            }
            if (appDirectory.isDirectory()) {
                imageFiles = appDirectory.listFiles();
                int count = 0;
                // The first pass only counts entries, so the array can be sized exactly. The match
                // is case-sensitive, so a name ending in ".PNG" is skipped.
                for (int i = 0; i < imageFiles.length; i++) {
                    if (imageFiles[i].getAbsolutePath().endsWith(".png")) {
                        count++;
                    }
                }

                imagePaths = new String[count];
                int j = 0;
                // The second pass copies matching absolute paths in listFiles order. For example,
                // a.png, b.jpg and c.png give count 2 and imagePaths {a.png, c.png}.
                for (int i = 0; i < imageFiles.length; i++) {
                    if (imageFiles[i].getAbsolutePath().endsWith(".png")) {
                        imagePaths[j] = imageFiles[i].getAbsolutePath();
                        j++;
                    }
                }
            }

            // With no folder or no matches the grid gets no adapter and only the toast is shown.
            if (imagePaths != null && imagePaths.length != 0) {
                GridView gridView = (GridView) findViewById(R.id.grid_view1);
                // The adapter is built from the same array the click listener indexes, so a grid
                // position maps directly to imagePaths[position].
                gridAdapter = new GridImageAdapter(
                        CreationsGridLayoutActivity.this, imagePaths);
                gridView.setAdapter(gridAdapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        Intent i = new Intent(getApplicationContext(),
                                ShareActivity.class);
                        // ShareActivity receives a plain absolute file path under the ImageUri
                        // extra, not a content URI.
                        i.putExtra("ImageUri", imagePaths[position]);
                        startActivity(i);
                        // The ad is requested after ShareActivity is started, and the grid then
                        // finishes, so pressing back from sharing does not return to this grid.
                        adManager.showAd();
                        CreationsGridLayoutActivity.this.finish();
                    }
                });

            } else {
                Toast.makeText(CreationsGridLayoutActivity.this, "empty !!",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // finish only schedules teardown of the activity, so the showAd call on the next
                // line still runs in this same click.
                finish();
                adManager.showAd();
        }
    }

}
