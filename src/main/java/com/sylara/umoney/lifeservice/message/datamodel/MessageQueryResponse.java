/*
 * Holds the result of the message list query: an array of MessageItem entries plus a query time
 * and a page count, with each item carrying its display data in a nested MessageContent. The
 * classes only hold public fields; checkResponseValidity accepts every instance, and storeResponse
 * keeps nothing.
 */
package com.sylara.umoney.lifeservice.message.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.sylara.umoney.NoProguard;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.Serializable;

public class MessageQueryResponse implements IBeanResponse, Serializable {
    static HotRunRedirect hotRunRedirect;
    /**
     * The fixed serialVersionUID keeps Java serialization of instances compatible for as long as
     * it is left unchanged.
     */
    private static final long serialVersionUID = -3544890246032309548L;

    public static class MessageContent implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = -116593589906709803L;
        public String msg_url;
        public String img_url;
        public String msg_brief;
        public int msg_source;
        public String msg_content;
        public String msg_title;
        public String icon_url;
        public String open_type;
    }

    public static class MessageItem implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = 1519958338207158827L;
        public int is_invalid;
        public String corner_url;
        public int msg_category;
        public int is_read;
        public String msg_id;
        public int msg_style;
        public MessageContent msg_desc;
        public String create_time;
        public String topTime;
    }

    /**
     * Nothing here checks msgs, so code that reads it must allow for a null or empty array.
     */
    public MessageItem[] msgs;
    public String msgs_querytime;
    public int msgs_pagecount;

    @Override
    public boolean checkResponseValidity() {
        // Every response counts as valid; no field is checked.
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }
}
