/*
 * Implements PromotionMhgFilterSO by holding a merchandise hierarchy group ID and its qualifier as
 * two independent strings. Setters store values as given, null included, getters return them
 * unchanged, and toString prints both.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.PromotionMhgFilterSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

public class PromotionMhgFilterDefaultSO extends ModelDtoBase implements PromotionMhgFilterSO
{
	private String merchandiseHierarchyGroupID;
    /**
     * Stored separately from the group ID; nothing here checks that the two are set together or
     * match.
     */
    private String merchandiseHierarchyGroupIDQualifier;

    public PromotionMhgFilterDefaultSO()
    {
        super();
    }

	@Override
	public String getMerchandiseHierarchyGroupID()
	{
		return merchandiseHierarchyGroupID;
	}

	@Override
	public void setMerchandiseHierarchyGroupID(String merchandiseHierarchyGroupID)
	{
		this.merchandiseHierarchyGroupID = merchandiseHierarchyGroupID;
	}

	@Override
	public String getMerchandiseHierarchyGroupIDQualifier()
	{
		return merchandiseHierarchyGroupIDQualifier;
	}

	@Override
	public void setMerchandiseHierarchyGroupIDQualifier(String merchandiseHierarchyGroupIDQualifier)
	{
		this.merchandiseHierarchyGroupIDQualifier = merchandiseHierarchyGroupIDQualifier;
	}

	@Override
	public String toString()
	{
		// Both values print inside brackets, with null shown for an unset one.
		return "PromotionMhgFilterDefaultSO [merchandiseHierarchyGroupID=" + merchandiseHierarchyGroupID + ", merchandiseHierarchyGroupIDQualifier=" + merchandiseHierarchyGroupIDQualifier + "]";
	}


}
