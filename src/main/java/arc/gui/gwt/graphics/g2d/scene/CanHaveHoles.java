/*
 * Contract for shapes that carry a list of hole objects that can be read, appended to or replaced
 * as a whole.
 */
package arc.gui.gwt.graphics.g2d.scene;

import java.util.List;

public interface CanHaveHoles {

    public List<GraphicsObject> holes();

    public void addHole(GraphicsObject hole);

    public void setHoles(List<GraphicsObject> holes);

}
