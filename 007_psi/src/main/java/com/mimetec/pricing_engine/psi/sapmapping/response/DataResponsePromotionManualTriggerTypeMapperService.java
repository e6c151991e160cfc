/*
 * Builds PromotionManualTriggerType entries for a price-calculation response in two ways: from
 * stored sale-return line item triggers, appended to a response item, or by copying the manual
 * trigger on each request line item into a new line item of the response shopping basket. Both
 * paths use matching field-by-field steps, and each step writes a target field only when its
 * source value is non-null. A privilege value takes the context's regular sales unit price
 * currency whenever that currency is present. All new DTOs come from the injected object factory,
 * and the request path reads only the first price-calculate body.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.ItemDomainSpecific;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.PriceCalculateBase;
import com.sap.ppengine.client.dto.PromotionManualTriggerType;
import com.sap.ppengine.client.dto.ShoppingBasketBase;

import java.math.BigInteger;
import java.util.List;

public class DataResponsePromotionManualTriggerTypeMapperService {
    private final ObjectFactory pricingPromotionObjectFactory;

    public DataResponsePromotionManualTriggerTypeMapperService(ObjectFactory pricingPromotionObjectFactory) {
        this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
    }

    /**
     * A null list leaves the item untouched and an empty list adds nothing; otherwise each trigger
     * becomes one new entry appended to the item's manual-trigger list, in list order, after any
     * entries already there.
     */
    public void mapPromotionManualTriggerType(DataMappingResponseContext responseContext,
                                              ItemDomainSpecific item,
                                              List<SaleReturnLineItemPromotionTrigger> saleReturnLineItemPromotionTriggerList) {
        if (saleReturnLineItemPromotionTriggerList != null)
            mapSaleReturnLineItemPromotionTriggerList(responseContext, item, saleReturnLineItemPromotionTriggerList);
    }

    private void mapSaleReturnLineItemPromotionTriggerList(DataMappingResponseContext responseContext, ItemDomainSpecific item, List<SaleReturnLineItemPromotionTrigger> saleReturnLineItemPromotionTriggerList) {
        for (SaleReturnLineItemPromotionTrigger trigger : saleReturnLineItemPromotionTriggerList)
            mapSaleReturnLineItemPromotionTrigger(responseContext, item, trigger);
    }

    /**
     * The trigger is added to the item only after every field and the extension data are set, so
     * unset source fields stay absent on the target rather than being written as null.
     */
    private void mapSaleReturnLineItemPromotionTrigger(DataMappingResponseContext responseContext, ItemDomainSpecific item, SaleReturnLineItemPromotionTrigger trigger) {
        PromotionManualTriggerType pmTrigger = pricingPromotionObjectFactory.createPromotionManualTriggerType();
        mapManualTriggerSequenceNumber(trigger, pmTrigger);
        mapManualTriggerType(pmTrigger, trigger.getTriggerType());
        mapManualTriggerValue(pmTrigger, trigger.getTriggerValue());
        mapPrivilegeType(pmTrigger, trigger.getPrivilegeType());
        mapPrivilegeValue(responseContext, trigger, pmTrigger);
        mapManualTriggerSequenceAddend(trigger, pmTrigger);
        DataMappingResponseAnyMapperHelper.mapToPromotionManualTriggerTypeAny(pmTrigger, trigger);
        item.getPromotionManualTrigger().add(pmTrigger);
    }

    private void mapManualTriggerSequenceAddend(SaleReturnLineItemPromotionTrigger trigger, PromotionManualTriggerType promotionManualTriggerType) {
        if (trigger.getTriggerSequenceAddend() != null)
            promotionManualTriggerType.setManualTriggerSequenceAddend(BigInteger.valueOf(trigger.getTriggerSequenceAddend()));
    }

    /**
     * The stored amount is wrapped in a fresh AmountCommonData; with no regular sales unit price
     * currency in the context, the amount is sent without a currency.
     */
    private void mapPrivilegeValue(DataMappingResponseContext responseContext, SaleReturnLineItemPromotionTrigger trigger, PromotionManualTriggerType promotionManualTriggerType) {
        if (trigger.getPrivilegeValue() == null)
            return;
        AmountCommonData privilegeValue = pricingPromotionObjectFactory.createAmountCommonData();
        privilegeValue.setValue(trigger.getPrivilegeValue());
        if (responseContext.getRegularSalesUnitPriceCurrency() != null)
            privilegeValue.setCurrency(responseContext.getRegularSalesUnitPriceCurrency());
        promotionManualTriggerType.setPrivilegeValue(privilegeValue);
    }

    private void mapManualTriggerValue(PromotionManualTriggerType pmTrigger, String triggerValue) {
        if (triggerValue != null)
            pmTrigger.setManualTriggerValue(triggerValue);
    }

    private void mapManualTriggerType(PromotionManualTriggerType promotionManualTriggerType, String triggerType) {
        if (triggerType != null)
            promotionManualTriggerType.setManualTriggerType(triggerType);
    }

    /**
     * The key's sequence number passes through shortValue before becoming a BigInteger, so integer
     * values beyond the short range wrap; for example 70000 becomes 70000 - 65536 = 4464.
     */
    private void mapManualTriggerSequenceNumber(SaleReturnLineItemPromotionTrigger trigger, PromotionManualTriggerType promotionManualTriggerType) {
        if (trigger.getKey().getTriggerSequenceNumber() != null)
            promotionManualTriggerType.setManualTriggerSequenceNumber(BigInteger.valueOf(trigger.getKey().getTriggerSequenceNumber().shortValue()));
    }

    /**
     * Line items are visited by index over the first body's shopping basket. Only those whose
     * manual trigger is non-null yield a response line item, so three request items with one
     * trigger produce one new basket entry. The request must contain at least one body.
     */
    public void mapPromotionManualTriggerTypeFromRequest(DataMappingResponseContext context, ShoppingBasketBase shoppingBasket) {
        PriceCalculate request = context.getRequest();
        int lineItemSize = ((PriceCalculateBase) request.getPriceCalculateBody().get(0)).getShoppingBasket().getLineItem().size();
        for (int i = 0; i < lineItemSize; i++) {
            mapManualTrigger(context, shoppingBasket, request, i);
        }
    }

    private void mapManualTrigger(DataMappingResponseContext context, ShoppingBasketBase shoppingBasket, PriceCalculate request, int i) {
        // Index i refers to the same list whose size bounds the loop in
        // mapPromotionManualTriggerTypeFromRequest.
        LineItemDomainSpecific lineItemFromRequest = (LineItemDomainSpecific) ((PriceCalculateBase) request.getPriceCalculateBody().get(0)).getShoppingBasket().getLineItem().get(i);
        PromotionManualTriggerType requestPromotionManualTrigger = lineItemFromRequest.getPromotionManualTrigger();
        if (requestPromotionManualTrigger == null)
            return;

        LineItemDomainSpecific lineItem = pricingPromotionObjectFactory.createLineItemDomainSpecific();
        mapPromotionManualTrigger(context, requestPromotionManualTrigger, lineItem);

        // The new line item carries only the first sequence number of the request line item, which
        // lets the response entry be matched back to its request item; that request item must
        // therefore hold at least one sequence number.
        BigInteger sequenceNumber = (BigInteger) ((LineItemDomainSpecific) ((PriceCalculateBase) request.getPriceCalculateBody().get(0)).getShoppingBasket().getLineItem().get(i)).getSequenceNumber().get(0);
        lineItem.getSequenceNumber().add(sequenceNumber);
        shoppingBasket.getLineItem().add(lineItem);
    }

    /**
     * Mirrors the stored-trigger steps, but takes values from the request trigger and copies its
     * extension elements straight into the new trigger's any list instead of going through the
     * helper.
     */
    private void mapPromotionManualTrigger(DataMappingResponseContext context, PromotionManualTriggerType requestPromotionManualTrigger, LineItemDomainSpecific lineItem) {
        PromotionManualTriggerType promotionManualTrigger = pricingPromotionObjectFactory.createPromotionManualTriggerType();
        mapManualTriggerSequenceNumber(requestPromotionManualTrigger, promotionManualTrigger);
        mapManualTriggerType(promotionManualTrigger, requestPromotionManualTrigger.getManualTriggerType());
        mapManualTriggerValue(promotionManualTrigger, requestPromotionManualTrigger.getManualTriggerValue());
        mapPrivilegeType(promotionManualTrigger, requestPromotionManualTrigger.getPrivilegeType());
        mapPrivilegeValue(context, requestPromotionManualTrigger, promotionManualTrigger);
        mapManualTriggerSequenceAddend(requestPromotionManualTrigger, promotionManualTrigger);
        promotionManualTrigger.getAny().addAll(requestPromotionManualTrigger.getAny());
        lineItem.setPromotionManualTrigger(promotionManualTrigger);
    }

    private void mapManualTriggerSequenceAddend(PromotionManualTriggerType requestPromotionManualTrigger, PromotionManualTriggerType promotionManualTrigger) {
        if (requestPromotionManualTrigger.getManualTriggerSequenceAddend() != null)
            promotionManualTrigger.setManualTriggerSequenceAddend(requestPromotionManualTrigger.getManualTriggerSequenceAddend());
    }

    /**
     * The currency is set on the request's own AmountCommonData, and that same instance is then
     * attached to the response trigger, so the request and the response share one privilege-value
     * object.
     */
    private void mapPrivilegeValue(DataMappingResponseContext context, PromotionManualTriggerType requestPromotionManualTrigger, PromotionManualTriggerType promotionManualTrigger) {
        if (requestPromotionManualTrigger.getPrivilegeValue() == null)
            return;
        if (context.getRegularSalesUnitPriceCurrency() != null)
            requestPromotionManualTrigger.getPrivilegeValue().setCurrency(context.getRegularSalesUnitPriceCurrency());
        promotionManualTrigger.setPrivilegeValue(requestPromotionManualTrigger.getPrivilegeValue());
    }

    /**
     * Unlike the stored-trigger path, the request's sequence number is copied as it is, with no
     * narrowing to short.
     */
    private void mapManualTriggerSequenceNumber(PromotionManualTriggerType requestPromotionManualTrigger, PromotionManualTriggerType promotionManualTrigger) {
        if (requestPromotionManualTrigger.getManualTriggerSequenceNumber() != null)
            promotionManualTrigger.setManualTriggerSequenceNumber(requestPromotionManualTrigger.getManualTriggerSequenceNumber());
    }

    private void mapPrivilegeType(PromotionManualTriggerType promotionManualTrigger, String privilegeType) {
        if (privilegeType != null)
            promotionManualTrigger.setPrivilegeType(privilegeType);
    }
}
