/*
 * Maps one domain-specific item of a pricing request onto a transaction line item, then normalises
 * the price derivation rules that an external system attached to that item. Subclasses pick the
 * item and the action, position and delivery codes, then call mapDomainSpecificItem. That method
 * rejects a sequence number already listed in the shared RequestMappingResult, sets the codes,
 * records the number and hands the rest of the work to DataMappingRequestItemBase. It then trims
 * or defaults the rule fields in place.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request.lineitem;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionType;
import com.mimetec.pricing_engine.model.typecodes.transaction.SaleReturnLineItemActionCode;
import com.mimetec.pricing_engine.model.typecodes.transaction.SalesOrderDeliveryTypeCode;
import com.mimetec.pricing_engine.psi.sapmapping.SaleReturnLineItemBaseMapper;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestItemBase;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingRequestSaleReturnLineItemSalesOrder;
import com.mimetec.pricing_engine.psi.sapmapping.request.result.RequestMappingResult;
import com.sap.ppengine.client.dto.ItemBase;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;

import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSaleReturnLineItemBaseMapper implements SaleReturnLineItemBaseMapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSaleReturnLineItemBaseMapper.class);

    /**
     * Used only when a delivery type code is given; it fills the sales order part of the line
     * item.
     */
    private final DataMappingRequestSaleReturnLineItemSalesOrder dataMappingRequestSaleReturnLineItemSalesOrder;
    private final DataMappingRequestItemBase dataMappingRequestItemBase;

    public AbstractSaleReturnLineItemBaseMapper(DataMappingRequestSaleReturnLineItemSalesOrder dataMappingRequestSaleReturnLineItemSalesOrder, DataMappingRequestItemBase dataMappingRequestItemBase) {
        this.dataMappingRequestSaleReturnLineItemSalesOrder = dataMappingRequestSaleReturnLineItemSalesOrder;
        this.dataMappingRequestItemBase = dataMappingRequestItemBase;
    }

    /**
     * The collection lives in the result shared by all line items of one request, so a hit means
     * this line was already mapped earlier in the same request.
     */
    protected boolean isLineItemAlreadyMapped(RequestMappingResult requestMappingResult, Short lineItemSequenceNumber) {
        return requestMappingResult.getAlreadyMappedLineItemSequenceNumbers().contains(lineItemSequenceNumber);
    }

    /**
     * Always throws GKR_100504 and never returns normally. The sequence number is passed both as
     * the assertion value and as the message argument.
     */
    protected void throwWrongStructureBusinessError(Integer lineItemSequenceNumber) {
        LOGGER.error("Wrong structure. A line item is already mapped!");
        throw BusinessErrorCodes.GKR_100504.createException(new ElementInfo("LineItem", null, null), new ErrorAssertion(null, lineItemSequenceNumber), lineItemSequenceNumber);
    }

    /**
     * Action code and item type must be non-null because value() is called on both. A null
     * delivery code is allowed and simply skips the sales order mapping.
     */
    public void mapSaleReturnLineItem(SaleReturnLineItem saleReturnLineItem, SaleReturnLineItemActionCode actionCode,
                                      PositionType itemType, SalesOrderDeliveryTypeCode salesOrderDeliveryTypeCode) {
        saleReturnLineItem.setActionCode(actionCode.value());
        saleReturnLineItem.setItemType(itemType.value());
        if (salesOrderDeliveryTypeCode != null) {
            dataMappingRequestSaleReturnLineItemSalesOrder.mapSaleReturnLineItemSalesOrder(saleReturnLineItem, salesOrderDeliveryTypeCode.value());
        }
    }

    protected void mapDomainSpecificItem(ItemBase itemBase,
                                         RetailTransaction retailTransaction,
                                         RetailTransactionLineItem retailTransactionLineItem,
                                         RequestMappingResult requestMappingResult,
                                         SaleReturnLineItemActionCode actionCode,
                                         PositionType itemType, SalesOrderDeliveryTypeCode salesOrderDeliveryTypeCode) {
        SaleReturnLineItem saleReturnLineItem = retailTransactionLineItem.getSaleReturnLineItem();
        Short lineItemSequenceNumber = retailTransactionLineItem.getKey().getRetailTransactionLineItemSequenceNumber();
        // The duplicate check comes before any change, so a repeated sequence number leaves the
        // line item untouched and aborts the whole mapping with a business error.
        if (isLineItemAlreadyMapped(requestMappingResult, lineItemSequenceNumber)) {
            throwWrongStructureBusinessError(lineItemSequenceNumber.intValue());
        }

        mapSaleReturnLineItem(saleReturnLineItem, actionCode, itemType, salesOrderDeliveryTypeCode);

        // The number is recorded only after the codes are set. A second call for the same line
        // then fails at the check above.
        requestMappingResult.getAlreadyMappedLineItemSequenceNumbers().add(lineItemSequenceNumber);

        // Runs after the number is recorded, so the mapping result already lists this line while
        // the base mapping runs.
        dataMappingRequestItemBase.mapLineItemChoiceBase(itemBase, retailTransaction, retailTransactionLineItem, requestMappingResult, actionCode);
        // The rule fields on itemBase are adjusted only after the base mapping call has returned.
        validateExternalRetailPriceModifier(itemBase);
    }

    /**
     * A null modifier list is skipped. So are null entries and entries whose external-originator
     * flag is null or false; only rules of flagged modifiers are changed.
     */
    private void validateExternalRetailPriceModifier(ItemBase itemBase) {
        List<RetailPriceModifierDomainSpecific> retailPriceModifier = itemBase.getRetailPriceModifier();
        if (retailPriceModifier == null) {
            return;
        }
        for (RetailPriceModifierDomainSpecific retailPriceModifierDomainSpecific : retailPriceModifier) {
            if (retailPriceModifierDomainSpecific != null && retailPriceModifierDomainSpecific.isExternalSystemOriginatorFlag() != null && retailPriceModifierDomainSpecific.isExternalSystemOriginatorFlag()) {
                List<PriceDerivationRuleBase> priceDerivationRule = retailPriceModifierDomainSpecific.getPriceDerivationRule();
                validateAndUpdateExternalPriceDerivationRule(priceDerivationRule);
            }
        }
    }

    /**
     * Every rule in the list goes through all four checks, and each check rewrites its field in
     * place on the same object.
     */
    private void validateAndUpdateExternalPriceDerivationRule(List<PriceDerivationRuleBase> priceDerivationRule) {
        for (PriceDerivationRuleBase priceDerivationRuleBase : priceDerivationRule) {
            String receiptLine = priceDerivationRuleBase.getReceiptLine();
            checkReceiptLine(priceDerivationRuleBase, receiptLine);

            checkCouponPrintoutID(priceDerivationRuleBase);

            checkExternalPriceDerivationRuleID(priceDerivationRuleBase);

            checkPriceDerivationRuleID(priceDerivationRuleBase);
        }
    }

    /**
     * Cuts text longer than 40 characters to its first 40; a 45-character line keeps characters 0
     * to 39. Null and short values stay as they are.
     */
    private void checkReceiptLine(PriceDerivationRuleBase priceDerivationRuleBase, String receiptLine) {
        if (receiptLine != null) {
            if (receiptLine.length() <= 40) {
                priceDerivationRuleBase.setReceiptLine(receiptLine);
            } else {
                priceDerivationRuleBase.setReceiptLine(receiptLine.substring(0, 40));
                LOGGER.debug("Mapped: ReceiptPrinterName (truncated {} characters)", 40);
            }
        }
    }

    /**
     * The same 40-character cap applies here; a null ID is left null.
     */
    private void checkCouponPrintoutID(PriceDerivationRuleBase priceDerivationRuleBase) {
        String couponPrintoutID = priceDerivationRuleBase.getCouponPrintoutID();
        if (couponPrintoutID != null) {
            if (couponPrintoutID.length() <= 40) {
                priceDerivationRuleBase.setCouponPrintoutID(couponPrintoutID);
            } else {
                priceDerivationRuleBase.setCouponPrintoutID(couponPrintoutID.substring(0, 40));
                LOGGER.debug("Mapped: CouponPrintoutID (truncated {} characters)", 40);
            }
        }
    }
    /**
     * The limit here is 255 characters rather than 40; longer IDs keep their first 255 characters.
     */
    private void checkExternalPriceDerivationRuleID(PriceDerivationRuleBase priceDerivationRuleBase) {
        String externalPriceDerivationRuleID = priceDerivationRuleBase.getExternalPriceDerivationRuleID();
        if (externalPriceDerivationRuleID != null) {
            if (externalPriceDerivationRuleID.length() <= 255) {
                priceDerivationRuleBase.setExternalPriceDerivationRuleID(externalPriceDerivationRuleID);
            } else {
                priceDerivationRuleBase.setExternalPriceDerivationRuleID(externalPriceDerivationRuleID.substring(0, 255));
                LOGGER.debug("Mapped: ExternalPriceDerivationRuleID (truncated {} characters)", 255);
            }
        }
    }

    /**
     * NumberUtils.isNumber accepts Java numeric literals such as "123" or "1.5", which are kept.
     * Any other text, such as "ABC", is replaced by "-1". A null ID stays null.
     */
    private void checkPriceDerivationRuleID(PriceDerivationRuleBase priceDerivationRuleBase) {
        String priceDerivationRuleID = priceDerivationRuleBase.getPriceDerivationRuleID();
        if (priceDerivationRuleID != null) {
            boolean isNumber = NumberUtils.isNumber(priceDerivationRuleID);
            if (isNumber) {
                priceDerivationRuleBase.setPriceDerivationRuleID(priceDerivationRuleID);
            } else {
                priceDerivationRuleBase.setPriceDerivationRuleID("-1");
                LOGGER.debug("Mapped: priceDerivationRuleID set as default -1");
            }
        }
    }
}
