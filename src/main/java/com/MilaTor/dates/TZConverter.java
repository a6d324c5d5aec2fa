package com.MilaTor.dates;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts a date and an HHMM time from a source zone into the target zone. Results are kept in
 * fields and read through the getters, so they always describe the most recent convertTime call on
 * this instance.
 */
public class TZConverter {
	private int iOffset=0,
		iSeconds=0;

	private TimeZone	tzTo;
	private Locale lc;
	private String sTime=null;
	private SaneDate sdConverted=null;
	private DateFormat df=null;
	private long lTime=0l;
	private boolean bMilitary=false;
	
	/** The default constructor initializes the time zone and locale to the default
	 *
	 */
	public TZConverter( ) {
		setTimeZone( TimeZone.getDefault() );
		setLocale( Locale.getDefault() );
	}
	
	
	
	/** Constructor with an explicit target; a single instance can be re-used.
	  *
	  * @param tzTo <b>Time Zone</b> to convert to
	  * @param lc locale for the converted time.
	  */
	public TZConverter( TimeZone tzTo, Locale lc ) {
		setTimeZone( tzTo );
		setLocale( lc );
	}
	
	public void setMilitary(boolean f){
		bMilitary=f;
		// rebuild the formatter for the chosen style
		setLocale( lc );
	}
	/** set the target time zone
	  *
	  * @param tzTo <b>Time Zone</b> to convert to
	  */
	public void setTimeZone( TimeZone tzTo ) {
		this.tzTo = tzTo;
		// During construction df is still null here, because setLocale builds it afterwards and
		// then applies tzTo itself.
		if (df != null) {
			df.setTimeZone(this.tzTo);
		}
	}
	
	/** set the target locale
	  *
	  * @param lc locale to use for converted date and time
	  */
	public void setLocale( Locale lc ) {
		this.lc = lc;
		if ( this.lc==null ) {
			this.lc = Locale.getDefault();
		}
        
        // Military style uses the fixed pattern "HHmm", so 23:30 prints as "2330" whatever the
        // locale. Otherwise the locale's short time style is used.
        if(bMilitary) {
            df = new SimpleDateFormat("HHmm");
        }
        else {
            df = DateFormat.getTimeInstance(DateFormat.SHORT, this.lc);
        }
		// Every new formatter needs the target zone; without it, it would format in the JVM
		// default zone.
		df.setTimeZone( tzTo );
	}
	
	/** gets time zone used for target conversion 
	 *
	 * @return  TimeZone used for conversion
	 */
	public TimeZone getTimeZone() {
		return tzTo;
	}
	
	/** gets current locale used for target conversion 
	 *
	 * @return Locale used for conversion
	 */
	public Locale getLocale() {
		return lc;
	}
	
	/** gets difference between original and converted date 
	 *
	 * @return Difference, in days, between original and converted date
	 */
	public int getOffset() {
		return iOffset;
	}
	
	/** gets the seconds into the day of the converted time
	 *
	 * @return seconds into the converted day
	 */
	public int getSeconds() {
		return iSeconds;
	}
	
	
	/** gets converted time String - will be <b>null</b> if no conversion performed 
	 *
	 * @return converted time String
	 */
	public String getTimeString() {
		return sTime;
	}
	
	/** gets converted date - will be <b>null</b> if no conversion performed
	 *
	 * @return converted SaneDate
	 */
	public SaneDate getDate() {
		return sdConverted;
	}
	
	/** gets the UTC time of the last conversion in java time format - will be zero if no conversion performed
	 *
	 * @return UTC time as a <code>long</code>
	 */
	public long getTime() {
		return lTime;
	}
	
	/** converts time and date passed from original time zone to time zone used in this instance
	 *
	 * @param sdWhen           date to convert
	 * @param sWhen            time to convert
	 * @param sTimeZoneOrig    original time zone
	 */
	public void convertTime( SaneDate sdWhen, String sWhen, String sTimeZoneOrig ) {
		convertTime( sdWhen, sWhen, TimeZone.getTimeZone(sTimeZoneOrig) );
	}
	
	/** converts time and date passed from original time zone to time zone used in this instance
	 *
	 * @param sdWhen           date to convert
	 * @param sWhen            time to convert
	 * @param tzOrig           original time zone for conversion
	 */
	public void convertTime( SaneDate sdWhen, String sWhen, TimeZone tzOrig ) {
		//**************************************
		// if we are in the same time zone, just
		// return
		//**************************************
		if ( tzOrig.equals(tzTo) ) {
			// This same-zone path sets only the offset, date and time string. getTime and
			// getSeconds keep the values from the previous conversion.
			iOffset=0;
			sdConverted=new SaneDate(sdWhen.getJulianDate());
			sTime=sWhen;
			return;
		}
		
		// days since 1970-01-01 (Julian day 2440588)
		long lSaneOffsetDays=sdWhen.getJulianDate()-SaneDate.EPOCH_START,
			lInputOffsetMS = 0;
		int iTime=0,
			iDow;
			
		// If the time cannot be parsed, the IllegalArgumentException goes to the caller.
		iTime=DateUtils.stringToMilitary(sWhen);
		// iTime is taken as HHMM: 2330 gives hour 23 and minute 30, then 23*3600+30*60 = 84600
		// seconds into the day.
		int iMinute=iTime % 100,
			iHour=iTime/100;
		iTime=iHour*3600+iMinute*60;
		// Milliseconds since 1970 for the wall-clock time, treated as if it were UTC. For example,
		// day 1 at 0100 gives (86400+3600)*1000 = 90000000.
		lInputOffsetMS=(lSaneOffsetDays*SaneDate.SECONDS_DAY+iTime)*1000l;
		
		iDow = sdWhen.getDOW();
		// TimeZone.getOffset takes a zero-based month and milliseconds into the day. Both zones
		// are looked up with the input's wall-clock date and time.
		try {
			//**************************************
			// remove the offset of the original
			// time zone to get UTC
			//**************************************
			lInputOffsetMS -= tzOrig.getOffset(GregorianCalendar.AD,
				sdWhen.getYear(), sdWhen.getMonth()-1, sdWhen.getDay(),
			iDow, iTime*1000 );
			// lTime is the UTC instant, taken before the target offset is added. The formatter
			// applies the target zone itself, so sTime is formatted from lTime.
			lTime = lInputOffsetMS;
			//**************************************
			// add the offset of the new time zone
			//**************************************
			lInputOffsetMS +=  tzTo.getOffset(GregorianCalendar.AD,
				sdWhen.getYear(), sdWhen.getMonth()-1, sdWhen.getDay(),
			iDow, iTime*1000 );
		} catch(IllegalArgumentException e ) {
			// When getOffset rejects its arguments, diagnostics are printed and the result is
			// built from whatever offsets were already applied.
			System.out.println( e );
			System.out.println( "convertTime( sdWhen=" + sdWhen + ", \"" +sWhen + "\"," + tzOrig.getID() + ");");
			System.out.println( sdWhen.toLongString() );
			System.out.println( "iDow=" + iDow );
			System.out.println( "iTime=" + iTime );
		}
		
		// Splits the shifted milliseconds into a day count and seconds into the day. 90000000 ms
		// gives 90000 s: iSeconds 3600 on day 1, which is Julian 2440589.
		long lOffsetSeconds=lInputOffsetMS/1000;
		iTime=(int)(lOffsetSeconds%SaneDate.SECONDS_DAY);
		iSeconds=iTime;
		lOffsetSeconds=(lOffsetSeconds-iTime)/SaneDate.SECONDS_DAY;
		sdConverted=new SaneDate((int)(lOffsetSeconds+SaneDate.EPOCH_START));
		sdConverted.setLocale(lc);
		// Day shift caused by the conversion. 2330 Los Angeles to Denver lands on the next day
		// (+1).
		iOffset=sdConverted.getJulianDate()-sdWhen.getJulianDate();
		
        // convert long time back to a date
		Date d = new Date( lTime );
        // format using the current formatter
		sTime=df.format(d);
	}

	/**
     * just a main method for testing the code
     * 
     * @param args command line arguments are not used for this test program
     */
	public static final void main( String args[] ) throws Exception {
		// Converts 2330 today from Denver to Los Angeles in HHmm style. Expected output is 2230
		// with offset 0, since Denver is one hour ahead.
		TZConverter tc=new TZConverter();
		SaneDate sd=new SaneDate();
		String sTime="2330";
		tc.setTimeZone( TimeZone.getTimeZone("America/Los_Angeles") );
		tc.setMilitary( true );

		TimeZone tgt = TimeZone.getTimeZone("America/Denver");
		tc.convertTime( sd, sTime, tgt );
		
		System.out.println( "From Date=" + sd + " Time=" + sTime + " TimeZone=" + tgt.getID() );
		System.out.println( "Converted Date=" + tc.getDate() + " Time=" + tc.getTimeString() + " Offset=" + tc.getOffset()
			+ " TimeZone=" + tc.getTimeZone().getID() );
	}
}
