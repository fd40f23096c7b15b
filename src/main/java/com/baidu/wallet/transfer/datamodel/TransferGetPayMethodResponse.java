/*
 * Holds the limits and explanation texts for each way of paying a transfer, together with the
 * checkout pay-method structure. Amounts arrive as strings. getStarkAcountLimitInCaseOfMinus1
 * converts the stark limit through TransferAmountUtils, and two checks classify
 * stark_account_level. Nothing is stored and every reply is accepted.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;

import java.io.Serializable;
import java.math.BigDecimal;

import unnamed.TransferAmountUtils;

public class TransferGetPayMethodResponse implements IBeanResponse, Serializable{
    
    /**
     * 单笔余额支付限额
     */
    public String single_balance_limit;
     
     /**
     * 余额支付可用限额，月初用month_limit，余额用完后，用月转入金额限额-当前已交易金额
     */
    public String month_balance_limit;
     
     /**
     * 余额支付可用限额-白话版
     */
    public String balance_explain;
     
     /**
     * 余额支付可用限额-红字
     */
    public String balance_explain_hl;
     
     /**
     * 月转入金额限额，也叫月度支出限额，出参直接返回接口的限额结果，渠道给过来的数据暂时无格式要求，无数据任务写死
     */
    public String month_limit;
     
     /**
     * 单笔信用卡支付限额
     */
    public String single_limit;
     
     /**
     * 信用卡总限额（额度美元相加）(如果额度是-1，则直接展示-1，H5取出来展示为英文单词：无限制，app取出来展示为无限制)。SP默认是最高通道的默认全选
     */
    public String sp_card_quota;
     
     /**
     * 余额总限额(如果额度是-1，则直接展示-1，H5取出来展示为英文单词：无限制，app取出来展示为无限制) 。SP默认是最高通道的默认全选
     */
    public String sp_balance_quota;
     
     /**
     * 认证情况，0未认证，1已认证
     */
    public String is_authed;
     
     /**
     * 	D类认证用户的快贷余额，如果返回-1说明额度为0
     */
    public String stark_account_balance_limit;
     
     /**
     * 快贷余额可用限额-白话版
     */
    public String stark_account_explain;
     
     /**
     * 快贷余额可用限额-红字
     */
    public String stark_account_explain_hl;
     
     /**
     * 当日可用限额
     */
    public String day_quota;
     
     /**
     * 快贷余额等级，0：未知，1:D类余额，2:无星余额，3:5星余额
     */
    public String stark_account_level;
     
     /**
     * 还款方式支付可用限额-白话版
     */
    public String fastpay_explain;
     
     /**
     * 还款方式支付可用限额-红字
     */
    public String fastpay_explain_hl;
    
    public String day_quota_balance;
    
    
    public String product_quota;
    
    
    public String product_quota_explain;
    
    public BigDecimal getStarkAcountLimitInCaseOfMinus1(){
        
        // Parsing is left entirely to TransferAmountUtils.parseAmount on the raw string; this
        // method adds no handling of its own for null or "-1".
        return TransferAmountUtils.parseAmount(stark_account_balance_limit);
    }
    
    public PrecashierCreateOrderResponse pay_method;

    
    public boolean isStarkgetStarkAcountLevel3() {
        // TextUtils.equals accepts null, so a missing level gives false rather than throwing.
        return TextUtils.equals("3", stark_account_level);
    } 
    
    public boolean isStarkgetStarkAcountLevel12(){
        
        // True for "1" or "2". "0", "3" or null give false, so at most one of the two level checks
        // is true, and for level 0 neither is.
        return TextUtils.equals("1", stark_account_level) || TextUtils.equals("2", stark_account_level);
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
        
    }
}
