/*
 * Contract for objects whose fill colour can be set.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.colour.Colour;

public interface HasFill {

    public void setFillColour(Colour c);

}
