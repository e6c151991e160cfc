/*
 * Static helpers that build log text in a StringBuilder. Each method appends to the builder the
 * caller passes in, or starts a new one when given null. It returns that builder so several calls
 * can extend the same text. Transactions of the default implementation types write their own
 * detailed description. Anything else is appended in its string form, followed by a single-space
 * delimiter.
 */
package com.mimetec.pricing_engine.common.impl.logging;

import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.RetailTransactionDefault;
import com.mimetec.pricing_engine.model_default.defaultDO.transaction.TransactionDefault;

public class LoggingSupport {

    public static final String NULL_STR = "null";
    public static final String DELIMITER = " ";
    public static final String NULL_STR_DEL = NULL_STR + DELIMITER;

    /**
     * Has only static members, so no instances are created.
     */
    private LoggingSupport() {
    }

    public static StringBuilder getStringBuilder(StringBuilder preparedStringBuilder) {
        return preparedStringBuilder != null ? preparedStringBuilder : new StringBuilder();
    }

    public static StringBuilder log(Object loggedObj) {
        return log(null, loggedObj);
    }

    /**
     * StringBuilder.append(Object) writes "null" for a null object, so log(null) yields "null ";
     * log(sb, 42) appends "42 ".
     */
    public static StringBuilder log(StringBuilder preparedStringBuilder, Object loggedObj) {
        final StringBuilder sb = getStringBuilder(preparedStringBuilder);
        sb.append(loggedObj).append(DELIMITER);
        return sb;
    }

    public static StringBuilder logTransactionComplex(final Transaction transaction) {
        // A null transaction fails the instanceof test and is logged as "null " by the plain log
        // path.
        if (transaction instanceof TransactionDefault) {
            return logTransactionDefaultComplex((TransactionDefault) transaction);
        } else {
            return log(transaction);
        }
    }

    public static StringBuilder logTransactionDefaultComplex(final TransactionDefault transaction) {
        return logTransactionDefaultComplex(null, transaction);
    }

    public static StringBuilder logTransactionDefaultComplex(StringBuilder preparedStringBuilder, final TransactionDefault transaction) {
        final StringBuilder sb = getStringBuilder(preparedStringBuilder);

        if (transaction != null) {
            transaction.appendComplexDescription(sb);
        } else {
            // Appends the same "null " text that the plain log path produces for null.
            sb.append(NULL_STR_DEL);
        }

        return sb;
    }

    public static StringBuilder logRetailTransactionDefaultComplex(final RetailTransactionDefault transaction) {
        return logRetailTransactionDefaultComplex(null, transaction);
    }

    public static StringBuilder logRetailTransactionDefaultComplex(StringBuilder preparedStringBuilder,
                                                                   final RetailTransactionDefault transaction) {
        final StringBuilder sb = getStringBuilder(preparedStringBuilder);

        if (transaction != null) {
            transaction.appendComplexDescription(sb);
        } else {
            sb.append(NULL_STR_DEL);
        }

        return sb;
    }
}
