/*
 * Links a matching entry to a merchandise hierarchy group by ID and qualifier, plus internal
 * promotional product and virtual MHG IDs, mirroring MatchingItemRelationSO.
 */
package com.mimetec.pricing_engine.model.md.promotion;

import com.mimetec.pricing_engine.model.ModelDto;

public interface MatchingMhgRelationSO extends ModelDto {

	String getMhgID();

	void setMhgID( String mhgID );

	String getMhgQualifier();

	void setMhgQualifier( String mhgQualifier );

	Long getInternalPromotionalProductID();

	void setInternalPromotionalProductID( Long internalPromotionalProductID );

	String getInternalVirtualMhgID();

	void setInternalVirtualMhgID( String internalVirtualMhgID );
}
