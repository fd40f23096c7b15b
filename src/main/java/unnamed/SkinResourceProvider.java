/*
 * Supplies skin resources by name and applies the skin globally or to one target. SkinManager
 * forwards its reload and apply requests here.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public interface SkinResourceProvider {
    Drawable getDrawable(String name);

    Drawable getBackgroundDrawable(String name);

    ColorStateList getColorStateList(String name);

    void applySkin();

    void applySkinTo(Object target);
}
