package com.MilaTor.net.IP;

/**
 * Thrown when text is not a dotted IP address or netmask.
 */
public class MalformedIPAddressException extends Exception
{
	public MalformedIPAddressException()
	{
	}
}
