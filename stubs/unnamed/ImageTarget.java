// Stand-in for the Venus template engine (outside code): where a template image node receives its drawable.
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageTarget {
    void setImageDrawable(Drawable drawable, boolean animate);
}
