/*
 * Converts one incoming promotion external trigger into a transaction-model trigger and appends it
 * to the transaction's trigger list. The mapping method gets a new trigger from the injected
 * factory, fills its type code (required) and amount (optional), attaches it, and then passes both
 * objects to the any-element helper. A missing type code throws a business exception before
 * anything is added to the transaction.
 */
package com.mimetec.pricing_engine.psi.sapmapping.request;

import com.mimetec.pricing_engine.common.exceptions.BusinessErrorCodes;
import com.mimetec.pricing_engine.common.exceptions.ElementInfo;
import com.mimetec.pricing_engine.common.exceptions.ErrorAssertion;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionExternalTrigger;
import com.sap.ppengine.client.dto.AmountCommonData;
import com.sap.ppengine.client.dto.PromotionExternalTriggerType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for mapping of PromotionExternalTriggerType element into RetailTransactionExternalTrigger object.
 *
 * @see com.mimetec.pricing_engine.model.transaction.RetailTransactionExternalTrigger
 */
public class DataMappingRequestPromotionExternalTriggerType {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataMappingRequestPromotionExternalTriggerType.class);
    /**
     * Supplies each new trigger instance, and is kept for the lifetime of this mapper.
     */
    private final ITransactionFactory transactionFactory;

    public DataMappingRequestPromotionExternalTriggerType(ITransactionFactory transactionFactory) {
        this.transactionFactory = transactionFactory;
    }

    /**
     * Mapping function.
     *
     * @param promotionExternalTriggerType To be mapped
     * @param retailTransaction         Mapping destination.
     */

    protected void mapPromotionExternalTriggerType(PromotionExternalTriggerType promotionExternalTriggerType, RetailTransaction retailTransaction) {
        // A null element maps nothing and leaves the transaction unchanged.
        if (promotionExternalTriggerType == null) {
            return;
        }
        RetailTransactionExternalTrigger retailTransactionExternalTrigger = transactionFactory.createRetailTransactionExternalTrigger();

        // The type code is mapped first, so a missing code throws before the half-built trigger
        // reaches the transaction.
        mapTriggerTypeCode(promotionExternalTriggerType.getExternalTriggerType(), retailTransactionExternalTrigger);
        mapTriggerAmount(promotionExternalTriggerType.getExternalTriggerAmount(), retailTransactionExternalTrigger);

        LOGGER.debug("Mapped PromotionExternalTriggerType");

        List<RetailTransactionExternalTrigger> retailTransactionExternalTriggerList = retailTransaction.getRetailTransactionExternalTriggerList();
        // The list is created only when absent; an existing list is reused, so two calls on one
        // transaction leave two triggers in call order.
        if (retailTransactionExternalTriggerList == null) {
            retailTransactionExternalTriggerList = new ArrayList<>();
            retailTransaction.setRetailTransactionExternalTriggerList(retailTransactionExternalTriggerList);
        }
        retailTransactionExternalTriggerList.add(retailTransactionExternalTrigger);

        // This runs last, after the trigger has its type code and amount and is already in the
        // list.
        DataMappingRequestAnyMapperHelper.mapPromotionExternalTriggerTypeAny(retailTransactionExternalTrigger, promotionExternalTriggerType);
    }

    private void mapTriggerAmount(AmountCommonData triggerAmountExternal, RetailTransactionExternalTrigger retailTransactionExternalTrigger) {
        // A missing amount element leaves the trigger amount unset; otherwise its value is copied
        // without scaling or rounding.
        if (triggerAmountExternal == null) {
            return;
        }
        BigDecimal triggerAmountExternalValue = triggerAmountExternal.getValue();
        retailTransactionExternalTrigger.setTriggerAmount(triggerAmountExternalValue);
    }

    private void mapTriggerTypeCode(String triggerTypeCodeExternal, RetailTransactionExternalTrigger retailTransactionExternalTrigger) {
        // Error code GKR_100506 names the PromotionExternalTrigger element and its
        // ExternalTriggerType child as the missing data.
        if (triggerTypeCodeExternal == null) {
            LOGGER.error("Missing ExternalTriggerType!");
            throw BusinessErrorCodes.GKR_100506.createException(new ElementInfo("PromotionExternalTrigger", "ExternalTriggerType", null), new ErrorAssertion("ExternalTriggerType element", "None"), null);
        }
        // The code is written into the trigger's key object rather than onto the trigger itself.
        retailTransactionExternalTrigger.getKey().setTriggerTypeCode(triggerTypeCodeExternal);
    }
}
