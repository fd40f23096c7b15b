// Stand-in for the Venus template engine (outside code): data of a loaded template (the templates it uses).
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class NativeData {
    /** Key of the list of templates a template uses. */
    public static final int REFS = 1177533677;
    private final JSONObject template;

    NativeData(JSONObject template) {
        this.template = template;
    }

    public ArrayList<String> getList(int key) {
        ArrayList<String> list = new ArrayList<String>();
        JSONArray refs = template == null || key != REFS ? null : template.optJSONArray("refs");
        for (int i = 0; refs != null && i < refs.length(); i++) {
            list.add(refs.optString(i));
        }
        return list;
    }
}
