package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

/**
 * Loads a set of images into Glide's cache and says whether all of them arrived; also the image hooks the
 * template engine calls.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onSuccess();

        void onFailure();
    }

    /** How the template engine asks for an image. */
    public interface ImageLoadListenerCompat {
        void loadImage(String url, ImageTarget target, int width, int height, String placeholderImage);

        void loadImageWithCallback(String url, int width, int height, ImageLoadErrorCallback callback,
                                   String placeholderImage);
    }

    public interface ImageLoadErrorCallback {
        void showError();

        void setDrawable(Drawable drawable);
    }

    private int pending;
    private boolean failed;

    public void loadImages(Context context, List<String> urls, final ImageLoadCallback callback) {
        pending = urls.size();
        for (String url : urls) {
            Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (--pending == 0 && !failed) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (!failed) {
                        failed = true;
                        callback.onFailure();
                    }
                }
            });
        }
    }
}
