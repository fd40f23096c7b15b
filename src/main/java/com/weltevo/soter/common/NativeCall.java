/*
 * Forwards each static call unchanged to the method of the same name in NativeLib. A static
 * initializer tries NativeLib.load() once, when the class is first used. A failed load sets
 * LOADER_SO_ERROR instead of throwing, so callers can test that flag before relying on any method.
 * SharedFileLock uses the path-based file methods and interprets their int results.
 */
package com.weltevo.soter.common;

import com.weltevo.soter.SoterContext;

/**
 * Thin bridge to functions in the "native-lib" library; every method here needs that library to
 * have loaded. The library is the Java stand-in NativeLib (stubs/).
 */
public class NativeCall {
	public static final String TAG = "NativeCall";

	/**
	 * Only the static initializer sets this to true, when loading throws. Nothing in this class
	 * resets it.
	 */
	public static boolean LOADER_SO_ERROR = false;

	static {
		try {
			NativeLib.load();
		} catch (Throwable e) {
			LOADER_SO_ERROR = true;
		}
	}

	public static byte[] abc() { return NativeLib.abc(); }
	public static String abi() { return NativeLib.abi(); }
	public static String be() { return NativeLib.be(); }
	public static boolean ko() { return NativeLib.ko(); }
	public static boolean w(SoterContext context) { return NativeLib.w(context); }
	public static byte[] cd(byte[] bytes) { return NativeLib.cd(bytes); }
	public static byte[] fh(byte[] bytes) { return NativeLib.fh(bytes); }
	public static byte[] ghu(byte[] bytes) { return NativeLib.ghu(bytes); }
	public static byte[] jki(byte[] bytes) { return NativeLib.jki(bytes); }
	public static byte[] ytj(byte[] bytes) { return NativeLib.ytj(bytes); }
	public static boolean lo(byte[] bytes) { return NativeLib.lo(bytes); }
	public static byte[] zxd(String ids) { return NativeLib.zxd(ids); }
	public static String zxc(byte[] bytes) { return NativeLib.zxc(bytes); }
	public static boolean bgt(byte[] first, byte[] second) { return NativeLib.bgt(first, second); }
	public static String edf(byte[] bytes) { return NativeLib.edf(bytes); }
	public static boolean enc(String infile, String outfile, String salt) { return NativeLib.enc(infile, outfile, salt); }
	/**
	 * SharedFileLock treats a negative result as failure to open and then calls createShreadPfile
	 * with the same path.
	 */
	public static int openSharedPfile( String path) { return NativeLib.openSharedPfile(path); }
	public static int createShreadPfile( String path) { return NativeLib.createShreadPfile(path); }
	public static void closeFile(String path) { NativeLib.closeFile(path); }
	public static int blockLockSharedPfile(String path) { return NativeLib.blockLockSharedPfile(path); }
	public static int lockSharedPfile(String path) { return NativeLib.lockSharedPfile(path); }
	public static int unlockSharedPfile(String path) { return NativeLib.unlockSharedPfile(path); }
}
