package com.sylara.umoney.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylara.umoney.R;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.LogUtil;
import unnamed.ScreenshotCallback;
import unnamed.ScreenshotHelper;
import unnamed.ShareManager;

/**
 * Shows the screen capture (or the share image the page named) and shares it as a picture to a WeChat chat,
 * the WeChat timeline or the system share sheet.
 */
public class ScreenShotShareActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_KIND = "kind";
    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_CUT_SCREEN_DATA = "cut_screen_data";
    private static final String EXTRA_IMAGE_URL = "share_image_url";

    private ImageView imageView;
    private ScreenshotCallback callback;

    public static void startActivity(Activity activity, String title, int kind, int requestCode,
                                     String cutScreenData, String shareImageUrl) {
        activity.startActivity(new Intent(activity, ScreenShotShareActivity.class).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_KIND, kind).putExtra(EXTRA_REQUEST_CODE, requestCode)
                .putExtra(EXTRA_CUT_SCREEN_DATA, cutScreenData).putExtra(EXTRA_IMAGE_URL, shareImageUrl));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot_share);
        callback = ShareManager.getInstance().takeCallback(getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
        ((TextView) findViewById(R.id.share_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        imageView = (ImageView) findViewById(R.id.share_image);
        String imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageBitmap(ScreenshotHelper.getScreenshot());
        } else {
            Glide.with(this).load(imageUrl).into(imageView);
        }
        findViewById(R.id.btn_wx).setOnClickListener(this);
        findViewById(R.id.btn_timeline).setOnClickListener(this);
        findViewById(R.id.btn_system).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            if (callback != null) {
                callback.onCaptureEnd();
            }
        } else if (v.getId() == R.id.btn_system) {
            ShareManager.getInstance().shareFile(this, callback, saveImage());
        } else {
            ShareManager.getInstance().shareImage(callback, saveImage(), v.getId() == R.id.btn_wx);
        }
        finish();
    }

    /** Writes the shown picture to the cache folder; null when there is none. */
    private String saveImage() {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "share_screenshot.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            LogUtil.e("ScreenShotShareActivity", "save failed", e);
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenshotHelper.clearScreenshot();
    }
}
