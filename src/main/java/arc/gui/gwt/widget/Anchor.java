/*
 * Renders a link by wrapping a GWT widget whose element is an anchor created with the given href.
 * The href also becomes the initial link text, and every setter writes straight to that one anchor
 * element.
 */
package arc.gui.gwt.widget;

import com.google.gwt.dom.client.AnchorElement;
import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.ui.Widget;

public class Anchor extends BaseWidget implements CanSetHTML {

	private static class AnchorWidget extends Widget {

		private AnchorElement _anchor;

		public AnchorWidget(String href) {
			_anchor = Anchor.DOCUMENT.createAnchorElement();
			_anchor.setHref(href);
			setElement(_anchor);
		}

		public AnchorElement ae() {
			return _anchor;
		}
	}

	public static final Document DOCUMENT = Document.get();

	private AnchorWidget _widget;

	public Anchor(String href) {

		_widget = new AnchorWidget(href);
		// The anchor element already exists inside _widget here, so its text can be set before
		// initWidget runs.
		setText(href);

		initWidget(_widget);
	}

	private AnchorElement ae() {
		return _widget.ae();
	}

	public void setHTML(String html) {
		ae().setInnerHTML(html);
	}

	public void setText(String text) {
		ae().setInnerText(text);
	}

	public void setTargetToNewWindow() {
		// "_blank" makes the browser open the link in a new window or tab.
		setTarget("_blank");
	}

	public void setTarget(String target) {
		ae().setTarget(target);
	}

	public void setType(String type) {
		ae().setType(type);
	}


}
