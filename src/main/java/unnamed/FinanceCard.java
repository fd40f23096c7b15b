/*
 * Shows a card of life items as a single-column list under a title row. Each row has an optional
 * background image, masked name, description and value texts, and an arrow for clickable items.
 * The constructor inserts the padded title at the top of the container, inflates the list layout
 * into the shadowed frame and attaches FinanceAdapter, which reads the card's items list by
 * position. render rebuilds that list, rebinds it and reports the card's own show event, and each
 * bound row then reports its item's event as well. FinanceSpacingDecoration separates the rows.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import java.util.ArrayList;
import java.util.List;

public class FinanceCard extends LifeBaseCard {

    /**
     * render rebuilds this list and the adapter reads it in place, so getItemCount and bindHolder
     * see the list as the last render left it.
     */
    private List<DiscoverResponse.LifeItem> items = new ArrayList<>();
    private FinanceAdapter adapter;

    public FinanceCard(View v) {
        super(v);
        container = (ViewGroup) v.findViewById(R.id.finance_holder_linear);

        getTitleLayout().setPadding(DisplayUtils.dip2px(context, 20), getTitleLayout().getPaddingTop(),
                0, getTitleLayout().getPaddingBottom());
        setTitleWithoutLogin(true);
        container.addView(getTitleLayout(), 0);

        ViewGroup holderFrame = (ViewGroup) v.findViewById(R.id.con_round_shadow);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.discover_card_finance, holderFrame, true);

        RecyclerView recyclerView = container.findViewById(R.id.recyclerView);
        // This background color is what shows through the gaps FinanceSpacingDecoration leaves
        // between rows.
        recyclerView.setBackgroundColor(context.getResources().getColor(R.color.discover_finance_background));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new FinanceSpacingDecoration());

        adapter = new FinanceAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard card) {
        items.clear();
        // A null card, a null list or an empty list gives no rows. Null entries are skipped, so
        // positions count only real items.
        if (card != null && card.list != null && card.list.length > 0) {
            for (DiscoverResponse.LifeItem item : card.list) {
                if (item != null) {
                    items.add(item);
                }
            }
        }

        adapter.notifyDataSetChanged();
        // The card-level stat is sent once per render, in addition to the per-row stats sent on
        // every bind.
        WalletStatUtils.onDiscoverShow(card.stat);
        SensorsStatUtils.trackShowDiscover(card.stat);
    }

    class FinanceAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FinanceHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FinanceHolder createHolder(ViewGroup parent, int viewType) {
            return new FinanceHolder(inflater.inflate(R.layout.discover_item_finance, parent, false));
        }

        public void bindHolder(FinanceHolder holder, int position) {
            // A position past the list leaves the holder untouched.
            if (position >= items.size()) {
                return;
            }
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class FinanceHolder extends RecyclerView.ViewHolder {
            View root;
            ImageView background;
            TextView name;
            TextView desc;
            TextView value;
            ImageView arrow;

            public FinanceHolder(View v) {
                super(v);
                root = v;
                background = root.findViewById(R.id.background_image);
                name = root.findViewById(com.sylara.umoney.R.id.name);
                desc = root.findViewById(R.id.desc);
                value = root.findViewById(R.id.value);
                arrow = root.findViewById(com.sylara.umoney.R.id.arrow);
            }

            public void bind(DiscoverResponse.LifeItem item) {
                // With no background image the view is made GONE, so a recycled row that showed an
                // image does not keep showing it.
                if (!TextUtils.isEmpty(item.background_img)) {
                    LifeTextUtils.setVisibility(background, View.VISIBLE);
                    Glide.with(context).load(item.background_img).apply(new RequestOptions()
                            .placeholder(R.drawable.discover_finance_default)
                            .error(R.drawable.discover_finance_default))
                            .into(background);
                } else {
                    LifeTextUtils.setVisibility(background, View.GONE);
                }

                LifeTextUtils.setMaskedText(name, item.name, true, true);
                LifeTextUtils.setMaskedText(desc, item.desc);
                LifeTextUtils.setRegularTypeface(value, true);
                LifeTextUtils.setMaskedText(value, item.value);

                root.setTag(item);
                // Every row gets the card as click listener, clickable or not; only the arrow and
                // the press-effect call differ. The tag carries the item to the card.
                root.setOnClickListener(FinanceCard.this);
                if (item.isClickable()) {
                    LifeTextUtils.setVisibility(arrow, View.VISIBLE);
                    ViewUtils.applyPressEffect(root);
                } else {
                    LifeTextUtils.setVisibility(arrow, View.GONE);
                    ViewUtils.applyPressEffect(root, 1F);
                }

                // Sent on each bind, so rows bound again after scrolling or a new render are
                // reported again.
                WalletStatUtils.onDiscoverShow(item.stat);
                SensorsStatUtils.trackShowDiscover(item.stat);
            }

        }
    }

    class FinanceSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            // thin separator above every row except the first
            int gapTop = position == 0 ? 0 : DisplayUtils.dip2px(context, 0.5f);
            outRect.set(0, gapTop, 0, 0);
        }
    }


}
