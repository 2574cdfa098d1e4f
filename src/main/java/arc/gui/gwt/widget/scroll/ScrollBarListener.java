package arc.gui.gwt.widget.scroll;

public interface ScrollBarListener {

	/**
	 * Callback for the scroll bar to advise that the view should be scrolled to the
	 * requested position.
	 * 
	 * @param position
	 */
	void scrollTo(long position, ScrollableView.Direction direction);

}
