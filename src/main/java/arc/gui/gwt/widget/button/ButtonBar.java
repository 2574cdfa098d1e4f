/*
 * Arranges buttons and separators in a horizontal strip with a default height of 28 pixels. A
 * HorizontalPanel sits inside a CenteringPanel for centre alignment; otherwise it sits inside a
 * SimplePanel and is pinned absolutely to the left or right edge. _entries keeps every button,
 * spacer and separator in display order, so that remove() can drop the spacer next to a removed
 * button. _nb and _addedSpacer decide whether a Spacer goes in before the next entry. The bar
 * listens to every button added through add(Button) and relays out when that button's content
 * changes.
 */
package arc.gui.gwt.widget.button;

import arc.gui.gwt.colour.Colour;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.colour.RGBA;
import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.Spacer;
import arc.gui.gwt.widget.line.VerticalLine;
import arc.gui.gwt.widget.panel.CenteringPanel;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class ButtonBar extends ContainerWidget implements ButtonListener {

	public static final int DEFAULT_BUTTON_SPACING = 5;
	public static final Colour BACKGROUND_COLOUR = RGB.WHITE;
	public static final Colour BORDER_COLOUR = RGB.GREY_CCC;
	public static final int DEFAULT_HEIGHT = 28;

	public static final StyleDeclaration STYLES = new StyleDeclaration() {
		@Override
		protected void declaration() {
			StyleRegistry.register(ButtonBar.class).setBackgroundColour(BACKGROUND_COLOUR).setLineHeight(100)
					.defineVariant("nocolour").setBackgroundColour(RGBA.TRANSPARENT).parent().defineVariant("top")
					.setBorderBottom(1, com.google.gwt.dom.client.Style.BorderStyle.SOLID, BORDER_COLOUR).parent()
					.defineVariant("bottom")
					.setBorderTop(1, com.google.gwt.dom.client.Style.BorderStyle.SOLID, BORDER_COLOUR).parent()
					.define("left").setPosition(Style.Position.ABSOLUTE).parent().define("right")
					.setPosition(Style.Position.ABSOLUTE).parent();

		}
	};

	public static arc.gui.gwt.style.Style buttonBarStyle() {
		return StyleRegistry.styleFor(ButtonBar.class);
	}

	public static enum Position {
		TOP, BOTTOM
	}

	public static enum Alignment {
		LEFT, RIGHT, CENTER
	}

	private static class Separator extends BaseWidget {
		public Separator() {
			VerticalLine vl = new VerticalLine(1, RGB.GREY_888);
			vl.setBorderLeft(1, com.google.gwt.dom.client.Style.BorderStyle.SOLID, RGB.WHITE);

			initWidget(vl);

			setMarginTop(2);
			setMarginBottom(2);
			setMarginLeft(5);
			setMarginRight(5);
			setHeight100();
		}
	}

	/**
	 * _sp is the outer panel and _hp holds the entries. _nb counts buttons added through
	 * add(Button).
	 */
	private Position _p;
	private Alignment _a;
	private ContainerWidget _sp;
	private HorizontalPanel _hp;
	private int _nb;
	private int _buttonSpacing;
	private boolean _addSpacerForFirst;
	private boolean _addedSpacer;
	private List<Widget> _entries;

	public ButtonBar() {
		this(Position.BOTTOM, Alignment.LEFT);
	}

	public ButtonBar(Alignment a) {
		this(Position.BOTTOM, a);
	}

	public ButtonBar(Position p, Alignment a) {
		_p = p;
		_a = a;

		// Only a centred bar uses a CenteringPanel. Left and right bars rely on the absolute
		// "left" and "right" styles set in setButtonMarginFirst.
		_sp = a.equals(Alignment.CENTER) ? new CenteringPanel() : new SimplePanel();
		_sp.setHeight100();
		_sp.setWidth100();

		_hp = new HorizontalPanel();
		_hp.setHeight100();
		_hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

		_buttonSpacing = DEFAULT_BUTTON_SPACING;
		// Left and right bars get a spacer before their first button. A centred bar starts with
		// the button itself.
		_addSpacerForFirst = !a.equals(Alignment.CENTER);
		_addedSpacer = false;
		_entries = new ArrayList<Widget>();

		_nb = 0;

		_sp.add(_hp);

		initWidget(_sp);

		setHeight(DEFAULT_HEIGHT);
		setWidth100();

		setButtonMarginFirst(0);
	}

	public void setColourEnabled(boolean enabled) {
		if (enabled) {
			setBackgroundAndBorder(_sp);
		} else {
			clearBackgroundAndBorder(_sp);
		}
	}

	/**
	 * Pins _hp to the bar's left or right edge, offset by m pixels. A centred bar is left as it
	 * is.
	 */
	public void setButtonMarginFirst(int m) {
		switch (_a) {
		case LEFT:
			applyStyleToChild("left", _hp);
			_hp.setLeft(m);
			break;
		case RIGHT:
			applyStyleToChild("right", _hp);
			_hp.setRight(m);
			break;
		default:
			break;

		}
	}

	public void setButtonSpacing(int m) {
		_buttonSpacing = m;
	}

	public Button addButton(String title) {
		Button b = new Button(title);
		add(b);
		return b;
	}

	/**
	 * The spacer goes in before the button. Clearing _addedSpacer means the next entry gets its
	 * own spacer.
	 */
	public void add(Button b) {
		addSpacerIfNecessary();
		_hp.add(b);
		_nb++;
		_addedSpacer = false;

		_entries.add(b);

		b.addListener(this);
	}

	/**
	 * Example for a left bar with spacing 5: the first add inserts Spacer(5,1) because
	 * _addSpacerForFirst is set, and each later add inserts another. Right after addSeparator,
	 * _addedSpacer is true, so the next button follows the separator with no spacer.
	 */
	private void addSpacerIfNecessary() {
		if (_addedSpacer) {
			// Nothing to do.
			return;
		}

		if ((_nb > 0) || _addSpacerForFirst) {
			Spacer s = new Spacer(_buttonSpacing, 1);
			_hp.add(s);
			_entries.add(s);
		}
	}

	/**
	 * The height minus 16, with a minimum of 4. For example, the default height of 28 gives 12.
	 */
	@SuppressWarnings("unused")
	private int computedFontSize() {
		int fs = height() - (2 * 8);
		if (fs < 4) {
			fs = 4;
		}

		return fs;
	}

	public void addSeparator() {
		_addedSpacer = true;
		Separator s = new Separator();
		_entries.add(s);
		_hp.add(s);
	}

	/**
	 * Example: entries [Spacer, B1, Spacer, B2]. Removing B2 also removes the Spacer just before
	 * it, leaving [Spacer, B1]. If a separator comes just before the button, _addedSpacer is set
	 * so the next button is not given a spacer. A button at index 0, as in a centred bar, takes
	 * the spacer after it instead.
	 */
	public void remove(Button b) {
		if (_hp.remove(b)) {
			b.removeListener(this);
			// Try to get rid of space
			int idx = _entries.indexOf(b);
			if (idx > 0) {
				// Check previous
				Widget w = _entries.get(idx - 1);
				if (w instanceof Spacer) {
					// Remove
					_hp.remove(w);
					_entries.remove(w);
				} else if (w instanceof Separator) {
					// Adjust lead spacer so we don't add a spacer when adding a
					// button
					_addedSpacer = true;
				}
			}

			if (idx == 0) {
				// Check next
				if ((idx + 1) < _entries.size()) {
					Widget w = _entries.get(idx + 1);
					if (w instanceof Spacer) {
						// Remove
						_hp.remove(w);
						_entries.remove(w);
					}
				}
			}

			_entries.remove(b);
			_nb--;
			resized();
		}
	}

	public void setButtonWidth100() {
		_hp.setWidth100();
	}

	@Override
	protected void doAdd(Widget w, boolean layout) {
		addSpacerIfNecessary();
		_addedSpacer = false;
		_hp.add(w, layout);
	}

	@Override
	protected boolean doRemove(Widget w, boolean layout) {
		return _hp.remove(w, layout);
	}

	@Override
	protected void doLayoutChildren() {
		_sp.reconfigureLayout();
	}

	public void changed(Button b) {
		resized();
	}

	/**
	 * A "top" bar gets a bottom border and a "bottom" bar gets a top border, each in
	 * BORDER_COLOUR. "nocolour" is revoked first so the white background shows again.
	 */
	protected void setBackgroundAndBorder(BaseWidget bw) {
		bw.revokeStyle(styleVariant("nocolour"));
		switch (_p) {
		case TOP:
			bw.applyStyle(styleVariant("top"));
			break;
		case BOTTOM:
			bw.applyStyle(styleVariant("bottom"));
			break;
		default:
			break;

		}
	}

	/**
	 * The reverse of setBackgroundAndBorder: the border variant is revoked, and "nocolour" makes
	 * the background transparent.
	 */
	public void clearBackgroundAndBorder(BaseWidget bw) {
		switch (_p) {
		case TOP:
			bw.revokeStyle(styleVariant("top"));
			break;
		case BOTTOM:
			bw.revokeStyle(styleVariant("bottom"));
			break;
		default:
			break;

		}
		bw.applyStyle(styleVariant("nocolour"));
	}

	/**
	 * Only the field changes. The outer panel chosen in the constructor stays as it is, so this
	 * affects later calls to setButtonMarginFirst only.
	 */
	public void setAlignment(Alignment a) {
		_a = a;
	}
}
