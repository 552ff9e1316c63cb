package Recital;

/**
 * The access rules of a table, as its dictionary holds them.
 */
public class RecitalSecurityInfoDef {
	/**
	 * Every rule starts as an empty string, never null.
	 */
	public String ReadOnly = "";
	public String Update = "";
	public String Append = "";
	public String Delete = "";
	public String Copy = "";
	public String Admin = "";
}
