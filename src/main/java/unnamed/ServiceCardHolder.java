/*
 * Shows a horizontally scrolling row of services under the card title, snapping scrolled items to
 * the start edge. The constructor places the title first and appends the recycler to the same root
 * view, which must be a LinearLayout. render refills the shared services list from entries that
 * have a network icon URL, a name, a type and a link, scrolls back to the first position and
 * notifies the adapter. Binding fills the icon, an optional corner label and the name, tags the
 * root with its LifeItem, routes clicks to this holder and reports a show stat.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import java.util.ArrayList;
import java.util.List;

public class ServiceCardHolder extends LifeBaseCard {
    private RecyclerView serviceRecycler;
    private ServiceAdapter serviceAdapter;
    /**
     * Same view as container, cast to LinearLayout; the cast throws if the root is any other type.
     */
    private LinearLayout container2;

    public ServiceCardHolder(View view) {
        super(view);

        container = (ViewGroup) view;
        getTitleLayout().setPadding(DisplayUtils.dip2px(context, 20), getTitleLayout().getPaddingTop(), 0, getTitleLayout().getPaddingBottom());
        setTitleWithoutLogin(true);
        // Index 0 keeps the title ahead of the recycler appended below.
        container.addView(getTitleLayout(), 0);
        container2 = (LinearLayout) view;

        serviceRecycler = (RecyclerView) inflater.inflate(R.layout.fragment_item_horizontal_recyclerview, null, false);
        serviceRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        serviceAdapter = new ServiceAdapter();
        serviceRecycler.setAdapter(serviceAdapter);
        // Padding only at the bottom, leaving 30dp below the row.
        serviceRecycler.setPadding(0, 0, 0, DisplayUtils.dip2px(context, 30));
        serviceRecycler.addItemDecoration(new ServiceSpacing());
        // START gravity makes a fling settle with an item aligned to the leading edge.
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        gravitySnapHelper.attachToRecyclerView(serviceRecycler);
        container2.addView(serviceRecycler);
    }

    private List<DiscoverResponse.LifeItem> services = new ArrayList<>();

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard data) {
        services.clear();
        // An entry is kept only if its icon is an http or https URL and name, type and link_addr
        // are non-empty; an icon given as a bare file name or an empty string drops the entry.
        if (data != null && data.list != null && data.list.length > 0) {
            for (DiscoverResponse.LifeItem item : data.list) {
                if (item != null
                        && URLUtil.isNetworkUrl(item.icon)
                        && !TextUtils.isEmpty(item.name)
                        && !TextUtils.isEmpty(item.type)
                        && !TextUtils.isEmpty(item.link_addr)) {
                    services.add(item);
                }
            }
        }
        // Resets the scroll so a recycled holder does not open at the previous card's offset.
        serviceRecycler.scrollToPosition(0);
        serviceAdapter.notifyDataSetChanged();
    }

    class ServiceSpacing extends RecyclerView.ItemDecoration {
        /**
         * Only the row's two outer ends get 5dp; neighbouring items touch with no gap.
         */
        private int edgeSpacing = DisplayUtils.dip2px(context, 5f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            // With three items, position 0 gets 5dp on the left, position 2 gets 5dp on the right
            // and position 1 gets nothing; a single item gets 5dp on both sides.
            outRect.set(childAdapterPosition == 0 ? edgeSpacing : 0, 0, childAdapterPosition == itemCount - 1 ? edgeSpacing : 0, 0);
        }
    }

    class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceItemHolder> {

        @Override
        public void onBindViewHolder(ServiceItemHolder serviceItemHolder, int i) {
            bindItem(serviceItemHolder, i);
        }

        @Override
        public ServiceItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public ServiceItemHolder createHolder(ViewGroup viewGroup, int i) {
            View item = inflater.inflate(R.layout.loan_item_service, viewGroup, false);
            return new ServiceItemHolder(item);
        }

        public void bindItem(ServiceItemHolder itemHolder, int position) {
            // An out-of-range position leaves the holder unchanged.
            if (position >= services.size()) {//防止数组越界。
                return;
            }
            DiscoverResponse.LifeItem item = services.get(position);

            // The error image comes from resolveIconRes on the item's logo with 0 as its second
            // argument, while the placeholder stays fixed.
            int loanServiceDefaultImg = resolveIconRes(item.logo, 0);

            Glide.with(context).load(item
                    .icon).apply(new RequestOptions()
                    .placeholder(R.drawable.bwa_home_service_default_bg)
                    .error(loanServiceDefaultImg))
                    .into(itemHolder.image);
            // The corner label is hidden explicitly when desc is empty, so a reused holder does
            // not keep the previous service's label.
            if (!TextUtils.isEmpty(item.desc)) {
                LifeTextUtils.setTextOrHide(itemHolder.cornerView, item
                        .desc);
                LifeTextUtils.setVisibility(itemHolder.cornerView, View.VISIBLE);
            } else {
                LifeTextUtils.setVisibility(itemHolder.cornerView, View.GONE);
            }
            LifeTextUtils.setTextOrHide(itemHolder.nameView, item
                    .name);
            itemHolder.itemRoot.setTag(item);
            itemHolder.itemRoot.setOnClickListener(ServiceCardHolder.this);
            // The press effect is applied to every service, with no isClickable check.
            ViewUtils.applyPressEffect(itemHolder.itemRoot);
            // Reported on every bind, so scrolling an item back into view reports it again.
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        /**
         * Caches the child views once; image is a NetImageView but is filled through Glide in
         * bindItem.
         */
        class ServiceItemHolder extends RecyclerView.ViewHolder {
            View itemRoot;
            NetImageView image;
            TextView nameView;
            TextView cornerView;

            public ServiceItemHolder(View itemView) {
                super(itemView);
                itemRoot = itemView;
                image = itemRoot.findViewById(R.id.life_item_img);
                nameView = itemRoot.findViewById(R.id.life_item_name);
                cornerView = itemRoot.findViewById(R.id.life_service_corner);
            }
        }
    }


}
