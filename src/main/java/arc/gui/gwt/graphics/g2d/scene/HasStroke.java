/*
 * Stroke width, colour and style accessors, plus a temporary colour override that
 * restoreStrokeColour reverts to the colour last set through setStrokeColour.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.graphics.g2d.StrokeStyle;

public interface HasStroke {

    public void setStrokeWidth(int w);

    public void setStrokeColour(Colour c);

    public void setStrokeStyle(StrokeStyle s);

    public int strokeWidth();

    public Colour strokeColour();

    public StrokeStyle strokeStyle();

    public void setTemporaryStrokeColour(Colour c);

    public void restoreStrokeColour();

}
