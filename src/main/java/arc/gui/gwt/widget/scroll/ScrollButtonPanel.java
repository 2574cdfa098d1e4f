/*
 * Wraps a scrollable view in a panel that scrolls along one axis with a pair of step buttons
 * instead of a scroll bar. The constructor builds a ScrollController, sets the controller's panel
 * beside a ScrollButtons strip in an absolute container, and turns each button click into a
 * one-step increment or decrement on the controller. The controller calls back through the
 * Scrollable methods, and on resize the buttons are hidden whenever the content fits the viewport.
 */
package arc.gui.gwt.widget.scroll;

import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.style.Transition;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.mf.client.util.Emitted;
import arc.mf.client.util.EventListener;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Widget;

public class ScrollButtonPanel extends ContainerWidget implements ScrollController.Scrollable {

    /**
     * The scroll panel is absolutely positioned, and the wrapped widget animates changes to its
     * top and left so a button step slides rather than jumps; the no-transition variant clears
     * that animation.
     */
    private static arc.gui.gwt.style.Style _style = StyleRegistry.register(ScrollButtonPanel.class).define("scrollPanel").setPosition(Style.Position.ABSOLUTE)
	    .parent().define("widget").setTransition(new Transition("top", 0.5)).setTransition(new Transition("left", 0.5))
	    .defineVariant("no-transition").setTransition(null);

    private ScrollableView _sv;
    private ScrollButtons _vsb;
    private ScrollButtons _hsb;
    private ScrollController _controller;

    public ScrollButtonPanel(Widget w) {
	this(new ScrollableWidget(w));
    }

    public ScrollButtonPanel(Widget w, ScrollPolicy sp) {
	this(new ScrollableWidget(w), sp);
    }

    public ScrollButtonPanel(ScrollableWidget w) {
	// The cast selects the ScrollableView overload rather than recursing into this one; the widget
	// is told its scrollable only after the panel is built.
	this((ScrollableView) w);
	w.setScrollable(this);
    }

    public ScrollButtonPanel(ScrollableWidget w, ScrollPolicy sp) {
	this((ScrollableView) w, sp);
	w.setScrollable(this);
    }

    public ScrollButtonPanel(final ScrollableView v) {
	this(v, ScrollPolicy.VERTICAL);
    }

    public ScrollButtonPanel(final ScrollableView v, final ScrollPolicy sp) {

	_sv = v;

	// Only one axis of buttons is ever built, so a policy asking for both is rejected before
	// anything is created.
	if (sp == ScrollPolicy.BOTH) {
	    throw new RuntimeException("ScrollPolicy.BOTH is not supported");
	}

	int clicks = 1;

	_controller = new ScrollController(this, sp);

	AbsolutePanel scrollPanel = _controller.createPanel(0);
	_style.child("scrollPanel").applyTo(scrollPanel);

	_style.child("widget").applyTo(v.widget());

	scrollPanel.setTop(0);

	ScrollButtons sb = null;

	if (sp.scrollVertical()) {
	    // The buttons pad the scroll panel, not the view, so the viewport lies between the two
	    // buttons.
	    _vsb = new ScrollButtons(ScrollButtons.Dimension.VERTICAL, scrollPanel);
	    sb = _vsb;
	} else if (sp.scrollHorizontal()) {
	    _hsb = new ScrollButtons(ScrollButtons.Dimension.HORIZONTAL, scrollPanel);
	    sb = _hsb;
	}

	// Only the scroller for the built axis is non-null, so a direction on the other axis is
	// ignored; each click moves one step.
	sb.onScroll(new EventListener<ScrollButton.Direction>() {

	    @Override
	    public void onEvent(Emitted<ScrollButton.Direction> o) {
		ScrollButton.Direction d = o.target();
		switch (d) {
		case DOWN:
		    if (_vsb != null) {
			_controller.incrementScroll(_vsb, 1);
		    }
		    break;
		case LEFT:
		    if (_hsb != null) {
			_controller.decrementScroll(_hsb, 1);
		    }
		    break;
		case RIGHT:
		    if (_hsb != null) {
			_controller.incrementScroll(_hsb, 1);
		    }
		    break;
		case UP:
		    if (_vsb != null) {
			_controller.decrementScroll(_vsb, 1);
		    }
		    break;
		default:
		    break;
		}
	    }
	});

	AbsolutePanel container = new AbsolutePanel();
	container.add(sb);
	container.add(scrollPanel);

	_controller.setScrollers(_vsb, _hsb);

	initWidget(container);

	if (sp.scrollVertical()) {
	    setWidth100();
	} else if (sp.scrollHorizontal()) {
	    setHeight100();
	}
    }

    @Override
    protected void doLayoutChildren() {
	super.doLayoutChildren();
	_controller.doLayoutChildren();
    }

    @Override
    public ScrollController.Scroller verticalScroller() {
	return _vsb;
    }

    @Override
    public ScrollController.Scroller horizontalScroller() {
	return _hsb;
    }

    @Override
    public BaseWidget widget() {
	return this;
    }

    @Override
    public ScrollableView scrollableView() {
	return _sv;
    }

    @Override
    public void setViewport(int left, int top) {
	_controller.setViewport(left, top);
    }

    @Override
    public void doScrollLayout(BaseWidget widget) {
	doLayout(widget);
    }

    @Override
    public void doResized() {

	Widget content = _sv.widget();

	if (_vsb != null) {
	    // Hiding the buttons also drops their padding and so enlarges the viewport; for example,
	    // content 300 high in a viewport 400 high hides the vertical buttons. resized() runs
	    // afterwards so layout sees the new padding.
	    if (BaseWidget.height(content) <= _controller.viewportHeight()) {
		_vsb.hide();
	    } else {
		_vsb.show();
	    }
	}
	if (_hsb != null) {
	    if (BaseWidget.width(content) <= _controller.viewportWidth()) {
		_hsb.hide();
	    } else {
		_hsb.show();
	    }
	}

	resized();

    }

    @Override
    public void computeViewSize() {
	resized();
    }

}
