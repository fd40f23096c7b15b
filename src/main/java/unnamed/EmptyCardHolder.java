/*
 * Card holder that passes its view to LifeBaseCard and overrides render with an empty body, so no
 * card data is drawn here.
 */
package unnamed;

import android.support.annotation.NonNull;

import android.view.View;

import com.sylara.umoney.discover.datamodel.DiscoverResponse;

public class EmptyCardHolder extends LifeBaseCard {
    public EmptyCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void render(@NonNull DiscoverResponse.LifeCard data) {

    }
}
