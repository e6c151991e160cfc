/*
 * Builds the ARTS common header of a price-calculation response from the incoming request header
 * and the processed transaction. mapHeader is the only public entry point. It gives the response a
 * fresh random message ID and the current timestamp, then runs private helpers that each copy one
 * part of the request header, mostly only when that part is non-null. The helpers share no state:
 * each reads the request header and writes into the header being built. Version-dependent parts
 * are gated by ApiVersionUtils, and the request's extension elements are passed through.
 */
package com.mimetec.pricing_engine.psi.sapmapping.response;

import com.mimetec.pricing_engine.common.utils.XMLDateHandler;
import com.mimetec.pricing_engine.core.configuration.ConfigConstants;
import com.mimetec.pricing_engine.model.transaction.Transaction;
import com.mimetec.pricing_engine.psi.sapmapping.DataMappingResponseContext;
import com.mimetec.pricing_engine.psi.util.ApiVersionUtils;
import com.sap.ppengine.client.dto.ARTSCommonHeaderType;
import com.sap.ppengine.client.dto.BusinessUnitCommonData;
import com.sap.ppengine.client.dto.ObjectFactory;
import com.sap.ppengine.client.dto.PriceCalculate;
import com.sap.ppengine.client.dto.ResponseTypeCodeEnumeration;

import java.util.List;
import java.util.UUID;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.collections.CollectionUtils;

public class DataResponseHeader {

    /**
     * Factory used for every DTO created in this class: the header, its message ID, date-time,
     * response and business-unit elements.
     */
    private final ObjectFactory pricingPromotionObjectFactory;
    private final ApiVersionUtils apiVersionUtils;
    private final XMLDateHandler xmlDateHandler;

    public DataResponseHeader(ObjectFactory pricingPromotionObjectFactory, ApiVersionUtils apiVersionUtils, XMLDateHandler xmlDateHandler) {
        this.pricingPromotionObjectFactory = pricingPromotionObjectFactory;
        this.apiVersionUtils = apiVersionUtils;
        this.xmlDateHandler = xmlDateHandler;
    }

    public ARTSCommonHeaderType mapHeader(DataMappingResponseContext responseContext) {

        PriceCalculate request = responseContext.getRequest();
        Transaction transaction = responseContext.getTransaction();
        ARTSCommonHeaderType requestARTSHeader = request.getARTSHeader();

        ARTSCommonHeaderType header = pricingPromotionObjectFactory.createARTSCommonHeaderType();
        ARTSCommonHeaderType.MessageID messageID = pricingPromotionObjectFactory.createARTSCommonHeaderTypeMessageID();

        // The response gets its own random ID; the request's ID is echoed separately as RequestID
        // inside the Response element that mapMessageID builds.
        messageID.setValue(UUID.randomUUID().toString());
        header.setMessageID(messageID);

        ARTSCommonHeaderType.DateTime dateTime = pricingPromotionObjectFactory.createARTSCommonHeaderTypeDateTime();
        dateTime.setValue(xmlDateHandler.currentXMLTimestamp());
        header.getDateTime().add(dateTime);

        mapMessageID(requestARTSHeader, header);
        mapRequestor(requestARTSHeader, header);
        mapBusinessUnit(transaction, requestARTSHeader, header);
        mapWorkstationID(requestARTSHeader, header);
        mapRequestedLanguage(requestARTSHeader, header);
        mapRequestedMultiLanguage(request, header);
        mapActionCode(requestARTSHeader, header);

        // Copied only when ApiVersionUtils says the request's API version calls for it; the value
        // is copied as is, even if null.
        if (apiVersionUtils.hasToMapMasterDataSourceSystemID(request)) {
            header.setMasterDataSourceSystemID(requestARTSHeader.getMasterDataSourceSystemID());
        }

        header.setMessageType("Response");
        // Extension elements of the request header are appended unchanged to the response header.
        header.getAny().addAll(requestARTSHeader.getAny());
        return header;
    }

    /**
     * Like the other single-field copies below, this leaves the response field unset when the
     * request has none.
     */
    private void mapActionCode(ARTSCommonHeaderType requestARTSHeader, ARTSCommonHeaderType header) {
        if (requestARTSHeader.getActionCode() != null) {
            header.setActionCode(requestARTSHeader.getActionCode());
        }
    }

    private void mapRequestedMultiLanguage(PriceCalculate request, ARTSCommonHeaderType header) {
        List<String> requestedMultiLanguage = request.getARTSHeader().getRequestedMultiLanguage();
        // Nothing is copied unless ApiVersionUtils accepts the request for API version 2 with this
        // list. Clearing first makes the response list equal the request list rather than adding
        // to whatever the new header already holds.
        if(apiVersionUtils.checkAPIVersionWithNonnullValue(request, requestedMultiLanguage, ConfigConstants.API_VERSION_2)) {
            header.getRequestedMultiLanguage().clear();
            header.getRequestedMultiLanguage().addAll(requestedMultiLanguage);
        }
    }

    private void mapRequestedLanguage(ARTSCommonHeaderType requestARTSHeader, ARTSCommonHeaderType header) {
        if (requestARTSHeader.getRequestedLanguage() != null) {
            header.setRequestedLanguage(requestARTSHeader.getRequestedLanguage());
        }
    }

    private void mapWorkstationID(ARTSCommonHeaderType requestARTSHeader, ARTSCommonHeaderType header) {
        if (requestARTSHeader.getWorkstationID() != null) {
            header.setWorkstationID(requestARTSHeader.getWorkstationID());
        }
    }

    /**
     * The business unit ID comes from the transaction, but its type code comes from the first
     * business unit of the request header. So whenever the transaction has an ID, the request must
     * carry at least one business unit, or get(0) throws.
     */
    private void mapBusinessUnit(Transaction transaction, ARTSCommonHeaderType requestARTSHeader, ARTSCommonHeaderType header) {
        if (transaction.getBusinessUnitID() != null) {
            BusinessUnitCommonData data = pricingPromotionObjectFactory.createBusinessUnitCommonData();
            data.setValue(transaction.getBusinessUnitID());

            data.setTypeCode(requestARTSHeader.getBusinessUnit().get(0).getTypeCode());
            header.getBusinessUnit().add(data);
        }
    }

    private void mapRequestor(ARTSCommonHeaderType requestARTSHeader, ARTSCommonHeaderType header) {
        if (requestARTSHeader.getRequestor() != null) {
            header.setRequestor(requestARTSHeader.getRequestor());
        }
    }

    /**
     * Without a request message ID, no Response element is added at all.
     */
    private void mapMessageID(ARTSCommonHeaderType requestARTSHeader, ARTSCommonHeaderType header) {
        if (requestARTSHeader.getMessageID() == null){
            return;
        }
        ARTSCommonHeaderType.Response response = pricingPromotionObjectFactory.createARTSCommonHeaderTypeResponse();

        response.setRequestID(requestARTSHeader.getMessageID().getValue());

        // This echoes the request's first DateTime, not the mapping time stored in the header's
        // own DateTime. For example, a request stamped 10:00:00 gets 10:00:00 here. If the list is
        // empty or its first value is null, the timestamp stays unset.
        if (CollectionUtils.isNotEmpty(requestARTSHeader.getDateTime())) {
            XMLGregorianCalendar requestDateTime = requestARTSHeader.getDateTime().get(0).getValue();
            if (requestDateTime != null) {
                response.setResponseTimestamp(requestDateTime);
            }
        }
        // Set to OK unconditionally whenever a Response element is built.
        response.setResponseCode(ResponseTypeCodeEnumeration.OK.value());

        // Extension content of the request's own Response element, when present, is carried over.
        if (requestARTSHeader.getResponse() != null && requestARTSHeader.getResponse().getAny() != null) {
            response.getAny().addAll(requestARTSHeader.getResponse().getAny());
        }
        header.setResponse(response);
    }
}
