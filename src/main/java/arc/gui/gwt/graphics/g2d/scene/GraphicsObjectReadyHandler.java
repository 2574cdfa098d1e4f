/*
 * Callback invoked when a graphics object has finished preparing and can be rendered.
 */
package arc.gui.gwt.graphics.g2d.scene;

public interface GraphicsObjectReadyHandler {

    public void ready();

}
