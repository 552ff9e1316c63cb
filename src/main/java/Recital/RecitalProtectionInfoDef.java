package Recital;

/**
 * The access rules of one field, as the table's dictionary holds them.
 */
public class RecitalProtectionInfoDef {
	/**
	 * Every rule starts as an empty string, never null.
	 */
	public String ReadOnly = "";
	public String Update = "";
	public String Hidden = "";
}
