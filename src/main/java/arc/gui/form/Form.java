package arc.gui.form;

import arc.gui.InterfaceComponent;
import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.ResizeListener;
import arc.gui.gwt.widget.WellPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.mf.client.util.CanBeBaselined;
import arc.mf.client.util.IsNotValid;
import arc.mf.client.util.IsValid;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.MustBeValid;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.StringUtil;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.util.Validity;
import arc.mf.client.xml.XmlWriter;
import arc.mf.dtype.ConstantType;
import arc.mf.dtype.DataType;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * The Form class provides the controller that supports the assembly of a form,
 * its validation and its rendering to the GUI. It also provides the methods by
 * which the values of the fields can be read once filled in.
 * <p>
 * The Form class maintains all provided FormItems in a data structure that
 * matches the order in which the items were supplied.
 */
public class Form extends ContainerWidget implements InterfaceComponent, MustBeValid, CanBeBaselined {

	// //////////////////////////////////////////////////////
	//
	// Internal types
	//
	// //////////////////////////////////////////////////////

	public static enum LabelAlign {
		/**
		 * RIGHT is the alignment the full constructor assigns; LEFT must be chosen through
		 * setLabelAlign.
		 */
		LEFT, RIGHT // default
	}

	/**
	 * Decides how a boolean field is rendered and which text stringValue produces for its value.
	 */
	public static enum BooleanAs {

		/**
		 * The constructor starts every form with this value.
		 */
		CHECKBOX, // default

		YES_NO,

		TRUE_FALSE;

		/**
		 * Provide the correct value as a string of the boolean, relative to the
		 * enumerated type the inst of this enum represents.
		 * 
		 * @param value
		 * @return
		 */
		public String stringValue(Boolean value) {

			// A null value throws on unboxing in YES_NO and TRUE_FALSE, and on toString in the
			// default branch, so callers must pass a non-null Boolean.
			switch (this) {
			case YES_NO: {
				if (value) {
					return "yes";
				} else {
					return "no";
				}
			}
			case TRUE_FALSE: {
				if (value) {
					return "true";
				} else {
					return "false";
				}
			}
			default: {
				// CHECKBOX falls through to here and gives Boolean.toString, which is "true" or
				// "false", the same text as TRUE_FALSE.
				return value.toString();
			}
			}
		}

	}

	// //////////////////////////////////////////////////////
	//
	// static data
	//
	// //////////////////////////////////////////////////////
	public static final FormSummaryHelpMode DEFAULT_SUMMARY_HELP_MODE = FormSummaryHelpMode.SUMMARY_HELP_UNDERNEATH;

	public static final int DEFAULT_MARGIN = 5;

	// //////////////////////////////////////////////////////
	//
	// member data
	//
	// //////////////////////////////////////////////////////
	private String _title;

	private String _instructions;

	/**
	 * The one child widget of this container; each render replaces its content, and resize
	 * listeners attach to that content.
	 */
	private SimplePanel _cp;

	/**
	 * Resize listeners that arrive before any content exists are kept here, handed over to the
	 * content after the next render, then dropped.
	 */
	private List<ResizeListener> _rls;

	// the main layout
	private FormEditMode _editMode;

	private LabelAlign _lalign;

	private FormLayout _layout;

	private List<Section> _sections;

	// support for determining the state of the form
	private List<FormListener> _listeners;

	// support for notifying the form of changes
	private List<StateChangeListener> _changeListeners;

	private List<FormPropertyChangeListener> _formChangeListeners;

	private FormSubmitListener _submitListener;

	// specifies where the summary is held
	private FormSummaryHelpMode _summaryHelpMode;

	// need to re-render the form if changing certain properties after
	// GUI construction
	private boolean _needToRender;

	// do we show the labels
	private boolean _showLabels;

	// do we show the help buttons
	private boolean _showHelp;

	// the spacing used when laying out the form
	private int _spacing;

	// if true then the form will submit when enter is pressed
	private boolean _submitOnEnter;

	// is it ok to submit the form with missing mandatories
	private boolean _allowMissingMandatory;

	// is it ok to submit the form with invalid values?
	private boolean _allowInvalid;

	/**
	 * When true, valid() also requires changed() to be true, so a form of valid but untouched
	 * values is rejected.
	 */
	private boolean _mustChangeToBeValid;

	// the handlers for field renders - instance survives the form
	// use {@see removeAllRenderListeners()} to tear it down.
	private List<HandlerRegistration> _handlers;
	// the item of each of _handlers' registrations, at the same index
	private List<FormItem> _handlerItems;

	// bulk update means that items should not be announced
	private int _bulkUpdateLevel;

	// what is the width of any labels on the form
	private int _labelWidth;

	private Colour _labelColour;

	// for those forms that either have very long descriptions
	// or sufficient metadata to fill the descriptions
	private boolean _showDescriptions;

	// used when rendering boolean controls
	private BooleanAs _booleanAs;

	private boolean _width100;

	// if true, the form is valid when it has no value at all
	private boolean _optional;

	// set when an item that had an initial value has been removed
	private boolean _itemRemoved;

	// //////////////////////////////////////////////////////
	//
	// Ctors and dtor
	//
	// //////////////////////////////////////////////////////

	public Form() {
		// By default a form is created for CREATE, on a single page, with the default summary help
		// mode.
		this(FormEditMode.CREATE, FormLayout.SINGLE_PAGE, Form.DEFAULT_SUMMARY_HELP_MODE);
	}

	public Form(FormEditMode mode) {
		this(mode, FormLayout.SINGLE_PAGE, Form.DEFAULT_SUMMARY_HELP_MODE);
	}

	public Form(FormLayout layout) {
		this(FormEditMode.CREATE, layout, Form.DEFAULT_SUMMARY_HELP_MODE);
	}

	/**
	 * The fields are set before initWidget, because add(new Section()) below needs _sections and
	 * the content panel must exist before it is wrapped.
	 */
	public Form(FormEditMode editMode, FormLayout layout, FormSummaryHelpMode summaryHelpMode) {
		_editMode = editMode;
		_layout = layout;
		_lalign = LabelAlign.RIGHT;
		_listeners = null;
		_changeListeners = null;
		_formChangeListeners = null;
		_submitListener = null;
		// The first section added becomes the primary section, and the single-item methods
		// delegate to it.
		_sections = new Vector<Section>();
		add(new Section());
		_summaryHelpMode = summaryHelpMode;
		_cp = new SimplePanel();
		_needToRender = true;
		_showLabels = true;
		_showHelp = true;
		_spacing = 4;
		_submitOnEnter = false;
		_allowMissingMandatory = false;
		_mustChangeToBeValid = false;
		_handlers = new ArrayList<HandlerRegistration>();
		_handlerItems = new ArrayList<FormItem>();
		_bulkUpdateLevel = 0;
		// -1 means no width has been set; labelWidthHasBeenSet tests for exactly this value.
		_labelWidth = -1;
		_labelColour = null;
		_showDescriptions = false;
		_booleanAs = BooleanAs.CHECKBOX;

		// The SimplePanel is wrapped before setMargin, so the margin applies to a form that
		// already has its widget.
		initWidget(_cp);
		setMargin(DEFAULT_MARGIN);
	}

	@Override
	public boolean isWidth100() {
		return _width100;
	}

	@Override
	public void setWidth100() {
		super.setWidth100();

		_cp.setWidth100();

		_width100 = true;
	}

	public void setSummaryHelpMode(FormSummaryHelpMode summaryHelpMode) {
		_summaryHelpMode = summaryHelpMode;
	}

	/**
	 * @return the title
	 */
	public String title() {
		return _title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		_title = title;
	}

	/**
	 * @return the instruction
	 */
	public String instructions() {
		return _instructions;
	}

	/**
	 * @param instructions
	 *            the instruction to set
	 */
	public void setInstructions(String instructions) {
		_instructions = instructions;
		// Marks the form for render only; unlike setShowHelp it does not redraw a form that has
		// already been shown.
		_needToRender = true;
	}

	public boolean optional() {
		return _optional;
	}

	public void setOptional(boolean optional) {
		_optional = optional;
	}

	public FormEditMode editMode() {
		return _editMode;
	}

	public LabelAlign labelAlign() {
		return _lalign;
	}

	public void setLabelAlign(LabelAlign align) {
		_lalign = align;
		// A new alignment is used only on the next render, and an existing display is not redrawn.
		_needToRender = true;
	}

	public boolean labelWidthHasBeenSet() {
		if (_labelWidth == -1) {
			return false;
		}
		return true;
	}

	public int labelWidth() {
		return _labelWidth;
	}

	/**
	 * Set the width of the form labels.
	 * 
	 * @param width
	 */
	public void setLabelWidth(int width) {
		_labelWidth = width;
	}

	public Colour labelColour() {
		return _labelColour;
	}

	/**
	 * Sets the colour of all label widgets in the form
	 * 
	 * @param colour
	 */
	public void setLabelColour(Colour colour) {
		_labelColour = colour;
	}

	public boolean showDescriptions() {
		return _showDescriptions;
	}

	/**
	 * if true then it adds an extra level of detail within the widget, beneath
	 * the label of the widget
	 * 
	 * @param show
	 */
	public void setShowDescriptions(boolean show) {
		_showDescriptions = show;
	}

	public BooleanAs booleanAs() {
		return _booleanAs;
	}

	public void setBooleanAs(BooleanAs as) {
		_booleanAs = as;
	}

	public FormLayout layout() {
		return _layout;
	}

	/**
	 * @return the showHelp
	 */
	public boolean showHelp() {
		return _showHelp;
	}

	/**
	 * @param help
	 *            the showHelp to set
	 */
	public void setShowHelp(boolean help) {
		// Only a real change redraws the form, so setting the same value costs nothing.
		if (help != _showHelp) {
			_showHelp = help;
			rerenderIfRendered();
		}
	}

	/**
	 * @return the spacing
	 */
	public int spacing() {
		return _spacing;
	}

	/**
	 * @param s
	 *            - the spacing
	 */
	public void setSpacing(int s) {
		if (s == _spacing) {
			return;
		}
		_spacing = s;

		rerenderIfRendered();
	}

	/**
	 * _needToRender is false only once renderForm has finished, so this redraws immediately only
	 * after the form has been shown; before that, the value is picked up by the first render.
	 */
	private void rerenderIfRendered() {
		// may have to rerender if the form's GUI has been created
		if (!_needToRender) {
			_needToRender = true;
			renderForm();
		}
	}

	/**
	 * @return the showLabels
	 */
	public boolean showLabels() {
		return _showLabels;
	}

	/**
	 * @param show
	 *            the showLabels to set
	 */
	public void setShowLabels(boolean show) {
		if (show != _showLabels) {
			_showLabels = show;
			rerenderIfRendered();
		}
	}

	public boolean submitOnEnter() {
		return _submitOnEnter;
	}

	public void setSubmitOnEnter(boolean submit) {
		if (submit != _submitOnEnter) {
			_submitOnEnter = submit;
			rerenderIfRendered();
		}
	}

	public boolean allowMissingMandatory() {
		return _allowMissingMandatory;
	}

	/**
	 * If set to true, then it is acceptable for the form to proceed with
	 * mandatory fields missing
	 * 
	 * @param mm
	 */
	public void setAllowMissingMandatory(boolean mm) {
		_allowMissingMandatory = mm;
	}

	public boolean haveMissingMandatory() {
		if (_sections == null) {
			return false;
		}
		if (_sections != null) {
			for (Section s : _sections) {
				if (s.haveMissingMandatory()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean allowInvalid() {
		return _allowInvalid;
	}

	public void setAllowInvalid(boolean ai) {
		_allowInvalid = ai;
	}

	public boolean haveInvalid() {
		if (_sections == null) {
			return false;
		}
		if (_sections != null) {
			for (Section s : _sections) {
				if (s.haveInvalid()) {
					return true;
				}
			}
		}
		return false;
	}

	public FormSummaryHelpMode summaryHelpMode() {
		return _summaryHelpMode;
	}

	public void setSubmitListener(FormSubmitListener l) {
		_submitListener = l;
	}

	public void submit() {
		if (_submitListener != null) {
			_submitListener.submit(this);
		}
	}

	public void addListener(FormListener l) {
		if (_listeners == null) {
			_listeners = new Vector<FormListener>();
		}

		_listeners.add(l);
	}

	public void removeListener(FormListener l) {
		if (_listeners == null) {
			return;
		}
		_listeners.remove(l);
	}

	public boolean needToRender() {
		return _needToRender;
	}

	/**
	 * Add a listener which will respond to a form item render event
	 * 
	 * @param f
	 * @param l
	 */
	public void addRenderListener(final FormItem f, final FormItemListener l) {
		// The listener is attached at once; the registration kept below only lets
		// removeAllRenderListeners detach it again.
		f.addListener(l);

		_handlers.add(new HandlerRegistration() {
			@Override
			public void removeHandler() {
				f.removeListener(l);
			}
		});
		_handlerItems.add(f);
	}

	/**
	 * Set the number of columns for the primary section. This provides a hint
	 * to the renderer so that it can layout the form accordingly.
	 * 
	 * @param nbc
	 *            number of columns.
	 */
	public void setNumberOfColumns(int nbc) {
		primarySection().setNumberOfColumns(nbc);
	}

	public Section primarySection() {
		// The constructor always adds a section, so null comes back only after the list was
		// emptied through sections() or createCopy; callers such as setNumberOfColumns would then
		// throw.
		if (_sections.isEmpty()) {
			return null;
		}
		return _sections.get(0);
	}

	//
	// more helper functions than being functions that perform logic
	//
	public void addListener(FieldSetListener l) {
		primarySection().addListener(l);
	}

	public void removeListener(FieldSetListener l) {
		primarySection().removeListener(l);
	}

	public int numberOfSections() {
		return _sections.size();
	}

	public List<Section> sections() {
		return _sections;
	}

	public void beginBulkUpdate() {
		_bulkUpdateLevel++;
	}

	public void endBulkUpdate() {

		// The assert runs only with assertions enabled; otherwise a spare end call makes the level
		// negative and suppresses every later final update.
		assert (_bulkUpdateLevel > 0) : "Too many bulk update ends";

		// Only the outermost end fires the update, so nested begin/end pairs announce once: with a
		// level of 2, the first end gives 1 and is silent, and the second gives 0 and notifies.
		if (--_bulkUpdateLevel == 0) {
			primarySection().updated();
		}
	}

	/**
	 * Passed to add, remove and replace as the last-edit flag, so that during a bulk update the
	 * section can hold back per-item notifications.
	 */
	private boolean isLastUpdate() {
		if (_bulkUpdateLevel > 0) {
			return false;
		}
		return true;
	}

	public Section add(Section section) {
		// we need to mutate it too, so that it can have access to its form
		section.setForm(this);

		_sections.add(section);


		section.addListener(new FieldSetListener() {
			@Override
			public void updatedFieldValue(FieldSet s, FormItem item) {
				notifyOfValueUpdate();
			}

			@Override
			public void updatedFieldState(FieldSet s, FormItem item, FormItem.Property p) {
				notifyOfStateUpdate(p);
			}
			@Override
			public void addedField(FieldSet s, FormItem item, int idx, boolean lastEdit) {
				notifyOfValueUpdate();
			}
			@Override
			public void removedField(FieldSet s, FormItem item, int idx, boolean lastEdit) {
				notifyOfValueUpdate();
				// Removing an item that had an initial value counts as a change even when no
				// remaining value differs; changed() checks this flag first, and
				// updateInitialValues resets it.
				if (item.hasInitialValue()) {
					_itemRemoved = true;
				}
			}
			@SuppressWarnings("unused")
			@Override
			public void updatedFields(FieldSet s) {
			}
		});
		_needToRender = true;
		return section;
	}

	public void ensureMinimumOccursForLast() {
		primarySection().ensureMinimumOccursForLast();
	}

	public FormItem add(FormItem f) {
		primarySection().add(f, isLastUpdate());
		_needToRender = true;
		return f;
	}

	public <T> Field<T> add(Field<T> f) {
		add((FormItem) f);
		return f;
	}

	public <T> Field<T> defineAndAddField(String name, DataType type, String description, int minMaxOccurs) {
		return defineAndAddField(name, type, description, description, minMaxOccurs, minMaxOccurs);
	}

	public <T> Field<T> defineAndAddField(String name, DataType type, String description, String helpText, int minMaxOccurs) {
		return defineAndAddField(name, type, description, helpText, minMaxOccurs, minMaxOccurs);
	}

	public <T> Field<T> defineAndAddField(String name, DataType type, String description, String helpText, int minOccurs, int maxOccurs) {
		Field<T> f = new Field<T>(new FieldDefinition(name, type, description, helpText, minOccurs, maxOccurs));
		return add(f);
	}

	public <T> void addConstantItem(String name, String description, T value) {
		// Constant items are optional, with a minimum of 0 and a maximum of 1; a null value leaves
		// the field with no value rather than storing the text "null".
		Field<String> f = new Field<String>(name, ConstantType.DEFAULT, description, 0, 1);
		if (value != null) {
			f.setValue(value.toString());
		}
		add(f);
	}

	public FieldGroup add(FieldGroup group) {
		primarySection().add(group, isLastUpdate());

		// Changes inside a group are forwarded to the form's own listeners, but removing a group
		// member does not set _itemRemoved, unlike removal at section level.
		group.addListener(new FieldSetListener() {

			@Override
			public void updatedFieldValue(FieldSet s, FormItem item) {
				notifyOfValueUpdate();
			}

			@Override
			public void addedField(FieldSet s, FormItem item, int idx, boolean lastEdit) {
				notifyOfValueUpdate();
			}

			@Override
			public void removedField(FieldSet s, FormItem item, int idx, boolean lastEdit) {
				notifyOfValueUpdate();
			}

			@Override
			public void updatedFieldState(FieldSet s, FormItem f, FormItem.Property p) {
				notifyOfStateUpdate(p);
			}

			@SuppressWarnings("unused")
			@Override
			public void updatedFields(FieldSet s) {
			}
		});
		_needToRender = true;
		return group;
	}

	public void remove(FormItem f) {
		primarySection().remove(f, isLastUpdate());
		_needToRender = true;
	}

	public void replace(FormItem o, FormItem n) {
		primarySection().replace(o, n, isLastUpdate());
		_needToRender = true;
	}

	public FormItem field(String label) {
		return primarySection().field(label);
	}

	public List<FormItem> fields(String title) {
		return primarySection().fields(title);
	}

	public FormItem fieldByName(String name) {
		return primarySection().fieldByName(name);
	}

	public List<FormItem> fieldsByName(String name) {
		return primarySection().fieldsByName(name);
	}

	public List<FormItem> fields(FormItem item) {
		return primarySection().fields(item);
	}

	public <T> List<T> values(String title) {
		// The cast is unchecked, so a wrong T fails only where the caller reads an element.
		return Transform.transform(fields(title), new Transformer<FormItem, T>() {
			@Override
			protected T doTransform(FormItem fi) throws Throwable {
				return (T) fi.value();
			}
		});
	}

	public <T> List<T> values(FormItem item) {
		return Transform.transform(fields(item), new Transformer<FormItem, T>() {
			@Override
			protected T doTransform(FormItem fi) throws Throwable {
				return (T) fi.value();
			}
		});
	}

	// //////////////////////////////////////////////////////
	//
	// Assemble the Form
	//
	// //////////////////////////////////////////////////////

	/**
	 * Called by a form listener so that it will re-render
	 */
	public void render() {
		renderForm();
	}

	// //////////////////////////////////////////////////////
	//
	// Valid
	//
	// //////////////////////////////////////////////////////

	@Override
	public Validity valid() {
		// an optional form without any value is valid
		if (_optional) {
			if (!hasSomeValue()) {
				return IsValid.INSTANCE;
			}
		}

		// Returns the first failing section's validity, so only that section's message is
		// reported.
		for (Section s : _sections) {
			Validity v = s.valid();
			if (!v.valid()) {
				return v;
			}
		}

		// This runs only after every section is valid, so an invalid value is reported ahead of
		// "No changes have been made".
		if (mustChangeToBeValid()) {
			if (changed()) {
				return IsValid.INSTANCE;
			}
			return new IsNotValid("No changes have been made");
		}

		return IsValid.INSTANCE;
	}

	// //////////////////////////////////////////////////////
	//
	// GUI stuff
	//
	// //////////////////////////////////////////////////////

	@Override
	public BaseWidget gui() {
		renderForm();

		return this;
	}

	private void renderForm() {

		if (_needToRender) {

			// Listeners hear of the render before the content is built and replaced, and of its
			// end only after _needToRender has been cleared.
			notifyOfRendering();

			Widget fg = FormFactory.factory().createFormGUI(this);

			Widget content;
			// A title or instructions wrap the form GUI in a vertical panel; otherwise the factory
			// widget is used as the content directly.
			if ((_title != null) || (_instructions != null)) {
				VerticalPanel vp = new VerticalPanel();
				if (isWidth100()) {
					vp.setWidth100();
				}

				if (_title != null) {
					HTML title = new HTML(_title);
					title.setFontWeight(Style.FontWeight.BOLD);
					title.setHeight(20);
					title.setFontSize(11);
					title.setMarginLeft(4);
					vp.add(title);

				}
				if (_instructions != null) {
					WellPanel ins = new WellPanel(StringUtil.convertCarriageReturnsToBR(_instructions));
					ins.applyInfoStyling().setMarginBottom(12);
					ins.setWidth100();
					ins.setToolTip("Instructions");
					vp.add(ins);
				}

				vp.add(fg);
				content = vp;
			} else {
				content = fg;
			}

			_cp.setContent(content);
			// Must follow setContent, because queued resize listeners attach to the new content
			// widget.
			addResizeListeners();


			_needToRender = false;

			notifyOfRendered();
		}
	}

	public void reset() {
		for (Section s : _sections) {
			s.reset();
		}
	}

	// ///////////////////////////////////////////////////////
	//
	// validate
	//
	public void validate() {
		for (Section s : _sections) {
			s.validate();
		}
	}

	// ///////////////////////////////////////////////////////
	//
	// questions about the the status of the form
	//

	public boolean hasSomeValue() {
		for (Section s : _sections) {
			if (s.hasSomeValue()) {
				return true;
			}
		}
		return false;
	}

	// ///////////////////////////////////////////////////////
	//
	// Clear
	//
	// clears every section of the form
	public void clear() {
		for (int i = 0; i < _sections.size(); i++) {
			_sections.get(i).clear();
		}
	}

	// ///////////////////////////////////////////////////////
	//
	// Observable
	//
	private void notifyOfValueUpdate() {
		// the higher level
		if (_listeners != null) {
			for (FormListener l : _listeners) {
				l.formValuesUpdated(this);
			}
		}

		// the overall form level
		if (_changeListeners != null) {
			for (StateChangeListener l : _changeListeners) {
				l.notifyOfChangeInState();
			}
		}
	}

	private void notifyOfStateUpdate(FormItem.Property p) {
		if (_listeners != null) {
			for (FormListener l : _listeners) {
				l.formStateUpdated(this, p);
			}
		}

		if (_formChangeListeners != null) {
			for (FormPropertyChangeListener l : _formChangeListeners) {
				l.notifyOfChangeInState(this, p);
			}
		}
	}

	/**
	 * Ensure that the listeners all know that the form is about to be rendered.
	 */
	public void notifyOfRendering() {
		if (_listeners != null) {
			// These loops use indices rather than an iterator, so a listener that adds to the list
			// during the callback does not throw ConcurrentModificationException.
			for (int i = 0; i < _listeners.size(); i++) {
				FormListener l = _listeners.get(i);
				l.rendering(this);
			}
		}
	}

	public void notifyOfRendered() {
		if (_listeners != null) {
			for (int i = 0; i < _listeners.size(); i++) {
				_listeners.get(i).rendered(this);
			}
		}
	}

	public boolean mustChangeToBeValid() {
		return _mustChangeToBeValid;
	}

	public void setMustChangeToBeValid(boolean mustChange) {
		_mustChangeToBeValid = mustChange;
	}

	//
	// changed
	//
	@Override
	public boolean changed() {

		// A removed item that had an initial value outranks every section comparison.
		if (_itemRemoved) {
			return true;
		}

		// The primary section is also the first entry in _sections, so this check is repeated by
		// the loop below.
		if (primarySection().changed()) {
			return true;
		}

		if (_sections != null) {
			for (Section s : _sections) {
				if (s.changed()) {
					return true;
				}
			}
		}

		return false;
	}

	//
	// Saving State
	//

	@Override
	public void updateInitialValues() {
		_itemRemoved = false;
		if (_sections != null) {
			for (Section s : _sections) {
				s.updateInitialValues();
			}
		}
	}

	//
	// Listeners
	//
	@Override
	public void addChangeListener(StateChangeListener listener) {
		if (_changeListeners == null) {
			_changeListeners = new ArrayList<StateChangeListener>(2);
		}
		_changeListeners.add(listener);
	}

	@Override
	public void removeChangeListener(StateChangeListener listener) {
		if (_changeListeners == null) {
			return;
		}
		_changeListeners.remove(listener);
	}

	public void addPropertyChangeListener(FormPropertyChangeListener listener) {
		if (_formChangeListeners == null) {
			_formChangeListeners = new Vector<FormPropertyChangeListener>(2);
		}
		_formChangeListeners.add(listener);
	}

	public void removePropertyChangeListener(FormPropertyChangeListener listener) {
		if (_formChangeListeners == null) {
			return;
		}
		_formChangeListeners.remove(listener);
	}

	/**
	 * For those instances of the form that know that they have finished with
	 * all the widget setup, and have holds on the handler registrations, then
	 * you can use this to tear them down.
	 */
	public void removeAllRenderListeners() {
		for (HandlerRegistration hr : _handlers) {
			hr.removeHandler();
		}

		_handlers.clear();
		_handlerItems.clear();
	}

	/**
	 * Tears down the render listeners of the items in the given field set, at any depth, and keeps
	 * the others.
	 */
	public void removeRenderListeners(FieldSet fs) {
		for (int i = _handlers.size() - 1; i >= 0; i--) {
			FieldSet s = _handlerItems.get(i).fieldSet();
			while (s != fs && s instanceof FormItem) {
				s = ((FormItem) s).fieldSet();
			}
			if (s == fs) {
				_handlers.remove(i).removeHandler();
				_handlerItems.remove(i);
			}
		}
	}

	private static class ModifiedFieldVisitor implements FormItemVisitor {

		/**
		 * Stays null until a modified field is found, so fields() gives null rather than an empty
		 * list when nothing has changed.
		 */
		private List<Field> _fields = null;

		public ModifiedFieldVisitor() {
		}

		public List<Field> fields() {
			return _fields;
		}

		@Override
		public void visit(FormItem fi) {
			if (fi instanceof Field) {
				Field f = (Field) fi;

				if (f.hasBeenModified()) {
					if (_fields == null) {
						_fields = new ArrayList<Field>();
					}
					_fields.add(f);
				}

			}
		}
	}

	public Form createModifiedOnlyCopy(FormEditMode editMode) {
		return createCopy(editMode, new Predicate<FormItem>() {
			@Override
			protected boolean doEval(FormItem fi) throws Throwable {
				if (fi.hasBeenModified()) {
					return true;
				}
				return false;
			}
		});
	}

	public Form createCopy(FormEditMode editMode, Predicate<FormItem> p) {
		// The copy is built from _layout, so it starts with this form's layout.
		Form copy = new Form(editMode, _layout, _summaryHelpMode);
		// Clears the empty primary section the constructor added, so the copy's section order
		// matches this form's order.
		copy._sections.clear();

		for (Section s : _sections) {
			// Sections copied this way are added straight to the list, not through add(Section),
			// so they get neither setForm nor the form's notification listener.
			copy._sections.add(s.copyOf(p));

		}
		return copy;
	}

	public List<Field> modifiedFields() {
		ModifiedFieldVisitor mfv = new ModifiedFieldVisitor();
		visit(mfv);

		return mfv.fields();
	}

	public Collection<FieldGroup> groups(FieldGroup variant) {
		List<FieldGroup> groups = null;
		for (Section s : _sections) {
			List<FormItem> sis = s.fields();
			if (sis != null) {
				for (FormItem fi : sis) {
					if (fi instanceof FieldGroup) {

						// Items match by the identity of their definition, not by equality; a null
						// result means none matched.
						if (fi.definition() == variant.definition()) {
							if (groups == null) {
								groups = new ArrayList<FieldGroup>();
							}

							groups.add((FieldGroup) fi);
						}
					} 
				}
			}
		}
		return groups;
	}

	public <T> Collection<Field<T>> fields(Field<T> field) {
		List<Field<T>> fields = null;
		for (Section s : _sections) {
			List<FormItem> sis = s.fields();
			if (sis != null) {
				for (FormItem fi : sis) {
					if (fi instanceof Field) {
						if (fi.definition() == field.definition()) {
							if (fields == null) {
								fields = new ArrayList<Field<T>>();
							}
							fields.add(((Field<T>) fi));
						}
					}
				}
			}
		}
		return fields;
	}

	/**
	 * Visit the fields according to the specified visitor.
	 * 
	 * @param visitor
	 */
	public void visit(FormItemVisitor visitor) {
		if (_sections != null) {
			for (Section s : _sections) {
				s.visit(visitor);
			}
		}
	}

	public void save(XmlWriter w) {
		save(w, null);
	}

	public void save(XmlWriter w, Predicate<FormItem> p) {
		if (_sections != null) {
			for (Section s : _sections) {
				s.save(w, p);
			}
		}
	}

	public void notifyOfFieldResize() {
		super.notifyOfResize();
	}

	private void addResizeListeners() {
		// Runs after every render, and after handing over the queued listeners it drops the queue
		// so they are not added twice.
		if (ListUtil.isEmpty(_rls)) {
			return;
		}
		BaseWidget bw = contentAsBaseWidget();
		if (bw == null) {
			return;
		}
		for (ResizeListener rl : _rls) {
			bw.addResizeListener(rl);
		}
		_rls = null;
	}

	@Override
	public void addResizeListener(ResizeListener rl) {
		BaseWidget bw = contentAsBaseWidget();
		if (bw == null) {
			// No content yet, so the listener waits in _rls until the next render attaches it.
			_rls = ListUtil.addTo(_rls, rl);
		} else {
			bw.addResizeListener(rl);
		}
	}

	@Override
	public void removeResizeListener(ResizeListener rl) {
		BaseWidget bw = contentAsBaseWidget();
		if (bw == null) {
			if (ListUtil.isEmpty(_rls)) {
				return;
			}
			_rls.remove(rl);
		} else {
			bw.removeResizeListener(rl);
		}
	}

	/**
	 * Returns the form content as an instance of BaseWidget, or null if there
	 * is no content or it is not a BaseWidget.
	 *
	 * @return
	 */
	protected BaseWidget contentAsBaseWidget() {
		if (_cp == null) {
			return null;
		}
		Widget w = _cp.widget();
		if (w == null) {
			return null;
		}
		if (!(w instanceof BaseWidget)) {
			return null;
		}
		return ((BaseWidget) w);
	}
}
