/*
 * Wraps an inter-process lock on a file whose path is fixed at construction, and hands each
 * operation to NativeCall by that path. The constructors open the file and create it when the open
 * result is negative. lockBlocking, tryLock and unlock then act on that path, and close releases
 * it no more than once. The two static helpers, for the version name and the ABI list, use no lock
 * state.
 */
package com.weltevo.soter.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.weltevo.soter.SoterConfigManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 进程间文件锁
 * 
 */
public class SharedFileLock
{
	private String path;
	/**
	 * Lets close call closeFile only on its first call, even when close is called again by hand or
	 * from finalize.
	 */
	private AtomicBoolean closed = new AtomicBoolean(false);
	private String baseDir;

	/**
	 * 获取App versionName
	 */
	public static String getVersionName(Context context) {
		try {
			String pkg = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(pkg, 0);
			if (info != null)
				return info.versionName;
		} catch (Exception e) {
		}
		// Returns "" when the package info can't be read or is null.
		return "";
	}

	/**
	 * 获取设备ABI(应用二进制接口)支持的指令集列表。
	 */
	@SuppressWarnings("deprecation")
	public static String getCpuAbis() {
		StringBuilder sb = new StringBuilder();

		// Before API 21 the two legacy ABI fields are listed. From API 21 on only the 32-bit ABI
		// list is used. Every entry is followed by ';'.
		if (Build.VERSION.SDK_INT < 21) {		
			sb.append(Build.CPU_ABI).append(";");
			sb.append(Build.CPU_ABI2).append(";");
		} else {
			for (String abi : Build.SUPPORTED_32_BIT_ABIS) {
				sb.append(abi).append(";");
			}
		}
		return sb.toString();
	}

	/**
	 * 构造函数
	 * 
	 * @param file
	 *            文件名称
	 */
	public SharedFileLock(Context context, String file) {
		this.baseDir = SoterConfigManager.getFilesDirectory(context).getAbsolutePath();
		// With an empty base directory, the name is used as given instead of being joined to it.
		if (baseDir.isEmpty()) {
			this.path = file;
		}
		else {
			this.path = this.baseDir + "/" + file;
		}
		if ( NativeCall.openSharedPfile(this.path) < 0 ) {
        NativeCall.createShreadPfile(this.path);
    }
	}

	/**
	 * 构造函数
	 * 
	 * @param path
	 *            文件路径，必须为全路径
	 */
	public SharedFileLock(String path) {
		this.path = path;
		if ( NativeCall.openSharedPfile(this.path) < 0 ) {
        NativeCall.createShreadPfile(this.path);
    }
	}


	/**
	 * 阻止式进行进程加锁.
	 */
	public void lockBlocking() {
		// The result of blockLockSharedPfile is not checked, so the caller can't tell whether the
		// lock was taken.
		NativeCall.blockLockSharedPfile(this.path);
	}


	/**
	 * 尝试进行进程锁
	 * 
	 * @return 锁住文件返回true,失败返回false
	 */
	public boolean tryLock() {
		// Only a result of exactly 0 counts as locked. Any other value, negative ones included,
		// gives false.
		return NativeCall.lockSharedPfile( this.path) == 0;
	}

	/**
	 * 释放进程锁
	 */
	public void unlock() {
    NativeCall.unlockSharedPfile(this.path);
	}

	/**
	 * 关闭进程锁.
	 */
	public void close() {
		if (this.closed.get() == true) {
			return;
		}

		this.closed.set(true);
		NativeCall.closeFile(this.path);
	}

	@Override
	protected void finalize() throws Throwable {
		// Relies on the closed flag, so a file already closed by hand is not closed again here.
		close();
		super.finalize();
	}
}
