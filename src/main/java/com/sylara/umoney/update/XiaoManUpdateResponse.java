package com.sylara.umoney.update;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

import java.io.Serializable;

/**
 * Reply of /walletloan/misc/transfer_strategy. An empty md5 means no update strategy matched. md5 names the
 * strategy (the show counter is kept under it) and lc_encrypted is the MD5 of the APK at link_addr.
 */
public class XiaoManUpdateResponse implements IBeanResponse, Serializable {
    public String md5;
    public String link_addr;
    public String button;
    public String if_force_trans;
    public String tpl_type;
    public String strategy_name;
    public String bg_img;
    public String button_color;
    public String desc;
    public String title;
    public String button_little;
    public String lc_encrypted;
    public LifeServiceResponse.LifeStat stat;

    /** Set on the client: where the check came from, and whether installing may ask for the permission. */
    public String source;
    public boolean needRequestPermission;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
