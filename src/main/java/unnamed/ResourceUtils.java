/*
 * Looks up resources by entry name at runtime: getResourceId turns a name and type into an id in
 * the app package, and getDrawable2 uses that id to load a drawable.
 */
package unnamed;

import com.baidu.apollon.utils.StringUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtils {

    /**
     * 获得资源ID
     *
     * @param defType (drawable, string,color和id)
     */
    public static int getResourceId(Context context, String name, String defType) {
        if (StringUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * 获取资源图片
     *
     * @param name    不含后缀
     */
    public static Drawable getDrawable2(Context context, String name) {
        Drawable drawable = null;
        try {
            int resId = getResourceId(context, name, "drawable");
            // getIdentifier yields 0 for an unknown name, so such a name returns null instead of
            // throwing; any other exception is caught as well.
            if (resId > 0) {
                drawable = context.getResources().getDrawable(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }
}
