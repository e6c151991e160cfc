/*
 * Converts a sale line's promotion price derivation rule references into modifier references and
 * appends them to that line's modifier reference list. The list is created and set on the line
 * when it is absent, and existing entries are kept. Each reference gets its promotion ID and rule
 * ID parsed into its key and its reference quantity length-checked before it is stored. A failing
 * check or parse stops the loop, leaving entries already appended in place. A null or empty input
 * list returns without touching the line.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.sap.ppengine.client.dto.PromotionPriceDerivationRuleReferenceType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for mapping of PromotionPriceDerivationRuleReference elements into SaleReturnLineItemModifierReference objects.
 *
 * @see com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierReference
 */
public class DataMappingRequestPromotionPriceDerivationRuleReference {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestPromotionPriceDerivationRuleReference.class);
    /**
     * Supplies each new modifier reference, whose key the ID mappers then fill.
     */
    private final ITransactionFactory transactionFactory;

    public DataMappingRequestPromotionPriceDerivationRuleReference(ITransactionFactory transactionFactory) {
        this.transactionFactory = transactionFactory;
    }

    protected void mapPromotionPriceDerivationRuleReference(List<PromotionPriceDerivationRuleReferenceType> promotionPriceDerivationRuleReferenceList,
                                                            SaleReturnLineItem saleReturnLineItem) {
        // Returning before the list helper runs means an empty input never creates an empty list
        // on the line.
        if (promotionPriceDerivationRuleReferenceList == null || promotionPriceDerivationRuleReferenceList.isEmpty()) {
            return;
        }

        // Used only as context for the quantity error.
        Integer listItemSequenceNumber = getListItemSequenceNumber(saleReturnLineItem);
        // Fetched once so every new reference is appended to the same list object the line holds.
        List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferenceList = mapSaleReturnLineItemModifierReferenceList(saleReturnLineItem);

        for (PromotionPriceDerivationRuleReferenceType priceDerivationRuleReferenceType : promotionPriceDerivationRuleReferenceList) {
            // One modifier reference is made per input element, so duplicates in the input produce
            // duplicate references.
            SaleReturnLineItemModifierReference saleReturnLineItemModifierReference = transactionFactory.createSaleReturnLineItemModifierReference();

            mapPromotionID(priceDerivationRuleReferenceType.getPromotionID(), saleReturnLineItemModifierReference);
            mapPriceDerivationRuleID(priceDerivationRuleReferenceType.getPriceDerivationRuleID(), saleReturnLineItemModifierReference);
            mapReferenceQuantity(priceDerivationRuleReferenceType.getReferenceQuantity(), saleReturnLineItemModifierReference, listItemSequenceNumber);

            LOGGER.debug("Mapped PromotionPriceDerivationRuleReference");

            saleReturnLineItemModifierReferenceList.add(saleReturnLineItemModifierReference);
        }
    }

    /**
     * Returns the line's own list, first installing a new ArrayList on the line when none is set,
     * so callers can append to it directly.
     */
    private List<SaleReturnLineItemModifierReference> mapSaleReturnLineItemModifierReferenceList(SaleReturnLineItem saleReturnLineItem) {
        List<SaleReturnLineItemModifierReference> saleReturnLineItemModifierReferenceList = saleReturnLineItem.getSaleReturnLineItemModifierReferenceList();
        if (saleReturnLineItemModifierReferenceList == null) {
            saleReturnLineItemModifierReferenceList = new ArrayList<>();
            saleReturnLineItem.setSaleReturnLineItemModifierReferenceList(saleReturnLineItemModifierReferenceList);
        }
        return saleReturnLineItemModifierReferenceList;
    }

    private Integer getListItemSequenceNumber(SaleReturnLineItem saleReturnLineItem) {
        Integer listItemSequenceNumber = null;
        if (saleReturnLineItem.getKey() != null && saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber() != null) {
            listItemSequenceNumber = saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber().intValue();
        }
        return listItemSequenceNumber;
    }

    private void mapReferenceQuantity(BigDecimal referenceQuantity, SaleReturnLineItemModifierReference saleReturnLineItemModifierReference, Integer listItemSequenceNumber) {
        // at most 8 integer digits and 3 decimal places
        DataMappingUtils.checkElementValueLength(referenceQuantity.toPlainString(), 8, 3, "PromotionPriceDerivationRuleReference", "ReferenceQuantity", null, listItemSequenceNumber);
        saleReturnLineItemModifierReference.setReferenceQuantity(referenceQuantity);
    }

    private void mapPriceDerivationRuleID(String priceDerivationRuleID, SaleReturnLineItemModifierReference saleReturnLineItemModifierReference) {
        // Long.parseLong throws NumberFormatException for a non-numeric or out-of-range ID, which
        // ends the mapping of the whole list.
        saleReturnLineItemModifierReference.getKey().setPriceDerivationRuleID(Long.parseLong(priceDerivationRuleID));
    }

    private void mapPromotionID(String promotionID, SaleReturnLineItemModifierReference saleReturnLineItemModifierReference) {
        // Same parsing rule as the rule ID, writing the promotion part of the reference key.
        saleReturnLineItemModifierReference.getKey().setPromotionID(Long.parseLong(promotionID));
    }
}
