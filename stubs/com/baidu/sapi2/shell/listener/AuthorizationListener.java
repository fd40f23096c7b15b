// Stand-in for the Baidu passport (sign-in) SDK (outside code): the app's login listener: told of success or failure.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public void onSuccess() {
    }

    public void onFailed(int code, String msg) {
    }
}
