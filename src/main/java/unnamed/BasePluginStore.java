package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltevo.soter.impl.plugin.core.PluginDao;

/**
 * Holds the shared database handle. Subclasses must assign it before use.
 */
public abstract class BasePluginStore
  implements PluginDao
{
  protected SQLiteDatabase database;
  private Context context;
  
  public BasePluginStore(Context paramContext)
  {
    context = paramContext;
  }
}
