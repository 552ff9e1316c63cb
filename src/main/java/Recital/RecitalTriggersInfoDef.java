package Recital;

/**
 * The trigger procedures of a table, as its dictionary names them.
 */
public class RecitalTriggersInfoDef {
	/**
	 * Every procedure name starts as an empty string, never null.
	 */
	public String Update = "";
	public String Delete = "";
	public String Append = "";
	public String Rollback = "";
	public String Open = "";
	public String Close = "";
}
