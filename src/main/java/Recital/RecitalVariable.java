/*
 * Holds one value of a small typed data model, where the dataType letter picks which of several
 * public value fields is meaningful, and converts that value to and from Java objects and text.
 * The constructors set the type letter, a display width and decimal places, and fill every other
 * value field with a placeholder. The toString, toParameter and toVBSParameter methods dispatch on
 * dataType and call static formatting helpers. numericToBytes builds fixed-width, right-aligned
 * numeric text. stringToDate rewrites several day, month and year layouts into yyyy-mm-dd, with
 * help from normalizeDate and month, before parsing.
 */
package Recital;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public class RecitalVariable
{
	public char				dataType;				// C, M, G=Character, N=Numeric, D=Date, T=Datetime, Y=Currency, L=Logical
	public boolean			logicalValue;			// Value for a logical datatype
	public double			numericValue;			// Value for a numeric datatype
	public Date				dateValue;				// Value for a date datatype
	public Timestamp		datetimeValue;			// Value for a timestamp datatype
	public BigDecimal		currencyValue;			// Value for a currency datatype
	public String			characterValue;			// Value for a character datatype
	public Object			objectValue;			// Value for a non-standard datatype
	public int				width; 					// Field width
	public int				decimals;				// Number of decimal places for numerics
	public String			name;					// Name of this field
	public Object			fieldptr;				// Pointer to the field
	/**
	 * The copy constructor treats this as a byte buffer whose first width+1 bytes are significant,
	 * and ends its copy with a zero byte.
	 */
	public byte				value[]; 				// Field value in Recital format
	/**
	 * Most constructors leave this empty, but the named character constructor sets it to null; the
	 * copy constructor turns null back into an empty string.
	 */
	public String			expression;

	public RecitalVariable()
	{
		init();
	}

	/**
	 * Resets to a false logical value. Every reference field except objectValue, fieldptr and
	 * value gets a non-null placeholder.
	 */
	public void init()
	{
		dataType = 'L';
		logicalValue = false;
		numericValue = 0.0;
		// The placeholder date is the current moment, not a blank date, so a reset variable later
		// switched to type D prints today.
		dateValue = new Date();
		datetimeValue = new Timestamp(0L);			// Jan 1, 1970 00:00 UTC
		currencyValue = new BigDecimal(0.0d);
		characterValue = "";
		objectValue = null;
		expression = "";
		width = 0;
		decimals = 0;
		fieldptr = null;
		value = null;
		name = "";
	}

	/**
	 * Instantiate a variable as a character string
	 */
	public RecitalVariable(String val)
	{
		this("", val);
	}

	/**
	 * Width becomes the string's length, so "abc" gives width 3. A null val or varname throws
	 * NullPointerException from length() or the String copy constructor.
	 */
	public RecitalVariable(String varname, String val)
	{
		this.dataType = 'C';
		this.logicalValue = false;
		this.numericValue = 0.0;
		this.dateValue = new Date();
		this.datetimeValue = new Timestamp(0L);			// Jan 1, 1970 00:00 UTC
		this.currencyValue = new BigDecimal(0.0d);
		this.characterValue = new String(val);
		this.expression = null;
		this.width = val.length();
		this.decimals = 0;
		this.fieldptr = null;
		this.value = null;
		this.name = new String(varname);
	}

	/**
	 * Instantiate a variable as a numeric double
	 */
	public RecitalVariable(double val)
	{
		// Unnamed numerics get width 10 and 2 decimals, so toString() renders 3.5 as "      3.50".
		this("", val, 10, 2);
	}

	public RecitalVariable(String varname, double val, int w, int d)
	{
		this.dataType = 'N';
		this.logicalValue = false;
		this.numericValue = val;
		this.dateValue = new Date();
		this.datetimeValue = new Timestamp(0L);			// Jan 1, 1970 00:00 UTC
		this.currencyValue = new BigDecimal(0.0d);
		this.characterValue = "";
		this.expression = "";
		this.width = w;
		this.decimals = d;
		this.fieldptr = null;
		this.value = null;
		this.name = new String(varname);
	}

	/**
	 * Instantiate a variable as a Date
	 */
	public RecitalVariable(Date val)
	{
		this("", val);
	}

	public RecitalVariable(String varname, Date val)
	{
		this.dataType = 'D';
		this.logicalValue = false;
		this.numericValue = 0.0;
		// Rebuilds the date from its local year, month and day only, so any time of day is dropped
		// and the stored Date is a separate object from the caller's. Width 10 matches the
		// yyyy-mm-dd form.
		this.dateValue = new Date(val.getYear(), val.getMonth(), val.getDate());
		this.datetimeValue = new Timestamp(0L);			// Jan 1, 1970 00:00 UTC
		this.currencyValue = new BigDecimal(0.0d);
		this.characterValue = "";
		this.expression = "";
		this.width = 10;
		this.decimals = 0;
		this.fieldptr = null;
		this.value = null;
		this.name = new String(varname);
	}

	/**
	 * Instantiate a variable as a Timestamp
	 */
	public RecitalVariable(String varname, Timestamp val)
	{
		this.dataType = 'T';
		this.logicalValue = false;
		this.numericValue = 0.0;
		this.dateValue = new Date();
		// Copies every field down to the nanoseconds into a new Timestamp, so later changes to the
		// caller's object do not reach this variable.
		this.datetimeValue = new Timestamp(val.getYear(), val.getMonth(), val.getDate(), val.getHours(), val.getMinutes(),val.getSeconds(), val.getNanos());
		this.currencyValue = new BigDecimal(0.0d);
		this.characterValue = "";
		this.expression = "";
		this.width = 10;
		this.decimals = 0;
		this.fieldptr = null;
		this.value = null;
		this.name = new String(varname);
	}

	/**
	 * Instantiate a variable as a boolean/flag
	 */
	public RecitalVariable(boolean val)
	{
		this("", val);
	}
	
	public RecitalVariable(String varname, boolean val)
	{
		this.dataType = 'L';
		this.logicalValue = val;
		this.numericValue = 0.0;
		this.dateValue = new Date();
		this.datetimeValue = new Timestamp(0L);			// Jan 1, 1970 00:00 UTC
		this.currencyValue = new BigDecimal(0.0d);
		this.characterValue = "";
		this.expression = "";
		// Width 1 matches the one-character .T./.F. parameter form.
		this.width = 1;
		this.decimals = 0;
		this.fieldptr = null;
		this.value = null;
		this.name = new String(varname);
	}

	/**
	 * Copy a variable
	 */
	public RecitalVariable(RecitalVariable rv)
	{
		// A null source yields the same defaults as the no-argument constructor: an unnamed
		// logical false.
		if (rv == null)
		{
			init();
			return;
		}
		this.name = new String(rv.name);
		this.dataType = rv.dataType;
		this.logicalValue = rv.logicalValue;
		this.numericValue = rv.numericValue;
		// Date, Timestamp and BigDecimal references are shared with the source rather than
		// duplicated, so mutating the source's Date or Timestamp also changes this copy.
		this.dateValue = rv.dateValue;
		this.datetimeValue = rv.datetimeValue;
		this.currencyValue = rv.currencyValue;
		if (rv.characterValue == null)
			this.characterValue = "";
		else
			this.characterValue = new String(rv.characterValue);
		if (rv.expression == null)
			this.expression = "";
		else
			this.expression = new String(rv.expression);
		this.width = rv.width;
		this.decimals = rv.decimals;
		this.fieldptr = rv.fieldptr;
		// Copies at most width+1 bytes of the source buffer, then appends a zero terminator.
		if (rv.value != null)
		{
			// Lowers this copy's own width until width+1 bytes fit the source buffer. For example,
			// a 6-byte buffer with width 10 leaves width 5, so the copy keeps 6 bytes plus the
			// terminator in a 7-byte array.
			while (width+1 > rv.value.length)
				width--;
			// The deprecated hibyte constructor turns each byte into one char with a zero high
			// byte, so len always equals width+1.
			String s = new String(rv.value,0,0,width+1);
			int len = s.length();
			this.value = new byte[len+1];
			for (int i=0; i<len; i++)
				this.value[i] = rv.value[i];
			this.value[len] = 0;
		}
		else this.value = null;
	}

	//------------------------------------------------------
	// Converts a variable to a string
	//------------------------------------------------------
	public String toString()
	{
		// Character, memo and G values print as stored. Numerics are padded to width through
		// numericToBytes, dates use dd-Mon-yyyy, timestamps drop their fraction, and unknown
		// letters give "".
		if (dataType == 'C' || dataType == 'M' || dataType == 'G')
			return characterToString();
		else if (dataType == 'N')
			return numericToString(numericValue, width, decimals);
		else if (dataType == 'D')
			return (dateValue == null ? "" : dateToText(dateValue));
		else if (dataType == 'T')
			return (datetimeValue == null ? "" : datetimeToText(datetimeValue));
		else if (dataType == 'Y')
			return (currencyValue == null ? "" : currencyToText(currencyValue));
		else if (dataType == 'L')
			return logicalToString(logicalValue);
		else
			return "";
	}

	/**
	 * Plain form used for values: numerics come from BigDecimal.toPlainString, with the fraction
	 * cut off when decimals is 0 or less; dates use yyyy-mm-dd.
	 */
	public String toString(boolean b)
	{
		if (dataType == 'C' || dataType == 'M')
			return characterToString();
		else if (dataType == 'N')
		{
			// valueOf goes through Double.toString, so 12.0 with decimals 2 gives "12.0", not
			// "12.00". Type G and the argument b play no part here.
			String s = BigDecimal.valueOf(numericValue).toPlainString();
			// Cuts the fraction without rounding: 12.9 with decimals 0 gives "12".
			if (decimals <= 0)
			{
				int pos = s.indexOf('.');
				if (pos > 0)
					s = s.substring(0,pos);
			}
			return s;
		}
		else if (dataType == 'D')
			return (dateValue == null ? "" : dateToString(null));
		else if (dataType == 'T')
			return (datetimeValue == null ? "" : datetimeToString(null));
		else if (dataType == 'Y')
			return (currencyValue == null ? "" : currencyToString(null));
		else if (dataType == 'L')
			return logicalToString(logicalValue);
		else
			return "";
	}

	public void list()
	{
		// Writes to standard output, using the padded toString() form of the value.
		System.out.println("RecitalVariable type="+String.valueOf(dataType)+", width="+width+", decimals="+decimals+", value="+toString());
	}

	/**
	 * Formats a loose Java value with the same helpers; Double uses width 10 with 2 decimals,
	 * Integer width 10 with none, and any other type gives "".
	 */
	public String toString(Object obj)
	{
		if (obj instanceof String)
			return (String) obj;
		if (obj instanceof Double)
			return (numericToString(((Double)obj).doubleValue(), 10, 2));
		if (obj instanceof Integer)
			return (numericToString(((Integer)obj).doubleValue(), 10, 0));
		// Timestamp is a subclass of Date, so it has to be excluded here to reach the datetime
		// branch below.
		if (obj instanceof Date && !(obj instanceof Timestamp))
			return(dateToString((Date)obj));
		if (obj instanceof Timestamp)
			return(datetimeToString((Timestamp)obj));
		if (obj instanceof Boolean)
			return(logicalToString(((Boolean)obj).booleanValue()));
		return "";
	}

	public String dateToAnsii()
	{
		return dateToAnsii(dateValue);
	}

	/**
	 * Produces the eight-digit yyyymmdd form used inside STOD(...), or eight spaces for null.
	 */
	public static String dateToAnsii(Date d)
	{
		String	syear, smonth, sday;
		byte[] 	buf = new byte[11];

		if (d == null)
			return "        ";
		int day = d.getDate();
		int month = d.getMonth() + 1;
		int year = d.getYear();
		
		sday = String.valueOf(day);
		while (sday.length() < 2)
			sday = "0" + sday;

		smonth = String.valueOf(month);
		while (smonth.length() < 2)
			smonth = "0" + smonth;

		// getYear counts from 1900, so 2024 gives 124: the century is 19 + 1 = 20 and the
		// remaining two digits are "24", giving "2024"; 1999 gives 99, so 19 and "99".
		int x = 19 + year / 100;
		syear = String.valueOf(year % 100);
		while (syear.length() < 2)
			syear = "0" + syear;
		if (syear.length() < 4)
			syear = String.valueOf(x) + syear;

		int i;
		for (i = 0; i < 4; i++)
			buf[i] = (byte)(syear.charAt(i));
		for (i = 0; i < 2; i++)
			buf[4 + i] = (byte)(smonth.charAt(i));
		for (i = 0; i < 2; i++)
			buf[6 + i] = (byte)(sday.charAt(i));
		// Only the first eight bytes are turned into the string; the trailing zeros in buf are
		// never read.
		buf[9] = (byte)0;
		return new String(buf,0,0,8);
	}
	
	/**
	 * Output a data type as a program parameter
	 */
	public String toParameter()
	{
		// Picks a delimiter the text does not contain: single quotes first, then double quotes,
		// then square brackets, so O'Neil becomes "O'Neil".
		if (dataType == 'C' || dataType == 'M')
		{
			if (characterValue.indexOf('\'') < 0)
				return "'"+characterValue+"'";
			else if (characterValue.indexOf('"') < 0)
				return "\""+characterValue+"\"";
			else
				return "["+characterValue+"]";
		}
		else if (dataType == 'N')
		{
			// Numerics reuse the fixed-width text with its padding trimmed, so width and decimals
			// set the precision written out.
			return (new String(numericToBytes(width,decimals,numericValue),0)).trim();

		}
		else if (dataType == 'D')
		{
			// Dates are passed as a call that converts yyyymmdd text back to a date. T, Y and
			// other types return null.
			return "STOD('"+dateToAnsii()+"')";
		}
		else if (dataType == 'L')
		{
			return logicalValue ? ".T." : ".F.";
		}
		else return null;
	}

	/**
	 * Output a data type as a VBScript argument
	 */
	public String toVBSParameter()
	{
		// Embedded double quotes are doubled, so a"b becomes "a""b". The next branch therefore
		// only ever handles M.
		if (dataType == 'C')
			return "\""+characterValue.replace("\"", "\"\"")+"\"";
		else if (dataType == 'C' || dataType == 'M')
		{
			return "\""+characterValue.replace("\"", "\"\"")+"\"";
		}
		else if (dataType == 'N')
		{
			return (new String(numericToBytes(width,decimals,numericValue),0)).trim();

		}
		else if (dataType == 'D')
		{
			// Dates go into cDate in the dd-Mon-yyyy text form.
			return "cDate(\""+dateToText(dateValue)+"\")";
		}
		else if (dataType == 'L')
		{
			return logicalValue ? "True" : "False";
		}
		else return null;
	}

	/**
	 * Convert a data type to a Java object
	 */
	public Object toObject()
	{
		// Null date, timestamp or currency values are replaced with defaults and stored back, so
		// this call can change the variable. An unknown type returns a marker string, not null.
		if (dataType == 'C' || dataType == 'M')
			return characterValue;
		else if (dataType == 'N')
			return new Double(numericValue);
		else if (dataType == 'D')
		{
			if (dateValue == null)
				dateValue = new Date();
			return dateValue;
		}
		else if (dataType == 'T')
		{
			if (datetimeValue == null)
				datetimeValue = new Timestamp(0L);
			return datetimeValue;
		}
		else if (dataType == 'Y')
		{
			if (currencyValue == null)
				currencyValue = new BigDecimal(0.0d);
			return currencyValue;
		}
		else if (dataType == 'L')
		{
			return new Boolean(logicalValue);
		}
		else
			return "<unknown type>";
	}


	/**
	 * Convert a Java object to a data type
	 */
	public static RecitalVariable toVariable(Object val)
	{
		if (val instanceof String)
			return new RecitalVariable((String)val);
		if (val instanceof Double)
			return new RecitalVariable(((Double)val).doubleValue());
		// No int constructor exists, so the int widens to double and the result is numeric with
		// width 10 and 2 decimals.
		if (val instanceof Integer)
			return new RecitalVariable(((Integer)val).intValue());
		if (val instanceof Boolean)
			return new RecitalVariable(((Boolean)val).booleanValue());
		// A Timestamp also matches here and becomes a D variable without its time of day.
		if (val instanceof Date)
			return new RecitalVariable((Date)val);
		// Returns the same instance, not a copy. Other types, and null, give null.
		if (val instanceof RecitalVariable)
			return (RecitalVariable)val;
		return null;
	}


	/**
	 * Output a data type as a Recital string parameter
	 */
	public String toParameter(boolean trim)
	{
		// The argument is not read; this overload exists to trim character values. The delimiter
		// test still looks at the untrimmed text.
		if (dataType == 'C' || dataType == 'M')
		{
			if (characterValue.indexOf('\'') < 0)
				return "'"+characterValue.trim()+"'";
			else if (characterValue.indexOf('"') < 0)
				return "\""+characterValue.trim()+"\"";
			else
				return "["+characterValue.trim()+"]";
		}
		else if (dataType == 'N')
		{
			return (new String(numericToBytes(width,decimals,numericValue),0)).trim();

		}
		else if (dataType == 'D')
		{
			return "STOD('"+dateToAnsii()+"')";
		}
		else if (dataType == 'L')
		{
			return logicalValue ? ".T." : ".F.";
		}
		else return null;
	}


	/**
	 * Performs an equality comparison between two variables.  Only values of the same data type
	 * compare equal; character and memo values are treated as the same type.
	 */
	public boolean compareTo(RecitalVariable var)
	{
		// Returns a boolean rather than an ordering. var must be non-null, and for D, T and Y both
		// values must be non-null. A NaN numeric never equals anything, itself included.
		if (dataType == 'N' && var.dataType == 'N' && numericValue == var.numericValue)
			return true;
		if (dataType == 'L' && var.dataType == 'L' && logicalValue == var.logicalValue)
			return true;
		if (dataType == 'C' && var.dataType == 'C' && characterValue.equals(var.characterValue))
			return true;
		if (dataType == 'M' && var.dataType == 'C' && characterValue.equals(var.characterValue))
			return true;
		if (dataType == 'C' && var.dataType == 'M' && characterValue.equals(var.characterValue))
			return true;
		if (dataType == 'D' && var.dataType == 'D' && dateValue.equals(var.dateValue))
			return true;
		if (dataType == 'T' && var.dataType == 'T' && datetimeValue.equals(var.datetimeValue))
			return true;
		// BigDecimal.equals also compares scale, so 1.0 and 1.00 are not equal here.
		if (dataType == 'Y' && var.dataType == 'Y' && currencyValue.equals(var.currencyValue))
			return true;
		return false;
	}

	/**
	 * ASCII-to-floating point conversion routine.  A blank string gives 0; any other string
	 * must be a valid number.
	 */
	public static double atof(String s)
	{
		// A null s throws NullPointerException. Text that is not a number throws
		// NumberFormatException, while forms such as "1e3" or "NaN" are accepted.
		String buf = new String(s).trim();
		if (buf.length() == 0)
			return 0.0;
		return (new Double(buf)).doubleValue();
	}

	/**
	 * Convert a string to a Date object
	 */
	public static Date stringToDate(String _s)
	{
		String s,s2;
		int i=0, day=0, month=0, year=0;
		int hours=0,minutes=0,seconds=0;

		// trim() runs before the null checks below, so a null argument throws here; a blank string
		// gives null.
		if (_s.trim().length() == 0)
			return null;

		// If datetime has a comma in it, use string parsing
		if (_s != null && _s.indexOf(",") > 0)
			return new Date(_s);

		// If datetime is a time (HH:MM:SS), use it as a reference value
		if (_s != null && _s.length() == 8 && _s.charAt(2) == ':' && _s.charAt(5) == ':')
		{
			s = _s.substring(0,2);
			hours = parseInt(s);
			s = _s.substring(3,5);
			minutes = parseInt(s);
			s = _s.substring(6,8);
			seconds = parseInt(s);
			// A time alone sits on day 0 of January 1900, which the lenient Date constructor rolls
			// to 31 December 1899.
			return (new Date(0, 0, 0, hours, minutes, seconds));
		}

		// If datetime is just month-day, use current year as the year
		if (_s != null && _s.length() == 5)
		{
			Date d = new Date();
			int currentYear = d.getYear() + 1900;
			// For example, "03-15" becomes "2024-03-15" when the current year is 2024, and is
			// parsed by the block below.
			_s = currentYear+"-"+_s;
		}

		// Nine characters: day, month and year, normalize it
		if (_s != null && _s.length() == 9)
			_s = normalizeDate(_s);

		// Single-digit day: pad it with a leading zero and normalize
		if (_s != null && _s.length() == 10 && (_s.charAt(1)=='-' || _s.charAt(1)==' '))
			_s = normalizeDate("0"+_s);

		// Eight characters: prefix "19" as century
		if (_s != null && _s.length() == 8)
			_s = "19" + _s;

		// Longer than 10 characters: normalize a day, month and year form
		if (_s != null && _s.length() > 10)
			_s = normalizeDate(_s);
	
		// Reads the year from positions 0-3, the month from 5-6 and the day from 8-9 without
		// checking the separators; non-digits there throw NumberFormatException. Hours, minutes
		// and seconds stay 0 on this path.
		if (_s != null && _s.length() >= 10)
		{
			s = "";
			for (i=0; i<4; i++)
				s += _s.charAt(i);
			s2 = "";
			for (i=0; i<2; i++)
				s2 += _s.charAt(5 + i);
			year = Integer.parseInt(s.trim());
			month = Integer.parseInt(s2.trim());
			s = "";
			for (i=0; i<2; i++)
				s += _s.charAt(8 + i);
			day = Integer.parseInt(s.trim());
			return(new Date(year-1900, month-1, day, hours, minutes, seconds));
		}

		// Any other length, or "01" from normalizeDate, ends up at the 1899 placeholder date.
		return(new Date(0, 0, 0, hours, minutes, seconds));
	}


	/**
	 * Rewrites day-month-year text separated by '-' or ' ' into yyyy-mm-dd, with month names
	 * turned into two digits. For example, "15-March-2024" becomes "15-03-2024" and then
	 * "2024-03-15".
	 */
	private static String normalizeDate(String normdateval)
	{
		String dateval, newdate;
		int sep = normdateval.indexOf('-');
		if (sep > 0)
		{
			dateval = normdateval.substring(0,sep+1);
			if (dateval.length() < 3)
				dateval = "0"+dateval;
			int sep2 = normdateval.lastIndexOf('-');
			// With only one separator there is no month part, and "01" is returned.
			if (sep == sep2)
				return "01";
			dateval += month(normdateval.substring(sep+1,sep2));
			dateval += normdateval.substring(sep2);
			normdateval = dateval;
		}
		else if ((sep = normdateval.indexOf(' ')) > 0)
		{
			dateval = normdateval.substring(0,sep+1);
			if (dateval.length() < 3)
				dateval = "0"+dateval;
			int sep2 = normdateval.lastIndexOf(' ');
			if (sep == sep2)
				return "01";
			dateval += month(normdateval.substring(sep+1,sep2));
			dateval += normdateval.substring(sep2);
			normdateval = dateval;
		}
		// Assumes fixed positions: day at 0-1, month at 3-4 and year from 6 onward.
		newdate = normdateval.substring(6) + "-" + normdateval.substring(3,5) + "-" + normdateval.substring(0,2);
		return newdate;
	}

	/**
	 * Accepts English month names in full or in three letters in any case, or the numbers 1-12
	 * with or without a leading zero, and returns two digits; "7" gives "07", and anything else,
	 * such as "13", gives "01".
	 */
	public static String month(String val)
	{
		final String	longmonths[] = { "January", "February", "March", "April", "May", "June", "July", "August", "September",
						 "October", "November", "December" };
		final String 	shortmonths[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		int		i;
		String		s;

		if (val.length() < 2)
			val = "0" + val;
		for (i=0; i<longmonths.length; i++)
		{
			if (val.equalsIgnoreCase(longmonths[i]))
			{
				s = String.valueOf(i+1);
				if (s.length() < 2)
					s = "0" + s;
				return s;
			}
		}
		for (i=0; i<shortmonths.length; i++)
		{
			if (val.equalsIgnoreCase(shortmonths[i]))
			{
				s = String.valueOf(i+1);
				if (s.length() < 2)
					s = "0" + s;
				return s;
			}
		}
		for (i=1; i<=12; i++)
		{
			s = String.valueOf(i);
			if (s.length() < 2)
				s = "0" + s;
			if (val.equals(s))
				return s;
		}
		return "01";
	}

	
	private String characterToString()
	{
		// Returns a new String equal to characterValue; a null characterValue throws here.
		return new String(characterValue);
	}


	public static String logicalToString(boolean val)
	{
		return val ? "True" : "False";
	}


	/**
	 * Converts a numeric value to a string
	 */
	public String numericToString(double val, int w, int d)
	{
		// The result is exactly w characters wide (at least 1), padded on the left with spaces.
		byte[] buf = numericToBytes(w,d,val);
		return new String(buf,0);
	}

	/**
	 * Produces dd-Mon-yyyy, so 5 March 2024 becomes "05-Mar-2024"; null gives "".
	 */
	public static String dateToText(Date dCurrent)
	{
		StringBuffer sb;

		if (dCurrent == null)
			return "";
		int day = dCurrent.getDate();
		int month = dCurrent.getMonth();
		int year = dCurrent.getYear() + 1900;

		String months[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		sb = new StringBuffer();
		if (day < 10)
			sb.append("0");
		sb.append(String.valueOf(day));
		sb.append("-");
		sb.append(months[month]);
		sb.append("-");
		sb.append(String.valueOf(year));
		return new String(sb);
	}

	public static String datetimeToText(Timestamp tCurrent)
	{
		if (tCurrent == null)
			return "";
		// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f...; the first 19 characters drop the
		// fraction.
		return tCurrent.toString().substring(0,19);
	}

	public static String currencyToText(BigDecimal czCurrent)
	{
		if (czCurrent == null)
			return "";
		// BigDecimal.toString may use exponent notation, such as 1E+3.
		return czCurrent.toString();
	}

	/**
	 * Converts a date value to a string (yyyy-mm-dd); null uses this variable's date.
	 */
	public String dateToString(Date val)
	{
		Date d;
		// A null argument falls back to this variable's own date; if both are null, a blank
		// ten-character template is returned.
		if (val == null)
			d = dateValue;
		else
			d = val;
		if (d == null)
			return "    -  -  ";
		return dateToString(d, true);
	}

	/**
	 * Same year arithmetic as dateToAnsii, but with dashes, giving yyyy-mm-dd. The boolean only
	 * selects this overload.
	 */
	public static String dateToString(Date val, boolean b)
	{
		String	syear, smonth, sday;
		byte[] 	buf = new byte[11];
		Date d = val;
		
		if (d == null)
			return "    -  -  ";

		int day = d.getDate();
		int month = d.getMonth() + 1;
		int year = d.getYear();
		
		sday = String.valueOf(day);
		while (sday.length() < 2)
			sday = "0" + sday;

		smonth = String.valueOf(month);
		while (smonth.length() < 2)
			smonth = "0" + smonth;

		int x = 19 + year / 100;
		syear = String.valueOf(year % 100);
		while (syear.length() < 2)
			syear = "0" + syear;
		if (syear.length() < 4)
			syear = String.valueOf(x) + syear;

		int i;
		for (i = 0; i < 4; i++)
			buf[i] = (byte) syear.charAt(i);
		buf[4] = '-';
		for (i = 0; i < 2; i++)
			buf[5 + i] = (byte) smonth.charAt(i);
		buf[7] = '-';
		for (i = 0; i < 2; i++)
			buf[8 + i] = (byte) sday.charAt(i);
		buf[10] = (byte)0;
		return new String(buf,0,0,10);
	}

	public String datetimeToString(Timestamp val)
	{
		Timestamp d;
		if (val == null)
			d = datetimeValue;
		else
			d = val;
		if (d == null)
			return "    -  -  ";
		// A null timestamp also gives the date-shaped blank, not a 19-character one.
		return d.toString().substring(0,19);
	}


	public String currencyToString(BigDecimal val)
	{
		BigDecimal d;
		if (val == null)
			d = currencyValue;
		else
			d = val;
		// A null amount is shown as four-decimal zero.
		if (d == null)
			return "0.0000";
		return d.toString();
	}

    /**
     * Returns exactly length bytes of right-aligned text. Digits are built from the right into a
     * 25-slot scratch area, and the last length slots are copied with leading zeros turned into
     * spaces. Lengths over 25 make the copy loop index below zero. Digits that do not fit are
     * dropped from the left, so 12345 at length 3 gives "345".
     */
    public static byte[] numericToBytes(int length, int scale, double n)
    {
        int i,j,nval;
        double val;
        boolean leadingZeroes, negative;

		negative = false;
		if (n < 0)
			negative = true;
        // A zero or negative length is treated as 1.
        if (length <= 0)
                length=1;

		byte[] tmpbuf = new byte[81];
		byte[] buf = new byte[length+1];

        if (negative)
        	val = -n;
        else
        	val = n;
        if (scale == 0)
        {
        	// No decimal places, convert digit by digit and strip leading zeroes
	        for (i = 0; i < 25; i++)
			{
				nval = (int)(val % 10);
				val = val / 10;
				tmpbuf[24-i] = (byte)(nval + '0');
			}

			j=0;
			leadingZeroes = true;
	        // The minus sign goes just before the first non-zero digit, so -42 at length 5 gives "
	        // -42". With no slot free, as for -123 at length 3, the sign is lost.
	        for (i = 25 - length; i < 25; i++)
			{
				buf[j] = tmpbuf[i];
				if (!leadingZeroes)
					++j;
				else
				{
					if (buf[j] == '0')
						buf[j] = ' ';
					else if (buf[j] != '0')
					{
						leadingZeroes = false;
						if (j>0 && negative)
							buf[j-1] = '-';
					}
					++j;
				}
			}
			// An all-zero value would be all spaces, so the last slot is set back to '0': 0 at
			// length 3 gives "  0".
			if (buf[length-1] == ' ')
				buf[length-1] = '0';
			buf[length] = (byte)0;
        }
        else
        {
        	// Multiply by 10 to the power of scale in decimal, so 0.47 gives 47 and not 46.99...,
        	// and store digits from the right
        	val = new BigDecimal(String.valueOf(val)).movePointRight(scale).doubleValue();
	        // Going through the decimal string makes 0.47 scale exactly to 47; any digits past
	        // scale are still cut, so 0.479 at scale 2 gives 0.47. The point takes slot scale,
	        // counted from the right.
	        for (i = 0; i < 25; i++)
			{
				if (i == scale)
					tmpbuf[24-i] = (byte)'.';
				else
				{
					nval = (int)(val % 10);
					val = val / 10;
					tmpbuf[24-i] = (byte)(nval + '0');
				}
			}

			j=0;
			leadingZeroes = true;
	        for (i = 25 - length; i < 25; i++)
			{
				buf[j] = tmpbuf[i];
				if (!leadingZeroes)
					++j;
				else
				{
					// At the point, a space just before it becomes '0' and the sign goes one slot
					// further left, so -0.47 at length 10, scale 2 gives "     -0.47". Clearing
					// negative stops any later digit from adding a second sign.
					if (buf[j] == '.')
					{
						if (j>0)
						{
							if (buf[j-1]==' ')
								buf[j-1] = '0';
							if (j>1 && negative)
								buf[j-2] = '-';
						}
						leadingZeroes=false;
						negative=false;
					}
					else if (buf[j] == '0')
						buf[j] = ' ';
					else if (buf[j] != '0')
					{
						// For 12.5 at length 10, scale 2, the scaled 1250 gives ".50" on the
						// right, and the first non-zero digit '1' ends the padding: "     12.50".
						leadingZeroes = false;
						if (j>0 && negative)
							buf[j-1] = '-';
					}
					++j;
				}
			}
			buf[length] = (byte)0;
        }
        // Drops the zero terminator so that callers get exactly length characters.
        byte[] retbuf = new byte[length];
        for (i=0; i<length; i++)
        	retbuf[i] = buf[i];
        return retbuf;
    }

    /**
     * Converts a String to an integer, handling a leading minus sign and
     * returning 0 when the String cannot be parsed.
     */
    public static int parseInt(String s)
    {
    	// Parses through Double, so "12.9" gives 12 and "1e2" gives 100. The sign is removed first
    	// and reapplied after truncation. Any exception, including one from a null or a bare "-",
    	// gives 0.
    	double d;
    	int val = 0;

    	try
    	{
    		if (s.length() > 0 && s.charAt(0) == '-')
			{
				d = (Double.valueOf(s.substring(1))).doubleValue();
				val = -((int)d);
			}
			else
			{
				d = (Double.valueOf(s)).doubleValue();
				val = (int)d;
			}
    	}
    	catch (Exception e) { val = 0; }
    	return val;
    }
}
