/*
 * Identifies the request element an error refers to by its name, plus an optional attribute and an
 * optional occurrence number, and feeds the Element part of BusinessErrorException's detailed
 * description.
 */
package com.mimetec.pricing_engine.common.exceptions;

import java.io.Serializable;

public class ElementInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String elementName;

    private String elementAttribute;

    private Integer elementNumber;

    public ElementInfo(String elementName, String elementAttribute, Integer elementNumber)
    {
        // The name is required because getDetailedDescription appends it unconditionally. The
        // attribute and number may be null, and when null they are left out of that text.
        if (elementName == null) {
            throw new IllegalArgumentException("elementName cannot be null");
        }

        this.elementName = elementName;
        this.elementAttribute = elementAttribute;
        this.elementNumber = elementNumber;
    }

    public String getElementName()
    {
        return elementName;
    }

    public String getElementAttribute()
    {
        return elementAttribute;
    }

    public Integer getElementNumber()
    {
        return elementNumber;
    }

}
