/*
 * Maps a field's data type name to a FormItem that builds its GWT widget, and colours widgets by
 * validity state. The constructor fills a name-keyed registry with default items, and addFormItem
 * can add or replace entries. widgetFor dispatches on the form item: a Field goes through
 * createFormItem and then gets a render listener that recolours the widget whenever its VALIDITY
 * property changes, while a FieldGroup is handed to the FormFactory as a nested dynamic form. The
 * setStyleForIssue overloads share one precedence: disabled first, then no issue, then error, and
 * any other issue counts as a warning.
 */
package arc.gui.gwt.form;

import arc.gui.form.CustomField;
import arc.gui.form.Field;
import arc.gui.form.FieldGroup;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.form.item.BooleanTypeFormItem;
import arc.gui.gwt.form.item.CiteableIdTypeFormItem;
import arc.gui.gwt.form.item.ConstantTypeFormItem;
import arc.gui.gwt.form.item.CustomFieldItem;
import arc.gui.gwt.form.item.DateTypeFormItem;
import arc.gui.gwt.form.item.DocumentTypeFormItem;
import arc.gui.gwt.form.item.DoubleTypeFormItem;
import arc.gui.gwt.form.item.EmailTypeFormItem;
import arc.gui.gwt.form.item.EnumerationTypeFormItem;
import arc.gui.gwt.form.item.FloatTypeFormItem;
import arc.gui.gwt.form.item.FormItem;
import arc.gui.gwt.form.item.FormItemFocusListener;
import arc.gui.gwt.form.item.FormSubmitOnEnter;
import arc.gui.gwt.form.item.GeoLatitudeTypeFormItem;
import arc.gui.gwt.form.item.GeoLongitudeTypeFormItem;
import arc.gui.gwt.form.item.GeoRectangleTypeFormItem;
import arc.gui.gwt.form.item.IdentifierTypeFormItem;
import arc.gui.gwt.form.item.IntegerTypeFormItem;
import arc.gui.gwt.form.item.KeywordTypeFormItem;
import arc.gui.gwt.form.item.ListOfTypeFormItem;
import arc.gui.gwt.form.item.LongTypeFormItem;
import arc.gui.gwt.form.item.NullTypeFormItem;
import arc.gui.gwt.form.item.ObjectIdTypeFormItem;
import arc.gui.gwt.form.item.PasswordTypeFormItem;
import arc.gui.gwt.form.item.ReplicaIdTypeFormItem;
import arc.gui.gwt.form.item.SetOfTypeFormItem;
import arc.gui.gwt.form.item.StringTypeFormItem;
import arc.gui.gwt.form.item.TextTypeFormItem;
import arc.gui.gwt.form.item.UrlTypeFormItem;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.input.IsInput;
import arc.mf.dtype.DataType;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates form widgets for form item types.
 */
public class FormItemFactory {

	/**
	 * Background used when the field's issue reports isError(); any other non-null issue gets
	 * WARNING_BACKGROUND_COLOUR.
	 */
	public static final Colour ERROR_BACKGROUND_COLOUR = new RGB(252, 134, 148);
	public static final Colour WARNING_BACKGROUND_COLOUR = new RGB(243, 146, 68);
	public static final Colour VALID_BACKGROUND_COLOUR = RGB.WHITE;
	/**
	 * Wins over every issue state, so a disabled field with an error still shows this colour.
	 */
	public static final Colour DISABLED_BACKGROUND_COLOUR = RGB.GREY_CCC;

	/**
	 * Registered under "constant.invisible"; returning null makes widgetFor return null before any
	 * render listener is added, so such a field gets no widget at all.
	 */
	private static class INVISIBLE implements FormItem {
		@Override
		public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
			return null;
		}
	}

	/**
	 * Keyed by a data type name, or by a custom field's own type string; a later put with the same
	 * key replaces the earlier item.
	 */
	private Map<String, FormItem> _formItemRegistry;
	private FormFactory _formFactory;
	/**
	 * Kept apart from the "constant" registry entry and used for every read-only non-custom,
	 * non-boolean field, so replacing "constant" through addFormItem does not change how read-only
	 * fields render.
	 */
	private final ConstantTypeFormItem _constantTypeFormItem;

	public FormItemFactory(FormFactory formFactory) {
		_formItemRegistry = new HashMap<String, FormItem>();
		_formFactory = formFactory;
		_constantTypeFormItem = new ConstantTypeFormItem();
		// Must run after the registry map is created above.
		initializeDefaults();
	}

	private void initializeDefaults() {

		_formItemRegistry.put("string", new StringTypeFormItem());

		_formItemRegistry.put("password", new PasswordTypeFormItem());

		_formItemRegistry.put("text", new TextTypeFormItem());

		_formItemRegistry.put("enumeration", new EnumerationTypeFormItem());
		_formItemRegistry.put("integer", new IntegerTypeFormItem());

		_formItemRegistry.put("long", new LongTypeFormItem());

		_formItemRegistry.put("float", new FloatTypeFormItem());

		_formItemRegistry.put("double", new DoubleTypeFormItem());
		_formItemRegistry.put("date", new DateTypeFormItem());

		_formItemRegistry.put("constant", new ConstantTypeFormItem());

		_formItemRegistry.put("boolean", new BooleanTypeFormItem());

		_formItemRegistry.put("identifier", new IdentifierTypeFormItem());

		_formItemRegistry.put("object", new ObjectIdTypeFormItem());

		_formItemRegistry.put("null", new NullTypeFormItem());

		_formItemRegistry.put("url", new UrlTypeFormItem());

		_formItemRegistry.put("keyword", new KeywordTypeFormItem());

		_formItemRegistry.put("document", new DocumentTypeFormItem());

		_formItemRegistry.put("email-address", new EmailTypeFormItem());

		_formItemRegistry.put("citeable-id", new CiteableIdTypeFormItem());

		_formItemRegistry.put("replica-id", new ReplicaIdTypeFormItem());

		_formItemRegistry.put("list", new ListOfTypeFormItem());

		_formItemRegistry.put("set", new SetOfTypeFormItem());

		_formItemRegistry.put("constant.invisible", new INVISIBLE());

		_formItemRegistry.put("geo-rectangle", new GeoRectangleTypeFormItem());

		_formItemRegistry.put("latitude", new GeoLatitudeTypeFormItem());

		_formItemRegistry.put("longitude", new GeoLongitudeTypeFormItem());

		_formItemRegistry.put("custom", new CustomFieldItem());

	}

	/**
	 * Any form item that is neither a Field nor a FieldGroup yields null.
	 */
	public Widget widgetFor(Form form, arc.gui.form.FormItem fi, FormItemFocusListener fl, FormSubmitOnEnter fse) {
		if (fi instanceof Field) {
			return widgetFor(form, (Field) fi, fl, fse);
		}
		if (fi instanceof FieldGroup) {
			return _formFactory.createDynamicForm(form, (FieldGroup) fi, true, fse);
		}
		return null;
	}

	/**
	 * The widget variable is final so the anonymous listener can capture it and restyle the same
	 * widget later.
	 */
	private Widget widgetFor(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
		final Widget fi = createFormItem(form, f, fl, fse);
		if (fi == null) {
			return null;
		}
		// Only VALIDITY property changes restyle the widget; value changes are ignored here.
		form.addRenderListener(f, new FormItemListener() {

			@Override
			public void itemValueChanged(arc.gui.form.FormItem f) {

			}

			@Override
			public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property property) {
				switch (property) {
				case VALIDITY:
					setStyleForIssue(fi, f.issue(), f.enabled());
					break;

				default:
					break;
				}
			}

		});
		// Colours the widget now, so it shows the right state before any property change is
		// reported.
		setStyleForIssue(fi, f.issue(), f.enabled());
		return fi;
	}

	/**
	 * Unlike the private Widget overload, this does not check IsInput first, so an input widget is
	 * coloured on its outer HasStyle or its element.
	 */
	public static void updateStyle(Widget w, arc.gui.form.FormItem f) {
		if (w instanceof HasStyle) {
			HasStyle hs = (HasStyle) w;
			setStyleForIssue(hs, f.issue(), f.enabled());
		} else {
			setStyleForIssue(w.getElement().getStyle(), f.issue(), f.enabled());
		}
	}

	private static void setStyleForIssue(Widget w, arc.gui.form.FormItem.Issue issue, boolean enabled) {
		// IsInput is tested first so the colour lands on the part the input nominates through
		// styleForInput rather than on the wrapper.
		if (w instanceof IsInput) {
			HasStyle hs = ((IsInput) w).styleForInput();
			setStyleForIssue(hs, issue, enabled);
		} else if (w instanceof HasStyle) {
			HasStyle hs = (HasStyle) w;
			setStyleForIssue(hs, issue, enabled);
		} else {
			setStyleForIssue(w.getElement().getStyle(), issue, enabled);
		}
	}

	/**
	 * Fallback for widgets without HasStyle: writes the colour as an HTML string straight onto the
	 * element's DOM style.
	 */
	private static void setStyleForIssue(Style s, arc.gui.form.FormItem.Issue issue, boolean enabled) {
		if (!enabled) {
			s.setBackgroundColor(DISABLED_BACKGROUND_COLOUR.toHTML());
		} else if (issue == null) {
			s.setBackgroundColor(VALID_BACKGROUND_COLOUR.toHTML());
		} else if (issue.isError()) {
			s.setBackgroundColor(ERROR_BACKGROUND_COLOUR.toHTML());
		} else {
			s.setBackgroundColor(WARNING_BACKGROUND_COLOUR.toHTML());
		}
	}

	private static void setStyleForIssue(HasStyle s, arc.gui.form.FormItem.Issue issue, boolean enabled) {
		if (!enabled) {
			s.setBackgroundColour(DISABLED_BACKGROUND_COLOUR);
		} else if (issue == null) {
			s.setBackgroundColour(VALID_BACKGROUND_COLOUR);
		} else if (issue.isError()) {
			s.setBackgroundColour(ERROR_BACKGROUND_COLOUR);
		} else {
			s.setBackgroundColour(WARNING_BACKGROUND_COLOUR);
		}
	}

	/**
	 * Custom fields are looked up by their own type string, all others by the name of their
	 * definition's data type. Examples: a read-only "string" field goes to the shared constant
	 * item with a null focus listener; a read-only "boolean" field still uses the registered
	 * boolean item; a read-only custom field still goes to the registry.
	 */
	public Widget createFormItem(Form form, Field field, FormItemFocusListener fl, FormSubmitOnEnter fse) {
		boolean isCustomField = (field instanceof CustomField);
		String dataTypeName;
		if (isCustomField) {
			dataTypeName = ((CustomField) field).type();
		} else {
			dataTypeName = field.definition().type().name();
		}
		if (field.isReadOnly(form.editMode()) && !isCustomField && !dataTypeName.equals("boolean")) {
			return _constantTypeFormItem.create(form, field, null, fse);
		}
		FormItem formItem = this._formItemRegistry.get(dataTypeName);
		if (formItem != null) {
			return formItem.create(form, field, fl, fse);
		}
		// An unregistered type name fails at once; the AssertionError is thrown explicitly, so it
		// does not depend on assertions being enabled.
		throw new AssertionError("Unknown field type cannot be mapped: " + dataTypeName);
	}

	/**
	 * Overrides any existing item with the same name, including the defaults; read-only fields
	 * still bypass the registry.
	 */
	public void addFormItem(DataType dataType, FormItem formItem) {
		_formItemRegistry.put(dataType.name(), formItem);
	}

}
