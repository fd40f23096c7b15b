package com.baidu.wallet.lightapp.webcache.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * offline.config.json of an offline H5 package: the page urls (prefixes) the package serves.
 */
public class ConfigOffline implements NoProguard, Serializable {
    public String[] index;

    /** True when url is one of the package's pages. */
    public boolean checkIndexPath(String url) {
        if (index == null || url == null) {
            return false;
        }
        for (String prefix : index) {
            if (prefix != null && !prefix.isEmpty() && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
