package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sylara.umoney.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide pages: one picture a page; the last page carries the enter button (guide_btn), whose
 * clicks go to the activity.
 */
public class GuidePagesController {
    private static final String KEY_PAGE = "guide_current_page";
    private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
    private Activity activity;
    private List<View> views;
    private int currentPage;

    public GuidePagesController(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        initialize(savedInstanceState);
    }

    public void initialize(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(KEY_PAGE, 0);
        }
    }

    public List<View> createGuideViews() {
        views = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < PAGES.length; i++) {
            View page = inflater.inflate(R.layout.user_guide_page, null);
            ((ImageView) page.findViewById(R.id.guide_image)).setImageResource(PAGES[i]);
            View button = page.findViewById(R.id.guide_btn);
            if (i == PAGES.length - 1) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener((View.OnClickListener) activity);
            } else {
                button.setVisibility(View.GONE);
            }
            views.add(page);
        }
        return views;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void onPageSelected(int position) {
        currentPage = position;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void saveState(Bundle outState) {
        outState.putInt(KEY_PAGE, currentPage);
    }

    public void release() {
        // the pager's adapter still shows these pages until the activity is destroyed
        views = null;
        activity = null;
    }
}
