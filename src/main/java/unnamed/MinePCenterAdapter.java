/*
 * Turns a personal-center response into an ordered list of cards and shows that list in a
 * RecyclerView. buildCardList filters and orders the server groups, adds local placeholder, user,
 * header and logo cards, and marks one card as the divider. setConfigData takes an array of such
 * entries. For each position, getItemViewType maps the entry's group_layout string to a type
 * constant, createHolderForType inflates a layout and holder for that type, and bindHolder hands
 * the entry at that position to the holder. Holders that implement MineItemBindable stay in a list
 * until releaseHolders releases and drops them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.umoney.R;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;
import com.sylara.umoney.profile.ui.AccountRepaymentCard;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Adapter for mine tab fragment。
 */
public class MinePCenterAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType maps the server layout codes onto these constants; for codes 301 to 307 the
     * constant equals the code, so "301" gives 301.
     */
    public static final int TYPE_REPAYMENT = 301;
    public static final int TYPE_CREDIT_SCORE = 302;
    public static final int TYPE_COMMON_LIST = 303;
    public static final int TYPE_NOTICE = 304;
    public static final int TYPE_CUSTOM_SERVICE = 305;
    public static final int TYPE_HEADER = 306;
    public static final int TYPE_SERVICE_GRID = 307;
    public static final int TYPE_COMMON_LIST_ALT = 309;

    /**
     * The negative types come from the codes "-2", "-5", "-6", "-7" and "888", and TYPE_UNKNOWN
     * also covers a missing or unmatched code.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_HIDDEN = -2;
    public static final int TYPE_SPACER = -3;
    public static final int TYPE_LOGO = -4;
    public static final int TYPE_FOOTER = -5;
    public static final int TYPE_PLACEHOLDER = -6;
    public static final int TYPE_USER = -7;

    /**
     * Holds one entry per adapter position, in display order. It is null until setConfigData gets
     * a non-null array, and it may hold null slots, which get TYPE_UNKNOWN and are never bound.
     */
    public MinePCenterResponse.ConfigData[] configData;

    /**
     * Holds the holders that implement MineItemBindable, collected when they are created so
     * releaseHolders can release them. A holder stays here until that call, however often the
     * RecyclerView reuses it.
     */
    private List<MineItemViewHolder> holders = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A null array is ignored, so the previous entries stay shown; a non-null array is stored as
     * given.
     */
    public void setConfigData(MinePCenterResponse.ConfigData[] configData) {
        if (null != configData) {
            this.configData = configData;
        }
    }

    /**
     * Only MineItemBindable holders are remembered here; any other holder is returned without
     * being tracked.
     */
    public MineItemViewHolder createHolder(ViewGroup parent, int type) {
        MineItemViewHolder mineItemViewHolder = createHolderForType(parent, type, false);

        if (mineItemViewHolder instanceof MineItemBindable) {
            holders.add(mineItemViewHolder);
        }

        return mineItemViewHolder;
    }

    /**
     * Each type gets a layout and a holder class. TYPE_REPAYMENT, TYPE_COMMON_LIST and
     * TYPE_SERVICE_GRID share the round-shadow layout and differ only in their holder. Every type
     * not named below, including TYPE_UNKNOWN, TYPE_HIDDEN, TYPE_FOOTER and TYPE_COMMON_LIST_ALT,
     * falls to the invalid layout with MineHiddenHolder.
     */
    public MineItemViewHolder createHolderForType(ViewGroup parent, int type, boolean forSample) {
        MineItemViewHolder holder;

        if (TYPE_REPAYMENT == type) {
            // attachToRoot is false, so the inflated view is returned without being added to
            // parent; RecyclerView adds each holder's view itself.
            final View root = LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.fragment_account_recyclerview_round_shadow, parent,
                    false);
            holder = new AccountRepaymentCard(root);
        } else if (TYPE_CREDIT_SCORE == type) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.account_card_credit_scroe, parent, false);
            holder = new MineDigitalItemHolder(root);
        } else if (TYPE_USER == type) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.account_card_user, parent, false);
            holder = new UserCard(root);
        } else if (type == TYPE_COMMON_LIST) {
            final View root = LayoutInflater.from(
                            parent.getContext()).inflate(R.layout.fragment_account_recyclerview_round_shadow, parent,
                    false);
            holder = new MineCommonListHolder(root);
        } else if (TYPE_NOTICE == type) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.account_card_notice, parent, false);
            holder = new MineStatusHolder(root);
        } else if (TYPE_CUSTOM_SERVICE == type) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.account_card_custom_service, parent, false);
            holder = new MineLogoItemHolder(root);
        } else if (TYPE_HEADER == type) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.account_card_header, parent, false);
            holder = new MineToolGridHolder(root);
        } else if (type == TYPE_SERVICE_GRID){
            final View root = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_account_recyclerview_round_shadow, parent, false);
            holder = new MineServiceGridHolder(root);
        } else if (type == TYPE_LOGO) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.account_card_logo, parent, false);
            holder = new MinePlaceholderHolder(root);
        } else if (type == TYPE_PLACEHOLDER) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.account_card_placeholder, parent, false);
            holder = new PlaceholderCard(root);
        } else {
            final View root = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.account_card_invalid, parent, false);
            holder = new MineHiddenHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from createHolderForType,
        // which returns a MineItemViewHolder.
        bindHolder((MineItemViewHolder) holder, position);
    }

    public void bindHolder(MineItemViewHolder holder, int position) {
        // Binding is skipped when there is no data, when the position is past the array, or when
        // the slot is null, such as the customer slot that buildCardList leaves when no 305 group
        // qualifies.
        if (null != holder && null != configData && position < configData.length
                && null != configData[position]) {
            holder.setContainerData(configData[position]);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // The count follows the array length with null slots included, so no data means zero rows.
        if (configData == null) {
            count = 0;
        } else {
            count = configData.length;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // A missing array, a position beyond it, a null entry or an empty code each give
        // TYPE_UNKNOWN, which createHolderForType renders with the invalid layout.
        if (null == configData || position >= configData.length || null == configData[position]
                || TextUtils.isEmpty(configData[position].group_layout)) {
            type = TYPE_UNKNOWN;
        } else {
            String group_layout = configData[position].group_layout;
            switch (group_layout) {
                case "301":
                    type = TYPE_REPAYMENT;
                    break;
                case "302":
                    type = TYPE_CREDIT_SCORE;
                    break;
                case "303":
                    type = TYPE_COMMON_LIST;
                    break;
                // Code "309" maps to the same type as "303", so both use MineCommonListHolder.
                case "309":
                    type = TYPE_COMMON_LIST;
                    break;
                case "304":
                    type = TYPE_NOTICE;
                    break;
                case "305":
                    type = TYPE_CUSTOM_SERVICE;
                    break;
                case "306":
                    type = TYPE_HEADER;
                    break;
                case "307":
                    type = TYPE_SERVICE_GRID;
                    break;
                case "-2":
                    type = TYPE_HIDDEN;
                    break;
                // "888" is the code buildCardList gives to the trailing logo card.
                case "888":
                    type = TYPE_LOGO;
                    break;
                case "-7":
                    type = TYPE_USER;
                    break;
                case "-5":
                    type = TYPE_FOOTER;
                    break;
                case "-6":
                    type = TYPE_PLACEHOLDER;
                    break;
                // Unrecognised codes also become TYPE_UNKNOWN instead of failing.
                default:
                    type = TYPE_UNKNOWN;
                    break;
            }
        }

        return type;
    }

    /**
     * Calls release on each tracked holder and removes it through the iterator, which allows
     * emptying the list during the walk without a ConcurrentModificationException. Holders created
     * afterwards are tracked afresh.
     */
    public void releaseHolders() {
        if (holders.isEmpty()) {
            return;
        }
        ListIterator<MineItemViewHolder> iterator = holders.listIterator();
        while (iterator.hasNext()) {
            MineItemViewHolder holder = iterator.next();
            if (holder instanceof MineItemBindable) {
                MineItemBindable b = (MineItemBindable) holder;
                b.release();
            }
            iterator.remove();
        }
    }

    /**
     * An item counts only when it is non-null and has both a name and a key.
     */
    private boolean isValidItem(MinePCenterResponse.DataItem item) {
        if (null == item || TextUtils.isEmpty(item.name) || TextUtils.isEmpty(item.key)) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * 对业务中下返回的数据进行删减处理。
     */
    public List<MinePCenterResponse.ConfigData> buildCardList(MinePCenterResponse response) {
        // A null response gives null, while a response with no personal_center groups gives an
        // empty list, so callers see two different empty results.
        if (null == response) {
            return null;
        }

        // Groups are read from the response that intercept returns, not from the one passed in.
        response = response.intercept();

        ArrayList<MinePCenterResponse.ConfigData> list = new ArrayList<>();

        if (null != response.personal_center && response.personal_center.length > 0) {

            MinePCenterResponse.ConfigData scoreCard = null;
            MinePCenterResponse.ConfigData headerCard = null;
            MinePCenterResponse.ConfigData noticeCard = null;
            MinePCenterResponse.ConfigData customerCard = null;

            // Groups are walked in server order. The 309, 303, 307 and 301 groups go straight into
            // the middle section in that order. The score, header, notice and customer groups are
            // held aside so they can be placed later, and for each of those a later qualifying
            // group replaces an earlier one. Groups with any other code, such as "-2", match no
            // branch and are dropped.
            for (int i = 0; i < response.personal_center.length; i++) {
                MinePCenterResponse.ConfigData cfg = response.personal_center[i];

                // A group is considered only if it has a layout code, a key and at least one item.
                if (null == cfg || TextUtils.isEmpty(cfg.group_layout) || TextUtils.isEmpty(cfg.group_key)
                        || null == cfg.list || 0 == cfg.list.length) {
                    continue;
                }

                // Clears any divider mark left on the group, so that after the build only the card
                // chosen below can carry one.
                cfg.isDividerCard = 0;

                // The header group (306) is kept without any check on its items.
                if ("306".equals(cfg.group_layout)) {
                    headerCard = cfg;
                } else if ("304".equals(cfg.group_layout)) {
                    // A notice (304) is kept only when its first item has a description.
                    if (TextUtils.isEmpty(cfg.list[0].desc)) {
                        continue;
                    } else {
                        noticeCard = cfg;
                    }
                } else if ("302".equals(cfg.group_layout)) {
                    if (!isValidItem(cfg.list[0])) {
                        continue;
                    } else {
                        scoreCard = cfg;
                    }
                } else if ("305".equals(cfg.group_layout)) {
                    // A customer-service group (305) needs only a named first item; unlike
                    // isValidItem, no key is required.
                    if (null == cfg.list[0] || TextUtils.isEmpty(cfg.list[0].name)) {
                        continue;
                    } else {
                        customerCard = cfg;
                    }
                } else if ("309".equals(cfg.group_layout)) {
                    // A 309 group is judged by its first item alone.
                    if (!isValidItem(cfg.list[0])) {
                        continue;
                    } else {
                        list.add(cfg);
                    }
                } else if ("303".equals(cfg.group_layout) || "307".equals(cfg.group_layout)) {
                    // A 303 or 307 group, like a 301 group below, stays when at least one item is
                    // valid, and the invalid items are left in cfg.list. For example, items
                    // [valid, missing key] give a size of 1, so the group stays with both items.
                    int size = 0;
                    for (int j = 0; j < cfg.list.length; j ++) {
                        if (isValidItem(cfg.list[j])) {
                            size ++;
                        }
                    }

                    if (size == 0) {
                        continue;
                    } else {
                        list.add(cfg);
                    }
                } else if ("301".equals(cfg.group_layout)) {
                    int size = 0;
                    for (int j = 0; j < cfg.list.length; j ++) {
                        if (isValidItem(cfg.list[j])) {
                            size ++;
                        }
                    }

                    if (size == 0) {
                        continue;
                    } else {
                        list.add(cfg);
                    }
                }

            }

            // indexOffset counts the cards placed ahead of the middle section (score, header, user
            // and notice), not counting the leading placeholder.
            int indexOffset = 0;
            if (null != scoreCard) {
                // Cards are pushed to the front one at a time, so the final top order is the
                // reverse of insertion: placeholder, notice, user, header, score, then the middle
                // cards.
                list.add(0, scoreCard);
                indexOffset += 1;
            }

            // A header card is always present; when the server sent none, an empty 306 entry is
            // made.
            if (null == headerCard) {
                headerCard = this.createConfig("306");
            }
            list.add(0, headerCard);

            // The local user card (-7) takes its group_desc from whichever header card was placed.
            MinePCenterResponse.ConfigData userCard = this.createConfig("-7");
            userCard.group_desc = headerCard.group_desc;
            list.add(0, userCard);

            // Adds the header and user cards to the offset.
            indexOffset += 2;
            if (null != noticeCard) {
                list.add(0, noticeCard);
                indexOffset += 1;
            }

            // The placeholder goes first and is not counted in indexOffset; the +1 below makes up
            // for it.
            list.add(0, this.createConfig("-6"));

            // The customer card is appended even when it is null, which leaves a null slot before
            // the logo card.
            list.add(customerCard);
            list.add(this.createConfig("888"));

            // first card after the top group gets the divider
            MinePCenterResponse.ConfigData configData = list.get(indexOffset + 1);
            // With a notice and a score card, indexOffset is 4 and the list starts placeholder,
            // notice, user, header, score, so index 5 is the first middle card. With neither,
            // indexOffset is 2 and index 3 is used. With no middle cards the index lands on the
            // customer slot, which may be null, hence the check below.
            int divideCard = 1;

            // The divider value is 2 instead of 1 only when no score card was placed and the
            // account manager reports a signed-in user.
            if (null == scoreCard && AccountManager2.getInstance().isLoggedIn()) {
                divideCard = 2;
            }
            if (null != configData) {
                configData.isDividerCard = divideCard;
            }
        }

        return list;
    }

    /**
     * 根据 {@link MinePCenterResponse.ConfigData}，生成对应的占位符类型卡片。
     * @param layout 卡片规格代号
     * @return 返回占位符类型卡片 {@link MinePCenterResponse.ConfigData}
     */
    private MinePCenterResponse.ConfigData createConfig(String layout) {
        // Builds a card that carries only a layout code; every other field keeps its default.
        MinePCenterResponse.ConfigData config = new MinePCenterResponse.ConfigData();
        config.group_layout = layout;
        return config;
    }

}
