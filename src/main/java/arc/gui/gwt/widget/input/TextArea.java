/*
 * Multi-line input whose GWT text area fills an AbsolutePanel that also holds a ResizeHandle.
 * Drags on the handle go through dragResizeTo and dragResizeBy, which clamp the height to
 * minHeight and keep the width fixed when the widget is 100% wide. The native element loses its
 * class, border, margin, outline and browser resize grip, so the outer panel supplies the
 * one-pixel grey border and padding.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.CanBeResized;
import arc.gui.gwt.widget.panel.AbsolutePanel;
import arc.gui.gwt.widget.panel.ResizeHandle;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.TextBoxBase;

/**
 * Standard input text-area for multi-line text
 * 
 */
public class TextArea extends TextWidget<com.google.gwt.user.client.ui.TextArea> {

	private ResizeHandle _rh;

	public TextArea() {
		super(new com.google.gwt.user.client.ui.TextArea());

		TextBoxBase ta = textBox();
		// Removes the class name GWT assigns, dropping its default text-area styling.
		ta.getElement().setClassName("");
		
		Style tas = ta.getElement().getStyle();
		
		tas.setWidth(100.0, Style.Unit.PCT);
		tas.setHeight(100.0, Style.Unit.PCT);

		tas.setProperty("outline","0 none");
		tas.setProperty("resize","none");		
		tas.setBorderStyle(Style.BorderStyle.NONE);
		tas.setMargin(0.0, Style.Unit.PT);

		AbsolutePanel ap = new AbsolutePanel();
		ap.add(ta);

		_rh = new ResizeHandle(
			new CanBeResized() {
				@Override
				public boolean resizeTo(int w, int h) {
					return dragResizeTo(w, h);
				}
				@Override
				public void beginResize() {
					TextArea.this.beginResize();
				}
				@Override
				public void resizeBy(int dw, int dh) {
					dragResizeBy(dw, dh);
				}
				@Override
				public void endResize() {
					TextArea.this.endResize();
				}
			},
			15
		);
		ap.add(_rh);

		initWidget(ap);
		setPadding(1);
		setBorder(1, Style.BorderStyle.SOLID, RGB.GREY_CCC);
	}

	@Override
	public int minHeight() {
		// The font-based minimum is font size plus vertical padding, never below 15. For example,
		// font 12 with padding 1+1 gives 14, which is raised to 15. A larger minimum from super,
		// unless it is -1, wins.
		int mfh = fontSize() + paddingTop() + paddingBottom();
		mfh = mfh < 15 ? 15 : mfh;
		int mh = super.minHeight();
		if(mh==-1)
			return mfh;
		if(mfh<mh)
			return mh;
		return mfh;
	} 

	private boolean dragResizeTo(int w, int h) {
		int mh = minHeight();
		if(h<mh)
			h = mh;
		if(isWidth100())
			return resizeTo(width(), h);
		else
			return resizeTo(w, h);
	}
	/**
	 * Example: height 40, dh -30, minimum 15. The new height of 10 is below 15, so dh becomes
	 * 15-40 = -25 and the result is exactly 15.
	 */
	private void dragResizeBy(int dw, int dh) {
		int h = height() + dh;
		int mh = minHeight();
		if(h<mh)
			dh = (mh-height());
		if(isWidth100())
			resizeBy(0, dh);
		else
			resizeBy(dw, dh);
	}
	/**
	 * With stop set, after the handler runs the change event is kept from bubbling and its default
	 * action is prevented.
	 */
	public  HandlerRegistration addChangeHandler(final ChangeHandler handler, final boolean stop) {
		return super.addDomHandler(
			new ChangeHandler() {
				@Override
				public void onChange(ChangeEvent event) {
					handler.onChange(event);
					if(stop) {
						event.stopPropagation();
						event.preventDefault();
					}
				}},
			ChangeEvent.getType());
	}
}
