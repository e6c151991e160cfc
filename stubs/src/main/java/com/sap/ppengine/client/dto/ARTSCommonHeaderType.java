/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class ARTSCommonHeaderType {

    private MessageID messageID;
    private String messageType;
    private Response response;
    private IDCommonData workstationID;
    private String requestor;
    private String requestedLanguage;
    private String masterDataSourceSystemID;
    private String actionCode;
    private List<BusinessUnitCommonData> businessUnit;
    private List<DateTime> dateTime;
    private List<String> requestedMultiLanguage;
    private List<Object> any;

    public MessageID getMessageID() {
        return messageID;
    }

    public void setMessageID(MessageID messageID) {
        this.messageID = messageID;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * 007 reads only {@code getValue()} (a String) from it, so the ID type of the body is reused.
     */
    public IDCommonData getWorkstationID() {
        return workstationID;
    }

    public void setWorkstationID(IDCommonData workstationID) {
        this.workstationID = workstationID;
    }

    public String getRequestor() {
        return requestor;
    }

    public void setRequestor(String requestor) {
        this.requestor = requestor;
    }

    public String getRequestedLanguage() {
        return requestedLanguage;
    }

    public void setRequestedLanguage(String requestedLanguage) {
        this.requestedLanguage = requestedLanguage;
    }

    public String getMasterDataSourceSystemID() {
        return masterDataSourceSystemID;
    }

    public void setMasterDataSourceSystemID(String masterDataSourceSystemID) {
        this.masterDataSourceSystemID = masterDataSourceSystemID;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    /** Returns the live list; it is created on first access. */
    public List<BusinessUnitCommonData> getBusinessUnit() {
        if (businessUnit == null) {
            businessUnit = new ArrayList<>();
        }
        return businessUnit;
    }

    /** Returns the live list; it is created on first access. */
    public List<DateTime> getDateTime() {
        if (dateTime == null) {
            dateTime = new ArrayList<>();
        }
        return dateTime;
    }

    /** Returns the live list; it is created on first access. */
    public List<String> getRequestedMultiLanguage() {
        if (requestedMultiLanguage == null) {
            requestedMultiLanguage = new ArrayList<>();
        }
        return requestedMultiLanguage;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }

    public static class DateTime {

        private XMLGregorianCalendar value;

        public XMLGregorianCalendar getValue() {
            return value;
        }

        public void setValue(XMLGregorianCalendar value) {
            this.value = value;
        }
    }

    public static class MessageID {

        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class Response {

        private String requestID;
        private String responseCode;
        private XMLGregorianCalendar responseTimestamp;
        private List<ResponseCommonData.BusinessError> businessError;
        private List<Object> any;

        public String getRequestID() {
            return requestID;
        }

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }

        public String getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(String responseCode) {
            this.responseCode = responseCode;
        }

        public XMLGregorianCalendar getResponseTimestamp() {
            return responseTimestamp;
        }

        public void setResponseTimestamp(XMLGregorianCalendar responseTimestamp) {
            this.responseTimestamp = responseTimestamp;
        }

        /** Returns the live list; it is created on first access. */
        public List<ResponseCommonData.BusinessError> getBusinessError() {
            if (businessError == null) {
                businessError = new ArrayList<>();
            }
            return businessError;
        }

        /** Returns the live list; it is created on first access. */
        public List<Object> getAny() {
            if (any == null) {
                any = new ArrayList<>();
            }
            return any;
        }
    }
}
