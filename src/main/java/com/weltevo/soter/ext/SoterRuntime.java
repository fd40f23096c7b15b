/*
 * Holds runtime settings for the module: logging switch, level and type, the internal-mode flag,
 * the bidirectional-verification flag and two service addresses. The mode and logging setters
 * return this, so calls can be chained. getServiceUrl chooses an address from the internal-mode
 * flag each time it is called, so the mode and the two addresses may be set in any order.
 */
package com.weltevo.soter.ext;

import com.baidu.wallet.core.domain.DomainConfig;

/**
 * 环境变量
 */

public class SoterRuntime {
    private Boolean logEnable = false;
    private int logLevel = 4;
    private int logType = 2;
    private Boolean mIsInternalMode = false;
    private Boolean bidirectionalVerification = true;

    /**
     * Stays empty until setInternalServiceUrl is called.
     */
    private String internalServiceUrl = "";
    /**
     * Built once per instance from DomainConfig's app host plus a fixed path; setServiceUrl
     * replaces it.
     */
    private String serviceUrl = DomainConfig.getInstance().getAppHost() + "/soter/api/unify";

    public Boolean getIsInternalMode() {
        return mIsInternalMode;
    }

    public SoterRuntime setIsInternalMode(Boolean isInternalMode) {
        mIsInternalMode = isInternalMode;
        return this;
    }

    public void setInternalServiceUrl(String url) {
        internalServiceUrl = url;
    }

    public void setServiceUrl(String url) {
        serviceUrl = url;
    }

    public String getServiceUrl() {
        // The flag is a Boolean, so after setIsInternalMode(null) this unboxing throws
        // NullPointerException. In internal mode the internal address is returned even while it is
        // still empty.
        if (mIsInternalMode) {
            return internalServiceUrl;
        } else {
            return serviceUrl;
        }
    }

    public Boolean getLogEnable() {
        return logEnable;
    }

    public SoterRuntime setLogEnable(Boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public SoterRuntime setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public int getLogType() {
        return logType;
    }

    public SoterRuntime setLogType(int logType) {
        this.logType = logType;
        return this;
    }

    public Boolean getBidirectionalVerification() {
        return bidirectionalVerification;
    }

    public void setBidirectionalVerification(Boolean bidirectionalVerification) {
        this.bidirectionalVerification = bidirectionalVerification;
    }
}
