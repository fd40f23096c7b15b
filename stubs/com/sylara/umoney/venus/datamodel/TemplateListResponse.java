// Stand-in for the Venus template list reply (outside code): the templates the server offers, with checksums and URLs.
package com.sylara.umoney.venus.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

public class TemplateListResponse implements IBeanResponse, Serializable {
    public TemplateInfo[] templates;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }

    /** One template file: its name, checksum, download URL and, once downloaded, where it is. */
    public static class TemplateInfo implements Serializable {
        public String name;
        public String checksum;
        public String resourceUrl;
        public String mLocalPath;
        public String mFileName;
    }
}
