/*
 * Turns each retail price modifier of a sale or return line item into a response price modifier
 * built through the object factory, and appends it to the response item. The public entry walks
 * the modifier list in order and passes a running maximum external rule sequence from one modifier
 * to the next. For each modifier the sequence number is checked first, then prices, amount,
 * percent, rounding, extra amount, quantity and computation base are mapped, with return-line
 * values sign-flipped unless the modifier came from an external system. Last, a price derivation
 * rule is attached: externally originated modifiers reuse the request's rule and raise the running
 * maximum. Internal, non-prorated modifiers that carry a rule ID use a rule matched in the
 * transaction result, and are dropped when no rule matches or its sequence check fails.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier.Key;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.psi.sapmapping.AbstractDataMapping;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingARTSCodes;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.ItemDomainSpecific;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.RetailPriceModifierBase.Amount;
import com.sap.ppengine.client.dto.RetailPriceModifierBase.NewPrice;
import com.sap.ppengine.client.dto.RetailPriceModifierBase.Percent;
import com.sap.ppengine.client.dto.RetailPriceModifierBase.PreviousPrice;
import com.sap.ppengine.client.dto.RetailPriceModifierBase.PromotionID;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.RoundingCommonData;
import com.sap.ppengine.client.dto.RoundingDirectionCommonDataTypeCodesEnumeration;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only final collaborators set in the constructor; the running rule-sequence maximum lives
 * in method arguments and return values, so no mapping state is kept between calls.
 */
public class DataResponseRetailPriceModifierDomainSpecificMapperService extends AbstractDataMapping {

    /**
     * The Constant LOGGER.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DataResponseRetailPriceModifierDomainSpecificMapperService.class);

    /**
     * The Price Promotion Object Factory is the one who should create the response.
     */
    private final ObjectFactory pricingPromotionObjectFactory;

    /**
     * Supplies the request-side lookups, rule matching, rule building, rule sequence validation,
     * external sequence maximum and rounding value used below.
     */
    private final ResponseDataMapperCommons responseDataMapperCommons;

    /**
     * Used only to decide whether the computation base amount is written for the API version in
     * the context.
     */
    private final ApiVersionUtils apiVersionUtils;

    /**
     * Constructor.
     *
     * @param pricingPromotionObjectFactory - the pricing promotion object factory.
     */
    public DataResponseRetailPriceModifierDomainSpecificMapperService(ObjectFactory pricingPromotionObjectFactory, 
                                                                      ResponseDataMapperCommons responseDataMapperCommons,
                                                                      ApiVersionUtils apiVersionUtils) {
        // The collaborators are stored as given; a null one would fail with a NullPointerException
        // only when a mapping method first calls it.
        this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
        this.responseDataMapperCommons = responseDataMapperCommons;
        this.apiVersionUtils = apiVersionUtils;
    }

     /**
      * Entry point. requestItem is the matching item from the request, searched by modifier
      * sequence number for the request-side rule; item is the response item that receives the
      * mapped modifiers. saleReturnLineItem must not be null.
      */
     public void mapRetailPriceModifierDomainSpecific(DataMappingResponseContext context, ItemDomainSpecific requestItem, ItemDomainSpecific item, 
                                                      SaleReturnLineItem saleReturnLineItem, RetailTransaction retailTransactionResult) {

        // A null list leaves the response item untouched; an empty list reaches the loop and also
        // adds nothing.
        if (saleReturnLineItem.getRetailPriceModifierList() == null) {
            return;
        }
        mapRetailPriceModifierList(context, requestItem, item, saleReturnLineItem, retailTransactionResult);
    }

    private void mapRetailPriceModifierList(DataMappingResponseContext context, ItemDomainSpecific requestItem, ItemDomainSpecific item, 
                                            SaleReturnLineItem saleReturnLineItem, RetailTransaction retailTransactionResult) {
        List<RetailPriceModifier> retailPriceModifierList = saleReturnLineItem.getRetailPriceModifierList();
        // Starts as null, meaning no external rule has been seen yet for this line item; how null
        // is treated is decided by responseDataMapperCommons.
        BigInteger maxExternalPromotionPriceDerivationRuleSequence = null;
        // List order matters: each modifier gets the maximum returned by the one before it, so an
        // external modifier early in the list can cause a later internal modifier to be dropped,
        // but not the reverse.
        for (RetailPriceModifier retailPriceModifier : retailPriceModifierList) {
            maxExternalPromotionPriceDerivationRuleSequence = mapRetailPriceModifier(context, requestItem, item, saleReturnLineItem, retailTransactionResult, 
                                                                                     maxExternalPromotionPriceDerivationRuleSequence, retailPriceModifier);
        }
    }

    /**
     * Maps retail price modifier domain specific. 
     */
    private BigInteger mapRetailPriceModifier(DataMappingResponseContext context, ItemDomainSpecific requestItem, ItemDomainSpecific item, 
                                              SaleReturnLineItem saleReturnLineItem, RetailTransaction retailTransactionResult,
                                              BigInteger maxExternalPromotionPriceDerivationRuleSequence, RetailPriceModifier retailPriceModifier) {
        // Drives the sign flip of previous price, new price and computation base for modifiers not
        // flagged as externally originated.
        boolean isReturnLineItem = saleReturnLineItem.isReturnLineItem();
        // Runs before any mapping, so an invalid sequence number throws before this modifier is
        // built; modifiers already appended to the item by earlier iterations stay there.
        Short retailPriceModifierSequenceNumber = checkSequenceNumber(retailPriceModifier);
        BigDecimal rpmAmount = retailPriceModifier.getAmount();
        BigDecimal rpmPercent = retailPriceModifier.getPercent();
        BigDecimal extendedAmountBeforeModification = retailPriceModifier.getExtendedAmountBeforeModification();
        BigDecimal extendedAmountAfterModification = retailPriceModifier.getExtendedAmountAfterModification();
        Long rpmPromotionID = retailPriceModifier.getPromotionID();
        Short prorateFrom = retailPriceModifier.getProrateFrom();
        BigDecimal appliedQuantity = retailPriceModifier.getAppliedQuantity();
        BigDecimal roundingAmount = retailPriceModifier.getRoundingAmount();
        Short triggerSequenceNumber = retailPriceModifier.getTriggerSequenceNumber();
        Boolean externalSystemOriginatorFlag = retailPriceModifier.getExternalSystemOriginatorFlag();
        BigDecimal rpmExtraAmount = retailPriceModifier.getExtraAmount();
        BigDecimal computationBaseAmount = retailPriceModifier.getCalculationBaseAmount();

        // Finds the request's modifier with the same sequence number; the result may be null,
        // which mapPriceDerivationRuleBase handles.
        RetailPriceModifierDomainSpecific retailPriceModifierDomainSpecificFromRequest = 
                responseDataMapperCommons.getRetailPriceModifierDomainSpecificFromRequest(retailPriceModifier.getKey().getRetailPriceModifierSequenceNumber(), requestItem);
        PreviousPrice previousPrice = mapPreviousPrice(context, isReturnLineItem, extendedAmountBeforeModification, externalSystemOriginatorFlag);
        NewPrice newPrice = mapNewPrice(context, isReturnLineItem, extendedAmountAfterModification, externalSystemOriginatorFlag);
        // The action is derived from the already signed and scaled prices. Example: sale with
        // previous 10.00 and new 8.00 gives subtract; an internal return turns these into -10.00
        // and -8.00, and since -10.00 < -8.00 it gives add.
        String action = getPriceModificationAction(previousPrice, newPrice);
        // Percent and amount carry the same action, so their sign lives in the action and not in
        // the value.
        Percent percent = mapPercent(rpmPercent, action);
        PromotionID promotionID = mapPromotionID(rpmPromotionID);
        QuantityCommonData quantity = mapQuantity(prorateFrom, appliedQuantity);
        RoundingCommonData rounding = mapRounding(context, roundingAmount);
        AmountCommonData extraAmount = mapExtraAmount(context, rpmExtraAmount, externalSystemOriginatorFlag);
        Amount amount = mapAmount(rpmAmount, action);
        // The currency is copied only when the context has a regular sales unit price currency;
        // otherwise the amount has none.
        mapCurrency(context, amount);

        RetailPriceModifierDomainSpecific rpm = pricingPromotionObjectFactory.createRetailPriceModifierDomainSpecific();
        // Copies the extension data from the domain modifier onto the fresh DTO before the typed
        // fields are set.
        DataMappingResponseAnyMapperHelper.mapToRetailPriceModifierDomainSpecificAny(rpm, retailPriceModifier);
        mapSequenceNumber(retailPriceModifierSequenceNumber, rpm);
        rpm.setAmount(amount);
        rpm.setPercent(percent);
        rpm.setPreviousPrice(previousPrice);
        rpm.setNewPrice(newPrice);
        rpm.setPromotionID(promotionID);
        rpm.setRounding(rounding);
        rpm.setExtraAmount(extraAmount);

        // Prorated modifiers, those with prorateFrom set, get an item link to that line number and
        // skip quantity and computation base.
        mapItemLink(prorateFrom, rpm);
        mapComputationBaseAmount(context, prorateFrom, computationBaseAmount, rpm, isReturnLineItem, externalSystemOriginatorFlag);
        mapQuantity(prorateFrom, quantity, rpm);
        mapManualTriggerSequenceNumber(triggerSequenceNumber, rpm);
        mapExternalSystemOriginatorFlag(externalSystemOriginatorFlag, rpm);

        // Only the first rule of the request-side modifier is used; it is null when the request
        // has no matching modifier or no rules.
        PriceDerivationRuleBase priceDerivationRuleBaseFromRequest = mapPriceDerivationRuleBase(retailPriceModifierDomainSpecificFromRequest);
        // Decides whether rpm is appended to the item and returns the maximum, possibly raised,
        // for the next modifier.
        maxExternalPromotionPriceDerivationRuleSequence = checkExternalRuleSequence(context, item, saleReturnLineItem.getSaleReturnLineItemModifierCouponList(), 
                                                                                    retailTransactionResult, maxExternalPromotionPriceDerivationRuleSequence, retailPriceModifier, rpmPromotionID, 
                                                                                    prorateFrom, externalSystemOriginatorFlag, rpm, priceDerivationRuleBaseFromRequest);
        return maxExternalPromotionPriceDerivationRuleSequence;
    }

    /**
     * Has three cases. An externally flagged modifier takes the request rule, raises the maximum
     * and is always appended. An internal, non-prorated modifier with a rule ID is appended only
     * if a rule matches and passes the sequence check. All other modifiers are appended without a
     * rule.
     */
    private BigInteger checkExternalRuleSequence(DataMappingResponseContext context, ItemDomainSpecific item, List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList, 
                                                 RetailTransaction retailTransactionResult, BigInteger maxExternalPromotionPriceDerivationRuleSequence,
                                                 RetailPriceModifier retailPriceModifier, Long rpmPromotionID, Short prorateFrom, Boolean externalSystemOriginatorFlag,
                                                 RetailPriceModifierDomainSpecific rpm, PriceDerivationRuleBase priceDerivationRuleBaseFromRequest) {
        // Defaults to true so that modifiers falling into neither branch, such as prorated ones or
        // ones without a rule ID, are still appended.
        boolean isExternalRuleSequenceHigher = true;
        Long priceDerivationRuleID = retailPriceModifier.getPriceDerivationRuleID();

        // BooleanUtils.isTrue treats null as false, so a missing flag takes the internal path.
        if (BooleanUtils.isTrue(externalSystemOriginatorFlag)) {
            maxExternalPromotionPriceDerivationRuleSequence = mapExternalPromotion(maxExternalPromotionPriceDerivationRuleSequence, rpm, 
                                                                                   priceDerivationRuleBaseFromRequest);
        } else if (prorateFrom == null && priceDerivationRuleID != null) {
            isExternalRuleSequenceHigher = mapRetailTransactionPromotionPriceDerivationRule(context, saleReturnLineItemModifierCouponList, retailTransactionResult,
                                                                                            maxExternalPromotionPriceDerivationRuleSequence, retailPriceModifier, 
                                                                                            rpmPromotionID, rpm, priceDerivationRuleID, priceDerivationRuleBaseFromRequest);
        }
        // When false, the built rpm is simply discarded; no other structure holds a reference to
        // it.
        if (isExternalRuleSequenceHigher) {
            item.getRetailPriceModifier().add(rpm);
        }
        return maxExternalPromotionPriceDerivationRuleSequence;
    }

    /**
     * Converts the short line number to BigInteger; no link is written for non-prorated modifiers.
     */
    private void mapItemLink(Short prorateFrom, RetailPriceModifierDomainSpecific rpm) {
        if (prorateFrom != null) {
            rpm.getItemLink().add(BigInteger.valueOf(prorateFrom));
        }
    }

    /**
     * On the path from mapRetailPriceModifier the number cannot be null, since checkSequenceNumber
     * already threw for null.
     */
    private void mapSequenceNumber(Short retailPriceModifierSequenceNumber, RetailPriceModifierDomainSpecific rpm) {
        if (retailPriceModifierSequenceNumber != null) {
            rpm.setSequenceNumber(BigInteger.valueOf(retailPriceModifierSequenceNumber));
        }
    }

    /**
     * Returns whether the modifier may be kept. It matches a transaction-level rule by promotion
     * ID, rule ID and eligibility ID (-1 when absent), builds the response rule from it and the
     * request rule, and attaches it only when the sequence check passes. The running maximum is
     * read here but never raised.
     */
    private boolean mapRetailTransactionPromotionPriceDerivationRule(DataMappingResponseContext context, List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList, 
                                                                     RetailTransaction retailTransactionResult, BigInteger maxExternalPromotionPriceDerivationRuleSequence, 
                                                                     RetailPriceModifier retailPriceModifier, Long rpmPromotionID, RetailPriceModifierDomainSpecific rpm, 
                                                                     Long priceDerivationRuleID, PriceDerivationRuleBase priceDerivationRuleBaseFromRequest) {
        Long eligibilityID = mapEligibilityID(retailPriceModifier);
        // read priceDerivationRule from the result
        List<RetailTransactionPromotionPriceDerivationRule> ruleList = retailTransactionResult.getRetailTransactionPromotionPriceDerivationRuleList();
        // Matching uses the -1 substitute eligibility ID from mapEligibilityID, so a rule must be
        // matchable under that value when the modifier has none.
        RetailTransactionPromotionPriceDerivationRule rule = 
                responseDataMapperCommons.matchRetailTransactionPromotionPriceDerivationRule(ruleList, rpmPromotionID, priceDerivationRuleID, eligibilityID);
        // With no matching rule the caller drops the whole modifier.
        if (rule == null) {
            return false;
        }
        Key retailPriceModifierKey = retailPriceModifier.getKey();
        Short modifierSequenceNumber = retailPriceModifierKey.getRetailPriceModifierSequenceNumber();
        Long modifierPromotionID = retailPriceModifier.getPromotionID();
        // The raw eligibility ID, possibly null, is passed to rule creation, unlike the -1
        // substitute used for matching above.
        Long priceDerivationRuleEligibilityID = retailPriceModifier.getPriceDerivationRuleEligibilityID();

        // The rule ID is passed as its decimal string, and the trailing argument is always null
        // from this caller.
        PriceDerivationRuleBase priceDerivationRule = responseDataMapperCommons.createPriceDerivationRuleBase(context, priceDerivationRuleBaseFromRequest, 
                                                                                                              rule, priceDerivationRuleID.toString(),
                                                                                                              modifierSequenceNumber, modifierPromotionID, 
                                                                                                              priceDerivationRuleEligibilityID, saleReturnLineItemModifierCouponList, 
                                                                                                              null);
        // The rule is attached to rpm only inside isRuleValid, so a rejected rule leaves rpm
        // without it.
        return isRuleValid(maxExternalPromotionPriceDerivationRuleSequence, rpm, priceDerivationRule);
    }

    /**
     * Has a side effect: a valid rule is appended to rpm before true is returned, and the caller
     * then appends rpm to the item.
     */
    private boolean isRuleValid(BigInteger maxExternalPromotionPriceDerivationRuleSequence, RetailPriceModifierDomainSpecific rpm,
                                PriceDerivationRuleBase priceDerivationRule) {
        if (responseDataMapperCommons.isRuleSequenceValid(priceDerivationRule, maxExternalPromotionPriceDerivationRuleSequence)) {
            rpm.getPriceDerivationRule().add(priceDerivationRule);
            return true;
        }
        return false;
    }

    /**
     * Recomputes the maximum from the request rule before appending that rule to rpm, so later
     * internal modifiers are checked against it.
     */
    private BigInteger mapExternalPromotion(BigInteger maxExternalPromotionPriceDerivationRuleSequence, 
                                            RetailPriceModifierDomainSpecific rpm, PriceDerivationRuleBase priceDerivationRuleBaseFromRequest) {
        maxExternalPromotionPriceDerivationRuleSequence = responseDataMapperCommons.calculateMaxExternalPromotionPriceDerivationRuleSequence(priceDerivationRuleBaseFromRequest, 
                                                                                                                                              maxExternalPromotionPriceDerivationRuleSequence);
        rpm.getPriceDerivationRule().add(priceDerivationRuleBaseFromRequest);
        return maxExternalPromotionPriceDerivationRuleSequence;
    }

    /**
     * Takes the first list element only; further rules on the request modifier are ignored.
     */
    private PriceDerivationRuleBase mapPriceDerivationRuleBase(RetailPriceModifierDomainSpecific retailPriceModifierFromRequest) {
        PriceDerivationRuleBase priceDerivationRuleBaseFromRequest = null;
        if (retailPriceModifierFromRequest != null && 
            CollectionUtils.isNotEmpty(retailPriceModifierFromRequest.getPriceDerivationRule())) {
            priceDerivationRuleBaseFromRequest = (PriceDerivationRuleBase) retailPriceModifierFromRequest.getPriceDerivationRule().get(0);
        }
        return priceDerivationRuleBaseFromRequest;
    }

    /**
     * Substitutes -1 for a missing eligibility ID so matching always gets a value. Example: null
     * becomes -1, while 5 stays 5.
     */
    private Long mapEligibilityID(RetailPriceModifier retailPriceModifier) {
        Long eligibilityID = retailPriceModifier.getPriceDerivationRuleEligibilityID();
        if (eligibilityID == null) {
            eligibilityID = -1L;
        }
        return eligibilityID;
    }

    /**
     * A null flag leaves the DTO field unset instead of writing false.
     */
    private void mapExternalSystemOriginatorFlag(Boolean externalSystemOriginatorFlag, RetailPriceModifierDomainSpecific rpm) {
        if (externalSystemOriginatorFlag != null) {
            rpm.setExternalSystemOriginatorFlag(externalSystemOriginatorFlag);
        }
    }

    /**
     * Copies the manual trigger sequence only when present, widening the short to BigInteger.
     */
    private void mapManualTriggerSequenceNumber(Short triggerSequenceNumber, RetailPriceModifierDomainSpecific rpm) {
        if (triggerSequenceNumber != null) {
            rpm.setManualTriggerSequenceNumber(BigInteger.valueOf(triggerSequenceNumber));
        }
    }

    /**
     * Attaches the quantity from the other mapQuantity overload only for non-prorated modifiers;
     * for prorated ones that object would be empty anyway.
     */
    private void mapQuantity(Short prorateFrom, QuantityCommonData quantity, RetailPriceModifierDomainSpecific rpm) {
        if (prorateFrom == null) {
            rpm.setQuantity(quantity);
        }
    }

    /**
     * Sets the ComputationBaseAmount.
     */
    private void mapComputationBaseAmount(DataMappingResponseContext context, Short prorateFrom, BigDecimal computationBaseAmount, 
                                          RetailPriceModifierDomainSpecific rpm, boolean isReturnItem, Boolean externalSystemOriginatorFlag) {
        // Written only when the API version check passes for a non-null amount and the modifier is
        // not prorated. Unlike the prices, the value is not scaled.
        if (apiVersionUtils.checkAPIVersionWithNonnullValue(context, computationBaseAmount, ConfigConstants.API_VERSION_MAJOR.intValue()) && prorateFrom == null) {
            AmountCommonData amountCommonData = pricingPromotionObjectFactory.createAmountCommonData();
            // Uses the same sign rule as the prices. Example: an internal return with 12.50 gives
            // -12.50, while an external return keeps 12.50.
            amountCommonData.setValue((isReturnItem && !BooleanUtils.isTrue(externalSystemOriginatorFlag)) ? computationBaseAmount.negate() : computationBaseAmount);
            if (context.getRegularSalesUnitPriceCurrency() != null) {
                amountCommonData.setCurrency(context.getRegularSalesUnitPriceCurrency());
            }
            rpm.setComputationBaseAmount(amountCommonData);
        }
    }

    /**
     * Sets the ExtraAmount.
     */
    private AmountCommonData mapExtraAmount(DataMappingResponseContext context, BigDecimal extraAmount, Boolean externalSystemOriginatorFlag) {
        // Always returns an object, which stays empty when there is no extra amount. The sign
        // depends only on the external flag, not on the return flag. Example: internal 2.00 gives
        // -2.00; external 2.00 stays 2.00. The value is scaled after the sign is set.
        AmountCommonData amountData = pricingPromotionObjectFactory.createAmountCommonData();
        if (extraAmount != null) {
            if (BooleanUtils.isTrue(externalSystemOriginatorFlag)) {
                amountData.setValue(scaleAmount(extraAmount));
            } else {
                amountData.setValue(scaleAmount(extraAmount.negate()));
            }
            if (context.getRegularSalesUnitPriceCurrency() != null) {
                amountData.setCurrency(context.getRegularSalesUnitPriceCurrency());
            }
        }
        return amountData;
    }

    /**
     * Writes the absolute, scaled value, so -3.00 becomes 3.00 and the direction is carried only
     * by the action. The action is set even when the amount is null.
     */
    private Amount mapAmount(BigDecimal rpmAmount, String action) {
        Amount amount = pricingPromotionObjectFactory.createRetailPriceModifierBaseAmount();
        if (rpmAmount != null) {
            amount.setValue(scaleAmount(rpmAmount.abs()));
        }
        amount.setAction(action);
        return amount;
    }

    private void mapCurrency(DataMappingResponseContext context, Amount amount) {
        if (context.getRegularSalesUnitPriceCurrency() != null) {
            amount.setCurrency(context.getRegularSalesUnitPriceCurrency());
        }
    }

    /*
     * Returns price modification action.
     */
    protected String getPriceModificationAction(PreviousPrice previousPrice, NewPrice newPrice) {
        // The >= comparison makes equal prices count as a decrease. Example: 10.00 and 10.00 give
        // subtract; 8.00 and 10.00 give add.
        boolean isPriceDecreased = NumberUtils.compareBD(previousPrice.getValue(), newPrice.getValue()) >= 0;

        if (isPriceDecreased) {
            return DataMappingARTSCodes.ACTION_SUBTRACT;
        }
        return DataMappingARTSCodes.ACTION_ADD;
    }

    private PreviousPrice mapPreviousPrice(DataMappingResponseContext context, boolean isReturnItem, BigDecimal extendedAmountBeforeModification, 
                                           Boolean externalSystemOriginatorFlag) {
        // Scales first and then negates for non-external return items. Example: 15.00 on an
        // internal return gives -15.00. A null amount returns an empty object with no currency.
        PreviousPrice previousPrice = pricingPromotionObjectFactory.createRetailPriceModifierBasePreviousPrice();
        if (extendedAmountBeforeModification != null) {
            BigDecimal previousPriceAmount = scaleAmount(extendedAmountBeforeModification);
            previousPriceAmount = (isReturnItem && !BooleanUtils.isTrue(externalSystemOriginatorFlag)) ? previousPriceAmount.negate() : previousPriceAmount;
            previousPrice.setValue(previousPriceAmount);
            if (context.getRegularSalesUnitPriceCurrency() != null) {
                previousPrice.setCurrency(context.getRegularSalesUnitPriceCurrency());
            }
        }
        return previousPrice;
    }

    private NewPrice mapNewPrice(DataMappingResponseContext context, boolean isReturnItem, BigDecimal extendedAmountAfterModification, 
                                 Boolean externalSystemOriginatorFlag) {
        // Follows the same scale-then-negate rule as mapPreviousPrice, so the two values stay
        // comparable in getPriceModificationAction.
        NewPrice newPrice = pricingPromotionObjectFactory.createRetailPriceModifierBaseNewPrice();
        if (extendedAmountAfterModification != null) {
            BigDecimal newPriceAmount = scaleAmount(extendedAmountAfterModification);
            newPriceAmount = (isReturnItem && !BooleanUtils.isTrue(externalSystemOriginatorFlag)) ? newPriceAmount.negate() : newPriceAmount;
            newPrice.setValue(newPriceAmount);
            if (context.getRegularSalesUnitPriceCurrency() != null) {
                newPrice.setCurrency(context.getRegularSalesUnitPriceCurrency());
            }
        }
        return newPrice;
    }

    private PromotionID mapPromotionID(Long rpmPromotionID) {
        // The long ID is written as its decimal string; when it is null the empty object is still
        // returned and set on rpm.
        PromotionID promotionID = pricingPromotionObjectFactory.createRetailPriceModifierBasePromotionID();
        if (rpmPromotionID != null) {
            promotionID.setValue(rpmPromotionID.toString());
        }
        return promotionID;
    }

    private RoundingCommonData mapRounding(DataMappingResponseContext context, BigDecimal roundingAmount) {
        RoundingCommonData rounding = pricingPromotionObjectFactory.createRoundingCommonData();
        // With no rounding amount the empty object is returned, without value, currency or
        // direction.
        if (roundingAmount == null) {
            return rounding;
        }

        // The written value comes from responseDataMapperCommons, while the direction below is
        // taken from the sign of the raw amount.
        BigDecimal roundingAmountBigDecimal = responseDataMapperCommons.getRoundingAmount(roundingAmount);
        rounding.setValue(roundingAmountBigDecimal);
        if (context.getRegularSalesUnitPriceCurrency() != null) {
            rounding.setCurrency(context.getRegularSalesUnitPriceCurrency());
        }

        // Negative gives DOWN and positive gives UP; zero sets no direction. Example: -0.02 gives
        // DOWN.
        if (NumberUtils.isLowerZero(roundingAmount)) {
            rounding.setRoundingDirection(RoundingDirectionCommonDataTypeCodesEnumeration.DOWN.value());
        } else if (NumberUtils.isGreaterZero(roundingAmount)) {
            rounding.setRoundingDirection(RoundingDirectionCommonDataTypeCodesEnumeration.UP.value());
        }
        return rounding;
    }

    private QuantityCommonData mapQuantity(Short prorateFrom, BigDecimal appliedQuantity) {
        QuantityCommonData quantity = pricingPromotionObjectFactory.createQuantityCommonData();

        // Quantity is set only for non-prorated modifiers with an applied quantity; otherwise an
        // empty object is returned.
        if (prorateFrom == null && appliedQuantity != null) {
            quantity.setValue(scaleValue(appliedQuantity, 1));
        }
        return quantity;
    }

    private Percent mapPercent(BigDecimal rpmPercent, String action) {
        Percent percent = pricingPromotionObjectFactory.createRetailPriceModifierBasePercent();
        // A missing percent becomes zero, so the percent always carries a value and the same
        // action as the amount.
        if (rpmPercent != null) {
            percent.setValue(scalePercentage(rpmPercent));
        } else {
            percent.setValue(NumberUtils.ZERO);
        }
        percent.setAction(action);
        return percent;
    }

    /**
     * Checks valid values for sequenceNumber
     */
    private Short checkSequenceNumber(RetailPriceModifier retailPriceModifier) {
        Short seqNumbers = retailPriceModifier.getKey().getRetailPriceModifierSequenceNumber();
        // The null check must run first, because the two range checks unbox the Short and would
        // otherwise fail with a NullPointerException instead of the business error.
        checkMissingSequenceNumber(seqNumbers);
        checkMaxValue(seqNumbers);
        checkMinValue(seqNumbers);
        return seqNumbers;
    }

    private void checkMinValue(Short seqNumbers)  {
        // Negative numbers are rejected with GKR_100503, while zero is accepted. Example: -1
        // throws; 0 passes. The assertion reports Short.MAX_VALUE as the expected bound and the
        // actual value.
        if (seqNumbers < org.apache.commons.lang.math.NumberUtils.SHORT_ZERO) {
            LOGGER.error("SequenceNumber is: {}. Expected positive short range!", seqNumbers);
            throw BusinessErrorCodes.GKR_100503.createException(new ElementInfo("PriceModifier", "SequenceNumber", null),
                    new ErrorAssertion(String.valueOf(Short.MAX_VALUE), seqNumbers.toString()), null);
        }
    }

    private void checkMaxValue(Short seqNumbers)  {
        if (seqNumbers.compareTo(Short.MAX_VALUE) > 0) {
            LOGGER.error("SequenceNumber is: {}. Expected smallint/short range!", seqNumbers);
            throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("PriceModifier", "SequenceNumber", null),
                    new ErrorAssertion(String.valueOf(Short.MAX_VALUE), seqNumbers.toString()), null);
        }
    }

    /**
     * Throw exception for missing sequence number
     */
    private void checkMissingSequenceNumber(Short seqNumbers) {
        // A missing key sequence number is reported as GKR_100506 against the LineItem element,
        // after an error log entry.
        if (seqNumbers == null) {
            LOGGER.error("Sequence number is missing!");
            throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("LineItem", "SequenceNumber", null), 
                    new ErrorAssertion("SequenceNumber element", "None"), null);
        }
    }
}
