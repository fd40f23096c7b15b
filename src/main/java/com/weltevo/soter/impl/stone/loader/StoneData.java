/*
 * Wraps a byte array with its StoneManager: fh decrypts through the manager until release runs
 * once, which hands the data to checkIntegrity; finalize calls release if the caller did not.
 */
package com.weltevo.soter.impl.stone.loader;

import com.weltevo.soter.ext.stone.IStoneData;

import java.util.concurrent.atomic.AtomicBoolean;

public final class StoneData implements IStoneData {

	public StoneData(byte[] data, StoneManager codec) {
		this.data = data;
		this.codec = codec;
	}

	@Override protected final void finalize() throws Throwable {
		release();
		super.finalize();
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	@Override public final byte[] cd() {
		return data;
	}

	@Override public final void release() {
		if (released.get()) {
			return;
		}
		released.set(true);
		codec.checkIntegrity(data);
	}

	@Override public final byte[] fh(byte[] param) {
		if (released.get()) {
			// Once released, decryption is refused and null is returned.
			return null;
		}
		return codec.decryptData(param);
	}

	private AtomicBoolean released = new AtomicBoolean(false);
	private byte[] data;
	private StoneManager codec;
}
