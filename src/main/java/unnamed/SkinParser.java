/*
 * Finds views whose tag holds a skin specification and turns each into a SkinView. A tag is split
 * on "|" into entries such as "skin:attr:type" or "skin:attr:type:visableChange", and each type is
 * matched against SkinAttrType.getAttrType values. Traversal is depth-first and visits each parent
 * before its children. On the first match the specification moves from the view's plain tag to the
 * skin_tag_id keyed tag, so repeated scans still find it.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import wallet.baidu.com.skinsupport.R;
import wallet.baidu.com.skinsupport.SkinAttrType;

public class SkinParser {

    public static final String TAG_PREFIX = "skin:";

    /**
     * A linear search by type string that returns null when nothing matches.
     */
    private static SkinAttrType findAttrType(String attrType) {
        for (SkinAttrType type : SkinAttrType.values()) {
            if (type.getAttrType().equals(attrType)) {
                return type;
            }
        }
        return null;
    }

    public static List<SkinView> collectActivitySkinViews(Activity activity) {
        List<SkinView> skinViews = new ArrayList<>();
        // The content view is cast to ViewGroup and scanned with its whole subtree.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        collectSkinViews(decorView, skinViews);
        return skinViews;
    }

    public static void collectSkinViews(View view, List<SkinView> skinViews) {
        SkinView skinView = parseSkinView(view);
        if (skinView != null) {
            skinViews.add(skinView);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, n = group.getChildCount(); i < n; i++) {
                collectSkinViews(group.getChildAt(i), skinViews);
            }
        }
    }

    public static SkinView parseSkinView(View view) {
        // The keyed tag is preferred, because after the first parse the specification lives there
        // and the plain tag is null.
        Object tag = view.getTag(R.id.skin_tag_id);
        if (tag == null)
            tag = view.getTag();

        if (tag == null)
            return null;

        if (!(tag instanceof String))
            return null;

        List<SkinAttrBinding> skinAttrBindings = parseSkinAttrs((String) tag);
        // Views whose tag yields no valid entry are ignored, and their tags are left unchanged.
        if (skinAttrBindings.isEmpty()) {
            return null;
        }

        saveOriginalTag(view);
        return new SkinView(view, skinAttrBindings);
    }

    private static void saveOriginalTag(View view) {
        // Moves the tag only once; on later parses the keyed tag already exists.
        if (view.getTag(R.id.skin_tag_id) == null) {
            Object tag = view.getTag();
            view.setTag(R.id.skin_tag_id, tag);
            view.setTag(null);
        }
    }

    private static List<SkinAttrBinding> parseSkinAttrs(String tag) {
        List<SkinAttrBinding> attrs = new ArrayList<>();

        if (TextUtils.isEmpty(tag)) {
            return attrs;
        }

        // "[|]" matches a literal pipe, whereas a bare "|" regex would split between every
        // character.
        String[] skins = tag.split("[|]");
        for (String skin : skins) {
            if (!skin.startsWith(TAG_PREFIX)) {
                continue;
            }

            // For example, "skin:textColor:color" gives three items, and adding ":visableChange"
            // gives four. "skin:a" gives two and is skipped.
            String[] items = skin.split(":");
            if (items.length != 3 && items.length != 4) {
                continue;
            }

            String attr = items[1];
            String type = items[2];
            boolean visableChange = false;
            // The flag matches case-insensitively; any other fourth item leaves it false.
            if (items.length >= 4 && "visableChange".equalsIgnoreCase(items[3])) {
                visableChange = true;
            }

            SkinAttrType attrType = findAttrType(type);
            // Entries whose type matches no SkinAttrType are dropped without notice.
            if (attrType != null) {
                SkinAttrBinding attrBinding = new SkinAttrBinding(attrType, attr, visableChange);
                attrs.add(attrBinding);
            }
        }

        return attrs;
    }

}
