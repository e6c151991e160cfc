/*
 * Holds the collaborators that summary result handlers share and exposes them through getters.
 * These are an object factory, a public and an internal transaction factory, a result customizer
 * and a rebate validator service, and the constructor sets all of them once. The rebate validator
 * service is the only one held in a protected, non-final field, so subclasses can read or reassign
 * it directly. The one piece of logic is a helper that ties a retail price modifier to its
 * sale/return line item by copying that line item's key fields into the modifier's key.
 */
package com.mimetec.pricing_engine.core.result;

import com.mimetec.pricing_engine.PricingEngineObjectFactory;
import com.mimetec.pricing_engine.api.result.SummaryResult;
import com.mimetec.pricing_engine.common.result.ResultCustomizerService;
import com.mimetec.pricing_engine.common.result.SummaryResultHandler;
import com.mimetec.pricing_engine.common.services.RebateValidatorService;
import com.mimetec.pricing_engine.model.transaction.ITransactionFactory;
import com.mimetec.pricing_engine.model.transaction.RetailPriceModifier;
import com.mimetec.pricing_engine.model.transaction.SaleReturnLineItem;

public abstract class AbstractSummaryResultHandler<S extends SummaryResult> implements SummaryResultHandler<S> {

    private final PricingEngineObjectFactory objectFactory;
    private final ITransactionFactory transactionFactory;
    /**
     * A second transaction factory kept apart from transactionFactory; its getter is protected, so
     * only subclasses and the same package reach it.
     */
    private final ITransactionFactory internalTransactionFactory;
    private final ResultCustomizerService resultCustomizer;
    /**
     * Protected and not final, unlike the other collaborators, so subclasses use it without a
     * getter and may replace it.
     */
    protected RebateValidatorService rebateValidatorService;

    public AbstractSummaryResultHandler(PricingEngineObjectFactory objectFactory, ITransactionFactory transactionFactory,
            ITransactionFactory internalTransactionFactory, ResultCustomizerService resultCustomizer,
            RebateValidatorService rebateValidatorService) {
        super();
        this.objectFactory = objectFactory;
        this.transactionFactory = transactionFactory;
        this.resultCustomizer = resultCustomizer;
        this.internalTransactionFactory = internalTransactionFactory;
        this.rebateValidatorService = rebateValidatorService;

    }

    public PricingEngineObjectFactory getObjectFactory() {
        return objectFactory;
    }

    /**
     * Copies business unit group ID, transaction ID and line item sequence number from the line
     * item key, then sets the modifier's own sequence number, so the modifier key is the line item
     * key plus one more part; the modifier must already have a non-null key object.
     */
    protected void prepareRetailPriceModifierKey(RetailPriceModifier retailPriceModifier, SaleReturnLineItem.Key key,
            Short retailPriceModifierSequenceNumber) {
        retailPriceModifier.getKey().setBusinessUnitGroupID(key.getBusinessUnitGroupID());
        retailPriceModifier.getKey().setTransactionID(key.getTransactionID());
        retailPriceModifier.getKey().setRetailTransactionLineItemSequenceNumber(
            key.getRetailTransactionLineItemSequenceNumber());
        retailPriceModifier.getKey().setRetailPriceModifierSequenceNumber(retailPriceModifierSequenceNumber);

    }

    /**
     * Protected, while the other getters are public, so callers outside subclasses and this
     * package only see the public transaction factory.
     */
    protected ITransactionFactory getInternalTransactionFactory() {
        return internalTransactionFactory;
    }

    public ITransactionFactory getTransactionFactory() {
        return transactionFactory;
    }

    public ResultCustomizerService getResultCustomizer() {
        return resultCustomizer;
    }

}
