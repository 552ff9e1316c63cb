package Recital;

/**
 * A caller's component bound to data: the agent pushes values to its component object and reads
 * its edits back.
 */
public interface RecitalDataBoundInterface {
	/**
	 * The object that values pass through in both directions.
	 */
	public RecitalComponentObjectInterface getComponentObjectInterface();
	public boolean getDataNotify();
}
