/*
 * Arrow button for scroll bars, drawn as a rotated or flipped play icon centred in the button and
 * styled with a vertical or horizontal gradient variant chosen by its direction. Each layout pass
 * rescales the icon to the button size. Click listening is set up lazily: the first call to events
 * or onScroll adds a click handler that emits a SCROLL event carrying the button's direction.
 */
package arc.gui.gwt.widget.scroll;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.panel.CenteringPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.mf.client.util.EventEmitter;
import arc.mf.client.util.EventListener;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

public class ScrollButton extends ContainerWidget {

	public static final int DEFAULT_SIZE = 16;

	static {
		// Both variants set a normal gradient and a lighter one for hover, running across the
		// button for vertical buttons and top to bottom for horizontal ones.
		StyleRegistry.register(ScrollButton.class).setBorder(1, RGB.GREY_AAA).setForegroundColour(RGB.GREY_444)
				.setTextShadow(0, 1, 1, RGB.WHITE).setLineHeight(0)
				.defineVariant("vertical").setBackgroundImage(new LinearGradient(LinearGradient.Orientation.LEFT_TO_RIGHT,
						new Colour[] { RGB.GREY_BBB, RGB.GREY_DDD, RGB.GREY_CCC }))
				.defineHover()
				.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.LEFT_TO_RIGHT,
						new Colour[] { RGB.GREY_CCC, RGB.GREY_EEE, RGB.GREY_DDD }))
				.parent().parent()
				.defineVariant("horizontal").setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM,
						new Colour[] { RGB.GREY_CCC, RGB.GREY_DDD, RGB.GREY_BBB }))
				.defineHover()
				.setBackgroundImage(new LinearGradient(LinearGradient.Orientation.TOP_TO_BOTTOM,
						new Colour[] { RGB.GREY_DDD, RGB.GREY_EEE, RGB.GREY_CCC }))
				.parent().parent();
	}

	public enum Direction {
		UP, DOWN, LEFT, RIGHT
	}

	public enum Event {
		SCROLL
	}

	private FontAwesomeIcon _i = FontAwesomeIcon.Icon.PLAY.create();
	private EventEmitter<Direction> _events;
	private Direction _d;

	public ScrollButton(Direction d) {
		_d = d;
		CenteringPanel cp = new CenteringPanel();
		cp.fitToParent();
		cp.add(_i);

		SimplePanel sp = new SimplePanel();
		sp.fitToParent();
		sp.add(cp);

		initWidget(sp);

		_i.setSize(DEFAULT_SIZE);
		_i.setFixedWidth(true);

		// The play icon points right, so LEFT flips it, while UP and DOWN rotate it by 270 and 90
		// degrees.
		switch (d) {
		case UP:
			_i.setRotation(FontAwesomeIcon.Rotation.ROTATE_270);
			_i.setTextAlign(Style.TextAlign.LEFT);
			applyStyleVariant("vertical");
			break;
		case DOWN:
			_i.setRotation(FontAwesomeIcon.Rotation.ROTATE_90);
			applyStyleVariant("vertical");
			break;
		case LEFT:
			_i.setRotation(FontAwesomeIcon.Rotation.FLIP_HORIZONTAL);
			_i.setTextAlign(Style.TextAlign.LEFT);
			_i.setVerticalAlign(Style.VerticalAlign.TOP);
			_i.setLineHeight(80);
			applyStyleVariant("horizontal");
			break;
		case RIGHT:
			_i.setVerticalAlign(Style.VerticalAlign.TOP);
			applyStyleVariant("horizontal");
			break;
		default:
			break;
		}
	}

	protected void doLayoutChildren() {

		// scale fa icon to fit widget size
		int s = Math.min(width(), height());
		// The icon is 8 smaller than the button's shorter side, so a 24 by 20 button gets a 12
		// icon; below 8 the full side is used.
		int is = s - 8;
		if (is < 0) {
			is = s;
		}
		_i.setSize(is);

		super.doLayoutChildren();

		// The line height of left and right buttons is set again after the children's layout.
		switch (_d) {
		case LEFT:
		case RIGHT:
			_i.setLineHeight(80);
			break;
		default:
			break;
		}

	}

	/**
	 * The emitter and its click handler are created only once, so later calls share them and each
	 * click triggers SCROLL a single time.
	 */
	public EventEmitter<Direction> events() {
		if (_events == null) {
			_events = new EventEmitter<Direction>();
			addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					_events.trigger(Event.SCROLL, _d);
				}
			});
		}
		return _events;
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public ScrollButton onScroll(final EventListener<ScrollButton.Direction> l) {
		events().on(ScrollButton.Event.SCROLL, l);
		return this;
	}

}
