package unnamed;

import com.baidu.wallet.lightapp.webcache.datamodel.ConfigOffline;

import org.json.JSONObject;

/**
 * An offline H5 package on the device: name, version (sha1 of filelist.json), the pages it
 * serves and its files with their sha1.
 */
public class PackageInfo {
    public String name;
    public String version;
    public int isSharedResource;
    public String resourceUrl;
    public ConfigOffline offlineConfig;
    public JSONObject fileList;
}
