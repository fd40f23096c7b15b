package com.sylara.umoney.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The media file types the app downloads, told apart by the suffix of their url.
 */
public enum FileTypeUtil {
    JPG("jpg"), JPEG("jpeg"), PNG("png"), GIF("gif"), WEBP("webp"), MP4("mp4");

    private final String suffix;

    FileTypeUtil(String suffix) {
        this.suffix = suffix;
    }

    public String suffix() {
        return suffix;
    }

    /** The known suffix of the url's path (e.g. "mp4"), or "" when it has none of these. */
    public static String getSuffixFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        String ext = path.substring(dot + 1).toLowerCase();
        for (FileTypeUtil type : values()) {
            if (type.suffix.equals(ext)) {
                return type.suffix;
            }
        }
        return "";
    }
}
