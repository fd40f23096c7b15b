package com.sylara.umoney.profile.datamodel;

import java.io.Serializable;

/**
 * An entry of the personal center: what a tap on it needs.
 */
public abstract class MineBaseItem implements Serializable {

    public abstract String getName();

    public abstract String getType();

    public abstract String getPicAddr();

    public abstract String getLinkAddr();

    /** True when the user must log in before the entry opens. */
    public abstract boolean getPrevlogin();
}
