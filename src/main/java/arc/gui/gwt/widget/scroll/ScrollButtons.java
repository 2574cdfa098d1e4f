/*
 * Draws a pair of step buttons at the two ends of one axis and serves as the controller's scroller
 * for that axis. The buttons are anchored at the ends of an absolutely positioned strip, and the
 * content is padded by the button size at both ends so nothing lies beneath them. Clicks on either
 * button reach onScroll listeners through one emitter, while the controller sets position and
 * extents and reads range and step through the Scroller methods.
 */
package arc.gui.gwt.widget.scroll;

import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDefinition;
import arc.gui.gwt.style.StyleRef;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;

public class ScrollButtons extends AbsolutePanel implements ScrollController.Scroller {

    /**
     * cssClass is the lowercase constant name, such as vertical.
     */
    enum Dimension {
	VERTICAL, HORIZONTAL;

	private String _cssClass;

	private Dimension() {
	    _cssClass = name().toLowerCase();
	}

	public String cssClass() {
	    return _cssClass;
	}
    }

    /**
     * The strip is stacked above the content with z-index 10, and each button is positioned
     * absolutely within it.
     */
    private static StyleRef _styleRef = StyleRegistry.register(ScrollButtons.class, new StyleDefinition() {
	@Override
	public void define(Style s) {
	    s.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE).setZIndex(10);
	    s.define("button").setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
	}
    });

    private ScrollButton _incrementButton;
    private ScrollButton _decrementButton;
    private Dimension _direction;
    private BaseWidget _content;
    private long _pos;
    private EventEmitter<ScrollButton.Direction> _events = new EventEmitter<ScrollButton.Direction>();
    private int _size;
    private ScrollBarListener _l;
    private long _viewExtent;
    private int _viewportExtent;

    public ScrollButtons(Dimension direction, final BaseWidget content) {
	_direction = direction;
	_content = content;

	// The increment button sits at the far end (right or bottom) and the decrement button at the
	// near end, each spanning the full cross extent.
	switch (_direction) {
	case HORIZONTAL:
	    _incrementButton = new ScrollButton(ScrollButton.Direction.RIGHT);
	    _incrementButton.setRight(0);
	    _incrementButton.setHeight100();

	    _decrementButton = new ScrollButton(ScrollButton.Direction.LEFT);
	    _decrementButton.setLeft(0);
	    _decrementButton.setHeight100();
	    break;

	case VERTICAL:
	    _incrementButton = new ScrollButton(ScrollButton.Direction.DOWN);
	    _incrementButton.setBottom(0);
	    _incrementButton.setWidth100();

	    _decrementButton = new ScrollButton(ScrollButton.Direction.UP);
	    _decrementButton.setTop(0);
	    _decrementButton.setWidth100();
	    break;
	}

	_styleRef.style().child("button").applyTo(_incrementButton).applyTo(_decrementButton);

	add(_decrementButton);
	add(_incrementButton);

	// Scroll events from both buttons are re-emitted by _events, so one onScroll listener hears
	// either button.
	_events.proxy(_decrementButton.events(), ScrollButton.Event.SCROLL).proxy(_incrementButton.events(), ScrollButton.Event.SCROLL);

	setButtonSize(16);
	setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);

	fitToParent();
    }

    public ScrollButtons setButtonSize(int size) {

	// A size of zero is applied to the layout but never stored, so hide can clear the padding and
	// show can restore the last nonzero size, such as the default 16.
	if (size != 0) {
	    _size = size;
	}

	switch (_direction) {
	case HORIZONTAL:
	    _incrementButton.setWidth(size);
	    _decrementButton.setWidth(size);
	    _content.setPaddingLeft(size);
	    _content.setPaddingRight(size);
	    break;
	case VERTICAL:
	    _incrementButton.setHeight(size);
	    _decrementButton.setHeight(size);
	    _content.setPaddingTop(size);
	    _content.setPaddingBottom(size);
	    break;
	}

	return this;
    }

    @Override
    public void show() {
	super.show();
	setButtonSize(_size);
    }

    @Override
    public void hide() {
	super.hide();
	setButtonSize(0);
    }

    public ScrollButtons onScroll(EventListener<ScrollButton.Direction> l) {
	_events.on(ScrollButton.Event.SCROLL, l);
	return this;
    }

    @Override
    public long scrollPosition() {
	return _pos;
    }

    //
    // Scroller interface
    //

    @Override
    public void scrollMove(long delta, boolean proportional) {
	ScrollController.scrollMove(this, delta, proportional);
    }

    @Override
    public long scrollOffset() {
	if (isVisible()) {
	    // Both buttons take space along the axis, so with the default size the offset is 32.
	    return _size * 2;
	} else {
	    return 0;
	}
    }

    @Override
    public ScrollController.ScrollerType scrollerType() {
	return null;
    }

    @Override
    public void setViewportExtent(int viewportExtent, long viewExtent) {
	_viewportExtent = viewportExtent;
	_viewExtent = viewExtent;
    }

    @Override
    public void setListener(ScrollBarListener l) {
	_l = l;
    }

    @Override
    public long viewPosition() {
	return _pos;
    }

    @Override
    public void setViewPosition(long pos, ScrollableView.Direction direction) {
	_pos = pos;
	// The listener, when one is set, is told of every position set here.
	if (_l != null) {
	    _l.scrollTo(pos, direction);
	}
    }

    @Override
    public int scrollDelta() {
	// A step is half the viewport, for example 150 for a viewport of 300.
	return _viewportExtent / 2;
    }

    @Override
    public long maxScrollableRange() {
	// The offset lengthens the range by the space the buttons take: a view of 1000, a viewport of
	// 300 and visible buttons of size 16 give 1000 - 300 + 32 = 732.
	return _viewExtent - _viewportExtent + scrollOffset();
    }

    @Override
    public void scrollClicks(int clicks) {
    }

}
