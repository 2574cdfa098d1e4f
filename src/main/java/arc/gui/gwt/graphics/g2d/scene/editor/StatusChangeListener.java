/*
 * Callback told of a status type and whether it is now set.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

public interface StatusChangeListener {
    void changed(SceneEditorWidget.StatusType status, boolean set);
}
