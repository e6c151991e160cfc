/*
 * Bundles three sets: used coupon strings, triggered line item keys and keys of matching line
 * items. This type serves as the map key in a collision handling result.
 */
package com.mimetec.pricing_engine.api.result;

import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

import java.util.Set;

public interface PartialResultCollisionValues {

	 Set<String> getUsedCoupons();
	 void setUsedCoupons(Set<String> usedCoupons);

	 Set<SaleReturnLineItem.Key> getTriggeredItemKeys();
	 void setTriggeredItemKeys(Set<SaleReturnLineItem.Key> triggeredItemKeys);

	 Set<SaleReturnLineItem.Key> getItemKeysForMatchingItems();
	 void setItemKeysForMatchingItems(Set<SaleReturnLineItem.Key> itemKeysForMatchingItems);
}
