/*
 * Implements IFruit by forwarding each method unchanged to the static NativeCall method of the
 * same name. StoneManager keeps one instance as its fallback, calls w on it during construction
 * and hands it to PluginLoader. It also uses this instance for jki, ghu and bgt whichever module
 * is active.
 */
package com.weltevo.soter.impl.stone.loader;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.common.NativeCall;

public final class NativeFruit implements IFruit {
    @Override
    public final boolean w(SoterContext context) {
        return NativeCall.w(context);
    }

    @Override
    public final String be() {
        return NativeCall.be();
    }

    @Override
    public final byte[] abc() {
        return NativeCall.abc();
    }

    @Override
    public final String edf(byte[] data) {
        return NativeCall.edf(data);
    }

    @Override
    public final byte[] cd(byte[] data) {
        return NativeCall.cd(data);
    }

    @Override
    public final byte[] fh(byte[] data) {
        return NativeCall.fh(data);
    }

    @Override
    public final boolean lo(byte[] data) {
        return NativeCall.lo(data);
    }

    @Override
    public final boolean ko() {
        return NativeCall.ko();
    }

    @Override
    public final byte[] jki(byte[] data) {
        return NativeCall.jki(data);
    }

    @Override
    public final byte[] ghu(byte[] data) {
        return NativeCall.ghu(data);
    }

    @Override
    public final byte[] ytj(byte[] data) {
        return NativeCall.ytj(data);
    }

    @Override
    public final boolean bgt(byte[] signature, byte[] data) {
        return NativeCall.bgt(signature,data);
    }
}
