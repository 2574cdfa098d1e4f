/*
 * Lists the scene editor's modes and maps each one to the gesture handler that takes input in that
 * mode.
 */
package arc.gui.gwt.graphics.g2d.scene.editor;

public enum SceneEditMode {

    SELECT,
    POINT,
    CIRCLE,
    RECTANGLE,
    POLYLINE,
    POLYGON;

    public <T> GestureHandler<T> gestureHandler(SceneEditorWidget<T> sw) {
        // A new handler is created on every call; the final null return is reached by no current
        // constant.
        switch (this) {
        case SELECT:
            return new GestureSelectHandler<>(sw);
        case POINT:    
            return new GesturePointHandler<>(sw);
        case CIRCLE:    
            return new GestureCircleHandler<>(sw);        
        case RECTANGLE:  
            return new GestureRectHandler<>(sw);
        case POLYLINE:
            return new GesturePolylineHandler<>(sw);
        case POLYGON:
            return new GesturePolygonHandler<>(sw);
        }
        return null;
    }
}
