package unnamed;

/**
 * The push tags an H5 page asked for, sent with the Life feed request.
 */
public class PushTagHelper {
    private static final String KEY_H5 = "push_tag_h5_key";
    private static final String KEY_TAGS = "push_tag_tags";

    public static void save(String h5Key, String tags) {
        AppPreferences.putStringPref(KEY_H5, h5Key);
        AppPreferences.putStringPref(KEY_TAGS, tags);
    }

    public static String getH5Key() {
        return AppPreferences.getStringPref(KEY_H5, "");
    }

    public static String getTags() {
        return AppPreferences.getStringPref(KEY_TAGS, "");
    }
}
