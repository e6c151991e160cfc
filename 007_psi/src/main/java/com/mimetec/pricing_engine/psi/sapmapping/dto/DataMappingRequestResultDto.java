/*
 * Pairs a request header with its mapped body. It exposes the transaction and message id from the
 * header and the configuration from the body. Neither part is null-checked, so each getter fails
 * with a NullPointerException if its source part was passed as null.
 */
package com.mimetec.pricing_engine.psi.sapmapping.dto;

import com.mimetec.pricing_engine.api.configuration.Configuration;
import com.mimetec.pricing_engine.model.transaction.Transaction;

public class DataMappingRequestResultDto {

    private final RequestDataHeaderDto requestDataHeaderDto;
    private final DataMappingRequestBodyDto requestDataBodyDto;

    public DataMappingRequestResultDto(RequestDataHeaderDto requestDataHeaderDto,
                                       DataMappingRequestBodyDto requestDataBodyDto) {
        this.requestDataHeaderDto = requestDataHeaderDto;
        this.requestDataBodyDto = requestDataBodyDto;
    }

    public Transaction getTransaction() {
        return requestDataHeaderDto.getTransaction();
    }

    public Configuration getConfiguration() {
        return requestDataBodyDto.getConfiguration();
    }

    public String getMessageId() {
        return requestDataHeaderDto.getMessageId();
    }

    @Override
    public String toString() {
        // Only the header is printed; the body and its configuration are left out of the text.
        return "DataMappingRequestResultDto [" + requestDataHeaderDto + ']';
    }

}
