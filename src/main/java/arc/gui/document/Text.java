package arc.gui.document;

import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * Class for representing text content for a document.
 * 
 * @see DocumentContent
 * @see Document
 */
public class Text implements DocumentContent
{
	private TextStyle	_style;
	private String	_text;
	
	/**
	 * Constructor.
	 * 
	 * @param text
	 */
	public Text(String text)
	{
		this(null, text);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param style
	 * @param text
	 */
	public Text(TextStyle style, String text)
	{
		_style = style;
		_text = text;
	}
	
	/**
	 * Access the text style info.
	 * 
	 * @return Style
	 */
	public TextStyle style()
	{
		return _style;
	}
	
	/**
	 * Access the text property.
	 * 
	 * @return String
	 */
	public String text()
	{
		return _text;
	}

	/**
	 * @see arc.gui.document.DocumentContent#element(com.google.gwt.user.client.Element, java.util.List)
	 */
	public Element element(Element pe, List<Widget> widgets)
	{
		Element el = DOM.createSpan();
		// A null style leaves the span with browser defaults.
		if (_style != null)
		{
			_style.applyTo(el);
		}
		// Text is passed through the GWT sanitizer before being set as inner HTML, so only the
		// markup it allows survives; null text is passed as null.
		el.setInnerHTML(_text == null ? null : SimpleHtmlSanitizer.sanitizeHtml(_text).asString());
		return el;
	}
}
