/*
 * Describes one transfer recipient, a bank card or an account as selected by recv_type, and moves
 * between screens through Serializable and clone. decryptAndlocalEncrypt replaces recv_card_num
 * with a SafePay local encryption of its proxy-decrypted value. localDecrypt replaces the field
 * with SafePay's local decryption of it. getName chooses which name to show.
 */
package com.baidu.wallet.transfer.datamodel;

import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class Payee implements NoProguard, Serializable, Cloneable{
    
    /** recv_type 目前支持的收款方类型 */
    public static final String PAYEE_TYPE_BANKCARD = "1"; //银行卡
    public static final String PAYEE_TYPE_ACCOUNT  = "10"; //百度账户

    private static final long serialVersionUID = 3684741248731242951L;
    public String recv_type;
    public String recv_name;
    public String id_tpl; //身份模板，UI展示 x:* 格式
    public String recv_bank_code;
    public String recv_bank_name;
    public String recv_card_num;
    public String recv_card_num_display;
    public String display_letter;
    public String is_hot; // 0 非热门，1热门

    public String portrait_sign;

    public String bank_code_url;
    //-----------以下字段属于转出失败需要展示的界面----------//
    public String true_name;
    public String user_id;
    public String is_able_transfer;
    public String disabled_cardtype_msg;
    public String is_offline;
    public String offline_msg;
    
    /**
     * Runs decryptProxy on recv_card_num and writes back localEncrypt1 of the result. If the field
     * is empty, or decryption gives an empty string, the field keeps its old value. Each call
     * rewrites the field, so repeated calls feed the previous output back in.
     */
    public void decryptAndlocalEncrypt(){
        if(!TextUtils.isEmpty(recv_card_num)){
            String bufferCard = SafePay.getInstance().decryptProxy(recv_card_num); 
            if(!TextUtils.isEmpty(bufferCard)){
                recv_card_num = SafePay.getInstance().localEncrypt1(bufferCard);
            }
        }
    }

    /**
     * Overwrites recv_card_num in place with localDecrypt1's result, so this object no longer
     * holds the previous value. A null or empty field is left untouched.
     */
    public void localDecrypt(){
        if(!TextUtils.isEmpty(recv_card_num)){
            recv_card_num = SafePay.getInstance().localDecrypt1(recv_card_num);
        }
    }


    /**
     * 存储对象的版本号，添加字段时OBJECT_VERION增加1.
     */
    public static final int OBJECT_VERION = 6;

    public Payee() {
        super();
    }

    public Payee(String payee_type, String recv_name, String id_tpl,
            String recv_mobile, String recv_bank_code, String recv_bank_name,
            String recv_card_num, String recv_card_num_display,
            String display_letter, String is_hot,String portrait_sign,String bank_code_url,String true_name,String user_id
            ,String is_able_transfer, String disabled_cardtype_msg ,String is_offline,String offline_msg) {
        super();
        this.recv_type = payee_type;
        this.recv_name = recv_name;
        this.id_tpl = id_tpl;
        this.recv_bank_code = recv_bank_code;
        this.recv_bank_name = recv_bank_name;
        this.recv_card_num = recv_card_num;
        this.recv_card_num_display = recv_card_num_display;
        this.display_letter = display_letter;
        this.is_hot = is_hot;
        this.portrait_sign = portrait_sign;
        this.bank_code_url = bank_code_url;
        this.true_name = true_name;
        this.user_id = user_id;
        this.is_able_transfer = is_able_transfer;
        this.disabled_cardtype_msg = disabled_cardtype_msg;
        this.is_offline = is_offline;
        this.offline_msg = offline_msg;
    }

    /**
     * 获取名称
     */
    public String getName() {
        // Prefers true_name and falls back to recv_name. When both are empty it returns an empty
        // string, never null; e.g. true_name null and recv_name "A" gives "A".
        String tmpName = "";
        if (!TextUtils.isEmpty(true_name)) {
            tmpName = true_name;
        } else if (!TextUtils.isEmpty(recv_name)) {
            tmpName = recv_name;
        }
        return tmpName;
    }

    // Payee标准的copy方法
    @Override
    public Payee clone() {
        Payee o = null;
        try {
            // Shallow copy: field references are copied. Every instance field is a String, which
            // is immutable, so the copy cannot change the source's values. Payee implements
            // Cloneable, so Object.clone does not throw here and the null return is not reached.
            o = (Payee) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }
}
