package com.mimetec.pricing_engine.psi.sapmapping;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.sap.ppengine.client.dto.PriceCalculate;

/**
 * Data Mapping response context which contains current response objects
 * (configuration, transaction, request ...) during data mapping process.
 */
public class DataMappingResponseContext {

    /** Configuration. */
    private Configuration configuration;

    /** Transaction object. */
    private Transaction transaction;

    /** Request object. */
    private PriceCalculate request;

    /** Regular sales unit prices currencies. */
    private String regularSalesUnitPriceCurrency = null;

    // CHECKSTYLE:OFF IllegalInstantiation

    /**
     * Default constructor.
     */
    public DataMappingResponseContext() {
    }

    // CHECKSTYLE:ON IllegalInstantiation

    /**
     * Get Transaction object.
     * 
     * @return transaction
     */
    public Transaction getTransaction() {
        return this.transaction;
    }

    /**
     * Set Transaction object.
     * 
     * @param transaction
     *        transaction object
     */
    public void setTransaction(final Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Get request object.
     * 
     * @return request
     */
    public PriceCalculate getRequest() {
        return this.request;
    }

    /**
     * Set request object.
     * 
     * @param request
     *        request object
     */
    public void setRequest(final PriceCalculate request) {
        this.request = request;
    }

    public String getRegularSalesUnitPriceCurrency() {
        return this.regularSalesUnitPriceCurrency;
    }

    public void setRegularSalesUnitPriceCurrency(final String regularSalesUnitPriceCurrency) {
        this.regularSalesUnitPriceCurrency = regularSalesUnitPriceCurrency;
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(final Configuration configuration) {
        this.configuration = configuration;
    }

}
