/*
 * Models the user-info reply as a top-level bean with six nested parts (user, pattern, authed,
 * insurance, loan_mobile, tips), each a value class with public fields, and all of them
 * Serializable so the whole graph can be serialized together. storeResponse passes the whole
 * object to UserInfoCache, but only while AccountManager2 reports a logged-in account. Each class
 * keeps its own static hotRunRedirect, and nearly every method first asks HotRunProxy whether that
 * redirect supports its signature string; if so, it returns the dispatched result instead of
 * running the local body. equals and hashCode compare and mix fields one by one with null checks,
 * so two replies with the same content are equal and hash alike.
 */
package com.sylara.umoney.profile.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.sylara.umoney.NoProguard;
import com.dalvolor.wallet.hotrun.HotRunProxy;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

import java.io.Serializable;

import unnamed.AccountManager2;
import unnamed.UserInfoCache;

/**
 * 用户信息接口返回包体
 */
public class UserInfoResponse implements IBeanResponse, Serializable {
    // 热修复重定向入口，非空时方法调用转交给补丁
    static HotRunRedirect hotRunRedirect;
	/**
	 * Pins the serial form: if this value changes, bytes written under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4015277340610810410L;
	
	/**
	 * Each part stays null when the reply lacks it; equals, hashCode and toString all treat null
	 * parts as valid values.
	 */
	public User user;
	public Pattern pattern;    // 背景图信息
    public Authed authed;      // 实名认证状态
    public Insurance insurance;// 保险信息
    public LoanMobile loan_mobile;// 借款手机信息
    public Tips tips; //安全产品露出
    

    /**
     * Stores this reply only while an account is logged in; otherwise the call is a no-op and the
     * object is simply dropped.
     */
    @Override
    public void storeResponse(Context pContext) {
        // The key is the method name plus its JVM descriptor, and it must match exactly for
        // HotRunProxy to route the call; the return right after dispatch keeps the local body from
        // also running.
        if (hotRunRedirect != null
                && HotRunProxy.isSupport("storeResponse:(Landroid/content/Context;)V", hotRunRedirect)) {
            HotRunProxy.accessDispatch("storeResponse:(Landroid/content/Context;)V", new Object[]{this, pContext},
                    hotRunRedirect);
            return;
        }
        // The login check comes before the cache write, so a reply that arrives after logout
        // cannot refill the cache with the previous user's data.
        if (AccountManager2.getInstance().isLoggedIn()) {
            UserInfoCache.getInstance().setUserInfo(this);
        }
    }
    

    /**
     * Holds the account's profile fields; the integer flags use 0 and 1, and only hasMobilePass
     * interprets one of them.
     */
    public static class User  implements NoProguard, Serializable {
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = -8186129359182811916L;
        /**
         * Named values for is_mobile_pwd; hasMobilePass compares only against MOBILE_PASS_YES.
         */
        public static final int MOBILE_PASS_NO = 0;
        public static final int MOBILE_PASS_YES = 1;
        
        public String bfbreg_days;  // 注册天数
        public int is_mobile_pwd; // 是否设置闪电付密码：0：不设置，1：设置了
        public int is_licai_enabled; // 抢投标是否打开：0：没打开，1：打开了
        /**
         * Kept as a String, unlike the int flags, so equals compares it by text: "1" and "01" are
         * different values here.
         */
        public String is_umoney_enabled; // 钱包页面是否将可用余额和冻待确金额露出 0：不露出，1：露出)
        public String user_nickname; // 用户登录昵称
        public String user_photo; // 用户头像
        public String user_name; // 用户姓名
        // 是否是初始头像
        public boolean isInitialPortrait;

        /**
         * Only an exact 1 counts as set: is_mobile_pwd of 1 gives true, while 0, 2 or -1 all give
         * false.
         */
        public boolean hasMobilePass() {
            return MOBILE_PASS_YES == is_mobile_pwd;
        }

        @Override
        public String toString() {
            // The local body prints every field except bfbreg_days, even though equals and
            // hashCode both use it.
            if (hotRunRedirect != null && HotRunProxy.isSupport("toString:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toString:()Ljava/lang/String;", new Object[]{this},
                        hotRunRedirect);
            }
            return "User [user_nickname=" + user_nickname + ", user_photo=" + user_photo
                    + ", is_mobile_pwd=" + is_mobile_pwd + ", user_name=" + user_name
                    + ", is_licai_enabled=" + is_licai_enabled + ", is_umoney_enabled="
                    + is_umoney_enabled + ", isInitialPortrait=" + isInitialPortrait + "]";
        }
        @Override
        public int hashCode() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("hashCode:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("hashCode:()I", new Object[]{this}, hotRunRedirect))
                        .intValue();
            }
            // Standard 31-multiplier mix over the same eight fields equals compares; int
            // arithmetic wraps on overflow, which only spreads the hash and is harmless.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((bfbreg_days == null) ? 0 : bfbreg_days.hashCode());
            // Int flags are added as they are, so is_mobile_pwd 1 adds 1 to the running value
            // before the next multiply by 31.
            result = prime * result + is_mobile_pwd;
            result = prime * result + is_licai_enabled;
            result = prime * result + ((is_umoney_enabled == null) ? 0 : is_umoney_enabled.hashCode());
            result = prime * result + ((user_nickname == null) ? 0 : user_nickname.hashCode());
            result = prime * result + ((user_photo == null) ? 0 : user_photo.hashCode());
            result = prime * result + ((user_name == null) ? 0 : user_name.hashCode());
            // The boolean maps true to 0 and false to 1; any fixed mapping works as long as equal
            // objects get equal hashes.
            result = prime * result + (isInitialPortrait ? 0 : 1);
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            // The dispatched result is unboxed to boolean, so the redirect must return a non-null
            // Boolean or this line throws.
            if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, obj},
                        hotRunRedirect);
            }
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Uses exact class comparison rather than instanceof, so a subclass instance never
            // equals a plain User, and the check stays symmetric.
            if (getClass() != obj.getClass())
                return false;
            User other = (User) obj;
            // Null-safe field check: two nulls match, null against a value does not, otherwise
            // String.equals decides. The same pattern repeats for each reference field.
            if (bfbreg_days == null) {
                if (other.bfbreg_days != null)
                    return false;
            } else if (!bfbreg_days.equals(other.bfbreg_days))
                return false;
            if (is_mobile_pwd != other.is_mobile_pwd)
                return false;
            if (is_licai_enabled != other.is_licai_enabled)
                return false;
            if (is_umoney_enabled == null) {
                if (other.is_umoney_enabled != null)
                    return false;
            } else if (!is_umoney_enabled.equals(other.is_umoney_enabled))
                return false;
            if (user_nickname == null) {
                if (other.user_nickname != null)
                    return false;
            } else if (!user_nickname.equals(other.user_nickname))
                return false;
            if (user_photo == null) {
                if (other.user_photo != null)
                    return false;
            } else if (!user_photo.equals(other.user_photo))
                return false;
            if (user_name == null) {
                if (other.user_name != null)
                    return false;
            } else if (!user_name.equals(other.user_name))
                return false;
            if (isInitialPortrait != other.isInitialPortrait)
                return false;
            return true;
        }

    }
    
    /**
     * Holds the pattern flag and three text fields shown on the related pages; only equals,
     * hashCode and toString act on them.
     */
    public static class Pattern implements NoProguard, Serializable {

        static HotRunRedirect hotRunRedirect;
        @SuppressWarnings("unused")
        private static final long serialVersionUID = 8346405696358777824L;
        // 是否有背景图副本
        public int is_pattern;
        // 背图页面副本
        public String pattern_doc;
        // 快捷支付页安全保障页面说明文案
        public String safe_doc;
        // 打开手势快捷页
        public String pattern_open_doc;
        
        @Override
        public int hashCode() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("hashCode:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("hashCode:()I", new Object[]{this}, hotRunRedirect))
                        .intValue();
            }
            // Example: with is_pattern 1 and all three strings null, the result goes 1, 32, 992,
            // 30752, 953312.
            final int prime = 31;
            int result = 1;
            result = prime * result + is_pattern;
            result =
                    prime * result + ((pattern_doc == null) ? 0
                    : pattern_doc.hashCode());
            result = prime * result + ((safe_doc == null) ? 0 : safe_doc.hashCode());
            result =
                    prime * result + ((pattern_open_doc == null) ? 0 : pattern_open_doc.hashCode());
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, obj},
                        hotRunRedirect);
            }
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Pattern other = (Pattern) obj;
            // The int flag is compared first because it is the cheapest test and returns early on
            // a mismatch.
            if (is_pattern != other.is_pattern) {
                return false;
            }
            if (pattern_doc == null) {
                if (other.pattern_doc != null) {
                    return false;
                }
            } else if (!pattern_doc.equals(other.pattern_doc)) {
                return false;
            }
            if (safe_doc == null) {
                if (other.safe_doc != null) {
                    return false;
                }
            } else if (!safe_doc.equals(other.safe_doc)) {
                return false;
            }
            if (pattern_open_doc == null) {
                if (other.pattern_open_doc != null) {
                    return false;
                }
            } else if (!pattern_open_doc.equals(other.pattern_open_doc)) {
                return false;
            }
            return true;
        }
        @Override
        public String toString() {
            // Every field appears in the local output, unlike User and Tips, whose strings leave
            // some out.
            if (hotRunRedirect != null && HotRunProxy.isSupport("toString:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toString:()Ljava/lang/String;", new Object[]{this},
                        hotRunRedirect);
            }
            return "Pattern [is_pattern=" + is_pattern
                    + ", pattern_doc=" + pattern_doc + ", safe_doc=" + safe_doc
                    + ", pattern_open_doc=" + pattern_open_doc + "]";
        }
    }

    /**
     * Equality of the whole reply comes down to each nested part's own equals, so two replies
     * match only when all six parts match or are both null.
     */
    @Override
    public boolean equals(Object o) {
        if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
            return (Boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, o},
                    hotRunRedirect);
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfoResponse response = (UserInfoResponse) o;

        // Reads as: if this part is non-null, its equals decides; if it is null, the other's part
        // must also be null.
        if (user != null ? !user.equals(response.user) : response.user != null)
            return false;
        if (pattern != null ? !pattern.equals(response.pattern) : response.pattern != null)
            return false;
        if (authed != null ? !authed.equals(response.authed) : response.authed != null)
            return false;
        if (insurance != null ? !insurance.equals(response.insurance) : response.insurance != null)
            return false;
        if (loan_mobile != null ? !loan_mobile.equals(response.loan_mobile) : response.loan_mobile != null)
            return false;
        // The double negation turns the last part check into the return value: true only when tips
        // match under the same null rule.
        return !(tips != null ? !tips.equals(response.tips) : response.tips != null);
    }

    @Override
    public int hashCode() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("hashCode:()I", hotRunRedirect)) {
            return ((Number) HotRunProxy.accessDispatch("hashCode:()I", new Object[]{this}, hotRunRedirect))
                    .intValue();
        }
        // Starts from user's hash rather than 1, so a reply with all six parts null hashes to 0.
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (pattern != null ? pattern.hashCode() : 0);
        result = 31 * result + (authed != null ? authed.hashCode() : 0);
        result = 31 * result + (insurance != null ? insurance.hashCode() : 0);
        result = 31 * result + (loan_mobile != null ? loan_mobile.hashCode() : 0);
        result = 31 * result + (tips != null ? tips.hashCode() : 0);
        return result;
    }

    public String toString() {
        if (hotRunRedirect != null && HotRunProxy.isSupport("toString:()Ljava/lang/String;", hotRunRedirect)) {
            return (String) HotRunProxy.accessDispatch("toString:()Ljava/lang/String;", new Object[]{this},
                    hotRunRedirect);
        }
        // Only user, pattern and authed appear in the text; authed, insurance, loan_mobile and
        // tips still affect equals and hashCode.
        return "UserInfoResponse [user=" + user + ", pattern=" + pattern + ", authed=" + authed
                + "]";
    }

    /**
     * Always returns true, so every parsed reply of this type counts as valid, even one where all
     * parts are null.
     */
    @Override
    public boolean checkResponseValidity() {
        return true;
    }


    /**
     * Describes a tip banner as six strings; equals and hashCode cover all six.
     */
    public static class Tips implements NoProguard, Serializable {

        static HotRunRedirect hotRunRedirect;
        
        public String link_type;
        public String desc;
        public String link_addr;
        public String background;
        public String left_icon;
        public String right_icon;
        
        @Override
        public int hashCode() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("hashCode:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("hashCode:()I", new Object[]{this}, hotRunRedirect))
                        .intValue();
            }
            final int prime = 31;
            int result = 1;
            // Each null string adds 0, so a Tips with every field null hashes to 31 raised to the
            // sixth power, which wraps within int.
            result = prime * result + ((link_type == null) ? 0 : link_type.hashCode());
            result = prime * result + ((desc == null) ? 0 : desc.hashCode());
            result = prime * result + ((link_addr == null) ? 0 : link_addr.hashCode());
            result = prime * result + ((background == null) ? 0 : background.hashCode());
            result = prime * result + ((left_icon == null) ? 0 : left_icon.hashCode());
            result = prime * result + ((right_icon == null) ? 0 : right_icon.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, obj},
                        hotRunRedirect);
            }
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Tips other = (Tips) obj;
            if (link_type == null) {
                if (other.link_type != null)
                    return false;
            } else if (!link_type.equals(other.link_type))
                return false;
            if (desc == null) {
                if (other.desc != null)
                    return false;
            } else if (!desc.equals(other.desc))
                return false;
            if (link_addr == null) {
                if (other.link_addr != null)
                    return false;
            } else if (!link_addr.equals(other.link_addr))
                return false;
            if (background == null) {
                if (other.background != null)
                    return false;
            } else if (!background.equals(other.background))
                return false;
            if (left_icon == null) {
                if (other.left_icon != null)
                    return false;
            } else if (!left_icon.equals(other.left_icon))
                return false;
            if (right_icon == null) {
                if (other.right_icon != null)
                    return false;
            } else if (!right_icon.equals(other.right_icon))
                return false;
            return true;
        }

        @Override
        public String toString() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("toString:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toString:()Ljava/lang/String;", new Object[]{this},
                        hotRunRedirect);
            }
            // link_type is printed under the label "type", and background and both icon fields are
            // left out of the text.
            return "Tips [type=" + link_type + ", desc=" + desc + ", link_addr=" + link_addr + "]";
        }
    }

    /**
     * Wraps a single int flag; the value set is given only by the field comment, and no code here
     * checks it.
     */
    public static class Insurance implements NoProguard, Serializable {

        static HotRunRedirect hotRunRedirect;
        // 1:有保险加保， 0：没投保
        public int has_policy;

        @Override
        public int hashCode() {
            // This hashCode has no redirect check, unlike its equals and toString. With has_policy
            // 1 the result is 31 * 1 + 1 = 32.
            final int prime = 31;
            int result = 1;
            result = prime * result + has_policy;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, obj},
                        hotRunRedirect);
            }
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Insurance other = (Insurance) obj;
            // The single int field fully decides equality, matching the single field mixed into
            // hashCode.
            if (has_policy != other.has_policy) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("toString:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toString:()Ljava/lang/String;", new Object[]{this},
                        hotRunRedirect);
            }
            return "Insurance [has_policy=" + has_policy + "]";
        }
    }
    
    /**
     * Pairs a phone string with a link string; both may be null, and both take part in equality.
     */
    public static class LoanMobile implements NoProguard, Serializable {

        static HotRunRedirect hotRunRedirect;
        public String securemobile;
        public String link_addr;

        @Override
        public String toString() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("toString:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toString:()Ljava/lang/String;", new Object[]{this},
                        hotRunRedirect);
            }
            return "LoanMobile{" +
                    "securemobile='" + securemobile + '\'' +
                    ", link_addr='" + link_addr + '\'' +
                    '}';
        }
        @Override
        public boolean equals(Object o) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, o},
                        hotRunRedirect);
            }
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LoanMobile loanMobile = (LoanMobile) o;

            // Same null-or-equals rule as elsewhere, written as a ternary; a mismatch on
            // securemobile returns before link_addr is read.
            if (securemobile != null ? !securemobile.equals(loanMobile.securemobile) : loanMobile.securemobile != null)
                return false;
            return !(link_addr != null ? !link_addr.equals(loanMobile.link_addr) : loanMobile.link_addr != null);

        }
        @Override
        public int hashCode() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("hashCode:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("hashCode:()I", new Object[]{this}, hotRunRedirect))
                        .intValue();
            }
            // With both fields null the hash is 0; with only link_addr set it is just link_addr's
            // hash, since 31 * 0 adds nothing.
            int result = securemobile != null ? securemobile.hashCode() : 0;
            result = 31 * result + (link_addr != null ? link_addr.hashCode() : 0);
            return result;
        }
    }

    /**
     * 认证信息
     * 
     */
    public static class Authed implements NoProguard, Serializable {
        /**
         * Each nested class has its own static redirect field, so routing for Authed is set
         * separately from the outer class.
         */
        static HotRunRedirect hotRunRedirect;
        private static final long serialVersionUID = -2962558808649160367L;
        /**
         * auth_state is an int with no named constants here; callers must interpret its values
         * themselves.
         */
        public int auth_state;
        public String auth_msg;
        public String auth_doc;
        public String auth_name;

        public String toString() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("toString:()Ljava/lang/String;", hotRunRedirect)) {
                return (String) HotRunProxy.accessDispatch("toString:()Ljava/lang/String;", new Object[]{this},
                        hotRunRedirect);
            }
            return "Authed{" +
                    "auth_state=" + auth_state +
                    ", auth_msg='" + auth_msg + '\'' +
                    ", auth_doc='" + auth_doc + '\'' +
                    ", auth_name='" + auth_name + '\'' +
                    '}';
        }
        @Override
        public boolean equals(Object o) {
            if (hotRunRedirect != null && HotRunProxy.isSupport("equals:(Ljava/lang/Object;)Z", hotRunRedirect)) {
                return (Boolean) HotRunProxy.accessDispatch("equals:(Ljava/lang/Object;)Z", new Object[]{this, o},
                        hotRunRedirect);
            }
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Authed authed = (Authed) o;

            // The int field is compared before any string, so a state mismatch returns false
            // without touching the strings.
            if (auth_state != authed.auth_state) return false;
            if (auth_msg != null ? !auth_msg.equals(authed.auth_msg) : authed.auth_msg != null)
                return false;
            if (auth_doc != null ? !auth_doc.equals(authed.auth_doc) : authed.auth_doc != null)
                return false;
            return !(auth_name != null ? !auth_name.equals(authed.auth_name) : authed.auth_name != null);

        }
        @Override
        public int hashCode() {
            if (hotRunRedirect != null && HotRunProxy.isSupport("hashCode:()I", hotRunRedirect)) {
                return ((Number) HotRunProxy.accessDispatch("hashCode:()I", new Object[]{this}, hotRunRedirect))
                        .intValue();
            }
            // Seeds with auth_state instead of 1: with state 2 and all strings null, the result
            // goes 2, 62, 1922, 59582.
            int result = auth_state;
            result = 31 * result + (auth_msg != null ? auth_msg.hashCode() : 0);
            result = 31 * result + (auth_doc != null ? auth_doc.hashCode() : 0);
            result = 31 * result + (auth_name != null ? auth_name.hashCode() : 0);
            return result;
        }
    }
    

}
