/*
 * Holds the result of the category query: an unread count, two time strings, and one
 * MsgCategoryItem per category with its own unread number, title, icon and description. Like
 * MessageQueryResponse, it validates nothing and stores nothing.
 */
package com.sylara.umoney.lifeservice.message.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.sylara.umoney.NoProguard;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.Serializable;

public class MsgCategoryQueryResponse implements IBeanResponse, Serializable {
    static HotRunRedirect hotRunRedirect;
    private static final long serialVersionUID = -1914958561364984373L;

    public String querytime;
    public String timestamp;
    public int unread_count;
    /**
     * No check guards this array, so it may be null when read.
     */
    public MsgCategoryItem[] categorys;

    @Override
    public boolean checkResponseValidity() {
        // Accepts every instance without looking at any field.
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

    public static class MsgCategoryItem implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = 5591959349010306832L;

        public int msg_category;
        public int msg_unread_num;
        public String key;
        public String msg_title;
        public String msg_category_icon;
        public String msg_desc;
        public String create_time;
        public String timestamp;
        public int type;
    }
}
