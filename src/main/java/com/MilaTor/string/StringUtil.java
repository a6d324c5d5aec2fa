package com.MilaTor.string;

import java.util.ArrayList;

/**
 * Utilities that make working with Strings simpler.
 */
public
    class StringUtil
    {
    /**
     * private constructor since this is statics only
     */
    private
        StringUtil()
        {
        }

    /**
     * null, empty and whitespace-only Strings are considered to be empty.
     */
    public
        static
            boolean
            isEmpty( String sIn )
            {
            // Character.isWhitespace decides here, which differs from MHBuffer's trims, where
            // every char up to ' ' is blank. Both null and "" return true.
            if (sIn != null)
                {
                char[] aVals = sIn.toCharArray();
                int iMax = sIn.length();
                for (int i=0; i<iMax; i++) 
                    {
                    if (!Character.isWhitespace( aVals[ i ] )) 
                        {
                        return (false);
                        }
                    }
                }
            return (true);
            }

    /**
     * convert a single character to a hex string and append to a StringBuffer.
     * internal use only.
     */
    private
        static
            void
            convertToHex( char ch, StringBuffer sOut, int iBitSize )
            {
            // Example: 'A' is 0x41, giving "41" at 8 bits and "0041" at 16 bits. A value with more
            // than iLen digits is written in full, not cut.
            int iLen = (8 == iBitSize) ? 2 : 4;
            // Technique: prepend (iLen - hexValue.length() of 0 to the hex value.
            String sWorker = Integer.toHexString( ch );
            int iMax = iLen - sWorker.length();
            int iPos = 0;
            while (iPos < iMax) 
                {
                sOut.append( '0' );
                iPos++;
                }
            sOut.append( sWorker );
            } // convertToHex( char, StringBuffer, int )

    /**
     * hex dump character data for diagnosis purposes. Each character is
     * written as 2 (8 bit) or 4 (16 bit) hex digits. Each line is
     * <pre>
     * aaaa-xx xx xx ... xx    cccccccc
     * </pre>
     * where aaaa is the hex index of the first character of the line
     * (8 digits for data of 65536 characters or more), followed by the
     * hex values and the characters themselves, with characters up to
     * and including space shown as '.'.
     *
     * @param iCharSize is the size of the character: 8 or 16 bits.
     * @param sToDump is the string to dump.
     * @param iMaxLineLen is the amount of characters per line to process.
     *        It's just a good idea to limit these to small numbers with a
     *        minimum of 8 and preferrably 16.
     */
    public
        static
            String[]
            hexDumpData( int iCharSize, String sToDump, int iMaxLineLen )
            {
            return (StringUtil.hexDumpData( iCharSize, sToDump.toCharArray(), iMaxLineLen ));
            }

    public
        static
            String[]
            hexDumpData( int iCharSize, char[] aData, int iMaxLineLen )
            {
            ArrayList aLines = new ArrayList( 64 );
            // Any size other than 8 or 16 throws IllegalArgumentException, even for empty data.
            if ((char_size == iCharSize) || (byte_size == iCharSize))
                {
                StringBuffer thisLine = null;
                StringBuffer lineChars = null;
                // This is the number of hex digits per char: 2 for 8 bits, 4 for 16 bits.
                int          lineSize = iCharSize/4;
                int          iLineAlloc = iMaxLineLen * (lineSize + 1 + 1);
                int          iCharAlloc = iMaxLineLen;
                // The address width is fixed from the total length so every line's address column
                // has the same width.
                int          iAddrL = (aData.length >= 65536 ? 8 : 4);
                for (int i=0; i<aData.length; i++)
                    {
                    // A new line starts every iMaxLineLen chars and flushes the one before.
                    // iMaxLineLen must be positive, or the modulo throws ArithmeticException once
                    // there is data.
                    if ((i % iMaxLineLen) == 0)
                        {
                        // write out the previous, full line
                        if (thisLine != null) 
                            {
                            // append the characters on the right
                            thisLine.append( "   " ).append( lineChars.toString() );
                            aLines.add( thisLine.toString() );
                            }
                        thisLine = new StringBuffer( iLineAlloc );
                        lineChars = new StringBuffer( iCharAlloc );
                        // we always start with iAddrL digits and a -
                        String sAddr = Integer.toHexString(i);
                        int iPos = 0;
                        int iMax = iAddrL - sAddr.length();
                        while (iPos < iMax) 
                            {
                            thisLine.append( '0' );
                            iPos++;
                            }
                        // now, append the address
                        thisLine.append( sAddr ).append( "-" );
                        }
                    char ch = aData[ i ];
                    StringUtil.convertToHex( ch, thisLine, iCharSize );
                    thisLine.append( ' ' );
                    // now, transfer to the char buffer
                    if (ch <= ' ') 
                        {
                        // non-printable
                        lineChars.append( '.' );
                        }
                    else 
                        {
                        lineChars.append( ch );
                        }
                    }
                // The last line, full or partial, is always flushed here, never in the loop. Empty
                // data leaves thisLine null and returns an empty array.
                if ((thisLine != null) && (thisLine.length() > 0))
                    {
                    // pad the last line to a full line's width
                    int iLineLen = iAddrL  // address
                                   + (iMaxLineLen * (lineSize+1)) 
                                   + 1;        // the '-'
                    // Padding keeps the character column aligned with full lines. 8-bit data, 16
                    // per line and a 4-digit address give 4 + 16 * 3 + 1 = 53 columns.
                    while (thisLine.length() < iLineLen) 
                        {
                        thisLine.append( ' ' );
                        }

                    // append the characters from the line on the right
                    thisLine.append( "   " ).append( lineChars.toString() );
                    aLines.add( thisLine.toString() );
                    }
                }
            else 
                {
                throw (new IllegalArgumentException( "Charsize must be 8 or 16!" ));
                }
            String[] aReturn = new String[ aLines.size() ];
            aLines.toArray( aReturn );
            return (aReturn);
            } // hexDumpData( int, char[], int ) 

    // the accepted character sizes in bits
    private static final int byte_size = 8;
    private static final int char_size = 16;

    /**
     * This prints two dumps of the same text, 8-bit then 16-bit, to be checked by eye. The isEmpty
     * checks print only on failure.
     */
    public
        static
            void
            main( String[] aArgs )
            {
            String sTest = ( 
                                "\nNow is the time for all good men to come to the aid of " +
                                "their party\t\t\r\n");
            String[] aOut = hexDumpData( 8, sTest, 16 );
            for (int i=0; i<aOut.length; i++) 
                {
                System.out.println( aOut[ i ] );
                }
            System.out.println("\r\n\r\n - Test 2");
            aOut = hexDumpData(16, sTest, 16);
            for (int i=0; i<aOut.length; i++) 
                {
                System.out.println( aOut[ i ] );
                }
            // test isEmpty
            System.out.println( StringUtil.padr( " Testing isEmpty()", 30, '*' ));
            if (!isEmpty(null)) { System.out.println( "isEmpty() returned false for null!" ); }
            if (!isEmpty( "\t" )) System.out.println( "isEmpty() return false for ws input!" );
            if (!isEmpty( "" )) System.out.println( "isEmpty() returned false for 0 length input!" );
            if (isEmpty( " abc " )) System.out.println( "isEmpty() returned true for non-empty input!" );
            } // main( String[] )

    /**
     * implements padd left (or align::: RIGHT).
     */
    public
        static
        final
            String
            padl( String sIn, int iLen, char cPad )
            {
            // A null or empty sIn gives iLen pad chars. A string already iLen long or longer is
            // returned as is, not cut. Example: padl("7", 3, '0') is "007".
            StringBuffer rc = new StringBuffer( iLen );
            if ((sIn != null) && (sIn.length() > 0))
                {
                rc.append(sIn);
                }
            // add cPad on the left until the output is iLen long
            int iPos = rc.length();
            StringBuffer sPad;
            if (iPos < iLen)
                {
                sPad = new StringBuffer();
                for (int i=iPos; i<iLen; i++)
                    {
                    sPad.append( cPad );
                    }
                if (sPad.length() > 0) { rc.insert( 0, sPad.toString() ); }
                }
            return (rc.toString());
            }

    public
        static
        final  
            String
            padr( String sIn, int iColumn, char cPad )
            {
            // The rules match padl, with padding on the right: padr("ab", 4, '*') is "ab**".
            StringBuffer rc = new StringBuffer( iColumn );
            if ((sIn != null) && (sIn.length() > 0))
                {
                rc.append(sIn);
                }
            // add cPad until the output ends in iColumn
            int iPos = rc.length();
            while (iPos < iColumn)
                {
                rc.append( cPad );
                iPos++;
                }
            return (rc.toString());
            }
    } // class StringUtil
// EOF
