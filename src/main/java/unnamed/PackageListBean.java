package unnamed;

import android.content.Context;

import com.baidu.wallet.lightapp.webcache.CacheManager;
import com.baidu.wallet.lightapp.webcache.datamodel.PackagesResponse;

import org.json.JSONArray;

/**
 * Web-cache bean: sends the offline packages the app has, gets the ones to fetch.
 */
public class PackageListBean extends TransferBaseBean<PackagesResponse> {

    public PackageListBean(Context context) {
        super(context, "/webcache/packages", PackagesResponse.class);
    }

    @Override
    public int getBeanId() {
        return CacheManager.BEAN_ID_GET_PACKAGES;
    }

    public void setExistingPackages(JSONArray packages) {
        put("packages", packages == null ? "[]" : packages.toString());
    }
}
