package Recital;

import java.util.Vector;

/**
 * Contains all information about a database workarea.
 */
public class RecitalWorkarea {

	// MAX_FIELDS max. number of fields allowed in a workarea.
	private final int MAX_FIELDS = 128;
	
	// vector containing the DataBoundField objects of this recordset
	public Vector dataBoundField = null;
	/**
	 * Parallel to dataBoundField; all five vectors are created together in the constructor and are
	 * never null after construction.
	 */
	public Vector dataBoundFieldTarget = null;
	public Vector dataBoundSQLcolumn = null;
	public Vector dataBoundSQLcolumnTarget = null;
	public Vector dataBoundTableTarget = null;
	
	// flag indicates if this workarea was opend in query mode
	public boolean query = false;
	// flag indicates if the recordset of this workarea was modified
	public boolean wasupdated = false;
	// flag indicates if this workarea is a gateway workarea (special record structure, no real records)
	public boolean gateway;
	// contains the workarea's alias
	public String alias = "";
	// mode of access (true=readonly, false=not readonly)
	public boolean readonly = true;
	// contains the external filter expression (advanced filter)
	public String filter = "";
	// contains the number of records in this workarea
	public long reccount = 0;
	// contains the number of fields in this workarea
	public long fcount = 0;
	// contains the total row size (lenght of all fields together)
	public long recsize = 0;
	// autobind mode (true/false: enabled/disabled)
	public boolean autobind;
	// firstrecord flag: indicates if an move with moveFirst has been performed on this workarea
	public boolean firstrecord = true;
	// contains the current visible column in the grid view / sheet view
	public long column = 1;
	/**
	 * Declared true here, but init() sets it to false, so a constructed workarea starts with
	 * autolock off.
	 */
	public boolean autolock = true;
	// flag indicates if a record is only synchronized (read from the server) when needed
	public boolean autorefresh; 
	/**
	 * Not given a value here; init() sets it to true.
	 */
	public boolean lockwait;
	/**
	 * Not given a value here; init() sets it to 1.
	 */
	public long lockmode;
	public boolean cancel = false;
	/**
	 * Declared false here, but init() sets it to true, so a constructed workarea starts with
	 * lockedits on.
	 */
	public boolean lockedits = false;
	// flag indicates if the record pointer is at beginning of file
	public boolean bof = true;
	// flag indicates if the record pointer is at end of file
	public boolean eof = true;
	// flag indicates if the SEEK or SEEKSOFT function found any match
	public boolean nomatch = true;
	// flag indicates if a new record has been added / should be added
	public boolean addnew = false;
	// flag indicates if a record is in edit-mode
	public boolean edit = false;
	// contains the currently active index
	public String index = "";
	// contains the id of the table this workarea is based on
	public int recordset = 0;
	// contains the currently active sort order (sort-list)
	public String sort = "";
	// contains the current record pointer position (record number of current record)
	public long recno = 0;
	// contains the direction of the choosen sort order
	public int direction;
	// flag - indicates whether a workarea is forwardonly (true) or forward-and-backward (false)
	public boolean forwardonly = false; 
	// dirty-flag: indicates if a record in the current communications workarea has been modified
	public boolean dirty = false;
	// validation rule of the workarea
	public String validationrule = "";
	// text displayed if the validation rule fails
	public String validationtext = "";
	// contains the name of the client side cursor for client side cursor / client workareas
	public String cursorname = "";
	
	// array containing information about every field in the workarea
	public RecitalField[] fields = null;
	/**
	 * Same element type as fields; left null until something assigns it.
	 */
	public RecitalField[] editfields = null;

	// constructor
	public RecitalWorkarea() {
		// Initial capacity 20, growing by 20 at a time, so a workarea bound to up to 20 items
		// never reallocates.
		dataBoundField = new Vector(20,20);
		dataBoundFieldTarget = new Vector(20,20);
		dataBoundSQLcolumn = new Vector(20,20);
		dataBoundSQLcolumnTarget = new Vector(20,20);
		dataBoundTableTarget = new Vector(20,20);
		// init() runs last and overrides several field initialisers: readonly becomes false,
		// column becomes 0, autolock becomes false and lockedits becomes true.
		init();
	}
	
	// init data
	public void init() {
		// Resets state to the values a fresh workarea has; the dataBound vectors and the fields
		// and editfields arrays are left untouched.
		query = false;
		wasupdated = false;
		gateway = false;
		validationrule = "";
		validationtext = "";
		sort = "";
		edit = false;
		addnew = false;
		bof = true;
		eof = true;
		dirty = false;
		nomatch = true;
		lockedits = true;
		cancel = false;
		recno = 0;
		alias = "";
		readonly = false;
		filter = "";
		reccount = 0;
		fcount = 0;
		recsize = 0;
		autobind = true;
		firstrecord = true;
		column = 0;
		autolock = false;
		autorefresh = true;
		lockwait = true;
		lockmode = 1;
		index = "";
		recordset = 0;
		direction = 0;
		// These fields are declared below init(), but they are assigned before the constructor
		// body runs, so init() still has the final say on their values.
		canappend = true;
		candelete = true;
		canupdate = true;
		exclusive = false;
		canadmin = true;
		forwardonly = false;
		cursorname = "";
	}
	
	
	/** ****************************************************************************************************************
	 * 
	 * Public Recital API interface readonly properties
	 * 
	 */
	
	public boolean canappend = true;
	/**
	 * Reset to true by init().
	 */
	public boolean candelete = true;
	public boolean canupdate = true;
	public boolean exclusive = false;
	public boolean canadmin = true;
}
