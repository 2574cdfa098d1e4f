package arc.gui.document;

/**
 * Names are looked up here first, then in the supplementing sheet.
 */
public class SupplementedTextStyleSheet extends TextStyleSheet {
	private TextStyleSheet _ss;

	public SupplementedTextStyleSheet(TextStyleSheet s) { _ss = s; }

	// Use the supplementing style sheet if we don't have the requested style.
	public TextStyle style(String... names) {
		TextStyle s = super.style(names);
		// Also returns null when neither sheet has the name.
		if (s == null) { return _ss.style(names); }
		return s; }
}
