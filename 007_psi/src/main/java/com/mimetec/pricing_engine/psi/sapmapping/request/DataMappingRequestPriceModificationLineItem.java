/*
 * Turns one discount from a pricing request into a single price modification item and attaches it
 * to the given transaction line. The public entry point creates the item through the transaction
 * factory and then runs the private mappers in a fixed order. Each mapper copies one discount
 * field, checking it first and throwing a business error exception tagged with the parent line's
 * sequence number when a value is out of range or has an unsupported code. The first failing check
 * aborts the whole mapping, so the line is left without the new item. Optional fields that are
 * absent are skipped, except the originator flag, which defaults to false.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.PriceModificationLineItem;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.DiscountBase;
import com.sap.ppengine.client.dto.RetailPriceModifierBase;
import com.sap.ppengine.client.dto.RoundingCommonData;
import com.sap.ppengine.client.dto.RoundingDirectionCommonDataTypeCodesEnumeration;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for mapping of PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase elements into RetailTransactionLineItem object.
 *
 * @see com.mimetec.pricing_engine.model.transaction.RetailTransactionLineItem
 */
public class DataMappingRequestPriceModificationLineItem {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestPriceModificationLineItem.class);
    /**
     * Upper bound of 32767 shared by the sequence number and trigger sequence number checks;
     * values above it are rejected, while 32767 itself passes.
     */
    private final BigInteger MAX_SHORT_VALUE = BigInteger.valueOf(Short.MAX_VALUE);

    /**
     * Creates the empty price modification item that each call fills.
     */
    private final ITransactionFactory transactionFactory;
    /**
     * Decides whether the computation base amount is mapped for the requested API version.
     */
    private final ApiVersionUtils apiVersionUtils;

    public DataMappingRequestPriceModificationLineItem(ITransactionFactory transactionFactory, ApiVersionUtils apiVersionUtils) {
        this.transactionFactory = transactionFactory;
        this.apiVersionUtils = apiVersionUtils;
    }

    /**
     * Maps the discount onto a new item and installs it as the line's only price modification;
     * requestedAPIVersion matters only for the computation base amount.
     */
    public void mapRetailPriceModifierFromDiscount(int requestedAPIVersion, DiscountBase discount,
                                                    RetailTransactionLineItem retailTransactionLineItem) {
        LOGGER.trace("Enter: PriceCalculateBase -> ShoppingBasketBase -> LineItemDomainSpecific -> DiscountBase -> RetailPriceModifierDomainSpecific");

        // Computed once up front so every error below can name the line; it is null when the line
        // has no key or number, and mapping still proceeds in that case.
        Integer lineItemSequenceNumber = getLineItemSequenceNumber(retailTransactionLineItem);

        PriceModificationLineItem priceModificationLineItem = transactionFactory.createPriceModificationLineItem();

        // Hands the discount's generic content to the shared helper before the typed fields are
        // set on the item.
        DataMappingRequestAnyMapperHelper.mapDiscountBaseAny(priceModificationLineItem, discount);

        // Order decides which error is reported first: the sequence number is checked before
        // amount and percent, so a discount with both a missing sequence number and a bad action
        // reports the missing number.
        mapSequenceNumber(discount.getSequenceNumber(), priceModificationLineItem, retailTransactionLineItem, lineItemSequenceNumber);
        mapAmount(discount.getAmount(), priceModificationLineItem, lineItemSequenceNumber);
        mapPercent(discount.getPercent(), priceModificationLineItem, lineItemSequenceNumber);

        mapExtendedAmountBeforeModification(discount.getPreviousPrice(), priceModificationLineItem);
        mapExtendedAmountAfterModification(discount.getNewPrice(), priceModificationLineItem);

        mapPromotionID(discount.getPromotionID(), priceModificationLineItem);
        mapRoundingAmount(discount.getRounding(), priceModificationLineItem, lineItemSequenceNumber);
        // Rounding is read twice, once to store the amount and once to check the direction; the
        // direction itself is never stored on the item.
        mapRoundingDirection(discount.getRounding(), lineItemSequenceNumber);
        mapTriggerSequenceNumber(discount.getManualTriggerSequenceNumber(), priceModificationLineItem, lineItemSequenceNumber);
        mapExtraAmount(discount.getExtraAmount(), priceModificationLineItem, lineItemSequenceNumber);
        mapExternalSystemOriginatorFlag(discount.isExternalSystemOriginatorFlag(), priceModificationLineItem);
        mapCalculationBaseAmount(requestedAPIVersion, discount.getComputationBaseAmount(), priceModificationLineItem);

        LOGGER.debug("Mapped PriceModificationLineItem");

        // Collections.singletonList is immutable and replaces any list the line already had, so
        // later code must set a new list rather than append to this one.
        retailTransactionLineItem.setPriceModificationLineItemList(Collections.singletonList(priceModificationLineItem));
    }

    /**
     * Returns the line's sequence number as an Integer, or null when the key or its number is
     * absent; the result feeds only error reports.
     */
    private Integer getLineItemSequenceNumber (RetailTransactionLineItem retailTransactionLineItem){
        Integer lineItemSequenceNumber = null;
        if (retailTransactionLineItem.getKey() != null && retailTransactionLineItem.getKey().getRetailTransactionLineItemSequenceNumber() != null) {
            lineItemSequenceNumber = retailTransactionLineItem.getKey().getRetailTransactionLineItemSequenceNumber().intValue();
        }
        return lineItemSequenceNumber;
    }

    private void mapSequenceNumber(BigInteger retailPriceModifierSequenceNumber,
                                    PriceModificationLineItem priceModificationLineItem,
                                    RetailTransactionLineItem retailTransactionLineItem,
                                    Integer lineItemSequesnceNumber) {
        // required but also unused field
        if (retailPriceModifierSequenceNumber == null) {
            LOGGER.error("Missing RetailPriceModifierBase.SequenceNumber");
            // An absent sequence number raises GKR_100506 with no expected value other than the
            // element itself.
            throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("RetailPriceModifier", "SequenceNumber", null), new ErrorAssertion("SequenceNumber element", "None"), lineItemSequesnceNumber);
        }

        // Example: 40000 is above 32767 and raises GKR_100501 with expected 32767 and actual
        // 40000.
        if (retailPriceModifierSequenceNumber.compareTo(MAX_SHORT_VALUE) > 0) {
            LOGGER.error("RetailPriceModifierBase.SequenceNumber is: {}. Expected smallint/short range!", retailPriceModifierSequenceNumber);
            throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("RetailPriceModifier", "SequenceNumber", null), new ErrorAssertion(MAX_SHORT_VALUE.intValue(), retailPriceModifierSequenceNumber.intValue()), lineItemSequesnceNumber);

        }

        // The discount's own sequence number is only checked; the item's key receives the parent
        // line's sequence number, so both the new item and the line need a key here.
        priceModificationLineItem.getKey().setRetailTransactionLineItemSequenceNumber(retailTransactionLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
    }

    /**
     * Maps Amount from DiscountBase element. Only the actions add and subtract are accepted.
     **/
    private void mapAmount(RetailPriceModifierBase.Amount amount,
                            PriceModificationLineItem priceModificationLineItem,
                            Integer lineItemSequesnceNumber) {
        if (amount == null) {
            return;
        }

        // Only the ADD and SUBTRACT codes pass, and any other code raises GKR_100500 listing both
        // accepted codes; the action itself is not stored, only the value.
        String amountAction = amount.getAction();
        if (!amountAction.equals(DataMappingARTSCodes.ACTION_SUBTRACT) && !amountAction.equals(DataMappingARTSCodes.ACTION_ADD)) {
            SecureLogger.error(LOGGER, "Amount.Action: {} is not supported!", amountAction);
            throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo("Discount", "Amount.Action", null), new ErrorAssertion(DataMappingARTSCodes.ACTION_ADD + ", " + DataMappingARTSCodes.ACTION_SUBTRACT, amountAction), lineItemSequesnceNumber);
        }

        priceModificationLineItem.setAmount(amount.getValue());
    }

    /**
     * Type with value and action (add, subtract) attributes
     **/
    private void mapPercent(RetailPriceModifierBase.Percent percent,
                            PriceModificationLineItem priceModificationLineItem,
                            Integer lineItemSequenceNumber) {
        if (percent == null) {
            return;
        }

        String percentAction = percent.getAction();
        if (!percentAction.equals(DataMappingARTSCodes.ACTION_SUBTRACT) && !percentAction.equals(DataMappingARTSCodes.ACTION_ADD)) {
            SecureLogger.error(LOGGER, "Percent.Action: {} is not supported!", percentAction);
            throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo("Discount", "Percent.Action", null), new ErrorAssertion(DataMappingARTSCodes.ACTION_ADD + ", " + DataMappingARTSCodes.ACTION_SUBTRACT, percentAction), lineItemSequenceNumber);
        }

        // Decimal places are counted from the value's string form; up to 4 are accepted, so a
        // count of 5 raises GKR_100502.
        BigDecimal percentValue = percent.getValue();
        int percentDecimalDigits = NumberUtils.getDecimalPlaces(percentValue.toString());
        if (percentDecimalDigits <= 4) {
            priceModificationLineItem.setPercentage(percentValue);
        } else {
            LOGGER.error("Percent decimal places are: {}. Expected max. {} characters!", percentDecimalDigits, 4);
            throw BusinessErrorCodes.GKR_100502.createException(new ElementInfo("Discount", "Percent", null), new ErrorAssertion("max. length: 4", "length: " + percentDecimalDigits), lineItemSequenceNumber);
        }
    }

    /**
     * Previous and new prices are copied without checks when present and left unset otherwise.
     */
    private void mapExtendedAmountBeforeModification(RetailPriceModifierBase.PreviousPrice previousPrice, PriceModificationLineItem priceModificationLineItem) {
        if (previousPrice != null) {
            priceModificationLineItem.setExtendedAmountBeforeModification(previousPrice.getValue());
        }
    }

    private void mapExtendedAmountAfterModification(RetailPriceModifierBase.NewPrice newPrice, PriceModificationLineItem priceModificationLineItem) {
        if (newPrice != null) {
            priceModificationLineItem.setExtendedAmountAfterModification(newPrice.getValue());
        }
    }

    private void mapPromotionID(RetailPriceModifierBase.PromotionID promotionID, PriceModificationLineItem priceModificationLineItem) {
        if (promotionID != null) {
            priceModificationLineItem.setPromotionID(Long.valueOf(promotionID.getValue()));
        }
    }

    private void mapRoundingAmount(RoundingCommonData rounding, PriceModificationLineItem priceModificationLineItem, Integer lineItemSequenceNumber) {
        if (rounding != null) {
            BigDecimal roundingAmount = rounding.getValue();
            // Negative amounts raise GKR_100503 and zero passes, for example -0.01 fails while
            // 0.00 is stored.
            if (roundingAmount.doubleValue() < 0.0) {
                LOGGER.error("Rounding - amount must not be negative. roundingAmount: {}", roundingAmount);
                throw BusinessErrorCodes.GKR_100503.createException(new ElementInfo("Discount", "Rounding", null), new ErrorAssertion(null, roundingAmount.toString()), lineItemSequenceNumber);
            }
            priceModificationLineItem.setRoundingAmount(roundingAmount);
        }
    }

    private void mapRoundingDirection(RoundingCommonData rounding, Integer lineItemSequenceNumber) {
        if (rounding == null) {
            return;
        }
        String roundingDirection = rounding.getRoundingDirection(); // optional
        // An absent or empty direction passes; a non-empty one must equal the UP or DOWN code
        // exactly, otherwise GKR_100500 is raised.
        if (StringUtils.isNotEmpty(roundingDirection) && (!RoundingDirectionCommonDataTypeCodesEnumeration.DOWN.value().equals(roundingDirection)
                && !RoundingDirectionCommonDataTypeCodesEnumeration.UP.value().equals(roundingDirection))) {
            SecureLogger.error(LOGGER, "Rounding - RoundingDirection is wrong. RoundingDirection: {}", roundingDirection);
            throw BusinessErrorCodes.GKR_100500.createException(new ElementInfo("Discount", "Rounding", null), new ErrorAssertion("Up or Down", roundingDirection), lineItemSequenceNumber);
        }
    }

    private void mapTriggerSequenceNumber(BigInteger manualTriggerSequenceNumber, PriceModificationLineItem priceModificationLineItem, Integer lineItemSequenceNumber) {
        if (manualTriggerSequenceNumber != null) {
            // Same 32767 bound as the sequence number; any passing value fits a short, so
            // shortValue keeps it unchanged, for example 5 is stored as 5.
            if (manualTriggerSequenceNumber.compareTo(MAX_SHORT_VALUE) > 0) {
                LOGGER.error("TriggerSequenceNumber (ARTS: ManualTriggerSequenceNumber) is: {}. Expected smallint/short range!", manualTriggerSequenceNumber);
                throw BusinessErrorCodes.GKR_100501.createException(new ElementInfo("Discount", "TriggeringSequenceNumber", null), new ErrorAssertion(MAX_SHORT_VALUE.intValue(), manualTriggerSequenceNumber.intValue()), lineItemSequenceNumber);
            }

            priceModificationLineItem.setTriggerSequenceNumber(manualTriggerSequenceNumber.shortValue());
        }
    }

    private void mapExtraAmount(AmountCommonData extraAmount, PriceModificationLineItem priceModificationLineItem, Integer lineItemSequenceNumber) {
        if (extraAmount != null) {
            BigDecimal extraAmountValue = extraAmount.getValue();
            // Same non-negative rule as the rounding amount, reported under ExtraAmount.
            if (extraAmountValue.doubleValue() < 0.0) {
                LOGGER.error("ExtraAmount - amount must not be negative");
                throw BusinessErrorCodes.GKR_100503.createException(new ElementInfo("Discount", "ExtraAmount", null), new ErrorAssertion(null, extraAmountValue.toString()), lineItemSequenceNumber);
            }
            priceModificationLineItem.setExtraAmount(extraAmountValue);
        }
    }

    private void mapExternalSystemOriginatorFlag(Boolean isExternalSystemOriginatorFlag, PriceModificationLineItem priceModificationLineItem) {
        Boolean mappedExternalSystemOriginatorFlag = isExternalSystemOriginatorFlag;
        // A missing flag is stored as false, so the item never carries null for it.
        if (isExternalSystemOriginatorFlag == null) {
            mappedExternalSystemOriginatorFlag = (Boolean.FALSE);
        }
        priceModificationLineItem.setExternalSystemOriginatorFlag(mappedExternalSystemOriginatorFlag);
    }

    /**
     * The version check runs before the null check, so the helper receives the field even when it
     * is null; the amount is copied only when both conditions hold.
     */
    private void mapCalculationBaseAmount(int requestedAPIVersion, AmountCommonData computationBaseAmount, PriceModificationLineItem priceModificationLineItem) {
        // only mapped when the requested API version supports the field
        if (apiVersionUtils.isAPIVersionRequirementFulfilled(computationBaseAmount, ConfigConstants.API_VERSION_MAJOR, requestedAPIVersion)
                && computationBaseAmount != null) {
            priceModificationLineItem.setCalculationBaseAmount(computationBaseAmount.getValue());
        }
    }
}
