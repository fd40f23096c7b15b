/*
 * Typed front end over PreferencesDatabase with change notification inside this process and to
 * other processes of the same package. Each put stores its value as a string. Only when the
 * database reports a real change does it call local listeners and broadcast the key with this pid;
 * LocalChangeReceiver in the other processes picks that up and rereads the value. Listeners sit in
 * two maps, one for exact keys and one for key prefixes. The constructor also creates a
 * CloudVersionSync, which startSync launches.
 */
package com.weltevo.soter.impl.perferences;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.util.Pair;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.perferences.IPerferencesListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PreferencesManager {
	private Map<String, List<IPerferencesListener>> keyListeners; // 以注册的key为前缀的<key,value>变化都会通知
	private Map<String, List<IPerferencesListener>> prefixListeners;// 注册的key本身发生变化时通知
	PreferencesDatabase database;
	private Context context;
	private String localChangeAction;
	private CloudVersionSync syncer;
	private String packageName;

	public PreferencesManager(SoterContext context2, String userKey,
			Boolean encrypted) {
		this.context = context2.getContext();
		this.database = new PreferencesDatabase(context2.getContext(), userKey,
				encrypted);
		this.keyListeners = new HashMap<String, List<IPerferencesListener>>();
		this.prefixListeners = new HashMap<String, List<IPerferencesListener>>();
		this.packageName = context2.getContext().getPackageName();
		this.localChangeAction = packageName+".LocalChangeAction";
		// Every manager registers its own receiver for the package-specific action, so each one in
		// every process sees a change; the pid extra lets the sending process skip its own.
		this.context.registerReceiver(
				new LocalChangeReceiver(this),
				new IntentFilter(localChangeAction));
		this.syncer = new CloudVersionSync(context2, this);

	}

	private void broadcastChange(String key) {
		// 通知其他进程; pid 用于让本进程忽略自己发出的广播
		Intent intent = new Intent(localChangeAction);
		intent.putExtra("pid", Process.myPid());
		intent.putExtra("key", key);
		// setPackage limits delivery to components of this package.
		intent.setPackage(packageName);
		context.sendBroadcast(intent);
	}

	/**
	 * Exact-key listeners run first, then the listeners of every registered prefix that the key
	 * starts with; for example, a change to "a.b" reaches exact listeners of "a.b", then prefix
	 * listeners of "a" and of "a.b". Callbacks run while this manager's monitor is held.
	 */
	final synchronized void notifyListeners(String key, String value) {
		List<IPerferencesListener> ls = this.prefixListeners.get(key);
		if (ls != null) {
			for (IPerferencesListener l : ls) {
				l.onChanged(key, value);
			}
		}
		Set<String> pks = keyListeners.keySet();
		for (String pk : pks) {
			if (key.startsWith(pk)) {
				List<IPerferencesListener> skls = keyListeners.get(pk);
				if (skls != null) {
					for (IPerferencesListener kl : skls) {
						kl.onChanged(key, value);
					}
				}
			}
		}
	}

	public final void startSync() {
		this.syncer.start2();
	}

	/**
	 * Returns false for a null argument or a listener already registered for this key; the list
	 * for a key is created on first use.
	 */
	public final synchronized boolean registerKeyListener(String key,
			IPerferencesListener listener) {
		if (key == null || listener == null) {
			return false;
		} else {
			List<IPerferencesListener> l = this.keyListeners.get(key);
			if (l == null) {
				l = new LinkedList<IPerferencesListener>();
				this.keyListeners.put(key, l);
			}
			if (!l.contains(listener)) {
				l.add(listener);
				return true;
			} else {
				return false;
			}
		}
	}

	public final synchronized boolean registerPrefixListener(String key,
			IPerferencesListener listener) {
		if (key == null || listener == null) {
			return false;
		} else {
			List<IPerferencesListener> l = this.prefixListeners.get(key);
			if (l == null) {
				l = new LinkedList<IPerferencesListener>();
				this.prefixListeners.put(key, l);
			}
			if (!l.contains(listener)) {
				l.add(listener);
				return true;
			} else {
				return false;
			}
		}
	}

	public final void putInt(String key, int value) {
		if (key == null) {
			return;
		} else {
			String sourceValue = String.valueOf(value);
			// The int is stored as its decimal string, for example 42 becomes "42", which getInt
			// parses back.
			boolean result = this.database.insertValue(key, sourceValue);
			if (result) {
				this.notifyListeners(key, sourceValue);
				broadcastChange(key);
			}
		}

	}

	public final void putBoolean(String key, boolean value) {
		if (key == null) {
			return;
		} else {
			String sourceValue = String.valueOf(value);
			boolean result = this.database.insertValue(key, sourceValue);
			if (result) {
				this.notifyListeners(key, sourceValue);
				broadcastChange(key);
			}
		}
	}

	public final void putString(String key, String value) {
		if (key == null) {
			return;
		} else {
			boolean result = this.database.insertValue(key, value);
			if (result) {
				this.notifyListeners(key, value);
				broadcastChange(key);
			}
		}
	}

	public final void putLong(String key, long value) {
		if (key == null) {
			return;
		} else {
			String sourceValue = String.valueOf(value);
			boolean result = this.database.insertValue(key, sourceValue);
			if (result) {
				this.notifyListeners(key, sourceValue);
				broadcastChange(key);
			}
		}
	}

	public final boolean getBoolean(String key, boolean defaultValue) {
		if (key == null) {
			return defaultValue;
		} else {
			String result = this.database.queryValue(key,
					String.valueOf(defaultValue));
			// Boolean.valueOf gives true only for "true" in any case; other stored text gives
			// false, not defaultValue.
			return Boolean.valueOf(result);
		}
	}

	public final int getInt(String key, int defaultValue) {
		if (key == null) {
			return defaultValue;
		} else {
			String result = this.database.queryValue(key,
					String.valueOf(defaultValue));
			// Integer.valueOf throws NumberFormatException when the stored text is not an integer,
			// for example a value written with putString.
			return Integer.valueOf(result);
		}
	}

	public final String getString(String key, String defaultValue) {
		if (key == null) {
			return defaultValue;
		} else {
			String result = this.database.queryValue(key, defaultValue);
			return result;
		}
	}

	public final long getLong(String key, long defaultValue) {
		if (key == null) {
			return defaultValue;
		} else {
			String result = this.database.queryValue(key,
					String.valueOf(defaultValue));
			return Long.valueOf(result);
		}
	}

	public final Pair<String, String> getOneValue() {
		return database.queryFirst();
	}

	public final Map<String, String> getMatchValue(String prefix) {
		return database.queryPrefix(prefix);
	}

	public final boolean deleteValue(String key) {
		if (key == null) {
			return false;
		} else {
			// Returns true for any non-null key whether or not a row existed; other processes get
			// the broadcast, but this process's listeners are not called here.
			this.database.deleteValue(key);
			broadcastChange(key);
			return true;
		}
	}

}
