/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

public class ResponseCommonData {

    public static class BusinessError {

        private String errorID;
        private DescriptionCommonData description;
        private String severity;

        public String getErrorID() {
            return errorID;
        }

        public void setErrorID(String errorID) {
            this.errorID = errorID;
        }

        public DescriptionCommonData getDescription() {
            return description;
        }

        public void setDescription(DescriptionCommonData description) {
            this.description = description;
        }

        public String getSeverity() {
            return severity;
        }

        public void setSeverity(String severity) {
            this.severity = severity;
        }
    }
}
