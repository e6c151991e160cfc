/*
 * Turns the pricing engine's results for one line into the response DTOs, filling them from the
 * matching part of the request line item. The first entry point, mapLineItemItem, uses a
 * sale/return line's action code, item type and sales order delivery type to pick one
 * sub-structure: sale, return, delivery, pickup or customer order. Every such path goes through
 * mapItemDomainSpecific, which copies identifiers, flags, quantity and prices and hands modifier
 * details to the injected mapper services. The second entry point, mapLineItemDiscount, builds a
 * discount from each price modification of a transaction line and attaches the matching price
 * derivation rule. The response context's regular sales unit price currency is shared state:
 * mapActualUnitPrice writes it, and every later amount mapper stamps it onto its amounts, so call
 * order decides which currency they get.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionModifierCoupon;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.typecodes.PricingEngineConstants;
import com.mimetec.pricing_engine.model.typecodes.promotion.PositionTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.SaleReturnLineItemActionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.transaction.SalesOrderDeliveryTypeCodeEnum;
import com.mimetec.pricing_engine.psi.sapmapping.AbstractDataMapping;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingARTSCodes;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.mimetec.pricing_engine.psi.util.RoundingRuleTypeUtils;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.CustomerOrderForDeliveryBase;
import com.sap.ppengine.client.dto.CustomerOrderForPickupBase;
import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.ExtendedAmountType;
import com.sap.ppengine.client.dto.ItemBase;
import com.sap.ppengine.client.dto.ItemDomainSpecific;
import com.sap.ppengine.client.dto.LineItemDomainSpecific;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.RetailPriceModifierBase;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.ReturnBase;
import com.sap.ppengine.client.dto.ReturnForDeliveryBase;
import com.sap.ppengine.client.dto.ReturnForPickupBase;
import com.sap.ppengine.client.dto.RoundingCommonData;
import com.sap.ppengine.client.dto.RoundingDirectionCommonDataTypeCodesEnumeration;
import com.sap.ppengine.client.dto.RoundingRuleType;
import com.sap.ppengine.client.dto.SaleBase;
import com.sap.ppengine.client.dto.SaleForDeliveryBase;
import com.sap.ppengine.client.dto.SaleForPickupBase;
import com.sap.ppengine.client.dto.UnitPriceCommonData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;

/**
 * Maps engine results onto response DTOs. Amounts and percentages are scaled with scaleAmount and
 * scalePercentage from AbstractDataMapping. DTOs come from the injected ObjectFactory, except the
 * AmountCommonData that getExtendedAmount builds with new.
 */
public class DataResponseLineItemMapperService extends AbstractDataMapping {

    /**
     * Source of the response DTOs; each mapping call creates fresh objects from it instead of
     * reusing earlier ones.
     */
    private final ObjectFactory pricingPromotionObjectFactory;
    /**
     * These four delegates fill the retail price modifier, frequent shopper points, price
     * derivation rule reference and manual trigger parts of an item. mapRetailPriceModifier calls
     * them in that order, and only when the request carries the item.
     */
    private final DataResponseRetailPriceModifierDomainSpecificMapperService retailPriceModifierDomainSpecificMapperService;
    private final DataResponseFrequentShopperPointsModifierTypeMapperService frequentShopperPointsModifierTypeMapperService;
    private final DataResponsePromotionPriceDerivationRuleReferenceTypeMapperService promotionPriceDerivationRuleReferenceTypeMapperService;
    private final DataResponsePromotionManualTriggerTypeMapperService promotionManualTriggerTypeMapperService;
    /**
     * Matches a transaction's price derivation rule, builds the response rule and computes the
     * rounding amount written into a discount.
     */
    private final ResponseDataMapperCommons responseDataMapperCommons;
    /**
     * Decides whether the computation base amount is written; see mapComputationBaseAmount.
     */
    private final ApiVersionUtils apiVersionUtils;

    /**
     * All collaborators are injected into final fields and the class holds no other instance
     * state. Data for a single call travels only through the arguments and the response context.
     */
    public DataResponseLineItemMapperService(ObjectFactory pricingPromotionObjectFactory,
                                             DataResponseRetailPriceModifierDomainSpecificMapperService retailPriceModifierDomainSpecificMapperService,
                                             DataResponseFrequentShopperPointsModifierTypeMapperService frequentShopperPointsModifierTypeMapperService,
                                             DataResponsePromotionPriceDerivationRuleReferenceTypeMapperService promotionPriceDerivationRuleReferenceTypeMapperService,
                                             DataResponsePromotionManualTriggerTypeMapperService promotionManualTriggerTypeMapperService,
                                             ResponseDataMapperCommons responseDataMapperCommons, ApiVersionUtils apiVersionUtils) {
        this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
        this.retailPriceModifierDomainSpecificMapperService = retailPriceModifierDomainSpecificMapperService;
        this.frequentShopperPointsModifierTypeMapperService = frequentShopperPointsModifierTypeMapperService;
        this.promotionPriceDerivationRuleReferenceTypeMapperService = promotionPriceDerivationRuleReferenceTypeMapperService;
        this.promotionManualTriggerTypeMapperService = promotionManualTriggerTypeMapperService;
        this.responseDataMapperCommons = responseDataMapperCommons;
        this.apiVersionUtils = apiVersionUtils;
    }

    /**
     * Builds the response line item for one sale or return line. Returns null when either input is
     * null or when mapSaleReturnLineItem reports that nothing was mapped, so callers must expect a
     * missing line item. In that case the object just created from the factory is discarded.
     */
    public LineItemDomainSpecific mapLineItemItem(DataMappingResponseContext responseContext,
                                                  LineItemDomainSpecific requestLineItem,
                                                  SaleReturnLineItem saleReturnLineItem,
                                                  RetailTransaction retailTransactionResult,
                                                  RoundingRuleType roundingRuleType) {

        LineItemDomainSpecific lineItem = null;
        boolean wereSomeThingMapped = false;
        if ((saleReturnLineItem != null && requestLineItem != null)) {

            lineItem = pricingPromotionObjectFactory.createLineItemDomainSpecific();

            wereSomeThingMapped = mapSaleReturnLineItem(responseContext, requestLineItem,
                    saleReturnLineItem, retailTransactionResult, roundingRuleType, lineItem);

        }

        // Sequence numbers alone do not count as mapped content, so a line that carries only them
        // still yields null.
        if (!wereSomeThingMapped) {
            return null;
        }
        return lineItem;
    }

    /**
     * Chooses the response sub-structure from the action code and item type. The combinations are
     * a sale or return of a common item, a sale of a sales order, and a sale of a sales order
     * pickup. Any other combination maps no sub-structure, and the return value then depends only
     * on the sales order and the merchandise hierarchy.
     */
    private boolean mapSaleReturnLineItem(DataMappingResponseContext responseContext,
                                          LineItemDomainSpecific requestLineItem,
                                          SaleReturnLineItem saleReturnLineItem,
                                          RetailTransaction retailTransactionResult,
                                          RoundingRuleType roundingRuleType,
                                          LineItemDomainSpecific lineItem) {
        boolean wereSomeThingMapped = false;
        String actionCode = saleReturnLineItem.getActionCode();
        String itemType = saleReturnLineItem.getItemType();
        // Stays an empty string when the line has no sales order, so the delivery checks in
        // mapSaleItem and mapReturnItem receive an empty string, not null.
        String salesOrderDeliveryTypeCode = "";
        if (saleReturnLineItem.getSaleReturnLineItemSalesOrder() != null) {
            salesOrderDeliveryTypeCode = saleReturnLineItem.getSaleReturnLineItemSalesOrder().getSalesOrderDeliveryTypeCode();
            // A sales order on its own marks the line as mapped, so a line whose action code and
            // item type match no branch is not dropped when it has one.
            wereSomeThingMapped = true;
        }

        // Each branch result replaces the flag. Every branch method here returns true, so a
        // matching branch always counts as mapped.
        if (SaleReturnLineItemActionCodeEnum.SALE_ITEM.is(actionCode)
                && PositionTypeEnum.COMMON.is(itemType)) {
            wereSomeThingMapped = mapSaleItem(responseContext, requestLineItem, saleReturnLineItem,
                    retailTransactionResult, roundingRuleType, lineItem, salesOrderDeliveryTypeCode);

        } else if (SaleReturnLineItemActionCodeEnum.RETURN_ITEM.is(actionCode)
                && PositionTypeEnum.COMMON.is(itemType)) {
            wereSomeThingMapped = mapReturnItem(responseContext, requestLineItem, saleReturnLineItem,
                    retailTransactionResult, roundingRuleType, lineItem, salesOrderDeliveryTypeCode);

        } else if (SaleReturnLineItemActionCodeEnum.SALE_ITEM.is(actionCode)
                && PositionTypeEnum.SALES_ORDER.is(itemType)) {
            wereSomeThingMapped = mapSalesOrder(responseContext, requestLineItem, saleReturnLineItem,
                    retailTransactionResult, roundingRuleType, lineItem);

        } else if (SaleReturnLineItemActionCodeEnum.SALE_ITEM.is(actionCode)
                && PositionTypeEnum.SALES_ORDER_PICKUP.is(itemType)) {
            wereSomeThingMapped = mapCustomerOrderForPickupBase(responseContext, requestLineItem,
                    saleReturnLineItem, retailTransactionResult, roundingRuleType, lineItem);
        }


        // Sequence numbers are copied for every line, but they never change the result flag.
        mapSequenceNumber(requestLineItem, lineItem);

        // A non-empty merchandise hierarchy on the request line also marks the line as mapped,
        // even when no branch matched.
        wereSomeThingMapped = mapMerchandiseHierarchy(requestLineItem, lineItem, wereSomeThingMapped);
        return wereSomeThingMapped;
    }

    /**
     * Appends the request's hierarchy entries to the response list. When the request has none, the
     * incoming flag is returned unchanged.
     */
    private boolean mapMerchandiseHierarchy(LineItemDomainSpecific requestLineItem, LineItemDomainSpecific lineItem, boolean wereSomeThingMapped) {
        if (requestLineItem.getMerchandiseHierarchy() != null && !requestLineItem.getMerchandiseHierarchy().isEmpty()) {
            lineItem.getMerchandiseHierarchy().addAll(requestLineItem.getMerchandiseHierarchy());
            wereSomeThingMapped = true;
        }
        return wereSomeThingMapped;
    }

    /**
     * Adds the request line's sequence numbers to the response list without replacing what is
     * already there.
     */
    private void mapSequenceNumber(LineItemDomainSpecific requestLineItem, LineItemDomainSpecific lineItem) {
        if (requestLineItem.getSequenceNumber() != null && !requestLineItem.getSequenceNumber().isEmpty()) {
            lineItem.getSequenceNumber().addAll(requestLineItem.getSequenceNumber());
        }
    }

    /**
     * Fills a new CustomerOrderForPickupBase from the request's pickup item and the engine line.
     * The cast back is valid because mapItemDomainSpecific returns the same object it was given.
     */
    private boolean mapCustomerOrderForPickupBase(DataMappingResponseContext responseContext,
                                                  LineItemDomainSpecific requestLineItem,
                                                  SaleReturnLineItem saleReturnLineItem,
                                                  RetailTransaction retailTransactionResult,
                                                  RoundingRuleType roundingRuleType,
                                                  LineItemDomainSpecific lineItem) {
        CustomerOrderForPickupBase customerOrderForPickupBase = pricingPromotionObjectFactory.createCustomerOrderForPickupBase();
        ItemDomainSpecific customerOrderForPickup = mapItemDomainSpecific(responseContext, requestLineItem.getCustomerOrderForPickup(),
                customerOrderForPickupBase, saleReturnLineItem, retailTransactionResult, roundingRuleType);
        lineItem.setCustomerOrderForPickup((CustomerOrderForPickupBase) customerOrderForPickup);
        return true;
    }

    /**
     * Same pattern for a sales order with delivery. The request's customer-order-for-delivery item
     * may be null; then only values taken from the engine line are written.
     */
    private boolean mapSalesOrder(DataMappingResponseContext responseContext,
                                  LineItemDomainSpecific requestLineItem,
                                  SaleReturnLineItem saleReturnLineItem,
                                  RetailTransaction retailTransactionResult,
                                  RoundingRuleType roundingRuleType,
                                  LineItemDomainSpecific lineItem) {
        CustomerOrderForDeliveryBase customerOrderForDeliveryBase = pricingPromotionObjectFactory.createCustomerOrderForDeliveryBase();
        ItemDomainSpecific customerOrderForDelivery = mapItemDomainSpecific(responseContext, requestLineItem.getCustomerOrderForDelivery(),
                customerOrderForDeliveryBase, saleReturnLineItem, retailTransactionResult, roundingRuleType);
        lineItem.setCustomerOrderForDelivery((CustomerOrderForDeliveryBase) customerOrderForDelivery);
        return true;
    }

    /**
     * Picks the return sub-structure from the sales order delivery type: return for delivery,
     * return for pickup in a foreign store, or a plain return for any other code.
     */
    private boolean mapReturnItem(DataMappingResponseContext responseContext,
                                  LineItemDomainSpecific requestLineItem,
                                  SaleReturnLineItem saleReturnLineItem,
                                  RetailTransaction retailTransactionResult,
                                  RoundingRuleType roundingRuleType,
                                  LineItemDomainSpecific lineItem,
                                  String salesOrderDeliveryTypeCode) {
        boolean wereSomeThingMapped;
        if (SalesOrderDeliveryTypeCodeEnum.DELIVERY.is(salesOrderDeliveryTypeCode)) {
            wereSomeThingMapped = mapDelivery(responseContext, requestLineItem, saleReturnLineItem,
                    retailTransactionResult, roundingRuleType, lineItem);

        } else if (SalesOrderDeliveryTypeCodeEnum.PICKUP_FOREIGN_STORE.is(salesOrderDeliveryTypeCode)) {
            wereSomeThingMapped = mapPickUpForeignStore(responseContext, requestLineItem, saleReturnLineItem,
                    retailTransactionResult, roundingRuleType, lineItem);

        } else {
            wereSomeThingMapped = mapReturnBase(responseContext, requestLineItem, saleReturnLineItem,
                    retailTransactionResult, roundingRuleType, lineItem);
        }
        return wereSomeThingMapped;
    }

    /**
     * Plain return: fills a new ReturnBase from the request's return item and the engine line,
     * then attaches it to the line item.
     */
    private boolean mapReturnBase(DataMappingResponseContext responseContext,
                                  LineItemDomainSpecific requestLineItem,
                                  SaleReturnLineItem saleReturnLineItem,
                                  RetailTransaction retailTransactionResult,
                                  RoundingRuleType roundingRuleType,
                                  LineItemDomainSpecific lineItem) {
        ReturnBase returnBase = pricingPromotionObjectFactory.createReturnBase();
        ItemDomainSpecific returnn = mapItemDomainSpecific(responseContext, requestLineItem.getReturn(),
                returnBase, saleReturnLineItem, retailTransactionResult, roundingRuleType);
        lineItem.setReturn((ReturnBase) returnn);
        return true;
    }

    /**
     * Return whose delivery type is pickup in a foreign store. It fills a ReturnForPickupBase from
     * the request's return-for-pickup item.
     */
    private boolean mapPickUpForeignStore(DataMappingResponseContext responseContext,
                                          LineItemDomainSpecific requestLineItem,
                                          SaleReturnLineItem saleReturnLineItem,
                                          RetailTransaction retailTransactionResult,
                                          RoundingRuleType roundingRuleType,
                                          LineItemDomainSpecific lineItem) {
        ReturnForPickupBase returnForPickupBase = pricingPromotionObjectFactory.createReturnForPickupBase();
        ItemDomainSpecific returnForPickup = mapItemDomainSpecific(responseContext, requestLineItem.getReturnForPickup(),
                returnForPickupBase, saleReturnLineItem, retailTransactionResult, roundingRuleType);
        lineItem.setReturnForPickup((ReturnForPickupBase) returnForPickup);
        return true;
    }

    /**
     * Return whose delivery type is delivery. It fills a ReturnForDeliveryBase from the request's
     * return-for-delivery item.
     */
    private boolean mapDelivery(DataMappingResponseContext responseContext,
                                LineItemDomainSpecific requestLineItem,
                                SaleReturnLineItem saleReturnLineItem,
                                RetailTransaction retailTransactionResult,
                                RoundingRuleType roundingRuleType,
                                LineItemDomainSpecific lineItem) {
        ReturnForDeliveryBase returnForDeliveryBase = pricingPromotionObjectFactory.createReturnForDeliveryBase();
        ItemDomainSpecific returnForDelivery = mapItemDomainSpecific(responseContext, requestLineItem.getReturnForDelivery(),
                returnForDeliveryBase, saleReturnLineItem, retailTransactionResult, roundingRuleType);
        lineItem.setReturnForDelivery((ReturnForDeliveryBase) returnForDelivery);
        return true;
    }

    /**
     * Sale counterpart of mapReturnItem. The delivery type selects sale for delivery, sale for
     * pickup in a foreign store, or a plain sale.
     */
    private boolean mapSaleItem(DataMappingResponseContext responseContext,
                                LineItemDomainSpecific requestLineItem,
                                SaleReturnLineItem saleReturnLineItem,
                                RetailTransaction retailTransactionResult,
                                RoundingRuleType roundingRuleType,
                                LineItemDomainSpecific lineItem,
                                String salesOrderDeliveryTypeCode) {

        boolean wereSomeThingMapped;
        if (SalesOrderDeliveryTypeCodeEnum.DELIVERY.is(salesOrderDeliveryTypeCode)) {
            wereSomeThingMapped = mapSaleForDeliveryBase(responseContext, requestLineItem, saleReturnLineItem,
                    retailTransactionResult, roundingRuleType, lineItem);

        } else if (SalesOrderDeliveryTypeCodeEnum.PICKUP_FOREIGN_STORE.is(salesOrderDeliveryTypeCode)) {
            wereSomeThingMapped = mapPickupForeignStore(responseContext, requestLineItem, saleReturnLineItem,
                    retailTransactionResult, roundingRuleType, lineItem);

        } else {
            wereSomeThingMapped = mapSaleBase(responseContext, requestLineItem, saleReturnLineItem,
                    retailTransactionResult, roundingRuleType, lineItem);
        }
        return wereSomeThingMapped;
    }

    /**
     * Plain sale: fills a new SaleBase from the request's sale item and the engine line.
     */
    private boolean mapSaleBase(DataMappingResponseContext responseContext,
                                LineItemDomainSpecific requestLineItem,
                                SaleReturnLineItem saleReturnLineItem,
                                RetailTransaction retailTransactionResult,
                                RoundingRuleType roundingRuleType,
                                LineItemDomainSpecific lineItem) {
        SaleBase saleBase = pricingPromotionObjectFactory.createSaleBase();
        ItemDomainSpecific sale = mapItemDomainSpecific(responseContext, requestLineItem.getSale(), saleBase,
                saleReturnLineItem, retailTransactionResult, roundingRuleType);
        lineItem.setSale((SaleBase) sale);
        return true;
    }

    /**
     * mapPickupForeignStore (lower-case u) builds the sale variant, while mapPickUpForeignStore
     * builds the return variant. Both use pickup-specific DTOs and request items.
     */
    private boolean mapPickupForeignStore(DataMappingResponseContext responseContext,
                                          LineItemDomainSpecific requestLineItem,
                                          SaleReturnLineItem saleReturnLineItem,
                                          RetailTransaction retailTransactionResult,
                                          RoundingRuleType roundingRuleType,
                                          LineItemDomainSpecific lineItem) {
        SaleForPickupBase saleForPickupBase = pricingPromotionObjectFactory.createSaleForPickupBase();
        ItemDomainSpecific saleForPickup = mapItemDomainSpecific(responseContext, requestLineItem.getSaleForPickup(),
                saleForPickupBase, saleReturnLineItem, retailTransactionResult, roundingRuleType);
        lineItem.setSaleForPickup((SaleForPickupBase) saleForPickup);
        return true;
    }

    /**
     * Sale whose delivery type is delivery. It fills a SaleForDeliveryBase from the request's
     * sale-for-delivery item.
     */
    private boolean mapSaleForDeliveryBase(DataMappingResponseContext responseContext,
                                           LineItemDomainSpecific requestLineItem,
                                           SaleReturnLineItem saleReturnLineItem,
                                           RetailTransaction retailTransactionResult,
                                           RoundingRuleType roundingRuleType,
                                           LineItemDomainSpecific lineItem) {
        SaleForDeliveryBase saleForDeliveryBase = pricingPromotionObjectFactory.createSaleForDeliveryBase();
        ItemDomainSpecific saleForDelivery = mapItemDomainSpecific(responseContext, requestLineItem.getSaleForDelivery(), saleForDeliveryBase,
                saleReturnLineItem, retailTransactionResult, roundingRuleType);
        lineItem.setSaleForDelivery((SaleForDeliveryBase) saleForDelivery);
        return true;
    }

    /**
     * Fills the given empty item in place and returns that same object. The call order matters.
     * mapRequestItem copies the fixed price flag that mapActualUnitPrice reads. mapActualUnitPrice
     * stores the currency in the context that the later amount mappers read.
     * mapRetailPriceModifier fills the modifiers that mapExtendedAmount sums.
     */
    public ItemDomainSpecific mapItemDomainSpecific(DataMappingResponseContext responseContext,
                                                    ItemDomainSpecific requestItem,
                                                    ItemDomainSpecific item,
                                                    SaleReturnLineItem saleReturnLineItem,
                                                    RetailTransaction retailTransactionResult,
                                                    RoundingRuleType roundingRuleType) {
        mapRequestItem(requestItem, item, saleReturnLineItem);
        mapItemID(item, saleReturnLineItem);
        mapActualUnitPrice(responseContext, requestItem, item, saleReturnLineItem, roundingRuleType);
        mapQuantity(item, saleReturnLineItem);
        mapItemLink(requestItem, item);
        mapItemType(item, saleReturnLineItem);
        mapNonDiscountableFlag(item, saleReturnLineItem);
        mapNonPieceGoodFlag(item, saleReturnLineItem);
        mapFrequentShopperPointsEligibilityFlag(item, saleReturnLineItem);
        mapDiscountTypeCode(item, saleReturnLineItem);
        mapPriceTypeCode(item, saleReturnLineItem);
        mapNotConsideredByPriceEngineFlag(item, saleReturnLineItem);
        mapTaxIncludedInPriceFlag(requestItem, item);
        mapRetailPriceModifier(responseContext, requestItem, item, saleReturnLineItem, retailTransactionResult);
        // mapExtendedAmount also sets an extended discount amount, and the next call replaces it
        // with the total from getExtendedDiscountAmount.
        mapExtendedAmount(responseContext, item, saleReturnLineItem, roundingRuleType);
        mapExtendedDiscountAmount(responseContext, item, saleReturnLineItem);
        return item;
    }

    /**
     * Always writes the extended discount amount, even when the line has no modifiers; its value
     * is then the scaled zero.
     */
    private void mapExtendedDiscountAmount(DataMappingResponseContext responseContext, ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        AmountCommonData data = pricingPromotionObjectFactory.createAmountCommonData();
        data.setValue(getExtendedDiscountAmount(saleReturnLineItem, item));
        if (responseContext.getRegularSalesUnitPriceCurrency() != null) {
            data.setCurrency(responseContext.getRegularSalesUnitPriceCurrency());
        }
        item.setExtendedDiscountAmount(data);
    }

    /**
     * Skipped entirely when the engine line has no extended amount. Return lines are negated
     * first, so 10.00 becomes -10.00 before the modifier total is added and the rounding rule is
     * applied.
     */
    private void mapExtendedAmount(DataMappingResponseContext responseContext, ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem, RoundingRuleType roundingRuleType) {
        if (saleReturnLineItem.getExtendedAmount() != null) {
            BigDecimal srliExtendedAmount = saleReturnLineItem.getExtendedAmount();
            if (saleReturnLineItem.isReturnLineItem()) {
                srliExtendedAmount = NumberUtils.multiply(srliExtendedAmount, NumberUtils.MINUS_ONE);
            }
            item.setExtendedAmount(getExtendedAmount(item, roundingRuleType, srliExtendedAmount));
            if (responseContext.getRegularSalesUnitPriceCurrency() != null) {
                // The currency is set on the result of getExtendedAmount, because
                // mapExtendedAmountType creates it without one.
                item.getExtendedAmount().setCurrency(responseContext.getRegularSalesUnitPriceCurrency());
            }
        }
    }

    /**
     * Runs the four delegate mappers only when the request carries this item. Without it the
     * response item gets no modifiers, and getExtendedAmount then adds nothing to the extended
     * amount.
     */
    private void mapRetailPriceModifier(DataMappingResponseContext responseContext, ItemDomainSpecific requestItem, ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem, RetailTransaction retailTransactionResult) {
        if (requestItem != null) {
            retailPriceModifierDomainSpecificMapperService.mapRetailPriceModifierDomainSpecific(responseContext, requestItem, item, saleReturnLineItem, retailTransactionResult);
            frequentShopperPointsModifierTypeMapperService.mapFrequentShopperPointsModifierType(responseContext, requestItem, item, saleReturnLineItem, retailTransactionResult);
            promotionPriceDerivationRuleReferenceTypeMapperService.mapPromotionPriceDerivationRuleReferenceType(requestItem, item, saleReturnLineItem.getSaleReturnLineItemModifierReferenceList());
            promotionManualTriggerTypeMapperService.mapPromotionManualTriggerType(responseContext, item, saleReturnLineItem.getSaleReturnLineItemPromotionTriggerList());
        }
    }

    /**
     * Copied from the request item, not from the engine line. Left unset when the request has no
     * item or no flag.
     */
    private void mapTaxIncludedInPriceFlag(ItemDomainSpecific requestItem, ItemDomainSpecific item) {
        if (requestItem != null && requestItem.isTaxIncludedInPriceFlag() != null) {
            item.setTaxIncludedInPriceFlag(requestItem.isTaxIncludedInPriceFlag());
        }
    }

    /**
     * The response's price engine flag takes the value of the engine line's
     * NotConsideredByLoyaltyEngineFlag.
     */
    private void mapNotConsideredByPriceEngineFlag(ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        if (saleReturnLineItem.getNotConsideredByLoyaltyEngineFlag() != null) {
            item.setNotConsideredByPriceEngineFlag(saleReturnLineItem.getNotConsideredByLoyaltyEngineFlag());
        }
    }

    private void mapPriceTypeCode(ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        if (saleReturnLineItem.getPriceTypeCode() != null) {
            item.setPriceTypeCode(saleReturnLineItem.getPriceTypeCode());
        }
    }

    private void mapDiscountTypeCode(ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        if (saleReturnLineItem.getDiscountTypeCode() != null) {
            item.setDiscountTypeCode(saleReturnLineItem.getDiscountTypeCode());
        }
    }

    private void mapFrequentShopperPointsEligibilityFlag(ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        if (saleReturnLineItem.getFrequentShopperPointsEligibilityFlag() != null) {
            item.setFrequentShopperPointsEligibilityFlag(saleReturnLineItem.getFrequentShopperPointsEligibilityFlag());
        }
    }

    /**
     * Only the quantity input methods "01" and "06" are translated, to false and true
     * respectively. Any other code, or null, leaves the flag unset.
     */
    private void mapNonPieceGoodFlag(ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        if (saleReturnLineItem.getQuantityInputMethod() != null) {
            if (saleReturnLineItem.getQuantityInputMethod().equals("01")) {
                item.setNonPieceGoodFlag(Boolean.FALSE);
            } else if (saleReturnLineItem.getQuantityInputMethod().equals("06")) {
                item.setNonPieceGoodFlag(Boolean.TRUE);
            }
        }
    }

    /**
     * Inverts the engine's discount flag, so a discountable line (true) gets NonDiscountableFlag
     * false and a non-discountable one gets true. Null leaves it unset.
     */
    private void mapNonDiscountableFlag(ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        if (saleReturnLineItem.getDiscountFlag() != null) {
            item.setNonDiscountableFlag(!saleReturnLineItem.getDiscountFlag());
        }
    }

    /**
     * The common, sales order and sales order pickup types all become "Stock". The gift
     * certificate type is matched ignoring case and becomes "GiftCertificate". Other types leave
     * the item type unset.
     */
    private void mapItemType(ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        String itemType = saleReturnLineItem.getItemType();
        if (itemType != null) {
            if (PositionTypeEnum.COMMON.is(itemType)
                    || PositionTypeEnum.SALES_ORDER.is(itemType)
                    || PositionTypeEnum.SALES_ORDER_PICKUP.is(itemType)) {
                item.setItemType("Stock");
            } else if (itemType.equalsIgnoreCase(PositionTypeEnum.GIFT_CERTIFICATE.value())) {
                item.setItemType("GiftCertificate");
            }
        }
    }

    /**
     * Copies each request item link into a new link object, skipping links whose value is null.
     * The response list is appended to.
     */
    private void mapItemLink(ItemDomainSpecific requestItem, ItemDomainSpecific item) {
        if (requestItem != null && CollectionUtils.isNotEmpty(requestItem.getItemLink())) {

            for (ItemBase.ItemLink requestItemLink : requestItem.getItemLink()) {

                BigInteger requestItemLinkValue = requestItemLink.getValue();

                if (requestItemLinkValue != null) {
                    ItemBase.ItemLink itemLink = pricingPromotionObjectFactory.createItemBaseItemLink();
                    itemLink.setValue(requestItemLink.getValue());
                    item.getItemLink().add(itemLink);
                }
            }
        }
    }

    /**
     * Always adds exactly one quantity entry, even when the engine line has no quantity, units or
     * unit of measure. Return lines negate the quantity, so 3 becomes -3.
     */
    private void mapQuantity(ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        QuantityCommonData qData = pricingPromotionObjectFactory.createQuantityCommonData();
        item.getQuantity().add(qData);
        Integer quantity = saleReturnLineItem.getQuantity();
        if (quantity != null) {
            BigDecimal mappedQuantity = saleReturnLineItem.isReturnLineItem() ? NumberUtils.toBigDecimal(quantity * -1) : NumberUtils.toBigDecimal(quantity);
            qData.setValue(mappedQuantity);
        }

        if (saleReturnLineItem.getUnits() != null) {
            qData.setUnits(saleReturnLineItem.getUnits());
        }

        if (saleReturnLineItem.getUnitOfMeasureCode() != null) {
            qData.setUnitOfMeasureCode(saleReturnLineItem.getUnitOfMeasureCode());
        }
    }

    /**
     * Rounds the engine's unit price with the rounding rule only when the fixed price flag is
     * explicitly false. A true or null flag keeps the engine value unrounded, because
     * BooleanUtils.isFalse returns false for null. Nothing is written, and the context currency is
     * not touched, when the engine line has no unit price.
     */
    private void mapActualUnitPrice(DataMappingResponseContext responseContext, ItemDomainSpecific requestItem, ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem, RoundingRuleType roundingRuleType) {
        if (saleReturnLineItem.getActualUnitPrice() != null) {
            UnitPriceCommonData data = pricingPromotionObjectFactory.createUnitPriceCommonData();
            BigDecimal actualUnitPrice = saleReturnLineItem.getActualUnitPrice();
            if (BooleanUtils.isFalse(item.isFixedPriceFlag())) {
                actualUnitPrice = scaleAmount(RoundingRuleTypeUtils.round(
                        actualUnitPrice,
                        roundingRuleType,
                        PricingEngineConstants.NORMAL_ROUNDING_AMOUNT_SCALE));
            }
            data.setValue(actualUnitPrice);
            // Clears the context currency before mapPriceCurrency, so a currency left by an
            // earlier item does not carry over when this request item has none.
            responseContext.setRegularSalesUnitPriceCurrency(null);
            mapPriceCurrency(responseContext, requestItem, data);
            item.setRegularSalesUnitPrice(data);
        }
    }

    /**
     * Takes the currency from the request's regular sales unit price and writes it both to the
     * response price and to the context. The later amount mappers of this item and its discounts
     * read it from the context.
     */
    private void mapPriceCurrency(DataMappingResponseContext responseContext, ItemDomainSpecific requestItem, UnitPriceCommonData data) {
        if (requestItem != null && requestItem.getRegularSalesUnitPrice() != null) {
            String regularSalesUnitPriceCurrency = requestItem.getRegularSalesUnitPrice().getCurrency();
            if (regularSalesUnitPriceCurrency != null) {
                data.setCurrency(regularSalesUnitPriceCurrency);
                responseContext.setRegularSalesUnitPriceCurrency(regularSalesUnitPriceCurrency);
            }
        }
    }

    /**
     * Adds one item ID entry when the engine line has an ID; otherwise the list is left as it is.
     */
    private void mapItemID(ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        if (saleReturnLineItem.getItemID() != null) {
            ItemBase.ItemID itemID = pricingPromotionObjectFactory.createItemBaseItemID();
            itemID.setValue(saleReturnLineItem.getItemID());
            item.getItemID().add(itemID);
        }
    }

    /**
     * Runs only when the request carries this item. It passes the item and engine line to
     * DataMappingResponseAnyMapperHelper.mapToItemDomainSpecificAny, then copies the request's
     * fixed price flag and merchandise hierarchy. The flag must be in place here, before
     * mapActualUnitPrice reads it.
     */
    private void mapRequestItem(ItemDomainSpecific requestItem, ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem) {
        if (requestItem != null) {
            DataMappingResponseAnyMapperHelper.mapToItemDomainSpecificAny(item, saleReturnLineItem);
            if (requestItem.isFixedPriceFlag() != null) {
                item.setFixedPriceFlag(requestItem.isFixedPriceFlag());
            }
            if (requestItem.getMerchandiseHierarchy() != null && !requestItem.getMerchandiseHierarchy().isEmpty()) {
                item.getMerchandiseHierarchy().addAll(requestItem.getMerchandiseHierarchy());
            }
        }
    }


    /**
     * Builds the response line item for a transaction line's price modifications. Returns null
     * when the line has no price modification list. An empty list still yields a new line item,
     * but one without a discount.
     */
    public LineItemDomainSpecific mapLineItemDiscount(DataMappingResponseContext context,
                                                      LineItemDomainSpecific requestLineItem,
                                                      RetailTransactionLineItem retailTxLineItem,
                                                      RetailTransaction retailTx) {
        LineItemDomainSpecific lineItem = null;
        if (retailTxLineItem.getPriceModificationLineItemList() != null) {
            lineItem = mapPriceModificationLineItemList(context, requestLineItem, retailTxLineItem, retailTx);
        }
        return lineItem;
    }

    /**
     * Every price modification is mapped onto the same line item. setDiscount replaces the
     * previous discount, so the result holds the last one's discount, while sequence numbers from
     * all of them accumulate in the line item.
     */
    private LineItemDomainSpecific mapPriceModificationLineItemList(DataMappingResponseContext context,
                                                                    LineItemDomainSpecific requestLineItem,
                                                                    RetailTransactionLineItem retailTxLineItem,
                                                                    RetailTransaction retailTx) {
        LineItemDomainSpecific lineItem;
        lineItem = pricingPromotionObjectFactory.createLineItemDomainSpecific();
        for (PriceModificationLineItem priceModificationLineItem : retailTxLineItem.getPriceModificationLineItemList()) {
            mapPriceModificationLineItem(context, requestLineItem, retailTx, lineItem, priceModificationLineItem);
        }
        return lineItem;
    }

    /**
     * Builds one DiscountBase from a price modification. The amount, percent, promotion ID,
     * rounding and extra amount objects are always created and attached, so these fields are
     * present even when their source value is null. Every discount is marked prorated.
     */
    private void mapPriceModificationLineItem(DataMappingResponseContext context,
                                              LineItemDomainSpecific requestLineItem,
                                              RetailTransaction retailTx,
                                              LineItemDomainSpecific lineItem,
                                              PriceModificationLineItem priceModificationLineItem) {

        BigDecimal pmliAmount = priceModificationLineItem.getAmount();
        BigDecimal pmliPercentage = priceModificationLineItem.getPercentage();
        BigDecimal extendedAmountBeforeModification = priceModificationLineItem.getExtendedAmountBeforeModification();
        BigDecimal extendedAmountAfterModification = priceModificationLineItem.getExtendedAmountAfterModification();
        Long rpmPromotionID = priceModificationLineItem.getPromotionID();
        BigDecimal roundingAmount = priceModificationLineItem.getRoundingAmount();
        Short triggerSequenceNumber = priceModificationLineItem.getTriggerSequenceNumber();
        Boolean externalSystemOriginatorFlag = priceModificationLineItem.getExternalSystemOriginatorFlag();
        BigDecimal pmliExtraAmount = priceModificationLineItem.getExtraAmount();
        BigDecimal computationBaseAmount = priceModificationLineItem.getCalculationBaseAmount();

        RetailPriceModifierBase.Amount amount = pricingPromotionObjectFactory.createRetailPriceModifierBaseAmount();
        // The mapPreviousPrice overload here fills the new price from the amount after
        // modification. Previous and new price are both scaled and carry the context currency.
        RetailPriceModifierBase.PreviousPrice previousPrice = mapPreviousPrice(context, extendedAmountBeforeModification);
        RetailPriceModifierBase.NewPrice newPrice = pricingPromotionObjectFactory.createRetailPriceModifierBaseNewPrice();
        mapPreviousPrice(context, extendedAmountAfterModification, newPrice);
        mapAmount(context, pmliAmount, amount);
        RetailPriceModifierBase.Percent percent = pricingPromotionObjectFactory.createRetailPriceModifierBasePercent();
        mapPercent(pmliPercentage, percent);
        RetailPriceModifierBase.PromotionID promotionID = pricingPromotionObjectFactory.createRetailPriceModifierBasePromotionID();
        mapPromotionID(rpmPromotionID, promotionID);
        RoundingCommonData rounding = pricingPromotionObjectFactory.createRoundingCommonData();
        mapRounding(context, roundingAmount, rounding);
        AmountCommonData extraAmount = pricingPromotionObjectFactory.createAmountCommonData();
        mapExtraAmount(context, pmliExtraAmount, extraAmount, externalSystemOriginatorFlag);

        DiscountBase discount = pricingPromotionObjectFactory.createDiscountBase();
        discount.setProratedFlag(Boolean.TRUE);
        discount.setAmount(amount);
        discount.setPercent(percent);
        discount.setPreviousPrice(previousPrice);
        discount.setNewPrice(newPrice);
        discount.setPromotionID(promotionID);
        discount.setRounding(rounding);
        mapComputationBaseAmount(context, computationBaseAmount, discount);
        mapManualTriggerSequenceNumber(triggerSequenceNumber, discount);
        discount.setExtraAmount(extraAmount);
        mapExternalSystemOriginatorFlag(externalSystemOriginatorFlag, discount);
        // Runs before the price derivation rule mapping. For an externally originated discount
        // without a matching rule, the request's sequence number then overwrites the one set here.
        mapSequenceNumber(lineItem, priceModificationLineItem, discount);

        PriceDerivationRuleBase priceDerivationRuleBaseFromRequest = null;
        // Defaults for a request without discount rules are no request rule and sequence number
        // zero. When rules exist, only the first one is used.
        BigInteger sequenceNumberFromRequest = BigInteger.ZERO;
        if (requestLineItem != null && requestLineItem.getDiscount() != null
                && CollectionUtils.isNotEmpty(requestLineItem.getDiscount().getPriceDerivationRule())) {
            priceDerivationRuleBaseFromRequest = requestLineItem.getDiscount().getPriceDerivationRule().get(0);
            sequenceNumberFromRequest = requestLineItem.getDiscount().getSequenceNumber();
        }
        mapRetailTransactionPromotionPriceDerivationRuleList(context, retailTx, priceModificationLineItem, rpmPromotionID, externalSystemOriginatorFlag, discount, priceDerivationRuleBaseFromRequest, sequenceNumberFromRequest);
        mapDiscountBaseAny(requestLineItem, priceModificationLineItem, discount);

        lineItem.setDiscount(discount);
    }

    /**
     * The any-content of the discount is mapped only when the request line carries a discount.
     */
    private void mapDiscountBaseAny(LineItemDomainSpecific requestLineItem, PriceModificationLineItem priceModificationLineItem, DiscountBase discount) {
        if (requestLineItem != null && requestLineItem.getDiscount() != null) {
            DataMappingResponseAnyMapperHelper.mapToDiscountBaseAny(discount, priceModificationLineItem);
        }
    }

    /**
     * Adds at most one price derivation rule to the discount, and none when the transaction has no
     * rule list. A rule matched by promotion, rule and eligibility ID is turned into a response
     * rule through responseDataMapperCommons. Without a match, an externally originated discount
     * gets the request's first rule and sequence number, and any other discount gets no rule.
     */
    private void mapRetailTransactionPromotionPriceDerivationRuleList(DataMappingResponseContext context,
                                                                      RetailTransaction retailTx,
                                                                      PriceModificationLineItem priceModificationLineItem,
                                                                      Long rpmPromotionID,
                                                                      Boolean externalSystemOriginatorFlag,
                                                                      DiscountBase discount,
                                                                      PriceDerivationRuleBase priceDerivationRuleBaseFromRequest,
                                                                      BigInteger sequenceNumberFromRequest) {

        if (retailTx.getRetailTransactionPromotionPriceDerivationRuleList() == null) {
            return;
        }

        RetailTransactionPromotionPriceDerivationRule rule = responseDataMapperCommons.matchRetailTransactionPromotionPriceDerivationRule(retailTx.getRetailTransactionPromotionPriceDerivationRuleList(),
                priceModificationLineItem.getPromotionID(), priceModificationLineItem.getPriceDerivationRuleID(),
                priceModificationLineItem.getPriceDerivationRuleEligibilityID());

        List<RetailTransactionModifierCoupon> couponList = retailTx.getRetailTransactionModifierCouponList();
        // The rule ID is passed to createPriceDerivationRuleBase as a string, while the
        // eligibility ID stays a Long.
        String priceDerivationRuleID = priceModificationLineItem.getPriceDerivationRuleID().toString();
        Long rpmEligibilityID = priceModificationLineItem.getPriceDerivationRuleEligibilityID();

        if (rule != null) {
            PriceDerivationRuleBase priceDerivationRule = responseDataMapperCommons.createPriceDerivationRuleBase(
                    context, priceDerivationRuleBaseFromRequest, rule, priceDerivationRuleID, null, rpmPromotionID, rpmEligibilityID, null, couponList);

            discount.getPriceDerivationRule().add(priceDerivationRule);

        } else if (BooleanUtils.isTrue(externalSystemOriginatorFlag)) {

            // Adds the request's rule as it stands, which is null when the request had no discount
            // rules.
            discount.getPriceDerivationRule().add(priceDerivationRuleBaseFromRequest);

            discount.setSequenceNumber(sequenceNumberFromRequest);
        }
    }

    /**
     * Reads the sequence number from the price modification's key and writes it both to the line
     * item's list and to the discount, converting the Short through its decimal string.
     */
    private void mapSequenceNumber(LineItemDomainSpecific lineItem, PriceModificationLineItem priceModificationLineItem, DiscountBase discount) {
        if (priceModificationLineItem.getKey().getRetailTransactionLineItemSequenceNumber() != null) {
            Short seqNumber = priceModificationLineItem.getKey().getRetailTransactionLineItemSequenceNumber();
            lineItem.getSequenceNumber().add(new BigInteger(seqNumber.toString()));
            discount.setSequenceNumber(new BigInteger(seqNumber.toString()));
        }
    }

    private void mapExternalSystemOriginatorFlag(Boolean externalSystemOriginatorFlag, DiscountBase discount) {
        if (externalSystemOriginatorFlag != null) {
            discount.setExternalSystemOriginatorFlag(externalSystemOriginatorFlag);
        }
    }

    /**
     * Widens the Short to a BigInteger with the same value; null leaves the field unset.
     */
    private void mapManualTriggerSequenceNumber(Short triggerSequenceNumber, DiscountBase discount) {
        if (triggerSequenceNumber != null) {
            discount.setManualTriggerSequenceNumber(BigInteger.valueOf(triggerSequenceNumber));
        }
    }

    /**
     * Written only when apiVersionUtils.checkAPIVersionWithNonnullValue accepts the context, the
     * amount and ConfigConstants.API_VERSION_MAJOR. The amount carries the context currency when
     * one is stored.
     */
    private void mapComputationBaseAmount(DataMappingResponseContext context, BigDecimal computationBaseAmount, DiscountBase discount) {
        if (apiVersionUtils.checkAPIVersionWithNonnullValue(context, computationBaseAmount, ConfigConstants.API_VERSION_MAJOR)) {
            AmountCommonData amountCommonData = pricingPromotionObjectFactory.createAmountCommonData();
            amountCommonData.setValue(computationBaseAmount);
            if (context.getRegularSalesUnitPriceCurrency() != null) {
                amountCommonData.setCurrency(context.getRegularSalesUnitPriceCurrency());
            }
            discount.setComputationBaseAmount(amountCommonData);
        }
    }

    /**
     * Values from external systems pass through unchanged; values from the engine are negated, so
     * 1.20 becomes -1.20. Null leaves the already attached object empty.
     */
    private void mapExtraAmount(DataMappingResponseContext context, BigDecimal pmliExtraAmount, AmountCommonData extraAmount, Boolean externalSystemOriginatorFlag) {
        if (pmliExtraAmount == null) {
            return;
        }
        if (BooleanUtils.isTrue(externalSystemOriginatorFlag)) {
            extraAmount.setValue(pmliExtraAmount);
        } else {
            extraAmount.setValue(pmliExtraAmount.negate());
        }
        if (context.getRegularSalesUnitPriceCurrency() != null) {
            extraAmount.setCurrency(context.getRegularSalesUnitPriceCurrency());
        }
    }

    /**
     * The direction follows the sign of the raw rounding amount: -0.02 gives DOWN, 0.03 gives UP,
     * and zero sets no direction. The value written is whatever
     * responseDataMapperCommons.getRoundingAmount returns for it.
     */
    private void mapRounding(DataMappingResponseContext context, BigDecimal roundingAmount, RoundingCommonData rounding) {
        if (roundingAmount == null) {
            return;
        }
        BigDecimal roundingAmountBigDecimal = responseDataMapperCommons.getRoundingAmount(roundingAmount);
        rounding.setValue(roundingAmountBigDecimal);
        if (context.getRegularSalesUnitPriceCurrency() != null) {
            rounding.setCurrency(context.getRegularSalesUnitPriceCurrency());
        }
        if (NumberUtils.isLowerZero(roundingAmount)) {
            rounding.setRoundingDirection(RoundingDirectionCommonDataTypeCodesEnumeration.DOWN.value());
        } else if (NumberUtils.isGreaterZero(roundingAmount)) {
            rounding.setRoundingDirection(RoundingDirectionCommonDataTypeCodesEnumeration.UP.value());
        }
    }

    /**
     * The numeric promotion ID is written as its decimal string; null leaves the object empty.
     */
    private void mapPromotionID(Long rpmPromotionID, RetailPriceModifierBase.PromotionID promotionID) {
        if (rpmPromotionID != null) {
            promotionID.setValue(rpmPromotionID.toString());
        }
    }

    /**
     * scalePercentage comes from the parent class. The action is always subtract, whatever the
     * sign of the percentage.
     */
    private void mapPercent(BigDecimal pmliPercentage, RetailPriceModifierBase.Percent percent) {
        if (pmliPercentage != null) {
            percent.setValue(scalePercentage(pmliPercentage));
            percent.setAction(DataMappingARTSCodes.ACTION_SUBTRACT);
        }
    }

    /**
     * Written as an absolute value with a subtract action, so -2.50 and 2.50 both give 2.50
     * Subtract.
     */
    private void mapAmount(DataMappingResponseContext context, BigDecimal pmliAmount, RetailPriceModifierBase.Amount amount) {
        if (pmliAmount == null) {
            return;
        }
        amount.setValue(scaleAmount(pmliAmount.abs()));
        amount.setAction(DataMappingARTSCodes.ACTION_SUBTRACT);
        if (context.getRegularSalesUnitPriceCurrency() != null) {
            amount.setCurrency(context.getRegularSalesUnitPriceCurrency());
        }
    }

    /**
     * This overload writes the after-modification amount, scaled, into the new price. It returns
     * early and leaves the new price empty on null.
     */
    private void mapPreviousPrice(DataMappingResponseContext context, BigDecimal extendedAmountAfterModification, RetailPriceModifierBase.NewPrice newPrice) {
        if (extendedAmountAfterModification == null) {
            return;
        }
        newPrice.setValue(scaleAmount(extendedAmountAfterModification));
        if (context.getRegularSalesUnitPriceCurrency() != null) {
            newPrice.setCurrency(context.getRegularSalesUnitPriceCurrency());
        }
    }

    /**
     * Always returns a previous price object, which carries a value only when the amount before
     * modification is non-null.
     */
    private RetailPriceModifierBase.PreviousPrice mapPreviousPrice(DataMappingResponseContext context, BigDecimal extendedAmountBeforeModification) {
        RetailPriceModifierBase.PreviousPrice previousPrice = pricingPromotionObjectFactory.createRetailPriceModifierBasePreviousPrice();
        if (extendedAmountBeforeModification != null) {
            previousPrice.setValue(scaleAmount(extendedAmountBeforeModification));
            if (context.getRegularSalesUnitPriceCurrency() != null) {
                previousPrice.setCurrency(context.getRegularSalesUnitPriceCurrency());
            }
        }
        return previousPrice;
    }


    /**
     * Adds the signed total of the item's response modifiers to the engine extended amount and
     * rounds the sum with the rounding rule. For example, 10.00 with modifiers Subtract 2.00 and
     * Add 0.50 gives a total of -1.5, an extended amount of 8.50 and an extended discount amount
     * of 1.5. As a side effect it sets the item's extended discount amount.
     */
    public ExtendedAmountType getExtendedAmount(ItemDomainSpecific item,
                                                RoundingRuleType roundingRuleType,
                                                BigDecimal saleReturnLineItemExtendedAmount) {
        BigDecimal sumDiscountAmount = calculateModifierAmount(item);
        BigDecimal extendedAmount = NumberUtils.add(saleReturnLineItemExtendedAmount, sumDiscountAmount);
        ExtendedAmountType extendedAmountType = mapExtendedAmountType(roundingRuleType, extendedAmount);
        // Built with new rather than the factory and without a currency. During item mapping,
        // mapExtendedDiscountAmount replaces it afterwards.
        AmountCommonData extendedDiscountAmount = new AmountCommonData();
        extendedDiscountAmount.setValue(sumDiscountAmount.abs());
        item.setExtendedDiscountAmount(extendedDiscountAmount);
        return extendedAmountType;
    }

    private ExtendedAmountType mapExtendedAmountType(RoundingRuleType roundingRuleType, BigDecimal extendedAmount) {
        ExtendedAmountType extendedAmountType = pricingPromotionObjectFactory.createExtendedAmountType();
        BigDecimal extendedAmountRounded = RoundingRuleTypeUtils.round(extendedAmount, roundingRuleType, PricingEngineConstants.NORMAL_ROUNDING_AMOUNT_SCALE);
        extendedAmountType.setValue(extendedAmountRounded);
        return extendedAmountType;
    }

    private BigDecimal calculateModifierAmount(ItemDomainSpecific item) {
        // Starts from zero with scale one, so an item without modifiers contributes 0.0.
        BigDecimal sumModifierAmount = BigDecimal.ZERO.setScale(1);
        if (item.getRetailPriceModifier() != null) {
            sumModifierAmount = calculateAmount(item, sumModifierAmount);
        }
        return sumModifierAmount;
    }

    /**
     * Only the action text "Subtract" subtracts; every other action adds. Modifiers without an
     * amount are skipped.
     */
    private BigDecimal calculateAmount(ItemDomainSpecific item, BigDecimal sumModifierAmount) {
        for (RetailPriceModifierDomainSpecific modifier : item.getRetailPriceModifier()) {
            if (modifier.getAmount() != null) {
                if (modifier.getAmount().getAction().equals("Subtract")) {
                    sumModifierAmount = sumModifierAmount.subtract(modifier.getAmount().getValue());
                } else {
                    sumModifierAmount = sumModifierAmount.add(modifier.getAmount().getValue());
                }
            }
        }
        return sumModifierAmount;
    }

    /**
     * Sums the absolute amounts of the engine line's modifiers, stopping at the first externally
     * originated one. If the loop stopped there, the absolute amounts of the response item's
     * modifiers are added as well. For example, engine modifiers -2.00 (not external) and then an
     * external one, with response modifiers 1.00 and 0.50, give 2.00 + 1.50 = 3.50 before scaling.
     */
    private BigDecimal getExtendedDiscountAmount(SaleReturnLineItem saleReturnLineItem,
                                                 ItemDomainSpecific item) {
        BigDecimal sumModifierAmount = NumberUtils.ZERO;
        // Stays false when the engine line has no modifiers. Because the loop breaks on true, it
        // ends up true only when an external modifier was reached.
        Boolean externalSystemOriginatorFlag = false;
        if (saleReturnLineItem.getRetailPriceModifierList() != null) {
            for (RetailPriceModifier modifier : saleReturnLineItem.getRetailPriceModifierList()) {
                externalSystemOriginatorFlag = modifier.getExternalSystemOriginatorFlag();
                if (externalSystemOriginatorFlag) {
                    break;
                }
                sumModifierAmount = addSumModifierAmount(sumModifierAmount, modifier);
            }
        }

        return calculateSumModifiedAmount(item, sumModifierAmount, externalSystemOriginatorFlag);
    }

    private BigDecimal addSumModifierAmount(BigDecimal sumModifierAmount, RetailPriceModifier modifier) {
        // Modifiers with a ProrateFrom value are left out, as are those without an amount.
        if (modifier.getProrateFrom() == null && modifier.getAmount() != null) {
            sumModifierAmount = sumModifierAmount.add(modifier.getAmount().abs());
        }
        return sumModifierAmount;
    }

    /**
     * The response modifiers are added only when the engine loop stopped at an external modifier.
     * The result always passes through scaleAmount.
     */
    private BigDecimal calculateSumModifiedAmount(ItemDomainSpecific item, BigDecimal sumModifierAmount, Boolean externalSystemOriginatorFlag) {
        if (externalSystemOriginatorFlag && item.getRetailPriceModifier() != null) {
            for (RetailPriceModifierDomainSpecific modifier : item.getRetailPriceModifier()) {
                if (modifier.getAmount() != null) {
                    sumModifierAmount = sumModifierAmount.add(modifier.getAmount().getValue().abs());
                }
            }
        }
        return scaleAmount(sumModifierAmount);
    }
}
