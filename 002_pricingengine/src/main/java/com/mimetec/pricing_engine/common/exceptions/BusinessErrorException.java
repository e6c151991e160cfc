/*
 * Unchecked exception that carries a business error code together with optional context: the
 * element at fault, the sent and expected values, and a line item sequence number. Its message is
 * not stored. Instead getMessage builds it on each call from the code's id and description, adding
 * only those context parts that are not null.
 */
package com.mimetec.pricing_engine.common.exceptions;

public class BusinessErrorException extends RuntimeException{

    private static final long serialVersionUID = 1L;

    private final BusinessErrorCode businessErrorCode;
    
    private final ElementInfo elementInfo;

    private final Integer lineItemSequenceNr;
    
    private final ErrorAssertion errorAssertion;
    
    public BusinessErrorException(BusinessErrorCode businessErrorCode)
    {
        this(businessErrorCode, null, null, null);
    }

    public BusinessErrorException(BusinessErrorCode businessErrorCode, ElementInfo elementInfo)
    {
        this(businessErrorCode, elementInfo, null, null);
    }

    /**
     * The shorter constructors delegate here with nulls for the context they lack.
     */
    public BusinessErrorException(BusinessErrorCode businessErrorCode, ElementInfo elementInfo, ErrorAssertion errorAssertion, Integer lineItemSequenceNr)
    {
        // No message is passed to the superclass because getMessage is overridden to assemble one
        // from the fields.
        super();
        
        this.businessErrorCode = businessErrorCode;
        this.elementInfo = elementInfo;
        this.errorAssertion = errorAssertion;
        this.lineItemSequenceNr = lineItemSequenceNr;
    }

    public String getErrorID() {
        return businessErrorCode.getErrorID();
    }

    public String getErrorDescription() {
        return businessErrorCode.getErrorDescription();
    }

    public String getErrorSeverity() {
        return businessErrorCode.getErrorSeverity();
    }

    public ElementInfo getElementInfo() {
        return elementInfo;
    }

    public ErrorAssertion getErrorAssertion() {
        return errorAssertion;
    }

    public Integer getLineItemSequenceNr() {
        return lineItemSequenceNr;
    }
    
    @Override
    public String getMessage() {
        // For example, GKR_100503 with no context gives "GKR-100503 - Value negative.".
        return getErrorID()+" - "+getDetailedDescription();
    }
    
    /**
     * Each part that is present ends with a period. For example, GKR_100503 with line item 3,
     * ElementInfo("Quantity", "Units", null) and ErrorAssertion("0", "-2") gives "Value negative.
     * LineItem(3). Element Quantity.Units. Sent: -2. Expected: 0.".
     */
    public String getDetailedDescription() {
        StringBuilder message = new StringBuilder(getErrorDescription());
        message.append('.');
        
        if ( lineItemSequenceNr != null ) {
            message.append(" LineItem(");
            message.append(lineItemSequenceNr);
            message.append(").");
        }
        if ( elementInfo != null ) {
            message.append(" Element ");
            message.append(elementInfo.getElementName());
            if ( elementInfo.getElementAttribute() != null ) {
                message.append('.');
                message.append(elementInfo.getElementAttribute());
            }
            if ( elementInfo.getElementNumber() != null ) {
                message.append('(');
                message.append(elementInfo.getElementNumber());
                message.append(')');
            }
            message.append('.');
        }
        if ( errorAssertion != null ) {
            message.append(" Sent: ");
            // Actual is appended without a null check, so a null actual value shows as "Sent:
            // null.", whereas a null expected value drops the whole Expected part.
            message.append(errorAssertion.getActual());
            message.append('.');
            if ( errorAssertion.getExpected() != null ) {
                message.append(" Expected: ");
                message.append(errorAssertion.getExpected());
                message.append('.');
            }
        }
        
        return message.toString();
    }
    
}
