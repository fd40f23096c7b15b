/*
 * SQLite key/value store that keeps one table per user key in xevaconfig.db, named with the MD5 of
 * that key. When encrypted is set, keys and values pass through NativeCall encode and decode
 * steps. Every operation holds both this object's monitor and a SharedFileLock, so processes
 * sharing the file take turns. Lookups match the encoded tag by equality, so they only find rows
 * whose key encodes to the same string. Errors are swallowed: reads fall back to defaults or to
 * what was read so far, and writes return false or nothing.
 */
package com.weltevo.soter.impl.perferences;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Pair;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.common.NativeCall;
import com.weltevo.soter.common.SharedFileLock;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PreferencesDatabase extends SQLiteOpenHelper {
	private SQLiteDatabase database;
	private String tableName;
	private String insertSql;
	private String deleteSql;
	private String selectAllSql;
	private String selectOneSql;
	private boolean encrypted;
	private SharedFileLock lock;
	private String userKey;

	public PreferencesDatabase(Context context, String userKey,
			boolean encrypted) {
		// Version 1 with empty onCreate and onUpgrade; the table is created below with CREATE
		// TABLE IF NOT EXISTS instead.
		super(context, "xevaconfig.db", null, 1);
		this.tableName = "xeva_config_store";
		this.encrypted = false;
		this.userKey = SoterConfigManager.stringMd5(userKey);
		this.encrypted = encrypted;
		lock = new SharedFileLock(context, "sda32sadf3234jse.lock");
		// If anything here throws, database or the SQL strings may stay null; later operations
		// then land in their own catch blocks and return the default, false or nothing.
		try {
			database = getReadableDatabase();
			tableName = tableName + "_" + this.userKey;
			this.insertSql = "insert into " + tableName
					+ "(tag, dat) values (?,?)";
			this.deleteSql = "delete from " + tableName + " where tag=?";
			this.selectAllSql = "select tag, dat from " + tableName;
			this.selectOneSql = selectAllSql + " where tag=?";
			database.execSQL("CREATE TABLE IF NOT EXISTS "
					+ tableName
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "tag TEXT, "
					+ "dat TEXT, "
					+ "time DATETIME NOT NULL DEFAULT (datetime('now','localtime')))");
		} catch (Exception e) {
		}

	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String encode(String src) {
		if (encrypted) {
			byte[] data = NativeCall.jki(src.getBytes());
			// A null from the native call makes encode return null, which every caller treats as a
			// failure and writes or looks up nothing.
			if (data == null) {
				return null;
			} else {
				// Any '+' in the encoded text is stored as "%2b"; decode turns it back into '+'
				// before the native call.
				return NativeCall.zxc(data).replace("+", "%2b");
			}
		} else {
			return src;
		}
	}

	private String decode(String src) {
		if (encrypted) {
			byte[] data = NativeCall.ghu(NativeCall.zxd(src.replace("%2b", "+")));
			if (data == null) {
				return null;
			} else {
				return new String(data);
			}
		} else {
			return src;
		}
	}

	public final synchronized boolean insertValue(String key, String source) {
		// A replace is delete then insert; an equal existing value returns false so callers skip
		// notifying. queryValue and deleteValue each take and release the file lock on their own
		// before the insert takes it again.
		String database_value = queryValue(key, null);
		if (database_value != null) {
			if (source.equals(database_value)) {
				return false;
			} else {
				deleteValue(key);
			}
		}
		String data = encode(key);
		String dat = encode(source);
		// If either the key or the value fails to encode, nothing is written and false is
		// returned.
		if (data != null && dat != null) {
			String sql = insertSql;
			try {
				lock.lockBlocking();
				try {
					SQLiteStatement stmt = database.compileStatement(sql);
					try {
						database.beginTransaction();
						stmt.bindString(1, data);
						stmt.bindString(2, dat);
						stmt.executeInsert();
						database.setTransactionSuccessful();
						return true;
					} catch (SQLException sqle) {
						// An SQLException returns false; the transaction is not marked
						// successful.
						return false;
					} finally {
						// endTransaction commits only when setTransactionSuccessful ran, so an
						// SQLException rolls the insert back.
						database.endTransaction();
						stmt.close();

					}
				} catch (Exception e) {
					return false;
				}
			} finally {
				lock.unlock();
			}
		}
		return false;

	}

	public final synchronized void deleteValue(String key_) {
		String data = encode(key_);
		if (data == null) {
			return;
		}
		String sql = deleteSql;
		try {
			lock.lockBlocking();
			try {
				SQLiteStatement stmt = database.compileStatement(sql);
				try {
					database.beginTransaction();
					stmt.bindString(1, data);
					// Removes every row whose tag matches, not just one.
					stmt.execute();
					database.setTransactionSuccessful();
				} catch (SQLException sqle) {
					return;
				} finally {
					database.endTransaction();
					stmt.close();

				}
			} catch (Exception e) {
				return;
			}
		} finally {
			lock.unlock();
		}

	}

	public final synchronized String queryValue(String key_, String defaultValue) {
		String data = encode(key_);
		if (data == null) {
			return defaultValue;
		}
		String result = null;
		Cursor cursor = null;
		String sql = selectOneSql;
		try {
			lock.lockBlocking();
			cursor = database.rawQuery(sql, new String[] { data });
			// Only the first matching row is read.
			while (cursor.moveToNext()) {
				result = cursor.getString(cursor.getColumnIndex("dat"));
				break;
			}
		} catch (SQLException sqle) {
		}catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();

		}
		// A stored value that fails to decode is treated like a missing key and yields
		// defaultValue.
		if (result != null) {
			String dat = decode(result);
			if (dat != null) {
				return dat;
			}

		}

		return defaultValue;
	}

	/**
	 * Prefixes are matched in Java on the decoded keys after loading the whole table, because the
	 * stored tags are encoded.
	 */
	public final synchronized Map<String, String> queryPrefix(String prefix) {
		Map<String, String> prefix_result = new HashMap<String, String>();
		Map<String, String> all_result = queryAll();
		Set<String> keys = all_result.keySet();
		for (String key : keys) {
			if (key.startsWith(prefix)) {
				prefix_result.put(key, all_result.get(key));
			}
		}
		return prefix_result;
	}

	public final synchronized Pair<String, String> queryFirst() {
		Pair<String, String> first = null;
		Cursor cursor = null;
		String sql = selectAllSql + " LIMIT 1";
		try {
			lock.lockBlocking();
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String key = cursor.getString(cursor.getColumnIndex("tag"));
				String value = cursor.getString(cursor.getColumnIndex("dat"));
				key = decode(key);
				value = decode(value);
				// If the first row fails to decode, the whole result is null rather than a partial
				// pair.
				if (key == null || value == null) {
					return null;
				}
				first = new Pair<String, String>(key, value);
				break;
			}
		} catch (SQLException sqle) {
		}catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();

		}
		return first;
	}

	private synchronized Map<String, String> queryAll() {
		Map<String, String> result = new HashMap<String, String>();
		Cursor cursor = null;
		String sql = selectAllSql;
		try {
			lock.lockBlocking();
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String key = cursor.getString(cursor.getColumnIndex("tag"));
				String value = cursor.getString(cursor.getColumnIndex("dat"));
				key = decode(key);
				value = decode(value);
				// Reading stops at the first row that fails to decode, and only the rows read
				// before it are returned.
				if (key == null || value == null) {
					return result;
				}
				result.put(key, value);
			}
		} catch (SQLException sqle) {
		}catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			lock.unlock();

		}
		return result;
	}

}
