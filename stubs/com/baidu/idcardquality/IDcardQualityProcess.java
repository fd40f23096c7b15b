// Stand-in for the native ID-card quality model (outside code): a crop with enough contrast counts as a well-placed card (0), a flat one as too small (6).
package com.baidu.idcardquality;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.baidu.idl.authority.AlgorithmOnMainThreadException;
import com.baidu.idl.authority.IDLAuthorityException;

public class IDcardQualityProcess {
    private static final IDcardQualityProcess INSTANCE = new IDcardQualityProcess();
    private static String token;

    public static void init(String licenceToken) throws AlgorithmOnMainThreadException, IDLAuthorityException {
        if (licenceToken == null || licenceToken.length() == 0) {
            throw new IDLAuthorityException("no licence token");
        }
        token = licenceToken;
    }

    public static IDcardQualityProcess getInstance() {
        return INSTANCE;
    }

    public int idcard_quality_init(AssetManager assets, String modelName) {
        return token == null ? -1 : 0;
    }

    public int idcard_quality_detection_img(Bitmap bitmap, boolean isFront) {
        long sum = 0;
        long sq = 0;
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                int luma = bitmap.getPixel(x, y) & 0xff;
                sum += luma;
                sq += luma * luma;
                n++;
            }
        }
        if (n == 0) {
            return 6;
        }
        long mean = sum / n;
        return sq / n - mean * mean >= 400 ? 0 : 6;
    }

    public void idcard_quality_release() {
    }
}
