/*
 * Wraps a single internal time group ID for a promotion condition as a mutable data object: the
 * setter stores the Long as given, null included, the getter returns it unchanged, and toString
 * prints it.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionTimeGroupSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

public class PromotionConditionTimeGroupDefaultSO extends ModelDtoBase implements PromotionConditionTimeGroupSO
{
	private Long internalTimeGroupID;

	public PromotionConditionTimeGroupDefaultSO()
	{
		super();
	}

	@Override
	public Long getInternalTimeGroupID()
	{
		return internalTimeGroupID;
	}

	@Override
	public void setInternalTimeGroupID(Long internalTimeGroupID)
	{
		this.internalTimeGroupID = internalTimeGroupID;
	}

	@Override
	public String toString()
	{
		return "PromotionConditionTimeGroupDefaultSO [internalTimeGroupID=" + internalTimeGroupID + "]";
	}
	
}
