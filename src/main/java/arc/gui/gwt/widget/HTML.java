/*
 * Shows markup or plain text in an element held by a private inner widget, which this BaseWidget
 * initialises as its own. After each content change resized() is called, so the layout sees the
 * new content size. _html keeps the last markup passed to the constructor or to setHTML.
 */
package arc.gui.gwt.widget;

import arc.gui.gwt.widget.browser.UserAgentGUI;
import arc.gui.util.TextSelect;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

/** code that makes a div be an html div - it never owns a widget */

public class HTML extends BaseWidget implements CanSetHTML {

	private static class UnStyledHTML extends Widget {

		public UnStyledHTML() {
			setElement(DOCUMENT.createDivElement());
		}

		public UnStyledHTML(Element e) {
			setElement(e);
		}

		public void setClassName(String className) {
			getElement().setClassName(className);
		}

		public void setHTML(String html) {
			getElement().setInnerHTML(html);
		}

		public void setText(String text) {
			getElement().setInnerText(text);
		}

		public void select() {
			TextSelect.select(this.getElement());
		}
	}

	public static final Document DOCUMENT = Document.get();

	/**
	 * No content is set, so html() returns null until setHTML is called.
	 */
	public HTML() {
		_h = new UnStyledHTML();
		_html = null;
		initWidget(_h);
		setCursor(Style.Cursor.DEFAULT);
	}

	public HTML(String html) {
		this(html, Style.Cursor.DEFAULT);
	}

	/**
	 * A null cursor skips setCursor and leaves the element's cursor unchanged.
	 */
	public HTML(String html, Style.Cursor cursor) {
		_h = new UnStyledHTML();
		_h.setHTML(html);
		_html = html;
		initWidget(_h);
		if (cursor != null) {
			setCursor(cursor);
		}
	}

	/**
	 * Wraps an existing element without touching its content, so _html stays null.
	 */
	protected HTML(Element e) {
		_h = new UnStyledHTML(e);
		initWidget(_h);
		setCursor(Style.Cursor.DEFAULT);
	}

	public void setClassName(String className) {
		_h.setClassName(className);
	}

	/**
	 * Text from setText or clear() is not recorded here, so after setText this may still return
	 * older markup.
	 */
	public String html() {
		return _html;
	}

	public void setHTML(String html) {
		_h.setHTML(html);
		_html = html;
		resized();
	}

	public void setText(String text) {
		_h.setText(text);
		resized();
	}

	/**
	 * The widget is made selectable first, so that the text selection that follows is not blocked.
	 */
	public void select() {
		setSelectable(Selectable.ALL);
		_h.select();
	}

	public void setTextAlignment(TextAlignment ta) {
		domStyle().setProperty("textAlign", ta.cssName());
	}

	public void setVerticalText() {
		UserAgentGUI ua = UserAgentGUI.agent();
		ua.setVerticalText(domStyle());
	}

	/**
	 * The number is used as a percentage: 120 becomes "120%".
	 */
	public void setLineHeight(double pct) {
		domStyle().setProperty("line-height", pct + "%");
	}

	/**
	 * Empties the element but leaves _html as it was.
	 */
	public void clear() {
		_h.setHTML("");
		resized();
	}

	private UnStyledHTML _h;
	private String _html;

	public static HTML wrap(Element e) {
		return new HTML(e) {
			@Override
			public void onAttach() {
				// intercept on attach
				super.onAttach();
			}
		};
	}
}
