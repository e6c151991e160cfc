/*
 * Converts the frequent-shopper points modifiers of one sale/return line item from the internal
 * transaction model into response DTO modifiers, and appends them to the response item. For each
 * internal modifier it finds the request modifier with the same sequence number, copies that
 * request modifier's extension content, then fills the other fields one at a time. Points, earned
 * amount and computation base amount are negated on return lines unless the modifier is flagged as
 * externally originated. A price derivation rule is attached only when the modifier is not
 * prorated or is externally originated, and a matching transaction-level rule is found;
 * ResponseDataMapperCommons does the request lookup, the rule matching and the rule DTO
 * construction.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.psi.sapmapping.AbstractDataMapping;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.mimetec.pricing_engine.psi.sapmapping.request.DataMappingARTSCodes;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.FrequentShopperPointsModifierType;
import com.sap.ppengine.client.dto.ItemDomainSpecific;
import com.sap.ppengine.client.dto.LoyaltyRewardBase;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

public class DataResponseFrequentShopperPointsModifierTypeMapperService extends AbstractDataMapping {

    /**
     * Creates every response DTO built here: the modifier, the amount holders and the
     * points-awarded entries.
     */
    private final ObjectFactory pricingPromotionObjectFactory;
    /**
     * Shared helper that finds request modifiers, matches transaction-level rules and builds price
     * derivation rule DTOs.
     */
    private final ResponseDataMapperCommons responseDataMapperCommons;

    public DataResponseFrequentShopperPointsModifierTypeMapperService(ObjectFactory pricingPromotionObjectFactory, ResponseDataMapperCommons responseDataMapperCommons) {
        this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
        this.responseDataMapperCommons = responseDataMapperCommons;
    }

    /**
     * Entry point for one line item. A null modifier list is treated as empty. Otherwise each
     * internal modifier yields exactly one response modifier, appended to item in list order.
     * requestItem is dereferenced for every modifier, so it must not be null when the list has
     * entries.
     */
    public void mapFrequentShopperPointsModifierType(DataMappingResponseContext context, ItemDomainSpecific requestItem, ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem, RetailTransaction retailTx) {
        List<FrequentShopperPointsModifier> frequentShopperPointsModifierList = saleReturnLineItem.getFrequentShopperPointsModifierList();
        if (frequentShopperPointsModifierList == null) {
            return;
        }

        for (FrequentShopperPointsModifier pointsModifier : frequentShopperPointsModifierList) {
            mapFrequentShopperPointsModifier(context, requestItem, item, saleReturnLineItem, retailTx, pointsModifier);
        }
    }

    private void mapFrequentShopperPointsModifier(DataMappingResponseContext context, ItemDomainSpecific requestItem, ItemDomainSpecific item, SaleReturnLineItem saleReturnLineItem, RetailTransaction retailTx, FrequentShopperPointsModifier pointsModifier) {
        FrequentShopperPointsModifierType modifier = pricingPromotionObjectFactory.createFrequentShopperPointsModifierType();

        // The request counterpart is found by the modifier's sequence number, so getKey() must be
        // non-null. The result may be null; mapAny and the rule mapping both check for that.
        FrequentShopperPointsModifierType frequentShopperPointsModifierTypeFromRequest = responseDataMapperCommons.getFrequentShopperPointsModifierFromRequest(pointsModifier.getKey().getFrequentShopperPointsModifierSequenceNumber(), requestItem.getFrequentShopperPointsModifier());
        // Computed once and passed to the three sign-sensitive mappers, so points, earned amount
        // and computation base always get the same sign treatment.
        boolean isReturnLineItem = saleReturnLineItem.isReturnLineItem();

        mapAny(modifier, frequentShopperPointsModifierTypeFromRequest);
        mapSequenceNumber(pointsModifier, modifier);
        mapAppliedQuantity(pointsModifier, modifier);
        mapItemLink(pointsModifier, modifier);
        // The raw promotion ID is kept, even when null, because rule matching later needs it as a
        // Long rather than the string written to the DTO.
        Long promotionID = mapPromotionID(pointsModifier, modifier);
        mapPointsAwarded(pointsModifier, modifier, isReturnLineItem);
        mapManualTriggerSequenceNumber(pointsModifier, modifier);
        mapPointsAwardedAmount(context, pointsModifier, modifier, isReturnLineItem);
        mapComputationBaseAmount(context, pointsModifier, modifier, isReturnLineItem);
        mapExternalSystemOriginatorFlag(pointsModifier, modifier);
        // Set on every modifier, whatever the other fields hold.
        modifier.setTypeCode(DataMappingARTSCodes.LOYALTY_REWARD_TYPECODE);
        // Runs last and uses the line item's coupon list together with the promotion ID captured
        // above.
        mapPriceDerivationRule(context, saleReturnLineItem.getSaleReturnLineItemModifierCouponList(), retailTx, pointsModifier, modifier, frequentShopperPointsModifierTypeFromRequest, promotionID);
        item.getFrequentShopperPointsModifier().add(modifier);
    }

    private void mapPriceDerivationRule(DataMappingResponseContext context, List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponsList, RetailTransaction retailTx, FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier, FrequentShopperPointsModifierType frequentShopperPointsModifierTypeFromRequest, Long promotionID) {
        // Prorated modifiers, those with prorateFrom set, get no rule unless externally
        // originated. Example: prorateFrom=2 with a null flag is skipped; prorateFrom=2 with flag
        // TRUE is mapped; prorateFrom=null is always mapped.
        if (pointsModifier.getProrateFrom() == null || Boolean.TRUE.equals(pointsModifier.getExternalSystemOriginatorFlag())) {
            Long priceDerivationRuleID = pointsModifier.getPriceDerivationRuleID();
            Long priceDerivationRuleEligibilityID = pointsModifier.getPriceDerivationRuleEligibilityID();
            // Without a rule ID nothing is attached, even when an eligibility ID is present.
            if (priceDerivationRuleID != null) {
                List<RetailTransactionPromotionPriceDerivationRule> ruleList = retailTx.getRetailTransactionPromotionPriceDerivationRuleList();
                RetailTransactionPromotionPriceDerivationRule rule =
                    responseDataMapperCommons.matchRetailTransactionPromotionPriceDerivationRule(ruleList, promotionID, priceDerivationRuleID, priceDerivationRuleEligibilityID);
                mapRetailTransactionPromotionPriceDerivationRule(context, saleReturnLineItemModifierCouponsList, pointsModifier, modifier, frequentShopperPointsModifierTypeFromRequest, promotionID, priceDerivationRuleID, priceDerivationRuleEligibilityID, rule);
            }
        }
    }

    private void mapRetailTransactionPromotionPriceDerivationRule(DataMappingResponseContext context, List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponsList, FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier, FrequentShopperPointsModifierType frequentShopperPointsModifierTypeFromRequest, Long promotionID, Long priceDerivationRuleID, Long priceDerivationRuleEligibilityID, RetailTransactionPromotionPriceDerivationRule rule) {
        // When no transaction-level rule matched, the modifier is left without a price derivation
        // rule.
        if (rule == null) {
            return;
        }

        FrequentShopperPointsModifier.Key pointsModifierKey = pointsModifier.getKey();

        Short modifierSequenceNumber = pointsModifierKey.getFrequentShopperPointsModifierSequenceNumber();

        // The request's rule is reused as the base when present; otherwise null is passed and the
        // helper builds the rule without it.
        PriceDerivationRuleBase priceDerivationRuleBaseFromRequest = null;
        if (frequentShopperPointsModifierTypeFromRequest != null && frequentShopperPointsModifierTypeFromRequest.getPriceDerivationRule() != null) {
            priceDerivationRuleBaseFromRequest = frequentShopperPointsModifierTypeFromRequest.getPriceDerivationRule();
        }

        // The rule ID is handed over as a string.
        PriceDerivationRuleBase priceDerivationRule =
            responseDataMapperCommons.createPriceDerivationRuleBase(context, priceDerivationRuleBaseFromRequest, rule, priceDerivationRuleID.toString(), modifierSequenceNumber, promotionID, priceDerivationRuleEligibilityID, saleReturnLineItemModifierCouponsList, null);
        modifier.setPriceDerivationRule(priceDerivationRule);
    }

    private void mapExternalSystemOriginatorFlag(FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier) {
        // A null flag leaves the DTO field unset rather than writing false.
        if (pointsModifier.getExternalSystemOriginatorFlag() != null) {
            modifier.setExternalSystemOriginatorFlag(pointsModifier.getExternalSystemOriginatorFlag());
        }
    }

    private void mapComputationBaseAmount(DataMappingResponseContext context, FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier, boolean isReturnLineItem) {
        BigDecimal computationBaseAmount = pointsModifier.getComputationBaseAmount();
        if (computationBaseAmount == null) {
            return;
        }

        // Example: a return line with a null flag and base 12.5 yields scaleAmount(-12.5); the
        // same line with flag TRUE keeps +12.5. Unlike the earned amount, this value is passed
        // through scaleAmount in both cases.
        computationBaseAmount = isReturnLineItem && !Boolean.TRUE.equals(pointsModifier.getExternalSystemOriginatorFlag()) ? scaleAmount(computationBaseAmount.negate()) : scaleAmount(computationBaseAmount);
        AmountCommonData amountCommonData = pricingPromotionObjectFactory.createAmountCommonData();
        amountCommonData.setValue(computationBaseAmount);

        // The currency comes from the context's regular sales unit price currency and is omitted
        // when that is null, leaving the amount without a currency.
        if (context.getRegularSalesUnitPriceCurrency() != null) {
            amountCommonData.setCurrency(context.getRegularSalesUnitPriceCurrency());
        }

        modifier.setComputationBaseAmount(amountCommonData);
    }

    private void mapPointsAwardedAmount(DataMappingResponseContext context, FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier, boolean isReturnLineItem) {
        BigDecimal earnedAmount = pointsModifier.getFrequentShopperPointsEarnedAmount();
        // No earned amount means no pointsAwardedAmount element at all, rather than an element
        // holding zero.
        if(earnedAmount == null) {
            return;
        }

        AmountCommonData pointsAwardedAmount = pricingPromotionObjectFactory.createAmountCommonData();
        // Same sign rule as the computation base, but the earned amount is written unscaled.
        pointsAwardedAmount.setValue(isReturnLineItem && !Boolean.TRUE.equals(pointsModifier.getExternalSystemOriginatorFlag()) ? earnedAmount.negate() : earnedAmount);
        if(context.getRegularSalesUnitPriceCurrency() != null) {
            pointsAwardedAmount.setCurrency(context.getRegularSalesUnitPriceCurrency());
        }

        modifier.setPointsAwardedAmount(pointsAwardedAmount);
    }

    private void mapManualTriggerSequenceNumber(FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier) {
        // Written only when a trigger sequence number exists; it is converted to BigInteger
        // through its short value.
        if(pointsModifier.getTriggerSequenceNumber() != null) {
            modifier.setManualTriggerSequenceNumber(BigInteger.valueOf(pointsModifier.getTriggerSequenceNumber().shortValue()));
        }
    }

    private void mapPointsAwarded(FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier, boolean isReturnLineItem) {
        // With no earned count, no points-awarded entry is added, so the DTO's list stays as the
        // factory created it.
        if (pointsModifier.getFrequentShopperPointsEarnedCount() == null) {
            return;
        }

        LoyaltyRewardBase.PointsAwarded pointsAwarded = pricingPromotionObjectFactory.createLoyaltyRewardBasePointsAwarded();
        // Points are normalized through scalePoints before the sign is applied, so a return line
        // gets the negated scaled value.
        BigDecimal pointsAwardedValue = scalePoints(pointsModifier.getFrequentShopperPointsEarnedCount());

        // Example: an earned count of 10 on a return line with a null flag becomes
        // -scalePoints(10); on a sale line, or with flag TRUE, it stays positive.
        pointsAwarded.setValue(isReturnLineItem && !Boolean.TRUE.equals(pointsModifier.getExternalSystemOriginatorFlag()) ? pointsAwardedValue.negate() : pointsAwardedValue);
        // Each call adds a single entry, typed with the fixed literal "PointsEarned".
        pointsAwarded.setType("PointsEarned");

        modifier.getPointsAwarded().add(pointsAwarded);
    }

    private Long mapPromotionID(FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier) {
        Long promotionID = pointsModifier.getPromotionID();
        // The DTO holds the ID as a string; a null ID leaves it unset.
        if(promotionID != null) {
            modifier.setPromotionID(promotionID.toString());
        }
        return promotionID;
    }

    private void mapItemLink(FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier) {
        // prorateFrom becomes the item link, which ties this modifier to another line. The same
        // field also gates the applied quantity and the price derivation rule.
        if (pointsModifier.getProrateFrom() != null) {
            modifier.setItemLink(BigInteger.valueOf(pointsModifier.getProrateFrom().shortValue()));
        }
    }

    private void mapAppliedQuantity(FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier) {
        // The applied quantity is written only for non-prorated modifiers, so a modifier carries
        // either an item link or an applied quantity, never both.
        if (pointsModifier.getProrateFrom() == null && pointsModifier.getAppliedQuantity() != null) {
            // Scaled through scaleValue with a scale argument of 1.
            modifier.setAppliedQuantity(scaleValue(pointsModifier.getAppliedQuantity(), 1));
        }
    }

    private void mapSequenceNumber(FrequentShopperPointsModifier pointsModifier, FrequentShopperPointsModifierType modifier) {
        // A null sequence number leaves the DTO's sequence number unset. The same number was used
        // to find the request counterpart.
        if (pointsModifier.getKey().getFrequentShopperPointsModifierSequenceNumber() != null) {
            modifier.setSequenceNumber(BigInteger.valueOf(pointsModifier.getKey().getFrequentShopperPointsModifierSequenceNumber().shortValue()));
        }
    }

    private void mapAny(FrequentShopperPointsModifierType modifier, FrequentShopperPointsModifierType frequentShopperPointsModifierTypeFromRequest) {
        // Extension content from the request modifier is appended to the new modifier's list.
        // Without a request counterpart, the list keeps whatever the factory created.
        if (frequentShopperPointsModifierTypeFromRequest != null) {
            modifier.getAny().addAll(frequentShopperPointsModifierTypeFromRequest.getAny());
        }
    }
}
