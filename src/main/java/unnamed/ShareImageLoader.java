package unnamed;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.sylara.umoney.BaiduWalletApplication;

/**
 * Fetches the share image ahead of time, so a later share finds it in the image cache.
 */
public class ShareImageLoader {
    public static void preload(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(BaiduWalletApplication.getApplication()).load(url).preload();
        }
    }
}
