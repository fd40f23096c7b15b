/*
 * Implements IStone as a thin layer over a StoneManager that init creates and unInit closes, so
 * init must come first. Each other method forwards to a single manager call. cd wraps the
 * manager's signData result in a StoneData together with the manager.
 */
package com.weltevo.soter.impl.stone;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.stone.IStone;
import com.weltevo.soter.ext.stone.IStoneData;
import com.weltevo.soter.impl.stone.loader.StoneData;
import com.weltevo.soter.impl.stone.loader.StoneManager;

public class Stone implements IStone {

    private StoneManager manager;

    @Override
    public void init(SoterContext context) {
        manager = new StoneManager(context);
    }

    @Override
    public void unInit() {
        manager.close();
    }



    @Override
    public IStoneData cd(byte[] data) {
        return new StoneData(manager.signData(data), manager);
    }

    @Override
    public boolean ko() {
        // When the manager is not ready, this call also makes it start an update.
        return manager.isReady();
    }

    @Override
    public byte[] jki(byte[] data) {
        return manager.wrapData(data);
    }

    @Override
    public byte[] ghu(byte[] data) {
        return manager.unwrapData(data);
    }

    @Override
    public byte[] ytj(byte[] data) {
        return manager.encryptData(data);
    }

    @Override
    public boolean bgt(byte[] signature, byte[] data) {
        return manager.verifySignature(signature,data);
    }
}
