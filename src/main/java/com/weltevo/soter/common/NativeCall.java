package com.weltevo.soter.common;

import com.weltevo.soter.SoterContext;

/**
 * Thin bridge to functions in the "native-lib" library; every method here needs that library to
 * have loaded.
 */
public class NativeCall {
	public static final String TAG = "NativeCall";

	public static boolean LOADER_SO_ERROR = false;

	static {
		// A failed load is recorded rather than thrown, so this class still initializes. Callers
		// should check LOADER_SO_ERROR before using any native method, which would otherwise fail
		// at call time.
		try {
			System.loadLibrary("native-lib");
		} catch (Throwable e) {
			LOADER_SO_ERROR = true;
		}
	}

	public static native byte[] abc();
	public static native String abi();
	public static native String be();
	public static native boolean ko();
	public static native boolean w(SoterContext context);
	public static native byte[] cd(byte[] bytes);
	public static native byte[] fh(byte[] bytes);
	public static native byte[] ghu(byte[] bytes);
	public static native byte[] jki(byte[] bytes);
	public static native byte[] ytj(byte[] bytes);
	public static native boolean lo(byte[] bytes);
	public static native byte[] zxd(String ids);
	public static native String zxc(byte[] bytes);
	public static native boolean bgt(byte[] first, byte[] second);
	public static native String edf(byte[] bytes);
	public static native boolean enc(String infile, String outfile, String salt);
	/**
	 * The file methods below take the path as the handle. SharedFileLock treats a negative result
	 * from open as "file missing" and a zero result from lock as success.
	 */
	public static native int openSharedPfile ( String path);
	public static native int createShreadPfile( String path);
	public static native void closeFile(String path);
	public static native int blockLockSharedPfile(String path);
	public static native int lockSharedPfile(String path);
	public static native int unlockSharedPfile(String path);
}
