package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.weltevo.soter.common.LogUtil;
import com.weltevo.soter.common.NativeCall;
import com.weltevo.soter.impl.plugin.bean.Plugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores plugin records in the "soter_x" table, one row per plugin id. Text columns pass through
 * encodeField on write and decodeField on read, while numeric and flag columns are stored as they
 * are.
 */
public class SqlitePluginStore
  extends BasePluginStore
{
  private String tag = SqlitePluginStore.class.getName();
  private PluginDbHelper dbHelper;
  
  public SqlitePluginStore(Context paramContext)
  {
    super(paramContext);
    // The helper is built with version 1. The table and column set it creates are what every query
    // in this class names.
    dbHelper = new PluginDbHelper(paramContext, null, 1);
    // Opens the writable database once at construction and shares it through the base class field.
    // Every later read and write uses this same handle.
    database = dbHelper.getWritableDatabase();
  }
  
  // Encodes a column value through the native codec; '+' is stored escaped as "%2b".
  private static String encodeField(String paramString)
  {
    if ((paramString == null) || (paramString.isEmpty())) {
      return "";
    }
    byte[] localBytes = NativeCall.jki(paramString.getBytes());
    if (localBytes == null) {
      return "";
    }
    return NativeCall.zxc(localBytes).replace("+", "%2b");
  }
  
  // Reverses encodeField.
  private static String decodeField(String paramString)
  {
    if ((paramString == null) || (paramString.isEmpty())) {
      return "";
    }
    byte[] localBytes = NativeCall.ghu(NativeCall.zxd(paramString.replace("%2b", "+")));
    if (localBytes == null) {
      return "";
    }
    return new String(localBytes);
  }
  
  /**
   * Returns the first row whose stored id column equals the argument, or null when none matches.
   * Any failure is logged and rethrown wrapped, so only "no row" gives null.
   */
  @Override
  public final Plugin findById(String paramString)
    throws Exception
  {
    try
    {
      new StringBuilder(">>>>>> SQLite -> find by id = ").append(paramString);
      // The argument is compared against the stored column as given. Stored ids are encoded, so
      // callers have to pass a value in that stored form for this match to hit.
      Cursor localCursor = database.query("soter_x", PluginDbHelper.COLUMNS, "a = ?", new String[] { paramString }, null, null, null);
      // Only the first matching row is read. insert skips ids that findById already returns, which
      // keeps a single row per id in the normal case.
      if (localCursor.moveToNext())
      {
        Plugin localPlugin = new Plugin();
        // Every row-to-Plugin mapping in this class reads the columns in this order. A column
        // renamed in the helper has to be renamed in each of these mappings.
        localPlugin.setIndex(localCursor.getLong(localCursor.getColumnIndex("i")));
        localPlugin.setId(decodeField(localCursor.getString(localCursor.getColumnIndex("a"))));
        localPlugin.setName(decodeField(localCursor.getString(localCursor.getColumnIndex("b"))));
        // Version and size are REAL-style columns read as double. Flags such as j, p, q and u are
        // read as ints and left to the Plugin setters to interpret.
        localPlugin.setVersion(localCursor.getDouble(localCursor.getColumnIndex("c")));
        localPlugin.setType(localCursor.getInt(localCursor.getColumnIndex("d")));
        localPlugin.setSaveTime(decodeField(localCursor.getString(localCursor.getColumnIndex("e"))));
        localPlugin.setSha256(decodeField(localCursor.getString(localCursor.getColumnIndex("f"))));
        localPlugin.setDownloadUrl(decodeField(localCursor.getString(localCursor.getColumnIndex("g"))));
        localPlugin.setEncryptDeep(localCursor.getInt(localCursor.getColumnIndex("h")));
        localPlugin.setEnable(localCursor.getInt(localCursor.getColumnIndex("j")));
        localPlugin.setSavePath(decodeField(localCursor.getString(localCursor.getColumnIndex("k"))));
        localPlugin.setSize(localCursor.getDouble(localCursor.getColumnIndex("l")));
        localPlugin.setKeys(decodeField(localCursor.getString(localCursor.getColumnIndex("m"))));
        localPlugin.setKey(decodeField(localCursor.getString(localCursor.getColumnIndex("n"))));
        localPlugin.setShared(localCursor.getInt(localCursor.getColumnIndex("p")));
        localPlugin.setDel(localCursor.getInt(localCursor.getColumnIndex("q")));
        localPlugin.setDelIt(localCursor.getInt(localCursor.getColumnIndex("u")));
        localPlugin.setOdexPath(decodeField(localCursor.getString(localCursor.getColumnIndex("v"))));
        localPlugin.setLibPath(decodeField(localCursor.getString(localCursor.getColumnIndex("w"))));
        localPlugin.setHostPkgName(decodeField(localCursor.getString(localCursor.getColumnIndex("x"))));
        localPlugin.setApkPath(decodeField(localCursor.getString(localCursor.getColumnIndex("y"))));
        localPlugin.setDownloadStatus(localCursor.getInt(localCursor.getColumnIndex("bb")));
        localPlugin.setDownloadNettype(localCursor.getInt(localCursor.getColumnIndex("cc")));
        localPlugin.setRunOneceStatus(localCursor.getInt(localCursor.getColumnIndex("aa")));
        localPlugin.setOnece(localCursor.getInt(localCursor.getColumnIndex("z")));
        localPlugin.setExts(decodeField(localCursor.getString(localCursor.getColumnIndex("dd"))));
        return localPlugin;
      }
    }
    catch (Throwable localThrowable)
    {
      LogUtil.logError("find plugin by id = " + paramString + " failed\n", localThrowable);
      throw new Exception("plugin id = " + paramString + " found error", localThrowable);
    }
    return null;
  }
  
  /**
   * Unlike findById, this matches only rows with u, j and q all 0, and it swallows errors. A
   * failure logs and returns null, the same as no match.
   */
  @Override
  public final Plugin findByName(String paramString)
  {
    try
    {
      new StringBuilder(">>>>>> SQLite -> find with disable, id = ").append(paramString);
      // The flag filters are passed as the strings "0", so they match rows where these columns
      // were stored as integer 0 through insert's getBooleanInt.
      Cursor localCursor = database.query("soter_x", PluginDbHelper.COLUMNS, "a = ? and u = ? and j= ? and q= ?", new String[] { paramString, "0", "0", "0" }, null, null, null);
      if (localCursor.moveToNext())
      {
        Plugin localPlugin = new Plugin();
        localPlugin.setIndex(localCursor.getLong(localCursor.getColumnIndex("i")));
        localPlugin.setId(decodeField(localCursor.getString(localCursor.getColumnIndex("a"))));
        localPlugin.setName(decodeField(localCursor.getString(localCursor.getColumnIndex("b"))));
        localPlugin.setVersion(localCursor.getDouble(localCursor.getColumnIndex("c")));
        localPlugin.setType(localCursor.getInt(localCursor.getColumnIndex("d")));
        localPlugin.setSaveTime(decodeField(localCursor.getString(localCursor.getColumnIndex("e"))));
        localPlugin.setSha256(decodeField(localCursor.getString(localCursor.getColumnIndex("f"))));
        localPlugin.setDownloadUrl(decodeField(localCursor.getString(localCursor.getColumnIndex("g"))));
        localPlugin.setEncryptDeep(localCursor.getInt(localCursor.getColumnIndex("h")));
        localPlugin.setEnable(localCursor.getInt(localCursor.getColumnIndex("j")));
        localPlugin.setSavePath(decodeField(localCursor.getString(localCursor.getColumnIndex("k"))));
        localPlugin.setSize(localCursor.getDouble(localCursor.getColumnIndex("l")));
        localPlugin.setKeys(decodeField(localCursor.getString(localCursor.getColumnIndex("m"))));
        localPlugin.setKey(decodeField(localCursor.getString(localCursor.getColumnIndex("n"))));
        localPlugin.setShared(localCursor.getInt(localCursor.getColumnIndex("p")));
        localPlugin.setDel(localCursor.getInt(localCursor.getColumnIndex("q")));
        localPlugin.setDelIt(localCursor.getInt(localCursor.getColumnIndex("u")));
        localPlugin.setOdexPath(decodeField(localCursor.getString(localCursor.getColumnIndex("v"))));
        localPlugin.setLibPath(decodeField(localCursor.getString(localCursor.getColumnIndex("w"))));
        localPlugin.setHostPkgName(decodeField(localCursor.getString(localCursor.getColumnIndex("x"))));
        localPlugin.setApkPath(decodeField(localCursor.getString(localCursor.getColumnIndex("y"))));
        localPlugin.setDownloadStatus(localCursor.getInt(localCursor.getColumnIndex("bb")));
        localPlugin.setDownloadNettype(localCursor.getInt(localCursor.getColumnIndex("cc")));
        localPlugin.setRunOneceStatus(localCursor.getInt(localCursor.getColumnIndex("aa")));
        localPlugin.setOnece(localCursor.getInt(localCursor.getColumnIndex("z")));
        localPlugin.setExts(decodeField(localCursor.getString(localCursor.getColumnIndex("dd"))));
        return localPlugin;
      }
    }
    catch (Throwable localThrowable)
    {
      LogUtil.logError("find plugin with disable, id = " + paramString + " failed\n", localThrowable);
    }
    return null;
  }
  
  /**
   * Inserts a new row unless findById already finds that id. In that case it returns quietly and
   * does not set the index on the argument.
   */
  @Override
  public final void insert(Plugin paramPlugin)
    throws Exception
  {
    try
    {
      new StringBuilder(">>>>>> SQLite -> save plugin, id = ").append(paramPlugin.getId()).append(", name = ").append(paramPlugin.getName());
      // Runs before any encoding. If findById throws, the catch below wraps it as a save error.
      Plugin localPlugin = findById(paramPlugin.getId());
      if (localPlugin != null) {
        return;
      }
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("a", encodeField(paramPlugin.getId()));
      localContentValues.put("b", encodeField(paramPlugin.getName()));
      localContentValues.put("c", Double.valueOf(paramPlugin.getVersion()));
      localContentValues.put("d", Integer.valueOf(paramPlugin.getType()));
      // The save time always comes from the current clock, formatted with LogUtil.DATE_FORMAT. Any
      // saveTime already on the plugin is ignored here.
      localContentValues.put("e", encodeField(LogUtil.DATE_FORMAT.format(new Date())));
      localContentValues.put("f", encodeField(paramPlugin.getSha256()));
      localContentValues.put("g", encodeField(paramPlugin.getDownloadUrl()));
      localContentValues.put("h", Integer.valueOf(paramPlugin.getEncryptDeep()));
      // Boolean fields go through getBooleanInt so the stored values match the "0"/"1" string
      // filters used by the finder queries.
      localContentValues.put("j", Integer.valueOf(paramPlugin.getBooleanInt(paramPlugin.isEnable())));
      localContentValues.put("k", encodeField(paramPlugin.getSavePath()));
      localContentValues.put("l", Double.valueOf(paramPlugin.getSize()));
      // Keys are stored as the single string from getKeysToString and come back through setKeys on
      // read, so those two must agree on the format.
      localContentValues.put("m", encodeField(paramPlugin.getKeysToString()));
      localContentValues.put("n", encodeField(paramPlugin.getKey()));
      localContentValues.put("p", Integer.valueOf(paramPlugin.getBooleanInt(paramPlugin.isShared())));
      localContentValues.put("q", Integer.valueOf(paramPlugin.getBooleanInt(paramPlugin.isDel())));
      localContentValues.put("u", Integer.valueOf(paramPlugin.getBooleanInt(paramPlugin.isDelIt())));
      localContentValues.put("v", encodeField(paramPlugin.getOdexPath()));
      localContentValues.put("w", encodeField(paramPlugin.getLibPath()));
      localContentValues.put("x", encodeField(paramPlugin.getHostPkgName()));
      localContentValues.put("y", encodeField(paramPlugin.getApkPath()));
      localContentValues.put("z", Integer.valueOf(paramPlugin.getOneceInt()));
      localContentValues.put("bb", Integer.valueOf(paramPlugin.getDownloadStatus()));
      localContentValues.put("cc", Integer.valueOf(paramPlugin.getDownloadNettype()));
      localContentValues.put("aa", Integer.valueOf(paramPlugin.getRunOneceStatus()));
      localContentValues.put("dd", encodeField(paramPlugin.getExts()));
      // The database insert returns the new row id, or -1 on failure without throwing. That value
      // is written into the plugin's index either way.
      long l = database.insert("soter_x", null, localContentValues);
      new StringBuilder(">>>>>> SQLite -> save index = ").append(l);
      // The row id becomes the plugin's index, which deleteById and update use as the row key in
      // column i.
      paramPlugin.setIndex(l);
      return;
    }
    catch (Throwable localThrowable)
    {
      LogUtil.logError("save plugin id = " + paramPlugin.getId() + " failed\n", localThrowable);
      throw new Exception("save plugin error", localThrowable);
    }
  }
  
  /**
   * Deletes by row index (column i), not by plugin id. An index that matches no row deletes
   * nothing and does not throw.
   */
  @Override
  public final void deleteById(long paramLong)
    throws Exception
  {
    try
    {
      new StringBuilder(">>>>>> SQLite -> remove plugin by index = ").append(paramLong);
      // The long is turned into a string bind argument. For example, index 42 is bound as "42".
      database.delete("soter_x", "i = ?", new String[] { paramLong + "" });
      return;
    }
    catch (Throwable localThrowable)
    {
      LogUtil.logError("remove plugin [ index = " + paramLong + " ] failed\n", localThrowable);
      throw new Exception("remove plugin [ index = " + paramLong + " ] failed", localThrowable);
    }
  }
  
  /**
   * Copies only the keys present in the given values. Text columns are encoded on the way in, and
   * the rest are passed through with the type read here. Columns not given are left unchanged.
   */
  @Override
  public final void update(Plugin paramPlugin, ContentValues paramContentValues)
    throws Exception
  {
    try
    {
      ContentValues localContentValues = new ContentValues();
      if (paramContentValues.containsKey("a")) {
        // Callers pass plain text for text columns. Passing already-encoded text would encode it a
        // second time.
        localContentValues.put("a", encodeField(paramContentValues.getAsString("a")));
      }
      if (paramContentValues.containsKey("b")) {
        localContentValues.put("b", encodeField(paramContentValues.getAsString("b")));
      }
      if (paramContentValues.containsKey("c")) {
        localContentValues.put("c", paramContentValues.getAsDouble("c"));
      }
      if (paramContentValues.containsKey("d")) {
        localContentValues.put("d", paramContentValues.getAsInteger("d"));
      }
      if (paramContentValues.containsKey("e")) {
        localContentValues.put("e", encodeField(paramContentValues.getAsString("e")));
      }
      if (paramContentValues.containsKey("f")) {
        localContentValues.put("f", encodeField(paramContentValues.getAsString("f")));
      }
      if (paramContentValues.containsKey("g")) {
        localContentValues.put("g", encodeField(paramContentValues.getAsString("g")));
      }
      if (paramContentValues.containsKey("h")) {
        localContentValues.put("h", paramContentValues.getAsInteger("h"));
      }
      if (paramContentValues.containsKey("j")) {
        // Flag columns j, p, q and u are read with getAsBoolean in this method, while insert
        // writes them as ints.
        localContentValues.put("j", paramContentValues.getAsBoolean("j"));
      }
      if (paramContentValues.containsKey("k")) {
        localContentValues.put("k", encodeField(paramContentValues.getAsString("k")));
      }
      if (paramContentValues.containsKey("l")) {
        localContentValues.put("l", paramContentValues.getAsDouble("l"));
      }
      if (paramContentValues.containsKey("m")) {
        localContentValues.put("m", encodeField(paramContentValues.getAsString("m")));
      }
      if (paramContentValues.containsKey("n")) {
        localContentValues.put("n", encodeField(paramContentValues.getAsString("n")));
      }
      if (paramContentValues.containsKey("p")) {
        localContentValues.put("p", paramContentValues.getAsBoolean("p"));
      }
      if (paramContentValues.containsKey("q")) {
        localContentValues.put("q", paramContentValues.getAsBoolean("q"));
      }
      if (paramContentValues.containsKey("u")) {
        localContentValues.put("u", paramContentValues.getAsBoolean("u"));
      }
      if (paramContentValues.containsKey("v")) {
        localContentValues.put("v", encodeField(paramContentValues.getAsString("v")));
      }
      if (paramContentValues.containsKey("w")) {
        localContentValues.put("w", encodeField(paramContentValues.getAsString("w")));
      }
      if (paramContentValues.containsKey("x")) {
        localContentValues.put("x", encodeField(paramContentValues.getAsString("x")));
      }
      if (paramContentValues.containsKey("y")) {
        localContentValues.put("y", encodeField(paramContentValues.getAsString("y")));
      }
      if (paramContentValues.containsKey("bb")) {
        localContentValues.put("bb", paramContentValues.getAsInteger("bb"));
      }
      if (paramContentValues.containsKey("cc")) {
        localContentValues.put("cc", paramContentValues.getAsInteger("cc"));
      }
      if (paramContentValues.containsKey("aa")) {
        localContentValues.put("aa", paramContentValues.getAsInteger("aa"));
      }
      if (paramContentValues.containsKey("z")) {
        localContentValues.put("z", paramContentValues.getAsInteger("z"));
      }
      if (paramContentValues.containsKey("dd")) {
        localContentValues.put("dd", encodeField(paramContentValues.getAsString("dd")));
      }
      new StringBuilder(">>>>>> SQLite -> update plugin by values, id = ").append(paramPlugin.getId());
      // The row is chosen by the plugin's index, not by its id. A plugin whose index was never set
      // by insert or a finder will not match the intended row.
      database.update("soter_x", localContentValues, "i = ?", new String[] { paramPlugin.getIndex() + "" });
      return;
    }
    catch (Throwable localThrowable)
    {
      LogUtil.logError("update plugin [ index = " + paramPlugin.getIndex() + " ] failed\n", localThrowable);
      throw new Exception("update plugin [ index = " + paramPlugin.getIndex() + " ] failed", localThrowable);
    }
  }
  
  /**
   * Lists rows with a non-null id, u = 0, q = 0 and download status bb = 2. A failure is logged
   * and rethrown wrapped.
   */
  @Override
  public final List<Plugin> findAllLoaded()
    throws Exception
  {
    try
    {
      List<Plugin> localArrayList = new ArrayList<>();
      // Status 2 is the value that findAllPending excludes, so the two methods split the rows with
      // non-null ids on bb.
      Cursor localCursor = database.rawQuery("select * from soter_x where a is NOT NULL and u = ? and q = ? and bb = ?", new String[] { "0", "0", "2" });
      while (localCursor.moveToNext())
      {
        Plugin localPlugin = new Plugin();
        localPlugin.setIndex(localCursor.getLong(localCursor.getColumnIndex("i")));
        localPlugin.setId(decodeField(localCursor.getString(localCursor.getColumnIndex("a"))));
        localPlugin.setName(decodeField(localCursor.getString(localCursor.getColumnIndex("b"))));
        localPlugin.setVersion(localCursor.getDouble(localCursor.getColumnIndex("c")));
        localPlugin.setType(localCursor.getInt(localCursor.getColumnIndex("d")));
        localPlugin.setSaveTime(decodeField(localCursor.getString(localCursor.getColumnIndex("e"))));
        localPlugin.setSha256(decodeField(localCursor.getString(localCursor.getColumnIndex("f"))));
        localPlugin.setDownloadUrl(decodeField(localCursor.getString(localCursor.getColumnIndex("g"))));
        localPlugin.setEncryptDeep(localCursor.getInt(localCursor.getColumnIndex("h")));
        localPlugin.setEnable(localCursor.getInt(localCursor.getColumnIndex("j")));
        localPlugin.setSavePath(decodeField(localCursor.getString(localCursor.getColumnIndex("k"))));
        localPlugin.setSize(localCursor.getDouble(localCursor.getColumnIndex("l")));
        localPlugin.setKeys(decodeField(localCursor.getString(localCursor.getColumnIndex("m"))));
        localPlugin.setKey(decodeField(localCursor.getString(localCursor.getColumnIndex("n"))));
        localPlugin.setShared(localCursor.getInt(localCursor.getColumnIndex("p")));
        localPlugin.setDel(localCursor.getInt(localCursor.getColumnIndex("q")));
        localPlugin.setDelIt(localCursor.getInt(localCursor.getColumnIndex("u")));
        localPlugin.setOdexPath(decodeField(localCursor.getString(localCursor.getColumnIndex("v"))));
        localPlugin.setLibPath(decodeField(localCursor.getString(localCursor.getColumnIndex("w"))));
        localPlugin.setHostPkgName(decodeField(localCursor.getString(localCursor.getColumnIndex("x"))));
        localPlugin.setApkPath(decodeField(localCursor.getString(localCursor.getColumnIndex("y"))));
        localPlugin.setDownloadStatus(localCursor.getInt(localCursor.getColumnIndex("bb")));
        localPlugin.setDownloadNettype(localCursor.getInt(localCursor.getColumnIndex("cc")));
        localPlugin.setRunOneceStatus(localCursor.getInt(localCursor.getColumnIndex("aa")));
        localPlugin.setOnece(localCursor.getInt(localCursor.getColumnIndex("z")));
        localPlugin.setExts(decodeField(localCursor.getString(localCursor.getColumnIndex("dd"))));
        localArrayList.add(localPlugin);
      }
      return localArrayList;
    }
    catch (Throwable localThrowable)
    {
      LogUtil.logError("find all plugins with isDel and delIt = 0 failed\n", localThrowable);
      throw new Exception("find all plugins with isDel and delIt = 0 failed", localThrowable);
    }
  }
  
  /**
   * Lists every row with u = 1, with no id or status filter. Errors are logged and give null, not
   * an empty list, so callers must handle null.
   */
  @Override
  public final List<Plugin> findAllShared()
    throws Exception
  {
    try
    {
      // No bind arguments are needed because the condition is a fixed literal.
      Cursor localCursor = database.rawQuery("select * from soter_x where u = 1", null);
      List<Plugin> localArrayList = new ArrayList<>();
      while (localCursor.moveToNext())
      {
        Plugin localPlugin = new Plugin();
        localPlugin.setIndex(localCursor.getLong(localCursor.getColumnIndex("i")));
        localPlugin.setId(decodeField(localCursor.getString(localCursor.getColumnIndex("a"))));
        localPlugin.setName(decodeField(localCursor.getString(localCursor.getColumnIndex("b"))));
        localPlugin.setVersion(localCursor.getDouble(localCursor.getColumnIndex("c")));
        localPlugin.setType(localCursor.getInt(localCursor.getColumnIndex("d")));
        localPlugin.setSaveTime(decodeField(localCursor.getString(localCursor.getColumnIndex("e"))));
        localPlugin.setSha256(decodeField(localCursor.getString(localCursor.getColumnIndex("f"))));
        localPlugin.setDownloadUrl(decodeField(localCursor.getString(localCursor.getColumnIndex("g"))));
        localPlugin.setEncryptDeep(localCursor.getInt(localCursor.getColumnIndex("h")));
        localPlugin.setEnable(localCursor.getInt(localCursor.getColumnIndex("j")));
        localPlugin.setSavePath(decodeField(localCursor.getString(localCursor.getColumnIndex("k"))));
        localPlugin.setSize(localCursor.getDouble(localCursor.getColumnIndex("l")));
        localPlugin.setKeys(decodeField(localCursor.getString(localCursor.getColumnIndex("m"))));
        localPlugin.setKey(decodeField(localCursor.getString(localCursor.getColumnIndex("n"))));
        localPlugin.setShared(localCursor.getInt(localCursor.getColumnIndex("p")));
        localPlugin.setDel(localCursor.getInt(localCursor.getColumnIndex("q")));
        localPlugin.setDelIt(localCursor.getInt(localCursor.getColumnIndex("u")));
        localPlugin.setOdexPath(decodeField(localCursor.getString(localCursor.getColumnIndex("v"))));
        localPlugin.setLibPath(decodeField(localCursor.getString(localCursor.getColumnIndex("w"))));
        localPlugin.setHostPkgName(decodeField(localCursor.getString(localCursor.getColumnIndex("x"))));
        localPlugin.setApkPath(decodeField(localCursor.getString(localCursor.getColumnIndex("y"))));
        localPlugin.setDownloadStatus(localCursor.getInt(localCursor.getColumnIndex("bb")));
        localPlugin.setDownloadNettype(localCursor.getInt(localCursor.getColumnIndex("cc")));
        localPlugin.setRunOneceStatus(localCursor.getInt(localCursor.getColumnIndex("aa")));
        localPlugin.setOnece(localCursor.getInt(localCursor.getColumnIndex("z")));
        localPlugin.setExts(decodeField(localCursor.getString(localCursor.getColumnIndex("dd"))));
        localArrayList.add(localPlugin);
      }
      return localArrayList;
    }
    catch (Throwable localThrowable)
    {
      LogUtil.logError("find all delete plugins failed\n", localThrowable);
    }
    return null;
  }
  
  /**
   * Lists rows with a non-null id whose bb is anything other than 2. Errors give null rather than
   * an exception.
   */
  @Override
  public final List<Plugin> findAllPending()
  {
    try
    {
      List<Plugin> localArrayList = new ArrayList<>();
      // Rows whose bb is NULL do not match "!= ?" in SQL, so they appear in neither this list nor
      // findAllLoaded.
      Cursor localCursor = database.rawQuery("select * from soter_x where a is NOT NULL  and bb != ?", new String[] { "2" });
      while (localCursor.moveToNext())
      {
        // This mapping reads fewer columns than the others. The Plugin fields for q, u, v, w, x
        // and y keep whatever new Plugin() sets.
        Plugin localPlugin = new Plugin();
        localPlugin.setIndex(localCursor.getLong(localCursor.getColumnIndex("i")));
        localPlugin.setId(decodeField(localCursor.getString(localCursor.getColumnIndex("a"))));
        localPlugin.setName(decodeField(localCursor.getString(localCursor.getColumnIndex("b"))));
        localPlugin.setVersion(localCursor.getDouble(localCursor.getColumnIndex("c")));
        localPlugin.setType(localCursor.getInt(localCursor.getColumnIndex("d")));
        localPlugin.setSaveTime(decodeField(localCursor.getString(localCursor.getColumnIndex("e"))));
        localPlugin.setSha256(decodeField(localCursor.getString(localCursor.getColumnIndex("f"))));
        localPlugin.setDownloadUrl(decodeField(localCursor.getString(localCursor.getColumnIndex("g"))));
        localPlugin.setEncryptDeep(localCursor.getInt(localCursor.getColumnIndex("h")));
        localPlugin.setEnable(localCursor.getInt(localCursor.getColumnIndex("j")));
        localPlugin.setSavePath(decodeField(localCursor.getString(localCursor.getColumnIndex("k"))));
        localPlugin.setSize(localCursor.getDouble(localCursor.getColumnIndex("l")));
        localPlugin.setKeys(decodeField(localCursor.getString(localCursor.getColumnIndex("m"))));
        localPlugin.setKey(decodeField(localCursor.getString(localCursor.getColumnIndex("n"))));
        localPlugin.setShared(localCursor.getInt(localCursor.getColumnIndex("p")));
        localPlugin.setDownloadStatus(localCursor.getInt(localCursor.getColumnIndex("bb")));
        localPlugin.setDownloadNettype(localCursor.getInt(localCursor.getColumnIndex("cc")));
        localPlugin.setRunOneceStatus(localCursor.getInt(localCursor.getColumnIndex("aa")));
        localPlugin.setOnece(localCursor.getInt(localCursor.getColumnIndex("z")));
        localPlugin.setExts(decodeField(localCursor.getString(localCursor.getColumnIndex("dd"))));
        localArrayList.add(localPlugin);
      }
      return localArrayList;
    }
    catch (Throwable localThrowable)
    {
      LogUtil.logError("find all download error plugins failed\n", localThrowable);
    }
    return null;
  }
  
  /**
   * Lists rows with a non-null id, j = 1 and bb = 2. Unlike findAllLoaded, it does not filter on u
   * or q.
   */
  @Override
  public final List<Plugin> findAll()
    throws Exception
  {
    try
    {
      List<Plugin> localArrayList = new ArrayList<>();
      // The bind values are strings. They match integer columns because SQLite applies the
      // column's numeric affinity when comparing.
      Cursor localCursor = database.rawQuery("select * from soter_x where a is NOT NULL  and j= ? and bb = ?", new String[] { "1", "2" });
      while (localCursor.moveToNext())
      {
        Plugin localPlugin = new Plugin();
        localPlugin.setIndex(localCursor.getLong(localCursor.getColumnIndex("i")));
        localPlugin.setId(decodeField(localCursor.getString(localCursor.getColumnIndex("a"))));
        localPlugin.setName(decodeField(localCursor.getString(localCursor.getColumnIndex("b"))));
        localPlugin.setVersion(localCursor.getDouble(localCursor.getColumnIndex("c")));
        localPlugin.setType(localCursor.getInt(localCursor.getColumnIndex("d")));
        localPlugin.setSaveTime(decodeField(localCursor.getString(localCursor.getColumnIndex("e"))));
        localPlugin.setSha256(decodeField(localCursor.getString(localCursor.getColumnIndex("f"))));
        localPlugin.setDownloadUrl(decodeField(localCursor.getString(localCursor.getColumnIndex("g"))));
        localPlugin.setEncryptDeep(localCursor.getInt(localCursor.getColumnIndex("h")));
        localPlugin.setEnable(localCursor.getInt(localCursor.getColumnIndex("j")));
        localPlugin.setSavePath(decodeField(localCursor.getString(localCursor.getColumnIndex("k"))));
        localPlugin.setSize(localCursor.getDouble(localCursor.getColumnIndex("l")));
        localPlugin.setKeys(decodeField(localCursor.getString(localCursor.getColumnIndex("m"))));
        localPlugin.setKey(decodeField(localCursor.getString(localCursor.getColumnIndex("n"))));
        localPlugin.setShared(localCursor.getInt(localCursor.getColumnIndex("p")));
        localPlugin.setDel(localCursor.getInt(localCursor.getColumnIndex("q")));
        localPlugin.setDelIt(localCursor.getInt(localCursor.getColumnIndex("u")));
        localPlugin.setOdexPath(decodeField(localCursor.getString(localCursor.getColumnIndex("v"))));
        localPlugin.setLibPath(decodeField(localCursor.getString(localCursor.getColumnIndex("w"))));
        localPlugin.setHostPkgName(decodeField(localCursor.getString(localCursor.getColumnIndex("x"))));
        localPlugin.setApkPath(decodeField(localCursor.getString(localCursor.getColumnIndex("y"))));
        localPlugin.setDownloadStatus(localCursor.getInt(localCursor.getColumnIndex("bb")));
        localPlugin.setDownloadNettype(localCursor.getInt(localCursor.getColumnIndex("cc")));
        localPlugin.setRunOneceStatus(localCursor.getInt(localCursor.getColumnIndex("aa")));
        localPlugin.setOnece(localCursor.getInt(localCursor.getColumnIndex("z")));
        localPlugin.setExts(decodeField(localCursor.getString(localCursor.getColumnIndex("dd"))));
        localArrayList.add(localPlugin);
      }
      return localArrayList;
    }
    catch (Throwable localThrowable)
    {
      LogUtil.logError("find all plugins with isEnable = 1 failed\n", localThrowable);
      throw new Exception("find all plugins with isEnable = 1 failed", localThrowable);
    }
  }
}
