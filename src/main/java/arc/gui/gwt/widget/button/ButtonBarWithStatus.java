/*
 * Stacks a status line above a ButtonBar in a vertical panel, so a message can be shown beside the
 * buttons. The constructor adds the status row first and the bar second, so the status always sits
 * on top whatever position the bar is given. Button, spacing and colour calls are passed to the
 * inner bar, and setStatus replaces the status markup.
 */
package arc.gui.gwt.widget.button;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.TextAlignment;
import arc.gui.gwt.widget.panel.SimplePanel;
import arc.gui.gwt.widget.panel.VerticalPanel;

import com.google.gwt.dom.client.Style;

public class ButtonBarWithStatus extends ContainerWidget {
	
	
	private VerticalPanel _vp = new VerticalPanel();
	private HTML _status;
	private ButtonBar _bb;
	
	static {
		// Instances use the button bar's registered style, so the wrapper is drawn like a bar.
		StyleRegistry.register(ButtonBarWithStatus.class).extend(ButtonBar.buttonBarStyle());
	}
	
	public void setButtonMarginFirst(int buttonMarginFirst) {
		_bb.setButtonMarginFirst(buttonMarginFirst);
	}
	
	public void setButtonSpacing(int buttonSpacing) {
		_bb.setButtonSpacing(buttonSpacing);
	}

	
	public ButtonBarWithStatus(ButtonBar.Alignment alignment) {
		this(ButtonBar.Position.BOTTOM, alignment);
	}
	
	public ButtonBarWithStatus(ButtonBar.Position position, ButtonBar.Alignment alignment) {
		
		_vp.fitToParent();
		_vp.add(createStatus(alignment));
		
		_bb = new ButtonBar(position, alignment);
		// The inner bar paints no colour of its own; setColourEnabled puts the bar's background
		// and border on this wrapper instead.
		_bb.setColourEnabled(false);
		_vp.add(_bb);
		
		initWidget(_vp);
		// Of the fixed 56 pixels, the 24-pixel status row leaves 32 for the bar.
		setHeight(56);
		setWidth100();
	}


	public void add(Button b) {
		_bb.add(b);
	}

	public void setColourEnabled(boolean enabled) {
		if(enabled) {
			_bb.setBackgroundAndBorder(this);
		} else {
			_bb.clearBackgroundAndBorder(this);
		}
	}
	
	
	public void setStatus(String html) {
		_status.setHTML(html);
	}
	
	
	private BaseWidget createStatus(ButtonBar.Alignment a) {
		SimplePanel sp = new SimplePanel();
		
		sp.setHeight(24);
		sp.setWidth100();
		
		_status = new HTML();
		_status.fitToParent();
		_status.setFontFamily("helvetica");
		_status.setFontSize(11);
		_status.setFontWeight(Style.FontWeight.BOLD);
		_status.setColour(RGB.RED);
		_status.setMargin(2);
		// Only RIGHT alignment right-aligns the text, with a 20-pixel right margin. Every other
		// alignment keeps the default text alignment with a 20-pixel left margin.
		if(a.equals(ButtonBar.Alignment.RIGHT)) {
			_status.setMarginRight(20);
			_status.setTextAlignment(TextAlignment.RIGHT);
		} else {
			_status.setMarginLeft(20);
		}
		sp.setContent(_status);
		
		return sp;
	}
}
