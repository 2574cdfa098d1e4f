/*
 * Wraps a widget and swaps its background image and border between a normal pair and a hover pair
 * as the mouse enters and leaves. The DOM handlers are registered once, on the first hover setter.
 * The _over flag stops repeated over or out events from reapplying styles, and mouseOver/mouseOut
 * are hooks that subclasses can override.
 */
package arc.gui.gwt.widget;

import arc.gui.gwt.widget.border.Border;
import arc.gui.gwt.widget.border.BorderMaker;
import arc.gui.gwt.widget.image.Image;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

public class HoverEventWidget extends Composite {
	
	public HoverEventWidget(Widget w) {
		initWidget(w);
		_backgroundImage = null;
		_backgroundHoverImage = null;
		_border = null;
		_hoverBorder = null;
		_mouseOverHandler = null;
		_mouseOutHandler = null;
		_over = false;
	}

	public Style style() {
		return getElement().getStyle();
	}
	
	/**
	 * The image is stored so that setHoverOut can restore it after hovering.
	 */
	public void setBackground(Image i) {
		_backgroundImage = i;
		Image.applyToBackground(this, i);
	}
	
	public void setBorder(Border b) {
		_border = b;
		BorderMaker.apply(this, b);
	}
	
	/**
	 * Setting either hover style registers the mouse handlers if they are not yet registered.
	 */
	public void setHoverBackground(Image i) {
		_backgroundHoverImage = i;
		addHandlers();
	}
	
	public void setHoverBorder(Border b) {
		_hoverBorder = b;
		addHandlers();
	}
	
	/**
	 * Can also be called directly; it does nothing unless the hover styles are currently applied.
	 */
	public void setHoverOut() {
		if ( ! _over ) {
			return;
		}
		Image.applyToBackground(this, _backgroundImage);
		BorderMaker.apply(this, _border);
		_over = false;
	}
	
	protected void mouseOver(MouseOverEvent event) {
		// to be implemented by the derived class
	}
	
	protected void mouseOut(MouseOutEvent event) {
		// to be implemented by the derived class
	}
	
	/**
	 * Only _mouseOverHandler is checked, which is enough because both handlers are always
	 * registered together.
	 */
	protected void addHandlers() {
		if ( _mouseOverHandler != null ) {
			return;
		}
		_mouseOverHandler = super.addDomHandler(new MouseOverHandler() {
			@Override
			public void onMouseOver(MouseOverEvent event) {
				// Further over events while already hovering do not reapply the styles or call the
				// hook.
				if ( _over ) {
					return;
				}
				Image.applyToBackground(HoverEventWidget.this, _backgroundHoverImage);
				BorderMaker.apply(HoverEventWidget.this, _hoverBorder);
				mouseOver(event);
				// The flag is set after the hook runs, so mouseOver sees _over as false.
				_over = true;
			}
		}, MouseOverEvent.getType());
		_mouseOutHandler = super.addDomHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				// The normal styles are restored before the subclass hook runs.
				setHoverOut();
				mouseOut(event);
			}
		}, MouseOutEvent.getType());

	}
	
	private Image _backgroundImage;
	private Image _backgroundHoverImage;
	private Border _border;
	private Border _hoverBorder;
	private HandlerRegistration _mouseOverHandler;
	private HandlerRegistration _mouseOutHandler;
	private boolean _over;
}
