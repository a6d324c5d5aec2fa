package com.MilaTor.string;

import java.util.Locale;

/**
 * <h1> com.MilaTor.string.MHBuffer</h1>
 * A growable character buffer which may be appended to or simply used to
 * parse in place. No objects need to be constructed during matches or
 * inserts, and techniques that would be used with a StringBuffer where new
 * Strings are simply passed in are still available.
 * <p>Don't make assumptions on the behaviour of this class based on
 * StringBuffer; several methods work in place and return this.
 */
public
    class MHBuffer
    {
    /**
     * Where the data is held. The size is the length(), the array
     * length is the capacity().
     */
    private int                 size            = 0;    // strlen()
    /**
     * Only aChars[0 .. size-1] is content. Slots between size and the array length can hold
     * leftovers from earlier deletes and trims, so every scan must stop at size, not at
     * aChars.length.
     */
    private char[]              aChars;                 // memory
    private static final int    DEFAULT_BUFFER_SIZE = 128;
    private static final boolean bDebug = false;


    /**
     * create a buffer with the default capacity.
     */
    public
        MHBuffer()
        {
        this( DEFAULT_BUFFER_SIZE );
        }

    /**
     * create a buffer with a specific capacity.
     */
    public
        MHBuffer( int iCapacity )
        {
        // A capacity of 0 is allowed, since ensureCapacity starts doubling from 1 in that case. A
        // negative value fails here with NegativeArraySizeException.
        aChars = new char[ iCapacity ];
        }

    /**
     * Create a buffer holding the passed string, with a capacity of
     * its length plus DEFAULT_BUFFER_SIZE. A null string gives an
     * empty buffer.
     */
    public
        MHBuffer( String sInput )
        {
        // we make the capacity a bit larger than the string to avoid thrashing
        if (sInput == null) {
            // aChars is still null at this point, so ensureCapacity takes its allocate branch and
            // the capacity is exactly DEFAULT_BUFFER_SIZE.
            ensureCapacity( DEFAULT_BUFFER_SIZE );
            size = 0;
            }
        else
            {
            // The same null branch applies, so the capacity is exactly the string length plus 128
            // (131 for "abc"), with no doubling.
            ensureCapacity( sInput.length() + DEFAULT_BUFFER_SIZE );
            size = sInput.length();
            sInput.getChars( 0, size, aChars, 0 );
            }
        }

    /**
     * change the capacity to the new size. If the new size is not
     * greater than the current capacity, it does nothing; otherwise
     * the capacity is doubled until it holds the new size.
     */
    public
        void
        ensureCapacity( int iSize )
        {
        // Negatives are rejected before either branch, so a negative length never reaches an array
        // allocation.
        if (iSize < 0) { throw new IllegalArgumentException(); }

        // This is reached only from the String constructor, before any array exists. There the
        // array is sized exactly, not rounded to a power of two.
        if (null == aChars)
            {
            aChars = new char[ iSize ];
            }
        else
            {
            if (aChars.length < iSize)
                {
                int iCap = aChars.length;
                // doubling an empty capacity would never grow
                if (iCap == 0) { iCap = 1; }
                // Doubling keeps repeated appends cheap on average. For example, capacity 128
                // asked for 300 goes to 256, then 512.
                while (iCap < iSize)
                    {
                    iCap <<= 1;
                    }
                char[] aNewChars = new char[ iCap ];
                // only worry about copying what's actually alive.
                System.arraycopy( aChars, 0, aNewChars, 0, size );
                // Any array handed out earlier by toCharArray() still refers to the old storage
                // and no longer sees changes.
                aChars = aNewChars;
                }
            }
        }

    /**
     * just tell us how many characters we can store without growing
     * the buffer. Useful for parsing small buffers.
     */
    public
        int
        capacity()
        {
        return (aChars.length);
        }

    /**
     * This is like a Strings indexOf method. -1 is returned when it
     * isn't found.
     * <p>
     * This method is identical to this.indexOf( sMatch, 0 );
     */
    public
        int
        indexOf( String sMatch )
        {
        return (this.indexOf( sMatch, 0 ));
        }

    /**
     * This is like a Strings indexOf method. -1 is returned when it
     * isn't found.
     * <p>
     * @param sMatch the String to search for.
     * @param iStart the index to start searching.
     */
    public
        int
        indexOf( String sMatch, int iStart )
        {
        if (sMatch == null) { return (-1); }
        else if (sMatch.length() == 0) { return (Math.max( 0, Math.min( iStart, size ) )); }
        else
            {
            char aMatch[] = sMatch.toCharArray();
            int  iPos     = -1;
            char cFirst   = aMatch[ 0 ];
            // iTest is one past the last start where sMatch still fits: size 10 and a 3-char match
            // give starts 0 through 7. When sMatch is longer than the buffer, the loop never runs
            // and -1 comes back.
            int  iTest    = size - sMatch.length() + 1;
            int  i;
            // chances are that iTest will be less and the first if with
            // be checked fast.
            for (i=iStart; i < iTest; i++)
                {
                if (aChars[ i ] == cFirst)
                    {
                    // A match is assumed here. The inner loop resets iPos to -1 at the first
                    // differing char, and the scan moves on to i + 1.
                    iPos = i;
                    // found the first, so see if the rest match
                    for (int j=1; j<sMatch.length(); j++) 
                        {
                        // i + j stays below size because i < iTest limits every start to where the
                        // whole match fits.
                        if (aChars[ i + j ] != aMatch[ j ])
                            {
                            iPos = -1;
                            break;
                            }
                        }
                    if (iPos >= 0)
                        {
                        return (iPos);
                        } 
                    }
                }
            return (iPos);
            }
        }

    /**
     * returns -1 when missed, and >=0 for success. Fast and useful.
     */
    public
        int
        indexOf( char cMatch )
        {
        return (this.indexOf( cMatch, 0 ));
        }

    /**
     * returns -1 when missed, and >=0 for success. Fast and useful.
     */
    public
        int
        indexOf( char cMatch, int iStart )
        {
        // An iStart at or past size yields -1. A negative iStart throws on the array access.
        for (int i=iStart; i<size; i++)
            {
            if (aChars[ i ] == cMatch)
                {
                return (i);
                }
            }
        return (-1);
        }

    /**
     * Finds the first instance of a character ignoring case. If found,
     * the index is reported, else -1 is returned.
     */
    public
        int
        indexOfIgnoreCase( char cMatch )
        {
        return (this.indexOfIgnoreCase( cMatch, 0 ));
        }

    /**
     * Finds the first instance of a character ignoring case. If found,
     * the index is reported, else -1 is returned.
     */
    public
        int
        indexOfIgnoreCase( char cMatch, int iStart )
        {
        // Both sides are compared after Character.toLowerCase, so 'A' and 'a' match whichever one
        // is passed.
        char cLower = Character.toLowerCase( cMatch );
        for (int i=iStart; i<size; i++)
            {
            if (Character.toLowerCase( aChars[ i ] ) == cLower)
                {
                return (i);
                }
            }
        return (-1);
        }

    /**
     * This is like a Strings indexOf method, ignoring case. -1 is
     * returned when it isn't found.
     * <p>
     * @param sMatch the String to search for.
     */
    public
        int
        indexOfIgnoreCase( String sMatch )
        {
        return (this.indexOfIgnoreCase( sMatch, 0 ));
        }

    /**
     * This is like a Strings indexOf method, ignoring case. -1 is
     * returned when it isn't found.
     * <p>
     * @param sMatch the String to search for.
     * @param iStart the index to start searching.
     * @throws ArrayIndexOutOfBoundsException when iStart is not less
     * than length().
     */
    public
        int
        indexOfIgnoreCase( String sMatch, int iStart )
        {
        if (sMatch == null) { return (-1); }
        else if (sMatch.length() == 0) { return (Math.max( 0, Math.min( iStart, size ) )); }
        else
            {
            // iStart must be below length(). On an empty buffer, any call with a non-empty sMatch
            // throws, even with iStart 0.
            if (iStart >= size)
                {
                throw (new ArrayIndexOutOfBoundsException());
                }
            else
                {
                // The pattern is lowered once up front, char by char as the buffer chars are
                // lowered one at a time when compared, so the buffer itself is not modified.
                char aMatch[] = sMatch.toCharArray();
                for (int k=0; k<aMatch.length; k++) { aMatch[ k ] = Character.toLowerCase(aMatch[ k ]); }
                int  iPos     = -1;
                char cFirst   = aMatch[ 0 ];
                int  iTest    = size - sMatch.length() + 1;
                int  i;
                // chances are that iTest will be less and the first if with
                // be checked fast.
                for (i=iStart; i < iTest; i++)
                    {
                    if (Character.toLowerCase(aChars[ i ]) == cFirst)
                        {
                        iPos = i;
                        // found the first, so see if the rest match
                        for (int j=1; j<sMatch.length(); j++) 
                            {
                            if (Character.toLowerCase(aChars[ i + j ]) != aMatch[ j ])
                                {
                                iPos = -1;
                                break;
                                }
                            }
                        if (iPos >= 0)
                            {
                            return (iPos);
                            } 
                        }
                    }
                return (iPos);
                }
            }
        }

    /**
     * context free replace of a {x} value with the actual string repr. of
     * the object parameter. That is, these are integer values that start
     * at 0. A null object is replaced by "null".
     * @param aObjs an array of objects whose toString() values replace
     *        {0} to {aObjs.length - 1}.
     */
    public
        void
        formatReplace( Object[] aObjs )
        {
        // Indices are replaced in ascending order, one full pass per index. Text inserted for {0}
        // that itself contains "{1}" is replaced again on the next pass. Example: {"x", null}
        // turns "{0}-{1}" into "x-null".
        for (int i=0; i<aObjs.length; i++)
            this.replace( "{" + i + "}", (aObjs[ i ] == null ? "null" : aObjs[ i ].toString() ));
        }

    /**
     * strips everything from a '<' up to and including the next '>'.
     * Not a complete implementation.
     */
    public
        void
        stripHTMLMarkup()
        {
        final char cInvalidsFirst = '<';
        final char cInvalidsLast  = '>';

        // bInvalid stays true from a '<' until the next '>'. An unclosed '<' drops everything to
        // the end of the buffer.
        boolean bInvalid = false;
        // i reads and j writes in the same array, and j never passes i, so the compaction needs no
        // second buffer. Example: "a<b>c" leaves "ac" with size 2.
        int     i        = 0;
        int     j        = 0;

        while (i < size)
            {
            switch (aChars[ i ])
                {
                case cInvalidsFirst:
                    bInvalid = true;
                    break;
                // A '>' is always dropped, even one with no '<' before it.
                case cInvalidsLast:
                    bInvalid = false;
                    break;
                default:
                    {
                    // default rule: copy valids to the left
                    if (!bInvalid)
                        {
                        if (j != i) { aChars[ j ] = aChars[ i ]; }
                        j++;
                        }
                    }
                break;
                }
            i++;
            }
        // size only ever shrinks here. The chars from j up to the old size stay behind as stale
        // data beyond length().
        if (j != i)  { size = j; }
        }

    /**
     * returns the last index of cMatch or -1 when not found
     */
    public
        int
        lastIndexOf( char cMatch )
        {
        // On an empty buffer the start is -1, so the loop never runs and -1 is returned.
        return (this.lastIndexOf( cMatch, this.size - 1 ));
        }

    /**
     * returns the last index of cMatch or -1 when not found.
     * this actually starts at aChars[ iStart ].
     */
    public
        int
        lastIndexOf( char cMatch, int iStart )
        {
        for (int i=iStart; i>=0; i--)
            {
            if (aChars[ i ] == cMatch)
                {
                return (i);
                }
            }
        return (-1);
        }

    /**
     * trims leading and trailing whitespace. returns *this;
     */
    public
        MHBuffer
        trim()
        {
        return this.rtrim().ltrim();
        }


    /**
     * removes trailing whitespace. Returns *this;
     */
    public
        MHBuffer
        rtrim()
        {
        int iPos = this.size - 1;
        while (iPos >= 0)
            {
            // Any char at or below ' ' counts as blank here, control characters included.
            if (aChars[ iPos ] > ' ')
                {
                // This steps back past the last non-blank so iPos becomes the new length. "abc   "
                // stops at 2 and gives size 3.
                iPos++;
                break;
                }
            iPos--;
            }
        // A buffer that is all blanks leaves iPos at -1, and this maps it to size 0.
        if (iPos > 0)
            {
            this.size = iPos;
            }
        else
            {
            this.size = 0;
            }
        return (this);
        }

    /**
     * helper for using memmove semantics internally.
     * this moves aChars[ iFrom .. size ] to
     * aChars[ iTo ...}. best called by moveBuffer.
     */
    private
        void
        moveBufferDown( int iTo, int iFrom )
        {
        // Copying low to high is correct for overlapping ranges only because iTo < iFrom. size is
        // not changed here; callers set it afterwards.
        for (; iFrom<this.size; iFrom++) 
            {
            this.aChars[ iTo++ ] = this.aChars[ iFrom ];
            }
        }

    /**
     * helper for using memmove semantics internally.
     * this moves aChars[ iFrom .. size ] to
     * aChars[ iTo ...}, growing the buffer as needed.
     * best called by moveBuffer.
     */
    private
        void
        moveBufferUp( int iTo, int iFrom )
        {
        int iDelta = iTo - iFrom;
        // Capacity must grow before the shift because the top char lands at size - 1 + iDelta.
        // size itself is left to the caller.
        this.ensureCapacity( this.size + iTo - iFrom );
        int iNewPos = this.size - 1 + iDelta;
        // Copying from the top down reads each overlapping source char before it is overwritten.
        // Example: "abc" moved from 1 to 3 fills slots 0..4 with "abcbc", and the caller then
        // writes into slots 1 and 2.
        for (int i = this.size - 1; i >= iFrom; i--) 
            {
            this.aChars[ iNewPos-- ] = this.aChars[ i ];
            }
        }

    /**
     * helper for using memmove semantics internally.
     * this moves aChars[ iFrom .. size ] to
     * aChars[ iTo ...}. best called by moveBuffer.
     */
    private
        void
        moveBuffer( int iTo, int iFrom )
        {
        // Equal positions fall through and do nothing. Only the upward move can grow the array.
        if( iTo < iFrom )
            {
            this.moveBufferDown( iTo, iFrom );
            }
        else 
            {
            if( iTo > iFrom ) 
                {
                this.moveBufferUp( iTo, iFrom );
                }
            }
        }

    /**
     * removes count characters from the buffer at iPos
     */
    public
        MHBuffer
        delete( int iPos, int iCount )
        {
        // The whole range iPos .. iPos + iCount must lie inside length(). Anything else throws
        // IllegalArgumentException and leaves the buffer untouched.
        if ((iPos >= 0) && ((iPos + iCount) <= this.size))
            {
            int iNewSize = this.size - iCount;
            // Deleting everything skips the move and just empties the buffer. Example:
            // "1234567890" with delete(3, 3) moves "7890" down to index 3 and leaves "1237890",
            // size 7.
            if (iNewSize > 0)
                {
                this.moveBuffer( iPos, iPos + iCount );
                // size is set only after the move because moveBufferDown copies up to the old
                // size.
                size = iNewSize;
                }
            else
                {
                this.size = 0;
                }
            }
        else
            {
            throw (new IllegalArgumentException());
            }
        return (this);
        }

    /**
     * inserts a character at a particular offset, shifting the rest
     * of the buffer up by one.
     */
    public
        MHBuffer
        insert( char cValue, int iPos )
        {
        // The shift uses the old size and grows capacity first, so size is bumped only afterwards,
        // leaving the slot at iPos free. iPos equal to length() appends.
        this.moveBuffer( iPos + 1, iPos );
        this.size++;
        this.aChars[ iPos ] = cValue;
        return (this);
        }

    /**
     * inserts a string at a particular offset, shifting the rest
     * of the buffer up by the string's length.
     */
    public
        MHBuffer
        insert( String sValue, int iPos )
        {
        int iLen = sValue.length();
        // Example: inserting "ABC" at 3 into "1234567890" shifts "4567890" up to index 6 and makes
        // size 13; "ABC" then fills slots 3 to 5. An empty string makes the move a no-op.
        this.moveBuffer( iPos + iLen, iPos );
        this.size += iLen;
        sValue.getChars( 0, iLen, this.aChars, iPos );
        return (this);
        }

    /**
     * trims leading whitespace. returns *this;
     */
    public
        MHBuffer
        ltrim()
        {
        int iPos = 0;
        int iNewLen = this.size;
        while (iPos < this.size)
            {
            if (this.aChars[ iPos ] > ' ') { break; }
            iNewLen--;
            iPos++;
            }
        if (iPos > 0)           // no leading spaces means no change
            {
            // This shifts the remaining content down over the blanks. "   abc" moves from 3 to 0
            // and size becomes 3.
            this.moveBuffer( 0, iPos );
            this.size = iNewLen;
            }
        return (this);
        }


    /**
     * this appends a string to the current string
     * When passed a value of null, the string "null" is inserted.
     */
    public
        MHBuffer
        append( String s )
        {
        if (s == null) { s = "null"; }
        int iLen = s.length();
        // The copy needs the old size as its offset, so capacity is ensured first, then the chars
        // are copied, and only then does size grow.
        this.ensureCapacity( this.size + iLen );
        s.getChars( 0, iLen, aChars, this.size );
        this.size += iLen;
        return (this);
        }  // append( String )

    /**
     * adds a char to the end of the string.
     * returns *this.
     */
    public
        MHBuffer
        append( char cValue )
        {
        // If the length does not fill up the capacity, then this is cheap
        if (this.capacity() < (this.size + 1))
            {
            this.ensureCapacity( this.size + 1 );
            }
        this.aChars[ this.size++ ] = cValue;
        return (this);
        }

    /**
     * adds a boolean to the end of the string. "true" or "false" is added.
     */
    public
        MHBuffer
        append( boolean bValue )
        {
        return (this.append( Boolean.valueOf( bValue ).toString() ));
        }  // append( boolean )

    /**
     * adds an integer to the end of the string. returns the resulting buffer.
     */
    public
        MHBuffer
        append( int iValue )
        {
        return this.append( String.valueOf( iValue ) );
        }  // append( int )

    /**
     * adds a long to the end of the string.
     * returns *this.
     */
    public
        MHBuffer
        append( long iValue )
        {
        return this.append( String.valueOf( iValue ) );
        }  // append( long )

    /**
     * adds a float to the end of the string.
     * returns *this.
     */
    public
        MHBuffer
        append( float iValue )
        {
        return this.append( String.valueOf( iValue ) );
        }  // append( float )

    /**
     * adds a double to the end of the string.
     * returns *this.
     */
    public
        MHBuffer
        append( double iValue )
        {
        return this.append( String.valueOf( iValue ) );
        }  // append( double )

    /**
     * adds any object to the end of the string.
     * calls value.toString(), and inserts
     * the string "null" if passed a null object.
     * returns this.
     */
    public
        MHBuffer
        append( Object oValue )
        {
        return (this.append( oValue == null ? "null" : oValue.toString() ));
        }  // append( object )

    /**
     * appends a char array to the end of the string.
     * returns *this.
     */
    public
        MHBuffer
        append( char aValue[] )
        {
        return (this.append( aValue, 0 ));
        }  // append( char[] )

    /**
     * appends a char array from iStart to the end of the string.
     * returns *this.
     */
    public
        MHBuffer
        append( char aValue[], int iStart )
        {
        // This copies from iStart to the end of aValue. An iStart equal to aValue.length appends
        // nothing.
        ensureCapacity( this.size + aValue.length - iStart );
        System.arraycopy( aValue, iStart, this.aChars, this.size, aValue.length - iStart );
        this.size += (aValue.length - iStart );
        return (this);
        }  // append( char[] )

    /**
     * appends iCount characters of a char array from iStart to the end
     * of the string.
     * returns *this.
     */
    public
        MHBuffer
        append( char aValue[], int iStart, int iCount )
        {
        if (iStart < 0)
            {
            throw (new IllegalArgumentException( "Invalid offset " + iStart ));
            }
        if (iCount < 0)
            {
            throw (new IllegalArgumentException( "Invalid Count " + iCount ));
            }
        else
            {
            // A count of 0 returns without touching aValue, so even a null array is accepted in
            // that case.
            if (iCount > 0)
                {
                ensureCapacity( size + iCount );
                System.arraycopy( aValue, iStart, this.aChars, this.size, iCount );
                size += iCount;
                }
            }
        return (this);
        }  // append( char[], offset, count )

    /**
     * returns the character at iPos, which must be within 0 .. length()-1.
     */
    public
        char
        charAt( int iPos )
        throws IndexOutOfBoundsException
        {
        // Bounds are checked against length(), not capacity(), so stale chars past the end are
        // never returned.
        if ((iPos >= size) || (iPos < 0))
            {
            throw (new IndexOutOfBoundsException() );
            }
        return (this.aChars[ iPos ]);
        }

    /**
     * Replaces the character at index iPos with char cCh.
     */
    public
        void
        setCharAt( int iPos, char cCh )
        {
        if ((iPos >= size) || (iPos < 0))
            {
            // ArrayIndexOutOfBoundsException is a subclass of IndexOutOfBoundsException, so
            // callers catching the latter, as with charAt, still catch this.
            throw (new ArrayIndexOutOfBoundsException());
            }
        else
            {
            this.aChars[ iPos ] = cCh;
            }
        }

    /**
     * how many characters are currently in the buffer.
     */
    public
        int
        length()
        {
        return (this.size);
        }

    /**
     * returns the internal char [] buffer itself, not a copy.
     */
    public
        char[]
        toCharArray()
        {
        // Only the first length() chars are content; the array's own length is capacity(). The
        // returned reference stops tracking the buffer once it grows.
        return (this.aChars);
        }

    /**
     * copies the characters from iFrom up to iTo to the destination.
     * this is analogous to String's getChars, but doesn't worry
     * about 0 terminating the array.
     */
    public
        void
        getChars( int iFrom, int iTo, char[] aDst, int iDst )
        {
        // iTo is exclusive, so iTo - iFrom chars are copied; 3 and 6 copy three chars.
        System.arraycopy( this.aChars, iFrom, aDst, iDst, iTo-iFrom );
        }

    /**
     * returns true only when the string matches exactly.
     */
    public
        boolean
        equals( String s )
        {
        // The length is checked first, so a match at 0 must cover the whole buffer. A null string
        // gives false.
        return (s != null) && (s.length() == this.size) && (this.indexOf( s, 0 ) == 0);
        }

    /**
     * returns true only when the string matches, ignoring case.
     */
    public
        boolean
        equalsIgnoreCase( String s )
        {
        return (s.length() == this.size) && (this.indexOfIgnoreCase( s, 0 ) == 0);
        }

    /**
     * returns true only when the string begins with some character sequence.
     * Note, if the String is longer that this.size, then no compare takes
     * place.
     */
    public
        boolean
        startsWith( String s )
        {
        return (this.size >= s.length()) && (this.indexOf( s, 0 ) == 0);
        }

    /**
     * returns true only when the string begins with some character sequence.
     * Note, if the String is longer that this.size, then no compare takes
     * place.
     */
    public
        boolean
        startsWithIgnoreCase( String s )
        {
        return (size >= s.length()) && (this.indexOfIgnoreCase( s, 0 ) == 0);
        }

    /**
     * returns true only when the string ends with some character sequence.
     * Note, if the String is longer that this.size, then no compare takes
     * place.
     */
    public
        boolean
        endsWith( String s )
        {
        int iTest = size - s.length();
        // iTest is the only start the search can examine, because indexOf stops below size -
        // length + 1. For example, "abc1" and "c1" give 2. The length test runs first, so a
        // negative iTest is never passed on.
        return (size >= s.length()) && (this.indexOf( s, iTest ) == iTest);
        }

    /**
     * returns true only when the string ends with some character sequence.
     * Note, if the String is longer that this.size, then no compare takes
     * place.
     */
    public
        boolean
        endsWithIgnoreCase( String s )
        {
        int iTest = size - s.length();
        // As in endsWith, only start iTest is examined, and the length test keeps a negative iTest
        // from reaching indexOfIgnoreCase.
        return (size >= s.length()) && (this.indexOfIgnoreCase( s, iTest ) == iTest);
        }

    /**
     * converts  all the values to lower case in place.
     * returns *this.
     */
    public
        MHBuffer
        toLowerCase()
        {
        for (int i=0; i<size; i++)
            {
            this.aChars[ i ] = Character.toLowerCase( this.aChars[ i ] );
            }
        return (this);
        }

    /**
     * converts  all the values to lower case using the given locale.
     * returns *this.
     */
    public
        MHBuffer
        toLowerCase( Locale l )
        {
        // the locale aware conversion goes through a String object
        String sNewValues = (new String( this.aChars, 0, this.size )).toLowerCase( l );
        // A locale conversion can change the text's length, so the buffer is emptied and refilled
        // rather than written char by char. Capacity grows if the result is longer.
        this.setLength( 0 );
        this.append( sNewValues );
        return (this);
        }

    /**
     * converts  all the values to upper case in place.
     * returns *this.
     */
    public
        MHBuffer
        toUpperCase()
        {
        for (int i=0; i<size; i++)
            {
            this.aChars[ i ] = Character.toUpperCase( this.aChars[ i ] );
            }
        return (this);
        }

    /**
     * changes the length of the buffer. If iSize is less than the
     * current size, then the buffer is sliced off. iSize cannot
     * be negative and the capacity remains the same if iSize <= this.capacity().
     */
    public
        void
        setLength( int iSize )
        {
        // A negative iSize throws IllegalArgumentException here, before size changes. Capacity
        // never shrinks.
        this.ensureCapacity( iSize );
        if (iSize > this.size)
            {
            // reset the characters that aren't valid on the ends
            for (int i=this.size; i<iSize;) 
                {
                // New slots are zero-filled so leftovers from earlier content don't reappear as
                // data.
                aChars[i++] = (char) 0;
                }
            }
        this.size = iSize;
        }


    /**
     * creates a String object of this buffer
     */
    public
        String
        toString()
        {
        return (new String( this.aChars, 0, this.size ));
        }

    /**
     * Returns a new String of the characters from iStart up to length().
     */
    public
        String
        substring( int iStart )
        {
        return (new String( this.aChars, iStart, this.size-iStart));
        }

    /**
     * Returns a new String of the characters from iStart up to iEnd.
     */
    public
        String
        substring( int iStart, int iEnd )
        {
        // iEnd is exclusive. In "123ABC4567890", substring(3, 6) is "ABC".
        return (new String( this.aChars, iStart, iEnd-iStart ));
        }

    /**
     * replaces a single character's occurrence with another
     * in place. Used by non-copy algorithms.
     * returns this.
     */
    public
        MHBuffer
        replace( char cMatch, char cWith )
        {
        for (int i=0; i<this.size; i++)
            {
            if (this.aChars[ i ] == cMatch)
                {
                this.aChars[ i ] = cWith;
                }
            }
        return (this);
        }

    /**
     * removes all instances of a single character from the buffer.
     * Used by non-copy algorithms.
     * returns this.
     */
    public
        MHBuffer
        remove( char cMatch )
        {
        int iLen = 0;
        for (int i=0; i<size; i++)
            {
            if (aChars[ i ] != cMatch)
                {
                // The read and write indexes share the array, and the write index never passes the
                // read index. Example: "2237890" without '2' becomes "37890".
                aChars[ iLen++ ] = aChars[ i ];
                }
            }
        size = iLen;
        return (this);
        }

    /**
     * removes all occurrences of sFind within the buffer.
     * Forwards to replace( sFind, null );
     * returns this.
     */
    public
        MHBuffer
        remove( String sFind )
        {
        return (this.replace( sFind, null ));
        }

    /**
     * replaces all occurrences of sFind with sNew in the string.
     * relies on indexOf( String ) to find the strings.
     * note, if sNew == null, then this removes the elements.
     */
    public
        MHBuffer
        replace( String sFind, String sNew )
        {
        int iFind = sFind.length();
        if (iFind == 0) { return (this); } // nothing to find
        int iPos  = 0; // start of search
        int iNew  = 0;
        if (sNew != null) { iNew = sNew.length(); }
        int iDelta;
        // the buffer shrinks by iDelta at each match; it grows when iNew > iFind.
        iDelta = iFind - iNew;
        // Each search resumes at iPos, past the text just written, so a replacement that contains
        // sFind (such as "A" to "AA") is not matched again.
        while ((iPos = this.indexOf( sFind, iPos )) >= 0)
            {
            // Shrinking pulls the tail down by iDelta, leaving exactly iNew slots at iPos for the
            // new text.
            if (iDelta > 0) { this.moveBuffer( iPos, iPos + iDelta ); }
            else
                {
                // Growing pushes the tail up by -iDelta, and moveBufferUp grows the array first.
                if( iDelta < 0 ) { this.moveBuffer( iPos - iDelta, iPos ); }
                } 
            // The move used the old size, so size is updated only now; with a negative iDelta this
            // adds. Example: "BBBBBBBB" with "BBBB" to "XY" gives iDelta 2, size goes 8 to 6 to 4,
            // and the result is "XYXY".
            size -= iDelta;
            // copy in new value
            if (iNew > 0)
                {
                sNew.getChars( 0, iNew, this.aChars, iPos );
                }
            iPos += iNew;
            }
        return (this);
        }  // replace( find, replace string )


    /**
     * Each check in this self-test prints to standard error only on failure, so a passing run
     * prints nothing. The checks share one buffer and each depends on the content left by the one
     * before.
     */
    public
        static
            void
            main(String argc[])
            {
            MHBuffer abc = new MHBuffer( "abc" );
            if (abc.capacity() < 3) { System.err.println( "capacity is too small!" ); }
            if (abc.length() != 3) { System.err.println( "length() returned invalid results!" ); }

            if (3+3 != abc.append( "   " ).length()) 
                {
                System.err.println( "Failure in append(string) or length()" );
                }
            if (!abc.equals( "abc   " )) 
                {
                System.err.println( "Failure in append(String) or equals()!" );
                }
            if ((abc.rtrim().length() != 3) || !abc.equals( "abc" )) 
                {
                System.err.println( "Error in rtrim()!" );
                }
            abc.setLength( 0 );
            if (abc.length() != 0) 
                {
                System.err.println( "Failure in set length!" );
                }
            if (abc.toString().length() != 0) 
                {
                System.err.println( "Failure in toString() for 0 length buffer!" );
                }
            abc.append( "   abc" );
            if ((abc.ltrim().length() != 3) || !abc.equals( "abc" )) 
                {
                System.err.println( "error in ltrim()!" );
                }
            abc.append( 1 );
            if (!abc.toUpperCase().equals( "ABC1" )) 
                {
                System.err.println( "Failure in toUpperCase()!=[" + abc.toString() + "]" );
                }
            if (!abc.toLowerCase().equals( "abc1" ))
                {
                System.err.println( "failure in toLowerCase()!" );
                }
            if (!abc.equalsIgnoreCase( "ABC1" )) 
                {
                System.err.println( "error in equalsIgnoreCase()" );
                }
            if (!abc.startsWith( "abc" )) 
                {
                System.err.println( "Error in startsWith()" );
                }
            if (abc.startsWith( "ABC" )) 
                {
                System.err.println( "Error in startsWith() case sensitivity failure!" );
                }
            if (abc.startsWith( "DEF" ))
                {
                System.err.println( "Error in startsWith(DEF)" );
                }
            if (!abc.startsWithIgnoreCase( "ABC" )) 
                {
                System.err.println( "Error in startsWithIgnoreCase()" );
                }
            if (abc.startsWithIgnoreCase( "DEF" ))
                {
                System.err.println( "Error in startsWithIgnoreCase(DEF)" );
                }
            if (!abc.endsWith( "c1" ))  
                {
                System.err.println( "Error in endsWith()" );
                }
            if (abc.endsWith( "bc" )) 
                {
                System.err.println( "Error in endsWith(bc)" );
                }
            if (abc.endsWith( "C1" )) 
                {
                System.err.println( "Error in endsWith(C1) case sensitivity failure!" );
                }
            if (!abc.endsWithIgnoreCase( "C1" )) 
                {
                System.err.println( "Error in endsWithIgnoreCase()" );
                }
            if (abc.endsWithIgnoreCase( "D1" ))
                {
                System.err.println( "Error in endsWithIgnoreCase()" );
                }

            abc.setLength( 0 );
            abc.append( new char[] { ' ', ' ', ' ', ' ' });
            if ((abc.length() != 4) || !abc.equals( "    " ))
                {
                System.err.println( "error in append(char[])!" );
                }

            abc.replace( ' ', 'A' );
            if (!abc.equals( "AAAA" ))
                {
                System.err.println( "error in replace(char,char)!" );
                }

            abc.setLength( 0 );
            abc.append( "1234567890" );
            abc.delete( 3, 3 );
            if (!abc.equals( "1237890" ) || (abc.length() != 7)) 
                {
                System.err.println( "Error in delete()" );
                }
            abc.replace( '1', '2' );
            if (!abc.equals( "2237890" )) 
                {
                System.err.println( "Error in replace(ch,ch)" );
                }

            abc.remove( '2' );
            if (!abc.equals( "37890" ) || (abc.length() != 5)) 
                {
                System.err.println( "Error in remove(ch)" );
                }

            abc.setLength( 0 );
            abc.append( "AA" );
            abc.replace( "A", "AA" );
            if (!abc.equals( "AAAA" )) 
                {
                System.err.println( "Failure in replace(\"A\",\"AA\")=" + abc.toString() );
                }

            abc.replace( "AA", "BBBB" );
            if (!abc.equals( "BBBBBBBB" )) 
                {
                System.err.println( "Failure in replace(\"AA\",\"BBBB\")=" + abc );
                }
            abc.replace( "X", "Y" );
            if (!abc.equals( "BBBBBBBB" )) 
                {
                System.err.println( "Failure in replace() not found case!" );
                }
            abc.replace( "BBBB", "XY" );
            if (!abc.equals( "XYXY" )) 
                {
                System.err.println( "Failure in replace(\"BBBB\",\"XY\")=" + abc );
                }
            abc.replace( "XY", null );
            if (abc.length() != 0) 
                {
                System.err.println( "Faillure in replace(\"XY\",null)!" );
                }
            abc.setLength( 0 );
            abc.append( "1234567890" );
            abc.insert( "ABC", 3 );
            if (!abc.equals( "123ABC4567890" ) || (abc.length() != 13))
                {
                System.err.println( "Failure in insert()!" );
                }
            String first = abc.substring( 6 );
            if (!first.equals( "4567890" )) 
                {
                System.err.println( "Error in substring(pos) result=[" + first + "]" );
                }
            String second = abc.substring( 3, 6 );
            if (!second.equals( "ABC" )) 
                {
                System.err.println( "Error in substring(pos,count) result=[" + second + "]" );
                }
            }  // main( string [] )
    }  // com.MilaTor.string.MHBuffer
// EOF
