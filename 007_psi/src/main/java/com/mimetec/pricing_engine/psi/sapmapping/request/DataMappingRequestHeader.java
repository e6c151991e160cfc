/*
 * Maps the ARTS header of a PriceCalculate request onto a newly created Transaction and returns
 * that transaction together with the message ID in a RequestDataHeaderDto. mapARTSHeader first
 * requires a header. It then reads the message ID, checks the message type, sets the business unit
 * and its group, and copies the workstation ID. Each step reads the same header and writes into
 * the same Transaction. A missing mandatory element throws a business error built from GKR_100506,
 * and a wrong message type throws one built from GKR_100500.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import static com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes.GKR_100500;
import static com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes.GKR_100506;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.psi.sapmapping.dto.RequestDataHeaderDto;
import com.sap.ppengine.client.dto.ARTSCommonHeaderType;
import com.sap.ppengine.client.dto.PriceCalculate;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestHeader {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestHeader.class);

    private static final String ARTS_HEADER = "ARTSHeader";

    private final ITransactionFactory transactionFactory;

    public DataMappingRequestHeader(final ITransactionFactory transactionFactory) {
        this.transactionFactory = transactionFactory;
    }

    public RequestDataHeaderDto mapARTSHeader(final PriceCalculate priceCalculate, final Configuration configuration) {
        LOGGER.debug("ENTER [mapARTSHeader]");
        // The transaction is created before the header check, so the factory is called even when
        // the header is missing and the method then throws.
        final Transaction transaction = transactionFactory.createTransaction();

        if (priceCalculate.getARTSHeader() != null) {
            LOGGER.trace("ARTSCommonHeaderType");

            // The message ID is read first, so a missing or blank ID is reported before a wrong
            // message type or a missing business unit.
            final String messageId = getMessageID(priceCalculate);
            // Called only for its check: it returns nothing and throws when a present message type
            // is not "Request".
            getMessageType(priceCalculate);
            getBusinessUnitID(priceCalculate, transaction, configuration);
            getWorkstationID(priceCalculate, transaction);

            LOGGER.debug("Mapped request header");
            LOGGER.debug("LEAVE [mapARTSHeader]");
            return new RequestDataHeaderDto(transaction, messageId);
        }
        LOGGER.error("LEAVE [mapARTSHeader] No header found");
        // Reached only when the header itself is null; the ElementInfo names just the header, with
        // no child element.
        throw GKR_100506.createException(new ElementInfo(ARTS_HEADER, null, null), null, null);
    }

    /**
     * The workstation ID is optional: when its wrapper is null, the transaction's workstation ID
     * is left as the factory created it.
     */
    private void getWorkstationID(final PriceCalculate priceCalculate, final Transaction transaction) {
        if (priceCalculate.getARTSHeader().getWorkstationID() != null) {
            final String workstationID = priceCalculate.getARTSHeader().getWorkstationID().getValue();
            transaction.setWorkstationID(workstationID);
        }
    }

    private void getBusinessUnitID(final PriceCalculate priceCalculate, final Transaction transaction,
            final Configuration configuration) {
        // A null list and an empty list are both treated as a missing business unit element.
        if (priceCalculate.getARTSHeader().getBusinessUnit() == null
                || priceCalculate.getARTSHeader().getBusinessUnit().isEmpty()) {
            LOGGER.error("BusinessUnit not set");
            throw GKR_100506.createException(new ElementInfo(ARTS_HEADER, "BusinessUnit", null),
                    new ErrorAssertion("BusinessUnit element", "None"), null);
        }

        // Only the first business unit is used. For example, a list with units "A" and "B" gives
        // BusinessUnitID "A".
        final String businessUnit = priceCalculate.getARTSHeader().getBusinessUnit().get(0).getValue();
        if (StringUtils.isNotBlank(businessUnit)) {
            transaction.setBusinessUnitID(businessUnit);
            SecureLogger.trace(LOGGER, "Mapped: BusinessUnitID {}", businessUnit);

            // The group ID comes from configuration, not from the request, and is set on the
            // transaction key only after a non-blank unit ID has been accepted.
            transaction.getKey().setBusinessUnitGroupID(configuration.getDefaultBusinessUnitGroupId());
        } else {
            // A null, empty or whitespace-only value is reported with element name BusinessUnitID,
            // separately from a missing list, which names BusinessUnit.
            LOGGER.error("BusinessUnit no id");
            throw GKR_100506.createException(new ElementInfo(ARTS_HEADER, "BusinessUnitID", null),
                    new ErrorAssertion("BusinessUnitId element", "None"), null);
        }
    }

    private void getMessageType(final PriceCalculate priceCalculate) {
        // A missing message type is accepted; only a value that is present is checked.
        if (priceCalculate.getARTSHeader().getMessageType() == null) {
            return;
        }

        final String messageType = priceCalculate.getARTSHeader().getMessageType();
        // The comparison is exact and case-sensitive, so "request" or "Response" throws GKR_100500
        // with the expected and actual values.
        if (!messageType.equals("Request")) {
            SecureLogger.error(LOGGER, "MessageType is: {}. Expected: {}", messageType, "Request");
            throw GKR_100500.createException(new ElementInfo(ARTS_HEADER, "MessageType", null),
                    new ErrorAssertion("Request", messageType), null);
        }
    }

    /**
     * Returns a non-blank message ID or throws. A null MessageID element and a blank value raise
     * the same GKR_100506 error.
     */
    private String getMessageID(final PriceCalculate priceCalculate) {
        final ARTSCommonHeaderType.MessageID messageID = priceCalculate.getARTSHeader().getMessageID();
        final String messageIDValue;
        if (messageID != null) {
            messageIDValue = messageID.getValue();
            if (StringUtils.isNotBlank(messageIDValue)) {
                SecureLogger.trace(LOGGER, "Get: MessageID: {}", messageIDValue);
            } else {
                LOGGER.error("Missing: MessageID");
                throw GKR_100506.createException(new ElementInfo(ARTS_HEADER, "MessageID", null),
                        new ErrorAssertion("MessageID element", "None"), null);
            }
        } else {
            LOGGER.error("Missing: MessageID");
            throw GKR_100506.createException(new ElementInfo(ARTS_HEADER, "MessageID", null),
                    new ErrorAssertion("MessageID element", "None"), null);
        }

        return messageIDValue;
    }
}
