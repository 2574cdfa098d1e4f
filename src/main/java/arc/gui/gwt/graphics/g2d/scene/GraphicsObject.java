/*
 * Common contract for scene items: attached data, preparation that ends with a ready callback, a
 * bounding box, hit distances from a pixel point, and drawing.
 */
package arc.gui.gwt.graphics.g2d.scene;

import arc.gui.gwt.graphics.g2d.Graphics2D;

public interface GraphicsObject<T> {

    public T data();

    public void setData(T data);

    public PrepareRequest prepare(Graphics2D gc, GraphicsObjectReadyHandler rh);

    public boolean fixedBoundingBox();

    public Rectangle boundingBox(Graphics2D gc);

    public HitDistance hit(Graphics2D gc, int x, int y);

    public void render(Graphics2D gc, boolean pathOnly);

}
