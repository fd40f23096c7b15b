/*
 * Card whose content is drawn by a template node's virtual view. That view receives either the
 * card's prebuilt JSON or the whole card serialized to JSON.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.baidu.apollon.utils.JsonUtils;
import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

import org.json.JSONObject;

public class VenusCard extends LifeServiceBaseCard {

    private TemplateNode virtualHolder;

    public VenusCard(TemplateNode container) {
        super(container.getHolderView());
        this.virtualHolder = container;
    }

    @Override
    protected void setContainerData(@NonNull LifeServiceResponse.LifeCard cardData) {
        // Prebuilt JSON is used as it is; otherwise the card is serialized, and any failure is
        // only logged. Both paths report the stat of list[0].
        if(cardData.venusJSON != null){
            virtualHolder.getVirtualView().setVData(cardData.venusJSON);
            WalletStatUtils.onDiscoverClick(cardData.list[0].stat);
        }else{
            try {
                JSONObject source = new JSONObject(JsonUtils.toJson(cardData));
                virtualHolder.getVirtualView().setVData(source);
                WalletStatUtils.onDiscoverClick(cardData.list[0].stat);
            } catch (Throwable e) {
                LogUtil.log("venus data error");
            }
        }
    }
}
