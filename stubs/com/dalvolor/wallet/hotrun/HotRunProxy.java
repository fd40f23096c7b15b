// Stand-in for the hot-run runtime (outside code): hands an instrumented method's call to its class's redirect.
package com.dalvolor.wallet.hotrun;

public final class HotRunProxy {
    private HotRunProxy() {
    }

    public static boolean isSupport(String methodSignature, HotRunRedirect redirect) {
        return redirect != null && redirect.isSupport(methodSignature);
    }

    /** args begin with {@code this} for instance methods. */
    public static Object accessDispatch(String methodSignature, Object[] args, HotRunRedirect redirect) {
        return redirect.accessDispatch(methodSignature, args);
    }
}
