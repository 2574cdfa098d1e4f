/*
 * Single-method callback through which both pickers report a changed colour to listeners.
 */
package arc.gui.gwt.widget.colour;

import arc.gui.gwt.colour.Colour;

public interface ColourChangeListener
{
  public void setColour(Colour c);
}
