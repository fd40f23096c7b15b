package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.message.datamodel.MsgCategoryQueryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The message categories: icon, title, latest message and a red mark while something is unread.
 */
public class MsgCategoryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<MsgCategoryQueryResponse.MsgCategoryItem> items = new ArrayList<>();
    private String queryTime;

    public MsgCategoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<MsgCategoryQueryResponse.MsgCategoryItem> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.msg_category_item, parent, false);
        MsgCategoryQueryResponse.MsgCategoryItem item = items.get(position);
        TextView title = (TextView) view.findViewById(R.id.msg_category_title);
        TextView desc = (TextView) view.findViewById(R.id.msg_category_desc);
        TextView time = (TextView) view.findViewById(R.id.msg_category_time);
        ImageView icon = (ImageView) view.findViewById(R.id.msg_category_icon);
        title.setText(item.msg_title);
        LifeTextUtils.setTextOrHide(desc, item.msg_desc);
        LifeTextUtils.setTextOrHide(time, TextUtils.isEmpty(item.create_time) ? null : item.create_time);
        Glide.with(icon).load(item.msg_category_icon).into(icon);
        // Type 1 is always marked; type 2 only while it has unread messages.
        boolean unread = item.type == 1 || (item.type == 2 && item.msg_unread_num >= 1);
        view.findViewById(R.id.msg_category_dot).setVisibility(unread ? View.VISIBLE : View.GONE);
        return view;
    }
}
