/*
 * Holds an address as a short array of octets parsed from dotted text, and derives network and
 * broadcast addresses by combining its octets with a mask's octets. applyNetMask changes this
 * object and returns it, while getBroadcastAddress builds a new one. getOctetArray hands out
 * copies, so callers can edit the masks they read. checkAddressInNetwork masks a parsed address
 * and compares its dotted text with the given network.
 */
package com.MilaTor.net.IP;

/**
 * This object represents an IP address.
 */
public class IpAddress
{
	/**
	 * Sizes the scratch array used in parsing, so at most 32 dot-separated octets are read; the
	 * result is then trimmed to the count found.
	 */
	private final static int MAX_IP_OCTETS = 32;
	private short[]          aOctets       = new short[ 4];

	/**
	 * Keeps the default four zero octets, which print as 0.0.0.0.
	 */
	public IpAddress()
	{
	}

	public IpAddress( String address) throws MalformedIPAddressException
	{
		this.aOctets = octetStringIntoShortArray( address);
	}

	public IpAddress( IpAddress address)
	{
		short[] aSrc = address.getOctetArray();
		aOctets = new short[ aSrc.length ];
		for ( int i = 0 ; i < aSrc.length ; i++)
			aOctets[ i ] = aSrc[ i ];
	}

	/**
	 * Keeps the given array without copying; getBroadcastAddress passes a fresh array it owns.
	 */
	private IpAddress( short[] a)
	{
		aOctets = a;
	}

	/**
	 * @return this address with the netmask bitwise AND applied.
	 */
	public IpAddress applyNetMask( String mask) throws MalformedIPAddressException
	{
		return applyNetMask( new IpAddress( mask));
	}

	public IpAddress getBroadcastAddress( String mask) throws MalformedIPAddressException
	{
		short[] aM = ( new IpAddress( mask)).getOctetArray();
		short[] aT = new short[ aOctets.length];

		for ( int i = 0 ; i < aM.length ; i++)
		{
			// these are the network bits
			aT[ i] = this.aOctets[ i];
			aT[ i] &= aM[ i];

			// now lets create the broadcast bit mask ...
			aM[ i] = (short) (byte) ( ( ~aM[ i]) & 0xFFFF);
			// and set all host bits ...
			aT[ i] |= aM[ i];

			// map negative values back into the 0..255 range
			if ( aT[ i] < 0) 
				aT[ i] = (short) ( 256 - ( (byte) aT[ i]) * -1);
		}

		return new IpAddress( aT);
	}
	
	/**
	 * @return IPAddress which has this object bitwise AND applied to the
	 *         netmask.
	 */
	public IpAddress applyNetMask( IpAddress mask)
	{
		short[] aM = mask.getOctetArray();
		// Mutates this object in place and returns it, so callers of the String overload see their
		// own instance changed.
		for ( int i = 0 ; i < this.aOctets.length ; i++)
			this.aOctets[ i] &= aM[ i];
		return this;
	}

	public int hashCode()
	{
		int iReturn = 0;
		for ( int i = 0 ; i < aOctets.length ; i++)
			iReturn = ( iReturn << 8) + aOctets[ i];

		return iReturn;
	}

	public boolean equals( Object o)
	{
		boolean bReturn = false;

		if ( o != null)
		{
			if ( o instanceof String)
				bReturn = this.toString().equals( o);
			else if ( o instanceof IpAddress)
			{
				short[] aO = ( ( IpAddress) o).getOctetArray();
				bReturn = ( aO.length == aOctets.length);
				for ( int i = 0 ; bReturn && i < aOctets.length ; i++)
					bReturn &= ( aOctets[ i] == aO[ i]);
			}
		}
		return bReturn;
	}

	public short[] getOctetArray()
	{
		short[] aO = new short[ aOctets.length ];
		System.arraycopy( aOctets, 0, aO, 0, aOctets.length);
		return aO;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for ( int i = 0 ; i < aOctets.length ; i++)
		{
			sb.append( aOctets[ i]);
			if ( i < aOctets.length - 1)
				sb.append( '.');
		}
		return sb.toString();
	}

	/* --static methods --- */

	private static short[] octetStringIntoShortArray( String s) throws MalformedIPAddressException
	{
		int i = 0;
		short[] aOctets = new short[ MAX_IP_OCTETS];
		// The appended dot closes the last segment; an empty segment or any non-digit makes
		// parseInt fail and raises MalformedIPAddressException.
		char[] a = ( s + ".").toCharArray();
		StringBuffer sbTemp = new StringBuffer();
		for ( int k = 0 ; k < a.length ; k++)
		{
			switch ( a[ k])
			{
				case '.':
					int iTemp = 0;
					try
					{
						iTemp = Integer.parseInt( sbTemp.toString());
					}
					catch ( NumberFormatException nfe)
					{
						throw new MalformedIPAddressException();
					}
					if ( ( iTemp < 0) || ( iTemp > 255))
						throw new MalformedIPAddressException();
					aOctets[ i] = (short) iTemp;
					sbTemp.setLength( 0);
					i++;
					break;
				default:
					sbTemp.append( a[ k]);
			}
		}
		if ( i == 0)
			throw new MalformedIPAddressException();
		// Trims to the octets found, so "10.1" yields a two-octet address.
		short[] aTemp = new short[ i];
		for ( int j = 0 ; j < i ; j++)
			aTemp[ j] = aOctets[ j];
		return aTemp;
	}
	
	public static boolean checkAddressInNetwork( String ip, String network, String netmask)
	{
		boolean ok = false;
		// Null input yields false; a malformed address prints its stack trace and also yields
		// false.
		if ( ip == null || network == null || netmask == null)
			return false;
		try
		{
			IpAddress a = new IpAddress( ip);
			a.applyNetMask( netmask);
			// Compares text, so the network must be written exactly as toString prints it, without
			// leading zeros.
			ok = a.toString().equals( network);
		}
		catch ( MalformedIPAddressException e)
		{
			e.printStackTrace( System.err);
		}
		return ok;
	}
}
