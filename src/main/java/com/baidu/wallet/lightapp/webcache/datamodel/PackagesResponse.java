package com.baidu.wallet.lightapp.webcache.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

import unnamed.WebCacheInitializer;

/**
 * The offline H5 packages the server wants the app to have that it lacks or has in another version;
 * storing the reply fetches them.
 */
public class PackagesResponse implements IBeanResponse, Serializable {

    /** One package: its name, zip url, version (the encrypted sha1 of its filelist.json). */
    public static class UpdatePackage implements NoProguard, Serializable {
        public String name;
        public String resourceUrl;
        public String version;
        public int isSharedResource;
    }

    public UpdatePackage[] packages;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
        WebCacheInitializer.getInstance().download(packages);
    }
}
