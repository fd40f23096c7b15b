// Stand-in for the hot-run runtime (outside code): what a loaded patch implements for the classes it redirects.
package com.dalvolor.wallet.hotrun;

public interface HotRunRedirect {
    boolean isSupport(String methodSignature);

    Object accessDispatch(String methodSignature, Object[] args);
}
