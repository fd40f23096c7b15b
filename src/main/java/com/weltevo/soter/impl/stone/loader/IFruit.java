/*
 * Declares the operations StoneManager calls on a module; NativeFruit implements them over
 * NativeCall, and PluginLoader.load also returns one.
 */
package com.weltevo.soter.impl.stone.loader;

import com.weltevo.soter.SoterContext;

public interface IFruit {

    boolean w(SoterContext context);

    String be();

    byte[] abc();

    String edf(byte[] data);

    byte[] cd(byte[] data);

    byte[] fh(byte[] data);

    boolean lo(byte[] data);

    boolean ko();

    byte[] jki(byte[] data);

    byte[] ghu(byte[] data);

    byte[] ytj(byte[] data);

    boolean bgt(byte[] signature, byte[] data);

}
