/*
 * Describes an undoable editor action: apply performs it, undo reverses it, and invalid is a check
 * the action answers about itself.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

public interface EditOp
{
    void apply();

    void undo();

    boolean invalid();
}
