/*
 * Describes one field by name, type code, length and decimals, and holds its value and edit bytes.
 */
package Recital;

public class RecitalField {
	public String  name = "";
	public char  type;
	public String  datatype;
	public int  length;
	public int  decimals;
	public String  description = "";
	public byte[] value;
	public byte[] editvalue;
	public boolean deleted;

	public RecitalField() {
		datatype = "";
		value = null;
		editvalue = null;
		type = ' ';
		length = 0;
		decimals = 0;
		deleted = false;
	}

	public void clear() {
		int i;

		// value must be allocated before this, since the constructor leaves it null; type M only
		// zeroes byte 0, while other types blank length bytes with spaces.
		if (type != 'M') {
			for (i = 0; i < length; i++) {
				value[i] = 32;
			}
		} else {
			value[0] = 0;
		}
		deleted = false;
	}
	public String toString() {
		return new StringBuffer()
			.append(name).append(",")
			.append(String.valueOf(type)).append(",")	
			.append(length).append(",")	
			.append(decimals).toString();	
	}
}
