package arc.gui.gwt.widget.colour;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.table.Table;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A basic colour picker from a set of defined colours.
 *
 */
public class ColourPalettePicker extends ContainerWidget
{
  ////////////////////////////////////////////////////////////////////////
  // Constants.
  ////////////////////////////////////////////////////////////////////////

  public static final int WIDTH = 320;
  /**
   * Used by neither constructor here; the cell count and cell size decide the grid's extent.
   */
  public static final int HEIGHT = 200;


  ////////////////////////////////////////////////////////////////////////
  // Variables.
  ////////////////////////////////////////////////////////////////////////

  private List<ColourChangeListener> _ls;
  private List<Colour> _colours;
  /**
   * The swatch of each colour, in the order of _colours.
   */
  private List<SimplePanel> _swatches = new ArrayList<SimplePanel>();
  /**
   * Shared by initialColour() and colour(), so after a click both return the clicked colour.
   */
  private Colour _selected;

  /**
   * Must be positive: it divides the colour count and bounds each row's loop.
   */
  private int _columns;
  private int _size;


  ////////////////////////////////////////////////////////////////////////
  // Constructors.
  ////////////////////////////////////////////////////////////////////////

  /**
   * Constructs a colour palette picker with nothing selected.
   *
   * @param colours The set of colours to choose from.
   * @param columns The number of columns.
   */
  public ColourPalettePicker(List<Colour> colours, int columns)
  {
    this(colours, columns, 20, null);
  }

  /**
   * Constructs a colour palette picker with nothing selected.
   *
   * @param colours The set of colours to choose from.
   * @param columns The number of columns.
   * @param size The cell size.
   */
  public ColourPalettePicker(List<Colour> colours, int columns, int size)
  {
    this(colours, columns, size, null);
  }

  /**
   * Constructs a colour palette picker with an initial colour selected.
   *
   * @param colours The set of colours to choose from.
   * @param columns The number of columns.
   * @param size The cell size.
   * @param selected The selected colour.
   */
  public ColourPalettePicker(List<Colour> colours, int columns, int size, Colour selected)
  {
    _colours = colours;
    _selected = selected;
    _columns = columns;
    _size = size;

    SimplePanel sp = new SimplePanel();
    sp.setWidth(100);
    sp.setHeight(100);

    int colourCount = _colours.size();
    // Rounds up so a partial last row still gets a row, e.g. 10 colours in 4 columns gives 3 rows.
    int rowCount = (int) Math.ceil((double)colourCount / _columns);

    // Create the table.
    int c = 0;
    Table t = new Table();
    // c walks the colour list once in row-major order, so list order is the reading order of the
    // grid.
    for (int i=0; i<rowCount; i++)
    {
      Table.Row r = t.addRow();
      for (int j=0; j<_columns; j++)
      {
        Table.Cell cell = null;
        // Cells after the last colour are filled with blank panels so every row has _columns
        // cells.
        if (c >= colourCount)
        {
          // Past the end, add empty colour.
          cell = r.addCell(emptyColourPanel(_size));
        }
        else
        {
          // Add next colour.
          Colour cc = _colours.get(c);
          boolean select = false;
          // Every palette entry equal to the initial selection is highlighted, so duplicates all
          // get the red border.
          if (_selected != null)
          {
            if (cc.equals(_selected))
              select = true;
          }
          cell = r.addCell(definedColourPanel(cc, _size, select));
          c++;
        }

        if (cell != null)
          cell.setPadding(2);
      }
    }

    initWidget(t);
    setMargin(5);
  }


  ////////////////////////////////////////////////////////////////////////
  // Internal methods.
  ////////////////////////////////////////////////////////////////////////

  private Widget definedColourPanel(Colour colour, int size, boolean selected)
  {
    // Red marks the selection and grey every other colour.
    SimplePanel sp = colourPanel(colour, selected ? RGB.RED : RGB.GREY_999, size, true);
    _swatches.add(sp);
    return sp;
  }

  private Widget emptyColourPanel(int size)
  {
    // No background, no border and no handlers, so blank cells cannot be clicked.
    return colourPanel(null, null, size, false);
  }

  private SimplePanel colourPanel(Colour background, Colour border, int size, boolean addHandler)
  {
    SimplePanel sp = new SimplePanel();
    sp.setHeight(size);
    sp.setWidth(size);

    if (border != null)
      sp.setBorder(1, border);
    if (background != null)
      sp.setBackgroundColour(background);

    if (addHandler)
    {
      sp.addClickHandler(new ClickHandler() {
        @Override public void onClick(ClickEvent event) {
          // Stores the colour before notifying, because notifyOfChange() reads it back through
          // colour().
          setColour(background);
          notifyOfChange();
        }
      });

      // Set cursor for mouse over.
      sp.addMouseOverHandler(new MouseOverHandler() {
        @Override public void onMouseOver(MouseOverEvent event) {
          // The cursor is changed on the whole picker, not only the cell, and is reset on mouse
          // out.
          setCursor(Style.Cursor.CROSSHAIR);
        }
      });
      sp.addMouseOutHandler(new MouseOutHandler() {
        @Override public void onMouseOut(MouseOutEvent event) {
          setCursor(Style.Cursor.DEFAULT);
        }
      });
    }

    return sp;
  }


  ////////////////////////////////////////////////////////////////////////
  // Local methods.
  ////////////////////////////////////////////////////////////////////////

  /**
   * Adds a colour change listener.
   *
   * @param l The listener.
   */
  public void addListener(ColourChangeListener l)
  {
    // The list is created lazily, so notifyOfChange() must allow it to be null.
    if (_ls == null)
      _ls = new ArrayList<ColourChangeListener>();
    _ls.add(l);
  }

  /**
   * Removes a colour change listener.
   *
   * @param l The listener.
   */
  public void removeListener(ColourChangeListener l)
  {
    if (_ls == null)
      return;
    _ls.remove(l);
  }

  /**
   * @return The initial colour of the picker (may be null).
   */
  public Colour initialColour()
  {
    return _selected;
  }

  /**
   * @return The current colour choose in the picker (may be null).
   */
  public Colour colour()
  {
    return _selected;
  }

  /**
   * Sets the system to a particular colour.
   *
   * @param c The colour (may not be null).
   */
  @Override
  public void setColour(Colour c)
  {
    // Changes the stored value and moves the red border to its swatches; it does not notify
    // listeners.
    _selected = c;
    for (int i=0; i<_swatches.size(); i++)
      _swatches.get(i).setBorder(1, _colours.get(i).equals(c) ? RGB.RED : RGB.GREY_999);
  }


  ////////////////////////////////////////////////////////////////////////
  // Internal methods.
  ////////////////////////////////////////////////////////////////////////

  private void notifyOfChange()
  {
    if (_ls == null)
      return;

    // Every listener receives the same colour value, read once before the loop.
    Colour c = colour();
    for (ColourChangeListener l : _ls)
      l.setColour(c);
  }


  ////////////////////////////////////////////////////////////////////////
  // Base class methods.
  ////////////////////////////////////////////////////////////////////////

  @Override
  protected void doLayoutChildren()
  {
    super.doLayoutChildren();
  }
}
