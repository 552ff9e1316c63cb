/*
 * Offers C-style helpers over byte arrays used as zero-terminated strings: fill, compare, copy,
 * search, length, padding and number conversions. Lengths come from strlen, which scans for a 0
 * byte, so a buffer without one throws ArrayIndexOutOfBoundsException. The padded and centred
 * copies also write a terminator at to[length], so the target needs length+1 bytes.
 */
package Recital;

public class RecitalMinLibrary {

	public static void memset(byte []to, char c, int count) {
		for (int i=0; i<count; i++) {
			to[i] = (byte)c;
		}
	}
	public static void memset(byte []to, byte c, int count) {
		for (int i=0; i<count; i++) {
			to[i] = c;
		}
	}
	public static void memset(byte []to, int to_offset, byte c, int count) {
		for (int i=0; i<count; i++) {
			to[i+to_offset] = c;
		}
	}

	/**
	 * Bytes are signed, so values above 127 sort below ASCII; the first difference itself is
	 * returned, not just its sign, so 'a' against 'A' gives 32.
	 */
	public static int memcmp(byte [] to, byte [] from, int length) {
		int rc;
		for (int i=0; i<length; i++) {
			rc = to[i] - from[i];
			if (rc < 0) return rc;
			else if (rc > 0)  return rc;
		}
		return 0;
	}
	
	public static void memcpy(byte [] to, byte [] from, int length) {
		for (int i=0; i<length; i++) {
			to[i] = from[i];
		}
	}
	public static void memcpy(byte [] to, String from, int length) {
		// keeps the low 8 bits of each char
		from.getBytes(0, length, to, 0);
	}

	public static void memcpy(byte [] to, int toffset, byte [] from, int foffset, int length) {
		for (int i=0; i<length; i++) {
			to[i+toffset] = from[i+foffset];
		}
	}
	public static void memcpy(byte [] to, int toffset, String from, int foffset, int length) {
		// keeps the low 8 bits of each char
		from.getBytes(foffset, foffset+length, to, toffset);
	}

	/**
	 * The search stops at the first 0 byte, so a match after the terminator is not found; -1 means
	 * no match.
	 */
	public static int memchr(byte [] to, byte c) {
		int len = strlen(to);
		for (int i = 0; i<len; i++) 
			if (to[i] == c) return i;
		return -1;
	}

	public static int memchr(byte [] to, char c) {
		int len = strlen(to);
		for (int i = 0; i<len; i++) 
			if (to[i] == (byte)c) return i;
		return -1;
	}

	public static int memchr(byte [] to, int c) {
		int len = strlen(to);
		for (int i = 0; i<len; i++) 
			if (to[i] == (byte)c) return i;
		return -1;
	}

	/**
	 * Counts every character after the first dot, digit or not, so 12.50 gives 2.
	 */
	public final int strdecimals(byte [] buf) {
		int ndecs = 0;
		boolean had_dot = false;
		for (int i = 0; buf[i] != 0; i++) {
			if (buf[i] == '.') 
				had_dot = true;	
			else if (had_dot) {	
				ndecs++;
			}
		}
		return ndecs;
	}

	public final static int strdecimals(String s) {
		int ndecs = 0;
		boolean had_dot = false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '.') 
				had_dot = true;	
			else if (had_dot) {	
				ndecs++;
			}
		}
		return ndecs;
	}

	public final static int strlen(byte [] to) {
		return strlenBytes(to, 0);
	}
	public final static int strlen(String to) {
		return to.length();
	}
	public final static int strlen(byte [] to, int offset) {
		return strlenBytes(to, offset);
	}

	public final static void strcat(byte [] to, byte [] from) {
		memcpy(to, strlen(to), from, 0, strlen(from)+1);
	}
	public final static void strcat(byte [] to, String from) {
		// len is taken before the copy because the String copy writes no terminator, so strlen(to)
		// afterwards could scan past the new text.
		int len = strlen(to)+from.length();
		memcpy(to, strlen(to), from, 0, from.length());
		to[len] = 0;
	}
	public final static void strcpy(byte [] to, byte [] from) {
		memcpy(to, from, strlen(from)+1);
	}
	public final static void strcpy(byte [] to, String from) {
		memcpy(to, from, from.length());
		to[from.length()] = 0;
	}
	public final static void strcpy(byte [] to, int offset,String from) {
		memcpy(to, offset, from, 0,from.length());
		to[offset+from.length()] = 0;
	}
	/**
	 * The buffer is filled with c and from is laid over its start, so ab with length 5 and c '*'
	 * becomes ab*** followed by 0.
	 */
	public final static void strcpyRpad(byte [] to, byte [] from, int length, int c) {
		memset(to, (byte)c, length);
		memcpy(to, from, strlen(from));
		to[length] = 0;
	}
	public final static void strcpyRpad(byte [] to, String from, int length, int c) {
		memset(to, (byte)c, length);
		memcpy(to, from, from.length());
		to[length] = 0;
	}

	public final static void strcpyCenter(byte [] to, byte [] from, int length) {
		// Integer division puts any odd space on the right: abc in 8 gets offset (8-3)/2 = 2, so
		// two spaces before it and three after.
		int offset = (length-strlen(from))/2;
		int len = strlen(from);
		memset(to, (byte) 32, length);
		memcpy(to, offset, from, 0, len);
		to[length] = 0;
	}
	public final static void strcpyCenter(byte [] to, String from, int length) {
		int offset = (length-strlen(from))/2;
		int len = from.length();
		memset(to, (byte) 32, length);
		memcpy(to, offset, from, 0, len);
		to[length] = 0;
	}

	/**
	 * from is right-aligned by starting at length-strlen(from), so 42 in 5 with spaces gives three
	 * spaces then 42; a from longer than length makes the offset negative and throws.
	 */
	public final static void strcpyLpad(byte [] to, byte [] from, int length, int c) {
		memset(to, (byte)c, length);
		memcpy(to, length-strlen(from), from, 0, strlen(from));
		to[length] = 0;
	}
	public final static void strcpyLpad(byte [] to, String from, int length, int c) {
		memset(to, (byte)c, length);
		memcpy(to, length-from.length(), from, 0, from.length());
		to[length] = 0;
	}

	public final static int strchr(byte [] to, int c) {
		return memchr(to, c);	
	}

	private static int strlenBytes(byte[] buf, int boffset) {
		int i;
		for (i=boffset; buf[i] != 0; i++) 
			;
		return i;
	}

	public static final void itoc(byte [] buf, int length, int n) {
		strcpyLpad(buf, Integer.toString(n), length, 32);
	}

	// zero fill
	public static final String itoc(int n, int length) {
		// Pads with leading zeros to at least length digits, so 7 with length 3 gives 007; a
		// longer number is kept whole.
		String s = Integer.toString(n);
		while (s.length() < length) {
			s = "0" + s;
		}
		return s;
	}

	//convert int to hex string
	public static final void itoh(int val, int len, byte [] s) {
		// Writes len uppercase hex digits, most significant first and with no terminator, so 255
		// with len 4 gives 00FF.
		int s_pos=0;
		int i;
		int newval;

		for (i = len; i>0; i--) {
			newval = (val>>>((i-1)*4)) & 0x0F;
			if (newval >= 0 && newval <= 9) 
				s[s_pos++] = (byte)(newval + '0');
			else 
				s[s_pos++] = (byte)((newval - 10) + 'A');
		}
	}
	//convert hex string to int
	public final static int htoi(String s) {
		// Builds the value one hex digit at a time in either letter case, so 1F gives 1*16 + 15 =
		// 31.
		int max = s.length();
		int result = 0;
		int i = 0;

		while (i < max) {
			int digit = Character.digit(s.charAt(i++), 16);
			result *= 16;
			result += digit;
		}
		return result;
	}
	public final static int htoi(byte [] s) {
		return htoi(new String(s, 0, 0, strlen(s)));
	}

	public final static int atoi(String buf) {
		int i;
		// After trimming, reads leading digits and stops at the first other character, so 42ab
		// gives 42 and a leading sign gives 0.
		String s = buf.trim();
		int len = s.length();
		int val=0;
		char ch;
		for (i=0; i<len; i++) {
			ch = s.charAt(i);
			if (ch < '0' || ch > '9') break;
			val = val*10 + ch - '0';
		}
		return val;
	}
	public final static int atoi(byte [] buf) {
		return atoi(buf, 0, strlen(buf));
	}
	public final static int atoi(byte [] buf, int offset, int length) {
		return atoi(new String(buf, 0, offset, length));
	}

	public final static double atof(String s) {
		String buf = new String(s).trim();
		// blank numbers count as zero
		if (buf.length() == 0) return 0.0;	
		// Non-numeric text makes the Double parse throw NumberFormatException.
		return new Double(buf).doubleValue();
	}
	public final static double atof(byte []buf) {
		return atof(new String(buf, 0, 0, strlen(buf)));
	}
	/**
	 * The date buffer holds four year digits at offset 0, two month digits at 4 and two day digits
	 * at 6.
	 */
	public final static int getYearBytes(byte [] buf) {
		return atoi(buf, 0, 4);
	}
	public final static int getMonthBytes(byte [] buf) {
		return atoi(buf, 4, 2);
	}
	public final static int getDayBytes(byte [] buf) {
		return atoi(buf, 6, 2);
	}

	public final static String rpad(String s, int w) {
		while (s.length() < w) {
			s = s + " ";
		}
		return s;
	}

	public static void printStackTrace() {
		// forces an exception to print the current call stack
		try {
			String s = null;	
			s = s.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
