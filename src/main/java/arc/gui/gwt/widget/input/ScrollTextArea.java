/*
 * Multi-line input that puts an auto-resizing text area inside a panel that scrolls vertically.
 * The text area is stripped of its own border and stretched to full width, and the panel carries a
 * light grey border instead. A click anywhere on the panel focuses the text area, and value, font
 * and change-listener calls are forwarded to it.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.HasStyle;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.scroll.ScrollPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.mf.client.util.StringUtil;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

public class ScrollTextArea
	extends ContainerWidget
	implements IsInput {

	private AutoResizeTextArea _ta;
	private ScrollPanel _sp;
	public ScrollTextArea() {
		_ta = new AutoResizeTextArea();
		_ta.removeBorder();
		_ta.setWidth100();
		_sp = new ScrollPanel(_ta,ScrollPolicy.VERTICAL);
		initWidget(_sp);
		setBorder(1,Style.BorderStyle.SOLID,RGB.GREY_CCC);
		addClickHandler(
			new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					_ta.focus();
				}
			},
			false);
	}

	public void setScrollBarWidth(int width) {
		_sp.setScrollBarWidth(width);
	}
	public interface Listener {
		public void changed(ScrollTextArea sta);
	}
	@Override
	public HasStyle setFontFamily(String family) {
		_ta.setFontFamily(family);
		return this;
	}
	@Override
	public HasStyle setFontSize(int size) {
		_ta.setFontSize(size);
		return this;
	}
	/**
	 * Empty text is reported as null.
	 */
	public String value() {
		return StringUtil.nullIfEmpty(_ta.value());
	}
	public  void setValue(String text) {
		_ta.setValue(text);
	} 
	public void setValue(String text, boolean fireEvents) {
		_ta.setValue(text,fireEvents);
	}
	/**
	 * Each call adds a new handler. The listener receives this wrapper, not the inner text area.
	 */
	public void addValueChangeListener(final Listener listener) {
		_ta.addValueChangeHandler(new ValueChangeHandler<String>() {
			public void onValueChange(ValueChangeEvent<String> event) {
				listener.changed(ScrollTextArea.this);
			}
		});
	}

	/**
	 * Input styling goes to the inner text area, not to the bordered scroll panel.
	 */
	@Override
	public HasStyle styleForInput() {
		return _ta;
	}
}
