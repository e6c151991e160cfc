/*
 * Builds the price-derivation-rule references of a response item from a line item's modifier
 * references, producing one reference per modifier in list order. Each reference gets the quantity
 * scaled by the inherited scaleQuantity, plus the promotion ID and rule ID rendered as strings.
 * When the request item holds a reference with the same rule ID, that reference's extension
 * elements are carried over as well.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.psi.sapmapping.AbstractDataMapping;
import com.sap.ppengine.client.dto.ItemDomainSpecific;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PromotionPriceDerivationRuleReferenceType;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DataResponsePromotionPriceDerivationRuleReferenceTypeMapperService extends AbstractDataMapping {
    private final ObjectFactory pricingPromotionObjectFactory;

    public DataResponsePromotionPriceDerivationRuleReferenceTypeMapperService(ObjectFactory pricingPromotionObjectFactory) {
        this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
    }

    /**
     * A null list adds nothing, and new references are appended after any the item already holds.
     * The request item supplies only extension data, never the ID or quantity values.
     */
    public void mapPromotionPriceDerivationRuleReferenceType(ItemDomainSpecific requestItem,
                                                             ItemDomainSpecific item,
                                                             List<SaleReturnLineItemModifierReference> modifierReferences) {
        if (modifierReferences == null)
            return;
        for (SaleReturnLineItemModifierReference modifierReference : modifierReferences) {
            String promotionID = modifierReference.getKey().getPromotionID().toString();
            Long priceDerivationRuleID = modifierReference.getKey().getPriceDerivationRuleID();
            BigDecimal referenceQuantity = modifierReference.getReferenceQuantity();
            PromotionPriceDerivationRuleReferenceType ppdr = pricingPromotionObjectFactory.createPromotionPriceDerivationRuleReferenceType();
            ppdr.setReferenceQuantity(scaleQuantity(referenceQuantity));
            ppdr.setPromotionID(promotionID);
            ppdr.setPriceDerivationRuleID(String.valueOf(priceDerivationRuleID));
            // carry over the extension elements of the matching request reference
            PromotionPriceDerivationRuleReferenceType promotionPriceDerivationRuleReferenceTypeFromRequest = getPromotionPriceDerivationRuleReferenceFromRequest(priceDerivationRuleID, requestItem.getPromotionPriceDerivationRuleReference());
            // When no request reference matches the rule ID, the new reference is sent with no
            // extension elements.
            if (promotionPriceDerivationRuleReferenceTypeFromRequest != null)
                ppdr.getAny().addAll(promotionPriceDerivationRuleReferenceTypeFromRequest.getAny());
            item.getPromotionPriceDerivationRuleReference().add(ppdr);
        }
    }

    /**
     * Performs a linear search in which the first match wins. A null or empty request list returns
     * null. Request IDs are parsed with Long.valueOf, so a non-numeric ID throws
     * NumberFormatException. For example, with request IDs "7" and "12" and rule ID 12, the second
     * reference is returned.
     */
    private PromotionPriceDerivationRuleReferenceType getPromotionPriceDerivationRuleReferenceFromRequest(Long priceDerivationRuleID, List<PromotionPriceDerivationRuleReferenceType> requestPromotionPriceDerivationRuleReferenceTypeList) {
        if (CollectionUtils.isNotEmpty(requestPromotionPriceDerivationRuleReferenceTypeList))
            for (PromotionPriceDerivationRuleReferenceType requestPromotionPriceDerivationRuleReferenceType : requestPromotionPriceDerivationRuleReferenceTypeList)
                if (priceDerivationRuleID.equals(Long.valueOf(requestPromotionPriceDerivationRuleReferenceType.getPriceDerivationRuleID())))
                    return requestPromotionPriceDerivationRuleReferenceType;
        return null;
    }
}
