// Stand-in for the Venus template engine (outside code): loads JSON template files and keeps them with the components.
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A template file is JSON: {"name": "...", "refs": ["other template", ...], "root": node}. A node is
 * {"view": "vertical"|"horizontal"|"text"|"image"|"frame"|component id, "children": [...], "text": "...",
 * "src": "...", "click": "${path}", "event": n, "ref": "template", "textSize": sp, "textColor": "#rrggbb",
 * "background": "#rrggbb", "padding": dp, "height": dp}. "${a.b.0}" in a value is replaced by that path of the
 * bound card JSON.
 */
public class NativeTemplateManager {

    /** Makes the view of a registered component id. */
    public interface ComponentFactory {
        View createView(Context context);
    }

    /** A component view that shows the node's bound "text" value its own way. */
    public interface ValueView {
        void setValue(String value);
    }

    private final Native nativeSide = new Native();

    public void init(Context context) {
    }

    /** Reads one template file; 0 when loaded, -1 when it cannot be read or parsed. */
    public int loadTemplate(String path) {
        try {
            InputStream in = new FileInputStream(new File(path));
            byte[] bytes = new byte[(int) new File(path).length()];
            int off = 0;
            for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) {
                off += n;
            }
            in.close();
            JSONObject template = new JSONObject(new String(bytes, 0, off, "UTF-8"));
            nativeSide.templates.put(template.getString("name"), template);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public Native getNative() {
        return nativeSide;
    }

    /** The loaded templates and the registered components. */
    public static class Native {
        private final Map<String, JSONObject> templates = new ConcurrentHashMap<String, JSONObject>();
        private final SparseArray<ComponentFactory> factories = new SparseArray<ComponentFactory>();

        public int hasTemplate(String name) {
            return name != null && templates.containsKey(name) ? 1 : 0;
        }

        /** The template's data; its list {@link NativeData#REFS} names the templates it uses. */
        public NativeData callMethod(String name, Class[] types, Short[] ops) {
            return new NativeData(templates.get(name));
        }

        public void register(int id, ComponentFactory factory) {
            factories.put(id, factory);
        }

        JSONObject getTemplate(String name) {
            return name == null ? null : templates.get(name);
        }

        ComponentFactory getFactory(int id) {
            return factories.get(id);
        }
    }
}
