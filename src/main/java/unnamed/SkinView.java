/*
 * Pairs one view with its parsed skin bindings. applySkin applies them in list order and does
 * nothing if the view is null.
 */
package unnamed;

import android.view.View;

import java.util.List;

public class SkinView {

    public View view;
    public List<SkinAttrBinding> attrs;

    public SkinView(View view, List<SkinAttrBinding> attrs) {
        this.view = view;
        this.attrs = attrs;
    }

    public void applySkin() {
        if (view == null) {
            return;
        }

        for (SkinAttrBinding attr : attrs) {
            attr.apply(view);
        }
    }
}
