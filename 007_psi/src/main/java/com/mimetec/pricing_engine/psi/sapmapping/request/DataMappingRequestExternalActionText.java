/*
 * Converts SAP external action text entries into promotion external action text objects created by
 * the injected factory, checking each entry's text value and ID and throwing a business exception
 * at the first invalid one. mapExternalActionTextType loops over the input, calling mapValue and
 * then mapId for each entry. A list of IDs already accepted is passed into mapId, so repeated IDs
 * within one call are rejected. Because the value is checked first, an entry that is bad in both
 * fields reports the value error.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionPromotionExternalActionText;
import com.sap.ppengine.client.dto.ExternalActionTextType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMappingRequestExternalActionText {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestExternalActionText.class);
    /**
     * Called once per input entry, so every mapped entry gets its own result object.
     */
    private final ITransactionFactory transactionFactory;

    public DataMappingRequestExternalActionText(ITransactionFactory transactionFactory) {
        this.transactionFactory = transactionFactory;
    }

    /**
     * Any validation failure ends the whole call with an exception, so no partial list is
     * returned. An empty input gives an empty list, and a null input list fails at the loop with a
     * NullPointerException.
     */
    public List<RetailTransactionPromotionExternalActionText> mapExternalActionTextType(List<ExternalActionTextType> externalActionTextTypeList) {
        List<RetailTransactionPromotionExternalActionText> retailTransactionPromotionExternalActionTextList = new ArrayList<>();
        // Holds the IDs accepted so far in this call only, so the same ID may appear again in a
        // separate call.
        List <String> duplicateExternalActionIDList = new ArrayList<>();

        for (ExternalActionTextType externalActionTextType : externalActionTextTypeList) {

            RetailTransactionPromotionExternalActionText retailTransactionPromotionExternalActionText = transactionFactory.createRetailTransactionPromotionExternalActionText();

            mapValue(externalActionTextType.getValue(), retailTransactionPromotionExternalActionText);
            mapId(externalActionTextType.getID(), retailTransactionPromotionExternalActionText, duplicateExternalActionIDList);

            LOGGER.debug("Mapped ExternalActionText");
            retailTransactionPromotionExternalActionTextList.add(retailTransactionPromotionExternalActionText);
        }

        return retailTransactionPromotionExternalActionTextList;
    }


    /**
     * Checks run in this order: null, then length, then duplicate. For example, a 61-character ID
     * fails the length check with GKR_100501 and "length: 61", before any duplicate check. An
     * empty string is not null and is within the limit, so it passes.
     */
    private void mapId(String id, RetailTransactionPromotionExternalActionText retailTransactionPromotionExternalActionText, List<String> duplicateExternalActionIDList) {
        int maxLength = 60;
        if (id == null) {
            LOGGER.error("Missing: ExternalActionTextType ID");
            throw BusinessErrorCodes.GKR_100506.createException(
                    new ElementInfo("ExternalAction", "Text.ID", null),
                    new ErrorAssertion("ID attribute", "None"),
                    null);
        } else if (id.length() > maxLength) {
            LOGGER.error("ExternalActionTextType ID lenght is: {}. Expected max. {} characters!", id.length(),
                    maxLength);
            throw BusinessErrorCodes.GKR_100501.createException(
                    new ElementInfo("ExternalAction", "Text.ID", null),
                    new ErrorAssertion("max. length: " + maxLength, "length: " + id.length()),
                    null);
        } else if (duplicateExternalActionIDList.contains(id)) {
            LOGGER.error("Duplicate ExternalActionTextType ID. External action text id is wrong");
            throw BusinessErrorCodes.GKR_100505.createException(
                    new ElementInfo("ExternalAction", "Text.ID", null),
                    new ErrorAssertion(null, id),
                    null);
        } else
        {
            // The ID is added to the seen list only after all checks pass, so a rejected ID never
            // blocks a later one.
            retailTransactionPromotionExternalActionText.getKey().setTextID(id);
            duplicateExternalActionIDList.add(id);
        }
    }


    /**
     * The value must be non-null and non-empty (otherwise GKR_100506) and at most 255 characters.
     * A value of exactly 255 characters passes, while one of 256 fails with GKR_100501.
     */
    private void mapValue(String externalActionTextTypeString, RetailTransactionPromotionExternalActionText retailTransactionPromotionExternalActionText) {
        int maxLength = 255;
        if (externalActionTextTypeString == null || externalActionTextTypeString.isEmpty()) {
            LOGGER.error("externalActionTextType value is not existing or empty");
            throw BusinessErrorCodes.GKR_100506.createException(
                    new ElementInfo("ExternalAction", "Text", null),
                    new ErrorAssertion("element itself", "None"),
                    null);
        } else if (externalActionTextTypeString.length() > maxLength) {
            LOGGER.error("externalActionTextType value lenght is: {}. Expected max. {} characters!", externalActionTextTypeString.length(),
                    maxLength);
            throw BusinessErrorCodes.GKR_100501.createException(
                    new ElementInfo("ExternalAction", "Text", null),
                    new ErrorAssertion("max. length: " + maxLength, "length: " + externalActionTextTypeString.length()),
                    null);
        } else
            retailTransactionPromotionExternalActionText.setText(externalActionTextTypeString);
    }
}
