package com.mimetec.pricing_engine.api.filter.plugin;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.api.ExtensionPoint;
import com.mimetec.pricing_engine.api.ExtensionType;
import com.mimetec.pricing_engine.api.PCEPlugin;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

/**
 * Plugin for filtering rebatable line items.
 */
@Api
@ExtensionPoint(ExtensionType.Plugin)
public interface RebatableItemFilterPlugin extends PCEPlugin<PromotionConditionWrapper> {

    /**
     * Returns true if the given lineItem matches with the current condition, else returns false.
     *
     * @param context  the context of the call.
     * @param lineItem SaleReturnLineItem.
     * @param wrapper  the wrapped condition.
     * @return boolean.
     */
    boolean accept(Context context, SaleReturnLineItem lineItem, PromotionConditionWrapper wrapper);
}
