package arc.gui.gwt.widget;

/** A resizeable object (but not guaranteed to have the same size */

public interface CanBeResized {

	/** Resize to a specified size (and return true if the request was honoured) */

	public boolean resizeTo(int w,int h);

	/** get ready to receive resizing events */

	public void beginResize();

	/** Resize by (+ or -) specified amount */

	public void resizeBy(int w,int h);

	/** finish receiving resizing events */

	public void endResize();
}
