/*
 * Deserializer that casts its input to a JSON string, maps it onto a Plugins bean and sets each
 * contained plugin's status to 2 before returning the bean.
 */
package unnamed;

import com.weltevo.soter.common.json.JsonUtils;
import com.weltevo.soter.impl.plugin.bean.Plugin;
import com.weltevo.soter.impl.plugin.bean.Plugins;

public class PluginParser implements Deserializer {

    @Override
    public final Object parse(Object input) throws Exception {
        String jsonString = (String) input;
        Plugins plugins = (Plugins) JsonUtils.fromJson(jsonString, Plugins.class);
        for (Plugin plugin : plugins.getPlugins()) {
            plugin.setStatus(2);
        }
        return plugins;
    }

    static {
        PluginParser.class.getName();
    }
}
