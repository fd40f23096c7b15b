/*
 * Shows an icon image, with an optional close view, for one LifeItem and handles taps on both.
 * bind validates the item, stores it and loads its icon with Glide, and the views become visible
 * only when the image loads and the item is still the one bound. Closing stores the item's
 * fingerprint in preferences, so isValidItem rejects that item on later binds. Tapping the icon
 * records stats and then either logs in before dispatching the item's link, only logs in, or
 * dispatches the link directly.
 */
package unnamed;

import android.support.annotation.Nullable;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sylara.umoney.R;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

public class FloatIconView implements View.OnClickListener {
    private ImageView iconView;
    private View closeView;

    /**
     * The item currently bound, or null when the last bind was rejected; the load listener and the
     * click handlers read it.
     */
    private LifeServiceResponse.LifeItem lifeItem;

    public static final String FLOAT_ICON_KEY = "float_icon_key";

    public FloatIconView(View root) {
        iconView = (ImageView) root.findViewById(R.id.float_icon);
        closeView = root.findViewById(R.id.float_icon_close);
        iconView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void bind(final LifeServiceResponse.LifeItem item) {
        // An invalid item hides both views and clears lifeItem, so a later tap on the icon does
        // nothing.
        if (item == null || !isValidItem(item)) {
            lifeItem = null;
            iconView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            return;
        }
        lifeItem = item;
        // Captured per bind so that a late Glide callback from an earlier item, whose fingerprint
        // no longer matches lifeItem, cannot change visibility.
        final String fingerprint = item.fingerprint;

        RequestListener<Drawable> l = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (lifeItem != null && fingerprint.equals(lifeItem.fingerprint)) {
                    iconView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                }

                // Returning false lets Glide go on with its default handling of the failure.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (lifeItem != null && fingerprint.equals(lifeItem.fingerprint)) {
                    iconView.setVisibility(View.VISIBLE);
                    // Only the exact string "1" shows the close view; anything else, including
                    // null, hides it.
                    boolean closable = "1".equals(lifeItem.closable);
                    closeView.setVisibility(closable ? View.VISIBLE : View.GONE);

                    // Show statistics are sent once the icon is actually displayed, not when bind
                    // is called.
                    WalletStatUtils.onDiscoverShow(lifeItem.stat);
                    SensorsStatUtils.trackShowDiscover(lifeItem.stat);
                }
                return false;
            }
        };

        Glide.with(iconView)
                .load(lifeItem.icon)
                .listener(l)
                .into(iconView);
    }

    private boolean isValidItem(LifeServiceResponse.LifeItem item) {
        if (item == null || TextUtils.isEmpty(item.icon) || TextUtils.isEmpty(item.type)
                || TextUtils.isEmpty(item.link_addr) || TextUtils.isEmpty(item.fingerprint)) {
            return false;
        }

        // Only the single most recently dismissed fingerprint is stored, so dismissing another
        // item overwrites it and an earlier dismissed item can pass this check again.
        String lastDismissedFingerprint = AppPreferences.getStringPref(FLOAT_ICON_KEY, "");
        if (item.fingerprint.equals(lastDismissedFingerprint)) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_icon:
                onIconClicked();
                break;
            case R.id.float_icon_close:
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
                closeView.setVisibility(View.GONE);

                // Storing the fingerprint makes isValidItem reject this item on future binds.
                saveDismissedItem(lifeItem);
                break;
        }
    }

    private void saveDismissedItem(LifeServiceResponse.LifeItem item) {
        if (item == null || TextUtils.isEmpty(item.fingerprint)) {
            return;
        }
        AppPreferences.putStringPref(FLOAT_ICON_KEY, item.fingerprint);
    }

    private void onIconClicked() {
        if (lifeItem == null || iconView == null) {
            return;
        }

        // Returns without tracking or navigating when checkNetwork reports no network; the string
        // resource is the message passed to it.
        if (!ViewUtils.checkNetwork(iconView.getContext(),
                iconView.getContext().getResources().getString(R.string.exeception_network))) {
            return;
        }

        WalletStatUtils.onDiscoverClick(lifeItem.stat);
        SensorsStatUtils.trackClickDiscover(lifeItem.stat);

        if (TextUtils.equals(lifeItem.prevlogin, "1") && !AccountManager2.getInstance().isLoggedIn()) { //外跳前，检查是否需要登录
            // Navigation waits for a successful login; a failed login does nothing.
            AccountManager2.getInstance().startLogin(iconView.getContext(), new AuthorizationListener() {
                @Override
                public void onSuccess() {
                    AccountNavigator.dispatchScheme(
                            iconView.getContext(), lifeItem.type, lifeItem.link_addr,
                            lifeItem.sdk_detail_url, false, false);
                }

                @Override
                public void onFailed(int i, String s) {

                }
            });
        } else if (TextUtils.equals(lifeItem.prevlogin, "2") && !AccountManager2.getInstance().isLoggedIn()) { //仅登录
            AccountManager2.getInstance().startLogin(iconView.getContext(), null);
        } else { //直接跳转
            AccountNavigator.dispatchScheme(
                    iconView.getContext(), lifeItem.type, lifeItem.link_addr,
                    lifeItem.sdk_detail_url, false, false);
        }
    }
}
