/*
 * Stand-in for SAP's class of the same name, which no registry serves. Written only from the
 * calls that 001_pricingengine and 007_psi make on it; it is not SAP's code.
 */
package com.sap.ppengine.client.dto;

import java.util.ArrayList;
import java.util.List;

public class ExternalActionType {

    private String id;
    private List<ExternalActionParameterType> parameter;
    private List<ExternalActionTextType> text;
    private List<Object> any;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    /** Returns the live list; it is created on first access. */
    public List<ExternalActionParameterType> getParameter() {
        if (parameter == null) {
            parameter = new ArrayList<>();
        }
        return parameter;
    }

    /** Returns the live list; it is created on first access. */
    public List<ExternalActionTextType> getText() {
        if (text == null) {
            text = new ArrayList<>();
        }
        return text;
    }

    /** Returns the live list; it is created on first access. */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<>();
        }
        return any;
    }
}
