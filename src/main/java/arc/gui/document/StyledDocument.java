/*
 * Adds paragraph helpers that resolve style names through the sheet. The root style comes from the
 * sheet's STYLE_NAMES entry.
 */
package arc.gui.document;

/**
 * A document whose styles are looked up by name in a given style sheet.
 */
public class StyledDocument extends Document {
	private TextStyleSheet _styles;

	public StyledDocument(TextStyleSheet styles) {
		super(styles.style(Document.STYLE_NAMES));
		_styles = styles; }

	public TextStyle style(String[] styles) {
		return _styles.style(styles); }

	// Convenience funcs
	public Paragraph addParagraph(String text) {
		// A null style means the paragraph div carries no text style.
		return super.addParagraphText((TextStyle)null, text); }

	public Paragraph addParagraph(String styleName, String text) {
		// Wraps a single name in an array so it can reuse the array lookup.
		return super.addParagraphText(style(new String[] { styleName }), text); }

	public Paragraph addParagraph(String[] styleNames, String text) {
		return super.addParagraphText(style(styleNames), text); }

	public Paragraph createParagraph(String[] styleNames) {
		return super.createParagraph(style(styleNames)); }
}
