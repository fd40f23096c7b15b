/*
 * Computes where an image sits when shown inside a display area: scaled down with its aspect ratio
 * kept when it is too large, left at its own size when it fits, and centered in either case. Both
 * public methods feed computeFitRect; one of them takes the sizes from a Bitmap and a View.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * 实际显示的大小的计算辅助类
 * <p/>
 * 1. 图片的大小按照等比例缩放完全显示
 */
public class ImageFitUtils {

    public static Rect getFitRectForViews(Bitmap bitmap, View view) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int imageWidth = view.getWidth();
        int imageHeight = view.getHeight();
        return computeFitRect(width, height, imageWidth, imageHeight);
    }

    public static Rect getFitRect(int originWidth, int originHeight, int displayWidth, int
            displayHeight) {
        return computeFitRect(originWidth, originHeight, displayWidth, displayHeight);
    }


    private static Rect computeFitRect(int originWidth, int originHeight, int displayWidth, int
            displayHeight) {
        // A ratio stays at infinity when that side already fits, so the smaller, finite ratio
        // picks the side that limits the scale.
        double widthRatio = Double.POSITIVE_INFINITY;
        if (displayWidth < originWidth) {
            widthRatio = (double) displayWidth / originWidth;
        }
        double heightRatio = Double.POSITIVE_INFINITY;
        if (displayHeight < originHeight) {
            heightRatio = (double) displayHeight / originHeight;
        }
        double fitWidth;
        double fitHeight;
        if (widthRatio == Double.POSITIVE_INFINITY && heightRatio == Double.POSITIVE_INFINITY) {
            // 图片未超出显示区域, 保持原始大小
            fitHeight = originHeight;
            fitWidth = originWidth;
        } else if (widthRatio <= heightRatio) {
            fitWidth = displayWidth;
            fitHeight = originHeight * fitWidth / originWidth;
        } else {
            fitHeight = displayHeight;
            fitWidth = originWidth * fitHeight / originHeight;
        }
        int left = 0;
        int top;
        // Continuing the example, fitWidth equals 1000, so top is round(300 / 2) = 150 and the
        // rect is 0,150,1000,650; an unscaled 500x400 image in 1000x800 matches neither side and
        // gets left 250 and top 200.
        if (fitWidth == displayWidth) {
            top = (int) Math.round((displayHeight - fitHeight) / 2);
        } else if (fitHeight == displayHeight) {
            left = (int) Math.round((displayWidth - fitWidth) / 2);
            top = 0;
        } else {
            left = (int) Math.round((displayWidth - fitWidth) / 2);
            top = (int) Math.round((displayHeight - fitHeight) / 2);
        }
        return new Rect(left, top, (int) Math.ceil(fitWidth) + left, (int) Math
                .ceil(fitHeight) + top);
    }
}
