/*
 * Adds per-field dictionary, protection, index flag and index key arrays, each sized MAX_FIELDS so
 * that slot i belongs to fdef[i], plus one triggers and one security object, all rebuilt by init.
 */
package Recital;

public class RecitalFieldInfoDef extends RecitalFieldDef {
	public RecitalDictionaryInfoDef dictionary[];
	public RecitalTriggersInfoDef triggers;
	public RecitalSecurityInfoDef security;
	public RecitalProtectionInfoDef protection[];
	public boolean index[];
	public String indexKey[];

	public RecitalFieldInfoDef () {
		init();
	}

	public void init() {
		// The base table is built first, then every new array is filled so that no slot is left
		// null.
		super.init();
		dictionary = new RecitalDictionaryInfoDef[MAX_FIELDS];
		for (int i=0; i<MAX_FIELDS; i++) {
			dictionary[i] = new RecitalDictionaryInfoDef();
		}

		protection = new RecitalProtectionInfoDef[MAX_FIELDS];
		for (int i=0; i<MAX_FIELDS; i++) {
			protection[i] = new RecitalProtectionInfoDef();
		}

		index = new boolean[MAX_FIELDS];
		for (int i=0; i<MAX_FIELDS; i++)
			index[i] = false;	
		indexKey = new String[MAX_FIELDS];
		for (int i=0; i<MAX_FIELDS; i++)
			indexKey[i] = "";	

		triggers = new RecitalTriggersInfoDef();
		security = new RecitalSecurityInfoDef();
	}

}
