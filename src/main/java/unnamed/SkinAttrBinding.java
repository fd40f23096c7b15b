/*
 * Holds one parsed skin attribute of a view: its type, its attribute name and a visibility flag.
 * apply passes all three, together with the view, to SkinAttrType.apply.
 */
package unnamed;

import android.view.View;

import wallet.baidu.com.skinsupport.SkinAttrType;

public class SkinAttrBinding {
    public String attrName;

    public SkinAttrType attrType;

    public boolean visibleChange;

    public SkinAttrBinding(SkinAttrType attrType, String attrName, boolean visibleChange) {
        this.attrName = attrName;
        this.attrType = attrType;
        this.visibleChange = visibleChange;
    }

    public void apply(View view) {
        attrType.apply(view, attrName, visibleChange);
    }
}
