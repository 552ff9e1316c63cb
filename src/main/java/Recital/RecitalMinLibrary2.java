package Recital;

import java.util.Date;
import java.util.Vector;

public class RecitalMinLibrary2
{
	/**
	 * Builds a fixed-width, right-aligned text form of n. Leading zeroes become spaces and a '-'
	 * goes just before the first significant place. At most 24 places are built, and a wider
	 * request is padded with spaces on the left. For example, width 6, scale 0 and -42 give "
	 * -42", and width 7, scale 2 and 3.5 give "   3.50".
	 */
	public static final byte[] numericToBytes( int netlen, int scale, double n )
	{
		boolean negative = n < 0;
		int 	len = netlen;	/* requested width, before clamping */
		if ( netlen <= 0 )
			netlen = 1;
		if ( netlen > 24 )  /* at most 24 places are produced */
			netlen = 24;
		if ( scale < 0 )
			scale = 0;
		byte[] tmpbuf = new byte[81];
		byte[] buf = new byte[netlen+1];
		int i, j, nval;
		double val = negative ? -n : n;
		boolean leadingZero = true;

		/********************
		 **  INTEGER CASE  **
		 ********************/

		if ( scale == 0 )	/***** INTEGERS *****/
		{
			/* Obtain complete representation for the number */

			for ( i = 0; i < 25; i++ )
			{
				nval = (int) ( val % 10 );
				val /= 10;
				tmpbuf[ 24 - i ] = (byte) (nval + '0');
			}

			/* Extract representation, omitting leading zeroes w/exception of last one itself */

			for ( i = 25 - netlen, j = 0; i < 25; i++ )
			{
				buf[ j ] = tmpbuf[i];
			    if ( !leadingZero )		/* Copy remaining digits if no more leading zeroes */
     				j++;
		  		else if ( buf[ j ] == '0' )	/* Next leading zero? .. Replace w/space */
					buf[ j++ ] = ' ';
				else if ( buf[ j ] != '0' )
				{
					leadingZero = false;	/* Not leading zero fence has been crossed */
					if ( negative && j > 0 )	/* Include minus sign if number is negative and it fits */
						buf[ j-1 ] = (byte) '-';
					j++;
				}
			}

			if ( buf[netlen-1] == ' ' )	/* Ensure last digit is always represented */
				buf[netlen-1] = '0';
			buf[netlen] = 0;
		}

		/*********************
		 **  DECIMAL  CASE  **
		 *********************/

		else	/***** DECIMALS *****/
		{
			/* Shift radix towards precision range next to represent fractional portion (in decimal) */

			val = new java.math.BigDecimal( String.valueOf( val ) ).movePointRight( scale ).doubleValue();

			/* Obtain complete representation for the number */

			for ( i = 0; i < 25; i++ )
			{
				if ( i == scale )		/* Replace fractional portion radix */
					tmpbuf[ 24 - i ] = (byte) '.';
				else
				{
					nval = (int) ( val % 10 );
					val /= 10;
					tmpbuf[ 24 - i ] = (byte) (nval + '0');
				}
			}

			/* Extract representation, replacing leading zeroes with spaces */

			for ( i = 25 - netlen, j = 0; i < 25; i++ )
			{
				buf[ j ] = tmpbuf[i];
				if ( !leadingZero )		/* Copy remaining places once past the leading zeroes */
     				j++;
			  	else if ( buf[ j ] == '.' )		/* Zero before radix is inserted prior to it */
				{
					// With no digit before the point, a '0' is put there, so 0.5 at width 5, scale
					// 2 reads " 0.50".
					if ( j > 0 && buf[ j - 1 ] == ' ' )
	    		    	buf[ j - 1 ] = '0';
					if ( negative && j > 1 )	/* Include minus sign if number is negative and it fits */
						buf[ j-2 ] = (byte) '-';
					leadingZero = false;
					negative = false;
					j++;
				}
				else if ( buf[ j ] == '0' )	/* Other leading zeroes are converted to spaces */
					buf[ j++ ] = ' ';
				else if ( buf[ j ] != '0' )
				{
					leadingZero = false;	/* Not leading zero fence has been crossed */
					if ( negative && j > 0 )	/* Include minus sign if number is negative and it fits */
    					buf[ j-1 ] = (byte) '-';
					j++;
				}
			}
			buf[netlen] = 0;
		}
		/* Right-align the result within the requested width */
		byte[] retbuf = new byte[ len ];
		for (j = 0; j < len-netlen; j++)
			retbuf[j] = (byte)32;
		for (i = j; i < len; i++)
			retbuf[i] = buf[i-j];
		return retbuf;
	}

	/**
	 * buf must hold at least length bytes. Any exception, such as one from a short buf, is printed
	 * and swallowed, and buf may be left partly written.
	 */
	public static final void ntoc(byte[] buf, int length, int accuracy, double n)
	{
		int		 len=0;

		if ( length <= 0 )
			length = 1;

		try {
			byte[] tmpbuf = numericToBytes(length, accuracy, n);
			len = tmpbuf.length;
			for (int i=0; i<len; i++)
				buf[i] = tmpbuf[i];
		} catch (Exception e) {
			System.out.println("Exception in RecitalMinLibrary2.ntoc() length="+length+", scale="+accuracy); 
		}
	}

	/**
	 * buf needs at least 9 bytes, and a null one is replaced by a new 10-byte array. The result is
	 * year, month and day as YYYYMMDD, with month and day padded to two digits, so day 5 becomes
	 * "05".
	 */
	public static final String dtos(byte[] buf, Date date)
	{
		if (buf == null)
			buf = new byte[10];
		// getMonth is zero-based and getYear counts from 1900, hence the adjustments.
		int day = date.getDate();
		int month = date.getMonth() + 1;
		int year = date.getYear() + 1900;
		String sday = String.valueOf( day );
		while ( sday.length() < 2 )
			sday = "0"+sday;
		String smonth = String.valueOf( month );
		while ( smonth.length() < 2 )
			smonth = "0"+smonth;
		String syear = String.valueOf( year );
		while ( syear.length() < 2 )
			syear = "0"+syear;
		if (syear.length() < 4)
			syear = "19"+syear;
		for (int i=0; i<4; i++)
			buf[i] = (byte) syear.charAt(i);
		for (int i=0; i<2; i++)
			buf[4+i] = (byte) smonth.charAt(i);
		for (int i=0; i<2; i++)			
			buf[6+i] = (byte) sday.charAt(i);
		buf[8] = 0;
		String s = new String(buf, 0, 0, RecitalMinLibrary.strlen( buf ));		
		
		return ( s );
	}
	
	public static String dateSerial( int year, int month, int day )
	{
		return ( itoc( year,4 )+itoc( month,2 )+itoc( day,2 ) );
	}
	
	/**
	 *	Convert an integer to a string of required length
	 *  (filling with leading zeroes if necessary)
	 *
	 *	@param n the number to convert.
	 */
	public static final String itoc( int n, int length )
	{
		// This only pads: a number already longer than length comes back whole.
		String s = Integer.toString(n);
		while ( s.length() < length )
			s = "0" + s;
		return ( s );
	}

	/**
	 *
	 * Split a string into substrings at a given separator.
	 *
	 * @param s the original string
	 * @return a array of substrings
	 */
	public static final String[] splitString(String s, String sep)
	{
		return splitString(s, sep, false);
	}

	/**
	 *
	 * Split a string into substrings at a given separator.
	 *
	 * @param s the original string
	 * @return a array of substrings
	 */
	public static final String[] splitString(String s, String sep, boolean translate)
	{
		/*
		 * Separate the string
		 */
		Vector v = new Vector();
		String str = null;
		// Empty pieces are kept, so "a,,b," split at "," gives "a", "", "b" and "". Without any
		// separator, the whole string is the single element.
		int pos = s.indexOf(sep);
		if (pos < 0) {
			String[] list = new String[1];
			list[0] = s;
			return list;
		}
		while (pos >= 0) {
			str = s.substring(0, pos);
			s = s.substring(pos + sep.length());
			v.addElement(str);
			pos = s.indexOf(sep);
		}
		v.addElement(s);
		String[] list = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			list[i] = (String) (v.elementAt(i));
			// With translate, a piece whose second character is ':' loses its first two
			// characters, so "d:data" becomes "data" and "d:" becomes "".
			if (translate) {
				String sl = list[i];
				if (sl.length() > 2 && sl.charAt(1) == ':')
					list[i] = sl.substring(2);
				else if (sl.length() == 2 && sl.charAt(1) == ':')
					list[i] = "";
			}

		}

		return list;
	}
	/**
	 * Parses through Double, so fractions are cut toward zero ("-3.9" gives -3) and out-of-range
	 * values clamp to the int limits. Text that will not parse, including "", yields 0, while a
	 * null s throws.
	 */
	public static int parseInt(String s)
	{
		if (s.length() > 0 && s.charAt(0) == '-')
		{
			try
			{
				return -Double.valueOf(s.substring(1)).intValue();
			}
			catch (Exception ioe)
			{
				return 0;
			}
		}
		try
		{
			return Double.valueOf(s).intValue();
		}
		catch (Exception ioe)
		{
			return 0;
		}
	}
}
