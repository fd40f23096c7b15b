/*
 * Declares a module interface of byte-array and boolean operations; the ClassImpl annotation
 * carries the implementing class name as a string.
 */
package com.weltevo.soter.ext.stone;

import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;

@ClassImpl("com.weltevo.soter.impl.stone.Stone")
public interface IStone extends ISoterModule {

    boolean bgt(byte[] data, byte[] signature);
    IStoneData cd(byte[] stone);
    byte[] ghu(byte[] data);
    byte[] jki(byte[] stone);
    boolean ko();
    byte[] ytj(byte[] data);
}
