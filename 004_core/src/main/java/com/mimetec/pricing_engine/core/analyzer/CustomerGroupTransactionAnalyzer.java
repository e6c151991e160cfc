/*
 * Gathers the customer identity and customer group memberships from a retail transaction into the
 * analyzer context. analyzeTransaction iterates the transaction's customers. For each one,
 * getCustomerID stores its ID, and when that ID is non-null, getCustomerGroupIDs adds the
 * customer's group IDs to the context's shared group set. A debug summary read back from the
 * context is then logged. Nothing is returned: all output lives in the TransactionAnalyzerContext
 * of the Context passed in. Its order value 3000 is higher than the coupon analyzer's 1000, which
 * places it later when analyzers are sorted by that annotation.
 */
package com.mimetec.pricing_engine.core.analyzer;

import com.mimetec.pricing_engine.api.analyzer.TransactionAnalyzer;
import com.mimetec.pricing_engine.api.context.Context;
import com.mimetec.pricing_engine.common.impl.logging.SecureLogger;
import com.mimetec.pricing_engine.model.transaction.RetailTransaction;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomer;
import com.mimetec.pricing_engine.model.transaction.RetailTransactionCustomerGroupAssignment;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerType;
import com.mimetec.pricing_engine.model.typecodes.TransactionAnalyzerTypeEnum;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * Implements transaction analyzer for customer groups in the transaction.
 */
@Order(3000)
public class CustomerGroupTransactionAnalyzer implements TransactionAnalyzer {

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomerGroupTransactionAnalyzer.class);

    @Override
    public boolean supports(TransactionAnalyzerType delimiter) {
        // Returns true only for the CUSTOMER_GROUP analyzer type.
        return TransactionAnalyzerTypeEnum.CUSTOMER_GROUP.is(delimiter);
    }

    @Override
    public void analyzeTransaction(Context context) {
        LOGGER.trace("[analyzeTransaction] Start analyzing customer groups in transaction");
        List<RetailTransactionCustomer> retailTransactionCustomers = getRetailTransactionCustomers(context);
        // A null customer list skips the loop and an empty list runs it zero times; either way the
        // summary is still logged.
        if (retailTransactionCustomers != null) {
            for (RetailTransactionCustomer retailTransactionCustomer : retailTransactionCustomers) {
                String customerID = getCustomerID(context, retailTransactionCustomer);
                // Only null is excluded here. An empty ID is not stored by getCustomerID, but that
                // customer's group IDs are still collected.
                if (customerID != null) {
                    getCustomerGroupIDs(context, retailTransactionCustomer);
                }
            }
        }
        logAnalyzedData(context);
    }

    /**
     * Extrahuje z transakcie vsetkych zakaznikov spojenych s transakciou
     *
     * @param context kontext, v ktorom sa nachadza transakcia
     * @return list zakaznikov transakcie
     */
    protected List<RetailTransactionCustomer> getRetailTransactionCustomers(Context context) {
        // The transaction and its retail transaction are dereferenced without a check, so both
        // must be present in the context.
        Transaction transaction = context.getTransaction();
        RetailTransaction retailTransaction = transaction.getRetailTransaction();
        return retailTransaction.getRetailTransactionCustomerList();
    }

    /**
     * Extrahuje ID zakaznika a uklada do kontextu, ak nie je prazdne.
     *
     * @param context                     kontext, v ktorom sa nachadza transakcia
     * @param retailTransactionCustomer   zakaznik zo zoznamu zakaznikov
     * @return ID zakaznika
     */
    protected String getCustomerID(Context context, RetailTransactionCustomer retailTransactionCustomer) {
        String customerID = retailTransactionCustomer.getKey().getCustomerID();

        // setCustomerID is called once for each customer with a non-empty ID, in list order, so
        // several customers hand their IDs to the context one after another.
        if (StringUtils.isNotEmpty(customerID)) {
            context.getTransactionAnalyzerContext().setCustomerID(customerID);
        }

        // The raw value is returned even when empty, which is why the caller's null check lets
        // empty IDs through.
        return customerID;
    }

    /**
     * Extrahuje zo zakaznika vsetky CustomerGroupIDs a uklada do kontextu
     *
     * @param context                     kontext, v ktorom sa nachadza transakcia
     * @param retailTransactionCustomer   zakaznik zo zoznamu zakaznikov
     */
    protected void getCustomerGroupIDs(Context context, RetailTransactionCustomer retailTransactionCustomer) {
        List<RetailTransactionCustomerGroupAssignment> retailTransactionCustomerGroupAssignmentList =
                retailTransactionCustomer.getRetailTransactionCustomerGroupAssignmentList();

        // A customer without group assignments contributes no groups, and the loop in
        // analyzeTransaction moves on to the next customer.
        if (CollectionUtils.isEmpty(retailTransactionCustomerGroupAssignmentList)){
            return;
        }

        for (RetailTransactionCustomerGroupAssignment retailTransactionCustomerGroupAssignment : retailTransactionCustomerGroupAssignmentList) {
            String customerGroupID = retailTransactionCustomerGroupAssignment.getKey().getCustomerGroupID();
            // Empty group IDs are dropped. Group IDs from every customer go into one context set
            // and are not kept per customer.
            if (StringUtils.isNotEmpty(customerGroupID)){
                context.getTransactionAnalyzerContext().addCustomerGroupID(customerGroupID);
            }
        }
    }

    protected void logAnalyzedData(Context ctx) {
        // As in the coupon analyzer, the summary text is only built when debug logging is enabled.
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("CustomerGroupTransactionAnalyzer summary:");
            Set<String> customerGroups = ctx.getTransactionAnalyzerContext().getCustomerGroupIDSet();
            if (CollectionUtils.isNotEmpty(customerGroups)){
                for (String customerGroup : customerGroups){
                    sb.append(" - CustomerGroup: ");
                    sb.append(customerGroup);
                }
            } else {
                sb.append(" No customer groups found.");
            }
            // The ID line appears only when a customer ID is set; this analyzer sets it only for
            // non-empty IDs.
            if(ctx.getTransactionAnalyzerContext().getCustomerID() != null){
                sb.append(" - CustomerID: ");
                sb.append(ctx.getTransactionAnalyzerContext().getCustomerID());
            }

            // The text carries customer and group identifiers, so it is sanitized through
            // SecureLogger before being logged.
            LOGGER.debug(SecureLogger.sanitizeLogString(sb.toString()));
        }
    }
}
