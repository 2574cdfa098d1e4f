/*
 * A two-column table whose rows pair a label cell with a value cell. Each cell is wrapped in a
 * DocumentWidget, which applies a text style to the widget's element. String labels become Label
 * widgets and string values become Div widgets. The overloads differ in whether widgets or styles
 * passed in by the caller replace the defaults held here.
 */
package arc.gui.document;

import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.Div;
import arc.gui.gwt.widget.label.Label;

public class KeyValueTable extends Table {
	private TextStyle _labelStyle, _valueStyle;

	public KeyValueTable(TextStyle labelStyle, TextStyle valueStyle) {
		this(null, labelStyle, valueStyle); }

	public KeyValueTable(TextStyle tableStyle, TextStyle labelStyle, TextStyle valueStyle) {
		// Fixed at two columns: labels in the first, values in the second.
		super(tableStyle, 2);

		_labelStyle = labelStyle;
		_valueStyle = valueStyle; }

	public void add(String label, String value) {
		super.addKeyValuePair(
			new DocumentWidget(_labelStyle, new Label(label)),
			new DocumentWidget(_valueStyle, new Div(value))); }

	/**
	 * Use this one for values that are styled differently from _valueStyle.
	 */
	public void add(String label, String value, TextStyle valueStyle) {
		super.addKeyValuePair(
			new DocumentWidget(_labelStyle, new Label(label)),
			new DocumentWidget(valueStyle, new Div(value))); }

	public void add(String label, BaseWidget value) {
		super.addKeyValuePair(
			new DocumentWidget(_labelStyle, new Label(label)),
			new DocumentWidget(_valueStyle, value)); }

	public void add(String label, BaseWidget value, TextStyle valueStyle) {
		super.addKeyValuePair(
			new DocumentWidget(_labelStyle, new Label(label)),
			new DocumentWidget(valueStyle, value)); }

	public void add(BaseWidget label, BaseWidget value) {
		// A label widget passed in by the caller keeps its own styling, because no label style is
		// applied to it.
		super.addKeyValuePair(
			new DocumentWidget(label),
			new DocumentWidget(_valueStyle, value)); }

	// Returns the value div so callers can append to it later.
	public BaseWidget add(BaseWidget label, String value) {
		Div v = new Div(value);
		super.addKeyValuePair(
			new DocumentWidget(label),
			new DocumentWidget(_valueStyle, v));
		return v; }
}
