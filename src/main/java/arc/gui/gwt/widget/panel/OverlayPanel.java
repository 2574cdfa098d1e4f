/*
 * Stacks an overlay widget over a background content widget in one absolute panel, letting each
 * layer's opacity be set on its own. For example, the content can be dimmed while the overlay
 * stays opaque.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.widget.ContainerWidget;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class OverlayPanel extends ContainerWidget {

	private SimplePanel _background;
	private SimplePanel _overlay;

	public OverlayPanel() {

		AbsolutePanel panel = new AbsolutePanel();

		_background = new SimplePanel();
		_background.fitToParent();
		_background.setPosition(Style.Position.ABSOLUTE);
		_background.fitToParent();

		_overlay = new SimplePanel();
		_overlay.fitToParent();
		_overlay.setPosition(Style.Position.ABSOLUTE);
		_overlay.fitToParent();

		// Both layers share the same position and size, so the overlay appears on top only because
		// it is added after the background.
		panel.add(_background);
		panel.add(_overlay);

		initWidget(panel);

	}

	public void setContentOpacity(double opacity) {
		_background.setOpacity(opacity);
	}

	public void setOverlayOpacity(double opacity) {
		_overlay.setOpacity(opacity);
	}

	public void setContent(Widget w) {
		_background.setContent(w);
	}

	public void clearContent() {
		_background.clear();
	}

	public void setOverlay(Widget w) {
		_overlay.setContent(w);
	}

	public void clearOverlay() {
		_overlay.clear();
	}

}
