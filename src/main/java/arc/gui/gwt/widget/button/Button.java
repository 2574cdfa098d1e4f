/*
 * A clickable widget built on a SimplePanel that shows a label, an image, or both side by side in
 * a HorizontalPanel ordered by ImagePosition. Its look comes from the style variants declared in
 * STYLES: "gradient" or "non-gradient" as the base, an optional "padding", and highlight variants
 * that highlight() and lowlight() swap in and out. Clicks on the inner panel go through clicked(),
 * which passes them to the handlers collected by addClickHandler, but only while the button is
 * enabled. Changing the text, HTML or image notifies each registered ButtonListener; ButtonBar is
 * one such listener.
 */
package arc.gui.gwt.widget.button;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.style.Style;
import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.Span;
import arc.gui.gwt.widget.image.LinearGradient;
import arc.gui.gwt.widget.image.LinearGradient.Orientation;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.style.Display;
import arc.gui.image.Image;
import arc.gui.image.ImageWidget;
import arc.gui.image.ImageWidgetRegistry;
import arc.mf.client.util.Action;

import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

import java.util.ArrayList;
import java.util.List;

public class Button extends BaseWidget {

	/**
	 * Each parent() call steps back out of a variant or hover block, so the chain fills in the
	 * base button style, then each variant in turn. The label style and the vertical-align helper
	 * style are related to the button style, and the label gets its own "highlight" variant.
	 */
	public static final StyleDeclaration STYLES = new StyleDeclaration() {

		@Override
		protected void declaration() {
			Style s = StyleRegistry.register(Button.class).setFontSize(12).setDisplay(Display.INLINE_BLOCK)
					.setBorderRadius(1, Unit.EM).setForegroundColour(RGB.GREY_333)
					.setOverflow(Overflow.HIDDEN)
					.defineVariant("non-gradient").defineHover().setBackgroundColour(RGB.GREY_999).parent().parent()
					.defineVariant("non-gradient-highlight").setBackgroundColour(RGB.GREY_444).parent()
					.defineVariant("gradient").setBorder(1, RGB.GREY_555)

					.setBackgroundImage(new LinearGradient(Orientation.TOP_TO_BOTTOM, RGB.WHITE, RGB.GREY_AAA))

					// Hover
					.defineHover().setBorder(1, RGB.GREY_222)
					.setBackgroundImage(new LinearGradient(Orientation.TOP_TO_BOTTOM, RGB.GREY_EEE, RGB.GREY_999))
					.parent().parent().defineVariant("gradient-highlight")
					.setBorderTop(1, com.google.gwt.dom.client.Style.BorderStyle.SOLID, RGB.GREY_222)
					.setBackgroundColour(RGB.GREY_444).parent().defineVariant("padding").setPaddingTop(4)
					.setPaddingBottom(2).parent();
			s.relate(StyleRegistry.register(ButtonLabel.class).setMarginLeft(5).setMarginRight(5).setLineHeight(100)
					.setFontFamily("Helvetica").setFontWeight(FontWeight.BOLD).setTextShadow(0, 1, 1, RGB.WHITE)
					.setWordWrap(false).defineVariant("highlight").setForegroundColour(RGB.WHITE)
					.setTextShadow(0, 1, 1, RGB.BLACK).parent());
			s.relate(StyleRegistry.register(ImageVerticalAlignHelper.class).setDisplay(Display.INLINE_BLOCK)
					.setVerticalAlign(VerticalAlign.MIDDLE));
		}

	};

	private static class ImageVerticalAlignHelper extends Span {
		ImageVerticalAlignHelper() {
			setHeight100();
		}
	}

	public static enum ImagePosition {
		LEFT, RIGHT
	}

	private static class ButtonLabel extends HTML {

		public ButtonLabel(String text) {
			super(text);
		}
	}

	/**
	 * _b is the root widget. _i is the image widget as passed in, while _image is the panel that
	 * shows a copy of it.
	 */
	private SimplePanel _b;
	private HTML _label;
	private SimplePanel _image;
	private ImageWidget _i;
	private boolean _enabled;
	/**
	 * Both lists start as null and are created on first registration, so every use of them checks
	 * for null first.
	 */
	private List<ButtonListener> _listeners;
	private List<ClickHandler> _chs;
	private boolean _gradient;
	private boolean _padding = true;
	private boolean _br;

	public Button(String text) {
		this(text, true);
	}

	public Button(String text, boolean gradient) {
		this(text, null, null, gradient);
	}

	/**
	 * The HorizontalPanel is used only when both text and an image are given. With neither, _b is
	 * left empty. With only text or only an image, that widget is placed in _b directly.
	 */
	public Button(String text, ImageWidget i, ImagePosition ip, boolean gradient) {
		_enabled = true;

		_i = i;

		_b = new SimplePanel();

		_br = true;

		boolean needHP = true;

		if (text == null) {
			needHP = false;
		}

		if (i == null) {
			needHP = false;
		}

		if (text != null) {
			_label = new ButtonLabel(text);
		}

		if (i != null) {
			_image = new SimplePanel();
			_image.setContent(_i.copyOf());
			_image.setDisplay(Display.INLINE_BLOCK);

		}

		if (needHP) {
			HorizontalPanel hp = new HorizontalPanel();
			hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			// A null position puts the image on the left.
			if (ip == null) {
				ip = ImagePosition.LEFT;
			}
			switch (ip) {
			case LEFT:
				hp.add(_image);
				hp.add(_label);
				break;
			case RIGHT:
				hp.add(_label);
				hp.add(_image);
				break;
			default:
				break;

			}
			_b.setContent(hp);
		} else if (_label != null) {
			_b.setContent(_label);
		} else if (_i != null) {
			_i.setVerticalAlign(VerticalAlign.MIDDLE);
			_b.setContent(_image);
		}

		initWidget(_b);

		_listeners = null;
		_chs = null;

		// The DOM click listener is added to _b directly. addClickHandler is overridden on this
		// class to keep handlers in _chs, and they are called from clicked().
		_b.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				clicked(event);
			}
		});

		_br = true;

		// _gradient has to be set before the call below, because it chooses the base variant.
		_gradient = gradient;

		applyButtonStyleVariant();
	}

	/**
	 * In gradient mode the padding variant is added when _padding is set. In non-gradient mode
	 * padding is always revoked.
	 */
	protected void applyButtonStyleVariant() {
		// Apply style
		if (_gradient) {
			applyStyleVariant("gradient");
			if (_padding) {
				applyStyleVariant("padding");
			}
		} else {
			applyStyleVariant("non-gradient");
			revokeStyleVariant("padding");
		}

	}

	public Button(Image i) {
		this(ImageWidgetRegistry.create(i));
	}

	public Button(Image i, String text, boolean gradient) {
		this(text, ImageWidgetRegistry.create(i), ImagePosition.LEFT, gradient);
	}

	public Button(ImageWidget i) {
		this(null, i, null, true);
	}

	public Button(ImageWidget i, boolean gradient) {
		this(null, i, null, gradient);
	}

	public Button(ImageWidget i, String text) {
		this(text, i, ImagePosition.LEFT, true);
	}

	public Button(String text, ImageWidget i) {
		this(text, i, ImagePosition.RIGHT, true);
	}

	public Button(ImageWidget i, String text, boolean gradient) {
		this(text, i, ImagePosition.LEFT, gradient);
	}

	/**
	 * The image is placed to the right of the text.
	 */
	public Button(String text, arc.gui.gwt.widget.image.Image i, boolean gradient) {
		this(text, i, ImagePosition.RIGHT, gradient);
	}

	/**
	 * The radius is half the height at the time of the call, which gives fully rounded ends. For
	 * example, a height of 24 gives a radius of 12. The radius is not updated if the height
	 * changes later.
	 */
	public void setShowBorderRadius(boolean enabled) {
		_br = enabled;
		if (enabled) {
			_b.setBorderRadius(height() / 2);
		} else {
			_b.setBorderRadius(0);
		}
	}

	public boolean enabled() {
		return _enabled;
	}

	public void enable() {
		setEnabled(true);
	}

	public void disable() {
		setEnabled(false);
	}

	/**
	 * A repeated call returns early. Disabling dims the button to 50% opacity, and the _enabled
	 * flag also blocks clicks in clicked() and highlight changes.
	 */
	public void setEnabled(boolean enabled) {
		if (_enabled == enabled) {
			return;
		}

		_enabled = enabled;

		if (enabled) {
			setOpacity(1.0);
		} else {
			setOpacity(0.5);
		}
	}

	/**
	 * Only the label's font changes. An image-only button ignores this call.
	 */
	@Override
	public HasStyle setFontSize(int px) {
		if (_label == null) {
			return this;
		}
		_label.setFontSize(px);
		return this;
	}

	public void setHTML(String html) {
		if (_label == null) {
			return;
		}

		_label.setHTML(html);
		notifyOfChange();
	}

	/**
	 * Does nothing on a button built without an image, because _image is created only in the
	 * constructor.
	 */
	public void setImage(Image i) {
		if (_image == null) {
			return;
		}

		_image.setContent(ImageWidgetRegistry.create(i));
		notifyOfChange();
	}

	public void setImage(ImageWidget i) {
		if (_image == null) {
			return;
		}

		// The image panel shows a copy, so the same widget passed in here can be shared elsewhere.
		_image.setContent(i.copyOf());
		notifyOfChange();
	}

	public void setText(String text) {
		if (_label == null) {
			return;
		}

		_label.setText(text);
		notifyOfChange();
	}

	public void setTextPaddingTop(int p) {
		if (_label == null) {
			return;
		}
		_label.setPaddingTop(p);
	}

	public void setTextMarginLeft(int m) {
		if (_label == null) {
			return;
		}
		_label.setMarginLeft(m);
	}

	public void setLabelVerticalAlign(VerticalAlign va) {
		if (_label == null) {
			return;
		}
		_label.setVerticalAlign(va);
	}

	public void setImageVerticalAlign(VerticalAlign va) {
		if (_i == null) {
			return;
		}
		_i.setVerticalAlign(va);
	}

	public void addListener(ButtonListener l) {
		if (_listeners == null) {
			_listeners = new ArrayList<ButtonListener>();
		}

		_listeners.add(l);
	}

	public void removeListener(ButtonListener l) {
		if (_listeners == null) {
			return;
		}

		_listeners.remove(l);
	}

	@Override
	public HandlerRegistration addClickHandler(final ClickHandler handler) {
		if (_chs == null) {
			_chs = new ArrayList<ClickHandler>();
		}

		_chs.add(handler);
		return new HandlerRegistration() {
			public void removeHandler() {
				_chs.remove(handler);
			}
		};

	}

	/**
	 * Handlers run in the order they were added. A handler must not add or remove handlers while
	 * it runs, because the for-each loop would then throw ConcurrentModificationException.
	 */
	private void clicked(ClickEvent event) {
		if ((_chs == null) || !_enabled) {
			return;
		}

		for (ClickHandler ch : _chs) {
			ch.onClick(event);
		}
	}

	private void notifyOfChange() {
		if (_listeners == null) {
			return;
		}

		for (ButtonListener l : _listeners) {
			l.changed(this);
		}
	}

	/**
	 * Undoes highlight(): the highlight variant is swapped back to the base variant, padding is
	 * restored if enabled, and the label loses its highlight. It is ignored while the button is
	 * disabled.
	 */
	protected void lowlight() {
		if (!_enabled) {
			return;
		}

		if (_gradient) {
			revokeStyleVariant("gradient-highlight");
			applyStyleVariant("gradient");
			if (_padding) {
				applyStyleVariant("padding");
			}
		} else {
			revokeStyleVariant("non-gradient-highlight");
			applyStyleVariant("non-gradient");
		}

		if (_label != null) {
			_label.revokeStyleVariant("highlight");
		}
	}

	/**
	 * The base variant is replaced by its highlight variant. In gradient mode padding is also
	 * dropped, and lowlight() puts it back.
	 */
	protected void highlight() {
		if (!_enabled) {
			return;
		}

		if (_gradient) {
			revokeStyleVariant("gradient");
			applyStyleVariant("gradient-highlight");
			if (_padding) {
				revokeStyleVariant("padding");
			}
		} else {
			revokeStyleVariant("non-gradient");
			applyStyleVariant("non-gradient-highlight");
		}

		if (_label != null) {
			_label.applyStyleVariant("highlight");
		}
	}

	@Override
	protected void postLayout() {
	}

	/**
	 * The padding variant is applied at once whether or not the button uses a gradient.
	 */
	public void enablePadding() {
		if (!_padding) {
			applyStyleVariant("padding");
			_padding = true;
		}
	}

	public void disablePadding() {
		if (_padding) {
			revokeStyleVariant("padding");
			_padding = false;
		}
	}

	/**
	 * Each call adds another handler rather than replacing one, so repeated calls run every action
	 * given.
	 */
	public void setAction(final Action action) {
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				action.execute();
			}
		});
	}

	/**
	 * Needs a button that has an image. On a text-only button _image is null and this call throws.
	 */
	public void setImageOpacity(double opacity) {
		_image.setOpacity(opacity);
	}
}
