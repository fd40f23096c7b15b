// Stand-in for the skin-support library (outside code): the view attributes a "skin:name:type" tag can re-skin.
package wallet.baidu.com.skinsupport;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.SkinManager;
import unnamed.SkinResourceProvider;

public enum SkinAttrType {
    BACKGROUND("background") {
        @Override
        void applyTo(View view, SkinResourceProvider skin, String name) {
            view.setBackground(skin.getBackgroundDrawable(name));
        }

        @Override
        boolean found(SkinResourceProvider skin, String name) {
            return skin.getBackgroundDrawable(name) != null;
        }
    },
    SRC("src") {
        @Override
        void applyTo(View view, SkinResourceProvider skin, String name) {
            ((ImageView) view).setImageDrawable(skin.getDrawable(name));
        }

        @Override
        boolean found(SkinResourceProvider skin, String name) {
            return skin.getDrawable(name) != null;
        }
    },
    TEXT_COLOR("textColor") {
        @Override
        void applyTo(View view, SkinResourceProvider skin, String name) {
            ((TextView) view).setTextColor(skin.getColorStateList(name));
        }

        @Override
        boolean found(SkinResourceProvider skin, String name) {
            return skin.getColorStateList(name) != null;
        }
    };

    private final String attrType;

    SkinAttrType(String attrType) {
        this.attrType = attrType;
    }

    public String getAttrType() {
        return attrType;
    }

    abstract void applyTo(View view, SkinResourceProvider skin, String name);

    abstract boolean found(SkinResourceProvider skin, String name);

    /** Sets the skin's resource; a view whose visibility follows the skin is hidden when the skin lacks it. */
    public void apply(View view, String name, boolean visibleChange) {
        SkinResourceProvider skin = SkinManager.getInstance().getLoader();
        boolean found = found(skin, name);
        if (found) {
            applyTo(view, skin, name);
        }
        if (visibleChange) {
            view.setVisibility(found ? View.VISIBLE : View.GONE);
        }
    }
}
