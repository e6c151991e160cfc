/*
 * Groups the elements of one merchandise set under a Long set ID, with internal set-group and
 * promotional-product IDs.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

import java.util.List;

/**
 * Obiekt-kontener Zestawu Asortymentowego
 * 
 */
public interface MerchandiseSetSO extends ModelDto {

	Long getInternalMerchandiseSetGroupID();

	void setInternalMerchandiseSetGroupID( Long internalMerchandiseSetGroupID );

	Long getInternalPromotionalProductID();

	void setInternalPromotionalProductID( Long internalPromotionalProductID );

	Long getMerchandiseSetID();

	void setMerchandiseSetID( Long merchandiseSetID );

	/**
	 * The wildcard list type accepts lists of any MerchandiseSetRelationSO subtype, and elements
	 * can be read but not added through this reference.
	 */
	List<? extends MerchandiseSetRelationSO> getMerchandiseSetElementList();

	void setMerchandiseSetElementList(
			List<? extends MerchandiseSetRelationSO> merchandiseSetElementList );

}
