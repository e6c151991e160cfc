package com.mimetec.pricing_engine.common.exceptions;

/**
* Runtime Exception to indicate PCE Exceptions.
*
*/
public class PCERuntimeException extends RuntimeException
{
	public PCERuntimeException(String msg)
	{
		super(msg);
	}
}
