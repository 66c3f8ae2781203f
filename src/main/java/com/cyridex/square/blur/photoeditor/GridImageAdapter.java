/*
 * Supplies the creations grid with one 210 by 210 pixel ImageView per path. Each view decodes its
 * file, crops it to a centered square thumbnail and sets that thumbnail as the view's background.
 * Item and id lookups simply return the position.
 */
package com.cyridex.square.blur.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public final class GridImageAdapter extends BaseAdapter {
    private String[] imagePaths;
    private Activity context;
    /**
     * This field is static, so constructing any new adapter overwrites it for every instance.
     */
    private static LayoutInflater inflater = null;
    Bitmap thumbnail = null;

    public GridImageAdapter(Activity c, String[] imagePaths) {
        context = c;
        this.imagePaths = imagePaths;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return imagePaths.length;
    }

    public Object getItem(int position) {
        // Returns the boxed position, not the path, so callers look paths up in their own array by
        // position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView is never reused, so every call decodes the full file again.
        ImageView imageView = new ImageView(context);
        // Decodes the image at full resolution before it is scaled down.
        thumbnail = BitmapFactory.decodeFile(imagePaths[position]);
        // Scales the image so that its shorter side reaches 210 and then crops the center. For
        // example, a 1080x1920 image scales to about 210x373 and is then cropped to 210x210.
        thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 210, 210);
        imageView.setLayoutParams(new AbsListView.LayoutParams(210, 210));
        imageView.setBackgroundDrawable(new BitmapDrawable(thumbnail));
        // The field is cleared, so the adapter holds no reference once the drawable owns the
        // bitmap.
        thumbnail = null;
        return imageView;
    }

}
