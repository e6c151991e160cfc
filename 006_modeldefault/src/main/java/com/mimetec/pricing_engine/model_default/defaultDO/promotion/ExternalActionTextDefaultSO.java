/*
 * Holds one piece of external action text as three free-form strings: an ID, the text itself and
 * its language, each set and read through plain accessors.
 */
package com.mimetec.pricing_engine.model_default.defaultDO.promotion;

import com.mimetec.pricing_engine.model.md.promotion.ExternalActionTextSO;
import com.mimetec.pricing_engine.model_default.defaultDO.ModelDtoBase;

public class ExternalActionTextDefaultSO extends ModelDtoBase implements ExternalActionTextSO {

    private String textID;
    private String text;
    /**
     * Stored as given; the format of the language value is not checked.
     */
    private String language;

    public String getTextID() {
        return textID;
    }

    public void setTextID(String textID) {
        this.textID = textID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        // Omits the base class toString, so only these three fields appear.
        return "ExternalActionTextDefaultSO [textID=" + textID
            + ", text=" + text
            + ", language=" + language
            + "]";
    }
}
