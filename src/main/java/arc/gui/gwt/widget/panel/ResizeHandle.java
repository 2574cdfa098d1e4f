/*
 * An image pinned near the bottom-right corner of its parent that resizes a CanBeResized target
 * while it is dragged. beginDrag stores the start point in _dx/_dy and calls beginResize. Each
 * moveTo sends only the movement since the previous event and then updates _dx/_dy. endDrag calls
 * endResize, so every drag is wrapped in a begin/end pair.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.dnd.WidgetMoveDragSource;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.CanBeResized;
import arc.gui.gwt.widget.image.Image;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class ResizeHandle extends BaseWidget {

	private int _dx; // Last drag x-coord.
	private int _dy; // Last drag y-coord.
	
	public static final String RESIZE_IMAGE = "resources/images/window/Window-02.png";
	
	public ResizeHandle(final CanBeResized cbr, int size) {

		Image image = new Image(RESIZE_IMAGE, size, size);
		image.setWidth(size);
		image.setHeight(size);
		// Absolute positioning 1px in from the right and bottom sits the image in the corner of
		// its positioned parent.
		image.setRight(1);
		image.setBottom(1);
		image.setPosition(Style.Position.ABSOLUTE);
		
		Widget dragSource = new WidgetMoveDragSource(image) {
			
			@Override
			public Style.Cursor beginDrag(int x, int y) {

				_dx = x;
				_dy = y;
				cbr.beginResize();
				return Style.Cursor.SE_RESIZE;
			}
			
			@Override
			public void moveTo(int x, int y) {
				
				// If the last point was (100,50) and the pointer is now at (110,47),
				// resizeBy(10,-3) is sent and (110,47) becomes the new reference.
				int dx = x - _dx;
				int dy = y - _dy;
				cbr.resizeBy(dx, dy);
				_dx = x;
				_dy = y;
			}
			
			@Override
			public void endDrag() {

				cbr.endResize();
			}
		};

		initWidget(dragSource);
		setZIndex(Integer.MAX_VALUE);
	}
}
