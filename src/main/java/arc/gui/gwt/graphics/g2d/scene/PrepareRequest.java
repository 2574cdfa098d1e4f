package arc.gui.gwt.graphics.g2d.scene;

/**
 * If an implementation of GraphicsObject requires some asynchronous
 * preparation then it will return an implementation of PrepareRequest
 * from its prepare(Graphics2D, GraphicsObjectReadyHandler) method. This
 * allows invocation of the cancel() method to stop processing
 */
public interface PrepareRequest {

    /**
     * Cancels this request.
     */
    public void cancel();
}
