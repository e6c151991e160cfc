/*
 * Enumerates the pricing engine's business errors, each holding an English description and a
 * severity, and builds BusinessErrorException instances from a constant plus optional context
 * about the failing element, the value sent and the line item.
 */
package com.mimetec.pricing_engine.common.exceptions;

public enum BusinessErrorCodes implements BusinessErrorCode
{
    GKR_100500 ( "Value not supported", BusinessErrorSeverity.Error ),
    GKR_100501 ( "Value too big", BusinessErrorSeverity.Error ),
    GKR_100502 ( "Too many decimal places", BusinessErrorSeverity.Error ),
    GKR_100503 ( "Value negative", BusinessErrorSeverity.Error ),
    GKR_100504 ( "Structure wrong", BusinessErrorSeverity.Error ),
    GKR_100505 ( "ID not unique", BusinessErrorSeverity.Error ),
    GKR_100506 ( "Missing element or attribute", BusinessErrorSeverity.Error ),
    GKR_100507 ( "Too many Quantity elements", BusinessErrorSeverity.Error ),
    GKR_100508 ( "Not existing or unknown", BusinessErrorSeverity.Error ),
    GKR_100509 ( "Line item not allowed in line item calculation mode", BusinessErrorSeverity.Error ),
    GKR_100510 ( "External benefit not allowed in line item calculation mode", BusinessErrorSeverity.Error ),
    GKR_100511 ( "Manufacturer coupon is not valid", BusinessErrorSeverity.Error),
    GKR_100520 ( "Calculation quantity limit reached", BusinessErrorSeverity.Error);

    private String errorID;
    private String errorDescription;
    private String errorLanguage;
    private BusinessErrorSeverity errorSeverity;

    /**
     * Every constant listed above uses this constructor, so each has the language "EN" and an id
     * taken from its own name.
     */
    private BusinessErrorCodes( String errDesc, BusinessErrorSeverity severity )
    {
        this.errorDescription = errDesc;
        this.errorLanguage = "EN";
        this.errorSeverity = severity;
        // Swaps the underscore for a hyphen, so GKR_100505 reports the id "GKR-100505".
        this.errorID = name().replace( '_','-');
    }

    private BusinessErrorCodes( String errorDescription, String errorLanguage, BusinessErrorSeverity errorSeverity )
    {
        this.errorID = this.name().replace( '_', '-' );
        this.errorDescription = errorDescription;
        this.errorLanguage = errorLanguage;
        this.errorSeverity = errorSeverity;
    }

    @Override
    public String getErrorID()
    {
        return this.errorID;
    }

    @Override
    public String getErrorDescription()
    {
        return this.errorDescription;
    }

    @Override
    public String getErrorSeverity()
    {
        // Gives the severity as its enum constant name; with the only severity defined, this is
        // "Error".
        return this.errorSeverity.name();
    }

    @Override
    public BusinessErrorSeverity getErrorSeverityCode()
    {
        return this.errorSeverity;
    }

    @Override
    public String getErrorLanguage()
    {
        return this.errorLanguage;
    }
    
    /**
     * Returns the exception without throwing it, so the caller must throw it. Any of the three
     * arguments may be null, and null parts are simply left out of the detailed description.
     */
    public BusinessErrorException createException(ElementInfo elementInfo, ErrorAssertion errorAssertion, Integer lineItemSequenceNr)
    {
        return new BusinessErrorException(this, elementInfo, errorAssertion, lineItemSequenceNr);
    }
}
