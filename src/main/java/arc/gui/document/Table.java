package arc.gui.document;

import arc.gui.gwt.widget.Spacer;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Class for representing a DocumentContent table.
 * <p>
 * <b>CSS Properties</b> for use with a style sheet:
 * <ul>
 * <li>document.table - default style definition for the table</li>
 * <li>document.table.label - default style definition the table keys</li>
 * <li>document.table.value - default style definition the table values</li>
 * </ul>
 * </p>
 * 
 * @see DocumentContent
 * @see Document
 */
public class Table implements DocumentContent
{
	/**
	 * TextStyle definition for the internal table.
	 */
	public static final String[] TABLE_STYLE_NAMES = {"document.table", "table"};
	
	/**
	 * TextStyle definition for the label keys.
	 */
	public static final String[] LABEL_STYLE_NAMES = {"document.table.label", "table.label"};
	
	/**
	 * TextStyle definition for the label values.
	 */
	public static final String[] VALUE_STYLE_NAMES = {"document.table.value", "table.value"};
	
	/**
	 * Class for defining a table column.
	 */
	public static class Column
	{
		private int			_span;
		private DocumentContent	_content;
		private int			_height;
		private Element			_td;

		/**
		 * Constructor.
		 */
		public Column(TextStyle ts, String txt)
		{
			this(new Text(ts, txt));
		}
			
		/**
		 * Constructor.
		 */
		public Column(DocumentContent content)
		{
			this(content, 1);
		}
		
		/**
		 * Constructor.
		 */
		public Column(DocumentContent content, int span)
		{
			_span = span;
			_content = content;
			_height = -1;
			_td = null;
		}
		
		/**
		 * Access the span property.
		 * 
		 * @return int
		 */
		public int span()
		{
		  return _span;
		}
		
		/**
		 * Access the height property.
		 * 
		 * @return int
		 */
		public int height()
		{
		  return _height;
		}
		
		/**
		 * Update the height property.
		 * 
		 * @param h
		 */
		public void setHeight(int h)
		{
			_height = h;
			// Before createElement has run there is no cell yet, so the height is only stored and
			// applied when the cell is built.
			if (_td == null)
			{
			  return;
			}
			// After the cell exists, the new height goes straight onto the rendered element, so
			// changes show without rebuilding the table.
			_td.getStyle().setHeight(_height, Style.Unit.PX);
		}
		
		/**
		 * Access the content property.
		 * 
		 * @return DocumentContent
		 */
		public DocumentContent content()
		{
		  return _content;
		}
		
		/**
		 * Creates the column element.
		 * 
		 * @param pe
		 * @param widgets
		 * 
		 * @return Element
		 */
		public Element createElement(Element pe, List<Widget> widgets)
		{
			Element td = DOM.createTD();
			DOM.appendChild(pe, td);
			if (span() > 1)
			{
				td.setPropertyInt("colSpan", span());
			}
			// A height of -1 means unset; the constructor starts every column there.
			if (height() > -1)
			{
				td.getStyle().setHeight(height(), Style.Unit.PX);
			}
			if (content() != null)
			{
				td.getStyle().setProperty("verticalAlign", "top");
				// The content builds its own element with the cell as parent and may add widgets
				// to the shared list; the result is then attached to the cell.
				Element ce = content().element(td, widgets);
				DOM.appendChild(td, ce);
			}
			// Keeping the cell lets setHeight update it after rendering; a later createElement
			// call replaces this reference.
			_td = td;
			return td;
		}
	}
	
	/**
	 * Class for representing a table row.
	 */
	public static class Row
	{
		private int		_span;
		private List<Column>	_cols;
		private int			_height;
		private Element		_tr;
		
		/**
		 * Constructor.
		 */
		private Row(int span, int nbCols)
		{
			_span = span;
			_cols = new Vector<Column>(nbCols);
			_height = -1;
			_tr = null;
		}
		
		/**
		 * Access the height property.
		 * 
		 * @return int
		 */
		public int height()
		{
		  return _height;
		}
		
		/**
		 * Access the span property.
		 * 
		 * @return int
		 */
		public int span()
		{
		  return _span;
		}
		
		/**
		 * Update the height property.
		 * 
		 * @param h
		 */
		public void setHeight(int h)
		{
			_height = h;
			// Before createElement has run there is no row element, so the height is only stored
			// for later.
			if (_tr == null)
			{
			  return;
			}
			_tr.getStyle().setHeight(_height, Style.Unit.PX);
		}
		
		/**
		 * Adds the given column to the row.
		 * 
		 * @param c
		 * 
		 * @return Column
		 */
		public Column addColumn(Column c)
		{
			_cols.add(c);
			return c;
		}
		
		/**
		 * Creates the row element.
		 * 
		 * @param pe
		 * @param widgets
		 * 
		 * @return Element
		 */
		public Element createElement(Element pe, List<Widget> widgets)
		{
			Element tr = DOM.createTR();
			DOM.appendChild(pe, tr);
			if (span() > 1)
			{
				tr.getStyle().setProperty("rowspan", String.valueOf(span()));
			}
			// A height of -1 means unset; the constructor starts every row there.
			if (height() > -1)
			{
				tr.getStyle().setHeight(height(), Style.Unit.PX);
			}
			// Cells are created in the order the columns were added.
			for (Column c : _cols)
			{
				c.createElement(tr, widgets);
			}
			_tr = tr;
			return tr;
		}
	}
	
	private TextStyle			_ts;
	private int				_nbCols;
	private List<Row>			_rows;
	private Element			_el;
	private int				_spacing;
	private int				_padding;

	/**
	 * Constructor.
	 * 
	 * @param nbCols
	 */
	public Table(int nbCols)
	{
		this(null, nbCols);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param ts
	 * @param nbCols
	 */
	public Table(TextStyle ts, int nbCols)
	{
		_ts = ts;
		_nbCols = nbCols;
		_rows = new Vector<Row>();
		_el = null;
		_spacing = 0;
		_padding = 0;
	}

	/**
	 * @return the cellSpacing
	 */
	public int cellSpacing()
	{
		return _spacing;
	}

	/**
	 * @param s the cellSpacing to set
	 */
	public void setCellSpacing(int s)
	{
		this._spacing = s;
	}

	/**
	 * @return the cellPadding
	 */
	public int cellPadding()
	{
		return _padding;
	}

	/**
	 * @param p the cellPadding to set
	 */
	public void setCellPadding(int p)
	{
		this._padding = p;
	}

	/**
	 * Creates a new row.
	 * 
	 * @return Row
	 */
	public Row createRow()
	{
		// A plain row spans one line.
		return createMultiLineRow(1);
	}
	
	/**
	 * Creates a new row for the given columns.
	 * 
	 * @param cols
	 * 
	 * @return Row
	 */
	public Row createRow(Column... cols)
	{
		return createMultiLineRow(1, cols);
	}
	
	/**
	 * Creates a new row.
	 * 
	 * @param nbOfLines
	 * 
	 * @return Row
	 */
	public Row createMultiLineRow(int nbOfLines)
	{
		return createMultiLineRow(nbOfLines, (Column[])null);
	}
	
	/**
	 * Creates a new row for the given columns.
	 * 
	 * @param nbOfLines
	 * @param cols
	 * 
	 * @return Row
	 */
	public Row createMultiLineRow(int nbOfLines, Column... cols)
	{
		// The column count only sizes the row's initial storage; a row may still receive any
		// number of columns.
		Row r = new Row(nbOfLines, _nbCols);
		_rows.add(r);
		// Dropping the cached element makes the next element() call rebuild the table so it
		// includes this row.
		_el = null;
		// A null array comes from createMultiLineRow(int) and leaves the row empty for later
		// addColumn calls.
		if (cols == null)
		{
		  return r;
		}
		for (int i = 0; i < cols.length; ++i)
		{
		  r.addColumn(cols[i]);
		}		
		return r;
	}
	
	/**
	 * Adds a row with two columns for the given key/value pair.
	 * 
	 * @param key
	 * @param value
	 * 
	 * @return Row
	 */
	public Row addKeyValuePair(DocumentContent key, DocumentContent value)
	{
		Row r = createRow();
		r.addColumn(new Column(key));
		r.addColumn(new Column(value));
		return r;
	}
	
	/**
	 * Adds a spacer row with the given height.
	 * 
	 * @param height
	 */
	public void addSpacer(int height)
	{
		Row r = createRow();
		// The spacer is one pixel wide, so the row's height comes from the given height.
		Column c = new Column(new DocumentWidget(new Spacer(1, height)));
		r.addColumn(c);
	}
	
	/**
	 * @see arc.gui.document.DocumentContent#element(com.google.gwt.user.client.Element, java.util.List)
	 */
	public Element element(Element pe, List<Widget> widgets)
	{	
		// The element is built once and cached, so a second call returns the same table and
		// ignores the new parent and widget list; only adding a row clears the cache.
		if (_el != null)
		{
			return _el;
		}
		_el = DOM.createTable();
		if (_ts != null)
		{
			_ts.applyTo(_el);
		}
		Element tb = DOM.createTBody();
		// Spacing and padding are read only when the element is first built; setting them after
		// that has no effect on the cached table.
		_el.setPropertyInt("cellSpacing", _spacing);
		_el.setPropertyInt("cellPadding", _padding);
		DOM.appendChild(_el, tb);
		for (Row r : _rows)
		{
			r.createElement(tb, widgets);
		}
		return _el;
	}
	
	/**
	 * Generate a formatted HTML table based on the given map. This DocumentContent is a 2 column table,
	 * with the label style left, and the value style right. 
	 * 
	 * @param entries
	 * @return String
	 */
	public static String generateHTMLTable(Map<?,?> entries)
	{
		StyleSheetFactory.initialize();
		TextStyleSheet ss = TextStyleSheet.defaultStyleSheet();
		if (ss == null)
		{
			// defaultStyleSheet() throws its own AssertionError when no default is set, so this
			// check only matters if that lookup ever returns null.
			throw new AssertionError("There is no default text style sheet");
		}
		
		return generateHTMLTable(entries, ss);
	}
	
	/**
	 * Generate a formatted HTML table based on the given map. This DocumentContent is a 2 column table,
	 * with the label style left, and the value style right. 
	 * 
	 * @param entries
	 * @param margins
	 * @return String
	 */
	public static String generateHTMLTable(Map<?,?> entries, Margins margins)
	{
		StyleSheetFactory.initialize();
		TextStyleSheet ss = TextStyleSheet.defaultStyleSheet();
		if (ss == null)
		{
			throw new AssertionError("There is no default text style sheet");
		}
		return generateHTMLTable(entries, margins, ss);
	}
	
	/**
	 * Generate a formatted HTML table based on the given map. This DocumentContent is a 2 column table,
	 * with the label style left, and the value style right. 
	 * 
	 * @param entries
	 * @param ss
	 * @return String
	 */
	public static String generateHTMLTable(Map<?,?> entries, TextStyleSheet ss)
	{
		StyleSheetFactory.initialize();
		// Passing null margins renders the table without margin settings.
		return generateHTMLTable(entries, null, ss);
	}
	
	/**
	 * Generate a formatted HTML table based on the given map. This DocumentContent is a 2 column table,
	 * with the label style left, and the value style right. 
	 * 
	 * @param entries
	 * @param margins
	 * @param ss
	 * @return String
	 */
	public static String generateHTMLTable(Map<?,?> entries, Margins margins, TextStyleSheet ss)
	{
		StyleSheetFactory.initialize();
		Document d = new Document();
		// Each style name array is tried in order, so the table style falls back to the shorter
		// name; with neither present the style is null and the table is unstyled.
		Table t = new Table(ss.style(TABLE_STYLE_NAMES), 2);
		TextStyle labelStyle = ss.style(LABEL_STYLE_NAMES);
		TextStyle valueStyle = ss.style(VALUE_STYLE_NAMES);
		
		Iterator it = entries.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry me = (Map.Entry)it.next();
			// A null key throws a NullPointerException here, while a null value becomes an empty
			// cell.
			String key = me.getKey().toString();
			String val = me.getValue()==null?"":me.getValue().toString();

			// Rows follow the map's iteration order, so a HashMap gives no fixed row order.
			t.createRow(new Table.Column(labelStyle, key), new Table.Column(valueStyle, val));
		}
		d.add(t);
		if (margins != null)
		{
			margins.applyTo(t.element(null, new Vector<Widget>()).getStyle());
		}
		
		// The HTML comes from the Document, which holds the table's DOM element.
		String html = d.toString();
		return html;
	}

}
