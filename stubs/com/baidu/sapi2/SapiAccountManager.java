// Stand-in for the Baidu passport (sign-in) SDK (outside code): the session: who is signed in, kept in memory.
package com.baidu.sapi2;

public final class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final SapiAccountService mService = new SapiAccountService();
    private SapiAccount mSession;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLogin() {
        return mSession != null;
    }

    public synchronized SapiAccount getSession() {
        return mSession;
    }

    /** One field of the session by name ("uid", "displayname", "bduss"...), null when signed out. */
    public synchronized String getSession(String key) {
        if (mSession == null) {
            return null;
        }
        if ("uid".equals(key)) {
            return mSession.uid;
        } else if ("displayname".equals(key)) {
            return mSession.displayname;
        } else if ("username".equals(key)) {
            return mSession.username;
        } else if ("bduss".equals(key)) {
            return mSession.bduss;
        } else if ("ptoken".equals(key)) {
            return mSession.ptoken;
        } else if ("stoken".equals(key)) {
            return mSession.stoken;
        }
        return null;
    }

    synchronized void setSession(SapiAccount account) {
        mSession = account;
    }

    public synchronized void logout() {
        mSession = null;
    }

    public SapiAccountService getAccountService() {
        return mService;
    }
}
