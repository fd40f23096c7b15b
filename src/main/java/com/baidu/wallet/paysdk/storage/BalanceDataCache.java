package com.baidu.wallet.paysdk.storage;

import com.baidu.wallet.paysdk.datamodel.WithdrawResponse;

/**
 * 用户提现余额数据缓存类
 */
public final class BalanceDataCache {
    
    /**
     * Fields from here to withdrawRsp are reset by clearBananceCache.
     */
    private String balanceInfo;
    
    private String balanceToken;
    
    private String balanceSign;
    
    private boolean loaded;
    
    private WithdrawResponse withdrawRsp;
    
    /**
     * @return the mWithdrawRsp
     */
    public WithdrawResponse getmWithdrawRsp() {
        return withdrawRsp;
    }

    /**
     * @param mWithdrawRsp the mWithdrawRsp to set
     */
    public void setWithdrawRsp(WithdrawResponse mWithdrawRsp) {
        this.withdrawRsp = mWithdrawRsp;
    }

    /**
     * Private so that the holder's instance is the only one.
     */
    private BalanceDataCache() {
        
    }

    /**
     * 交易数据缓存
     * 
     * @return BalanceDataCache实例
     */
    public static BalanceDataCache getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * @return the mBalanceInfo
     */
    public String getBalanceInfo() {
        return balanceInfo;
    }
    
    /**
     * 清除余额缓存（含提现响应）
     */
    public void clearBananceCache() {
        withdrawRsp = null;
        loaded = false;
        balanceInfo = null;
        balanceToken = null;
        balanceSign = null;
    }
    
    /**
     * 静态内部类--保障线程安全
     */
    static class SingletonHolder {
        /**
         * 单例变量
         */
        private static BalanceDataCache instance = new BalanceDataCache();
    }
}
