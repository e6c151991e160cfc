/*
 * Links a matching entry to an item ID and unit-of-measure code, plus internal promotional product
 * and virtual MHG IDs.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

public interface MatchingItemRelationSO extends ModelDto {

	String getItemID();

	void setItemID( String itemID );

	String getUOMCode();

	void setUOMCode( String value );

	Long getInternalPromotionalProductID();

	void setInternalPromotionalProductID( Long internalPromotionalProductID );

	String getInternalVirtualMhgID();

	void setInternalVirtualMhgID( String internalVirtualMhgID );
}
