/*
 * Binds a list of MessageQueryResponse.MessageItem objects to rows through the
 * BaseItemAdapter/ItemHolder pair. createViewHolder supplies a MessageViewHolder, whose initView
 * looks up the views and whose bindData fills them. addItems, prependItems, removeItem and
 * markAsRead change the shared items list and call notifyDataSetChanged so the rows rebind. Each
 * bind builds a time label from the item's create_time and the serverTime stored on the adapter,
 * so setServerTime must be called before binding or the label stays hidden. Image rows get an
 * image area whose size comes from the screen width read in the constructor.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.message.datamodel.MessageQueryResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @desc 消息列表适配器
 */
public class MessageListAdapter extends BaseItemAdapter<MessageQueryResponse.MessageItem> {

    // 纯文字消息样式
    public static final int TYPE_TEXT = 1;
    // 带图消息样式
    public static final int TYPE_IMAGE = 2;
    // 表头
    public static final int TYPE_HEADER = TYPE_TEXT;
    // 日期转换类常量
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    // 图片高，宽比
    private static final float IMAGE_RATIO = 0.2637681F;
    // 未读数量
    private int unreadCount;
    // 服务器当前时间， 用于消息时间分组
    private String serverTime;
    // 屏幕宽度
    private int screenWidth;
    // 左右边距之和
    private int horizontalMargin;

    public MessageListAdapter(Context context) {
        super(context);
        // The screen width and twice content_margin are read once here and reused for every row's
        // image size.
        screenWidth = ScreenUtils.getScreenWidth(context);
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.content_margin) * 2;
    }

    @Override
    protected ItemHolder<MessageQueryResponse.MessageItem> createViewHolder(int position, View convertView) {
        // position and convertView are not used; each call makes a new holder from the base
        // class's inflater.
        return new MessageViewHolder(inflater);
    }

    /**
     * 追加消息列表
     *
     * @param items 追加的消息
     */
    public void addItems(List<MessageQueryResponse.MessageItem> items) {
        // Appends at the end and triggers a full rebind.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 头部添加消息列表
     *
     * @param items 添加的消息
     */
    public void prependItems(List<MessageQueryResponse.MessageItem> items) {
        // Inserts at the front, so indices held for existing rows shift by items.size().
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * 移除一条消息
     *
     * @param pos 消息下标
     */
    public void removeItem(int pos) {
        // List.remove(int) throws IndexOutOfBoundsException for a position outside the list.
        this.items.remove(pos);
        notifyDataSetChanged();
    }


    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 将一条消息标记为已读
     *
     * @param pos item在数组中的下标
     */
    public void markAsRead(int pos) {
        MessageQueryResponse.MessageItem item = items.get(pos);
        // The value 2 is the read state that bindData checks when picking text colours.
        item.is_read = 2; // 标记为已读
        notifyDataSetChanged();
    }

    /**
     * Returns the msg_id at the front of the list, or null when the list is empty; getLastMsgId
     * does the same for the end.
     */
    public String getFirstMsgId() {
        if (getCount() == 0) {
            return null;
        }
        MessageQueryResponse.MessageItem item = items.get(0);
        return item.msg_id;
    }

    public String getLastMsgId() {
        if (getCount() == 0) {
            return null;
        }
        MessageQueryResponse.MessageItem item = items.get(getCount() - 1);
        return item.msg_id;
    }

    /**
     * 计算置顶时间
     *
     * @param createTime 消息创建时间
     * @param nowTime    当前时间
     * @param dateFormat 时间格式
     */
    private String formatTopTime(String createTime, String nowTime, String dateFormat) {
        // A missing time on either side gives null, and bindData then hides the label.
        if (TextUtils.isEmpty(createTime) || TextUtils.isEmpty(nowTime)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            Calendar calendar = Calendar.getInstance();
            // The raw offset shifts both times to local midnight boundaries before whole days are
            // counted. Daylight saving is not included in getRawOffset.
            int timeZone = calendar.getTimeZone().getRawOffset();

            // Dividing by 86400000 ms turns each time into a day number. tagDate is the message's
            // day minus the server's day: 0 means the same day, -1 the day before, and so on.
            long createDate = (format.parse(nowTime).getTime() + timeZone) / 86400000;
            long tagDate = ((format.parse(createTime).getTime() + timeZone) / 86400000) - createDate;
            if (tagDate == 0) {
                // substring(11, 16) takes "HH:mm" out of a "yyyy-MM-dd HH:mm:ss" value.
                return "今天 " + createTime.substring(11, 16);
            } else if (tagDate == -1) {
                return "昨天 " + createTime.substring(11, 16);
            } else if (tagDate == -2) {
                return "前天 " + createTime.substring(11, 16);
            } else {
                // Older messages drop the year when it matches the server's year ("MM-dd HH:mm");
                // otherwise they show "yyyy-MM-dd HH:mm".
                if (createTime.substring(0, 4).equals(nowTime.substring(0, 4))) {
                    return createTime.substring(5, 16);
                } else {
                    return createTime.substring(0, 16);
                }
            }
        } catch (Exception e) {
            // A parse failure or a too-short string ends up here and yields null, which hides the
            // label.
            e.printStackTrace();
        }
        return null;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    final class MessageViewHolder extends ItemHolder<MessageQueryResponse.MessageItem> {

        private TextView titleTimeView;
        private TextView nameView;
        private NetImageView imageView;
        private TextView contentView;
        private TextView seeMoreView;
        private ImageView arrowView;
        private NetImageView expiredImageView;

        public MessageViewHolder(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.message_list_item_layout;
        }

        @Override
        public void initView(View convertView) {
            titleTimeView = (TextView) convertView.findViewById(R.id.message_title_time);
            nameView = (TextView) convertView.findViewById(R.id.message_name);
            imageView = (NetImageView) convertView.findViewById(R.id.message_image);
            contentView = (TextView) convertView.findViewById(R.id.message_content);
            seeMoreView = (TextView) convertView.findViewById(R.id.to_see_message);
            arrowView = (ImageView) convertView.findViewById(R.id.arrow_icon);
            expiredImageView = (NetImageView) convertView.findViewById(R.id.message_expired);

            // 根据屏幕宽度与一定比例，初始化图片区域高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The image spans the screen width minus both side margins. The height keeps
            // IMAGE_RATIO: a 1000 px width gives (int)(1000 × 0.2637681) = 263 px.
            params.width = screenWidth - horizontalMargin;
            params.height = (int) ((screenWidth - horizontalMargin) * IMAGE_RATIO);
        }

        @Override
        public void bindData(int index, MessageQueryResponse.MessageItem item) {
            // Returns before any view is updated when the item or its msg_desc is null.
            if (item == null || item.msg_desc == null) {
                return;
            }

            MessageQueryResponse.MessageContent msgDesc = item.msg_desc;

            // 置顶时间
            item.topTime = formatTopTime(item.create_time, getServerTime(),
                    DATE_FORMAT_PATTERN);
            // The label is recomputed and stored on the item on every bind, so it follows the
            // current serverTime.
            if (TextUtils.isEmpty(item.topTime)) {
                titleTimeView.setVisibility(View.GONE);
            } else {
                titleTimeView.setVisibility(View.VISIBLE);
                titleTimeView.setText(item.topTime);
            }
            if (!TextUtils.isEmpty(msgDesc.msg_title)) {
                nameView.setText(msgDesc.msg_title);
            } else {
                nameView.setText("");
            }
            // Items not marked read (is_read 2) and not invalid (is_invalid 1) get the colours set
            // in setReadTextColor; all others get those in setUnreadTextColor.
            if (item.is_read != 2 && item.is_invalid != 1) {
                setReadTextColor();// 未读且未失效的消息
            } else {
                setUnreadTextColor();// 已读或已失效的消息
            }

            // TYPE_IMAGE: 图文样式
            if (item.msg_style == TYPE_IMAGE) {
                // Any msg_style other than TYPE_IMAGE falls to the text branch below.
                imageView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msgDesc.img_url)) {
                    imageView.setImageUrl(msgDesc.img_url);
                } else {
                    // Without a URL, the old remote image is released and a transparent colour is
                    // shown, so a reused row does not keep the previous message's picture.
                    imageView.releaseRemoteDrawable();
                    imageView.setImageResource(R.color.transparent);
                }

                if (!TextUtils.isEmpty(msgDesc.msg_brief)) {
                    // The brief is passed through AppUtils2.toHalfWidth before display, in both
                    // layouts.
                    contentView.setText(AppUtils2.toHalfWidth(msgDesc.msg_brief));
                } else {
                    contentView.setText("");
                }
            }
            // TYPE_TEXT: 纯文字消息（无图片）
            else {
                imageView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(msgDesc.msg_brief)) {
                    contentView.setText(AppUtils2.toHalfWidth(msgDesc.msg_brief));
                } else {
                    contentView.setText("");
                }
            }

            // 已过期角标
            if (!TextUtils.isEmpty(item.corner_url)) {
                expiredImageView.setImageUrl(item.corner_url);
            } else {
                // Cleared in the same way as the main image when there is no corner URL.
                expiredImageView.releaseRemoteDrawable();
                expiredImageView.setImageResource(R.color.transparent);
            }

            // 埋点
            SensorsStatUtils.trackShow("account_info_xiangqing_list", new String[]{item.msg_desc.msg_title});

            // Stat
            ArrayList<String> extra = new ArrayList<>();
            // Both tracking calls run on every bindData, so a row counts again each time it is
            // bound.
            extra.add(item.msg_desc.msg_title);
            WalletStatUtils.onEventWithList(BaiduWalletApplication.getApplication(), "account_info_xiangqing_list_show", extra);

        }

        /**
         * Gives the title and "see more" text_black_222222 and the content life_item_desc.
         */
        private void setReadTextColor() {
            nameView.setTextColor(titleTimeView.getResources().getColor(R.color.text_black_222222));
            contentView.setTextColor(titleTimeView.getResources().getColor(R.color.life_item_desc));

            seeMoreView.setTextColor(titleTimeView.getResources().getColor(R.color.text_black_222222));
        }

        /**
         * Gives all three text views the same text_gray_read colour.
         */
        private void setUnreadTextColor() {
            nameView.setTextColor(titleTimeView.getResources().getColor(R.color.text_gray_read));
            contentView.setTextColor(titleTimeView.getResources().getColor(R.color.text_gray_read));

            seeMoreView.setTextColor(titleTimeView.getResources().getColor(R.color.text_gray_read));
        }

    }
}
