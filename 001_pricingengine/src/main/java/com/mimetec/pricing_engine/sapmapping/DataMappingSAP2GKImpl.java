/*
 * Translates SAP promotion-engine entities into the pricing engine's SO model objects. The inputs
 * are promotions, price derivation rules, mix-and-match items, external actions and a family of
 * eligibility types, and every target except promotion texts is created through the injected
 * IPromotionSOFactory. Each public mapper null-checks its input, asks the factory for an empty
 * target and fills its own fields. It then hands the shared fields to common helpers:
 * mapPriceDerivationRule for rules, and mapPriceDerivationRuleEligibility for eligibilities
 * (reached through mapThresholdPriceDerivationRuleEligibility for threshold types). Nearly every
 * path ends in mapExtensions. The list mappers return an empty list for null input and apply the
 * single-item mapper to each element. SAP string codes become enum values either through lookup
 * helpers or through explicit string comparisons; unknown codes are logged and stored as null in
 * some places and cause an exception in one.
 */
package com.mimetec.pricing_engine.sapmapping;

import com.mimetec.pricing_engine.common.impl.logging.LoggingUtils;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.ModelDto;
import com.mimetec.pricing_engine.model.md.promotion.CombinationPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CouponPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.CustomerGroupPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionParameterSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ExternalActionTextSO;
import com.mimetec.pricing_engine.model.md.promotion.IPromotionSOFactory;
import com.mimetec.pricing_engine.model.md.promotion.ItemPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MHGPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.ManualPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MarketBasketAmountEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingItemSO;
import com.mimetec.pricing_engine.model.md.promotion.MatchingMhgRelationSO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetPromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.MerchandiseSetSO;
import com.mimetec.pricing_engine.model.md.promotion.MixAndMatchPromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionEligibilitySO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionConditionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionSO;
import com.mimetec.pricing_engine.model.md.promotion.PromotionTextSO;
import com.mimetec.pricing_engine.model.md.promotion.RebatePromotionConditionRuleSO;
import com.mimetec.pricing_engine.model.md.promotion.ThresholdPromotionConditionEligibility;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseType;
import com.mimetec.pricing_engine.model.typecodes.promotion.CalculationBaseTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.ChooseItemMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.CombinationCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponConsumptionCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.CouponPrintoutRuleEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityType;
import com.mimetec.pricing_engine.model.typecodes.promotion.EligibilityTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationType;
import com.mimetec.pricing_engine.model.typecodes.promotion.MixAndMatchCombinationTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethod;
import com.mimetec.pricing_engine.model.typecodes.promotion.PriceModificationMethodEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatch;
import com.mimetec.pricing_engine.model.typecodes.promotion.ReductionMethodMixAndMatchEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RoundingMethodCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleControlTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleType;
import com.mimetec.pricing_engine.model.typecodes.promotion.RuleTypeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCode;
import com.mimetec.pricing_engine.model.typecodes.promotion.SaleReturnTypeCodeEnum;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdType;
import com.mimetec.pricing_engine.model.typecodes.promotion.ThresholdTypeEnum;
import com.mimetec.pricing_engine.model_default.defaultDO.promotion.PromotionTextDefaultSO;
import com.google.common.collect.Lists;
import com.sap.ppengine.dataaccess.promotion.entities.AbstractEntity;
import com.sap.ppengine.dataaccess.promotion.entities.CombinationPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.CouponPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.CustomerPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ExternalActionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ExternalActionRuleParameter;
import com.sap.ppengine.dataaccess.promotion.entities.ExternalActionRuleText;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.ItemPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.ManualPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseHierarchyPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MerchandiseSetPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationItem;
import com.sap.ppengine.dataaccess.promotion.entities.MixAndMatchPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.Promotion;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionPriceDerivationRule;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionText;
import com.sap.ppengine.dataaccess.promotion.entities.PromotionalProduct;
import com.sap.ppengine.dataaccess.promotion.entities.ThresholdPriceDerivationRuleEligibility;
import com.sap.ppengine.dataaccess.promotion.entities.TotalPurchaseMarketBasketPriceDerivationRuleEligibility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Implements DataMappingSAP2GK as a translator that reads the SAP entities only through getters
 * and returns newly filled SO objects. Several private helpers are overloaded per source type
 * (mapTypeCode, mapChooseItemMethod, mapCalculationBase, mapCalculationBaseSequence,
 * mapPriceRuleControlCode), so the declared argument types decide at compile time which variant
 * runs.
 */
public class DataMappingSAP2GKImpl implements DataMappingSAP2GK {
    /**
     * Used for the error messages about unknown codes, the debug message about unknown threshold
     * types and the enter/leave tracing in the merchandise-set list mapper.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingSAP2GKImpl.class);

    /**
     * Creates every target object except the PromotionTextDefaultSO instances built directly in
     * mapPromotionMultiLanguageTexts. It is set once in the constructor and is the only instance
     * state.
     */
    private final IPromotionSOFactory promotionSOFactory;

    /**
     * Precondition: the factory must be non-null, because every mapper dereferences it without a
     * check.
     */
    public DataMappingSAP2GKImpl(IPromotionSOFactory promotionSOFactory) {
        this.promotionSOFactory = promotionSOFactory;
    }

    /**
     * Maps a whole SAP item list by delegating each element to mapMixAndMatchPriceDerivationItem.
     * A null list gives an immutable empty list rather than null. Null elements map to null and
     * are dropped, so the result can be shorter than the input: for example, [itemA, null, itemB]
     * yields two MatchingItemSOs in input order.
     */
    @Override
    public List<MatchingItemSO> mapMixAndMatchPriceDerivationItems(
            List<MixAndMatchPriceDerivationItem> mixAndMatchItemListSAP) {
        if (mixAndMatchItemListSAP == null) {
            return Collections.emptyList();
        }

        List<MatchingItemSO> mappedMatchingItemSOList = new ArrayList<>();
        for (MixAndMatchPriceDerivationItem sapItem : mixAndMatchItemListSAP) {
            MatchingItemSO mappedMatchingItemSO = mapMixAndMatchPriceDerivationItem(sapItem);
            if (mappedMatchingItemSO != null) {
                mappedMatchingItemSOList.add(mappedMatchingItemSO);
            }
        }

        return mappedMatchingItemSOList;
    }

    /**
     * Builds a mix-and-match rule in two passes. The generic mapPriceDerivationRule fills the
     * fields shared by all price derivation rules, then the lines below overwrite some of them and
     * add the mix-and-match-specific ones. A null rule gives null.
     */
    @Override
    public MixAndMatchPromotionConditionRuleSO mapMixAndMatchPriceDerivationRule(
            MixAndMatchPriceDerivationRule mixAndMatchRuleSAP) {
        if (mixAndMatchRuleSAP == null) {
            return null;
        }
        MixAndMatchPromotionConditionRuleSO mixAndMatchPromotionConditionRuleRow = 
                promotionSOFactory.createMixAndMatchPromotionConditionRuleSO();

        // Must run first, because the generic pass sets choose item method, transaction control
        // break code, type code, status code, bonus points flag, decimal places and extensions.
        // Several of these are written again below by mix-and-match rules, and with the order
        // reversed the generic values would win.
        mapPriceDerivationRule(mixAndMatchRuleSAP, mixAndMatchPromotionConditionRuleRow);

        // Stores the same rule ID the generic pass already put there.
        mixAndMatchPromotionConditionRuleRow.setInternalRuleID(mixAndMatchRuleSAP.getPriceDerivationRuleID());

        // Resolves to the mix-and-match overload because of the declared argument types; its
        // 00-or-empty rule matches the generic pass, so it rewrites the same result.
        mapChooseItemMethod(mixAndMatchRuleSAP, mixAndMatchPromotionConditionRuleRow);
        // Only mix-and-match rules get this symbolic combination code mapped; the generic pass has
        // no equivalent step.
        mapCombinationCode(mixAndMatchRuleSAP, mixAndMatchPromotionConditionRuleRow);
        // Replaces the transaction control break code from the generic valueOf lookup with the
        // lenient mix-and-match mapping, which accepts only PO and SU and stores null for any
        // other non-null code.
        mapPriceRuleControlCode(mixAndMatchRuleSAP, mixAndMatchPromotionConditionRuleRow);

        // Limit count, set price and bonus points are copied straight from the SAP rule without
        // null checks; the bonus points flag repeats what the generic pass already set.
        mixAndMatchPromotionConditionRuleRow.setLimitCount(mixAndMatchRuleSAP.getMixAndMatchLimitCount());
        mixAndMatchPromotionConditionRuleRow.setNewSetPriceAmount(mixAndMatchRuleSAP.getNewSetPriceAmount());
        mixAndMatchPromotionConditionRuleRow.setBonusPointsFlag(mixAndMatchRuleSAP.isRewardGrantedAsLoyaltyPoints());

        // The SAP decimal places value is cast to int for the setter, as in the generic pass.
        mixAndMatchPromotionConditionRuleRow.setDecimalPlacesCount((int) mixAndMatchRuleSAP.getDecimalPlaces());
        // Rewrites the type code with the same RuleTypeEnum lookup the generic pass uses; a null
        // SAP type code leaves the generic result untouched.
        mapTypeCode(mixAndMatchRuleSAP, mixAndMatchPromotionConditionRuleRow);

        mixAndMatchPromotionConditionRuleRow.setStatusCode(mixAndMatchRuleSAP.getStatusCode());
        
        // Attaches matching items only when the SAP rule carries an item list; otherwise the
        // target's list stays as the factory created it.
        mapMixAndMatchPriceDerivationItems(mixAndMatchRuleSAP, mixAndMatchPromotionConditionRuleRow);
        // Extensions are assigned last, repeating the assignment the generic pass already made.
        mapExtensions(mixAndMatchPromotionConditionRuleRow, mixAndMatchRuleSAP);

        return mixAndMatchPromotionConditionRuleRow;
    }

    /**
     * Unlike the public list mapper, a null item list leaves the target unchanged instead of
     * storing an empty list. Null elements are still skipped, so the stored list holds only mapped
     * items in source order.
     */
    private void mapMixAndMatchPriceDerivationItems(
            MixAndMatchPriceDerivationRule mixAndMatchRuleSAP,
            MixAndMatchPromotionConditionRuleSO mixAndMatchPromotionConditionRuleRow) {
        if (mixAndMatchRuleSAP.getMixAndMatchPriceDerivationItems() != null) {
            List<MatchingItemSO> matchingItemSOList = new ArrayList<>();
            for (MixAndMatchPriceDerivationItem sapItem : mixAndMatchRuleSAP.getMixAndMatchPriceDerivationItems()) {
                MatchingItemSO mappedItem = mapMixAndMatchPriceDerivationItem(sapItem);
                if (mappedItem != null) {
                    matchingItemSOList.add(mappedItem);
                }
            }
            mixAndMatchPromotionConditionRuleRow.setMatchingItemList(matchingItemSOList);
        }
    }

    /**
     * A null type code means no change; otherwise RuleTypeEnum.fromValue converts the SAP string.
     */
    private void mapTypeCode(MixAndMatchPriceDerivationRule mixAndMatchRuleSAP,
            MixAndMatchPromotionConditionRuleSO mixAndMatchPromotionConditionRuleRow) {
        if (mixAndMatchRuleSAP.getTypeCode() != null) {
            RuleType typeCode = RuleTypeEnum.fromValue(mixAndMatchRuleSAP.getTypeCode());
            mixAndMatchPromotionConditionRuleRow.setTypeCode(typeCode);
        }
    }

    /**
     * Maps the SAP control code by exact, case-sensitive match: PO and SU become their enum
     * constants. Any other non-null code is logged as an error and null is stored, which clears
     * the value written by the generic pass. A null code returns early and keeps that earlier
     * value.
     */
    private void mapPriceRuleControlCode(MixAndMatchPriceDerivationRule mixAndMatchRuleSAP,
            MixAndMatchPromotionConditionRuleSO mixAndMatchPromotionConditionRuleRow) {
        if (mixAndMatchRuleSAP.getPriceRuleControlCode() == null) {
            return;
        }

        RuleControlType ruleControlType = null;
        if ("PO".equals(mixAndMatchRuleSAP.getPriceRuleControlCode())) {
            ruleControlType = RuleControlTypeEnum.PO;
        } else if ("SU".equals(mixAndMatchRuleSAP.getPriceRuleControlCode())) {
            ruleControlType = RuleControlTypeEnum.SU;
        } else {
            SecureLogger.error(LOGGER, "Unknown PriceRuleControlCode: {}",
                               mixAndMatchRuleSAP.getPriceRuleControlCode());
        }
        mixAndMatchPromotionConditionRuleRow.setTransactionControlBreakCode(ruleControlType);
    }

    /**
     * Translates the SAP symbolic combination code: && becomes AND, || becomes OR and ST becomes
     * ST, so for example || stores OR. An unrecognised code is logged and null is stored; a null
     * code leaves the target untouched.
     */
    private void mapCombinationCode(MixAndMatchPriceDerivationRule mixAndMatchRuleSAP,
            MixAndMatchPromotionConditionRuleSO mixAndMatchPromotionConditionRuleRow) {
        if (mixAndMatchRuleSAP.getCombinationCode() == null) {
            return;
        }

        MixAndMatchCombinationTypeEnum mamcte = null;
        final String getCode = mixAndMatchRuleSAP.getCombinationCode();
        if ("&&".equals(getCode)) {
            mamcte = MixAndMatchCombinationTypeEnum.AND;
        } else if ("||".equals(getCode)) {
            mamcte = MixAndMatchCombinationTypeEnum.OR;
        } else if ("ST".equals(getCode)) {
            mamcte = MixAndMatchCombinationTypeEnum.ST;
        } else {
            SecureLogger.error(LOGGER, "[mapMixAndMatchPriceDerivationRule] Unknown MixAndMatchRuleCombinationCode: {}",
                               getCode);
        }

        // Reached for every non-null code, so an unrecognised code actively writes null here.
        mixAndMatchPromotionConditionRuleRow.setCombinationCode(mamcte);
    }

    /**
     * Both 00 and the empty string mean no choose item method and store null explicitly. Any other
     * non-null code goes through ChooseItemMethodEnum.fromValue. A null code keeps the value the
     * generic pass already set.
     */
    private void mapChooseItemMethod(MixAndMatchPriceDerivationRule mixAndMatchRuleSAP,
            MixAndMatchPromotionConditionRuleSO mixAndMatchPromotionConditionRuleRow) {
        if (mixAndMatchRuleSAP.getChooseItemMethodCode() != null) {
            if ("00".equals(mixAndMatchRuleSAP.getChooseItemMethodCode()) || mixAndMatchRuleSAP
                    .getChooseItemMethodCode().isEmpty()) {
                mixAndMatchPromotionConditionRuleRow.setChooseItemMethod(null);
            } else {
                mixAndMatchPromotionConditionRuleRow.setChooseItemMethod(ChooseItemMethodEnum
                                                                                 .fromValue(mixAndMatchRuleSAP
                                                                                                .getChooseItemMethodCode()));
            }
        }
    }

    /**
     * Maps an external action rule field by field without calling the generic
     * mapPriceDerivationRule, so each shared field is handled here by an
     * ExternalActionPriceDerivationRule overload. Most of these helpers skip null SAP values and
     * keep the factory defaults. A null rule gives null.
     */
    @Override
    public ExternalActionPromotionConditionRuleSO mapExternalActionRule(
            ExternalActionPriceDerivationRule externalActionRuleSAP) {
        if (externalActionRuleSAP == null) {
            return null;
        }

        ExternalActionPromotionConditionRuleSO externalActionRule =
                promotionSOFactory.createExternalActionPromotionConditionRuleSO();

        mapTypeCode(externalActionRuleSAP, externalActionRule);
        mapCalculationBase(externalActionRuleSAP, externalActionRule);
        mapCalculationBaseSequence(externalActionRuleSAP, externalActionRule);
        mapChooseItemMethod(externalActionRuleSAP, externalActionRule);
        mapCouponPrintoutID(externalActionRuleSAP, externalActionRule);
        mapCouponPrintoutRule(externalActionRuleSAP, externalActionRule);
        // Coupon validity in days is converted with NumberUtils.toBigDecimal and stored as the
        // printout validity period, the same conversion the generic rule mapping uses.
        externalActionRule.setPrintoutValidityPeriod(NumberUtils.toBigDecimal(externalActionRuleSAP
                                                                                      .getCouponValidityInDays()));
        // The decimal places value is cast to int for the setter and copied without a null check.
        externalActionRule.setDecimalPlacesCount((int) externalActionRuleSAP.getDecimalPlaces());
        mapDiscountMethodCode(externalActionRuleSAP, externalActionRule);
        externalActionRule.setInternalRuleID(externalActionRuleSAP.getPriceDerivationRuleID());
        // This path passes the raw control code to RuleControlTypeEnum.valueOf, not the PO/SU
        // comparison used for mix-and-match rules.
        mapTransactionControlBreakCode(externalActionRuleSAP, externalActionRule);
        // The round destination value is copied without a null check, unlike most neighbouring
        // fields.
        externalActionRule.setRoundDestinationValue(externalActionRuleSAP.getRoundDestinationValue());
        mapRoundingMethodCode(externalActionRuleSAP, externalActionRule);
        mapStatusCode(externalActionRuleSAP, externalActionRule);
        mapExternalActionId(externalActionRuleSAP, externalActionRule);
        // The text and parameter lists are rebuilt from the SAP entity and replace whatever lists
        // the factory put on the target.
        mapExternalActionRuleText(externalActionRuleSAP, externalActionRule);
        mapExternalActionRuleParameter(externalActionRuleSAP, externalActionRule);
        // Extensions of the rule itself; each text and parameter has already received its own
        // extensions.
        mapExtensions(externalActionRule, externalActionRuleSAP);

        return externalActionRule;
    }

    /**
     * Creates one ExternalActionParameterSO per SAP parameter in source order and stores the new
     * list. Value and parameter ID are copied only when non-null, so a null keeps the factory
     * default. The SAP parameter list is iterated directly, so it must be non-null.
     */
    private void mapExternalActionRuleParameter(
            ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        List<ExternalActionParameterSO> externalActionParameterList = new ArrayList<>();
        List<ExternalActionRuleParameter> parametersSAP = externalActionRuleSAP.getParameters();
        for (ExternalActionRuleParameter parameterSAP : parametersSAP) {
            ExternalActionParameterSO externalActionParameter = promotionSOFactory.createExternalActionParameterSO();
            if (parameterSAP.getValue() != null) {
                externalActionParameter.setParameterValue(parameterSAP.getValue());
            }
            if (parameterSAP.getParameterID() != null) {
                externalActionParameter.setParameterID(parameterSAP.getParameterID());
            }
            // Each parameter receives the extensions of its own SAP parameter, not those of the
            // rule.
            mapExtensions(externalActionParameter, parameterSAP);
            externalActionParameterList.add(externalActionParameter);
        }
        externalActionRule.setExternalActionParameterList(externalActionParameterList);
    }

    /**
     * Follows the same pattern as the parameters: one ExternalActionTextSO per SAP text, copying
     * text, text code as text ID and language code, each only when non-null. The SAP text list is
     * iterated directly and must be non-null.
     */
    private void mapExternalActionRuleText(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        List<ExternalActionTextSO> externalActionTextList = new ArrayList<>();
        List<ExternalActionRuleText> textsSAP = externalActionRuleSAP.getTexts();
        for (ExternalActionRuleText textSAP : textsSAP) {
            ExternalActionTextSO externalActionText = promotionSOFactory.createExternalActionTextSO();
            if (textSAP.getText() != null) {
                externalActionText.setText(textSAP.getText());
            }
            if (textSAP.getTextCode() != null) {
                externalActionText.setTextID(textSAP.getTextCode());
            }
            if (textSAP.getLanguageCode() != null) {
                externalActionText.setLanguage(textSAP.getLanguageCode());
            }
            mapExtensions(externalActionText, textSAP);
            externalActionTextList.add(externalActionText);
        }
        externalActionRule.setExternalActionTextList(externalActionTextList);
    }

    /**
     * Copies the external action ID only when it is present, leaving the factory default
     * otherwise.
     */
    private void mapExternalActionId(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        String externalActionIdSAP = externalActionRuleSAP.getExternalActionId();
        if (externalActionIdSAP != null) {
            externalActionRule.setExternalActionID(externalActionIdSAP);
        }
    }

    private void mapStatusCode(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getStatusCode() != null) {
            externalActionRule.setStatusCode(externalActionRuleSAP.getStatusCode());
        }
    }

    /**
     * Converts the SAP rounding method code with RoundingMethodCodeEnum.fromValue; a null code
     * keeps the target's default.
     */
    private void mapRoundingMethodCode(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getRoundingMethodCode() != null) {
            externalActionRule.setRoundingMethodCode(RoundingMethodCodeEnum
                                                             .fromValue(externalActionRuleSAP.getRoundingMethodCode()));
        }
    }

    /**
     * Looks the code up by constant name through valueOf, so the SAP string must match a constant
     * name exactly; no PO/SU filtering or logging happens on this path.
     */
    private void mapTransactionControlBreakCode(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getPriceRuleControlCode() != null) {
            externalActionRule.setTransactionControlBreakCode(RuleControlTypeEnum.valueOf(externalActionRuleSAP
                                                                                                  .getPriceRuleControlCode()));
        }
    }

    /**
     * The discount method code is passed through as a raw string without enum conversion.
     */
    private void mapDiscountMethodCode(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getDiscountMethodCode() != null) {
            externalActionRule.setDiscountMethodCode(externalActionRuleSAP.getDiscountMethodCode());
        }
    }

    /**
     * An empty coupon printout rule string maps to SEPARATE_RECEIPT as the default. Any other
     * non-null string goes through CouponPrintoutRuleEnum.fromValue, and null leaves the field
     * untouched.
     */
    private void mapCouponPrintoutRule(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getCouponPrintoutRule() != null) {
            if (externalActionRuleSAP.getCouponPrintoutRule().isEmpty()) {
                externalActionRule.setCouponPrintoutRule(CouponPrintoutRuleEnum.SEPARATE_RECEIPT);
            } else {
                externalActionRule
                        .setCouponPrintoutRule(CouponPrintoutRuleEnum.fromValue(externalActionRuleSAP
                                                                                        .getCouponPrintoutRule()));
            }
        }
    }

    private void mapCouponPrintoutID(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getCouponPrintOutID() != null) {
            externalActionRule.setCouponPrintoutID(externalActionRuleSAP.getCouponPrintOutID());
        }
    }

    /**
     * Applies the same rule as the other choose item method helpers to external action rules: 00
     * or empty stores null, other codes are looked up, and null changes nothing.
     */
    private void mapChooseItemMethod(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getChooseItemMethodCode() != null) {
            if ("00".equals(externalActionRuleSAP.getChooseItemMethodCode()) || externalActionRuleSAP
                    .getChooseItemMethodCode().isEmpty()) {
                externalActionRule.setChooseItemMethod(null);
            } else {
                externalActionRule.setChooseItemMethod(ChooseItemMethodEnum
                                                               .fromValue(externalActionRuleSAP
                                                                                  .getChooseItemMethodCode()));
            }
        }
    }

    /**
     * Treats only values below -1 as absent. For example, -5 stores null, while -1 stores -1 and 2
     * stores 2.
     */
    private void mapCalculationBaseSequence(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getCalculationBaseSequence() < -1L) {
            externalActionRule.setCalculationBaseSequence(null);
        } else {
            externalActionRule.setCalculationBaseSequence(externalActionRuleSAP.getCalculationBaseSequence());
        }
    }

    /**
     * An empty calculation base string is read as CALCBASE_00. A non-empty one is converted with
     * CalculationBaseTypeEnum.fromValue, and null skips the field.
     */
    private void mapCalculationBase(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getCalculationBase() != null) {
            if (externalActionRuleSAP.getCalculationBase().isEmpty()) {
                externalActionRule.setCalculationBase(CalculationBaseTypeEnum.CALCBASE_00);
            } else {
                externalActionRule
                        .setCalculationBase(CalculationBaseTypeEnum.fromValue(externalActionRuleSAP.getCalculationBase()));
            }
        }
    }

    /**
     * A null type code leaves the factory default; otherwise RuleTypeEnum.fromValue converts it.
     */
    private void mapTypeCode(ExternalActionPriceDerivationRule externalActionRuleSAP,
            ExternalActionPromotionConditionRuleSO externalActionRule) {
        if (externalActionRuleSAP.getTypeCode() != null) {
            String typeCodeSAP = externalActionRuleSAP.getTypeCode();
            externalActionRule.setTypeCode(RuleTypeEnum.fromValue(typeCodeSAP));
        }
    }

    /**
     * Maps one SAP mix-and-match item into a MatchingItemSO. Numeric fields come first, then the
     * reduction method derived from them, then the promotional product relation, the item ID and
     * extensions. A null item gives null, which both list mappers filter out.
     */
    @Override
    public MatchingItemSO mapMixAndMatchPriceDerivationItem(MixAndMatchPriceDerivationItem sapItem) {
        if (sapItem == null) {
            return null;
        }

        MatchingItemSO mappedMatchingItemSO = promotionSOFactory.createMatchingItemSO();

        // Specialized mapping of MatchingItemSO
        mappedMatchingItemSO.setInternalRuleID(sapItem.getPriceDerivationRuleID());
        // The four amount and percent helpers must run before mapPriceModificationMethodCode,
        // because that helper reads their results back from the target to fill the single value
        // field.
        mapPriceModificationAllocationPercent(sapItem, mappedMatchingItemSO);
        mapPriceModificationAmount(sapItem, mappedMatchingItemSO);
        mapPriceModificationPercent(sapItem, mappedMatchingItemSO);
        mapNewPriceAmount(sapItem, mappedMatchingItemSO);
        mapRequiredQuantity(sapItem, mappedMatchingItemSO);
        mapPriceModificationMethodCode(sapItem, mappedMatchingItemSO);
        // Adds an item, MHG or merchandise set relation depending on the promotional product type.
        mapPromotionalProduct(sapItem, mappedMatchingItemSO);

        // Generic mapping of MatchingItemSO
        mappedMatchingItemSO.setMatchingItemID(sapItem.getMixAndMatchPriceDerivationItemID());

        // ModelDto
        mapExtensions(mappedMatchingItemSO, sapItem);

        return mappedMatchingItemSO;
    }

    /**
     * Turns the SAP promotional product into exactly one relation on the matching item, chosen by
     * type code. IT yields a one-element item list with item ID and unit of measure, MS a
     * one-element MHG list with group ID and qualifier, and PG a merchandise set. Other codes are
     * logged and nothing is set; a missing product leaves the item without relations.
     */
    private void mapPromotionalProduct(MixAndMatchPriceDerivationItem sapItem,
            MatchingItemSO mappedMatchingItemSO) {
        if (sapItem.getPromotionalProduct() == null) {
            return;
        }

        PromotionalProduct promotionalProductSAP = sapItem.getPromotionalProduct();
        if ("IT".equals(promotionalProductSAP.getTypeCode())) {
            MatchingItemRelationSO matchingItemRelationSO = promotionSOFactory.createMatchingItemRelationSO();
            matchingItemRelationSO.setItemID(promotionalProductSAP.getItemID());
            matchingItemRelationSO.setUOMCode(promotionalProductSAP.getUnitOfMeasureCode());
            // The new single-element list replaces any item list the target already had.
            mappedMatchingItemSO.setItemList(Lists.newArrayList(matchingItemRelationSO));
        } else if ("MS".equals(promotionalProductSAP.getTypeCode())) {
            MatchingMhgRelationSO matchingMhgRelationSO = promotionSOFactory.createMatchingMhgRelationSO();
            matchingMhgRelationSO.setMhgID(promotionalProductSAP.getMerchandiseHierarchyGroupID());
            matchingMhgRelationSO.setMhgQualifier(promotionalProductSAP.getMerchandiseHierarchyGroupIDQualifier());
            mappedMatchingItemSO.setMhgList(Lists.newArrayList(matchingMhgRelationSO));
        } else if ("PG".equals(promotionalProductSAP.getTypeCode())) {
            MerchandiseSetSO merchandiseSet = promotionSOFactory.createMerchandiseSetSO();
            merchandiseSet.setMerchandiseSetID(promotionalProductSAP.getMerchandiseSetID());
            // The same merchandise set ID fills both the set ID and the internal group ID.
            merchandiseSet.setInternalMerchandiseSetGroupID(promotionalProductSAP.getMerchandiseSetID());
            mappedMatchingItemSO.setMerchandiseSet(merchandiseSet);
        } else {
            SecureLogger.error(LOGGER, "Unknown PromotionalProductTypeCode: {}",
                               promotionalProductSAP.getTypeCode());
        }
    }

    /**
     * Chooses the reduction method from the SAP code and copies the matching amount into the
     * generic value field: RP takes the percent, RS the modification amount and PS the new price.
     * For example, RS with a modification amount of 2.50 sets REBATE_SINGLE and a value of 2.50.
     * An unknown code is logged and stores a null method with NumberUtils.ZERO as the value; a
     * null code changes nothing.
     */
    private void mapPriceModificationMethodCode(MixAndMatchPriceDerivationItem sapItem,
            MatchingItemSO mappedMatchingItemSO) {
        if (sapItem.getPriceModificationMethodCode() == null) {
            return;
        }

        ReductionMethodMixAndMatchEnum rmmame = null;
        // Default value kept only by the unknown-code branch; the three known codes each overwrite
        // it.
        BigDecimal value = NumberUtils.ZERO;

        if ("RP".equals(sapItem.getPriceModificationMethodCode())) {
            rmmame = ReductionMethodMixAndMatchEnum.REBATE_PERCENT;
            // Read from the target rather than the SAP item, so it sees the value the earlier
            // helpers stored.
            value = mappedMatchingItemSO.getPriceModificationPercent();
        } else if ("RS".equals(sapItem.getPriceModificationMethodCode())) {
            rmmame = ReductionMethodMixAndMatchEnum.REBATE_SINGLE;
            value = mappedMatchingItemSO.getPriceModificationAmount();
        } else if ("PS".equals(sapItem.getPriceModificationMethodCode())) {
            rmmame = ReductionMethodMixAndMatchEnum.PRICE_SINGLE;
            value = mappedMatchingItemSO.getNewPriceAmount();
        } else {
            SecureLogger.error(LOGGER, "Unknown ReductionMethodCode: {}",
                               sapItem.getPriceModificationMethodCode());
        }

        // Both fields are written for every non-null code, including unknown ones.
        mappedMatchingItemSO.setReductionMethodCode(rmmame);
        mappedMatchingItemSO.setValue(value);
    }

    /**
     * This helper and the three after it each copy one field only when the SAP value is non-null,
     * leaving the factory default otherwise.
     */
    private void mapRequiredQuantity(MixAndMatchPriceDerivationItem sapItem, MatchingItemSO mappedMatchingItemSO) {
        if (sapItem.getRequiredQuantity() != null) {
            mappedMatchingItemSO.setRequiredQuantity(sapItem.getRequiredQuantity());
        }
    }

    private void mapNewPriceAmount(MixAndMatchPriceDerivationItem sapItem, MatchingItemSO mappedMatchingItemSO) {
        if (sapItem.getNewPriceAmount() != null) {
            mappedMatchingItemSO.setNewPriceAmount(sapItem.getNewPriceAmount());
        }
    }

    private void mapPriceModificationPercent(MixAndMatchPriceDerivationItem sapItem, MatchingItemSO mappedMatchingItemSO) {
        if (sapItem.getPriceModificationPercent() != null) {
            mappedMatchingItemSO.setPriceModificationPercent(sapItem.getPriceModificationPercent());
        }
    }

    private void mapPriceModificationAmount(MixAndMatchPriceDerivationItem sapItem, MatchingItemSO mappedMatchingItemSO) {
        if (sapItem.getPriceModificationAmount() != null) {
            mappedMatchingItemSO.setPriceModificationAmount(sapItem.getPriceModificationAmount());
        }
    }

    private void mapPriceModificationAllocationPercent(MixAndMatchPriceDerivationItem sapItem,
            MatchingItemSO mappedMatchingItemSO) {
        if (sapItem.getPriceModificationAllocationPercent() != null) {
            mappedMatchingItemSO.setPriceModificationAllocationPercent(sapItem
                                                                               .getPriceModificationAllocationPercent());
        }
    }

    /**
     * List form of the customer group mapping: null input gives an empty list, and null elements
     * are dropped.
     */
    @Override
    public List<CustomerGroupPromotionConditionEligibilitySO> mapCustomerPriceDerivationRuleEligibilities(
            List<CustomerPriceDerivationRuleEligibility> eligibilityListSAP) {
        if (eligibilityListSAP == null) {
            return Collections.emptyList();
        }

        List<CustomerGroupPromotionConditionEligibilitySO> mappedSOList = new ArrayList<>();

        for (CustomerPriceDerivationRuleEligibility eligibilitySAP : eligibilityListSAP) {
            CustomerGroupPromotionConditionEligibilitySO mappedSO = mapCustomerPriceDerivationRuleEligibility(
                    eligibilitySAP);
            if (mappedSO != null) {
                mappedSOList.add(mappedSO);
            }
        }

        return mappedSOList;
    }

    /**
     * Copies the customer group ID, then lets the shared eligibility helper fill dates, IDs,
     * status, type code and extensions.
     */
    @Override
    public CustomerGroupPromotionConditionEligibilitySO mapCustomerPriceDerivationRuleEligibility(
            CustomerPriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP == null) {
            return null;
        }

        CustomerGroupPromotionConditionEligibilitySO mappedSO =
                promotionSOFactory.createCustomerGroupPromotionConditionEligibilitySO();

        // Specialized mapping of CustomerGroupPromotionConditionEligibilitySO
        mappedSO.setCustomerGroupID(eligibilitySAP.getCustomerGroupID());

        // Eligibility
        mapPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);

        // ModelDto
        // already done in mapPriceDerivationRuleEligibility()

        return mappedSO;
    }

    /**
     * Maps the promotion header. Texts are handled only when the SAP list is non-null and
     * non-empty: every entry becomes a multi-language text, and the first entry alone supplies the
     * single-language description and display names. The remaining fields are direct copies.
     */
    @Override
    public PromotionSO mapPromotion(Promotion promotionSAP) {
        if (promotionSAP == null) {
            return null;
        }

        PromotionSO mappedSO = promotionSOFactory.createPromotionSO();

        // Specialized mapping of PromotionSO
        List<PromotionText> promotionTexts = promotionSAP.getPromotionTexts();
        if (CollectionUtils.isNotEmpty(promotionTexts)) {
            mappedSO.setPromotionMultiLanguageTexts(mapPromotionMultiLanguageTexts(promotionTexts));
            // The isNotEmpty check guarantees at least one entry for mapPromotionText to read. For
            // texts [A, B], both become multi-language entries, and A's description and display
            // texts fill the header.
            mapPromotionText(mappedSO, promotionTexts);
        }

        // Generic mapping of PromotionSO
        mappedSO.setEffectiveDateTime(promotionSAP.getEffectiveDate());
        mappedSO.setExpirationDateTime(promotionSAP.getExpiryDate());
        mappedSO.setOrigin(promotionSAP.getOrigin());
        // The SAP external promotion ID becomes PromotionID, while the SAP promotion ID becomes
        // InternalPromotionID.
        mappedSO.setPromotionID(promotionSAP.getExternalPromotionID());
        mappedSO.setPromotionTypeID(promotionSAP.getPromotionType());
        mappedSO.setInternalPromotionID(promotionSAP.getPromotionID());

        // ModelDto
        mapExtensions(mappedSO, promotionSAP);

        return mappedSO;
    }

    /**
     * Uses only the first text entry regardless of its language, so the order of the SAP list
     * decides which language fills the header fields.
     */
    private void mapPromotionText(PromotionSO mappedSO, List<PromotionText> promotionTexts) {
        PromotionText promotionText = promotionTexts.get(0);
        mapDescription(mappedSO, promotionText);
        mapReceiptText(mappedSO, promotionText);
        mapOperatorDisplayText(mappedSO, promotionText);
        mapCustomerDisplayText(mappedSO, promotionText);
    }

    /**
     * This helper and the three below each copy one string only when non-null. Customer display
     * text goes to the customer display name, operator display text to the operator display name,
     * receipt text to the receipt printer name, and description to description.
     */
    private void mapCustomerDisplayText(PromotionSO mappedSO, PromotionText promotionText) {
        String customerDisplayText = promotionText.getCustomerDisplayText();
        if (customerDisplayText != null) {
            mappedSO.setCustomerDisplayName(customerDisplayText);
        }
    }

    private void mapOperatorDisplayText(PromotionSO mappedSO, PromotionText promotionText) {
        String operatorDisplayText = promotionText.getOperatorDisplayText();
        if (operatorDisplayText != null) {
            mappedSO.setOperatorDisplayName(operatorDisplayText);
        }
    }

    private void mapReceiptText(PromotionSO mappedSO, PromotionText promotionText) {
        String receiptText = promotionText.getReceiptText();
        if (receiptText != null) {
            mappedSO.setReceiptPrinterName(receiptText);
        }
    }

    private void mapDescription(PromotionSO mappedSO, PromotionText promotionText) {
        String description = promotionText.getDescription();
        if (description != null) {
            mappedSO.setDescription(description);
        }
    }

    /**
     * Builds one PromotionTextSO per SAP text in list order. Unlike the rest of the class, it
     * instantiates PromotionTextDefaultSO directly instead of using the factory, and casts it to
     * ModelDto so mapExtensions accepts it. Fields are copied without null checks, so nulls pass
     * through.
     */
    private List<PromotionTextSO> mapPromotionMultiLanguageTexts(List<PromotionText> promotionTexts) {
        List<PromotionTextSO> result = new ArrayList<>();
        for (PromotionText p : promotionTexts) {
            PromotionTextSO promotionTextSO = new PromotionTextDefaultSO();

            // Specialized mapping of PromotionTextSO
            promotionTextSO.setDescription(p.getDescription());
            promotionTextSO.setLanguageCode(p.getLanguageCode());
            promotionTextSO.setName(p.getName());
            promotionTextSO.setReceiptText(p.getReceiptText());
            promotionTextSO.setCustomerDisplayText(p.getCustomerDisplayText());
            promotionTextSO.setOperatorDisplayText(p.getOperatorDisplayText());

            // ModelDto
            mapExtensions((ModelDto) promotionTextSO, p);

            result.add(promotionTextSO);
        }
        return result;
    }

    /**
     * Maps a promotion condition together with its rule, and returns null unless both arguments
     * are non-null. Condition fields come from the PromotionPriceDerivationRule. The rule is
     * mapped into an object from createPromotionConditionRuleSO rather than a subtype-specific
     * factory method, and its rule ID is then copied onto the condition.
     */
    @Override
    public PromotionConditionSO mapPromotionPriceDerivationRule(
            PromotionPriceDerivationRule promotionConditionSAP, PriceDerivationRule priceDerivationRuleSAP) {

        if (promotionConditionSAP == null || priceDerivationRuleSAP == null) {
            return null;
        }

        PromotionConditionSO so = promotionSOFactory.createPromotionConditionSO();

        // Specialized mapping of PromotionConditionSO
        so.setInternalEligibilityID(promotionConditionSAP.getPriceDerivationRuleEligibilityID());
        so.setResolution(promotionConditionSAP.getResolution());
        so.setSequence(promotionConditionSAP.getSequence());
        so.setPromotionID(promotionConditionSAP.getPromotionID());
        so.setExclusiveFlag(promotionConditionSAP.isExclusive());
        so.setNotShowingFlag(promotionConditionSAP.isNotPrinted());
        mapSaleReturnTypeCode(promotionConditionSAP, so);
        // The type code is stored as the raw SAP value here, while the sale/return type code above
        // is converted to an enum.
        so.setTypeCode(promotionConditionSAP.getTypeCode());
        // Filled by the two-argument mapPriceDerivationRule, so only the generic rule fields are
        // present.
        PromotionConditionRuleSO mappedRule = promotionSOFactory.createPromotionConditionRuleSO();
        mapPriceDerivationRule(priceDerivationRuleSAP, mappedRule);
        so.setRule(mappedRule);
        // Must follow mapPriceDerivationRule, since the internal rule ID exists on the rule only
        // after that call has filled it.
        so.setInternalRuleID(mappedRule.getInternalRuleID());

        // ModelDto
        mapExtensions(so, promotionConditionSAP);

        return so;
    }

    /**
     * Converts the sale/return code with SaleReturnTypeCodeEnum.fromValue; null leaves it unset.
     */
    private void mapSaleReturnTypeCode(PromotionPriceDerivationRule promotionConditionSAP,
            PromotionConditionSO so) {
        if (promotionConditionSAP.getSaleReturnTypeCode() != null) {
            SaleReturnTypeCode saleReturnTypeCode =
                    SaleReturnTypeCodeEnum.fromValue(promotionConditionSAP.getSaleReturnTypeCode());
            so.setSaleReturnTypeCode(saleReturnTypeCode);
        }
    }

    /**
     * Produces a base PromotionConditionEligibilitySO carrying only the common fields. Combination
     * eligibilities also use it for their children, so child-specific details such as thresholds
     * or item IDs are not copied for them.
     */
    @Override
    public PromotionConditionEligibilitySO mapPriceDerivationRuleEligibility(PriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP == null) {
            return null;
        }

        PromotionConditionEligibilitySO mappedSO = promotionSOFactory.createPromotionConditionEligibilitySO();

        // Mapping of PromotionConditionEligibilitySO
        mapPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);

        // ModelDto
        // already done in mapPriceDerivationRuleEligibility()

        return mappedSO;
    }

    /**
     * List form of the base eligibility mapping; null input gives an empty list and null elements
     * are dropped.
     */
    @Override
    public List<PromotionConditionEligibilitySO> mapPriceDerivationRuleEligibilities(
            List<PriceDerivationRuleEligibility> eligibilitySAPList) {
        if (eligibilitySAPList == null) {
            return Collections.emptyList();
        }

        List<PromotionConditionEligibilitySO> mappedSOList = new ArrayList<>();

        for (PriceDerivationRuleEligibility eligibilitySAP : eligibilitySAPList) {
            PromotionConditionEligibilitySO mappedSO = mapPriceDerivationRuleEligibility(eligibilitySAP);
            if (mappedSO != null) {
                mappedSOList.add(mappedSO);
            }
        }

        return mappedSOList;
    }

    /**
     * List form of the item eligibility mapping; null input gives an empty list and null elements
     * are dropped.
     */
    @Override
    public List<ItemPromotionConditionEligibilitySO> mapItemPriceDerivationRuleEligibilities(
            List<ItemPriceDerivationRuleEligibility> eligibilitySAPList) {
        if (eligibilitySAPList == null) {
            return Collections.emptyList();
        }

        List<ItemPromotionConditionEligibilitySO> mappedSOList = new ArrayList<>();

        for (ItemPriceDerivationRuleEligibility eligibilitySAP : eligibilitySAPList) {
            ItemPromotionConditionEligibilitySO mappedSO = mapItemPriceDerivationRuleEligibility(eligibilitySAP);
            if (mappedSO != null) {
                mappedSOList.add(mappedSO);
            }
        }

        return mappedSOList;
    }

    /**
     * Copies item ID and unit of measure, then runs the threshold helper, which in turn fills the
     * common eligibility fields and extensions.
     */
    @Override
    public ItemPromotionConditionEligibilitySO mapItemPriceDerivationRuleEligibility(
            ItemPriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP == null) {
            return null;
        }

        ItemPromotionConditionEligibilitySO mappedSO = promotionSOFactory
                .createItemPromotionConditionEligibilitySO();

        // Specialized mapping of ItemPromotionConditionEligibilitySO
        mappedSO.setItemID(eligibilitySAP.getItemID());
        mappedSO.setUnitOfMeasureCode(eligibilitySAP.getUnitOfMeasureCode());

        // ThresholdPriceDerivationRuleEligibility
        mapThresholdPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);

        return mappedSO;
    }

    /**
     * List form of the coupon mapping. An invalid consumption code in any element throws out of
     * the whole list.
     */
    @Override
    public List<CouponPromotionConditionEligibilitySO> mapCouponPriceDerivationRuleEligibilities(
            List<CouponPriceDerivationRuleEligibility> eligibilitySAPList) {
        if (eligibilitySAPList == null) {
            return Collections.emptyList();
        }

        List<CouponPromotionConditionEligibilitySO> mappedSOList = new ArrayList<>();

        for (CouponPriceDerivationRuleEligibility eligibilitySAP : eligibilitySAPList) {
            CouponPromotionConditionEligibilitySO mappedSO = mapCouponPriceDerivationRuleEligibility(
                    eligibilitySAP);
            if (mappedSO != null) {
                mappedSOList.add(mappedSO);
            }
        }

        return mappedSOList;
    }

    /**
     * The coupon number is copied as is; the consumption type goes through a strict mapping that
     * can throw.
     */
    @Override
    public CouponPromotionConditionEligibilitySO mapCouponPriceDerivationRuleEligibility(
            CouponPriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP == null) {
            return null;
        }

        CouponPromotionConditionEligibilitySO mappedSO =
                promotionSOFactory.createCouponPromotionConditionEligibilitySO();

        // Specialized mapping of CouponPromotionConditionEligibilitySO
        mappedSO.setCouponNumber(eligibilitySAP.getCouponNumber());
        mapConsumptionTypeCodeSAP(eligibilitySAP, mappedSO);

        // Eligibility
        mapPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);

        return mappedSO;
    }

    /**
     * Maps the two-digit SAP consumption code: 00 is CONSUME, 01 is CONSUME_PER_ITEM, 02 is
     * NOT_CONSUMED and 03 is CONSUME_PER_DIFFERENT_ITEM. A null, empty or whitespace-only code
     * fails Spring's hasText and leaves the field unset. Any other text throws
     * IllegalArgumentException, where the other code mappers log and store null.
     */
    private void mapConsumptionTypeCodeSAP(CouponPriceDerivationRuleEligibility eligibilitySAP,
            CouponPromotionConditionEligibilitySO mappedSO) {
        String consumptionTypeCodeSAP = eligibilitySAP.getConsumptionTypeCode();
        if (StringUtils.hasText(consumptionTypeCodeSAP)) {
            // equalsIgnoreCase makes no difference for these digit-only codes; for example, 01
            // maps to CONSUME_PER_ITEM.
            if ("00".equalsIgnoreCase(consumptionTypeCodeSAP)) {
                mappedSO.setConsumptionTypeCode(CouponConsumptionCodeEnum.CONSUME);
            } else if ("01".equalsIgnoreCase(consumptionTypeCodeSAP)) {
                mappedSO.setConsumptionTypeCode(CouponConsumptionCodeEnum.CONSUME_PER_ITEM);
            } else if ("02".equalsIgnoreCase(consumptionTypeCodeSAP)) {
                mappedSO.setConsumptionTypeCode(CouponConsumptionCodeEnum.NOT_CONSUMED);
            } else if ("03".equalsIgnoreCase(consumptionTypeCodeSAP)) {
                mappedSO.setConsumptionTypeCode(CouponConsumptionCodeEnum.CONSUME_PER_DIFFERENT_ITEM);
            } else {
                // The exception carries the offending code in its message.
                throw new IllegalArgumentException("Unknown ConsumptionTypeCode:" + consumptionTypeCodeSAP);
            }
        }
    }

    /**
     * List mapper that delegates each element to the single-element overload of the same name;
     * null input gives an empty list and null results are dropped.
     */
    @Override
    public List<MHGPromotionConditionEligibilitySO> mapMerchandiseHierarchyPriceDerivationRuleEligibility(
            List<MerchandiseHierarchyPriceDerivationRuleEligibility> eligibilitySAPList) {
        if (eligibilitySAPList == null) {
            return Collections.emptyList();
        }

        List<MHGPromotionConditionEligibilitySO> mappedSOList = new ArrayList<>();

        for (MerchandiseHierarchyPriceDerivationRuleEligibility eligibilitySAP : eligibilitySAPList) {
            MHGPromotionConditionEligibilitySO mappedSO = mapMerchandiseHierarchyPriceDerivationRuleEligibility(
                    eligibilitySAP);
            if (mappedSO != null) {
                mappedSOList.add(mappedSO);
            }
        }

        return mappedSOList;
    }

    /**
     * Copies the merchandise hierarchy group ID and qualifier, stores the mixing-forbidden flag as
     * ThresholdForSingleItemFlag, then fills the threshold and common fields.
     */
    @Override
    public MHGPromotionConditionEligibilitySO mapMerchandiseHierarchyPriceDerivationRuleEligibility(
            MerchandiseHierarchyPriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP == null) {
            return null;
        }

        MHGPromotionConditionEligibilitySO mappedSO = promotionSOFactory
                .createMHGPromotionConditionEligibilitySO();

        // Specialized mapping of MHGPromotionConditionEligibilitySO
        mappedSO.setMerchandiseHierarchyGroupID(eligibilitySAP.getMerchandiseHierarchyGroupID());
        mappedSO.setMerchandiseHierarchyGroupIDQualifier(eligibilitySAP.getMerchandiseHierarchyGroupIDQualifier());
        mappedSO.setThresholdForSingleItemFlag(eligibilitySAP.isMixingForbidden());

        // ThresholdPriceDerivationRuleEligibility
        mapThresholdPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);

        return mappedSO;
    }

    /**
     * Returns the combination list under the base element type through an unchecked cast; because
     * of erasure this is the same list object, not a copy.
     */
    @Override
    public List<PromotionConditionEligibilitySO> mapCombinationPriceDerivationRuleEligibilitiesSimple(
            List<CombinationPriceDerivationRuleEligibility> eligibilitySAPList) {
        List<? extends PromotionConditionEligibilitySO> mappedSOList =
                mapCombinationPriceDerivationRuleEligibilities(eligibilitySAPList);
        return (List<PromotionConditionEligibilitySO>) mappedSOList;
    }

    @Override
    public List<CombinationPromotionConditionEligibilitySO> mapCombinationPriceDerivationRuleEligibilities(
            List<CombinationPriceDerivationRuleEligibility> eligibilitySAPList) {
        // An empty list also returns the immutable empty list, where most list mappers build a
        // fresh ArrayList for that case.
        if (eligibilitySAPList == null || eligibilitySAPList.isEmpty()) {
            return Collections.emptyList();
        }

        List<CombinationPromotionConditionEligibilitySO> mappedSOList = new ArrayList<>();

        for (CombinationPriceDerivationRuleEligibility eligibilitySAP : eligibilitySAPList) {
            CombinationPromotionConditionEligibilitySO mappedSO = mapCombinationPriceDerivationRuleEligibility(
                    eligibilitySAP);
            if (mappedSO != null) {
                mappedSOList.add(mappedSO);
            }
        }

        return mappedSOList;
    }

    /**
     * Maps a combination eligibility and its direct children. Each child goes through the
     * single-argument base mapper and becomes a PromotionConditionEligibilitySO with common fields
     * only. Null children are skipped, and a null child list leaves the target's list untouched.
     * Afterwards the threshold helper adds threshold and common fields for the parent itself.
     */
    @Override
    public CombinationPromotionConditionEligibilitySO mapCombinationPriceDerivationRuleEligibility(
            CombinationPriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP == null) {
            return null;
        }

        CombinationPromotionConditionEligibilitySO mappedSO = promotionSOFactory
                .createCombinationPromotionConditionEligibilitySO();

        // Specialized mapping of CombinationPromotionConditionEligibilitySO
        List<PriceDerivationRuleEligibility> childEligibilitySAPList =
                eligibilitySAP.getChildEligibilities();
        if (childEligibilitySAPList != null) {
            List<PromotionConditionEligibilitySO> childMappedSOList = new ArrayList<>();
            for (PriceDerivationRuleEligibility childEligibilitySAP : childEligibilitySAPList) {
                PromotionConditionEligibilitySO childMappedSO =
                        mapPriceDerivationRuleEligibility(childEligibilitySAP);
                if (childMappedSO != null) {
                    childMappedSOList.add(childMappedSO);
                }
            }
            mappedSO.setChildEligibilityList(childMappedSOList);
        }
        // This is the eligibility combination code lookup through CombinationCodeEnum.fromValue,
        // separate from the mix-and-match &&, || and ST translation.
        if (eligibilitySAP.getCombinationCode() != null) {
            CombinationCode combinationCode = CombinationCodeEnum.fromValue(eligibilitySAP.getCombinationCode());
            mappedSO.setCombinationCode(combinationCode);
        }

        // ThresholdPriceDerivationRuleEligibility
        mapThresholdPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);

        return mappedSO;
    }

    /**
     * List form of the market basket mapping; null input gives an empty list and null elements are
     * dropped.
     */
    @Override
    public List<MarketBasketAmountEligibilitySO> mapTotalPurchaseMarketBasketPriceDerivationRuleEligibilities(
            List<TotalPurchaseMarketBasketPriceDerivationRuleEligibility> eligibilitySAPList) {
        if (eligibilitySAPList == null) {
            return Collections.emptyList();
        }

        List<MarketBasketAmountEligibilitySO> mappedSOList = new ArrayList<>();

        for (TotalPurchaseMarketBasketPriceDerivationRuleEligibility eligibilitySAP : eligibilitySAPList) {
            MarketBasketAmountEligibilitySO mappedSO = mapTotalPurchaseMarketBasketPriceDerivationRuleEligibility(
                    eligibilitySAP);
            if (mappedSO != null) {
                mappedSOList.add(mappedSO);
            }
        }

        return mappedSOList;
    }

    /**
     * Copies the SAP transaction item total retail trigger amount into the market basket threshold
     * amount, then the common eligibility fields; this type does not use the threshold helper.
     */
    @Override
    public MarketBasketAmountEligibilitySO mapTotalPurchaseMarketBasketPriceDerivationRuleEligibility(
            TotalPurchaseMarketBasketPriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP == null) {
            return null;
        }

        MarketBasketAmountEligibilitySO mappedSO = promotionSOFactory
                .createMarketBasketAmountEligibilitySO();

        // Specialized mapping of MarketBasketAmountEligibilitySO
        mappedSO.setMarketBasketThresholdAmount(eligibilitySAP.getTransactionItemTotalRetailTriggerAmount());

        // Eligibility
        mapPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);

        return mappedSO;
    }

    /**
     * Maps an item price derivation rule into a rebate rule. Generic fields come first, then the
     * price modification method code via PriceModificationMethodEnum.fromValue and the amount,
     * percent and new price, each only when non-null. A null rule gives null.
     */
    @Override
    public RebatePromotionConditionRuleSO mapItemPriceDerivationRule(ItemPriceDerivationRule rule) {
        if (rule == null) {
            return null;
        }

        RebatePromotionConditionRuleSO mappedRule = promotionSOFactory.createRebatePromotionConditionRuleSO();

        mapPriceDerivationRule(rule, mappedRule);

        if (rule.getPriceModificationMethodCode() != null) {
            PriceModificationMethod priceModificationMethod = PriceModificationMethodEnum
                    .fromValue(rule.getPriceModificationMethodCode());
            mappedRule.setPriceModificationMethodCode(priceModificationMethod);
        }
        if (rule.getPriceModificationAmount() != null) {
            mappedRule.setPriceModificationAmount(rule.getPriceModificationAmount());
        }
        if (rule.getPriceModificationPercent() != null) {
            mappedRule.setPriceModificationPercent(rule.getPriceModificationPercent());
        }
        if (rule.getNewPriceAmount() != null) {
            mappedRule.setNewPriceAmount(rule.getNewPriceAmount());
        }

        // Assigns the same extensions again that the generic pass already set.
        mapExtensions(mappedRule, rule);
        return mappedRule;
    }

    /**
     * Creates a generic rule object from the factory and fills it with the two-argument overload.
     * A null rule returns the unfilled factory object rather than null.
     */
    @Override
    public PromotionConditionRuleSO mapPriceDerivationRule(PriceDerivationRule rule) {
        PromotionConditionRuleSO so = promotionSOFactory.createPromotionConditionRuleSO();
        mapPriceDerivationRule(rule, so);
        return so;
    }

    /**
     * Core mapping shared by every rule type except external actions: mix-and-match, rebate and
     * promotion condition rules all call it before adding their own fields. A null rule or target
     * returns without changes.
     */
    @Override
    public void mapPriceDerivationRule(PriceDerivationRule rule, PromotionConditionRuleSO so) {
        if (rule == null || so == null) {
            return;
        }

        // Specialized mapping of PromotionConditionRuleSO
        so.setInternalRuleID(rule.getPriceDerivationRuleID());
        so.setCouponPrintoutID(rule.getCouponPrintOutID());
        // Coupon validity in days becomes a BigDecimal printout validity period through
        // NumberUtils.toBigDecimal.
        so.setPrintoutValidityPeriod(NumberUtils.toBigDecimal(rule.getCouponValidityInDays()));
        so.setStatusCode(rule.getStatusCode());
        so.setBonusPointsFlag(rule.isRewardGrantedAsLoyaltyPoints());

        // Uses the strict valueOf lookup; mix-and-match rules later overwrite this result with
        // their own lenient mapping.
        mapPriceRuleControlCode(rule, so);
        mapPriceDerivationRuleTypeCode(rule, so);

        so.setDiscountMethodCode(rule.getDiscountMethodCode());

        mapChooseItemMethodCode(rule, so);

        so.setRoundDestinationValue(rule.getRoundDestinationValue());
        // The cast to int matches the setter; the flags below are copied directly as booleans.
        so.setDecimalPlacesCount((int) rule.getDecimalPlaces());
        so.setNoEffectOnSubsequentPromotionConditionFlag(rule.isNoEffectOnSubsequentRules());
        so.setConsiderPreviousPromotionConditionFlag(rule.isConsiderPreviousPriceRules());
        mapCalculationBaseSequence(rule, so);
        mapCalculationBase(rule, so);

        so.setNoPreviousMonetaryDiscountAllowedFlag(rule.isNoPreviousMonetaryDiscountAllowedFlag());
        mapExtensions(so, rule);
    }

    /**
     * Applies the same empty-string default of CALCBASE_00 as the external action variant; null
     * skips the field.
     */
    private void mapCalculationBase(PriceDerivationRule rule, PromotionConditionRuleSO so) {
        if (rule.getCalculationBase() != null) {
            if (rule.getCalculationBase().isEmpty()) {
                so.setCalculationBase(CalculationBaseTypeEnum.CALCBASE_00);
            } else {
                CalculationBaseType calculationBase = CalculationBaseTypeEnum.fromValue(rule.getCalculationBase());
                so.setCalculationBase(calculationBase);
            }
        }
    }

    /**
     * Same rule as the external action variant: only values below -1 become null, so -2 gives null
     * and -1 gives -1.
     */
    private void mapCalculationBaseSequence(PriceDerivationRule rule, PromotionConditionRuleSO so) {
        if (rule.getCalculationBaseSequence() < -1L) {
            so.setCalculationBaseSequence(null);
        } else {
            so.setCalculationBaseSequence(rule.getCalculationBaseSequence());
        }
    }

    /**
     * 00 or empty stores null; other codes go through ChooseItemMethodEnum.fromValue, and null
     * leaves the field unset.
     */
    private void mapChooseItemMethodCode(PriceDerivationRule rule, PromotionConditionRuleSO so) {
        if (rule.getChooseItemMethodCode() != null) {
            if ("00".equals(rule.getChooseItemMethodCode()) || rule.getChooseItemMethodCode().isEmpty()) {
                so.setChooseItemMethod(null);
            } else {
                ChooseItemMethod chooseItemMethodCode = ChooseItemMethodEnum
                        .fromValue(rule.getChooseItemMethodCode());
                so.setChooseItemMethod(chooseItemMethodCode);
            }
        }
    }

    private void mapPriceDerivationRuleTypeCode(PriceDerivationRule rule, PromotionConditionRuleSO so) {
        if (rule.getTypeCode() != null) {
            RuleType typeCode = RuleTypeEnum.fromValue(rule.getTypeCode());
            so.setTypeCode(typeCode);
        }
    }

    /**
     * Passes the raw code to RuleControlTypeEnum.valueOf, so the string must equal a constant
     * name.
     */
    private void mapPriceRuleControlCode(PriceDerivationRule rule, PromotionConditionRuleSO so) {
        if (rule.getPriceRuleControlCode() != null) {
            RuleControlType transactionControlBreakCode = RuleControlTypeEnum
                    .valueOf(rule.getPriceRuleControlCode());
            so.setTransactionControlBreakCode(transactionControlBreakCode);
        }
    }

    /**
     * List form of the manual trigger mapping; null input gives an empty list and null elements
     * are dropped.
     */
    @Override
    public List<ManualPromotionConditionEligibilitySO> mapManualTriggerEligibilities(
            List<ManualPriceDerivationRuleEligibility> eligibilitySAPList) {
        if (eligibilitySAPList == null) {
            return Collections.emptyList();
        }

        List<ManualPromotionConditionEligibilitySO> mappedSOList = new ArrayList<>();

        for (ManualPriceDerivationRuleEligibility eligibilitySAP : eligibilitySAPList) {
            ManualPromotionConditionEligibilitySO mappedSO = mapManualTriggerEligibility(eligibilitySAP);
            if (mappedSO != null) {
                mappedSOList.add(mappedSO);
            }
        }

        return mappedSOList;
    }

    /**
     * Wraps the mapping in enter/leave trace logging of input and output. Null or empty input
     * yields a new mutable empty ArrayList rather than an immutable empty list.
     */
    @Override
    public List<MerchandiseSetPromotionConditionEligibilitySO> mapMerchandiseSetPriceDerivationRuleEligibilities(
            List<MerchandiseSetPriceDerivationRuleEligibility> eligibilitySAPList) {
        LoggingUtils.logEnter(LOGGER, "[mapMerchandiseSetPriceDerivationRuleEligibilities]", eligibilitySAPList);

        List<MerchandiseSetPromotionConditionEligibilitySO> mappedSOList = new ArrayList<>();

        if (eligibilitySAPList != null && !eligibilitySAPList.isEmpty()) {
            for (MerchandiseSetPriceDerivationRuleEligibility eligibilitySAP : eligibilitySAPList) {
                MerchandiseSetPromotionConditionEligibilitySO mappedSO = mapMerchandiseSetPriceDerivationRuleEligibility(
                        eligibilitySAP);
                mappedSOList.add(mappedSO);
            }
        }

        LoggingUtils.logLeave(LOGGER, "[mapMerchandiseSetPriceDerivationRuleEligibilities]", mappedSOList);

        return mappedSOList;
    }

    /**
     * Copies trigger type and trigger value unchanged, then the common eligibility fields.
     */
    private ManualPromotionConditionEligibilitySO mapManualTriggerEligibility(
            ManualPriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP == null) {
            return null;
        }

        ManualPromotionConditionEligibilitySO mappedSO = promotionSOFactory
                .createManualPromotionConditionEligibilitySO();

        // Specialized mapping of ManualPromotionConditionEligibilitySO
        mappedSO.setTriggerType(eligibilitySAP.getTriggerType());
        mappedSO.setTriggerValue(eligibilitySAP.getTriggerValue());

        // Eligibility
        mapPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);

        return mappedSO;
    }

    /**
     * Maps a merchandise set eligibility. The numeric set ID becomes a string used for both the
     * set ID and the set group ID, so 4711 becomes 4711 in both fields. Threshold and common
     * fields follow.
     */
    private MerchandiseSetPromotionConditionEligibilitySO mapMerchandiseSetPriceDerivationRuleEligibility(
            MerchandiseSetPriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP == null) {
            return null;
        }

        MerchandiseSetPromotionConditionEligibilitySO mappedSO = promotionSOFactory
                .createMerchandiseSetPromotionConditionEligibilitySO();

        // Specialized mapping of MerchandiseSetPromotionConditionEligibilitySO
        mappedSO.setMerchandiseSetID(Long.toString(eligibilitySAP.getMerchandiseSetID()));
        mappedSO.setMerchandiseSetGroupID(Long.toString(eligibilitySAP.getMerchandiseSetID()));
        mappedSO.setMixingForbidden(eligibilitySAP.isMixingForbidden());

        // ThresholdPriceDerivationRuleEligibility
        mapThresholdPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);

        return mappedSO;
    }

    /**
     * Shared by the item, merchandise hierarchy, combination and merchandise set eligibilities. It
     * copies the interval, limit and threshold amounts and quantities, maps the threshold type,
     * and finishes with the common eligibility helper so those callers need not call it
     * themselves.
     */
    private void mapThresholdPriceDerivationRuleEligibility(
            ThresholdPromotionConditionEligibility mappedSO,
            ThresholdPriceDerivationRuleEligibility eligibilitySAP) {
        mappedSO.setIntervalAmount(eligibilitySAP.getIntervalAmount());
        mappedSO.setIntervalQuantity(eligibilitySAP.getIntervalQuantity());
        mappedSO.setLimitAmount(eligibilitySAP.getLimitAmount());
        mappedSO.setLimitQuantity(eligibilitySAP.getLimitQuantity());
        mappedSO.setThresholdAmount(eligibilitySAP.getThresholdAmount());
        mappedSO.setThresholdQuantity(eligibilitySAP.getThresholdQuantity());
        mapThresholdTypeCode(mappedSO, eligibilitySAP);

        // Eligibility
        mapPriceDerivationRuleEligibility(mappedSO, eligibilitySAP);
    }

    /**
     * Maps AMT, AMTI, QUT, QUTI and COMB to their enum constants by exact match. An unknown code
     * is logged only at debug level and stores null; for example, QTY stores null. A null code
     * leaves the field unset.
     */
    private void mapThresholdTypeCode(ThresholdPromotionConditionEligibility mappedSO,
            ThresholdPriceDerivationRuleEligibility eligibilitySAP) {
        if (eligibilitySAP.getThresholdTypeCode() != null) {
            ThresholdTypeEnum tte = null;
            if ("AMT".equals(eligibilitySAP.getThresholdTypeCode())) {
                tte = ThresholdTypeEnum.AMT;
            } else if ("AMTI".equals(eligibilitySAP.getThresholdTypeCode())) {
                tte = ThresholdTypeEnum.AMTI;
            } else if ("QUT".equals(eligibilitySAP.getThresholdTypeCode())) {
                tte = ThresholdTypeEnum.QUT;
            } else if ("QUTI".equals(eligibilitySAP.getThresholdTypeCode())) {
                tte = ThresholdTypeEnum.QUTI;
            } else if ("COMB".equals(eligibilitySAP.getThresholdTypeCode())) {
                tte = ThresholdTypeEnum.COMB;
            } else {
                SecureLogger.debug(LOGGER, "Unknown ThresholdType: {}",
                                   eligibilitySAP.getThresholdTypeCode());
            }
            // Written for every non-null code, so an unknown code clears any earlier value.
            mappedSO.setThresholdTypeCode(tte);
        }
    }

    /**
     * Copies the fields common to every eligibility: effective and expiry dates, own, parent and
     * root eligibility IDs, status code, the type code via EligibilityTypeEnum.fromValue, and then
     * extensions. Every eligibility mapper ends here, either directly or through the threshold
     * helper.
     */
    private void mapPriceDerivationRuleEligibility(
            PromotionConditionEligibilitySO mappedSO,
            PriceDerivationRuleEligibility eligibilitySAP) {
        // PromotionConditionEligibilitySO
        mappedSO.setEffectiveDateTime(eligibilitySAP.getEffectiveDate());
        mappedSO.setExpirationDateTime(eligibilitySAP.getExpiryDate());
        mappedSO.setInternalEligibilityID(eligibilitySAP.getPriceDerivationRuleEligibilityID());
        mappedSO.setParentEligibilityID(eligibilitySAP.getParentPriceDerivationRuleEligibilityID());
        mappedSO.setRootEligibilityID(eligibilitySAP.getRootPriceDerivationRuleEligibilityID());
        mappedSO.setStatusCode(eligibilitySAP.getStatusCode());
        // A null type code leaves the factory default instead of calling fromValue.
        if (eligibilitySAP.getTypeCode() != null) {
            EligibilityType typeCode = EligibilityTypeEnum.fromValue(eligibilitySAP.getTypeCode());
            mappedSO.setTypeCode(typeCode);
        }

        // ModelDto
        mapExtensions(mappedSO, eligibilitySAP);
    }

    /**
     * Assigns the SAP entity's extensions to the target. The entity must be non-null because
     * getExtensions is called without a check.
     */
    private void mapExtensions(ModelDto mappedSO, AbstractEntity entitySAP) {
        // ModelDto
        mappedSO.setExtensions(entitySAP.getExtensions());
    }
}
