/*
 * Interface exposing two byte-array methods and a release call for its holder.
 */
package com.weltevo.soter.ext.stone;

public interface IStoneData {

    byte[] cd();
    byte[] fh(byte[] args);
    void release();
}
