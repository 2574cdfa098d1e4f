package arc.gui.gwt.widget;

/** A listener that is interested in changes to the size of a child panel */

public class ChildResizeListener implements ResizeListener {

	/**
	 * Holds one container and forwards every resize notice to it.
	 */
	public ChildResizeListener(ContainerWidget w) {
		_w = w;
	}

	/** the widget that we are listening for */

	public ContainerWidget widget() {
		return _w;
	}

	/**
	 * The new size is ignored; the container only learns that a child changed.
	 */
	public void resized(long w,long h) {
		_w.childResized();
	}

	private ContainerWidget _w;
}
