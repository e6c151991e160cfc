/*
 * Wraps a single Long internal time group ID; PromotionConditionSO links to it through
 * getTimeGroup.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

public interface PromotionConditionTimeGroupSO extends ModelDto {

    Long getInternalTimeGroupID();

    void setInternalTimeGroupID(Long internalTimeGroupID);
}
