/*
 * Card that binds nothing from its data and accepts any card data as valid.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

/**
 * 发现精选卡片
 */

public class FeaturedCard extends LifeServiceBaseCard {

    public FeaturedCard(View itemView) {
        super(itemView);
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard data) {
    }

    /**
     * Returns true for every input, null included, without calling the base class check.
     */
    @Override
    protected boolean isCardDataValid(LifeServiceResponse.LifeCard card) {
        return true;
    }
}
