/*
 * Turns epoch milliseconds, or the current time, into XMLGregorianCalendar values through one
 * DatatypeFactory built with the handler.
 */
package com.mimetec.pricing_engine.common.utils;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class XMLDateHandler {
    private final DatatypeFactory datatypeFactory;

    /**
     * DatatypeFactory.newInstance throws when no implementation can be loaded, so construction
     * itself can fail.
     */
    public XMLDateHandler() throws DatatypeConfigurationException {
        datatypeFactory = DatatypeFactory.newInstance();
    }

    public XMLGregorianCalendar toXmlGregorianCalendar(long date) {
        // GregorianCalendar uses the default time zone, which sets the XML value's offset.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(date);
        return datatypeFactory.newXMLGregorianCalendar(calendar);
    }

    public XMLGregorianCalendar currentXMLTimestamp() {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(new Date().getTime());
        return datatypeFactory.newXMLGregorianCalendar(calendar);
    }

}
