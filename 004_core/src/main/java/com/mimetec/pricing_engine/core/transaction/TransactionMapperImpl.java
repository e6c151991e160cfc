/*
 * Copies promotion master data and pricing results into transaction objects: promotion,
 * promotion-condition and condition-rule fields go onto a retail-transaction price derivation
 * rule, and modifiers and line items are copied from a used instance onto a new one. The public
 * entry point fills the derivation rule in two stages: first promotion and condition fields, then
 * rule fields through mapPromotionConditionRule, which also attaches external-action texts and
 * parameters when the calculation processor reports an external action. Most steps copy a value
 * only when it is non-null and leave the target's existing value alone otherwise, while a few
 * always overwrite, possibly with null. The only shared state is the injected domain-object
 * service that creates external-action child objects.
 */
package com.mimetec.pricing_engine.core.transaction;

import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.api.rules.CalculationRuleProcessor;
import com.mimetec.pricing_engine.api.rules.PromotionConditionWrapper;
import com.mimetec.pricing_engine.common.transaction.TransactionDomainObjectService;
import com.mimetec.pricing_engine.common.transaction.TransactionMapper;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.common.utils.PromotionConditionRuleUtils;
import com.mimetec.pricing_engine.model.md.promotion.AdditionalPriceTypePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionParameterSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionTextSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.transaction.FrequentShopperPointsModifier;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.ManualPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionTrigger;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.mimetec.pricing_engine.model.typecodes.AdditionalPriceTypeCode;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;

/**
 * Stateless apart from the injected service, so a single instance can serve many calls; every
 * method writes into a target object supplied by the caller instead of returning a new one.
 */
public class TransactionMapperImpl implements TransactionMapper {

    /**
     * Factory for the external-action text and parameter objects created while mapping an
     * external-action rule; it is used for nothing else here.
     */
    private final TransactionDomainObjectService transactionDomainObjectService;

    public TransactionMapperImpl(TransactionDomainObjectService transactionDomainObjectService) {
        this.transactionDomainObjectService = transactionDomainObjectService;
    }

    /**
     * Fills resultRule in place; a null resultRule makes the call a no-op. The wrapper, its
     * promotion condition and the promotion are dereferenced without checks, so they must be
     * non-null once resultRule is given. The promotion-level and condition-level steps are
     * independent of each other, and the rule-level stage runs last using the condition's rule.
     */
    @Override
    public void mapRetailTransactionPromotionPriceDerivationRule(final Context context,
                                                                 final RetailTransactionPromotionPriceDerivationRule resultRule,
                                                                 final PromotionConditionWrapper promotionConditionWrapper,
                                                                 final PromotionSO promotion,
                                                                 SummaryResult summaryResult) {

        if (resultRule == null) {
            return;
        }

        // Read once and shared by every condition-level step below, including the rule stage that
        // takes its rule from it.
        PromotionConditionSO promotionCondition = promotionConditionWrapper.getPromotionCondition();

        mapPromotionMultiLanguageTexts(resultRule, promotion);

        mapPromotionOriginatorTypeCode(resultRule, promotion);

        mapPromotionTypeName(resultRule, promotion);

        mapPromotionDescription(resultRule, promotion);

        mapPromotionPriceDerivationRuleSequence(resultRule, promotionCondition);

        mapPromotionPriceDerivationRuleResolution(resultRule, promotionCondition);

        mapPromotionPriceDerivationRuleTypeCode(resultRule, promotionCondition);

        mapProhibitPrintFlag(resultRule, promotionCondition);

        mapExclusiveFlag(resultRule, promotionCondition);

        mapConcurrenceControlVector(resultRule, promotionCondition);

        mapReceiptPrinterName(resultRule, promotion, promotionCondition);

        // Unlike the null-guarded steps above, this one always writes, so a
        // non-additional-price-type rule clears any previous code on the target.
        mapAdditionalPriceTypeCode(context, resultRule, promotionCondition);

        // A condition without a rule stops here with only the promotion and condition fields
        // mapped.
        mapPromotionConditionRule(context, promotionConditionWrapper, summaryResult, promotionCondition.getRule(), promotion, resultRule);
    }

    /**
     * Only rules of the additional-price-type subtype carry a code; the code is resolved through
     * PromotionConditionRuleUtils with the context and condition rather than read directly from
     * the rule.
     */
    private void mapAdditionalPriceTypeCode(Context context, RetailTransactionPromotionPriceDerivationRule resultRule, PromotionConditionSO promotionCondition) {
        PromotionConditionRuleSO rule = promotionCondition.getRule();
        if (rule instanceof AdditionalPriceTypePromotionConditionRuleSO) {
            AdditionalPriceTypePromotionConditionRuleSO additionalPriceTypeRule = (AdditionalPriceTypePromotionConditionRuleSO) rule;
            AdditionalPriceTypeCode additionalPriceTypeCode = PromotionConditionRuleUtils.getRuleAdditionalPriceTypeCode(context, promotionCondition, additionalPriceTypeRule);
            resultRule.setAdditionalPriceTypeCode(additionalPriceTypeCode);
        } else {
            resultRule.setAdditionalPriceTypeCode(null);
        }
    }

    /**
     * The condition's printer name takes precedence over the promotion's; for example condition
     * null and promotion "P1" gives "P1", and both null writes null onto the target.
     */
    private void mapReceiptPrinterName(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionSO promotion, PromotionConditionSO promotionCondition) {
        String receiptPrinterName = null;
        if (promotionCondition.getReceiptPrinterName() != null) {
            receiptPrinterName = promotionCondition.getReceiptPrinterName();
        } else if (promotion.getReceiptPrinterName() != null) {
            receiptPrinterName = promotion.getReceiptPrinterName();
        }
        // Always written, so a previously set printer name is replaced even when both sources are
        // null.
        resultRule.setReceiptPrinterName(receiptPrinterName);
    }

    /**
     * When the condition has no vector the target keeps whatever vector it already had; the same
     * keep-if-null rule applies to the flag and code mappers that follow.
     */
    private void mapConcurrenceControlVector(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionConditionSO promotionCondition) {
        if (promotionCondition.getConcurrenceControlVector() != null) {
            resultRule.setConcurrenceControlVector(promotionCondition.getConcurrenceControlVector());
        }
    }

    private void mapExclusiveFlag(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionConditionSO promotionCondition) {
        if (promotionCondition.getExclusiveFlag() != null) {
            resultRule.setExclusiveFlag(promotionCondition.getExclusiveFlag());
        }
    }

    /**
     * The condition's not-showing flag is what becomes the target's prohibit-print flag.
     */
    private void mapProhibitPrintFlag(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionConditionSO promotionCondition) {
        if (promotionCondition.getNotShowingFlag() != null) {
            resultRule.setProhibitPrintFlag(promotionCondition.getNotShowingFlag());
        }
    }

    private void mapPromotionPriceDerivationRuleTypeCode(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionConditionSO promotionCondition) {
        if (promotionCondition.getTypeCode() != null) {
            resultRule.setPromotionPriceDerivationRuleTypeCode(promotionCondition.getTypeCode());
        }
    }

    private void mapPromotionPriceDerivationRuleResolution(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionConditionSO promotionCondition) {
        if (promotionCondition.getResolution() != null) {
            resultRule.setPromotionPriceDerivationRuleResolution(promotionCondition.getResolution());
        }
    }

    private void mapPromotionPriceDerivationRuleSequence(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionConditionSO promotionCondition) {
        if (promotionCondition.getSequence() != null) {
            resultRule.setPromotionPriceDerivationRuleSequence(promotionCondition.getSequence());
        }
    }

    private void mapPromotionDescription(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionSO promotion) {
        if (promotion.getDescription() != null) {
            resultRule.setPromotionDescription(promotion.getDescription());
        }
    }

    /**
     * The target's type name is filled from the promotion's type ID, not from a separate name
     * field.
     */
    private void mapPromotionTypeName(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionSO promotion) {
        if (promotion.getPromotionTypeID() != null) {
            resultRule.setPromotionTypeName(promotion.getPromotionTypeID());
        }
    }

    private void mapPromotionOriginatorTypeCode(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionSO promotion) {
        if (promotion.getOrigin() != null) {
            resultRule.setPromotionOriginatorTypeCode(promotion.getOrigin());
        }
    }

    /**
     * Assigns the promotion's text collection as returned by its getter.
     */
    private void mapPromotionMultiLanguageTexts(RetailTransactionPromotionPriceDerivationRule resultRule, PromotionSO promotion) {
        if (promotion.getPromotionMultiLanguageTexts() != null) {
            resultRule.setPromotionTexts(promotion.getPromotionMultiLanguageTexts());
        }
    }

    /**
     * Second mapping stage, also used directly by subclasses since it is protected. A null rule
     * returns before any rule field is touched. The promotion is needed only for the promotion and
     * external offer IDs, the summary result only for the applied count and loyalty points
     * default, and the context for the method code lookup and points conversion amount.
     */
    protected void mapPromotionConditionRule(Context context,
                                             PromotionConditionWrapper promotionConditionWrapper,
                                             SummaryResult summaryResult, PromotionConditionRuleSO rule,
                                             PromotionSO promotion,
                                             RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule == null) {
            return;
        }

        mapTransactionControlBreakCode(rule, txRule);

        mapCalculationBase(rule, txRule);

        // Requires a non-null summaryResult with a non-null applied-condition map, since the map
        // is iterated without a null check.
        mapAppliedCount(summaryResult, txRule, rule);

        // Also maps external-action details when the rule's processor is an external action, so
        // those fields depend on the wrapper as well as on the rule.
        mapPriceModificationMethodCode(context, promotionConditionWrapper, rule, txRule);

        mapPromotionID(promotion, txRule);

        mapExternalOfferID(promotion, txRule);

        mapDescription(rule, txRule);

        mapExternalPriceDerivationRuleID(rule, txRule);

        mapGiftCertificateExpirationDate(rule, txRule);

        mapDiscountMethodCode(rule, txRule);

        mapFrequentShopperPointsFlag(rule, txRule);

        // Depends on the bonus points flag read again by the preceding step; a null or false flag
        // leaves the default quantity untouched.
        mapCustomerGroupLoyaltyPointsDefaultQuantity(summaryResult, rule, txRule);

        // Comes from the context configuration and not from the rule, so every rule mapped under
        // the same configuration gets the same conversion amount.
        mapPointsConversionAmount(context, txRule);

        mapTenderTypeCode(rule, txRule);

        mapNoEffectOnSubsequentPriceDerivationRulesFlag(rule, txRule);

        mapProhibitTransactionRelatedPromotionConditionFlag(rule, txRule);

        mapCouponPrintoutID(rule, txRule);

        mapCouponPrintoutText(rule, txRule);

        mapCouponPrintoutRule(rule, txRule);

        mapConsiderPreviousPriceDerivationRulesFlag(rule, txRule);

        mapPrintoutValidityPeriod(rule, txRule);
    }

    private void mapPrintoutValidityPeriod(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getPrintoutValidityPeriod() != null) {
            txRule.setPrintoutValidityPeriod(rule.getPrintoutValidityPeriod());
        }
    }

    /**
     * Not null-guarded: a null flag on the rule overwrites any flag already on the target.
     */
    private void mapConsiderPreviousPriceDerivationRulesFlag(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        txRule.setConsiderPreviousPriceDerivationRulesFlag(rule.getConsiderPreviousPromotionConditionFlag());
    }

    /**
     * The rule holds an enum-like object; its value() is what is stored on the target.
     */
    private void mapCouponPrintoutRule(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getCouponPrintoutRule() != null) {
            txRule.setCouponPrintoutRule(rule.getCouponPrintoutRule().value());
        }
    }

    private void mapCouponPrintoutText(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getCouponPrintoutText() != null) {
            txRule.setCouponPrintoutText(rule.getCouponPrintoutText());
        }
    }

    private void mapCouponPrintoutID(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getCouponPrintoutID() != null) {
            txRule.setCouponPrintoutID(rule.getCouponPrintoutID());
        }
    }

    /**
     * Source and target names differ: the promotion-condition flag is stored as the
     * price-derivation-rules flag.
     */
    private void mapProhibitTransactionRelatedPromotionConditionFlag(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getProhibitTransactionRelatedPromotionConditionFlag() != null) {
            txRule.setProhibitTransactionRelatedPriceDerivationRulesFlag(rule.getProhibitTransactionRelatedPromotionConditionFlag());
        }
    }

    private void mapNoEffectOnSubsequentPriceDerivationRulesFlag(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getNoEffectOnSubsequentPromotionConditionFlag() != null) {
            txRule.setNoEffectOnSubsequentPriceDerivationRulesFlag(rule.getNoEffectOnSubsequentPromotionConditionFlag());
        }
    }

    private void mapTenderTypeCode(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getTenderTypeCode() != null) {
            txRule.setTenderTypeCode(rule.getTenderTypeCode());
        }
    }

    /**
     * Both the configuration and its points rating must be present; otherwise the target keeps its
     * previous amount.
     */
    private void mapPointsConversionAmount(Context context, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (context.getConfiguration() != null && context.getConfiguration().getPointsRating() != null) {
            txRule.setPointsConversionAmount(context.getConfiguration().getPointsRating());
        }
    }

    /**
     * BooleanUtils.isTrue treats null as false, so the group factor from the summary is copied
     * only for an explicit true bonus points flag.
     */
    private void mapCustomerGroupLoyaltyPointsDefaultQuantity(SummaryResult summaryResult, PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (BooleanUtils.isTrue(rule.getBonusPointsFlag())) {
            txRule.setCustomerGroupLoyaltyPointsDefaultQuantity(summaryResult.getCustomerGroupFactor());
        }
    }

    /**
     * Copies the bonus points flag whenever it is set, so an explicit false is also written,
     * unlike the default-quantity step that acts only on true.
     */
    private void mapFrequentShopperPointsFlag(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getBonusPointsFlag() != null) {
            txRule.setFrequentShopperPointsFlag(rule.getBonusPointsFlag());
        }
    }

    private void mapDiscountMethodCode(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getDiscountMethodCode() != null) {
            txRule.setDiscountMethodCode(rule.getDiscountMethodCode());
        }
    }

    /**
     * The date is converted to a java.sql.Timestamp carrying the same millisecond value.
     */
    private void mapGiftCertificateExpirationDate(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getGiftCertificateExpirationDate() != null) {
            Date giftCertificateExpirationDate = rule.getGiftCertificateExpirationDate();
            txRule.setGiftCertificateExpirationDate(new Timestamp(giftCertificateExpirationDate.getTime()));
        }
    }

    /**
     * The rule's own ID is stored as the target's external derivation rule ID.
     */
    private void mapExternalPriceDerivationRuleID(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getRuleID() != null) {
            txRule.setExternalPriceDerivationRuleID(rule.getRuleID());
        }
    }

    private void mapDescription(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getDescription() != null) {
            txRule.setPriceDerivationRuleDescription(rule.getDescription());
        }
    }

    /**
     * The promotion's ID becomes the target's external promotion ID.
     */
    private void mapPromotionID(PromotionSO promotion, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (promotion.getPromotionID() != null) {
            txRule.setExternalPromotionID(promotion.getPromotionID());
        }
    }

    private void mapExternalOfferID(PromotionSO promotion, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (promotion.getExternalOfferID() != null) {
            txRule.setExternalOfferID(promotion.getExternalOfferID());
        }
    }

    /**
     * The method code comes from the wrapper's calculation processor, not from the rule itself,
     * and is written even when the processor returns null.
     */
    private void mapPriceModificationMethodCode(Context context, PromotionConditionWrapper promotionConditionWrapper, PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        CalculationRuleProcessor calculationRuleProcessor = promotionConditionWrapper.getCalculationRuleProcessor();
        String priceModificationMethodCode = calculationRuleProcessor.getPriceModificationMethodCode(rule);
        txRule.setPriceModificationMethodCode(priceModificationMethodCode);

        // External-action mapping is gated on the processor type; mapExternalActionRule then
        // checks the rule's subtype as well.
        if (PromotionConditionRuleUtils.isExternalAction(calculationRuleProcessor)) {
            mapExternalActionRule(context, txRule, rule);
        }
    }

    /**
     * The base sequence is copied unconditionally, and the base itself is cleared when missing, so
     * both fields always reflect the current rule.
     */
    private void mapCalculationBase(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        txRule.setCalculationBaseSequence(rule.getCalculationBaseSequence());
        if (rule.getCalculationBase() != null) {
            txRule.setCalculationBase(rule.getCalculationBase().value());
        } else {
            txRule.setCalculationBase(null);
        }
    }

    /**
     * Stores the value() of the rule's break code; a missing code leaves the target's code
     * unchanged.
     */
    private void mapTransactionControlBreakCode(PromotionConditionRuleSO rule, RetailTransactionPromotionPriceDerivationRule txRule) {
        if (rule.getTransactionControlBreakCode() != null) {
            txRule.setTransactionControlBreakCode(rule.getTransactionControlBreakCode().value());
        }
    }

    /**
     * Finds the applied count for this rule in the summary's condition map, whose keys are
     * colon-separated strings. Every key must contain at least one colon, otherwise reading the
     * second part fails with an index exception. A rule that is absent from the map gets a null
     * count written onto the target.
     */
    protected void mapAppliedCount(SummaryResult summaryResult, RetailTransactionPromotionPriceDerivationRule txRule, PromotionConditionRuleSO rule) {
        Map<String, Integer> map = summaryResult.getConditionAppliedList();

        BigDecimal appliedCount = null;
        // Every entry is checked without breaking out, so if several keys carry the same internal
        // rule ID, the one visited last decides the count.
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();

            // the second part of the key is the internal rule ID
            String[] keyParts = key.split(":");
            String internalRuleID = keyParts[1];

            // The rule's internal ID is compared as text; for example key "7:42" with value 3
            // matches internal rule ID 42 and yields a count of 3.
            if (internalRuleID.equals(String.valueOf(rule.getInternalRuleID()))) {
                // A matching entry with a null or zero count is reported as applied once, so a
                // matched rule never ends up with a count of 0.
                if (value == null || value == 0) {
                    appliedCount = NumberUtils.toBigDecimal(1D);
                } else {
                    appliedCount = NumberUtils.toBigDecimal(value.doubleValue());
                }
            }
        }

        // Always written, including null when no key matched.
        txRule.setAppliedCount(appliedCount);
    }

    /**
     * Copies the external-action ID, description, texts and parameters from an external-action
     * rule onto txRule. Child objects take their key fields from txRule's key, so that key must
     * already be populated before this runs.
     */
    public void mapExternalActionRule(Context context, RetailTransactionPromotionPriceDerivationRule txRule, PromotionConditionRuleSO rule) {

        // Any other rule subtype is skipped silently, even when the processor reported an external
        // action.
        if (!(rule instanceof ExternalActionPromotionConditionRuleSO)) {
            return;
        }

        String externalActionID = ((ExternalActionPromotionConditionRuleSO) rule).getExternalActionID();
        if (externalActionID != null) {
            txRule.setExternalActionID(externalActionID);
        }

        String externalActionDescription = ((ExternalActionPromotionConditionRuleSO) rule).getExternalActionDescription();
        if (externalActionDescription != null) {
            txRule.setExternalActionDescription(externalActionDescription);
        }

        List<? extends ExternalActionTextSO> externalActionTextList = ((ExternalActionPromotionConditionRuleSO) rule).getExternalActionTextList();
        // New lists are built and set only for non-empty source lists; a null or empty source list
        // leaves the target's existing list in place.
        if (CollectionUtils.isNotEmpty(externalActionTextList)) {
            List<RetailTransactionPromotionExternalActionText> retailTransactionPromotionExternalActionTextList = new ArrayList<>();
            for (ExternalActionTextSO externalActionText : externalActionTextList) {
                // Each source text adds exactly one element, in source order.
                mapExternalActionText(externalActionText, retailTransactionPromotionExternalActionTextList, txRule.getKey());
            }
            txRule.setExternalActionTextList(retailTransactionPromotionExternalActionTextList);
        }

        List<? extends ExternalActionParameterSO> externalActionParameterList = ((ExternalActionPromotionConditionRuleSO) rule).getExternalActionParameterList();
        // Parameters follow the same build-and-replace pattern as the texts above.
        if (CollectionUtils.isNotEmpty(externalActionParameterList)) {
            List<RetailTransactionPromotionExternalActionParameter> retailTransactionPromotionExternalActionParameterList = new ArrayList<>();
            for (ExternalActionParameterSO externalActionParameter : externalActionParameterList) {
                mapExternalActionParameter(externalActionParameter, retailTransactionPromotionExternalActionParameterList, txRule.getKey());
            }
            txRule.setExternalActionParameterList(retailTransactionPromotionExternalActionParameterList);
        }
    }

    /**
     * Creates one parameter object through the domain-object service, keys it under the owning
     * derivation rule and appends it to the given list, which must be mutable.
     */
    public void mapExternalActionParameter(ExternalActionParameterSO externalActionParameter, List<RetailTransactionPromotionExternalActionParameter> retailTransactionPromotionExternalActionParameterList, RetailTransactionPromotionPriceDerivationRule.Key txRuleKey) {
        RetailTransactionPromotionExternalActionParameter retailTransactionPromotionExternalActionParameter = transactionDomainObjectService.createRetailTransactionPromotionExternalActionParameter();

        // The five key fields copied here tie the parameter to its derivation rule; only the
        // parameter ID is taken from the source.
        RetailTransactionPromotionExternalActionParameter.Key mappedKey = retailTransactionPromotionExternalActionParameter.getKey();
        mappedKey.setBusinessUnitGroupID(txRuleKey.getBusinessUnitGroupID());
        mappedKey.setPriceDerivationRuleEligibilityID(txRuleKey.getPriceDerivationRuleEligibilityID());
        mappedKey.setPriceDerivationRuleID(txRuleKey.getPriceDerivationRuleID());
        mappedKey.setPromotionID(txRuleKey.getPromotionID());
        mappedKey.setTransactionID(txRuleKey.getTransactionID());

        // A null parameter ID or value leaves the freshly created object's default in place.
        String parameterID = externalActionParameter.getParameterID();
        if (parameterID != null) {
            retailTransactionPromotionExternalActionParameter.getKey().setParameterID(parameterID);
        }

        String parameterValue = externalActionParameter.getParameterValue();
        if (parameterValue != null) {
            retailTransactionPromotionExternalActionParameter.setParameterValue(parameterValue);
        }

        // Added even when the source had no ID or value, so the output list always has as many
        // entries as the source list.
        retailTransactionPromotionExternalActionParameterList.add(retailTransactionPromotionExternalActionParameter);
    }

    /**
     * Text counterpart of mapExternalActionParameter: same key copying and append, with the text
     * ID as the extra key field and text and language as data.
     */
    public void mapExternalActionText(ExternalActionTextSO externalActionText, List<RetailTransactionPromotionExternalActionText> retailTransactionPromotionExternalActionTextList, RetailTransactionPromotionPriceDerivationRule.Key txRuleKey) {
        RetailTransactionPromotionExternalActionText retailTransactionPromotionExternalActionText = transactionDomainObjectService.createRetailTransactionPromotionExternalActionText();

        RetailTransactionPromotionExternalActionText.Key mappedKey = retailTransactionPromotionExternalActionText.getKey();
        mappedKey.setBusinessUnitGroupID(txRuleKey.getBusinessUnitGroupID());
        mappedKey.setPriceDerivationRuleEligibilityID(txRuleKey.getPriceDerivationRuleEligibilityID());
        mappedKey.setPriceDerivationRuleID(txRuleKey.getPriceDerivationRuleID());
        mappedKey.setPromotionID(txRuleKey.getPromotionID());
        mappedKey.setTransactionID(txRuleKey.getTransactionID());

        // Text ID, text and language are each copied only when non-null.
        String textID = externalActionText.getTextID();
        if (textID != null) {
            retailTransactionPromotionExternalActionText.getKey().setTextID(textID);
        }

        String text = externalActionText.getText();
        if (text != null) {
            retailTransactionPromotionExternalActionText.setText(text);
        }

        String language = externalActionText.getLanguage();
        if (language != null) {
            retailTransactionPromotionExternalActionText.setLanguage(language);
        }

        // Appended unconditionally, one output element per source text.
        retailTransactionPromotionExternalActionTextList.add(retailTransactionPromotionExternalActionText);
    }

    /**
     * Copies the scalar fields directly, including the source's own trigger sequence number rather
     * than looking one up in the context.
     */
    @Override
    public void mapPointsModifier(Context context, FrequentShopperPointsModifier pointsModifier,
                                  FrequentShopperPointsModifier newPointsModifier) {
        newPointsModifier.setTriggerSequenceNumber(pointsModifier.getTriggerSequenceNumber());
        newPointsModifier.setPromotionID(pointsModifier.getPromotionID());
        newPointsModifier.setPriceDerivationRuleEligibilityID(pointsModifier.getPriceDerivationRuleEligibilityID());
        newPointsModifier.setPriceDerivationRuleID(pointsModifier.getPriceDerivationRuleID());
        newPointsModifier.setEligibilityTypeCode(pointsModifier.getEligibilityTypeCode());
        newPointsModifier.setExternalSystemOriginatorFlag(pointsModifier.getExternalSystemOriginatorFlag());
        newPointsModifier.setPointsPercentage(pointsModifier.getPointsPercentage());
        newPointsModifier.setProrateFrom(pointsModifier.getProrateFrom());

        // Extension elements are appended to whatever the target already holds, so mapping twice
        // into the same target duplicates them.
        if (CollectionUtils.isNotEmpty(pointsModifier.getAny())) {
            newPointsModifier.getAny().addAll(pointsModifier.getAny());
        }
    }

    /**
     * Like mapPointsModifier, the trigger sequence number comes straight from the source modifier,
     * and extension elements are appended, not replaced.
     */
    @Override
    public void mapRetailPriceModifier(Context context, RetailPriceModifier priceModifier,
                                       RetailPriceModifier newPriceModifier) {
        newPriceModifier.setTriggerSequenceNumber(priceModifier.getTriggerSequenceNumber());
        newPriceModifier.setAdjustmentMethodCode(priceModifier.getAdjustmentMethodCode());
        newPriceModifier.setEligibilityTypeCode(priceModifier.getEligibilityTypeCode());
        newPriceModifier.setExternalSystemOriginatorFlag(priceModifier.getExternalSystemOriginatorFlag());
        newPriceModifier.setPercent(priceModifier.getPercent());
        newPriceModifier.setPreviousPrice(priceModifier.getPreviousPrice());
        newPriceModifier.setPriceDerivationRuleEligibilityID(priceModifier.getPriceDerivationRuleEligibilityID());
        newPriceModifier.setPriceDerivationRuleID(priceModifier.getPriceDerivationRuleID());
        newPriceModifier.setPromotionID(priceModifier.getPromotionID());
        newPriceModifier.setProrateFrom(priceModifier.getProrateFrom());
        newPriceModifier.setReasonCode(priceModifier.getReasonCode());
        newPriceModifier.setReasonDescription(priceModifier.getReasonDescription());
        newPriceModifier.setCalculationMethodCode(priceModifier.getCalculationMethodCode());

        if (CollectionUtils.isNotEmpty(priceModifier.getAny())) {
            newPriceModifier.getAny().addAll(priceModifier.getAny());
        }
    }

    /**
     * Copies the used loyalty line item's amounts and IDs; unlike the modifier mappers, the
     * trigger sequence number is looked up from the applied manual promotion for the rule.
     */
    @Override
    public void mapLoyaltyRewardLineItem(Context context, LoyaltyRewardLineItem usedBonusPointsCondition,
                                         LoyaltyRewardLineItem loyaltyRewardLineItem) {
        loyaltyRewardLineItem.setComputationBaseAmount(usedBonusPointsCondition.getComputationBaseAmount());
        loyaltyRewardLineItem.setCouponAmount(usedBonusPointsCondition.getCouponAmount());
        loyaltyRewardLineItem.setCouponNumber(usedBonusPointsCondition.getCouponNumber());
        loyaltyRewardLineItem.setExternalSystemOriginatorFlag(usedBonusPointsCondition.getExternalSystemOriginatorFlag());
        loyaltyRewardLineItem.setFrequentShopperPointsEarnedAmount(usedBonusPointsCondition.getFrequentShopperPointsEarnedAmount());
        loyaltyRewardLineItem.setGiftCertificateFaceValueAmount(usedBonusPointsCondition.getGiftCertificateFaceValueAmount());
        loyaltyRewardLineItem.setLoyaltyRewardTypeCode(usedBonusPointsCondition.getLoyaltyRewardTypeCode());
        loyaltyRewardLineItem.setPointsAwardedCount(usedBonusPointsCondition.getPointsAwardedCount());
        loyaltyRewardLineItem.setPointsPercentage(usedBonusPointsCondition.getPointsPercentage());
        loyaltyRewardLineItem.setPriceDerivationRuleEligibilityID(usedBonusPointsCondition.getPriceDerivationRuleEligibilityID());
        loyaltyRewardLineItem.setPriceDerivationRuleID(usedBonusPointsCondition.getPriceDerivationRuleID());
        loyaltyRewardLineItem.setPromotionID(usedBonusPointsCondition.getPromotionID());
        // Null unless a manual promotion trigger is registered in the context for this rule ID.
        Short triggerSequenceNumber = getManualTriggerSequenceNumber(context, usedBonusPointsCondition.getPriceDerivationRuleID(), false);
        loyaltyRewardLineItem.setTriggerSequenceNumber(triggerSequenceNumber);

        if (CollectionUtils.isNotEmpty(usedBonusPointsCondition.getAny())) {
            loyaltyRewardLineItem.getAny().addAll(usedBonusPointsCondition.getAny());
        }
    }

    /**
     * Same shape as mapLoyaltyRewardLineItem: direct copies of amounts and IDs, then a trigger
     * sequence number taken from the context's manual trigger.
     */
    @Override
    public void mapPriceModificationLineItem(Context context, PriceModificationLineItem usedRebateCondition,
                                             PriceModificationLineItem priceModification) {
        priceModification.setAmount(usedRebateCondition.getAmount());
        priceModification.setCalculationBaseAmount(usedRebateCondition.getCalculationBaseAmount());
        priceModification.setExtendedAmountAfterModification(usedRebateCondition.getExtendedAmountAfterModification());
        priceModification.setExtendedAmountBeforeModification(usedRebateCondition.getExtendedAmountBeforeModification());
        priceModification.setExtraAmount(usedRebateCondition.getExtraAmount());
        priceModification.setPercentage(usedRebateCondition.getPercentage());
        priceModification.setRoundingAmount(usedRebateCondition.getRoundingAmount());
        priceModification.setExternalSystemOriginatorFlag(usedRebateCondition.getExternalSystemOriginatorFlag());
        priceModification.setPriceDerivationRuleEligibilityID(usedRebateCondition.getPriceDerivationRuleEligibilityID());
        priceModification.setPriceDerivationRuleID(usedRebateCondition.getPriceDerivationRuleID());
        priceModification.setPromotionID(usedRebateCondition.getPromotionID());
        priceModification.setProRatedFlag(usedRebateCondition.getProRatedFlag());
        // Passing false means a transaction-level trigger also supplies its sequence number, not
        // only a line-item trigger.
        Short triggerSequenceNumber = getManualTriggerSequenceNumber(context, usedRebateCondition.getPriceDerivationRuleID(), false);
        priceModification.setTriggerSequenceNumber(triggerSequenceNumber);

        if (CollectionUtils.isNotEmpty(usedRebateCondition.getAny())) {
            priceModification.getAny().addAll(usedRebateCondition.getAny());
        }
    }

    /**
     * Returns the trigger sequence number of the manual promotion applied for ruleId, or null. A
     * line-item trigger always supplies its number; a transaction trigger supplies it only when
     * isDistributedModifier is false.
     */
    private Short getManualTriggerSequenceNumber(Context context, Long ruleId, boolean isDistributedModifier) {
        // The context must have a promotion condition context; the trigger itself may be null.
        ManualPromotionTrigger trigger = context.getPromotionConditionContext().getAppliedManualPromotionForRule(ruleId);
        // A null trigger fails both instanceof tests and falls through to the final null.
        if (trigger instanceof SaleReturnLineItemPromotionTrigger) {
            return ((SaleReturnLineItemPromotionTrigger) trigger).getKey().getTriggerSequenceNumber();
        } else if (trigger instanceof RetailTransactionPromotionTrigger) {
            // With isDistributedModifier true, a transaction-level trigger yields no sequence
            // number.
            if (isDistributedModifier) {
                return null;
            } else {
                return ((RetailTransactionPromotionTrigger) trigger).getKey().getTriggerSequenceNumber();
            }
        }
        // Reached when no trigger exists for the rule or it is neither trigger type checked above.
        return null;
    }
}
