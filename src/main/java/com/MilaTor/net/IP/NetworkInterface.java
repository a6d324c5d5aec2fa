/*
 * Lists the host's network interfaces by running the ifconfig command and parsing its text output
 * line by line. getCommandLines collects the raw lines. getInterfaces turns each indented line
 * containing "inet addr" into an instance named after the last unindented device line. The network
 * address is computed once through IpAddress and cached. The broadcast address comes from the
 * output when present and is otherwise computed the same way.
 */
package com.MilaTor.net.IP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class NetworkInterface
{
	private String			sAddress;
	private String			sName, sMask, sBroadcast, sNetwork;
	private final static String	sInterfaceCommand	= "/sbin/ifconfig";

	private NetworkInterface( String sName, String sAddress, String sMask, String sBroadcast)
	{
		this.sAddress = sAddress;
		this.sName = sName;
		this.sMask = sMask;
		this.sBroadcast = sBroadcast;
		// The network is filled in lazily by getNetwork.
		this.sNetwork = null;
	}

	public String getAddress()
	{
		return sAddress;
	}

	public String getName()
	{
		return sName;
	}

	public String getMask()
	{
		return sMask;
	}

	public String getNetwork()
	{
		// Stays null when parsing fails, so a later call tries again.
		if ( sNetwork == null)
			try
			{
				IpAddress ip = new IpAddress( getAddress());
				ip.applyNetMask( getMask());
				sNetwork = ip.toString();
			}
			catch ( MalformedIPAddressException e)
			{
				e.printStackTrace( System.err);
			}
		return sNetwork;
	}

	/**
	 * @return the broadcast address ...
	 */
	public String getBroadcastAddress()
	{
		// Only computed from address and mask when the ifconfig line carried no broadcast value.
		if ( sBroadcast == null)
			try
			{
				sBroadcast = ( new IpAddress( getAddress())).getBroadcastAddress( getMask()).toString();
			}
			catch ( MalformedIPAddressException e)
			{
				e.printStackTrace( System.err);
			}
		return sBroadcast;
	}

	private static Vector getCommandLines() throws IOException
	{
		BufferedReader br = null;
		IOException e = null;
		Vector vReturn = new Vector();
		Process p = null;
		try
		{
			// Only standard output is read. The first IOException from running or reading is kept,
			// and a close failure is recorded only when nothing failed earlier. The process is
			// destroyed before the saved exception is rethrown.
			p = Runtime.getRuntime().exec( sInterfaceCommand);
			br = new BufferedReader( new InputStreamReader( p.getInputStream()));
			String s;
			while ( ( s = br.readLine()) != null)
				vReturn.addElement( s);
		}
		catch ( IOException exception)
		{
			e = exception;
		}
		if ( br != null)
			try
			{
				br.close();
			}
			catch ( IOException exception)
			{
				if ( e == null)
					e = exception;
			}
		// releases the process and its other streams
		if ( p != null)
			p.destroy();

		if ( e != null)
			throw e;
		else
			return vReturn;
	}

	public static NetworkInterface[] getInterfaces()
	{
		Vector vReturn = new Vector( 16);
		Vector vCommandLines = null;
		try
		{
			vCommandLines = getCommandLines();
		}
		catch ( IOException e)
		{
			e.printStackTrace( System.err);
		}
		// A failed command yields an empty array instead of an exception.
		if ( vCommandLines == null)
			return new NetworkInterface[ 0];
		Enumeration eCommandLines = vCommandLines.elements();
		String sName = null;
		String sAddress = null;
		String sMask = null;
		String sBroadcast = null;
		while ( eCommandLines.hasMoreElements())
		{
			String s = (String) eCommandLines.nextElement();
			if ( s.length() > 0)
			{
				// Indented lines belong to the device named by the last unindented line; an
				// unindented line starts a new device and resets address, mask and broadcast.
				if ( s.startsWith( " "))
				{
					// potential address!
					String sTemp;
					if ( s.indexOf( "inet addr") > 0)
					{

						// address ...
						sTemp = s.substring( s.indexOf( "addr:") + 5);
						sAddress = sTemp.substring( 0, sTemp.indexOf( " "));
						// broadcast ...
						if ( s.indexOf( "cast:") > 0)
						{
							sTemp = s.substring( s.indexOf( "cast:") + 5);
							sBroadcast = sTemp.substring( 0, sTemp.indexOf( " "));
						}
						// mask ...
						// The mask is everything after "ask:" up to the end of the line.
						sMask = s.substring( s.indexOf( "ask:") + 4);

						// One instance is added per matching line, so a device with several such
						// lines appears more than once.
						vReturn.add( new NetworkInterface( sName, sAddress, sMask, sBroadcast));
					}
				}
				else
				{
					// we assume the device identifier ...
					sName = s.substring( 0, s.indexOf( " "));
					sAddress = null;
					sMask = null;
					sBroadcast = null;
				}
			}
		}

		NetworkInterface[] aReturn = new NetworkInterface[ vReturn.size()];
		for ( int i = 0 ; i < vReturn.size() ; i++)
			aReturn[ i] = (NetworkInterface) vReturn.elementAt( i);

		return aReturn;
	}

	public static void main( String[] args)
	{
		// Prints each interface with its parsed and derived values.
		NetworkInterface[] aNI = NetworkInterface.getInterfaces();
		for ( int i = 0 ; i < aNI.length ; i++)
		{
			NetworkInterface n = aNI[ i];
			System.out.println( "Name: [" + n.getName() + "]");
			System.out.println( "\tAddress: [" + n.getAddress() + "]");
			System.out.println( "\tNetMask: [" + n.getMask() + "]");
			System.out.println( "\tBroadcast:[" + n.getBroadcastAddress() + "]");
			System.out.println( "\tNetwork: [" + n.getNetwork() + "]");
		}
	}
}
