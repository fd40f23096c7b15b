/*
 * Renders the exclusive-offer card: an optional top banner built from the card's group_* fields
 * (background image, date badge, title, description and one action button) above a two-column grid
 * of the card's list items. The banner, the button and the grid cells are tagged with LifeItem
 * objects and routed to LifeBaseCard.onClick; banner and button clicks first set a fragment
 * refresh flag. The grid adapter reads the items list, which render() refills before
 * notifyDataSetChanged(). Item show stats are sent from each cell bind, and card show stats once
 * per render.
 */
package unnamed;

import android.support.annotation.Nullable;

import android.support.annotation.NonNull;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.DiscoverFragment;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import java.util.ArrayList;
import java.util.List;

public class LifeExclusiveCard extends LifeBaseCard {
    private View dateImage;

    private TextView dayText;
    private TextView monthText;
    private TextView titleText;
    private TextView descText;
    private TextView buttonText;

    private List<DiscoverResponse.LifeItem> items = new ArrayList<>();
    private ExclusiveAdapter itemAdapter;
    /**
     * Glide targets kept from the previous render so their loads can be cleared before a rebind
     * starts new ones; a non-null backgroundTarget marks that a banner was loaded.
     */
    private SimpleTarget backgroundTarget;
    private SimpleTarget dateTarget;

    private View topView;
    private View financeLinear;
    private View financeFrame;

    public LifeExclusiveCard(View itemView) {
        super(itemView);
        // The card layout is inflated into the con_round_shadow view, which becomes the container
        // that LifeBaseCard.update() hides for invalid cards; every later lookup searches inside
        // it.
        container = (ViewGroup) itemView.findViewById(R.id.con_round_shadow);
        financeLinear = itemView.findViewById(R.id.finance_holder_linear);
        financeFrame = itemView.findViewById(R.id.finance_holder_frame);
        inflater.inflate(R.layout.life_card_exclusive, container, true);

        topView = container.findViewById(R.id.group_top_con);
        dateImage = container.findViewById(R.id.group_date_img);
        dayText = (TextView) container.findViewById(R.id.group_day);
        monthText = (TextView) container.findViewById(R.id.group_mouth);
        titleText = (TextView) container.findViewById(R.id.group_title);
        descText = (TextView) container.findViewById(R.id.group_desc);
        buttonText = (TextView) container.findViewById(R.id.group_button_check);

        RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.recyclerView);
        // Two-column grid; the offsets in GridSpacingDecoration assume this span count of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        itemAdapter = new ExclusiveAdapter();
        recyclerView.setAdapter(itemAdapter);
    }

    @Override
    protected boolean isCardValid(DiscoverResponse.LifeCard card) {
        // A card with no list items is still shown when it has a banner image, so a banner-only
        // card renders with an empty grid.
        return super.isCardValid(card) || (card!= null && !TextUtils.isEmpty(card.group_background_img));
    }

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard card) {

        // The top banner exists only when group_background_img is set; the date, title,
        // description and button are all filled only inside this branch. An earlier render's
        // loads are cleared first.
        if (backgroundTarget != null) {
            Glide.with(context).clear(backgroundTarget);
            Glide.with(context).clear(dateTarget);
            backgroundTarget = null;
        }
        if (!TextUtils.isEmpty(card.group_background_img)) {
            topView.setVisibility(View.VISIBLE);
            // The banner is wrapped in a synthetic LifeItem so the shared onClick applies the same
            // stats, login and navigation rules to it as to grid items.
            DiscoverResponse.LifeItem topItem = new DiscoverResponse.LifeItem();
            topItem.prevlogin = card.group_prevlogin;
            topItem.link_addr = card.group_link_addr;
            topItem.type = card.group_link_type;
            topItem.stat = card.stat;
            if (topItem.isClickable()) {
                topView.setTag(topItem);
                topView.setOnClickListener(this);
                ViewUtils.applyPressEffect(topView);
            } else {
                // Clearing the listener matters when the holder is reused: a banner that was
                // clickable for an earlier card would otherwise keep firing with the old tag.
                topView.setOnClickListener(null);
                ViewUtils.applyPressEffect(topView, 1);
            }

            backgroundTarget = Glide.with(context).load(card.group_background_img).apply(new RequestOptions()
                    .placeholder(R.drawable.life_execlusive_background)
                    .error(R.drawable.life_execlusive_background)).into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    showDrawable((Drawable) resource, transition);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    // The placeholder is applied only when the banner has no background yet, so a
                    // rebind keeps the previous image on screen until the new one arrives instead
                    // of flashing the default.
                    if (topView.getBackground() == null) {
                        topView.setBackground(placeholder);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    topView.setBackground(errorDrawable);
                }

                public void showDrawable(@NonNull Drawable resource,
                                            @Nullable Transition transition) {
                    topView.setBackground(resource);
                }
            });

            // Loaded independently of the background image; it is cleared together with
            // backgroundTarget at the next render.
            dateTarget = Glide.with(context).load(card.group_date_img).into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    showDrawable((Drawable) resource, transition);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    dateImage.setBackground(errorDrawable);
                }

                public void showDrawable(@NonNull Drawable resource,
                                            @Nullable Transition transition) {
                    dateImage.setBackground(resource);
                }
            });
            dayText.setTypeface(TypefaceHolder.typeface);
            try {
                if (!TextUtils.isEmpty(card.group_date)) {
                    // group_date is read as seconds and scaled to milliseconds, e.g. "100" becomes
                    // 100000. A non-numeric value throws NumberFormatException, which the catch
                    // below swallows, leaving the day and month views as the last bind set them.
                    long time = Long.parseLong(card.group_date) * 1000;
                    LifeTextUtils.setTextOrHide(dayText, String.valueOf(DateFormatter.getDayOfMonth(time)));
                    LifeTextUtils.setTextOrHide(monthText, DateFormatter.getMonthText(time));
                    LifeTextUtils.setVisibility(dayText, View.VISIBLE);
                    LifeTextUtils.setVisibility(monthText, View.VISIBLE);
                } else {
                    LifeTextUtils.setVisibility(dayText, View.GONE);
                    LifeTextUtils.setVisibility(monthText, View.GONE);
                }
            } catch (Exception e) {
            }
            LifeTextUtils.setMaskedText(titleText, card.group_title);
            LifeTextUtils.setMaskedText(descText, card.group_desc);
            // Only the first entry of group_buttons is used; a null array, an empty array or a
            // null first entry hides the button.
            if (card.group_buttons != null && card.group_buttons.length >= 1) {
                DiscoverResponse.LifeItem button = card.group_buttons[0];
                if (button != null) {
                    LifeTextUtils.setMaskedText(buttonText, button.name);
                    buttonText.setVisibility(View.VISIBLE);
                    // The cast requires the button background in the layout to be a
                    // GradientDrawable; its fill is recoloured in place on each render.
                    GradientDrawable drawable = (GradientDrawable) buttonText.getBackground();
                    if (!TextUtils.isEmpty(button.background_color)) {
                        try {
                            // An unparseable colour string makes Color.parseColor throw; the throw
                            // is caught, so the fill keeps its earlier colour, while an empty
                            // string resets it to white below.
                            drawable.setColor(Color.parseColor(button.background_color));
                        } catch (Exception e) {
                        }
                    } else {
                        drawable.setColor(Color.parseColor("#FFFFFF"));
                    }
                    if (button.isClickable()) {
                        buttonText.setTag(button);
                        buttonText.setOnClickListener(this);
                        ViewUtils.applyPressEffect(buttonText);
                    } else {
                        buttonText.setOnClickListener(null);
                        ViewUtils.applyPressEffect(buttonText, 1);
                    }
                } else {
                    buttonText.setVisibility(View.GONE);
                }
            } else {
                buttonText.setVisibility(View.GONE);
            }
        } else {
            topView.setVisibility(View.GONE);
        }

        // Rebuilt on each render so the grid never shows the previous card's items; null entries
        // are dropped, so grid positions can differ from card.list indexes.
        items.clear();
        if (card != null && card.list != null && card.list.length > 0) {
            for (DiscoverResponse.LifeItem item : card.list) {
                if (item != null)
                    items.add(item);
            }
        }
        // group_hight "0" removes the bottom padding of both finance holders. Any other value,
        // including null, adds 20dp below the linear holder and 15dp below the frame. Both
        // branches keep 20dp on the frame's left and right.
        if (TextUtils.equals(card.group_hight, "0")) {
            int left = DisplayUtils.dip2px(context, 20);
            int top = DisplayUtils.dip2px(context, 15);
            financeLinear.setPadding(0, 0, 0, 0);
            financeFrame.setPadding(left, 0, left, 0);
        } else {
            int left = DisplayUtils.dip2px(context, 20);
            int top = DisplayUtils.dip2px(context, 15);
            financeLinear.setPadding(0, 0, 0, left);
            financeFrame.setPadding(left, 0, left, top);
        }
        // Must follow the refill above, since the adapter reads items directly.
        itemAdapter.notifyDataSetChanged();
        WalletStatUtils.onDiscoverShow(card.stat);
        SensorsStatUtils.trackShowDiscover(card.stat);
    }

    class ExclusiveAdapter extends RecyclerView.Adapter<ExclusiveAdapter.ExclusiveViewHolder> {

        @Override
        public ExclusiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.life_item_exclusive, parent, false);
            ExclusiveViewHolder holder = new ExclusiveViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(ExclusiveViewHolder holder, int position) {
            // Guards against a bind for a position that items no longer holds; such a cell is left
            // as it was.
            if (position >= items.size()) {
                return;
            }
            DiscoverResponse.LifeItem item = items.get(position);

            Glide.with(context).load(item.icon).apply(new RequestOptions()
                    .placeholder(R.drawable.bwa_home_service_default_bg)
                    .error(R.drawable.bwa_home_service_default_bg)).into(holder.icon);
            LifeTextUtils.setMaskedText(holder.nameText, item.name);
            LifeTextUtils.setMaskedText(holder.descText, item.desc);

            // Every cell gets the click listener, clickable or not; only the press effect differs,
            // and the tag lets LifeBaseCard.onClick resolve the item.
            holder.root.setTag(item);
            holder.root.setOnClickListener(LifeExclusiveCard.this);
            if (item.isClickable()) {
                ViewUtils.applyPressEffect(holder.root);
            } else {
                ViewUtils.applyPressEffect(holder.root, 1);
            }
            // Show stats fire on each bind, so a cell that is scrolled back into view or rebound
            // after notifyDataSetChanged reports again.
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ExclusiveViewHolder extends RecyclerView.ViewHolder {
            View root;
            ImageView icon;
            TextView nameText;
            TextView descText;

            public ExclusiveViewHolder(View itemView) {
                super(itemView);
                this.root = itemView;
                this.icon = (ImageView) root.findViewById(com.sylara.umoney.R.id.life_icon);
                this.nameText = (TextView) root.findViewById(R.id.life_name);
                this.descText = (TextView) root.findViewById(R.id.life_desc);
            }
        }
    }

    /**
     * Offsets for the two-column grid with a 10dp spacing: outer edges get the full spacing and
     * inner edges half, so two neighbouring cells add up to one full gap.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = DisplayUtils.dip2px(context, 10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView
                parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();

            // Positions 0 and 1 form the first row and get the full top spacing.
            int top = (pos <= 1) ? spacing : spacing / 2;
            // Last-row test: with count 5, 5 - (2 - 1) = 4, so only position 4 gets the full
            // bottom spacing; with count 4, 4 - 2 = 2, so positions 2 and 3 do.
            int bottom = (pos >= count - (2 - count % 2)) ? spacing : spacing / 2;

            int column = pos % 2;
            int left = (column == 0) ? spacing : spacing / 2;
            int right = (column == 1) ? spacing : spacing / 2;

            outRect.set(left, top, right, bottom);
        }
    }

    @Override
    public void onClick(View v) {
        // Banner and button clicks set DiscoverFragment.isRefresh before the shared handling; grid
        // cell clicks do not. The flag is set even when the base handler then drops the click as a
        // double tap.
        if (v.getId() == R.id.group_top_con || v.getId() == R.id.group_button_check) {
            DiscoverFragment.isRefresh = true;
        }
        super.onClick(v);
    }
}
