package com.sylara.umoney.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.LogUtil;

/**
 * Crops the portrait picked in the passport account centre to its centre square (at most 640 px) and returns
 * it as JPEG bytes in EXTRA_IMAGE; a picture that cannot be read returns RESULT_CANCELED.
 */
public class ImageCropActivity extends Activity {
    public static final String EXTRA_IMAGE = "extra_image";
    private static final int MAX_SIZE = 640;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2,
                    side, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, Math.min(side, MAX_SIZE), Math.min(side, MAX_SIZE), true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE, out.toByteArray()));
        } catch (Exception e) {
            LogUtil.e("ImageCropActivity", "crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
