/*
 * Card that keeps the base card's view handling but binds no data, so its views stay unchanged
 * when card data arrives.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.view.View;

import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

/**
 * 空卡片，不绑定任何数据
 */
public class EmptyCard extends LifeServiceBaseCard {

    public EmptyCard(View view) {
        super(view);
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData) {
        // do nothing
    }
}
