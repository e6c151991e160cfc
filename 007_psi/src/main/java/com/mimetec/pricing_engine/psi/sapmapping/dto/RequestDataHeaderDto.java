/*
 * Immutable holder for a transaction and the message id that came with it, read by the request
 * result DTO through its getters; the constructor stores both unchecked, so either may be null.
 */
package com.mimetec.pricing_engine.psi.sapmapping.dto;

import com.mimetec.pricing_engine.model.transaction.Transaction;

public class RequestDataHeaderDto {

    private final Transaction transaction;
    private final String messageId;

    public RequestDataHeaderDto(Transaction transaction, String messageId) {
        this.transaction = transaction;
        this.messageId = messageId;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return "RequestDataHeaderDto [msgID=" + messageId + ", transaction=" + transaction + ']';
    }

}
