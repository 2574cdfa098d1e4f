/*
 * Graphics object that can be shifted by an offset and switched into or out of edit mode.
 */
package arc.gui.gwt.graphics.g2d.scene;

public interface EditableGraphicsObject<T> extends GraphicsObject<T> {

    public void move(Point offset);

    public boolean inEditMode();

    public void setInEditMode(boolean editMode);

}
