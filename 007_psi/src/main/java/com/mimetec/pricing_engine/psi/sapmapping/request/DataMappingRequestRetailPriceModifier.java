/*
 * Converts each incoming SAP price-modifier DTO into a transaction-model RetailPriceModifier,
 * attaches it to its sale/return line item, and rejects bad input by throwing business error
 * exceptions that carry the line item's sequence number. mapRetailPriceModifiers is the only
 * public entry point. For each DTO it creates a modifier through the factory and runs a fixed
 * sequence of field mappers that all write into that one modifier object. It then maps at most one
 * price derivation rule, which is registered on the transaction and can add coupons to the line
 * item and external action texts and parameters to the rule. The order of the mappers matters: for
 * example, the percent mapper overwrites the adjustment method code that the amount mapper set.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemModifierCoupon;
import com.mimetec.pricing_engine.model.typecodes.promotion.AdjustmentMethodCodeEnum;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.ExternalActionParameterType;
import com.sap.ppengine.client.dto.ExternalActionTextType;
import com.sap.ppengine.client.dto.ExternalActionType;
import com.sap.ppengine.client.dto.PriceDerivationRuleBase;
import com.sap.ppengine.client.dto.PriceDerivationRuleEligibility;
import com.sap.ppengine.client.dto.QuantityCommonData;
import com.sap.ppengine.client.dto.RetailPriceModifierBase;
import com.sap.ppengine.client.dto.RetailPriceModifierDomainSpecific;
import com.sap.ppengine.client.dto.RoundingCommonData;
import com.sap.ppengine.client.dto.RoundingDirectionCommonDataTypeCodesEnumeration;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestRetailPriceModifier {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestRetailPriceModifier.class);

    /**
     * Upper bound for every value that is later narrowed with shortValue(). A value above it is
     * rejected first, because 32768 would otherwise wrap to -32768 when narrowed. Only the upper
     * bound is compared.
     */
    private final BigInteger MAX_SHORT_VALUE = BigInteger.valueOf(32767);
    /**
     * Element name reported in every ElementInfo this class builds, so error responses point at
     * the RetailPriceModifier element.
     */
    private static final String ELEMENT_NAME_RPM = "RetailPriceModifier";

    /**
     * Creates the empty RetailPriceModifier instances; each one is expected to come with a key
     * object that mapRetailPriceModifierKey fills in.
     */
    private final ITransactionFactory transactionFactory;
    private final ApiVersionUtils apiVersionUtils;

    /**
     * Delegate mappers: the eligibility mapper produces line-item coupons and eligibility type
     * codes, the rule-base mapper builds transaction-level rule records, and the text and
     * parameter mappers convert external action lists.
     */
    private final DataMappingRequestPriceDerivationRuleEligibility dataMappingRequestPriceDerivationRuleEligibility;
    private final DataMappingRequestPriceDerivationRuleBase dataMappingRequestPriceDerivationRuleBase;
    private final DataMappingRequestExternalActionText dataMappingRequestExternalActionText;
    private final DataMappingRequestExternalActionParameter dataMappingRequestExternalActionParameter;

    /**
     * Stores the collaborators as given; this class keeps no other state, so one instance can be
     * reused across requests.
     */
    public DataMappingRequestRetailPriceModifier(ITransactionFactory transactionFactory,
                                                 ApiVersionUtils apiVersionUtils,
                                                 DataMappingRequestPriceDerivationRuleEligibility dataMappingRequestPriceDerivationRuleEligibility,
                                                 DataMappingRequestPriceDerivationRuleBase dataMappingRequestPriceDerivationRuleBase,
                                                 DataMappingRequestExternalActionText dataMappingRequestMapperExternalActionText,
                                                 DataMappingRequestExternalActionParameter dataMappingRequestExternalActionParameter) {
        this.transactionFactory = transactionFactory;
        this.apiVersionUtils = apiVersionUtils;
        this.dataMappingRequestPriceDerivationRuleEligibility = dataMappingRequestPriceDerivationRuleEligibility;
        this.dataMappingRequestPriceDerivationRuleBase = dataMappingRequestPriceDerivationRuleBase;
        this.dataMappingRequestExternalActionText = dataMappingRequestMapperExternalActionText;
        this.dataMappingRequestExternalActionParameter = dataMappingRequestExternalActionParameter;
    }

    /**
     * The sequenceNumber argument is the line item's sequence number. It is used only as context
     * in thrown exceptions, never as a key value. An empty DTO list leaves the line item
     * untouched, not even creating its modifier list.
     */
    public void mapRetailPriceModifiers(int requestedAPIVersion,
                                        List<RetailPriceModifierDomainSpecific> retailPriceModifierDomainSpecificList,
                                        SaleReturnLineItem saleReturnLineItem,
                                        RetailTransaction retailTransaction,
                                        Integer sequenceNumber) {
        for (RetailPriceModifierDomainSpecific retailPriceModifierDomainSpecific : retailPriceModifierDomainSpecificList) {
            RetailPriceModifier retailPriceModifier = transactionFactory.createRetailPriceModifier();
            // The key is mapped first so that a missing or out-of-range modifier sequence number
            // fails before any other field is examined.
            mapRetailPriceModifierKey(retailPriceModifierDomainSpecific.getSequenceNumber(), retailPriceModifier, saleReturnLineItem, sequenceNumber);
            // The return-line flag decides the stored sign of the amount; see
            // mapRetailPriceModifierAmount.
            mapRetailPriceModifierAmount(retailPriceModifierDomainSpecific.getAmount(), retailPriceModifier, sequenceNumber, saleReturnLineItem.isReturnLineItem());
            // Runs after the amount mapper and sets the adjustment method code again when a
            // percent is present, so the percent action wins if both elements are sent.
            mapRetailPriceModifierPercent(retailPriceModifierDomainSpecific.getPercent(), retailPriceModifier, sequenceNumber);
            mapExtendedAmountBeforeModification(retailPriceModifierDomainSpecific.getPreviousPrice(), retailPriceModifier);
            mapExtendedAmountAfterModification(retailPriceModifierDomainSpecific.getNewPrice(), retailPriceModifier);
            mapPromotionID(retailPriceModifierDomainSpecific.getPromotionID(), retailPriceModifier);
            mapProrateFrom(retailPriceModifierDomainSpecific.getItemLink(), retailPriceModifier, sequenceNumber);
            // The rule list is passed in only to decide whether a missing quantity is an error.
            mapAppliedQuantity(retailPriceModifierDomainSpecific.getQuantity(), retailPriceModifierDomainSpecific.getPriceDerivationRule(), retailPriceModifier, sequenceNumber);
            mapRoundingAmount(retailPriceModifierDomainSpecific.getRounding(), retailPriceModifier, sequenceNumber);
            // Rounding direction is only validated here; nothing from it is written to the
            // modifier.
            mapRoundingDirection(retailPriceModifierDomainSpecific.getRounding(), sequenceNumber);
            mapTriggerSequenceNumber(retailPriceModifierDomainSpecific.getManualTriggerSequenceNumber(), retailPriceModifier, sequenceNumber);
            mapExtraAmount(retailPriceModifierDomainSpecific.getExtraAmount(), retailPriceModifier, sequenceNumber);
            mapExternalSystemOriginatorFlag(retailPriceModifierDomainSpecific.isExternalSystemOriginatorFlag(), retailPriceModifier);
            mapCalculationBaseAmount(retailPriceModifierDomainSpecific.getComputationBaseAmount(), retailPriceModifier, requestedAPIVersion);
            // Mapped last among the fields because it sets the price derivation rule ID and
            // eligibility type code on the modifier and also appends to transaction-level and
            // line-item-level lists.
            mapPriceDerivationRule(saleReturnLineItem, retailTransaction, sequenceNumber, retailPriceModifierDomainSpecific, retailPriceModifier);
            LOGGER.debug("Mapper RetailPriceModifier");
            // The modifier list is created lazily on first use, so later modifiers for the same
            // line item are appended to the same list.
            if (saleReturnLineItem.getRetailPriceModifierList() == null) {
                saleReturnLineItem.setRetailPriceModifierList(new ArrayList<>());
            }
            saleReturnLineItem.getRetailPriceModifierList().add(retailPriceModifier);
            // Extension ("any") content is copied after the modifier has already been added to the
            // line item.
            DataMappingRequestAnyMapperHelper.mapRetailPriceModifierDomainSpecificAny(retailPriceModifier, retailPriceModifierDomainSpecific);
        }
    }

    /**
     * Skips everything when the DTO has no rules. Otherwise it enforces a single rule, builds the
     * transaction-level rule record, and links the modifier to that record through its rule ID.
     */
    private void mapPriceDerivationRule(SaleReturnLineItem saleReturnLineItem,
                                        RetailTransaction retailTransaction,
                                        Integer sequenceNumber,
                                        RetailPriceModifierDomainSpecific retailPriceModifierDomainSpecific,
                                        RetailPriceModifier retailPriceModifier) {
        if (retailPriceModifierDomainSpecific.getPriceDerivationRule() != null &&
                !retailPriceModifierDomainSpecific.getPriceDerivationRule().isEmpty()) {
            LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> ItemDomainSpecific -> " +
                    "RetailPriceModifierDomainSpecific -> PriceDerivationRuleBase");

            int priceDerivationRuleListSize = retailPriceModifierDomainSpecific.getPriceDerivationRule().size();
            // Throws when there is more than one rule, so the loop below runs exactly once in
            // practice.
            checkPriceDerivationRuleListSize(sequenceNumber, priceDerivationRuleListSize);

            List<PriceDerivationRuleBase> priceDerivationRuleBaseList = retailPriceModifierDomainSpecific.getPriceDerivationRule();
            for (PriceDerivationRuleBase priceDerivationRuleBase : priceDerivationRuleBaseList) {
                // Uses "-1" when the DTO has no promotion ID or an empty value, which matches the
                // -1 default that mapPromotionID stores on the modifier itself.
                String promotionID = "-1";
                if (retailPriceModifierDomainSpecific.getPromotionID() != null &&
                        StringUtils.isNotEmpty(retailPriceModifierDomainSpecific.getPromotionID().getValue())) {
                    promotionID = retailPriceModifierDomainSpecific.getPromotionID().getValue();
                }
                RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule =
                        dataMappingRequestPriceDerivationRuleBase.mapPriceDerivationRuleBase(priceDerivationRuleBase, retailTransaction, promotionID);
                // Links the modifier to the rule through the ID that the rule-base mapper placed
                // in the rule's key.
                retailPriceModifier.setPriceDerivationRuleID(retailTransactionPromotionPriceDerivationRule.getKey().getPriceDerivationRuleID());
                // Each rule must carry a non-null eligibility list, because the eligibility mapper
                // calls isEmpty on it directly.
                mapPriceDerivationRuleEligibility(priceDerivationRuleBase.getEligibility(), retailPriceModifier, saleReturnLineItem);
                mapExternalAction(priceDerivationRuleBase.getExternalAction(), retailTransactionPromotionPriceDerivationRule);

                // The transaction's rule list is created lazily; every mapped rule is appended,
                // including rules from other line items.
                if (retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList() == null) {
                    retailTransaction.setRetailTransactionPromotionPriceDerivationRuleList(new ArrayList<>());
                }
                retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList().add(retailTransactionPromotionPriceDerivationRule);
            }
        }
    }

    /**
     * A list of two rules fails with GKR_100504, asserting expected 1 against actual 2; a single
     * rule passes.
     */
    private void checkPriceDerivationRuleListSize(Integer sequenceNumber, int priceDerivationRuleListSize) {
        if (priceDerivationRuleListSize > 1) {
            LOGGER.error("RetailPriceModifierDomainSpecific.PriceDerivationRule list size is: {}. Expected one entry!", priceDerivationRuleListSize);
            throw BusinessErrorCodes.GKR_100504.createException(new ElementInfo(ELEMENT_NAME_RPM, "PriceDerivationRule", null),
                                                                new ErrorAssertion(1, priceDerivationRuleListSize), sequenceNumber);
        }
    }

    /**
     * Copies the external action's own fields onto the rule through DataMappingUtils, then its
     * texts, then its parameters. A null action leaves the rule without external action data.
     */
    private void mapExternalAction(ExternalActionType externalActionType,
                                   RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
        if (externalActionType != null) {
            LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> ItemDomainSpecific -> " +
                    "RetailPriceModifierDomainSpecific-> PriceDerivationRuleBase -> ExternalActionType");
            DataMappingUtils.mapExternalActionType(externalActionType, retailTransactionPromotionPriceDerivationRule);
            mapExternalActionText(externalActionType, retailTransactionPromotionPriceDerivationRule);
            mapExternalActionParameter(externalActionType, retailTransactionPromotionPriceDerivationRule);
        }
    }

    /**
     * An absent or empty parameter list is skipped. Otherwise the converted list is set on the
     * rule through the setter, replacing any list already there.
     */
    private void mapExternalActionParameter(ExternalActionType externalActionType,
                                            RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
        if (CollectionUtils.isNotEmpty(externalActionType.getParameter())) {
            LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> ItemDomainSpecific -> " +
                    "RetailPriceModifierDomainSpecific -> PriceDerivationRuleBase -> ExternalActionType -> ExternalActionParameterType");
            List<ExternalActionParameterType> externalActionParameterTypeList = externalActionType.getParameter();
            if (externalActionParameterTypeList != null) {
                List<RetailTransactionPromotionExternalActionParameter> retailTransactionPromotionExternalActionParameterList =  dataMappingRequestExternalActionParameter.mapExternalActionParameterType(externalActionParameterTypeList);
                retailTransactionPromotionPriceDerivationRule.setExternalActionParameterList(retailTransactionPromotionExternalActionParameterList);
            }
        }
    }

    /**
     * Same pattern as the parameter mapping: an absent or empty text list is skipped, and
     * otherwise the converted list replaces the rule's text list.
     */
    private void mapExternalActionText(ExternalActionType externalActionType,
                                       RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
        if (CollectionUtils.isNotEmpty(externalActionType.getText())) {
            LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> ItemDomainSpecific -> " +
                    "RetailPriceModifierDomainSpecific -> PriceDerivationRuleBase -> ExternalActionType -> ExternalActionTextType");
            List<ExternalActionTextType> externalActionTextTypeList = externalActionType.getText();
            if (externalActionTextTypeList != null) {
                List<RetailTransactionPromotionExternalActionText> retailTransactionPromotionExternalActionTextList =   dataMappingRequestExternalActionText.mapExternalActionTextType(externalActionTextTypeList);
                retailTransactionPromotionPriceDerivationRule.setExternalActionTextList(retailTransactionPromotionExternalActionTextList);
            }
        }
    }

    /**
     * The eligibility list must be non-null. When it is non-empty, the coupons derived from it are
     * added to the line item, and the eligibility type code is set on the modifier.
     */
    private void mapPriceDerivationRuleEligibility(List<PriceDerivationRuleEligibility> priceDerivationRuleEligibilities,
                                                   RetailPriceModifier retailPriceModifier,
                                                   SaleReturnLineItem saleReturnLineItem) {
        if (!priceDerivationRuleEligibilities.isEmpty()) {
            LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> ItemDomainSpecific -> " +
                    "RetailPriceModifierDomainSpecific -> PriceDerivationRuleBase -> PriceDerivationRuleEligibility");
            List<SaleReturnLineItemModifierCoupon> mappedCouponList = dataMappingRequestPriceDerivationRuleEligibility.
                    mapPriceDerivationRuleEligibility(priceDerivationRuleEligibilities, saleReturnLineItem);
            // Relies on the line item already holding a coupon list, because addAll is called on
            // it without creating one.
            List<SaleReturnLineItemModifierCoupon> saleReturnLineItemModifierCouponList = saleReturnLineItem.getSaleReturnLineItemModifierCouponList();
            saleReturnLineItemModifierCouponList.addAll(mappedCouponList);

            // Only the first eligibility entry's type decides the modifier's eligibility type
            // code, even when several entries are present.
            String eligibilityTypeCode = dataMappingRequestPriceDerivationRuleEligibility.
                    mapEligibilityTypeCode(priceDerivationRuleEligibilities.get(0).getType());
            retailPriceModifier.setEligibilityTypeCode(eligibilityTypeCode);
        }
    }

    /**
     * A quantity with a value is length-checked and stored. A missing quantity is an error only
     * when the modifier has price derivation rules; otherwise the applied quantity stays unset.
     */
    private void mapAppliedQuantity(QuantityCommonData quantity,
                                    List<PriceDerivationRuleBase> priceDerivationRuleBaseList,
                                    RetailPriceModifier retailPriceModifier,
                                    Integer sequenceNumber) {
        if (quantity != null && quantity.getValue() != null) {
            // The plain string form avoids exponent notation, so a value such as 1E+2 is checked
            // as "100".
            String appliedQuantity = quantity.getValue().toPlainString();
            // The limits 8 and 3 are applied by DataMappingUtils, which reports a violation
            // against the Quantity element.
            DataMappingUtils.checkElementValueLength(appliedQuantity, 8, 3, ELEMENT_NAME_RPM, "Quantity", null, sequenceNumber);
            BigDecimal appliedQuantityDoble = quantity.getValue();
            retailPriceModifier.setAppliedQuantity(appliedQuantityDoble);
        } else if (priceDerivationRuleBaseList != null && !priceDerivationRuleBaseList.isEmpty()) {
            LOGGER.error("AppliedQuantity (ARTS: RetailPriceModifierBase.Quantity) is missing!");
            // GKR_100506 reports a required element as absent, asserting the expected "Quantity
            // element" against the actual "None".
            throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo(ELEMENT_NAME_RPM, "Quantity", null), new ErrorAssertion("Quantity element", "None"), sequenceNumber);
        }
    }

    /**
     * Zero and positive rounding amounts are stored. A negative amount such as -0.05 fails with
     * GKR_100503. A null rounding element is only logged and leaves the field unset.
     */
    private void mapRoundingAmount(RoundingCommonData rounding,
                                   RetailPriceModifier retailPriceModifier,
                                   Integer sequenceNumber) {
        if (rounding != null) {
            BigDecimal roundingAmount = rounding.getValue();
            //Nur positive Beträge
            if (roundingAmount.doubleValue() < 0L) {
                LOGGER.error("Rounding - amount must not be negative. roundingAmount: {}", roundingAmount);
                throw BusinessErrorCodes.GKR_100503.createException(new ElementInfo(ELEMENT_NAME_RPM, "Rounding", null), new ErrorAssertion(null, roundingAmount.toString()), sequenceNumber);
            }
            retailPriceModifier.setRoundingAmount(roundingAmount);
        } else {
            LOGGER.error("Rounding is null");
        }
    }

    /**
     * A null or empty direction is accepted. Any other text must exactly equal the enumeration
     * values for UP or DOWN, so a value differing only in letter case is rejected with GKR_100500.
     */
    private void mapRoundingDirection(RoundingCommonData rounding,
                                      Integer sequenceNumber) {
        if (rounding != null) {
            String roundingDirection = rounding.getRoundingDirection();
            if (StringUtils.isNotEmpty(roundingDirection) &&
                    !RoundingDirectionCommonDataTypeCodesEnumeration.DOWN.value().equals(roundingDirection) &&
                    !RoundingDirectionCommonDataTypeCodesEnumeration.UP.value().equals(roundingDirection)) {
                SecureLogger.error(LOGGER, "Rounding - RoundingDirection is wrong. RoundingDirection: {}", roundingDirection);
                throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo(ELEMENT_NAME_RPM, "Rounding.RoundingDirection", null), new ErrorAssertion("Up or Down", roundingDirection), sequenceNumber);
            }
        } else {
            LOGGER.error("Rounding is null");
        }
    }

    /**
     * An optional value that must fit into a short. For example, 40000 fails with GKR_100501,
     * asserting 32767 against 40000, while 12 is stored as short 12.
     */
    private void mapTriggerSequenceNumber(BigInteger manualTriggerSequenceNumber,
                                          RetailPriceModifier retailPriceModifier,
                                          Integer sequenceNumber) {
        if (manualTriggerSequenceNumber != null) {
            if (manualTriggerSequenceNumber.compareTo(MAX_SHORT_VALUE) > 0) {
                LOGGER.error("TriggerSequenceNumber (ARTS: ManualTriggerSequenceNumber) is: {}. Expected smallint/short range!", manualTriggerSequenceNumber);
                throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo(ELEMENT_NAME_RPM, "ManualTriggerSequenceNumber", null), new ErrorAssertion(MAX_SHORT_VALUE.intValue(), manualTriggerSequenceNumber.intValue()), sequenceNumber);
            }
            retailPriceModifier.setTriggerSequenceNumber(manualTriggerSequenceNumber.shortValue());
        }
    }

    /**
     * Same non-negative rule as the rounding amount, but a missing extra amount is skipped
     * silently instead of being logged.
     */
    private void mapExtraAmount(AmountCommonData extraAmount,
                                RetailPriceModifier retailPriceModifier,
                                Integer sequenceNumber) {
        if (extraAmount != null) {
            BigDecimal extraAmountValue = extraAmount.getValue();
            //Nur positive Beträge
            if (extraAmountValue.doubleValue() < 0L) {
                LOGGER.error("ExtraAmount - amount must not be negative");
                throw BusinessErrorCodes.GKR_100503.createException(new ElementInfo(ELEMENT_NAME_RPM, "ExtraAmount", null), new ErrorAssertion(null, extraAmountValue.toString()), sequenceNumber);
            }
            retailPriceModifier.setExtraAmount(extraAmountValue);
        }
    }

    /**
     * The modifier always receives a non-null flag, because a missing input value becomes FALSE.
     */
    private void mapExternalSystemOriginatorFlag(Boolean isExternalSystemOriginatorFlag,
                                                 RetailPriceModifier retailPriceModifier) {
        Boolean mappedExternalSystemOriginatorFlag = isExternalSystemOriginatorFlag;
        if (isExternalSystemOriginatorFlag == null) {
            mappedExternalSystemOriginatorFlag = Boolean.FALSE;
            LOGGER.trace("Mapped: ExternalSystemOriginatorFlag to default value FALSE");
        }
        retailPriceModifier.setExternalSystemOriginatorFlag(mappedExternalSystemOriginatorFlag);
    }

    /**
     * The promotion ID text is parsed as a long, so "1234" becomes 1234L, and non-numeric text
     * makes Long.parseLong throw NumberFormatException. A missing ID element is stored as -1.
     */
    private void mapPromotionID(RetailPriceModifierBase.PromotionID promotionID,
                                RetailPriceModifier retailPriceModifier) {
        if (promotionID != null) {
            Long promotionIDValue = Long.parseLong(promotionID.getValue());
            retailPriceModifier.setPromotionID(promotionIDValue);
        } else {
            retailPriceModifier.setPromotionID(-1L);
            LOGGER.trace("Mapped: Missing PromotionID to default value -1");
        }
    }

    /**
     * The new price is copied unchanged when present; no sign or range handling is applied.
     */
    private void mapExtendedAmountAfterModification(RetailPriceModifierBase.NewPrice newPrice,
                                                    RetailPriceModifier retailPriceModifier) {
        if (newPrice != null) {
            BigDecimal extendedAmountAfterModification = newPrice.getValue();
            retailPriceModifier.setExtendedAmountAfterModification(extendedAmountAfterModification);
        }
    }

    /**
     * The previous price is copied unchanged when present, mirroring the new-price mapping.
     */
    private void mapExtendedAmountBeforeModification(RetailPriceModifierBase.PreviousPrice previousPrice,
                                                     RetailPriceModifier retailPriceModifier) {
        if (previousPrice != null) {
            BigDecimal extendedAmountBeforeModification = previousPrice.getValue();
            retailPriceModifier.setExtendedAmountBeforeModification(extendedAmountBeforeModification);
        }
    }

    /**
     * The item link list must be non-null. Only its first entry becomes the prorate-from value,
     * with the same short-range check as the sequence numbers; any further entries are ignored.
     */
    private void mapProrateFrom(List<BigInteger> itemLink,
                                RetailPriceModifier retailPriceModifier,
                                Integer sequenceNumber) {
        if (!itemLink.isEmpty()) {
            BigInteger prorateFrom = itemLink.get(0);
            if (prorateFrom.compareTo(MAX_SHORT_VALUE) > 0) {
                LOGGER.error("ProrateFrom (ARTS: LtemLink) is: {}. Expected smallint/short range!", prorateFrom);
                throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo(ELEMENT_NAME_RPM, "ProrateFrom", null), new ErrorAssertion(MAX_SHORT_VALUE.intValue(), prorateFrom.intValue()), sequenceNumber);
            }
            retailPriceModifier.setProrateFrom(prorateFrom.shortValue());
        }
    }

    /**
     * The modifier's composite key combines three parts copied from the parent line item's key
     * (line item sequence number, business unit group ID and transaction ID) with the modifier's
     * own sequence number, which is required.
     */
    private void mapRetailPriceModifierKey(BigInteger retailPriceModifierSequenceNumber, RetailPriceModifier retailPriceModifier, SaleReturnLineItem saleReturnLineItem, Integer sequenceNumber) {
        if (retailPriceModifierSequenceNumber == null) {
            LOGGER.error("Missing RetailPriceModifierBase.SequenceNumber");
            // A missing sequence number fails with GKR_100506 before the range check, which would
            // otherwise dereference null.
            throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo(ELEMENT_NAME_RPM, "SequenceNumber", null), new ErrorAssertion("SequenceNumber element", "None"), sequenceNumber);
        }

        // For example, 32768 is rejected here, while 5 becomes short 5 in the key.
        if (retailPriceModifierSequenceNumber.compareTo(MAX_SHORT_VALUE) > 0) {
            LOGGER.error("RetailPriceModifierBase.SequenceNumber is: {}. Expected smallint/short range!", retailPriceModifierSequenceNumber);
            throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo(ELEMENT_NAME_RPM, "SequenceNumber", null), new ErrorAssertion(MAX_SHORT_VALUE.intValue(), retailPriceModifierSequenceNumber.intValue()), sequenceNumber);
        }
        retailPriceModifier.getKey().setRetailTransactionLineItemSequenceNumber(saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
        retailPriceModifier.getKey().setBusinessUnitGroupID(saleReturnLineItem.getKey().getBusinessUnitGroupID());
        retailPriceModifier.getKey().setTransactionID(saleReturnLineItem.getKey().getTransactionID());
        retailPriceModifier.getKey().setRetailPriceModifierSequenceNumber(retailPriceModifierSequenceNumber.shortValue());
    }

    /**
     * Stores the amount with a sign that depends on the direction of the adjustment for this kind
     * of line. For a sale line, a subtract action with value 2.00 becomes -2.00. For a return
     * line, an add action with 2.00 becomes -2.00, while a subtract action keeps 2.00.
     */
    private void mapRetailPriceModifierAmount(RetailPriceModifierBase.Amount amount, RetailPriceModifier retailPriceModifier, Integer sequenceNumber, boolean isReturnItem) {
        if (amount != null) {
            String adjustmentMethodCode = mapAdjustmentMethodCode(sequenceNumber, amount.getAction());
            retailPriceModifier.setAdjustmentMethodCode(adjustmentMethodCode);
            BigDecimal amountValue = amount.getValue();

            if ((!isReturnItem && AdjustmentMethodCodeEnum.DECREASE.is(adjustmentMethodCode))
                    || (isReturnItem && AdjustmentMethodCodeEnum.INCREASE.is(adjustmentMethodCode))) {
                amountValue = amountValue.negate();
            }
            retailPriceModifier.setAmount(amountValue);
        }
    }

    /**
     * Translates the DTO action code into the model's adjustment method code: the add code becomes
     * INCREASE and the subtract code becomes DECREASE. The action must be non-null because equals
     * is called on it, and any other value fails with GKR_100500, listing both accepted codes.
     */
    private String mapAdjustmentMethodCode(Integer sequenceNumber, String adjustmentMethodCodeAmountActionTmp) {
        if (adjustmentMethodCodeAmountActionTmp.equals(DataMappingARTSCodes.ACTION_ADD)) {
            return AdjustmentMethodCodeEnum.INCREASE.value();
        } else if (adjustmentMethodCodeAmountActionTmp.equals(DataMappingARTSCodes.ACTION_SUBTRACT)) {
            return AdjustmentMethodCodeEnum.DECREASE.value();
        } else {
            SecureLogger.error(LOGGER, "Amount.Action: {} is not supported!", adjustmentMethodCodeAmountActionTmp);
            throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo(ELEMENT_NAME_RPM, "Amount.Action", null), new ErrorAssertion(DataMappingARTSCodes.ACTION_ADD + ", " + DataMappingARTSCodes.ACTION_SUBTRACT, adjustmentMethodCodeAmountActionTmp), sequenceNumber);
        }
    }

    /**
     * Maps the percent action with the same add/subtract translation as the amount mapper,
     * overwriting the adjustment method code set from the amount, and then stores the percent
     * value.
     */
    private void mapRetailPriceModifierPercent(RetailPriceModifierBase.Percent percent, RetailPriceModifier retailPriceModifier, Integer sequenceNumber) {
        if (percent != null) {
            String adjustmentMethodCodePercentAction;
            String adjustmentMethodCodePercentActionTmp = percent.getAction();
            if (adjustmentMethodCodePercentActionTmp.equals(DataMappingARTSCodes.ACTION_ADD)) {
                adjustmentMethodCodePercentAction = AdjustmentMethodCodeEnum.INCREASE.value();
            } else if (adjustmentMethodCodePercentActionTmp.equals(DataMappingARTSCodes.ACTION_SUBTRACT)) {
                adjustmentMethodCodePercentAction = AdjustmentMethodCodeEnum.DECREASE.value();
            } else {
                SecureLogger.error(LOGGER, "Percent.Action: {} is not supported!", adjustmentMethodCodePercentActionTmp);
                throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo(ELEMENT_NAME_RPM, "Percent.Action", null), new ErrorAssertion(DataMappingARTSCodes.ACTION_ADD + ", " + DataMappingARTSCodes.ACTION_SUBTRACT, adjustmentMethodCodePercentActionTmp), sequenceNumber);
            }
            retailPriceModifier.setAdjustmentMethodCode(adjustmentMethodCodePercentAction);

            BigDecimal percentValue = percent.getValue();
            // Decimal places are counted on the BigDecimal's string form by NumberUtils, so the
            // scale of the incoming value matters, not only its magnitude.
            int decimalPlaces = NumberUtils.getDecimalPlaces(percentValue.toString());
            // More than four decimal places fail with GKR_100501, reporting the counted number of
            // places.
            if (decimalPlaces > 4) {
                LOGGER.error("Percent decimal places are: {}. Expected max. {} characters!", decimalPlaces, 4);
                throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo(ELEMENT_NAME_RPM, "Pertent", null), new ErrorAssertion("max. length: 4", "length: " + decimalPlaces), sequenceNumber);
            }
            retailPriceModifier.setPercent(percentValue);
        }
    }

    /**
     * The calculation base amount is mapped only when apiVersionUtils reports that the requested
     * API version meets the requirement it checks for this element against the configured major
     * version. If the requirement is not met, or the amount is null, the field is left unset.
     */
    private void mapCalculationBaseAmount(AmountCommonData computationBaseAmount, RetailPriceModifier retailPriceModifier, int requestedAPIVersion) {
        if (apiVersionUtils.isAPIVersionRequirementFulfilled(computationBaseAmount, ConfigConstants.API_VERSION_MAJOR, requestedAPIVersion)) {
            if (computationBaseAmount != null) {
                retailPriceModifier.setCalculationBaseAmount(computationBaseAmount.getValue());
            }
        }
    }

}
