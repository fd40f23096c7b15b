/*
 * Implements ISoterPerferences by passing each call to a PreferencesManager. The public
 * constructor builds an empty instance, and the first init call fills it in with an encrypted
 * manager keyed by the package name and starts its cloud sync. init must run before any other
 * call, since manager is only set there or in the private constructor. createXEvaPerferences
 * builds further instances, each with its own user key and encryption flag, and starts no sync for
 * them.
 */
package com.weltevo.soter.impl.perferences;

import android.content.Context;
import android.util.Pair;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.perferences.IPerferencesListener;
import com.weltevo.soter.ext.perferences.ISoterPerferences;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SoterPerferences implements ISoterPerferences {
	private PreferencesManager manager;
	private WeakReference<SoterContext> contextRef;
	private Context context;
	private String packageName;
	private AtomicBoolean initialized = new AtomicBoolean(false);

	public SoterPerferences(){
		
	}

	private SoterPerferences(SoterContext context2, String uk, Boolean encrypted) {
		this.context = context2.getContext();
		// Here packageName holds the user key, not the package name.
		this.packageName = uk;
		manager = new PreferencesManager(context2, uk, encrypted);
	}

	@Override
	public void init(SoterContext context2) {
		// Only the first call builds the manager; later calls are ignored, even with a different
		// context.
		if(!initialized.get()){
			initialized.set(true);
			this.context = context2.getContext();
			this.contextRef  = new WeakReference<SoterContext>(context2);
			this.packageName = context2.getPackageName();
			// The package name serves as the user key with encryption on, so this table is kept
			// apart from those of other user keys.
			this.manager = new PreferencesManager(contextRef.get(), packageName , true);
			this.manager.startSync();
		}
	}

	@Override
	public void unInit() {
	}

	/**
	 * Listeners added here are called only when exactly this key changes.
	 */
	@Override
	public boolean registerChangedListener(String prefix,
			IPerferencesListener listener) {
		return manager.registerPrefixListener(prefix, listener);
	}

	/**
	 * Listeners added here are called for every key that starts with the given key.
	 */
	@Override
	public boolean registerGroupChangedListener(String key,
			IPerferencesListener listener) {
		return manager.registerKeyListener(key, listener);
	}

	@Override
	public void putValue(String key, int value) {
		manager.putInt(key, value);
	}

	@Override
	public void putValue(String key, boolean value) {
		manager.putBoolean(key, value);
	}

	@Override
	public void putValue(String key, String value) {
		manager.putString(key, value);
	}

	@Override
	public void putValue(String key, long value) {
		manager.putLong(key, value);
	}

	@Override
	public boolean getValue(String key, boolean defaultValue) {
		return manager.getBoolean(key, defaultValue);
	}

	@Override
	public int getValue(String key, int defaultValue) {
		return manager.getInt(key, defaultValue);
	}

	@Override
	public String getValue(String key, String defaultValue) {
		return manager.getString(key, defaultValue);
	}

	@Override
	public long getValue(String key, long defaultValue) {
		return manager.getLong(key, defaultValue);
	}

	@Override
	public ISoterPerferences createXEvaPerferences(String userKey, Boolean encrypted) {
		// Uses the context saved by init, so init must have run on this instance first.
		return new SoterPerferences(this.contextRef.get(), userKey,  encrypted);
	}

	@Override
	public Map<String, String> getMatchValue(String prefix) {
		return manager.getMatchValue(prefix);
	}

	@Override
	public Pair<String, String> getOneValue() {
		return manager.getOneValue();
	}

	@Override
	public boolean delValue(String key) {
		return manager.deleteValue(key);
	}

}
