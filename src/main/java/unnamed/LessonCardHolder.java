/*
 * Shows up to four lesson items under the card title in one RecyclerView whose layout manager
 * render picks each time: a two-column grid when exactly two items qualify, and a horizontal list
 * otherwise. render filters data.list into the shared lessons list, empties it and hides the title
 * when fewer than two qualify, then swaps the layout manager and notifies the adapter. Each holder
 * gets the same grid-or-list decision through needsLinearLayout and sets its width to match.
 * LessonSpacing reads lessons to place the wider outer margins.
 */
package unnamed;

import android.support.annotation.Nullable;

import android.support.annotation.NonNull;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.DisplayUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sylara.umoney.R;
import com.sylara.umoney.discover.datamodel.DiscoverResponse;

import java.util.ArrayList;
import java.util.List;

public class LessonCardHolder extends LifeBaseCard {

    private RecyclerView recycler;
    private LinearLayoutManager linearLayout;
    /**
     * Declared as LinearLayoutManager but holds a GridLayoutManager; both managers are built once
     * here and swapped in by render.
     */
    private LinearLayoutManager gridLayout;
    private LessonAdapter adapter;

    public LessonCardHolder(View itemView) {
        super(itemView);
        // The item view itself is the container and children are appended, so the title added
        // first sits above the recycler.
        container = (ViewGroup) itemView;
        // Left padding becomes 20dp; the other three sides keep their values.
        getTitleLayout().setPadding(DisplayUtils.dip2px(context, 20), getTitleLayout().getPaddingTop(), getTitleLayout().getPaddingRight(), getTitleLayout().getPaddingBottom());
        setTitleWithoutLogin(true);
        container.addView(getTitleLayout());
        // Inflated with no parent; the addView at the end supplies the layout params.
        recycler = (RecyclerView) inflater.inflate(R.layout.fragment_item_recyclerview, null, false);
        adapter = new LessonAdapter();
        recycler.setAdapter(adapter);
        gridLayout = new GridLayoutManager(context, 2);
        linearLayout = new LinearLayoutManager(context);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The decoration is added once and serves both layout managers.
        recycler.addItemDecoration(new LessonSpacing());
        recycler.setPadding(0, 0, 0, DisplayUtils.dip2px(context, 30));
        container.addView(recycler);
    }

    private List<DiscoverResponse.LifeItem> lessons = new ArrayList<>();

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard data) {
        lessons.clear();
        // There is no null check here, so data.list and every entry in it must be non-null.
        for (DiscoverResponse.LifeItem item : data.list) {
            // Stops once four items are kept; entries missing icon, link_addr or type are skipped
            // and do not count toward the four.
            if (lessons.size() >= 4) {
                break;
            }
            if (!TextUtils.isEmpty(item.icon) && !TextUtils.isEmpty(item.link_addr) && !TextUtils.isEmpty(item.type)) {
                lessons.add(item);
            }
        }

        //数据不足2个的话，不显示,也不会显示标题
        if (lessons.size() < 2) {
            lessons.clear();
            getTitleLayout().setVisibility(View.GONE);
        } else {
            getTitleLayout().setVisibility(View.VISIBLE);
        }

        // Exactly two items use the grid; zero, three and four use the horizontal list.
        // needsLinearLayout encodes the same rule, so the two must change together.
        if (lessons.size() == 2) {
            recycler.setLayoutManager(gridLayout);
        } else {
            recycler.setLayoutManager(linearLayout);
        }


        // The adapter reads lessons directly, so it is notified only after both the list and the
        // layout manager are settled.
        adapter.notifyDataSetChanged();

    }

    /**
     * True whenever the horizontal list is active; holders use it to choose their width.
     */
    private boolean needsLinearLayout() {
        return lessons.size() !=2;
    }

    class LessonAdapter extends RecyclerView.Adapter<LessonItemHolder> {

        @Override
        public void onBindViewHolder(LessonItemHolder lessonItemHolder, int i) {
            bindItem(lessonItemHolder, i);
        }

        @Override
        public LessonItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public LessonItemHolder createHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.discover_card_lesson_item, viewGroup, false);
            return new LessonItemHolder(itemView);
        }

        public void bindItem(LessonItemHolder lessonItemHolder, int i) {
            // Each holder gets the current layout choice, and a reused holder is resized on every
            // bind because render may have switched managers.
            lessonItemHolder.bind(lessons.get(i),needsLinearLayout());
            // Clicks go to the card holder, which can read the LifeItem from the tag set in bind.
            lessonItemHolder.itemView.setOnClickListener(LessonCardHolder.this);
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }

    }

    /**
     * Static, so it reaches resources and Glide through itemView's context rather than through the
     * outer card.
     */
    static class LessonItemHolder extends RecyclerView.ViewHolder {
        /**
         * One RequestOptions per holder, reused across binds with the same placeholder and error
         * image.
         */
        RequestOptions requestOptions;

        {
            requestOptions = new RequestOptions();
        }

        private FrameLayout container;
        private ImageView icon;
        private TextView nameView;
        private TextView descView;

        public LessonItemHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lesson_con);
            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            // The press effect is applied once to every lesson holder, whatever item it later
            // shows.
            ViewUtils.applyPressEffect(itemView);
        }

        protected void bind(DiscoverResponse.LifeItem data, boolean needsLinearLayout) {
            applyWidth(needsLinearLayout);
            Glide.with(itemView.getContext())
                    .load(data.icon)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            // A failed icon hides the name and description; returning false lets
                            // Glide still show the error image.
                            nameView.setVisibility(View.GONE);
                            descView.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                        }

                        public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A successful load shows the text again, which matters because a
                            // reused holder may have hidden it after an earlier failure.
                            nameView.setVisibility(View.VISIBLE);
                            descView.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .apply(requestOptions.placeholder(R.drawable.discover_lesson_placeholder)
                            .error(R.drawable.discover_lesson_placeholder))
                    .into(icon);
            LifeTextUtils.setMaskedText(nameView, data.name);
            LifeTextUtils.setMaskedText(descView, data.desc);
            itemView.setTag(data);
            WalletStatUtils.onDiscoverShow(data.stat);
            SensorsStatUtils.trackShowDiscover(data.stat);
        }

        /**
         * Sizes the container for the active layout: half of the screen width minus 45dp in the
         * horizontal list, or the full cell in the grid.
         */
        private void applyWidth(boolean needsLinearLayout) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (needsLinearLayout) {
                // Example: a 1080px screen with 45dp converting to 135px gives (1080 - 135) / 2 =
                // 472px per item, using integer division.
                layoutParams.width = (ScreenUtils.getScreenWidth(itemView.getContext()) - DisplayUtils.dip2px(itemView.getContext(), 45)) / 2;
            } else {
                // -1 is MATCH_PARENT, so in the grid each item fills its column.
                layoutParams.width = -1;
            }
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Gives the first item 20dp on its left and the last item 20dp on its right, with 4.5dp on
     * every inner side.
     */
    class LessonSpacing extends RecyclerView.ItemDecoration {

        private float innerSpacing = 4.5f;
        private float edgeSpacing = 20f;

        public LessonSpacing() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base call resets the rect, so top and bottom stay zero.
            super.getItemOffsets(outRect, view, parent, state);
            // Uses layout position rather than adapter position, so offsets follow where the view
            // is currently laid out.
            int i = parent.getChildLayoutPosition(view);
            // With two items, position 0 gets 20 left and 4.5 right, and position 1 gets 4.5 left
            // and 20 right. With four, positions 1 and 2 get 4.5 on both sides.
            if (i == 0) {
                outRect.left = DisplayUtils.dip2px(view.getContext(), edgeSpacing);
                outRect.right = DisplayUtils.dip2px(view.getContext(), innerSpacing);
            } else {
                outRect.left = DisplayUtils.dip2px(view.getContext(), innerSpacing);
                outRect.right = DisplayUtils.dip2px(view.getContext(), innerSpacing);
            }

            // Checked after the first-item branch so the last item overrides it; the last index
            // comes from lessons, not the adapter, so both must describe the same list.
            if (i == lessons.size() - 1) {
                outRect.left = DisplayUtils.dip2px(view.getContext(), innerSpacing);
                outRect.right = DisplayUtils.dip2px(view.getContext(), edgeSpacing);
            }
        }
    }

}
