/*
 * Verifies a plugin directory against signed manifests and, only if every check passes, loads its
 * dex with a DexClassLoader and creates the IFruit named inside it. The given verifier checks each
 * signature against the digest of the signed content, so the chain runs from sig_sig.txt to
 * sig.txt and from sig.txt to the dex and each native library. Any missing file, bad signature,
 * parse error or reflection failure makes load return null and leaves the stored fruit and class
 * loader unchanged.
 */
package com.weltevo.soter.impl.stone.loader;

import android.content.Context;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.common.FileUtils;
import com.weltevo.soter.common.NativeCall;
import com.weltevo.soter.common.SharedFileLock;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginLoader {
	private Context context;
	private IFruit verifier;

	private DexClassLoader classLoader;
	private IFruit fruit;

	public PluginLoader(Context context, IFruit verifier) {
		this.context = context;
		this.verifier = verifier;
	}

	public synchronized final IFruit load(String path) {
		// The blocking lock is held for the whole verify-and-load sequence and is released and
		// closed in the finally block on every return path.
		SharedFileLock lock = new SharedFileLock(context, "cbhefnitkewut.lock");
		try {
			lock.lockBlocking();
			File sigSig = new File(path, "/sig_sig.txt");
			if (!sigSig.exists())
				return null;
			File sig = new File(path, "/sig.txt");
			if (!sig.exists())
				return null;
			String dex;
			String soAbiPath;
			String optimizedDirectory;
			try {
				// sig_sig.txt carries a signature over the SHA-256 of sig.txt's text, and the
				// bytes of that digest string are what bgt checks, so the manifest is trusted
				// before any of its entries are used.
				String sigSigStr = FileUtils.readText(sigSig.getAbsolutePath());
				String sigStr = FileUtils.readText(sig.getAbsolutePath());
				byte[] sigSigZ = NativeCall.zxd(sigSigStr);
				String sigSHA = SoterConfigManager.stringSha256(sigStr);
				if (!verifier.bgt(sigSigZ, sigSHA.getBytes())) {
					return null;
				}
				// The manifest must hold dexName, dexSig, soFolderName and soSigs; a missing key
				// throws JSONException and the load returns null.
				JSONObject json = new JSONObject(sigStr);
				String dexFileName = json.getString("dexName");
				String dexSig = json.getString("dexSig");
				String soFolderName = json.getString("soFolderName");
				JSONObject soSigsJson = json.getJSONObject("soSigs");
				// 验 文件
				dex = path + "/" + dexFileName;
				String dSHA = SoterConfigManager.fileSha256(dex);
				// An empty digest means the file could not be hashed, so the plugin is rejected.
				if (dSHA.isEmpty())
					return null;
				byte[] dexSignature = NativeCall.zxd(dexSig);
				if (!verifier.bgt(dexSignature, dSHA.getBytes()))
					return null;

				// Only files one level down, in soFolderName/<subdirectory>/, are checked; plain
				// files directly in soFolderName are skipped, while a non-file inside a
				// subdirectory rejects the plugin.
				File soFolderFile = new File(path + "/" + soFolderName);
				File[] soFolderSubFiles = soFolderFile.listFiles();
				if (soFolderSubFiles != null) {
					for (File soSubFolder : soFolderSubFiles) {
						if (soSubFolder.isDirectory()) {
							File[] soSubFiles = soSubFolder.listFiles();
							if (soSubFiles != null) {
								for (File soFile : soSubFiles) {
									if (soFile.isFile()) {
										String soFSHA = SoterConfigManager.fileSha256(soFile.getAbsolutePath());
										if (soFSHA.isEmpty())
											return null;

										// The soSigs key is the path relative to the plugin root,
										// for example libs/arm64-v8a/libx.so, and a file with no
										// key makes getString throw, which rejects the plugin.
										String soFPath = soFolderName + "/" + soSubFolder.getName() + "/"
												+ soFile.getName();
										String soSig = soSigsJson.getString(soFPath);
										byte[] soSignature = NativeCall.zxd(soSig);
										if (!verifier.bgt(soSignature, soFSHA.getBytes())) {
											return null;
										}
									} else {
										return null;
									}
								}
							}
						}
					}
				}
				// The reverse check requires that every signed entry exists on disk, so no library
				// listed in the manifest can be missing.
				Iterator<String> soEntries = soSigsJson.keys();
				while (soEntries.hasNext()) {
					String soEntry = soEntries.next();
					File soEntryFile = new File(path + "/" + soEntry);
					if (!soEntryFile.exists()) {
						return null;
					}
				}

				// 检测 so
				soAbiPath = path + "/jni/" + NativeCall.abi();
				File soAbiDir = new File(soAbiPath);
				if (!soAbiDir.exists())
					return null;
				// optimizedDirectory

				optimizedDirectory = path + "/opt";
				new File(optimizedDirectory).mkdirs();
			} catch (FileNotFoundException e) {
				return null;
			} catch (IOException e) {
				return null;
			} catch (JSONException e) {
				return null;
			} catch (Exception e) {
				return null;
			}

			// The parent is this class's loader, so the plugin can resolve the IFruit interface it
			// is cast to.
			DexClassLoader dexLoader = new DexClassLoader(dex, optimizedDirectory, soAbiPath,
					PluginLoader.class.getClassLoader());

			IFruit cf = null;
			try {
				// The Config class's public static field abc holds the name of the class to
				// instantiate, which needs a public no-argument constructor and must implement
				// IFruit.
				Class<?> cls = dexLoader.loadClass("com.weltevo.soter.stone.b.Config");
				Field f = cls.getField("abc");
				String abc = (String) f.get(null);
				cls = dexLoader.loadClass(abc);
				cf = (IFruit) cls.newInstance();
			} catch (ClassNotFoundException e) {
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {
			} catch (Exception e) {
			}

			if (null == cf) {
				return null;
			}

			// Fields are set only after a successful load, so a failed call keeps any earlier
			// plugin.
			fruit = cf;
			classLoader = dexLoader;
			return fruit;
		} finally {
			lock.unlock();
			lock.close();
		}
	}
}
