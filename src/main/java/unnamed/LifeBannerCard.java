/*
 * Turns a card's item list into an image strip. The constructor places a FocusImageViewGroup
 * inside the card's LinearLayout, and setContainerData builds one FocusImageBean per item that
 * carries its logo URL, the item itself and this card as click listener. isCardDataValid narrows
 * the base check, so the inherited setData rejects any card with a null item or an item without a
 * logo.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse.LifeCard;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse.LifeItem;
import com.sylara.umoney.ui.view.FocusImageViewGroup;
import com.sylara.umoney.ui.view.FocusImageViewGroup.FocusImageBean;

import java.util.ArrayList;
import java.util.List;

public class LifeBannerCard extends LifeServiceBaseCard {

    private FocusImageViewGroup banner;
    private LinearLayout bannerContainer;

    /**
     * The container must be a LinearLayout or the cast throws; 25 dp of bottom padding is
     * converted to pixels for the screen density.
     */
    public LifeBannerCard(View container) {
        super(container);
        mContainer = (ViewGroup) container;
        bannerContainer = (LinearLayout) container;
        int bottomPadding = DisplayUtils.dip2px(mContext, 25);
        bannerContainer.setPadding(0, 0, 0, bottomPadding);
        bannerContainer.setBackgroundColor(Color.TRANSPARENT);
        banner = new FocusImageViewGroup(mContext);
        bannerContainer.addView(banner);
    }

    @Override
    public void setContainerData(@NonNull LifeCard cardData) {
        List<FocusImageBean> infoList = new ArrayList<FocusImageBean>();
        // Show statistics are reported once per item on every refresh that reaches here; cards
        // whose md5 is unchanged are stopped earlier by the base class.
        for (LifeItem item : cardData.list) {
            FocusImageBean focusImageBean = new FocusImageBean();
            infoList.add(focusImageBean);
            focusImageBean.imgUrl = item.logo;
            focusImageBean.originObj = item;
            focusImageBean.clickListener = this;
            WalletStatUtils.onDiscoverShow(item.stat);
            SensorsStatUtils.trackShowDiscover(item.stat);
        }
        banner.setFocusConfigInfo(infoList);
    }

    @Override
    public boolean isCardDataValid(LifeCard cardData) {
        boolean isValid = super.isCardDataValid(cardData);
        if (isValid) {
            for (int i = 0; i < cardData.list.length; i++) {
                if (cardData.list[i] == null || TextUtils.isEmpty(cardData.list[i].logo)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
