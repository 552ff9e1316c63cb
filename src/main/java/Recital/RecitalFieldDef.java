/*
 * Holds a fixed table of 128 preallocated field entries, of which the first nfields are in use;
 * init rebuilds the table and resets nfields to 0.
 */
package Recital;

public class RecitalFieldDef {
	public int nfields;
	public RecitalField  [] fdef;
	final public int MAX_FIELDS= 128;

	public RecitalFieldDef () {
		init();
	}

	public void init() {
		nfields = 0;
		fdef = new RecitalField  [MAX_FIELDS];
		for (int i=0; i<MAX_FIELDS; i++) {
			fdef[i] = new RecitalField ();
		}
	}

	public void list() {
		System.out.println("nfields="+nfields);
		for (int i=0; i<nfields; i++) {
			System.out.println(
						fdef[i].name +","+
						fdef[i].datatype +","+
						fdef[i].length);
		}
	}
}
