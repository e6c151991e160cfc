/*
 * Plain value holder for one ID/value string pair, used as a parameter of an external promotion
 * action, with no checks on either field.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.ExternalActionParameterSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

public class ExternalActionParameterDefaultSO extends ModelDtoBase implements ExternalActionParameterSO {

    /**
     * Both fields start null and stay null until set.
     */
    private String parameterID;
    private String parameterValue;

    public String getParameterID() {
        return parameterID;
    }

    public void setParameterID(String parameterID) {
        this.parameterID = parameterID;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    @Override
    public String toString() {
        // Unlike the condition classes, this toString does not append the base class's toString
        // output.
        return "ExternalActionParameterDefaultSO [parameterID=" + parameterID
            + ", parameterValue=" + parameterValue
            + "]";
    }
}
