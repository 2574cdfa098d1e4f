/*
 * Builds widget trees for forms: a single-section form becomes a table with one row per field,
 * each row holding a label, help, add and remove icons, the field widget and optional summary
 * help. A field set with several columns is split across side-by-side tables. Each table sits in
 * its own panel with a field-set listener that rebuilds it when fields are added, removed or
 * replaced, telling the form before and after rendering. Field widgets come from a FormItemFactory
 * owned by this factory, which can be extended with custom items per data type.
 */
package arc.gui.gwt.form;

import arc.gui.form.Field;
import arc.gui.form.FieldDefinition;
import arc.gui.form.FieldSet;
import arc.gui.form.FieldSetListener;
import arc.gui.form.Form;
import arc.gui.form.FormFactoryImpl;
import arc.gui.form.FormLayout;
import arc.gui.form.FormSummaryHelpMode;
import arc.gui.form.Section;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.form.item.FormItem;
import arc.gui.gwt.form.item.FormItemFocusListener;
import arc.gui.gwt.form.item.FormItemStyle;
import arc.gui.gwt.form.item.FormSubmitOnEnter;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.image.StandardImages;
import arc.mf.dtype.DataType;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class FormFactory implements FormFactoryImpl {

	/**
	 * Width and height in pixels given to the help, add and remove icons.
	 */
	public final static int ICON_SIZE = 13;

	private FormItemFactory _formItemFactory;
	
	public FormFactory() {
		_formItemFactory = new FormItemFactory(this);
	}
	
	/**
	 * Registers a custom item with the owned item factory, so it affects widgets built after this
	 * call.
	 */
	public void addFormItem(DataType dt, FormItem fi) {
		_formItemFactory.addFormItem(dt, fi);
	}

	public Widget createFormGUI(Form f) {

		FormLayout layout = f.layout();
		if (layout==null || layout.equals(FormLayout.SINGLE_PAGE)) {
			
		} else if (layout.equals(FormLayout.MULTI_PAGE) || layout.equals(FormLayout.WIZARD)) {

		} 

		// Every layout value reaches the single-page builder.
		Widget w = createSinglePageLayout(f);
		return w;
	}
	
	private Widget createSinglePageLayout(Form f) {

		// A widget is built only for a form with exactly one section; any other section count
		// returns null.
		if (f.numberOfSections()==1) {
			
			Section ps = f.primarySection();
			return createSectionGUI(f, ps, null);
		}
		return null;
	}

	private Widget createSectionGUI(Form form, Section s, UpdateListener ul) {
		return createDynamicForm(form, s, ul);
	}

	/**
	 * Keeps one column's table inside its container panel and swaps in a new table on structural
	 * changes; value and state updates are ignored here.
	 */
	private class FormFieldSetListener implements FieldSetListener {
		
		private Form _form;
		private FieldSet _fs;
		private ContainerWidget _pp;
		private Widget _formWidget;
		private UpdateListener _ul;
		private FormSubmitOnEnter _fse;
		
		public FormFieldSetListener(Form form, FieldSet fs, ContainerWidget pp, Widget formWidget, UpdateListener ul, FormSubmitOnEnter fse) {
			_form = form;
			_fs = fs;
			_pp = pp;
			_formWidget = formWidget;
			_ul = ul;
			_fse = fse;
		}


		public void addedField(FieldSet fs, arc.gui.form.FormItem item, int idx, boolean lastEdit) {
			// Rebuilding only on the last edit of a batch means a run of additions rebuilds the
			// table once.
			if (lastEdit) {
				regenerate(fs);
			}
		}

		public void removedField(FieldSet fs, arc.gui.form.FormItem item, int idx, boolean lastEdit) {
			if (lastEdit) {
				regenerate(fs);
			} 		
		}
		
		public void updatedFieldValue(FieldSet fs, arc.gui.form.FormItem fi) {
		}
		
		/**
		 * Rebuilds from the stored field set rather than the argument, always as a top-level
		 * table, then passes the unchanged container panel to the update listener.
		 */
		private void regenerate(FieldSet fs) {
			_pp.remove(_formWidget);
			_form.notifyOfRendering();
			// This column's listeners must be cleared before rebuilding, because building the new
			// table registers fresh error-icon listeners that a later clear would remove. The other
			// columns keep theirs.
			_form.removeRenderListeners(_fs);
			_formWidget = createDynamicForm(_form, _fs, false, _fse);
			_pp.add(_formWidget);
			_form.notifyOfRendered();
			if (_ul!=null) {
				_ul.updated(_pp);
			}
		}
		public void updatedFieldState(FieldSet s, arc.gui.form.FormItem f,	arc.gui.form.FormItem.Property p) {
		}
		public void updatedFields(FieldSet fs) {
			regenerate(fs);
		}
	}
	
	private interface UpdateListener {
		void updated(Widget w);
	}

	public Widget createDynamicForm(Form form, FieldSet fs, UpdateListener ul) {
		// One submit-on-enter handler, or none, is shared by every column of the form.
		FormSubmitOnEnter fse = form.submitOnEnter() ? new FormSubmitOnEnter(form) : null;
		return createMultiColumnForm(form, fs, ul, fse);
	}

	private Widget createMultiColumnForm(Form form, FieldSet fs, UpdateListener ul, FormSubmitOnEnter fse) {
		if (fs.numberOfColumns()==1) {
			return createDynamicFormInContainer(form, fs, ul, fse);
		}
		Vector<FieldSet> cols = splitIntoColumns(fs);
		HorizontalPanel hp = new HorizontalPanel();
		// Columns are laid out left to right with an 8 pixel gap.
		for (int i=0; i<cols.size(); i++) {			
			hp.add(createDynamicFormInContainer(form, cols.get(i), ul, fse));
			hp.setSpacing(8);
		}
		return hp;
	}

	/**
	 * The listener swaps tables inside this panel, so the panel returned to callers stays valid
	 * across rebuilds.
	 */
	private Widget createDynamicFormInContainer(Form form, FieldSet fs,	UpdateListener ul, FormSubmitOnEnter fse) {

		Widget formWidget = createDynamicForm(form, fs, false, fse);
		ContainerWidget pp = new SimplePanel(){
			@Override
			protected boolean doLayout() {
				return super.doLayout();
			}
			@Override
			protected void doLayoutChildren() {
				super.doLayoutChildren();
			}
		};
		if (form.isWidth100()) {
			pp.setWidth100();
		}
		pp.add(formWidget);
		fs.addListener(new FormFieldSetListener(form, fs, pp, formWidget, ul, fse));

		return pp;
	}
	
	/**
	 * Splits fields into columns in order using ceiling division: 7 fields over 3 columns gives 3
	 * per column, filled as 3, 3, 1. Trailing columns can be empty, for example 4 fields over 3
	 * columns gives 2, 2, 0. Each column is a new field set on the same form holding the original
	 * items.
	 */
	private static Vector<FieldSet> splitIntoColumns(FieldSet fs) {
		List<arc.gui.form.FormItem> fields = fs.fields();
		if (fields==null) {
			return null;
		}
		int nbc = fs.numberOfColumns();
		int fieldsPerCol = fs.numberOfFields()/nbc;
		if ((fs.numberOfFields()%nbc)!=0) {
			fieldsPerCol++;
		}
		Vector<FieldSet> cols = new Vector<FieldSet>(nbc);
		Iterator<arc.gui.form.FormItem> it = fields.iterator();
		for (int c=0; c<nbc; c++) {
			FieldSet cfs = new FieldSet();
			cfs.setForm(fs.form());
			cols.add(cfs);
			for (int i=0; i<fieldsPerCol && it.hasNext(); i++) {				
				cfs.add(it.next());
			}
		}
		return cols;
	}

	public Widget createDynamicForm(Form f, FieldSet fs, boolean subGroup, FormSubmitOnEnter fse) {

		// A subgroup table starts at column 1 instead of 0 and gets the read-write style only when
		// it has at least one row.
		int baseColNb = (subGroup ? 1 : 0);
		FormTable t = createDynamicForm(f, fs, baseColNb, fse);
		if (subGroup && t.rowCount()>0) {
			Element e = t.getElement();
			Style s = e.getStyle();
			FormItemStyle.applyReadWriteTo(s);
			if (subGroup) {
				t.setIsSubgroup(true);
			}
		}	
		return t;
	}

	protected FormTable createDynamicForm(Form form, FieldSet fs, int baseColNb, FormSubmitOnEnter fse) {
		
		int nbCols = 0;
		// With a full or fixed width the table gets 5 columns when labels are shown and 1 when
		// hidden; otherwise 0 is passed.
		if (form.isWidth100() || form.labelWidthHasBeenSet()) {
			if (form.showLabels()) {
				nbCols = 5;
			} else {
				nbCols = 1;
			}
		}
		FormTable t = new FormTable(nbCols){
		    @Override
		    protected boolean doLayout() {
		    	return super.doLayout();
		    }
		    @Override
		    public void doLayoutChildren() {
		    	super.doLayoutChildren();
		    }
		};
		// For a full-width form the label column is sized after the loop from the longest label;
		// an explicit label width set just below cancels this.
		boolean setLabelWidth = false;
		String longestLabel = null;
		if (form.isWidth100()) {
			t.setWidth100();
			setLabelWidth = true;
		}
		// The finally block ends the bulk change even on the early return for a null field list.
		t.beginBulkChange();
		try {
			t.setCellPadding(0);
			if (form.labelWidthHasBeenSet()) {
				t.setLabelColumnWidth(form.labelWidth());
				setLabelWidth = false;
			}
			List<arc.gui.form.FormItem> fis = fs.fields();
			
			if (fis==null) {
				return t;
			}
			FormSummaryHelpMode summaryHelpMode = form.summaryHelpMode();
			// Counts only inserted rows, so the first visible row gets no spacing even when
			// earlier items produced no widget.
			int i=0;
			for (arc.gui.form.FormItem fi : fis) {
				FieldDefinition defn = fi.definition();
	
				Label label;
				if (!form.showLabels()) {
					label = null;
				} else if (defn==null || fi.title()==null) {
					// Fields without a definition or title still get a label, but an empty one.
					label = new Label();
				} else {
					String l = fi.title() + ":";
					if (setLabelWidth) {
						// The longest label is chosen by character count, not by rendered width.
						if (longestLabel==null || l.length()>longestLabel.length()) {
							longestLabel = l;
						}
					}
					label = new Label(l);
					label.setFontFamily("sans-serif");
					label.setFontSize(11);
					label.setMarginRight(4);
					label.setWordWrap(false);
					// Bold marks fields that are mandatory and editable in the current edit mode.
					if (defn.mandatory() && !fi.isReadOnly(form.editMode())) {
						label.setFontWeight(Style.FontWeight.BOLD);
					}
				}
				if (label!=null) {
					if (form.labelWidthHasBeenSet()) {
						label.setWidth(form.labelWidth());
					}
					if (form.labelColour()!=null) {
						label.setColour(form.labelColour());
					}
				}
				BaseWidget hw = summaryHelpWidget(summaryHelpMode, form, defn);
				FormItemFocusListener fl=null;
				// When a summary help widget exists, it turns orange while its field has focus and
				// grey otherwise, replacing the item's own focus listener.
				if (hw!=null) {
					fl = new FormItemFocusListener(){
						public void focusOn(Field f) {
							hw.setColour(new RGB(241, 93, 34));
						}
						public void focusOff(Field f) {
							hw.setColour(RGB.GREY_AAA);
						}
					};
				} else {
					fl = fi.focusListener();
				}
				Widget w = _formItemFactory.widgetFor(form, fi, fl, fse);
				// Items for which the item factory returns no widget get no row.
				if (w!=null) {
					int spacing = (i==0 ? 0 : form.spacing());
					t.insert(label, fieldControlIcons(form, fi, fs), w, hw, spacing);
					i++;
				} 
			}
			// An absolutely positioned, bold copy of the longest label is measured; bold matches
			// mandatory labels, and the extra 4 pixels match the labels' right margin.
			if (setLabelWidth && longestLabel!=null) {
				Label label = new Label(longestLabel);
				label.setPosition(Style.Position.ABSOLUTE);
				label.setFontFamily("sans-serif");
				label.setFontSize(11);
				label.setWordWrap(false);
				label.setFontWeight(Style.FontWeight.BOLD);
				BaseWidget.WidthAndHeight wah = label.computeActualDimensions();
				t.setLabelColumnWidth(wah.width()+4);
			}
		} finally {
			t.endBulkChange();
		}
		return t;
	}
	
	/**
	 * Only the underneath mode stacks the help below the widget; every other mode returns the
	 * widget unchanged.
	 */
	private static Widget widgetWithHelp(Widget w, FormSummaryHelpMode hm, BaseWidget help) {
		if (hm.equals(FormSummaryHelpMode.NO_HELP)) {
			return w;
		} else 	if (hm.equals(FormSummaryHelpMode.SUMMARY_HELP_UNDERNEATH)) {
			VerticalPanel vp = new VerticalPanel(){
				@Override
				protected boolean doLayout() {
					return super.doLayout();
				}
			};
			vp.setWidth100();
			vp.add(w);
			vp.add(help);
			return vp;
		} else {
			return w;
		}
	}

	private static List<BaseWidget> fieldControlIcons(Form form, arc.gui.form.FormItem item, FieldSet fs) {

		// Returns null when labels are hidden, otherwise exactly three icons in the order help,
		// add, remove, with blank images filling unused slots.
		if (!form.showLabels()) {
			return null;
		}
		
		List<BaseWidget> icons = new ArrayList<BaseWidget>(3);
		icons.add(helpIcon(form, item));
		icons.add(addFieldIcon(form, item, fs));
		icons.add(removeFieldIcon(form, item, fs));

		return icons;
	}

	private static Image helpIcon(final Form form, final arc.gui.form.FormItem item) {

		Image helpIcon;
		HelpTextHandler hth = null;
		String dataTypeSummaryHelp = null;
		// The HTML text gathers the definition's name, description, data type name, the type's
		// detailed help or else its summary help, and whether the field is mandatory.
		if (form.showHelp()) {
			
			FieldDefinition defn = item.definition();
			String dataTypeDetailedHelp = null;
			if (defn != null) {
				// A null name starts the text as an empty string, so the appends that follow still
				// work.
				dataTypeSummaryHelp = (defn.name() == null ? "" : "<nobr>"
						+ defn.name() + ":</nobr><br/>");
				if (defn.description() != null) {
					dataTypeSummaryHelp += "<br/>" + defn.description() + "<br/>";
				}
				if (defn.type() != null) {
					dataTypeSummaryHelp += "<br/><nobr>Field data type: "
							+ defn.type().displayName() + "</nobr><br/>";
					String typeHelpText = defn.type().detailedHelpText();
					if (typeHelpText == null) {
						typeHelpText = defn.type().summaryHelpText();
					}
					if (typeHelpText != null) {
						dataTypeSummaryHelp += "<div style=\"margin-left: 12px\">"
								+ typeHelpText + "</div>";
					}
				}
				if (defn.mandatory()) {
					dataTypeSummaryHelp += "<br/>This field is mandatory<br/>";
				} else {
					dataTypeSummaryHelp += "<br/>This field is optional<br/>";
				}
				dataTypeDetailedHelp = dataTypeSummaryHelp;
			}
	
			// The item's own help text is appended only to the click text; the tooltip shows just
			// the definition text.
			String helpText = dataTypeDetailedHelp;
			if (item.helpText() != null) {
				if (helpText == null) {
					helpText = "";
				}
				helpText += "<br/>" + item.helpText();
			}
			if (helpText != null || item.dynamicHelp() != null) {
				hth = new HelpTextHandler(helpText, item.dynamicHelp());
			}
	
			// A clickable help image appears only when there is static text or dynamic help;
			// otherwise the slot is blank.
			if (hth == null) {
				helpIcon = new Image(StandardImages.BLANK);
			} else {
				helpIcon = new Image("resources/images/help.png");
				helpIcon.addClickHandler(hth);
				if (dataTypeDetailedHelp != null) {
					helpIcon.setToolTip(dataTypeDetailedHelp, 0, Integer.MAX_VALUE);
				}
			}
			helpIcon.setWidth(ICON_SIZE);
			helpIcon.setHeight(ICON_SIZE);
		} else {
			helpIcon = new Image(StandardImages.BLANK);
		}
		// The error handler is attached even when help is hidden, so validity issues still show on
		// the blank image.
		new ErrorIconHandler(helpIcon, form, item, hth, dataTypeSummaryHelp);

		return helpIcon;
	}

	private static Image addFieldIcon(final Form form, final arc.gui.form.FormItem fi, final FieldSet fs) {

		FieldDefinition defn = fi.definition();
		if (defn == null) {
			return new Image(StandardImages.BLANK);
		}
		// Only repeatable fields whose number of occurrences may vary, and which are editable, get
		// an add icon.
		if (defn.maxOccurs() > 1 && !defn.fixedNumberOfOccurrences()) {
			if (fi.isReadOnly(form.editMode())) {
				return new Image(StandardImages.BLANK);
			}
			final Image addIcon = new Image("resources/images/add.png");
			addIcon.setWidth(ICON_SIZE);
			addIcon.setHeight(ICON_SIZE);
			if (!defn.canAddItem()) {
				addIcon.disable();
			}
			addIcon.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					// Enablement is checked at click time, so a field disabled after rendering
					// ignores clicks.
					if (fi.enabled()) {
						// A clean copy of the item is inserted directly after it in the same field
						// set.
						fs.addAfter(fi.cleanCopyOf(), fi);
					}
				}
			});
			return addIcon;
		} else {
			return new Image(StandardImages.BLANK);
		}
	}

	private static Image removeFieldIcon(final Form form, final arc.gui.form.FormItem fi, final FieldSet fs) {

		FieldDefinition defn = fi.definition();
		if (defn == null) {
			return new Image(StandardImages.BLANK);
		}
		// Uses the same rules as the add icon, with removal allowed only while the definition's
		// canRemoveItem holds.
		if (defn.maxOccurs() > 1 && !defn.fixedNumberOfOccurrences()) {
			if (fi.isReadOnly(form.editMode())) {
				return new Image(StandardImages.BLANK);
			}
			final Image removeIcon = new Image("resources/images/remove.png");
			removeIcon.setWidth(ICON_SIZE);
			removeIcon.setHeight(ICON_SIZE);
			if (!defn.canRemoveItem()) {
				removeIcon.disable();
			}
			removeIcon.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					if (fi.enabled()) {
						fs.remove(fi);
					}
				}
			});
			return removeIcon;
		} else {
			return new Image(StandardImages.BLANK);
		}
	}

	private static BaseWidget summaryHelpWidget(FormSummaryHelpMode summaryHelpMode, Form form, FieldDefinition defn) {
		// Uses the definition's help text, or its description when descriptions are shown; returns
		// null for the no-help mode or a field without a definition.
		if (!(summaryHelpMode.equals(FormSummaryHelpMode.NO_HELP)) && defn!=null) {
			String ht = defn.helpText();
			if (ht==null && form.showDescriptions()) {
				ht = defn.description();
			}
			if (ht!=null) {
				return summaryHelpWidget(ht);
			}
		}
		return null;
	}

	private static BaseWidget summaryHelpWidget(String help) {
		if (help==null) {
			return null;
		}
		// The help is rendered as HTML in small grey italic text with a minimum width of 160
		// pixels.
		HTML l = new HTML(help);
		Style s = l.getElement().getStyle();
		s.setColor(RGB.GREY_AAA.toHTML());
		s.setMarginTop(0, Style.Unit.PX);
		s.setMarginBottom(6, Style.Unit.PX);
		s.setProperty("minWidth", "160px");
		s.setFontSize(80, Style.Unit.PCT);	
		s.setFontStyle(Style.FontStyle.ITALIC);

		return l;
	}

	
}
