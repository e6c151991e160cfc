/*
 * Turns one inbound manual promotion trigger element into a SaleReturnLineItemPromotionTrigger and
 * attaches it to a sale/return line item. The public method creates the trigger through the
 * transaction factory and copies the line item's key onto it. It then runs one mapper per field,
 * in a fixed order. Each mapper checks its field and throws a business error carrying the line
 * item sequence number when the input is bad. The privilege type must be set before the privilege
 * value is checked, because that check reads the type already stored on the trigger. Each accepted
 * trigger sequence number is also recorded in a caller-owned map keyed by line item sequence
 * number, so that map builds up across calls.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.utils.NumberUtils;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItemPromotionTrigger;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.PromotionManualTriggerType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestSaleReturnLineItemPromotionTriggerType {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(DataMappingRequestSaleReturnLineItemPromotionTriggerType.class);

    /**
     * Inclusive upper bound of 32767 for trigger sequence numbers, which are stored as short.
     */
    private final BigInteger MAX_SHORT_VALUE = BigInteger.valueOf(Short.MAX_VALUE);

    private final ITransactionFactory transactionFactory;

    public DataMappingRequestSaleReturnLineItemPromotionTriggerType(final ITransactionFactory transactionFactory) {
        this.transactionFactory = transactionFactory;
    }


    /**
     * Returns without any change when the trigger element is null. Otherwise the line item gains
     * one trigger, and positionManualTriggerSequences gains one entry, unless a field check throws
     * first.
     */
    public void mapPromotionManualTriggerTypeToSaleReturnLineItemPromotionTrigger(final SaleReturnLineItem saleReturnLineItem,
                                                                                  final PromotionManualTriggerType promotionManualTriggerType,
                                                                                  final Map<Short, List<Short>> positionManualTriggerSequences) {
        if (promotionManualTriggerType == null) {
            return;
        }
        // Taken once and passed to every mapper so that each error names the offending line item.
        Integer listItemSequenceNumber = getListItemSequenceNumber(saleReturnLineItem);
        final SaleReturnLineItemPromotionTrigger saleReturnLineItemPromotionTrigger =
                transactionFactory.createSaleReturnLineItemPromotionTrigger();
        mapKey(saleReturnLineItemPromotionTrigger, saleReturnLineItem);
        mapTriggerSequenceNumber(promotionManualTriggerType.getManualTriggerSequenceNumber(),
                listItemSequenceNumber,
                saleReturnLineItemPromotionTrigger,
                positionManualTriggerSequences);
        mapManualTriggerType(promotionManualTriggerType.getManualTriggerType(),
                listItemSequenceNumber,
                saleReturnLineItemPromotionTrigger);
        mapManualTriggerValue(promotionManualTriggerType.getManualTriggerValue(),
                saleReturnLineItemPromotionTrigger,
                listItemSequenceNumber);
        // This call must come before mapPrivilegeValue, whose missing-value rule reads the
        // privilege type set here.
        mapPrivilegeTypeManual(promotionManualTriggerType.getPrivilegeType(),
                saleReturnLineItemPromotionTrigger,
                listItemSequenceNumber);
        mapPrivilegeValue(promotionManualTriggerType.getPrivilegeValue(),
                saleReturnLineItemPromotionTrigger,
                listItemSequenceNumber);
        // The addend is optional, unlike the checked fields above.
        mapTriggerSequenceAddend(promotionManualTriggerType.getManualTriggerSequenceAddend(),
                saleReturnLineItemPromotionTrigger);

        LOGGER.debug("Mapped SaleReturnLineItemPromotionTrigger");

        // The list is created on first use so the append below always has a target.
        if (saleReturnLineItem.getSaleReturnLineItemPromotionTriggerList() == null) {
            saleReturnLineItem.setSaleReturnLineItemPromotionTriggerList(new ArrayList<>());
        }
        final List<SaleReturnLineItemPromotionTrigger> saleReturnLineItemPromotionTriggerList =
                saleReturnLineItem.getSaleReturnLineItemPromotionTriggerList();
        saleReturnLineItemPromotionTriggerList.add(saleReturnLineItemPromotionTrigger);

        // Runs only after the trigger has been added to the line item, so any exception here
        // leaves the trigger already in the list.
        DataMappingRequestAnyMapperHelper.mapPromotionManualTriggerTypeAny(
                saleReturnLineItemPromotionTrigger,
                promotionManualTriggerType);
    }

    /**
     * Returns null when the key or its sequence number is absent. Otherwise the number is narrowed
     * with intValue.
     */
    private Integer getListItemSequenceNumber(final SaleReturnLineItem saleReturnLineItem) {
        Integer listItemSequenceNumber = null;
        if ((saleReturnLineItem.getKey() != null) && (saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber() != null)) {
            listItemSequenceNumber = saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber().intValue();
        }
        return listItemSequenceNumber;
    }

    private void mapTriggerSequenceAddend(final BigInteger manualTriggerSequenceAddend,
                                          final SaleReturnLineItemPromotionTrigger saleReturnLineItemPromotionTrigger) {
        if (manualTriggerSequenceAddend != null) {
            // longValue keeps only the low 64 bits when the value is larger than a long.
            saleReturnLineItemPromotionTrigger.setTriggerSequenceAddend(manualTriggerSequenceAddend.longValue());
        }
    }

    private void mapPrivilegeValue(final AmountCommonData privilegeValue,
                                   final SaleReturnLineItemPromotionTrigger saleReturnLineItemPromotionTrigger,
                                   Integer listItemSequenceNumber) {
        // A present value must be non-negative: zero is accepted, while -5 raises GKR_100503 with
        // the assertion ">=0" against "-5".
        if ((privilegeValue != null) && (privilegeValue.getValue() != null)) {
            if (NumberUtils.isLowerZero(privilegeValue.getValue())) {
                throw BusinessErrorCodes.GKR_100503.createException(
                        new ElementInfo("PromotionManualTrigger", "PrivilegeValue", null),
                        new ErrorAssertion(">=0", privilegeValue.getValue().toString()),
                        listItemSequenceNumber
                );

            }
            saleReturnLineItemPromotionTrigger.setPrivilegeValue(privilegeValue.getValue());
        } else if (!"AM".equals(saleReturnLineItemPromotionTrigger.getPrivilegeType())) {
            throw BusinessErrorCodes.GKR_100500.createException(
                    new ElementInfo("PromotionManualTrigger", "PrivilegeValue", null),
                    new ErrorAssertion("Decimal value", null),
                    listItemSequenceNumber
            );
        }

    }

    private void mapPrivilegeTypeManual(final String privilegeTypeManual,
                                        final SaleReturnLineItemPromotionTrigger saleReturnLineItemPromotionTrigger,
                                        final Integer listItemSequenceNumber) {
        // The privilege type is mandatory, so null raises GKR_100506 instead of being skipped.
        if (privilegeTypeManual == null) {
            LOGGER.error("Missing PrivilegeType!");
            throw BusinessErrorCodes.GKR_100506.createException(
                    new ElementInfo("PromotionManualTrigger", "PrivilegeType", null),
                    new ErrorAssertion("PromotionManualTrigger.PrivilegeType element", "None"),
                    listItemSequenceNumber
            );
        }
        // The type must be one of REDUCTION_METHOD_CODES_FOR_RELATED_PROMOTION. The error lists
        // every allowed code next to the value that was received.
        if (!DataMappingARTSCodes.REDUCTION_METHOD_CODES_FOR_RELATED_PROMOTION.contains(privilegeTypeManual)) {
            LOGGER.error("Invalid PrivilegeType!");
            throw BusinessErrorCodes.GKR_100500.createException(
                    new ElementInfo("PromotionManualTrigger", "PrivilegeType", null),
                    new ErrorAssertion(Arrays.toString(DataMappingARTSCodes.REDUCTION_METHOD_CODES_FOR_RELATED_PROMOTION.toArray()), privilegeTypeManual),
                    listItemSequenceNumber
            );

        }
        saleReturnLineItemPromotionTrigger.setPrivilegeType(privilegeTypeManual);
    }

    private void mapManualTriggerValue(final String manualTriggerValue,
                                       final SaleReturnLineItemPromotionTrigger saleReturnLineItemPromotionTrigger,
                                       final Integer listItemSequenceNumber) {
        // The trigger value is optional: null leaves it unset on the trigger, and no error is
        // raised.
        if (manualTriggerValue == null) {
            return;
        }
        // The limit is 255 characters inclusive: a 255-character value passes and a 256-character
        // value raises GKR_100501.
        if (manualTriggerValue.length() > 255) {
            LOGGER.error("TriggerValue (ARTS: ManualTriggerValue) lenght is: {}. Expected max. {} characters!",
                    manualTriggerValue.length(), 255);
            throw BusinessErrorCodes.GKR_100501.createException(
                    new ElementInfo("PromotionManualTrigger", "ManualTriggerValue", null),
                    new ErrorAssertion("max. length: 255", "length: " + manualTriggerValue.length()),
                    listItemSequenceNumber
            );

        }

        saleReturnLineItemPromotionTrigger.setTriggerValue(manualTriggerValue);
    }

    private void mapManualTriggerType(final String triggerTypeManual,
                                      final Integer listItemSequenceNumber,
                                      final SaleReturnLineItemPromotionTrigger saleReturnLineItemPromotionTrigger) {
        // At most 2 characters: "AB" passes, while "ABC" raises GKR_100501 with the assertion
        // "max. length: 2" against "length: 3".
        if (triggerTypeManual.length() > 2) {
            LOGGER.error("TriggerType (ARTS: ManualTriggerType) lenght is: {}. Expected max. {} characters!",
                    triggerTypeManual.length(), 2);
            throw BusinessErrorCodes.GKR_100501.createException(
                    new ElementInfo("PromotionManualTrigger", "ManualTriggerType", null),
                    new ErrorAssertion("max. length: 2", "length: " + triggerTypeManual.length()),
                    listItemSequenceNumber
            );

        }
        saleReturnLineItemPromotionTrigger.setTriggerType(triggerTypeManual);
    }

    private void mapTriggerSequenceNumber(final BigInteger triggerSequenceNumberManual,
                                          final Integer listItemSequenceNumber,
                                          final SaleReturnLineItemPromotionTrigger saleReturnLineItemPromotionTrigger,
                                          final Map<Short, List<Short>> positionManualTriggerSequences) {
        // The value is compared against the upper bound only. For example, 32768 raises
        // GKR_100501, while 32767 passes and converts to short unchanged.
        if (triggerSequenceNumberManual.compareTo(MAX_SHORT_VALUE) > 0) {
            LOGGER.error("TriggerSequenceNumber (ARTS: ManualTriggerSequenceNumber) is: "
                            + "{}. Expected smallint/short range!",
                    triggerSequenceNumberManual);
            throw BusinessErrorCodes.GKR_100501.createException(
                    new ElementInfo("PromotionManualTrigger", "ManualTriggerSequenceNumber", null),
                    new ErrorAssertion(MAX_SHORT_VALUE.toString(), triggerSequenceNumberManual.toString()),
                    listItemSequenceNumber
            );

        }
        // The sequence number becomes part of the trigger's key, next to the line item fields
        // copied in mapKey.
        saleReturnLineItemPromotionTrigger.getKey().setTriggerSequenceNumber(triggerSequenceNumberManual.shortValue());
        // The list for a line item is created on its first trigger. Later numbers for the same
        // line item are appended, duplicates included, so the caller sees every trigger sequence
        // per position.
        positionManualTriggerSequences.computeIfAbsent(listItemSequenceNumber.shortValue(), k -> new ArrayList<>()).add(triggerSequenceNumberManual.shortValue());
    }

    /**
     * Copies the business unit group, the line item sequence number and the transaction ID, so the
     * trigger's key points at its owning line item.
     */
    private void mapKey(final SaleReturnLineItemPromotionTrigger saleReturnLineItemPromotionTrigger,
                        final SaleReturnLineItem saleReturnLineItem) {
        saleReturnLineItemPromotionTrigger.getKey().setBusinessUnitGroupID(
                saleReturnLineItem.getKey().getBusinessUnitGroupID());
        saleReturnLineItemPromotionTrigger.getKey().setRetailTransactionLineItemSequenceNumber(
                saleReturnLineItem.getKey().getRetailTransactionLineItemSequenceNumber());
        saleReturnLineItemPromotionTrigger.getKey().setTransactionID(
                saleReturnLineItem.getKey().getTransactionID());
    }



}
