/*
 * Card subclass whose setContainerData binds nothing, so the item view is shown as the base class
 * leaves it.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

public class BlankCard extends LifeServiceBaseCard {


    public BlankCard(View itemView) {
        super(itemView);
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard data) {
    }
}
