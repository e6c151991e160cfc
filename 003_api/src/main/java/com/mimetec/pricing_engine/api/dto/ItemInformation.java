package com.mimetec.pricing_engine.api.dto;

import com.mimetec.pricing_engine.api.Api;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;

import java.util.List;
import java.util.Set;

/**
 * Information about an item. This information includes the id of the item, 
 * the qualifier of the item, what sale/return status the item has, and 
 * if the ID is a MHG, the SaleReturnTypeCodes.
 * 
 * A QIN is not included within {@link ItemInformation}
 */
@Api
public interface ItemInformation {
	
	/**
	 * Gets the item ID
	 * @return The item ID
	 */
	public String getID();
	
	/**
	 * Gets the item qualifier
	 * This must be configured into the engine, and may be the code name or numerical equivalent, for example
	 * for a upc, the 'code' is UPC_ID, the numerical equivalent is 17.
	 * TODO: Add information about the two different qualifiers we can use here to access the SaleReturnLineItemCoesInMerchandiseHierarchyGroup table.
	 * @return The item qualifier, as the code name or numerical equivalent
	 * @see Item#getQualifier()
	 */
	public String getQualifier();
	
	/**
	 * Creates a generated key value for the information in the item information
	 * 
	 * @return The generated key, usable for comparing item information without changing state
	 */
	public String getKey();
	
	/**
	 * Gets if this item/mhg is a return
	 * 
	 * @return true if this is a return
	 */
	public boolean isReturn();
	
	/**
	 * Gets the associated SaleReturnTypeCode, if available
	 * 
	 * @return The sale return type code for MHG
	 * 
	 * @deprecated please see the set version {@link #getSaleReturnTypeCodeSet()}
	 */
	@Deprecated
	public List<SaleReturnTypeCode> getSaleReturnTypeCodes();
	
	/**
	 * Gets the associated SaleReturnTypeCodes as a set
	 * 
	 * @return The sale return type codes for MHG
	 */
	public Set<SaleReturnTypeCode> getSaleReturnTypeCodeSet();

}
