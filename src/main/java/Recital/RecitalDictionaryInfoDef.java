/*
 * Holds twelve text attributes of a dictionary entry, with a case-insensitive comparison, a
 * field-by-field copy and a printable form.
 */
package Recital;

public class RecitalDictionaryInfoDef {
	public String Picture;
	public String Validation;
	public String Error;
	public String MustEnter;
	public String Choices;
	public String Help;
	public String Calculated;
	public String Recalculate;
	public String Default;
	public String When;
	public String Range;
	public String Control;

	/**
	 * All attributes start as empty strings except MustEnter and Recalculate, which start as the
	 * text false.
	 */
	public RecitalDictionaryInfoDef () {
		Picture="";
		Validation="";
		Error="";
		MustEnter="false";
		Choices="";
		Help="";
		Calculated="";
		Recalculate="false";
		Default="";
		When="";
		Range="";
		Control="";
	}

	/**
	 * Compares all twelve attributes ignoring case, so false and FALSE match; a null attribute on
	 * this side throws NullPointerException, while a null one on d only makes the result false.
	 */
	public boolean isEqual(RecitalDictionaryInfoDef d) {
		if (!Picture.equalsIgnoreCase(d.Picture)) return false;
		if (!Validation.equalsIgnoreCase(d.Validation)) return false;
		if (!Error.equalsIgnoreCase(d.Error)) return false;
		if (!MustEnter.equalsIgnoreCase(d.MustEnter)) return false;
		if (!Choices.equalsIgnoreCase(d.Choices)) return false;
		if (!Help.equalsIgnoreCase(d.Help)) return false;
		if (!Calculated.equalsIgnoreCase(d.Calculated)) return false;
		if (!Recalculate.equalsIgnoreCase(d.Recalculate)) return false;
		if (!Default.equalsIgnoreCase(d.Default)) return false;
		if (!When.equalsIgnoreCase(d.When)) return false;
		if (!Range.equalsIgnoreCase(d.Range)) return false;
		if (!Control.equalsIgnoreCase(d.Control)) return false;
		return true;
	}
	/**
	 * Each value is wrapped in new String, so to receives its own String objects; a null attribute
	 * here throws NullPointerException.
	 */
	public void copyTo(RecitalDictionaryInfoDef to) {
		to.Picture = new String(Picture);
		to.Validation = new String(Validation);
		to.Error = new String(Error);
		to.MustEnter = new String(MustEnter);
		to.Choices = new String(Choices);
		to.Help = new String(Help);
		to.Calculated = new String(Calculated);
		to.Recalculate = new String(Recalculate);
		to.Default = new String(Default);
		to.When = new String(When);
		to.Range = new String(Range);
		to.Control = new String(Control);
	}

	/**
	 * Keys are lowercase and joined by commas, so a fresh instance prints
	 * picture=,validation=,error=,mustenter=false and so on.
	 */
	public String toString() {
		return new StringBuffer()
			.append("picture=").append(Picture)
			.append(",validation=").append(Validation)
			.append(",error=").append(Error)
			.append(",mustenter=").append(MustEnter)
			.append(",choices=").append(Choices)
			.append(",help=").append(Help)
			.append(",calculated=").append(Calculated)
			.append(",recalculate=").append(Recalculate)
			.append(",default=").append(Default)
			.append(",when=").append(When)
			.append(",range=").append(Range)
			.append(",control=").append(Control).toString();
	}

}
