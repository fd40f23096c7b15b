/*
 * Abstract adapter contract: item count, item lookup by position, and the view for each row.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseListAdapter {

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
