/*
 * Shows one child widget at a time as a page with a header holding its title and previous/next
 * arrows. It moves between pages either by swapping them outright or by sliding them sideways.
 * Each added widget is wrapped in a Page kept at the same index in _pages as the widget in
 * _widgets, while _index and _current track the page shown. Arrow clicks call gotoPrev or
 * gotoNext, which route through gotoIndex to jumpTo or animateTo. After the change is made,
 * adjustNavigation hides whichever arrow would lead past either end.
 */
package arc.gui.gwt.widget.panel;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.style.Typography;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.HasTitle;
import arc.gui.gwt.widget.icon.FontAwesomeIcon;

import com.google.gwt.animation.client.Animation;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPagingPanel extends ContainerWidget {

	public final static int HEADER_HEIGHT_SMALL = 15;
	public final static int HEADER_HEIGHT_MEDIUM = 22;
	public final static int HEADER_HEIGHT_LARGE = 30;

	/**
	 * Used twice: as the Title style's line height and, in Header.setHeight, to derive the title
	 * font size, so the text stays sized to the header height.
	 */
	private final static int TEXT_LINE_HEIGHT = 125;

	public static enum SlideDirection {
		SLIDE_LEFT, SLIDE_RIGHT
	};

	public static enum Size {
		SMALL, MEDIUM, LARGE
	};

	private final static String HEADER_VARIANT_SMALL = "small";
	private final static String HEADER_VARIANT_MEDIUM = "medium";
	private final static String HEADER_VARIANT_LARGE = "large";

	/*
	 * Once we transistion we slide for 300ms
	 */
	private final static int ANIMATION_DURATION = 300; // milliseonds

	// Static styles
	//
	static {
		// The three header variants differ only in side padding and top corner radius (1, 2 or 3),
		// and Page.setSize keeps exactly one of them applied.
		Style s = StyleRegistry.register(HorizontalPagingPanel.class);
		Style sh = StyleRegistry.register(Header.class).setBackgroundColour(RGB.GREY_EEE)
				.setBorderBottom(1, com.google.gwt.dom.client.Style.BorderStyle.SOLID, RGB.GREY_BBB)
				.defineVariant(HEADER_VARIANT_SMALL).setPaddingLeft(1).setPaddingRight(1)
				.setBorderRadiusTopLeft(1).setBorderRadiusTopRight(1).parent()
				.defineVariant(HEADER_VARIANT_MEDIUM).setPaddingLeft(2).setPaddingRight(2)
				.setBorderRadiusTopLeft(2).setBorderRadiusTopRight(2).parent()
				.defineVariant(HEADER_VARIANT_LARGE).setPaddingLeft(3).setPaddingRight(3)
				.setBorderRadiusTopLeft(3).setBorderRadiusTopRight(3).parent();
		s.relate(sh);
		s.relate(StyleRegistry.register(Title.class).setMarginLeft(4).setMarginRight(4)
				.setTextAlign(com.google.gwt.dom.client.Style.TextAlign.CENTER)
				.setWhiteSpace(com.google.gwt.dom.client.Style.WhiteSpace.NOWRAP)
				.setTextOverflow(com.google.gwt.dom.client.Style.TextOverflow.ELLIPSIS)
				.setOverflow(com.google.gwt.dom.client.Style.Overflow.HIDDEN)
				.setLineHeight(TEXT_LINE_HEIGHT));

	}

	/**
	 * _widgets and _pages stay parallel: index i in one always matches index i in the other, so
	 * the two must be added to and removed from together.
	 */
	private List<Widget> _widgets = new ArrayList<Widget>();
	private List<Page> _pages = new ArrayList<Page>();
	/**
	 * -1 means no page is shown, which holds before the first add and after the last remove.
	 */
	private int _index = -1;
	private boolean _animate;

	private AbsolutePanel _panel;
	private Size _headerSize;
	private Page _current;
	private PageSlideAnimation _animation;

	public HorizontalPagingPanel() {
		_panel = new AbsolutePanel();
		_panel.fitToParent();
		initWidget(_panel);

		_headerSize = Size.MEDIUM;
		adjustNavigation();
	}

	public void setHeaderSize(Size size) {
		_headerSize = size;
		for (Page p : _pages) {
			p.setSize(size);
		}
	}

	public void setAnimate(boolean animate) {
		_animate = animate;
	}

	@Override
	protected void doAdd(Widget w, boolean doLayout) {

		// A Page is built once per widget and reused on every visit, so its header size and title
		// are fixed at this point unless setHeaderSize runs later.
		_widgets.add(w);
		_pages.add(new Page(w));

		// The first widget is shown at once. Later additions only need the current page's next
		// arrow re-enabled.
		if (_widgets.size() == 1) {
			gotoIndex(0);
		} else {
			adjustNavigation();
		}
	}

	@Override
	protected boolean doRemove(Widget w, boolean doLayout) {

		int idx = _widgets.indexOf(w);
		if (idx == -1) {
			return false;
		}

		_widgets.remove(idx);
		_pages.remove(idx);

		if (idx == _index) {

			// Resetting to -1 stops gotoIndex from treating the target as already shown. For
			// example, with current 2 removed, the panel moves to 1; with current 0 removed, it
			// moves to the new index 0, which was formerly 1.
			_index = -1;
			if (_widgets.isEmpty()) {
				_panel.clear();
				_current = null;
			} else if (idx == 0) {
				gotoIndex(0);
			} else {
				gotoIndex(idx - 1);
			}
		} else {
			// This keeps _index on the same page after a lower entry shifts down. For example,
			// with current 3 and index 1 removed, _index becomes 2.
			if (idx < _index) {
				_index--;
			}
			adjustNavigation();
		}

		return true;
	}

	public void gotoPrev() {
		// The arrows are only made transparent, not disabled, so these end checks are what stop a
		// click from going past either end.
		if (_index == 0) {
			return;
		}
		gotoIndex(_index - 1);
	}

	public void gotoNext() {
		if (_index == _widgets.size() - 1) {
			return;
		}
		gotoIndex(_index + 1);
	}

	public boolean gotoIndex(int idx) {

		// The method returns false for an index past the end or for the page already shown, and
		// true when navigation begins.
		if (_widgets.size() <= idx) {
			return false;
		}

		if (_index == idx) {
			return false;
		}

		// Animation needs a visible page to slide from. Without one, such as on the first add, the
		// panel always jumps.
		if (_animate && _current != null) {
			animateTo(idx);
		} else {
			jumpTo(idx);
		}

		return true;
	}

	private void jumpTo(int idx) {

		_current = _pages.get(idx);
		// The panel holds only the current page, so it is cleared before the new page is added.
		_panel.clear();
		_panel.add(_current);
		_index = idx;

		adjustNavigation();
	}

	private void animateTo(int idx) {

		if (idx == _index) {
			return;
		}

		// A slide still running is cancelled before the new one builds its page list.
		if (_animation != null) {
			_animation.cancel();
		}

		int sign = 0;
		SlideDirection direction;
		if (idx < _index) {
			// Moving left
			//
			direction = SlideDirection.SLIDE_LEFT;
			sign = -1;

		} else {
			// Moving right
			//
			direction = SlideDirection.SLIDE_RIGHT;
			sign = 1;

		}
		// This collects the current page followed by every page crossed on the way, in travel
		// order. For example, from index 1 to 3 the list is current, page 2 and page 3, so the
		// slide passes through page 2.
		int count = Math.abs(_index - idx);
		List<Page> pages = new ArrayList<Page>(count);
		pages.add(_current);
		for (int i = 0; i < count; i++) {
			pages.add(_pages.get(_index + sign * (i + 1)));
		}
		// _index moves to the target at once, while _current only changes in onComplete, so
		// further navigation during the slide is computed from the target.
		_index = idx;

		_animation = new PageSlideAnimation(direction, pages);
		_animation.run(ANIMATION_DURATION);

	}

	private void adjustNavigation() {
		// Only the shown page's header is updated. The other pages get theirs set when they become
		// current.
		if (_current != null) {
			_current.setPrevEnabled(_index != 0);
			_current.setNextEnabled(_index != _widgets.size() - 1);
		}
	}

	/**
	 * Lays the collected pages side by side, one panel width apart, and shifts them all together
	 * until the last page sits at left 0.
	 */
	private class PageSlideAnimation extends Animation {

		private int _width;
		private int _sign;
		private List<Page> _pages;
		private int _count;

		public PageSlideAnimation(SlideDirection direction, List<Page> pages) {

			_pages = pages;
			_count = pages.size();

			switch (direction) {
			case SLIDE_LEFT:
				_sign = 1;
				break;
			case SLIDE_RIGHT:
				_sign = -1;
				break;
			}
			// The panel width is read once, so resizing during the slide does not change the
			// offsets.
			_width = HorizontalPagingPanel.this.width();

			for (int i = 0; i < _count; i++) {
				Page page = _pages.get(i);
				page.setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);
				// Page 0 is the current page and is already in the panel. The others start
				// off-screen: to the left when sliding left (_sign 1) and to the right when
				// sliding right (_sign -1).
				if (i > 0) {
					page.setLeft(-_sign * _width * i);
					_panel.add(page);
				}
			}
		}

		@Override
		protected void onUpdate(double progress) {

			// The total shift is (count-1) widths. For example, with width 400, sliding right
			// across 3 pages at progress 0.5, delta is -400, so the pages sit at -400, 0 and 400.
			int delta = (int) Math.round((_sign * _width) * progress * (_count - 1));

			for (int i = 0; i < _count; i++) {

				int left = (-_sign * i * _width) + delta;
				Page page = _pages.get(i);
				page.setLeft(left);

			}

		}

		@Override
		protected void onComplete() {
			super.onComplete();

			// Every page but the last is taken out of the panel, leaving only the destination
			// displayed, which matches what jumpTo leaves.
			for (int i = 0; i < _count - 1; i++) {
				_panel.remove(_pages.get(i));
			}
			_current = _pages.get(_count - 1);
			adjustNavigation();
		}
	};

	private static class Title extends HTML {
	};

	private class Header extends HorizontalPanel {

		private FontAwesomeIcon _prevIcon = FontAwesomeIcon.Icon.CARET_SQUARE_O_LEFT.create();
		private Title _title;
		private FontAwesomeIcon _nextIcon;

		public Header() {

			_prevIcon.setFixedWidth(true);

			_title = new Title();
			_title.setWidth100();

			_nextIcon = FontAwesomeIcon.Icon.CARET_SQUARE_O_RIGHT.create();
			_nextIcon.setFixedWidth(true);

			setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

			add(_prevIcon);
			add(_title);
			add(_nextIcon);

			_prevIcon.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					gotoPrev();
				}
			});

			_nextIcon.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					gotoNext();
				}
			});
		}

		public void setTitle(String title) {
			_title.setHTML(title);
		}

		public void setPrevEnabled(boolean enabled) {
			// Opacity 0 hides the arrow but leaves it clickable. gotoPrev and gotoNext ignore
			// clicks at the ends.
			_prevIcon.setOpacity(enabled ? 1.0 : 0.0);
		}

		public void setNextEnabled(boolean enabled) {
			_nextIcon.setOpacity(enabled ? 1.0 : 0.0);

		}

		@Override
		protected boolean setHeight(int px, boolean layout) {

			// Children are resized only when the header's height really changes. For example, the
			// medium height of 22 gives icons of 18 px.
			if (super.setHeight(px, layout)) {
				_prevIcon.setSize(px - 4);

				_title.setFontSize(Typography.fontSizeForLine(px, TEXT_LINE_HEIGHT));
				_nextIcon.setSize(px - 4);

				return true;
			}

			return false;
		}

	};

	private class Page extends VerticalPanel {

		private Header _header;

		private SimplePanel _content;

		public Page(Widget w) {

			_header = new Header();
			// Widgets that do not implement HasTitle get a null title.
			if (w instanceof HasTitle) {
				HasTitle ht = (HasTitle) w;
				_header.setTitle(ht.title());
			} else {
				_header.setTitle(null);
			}
			_header.setWidth100();
			// New pages take whatever header size the panel has when they are built. setHeaderSize
			// updates existing ones.
			setSize(_headerSize);
			add(_header);

			_content = new SimplePanel();
			_content.add(w);
			_content.fitToParent();
			add(_content);

			fitToParent();

			// We have to do this to wrok with the
			// absolute panel
			//
			setPosition(com.google.gwt.dom.client.Style.Position.ABSOLUTE);

		}

		public void setSize(Size size) {
			// The other two variants are revoked before one is applied, so switching sizes never
			// leaves two variants on the header at once.
			switch (size) {
			case SMALL:
				_header.setHeight(HEADER_HEIGHT_SMALL);

				_header.revokeStyleVariant(HEADER_VARIANT_MEDIUM);
				_header.revokeStyleVariant(HEADER_VARIANT_LARGE);
				_header.applyStyleVariant(HEADER_VARIANT_SMALL);
				break;
			case MEDIUM:
				_header.setHeight(HEADER_HEIGHT_MEDIUM);

				_header.revokeStyleVariant(HEADER_VARIANT_SMALL);
				_header.revokeStyleVariant(HEADER_VARIANT_LARGE);
				_header.applyStyleVariant(HEADER_VARIANT_MEDIUM);

				break;
			case LARGE:
				_header.setHeight(HEADER_HEIGHT_LARGE);
				_header.revokeStyleVariant(HEADER_VARIANT_SMALL);
				_header.revokeStyleVariant(HEADER_VARIANT_MEDIUM);
				_header.applyStyleVariant(HEADER_VARIANT_LARGE);
				break;
			}
		}

		public void setPrevEnabled(boolean enabled) {
			_header.setPrevEnabled(enabled);
		}

		public void setNextEnabled(boolean enabled) {
			_header.setNextEnabled(enabled);
		}
	};

}
