/*
 * Lays out form rows in a table whose first column holds labels and whose value column stretches
 * to fill the width. The constructor fixes the column set and which column stretches; insert adds
 * a row of label, icons and field plus an optional help row beneath it. setWidth, resized and
 * doLayoutChildren all go through resizeColumnsFor to recompute the stretching column from the
 * widths of the columns before it.
 */
package arc.gui.gwt.form;

import arc.gui.form.Form;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.label.Label;
import arc.gui.gwt.widget.table.Table;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

public class FormTable extends Table {

	static {
		// Defines the bordered, padded "subgroup" variant that setIsSubgroup applies or revokes.
		StyleRegistry.register(FormTable.class).defineVariant("subgroup").setBorderColour(RGB.GREY_DDD).setPadding(6)
				.setBorderRadius(3).parent();
	}

	public static final int DEFAULT_LABEL_COLUMN_WIDTH = 100;
	public static final int TOP_MARGIN_FOR_LABEL = 2;
	/*
	 * column that gets resized when the container is
	 * resized.
	 */
	private int _resizeColumn;
	/**
	 * Lower bound for the stretching column, even when the table is narrower.
	 */
	private int _minValueWidth;
	/**
	 * Guards resized against re-entry while column widths are being reset.
	 */
	private boolean _resizing;
	/**
	 * insert only widens icon columns when this is above zero.
	 */
	private int _nbCols;
	private Form.LabelAlign _la;

	public FormTable(int nbCols) {
		this(nbCols, Form.LabelAlign.RIGHT);
	}

	public FormTable(int nbCols, Form.LabelAlign align) {
		_la = align;
		_nbCols = nbCols;
		if (nbCols > 0) {
			// With one column, the label column itself is the one that stretches.
			if (nbCols == 1) {
				_resizeColumn = 0;
				addColumn(DEFAULT_LABEL_COLUMN_WIDTH);
			} else {
				// Five columns: label at 100 px, three zero-width icon columns, then column 4,
				// which takes the remaining width.
				_resizeColumn = 4;

				beginBulkChange();
				try {
					addColumn(DEFAULT_LABEL_COLUMN_WIDTH);
					addColumn(0);
					addColumn(0);
					addColumn(0);
					addColumn(100);
				} finally {
					endBulkChange();
				}
			}
		} else {
			// -1 turns resizeColumnsFor into a no-op.
			_resizeColumn = -1;
		}
		_minValueWidth = 100;
		_resizing = false;
	}

	public void setIsSubgroup(boolean is) {
		if (is) {
			applyStyleVariant("subgroup");
		} else {
			revokeStyleVariant("subgroup");
		}
	}

	public void setLabelColumnWidth(int w) {
		column(0).setWidth(w);
	}

	@Override
	protected boolean setWidth(int px, boolean doLayout) {
		int w = px;
		if (w < 0) {
			w = 0;
		}
		// Columns are recomputed only when the superclass accepts the width and layout is
		// requested.
		if (super.setWidth(w, doLayout)) {
			if (doLayout) {
				resizeColumnsFor(w);
				super.doLayoutChildren();
			}
			return true;
		} else {
			return false;
		}
	}

	public Row insert(Label label, List<BaseWidget> icons, Widget field, Widget help, int spacing) {
		if (spacing > 0) {
			Row tr = addRow();
			tr.setHeight(spacing);
		}

		Row tr = addRow();
		tr.setVerticalAlignment(Style.VerticalAlign.TOP);
		int nbCells = 0;
		if (label != null) {
			label.setMarginTop(TOP_MARGIN_FOR_LABEL);
			Cell c = tr.addCell(label);
			// Any alignment other than LEFT aligns the label right.
			if (_la.equals(Form.LabelAlign.LEFT)) {
				c.setAlignmentLeft();
			} else {
				c.setAlignmentRight();
			}
			nbCells++;
		}
		if (icons != null) {
			// Icons fill columns from 1 upward, after the label column, even when there is no
			// label.
			int col = 1;
			for (BaseWidget icon : icons) {
				tr.addCell(icon);
				nbCells++;
				if (_nbCols > 0) {
					Column c = column(col++);
					if (c != null) {
						// A column is only widened, to icon width plus 2 px; icons of width 0 or 1
						// leave it unchanged.
						if (icon.width() > 1) {
							if (c.width() < (icon.width() + 2)) {
								c.setWidth(icon.width() + 2);
							}
						}
					}
				}
			}
		}
		tr.addCell(field);
		if (help != null) {
			// add help text on the next row
			Row hr = addRow();
			// One empty cell per label or icon cell, so the help lines up under the field.
			for (int i = 0; i < nbCells; i++) {
				hr.addCell();
			}
			hr.addCell(help);
		}
		return tr;
	}

	/**
	 * The stretching column gets the table width minus the columns before it. Example: width 500
	 * with columns of 100, 0, 0 and 0 gives column 4 a width of 400; width 150 would give 50,
	 * which is raised to 100.
	 */
	private void resizeColumnsFor(int w) {

		if (_resizeColumn != -1) {
			Column c = column(_resizeColumn);
			if (c != null) {
				int pw = 0;
				for (int i = 0; i < _resizeColumn; i++) {
					pw += column(i).width();
				}
				int rw = w - pw;
				if (rw < _minValueWidth) {
					rw = _minValueWidth;
				}
				c.setWidth(rw);
			}
		}
	}

	@Override
	protected void resized() {
		// Skipped during bulk changes, such as the constructor adding its columns.
		if (bulkChange()) {
			return;
		}
		if (_resizing) {
			return;
		}
		_resizing = true;
		try {
			// The flag is cleared in finally, so an exception cannot leave resizing blocked for
			// good.
			resizeColumnsFor(width());
		} finally {
			_resizing = false;
		}
		notifyOfResize();
	}

	@Override
	public void doLayoutChildren() {
		// Columns are sized before the children are laid out, so the children see the final
		// widths.
		resizeColumnsFor(width());
		super.doLayoutChildren();
	}

	public void setColumnWidth(int col, int w) {
		column(col).setWidth(w);
	}

}
