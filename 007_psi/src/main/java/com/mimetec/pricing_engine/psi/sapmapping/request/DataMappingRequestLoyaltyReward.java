/*
 * Builds a LoyaltyRewardLineItem from one LoyaltyRewardBase of the request, validating its fields
 * along the way. When a price derivation rule is present, it also adds the mapped rule to the
 * retail transaction. mapLoyaltyRewardBase runs a fixed sequence of private steps; each reads one
 * source field and sets it on the same line item. The validating steps throw business errors that
 * carry the line item sequence number, so the failing line can be identified. The rule, its
 * external action, texts and parameters are handled by the injected mappers and DataMappingUtils.
 * The resulting rule is linked to the line item by its ID and appended to the transaction's rule
 * list, which is created on first use.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import static com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes.GKR_100500;
import static com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes.GKR_100501;
import static com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes.GKR_100506;

import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.LoyaltyRewardLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionParameter;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionPriceDerivationRule;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingUtils;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.ExternalActionParameterType;
import com.sap.ppengine.client.dto.ExternalActionTextType;
import com.sap.ppengine.client.dto.ExternalActionType;
import com.sap.ppengine.client.dto.LoyaltyRewardBase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestLoyaltyReward {

    /**
     * The upper bound for the manual trigger sequence number, which is stored as a short: 32767.
     */
    private final BigInteger MAX_SHORT_VALUE = BigInteger.valueOf(Short.MAX_VALUE);

    private final static Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestLoyaltyReward.class);

    private final ITransactionFactory transactionFactory;
    private final DataMappingRequestPriceDerivationRuleBase dataMappingRequestPriceDerivationRuleBase;
    private final DataMappingRequestExternalActionText dataMappingRequestExternalActionText;
    private final DataMappingRequestExternalActionParameter dataMappingRequestExternalActionParameter;

    public DataMappingRequestLoyaltyReward(final ITransactionFactory transactionFactory,
            final DataMappingRequestPriceDerivationRuleBase dataMappingRequestPriceDerivationRuleBase,
            final DataMappingRequestExternalActionText dataMappingRequestMapperExternalActionText,
            final DataMappingRequestExternalActionParameter dataMappingRequestExternalActionParameter) {
        this.transactionFactory = transactionFactory;
        this.dataMappingRequestPriceDerivationRuleBase = dataMappingRequestPriceDerivationRuleBase;
        this.dataMappingRequestExternalActionText = dataMappingRequestMapperExternalActionText;
        this.dataMappingRequestExternalActionParameter = dataMappingRequestExternalActionParameter;
    }

    public LoyaltyRewardLineItem mapLoyaltyRewardBase(final LoyaltyRewardBase loyaltyRewardBase,
            final Integer lineItemSequenceNumber, final RetailTransaction retailTransaction) {
        final LoyaltyRewardLineItem loyaltyRewardLineItem = transactionFactory.createLoyaltyRewardLineItem();

        // A null sequence number leaves the key's sequence number unset. The same, possibly null,
        // value is still passed to each validating step for error reporting.
        if (lineItemSequenceNumber != null) {
            loyaltyRewardLineItem.getKey().setRetailTransactionLineItemSequenceNumber(lineItemSequenceNumber.shortValue());
        }

        // The step order decides which error is reported first. A blank promotion ID fails before
        // any points or trigger problem. The type code is checked only after the optional amounts
        // are copied. The rule is mapped last, so a wrong type code throws before anything is
        // added to the retail transaction.
        mapPromotionID(loyaltyRewardBase.getPromotionID(), loyaltyRewardLineItem, lineItemSequenceNumber);
        mapPointsAwardedCount(loyaltyRewardBase.getPointsAwarded(), loyaltyRewardLineItem, lineItemSequenceNumber);
        mapTriggerSequenceNumber(loyaltyRewardBase.getManualTriggerSequenceNumber(), loyaltyRewardLineItem, lineItemSequenceNumber);
        mapFrequentShopperPointsEarnedAmount(loyaltyRewardBase.getPointsAwardedAmount(), loyaltyRewardLineItem);
        mapComputationBaseAmount(loyaltyRewardBase.getComputationBaseAmount(), loyaltyRewardLineItem);
        mapExternalSystemOriginatorFlag(loyaltyRewardBase.isExternalSystemOriginatorFlag(), loyaltyRewardLineItem);
        checkTypeCode(loyaltyRewardBase.getTypeCode(), lineItemSequenceNumber);
        mapPriceDerivationRule(loyaltyRewardBase, retailTransaction, loyaltyRewardLineItem);

        LOGGER.debug("Mapped LoyaltyRevardLineItem");
        return loyaltyRewardLineItem;
    }

    private void mapPriceDerivationRule(final LoyaltyRewardBase loyaltyRewardBase,
            final RetailTransaction retailTransaction, final LoyaltyRewardLineItem loyaltyRewardLineItem) {
        if (loyaltyRewardBase.getPriceDerivationRule() != null) {
            LOGGER.trace(
                    "Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> LoyaltyRewardBase -> PriceDerivationRuleBase");

            // This promotion ID has already passed the non-blank check in mapPromotionID and is
            // handed to the rule mapper as is.
            final String promotionID = loyaltyRewardBase.getPromotionID();
            final RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule = dataMappingRequestPriceDerivationRuleBase
                    .mapPriceDerivationRuleBase(loyaltyRewardBase.getPriceDerivationRule(), retailTransaction, promotionID);

            // The line item refers to the rule only through the rule key's PriceDerivationRuleID.
            loyaltyRewardLineItem.setPriceDerivationRuleID(
                    retailTransactionPromotionPriceDerivationRule.getKey().getPriceDerivationRuleID());

            mapExternalActionType(loyaltyRewardBase.getPriceDerivationRule().getExternalAction(),
                    retailTransactionPromotionPriceDerivationRule);

            // The list is created lazily: the first rule from any line item creates it, and rules
            // from later line items are appended to the same list.
            if (retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList() == null) {
                retailTransaction.setRetailTransactionPromotionPriceDerivationRuleList(new ArrayList<>());
            }
            retailTransaction.getRetailTransactionPromotionPriceDerivationRuleList()
                    .add(retailTransactionPromotionPriceDerivationRule);

        }
    }

    private void mapPromotionID(final String promotionID, final LoyaltyRewardLineItem loyaltyRewardLineItem,
            final Integer lineItemSequenceNumber) {

        // Blank covers null, empty and whitespace-only text, and all of them throw GKR_100506.
        if (StringUtils.isBlank(promotionID)) {
            LOGGER.error("Missing PromotionID");
            throw GKR_100506.createException(new ElementInfo("LoyaltyReward", "PromotionID", null),
                    new ErrorAssertion("PromotionID element", "None"), lineItemSequenceNumber);
        }
        // Text such as "12345" becomes 12345L. Non-numeric text such as "P1" makes parseLong throw
        // NumberFormatException rather than a business error.
        final Long loyaltyRewardPromotionID = Long.parseLong(promotionID);
        loyaltyRewardLineItem.setPromotionID(loyaltyRewardPromotionID);
    }

    private void mapPointsAwardedCount(final List<LoyaltyRewardBase.PointsAwarded> pointsAwardedList,
            final LoyaltyRewardLineItem loyaltyRewardLineItem, final Integer lineItemSequenceNumber) {

        // An empty list leaves the points count unset; otherwise only the first entry is used.
        if (pointsAwardedList.isEmpty()) {
            return;
        }

        // toPlainString avoids exponent notation, so a value of 1E+3 is length-checked as "1000"
        // rather than "1E+3".
        final String pointsAwardedCountString = pointsAwardedList.get(0).getValue().toPlainString();
        // DataMappingUtils checks the text against the limits 8 and 3 and reports failures as
        // LoyaltyReward/PointsAwarded with the line item sequence number.
        DataMappingUtils.checkElementValueLength(pointsAwardedCountString, 8, 3, "LoyaltyReward", "PointsAwarded", null,
                lineItemSequenceNumber);

        final BigDecimal pointsAwardedCount = pointsAwardedList.get(0).getValue();
        loyaltyRewardLineItem.setPointsAwardedCount(pointsAwardedCount);
    }

    private void mapTriggerSequenceNumber(final BigInteger triggerSequenceNumber,
            final LoyaltyRewardLineItem loyaltyRewardLineItem, final Integer lineItemSequenceNumber) {
        if (triggerSequenceNumber != null) {
            // Only values above the limit are rejected here. For example, 40000 throws GKR_100501,
            // while 100 is stored as the short 100.
            if (triggerSequenceNumber.compareTo(MAX_SHORT_VALUE) > 0) {
                LOGGER.error("ManualTriggerSequenceNumber is: {}. Expected smallint/short range!",
                        triggerSequenceNumber);
                // The assertion carries the limit and the received value, both converted to int.
                throw GKR_100501.createException(
                        new ElementInfo("LoyaltyReward", "ManualTriggerSequenceNumber", null),
                        new ErrorAssertion(
                                MAX_SHORT_VALUE.intValue(), triggerSequenceNumber.intValue()),
                        lineItemSequenceNumber);
            }
            loyaltyRewardLineItem.setTriggerSequenceNumber(triggerSequenceNumber.shortValue());
        }
    }

    private void mapFrequentShopperPointsEarnedAmount(
            final AmountCommonData frequentShopperPointsEarnedAmount,
            final LoyaltyRewardLineItem loyaltyRewardLineItem) {
        // The amount is optional: when it is null the line item field is not touched; otherwise
        // its BigDecimal value is copied unchanged.
        if (frequentShopperPointsEarnedAmount != null) {
            final BigDecimal frequentShopperPointsEarnedAmountValue = frequentShopperPointsEarnedAmount.getValue();
            loyaltyRewardLineItem.setFrequentShopperPointsEarnedAmount(frequentShopperPointsEarnedAmountValue);
        }
    }

    private void mapComputationBaseAmount(final AmountCommonData computationBaseAmount,
            final LoyaltyRewardLineItem loyaltyRewardLineItem) {
        // Same rule as the earned amount: a null wrapper leaves the computation base amount unset.
        if (computationBaseAmount != null) {
            loyaltyRewardLineItem.setComputationBaseAmount(computationBaseAmount.getValue());
        }
    }

    private void mapExternalSystemOriginatorFlag(final Boolean externalSystemOriginatorFlag,
            final LoyaltyRewardLineItem loyaltyRewardLineItem) {
        // A Boolean wrapper lets an absent flag (null) leave the item's flag untouched instead of
        // forcing it to false.
        if (externalSystemOriginatorFlag != null) {
            loyaltyRewardLineItem.setExternalSystemOriginatorFlag(externalSystemOriginatorFlag);
        }
    }

    private void checkTypeCode(final String typeCode, final Integer lineItemSequenceNumber) {
        // The type code is mandatory and must exactly equal LOYALTY_REWARD_TYPECODE. Null and any
        // other value throw GKR_100500 with the expected and actual values.
        if (typeCode != null && typeCode.equals(DataMappingARTSCodes.LOYALTY_REWARD_TYPECODE)) {
            return;
        }

        LOGGER.error("Value of 'TypeCode' value must be: {}", DataMappingARTSCodes.LOYALTY_REWARD_TYPECODE);
        throw GKR_100500.createException(new ElementInfo("LoyaltyReward", "TypeCode", null),
                new ErrorAssertion(DataMappingARTSCodes.LOYALTY_REWARD_TYPECODE, typeCode), lineItemSequenceNumber);
    }

    private void mapExternalActionType(final ExternalActionType externalActionType,
            final RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
        // A null action skips all three steps. Otherwise DataMappingUtils maps the action onto the
        // rule first, then its texts and then its parameters.
        if (externalActionType != null) {
            LOGGER.debug(
                    "Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> LoyaltyRewardBase -> PriceDerivationRuleBase -> ExternalActionType");

            DataMappingUtils.mapExternalActionType(externalActionType,
                    retailTransactionPromotionPriceDerivationRule);

            mapExternalActionTextType(externalActionType.getText(),
                    retailTransactionPromotionPriceDerivationRule);
            mapExternalActionParameterType(externalActionType.getParameter(),
                    retailTransactionPromotionPriceDerivationRule);
            LOGGER.debug("Mapped ExternalActionType");
        }
    }

    private void mapExternalActionTextType(final List<ExternalActionTextType> externalActionTextTypeListIn,
            final RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
        // A null or empty text list leaves the rule's text list as it was; otherwise the list
        // returned by the text mapper is set on the rule as a whole.
        if (CollectionUtils.isNotEmpty(externalActionTextTypeListIn)) {
            LOGGER.trace(
                    "Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> LoyaltyRewardBase -> PriceDerivationRuleBase -> ExternalActionType -> ExternalActionTextType");

            final List<RetailTransactionPromotionExternalActionText> retailTransactionPromotionExternalActionTextList =
                    dataMappingRequestExternalActionText.mapExternalActionTextType(externalActionTextTypeListIn);

            retailTransactionPromotionPriceDerivationRule
                    .setExternalActionTextList(retailTransactionPromotionExternalActionTextList);
        }
    }

    private void mapExternalActionParameterType(final List<ExternalActionParameterType> externalActionParameterTypeListIn,
            final RetailTransactionPromotionPriceDerivationRule retailTransactionPromotionPriceDerivationRule) {
        // Same rule as for texts: only a non-empty parameter list sets the rule's parameter list,
        // replacing any earlier one.
        if (CollectionUtils.isNotEmpty(externalActionParameterTypeListIn)) {
            LOGGER.trace(
                    "Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> LoyaltyRewardBase -> PriceDerivationRuleBase -> ExternalActionType -> ExternalActionParameterType");

            final List<RetailTransactionPromotionExternalActionParameter> retailTransactionPromotionExternalActionParameterList =
                    dataMappingRequestExternalActionParameter.mapExternalActionParameterType(externalActionParameterTypeListIn);

            retailTransactionPromotionPriceDerivationRule
                    .setExternalActionParameterList(retailTransactionPromotionExternalActionParameterList);
        }
    }

}
