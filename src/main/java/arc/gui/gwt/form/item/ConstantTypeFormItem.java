/*
 * Renders a field's value as read-only HTML instead of an input; BooleanTypeFormItem also uses it
 * for read-only fields. Text types are delegated to TextTypeFormItem. Constant types prefer their
 * fixed value, URL types use the widget their type formats, and other types show the escaped value
 * string. When nothing applies, a non-breaking space is shown. A value listener rewrites the HTML
 * when the field changes.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldDefinition;
import arc.gui.form.Form;
import arc.gui.form.FormItemValueChangedListener;
import arc.gui.gwt.widget.CanSetHTML;
import arc.gui.gwt.widget.HTML;
import arc.mf.dtype.ConstantType;
import arc.mf.dtype.DataType;
import arc.mf.dtype.TextType;
import arc.mf.dtype.UrlType;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Widget;

public class ConstantTypeFormItem implements FormItem {

	private static final String NBSP = "&#160;";

	@Override
	public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
		return create(form, f, f.valueAsString(), fl, fse);
	}

	public static Widget create(Form form, Field f, String value, FormItemFocusListener fl, FormSubmitOnEnter fse) {
		FieldDefinition defn = f.definition();
		DataType dt = defn.type();
		if (dt instanceof TextType) {
			return TextTypeFormItem.createReadOnlyWidgetFor(f, 60);
		}
		Widget h = null;
		// A value passed by the caller wins; only a null value falls back to the field's own
		// string.
		String valueToUse = (value == null) ? f.valueAsString() : value;
		if (dt instanceof ConstantType) {
			ConstantType ct = (ConstantType) defn.type();
			if (ct.constValue() != null) {
				// The type's constant value is inserted as HTML without escaping, unlike field
				// values, which always go through escape.
				h = new HTML(ct.constValue());
			} else if (valueToUse != null) {
				h = new HTML(escape(valueToUse));
			}
		} else if (dt instanceof UrlType) {
			UrlType ut = (UrlType) dt;
			if (valueToUse != null) {
				// The formatted URL is used only when it is a Widget; any other result leaves h
				// null and ends in the non-breaking space.
				Object url = ut.formatForHTML(valueToUse);
				if (url instanceof Widget) {
					h = (Widget) url;
				}
			}
		} else {
			if (valueToUse != null) {
				h = new HTML(escape(valueToUse));
			}
		}

		if (h == null) {
			// The non-breaking space keeps an empty value from rendering as a zero-height element.
			h = new HTML(NBSP);
		}

		final Widget w = h;
		f.addListener(new FormItemValueChangedListener() {
			@Override
			public void itemValueChanged(arc.gui.form.FormItem f) {
				// Only widgets implementing CanSetHTML can be updated; a URL widget of another
				// kind keeps its original content.
				if (w instanceof CanSetHTML) {
					((CanSetHTML) w).setHTML(escape(f.valueAsString()));
				}
			}
		});
		FormItemStyle.applyReadOnlyTo(h);

		return h;
	}

	/**
	 * A null input is passed through as null rather than escaped.
	 */
	private static String escape(String s) {
		return (s == null) ? null : SafeHtmlUtils.htmlEscape(s);
	}

}
